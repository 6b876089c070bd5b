/*
 * Geometry helpers for directional focus search over Rects, keyed by View.FOCUS_LEFT, FOCUS_UP,
 * FOCUS_RIGHT or FOCUS_DOWN. Every method that takes a direction throws IllegalArgumentException
 * for any other value. isBetterCandidate builds on isInBeam and majorAxisDistance to decide
 * whether one rect should win over another. isInSourceDirection and minorAxisDistance are separate
 * measures a caller can combine. PositionComparator sorts items in reading order by bounds
 * obtained from a provider, mirroring the horizontal order for right-to-left layouts.
 */
package focus;

import android.graphics.Rect;
import android.view.View;

import java.util.Comparator;

public final class FocusFinderHelper {

    /**
     * Returns whether rect1 beats rect2 as the next focus from source in the given direction,
     * judged by which of them overlaps the source's beam.
     */
    public static boolean isBetterCandidate(int direction, Rect source, Rect rect1, Rect rect2) {
        // The beam tests run first, so an invalid direction is rejected here.
        boolean rect1InBeam = isInBeam(direction, source, rect1);
        boolean rect2InBeam = isInBeam(direction, source, rect2);
        // rect1 can win only when it is in the beam and rect2 is not. Both in beam, or neither,
        // gives false.
        if (rect2InBeam || !rect1InBeam) {
            return false;
        }
        // whether rect2 lies entirely past the source edge in the search direction
        boolean rect2Ahead;
        switch (direction) {
            case View.FOCUS_LEFT:
                rect2Ahead = source.left >= rect2.right;
                break;
            case View.FOCUS_UP:
                rect2Ahead = source.top >= rect2.bottom;
                break;
            case View.FOCUS_RIGHT:
                rect2Ahead = source.right <= rect2.left;
                break;
            case View.FOCUS_DOWN:
                rect2Ahead = source.bottom <= rect2.top;
                break;
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        // A rect2 that does not lie wholly past the source edge loses to the in-beam rect1.
        if (!rect2Ahead) {
            return true;
        }
        // For left and right, an in-beam rect1 wins whatever the distances.
        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            return true;
        }
        int distance = majorAxisDistance(direction, source, rect1);
        int farEdgeDistance;
        switch (direction) {
            case View.FOCUS_LEFT:
                farEdgeDistance = source.left - rect2.left;
                break;
            case View.FOCUS_UP:
                farEdgeDistance = source.top - rect2.top;
                break;
            case View.FOCUS_RIGHT:
                farEdgeDistance = rect2.right - source.right;
                break;
            case View.FOCUS_DOWN:
                farEdgeDistance = rect2.bottom - source.bottom;
                break;
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        // For up and down, rect1 wins when its gap is below rect2's far-edge distance, floored at
        // 1. Example for FOCUS_UP: source.top 100 and rect1.bottom 80 give a gap of 20. A rect2
        // with top 50 gives 50, so rect1 wins; a rect2 with top 90 gives 10, so it does not.
        return distance < Math.max(1, farEdgeDistance);
    }

    /**
     * Returns whether rect overlaps the source on the axis perpendicular to the direction.
     */
    public static boolean isInBeam(int direction, Rect source, Rect rect) {
        switch (direction) {
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                // Touching edges count as overlap. With a source spanning 100 to 200, a rect
                // spanning 200 to 250 is in the beam.
                return !(rect.bottom < source.top || rect.top > source.bottom);
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                return !(rect.right < source.left || rect.left > source.right);
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    /**
     * Returns whether dest lies in the given direction from source.
     */
    public static boolean isInSourceDirection(Rect source, Rect dest, int direction) {
        switch (direction) {
            case View.FOCUS_LEFT:
                // FOCUS_LEFT is true only when dest.left < source.left and dest does not also
                // reach past the source's right side. With a source spanning 100 to 200, a dest
                // spanning 0 to 50 passes and one spanning 50 to 250 fails. The other cases mirror
                // this.
                return !((source.right <= dest.right && source.left < dest.right) || source.left <= dest.left);
            case View.FOCUS_UP:
                return !((source.bottom <= dest.bottom && source.top < dest.bottom) || source.top <= dest.top);
            case View.FOCUS_RIGHT:
                return !((source.left >= dest.left && source.right > dest.left) || source.right >= dest.right);
            case View.FOCUS_DOWN:
                return !((source.top >= dest.top && source.bottom > dest.top) || source.bottom >= dest.bottom);
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    /**
     * Gap between the source edge and the near edge of dest along the direction, never negative.
     */
    public static int majorAxisDistance(int direction, Rect source, Rect dest) {
        int distance;
        switch (direction) {
            case View.FOCUS_LEFT:
                distance = source.left - dest.right;
                break;
            case View.FOCUS_UP:
                distance = source.top - dest.bottom;
                break;
            case View.FOCUS_RIGHT:
                distance = dest.left - source.right;
                break;
            case View.FOCUS_DOWN:
                distance = dest.top - source.bottom;
                break;
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        // Overlapping rects give a negative raw gap that is clamped. For FOCUS_RIGHT, source.right
        // 200 and dest.left 180 give -20, which returns 0.
        return Math.max(0, distance);
    }

    /**
     * Offset between the centers of source and dest across the direction.
     */
    public static int minorAxisDistance(int direction, Rect source, Rect dest) {
        switch (direction) {
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                // Centers use integer halving, so odd sizes round down. Top 0 with height 101
                // gives 50, and top 40 with height 20 also gives 50, so the result is 0.
                return Math.abs((source.height() / 2 + source.top) - (dest.height() / 2 + dest.top));
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                return Math.abs((source.width() / 2 + source.left) - (dest.width() / 2 + dest.left));
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    public interface ItemSource<T, V> {}

    public interface RectProvider<T> {}

    /**
     * Orders items by their bounds: top, then left, then bottom, then right; the horizontal
     * order is reversed when rtl is set.
     */
    public static final class PositionComparator<T> implements Comparator<T> {
        /**
         * The two Rects are refilled on every compare call, so sorting allocates nothing per
         * comparison.
         */
        public final Rect firstRect = new Rect();
        public final Rect secondRect = new Rect();
        public final boolean rtl;
        /**
         * compare casts this to FocusRectProvider, so any other provider type throws
         * ClassCastException.
         */
        public final RectProvider<T> rectProvider;

        public PositionComparator(boolean rtl, RectProvider<T> rectProvider) {
            this.rtl = rtl;
            this.rectProvider = rectProvider;
        }

        @Override
        public int compare(T first, T second) {
            Rect firstBounds = firstRect;
            Rect secondBounds = secondRect;
            ((FocusRectProvider) rectProvider).getRect(first, firstBounds);
            ((FocusRectProvider) rectProvider).getRect(second, secondBounds);
            // Top decides first, then left. With rtl set, left 10 against left 20 returns 1,
            // placing the right-hand item first.
            if (firstBounds.top < secondBounds.top) {
                return -1;
            }
            if (firstBounds.top > secondBounds.top) {
                return 1;
            }
            if (firstBounds.left < secondBounds.left) {
                return rtl ? 1 : -1;
            }
            if (firstBounds.left > secondBounds.left) {
                return rtl ? -1 : 1;
            }
            // Bottom and then right only break ties. The result is 0 only when all four edges
            // match.
            if (firstBounds.bottom < secondBounds.bottom) {
                return -1;
            }
            if (firstBounds.bottom > secondBounds.bottom) {
                return 1;
            }
            if (firstBounds.right < secondBounds.right) {
                return rtl ? 1 : -1;
            }
            if (firstBounds.right > secondBounds.right) {
                return rtl ? -1 : 1;
            }
            return 0;
        }
    }
}
