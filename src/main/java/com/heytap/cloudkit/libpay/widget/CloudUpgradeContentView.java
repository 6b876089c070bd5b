/*
 * Shows a horizontal row of package cards and lets the user select one. A selected card's
 * "v_selected_bg" child cross-fades in while the previous one fades out. canSelect blocks taps
 * until the fade finishes. On each new selection, onClick writes the chosen package into the
 * listener, which must be a MoreUpgradeFragment. It then updates that fragment's description,
 * price, discount and pay-button text from the package data. packageList must be in the same order
 * as the child views, because a card's child index is used to look up its package.
 */
package com.heytap.cloudkit.libpay.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.util.DisplayUtil;

import com.heytap.cloudkit.libpay.R;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudUpgradeSpaceResponse;

import androidx.core.content.ContextCompat;

import upgrade.ui.MoreUpgradeFragment;

import java.util.List;

public class CloudUpgradeContentView extends androidx.appcompat.widget.LinearLayoutCompat implements View.OnClickListener {

    /**
     * Uses the same easing curve as CloudUpgradeChip, for both fade directions.
     */
    public final PathInterpolator interpolator = new PathInterpolator(0.33f, 0.f, 0.67f, 1.f);
    public int themeColor;
    /**
     * Defaults to false, so onClick ignores every tap until outside code sets it to true.
     */
    public boolean canSelect;
    /**
     * Is cast to MoreUpgradeFragment in onClick, so any other implementation set here throws
     * ClassCastException on the first selection.
     */
    public UpgradeContentSelectedListener selectedListener;
    public List<CloudUpgradeSpaceResponse.SpacePackageInfoList> packageList;
    public View selectedView;
    public int dividerWidth;

    public CloudUpgradeContentView(Context context) {
        this(context, null);
    }

    public CloudUpgradeContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudUpgradeContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayoutCompat.HORIZONTAL);
        // Dividers come from a drawable and are drawn between children, not added as children, so
        // child indices still match packageList positions.
        setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.cloudkit_divider_8dp));
        setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_MIDDLE);
        dividerWidth = DisplayUtil.dpToPx(getContext(), 2);
    }


    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    @Override
    public final void onClick(View v) {
        // Ignores taps on the card that is already selected, and taps that arrive while a
        // cross-fade is running.
        if (v != selectedView && canSelect) {
            if (selectedView != null) {
                // Blocks further selection until the fade-in below ends and sets canSelect back to
                // true.
                canSelect = false;
                final View l = selectedView.findViewById(R.id.v_selected_bg);
                // setListener(null) clears any listener left on this view's reused property
                // animator, so an older end callback cannot run again.
                l.animate().alpha(0.f).setDuration(150L).setInterpolator(interpolator).setStartDelay(0L).setListener(null).start();

                final View r = v.findViewById(R.id.v_selected_bg);
                // The new highlight waits 150 ms for the old one to fade out and then fades in
                // over 280 ms, so the switch takes 430 ms in total.
                r.animate().alpha(1.f).setDuration(280L).setInterpolator(interpolator).setStartDelay(150L).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        canSelect = true;
                    }
                }).start();
            } else {
                // The first selection shows its highlight at once and leaves canSelect as it was,
                // because no animation would reset it.
                final View r = v.findViewById(R.id.v_selected_bg);
                r.setAlpha(1);
            }
            if (selectedListener != null) {
                int position = indexOfChild(v);
                // 选中套餐后刷新支付页的价格与优惠信息
                MoreUpgradeFragment fragment = (MoreUpgradeFragment) selectedListener;
                // Needs packageList to have an entry at every child index; a shorter list throws
                // IndexOutOfBoundsException here.
                CloudUpgradeSpaceResponse.SpacePackageInfoList packageInfoList = packageList.get(position);
                fragment.selectedPackage = packageInfoList;
                CloudUpgradeSpaceResponse.PackageInfo packageInfo = packageInfoList.getPackageInfo();
                CloudUpgradeSpaceResponse.PackageDescribe packageDescribe;
                String subTitle;
                if (packageInfo != null && (packageDescribe = packageInfo.getPackageDescribe()) != null) {
                    subTitle = packageDescribe.getSubTitle();
                } else {
                    subTitle = "";
                }
                // Converts the link markup into a highlighted span. For example, "Tap <a
                // class=\"cancelautopay\">cancel</a> now" becomes "Tap <cancel> now", giving
                // linkText "cancel" and the shown text "Tap cancel now". When the marker is
                // missing, descText keeps its previous text.
                if (!TextUtils.isEmpty(subTitle) && subTitle.contains("<a class=\"cancelautopay\">")) {
                    String marked = subTitle.replace("<a class=\"cancelautopay\">", "<").replace("</a>", ">");
                    String linkText = marked.substring(marked.indexOf("<") + 1, marked.indexOf(">"));
                    SpannableString spannable = fragment.highlightText(marked.replace("<", "").replace(">", ""), linkText, 0);
                    fragment.descText.setText(spannable);
                }
                String currencySymbol = fragment.selectedPackage.getPackageInfo().getCurrencySymbol();
                int discountAmount = fragment.selectedPackage.getDiscountAmount();
                fragment.yuanText.setText(currencySymbol);
                // discountAmount is in hundredths, so 1290 is shown as "12.90".
                fragment.moneyText.setText(String.format("%.2f", Float.valueOf(discountAmount * 1.0F / 100.0F)));
                // The remark holds the original price with its currency symbol, for example
                // "$19.90" with symbol "$" becomes "19.90".
                String remark = fragment.selectedPackage.getPackageInfo().getRemark().replace(currencySymbol, "").trim();
                int originalPrice = 0;
                try {
                    // Rounding, rather than casting, keeps 19.9 * 100 = 1989.999… at 1990; a
                    // remark that cannot be parsed leaves originalPrice at 0.
                    originalPrice = (int) Math.round(Double.parseDouble(remark) * 100.0);
                } catch (NumberFormatException e) {
                    // 原价无法解析时不展示优惠信息
                }
                // The discount line is shown only when the package is flagged as discounted and
                // the original price parsed to a positive value.
                if (fragment.selectedPackage.isHasDiscount() && originalPrice > 0) {
                    fragment.discountText.setVisibility(View.VISIBLE);
                    String haveDiscount = fragment.langWords.getCloudkitHaveDiscount();
                    // Uses the server-supplied wording if there is any, or otherwise the resource
                    // string. It then deletes "{0}" and every "/" and puts the saving in place of
                    // "{1}". For example, 1990 - 1290 gives "$7.00".
                    String discountText = (TextUtils.isEmpty(haveDiscount)
                            ? fragment.getString(R.string.cloudkit_upgrade_has_discount, currencySymbol,
                            Float.valueOf((originalPrice - discountAmount) * 1.0F / 100.0F)) : haveDiscount)
                            .replace("{0}", "").replace("/", "")
                            .replace("{1}",
                            String.format("%s%.2f", currencySymbol, Float.valueOf((originalPrice - discountAmount) * 1.0F / 100.0F)));
                    fragment.discountText.setText(discountText);
                } else {
                    fragment.discountText.setVisibility(View.GONE);
                }
                // Passes the server's pay-button word and a fallback resource id to
                // fragment.textOrResource to set the button label.
                fragment.payButton.setText(fragment.textOrResource(fragment.langWords.getCloudkitPayButton(), R.string.cloudkit_upgrade_pay));
            }

            // Recorded after the fragment update, and also when no listener is set, so the next
            // tap compares against this card.
            selectedView = v;
        }
    }

    public void setUpgradeContentSelectedListener(UpgradeContentSelectedListener listener) {
        this.selectedListener = listener;
    }



    /**
     * Declares no methods; onClick only uses it by casting it to MoreUpgradeFragment.
     */
    public interface UpgradeContentSelectedListener {
    }
}
