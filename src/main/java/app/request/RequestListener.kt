package app.request

interface RequestListener {

    fun onEvent()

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
