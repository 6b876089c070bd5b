/*
 * Hosts the fragment that shares a recording as text. On first creation it copies the record id,
 * both speaker flags, the creation time, and the file name and path from the launching intent into
 * a new argument bundle. It then adds the fragment under a fixed tag. A ViewModel is obtained from
 * this activity's provider, so it is scoped to the activity. When the activity is recreated, the
 * fragment manager restores the fragment itself and no new one is added.
 */
package com.renlano.playback.newconvert.exportconvert.txt

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.renlano.base.BaseActivity
import com.renlano.base.utils.DebugUtil
import com.renlano.playback.R
import app.playback.sharetxt.ShareWithTxtFragment
import app.playback.sharetxt.ShareWithTxtViewModel

class ShareWithTxtActivity : BaseActivity() {
    private var shareFragment: ShareWithTxtFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_with_txt)

        val bundle = intent.extras
        DebugUtil.e(TAG, "mediaRecordId >> ${bundle?.getLong("mediaRecordId")}")
        // ViewModel 的初始化使用
        val mViewModel = ViewModelProvider(this).get(ShareWithTxtViewModel::class.java)
        // Only on first creation. After a configuration change the fragment manager restores the
        // fragment with its saved arguments, and adding another would stack a second copy in the
        // container.
        if (savedInstanceState == null) {
            DebugUtil.i(TAG, "attachFragments")
            // These defaults reach the fragment when the intent has no extras: record id 0, both
            // flags false, start time -1, and empty name and path.
            var mediaRecordId = 0L
            var isShowSpeaker = false
            var canShowSpeaker = false
            var startTime = -1L
            var fileName = ""
            var filePath = ""
            intent?.extras?.let {
                mediaRecordId = it.getLong("mediaRecordId")
                isShowSpeaker = it.getBoolean("isShowSpeaker")
                canShowSpeaker = it.getBoolean("canShowSpeaker")
                startTime = it.getLong("createTime")
                fileName = it.getString("playFileName", "")
                filePath = it.getString("playFilePath", "")
            }
            // The same keys the intent used are passed on, so a missing extra arrives at the
            // fragment as the default above rather than as an absent key.
            val arguments = Bundle().apply {
                putLong("mediaRecordId", mediaRecordId)
                putBoolean("canShowSpeaker", canShowSpeaker)
                putBoolean("isShowSpeaker", isShowSpeaker)
                putLong("createTime", startTime)
                putString("playFileName", fileName)
                putString("playFilePath", filePath)
            }
            val fm = supportFragmentManager
            fm.beginTransaction()
                .setReorderingAllowed(true)
                .add(
                    R.id.fragment_container_view,
                    ShareWithTxtFragment::class.java,
                    arguments,
                    "ShareWithTxtFragment"
                ).commit()
            // If no fragment with this tag is found, the safe cast yields null and the earlier
            // value of shareFragment is kept.
            shareFragment = fm.findFragmentByTag("ShareWithTxtFragment") as? ShareWithTxtFragment
                ?: shareFragment
        }
    }

    override fun navigationBarColor(): Int =
        com.renlano.playback.R.color.share_txt_navigation_color

    companion object {
        const val TAG = "ShareWithTxtActivity"
    }
}
