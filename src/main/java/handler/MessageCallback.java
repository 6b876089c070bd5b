/*
 * Adapts Handler.Callback to one of two targets chosen by an integer tag fixed at construction.
 * Tag 0 treats the target as a SearchRepository, and any other tag forwards to
 * MuteAudioPCMAsyncManager.handleMessageSync.
 */
package handler;

import android.os.Handler;
import android.os.Message;

import com.renlano.base.utils.DebugUtil;

import oplus.multimedia.soundrecorder.playback.mute.MuteAudioPCMAsyncManager;

public final class MessageCallback implements Handler.Callback {
    public final int type;
    public final Object target;

    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        switch (type) {
            case 0:
                {
                    SearchRepository repository = (SearchRepository) target;
                    // 17 is the search timeout message
                    DebugUtil.d("SearchRepository",
                            "--------it.what==TIME_OUT_MSG:" + (message.what == 17) + "--------------");
                    if (message.what == 17) {
                        repository.getLoadingState().postValue(Boolean.TRUE);
                    }
                    // Returning false leaves the message unconsumed, so the owning Handler still
                    // runs its own handleMessage after the loading state is posted.
                    return false;
                }
            case 1:
            default:
                return MuteAudioPCMAsyncManager.handleMessageSync((MuteAudioPCMAsyncManager) target, message);
        }
    }

    /**
     * The target must match the type its tag expects, or the cast in handleMessage throws
     * ClassCastException.
     */
    public MessageCallback(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
