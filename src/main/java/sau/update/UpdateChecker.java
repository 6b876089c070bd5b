/*
 * Decides whether to offer an update prompt for one package, then builds and shows it. PkgInfoTask
 * reads the package's row from the update content provider off the main thread and stores it in
 * pkgInfo. On the main thread it passes the row to showDialogIfNeeded, which shows at once for a
 * forced update, or otherwise counts launches in shared preferences and shows only when the count
 * reaches a limit. showUpdateDialog copies the row into UpdateParams, checks the local file and
 * the network, wires the buttons and texts, and shows the dialog only from a live Activity or a
 * Service.
 */
package sau.update;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

import config.SauSettings;
import util.StringBuilders;
import util.LogUtil;
import util.StringUtil;

public final class UpdateChecker {
    /**
     * Projection for the provider query; queryPkgInfo reads columns by their position in this
     * array, so reordering it shifts every index there.
     */
    public static final String[] COLUMNS = {"_id", "pkg_name", "type", "new_version_code", "new_version_name", "description", "can_use_old", "md5_patch", "md5_all", "url", "size", "all_size", "file_name", "old_file_dir", "download_finished", "patch_finished", "install_finished", "status_updating"};
    public PkgInfo pkgInfo;
    public String title;
    /**
     * Launch-count threshold for optional updates. 0 means the limit is read from the system
     * property, and 0 together with a forced update means the dialog shows on every check.
     */
    public int launchLimit;
    /**
     * Package whose row PkgInfoTask queries; it must be set before the task runs.
     */
    public String pkgName;
    /**
     * Optional dim level and window flags, applied only when the dialog's context is not an
     * Activity; null leaves the window as it is.
     */
    public Float dimAmount;
    public Integer windowFlags;
    public final Context context;
    public SauSettings settings;

    /**
     * Runs the provider query in doInBackground and the dialog decision in onPostExecute, which
     * AsyncTask calls on the main thread with the returned value.
     */
    public final class PkgInfoTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] objArr) {
            PkgInfo pkgInfo;
            try {
                UpdateChecker checker = UpdateChecker.this;
                pkgInfo = UpdateChecker.queryPkgInfo(checker, checker.context, checker.pkgName);
            } catch (Exception e) {
                // Any query failure is logged and treated as no row, so no dialog follows.
                Log.i("SauJar", StringBuilders.newBuilder("the errorInfo is ").append(e.getMessage()).toString());
                pkgInfo = null;
            }
            // The result is kept on the checker even when null, overwriting any earlier query.
            UpdateChecker.this.pkgInfo = pkgInfo;
            return pkgInfo;
        }

        @Override
        public final void onPostExecute(Object obj) {
            PkgInfo pkgInfo = (PkgInfo) obj;
            if (pkgInfo != null) {
                try {
                    UpdateChecker checker = UpdateChecker.this;
                    UpdateChecker.showDialogIfNeeded(checker, checker.context, pkgInfo);
                } catch (Exception e) {
                    Log.i("SauJar", StringBuilders.newBuilder("the errorInfo is ").append(e.getMessage()).toString());
                }
            } else {
                Log.i("SauJar", "pkgInfo = null");
            }
        }
    }

    public UpdateChecker(Context context, SauSettings settings) {
        this.context = context;
        this.settings = settings;
    }

    /**
     * Returns the first row whose pkg_name equals str. It returns null for a null context or name,
     * a null cursor, no matching row, or a row with status 1. The checker argument is not read.
     */
    public static PkgInfo queryPkgInfo(UpdateChecker checker, Context context, String str) {
        PkgInfo result = null;
        if (context != null && str != null) {
            String selection = StringUtil.concat("pkg_name='", str, "'");
            Cursor cursor = context.getContentResolver().query(UpdateContract.Updates.CONTENT_URI, UpdateChecker.COLUMNS, selection, null, null);
            PkgInfo pkgInfo;
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        pkgInfo = new PkgInfo();
                        pkgInfo.pkgName = cursor.getString(1);
                        // Columns with no PkgInfo field are still read by index, but their values
                        // are dropped.
                        cursor.getInt(2);
                        cursor.getInt(3);
                        pkgInfo.versionName = cursor.getString(4);
                        pkgInfo.description = cursor.getString(5);
                        pkgInfo.canUseOld = cursor.getInt(6);
                        cursor.getString(7);
                        cursor.getString(8);
                        cursor.getString(9);
                        pkgInfo.patchSize = cursor.getInt(10);
                        cursor.getInt(11);
                        pkgInfo.fileName = cursor.getString(12);
                        cursor.getString(13);
                        pkgInfo.downloadFinished = cursor.getInt(14);
                        pkgInfo.patchFinished = cursor.getInt(15);
                        cursor.getInt(16);
                        pkgInfo.status = cursor.getInt(17);
                    } else {
                        pkgInfo = null;
                    }
                } catch (Throwable e) {
                    // The cursor is closed before a read error propagates; the normal path closes
                    // it below.
                    cursor.close();
                    throw e;
                }
            } else {
                pkgInfo = null;
            }
            if (cursor != null) {
                cursor.close();
            }
            // Entries that are still being updated are skipped
            if (pkgInfo == null || pkgInfo.status != 1) {
                result = pkgInfo;
            }
        }
        return result;
    }

    /**
     * Returns true only when showUpdateDialog reports a shown dialog (1). Example with a limit of
     * 2 and no stored count: the count defaults to 1, which is below 2, so 2 is stored and nothing
     * shows. On the next call 2 reaches 2, the count resets to 1 and the dialog is offered, so it
     * appears on every second check.
     */
    public static boolean showDialogIfNeeded(UpdateChecker checker, Context context, PkgInfo pkgInfo) {
        boolean shown = false;
        if (pkgInfo != null) {
            int canUseOld = pkgInfo.canUseOld;
            int limit = checker.launchLimit;
            // A forced update (canUseOld 0) with no configured limit skips launch counting
            // entirely.
            if (limit == 0 && canUseOld == 0) {
                if (checker.showUpdateDialog(context, pkgInfo) != 1) {
                    return shown;
                }
            } else {
                String str = pkgInfo.pkgName;
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                // Counts are stored per package name in the default shared preferences, starting
                // at 1 when absent.
                int launchCount = defaultSharedPreferences.getInt(str, 1);
                if (limit == 0) {
                    // Without a configured limit, read it from the system property (default 2)
                    Integer systemLimit;
                    try {
                        // SystemProperties is reached by reflection; getInt is static, so the
                        // Class passed as the receiver is ignored.
                        Class<?> systemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");
                        systemLimit = (Integer) systemProperties.getMethod("getInt", String.class, int.class)
                                .invoke(systemProperties, "persist.sys.sau.launchcheck", 2);
                    } catch (IllegalArgumentException e) {
                        // IllegalArgumentException propagates, while any other reflection failure
                        // falls back to 2.
                        throw e;
                    } catch (Exception e) {
                        systemLimit = 2;
                    }
                    limit = systemLimit;
                    // With a limit of zero or below, every nonzero count would qualify, so the
                    // limit is replaced by 2.
                    if (limit <= 0) {
                        limit = 2;
                    }
                }
                SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                boolean limitReached;
                // A stored count of 0 never qualifies; like any count below the limit, it is
                // incremented instead. commit writes synchronously before the dialog decision.
                if (launchCount != 0 && launchCount >= limit) {
                    edit.putInt(str, 1);
                    edit.commit();
                    limitReached = true;
                } else {
                    edit.putInt(str, launchCount + 1);
                    edit.commit();
                    limitReached = false;
                }
                // Below the limit, or when the dialog wasn't shown, the result stays false.
                if (!limitReached || checker.showUpdateDialog(context, pkgInfo) != 1) {
                    return shown;
                }
            }
            shown = true;
        }
        return shown;
    }

    /**
     * Returns 1 when the dialog's show was requested and 0 when it was skipped. It is skipped when
     * there is no network and the patch still has to be downloaded, or when the context is neither
     * a live Activity nor a Service.
     */
    public final int showUpdateDialog(Context context, PkgInfo pkgInfo) {
        UpdateParams updateParams = new UpdateParams();
        // The dialog and download directory come from the settings using the checker's own
        // context, while updateParams.context is the caller's context, used for the network and
        // display checks.
        updateParams.dialog = this.settings.createUpdateDialog(this.context);
        updateParams.downloadDir = this.settings.getDownloadDir(this.context);
        updateParams.context = context;
        String title = this.title;
        Float dimAmount = this.dimAmount;
        Integer windowFlags = this.windowFlags;
        updateParams.pkgName = pkgInfo.pkgName;
        updateParams.newVersionName = pkgInfo.versionName;
        updateParams.description = pkgInfo.description;
        updateParams.patchSize = pkgInfo.patchSize;
        int result = 1;
        updateParams.canUseOld = pkgInfo.canUseOld == 1;
        updateParams.patchFinished = pkgInfo.patchFinished == 1;
        updateParams.downloadFinished = pkgInfo.downloadFinished == 1;
        updateParams.fileName = pkgInfo.fileName;
        // A patch marked finished whose file is gone is treated as unfinished, so it needs
        // downloading again and therefore a network; fileMissing records this case.
        if (updateParams.fileName != null && updateParams.patchFinished && !new File(updateParams.fileName).exists()) {
            Log.d("SauJar", StringBuilders.newBuilder("file not exist, set patchFinished to false.   lost file: ").append(updateParams.fileName).toString());
            updateParams.patchFinished = false;
            updateParams.fileMissing = true;
        }
        LogUtil.appendAndLog(StringBuilders.newBuilder("AlertService receive info: ").append(updateParams.pkgName)
                .append(", newVerName=").append(updateParams.newVersionName)
                .append(", patchFinished=").append(updateParams.patchFinished)
                .append(", canUseOld=").append(updateParams.canUseOld)
                .append(", fileName=").append(updateParams.fileName)
                .append(", patchSize="), updateParams.patchSize, "SauJar");
        ConnectivityManager connectivityManager = (ConnectivityManager) updateParams.context.getSystemService("connectivity");
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        NetworkInfo.State mobileState = NetworkInfo.State.UNKNOWN;
        // 2 = Wi-Fi, 1 = mobile data, 0 = no connection
        int networkType;
        // getNetworkInfo(1) and getNetworkInfo(0) are the Wi-Fi and mobile types. Wi-Fi wins when
        // both are connected or connecting, and an unavailable active network counts as no
        // connection.
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
            NetworkInfo.State wifiState;
            if (connectivityManager.getNetworkInfo(1) != null) {
                wifiState = connectivityManager.getNetworkInfo(1).getState();
            } else {
                wifiState = mobileState;
            }
            if (connectivityManager.getNetworkInfo(0) != null) {
                mobileState = connectivityManager.getNetworkInfo(0).getState();
            }
            if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
                networkType = 2;
            } else if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING) {
                networkType = 1;
            } else {
                networkType = 0;
            }
        } else {
            networkType = 0;
        }
        // A finished patch can still be installed without a network, so only an unfinished one
        // aborts here.
        if (networkType == 0 && !updateParams.patchFinished) {
            Log.d("SauJar", "no network connected and need download, so return.");
            result = 0;
        } else {
            boolean onWifi = networkType == 2;
            // Publishes this request's callback to the static slot that ButtonClickListener reads,
            // replacing any earlier request's callback.
            UpdateState.callback = updateParams.callback;
            UpdateDialog updateDialog = updateParams.dialog;
            boolean mustUpdate = !updateParams.canUseOld;
            boolean patchFinished = updateParams.patchFinished;
            // A finished patch gets install buttons (7 forced, 6 optional) with
            // ButtonClickListener 2 or 3. Otherwise it gets download buttons (9 forced, 8
            // optional) with 0 or 1. Forced variants can't be cancelled.
            if (updateDialog != null) {
                if (patchFinished) {
                    updateDialog.setCancelListener(new CancelListener(1));
                    if (mustUpdate) {
                        updateDialog.configureButtons(7);
                        updateDialog.clickListener = new ButtonClickListener(2);
                    } else {
                        updateDialog.configureButtons(6);
                        updateDialog.clickListener = new ButtonClickListener(3);
                    }
                } else {
                    updateDialog.setCancelListener(new CancelListener(0));
                    if (mustUpdate) {
                        updateDialog.configureButtons(9);
                        updateDialog.clickListener = new ButtonClickListener(0);
                    } else {
                        updateDialog.configureButtons(8);
                        updateDialog.clickListener = new ButtonClickListener(1);
                    }
                }
            }
            UpdateDialog updateDialog2 = updateParams.dialog;
            String newVersionName = updateParams.newVersionName;
            long patchSize = updateParams.patchSize;
            // Divides by 1024 until the value is below 1024, then rounds to one decimal. For
            // example, 1536000 bytes gives 1500 KB, then 1.46 MB, shown as "1.5MB"; 500 bytes
            // gives "500.0B".
            String[] units = {"B", "KB", "MB", "GB"};
            double size = patchSize;
            int unitIndex = 0;
            while (size >= 1024.0) {
                size /= 1024.0;
                unitIndex++;
            }
            String sizeText = Math.round(size * 10.0) / 10.0F + units[unitIndex];
            String description = updateParams.description;
            boolean downloadFinished = updateParams.downloadFinished;
            if (updateDialog2 != null) {
                updateDialog2.setVersionText(newVersionName);
                updateDialog2.setSizeText(sizeText);
                updateDialog2.setDescriptionText(description);
                // 2 selects the downloaded prompt, and 1 selects the mobile prompt whenever not on
                // Wi-Fi, including offline with a finished patch. 0 leaves promptText unchanged,
                // since setPromptText handles only 1 and 2.
                if (downloadFinished) {
                    updateDialog2.setPromptText(2);
                } else if (!onWifi) {
                    updateDialog2.setPromptText(1);
                } else {
                    updateDialog2.setPromptText(0);
                }
            }
            AlertDialog alertDialog = updateParams.dialog.dialog;
            if (alertDialog != null) {
                // A non-null title replaces the dialog's default title.
                if (title != null) {
                    alertDialog.setTitle(title);
                }
                // Window tweaks apply only outside an Activity, where the dialog gets its own
                // overlay window.
                if (!(updateParams.context instanceof Activity)) {
                    Window window = alertDialog.getWindow();
                    if (window != null) {
                        if (dimAmount != null) {
                            WindowManager.LayoutParams attributes = window.getAttributes();
                            attributes.dimAmount = dimAmount;
                            window.setAttributes(attributes);
                        }
                        if (windowFlags != null) {
                            window.addFlags(windowFlags);
                        }
                        // TYPE_APPLICATION_OVERLAY, needed when shown outside an activity
                        window.setType(2038);
                    }
                }
            }
            Context targetContext = updateParams.context;
            // Any other context, meaning a finishing Activity or one that is neither an Activity
            // nor a Service, gets no dialog and a result of 0.
            if (targetContext instanceof Activity && !((Activity) targetContext).isFinishing()) {
                updateParams.dialog.showDialog();
            } else if (updateParams.context instanceof Service) {
                updateParams.dialog.showDialog();
            } else {
                Log.d("SauJar", "activity is finishing, do not show");
                result = 0;
            }
        }
        return result;
    }
}
