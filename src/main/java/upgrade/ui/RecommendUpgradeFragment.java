/*
 * Shows the half-screen recommended offer of the upgrade flow, using the CloudUpgradeViewModel
 * owned by the parent fragment. onViewCreated fills the card from the view model's half-screen
 * data according to halfScreenType, where 3 is a discount, 4 a free claim and anything else a
 * recommended purchase with a more-packages button, then reports a view stat; with no half-screen
 * data it skips the card and sets payStatusLive to true. The pay button either claims a gift
 * through UpgradeTask or queries unpaid orders, and the replies are handled by
 * UpgradeResultObserver, which reads themeColor and replaces confirmDialog on this fragment. The
 * more button switches the shared config state to the package list.
 */
package upgrade.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.heytap.cloudkit.libpay.R;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUpgradeResponse;
import com.heytap.cloudkit.libpay.widget.CloudAnimatorButton;

import java.util.Locale;

import app.util.ThemeUtil;
import app.util.ThreadPoolUtil;
import app.cloud.upgrade.CloudUpgradeViewModel;
import app.cloud.upgrade.UpgradeTask;
import cloud.ui.CloudAlertDialog;
import cloud.ui.TextRippleDrawable;
import stat.StatEvent;
import stat.StatEvent.StatEventBuilder;
import stat.StatTracker;
import sdk.params.SourceParams;

public class RecommendUpgradeFragment extends Fragment implements View.OnClickListener {
    /**
     * Shared with the parent fragment through its ViewModelProvider; UpgradeResultObserver also
     * reads it.
     */
    public CloudUpgradeViewModel viewModel;
    public TextView titleText;
    public TextView subtitleText;
    public TextView cloudSpaceText;
    public TextView spaceDescText;
    public TextView moneyText;
    public View priceCell;
    public TextView moneyDescText;
    public CloudAnimatorButton payNowButton;
    public TextView payMoreButton;
    public TextView markText;
    /**
     * Set to the default dialog button color in onViewCreated and replaced in onStart when a
     * pending request code is set.
     */
    public int themeColor;
    /**
     * Created and replaced by UpgradeResultObserver when an unpaid order exists; dismissed and
     * cleared in onDestroy.
     */
    public CloudAlertDialog confirmDialog;

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cloudkit_recommend_upgrade_fragment, container, false);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireParentFragment()).get(CloudUpgradeViewModel.class);
    }


    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleText = view.findViewById(R.id.tv_pay_title);
        subtitleText = view.findViewById(R.id.tv_pay_subtitle);
        cloudSpaceText = view.findViewById(R.id.tv_pay_cloud_space);
        spaceDescText = view.findViewById(R.id.tv_pay_space_desc);
        moneyText = view.findViewById(R.id.tv_pay_money);
        moneyDescText = view.findViewById(R.id.tv_pay_money_desc);
        payNowButton = view.findViewById(R.id.btn_pay_now);
        payMoreButton = view.findViewById(R.id.btn_pay_more);
        priceCell = view.findViewById(R.id.tv_price_cell);
        if (payMoreButton != null) {
            payMoreButton.setBackground(new TextRippleDrawable(payMoreButton.getContext()));
        }
        payNowButton.setOnClickListener(this);
        payMoreButton.setOnClickListener(this);
        payMoreButton.setText(R.string.cloudkit_upgrade_dialog_button_more);
        markText = view.findViewById(R.id.tv_pay_mark);
        themeColor = ContextCompat.getColor(requireContext(),
                R.color.cloudkit_pay_dialogButtonDefaultColor);

        CloudGetUpgradeResponse.HalfScreen halfScreen = viewModel.getHalfScreen();
        if(halfScreen == null) {
            // Without half-screen data the card stays unfilled and the pay status in the shared
            // view model is set true at once.
            viewModel.payStatusLive.setValue(true);
        } else {
            CloudGetUpgradeResponse upgradeResponse = viewModel.upgradeResponse;
            int halfScreenType;
            // A missing upgrade response counts as type 2, the plain recommendation with the more
            // button; onClick uses the same default.
            if (upgradeResponse == null) {
                halfScreenType = 2;
            } else {
                halfScreenType = upgradeResponse.getHalfScreenType();
            }
            if (halfScreenType == 3) {
                // 优惠
                priceCell.setVisibility(View.VISIBLE);
                payMoreButton.setVisibility(View.GONE);
                titleText.setText(R.string.cloudkit_upgrade_dialog_title_discount);
                // The activity price is read in cents: 1990 becomes 19.90, always with two
                // decimals and a dot because of Locale.CHINA.
                moneyText.setText(String.format(Locale.CHINA, "%.2f", halfScreen.getActivityPrice() * 1.0F / 100.0F));
            } else if (halfScreenType == 4) {
                // 免费领取
                priceCell.setVisibility(View.GONE);
                payMoreButton.setVisibility(View.GONE);
                titleText.setText(R.string.cloudkit_upgrade_dialog_title_free);
                // The free offer shows the duration count followed by a unit character instead of
                // a price, and hides the price cell.
                moneyText.setText(String.format(Locale.CHINA, "%d \u5929", halfScreen.getDuration()));
            } else {
                priceCell.setVisibility(View.VISIBLE);
                payMoreButton.setVisibility(View.VISIBLE);
                titleText.setText(R.string.cloudkit_upgrade_dialog_title_recommend);
                moneyText.setText(String.format(Locale.CHINA, "%.2f", halfScreen.getActivityPrice() * 1.0F / 100.0F));
            }
            subtitleText.setText(halfScreen.getTemplateTip());
            // The quota is shown as a whole number with a GB suffix, so 50 becomes "50 GB".
            cloudSpaceText.setText(String.format(Locale.CHINA, "%d GB", halfScreen.getQuota()));
            spaceDescText.setText(halfScreen.getPackageTip());
            payNowButton.setText(halfScreen.getButton());
            moneyDescText.setText(halfScreen.getPackageType());
            markText.setText(halfScreen.getCornerMark());
            // 埋点
            String activityIdStr = String.valueOf(halfScreen.getActivityId());
            // is_more is 1 only for type 2 and is_free only for type 4; type 3 reports both as 0.
            int isMore = halfScreenType == 2 ? 1 : 0;
            int isFree = halfScreenType == 4 ? 1 : 0;
            StatEventBuilder builder = new StatEventBuilder("cloudkit_purchase", "purchase_page");
            builder.params.put("type", "view");
            builder.params.put("event_result", "empty");
            builder.params.put("activity_id", activityIdStr);
            builder.params.put("is_more", isMore);
            builder.params.put("is_free", isFree);
            builder.setSourceParams(SourceParams.getParams());
            StatEvent statEvent = new StatEvent(builder);
            StatTracker.SyncTriggerHolder.INSTANCE.track(statEvent);
        }
    }




    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_pay_now) {
            CloudGetUpgradeResponse.HalfScreen halfScreen = viewModel.getHalfScreen();
            CloudGetUpgradeResponse upgradeResponse = viewModel.upgradeResponse;
            int halfScreenType;
            if (upgradeResponse == null) {
                halfScreenType = 2;
            } else {
                halfScreenType = upgradeResponse.getHalfScreenType();
            }
            // Type 4 with a gift code claims it on the network pool through UpgradeTask action 0,
            // with the result going to UpgradeResultObserver action 1; type 4 without a code only
            // sends the stat. Every other type first queries unpaid orders, handled by
            // UpgradeResultObserver action 0.
            if(halfScreenType == 4) {
                // 有礼品码时领取
                CloudGetUpgradeResponse.HalfScreen screen = viewModel.getHalfScreen();
                if(screen != null && !TextUtils.isEmpty(screen.getGiftCode())) {
                    // A new MutableLiveData per click carries the task's result; it is observed
                    // after the task is submitted, which still works because LiveData hands its
                    // latest value to an observer once it becomes active.
                    MutableLiveData result = new MutableLiveData<>();
                    ThreadPoolUtil.executeNet(new UpgradeTask(viewModel, result, 0));
                    result.observe(getViewLifecycleOwner(),
                            new UpgradeResultObserver(this, 1));
                }
                // 埋点 领取按钮点击事件
                StatEventBuilder builder = new StatEventBuilder("cloudkit_purchase", "receive_btn");
                builder.params.put("type", "click");
                builder.params.put("event_result", "page");
                builder.params.put("activity_id", halfScreen.getActivityId());
                builder.params.put("is_more", 0);
                builder.params.put("space", halfScreen.getQuota());
                builder.params.put("duration", halfScreen.getDuration());
                builder.params.put("package_id", halfScreen.getPackageId());
                builder.setSourceParams(SourceParams.getParams());
                StatEvent statEvent = new StatEvent(builder);
                StatTracker.SyncTriggerHolder.INSTANCE.track(statEvent);
            } else {
                // 先查询是否有未支付的订单
                viewModel.queryUnpaidOrder().observe(getViewLifecycleOwner(),
                        new UpgradeResultObserver(this, 0));
                // 埋点 购买按钮点击事件
                StatEventBuilder builder = new StatEventBuilder("cloudkit_purchase", "first_buy_btn");
                builder.params.put("type", "click");
                builder.params.put("event_result", "page");
                builder.params.put("activity_id", halfScreen.getActivityId());
                builder.params.put("is_more", halfScreenType == 2 ? 1 : 0);
                builder.params.put("space", halfScreen.getQuota());
                builder.params.put("price", halfScreen.getActivityPrice());
                builder.params.put("package_id", halfScreen.getPackageId());
                builder.setSourceParams(SourceParams.getParams());
                StatEvent statEvent = new StatEvent(builder);
                StatTracker.SyncTriggerHolder.INSTANCE.track(statEvent);
            }
        } else if(id == R.id.btn_pay_more) {
            // 切换到套餐选择
            viewModel.configStateLive.setValue(CloudUpgradeViewModel.SPACE_TAG);
            // 埋点 更多套餐按钮点击事件
            String activityId = String.valueOf(viewModel.getHalfScreen().getActivityId());
            StatEventBuilder builder = new StatEventBuilder("cloudkit_purchase", "more_menu_btn");
            builder.params.put("type", "click");
            builder.params.put("event_result", "page");
            builder.params.put("activity_id", activityId);
            builder.setSourceParams(SourceParams.getParams());
            StatEvent statEvent = new StatEvent(builder);
            StatTracker.SyncTriggerHolder.INSTANCE.track(statEvent);
        }
    }


    @Override
    public final void onStart() {
        super.onStart();
        // The theme override is looked up only for a nonzero pending request code, but both
        // buttons are recolored on every start, so the default color is used otherwise.
        if(viewModel.pendingRequestCode != 0) {
            themeColor = ThemeUtil.getThemeColor(requireContext(),
                    viewModel.pendingRequestCode, themeColor);
        }
        payNowButton.setDrawableColor(themeColor);
        payMoreButton.setTextColor(themeColor);
    }

    @Override
    public final void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving the fragment.
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        }
        super.onDestroy();
    }


}
