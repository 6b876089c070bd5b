/*
 * Base for CDP view components: subclasses supply the context and root view, and this class shows
 * or hides that root and loads pictures into image views with Glide. loadImage ties the load
 * outcome to the whole component. On success it shows the root view and calls
 * callback.onViewCreated; on failure it hides the root and calls callback.onCancel. The callback
 * is a public field that a subclass sets, as BannerView does in initView.
 */
package banner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.oplus.questionnaire.ui.ICdpComponent;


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

    /**
     * May be null; loadImage then only toggles visibility and logs.
     */
    public ViewStatusCallback callback;

    /**
     * Only validates the context, throwing on null; subclasses keep their own reference.
     */
    public BaseComponent(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
    }

    // 抽象上下文获取方法，由子类实现
    public abstract Context getContext();

    // 隐藏视图
    @Override
    public final void hideView() {
        // Acts on getView(), so it fails until the subclass has created its root view; the same
        // holds for showView.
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
        String url = getUrl;
        // A null or empty URL returns early: no request, no visibility change and no callback.
        if (url == null || url.length() == 0) {
            return;
        }
        // SIZE_ORIGINAL makes Glide decode at the source's own pixel size rather than at the
        // target view's size.
        RequestOptions requestOptions = new RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        // The application context ties the request to the app rather than to an activity
        // lifecycle.
        Glide.with(getContext().getApplicationContext()).load(url).apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // Shows the component's root view, not only the target image view.
                        getView().setVisibility(View.VISIBLE);
                        AppLogger.INSTANCE.d(TAG, "img load success");
                        if (callback != null) {
                            callback.onViewCreated();
                        }
                        // Returning false lets Glide still set the drawable on the target.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        // A failed load hides the entire component.
                        getView().setVisibility(View.GONE);
                        AppLogger.INSTANCE.e(TAG, Intrinsics.stringPlus("img load failed:", exception == null ? null : exception.toString()));
                        if (callback != null) {
                            callback.onCancel();
                        }
                        // Returning false keeps Glide's default failure handling on the target.
                        return false;
                    }
                })
                // The ImageView's scale type picks the transformation, as Glide does by default.
                .into(view);
    }
}
