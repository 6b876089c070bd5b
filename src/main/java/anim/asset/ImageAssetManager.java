/*
 * Holds the image folder, a delegate and the map of image assets by key, and attaches Bitmaps to
 * entries in that map under one lock that every instance shares. The application context comes
 * from the callback's View; for any other callback it stays null and a warning is logged.
 */
package anim.asset;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.oplus.anim.b0_2;
import com.oplus.anim.y_2;

import java.util.Map;

import anim.util.AnimLogger;

public final class ImageAssetManager {
    public static final Object bitmapLock = new Object();
    public final Context appContext;
    public b0_2 delegate;
    public final String imageFolder;
    public final Map<String, y_2> imageAssets;

    public ImageAssetManager(Drawable.Callback callback, String folder, b0_2 assetDelegate, Map<String, y_2> map) {
        // Adds a trailing slash when one is missing, so "images" becomes "images/"; a null or
        // empty folder is kept as it is.
        if (!TextUtils.isEmpty(folder) && folder.charAt(folder.length() - 1) != '/') {
            folder = folder + '/';
        }
        this.imageFolder = folder;
        this.imageAssets = map;
        this.delegate = assetDelegate;
        if (!(callback instanceof View)) {
            AnimLogger.warn("EffectiveAnimationDrawable must be inside of a view for images to work.");
            this.appContext = null;
            return;
        }

        this.appContext = ((View) callback).getContext().getApplicationContext();
    }

    public final Bitmap putBitmap(String key, Bitmap bitmap) {
        Bitmap result;
        // The lock is static, so puts from all instances run one at a time. The key must already
        // be in imageAssets, or get returns null and the assignment throws.
        synchronized (bitmapLock) {
            StringBuilder sb = new StringBuilder();
            sb.append("putBitmap key = ");
            sb.append(key);
            AnimLogger.warn(sb.toString());
            this.imageAssets.get(key).d = bitmap;
            result = bitmap;
        }
        return result;
    }
}
