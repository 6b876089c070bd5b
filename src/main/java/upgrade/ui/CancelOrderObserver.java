package upgrade.ui;

import androidx.lifecycle.Observer;

import app.cloud.CloudKitLog;
import app.renvorio.RenvoRioManager;

/**
 * Holds no state except mode, so the two shared instances can observe any number of LiveData. Mode
 * 0 only logs; any other mode passes the Boolean to RenvoRioManager.ResultHandler.
 */
public final class CancelOrderObserver implements Observer {
    public static final CancelOrderObserver LOGGER = new CancelOrderObserver(0);
    public static final CancelOrderObserver DISMISS_HANDLER = new CancelOrderObserver(1);

    public final int mode;

    public CancelOrderObserver(int mode) {
        this.mode = mode;
    }

    @Override
    public void onChanged(Object data) {
        switch (mode) {
            case 0: {
                Boolean cancelResult = (Boolean) data;
                CloudKitLog.debug("CloudRecommendUpgradeFragment", "doCancelOrder result = " + cancelResult);
            }
            break;
            default:
                RenvoRioManager.ResultHandler.handle((Boolean) data);
                break;
        }

    }
}
