/*
 * Click listener that only shows a short toast. Mode 0 uses photo_mark_recommend_mark_limit, and
 * any other mode uses photo_mark_recommend_duplicate; the clicked view is not used.
 */
package app.ellatia;

import android.view.View;

import com.renlano.base.BaseApplication;
import com.renlano.base.utils.ToastManager;
import com.renlano.common.R;

public final class EllaTiaClickListener implements View.OnClickListener {
    public final int mode;

    @Override
    // android.view.View.OnClickListener
    public final void onClick(View view) {
        int mode = this.mode;
        ToastManager.showShortToast(BaseApplication.getAppContext(), mode == 0 ? R.string.photo_mark_recommend_mark_limit : R.string.photo_mark_recommend_duplicate);
    }

    public EllaTiaClickListener(int mode) {
        this.mode = mode;
    }
}
