/*
 * Exposes playback-fragment operations as top-level functions registered under ConfigKey names, so
 * callers holding only a plain Fragment can reach a PlaybackFragment. Each function that takes a
 * fragment first checks that it is a PlaybackFragment and does nothing otherwise, null included.
 * The rest forward to the fragment's view model, player or mark helper, and the null-safe calls
 * skip the work when those are absent.
 */
@file:JvmName("PlaybackFragmentsKt")

package app.playback

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.mimelia.ConfigKey
import app.empty.EmptyFragment

@ConfigKey("newPlaybackFragment")
fun newPlaybackFragment(showLoading: Boolean): Fragment {
    return PlaybackFragment().apply {
        // Passed through the fragment arguments rather than a constructor parameter, so it
        // survives fragment re-creation.
        arguments = bundleOf("key_show_loading" to showLoading)
    }
}

@ConfigKey("newPlaybackEmptyFragment")
fun newPlaybackEmptyFragment(): Fragment {
    return EmptyFragment()
}

@ConfigKey("pausePlay")
fun pausePlay(fragment: Fragment?, toCancelNotify: Boolean) {
    if (fragment is PlaybackFragment) {
        fragment.run {
            viewModel?.player?.postPause()
            // Cancelling the notification is optional and happens only after the pause is posted.
            if (toCancelNotify) {
                viewModel?.cancelNotification()
            }
        }
    }
}

@ConfigKey("setRequestCodeX")
fun setRequestCodeX(fragment: Fragment?, requestCode: Int) {
    if (fragment is PlaybackFragment) {
        fragment.run { markHelper?.setMode(requestCode) }
    }
}

@ConfigKey("onNewIntent")
fun onNewIntent(fragment: Fragment?, intent: Intent?) {
    if (fragment is PlaybackFragment) {
        fragment.markHelper?.handleIntent(intent)
    }
}

@ConfigKey("onSaveInstanceState")
fun onSaveInstanceState(fragment: Fragment?, outState: Bundle) {
    if (fragment is PlaybackFragment) {
        fragment.markHelper?.saveState(outState)
    }
}

@ConfigKey("onRestoreInstanceState")
fun onRestoreInstanceState(fragment: Fragment?, saveState: Bundle) {
    if (fragment is PlaybackFragment) {
        fragment.markHelper?.restoreState(saveState)
    }
}

@ConfigKey("onPermissionGranted")
fun onPermissionGranted(fragment: Fragment?) {
    if (fragment is PlaybackFragment) {
        fragment.refreshRecord()
    }
}

@ConfigKey("onPrivacyPolicySuccess")
fun onPrivacyPolicySuccess(fragment: Fragment?, time: Int) {
    if (fragment is PlaybackFragment) {
        fragment.onConvertStateChanged(time)
    }
}
