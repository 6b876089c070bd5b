package chip

import android.view.View
import android.view.ViewGroup
import com.garberex.appcompat.chip.COUIChip
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.renlano.playback.newconvert.ui.ConvertRenameBottomSheetDialog

/**
 * Long-pressing an earlier speaker name in the rename sheet offers to delete it from the record's
 * name history. type 1 is the history chip (the only kind the sheet builds).
 */
class ChipLongClickListener(
    private val anchor: View,
    private val dialog: ConvertRenameBottomSheetDialog,
    private val chip: COUIChip,
    private val type: Int
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        val items = dialog.popupItems
        if (type != 1 || items == null) {
            return false
        }
        val popup = COUIPopupListWindow(dialog.activity)
        popup.setItemList(items)
        popup.setDismissTouchOutside(true)
        popup.setOnItemClickListener { _, _, _, _ ->
            popup.dismiss()
            dialog.renameListener?.onRoleItemClick(dialog.roleId, chip.text.toString())
            (chip.parent as? ViewGroup)?.removeView(chip)
        }
        dialog.popupWindow = popup
        popup.showAtAboveOrBelow(anchor)
        return true
    }
}
