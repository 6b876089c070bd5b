/*
 * Hosts the about-record screen: onCreate inflates and binds the layout, places a
 * RecordAboutFragment in root_layout, hands root_layout to FollowHandPanelUtils and then sets up
 * the ICP info text. The binding is kept in a field so initViewSetting can reach tvIcpInfo after
 * setContentView. The toolbar's home item finishes with a canceled result, and onDestroy dismisses
 * and drops any popup held in popupWindow.
 */
package com.renlano.setting.about

import android.graphics.Rect
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.garberex.appcompat.poplist.COUIPopupWindow
import com.renlano.base.BaseActivity
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.ClickUtils
import com.renlano.base.utils.DebugUtil
import com.renlano.common.flexible.FollowHandPanelUtils
import com.renlano.setting.R
import com.renlano.setting.databinding.ActivityRecordAboutBinding
import android.content.Intent
import android.net.Uri
import com.renlano.base.utils.XORUtil
import longclick.RecordLongClickListener
import about.RecordAboutFragment

class RecordAboutActivity : BaseActivity() {

    private var binding: ActivityRecordAboutBinding? = null

    companion object {
        /**
         * Equals Activity.RESULT_CANCELED, which is 0.
         */
        private const val RESULT_CANCELED_CODE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated without a parent, so setContentView supplies the root's layout params.
        val rootLayout = layoutInflater.inflate(R.layout.activity_record_about, null, false)
        val tempBinding = ActivityRecordAboutBinding.bind(rootLayout)

        setContentView(tempBinding.root)

        this.binding = tempBinding

        // This runs only on a fresh creation, so a fragment restored by the fragment manager is
        // kept.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.root_layout, RecordAboutFragment())
                .commit()
        }

        // Must follow setContentView, because findViewById only finds root_layout once the content
        // view is set.
        FollowHandPanelUtils.checkActivityClickOutOfBounds(this, findViewById(R.id.root_layout))

        initViewSetting()
    }

    override fun onDestroy() {
        super.onDestroy()
        uikitDefPopupWindowDismiss()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        DebugUtil.e("RecordAboutActivity", "onOptionsItemSelected item:" + item.itemId)
        // A tap inside the fast double-click window returns false without finishing, so one
        // gesture cannot run the home action twice.
        if (ClickUtils.isFastDoubleClick()) {
            DebugUtil.e("RecordAboutActivity", "onOplusOptionsMenuItemSelected() isFastDoubleClick return")
            return false
        }
        when (item.itemId) {
            android.R.id.home -> {
                setResult(RESULT_CANCELED_CODE)
                finish()
            }
            else -> {}
        }

        return super.onOptionsItemSelected(item)
    }

    private fun initViewSetting() {
        // Only non-EXP builds show and wire the filing text; elsewhere it keeps the visibility the
        // layout gives it.
        if (!BaseUtil.isEXP()) {
            binding?.tvIcpInfo?.apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    // The filing page's address stays hidden as given.
                    runCatching {
                        // runCatching keeps a failed launch, such as no app able to view the URI,
                        // from crashing the screen; the error is only logged.
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(XORUtil.enOrDecrypt("", 8))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }.exceptionOrNull()?.let { DebugUtil.e("RecordAboutActivity", "jumpToICPPage error ${it.message}") }
                }
                setOnLongClickListener(RecordLongClickListener(this@RecordAboutActivity, Rect(),
                    this, 2))
            }
        }

    }
    private var popupWindow: COUIPopupWindow? = null

    /**
     * A null popup is skipped, and clearing the field makes a second call do nothing.
     */
    private fun uikitDefPopupWindowDismiss() {
        popupWindow?.dismiss()
        popupWindow = null
    }
}
