/*
 * Packs one of several deferred calls into a Runnable, holding a target object, an int and an
 * object argument. run() branches on type: three branches pass the stored arguments on to a method
 * of the target. The default branch treats the target as a SelfUpdateAgent. It reads the app's
 * name, description and size from either the SAU info map or the local package info, formats the
 * size and sets up a dialog according to the int argument. It then picks how to attach the
 * dialog's window before showing it.
 */
package app.animation;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.garberex.appcompat.button.SimpleButtonGroupCtrl;
import com.oplusos.sau.aidl.AppUpdateInfo;

import java.util.List;

import app.device.CloudHelper;
import util.LogUtil;
import sau.update.PkgInfo;
import sau.update.UpdateDialog;
import selfupdate.AlertCancelListener;
import selfupdate.AlertClickListener;
import selfupdate.SelfUpdateAgent;
import selfupdate.UpdateInfoHolder;

public final class ActionRunnable implements Runnable {
    /**
     * 枚举值：
     *      0: androidx.profileinstaller.b_2 的回调
     *      1: androidx.profileinstaller.c_2.c_3 的回调
     *      2: SimpleButtonGroupCtrl.b()
     *      其它: 显示自更新对话框
     */
    public final int type;
    /**
     * The object the branch acts on; its required class depends on type, and a mismatch fails with
     * ClassCastException inside run().
     */
    public final Object target;
    /**
     * The int argument; the default branch reads it as resId, where 0 selects the first prompt
     * layout and any other value selects the second.
     */
    public final int argInt;
    public final Object argObj;
    
    /**
     * Note the argument order: the parameter named target is stored as argObj, while obj becomes
     * target.
     */
    public ActionRunnable(Object obj, int intValue, Object target, int type) {
        this.type = type;
        this.target = obj;
        this.argInt = intValue;
        this.argObj = target;
    }

    /**
     * Sets the same fields as the other constructor with a different parameter order; obj2 becomes
     * the object argument.
     */
    public ActionRunnable(Object obj, Object obj2, int intValue, int type) {
        this.type = type;
        this.target = obj;
        this.argObj = obj2;
        this.argInt = intValue;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                androidx.profileinstaller.b_2 owner = (androidx.profileinstaller.b_2) this.target;
                final int n = this.argInt;
                final Object o = this.argObj;
                owner.c.b(n, o);
                break;
            }
            case 1: {
                ((androidx.profileinstaller.c_2.c_3) this.target).b(this.argInt, this.argObj);
                break;
            }
            case 2: {
                SimpleButtonGroupCtrl.b((SimpleButtonGroupCtrl) this.target, (List) this.argObj, this.argInt);
                break;
            }
            default : {
                SelfUpdateAgent agent = (SelfUpdateAgent) this.target;
                final Object result = this.argObj;
                final int resId = this.argInt;
                LogUtil.log(result);
                String appName = null;
                // Each of the three lookups prefers the SAU info map keyed by packageName and
                // falls back to the local PkgInfo only when SAU info is not used. If neither
                // source applies or the entry is missing, name and description stay null and size
                // stays -1.
                if (agent.useSauInfo()) {
                    final UpdateInfoHolder holder = agent.updateInfoHolder;
                    final String packageName = agent.packageName;
                    final AppUpdateInfo appUpdateInfo = (AppUpdateInfo) holder.infoMap.get(packageName);
                    if (appUpdateInfo != null) {
                        appName = appUpdateInfo.o;
                    }
                }
                else if (agent.useLocalInfo()) {
                    final PkgInfo pkgInfo = agent.pkgManager.pkgInfo;
                    if (pkgInfo != null) {
                        appName = pkgInfo.name;
                    }
                }
                String appDesc = null;
                if (agent.useSauInfo()) {
                    final UpdateInfoHolder holder2 = agent.updateInfoHolder;
                    final String packageName2 = agent.packageName;
                    final AppUpdateInfo appUpdateInfo2 = (AppUpdateInfo) holder2.infoMap.get(packageName2);
                    if (appUpdateInfo2 != null) {
                        appDesc = appUpdateInfo2.p;
                    }
                }
                else if (agent.useLocalInfo()) {
                    final PkgInfo pkgInfo2 = agent.pkgManager.pkgInfo;
                    if (pkgInfo2 != null) {
                        appDesc = pkgInfo2.description;
                    }
                }
                long appSize = -1L;
                if (agent.useSauInfo()) {
                    final UpdateInfoHolder holder3 = agent.updateInfoHolder;
                    final String packageName3 = agent.packageName;
                    final AppUpdateInfo appUpdateInfo3 = (AppUpdateInfo) holder3.infoMap.get(packageName3);
                    if (appUpdateInfo3 != null) {
                        appSize = appUpdateInfo3.l;
                    }
                }
                else if (agent.useLocalInfo()) {
                    final PkgInfo pkgInfo3 = agent.pkgManager.pkgInfo;
                    if (pkgInfo3 != null) {
                        appSize = pkgInfo3.size;
                    }
                }
                // Divides by 1024 until the value is below 1024, counting the steps to pick the
                // unit, then rounds to one decimal. For example, 1,536,000 bytes becomes 1500,
                // then 1.46 with index 2, and prints as 1.5MB; the missing size -1 prints as
                // -1.0B.
                final String[] array = { "B", "KB", "MB", "GB" };
                double n2 = appSize;
                int index = 0;
                while (n2 >= 1024.0) {
                    n2 /= 1024.0;
                    ++index;
                }
                final float n3 = Math.round(n2 * 10.0) / 10.0f;
                final StringBuilder sb = new StringBuilder();
                sb.append(n3);
                sb.append(array[index]);
                final String appSize2 = sb.toString();
                final UpdateDialog sauAlertDialog = agent.createDialog(agent.context);
                CloudHelper.logDebug("SauSelfUpdateAgent", "sauAlertDialog =" + sauAlertDialog);
                int forceUpdateFlag;
                // For resId 0, the prompt is chosen by bit 0x4 of the SAU entry's flags: prompt 1
                // when the bit is set, and 0 otherwise, including when there is no entry. Any
                // other resId uses prompt 2, and both paths pick one of two button layouts by
                // useAltButtons().
                if (resId == 0) {
                    final UpdateInfoHolder holder4 = agent.updateInfoHolder;
                    final String packageName4 = agent.packageName;
                    final AppUpdateInfo appUpdateInfo4 = (AppUpdateInfo) holder4.infoMap.get(packageName4);
                    if (appUpdateInfo4 != null && (appUpdateInfo4.f & 0x4) != 0x0) {
                        forceUpdateFlag = 1;
                    }
                    else {
                        forceUpdateFlag = 0;
                    }
                    if (forceUpdateFlag != 0) {
                        sauAlertDialog.setPromptText(1);
                    }
                    else {
                        sauAlertDialog.setPromptText(0);
                    }
                    if (agent.useAltButtons()) {
                        sauAlertDialog.configureButtons(8);
                    }
                    else {
                        sauAlertDialog.configureButtons(9);
                    }
                }
                else {
                    sauAlertDialog.setPromptText(2);
                    if (agent.useAltButtons()) {
                        sauAlertDialog.configureButtons(6);
                    }
                    else {
                        sauAlertDialog.configureButtons(7);
                    }
                }
                sauAlertDialog.setVersionText(appName);
                sauAlertDialog.setSizeText(appSize2);
                sauAlertDialog.setDescriptionText(appDesc);
                // Both listeners are built with the agent and this prompt's resId; the click
                // listener also holds the dialog itself.
                sauAlertDialog.clickListener = new AlertClickListener(agent, resId, sauAlertDialog);
                sauAlertDialog.setCancelListener(new AlertCancelListener(agent, resId));
                UpdateDialog updateDialog = null;
                Dialog dialog;
                // An Activity context hosts the dialog directly. Otherwise the dialog's window
                // gets an explicit type: agent.windowType, or 2038 when windowType holds the
                // Integer.MIN_VALUE marker.
                if (agent.context instanceof Activity) {
                    updateDialog = sauAlertDialog;
                }
                else if ((dialog = sauAlertDialog.dialog) != null) {
                    final Window window = dialog.getWindow();
                    if (window != null) {
                        if (agent.windowType != Integer.MIN_VALUE) {
                            final StringBuilder sb2 = new StringBuilder();
                            sb2.append("this app set a custom windoe-type : ");
                            sb2.append(agent.windowType);
                            CloudHelper.logDebug("SauSelfUpdateAgent", sb2.toString());
                            window.setType(agent.windowType);
                        }
                        else {
                            window.setType(2038);
                        }
                        updateDialog = sauAlertDialog;
                    }
                }
                // alertDialog is overwritten on every run; it becomes null, and nothing is shown,
                // when a non-Activity context has no dialog or no window.
                agent.alertDialog = updateDialog;
                if (updateDialog != null) {
                    updateDialog.showDialog();
                    break;
                }
                break;
            }
        }
    }
}
