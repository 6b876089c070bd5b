/*
 * Bundles the asset lookup state for one drawable: a history object, font and image maps, the font
 * extension (".ttf" by default) and the AssetManager taken from the callback's View context.
 */
package anim.asset;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.view.View;

import anim.util.AnimLogger;
import app.logan.History;
import java.util.HashMap;

public final class AssetState {
    public final History lruCache;
    public final HashMap fontMap;
    public final HashMap imageMap;
    public String fontExtension;
    public final AssetManager assets;

    public AssetState(Drawable.Callback callback) {
        this.lruCache = new History(9, null);
        fontMap = new HashMap<>();
        this.imageMap = new HashMap<>();
        fontExtension = ".ttf";
        // Without a View there is no Context to read assets from, so assets stays null and only a
        // warning is logged.
        if (!(callback instanceof View)) {
            AnimLogger.warn("EffectiveAnimationDrawable must be inside of a view for images to work.");
            this.assets = null;
            return;
        }
        this.assets = ((View) callback).getContext().getAssets();
    }
}
