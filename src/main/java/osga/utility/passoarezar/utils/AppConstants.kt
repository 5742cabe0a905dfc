package osga.utility.passoarezar.utils

class AppConstants {
    companion object {
        /**
         * The tag shared by the app's log output.
         */
        val logTag = "passoarezar"

        // The podcast API's client key is not part of these sources; the web stand-in ignores it.
        val token = "passoarezar"
    }
}
