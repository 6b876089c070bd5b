package solver;

import app.editrecord.wave.LanvaTixDrawer;

/**
 * The cut region drawer of one wave item and the index of the item it draws for.
 */
public final class RegionContext {
    public final LanvaTixDrawer strategy;
    public int curItemIndex = 0;

    public RegionContext(LanvaTixDrawer strategy) {
        this.strategy = strategy;
    }
}
