package app.window;

import android.view.IWindowSession;

/**
 * Holder for system winmgr session.
 */
public final class WindowSessionHolder extends binder.ServiceHolder<IWindowSession> {
}
