/*
 * Supplies a message string embedding the held context's toString, built afresh on each get()
 * call.
 */
package app.cloud;

import android.content.Context;

import app.config.Supplier2;

public final class ContextSupplier implements Supplier2 {
    public final Context context;

    public ContextSupplier(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        return "add Task failed: bean or context is null. context=" + this.context;
    }
}
