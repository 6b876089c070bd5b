/*
 * Builds and themes a single CDP banner. initView inflates the layout and caches its child views
 * and the status callback. bindData then reads the image, title and description from the entity's
 * content, picks the full-image layout when the content type is "Banner1", and wires the click
 * listeners. Text colours follow the precedence in applyTextColor. refreshImageIcon switches which
 * child views are visible for the chosen layout and then loads the picture through the inherited
 * loadImage. The colour and image inputs are kept in fields, so refreshUI can reapply them for the
 * current dark or light mode without the entity.
 */
package banner;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.customer.feedback.sdk.R;
import com.oplus.questionnaire.CdpApi;
import com.oplus.questionnaire.core.CdpEngine;
import com.oplus.questionnaire.data.bean.BannerColorInfo;
import com.oplus.questionnaire.data.bean.ContentInfo;
import com.oplus.questionnaire.data.bean.ImageInfo;
import com.oplus.questionnaire.data.bean.TextInfo;
import com.oplus.questionnaire.data.entity.SpaceDataEntity;

import kotlin.jvm.internal.Intrinsics;

import util.AppLogger;
import util.ThemeUtils;

/**
 * BannerView 是横幅组件的核心类，继承自 {@link BaseComponent}，
 * 实现了数据绑定、视图初始化、UI 刷新等功能，
 * 用于管理包括图标、标题、描述、按钮等元素的横幅视图展示逻辑。
 *
 * 主要职责包括：
 * - 初始化横幅视图及其子组件
 * - 根据数据实体绑定业务数据（如标题、描述、图像）
 * - 动态适配暗/亮色模式下的视图样式与图片资源
 * - 支持不同样式的横幅布局（A/B 类型切换）
 * - 提供刷新 UI 的接口以适应外部状态变化（如主题变化）
 * - 支持关闭按钮等交互事件的响应
 *
 * 该类通过依赖 [CdpEngine] 实现文本更新与点击处理，
 * 并通过 [log] 输出运行状态，便于调试与监控。
 *
 * @property context 用于获取系统资源、资源目录等上下文信息
 * @property cdpEngine CDP 引擎，用于按语言更新文本并处理点击事件
 */
public final class BannerView extends BaseComponent {

    private static final String TAG = "BannerView";

    public final Context context;

    public final CdpEngine cdpEngine;

    /**
     * Root of the inflated layout. It stays null until initView runs, so getView, showView and
     * hideView need initView first.
     */
    public View view;

    /**
     * Banner body; bindData attaches the jump listener (type 1) here.
     */
    public View container;

    /**
     * Wraps the close buttons. It is shown only when the content requests it and carries the
     * ignore listener (type 0).
     */
    public ViewGroup closeContainer;

    /**
     * Shown only in the icon-and-text layout (isBannerA false); refreshUI reloads its drawable.
     */
    public ImageView closeAButton;

    /**
     * Shown only in the full-image layout (isBannerA true).
     */
    public View closeBButton;

    public ImageView iconView;

    public TextView titleView;

    public TextView descView;

    public ImageView imageBannerView;

    public View textContainerView;

    /**
     * True when the content type equals "Banner1". That selects the full-image layout; otherwise
     * the icon-and-text layout with a background colour is used.
     */
    public boolean isBannerA;

    /**
     * These image and colour inputs are saved by bindData so that refreshUI can reapply them after
     * a theme change.
     */
    public ImageInfo imageInfo;
    public BannerColorInfo bannerColorInfo;
    public String titleColor;
    public String descColor;

    /**
     * A null argument makes the Intrinsics checks throw before any field is set.
     */
    public BannerView(Context context, CdpEngine cdpEngine) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(cdpEngine, "spaceService");
        this.context = context;
        this.cdpEngine = cdpEngine;
    }

    @Override
    public void bindData(SpaceDataEntity entity) {
        AppLogger.INSTANCE.d(TAG, "bindData");
        // A null entity or null content leaves the view untouched, including any listeners from an
        // earlier bind.
        if (entity == null) {
            return;
        }
        ContentInfo convert = entity.convertContent();
        if (convert == null) {
            return;
        }
        // Missing keys give null infos; the null checks below turn them into null text and colour.
        ImageInfo bgImage = convert.getImageInfo("image_bg");
        TextInfo titleText = convert.getTextInfo("title");
        TextInfo descText = convert.getTextInfo("desc");
        // The colour config is read once here and cached, whereas refreshImageIcon fetches it
        // again each time for the background.
        bannerColorInfo = CdpApi.INSTANCE.getBannerColorInfo();
        isBannerA = Intrinsics.areEqual(convert.getType(), "Banner1");
        // isBannerA and imageInfo must be set before refreshImageIcon, which reads both to choose
        // the layout and the URL.
        imageInfo = bgImage;
        refreshImageIcon();
        this.cdpEngine.updateTextByLanguage(this.titleView, titleText == null ? null : titleText.getText());
        this.cdpEngine.updateTextByLanguage(this.descView, descText == null ? null : descText.getText());
        // The close area only shows when the content asks for it.
        this.closeContainer.setVisibility(convert.isCloseBtn() ? View.VISIBLE : View.GONE);
        titleColor = titleText == null ? null : titleText.getColor();
        descColor = descText == null ? null : descText.getColor();
        applyTextColor(titleView, bannerColorInfo == null ? null : bannerColorInfo.getBannerTitleLightColor(), bannerColorInfo == null ? null : bannerColorInfo.getBannerTitleDarkColor(), titleColor);
        applyTextColor(descView, bannerColorInfo == null ? null : bannerColorInfo.getBannerDescLightColor(), bannerColorInfo == null ? null : bannerColorInfo.getBannerDescDarkColor(), descColor);
        // Each bind replaces the previous listeners on both views.
        this.closeContainer.setOnClickListener(new BannerClickListener(this, entity, 0));
        this.container.setOnClickListener(new BannerClickListener(this, entity, 1));
    }

    /**
     * Picks the background for the current theme from the config. It falls back to the
     * fb_questionnaire_background_color resource when info is null or the matching colour is
     * absent; for example, in light mode with only a dark colour set, the resource colour is used.
     */
    public final void applyBannerBackground(View view, BannerColorInfo info) {
        boolean isDark = ThemeUtils.isDarkMode();
        Integer color = null;
        if (isDark) {
            if ((info == null ? null : info.getBannerBgDarkColor()) != null) {
                color = info == null ? null : info.getBannerBgDarkColor();
            }
        }
        if (!isDark) {
            if ((info == null ? null : info.getBannerBgLightColor()) != null) {
                color = info == null ? null : info.getBannerBgLightColor();
            }
        }
        if (color == null) {
            color = Integer.valueOf(context.getColor(R.color.fb_questionnaire_background_color));
        }
        if (color != null) {
            view.setBackgroundColor(color.intValue());
        }
    }

    /**
     * Precedence: the config colour for the current theme, then the server colour string, then a
     * neutral resource. For example, in dark mode with darkColor null and serverColor "#FF0000",
     * the text turns red. If parseColor throws on the string, the exception is caught and the
     * resource colour is used. The server colour is ignored whenever the current theme's config
     * colour is present.
     */
    public final void applyTextColor(TextView view, Integer lightColor, Integer darkColor, String serverColor) {
        boolean isDark = ThemeUtils.isDarkMode();
        Integer color = null;
        if (isDark && darkColor != null) {
            color = darkColor;
        } else if (!isDark && lightColor != null) {
            color = lightColor;
        } else if (serverColor != null) {
            try {
                color = Integer.valueOf(Color.parseColor(serverColor));
            } catch (Throwable th) {
                color = null;
            }
        }
        if (color != null) {
            view.setTextColor(color.intValue());
        }
        if (color == null) {
            // The fallback tells the title from the description by identity with titleView:
            // primary neutral for the title, secondary neutral for any other view.
            view.setTextColor(context.getColor(view == titleView ? R.color.cdp_banner_primary_neutral : R.color.cdp_banner_secondary_neutral));
        }
    }

    /**
     * Chooses the URL first, then the layout. In dark mode a non-empty dark URL wins, otherwise
     * the regular URL is used; light mode uses only the regular URL.
     */
    public final void refreshImageIcon() {
        AppLogger.INSTANCE.d(TAG, "refreshImageViewIcon");
        String picUrl = null;
        if (ThemeUtils.isDarkMode()) {
            if (imageInfo != null) {
                picUrl = imageInfo.getDarkPicUrl();
            }
            // An empty dark URL counts as missing, so the regular picture is used instead.
            if (!(picUrl != null && picUrl.length() > 0)) {
                picUrl = null;
            }
            if (picUrl == null && imageInfo != null) {
                picUrl = imageInfo.getPicUrl();
            }
        } else {
            if (imageInfo != null) {
                picUrl = imageInfo.getPicUrl();
            }
        }

        boolean isBannerA = this.isBannerA;
        // A null URL becomes empty, which loadImage treats as nothing to load: no request is made
        // and no status callback fires.
        if (picUrl == null) {
            picUrl = "";
        }
        // The full-image layout shows close B and gets no background colour.
        if (isBannerA) {
            imageBannerView.setVisibility(View.VISIBLE);
            textContainerView.setVisibility(View.GONE);
            closeBButton.setVisibility(View.VISIBLE);
            closeAButton.setVisibility(View.GONE);
            loadImage(imageBannerView, picUrl);
        } else {
            imageBannerView.setVisibility(View.GONE);
            textContainerView.setVisibility(View.VISIBLE);
            closeAButton.setVisibility(View.VISIBLE);
            closeBButton.setVisibility(View.GONE);
            loadImage(iconView, picUrl);
            // The background uses the config fetched fresh from CdpApi, not the cached
            // bannerColorInfo.
            applyBannerBackground(this.view, CdpApi.INSTANCE.getBannerColorInfo());
        }
    }

    @Override
    public void initView(ViewStatusCallback callback) {
        // Stored for BaseComponent.loadImage, which reports load success or failure through it.
        this.callback = callback;
        AppLogger.INSTANCE.d(TAG, "initView");
        // Inflated without a parent, so the root's layout params are not applied and the caller
        // attaches getView() itself.
        View inflate = LayoutInflater.from(context).inflate(R.layout.banner_layout, null);
        view = inflate;
        View findViewById = inflate.findViewById(R.id.banner_container);
        // Each lookup throws if the id is absent from banner_layout, and each cast assumes the
        // widget type.
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.banner_container)");
        container = findViewById;
        View closeContainerView = view.findViewById(R.id.close_container);
        Intrinsics.checkNotNullExpressionValue(closeContainerView, "view.findViewById(R.id.close_container)");
        closeContainer = (ViewGroup) closeContainerView;
        View closeAView = view.findViewById(R.id.banner_A_close);
        Intrinsics.checkNotNullExpressionValue(closeAView, "view.findViewById(R.id.banner_A_close)");
        closeAButton = (ImageView) closeAView;
        View closeBView = view.findViewById(R.id.banner_B_close);
        Intrinsics.checkNotNullExpressionValue(closeBView, "view.findViewById(R.id.banner_B_close)");
        closeBButton = closeBView;
        View imageBanner = view.findViewById(R.id.img_banner);
        Intrinsics.checkNotNullExpressionValue(imageBanner, "view.findViewById(R.id.img_banner)");
        imageBannerView = (ImageView) imageBanner;
        View icon = view.findViewById(R.id.banner_icon);
        Intrinsics.checkNotNullExpressionValue(icon, "view.findViewById(R.id.banner_icon)");
        iconView = (ImageView) icon;
        View title = view.findViewById(R.id.banner_title);
        Intrinsics.checkNotNullExpressionValue(title, "view.findViewById(R.id.banner_title)");
        titleView = (TextView) title;
        View desc = view.findViewById(R.id.banner_content);
        Intrinsics.checkNotNullExpressionValue(desc, "view.findViewById(R.id.banner_content)");
        descView = (TextView) desc;
        View textContainer = view.findViewById(R.id.banner_text_container);
        Intrinsics.checkNotNullExpressionValue(textContainer, "view.findViewById(R.id.banner_text_container)");
        textContainerView = textContainer;
    }

    @Override
    public void refreshUI() {
        applyTextColor(titleView, bannerColorInfo == null ? null : bannerColorInfo.getBannerTitleLightColor(), bannerColorInfo == null ? null : bannerColorInfo.getBannerTitleDarkColor(), titleColor);
        applyTextColor(descView, bannerColorInfo == null ? null : bannerColorInfo.getBannerDescLightColor(), bannerColorInfo == null ? null : bannerColorInfo.getBannerDescDarkColor(), descColor);
        // Only the icon-and-text layout has a background colour and a close A button to refresh.
        if (!isBannerA) {
            View rootView = this.view;
            CdpApi cdpApi = CdpApi.INSTANCE;
            applyBannerBackground(rootView, cdpApi.getBannerColorInfo());
            closeAButton.setImageDrawable(context.getApplicationContext().getDrawable(R.drawable.banner_a_close));
        }
        // Reloads the picture, since the dark and light URLs may differ.
        refreshImageIcon();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public View getView() {
        return view;
    }
}
