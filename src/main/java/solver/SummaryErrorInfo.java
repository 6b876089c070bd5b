/*
 * One class whose four Object fields hold different data depending on the kind stored in blur. The
 * four-argument constructor (kind 1) keeps two AnimatableKeyframes and two FloatKeyframes. Kind 2
 * starts with all four null, and kind 3 leaves them for later assignment; it is the only kind
 * whose toString prints them, as two Integers and two Booleans. Any other kind fills three fields
 * with RegionContext(256, 0) and isContentSafe with a 32-entry ConfigFile array, which
 * ArrayLinkedVariables reads to map variable ids to variables.
 */
package solver;

import anim.keyframe.AnimatableKeyframes;
import anim.keyframe.FloatKeyframes;

public final class SummaryErrorInfo {
    public Object asrError;
    /**
     * Chooses the field layout; set once in each constructor and not changed here.
     */
    public final int blur;
    public Object isContentSafe;
    public Object isOver14kSize;
    public Object summaryError;

    public SummaryErrorInfo(AnimatableKeyframes animatableKeyframes, AnimatableKeyframes animatableKeyframes2, FloatKeyframes floatKeyframes, FloatKeyframes floatKeyframes2) {
        this.blur = 1;
        this.asrError = animatableKeyframes;
        this.summaryError = animatableKeyframes2;
        this.isOver14kSize = floatKeyframes;
        this.isContentSafe = floatKeyframes2;
    }

    @Override // java.lang.Object
    public final String toString() {
        switch (this.blur) {
            case 3:
                Integer asr = (Integer) this.asrError;
                Integer summary = (Integer) this.summaryError;
                Boolean over14kSize = (Boolean) this.isOver14kSize;
                Boolean contentSafe = (Boolean) this.isContentSafe;
                return "SummaryErrorInfo(asrError=" + asr + ", summaryError=" + summary + ", isOver14kSize=" + over14kSize + ", isContentSafe=" + contentSafe + ")";
            default:
                return super.toString();
        }
    }

    // Falls back to summaryError only when asrError is exactly 0.
    public final Integer getBoundedValue() {
        // A null asrError counts as usable, so null is returned rather than summaryError; both
        // casts throw unless the fields hold Integers or null.
        Object obj = this.asrError;
        Integer num = (Integer) obj;
        boolean useAsrError = true;
        if (num != null && num.intValue() == 0) {
            useAsrError = false;
        }
        return (Integer) (useAsrError ? obj : this.summaryError);
    }

    public SummaryErrorInfo(int kind) {
        this.blur = kind;
        switch (kind) {
            case 2:
                this.asrError = null;
                this.summaryError = null;
                this.isOver14kSize = null;
                this.isContentSafe = null;
                return;
            case 3:
                // The fields keep their default null until assigned.
                return;
            default:
                this.asrError = new RegionContext(256, 0);
                this.summaryError = new RegionContext(256, 0);
                this.isOver14kSize = new RegionContext(256, 0);
                // Indexed by variable id, so ids 0 to 31 fit unless the array is replaced.
                this.isContentSafe = new ConfigFile[32];
                return;
        }
    }
}
