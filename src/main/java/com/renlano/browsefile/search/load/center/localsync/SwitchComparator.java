/*
 * Orders objects with the function held in compareFunction, and comparatorType picks how it is
 * applied. Types 0 and 1 hand it to CenterLocalStorageManager's update and delete comparisons,
 * type 2 calls it on both objects directly, and every other value hands it to
 * MuteDataDetectorMediaTask.compareMuteItems.
 */
package com.renlano.browsefile.search.load.center.localsync;

import java.util.Comparator;

import app.convert.callback.p_2;

import oplus.multimedia.soundrecorder.playback.mute.detector.media.MuteDataDetectorMediaTask;

/**
 * Comparator that delegates to one of several comparison functions, chosen by its type.
 */
public final class SwitchComparator implements Comparator {
    public final p_2 compareFunction;
    public final int comparatorType;

    @Override
    public final int compare(Object o, Object o2) {
        switch (this.comparatorType) {
            case 0:
                return CenterLocalStorageManager.compareForUpdate(this.compareFunction, o, o2);
            case 1:
                return CenterLocalStorageManager.compareForDelete(this.compareFunction, o, o2);
            case 2: {
                p_2 function = this.compareFunction;
                // For type 2 the function must return a Number, or the cast throws
                // ClassCastException; its int value is the comparison result.
                return ((Number) function.invoke(o, o2)).intValue();
            }
            default:
                return MuteDataDetectorMediaTask.compareMuteItems(this.compareFunction, o, o2);
        }
    }

    public SwitchComparator(p_2 function2, int type) {
        this.comparatorType = type;
        this.compareFunction = function2;
    }
}
