/*
 * Immutable value object pairing a seedling card with a numeric action code and optional JSON
 * parameters. equals, hashCode and toString cover all three fields, so events holding the same
 * card, action and params compare equal and hash alike.
 */
package seedling.card;

import checks.ObjectChecks;
import util.LogUtil;
import util.StringBuilders;

import com.oplus.pantanal.seedling.bean.SeedlingCard;

import org.json.JSONObject;

public final class SeedlingCardEvent  {
    public final SeedlingCard card;
    public final int action;
    public final JSONObject params;

    @Override

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof SeedlingCardEvent)) {
            return false;
        } else {
            SeedlingCardEvent that = (SeedlingCardEvent)other;
            if (!ObjectChecks.isEqual(this.card, that.card)) {
                return false;
            } else if (this.action != that.action) {
                return false;
            } else {
                if (!ObjectChecks.isEqual(this.params, that.params)) {
                    return false;
                }
                return true;
            }
        }
    }

    @Override

    public final int hashCode() {
        // Starts from card's hash times 31, mixes in action through LogUtil.combineHash, and adds
        // params' hash, or 0 when params is null.
        int result = this.card.hashCode() * 31;
        result = LogUtil.combineHash(this.action, result, 31);
        return (this.params == null ? 0 : this.params.hashCode()) + result;
    }

    @Override

    public final String toString() {
        return StringBuilders.newBuilder("SeedlingCardEvent(card=").append(this.card).append(", action=")
                .append(this.action).append(", params=").append(this.params).append(')').toString();
    }

    /**
     * card goes through ObjectChecks.checkParameter before being stored; params may be null.
     */
    public SeedlingCardEvent(SeedlingCard card, int action, JSONObject params) {
        ObjectChecks.checkParameter(card, "card");
        this.card = card;
        this.action = action;
        this.params = params;
    }

}
