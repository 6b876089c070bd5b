package banner;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.oplus.questionnaire.core.CdpEngine;
import com.oplus.questionnaire.data.entity.SpaceDataEntity;

import kotlin.jvm.internal.Intrinsics;

/**
 * TextClickListener 是一个实现了 [View.OnClickListener] 接口的类，
 * 用于处理文本视图上的点击事件，并根据不同的模式执行相应操作。
 *
 * 主要职责包括：
 * - 对文本视图绑定点击事件监听器
 * - 根据预设的点击模式（跳转或忽略点击）执行相应的逻辑
 * - 通过调用 [CdpEngine] 中的方法实现点击行为的定制化处理
 *
 * 该类通过持有 [ConvertData] 实例来访问 CDP 引擎，从文本视图获取上下文，
 * 并结合 [SpaceDataEntity] 提供的业务数据完成具体的点击响应处理。
 *
 * @property clickType 点击模式，0 为跳转点击，其他值为忽略点击
 * @property owner 当前 [ConvertData] 实例，用于获取 CDP 引擎
 * @property textView 需要绑定点击事件的文本视图
 * @property entity 与该文本相关的业务数据实体
 */
public final class TextClickListener implements View.OnClickListener {
    /**
     * 0 jumps and any other value ignores, the reverse of BannerClickListener.
     */
    public final int clickType;
    public final ConvertData owner;
    public final TextView textView;
    public final SpaceDataEntity entity;

    public TextClickListener(ConvertData owner, TextView textView, SpaceDataEntity entity, int clickType) {
        this.clickType = clickType;
        this.owner = owner;
        this.textView = textView;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        View boundView = textView;

        // Throws NullPointerException if owner or textView is null, before any click is handled.
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(boundView, "$this_apply");
        CdpEngine cdpEngine = owner.cdpEngine;
        // The context comes from the text view, not from the owner.
        Context context = boundView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        switch (clickType) {
            case 0:
                cdpEngine.performJumpClick(context, entity);
                return;
            default:
                cdpEngine.performIgnoreClick(context, entity);
                return;
        }
    }
}
