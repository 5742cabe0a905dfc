package osga.utility.passoarezar.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

// Draws one FontAwesome 4 glyph (the fa_* strings) as an icon.
object IconFactory {

    // Side of the icon in dp; scale is the glyph's share of it.
    private const val sizeDp = 48

    fun createIcon(context: Context, stringId: Int, color: Int, scale: Float): Drawable {
        // Example: on a density 3.0 screen the bitmap is 144 px square, and scale 0.5 gives 72 px
        // text.
        val size = (sizeDp * context.resources.displayMetrics.density).toInt()
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The font is loaded from assets on every call. A missing asset makes this throw.
        paint.typeface = Typeface.createFromAsset(context.assets, "fonts/fontawesome-webfont.ttf")
        paint.color = color
        paint.textSize = size * scale
        paint.textAlign = Paint.Align.CENTER

        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        // The baseline is placed so that the glyph's box is centred vertically.
        val baseline = size / 2f - (paint.descent() + paint.ascent()) / 2f
        // With Align.CENTER, size / 2 is the glyph's horizontal centre.
        Canvas(bitmap).drawText(context.getString(stringId), size / 2f, baseline, paint)
        return BitmapDrawable(context.resources, bitmap)
    }
}
