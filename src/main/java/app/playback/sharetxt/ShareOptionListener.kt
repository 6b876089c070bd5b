/*
 * Handles the share screen's bottom navigation and the multi-choice list in its export settings
 * dialog. Choosing the settings item calls restoreChoices and builds a dialog with paragraph and
 * time rows, plus a speaker row once the view model reports loaded. It stores the dialog and its
 * list view on the fragment. Row clicks then reach onClick, which posts the choices to the view
 * model's LiveData and keeps rows 1 and 2 tied to row 0 by calling click on the stored list view's
 * children. The save and share items go straight to the view model.
 */
package app.playback.sharetxt

import android.view.MenuItem
import com.garberex.appcompat.dialog.adapter.ChoiceListAdapter
import com.google.android.material.navigation.NavigationBarView
import com.renlano.base.utils.ClickUtils
import com.renlano.base.utils.DebugUtil
import com.renlano.common.utils.ViewUtils
import com.renlano.playback.R

class ShareOptionListener(val fragment: ShareWithTxtFragment) :
    NavigationBarView.OnItemSelectedListener,
    ChoiceListAdapter.MultiChoiceItemClickListener {

    /**
     * Row 0 acts as the master option. Unchecking it unchecks rows 1 and 2 by clicking their
     * views, and checking row 1 or 2 while row 0 is off clicks row 0 first. getChildAt only
     * indexes children that are currently laid out, so this depends on every row being on screen.
     */
    override fun onClick(position: Int, value: Boolean) {
        DebugUtil.i(
            "ShareWithTxtFragment",
            "onMultiChoiceItemsClicked position >> $position ,value >> $value"
        )
        // This is read before the switch. Because postValue applies later on the main thread,
        // values read here can lag behind posts made just before.
        val localAllChecked = fragment.viewModel.allChecked.value ?: false
        when (position) {
            0 -> {
                val localOriginalChecked = fragment.viewModel.originalChecked.value ?: false
                val localTxtChecked = fragment.viewModel.txtChecked.value ?: false
                fragment.viewModel.allChecked.postValue(value)
                // For example, unchecking row 0 while txt is true and original is false clicks
                // only child 1.
                if (!value) {
                    if (localTxtChecked) {
                        fragment.recycleListView?.getChildAt(1)?.callOnClick()
                    }
                    if (localOriginalChecked) {
                        fragment.recycleListView?.getChildAt(2)?.callOnClick()
                    }
                }
            }

            1 -> {
                // With value true and row 0 off, row 0 is clicked so that it ends up checked along
                // with this row.
                if (value && !localAllChecked) {
                    fragment.recycleListView?.getChildAt(0)?.callOnClick()
                }
                fragment.viewModel.txtChecked.postValue(value)
            }

            2 -> {
                if (value && !localAllChecked) {
                    fragment.recycleListView?.getChildAt(0)?.callOnClick()
                }
                fragment.viewModel.originalChecked.postValue(value)
            }
        }
    }

    /**
     * Every path returns true, so the selection is always reported as handled. A fast double
     * click, a quick click or a visible snackbar each stop the action, and the snackbar is
     * dismissed.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        if (ClickUtils.isFastDoubleClick()) {
            DebugUtil.i("ShareWithTxtFragment", "isFastDoubleClick return")
            return true
        }
        if (ClickUtils.isQuickClick()) {
            return true
        }
        if (fragment.snackBar?.isShown == true) {
            // The prompt is displayed and no action is performed.
            fragment.snackBar?.dismiss()
            return true
        }
        when (item.itemId) {
            R.id.menu_share_setting -> {
                DebugUtil.i("ShareWithTxtFragment", "menu_share_setting click")
                fragment.viewModel.restoreChoices()
                fragment.context?.resources?.also {
                    // Without loaded data the speaker row is left out, so both arrays hold two
                    // entries. Missing LiveData values default to checked.
                    val menuItems = if (fragment.viewModel.loaded) {
                        arrayOf(
                            fragment.getString(com.renlano.common.R.string.export_show_paragraph),
                            fragment.getString(com.renlano.common.R.string.export_show_time),
                            fragment.getString(com.renlano.common.R.string.export_show_speaker)
                        )
                    } else {
                        arrayOf(
                            fragment.getString(com.renlano.common.R.string.export_show_paragraph),
                            fragment.getString(com.renlano.common.R.string.export_show_time)
                        )
                    }
                    val checkedValues = if (fragment.viewModel.loaded) {
                        booleanArrayOf(
                            fragment.viewModel.allChecked.value ?: true,
                            fragment.viewModel.txtChecked.value ?: true,
                            fragment.viewModel.originalChecked.value ?: true
                        )
                    } else {
                        booleanArrayOf(
                            fragment.viewModel.allChecked.value ?: true,
                            fragment.viewModel.txtChecked.value ?: true
                        )
                    }
                    val changeableList = booleanArrayOf(false, false, false)
                    val adapter = ChoiceListAdapter(
                        fragment.context, com.support.appcompat.R.layout.coui_select_dialog_multichoice,
                        menuItems, null, checkedValues, changeableList, true
                    )
                    // A new listener for the same fragment handles row clicks. Choice state
                    // therefore lives on the fragment and view model rather than in this instance.
                    adapter.setMultiChoiceItemClickListener(ShareOptionListener(fragment))
                    val builder = com.garberex.appcompat.dialog.COUIAlertDialogBuilder(
                        fragment.requireContext(),
                        com.support.appcompat.R.style.COUIAlertDialog_BottomAssignment
                    )
                    builder.setTitle(com.renlano.common.R.string.export_paragraph_setting)
                    builder.setAdapter(adapter, null)
                    // Save and cancel each get a ShareDialogClickListener, with codes 0 and 1.
                    builder.setPositiveButton(
                        com.renlano.common.R.string.rename_save,
                        ShareDialogClickListener(fragment, 0))
                    builder.setNegativeButton(
                        com.renlano.common.R.string.cancel,
                        ShareDialogClickListener(fragment, 1))

                    builder.setWindowGravity(android.view.Gravity.BOTTOM)
                    val alertDialog = builder.show()
                    // The dialog and its list view are kept on the fragment because onClick finds
                    // rows through recycleListView.
                    fragment.dialog = alertDialog
                    fragment.recycleListView = alertDialog?.listView
                    ViewUtils.updateWindowLayoutParams(fragment.dialog?.window)
                }
            }

            R.id.menu_share_save -> {
                DebugUtil.i("ShareWithTxtFragment", "menu_share_save click")
                fragment.viewModel.saveTxtToLocal()
            }

            R.id.menu_share_txt -> {
                DebugUtil.i("ShareWithTxtFragment", "menu_share_txt click")
                // Sharing needs a host activity; when the fragment has none, nothing is sent.
                fragment.activity?.let { fragment.viewModel.sendTxtToOther(it) }
            }

            else -> {}
        }

        return true
    }
}
