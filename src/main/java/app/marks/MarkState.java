/*
 * Holds the mark list along with version and last-update fields. Mark access is synchronized on
 * this object, and the display scale comes from the wave view helper.
 */
package app.marks;

import app.amplitude.IntLinkedList;
import app.wave.WaveViewUtil;

import com.renlano.base.BaseApplication;

import java.util.List;

public final class MarkState {
    /**
     * 标记集合
     */
    public final IntLinkedList marks = new IntLinkedList();
    public int version;
    public long lastUpdate;

    public final float getDisplayScale() {
        return WaveViewUtil.getOneWaveLineTime(BaseApplication.getAppContext());
    }

    /**
     * Returns the live list itself, so the lock covers only this return and not the caller's later
     * reads.
     */
    public final synchronized List<Integer> getMarks() {
        return marks;
    }

    public final synchronized int getMarkCount() {
        return marks.size();
    }
}
