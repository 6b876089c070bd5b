// Stand-in for the vendor ROM's hidden configuration base class (its extra font settings); a
// stock Configuration is never one, so callers take their defaults.
package android.content.res;

import oplus.content.res.OplusExtraConfiguration;

public class OplusBaseConfiguration {
    public OplusExtraConfiguration mOplusExtraConfiguration = new OplusExtraConfiguration();
}
