/*
 * Interpolates a 2D path through knots over time, one CurveSegment per pair of neighbouring knots,
 * each a straight line or a quarter ellipse traversed at constant speed. The constructor turns
 * mode tags into segment kinds. Every query finds the first segment whose endTime reaches x, calls
 * setParameter to store that segment's angle, then reads position or velocity from the stored sine
 * and cosine, so queries on one instance share that mutable state. Outside the knot range the
 * interpolate methods extend along the end tangent, while the derivative methods clamp x into the
 * range.
 */
package spline;

import java.util.Arrays;

public final class SplineInterpolator extends Interpolator {
    public CurveSegment[] mSegments;

    /**
     * One interval of the path, from point (y1, y2) at startTime to (z1, z2) at endTime, drawn as
     * a line or as a quarter ellipse whose axes are the x and y differences.
     */
    public static final class CurveSegment {
        /**
         * Scratch table of cumulative arc length at each whole degree from 0 to 90, shared by all
         * segments and rewritten by every arc constructor, so its contents matter only inside one
         * constructor call.
         */
        public static double[] sArcDistances = new double[91];
        public double dxScale;
        public double dyScale;
        public double startTime;
        public double endTime;
        public double startX;
        public double endX;
        public double startY;
        public double endY;
        /**
         * One over the duration; equal start and end times make it infinite.
         */
        public double invRange;
        public double arcLength;
        public boolean linear;
        /**
         * For a line, baseX and baseY are velocities per unit time; for an arc, they are the point
         * to which the sine and cosine terms are added.
         */
        public double baseX;
        public double baseY;
        /**
         * 101 entries: entry i is the angle fraction, of 90 degrees, reached after the fraction
         * i/100 of the arc length.
         */
        public double[] mapping;
        /**
         * Path length per unit time; arcs are stepped by arc length, so this is their constant
         * speed.
         */
        public double lengthScale;
        public boolean reverse;
        public double cosT;
        public double sinT;

        /**
         * Mode 1 builds an arc run backwards in angle, mode 3 a straight line, any other mode a
         * forward arc; x1 and x2 are times, the other pairs are end points.
         */
        public CurveSegment(int mode, double x1, double x2, double y1, double y2, double z1, double z2) {
            this.linear = false;
            this.reverse = mode == 1;
            startTime = x1;
            endTime = x2;
            invRange = 1 / (endTime - startTime);
            if (3 == mode) {
                linear = true;
            }
            double dx = z1 - y1;
            double dy = z2 - y2;
            if (linear || (Math.abs(dx) < 0.001) || (Math.abs(dy) < 0.001)) {
                // Too flat for an arc: the segment is a straight line
                linear = true;
                startX = y1;
                endX = z1;
                startY = y2;
                endY = z2;
                arcLength = Math.hypot(dy, dx);
                lengthScale = arcLength * invRange;
                // Worked: (0,0) to (3,4) over 2 time units gives arcLength 5, lengthScale 2.5,
                // baseX 1.5 and baseY 2.
                baseX = dx / (endTime - startTime);
                baseY = dy / (endTime - startTime);
                return;
            }
            double xbasis;
            double ybasis;
            mapping = new double[101];
            int count = sArcDistances.length;
            // Forward: x = y1 + dx*sin, y = z2 - dy*cos, so angle 0 gives (y1, y2) and 90 degrees
            // gives (z1, z2), with the start moving along x. Reverse: x = z1 - dx*sin, y = y2 +
            // dy*cos, and setParameter runs the angle from 90 down to 0, so the path still goes
            // from (y1, y2) to (z1, z2) but starts moving along y.
            dxScale = (reverse ? -1 : 1) * dx;
            dyScale = dy * (reverse ? 1 : -1);
            baseX = reverse ? z1 : y1;
            baseY = reverse ? y2 : z2;
            // Equals -dy; its sign does not change the sampled length.
            double arcDy = y2 - z2;
            double len = 0.0;
            double lastX = 0.0;
            double lastY = 0.0;
            // Sample the quarter ellipse and accumulate its arc length
            for (int i = 0; i < count; i++) {
                // 91 samples one degree apart; chord lengths are summed, and entry 0 stays 0.
                double angle = Math.toRadians(90. * i / (count - 1));
                xbasis = Math.sin(angle) * dx;
                ybasis = Math.cos(angle) * arcDy;
                if (i > 0) {
                    len += Math.hypot(xbasis - lastX, ybasis - lastY);
                    sArcDistances[i] = len;
                }
                lastY = ybasis;
                lastX = xbasis;
            }
            arcLength = len;
            for (int i = 0; i < sArcDistances.length; i++) {
                sArcDistances[i] /= len;
            }
            // Map evenly spaced arc-length fractions back to angle fractions
            for (int i = 0; i < mapping.length; i++) {
                xbasis = i / (mapping.length - 1.0);
                // An exact hit at entry k gives k/90, and pos -1 means the value lies below entry
                // 0, giving 0. Otherwise the insertion point brackets the value and the angle is
                // interpolated: halfway between entries 44 and 45 gives 44.5/90. For a circle the
                // entries are close to i/90, so mapping[i] is close to i/100.
                int pos = Arrays.binarySearch(sArcDistances, xbasis);
                if (pos >= 0) {
                    mapping[i] = pos / (sArcDistances.length - 1.0);
                } else if (pos == -1) {
                    mapping[i] = 0;
                } else {
                    pos = -pos - 1;
                    xbasis = (xbasis - sArcDistances[pos - 1])
                            / (sArcDistances[pos] - sArcDistances[pos - 1]);
                    mapping[i] = (pos - 1 + xbasis) / (sArcDistances.length - 1.0);
                }
            }
            lengthScale = arcLength * invRange;
        }

        /**
         * Must precede getX, getY and the velocity getters. Elapsed time, measured back from
         * endTime when reversed, times invRange gives an arc fraction, clamped to 0 or 1 outside
         * the segment, and mapping is interpolated at it. Worked for a circle over times 0 to 2
         * with p = 1: frac 0.5, pos 50, offset about 0.5, angle 45 degrees, sinT and cosT about
         * 0.707. As frac stays below 1 here, id is at most 99 and id + 1 stays inside mapping.
         */
        public final void setParameter(double p) {
            p = reverse ? (endTime - p) : (p - startTime);
            double frac = p * invRange;
            double offset;
            if (frac <= 0.0) {
                offset = 0;
            } else if (frac >= 1.0) {
                offset = 1;
            } else {
                double pos = frac * (mapping.length - 1.0);
                int id = (int) pos;
                offset = mapping[id] + (mapping[(1 + id)] - mapping[id]) * (pos - id);
            }
            double angle = offset * Math.PI / 2;
            sinT = Math.sin(angle);
            cosT = Math.cos(angle);
        }

        public final double getX() {
            return baseX + dxScale * sinT;
        }

        public final double getY() {
            return baseY + dyScale * cosT;
        }

        /**
         * The angle tangent (dxScale*cos, -dyScale*sin) is scaled to length lengthScale and
         * negated for reverse arcs, whose angle falls as time rises. Forward with dx = dy = 1,
         * duration 1, angle 0: about 1.5708 along x and 0 along y.
         */
        public final double getDx_dt() {
            double mDx = dxScale * cosT;
            double mDy = -dyScale * sinT;
            double norm_pt = lengthScale / Math.hypot(mDx, mDy);
            mDx *= norm_pt * (reverse ? (-1) : 1);
            return mDx;
        }

        public final double getDy_dt() {
            double mDx = dxScale * cosT;
            double mDy = -dyScale * sinT;
            double norm_pt = lengthScale / Math.hypot(mDx, mDy);
            mDy *= norm_pt * (reverse ? (-1) : 1);
            return mDy;
        }

        /**
         * t is not clamped, so times outside the segment extend the line.
         */
        public final double getXIfLinear(double x) {
            double t = (x - startTime) * invRange;
            return startX + t * (endX - startX);
        }

        public final double getYIfLinear(double x) {
            double t = (x - startTime) * invRange;
            return startY + t * (endY - startY);
        }
    }

    public final double[] knots;

    /**
     * Tags: 0 makes a line, 1 a reverse arc, 2 a forward arc, and 3 flips the last arc kind, which
     * starts as reverse, so tags {3, 3, 3} give forward, reverse, forward. Tag 0 leaves the last
     * arc kind unchanged, and any other tag repeats the previous segment's kind. X needs ascending
     * times, Yin one (x, y) row per knot and modesTags one tag per segment.
     */
    public SplineInterpolator(int[] modesTags, double[] X, double[][] Yin) {
        knots = X;
        mSegments = new CurveSegment[knots.length - 1];
        int lastModeJoin = 1;
        int modeJoinPoint = 1;
        int modeJoinLine = 2;
        for (int i = 0; i < mSegments.length; i++) {
            int modeTag = modesTags[i];
            switch (modeTag) {
                case 0:
                    modeJoinPoint = 3;
                    break;
                case 1:
                    lastModeJoin = 1;
                    modeJoinPoint = lastModeJoin;
                    break;
                case 2:
                    lastModeJoin = 2;
                    modeJoinPoint = lastModeJoin;
                    break;
                case 3:
                    lastModeJoin = lastModeJoin == 1 ? modeJoinLine : 1;
                    modeJoinPoint = lastModeJoin;
                    break;
            }
            mSegments[i] = new CurveSegment(modeJoinPoint,
                    X[i], X[i + 1],
                    Yin[i][0], Yin[i][1],
                    Yin[i + 1][0], Yin[i + 1][1]
            );
        }
    }

    /**
     * Returns only the x coordinate. Before the first knot it extends from the start point with
     * the start velocity: a line from x 0 at time 0 to x 3 at time 2 gives 0 + 1.5 * (-1) = -1.5
     * at time -1.
     */
    @Override
    public final double interpolate(double x) {
        if (x < mSegments[0].startTime) {
            double startValue = mSegments[0].startTime;
            double dx = x - mSegments[0].startTime;
            if (mSegments[0].linear) {
                return mSegments[0].getXIfLinear(startValue) + dx * mSegments[0].baseX;
            }
            mSegments[0].setParameter(startValue);
            return mSegments[0].getX() + mSegments[0].getDx_dt() * dx;
        }
        // Past the last knot, the same extension runs from the last segment's end point.
        if (x > mSegments[mSegments.length - 1].endTime) {
            double endValue = mSegments[mSegments.length - 1].endTime;
            double dx = x - mSegments[mSegments.length - 1].endTime;
            int last = mSegments.length - 1;
            if (mSegments[last].linear) {
                return mSegments[last].getXIfLinear(endValue) + dx * mSegments[last].baseX;
            }
            mSegments[last].setParameter(endValue);
            return mSegments[last].getX() + mSegments[last].getDx_dt() * dx;
        }
        // The first segment whose endTime is at least x is used, which relies on ascending knots;
        // a NaN x fails every comparison and yields NaN.
        for (int segmentIndex = 0; segmentIndex < mSegments.length; segmentIndex++) {
            if (x <= mSegments[segmentIndex].endTime) {
                if (mSegments[segmentIndex].linear) {
                    return mSegments[segmentIndex].getXIfLinear(x);
                }
                mSegments[segmentIndex].setParameter(x);
                return mSegments[segmentIndex].getX();
            }
        }
        return Double.NaN;
    }

    @Override
    public final void interpolate(double x, double[] v) {
        if (x < mSegments[0].startTime) {
            double startValue = mSegments[0].startTime;

            double dx = x - mSegments[0].startTime;
            if (mSegments[0].linear) {
                v[0] = mSegments[0].getXIfLinear(startValue) + dx * mSegments[0].baseX;
                v[1] = mSegments[0].getYIfLinear(startValue) + dx * mSegments[0].baseY;
            } else {
                mSegments[0].setParameter(startValue);
                v[0] = mSegments[0].getX() + mSegments[0].getDx_dt() * dx;
                v[1] = mSegments[0].getY() + mSegments[0].getDy_dt() * dx;
            }
            return;
        }
        if (x > mSegments[mSegments.length - 1].endTime) {
            double endValue = mSegments[mSegments.length - 1].endTime;
            double dx = x - mSegments[mSegments.length - 1].endTime;
            int last = mSegments.length - 1;
            if (mSegments[last].linear) {
                v[0] = mSegments[last].getXIfLinear(endValue) + dx * mSegments[last].baseX;
                v[1] = mSegments[last].getYIfLinear(endValue) + dx * mSegments[last].baseY;
            } else {
                // x lies past endTime, so setParameter clamps to the segment's end point, the same
                // as passing endValue.
                mSegments[last].setParameter(x);
                v[0] = mSegments[last].getX() + mSegments[last].getDx_dt() * dx;
                v[1] = mSegments[last].getY() + mSegments[last].getDy_dt() * dx;
            }
            return;
        }
        for (int segmentIndex = 0; segmentIndex < mSegments.length; segmentIndex++) {
            if (x <= mSegments[segmentIndex].endTime) {
                if (mSegments[segmentIndex].linear) {
                    v[0] = mSegments[segmentIndex].getXIfLinear(x);
                    v[1] = mSegments[segmentIndex].getYIfLinear(x);
                } else {
                    mSegments[segmentIndex].setParameter(x);
                    v[0] = mSegments[segmentIndex].getX();
                    v[1] = mSegments[segmentIndex].getY();
                }
                return;
            }
        }
    }

    @Override
    public final void interpolate(double x, float[] v) {
        if (x < mSegments[0].startTime) {
            double startValue = mSegments[0].startTime;

            double dx = x - mSegments[0].startTime;
            if (mSegments[0].linear) {
                v[0] = (float) (mSegments[0].getXIfLinear(startValue) + dx * mSegments[0].baseX);
                v[1] = (float) (mSegments[0].getYIfLinear(startValue) + dx * mSegments[0].baseY);
            } else {
                mSegments[0].setParameter(startValue);
                v[0] = (float) (mSegments[0].getX() + mSegments[0].getDx_dt() * dx);
                v[1] = (float) (mSegments[0].getY() + mSegments[0].getDy_dt() * dx);
            }
            return;
        }
        if (x > mSegments[mSegments.length - 1].endTime) {
            double endValue = mSegments[mSegments.length - 1].endTime;
            double dx = x - mSegments[mSegments.length - 1].endTime;
            int last = mSegments.length - 1;
            if (mSegments[last].linear) {
                v[0] = (float) (mSegments[last].getXIfLinear(endValue) + dx * mSegments[last].baseX);
                v[1] = (float) (mSegments[last].getYIfLinear(endValue) + dx * mSegments[last].baseY);
            } else {
                mSegments[last].setParameter(x);
                v[0] = (float) mSegments[last].getX();
                v[1] = (float) mSegments[last].getY();
            }
            return;
        }
        for (int segmentIndex = 0; segmentIndex < mSegments.length; segmentIndex++) {
            if (x <= mSegments[segmentIndex].endTime) {
                if (mSegments[segmentIndex].linear) {
                    v[0] = (float) mSegments[segmentIndex].getXIfLinear(x);
                    v[1] = (float) mSegments[segmentIndex].getYIfLinear(x);
                } else {
                    mSegments[segmentIndex].setParameter(x);
                    v[0] = (float) mSegments[segmentIndex].getX();
                    v[1] = (float) mSegments[segmentIndex].getY();
                }
                return;
            }
        }
    }

    @Override
    public final double derivative(double x) {
        if (x < mSegments[0].startTime) {
            x = mSegments[0].startTime;
        }
        if (x > mSegments[mSegments.length - 1].endTime) {
            x = mSegments[mSegments.length - 1].endTime;
        }
        for (int segmentIndex = 0; segmentIndex < mSegments.length; segmentIndex++) {
            if (x <= mSegments[segmentIndex].endTime) {
                if (mSegments[segmentIndex].linear) {
                    return mSegments[segmentIndex].baseX;
                }
                mSegments[segmentIndex].setParameter(x);
                return mSegments[segmentIndex].getDx_dt();
            }
        }
        return Double.NaN;
    }

    @Override
    public final void derivatives(double x, double[] v) {
        if (x < mSegments[0].startTime) {
            x = mSegments[0].startTime;
        } else if (x > mSegments[mSegments.length - 1].endTime) {
            x = mSegments[mSegments.length - 1].endTime;
        }

        for (int segmentIndex = 0; segmentIndex < mSegments.length; segmentIndex++) {
            if (x <= mSegments[segmentIndex].endTime) {
                if (mSegments[segmentIndex].linear) {
                    v[0] = mSegments[segmentIndex].baseX;
                    v[1] = mSegments[segmentIndex].baseY;
                } else {
                    mSegments[segmentIndex].setParameter(x);
                    v[0] = mSegments[segmentIndex].getDx_dt();
                    v[1] = mSegments[segmentIndex].getDy_dt();
                }
                return;
            }
        }
    }

    @Override
    public final double[] getTimePoints() {
        return knots;
    }
}
