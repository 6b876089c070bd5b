/*
 * Lets the user choose pictures to mark and returns the choice to the caller as a "popPictures"
 * extra with RESULT_OK. On first creation it copies the "marks" and "popPictures" extras into
 * PictureSelectViewModel, sorts the pictures by recordTime and keeps at most 50. Positions that
 * viewModel.canSelect rejects are handed to PictureAdapter as unselectable. A tap flows from the
 * adapter to itemClickListener, which asks canSelect, updates the adapter's states and toggles the
 * picture in pictureListLiveData. Observers of that list and of selectAllLiveData enable the
 * confirm button and switch the select-all icon and title. The grid's column count is derived from
 * the screen width in updateSpanCount.
 */
package com.renlano.record.draviria.view

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.iterator
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.garberex.appcompat.textutil.COUIChangeTextUtil
import com.garberex.appcompat.toolbar.COUIToolbar
import com.renlano.base.BaseActivity
import com.renlano.base.utils.ScreenUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.utils.ViewUtils
import com.renlano.record.R
import com.renlano.record.draviria.PopPicture
import app.databinding.PictureSheetBinding
import app.ellatia.PictureSelectViewModel
import app.ellatia.AttachStateListener
import app.ellatia.LayoutChangeListener
import recorder2.RecorderActionBridge
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R as CommonR

class PictureSelectActivity : BaseActivity() {

    /**
     * Both are created on first use. ViewModelProvider returns the same view model after a
     * configuration change, which is why onCreate only reads the intent when the view model's
     * lists are empty.
     */
    private val adapterLazy: Lazy<PictureAdapter> = lazy { PictureAdapter() }
    private val viewModelLazy: Lazy<PictureSelectViewModel> =
            lazy {
                ViewModelProvider(this)
                        .get(PictureSelectViewModel::class.java)
            }
    internal lateinit var mBinding: PictureSheetBinding
    private var selectAllItem: MenuItem? = null

    private val itemClickListener: PictureAdapter.OnItemClickListener =
            object : PictureAdapter.OnItemClickListener {
                // A refused tap still reaches updateSelection, which clears the cell, but leaves
                // the selected list untouched. An accepted tap adds the picture to the list or
                // removes it from the list.
                override fun onClick(position: Int) {
                    val hasSelected: Boolean = viewModel.canSelect(position)
                    adapter.updateSelection(position, hasSelected)
                    if (hasSelected) {
                        val picture = viewModel.popPictures[position]
                        // If nothing has been selected yet, a new list is created here and
                        // published on the assignment below.
                        val value = viewModel.pictureListLiveData.value ?: ArrayList()
                        if (value.contains(picture)) {
                            value.remove(picture)
                        } else {
                            value.add(viewModel.popPictures[position])
                        }
                        // setValue notifies observers even though the same list object is written
                        // back, so the confirm button state is refreshed.
                        viewModel.pictureListLiveData.value = value
                    }
                }
            }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_picture_select)
        setContentView(mBinding.root)
        val toolbar: COUIToolbar = mBinding.toolbar
        toolbar.inflateMenu(R.menu.menu_picture_select)
        toolbar.title = getString(CommonR.string.choose_item)
        toolbar.setIsTitleCenterStyle(true)
        selectAllItem = toolbar.menu.findItem(R.id.item_select_all)
        // The toolbar's menu is not the activity's options menu, so each item is routed to
        // onOptionsItemSelected by hand.
        for (item in toolbar.menu) {
            item.setOnMenuItemClickListener { onOptionsItemSelected(it) }
        }
        mBinding.rvPopPictures.let {
            val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.marginStart = MARGIN_PX
            layoutParams.marginEnd = MARGIN_PX
            it.layoutParams = layoutParams
            // The grid starts with a single span; updateSpanCount replaces it with the real column
            // count.
            it.layoutManager = GridLayoutManager(this, 1)
            (it.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            it.adapter = adapter
            updateSpanCount()
        }
        mBinding.btnConfirm.apply {
            COUIChangeTextUtil.adaptFontSize(
                this,
                this@PictureSelectActivity.resources.configuration?.fontScale?.toInt() ?: 1
            )
            setOnClickListener {
                // Returns a copy, so the caller does not receive the live-data list itself.
                val selectedPictures =
                        ArrayList(viewModel.pictureListLiveData.value ?: ArrayList())
                setResult(
                        RESULT_OK,
                        Intent().putParcelableArrayListExtra("popPictures", selectedPictures)
                )
                finish()
            }
        }
        adapter.listener = itemClickListener
        mBinding.rootView.apply {
            val mPaddingRect = Rect()
            val mRootViewVisibleDisplayFrame = Rect()
            val onLayoutChangeListener =
                    LayoutChangeListener(
                            mPaddingRect,
                            mRootViewVisibleDisplayFrame,
                            this@PictureSelectActivity
                    )

            val onAttachStateChangeListener =
                    AttachStateListener(this, onLayoutChangeListener)

            addOnLayoutChangeListener(onLayoutChangeListener)
            addOnAttachStateChangeListener(onAttachStateChangeListener)
        }
        // Skipped after recreation, because the view model still holds the marks and
        // remainMarkCount from the first pass.
        if (viewModel.marks.isEmpty()) {
            val marks = intent?.extras?.getParcelableArrayList<MarkDataBean>("marks")
                    as? ArrayList<MarkDataBean> ?: ArrayList()
            viewModel.marks.clear()
            viewModel.marks.addAll(marks)
            // 剩余可添加的图片标记数量，上限为50
            viewModel.remainMarkCount = 50 - viewModel.marks.size
        }
        if (viewModel.popPictures.isEmpty()) {
            var pictures = intent?.extras?.getParcelableArrayList<PopPicture>("popPictures")
                    as? ArrayList<PopPicture> ?: ArrayList()
            viewModel.popPictures.clear()
            // The list is sorted before it is cut, so with 60 pictures the 50 earliest are kept.
            pictures.sortBy { it.recordTime }
            if (pictures.size >= 50) {
                pictures = ArrayList(pictures.subList(0, 50))
            }
            viewModel.popPictures = pictures
            // Example: 10 existing marks leave 40 slots, so 45 pictures set hasCloseTimestamps,
            // and select-all then only shows a toast.
            if (pictures.size > viewModel.remainMarkCount) {
                viewModel.hasCloseTimestamps = true
            }
        }
        // Positions are tested only when marks exist; each position that canSelect rejects becomes
        // UNSELECTABLE in the adapter.
        val unselectablePositions = HashSet<Int>()
        if (!viewModel.marks.isNullOrEmpty()) {
            for (i in 0 until viewModel.popPictures.size) {
                if (!viewModel.canSelect(i)) {
                    unselectablePositions.add(i)
                }
            }
        }
        if (unselectablePositions.isNotEmpty()) {
            viewModel.hasCloseTimestamps = true
        }
        adapter.updateDataAndSelection(viewModel.popPictures, unselectablePositions)
        viewModel.pictureListLiveData.observe(
                this,
                Observer { list ->
                    mBinding.btnConfirm.isEnabled = !list.isNullOrEmpty()
                }
        )
        viewModel.selectAllLiveData.observe(
                this,
                Observer { isAll ->
                    selectAllItem?.apply {
                        setIcon(if (isAll) R.drawable.ic_deselect_all else R.drawable.ic_select_all)
                        title = getString(
                            if (isAll) R.string.deselect_all else R.string.select_all
                        )
                    }
                }
        )
        // After recreation the view model still holds the earlier selection; replaying it restores
        // the SELECTED and CONFLICT states in the new adapter.
        viewModel.pictureListLiveData.value?.apply {
            if (this.isNotEmpty()) {
                adapter.selectPictures(this)
            }
        }
        // Draws edge to edge and pads the decor view's bottom by the system window inset, so the
        // content is not hidden behind the navigation bar.
        window?.apply {
            WindowCompat.setDecorFitsSystemWindows(this, false)
            ViewCompat.setOnApplyWindowInsetsListener(decorView) {
                v, insets ->
                val bottomInset = insets.systemWindowInsets.bottom
                v.setPaddingRelative(
                        v.paddingStart,
                        v.paddingTop,
                        v.paddingEnd,
                        bottomInset
                )
                insets
            }
        }
        // When restored from saved state, the activity closes without a transition unless
        // RecorderActionBridge reports state 1 or 2.
        if (savedInstanceState != null &&
                !arrayOf(1, 2).contains(RecorderActionBridge.getState())
        ) {
            finish()
            overridePendingTransition(0, 0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter.clearImageCache()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            // Cancel is checked first, so it still works when select-all is blocked.
            item.itemId == R.id.item_cancel -> finish()
            viewModel.hasCloseTimestamps -> {
                ToastManager.showLongToast(CommonR.string.photo_mark_recommend_unsupport_select_all)
            }

            else -> {
                val value = viewModel.pictureListLiveData.value
                // Select-all turns on unless every item is already selected; with 5 of 8 selected
                // it is true, and the adapter taps the 3 remaining items.
                viewModel.isSelectAll = !(value != null && value.size == adapter.itemCount)
                adapter.updateSelectAll(
                        viewModel.isSelectAll,
                        viewModel.pictureListLiveData.value ?: ArrayList()
                )
            }
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // Posted to the list view, so the span count is recomputed after the view is attached
        // again, for example after the screen size changes.
        mBinding.rvPopPictures.post {
            updateSpanCount()
        }
    }

    /**
     * Example: a 1080 px screen at density 3 gives margins of 66 px, cells of 300 px and spacing
     * of 6 px, so (1080 - 132) / 312 = 3 columns after integer division.
     */
    fun updateSpanCount() {
        val spanCount: Int = (ScreenUtil.getRealScreenWidth() - MARGIN_PX * 2) /
            (ITEM_SIZE_PX + SPACING_PX * 2)
        val layoutManager: GridLayoutManager? =
                mBinding.rvPopPictures.layoutManager as? GridLayoutManager
        layoutManager?.spanCount = spanCount
        adapter.notifyDataSetChanged()
        DebugUtil.i("PictureSelectActivity", "updateWidthAndSpanCount spanCount == $spanCount")
    }

    private val adapter: PictureAdapter
        get() = adapterLazy.value

    private val viewModel: PictureSelectViewModel
        get() = viewModelLazy.value

    companion object {
        /**
         * The pixel sizes are computed once when the companion object is first used; the adapter
         * reuses ITEM_SIZE_PX as the image request size and SPACING_PX as the cell padding.
         */
        val ITEM_SIZE_PX = ViewUtils.dp2px(100F, false).toInt()
        val MARGIN_PX = ViewUtils.dp2px(22F, false).toInt()
        val SPACING_PX = ViewUtils.dp2px(2F, false).toInt()
    }
}
