package app.popup

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

/**
 * The selection menu of a transcript sentence: the system's own items (copy, select all, share)
 * are kept, and none are added.
 */
class TextSelectActionCallback : ActionMode.Callback {
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean = true

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false

    override fun onDestroyActionMode(mode: ActionMode?) {
    }
}
