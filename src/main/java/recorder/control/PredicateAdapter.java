/*
 * Adapts a Function1 to java.util.function.Predicate by unboxing the Boolean it returns.
 */
package recorder.control;

import app.convert.callback.Function1;

import java.util.function.Predicate;

public final class PredicateAdapter implements Predicate {
    public final Function1 function;

    public PredicateAdapter(Function1 function1) {
        this.function = function1;
    }

    @Override
    public final boolean test(Object obj) {
        Function1 function1 = this.function;
        // A null result throws NullPointerException, and a non-Boolean result throws
        // ClassCastException.
        return ((Boolean) function1.invoke(obj)).booleanValue();
    }
}
