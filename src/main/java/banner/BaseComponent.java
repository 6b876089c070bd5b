package banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideContext;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;
import com.oplus.questionnaire.ui.ICdpComponent;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import util.AppLogger;

/**
 * BaseComponent 是所有 CDP 组件的抽象基类，
 * 同实现了 [ICdpComponent] 接口，提供通用的视图加载
 * 与可见性控制逻辑。
 *
 * 适用于图片组件、按钮组件等需要展示 & 隐藏的模块。
 *
 * 主要功能包括：
 * - 统一管理组件视图的显示与隐藏
 * - 提供图片加载能力（通过 Glide）
 * - 支持异步加载图片并根据 ScaleType 进行裁剪
 * - 加载成功/失败时通过日志记录结果，并回调外部处理
 * - 支持自定义视图绑定与刷新逻辑（由子类实现）
 *
 * @property callback 外部传入的浏览回调，用于通知图片加载结果
 */
public abstract class BaseComponent implements ICdpComponent<View> {
    private static final String TAG = "BaseComponent";

    public BrowseFragment callback;

    /**
     * The context is only null-checked, not stored. Subclasses supply it through getContext.
     */
    public BaseComponent(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
    }

    // 抽象上下文获取方法，由子类实现
    public abstract Context getContext();

    // 隐藏视图
    @Override
    public final void hideView() {
        // BannerView returns null here before initView, so calling this earlier throws.
        getView().setVisibility(View.GONE);
    }

    @Override
    public final void showView() {
        getView().setVisibility(View.VISIBLE);
    }

    /**
     * 使用 Glide 加载远程或本地图片到 ImageView
     *
     * @param view   目标 ImageView
     * @param getUrl 图片地址
     */
    public final void loadImage(ImageView view, String getUrl) {
        // A null or empty URL returns without touching any view.
        String url = getUrl;
        if (url == null || url.length() == 0) {
            return;
        }
        // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the image is requested at full size
        // rather than fitted to the view.
        RequestOptions requestOptions = (RequestOptions) new RequestOptions().override(Integer.MIN_VALUE, Integer.MIN_VALUE);
        RequestManager requestManager = Glide.with(getContext().getApplicationContext());
        // Glide.with on the application context returns one shared manager, so it is changed under
        // its own lock.
        synchronized (requestManager) {
            requestManager.m(requestOptions);
        }
        RequestBuilder builder = new RequestBuilder<>(requestManager.glide, requestManager, Drawable.class, requestManager.context).load(url).z(new g3.e_2<Drawable>() {
            @Override
            public final void b(Object resource) {
                // Success and failure act on the whole component view, not the ImageView. Failure
                // hides the banner and reports onCancel; success shows it and reports
                // onViewCreated.
                getView().setVisibility(View.VISIBLE);
                AppLogger.INSTANCE.d(TAG, "img load success");
                BrowseFragment callback = BaseComponent.this.callback;
                if (callback != null) {
                    callback.onViewCreated();
                }
            }

            @Override
            public final void c(GlideException exception) {
                getView().setVisibility(View.GONE);
                AppLogger.INSTANCE.e(TAG, Intrinsics.stringPlus("img load failed:", exception == null ? null : exception.toString()));
                BrowseFragment callback = BaseComponent.this.callback;
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        Objects.requireNonNull(builder);
        // Throws when not on the main thread, so loadImage must be called from the UI thread.
        Util.assertMainThread();
        // 未设置变换时，按 ImageView 的 ScaleType 选择缩放方式
        BaseRequestOptions options;
        // The options are cloned, so the scale-type transform applies to this load only. FIT_XY
        // downsamples like CENTER_INSIDE.
        if (!BaseRequestOptions.isSet(builder.fields, 2048) && builder.isTransformationAllowed && view.getScaleType() != null) {
            switch (view.getScaleType()) {
                case CENTER_CROP:
                    options = builder.clone().optionalTransform(DownsampleStrategy.CENTER_OUTSIDE, new CenterCrop());
                    break;
                case CENTER_INSIDE:
                    options = builder.clone().optionalTransform(DownsampleStrategy.CENTER_INSIDE, new CenterInside());
                    options.isScaleOnlyOrNoTransform = true;
                    break;
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                    options = builder.clone().optionalTransform(DownsampleStrategy.FIT_CENTER, new FitCenter());
                    options.isScaleOnlyOrNoTransform = true;
                    break;
                case FIT_XY:
                    options = builder.clone().optionalTransform(DownsampleStrategy.CENTER_INSIDE, new CenterInside());
                    options.isScaleOnlyOrNoTransform = true;
                    break;
                default:
                    options = builder;
                    break;
            }
        } else {
            options = builder;
        }
        GlideContext glideContext = builder.glideContext;
        Class transcodeClass = builder.transcodeClass;
        Objects.requireNonNull(glideContext.imageViewTargetFactory);
        // 根据转码类型创建 Bitmap 或 Drawable 目标
        h3.b_2 target;
        // The builder is created for Drawable, so the Drawable branch is the one taken. The
        // exception only fires for other transcode classes.
        if (Bitmap.class.equals(transcodeClass)) {
            target = new h3.b_2(view, 0);
        } else {
            if (!Drawable.class.isAssignableFrom(transcodeClass)) {
                throw new IllegalArgumentException("Unhandled class: " + transcodeClass
                        + ", try .as*(Class).transcode(ResourceTranscoder)");
            }
            target = new h3.b_2(view, 1);
        }
        builder.y(target, options);
    }
}
