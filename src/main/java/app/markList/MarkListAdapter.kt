/*
 * Shows mark entries in a RecyclerView and holds the delete confirmation, rename dialog and popup
 * for them. New lists go through setData into an AsyncListDiffer, which compares them with the
 * shown list off the main thread and then sends insert, remove and change calls to this adapter.
 * getItemCount and onBindViewHolder both read the differ's current list. Each bind builds new
 * click listeners that capture the bound bean. The show methods first close any open delete or
 * rename dialog, then store the target in deleteBean or renameBean.
 */
package app.markList

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.brivezo.BriveZoManager
import app.listener.PhotoClickListener
import app.popup.MarkPopupList
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.TimeUtils
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.transition.RemoveItemAnimator
import com.renlano.common.utils.ViewUtils
import com.renlano.common.widget.ClickScaleCardView
import com.renlano.imageload.ImageLoaderUtils
import com.renlano.lanvatix.R
import com.renlano.lanvatix.mark.dialog.ReMarkNameAlertDialog
import upgrade.ui.DeleteDialogClickListener

class MarkListAdapter(
    val context: Context,
    val cloudEnabled: Boolean,
    val animateChanges: Boolean,
    val showMoreButton: Boolean,
    val showPhotoButton: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the open rename dialog so a later show or dismissRenameDialog can close it; it is null
     * when none is open.
     */
    var renameDialog: ReMarkNameAlertDialog? = null
    var deleteDialog: AlertDialog? = null
    var popupWindow: MarkPopupList? = null
    var deleteListener: DeleteListener? = null
    var renameListener: RenameListener? = null
    var moreListener: MoreListener? = null
    /**
     * The bean passed to the latest showRenameDialog call; it is kept after the dialog closes.
     */
    var renameBean: MarkDataBean? = null
    var deleteBean: MarkDataBean? = null
    /**
     * Created only in onAttachedToRecyclerView when animateChanges is true; it stays null
     * otherwise.
     */
    var itemAnimator: RemoveItemAnimator? = null
    var recyclerView: RecyclerView? = null
    var selectionChecker: SelectionChecker? = null
    var renameEnabled = true
    var deleteEnabled = true
    val differ: androidx.recyclerview.widget.AsyncListDiffer<MarkDataBean>

    interface MoreListener {
        fun onMore(bean: MarkDataBean)
    }

    interface DeleteListener {
        fun onDelete(list: MarkDataBean)
    }

    interface RenameListener {
        fun onRename(list: MarkDataBean, newName: String)
    }

    /**
     * Matches items by timeInMills, so a bean whose timestamp changes counts as a remove plus an
     * insert, not a change.
     */
    class MarkDiffCallback : androidx.recyclerview.widget.DiffUtil.ItemCallback<MarkDataBean>() {
        override fun areItemsTheSame(oldItem: MarkDataBean, newItem: MarkDataBean): Boolean {
            return oldItem.timeInMills == newItem.timeInMills
        }

        // An item flagged for update is always treated as changed
        override fun areContentsTheSame(oldItem: MarkDataBean, newItem: MarkDataBean): Boolean {
            // Compares only correctTime, markText and pictureFilePath, so edits to other fields do
            // not rebind a row unless isUpdate is set. onBindViewHolder clears isUpdate, so the
            // next diff compares normally.
            return if (!newItem.isUpdate) oldItem.correctTime == newItem.correctTime &&
                    oldItem.markText == newItem.markText &&
                    oldItem.pictureFilePath == newItem.pictureFilePath
            else
                false
        }
    }

    /**
     * Looks up the row's child views once, and sizes the trailing margin according to whether the
     * more button is shown.
     */
    class MarkViewHolder(view: View, showMoreButton: Boolean) : RecyclerView.ViewHolder(view) {
        val itemLayout: ClickScaleCardView
        val rootLayout: View
        val descriptionText: TextView
        var markData: MarkDataBean? = null
        val moreButton: ImageButton
        val photoImage: ShapeableImageView
        val timeText: TextView

        /**
         * Sets the node's class name to Button, so accessibility services announce the photo as a
         * button.
         */
        class ButtonAccessibilityDelegate : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfo
            ) {
                info.className = Button::class.java.getName()
                super.onInitializeAccessibilityNodeInfo(host, info)
            }
        }

        init {
            this.rootLayout = view.findViewById(R.id.root_layout)
            this.descriptionText = view.findViewById(R.id.text_mark_description)
            this.timeText = view.findViewById(R.id.text_mark_time)
            this.moreButton = view.findViewById(R.id.btnMenuMore)
            this.photoImage = view.findViewById(R.id.img_mark_photo)
            this.itemLayout = view.findViewById(R.id.mark_item_layout)
            // Rounds all four photo corners by 4dp.
            val photoViewBuilder = ShapeAppearanceModel.Builder()
                .setAllCornerSizes(ViewUtils.dp2px(4.0f, true))
            this.photoImage.setShapeAppearanceModel(photoViewBuilder.build())
            this.photoImage.setAccessibilityDelegate(ButtonAccessibilityDelegate())
            val marginEndView = view.findViewById<View>(R.id.marginEndView)
            val layoutParamsMarginEnd = marginEndView.getLayoutParams()
            // Without a more button the end spacer is dp12 wide, and with one it is dp2 wide. The
            // value is fixed when the holder is built, from the adapter's showMoreButton.
            if (!showMoreButton) {
                layoutParamsMarginEnd.width = view.getResources()
                    .getDimensionPixelOffset(com.renlano.common.R.dimen.dp12)
            } else {
                layoutParamsMarginEnd.width = view.getResources()
                    .getDimensionPixelOffset(com.renlano.common.R.dimen.dp2)
            }
            marginEndView.setLayoutParams(layoutParamsMarginEnd)
        }
    }

    init {
        val config =
            androidx.recyclerview.widget.AsyncDifferConfig.Builder<MarkDataBean>(MarkDiffCallback()).build()
        // AdapterListUpdateCallback(this) sends the differ's results to this adapter as notify
        // calls.
        this.differ =
            androidx.recyclerview.widget.AsyncListDiffer(
                androidx.recyclerview.widget.AdapterListUpdateCallback(this),
                config
            )
    }

    /**
     * Clears the field even when the dialog is already closed, so calling this with nothing shown
     * only resets the reference.
     */
    fun dismissDeleteDialog() {
        if (this.deleteDialog != null &&
            this.deleteDialog!!.isShowing
        ) {
            this.deleteDialog!!.dismiss()
        }
        this.deleteDialog = null
    }

    fun dismissRenameDialog() {
        if (this.renameDialog != null &&
            this.renameDialog!!.isShowing
        ) {
            this.renameDialog!!.dismiss()
        }
        this.renameDialog = null
    }

    fun dismissPopup() {
        if (this.popupWindow != null &&
            this.popupWindow!!.isShowing
        ) {
            this.popupWindow!!.dismiss()
        }
        this.popupWindow = null
    }

    /**
     * Counts the differ's current list, not the list last passed to setData. The two differ until
     * the background diff is applied.
     */
    override fun getItemCount(): Int {
        return this.differ.currentList.size
    }

    @SuppressLint("PrivateResource")
    fun showDeleteDialog(ctx: Context?, mark: MarkDataBean?) {
        // Does nothing when either argument is null.
        if (ctx != null && mark != null) {
            // Closing both dialogs first means at most one delete or rename dialog from this
            // adapter is open at a time.
            this.dismissDeleteDialog()
            this.dismissRenameDialog()
            this.deleteBean = mark
            // The cloud wording is used only when the adapter has cloudEnabled and BriveZoManager
            // reports the switch on. If either is off, the message mentions the device only.
            val content =
                if (this.cloudEnabled && BriveZoManager.isCloudSwitchOn())
                    ctx.getResources().getString(R.string.the_mark_will_be_deleted_from_device_or_cloud)
                else
                    ctx.getResources().getString(R.string.the_mark_will_be_deleted_from_device)
            val deleteDialogBuilder =
                COUIAlertDialogBuilder(ctx, com.support.appcompat.R.style.COUIAlertDialog_Bottom)
            deleteDialogBuilder.setTitle(ctx.getResources().getString(R.string.mark_delete_title))
            deleteDialogBuilder.setMessage(content)
            deleteDialogBuilder.setNeutralButton(
                R.string.delete,
                DeleteDialogClickListener(this, mark, 6)
            )
            // A null listener means Cancel only closes the dialog.
            deleteDialogBuilder.setNegativeButton(R.string.cancel, null as DialogInterface.OnClickListener?)
            this.deleteDialog = deleteDialogBuilder.show()
            // The window is adjusted after show(), once the dialog exists.
            ViewUtils.updateWindowLayoutParams(this.deleteDialog!!.getWindow())
        }
    }

    /**
     * Requires ctx to be an Activity and name to be non-null. Otherwise the casts throw. A null
     * ctx or null mark returns without doing anything.
     */
    fun showRenameDialog(ctx: Context?, mark: MarkDataBean?, name: String?) {
        if (ctx != null && mark != null) {
            this.dismissDeleteDialog()
            this.dismissRenameDialog()
            this.renameBean = mark
            this.renameDialog = ReMarkNameAlertDialog(
                ctx as Activity,
                name as String,
                MarkRenameHandler(this, mark)
            )
            this.renameDialog!!.show()
        }
    }

    fun setData(list: List<MarkDataBean?>?, runnable: Runnable?) {
        try {
            // The list is copied so later edits to the caller's list do not reach the differ. A
            // null list becomes an empty list, which clears the adapter.
            val safeList: List<MarkDataBean> = (if (list == null) ArrayList() else ArrayList(list)) as List<MarkDataBean>
            // The runnable is called once the new list is applied to the adapter.
            differ.submitList(safeList, runnable)
        } catch (e: Exception) {
            // Any exception is logged and swallowed, so the shown list stays as it was.
            DebugUtil.e("MarkListAdapter", "setData error", e)
        }
    }

    /**
     * Uses markText when it is not empty. For an empty text with defaultNo 3, it formats
     * default_flag_new with 3. With defaultNo 0 or below, it returns the generic custom
     * description.
     */
    fun getMarkDescription(dataBean: MarkDataBean): String {
        if (dataBean.markText.isEmpty()) {
            return if (dataBean.defaultNo > 0) {
                BaseApplication.getAppContext().getResources()
                    .getString(R.string.default_flag_new, dataBean.defaultNo)
            } else {
                BaseApplication.getAppContext().getString(R.string.custom_mark_description)
            }
        } else {
            return dataBean.markText
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        // When animateChanges is false, itemAnimator is normally still null and item animations
        // are turned off.
        if (this.animateChanges) {
            itemAnimator =
                RemoveItemAnimator()
            // Sets durations in milliseconds: add 317, remove 233, change and move 383.
            itemAnimator!!.setAddDuration(317)
            itemAnimator!!.setRemoveDuration(233)
            itemAnimator!!.setChangeDuration(383)
            itemAnimator!!.setMoveDuration(383)
        }
        recyclerView.setItemAnimator(itemAnimator)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as MarkViewHolder
        // Resets animation state left on a reused row view.
        ViewUtils.resetAnimator(viewHolder.itemView)
        val bean = differ.currentList.get(position)
        // Clears the flag that forces MarkDiffCallback to report a change, so later diffs compare
        // contents again.
        bean.isUpdate = false
        viewHolder.markData = bean
        // The visible text comes from getShowTime. The spoken description is built separately from
        // correctTime.
        viewHolder.timeText.setText(bean.getShowTime() as CharSequence)
        viewHolder.timeText.setContentDescription(
            TimeUtils.getFormatContentDescriptionTimeByMillisecond(
                context,
                bean.correctTime
            )
        )
        viewHolder.timeText.setAccessibilityDelegate(MarkTimeAccessibilityDelegate())
        viewHolder.descriptionText.setText(getMarkDescription(bean))
        viewHolder.descriptionText.setAccessibilityDelegate(ButtonAccessibilityDelegateWithEvents())
        // The photo is shown and loaded only when the bean reports that its file exists. Otherwise
        // the image view is removed from the layout.
        if (bean.fileExists()) {
            viewHolder.photoImage.setVisibility(View.VISIBLE)
            with(ImageLoaderUtils) { viewHolder.photoImage.into(bean.getMarkListImageLoadData()) }
        } else {
            viewHolder.photoImage.setVisibility(View.GONE)
        }
        // The more button appears when either the more button or the photo button is enabled.
        if (this.showMoreButton || this.showPhotoButton) {
            viewHolder.moreButton.setVisibility(View.VISIBLE)
            viewHolder.moreButton.setOnClickListener(MarkItemClickListener(this, bean, 0))
        } else {
            viewHolder.moreButton.setVisibility(View.GONE)
        }
        // Listeners are rebuilt on each bind, so a recycled row never acts on its previous bean.
        viewHolder.photoImage.setOnClickListener(PhotoClickListener(this, bean, viewHolder, 5))
        viewHolder.rootLayout.setOnClickListener(MarkItemClickListener(this, bean, 1))
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val viewHolder = holder as MarkViewHolder
        // Clears both the bitmap and the drawable so a recycled row does not keep or show the old
        // photo, then releases the card's press state.
        super.onViewRecycled(viewHolder)
        if (viewHolder.photoImage != null) {
            viewHolder.photoImage.setImageBitmap(null)
            viewHolder.photoImage.setImageDrawable(null)
        }
        if (viewHolder.itemLayout != null) {
            viewHolder.itemLayout.onRelease()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself. The
        // parent is still passed so layout params resolve.
        return MarkViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_mark_list, parent, false),
            showMoreButton
        )
    }
}
