/*
 * Lets one Runnable class stand for many small deferred actions. The constructor pairs a target
 * object with an integer type, and run() casts the target to the class that type expects, then
 * performs that action. Most types forward to a method on the target or on its class. A few build
 * animations, or read and write shared state, directly. The pair must match, because a target of
 * the wrong class makes run() throw ClassCastException.
 */
package com.milelia.cloudkit.tipstatus;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import accessibility.ItemBrowseViewHolder;
import accessibility.TintUpdateListener;
import accessibility.TipsAnimatorListener;

import browsefile.listener.ClipRecord;

import com.oplus.feedback.common.view.FbLoadingView;
import com.oplus.questionnaire.CdpH5Activity;
import com.renlano.base.BaseApplication;
import com.renlano.base.refresh.BounceLayout;
import com.renlano.base.refresh.DefaultHeader;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.ToastManager;
import com.renlano.browsefile.R;
import com.renlano.common.db.MediaDBUtils;
import com.renlano.common.dialog.AbsEditAlertDialog;
import com.renlano.common.fileoperator.CheckOperatorWithPermission;
import com.renlano.common.utils.PathInterpolatorHelper;
import com.renlano.miniapp.view.wave.WaveRecyclerView;
import com.renlano.playback.newconvert.convert.ConvertViewController;

import app.popup.ContentScrollHelper;
import app.popup.TextImageItemAdapter;

import app.convert.callbacks.ConvertServiceManager;

import app.amplitude.AmplitudeListUtil;

import editrecord.EditRecordViewModel;

import keywordlayout.KeyWordViewState;

import questionnaire3.AnimatorVisibilityListener;

import app.recorder.api.RecorderFacade;

import app.recorder.speaker.SpeakerModeController;

import app.wave.AmplitudeProvider;

import app.wave2.WaveUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Runs one of several deferred actions on the given target, chosen by {@code type}.
 */
public final class TipStatusRunnable implements Runnable {

    /**
     * Selects the branch in run(): values 0 to 17 have their own case, and every other value runs
     * the default case.
     */
    public final int type;
    /**
     * Target of the action; run() casts it to the class the chosen case expects.
     */
    public final Object obj;

    /**
     * Arguments come target first and type second, the reverse of the field order.
     */
    public TipStatusRunnable(Object obj, int type) {
        this.type = type;
        this.obj = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            // Cases 0, 1 and 2 hand the target to a static handler on the target's own class,
            // which does the work.
            case 0:
                CloudSwitchStatusHelper.onCallServiceSyncStatus((CloudSwitchStatusHelper) this.obj);
                return;
            case 1:
                BounceLayout.onUpdateBounceHeight((BounceLayout) this.obj);
                return;
            case 2:
                DefaultHeader.onResumeLoadingAnimation((DefaultHeader) this.obj);
                return;
            case 3: {
                // Fade the item background to the pressed color and back again.
                ItemBrowseViewHolder holder = (ItemBrowseViewHolder) this.obj;
                int normalColor = holder.itemView.getContext().getResources()
                        .getColor(R.color.selector_record_item_background);
                int pressedColor = holder.itemView.getContext().getResources()
                        .getColor(com.support.appcompat.R.color.coui_color_card_pressed);
                // Keeps the pressed color's RGB but sets alpha to 153 of 255, about 60 percent
                // opacity, as the animation's peak color.
                int pressedAlphaColor = Color.argb(153, Color.red(pressedColor), Color.green(pressedColor), Color.blue(pressedColor));
                ValueAnimator animator = ValueAnimator.ofArgb(normalColor, pressedAlphaColor);
                animator.setDuration(206L);
                PathInterpolatorHelper helper = PathInterpolatorHelper.INSTANCE;
                animator.setInterpolator(helper.getCouiMoveEaseInterpolator());
                animator.addUpdateListener(new TintUpdateListener(holder, 0));
                // The return animator starts after a 206 ms delay, exactly when the first one
                // ends. So although the set plays both together, they run one after the other: 206
                // ms in, 410 ms back, 616 ms in all.
                ValueAnimator returnAnimator = ValueAnimator.ofArgb(pressedAlphaColor, normalColor);
                returnAnimator.setDuration(410L);
                returnAnimator.setStartDelay(206L);
                returnAnimator.setInterpolator(helper.getCouiEaseInterpolator());
                returnAnimator.addUpdateListener(new TintUpdateListener(holder, 1));
                ArrayList<Animator> list = new ArrayList<>();
                list.add(animator);
                list.add(returnAnimator);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(list);
                set.addListener(new TipsAnimatorListener(holder));
                set.start();
                // The running set is kept on the holder so that code holding the view holder can
                // reach this animation later.
                holder.mTipsAnimator = set;
                return;
            }
            case 4:
                // Cases 4 and 5 forward to static handlers on the target's class, like cases 0 to
                // 2.
                AbsEditAlertDialog.afterShow((AbsEditAlertDialog) this.obj);
                return;
            case 5:
                CheckOperatorWithPermission.onStartOperateFileWithCheck((CheckOperatorWithPermission) this.obj);
                return;
            case 6:
                // Removes the clip's media entry by its uri through MediaDBUtils.
                MediaDBUtils.delete(((ClipRecord) this.obj).uri);
                return;
            case 7: {
                // EditRecordViewModel posts this when the amplitude file of the opened recording does
                // not exist yet: the loaded amplitudes are written to it.
                EditRecordViewModel viewModel = (EditRecordViewModel) this.obj;
                AmplitudeListUtil.writeAmplitudeData(BaseApplication.getAppContext(), viewModel.getFilePath(),
                        MediaDBUtils.genUri(viewModel.getAudioId()), viewModel.getAmplitudeList().getValue());
                return;
            }
            case 8: {
                WaveRecyclerView waveView = (WaveRecyclerView) this.obj;
                // Re-applies the view's current selected time through setSelectTime before
                // resizing the pool.
                waveView.setSelectTime(waveView.selectedTime);
                float width = waveView.getWidth();
                Context context = waveView.getContext();
                // Sizes the recycled-view pool for view type 1 as the number of px6-wide items
                // that fit across the view, plus two. For example, a width of 1080 with px6 of 18
                // gives 60 + 2 = 62; if the result is zero or negative, 100 is used instead.
                int maxCount = (int) (width / WaveUtils.INSTANCE.getPx6(context)) + 2;
                waveView.getRecycledViewPool().setMaxRecycledViews(1, maxCount <= 0 ? 100 : maxCount);
                return;
            }
            case 9: {
                ConvertServiceManager manager = (ConvertServiceManager) this.obj;
                // Uses the application context, so the toast does not depend on a live activity.
                ToastManager.showShortToast(BaseApplication.getAppContext(), manager.getToastText());
                return;
            }
            case 10: {
                ScrollView scrollView = (ScrollView) this.obj;
                // FOCUS_DOWN scrolls the view to the bottom of its content.
                scrollView.fullScroll(View.FOCUS_DOWN);
                return;
            }
            case 11: {
                ConvertViewController controller = (ConvertViewController) this.obj;
                // The search animation is prepared before item 0 is refreshed, and the refresh is
                // skipped when the controller has no adapter.
                controller.prepareSearchAnim();
                RecyclerView.Adapter<?> adapter = controller.adapter;
                if (adapter != null) {
                    DebugUtil.d("TextImageItemAdapter", "\u89e6\u53d1\u641c\u7d22\u52a8\u6548");
                    adapter.notifyItemChanged(0);
                }
                return;
            }
            case 12: {
                View textView = (TextView) this.obj;
                // GONE, so the view also stops taking layout space.
                textView.setVisibility(View.GONE);
                return;
            }
            case 13: {
                ContentScrollHelper scrollHelper = (ContentScrollHelper) this.obj;
                DebugUtil.i("ContentScrollHelper", "restoreForRebuild realstart");
                scrollHelper.doRestoreForRebuild();
                return;
            }
            case 14: {
                TextImageItemAdapter.HeaderViewHolder holder = (TextImageItemAdapter.HeaderViewHolder) this.obj;
                // Stores the keyword group's height in a static field of KeyWordViewState, shared
                // by every reader of that class; getHeight returns 0 until the view has been laid
                // out.
                KeyWordViewState.keyWordViewHeight = holder.getKeyWordGroup().getHeight();
                DebugUtil.i("TextImageItemAdapter", "saveKeyWordViewHeight height:" + KeyWordViewState.keyWordViewHeight);
                return;
            }
            case 15: {
                SpeakerModeController controller = (SpeakerModeController) this.obj;
                // LiveData.setValue must run on the main thread, and it notifies active observers
                // of mode 0 at once.
                controller.getModeLiveData().setValue(0);
                return;
            }
            case 16: {
                LinearLayoutManager layoutManager = (LinearLayoutManager) this.obj;
                // Scrolls so the last mark sits at the top: with 5 marks the list goes to position
                // 4 with offset 0, and with none it does not move.
                int size = RecorderFacade.INSTANCE.getMarkData().size();
                if (size > 0) {
                    size--;
                    layoutManager.scrollToPositionWithOffset(size, 0);
                }
                return;
            }
            case 17: {
                com.renlano.lanvatix.wave.view.WaveRecyclerView waveView = (com.renlano.lanvatix.wave.view.WaveRecyclerView) this.obj;
                AmplitudeProvider timeSource = waveView.maxAmplitudeSource;
                // The time source is optional; without one the wave keeps its position.
                if (timeSource != null) {
                    waveView.setSelectTime(timeSource.getDuration());
                }
                return;
            }
            default: {
                // Any type other than 0 to 17 lands here, and the target is treated as the web
                // page activity.
                CdpH5Activity activity = (CdpH5Activity) this.obj;
                FbLoadingView loadingView = activity.loadingView;
                // Fades the loading view from fully opaque to transparent over 100 ms at a
                // constant rate.
                ObjectAnimator animator = ObjectAnimator.ofFloat(loadingView, "alpha", new float[]{1.0F, 0.0F});
                animator.setDuration(100L);
                animator.setInterpolator(new LinearInterpolator());
                animator.addListener(new AnimatorVisibilityListener(loadingView, 0));
                animator.start();
                // The web view fades in over the same 100 ms only when loading did not fail; after
                // a failure its alpha is left unchanged.
                if (!activity.isLoadFailed) {
                    WebView webView = activity.webView;
                    ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(webView, "alpha", new float[]{0.0F, 1.0F});
                    fadeInAnimator.setDuration(100L);
                    fadeInAnimator.setInterpolator(new LinearInterpolator());
                    fadeInAnimator.addListener(new AnimatorVisibilityListener(webView, 1));
                    fadeInAnimator.start();
                }
                return;
            }
        }
    }
}
