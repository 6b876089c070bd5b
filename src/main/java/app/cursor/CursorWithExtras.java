/*
 * MatrixCursor that carries an IBinder: the constructor puts the binder under the key "IBinder" in
 * a fresh Bundle, which getExtras returns. COLUMNS offers a one-column schema.
 */
package app.cursor;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.IBinder;

public final class CursorWithExtras extends MatrixCursor {
    public static final String[] COLUMNS = new String[]{"col"};
    public static volatile CursorWithExtras INSTANCE = null;

    public Bundle extras;

    public CursorWithExtras(String[] columnNames, IBinder binder) {
        super(columnNames);

        extras = new Bundle();
        extras.putBinder("IBinder", binder);
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }
}
