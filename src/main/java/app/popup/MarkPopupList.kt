package app.popup

import android.content.Context
import com.garberex.appcompat.poplist.COUIPopupListWindow

/**
 * The popup menu of a mark in the marks list (rename, delete), shown above the mark's more button.
 */
class MarkPopupList(context: Context) : COUIPopupListWindow(context)
