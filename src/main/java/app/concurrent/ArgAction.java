/*
 * Binds a fixed argument to a one-argument function, so it can be passed where a no-argument
 * function is expected.
 */
package app.concurrent;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class ArgAction extends Lambda implements Function0 {
    public final Function1 action;
    public final Object arg;

    public ArgAction(Function1 action, Object arg) {
        super(0);
        this.action = action;
        this.arg = arg;
    }

    @Override
    // app.convert.callback.Function0
    public Object invoke() {
        // Calls action with arg and returns Unit regardless of what action returned.
        invokeAction();
        return Unit.INSTANCE;
    }

    public final void invokeAction() {
        this.action.invoke(this.arg);
    }
}
