package app.request

interface RequestListener {

    fun onEvent()

    /** Whether requests may be sent now; asked before each. */
    fun isEnabled(): Boolean = true

    class RequestListeners {

        companion object {
            val instance = RequestListeners()

            /**
             * Shared listener that ignores every event, usable where a listener must not be null.
             */
            val noOp = object : RequestListener {


                override fun onEvent() {

                }

            }
        }

    }

}
