/*
 * Routes a click inside the banner to the CDP engine, using the owning BannerView's context and
 * engine and the entity given at construction. BannerView's bindData creates two instances: type 0
 * on the close area, which calls performIgnoreClick, and type 1 on the banner body, which calls
 * performJumpClick.
 */
package banner;

import android.content.Context;
import android.view.View;

import com.oplus.questionnaire.core.CdpEngine;
import com.oplus.questionnaire.data.entity.SpaceDataEntity;

/**
 * 视图点击事件处理器，实现 [View.OnClickListener] 接口，
 * 用于监听并处理 CDP 横幅视图内的点击事件。
 *
 * @property clickType 点击类型，0 为忽略点击（关闭按钮），其他值为跳转点击
 * @property banner 当前横幅视图实例，用于访问上下文以及 CDP 引擎
 * @property entity 关联的空间数据实体，代表横幅中的数据信息
 */
public final class BannerClickListener implements View.OnClickListener {
    public final int clickType;
    public final BannerView banner;
    public final SpaceDataEntity entity;

    public BannerClickListener(BannerView banner, SpaceDataEntity entity, int clickType) {
        this.clickType = clickType;
        this.banner = banner;
        this.entity = entity;
    }

    /**
     * 处理视图点击事件。
     */
    @Override
    public void onClick(View v) {
        CdpEngine cdpEngine = this.banner.cdpEngine;
        Context context = this.banner.context;
        SpaceDataEntity dataEntity = this.entity;
        switch (clickType) {
            case 0:
                // 忽略点击事件
                cdpEngine.performIgnoreClick(context, dataEntity);
                return;
            // Any non-zero type takes the jump path, not only 1.
            default:
                // 执行点击事件跳转
                cdpEngine.performJumpClick(context, dataEntity);
                return;
        }
    }
}
