package app.net2

import convert.ConvertData

interface ActionDispatcher {
    fun dispatch(r: ConvertData, w: ActionCallback?, vararg params: Any)
}
