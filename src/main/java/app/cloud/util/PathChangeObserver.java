package app.cloud.util;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

/**
 * Content observer that forwards the path of the changed URI.
 */
public abstract class PathChangeObserver extends ContentObserver {
    /**
     * Subclasses get only the path of the changed URI.
     */
    public PathChangeObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        // The boolean-and-Uri onChange runs first, then the path is forwarded to the abstract
        // overload.
        onChange(uri.getPath());
    }

    public abstract void onChange(String path);
}
