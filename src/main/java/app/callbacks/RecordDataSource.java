/*
 * Read-only accessors for a record's typed data, names, MIME type, path, Uri and count.
 */
package app.callbacks;

import android.net.Uri;

public interface RecordDataSource<T> {
    T getData();
    String getDisplayName();
    String getMimeType();
    String getPath();
    String getTitle();
    Uri getUri();
    int getCount();
}
