/*
 * Supplies saved state to a SavedStateRegistry: every saveState call, whatever kind holds, builds
 * its Bundle through h0_2.a from the held owner.
 */
package androidx.lifecycle;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistry;

public final class g0_2 implements SavedStateRegistry.SavedStateProvider {
    public final int kind;
    public final h0_2 owner;

    public g0_2(h0_2 stateHolder, int kind) {
        this.kind = kind;
        this.owner = stateHolder;
    }

    @Override
    public final Bundle saveState() {
        switch (this.kind) {
            default:
                return h0_2.a(this.owner);
        }
    }
}
