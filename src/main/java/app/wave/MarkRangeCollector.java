/*
 * Consumer that gathers the marks of one wave item into a list the caller supplies: each
 * MarkDataBean whose correct time falls in the window gets the item's view through setOnSuccess
 * and is appended to result, while marks outside it are left untouched.
 */
package app.wave;

import com.renlano.common.databean.markdata.MarkDataBean;
import com.renlano.lanvatix.wave.view.WaveItemView;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class MarkRangeCollector implements Consumer {
    public final WaveItemView view;
    public final long startTime;
    public final long endTime;
    public final ArrayList result;

    public MarkRangeCollector(WaveItemView view, long startTime, long endTime, ArrayList arrayList) {
        this.view = view;
        this.startTime = startTime;
        this.endTime = endTime;
        this.result = arrayList;
    }

    @Override
    public void accept(Object mark) {
        WaveItemView waveItemView = this.view;
        long start = this.startTime;
        long end = this.endTime;
        ArrayList arrayList = this.result;
        int i = WaveItemView.DEFAULT_INT;

        MarkDataBean markDataBean = (MarkDataBean) mark;
        long correctTime = markDataBean.getCorrectTime();
        // Half-open window: with start 6000 and end 12000, a mark at 6000 is kept and one at 12000
        // is left for the next window.
        if (correctTime >= start && correctTime < end) {
            markDataBean.setOnSuccess(waveItemView);
            arrayList.add(markDataBean);
        }
    }
}
