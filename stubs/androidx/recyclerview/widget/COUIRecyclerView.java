// Stand-in for the vendor UI kit's COUIRecyclerView (shipped by the kit in the recyclerview package): a RecyclerView that can ignore second-finger touches.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class COUIRecyclerView extends RecyclerView {
    private boolean mEnablePointerDownAction = true;

    public COUIRecyclerView(Context context) {
        super(context);
    }

    public COUIRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEnablePointerDownAction(boolean enable) {
        mEnablePointerDownAction = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!mEnablePointerDownAction && event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
