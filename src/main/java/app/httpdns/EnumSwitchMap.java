/*
 * Two lookup tables indexed by Environment ordinal and sized to hold every constant. Only TEST's
 * slot holds 1, and every other slot stays 0.
 */
package app.httpdns;

import env.Environment;

public final class EnumSwitchMap {
    public static final int[] $SwitchMap$env$Environment = new int[Environment.values().length];
    public static final int[] $SwitchMap$env$Environment$;

    static {
        Environment test = Environment.TEST;
        $SwitchMap$env$Environment[test.ordinal()] = 1;
        $SwitchMap$env$Environment$ = new int[Environment.values().length];
        $SwitchMap$env$Environment$[test.ordinal()] = 1;
    }
}
