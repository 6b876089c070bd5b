/*
 * Immutable value object for an action on a widget: a widget code, a numeric action code and an
 * optional string parameter map. equals, hashCode and toString all cover these three fields. So
 * two actions with the same code, action and parameters compare equal and hash alike, which lets
 * them serve as map keys or be compared.
 */
package seedling.card;

import checks.ObjectChecks;
import util.LogUtil;
import util.StringBuilders;

import java.util.Map;

public final class SeedlingCardAction {
    public final String widgetCode;
    public final int action;
    public final Map<String, String> param;

    @Override

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof SeedlingCardAction)) {
            return false;
        } else {
            SeedlingCardAction that = (SeedlingCardAction)other;
            if (!ObjectChecks.isEqual(this.widgetCode, that.widgetCode)) {
                return false;
            } else if (this.action != that.action) {
                return false;
            } else {
                if (!ObjectChecks.isEqual(this.param, that.param)) {
                    return false;
                }
                return true;
            }
        }
    }

    @Override

    public final int hashCode() {
        // Combines widgetCode's hash with action through LogUtil.combineHash, using multiplier 31.
        // It then adds param's hash, or 0 when param is null.
        int result = this.widgetCode.hashCode() * 31;
        Map<String, String> paramMap = this.param;
        result = LogUtil.combineHash(this.action, result, 31);
        return result + (paramMap == null ? 0 : paramMap.hashCode());
    }

    @Override

    public final String toString() {
        return StringBuilders.newBuilder("SeedlingCardAction(widgetCode=").append(this.widgetCode).append(", action=")
                .append(this.action).append(", param=").append(this.param).append(')').toString();
    }

    /**
     * widgetCode goes through ObjectChecks.checkParameter; param is stored as given and may be
     * null.
     */
    public SeedlingCardAction(String widgetCode, int action, Map<String, String> param) {
        ObjectChecks.checkParameter(widgetCode, "widgetCode");
        this.widgetCode = widgetCode;
        this.action = action;
        this.param = param;
    }

}
