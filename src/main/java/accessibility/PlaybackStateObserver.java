/*
 * Lets one Observer class serve four PlayInfoViewHolder callbacks: play model, position, play
 * status and window type. The kind fixed at construction picks the callback and the cast applied
 * to each incoming value. Kinds 0 to 2 are listed explicitly, and every other number falls through
 * to the window-type handler.
 */
package accessibility;

import androidx.lifecycle.Observer;

import com.renlano.base.utils.WindowType;
import com.renlano.common.databean.StartPlayModel;

public final class PlaybackStateObserver implements Observer {
    public final int $kind;
    public final PlayInfoViewHolder this$0;

    public PlaybackStateObserver(PlayInfoViewHolder playInfoViewHolder, int i) {
        this.$kind = i;
        this.this$0 = playInfoViewHolder;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // $kind selects which observed value is forwarded to the holder
        switch (this.$kind) {
            case 0:
                PlayInfoViewHolder.PlayModelObserverProvider.onPlayModelChanged(this.this$0, (StartPlayModel) obj);
                return;
            case 1:
                PlayInfoViewHolder.PositionObserverProvider.onPositionChanged(this.this$0, (Long) obj);
                return;
            case 2:
                PlayInfoViewHolder.PlayStatusObserverProvider.onPlayStatusChanged(this.this$0, (Integer) obj);
                return;
            // Any kind other than 0, 1 or 2 lands here and casts the value to WindowType.
            default:
                PlayInfoViewHolder.WindowTypeObserverProvider.onWindowTypeChanged(this.this$0, (WindowType) obj);
                return;
        }
    }
}
