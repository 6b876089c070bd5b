package app.scan;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import broadcast.Broadcasts;
import browse.BrowseFragment;

import com.milelia.cloudkit.sync.recovery.SyncDownloadBiz;
import com.milelia.move.RecorderRestorePlugin;
import com.renlano.base.utils.DebugUtil;
import com.renlano.common.databean.Record;

import zc.a_2;

/**
 * One listener serves three callers chosen by kind; target must have the type that kind expects,
 * or the cast throws ClassCastException.
 */
public final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    public final Object target;
    public final int kind;

    public ScanCompletedListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Called when the media scanner has finished scanning a set of files.
     *
     * @param path Path in the file system of the file scanned.
     * @param uri  URI for the file if it is added to the media content provider.
     */
    @Override
    public final void onScanCompleted(String path, Uri uri) {
        // kind 0 expects a Record and kind 1 a RecorderRestorePlugin; any other value expects a
        // BrowseFragment.
        switch (kind) {
            case 0:
                SyncDownloadBiz.onScanCompleted((Record) target, path, uri);
                break;
            case 1:
                RecorderRestorePlugin.onScanCompleted((RecorderRestorePlugin) target, path, uri);
                break;
            default:
                BrowseFragment fragment = (BrowseFragment) target;
                a_2.o(fragment, "this$0");
                DebugUtil.d("BrowseFragment", "abnormalExitRefresh: path = " + path + ", uri = " + uri);
                // getContext() is null once the fragment is detached, and then no broadcast is
                // sent.
                Context context = fragment.getContext();
                if (context != null) {
                    Broadcasts.getInstance(context).sendBroadcast(new Intent("com.oplus.soundrecorder.recordFileChanged"));
                }
                break;
        }
    }
}
