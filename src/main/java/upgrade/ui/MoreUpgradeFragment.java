/*
 * Shows the package-selection screen of the upgrade flow inside a parent fragment, sharing its
 * CloudUpgradeViewModel so state loaded or changed here is seen by the other screens.
 * onViewCreated binds the views, applies the theme color, starts observing upgradeSpaceLive, shows
 * the loading state and calls loadUpgrade. The pay button either queries unpaid orders or builds a
 * pay request, depending on payEnabled, and results come back through MoreUpgradeObserver
 * instances chosen by an action number. showUnpaidOrderDialog is the static entry that turns an
 * unpaid-order result into a dialog or flips payEnabled. RuleClickSpan opens rule or cancellation
 * text in a child ScrollableTextFragment built from langWords, with string-resource fallbacks.
 */
package upgrade.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.client.platform.opensdk.pay.PayRequest;
import com.heytap.cloudkit.libpay.R;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUnpaidOrderDetailResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUpgradeResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudUpgradeSpaceResponse;
import com.heytap.cloudkit.libpay.widget.CloudAnimatorButton;
import com.heytap.cloudkit.libpay.widget.CloudUpgradeContentView;
import com.heytap.cloudkit.libpay.widget.CloudUpgradeHolderView;
import com.heytap.cloudkit.libpay.widget.CloudUpgradeTabLayout;
import com.heytap.cloudkit.libpay.widget.CloudUpgradeToolbar;

import java.lang.ref.WeakReference;

import app.util.DisplayUtil;
import app.util.ThemeUtil;
import app.cloud.upgrade.CloudUpgradeViewModel;
import cloud.ui.CloudAlertDialog;
import cloud.ui.PressableSpan;
import cloud.ui.SpanLinkMovementMethod;
import stat.StatEvent;
import stat.StatEvent.StatEventBuilder;
import stat.StatTracker;
import sdk.params.SourceParams;

/**
 * 选择升级套餐的页面
 */
public class MoreUpgradeFragment extends Fragment implements View.OnClickListener, CloudUpgradeTabLayout.OnTabItemClickListener, CloudUpgradeContentView.UpgradeContentSelectedListener {
    /**
     * Obtained through the parent fragment's ViewModelProvider, so it is the same instance the
     * parent and the other child screens use; requireParentFragment throws if this fragment is not
     * nested.
     */
    public CloudUpgradeViewModel viewModel;
    public CloudUpgradeTabLayout tabLayout;
    public CloudUpgradeContentView contentView;
    public TextView yuanText;
    public TextView moneyText;
    public TextView discountText;
    public CloudUpgradeHolderView holderView;
    public TextView descText;
    public TextView ruleText;
    public CloudUpgradeToolbar toolbar;
    public View contentFrame;
    // 已选中的套餐
    public CloudUpgradeSpaceResponse.SpacePackageInfoList selectedPackage;
    // 主题色
    public int themeColor;
    /**
     * At most one unpaid-order dialog is kept: showUnpaidOrderDialog dismisses the previous one
     * before creating a new one, and onDestroy dismisses and clears it.
     */
    public CloudAlertDialog unpaidDialog;
    public CloudAnimatorButton payButton;
    // 多语言文案
    public CloudUpgradeSpaceResponse.MultiLangWord langWords;
    // 为true时点击支付需先查询待支付订单
    public boolean payEnabled = true;

    /**
     * Activity id reported in the buy-click stat event when the selected package has no activity
     * info.
     */
    private static final int DEFAULT_VALUE = 0;

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cloudkit_more_upgrade_fragment, container, false);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireParentFragment()).get(CloudUpgradeViewModel.class);
    }
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.tl_upgrade_toolbar);
        toolbar.setOnBackPressed(this);
        // The title is centered only when the view model has no half-screen data.
        toolbar.setTitleIsCenter(viewModel.getHalfScreen() == null);
        tabLayout = view.findViewById(R.id.tl_upgrade_tab);
        tabLayout.setOnTabItemClickListener(this);
        contentView = view.findViewById(R.id.vp_upgrade_content);
        contentView.setUpgradeContentSelectedListener(this);
        yuanText = view.findViewById(R.id.tv_upgrade_yuan);
        moneyText = view.findViewById(R.id.tv_upgrade_money);
        discountText = view.findViewById(R.id.tv_upgrade_discount);
        descText = view.findViewById(R.id.tv_upgrade_desc);
        descText.setMovementMethod(new SpanLinkMovementMethod());
        descText.setHighlightColor(Color.TRANSPARENT);
        ruleText = view.findViewById(R.id.tv_upgrade_rule);
        ruleText.setMovementMethod(new SpanLinkMovementMethod());
        ruleText.setHighlightColor(Color.TRANSPARENT);
        payButton = view.findViewById(R.id.btn_upgrade_pay);
        payButton.setOnClickListener(this);
        holderView = view.findViewById(R.id.fl_upgrade_holder);
        contentFrame = view.findViewById(R.id.fl_upgrade_content);
        // 将展示内容的View交给HolderView
        holderView.setContentView(contentFrame);
        // 点击重试
        holderView.setRetryClickListener(v -> {
            // Retry shows the spinner again and repeats the same load that onViewCreated starts;
            // the result arrives through the upgradeSpaceLive observer registered below.
            holderView.showProgress();
            viewModel.loadUpgrade();
        });

        // Starts from the default dialog button color and lets ThemeUtil override it for the
        // pending request code; the result goes to the content view, holder and pay button, and is
        // reused later for the unpaid dialog and rule links.
        themeColor = ContextCompat.getColor(requireContext(),
                R.color.cloudkit_pay_dialogButtonDefaultColor);
        themeColor = ThemeUtil.getThemeColor(getContext(), viewModel.pendingRequestCode, themeColor);
        contentView.setThemeColor(themeColor);
        holderView.setThemeColor(themeColor);
        payButton.setDrawableColor(themeColor);

        // Cleared on each view creation, so a pay click does nothing until a package is chosen
        // again.
        selectedPackage = null;

        // Bound to the view lifecycle owner so delivery stops when the view is destroyed;
        // MoreUpgradeObserver action 0 handles the space list.
        viewModel.upgradeSpaceLive.observe(getViewLifecycleOwner(), new MoreUpgradeObserver(this, 0));
        // 显示loading
        holderView.showProgress();
        // 埋点
        CloudGetUpgradeResponse.HalfScreen halfScreen = viewModel.getHalfScreen();
        // The activity id is reported as "0" when there is no half-screen data.
        String activityIdStr = halfScreen == null ? "0" : String.valueOf(halfScreen.getActivityId());
        StatEventBuilder builder = new StatEventBuilder("cloudkit_purchase", "choose_menu_page");
        builder.params.put("type", "view");
        builder.params.put("event_result", "empty");
        builder.params.put("activity_id", activityIdStr);
        builder.setSourceParams(SourceParams.getParams());
        StatEvent statEvent = new StatEvent(builder);
        StatTracker.SyncTriggerHolder.INSTANCE.track(statEvent);
        // 发起请求
        viewModel.loadUpgrade();
    }

    /**
     * Static so an observer can call it with the fragment it holds. An empty pay serial number
     * means there is no unpaid order: payEnabled becomes false, so the next pay click goes
     * straight to the pay-request branch of onClick. Otherwise any previous dialog is dismissed, a
     * new one is built from langWords texts with cancel and continue buttons handled by
     * UnpaidOrderDialogListener action 0, and payEnabled is set back to true. langWords must be
     * set before this runs.
     */
    public static void showUnpaidOrderDialog(MoreUpgradeFragment fragment, CloudGetUnpaidOrderDetailResponse orderDetail) {
        if (TextUtils.isEmpty(orderDetail.getPaySn())) {
            fragment.payEnabled = false;
            return;
        }
        Dialog dialog = fragment.unpaidDialog;
        if (dialog != null) {
            if (dialog.isShowing()) {
                fragment.unpaidDialog.dismiss();
            }
            fragment.unpaidDialog = null;
        }
        String title = fragment.langWords.getCloudkitUnpaidOrderTips();
        String button1 = fragment.langWords.getCloudkitCancelOrder();
        String button2 = fragment.langWords.getCloudkitContinuePay();
        fragment.unpaidDialog = new CloudAlertDialog(fragment.requireContext(), fragment.themeColor,
                new UnpaidOrderDialogListener(fragment, orderDetail, 0), title, button1, button2);
        fragment.unpaidDialog.show();
        fragment.payEnabled = true;
    }

    @Override
    public final void onClick(View v) {
        // The back arrow resets the config state in the view model; the pay button needs a
        // selected package.
        int id = v.getId();
        if (id == R.id.iv_upgrade_back_pressed) {
            viewModel.resetConfigState();
        } else if (id == R.id.btn_upgrade_pay) {
            if (selectedPackage == null) {
                // 未选中套餐
                return;
            }
            // With payEnabled true the click only queries unpaid orders, and the answer, through
            // MoreUpgradeObserver action 1, decides what happens next; with it false the pay
            // request is built here.
            if(payEnabled) {
                // 查询待支付的订单
                viewModel.queryUnpaidOrder()
                        .observe(getViewLifecycleOwner(), new MoreUpgradeObserver(this, 1));
            } else {
                viewModel.logResponse("onPayNow click", null);
                CloudUpgradeSpaceResponse.PackageActivityInfo packageActivityInfo = selectedPackage.getPackageActivityInfo();
                LiveData<PayRequest> request;
                // 无折扣且无活动信息时按套餐id请求
                boolean doNormalUpgrade = !selectedPackage.isHasDiscount() && null == packageActivityInfo;
                if(doNormalUpgrade) {
                    // 参数顺序为packageId, activityId, identityRightsId
                    request = viewModel.requestPayRequest(selectedPackage.getPackageInfo().getId(), 0L, 0);
                } else {
                    int packageId = packageActivityInfo.getPackageId();
                    int activityId = packageActivityInfo.getActivityId();
                    Long identityRightsId = selectedPackage.getIdentityRightsInfo().getIdentityRightsId();
                    // intValue keeps only the low 32 bits of the Long rights id.
                    request = viewModel.requestPayRequest(packageId, activityId, identityRightsId == null ? 0 : identityRightsId.intValue());
                }
                // MoreUpgradeObserver action 2 receives the resulting PayRequest.
                request.observe(getViewLifecycleOwner(), new MoreUpgradeObserver(this, 2));
                // 埋点
                int activityId = DEFAULT_VALUE;
                if (packageActivityInfo != null) {
                    activityId = packageActivityInfo.getActivityId();
                }

                final CloudUpgradeSpaceResponse.PackageInfo packageInfo = selectedPackage.getPackageInfo();
                // The reported price is the package's discount amount, space is its quota and
                // package_id its own package id, even when the request above used the activity's
                // package id.
                String price = String.valueOf(selectedPackage.getDiscountAmount());
                String activityIdStr = String.valueOf(activityId);
                String packageId = String.valueOf(packageInfo.getId());
                String quota = String.valueOf(packageInfo.getQuota());
                StatEventBuilder builder = new StatEventBuilder("cloudkit_purchase", "choose_menu_buy_btn");
                builder.params.put("type", "click");
                builder.params.put("event_result", "page");
                builder.params.put("activity_id", activityIdStr);
                builder.params.put("package_id", packageId);
                builder.params.put("space", quota);
                builder.params.put("price", price);
                builder.setSourceParams(SourceParams.getParams());
                StatEvent statEvent = new StatEvent(builder);
                StatTracker.SyncTriggerHolder.INSTANCE.track(statEvent);
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving the fragment; the
        // reference is then dropped.
        if (unpaidDialog != null) {
            if (unpaidDialog.isShowing()) {
                unpaidDialog.dismiss();
            }
            unpaidDialog = null;
        }
        super.onDestroy();
    }

    /**
     * text为空时返回字符串资源
     */
    public final String textOrResource(String text, int stringResId) {
        // Example: a null or empty server text falls back to the given string resource, while
        // "abc" is returned unchanged.
        if (TextUtils.isEmpty(text)) {
            return getString(stringResId);
        }
        return text;
    }
    /**
     * 将内容[1,2,3,4]中不为空的拼接成如下格式
     * 1
     * 2
     * 3
     * 4
     * @return 拼接好的内容
     */
    public final String joinNonEmpty(String line1, String line2, String line3, String line4) {
        // Each non-empty line is followed by a newline, so the result ends with a newline whenever
        // any line is kept. With all four null or empty the result is the empty string, which
        // callers test to choose default text. Example: "a", null, "", "b" gives a, newline, b,
        // newline.
        StringBuilder buffer = new StringBuilder();
        if (!TextUtils.isEmpty(line1)) {
            buffer.append(line1);
            buffer.append("\n");
        }
        if (!TextUtils.isEmpty(line2)) {
            buffer.append(line2);
            buffer.append("\n");
        }
        if (!TextUtils.isEmpty(line3)) {
            buffer.append(line3);
            buffer.append("\n");
        }
        if (!TextUtils.isEmpty(line4)) {
            buffer.append(line4);
            buffer.append("\n");
        }
        return buffer.toString();
    }

    /**
     * 为文本{@code fullText}中的{@code buy}段添加点击事件
     * @param fullText 完整文本
     * @param buy 需要添加点击事件的文本段
     * @param cancel 点击后显示的规则类型
     */
    public final SpannableString highlightText(String fullText, String buy, int cancel) {
        // buy must occur in fullText for these indices to be valid, and only its first occurrence
        // gets the span; the span gets themeColor as its first argument and cancel as its rule
        // type.
        int startIndex = fullText.indexOf(buy);
        int endIndex = startIndex + buy.length();
        SpannableString spannableString = new SpannableString(fullText);
        RuleClickSpan clickableSpan = new RuleClickSpan(themeColor, this, cancel);
        spannableString.setSpan(clickableSpan, startIndex,
                endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    // 点击[规则说明]或[如何取消自动续费]后显示详情的点击事件
    public static final class RuleClickSpan extends PressableSpan {

        /**
         * Rule type 1 shows the conversion rule text; any other value shows how to cancel
         * auto-renewal.
         */
        static final int TYPE_SHOW_RULE = 1;
        /**
         * Held weakly so a span kept by a TextView does not keep the fragment alive; once the
         * fragment is gone, clicks do nothing.
         */
        public final WeakReference<MoreUpgradeFragment> fragmentRef;
        public final int ruleType;

        /**
         * The first argument is only forwarded to PressableSpan; highlightText passes themeColor
         * here.
         */
        public RuleClickSpan(int pendingRequestCode, MoreUpgradeFragment fragment, int ruleType) {
            super(pendingRequestCode);
            this.fragmentRef = new WeakReference<>(fragment);
            this.ruleType = ruleType;
        }

        @Override
        public final void onClick(View widget) {
            MoreUpgradeFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // 当前界面高度
            int heightInPx = fragment.contentFrame.getHeight();
            // The sheet height is the content frame height minus 10 dp in pixels; for a 600 px
            // frame and a 30 px conversion it is 570 px, passed as dialog_height.
            heightInPx = heightInPx - DisplayUtil.dpToPx(fragment.getContext(), 10);
            FragmentManager manager = fragment.getChildFragmentManager();
            // The tag check keeps repeated taps from stacking a second sheet; the same tag is used
            // when showing it below.
            if (manager.findFragmentByTag("CloudUpgradeScrollableTextFragment") != null) {
                // 已在显示，不需要处理
                return;
            }
            String title;
            String content;
            if (ruleType == TYPE_SHOW_RULE) {
                // 规则说明
                title = fragment.textOrResource(fragment.langWords.getCloudkitConvertRule(), R.string.cloudkit_upgrade_cloud_space_pay_rule);
                // Up to four conversion rule lines are joined; if all are empty the bundled
                // default rule text is shown, just as the title falls back to its resource.
                content = fragment.joinNonEmpty(fragment.langWords.getCloudkitConvertRule1(), fragment.langWords.getCloudkitConvertRule2(),
                        fragment.langWords.getCloudkitConvertRule3(), fragment.langWords.getCloudkitConvertRule4());
                if (TextUtils.isEmpty(content)) {
                    // 显示默认内容
                    content = fragment.getString(R.string.cloudkit_upgrade_cloud_space_pay_rule_content);
                }
            } else {
                // 取消自动续费方式
                title = fragment.textOrResource(fragment.langWords.getCloudkitCancelRemark(), R.string.cloudkit_upgrade_cancel_pay_way);
                // Only two cancel-renewal lines exist, so the last two arguments are null and
                // skipped by joinNonEmpty.
                content = fragment.joinNonEmpty(fragment.langWords.getCloudkitCancelAutoRenewWay1(), fragment.langWords.getCloudkitCancelAutoRenewWay2(), null, null);
                if (TextUtils.isEmpty(content)) {
                    // 显示默认内容
                    content = fragment.getString(R.string.cloudkit_upgrade_cancel_pay_way_content);
                }
            }
            // Height, title and content travel as fragment arguments under these keys for
            // ScrollableTextFragment to read.
            Bundle bundle = new Bundle();
            bundle.putInt("dialog_height", heightInPx);
            bundle.putString("WAY_TITLE", title);
            bundle.putString("WAY_CONTENT", content);
            ScrollableTextFragment dialog = new ScrollableTextFragment();
            dialog.setArguments(bundle);
            dialog.show(fragment.getChildFragmentManager(), "CloudUpgradeScrollableTextFragment");
        }
    }
}
