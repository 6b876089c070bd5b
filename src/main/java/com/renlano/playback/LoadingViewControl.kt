/*
 * A lifecycle observer that drives the loading animation found inside containerView. Resume and
 * pause act only while the container is visible. The view is looked up lazily and cached. Destroy
 * cancels the animation and unregisters the observer.
 */
package com.renlano.playback

import android.view.View

import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Lifecycle

import com.oplus.anim.EffectiveAnimationView
import com.renlano.common.R

// Pauses, resumes and cancels the loading animation along with the owner's lifecycle
class LoadingViewControl(
    private val lifecycle: Lifecycle,
    private val containerView: View,
    private val contentView: View,
    private val placeholderView: View
) : DefaultLifecycleObserver {
    /**
     * Cache filled by getLoadingView and cleared after a cancel, so the next lookup searches the
     * container again.
     */
    private var loadingView: EffectiveAnimationView? = null

    override fun onResume(owner: LifecycleOwner) {
        if (containerView.isVisible) {
            getLoadingView()?.resumeAnimation()
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        if (containerView.isVisible) {
            getLoadingView()?.pauseAnimation()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        cancelLoadingAnimation()
        // Unregisters itself so a destroyed owner does not keep this observer.
        owner.lifecycle.removeObserver(this)
    }

    fun cancelLoadingAnimation() {
        if (containerView.isVisible) {
            getLoadingView()?.cancelAnimation()
            // The cache is cleared only when the container was visible; when it is hidden, the
            // cancel is skipped and the cache stays.
            loadingView = null
        }
    }

    private fun getLoadingView(): EffectiveAnimationView? {
        if (loadingView == null) {
            loadingView = containerView.findViewById(R.id.loadingView)
        }
        return loadingView
    }
}
