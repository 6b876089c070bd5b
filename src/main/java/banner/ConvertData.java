/*
 * Builds the survey card. initView inflates the layout, looks up its views and stores the status
 * callback, and bindData must follow it to fill those views from the entity's content through the
 * engine's language-aware text setter. Each button gets a TextClickListener that carries this
 * card, the entity and an index. The card reports back through the stored callback: onCancel when
 * there is no content, onViewCreated at once when there is no picture, and otherwise the picture
 * URL goes to loadImage. refreshUI only logs.
 */
package banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.customer.feedback.sdk.R;
import com.oplus.questionnaire.core.CdpEngine;
import com.oplus.questionnaire.data.bean.ContentInfo;
import com.oplus.questionnaire.data.bean.ImageInfo;
import com.oplus.questionnaire.data.bean.TextInfo;
import com.oplus.questionnaire.data.entity.SpaceDataEntity;

import util.AppLogger;
import util.ThemeUtils;

/**
 * The survey card on the list: a title, a description, a join button that opens the survey and a
 * close button that ignores it; the texts follow the device's language.
 */
public final class ConvertData extends BaseComponent {
    private static final String TAG = "ConvertData";

    public final Context context;
    public final CdpEngine cdpEngine;
    /**
     * These views stay null until initView runs; bindData and getView read them, so initView has
     * to come first.
     */
    public View view;
    public TextView titleView;
    public TextView descView;
    public TextView joinButton;
    public TextView closeButton;
    public ImageView imageView;

    public ConvertData(Context context, CdpEngine cdpEngine) {
        super(context);
        this.context = context;
        this.cdpEngine = cdpEngine;
    }

    @Override
    public void initView(ViewStatusCallback callback) {
        // Kept in the inherited callback field, which bindData later reports through.
        this.callback = callback;
        AppLogger.INSTANCE.d(TAG, "initView");
        // Inflated with no parent, so nothing is attached here; getView hands the root out.
        view = LayoutInflater.from(context).inflate(R.layout.questionnaire_card_view, null);
        titleView = view.findViewById(R.id.card_title);
        descView = view.findViewById(R.id.card_desc);
        joinButton = view.findViewById(R.id.card_join);
        closeButton = view.findViewById(R.id.card_close);
        imageView = view.findViewById(R.id.card_image);
    }

    @Override
    public void bindData(SpaceDataEntity entity) {
        AppLogger.INSTANCE.d(TAG, "bindData");
        // A null entity and a null converted content both end the card with onCancel and bind
        // nothing.
        ContentInfo content = entity == null ? null : entity.convertContent();
        if (content == null) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        // textOf passes null through when the content has no entry for a key, and the engine
        // receives that null as is.
        cdpEngine.updateTextByLanguage(titleView, textOf(content.getTextInfo("title")));
        cdpEngine.updateTextByLanguage(descView, textOf(content.getTextInfo("desc")));
        cdpEngine.updateTextByLanguage(joinButton, textOf(content.getTextInfo("join")));
        cdpEngine.updateTextByLanguage(closeButton, textOf(content.getTextInfo("close")));
        // The close button shows only when the content allows closing; the join button always
        // stays visible.
        closeButton.setVisibility(content.isCloseBtn() ? View.VISIBLE : View.GONE);
        // The last argument tells the shared listener which button was pressed: 0 for join, 1 for
        // close.
        joinButton.setOnClickListener(new TextClickListener(this, joinButton, entity, 0));
        closeButton.setOnClickListener(new TextClickListener(this, closeButton, entity, 1));
        String url = picUrl(content.getImageInfo("image"));
        if (url.isEmpty()) {
            // A card without a picture is ready at once; one with a picture once it has loaded.
            imageView.setVisibility(View.GONE);
            if (callback != null) {
                callback.onViewCreated();
            }
        } else {
            loadImage(imageView, url);
        }
    }

    private static java.util.Map<String, String> textOf(TextInfo info) {
        return info == null ? null : info.getText();
    }

    private static String picUrl(ImageInfo info) {
        if (info == null) {
            return "";
        }
        // In dark mode the dark picture is preferred; a null or empty dark URL falls back to the
        // normal one. In light mode getPicUrl is read directly, and a missing URL gives "".
        String url = ThemeUtils.isDarkMode() ? info.getDarkPicUrl() : null;
        if (url == null || url.isEmpty()) {
            url = info.getPicUrl();
        }
        return url == null ? "" : url;
    }

    @Override
    public void refreshUI() {
        AppLogger.INSTANCE.d(TAG, "refreshUI");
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
