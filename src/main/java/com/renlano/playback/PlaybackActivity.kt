/*
 * An activity that hosts a single PlaybackFragment under a fixed tag. It forwards new intents,
 * saved and restored state, request codes and privacy-policy results to that fragment or its
 * markHelper. The fragment is created only on a fresh start. After recreation it is found again by
 * tag on first use.
 */
package com.renlano.playback

import android.content.Intent
import android.os.Bundle

import app.playback.PlaybackFragment

import com.renlano.base.ext.findFragment
import com.renlano.base.ext.replaceFragmentByTag
import com.renlano.base.utils.DebugUtil
import com.renlano.common.permission.PermissionActivity
import com.renlano.common.permission.PermissionUtils

class PlaybackActivity : PermissionActivity() {

    private var playbackFragment: PlaybackFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DebugUtil.i(TAG, "onCreate")
        // On a grant, the record is refreshed only if read-audio permission is now held.
        setPermissionGrantedListener {
            DebugUtil.i(TAG, "onPermissionGranted")
            if (PermissionUtils.hasReadAudioPermission()) {
                getPlaybackFragment()?.refreshRecord()
            }
        }
        setContentView(R.layout.activity_playback_place)
        // On recreation the fragment manager restores the fragment, so adding another one would
        // create a duplicate.
        if (savedInstanceState == null) {
            playbackFragment = PlaybackFragment()
            replaceFragmentByTag(
                R.id.fl_activity_playback,
                playbackFragment!!,
                FRAGMENT_TAG
            )
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        getPlaybackFragment()?.markHelper?.handleIntent(intent)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        getPlaybackFragment()?.markHelper?.restoreState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        getPlaybackFragment()?.markHelper?.saveState(outState)
    }

    /**
     * Lazily resolves the fragment by tag, because after recreation the field starts out null.
     */
    private fun getPlaybackFragment(): PlaybackFragment? {
        if (playbackFragment == null) {
            playbackFragment = findFragment<PlaybackFragment>(FRAGMENT_TAG)
        }
        return playbackFragment
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        // The mode is set before launching, so markHelper already knows the request code when the
        // result comes back.
        getPlaybackFragment()?.markHelper?.setMode(requestCode)
        super.startActivityForResult(intent, requestCode)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        getPlaybackFragment()?.markHelper?.setMode(requestCode)
        super.startActivityForResult(intent, requestCode, options)
    }

    override fun onPrivacyPolicySuccess(callSource: Int) {
        // Passes the call source on to the fragment's convert-state handler.
        getPlaybackFragment()?.onConvertStateChanged(callSource)
    }

    companion object {
        private const val TAG = "PlaybackActivity"
        private const val FRAGMENT_TAG = "PlaybackContainerFragment"
    }
}
