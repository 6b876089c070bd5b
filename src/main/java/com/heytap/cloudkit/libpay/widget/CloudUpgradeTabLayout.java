/*
 * Shows a horizontally scrolling row of package tabs and, when a tab is tapped, rebuilds the
 * package cards below it. All tabs sit in one horizontal LinearLayoutCompat that initView creates
 * with dividers between its children. onClick moves the highlight between chips, then uses the
 * tapped tab's index to pick the matching package group from the space response held by the
 * listener fragment's view model. It inflates one card per package into the fragment's content
 * view and finally clicks the first card so a package starts selected. The tab order must
 * therefore match the order of the response's package list.
 */
package com.heytap.cloudkit.libpay.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.util.DisplayUtil;

import com.heytap.cloudkit.libpay.R;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudUpgradeSpaceResponse;

import androidx.core.content.ContextCompat;

import upgrade.ui.MoreUpgradeFragment;

import java.util.List;

/**
 *     desc   : OCloud 自定义套餐显示
 */
public class CloudUpgradeTabLayout extends HorizontalScrollView implements View.OnClickListener {

    /**
     * Holds the tab chips; a clicked chip's child index here is used as the index into the
     * response's package list.
     */
    public LinearLayoutCompat tabContainer;

    /**
     * Set through setOnTabItemClickListener; while it is null, a click only moves the highlight
     * and leaves the content view untouched.
     */
    public OnTabItemClickListener onTabItemClickListener;

    /**
     * Chip currently shown as selected; it is null until the first click, which lets onClick tell
     * a first selection from a switch.
     */
    public View selectedView;

    public CloudUpgradeTabLayout(Context context) {
        this(context, null);
        initView();
    }

    public CloudUpgradeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Builds the horizontal tab container and makes it the scroll view's only child.
     */
    public final void initView() {

        tabContainer = new LinearLayoutCompat(getContext());
        tabContainer.setOrientation(LinearLayoutCompat.HORIZONTAL);
        // 读取静态锁，确保资源工具类已初始化
        tabContainer.setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.cloudkit_divider_8dp));
        tabContainer.setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_MIDDLE);
        // HorizontalScrollView accepts at most one direct child, so any existing child is cleared
        // before the container is added.
        removeAllViews();
        addView(tabContainer);
    }

    /**
     * 切换选中的 tab，并刷新对应的套餐内容
     */
    @Override
    public final void onClick(View view) {
        // Clicking the chip that is already selected does nothing, so the content is not rebuilt.
        if (view == selectedView) {
            return;
        }
        // Every clicked view is cast to CloudUpgradeChip. With no earlier selection only the new
        // chip is updated, with false as the second argument. On a switch the new chip is selected
        // and the old one deselected, both with true.
        if (selectedView == null) {
            ((CloudUpgradeChip) view).updateSelection(true, false);
        } else {
            ((CloudUpgradeChip) view).updateSelection(true, true);
            ((CloudUpgradeChip) selectedView).updateSelection(false, true);
        }
        // The selection is recorded before the listener check, so the highlight changes even when
        // no content is rebuilt.
        selectedView = view;

        if (onTabItemClickListener == null) {
            return;
        }

        int index = tabContainer.indexOfChild(view);

        // The listener must be a MoreUpgradeFragment, because its view model's latest space
        // response and its content view are read directly.
        MoreUpgradeFragment fragment = (MoreUpgradeFragment) onTabItemClickListener;
        CloudUpgradeSpaceResponse response = fragment.viewModel.upgradeSpaceLive.getValue();
        if (response == null) {
            return;
        }
        List<CloudUpgradeSpaceResponse.SpacePackageList> spacePackageList = response.getSpacePackageInfo()
                .getSpacePackageList();
        if (spacePackageList == null || spacePackageList.isEmpty()) {
            return;
        }
        // The tab's position picks the package group, so the third tab (index 2) shows
        // spacePackageList.get(2). A null entry returns here and leaves the old cards in place.
        CloudUpgradeSpaceResponse.SpacePackageList packageList = spacePackageList.get(index);
        if (packageList == null) {
            return;
        }

        CloudUpgradeContentView contentView = fragment.contentView;
        // From here the content view is cleared and refilled with one card for each package in the
        // selected group.
        contentView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(contentView.getContext());
        contentView.packageList = packageList.getSpacePackageInfoList();
        // 套餐多于两个时使用较窄的宽度
        int itemWidth = contentView.packageList.size() > 2 ? DisplayUtil.dp2px(contentView.getContext(), 148)
                : DisplayUtil.dp2px(contentView.getContext(), 152);
        int horizontalPadding = DisplayUtil.dp2px(contentView.getContext(), 24);
        contentView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        for (int i = 0; i < contentView.packageList.size(); i++) {
            CloudUpgradeSpaceResponse.SpacePackageInfoList packageInfoItem = contentView.packageList.get(i);
            View itemView = inflater.inflate(R.layout.cloudkit_upgrade_item_content, contentView, false);
            // Every card is inflated from the same layout, so each root gets its own generated id.
            itemView.setId(View.generateViewId());
            TextView titleView = (TextView) itemView.findViewById(R.id.tv_content_title);
            TextView unitView = (TextView) itemView.findViewById(R.id.tv_content_unit);
            TextView realAmountView = (TextView) itemView.findViewById(R.id.tv_content_real_amount);
            TextView originAmountView = (TextView) itemView.findViewById(R.id.tv_content_origin_amount);
            TextView descView = (TextView) itemView.findViewById(R.id.tv_content_desc);
            descView.setTextColor(contentView.themeColor);
            TextView markView = (TextView) itemView.findViewById(R.id.tv_content_mark);
            // The original price is drawn struck through.
            originAmountView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            CloudUpgradeSpaceResponse.PackageInfo packageInfo = packageInfoItem.getPackageInfo();
            titleView.setText(packageInfo.getPackageDescribe().getHeadTitle());
            unitView.setText(packageInfo.getCurrencySymbol());
            CloudUpgradeSpaceResponse.CornerMarkInfo cornerMarkInfo = packageInfoItem.getCornerMarkInfo();
            // The corner mark shows only when its info is present and its flag is set; otherwise
            // it is hidden and its text cleared.
            if (cornerMarkInfo != null && cornerMarkInfo.isShowCornerMark()) {
                markView.setVisibility(View.VISIBLE);
                markView.setText(cornerMarkInfo.getCornerMarkName());
            } else {
                markView.setVisibility(View.GONE);
                markView.setText("");
            }
            // 金额单位为分，转换为元显示
            String amountText = String.format("%.2f", packageInfoItem.getDiscountAmount() * 1.0F / 100.0F);
            // For example, a discount amount of 1990 becomes 19.9F and is shown as "19.90".
            realAmountView.setText(amountText);
            // Five or more characters means at least two whole digits, as in "19.90", while "9.90"
            // keeps the layout sizes. In that case the price drops to 22dp and the symbol to 10dp,
            // both converted to pixels because the unit is px.
            if (amountText.length() >= 5) {
                int amountSize = DisplayUtil.dp2px(contentView.getContext(), 22);
                int unitSize = DisplayUtil.dp2px(contentView.getContext(), 10);
                realAmountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, amountSize);
                unitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitSize);
            }
            // The struck-through price shows the package remark only when the item is marked as
            // discounted.
            if (packageInfoItem.isHasDiscount()) {
                originAmountView.setVisibility(View.VISIBLE);
                originAmountView.setText(packageInfo.getRemark());
            } else {
                originAmountView.setVisibility(View.GONE);
            }
            CloudUpgradeSpaceResponse.IdentityRightsInfo identityRightsInfo = packageInfoItem.getIdentityRightsInfo();
            if (identityRightsInfo != null && identityRightsInfo.isHasIdentityRights()) {
                descView.setText(identityRightsInfo.getIdentityRightsRemark());
                descView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the description's space in the card, unlike the GONE used for
                // the mark and the original price.
                descView.setVisibility(View.INVISIBLE);
            }
            View selectedBgView = itemView.findViewById(R.id.v_selected_bg);
            int cornerRadius = DisplayUtil.dp2px(contentView.getContext(), 8);
            // Each card gets its own outline drawable with 8dp rounded corners, a stroke of the
            // content view's dividerWidth in its theme color, and a transparent fill.
            GradientDrawable selectedBg = new GradientDrawable();
            selectedBg.setCornerRadius(cornerRadius);
            selectedBg.setStroke(contentView.dividerWidth, contentView.themeColor);
            selectedBg.setColor(Color.TRANSPARENT);
            selectedBgView.setBackground(selectedBg);
            // Cards are added with the width chosen above and the content view's full height, and
            // their clicks go to the content view.
            contentView.addView(itemView, itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            itemView.setOnClickListener(contentView);
        }
        // The previous selection pointed at a removed card, so it is cleared and selection is
        // re-enabled before the default click below runs.
        contentView.selectedView = null;
        contentView.canSelect = true;
        // Selects the first item by default. An empty list leaves nothing selected.
        if (contentView.getChildCount() > 0) {
            contentView.getChildAt(0).callOnClick();
        }
    }

    /**
     * Declares no methods; it serves only as the listener's type, and onClick casts it to
     * MoreUpgradeFragment.
     */
    public interface OnTabItemClickListener {
    }

    public void setOnTabItemClickListener(OnTabItemClickListener listener) {
        this.onTabItemClickListener = listener;
    }
}
