package app.search

import android.view.View

/**
 * Set on the result count header, so a tap on it is taken there and opens no result.
 */
class SearchHeaderClickListener private constructor() : View.OnClickListener {
    override fun onClick(v: View?) {
    }

    companion object {
        val instance = SearchHeaderClickListener()
    }
}
