// Stand-in for the vendor UI kit's COUIRoundImageView: an image view clipped to a circle (type 0),
// a rounded rectangle (type 1) or left square (type 2).
package com.garberex.appcompat.imageview;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

public class COUIRoundImageView extends AppCompatImageView {
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;
    public static final int TYPE_NONE = 2;

    private int mType = TYPE_ROUND;

    public COUIRoundImageView(Context context) {
        this(context, null);
    }

    public COUIRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int w = view.getWidth();
                int h = view.getHeight();
                if (mType == TYPE_CIRCLE) {
                    outline.setOval(0, 0, w, h);
                } else if (mType == TYPE_ROUND) {
                    outline.setRoundRect(0, 0, w, h, Math.min(w, h) / 8f);
                } else {
                    outline.setRect(0, 0, w, h);
                }
            }
        });
        setClipToOutline(true);
    }

    public void setType(int type) {
        mType = type;
        setClipToOutline(type != TYPE_NONE);
        invalidateOutline();
    }
}
