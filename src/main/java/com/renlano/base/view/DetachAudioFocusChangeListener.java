/*
 * Sits between the audio system and a real focus listener so the real one can be let go: wrap
 * creates the wrapper, and after clearOnDetach every focus change is ignored.
 */
package com.renlano.base.view;

import android.media.AudioManager.OnAudioFocusChangeListener;

public class DetachAudioFocusChangeListener implements OnAudioFocusChangeListener {
    
    private OnAudioFocusChangeListener mDelegateOrNull;

    public static DetachAudioFocusChangeListener wrap(OnAudioFocusChangeListener listener) {
        return new DetachAudioFocusChangeListener(listener);
    }

    private DetachAudioFocusChangeListener(OnAudioFocusChangeListener delegateOrNull) {
        this.mDelegateOrNull = delegateOrNull;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // The delegate is null when wrap was given null or clearOnDetach has run.
        if(mDelegateOrNull == null) {
            return;
        }
        mDelegateOrNull.onAudioFocusChange(focusChange);
    }    

    public void clearOnDetach() {
        mDelegateOrNull = null;
    }
}
