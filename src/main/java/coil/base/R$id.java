/*
 * Holds a view id constant assigned once in a static initializer.
 */
package coil.base;

public final class R$id {
    public static final int coil_request_manager;

    static {
        coil_request_manager = 2131296508;
    }

    private R$id() {
    }
}
