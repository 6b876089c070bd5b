/*
 * Declares the edit-record views as final fields plus two bindable variables, a click listener and
 * an EditRecordViewModel; subclasses locate the views, hand them to the constructor in a fixed
 * order, and implement the two setters, which store the variable, flag it dirty and request a
 * rebind that attaches the listeners.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.renlano.common.widget.AnimatedCircleButton;
import com.renlano.editrecord.views.preview.GloblePreViewBar;
import com.renlano.editrecord.views.wave.EditWaveRecyclerView;
import com.renlano.lanvatix.wave.view.WaveViewGradientLayout;

import editrecord.EditRecordViewModel;

public abstract class EditRecordBinding extends ViewDataBinding {

    /**
     * Set through setClickListener; the subclasses' executeBindings attach it to actionButton.
     */
    public View.OnClickListener mClickListener;

    /**
     * Set through setViewModel; its switching click listener goes onto both extractLayout and
     * removeLayout, or null goes there when the model is null.
     */
    public EditRecordViewModel mViewModel;
    public final AppBarLayout abl;
    public final LinearLayout animTitle;
    public final AnimatedCircleButton actionButton;
    public final ConstraintLayout rootLayout;
    public final RelativeLayout colorLoadLayout;
    public final TextView currentTime;
    public final TextView cutTotalTime;
    public final LinearLayout extractLayout;
    public final LinearLayout removeLayout;
    public final COUIRecyclerView markListView;
    public final GloblePreViewBar previewBar;
    public final ConstraintLayout previewBarAndCutLayout;
    public final RelativeLayout middleControl;
    public final EditWaveRecyclerView rulerView;
    public final TextView timerView;
    public final TextView extractText;
    public final TextView removeText;
    public final ImageView extractIcon;
    public final ImageView removeIcon;
    public final TextView recordName;
    public final View viewCenterDivider;
    public final WaveViewGradientLayout waveLayout;
    public final COUIToolbar toolbar;
    public final LinearLayout markListLayout;
    /**
     * Arguments are stored by position, not by name: llSave becomes removeLayout, ivSave
     * extractIcon, tvSave extractText, removeTypes extractLayout, recordStartPause actionButton
     * and animHint animTitle, so a new view has to be added at the same position here and in every
     * subclass call.
     */
    public EditRecordBinding(Object bindingComponent, View view, AppBarLayout abl, LinearLayout animHint, ConstraintLayout rootLayout, RelativeLayout colorLoadView,
                                TextView currentTime, TextView cutTotalTime, LinearLayout llSave, ImageView ivSave,
                                TextView tvSave, LinearLayout markListLayout,
                                COUIRecyclerView markListview, RelativeLayout middleControl, GloblePreViewBar previewBar,
                                ConstraintLayout previewAndCutLayout, TextView recordName, AnimatedCircleButton recordStartPause,
                                LinearLayout removeTypes, ImageView removeIcon, TextView tvRemoveAll, EditWaveRecyclerView rulerView,
                                TextView timerView, COUIToolbar toolbar, View viewCenterDivider, WaveViewGradientLayout waveLayout) {
        // The final argument is the count of observable local fields; zero means none is watched,
        // which matches onFieldChange returning false in the subclasses.
        super(bindingComponent, view, 0);
        this.abl = abl;
        this.animTitle = animHint;
        this.rootLayout = rootLayout;
        this.colorLoadLayout = colorLoadView;
        this.currentTime = currentTime;
        this.cutTotalTime = cutTotalTime;
        this.removeLayout = llSave;
        this.extractIcon = ivSave;
        this.extractText = tvSave;
        this.markListLayout = markListLayout;
        this.markListView = markListview;
        this.middleControl = middleControl;
        this.previewBar = previewBar;
        this.previewBarAndCutLayout = previewAndCutLayout;
        this.recordName = recordName;
        this.actionButton = recordStartPause;
        this.extractLayout = removeTypes;
        this.removeIcon = removeIcon;
        this.removeText = tvRemoveAll;
        this.rulerView = rulerView;
        this.timerView = timerView;
        this.toolbar = toolbar;
        this.viewCenterDivider = viewCenterDivider;
        this.waveLayout = waveLayout;
    }

    /**
     * Implementations record the listener and flag it dirty; it only reaches actionButton at the
     * next executeBindings.
     */
    public abstract void setClickListener(View.OnClickListener onClickListener);

    /**
     * Likewise deferred: the model's listener is read and attached when bindings next execute, not
     * here.
     */
    public abstract void setViewModel(EditRecordViewModel editViewModel);

}
