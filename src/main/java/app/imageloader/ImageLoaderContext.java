/*
 * Bundles header parsers, a media query, a resource registry and a content resolver into one
 * object with final fields, together with a shared array pool.
 */
package app.imageloader;

import android.content.ContentResolver;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.List;

import pool.DefaultPool;
import resource.ResourceRegistry;

public final class ImageLoaderContext {

    public final ResourceRegistry registry;

    public final ContentResolver contentResolver;

    public final DefaultPool arrayPool;

    public final List<ImageHeaderParser> headerParsers;

    /**
     * Built once when the class loads; the constructor assigns it to every instance, so all
     * instances share this one pool.
     */
    public static final DefaultPool defaultArrayPool = new DefaultPool(4);

    public ImageLoaderContext(List<ImageHeaderParser> headerParsers, MediaQuery query, ResourceRegistry registry, ContentResolver contentResolver) {
        this.arrayPool = defaultArrayPool;
        this.query = query;
        this.registry = registry;
        this.contentResolver = contentResolver;
        this.headerParsers = headerParsers;
    }

    public final MediaQuery query;
}
