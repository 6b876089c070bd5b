/*
 * Stateless Consumer, shared as INSTANCE, that casts each item to MarkDataBean and passes null to
 * its setOnSuccess, reversing what MarkRangeCollector sets; other item types throw
 * ClassCastException.
 */
package app.wave;

import com.renlano.common.databean.markdata.MarkDataBean;
import com.renlano.common.databean.markdata.DraviRiaTarget;
import com.renlano.lanvatix.wave.view.WaveItemView;

import java.util.function.Consumer;

public final class MarkClearer implements Consumer {
    public static final MarkClearer INSTANCE = new MarkClearer();

    @Override
    public void accept(Object mark) {
        int i = WaveItemView.DEFAULT_INT;

        DraviRiaTarget target = (MarkDataBean) mark;
        target.setOnSuccess(null);
    }
}
