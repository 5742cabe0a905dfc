package osga.utility.passoarezar.models

import java.util.Date
import org.json.JSONObject

/**
 * A post of one of the feeds; description holds the feed's category and link is the key.
 */
class Blog(
    var title: String? = null,
    var description: String? = null,
    var date: Date = Date(),
    var link: String = "",
    var imageLink: String? = null,
    var content: String? = null
) {

    companion object {
        /**
         * The post as JSON, for passing it as a fragment argument; the date goes as epoch
         * milliseconds.
         */
        fun toJson(blog: Blog): JSONObject {
            // JSONObject.put with a null value removes the key. fromJson's optString fallback then
            // gives null again.
            val json = JSONObject()
            json.put("title", blog.title)
            json.put("description", blog.description)
            json.put("date", blog.date.time)
            json.put("link", blog.link)
            json.put("imageLink", blog.imageLink)
            json.put("content", blog.content)
            return json
        }

        /**
         * Throws JSONException when date or link is missing. The date is read back as epoch
         * milliseconds.
         */
        fun fromJson(json: String): Blog {
            val jsonObject = JSONObject(json)
            return Blog(
                jsonObject.optString("title", null),
                jsonObject.optString("description", null),
                Date(jsonObject.getLong("date")),
                jsonObject.getString("link"),
                jsonObject.optString("imageLink", null),
                jsonObject.optString("content", null)
            )
        }
    }
}
