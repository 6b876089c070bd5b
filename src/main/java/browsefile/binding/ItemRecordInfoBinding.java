/*
 * Shows one recording's details: the modification date as the title, the duration as the subtitle
 * with a spoken duration as its content description, and two indicators whose visibility follows
 * the paused and playing state. setRecordItem stores the item, sets bit 0x1 and requests a rebind,
 * while invalidateAll sets 0x2. executeBindings recomputes every value only when either bit is
 * set, and it takes the context for the localized strings from BaseApplication.
 */
package browsefile.binding;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import accessibility.RecordItem;
import com.renlano.base.BaseApplication;
import com.renlano.base.utils.RecorderICUFormateUtils;
import com.renlano.base.utils.TimeUtils;
import com.renlano.browsefile.home.view.convert.ConvertLoadingView;
import com.renlano.common.R;

import java.util.Arrays;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class ItemRecordInfoBinding extends RecordInfoBinding  {

    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 5 and 6 are found by id, while slots 0 to 4 come from tagged views, with 0 being
        // the root layout.
        sViewsWithIds.put(com.renlano.browsefile.R.id.record_title, 5);
        sViewsWithIds.put(com.renlano.browsefile.R.id.tv_duration_line, 6);
    }
    /**
     * All bits start set, and the constructor's invalidateAll drops the value to 0x2, so the first
     * pass recomputes everything even before an item is set.
     */
    public long mDirtyFlags = -1L;

    public ItemRecordInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private ItemRecordInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (ConvertLoadingView) bindings[3]
            , (ImageView) bindings[4]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            );
        this.convertLoadingView.setTag(null);
        this.convertIcon.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 2 is accepted; the value must be a RecordItem or null, otherwise the cast throws
        // ClassCastException.
        if (2 == variableId) {
            setRecordItem((RecordItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRecordItem(@Nullable RecordItem RecordItem) {
        this.mRecordItem = RecordItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RecordItem recordItem = mRecordItem;
        // This is nonzero when the item was set (0x1) or everything was invalidated (0x2), and
        // either case leads to a full recompute.
        long recordItemDirty = dirtyFlags & 0x3L;
        java.lang.String recorderICUFormateUtilsFormatDateTimeDateUtilsRecordItemDateSecondsConstLong1000FORMATNUMERICDATE = null;
        java.lang.String recordItemDurationFormatTimeExclusiveMillLeastHourRecordItemDurationTrue = null;
        java.lang.String contextRecordInfoSubStringRecordInfoDurationJavaLangObjectZeroZero = null;
        int convertLoadingViewVanishingAndRecordItemIsPlayingVisibleGone = 0;
        int convertIconRecordInfoConvertLoadingButtonGoneGone = 0;

        if (recordItemDirty != 0) {
            boolean recordItemIsPaused = false;
            boolean RecordItemIsPlaying = false;
            // With a null item nothing below runs, so the texts are set to null and both
            // indicators end up GONE.
            if (recordItem != null) {
                Context context = BaseApplication.getAppContext();
                String durationTalkback = TimeUtils.getFormatContentDescriptionTimeByMillisecond(context,
                        recordItem.getDuration());
                String talkbackFormat = context.getString(R.string.talkback_recording_time);
                // Each Kotlin intrinsic check throws if the value it guards is null, so a missing
                // string or formatter result fails here rather than at setText.
                Intrinsics.checkNotNullExpressionValue(talkbackFormat, "context.getString(com.so\u2026.talkback_recording_time)");
                // The template gets one argument, the spoken duration, and is formatted with the
                // default locale.
                contextRecordInfoSubStringRecordInfoDurationJavaLangObjectZeroZero = String.format(Locale.getDefault(), talkbackFormat,
                        Arrays.copyOf(new Object[]{durationTalkback}, 1));
                Intrinsics.checkNotNullExpressionValue(contextRecordInfoSubStringRecordInfoDurationJavaLangObjectZeroZero, "format(locale, format, *args)");
                recordItemIsPaused = recordItem.isPaused();
                // 131092: numeric date showing day and year
                recorderICUFormateUtilsFormatDateTimeDateUtilsRecordItemDateSecondsConstLong1000FORMATNUMERICDATE = RecorderICUFormateUtils.formatDateTimeDateUtils(recordItem.getDateModified() * 1000, 131092);
                Intrinsics.checkNotNullExpressionValue(recorderICUFormateUtilsFormatDateTimeDateUtilsRecordItemDateSecondsConstLong1000FORMATNUMERICDATE, "formatDateTimeDateUtils(\u2026tils.FORMAT_NUMERIC_DATE)");
                recordItemDurationFormatTimeExclusiveMillLeastHourRecordItemDurationTrue = TimeUtils.getFormatTimeExclusiveMillLeastHour(recordItem.getDuration(), true);
                Intrinsics.checkNotNullExpressionValue(recordItemDurationFormatTimeExclusiveMillLeastHourRecordItemDurationTrue, "getFormatTimeExclusiveMi\u2026eastHour(mDuration, true)");
                RecordItemIsPlaying = recordItem.isPlaying();
            }

            if (recordItemDirty != 0) {
                // Sets 0x20 for a paused item and 0x10 otherwise; like 0x8 and 0x4 below, these
                // branch bits go only into the local copy and are never written back to
                // mDirtyFlags.
                dirtyFlags |= recordItemIsPaused ? 0x20L : 0x10L;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= RecordItemIsPlaying ? 0x8L : 0x4L;
            }

            // Example: a paused item that is not playing shows the convert icon and hides the
            // loading view, playing without pause gives the reverse, and both true shows both.
            convertIconRecordInfoConvertLoadingButtonGoneGone = ((recordItemIsPaused) ? (View.VISIBLE) : (View.GONE));
            convertLoadingViewVanishingAndRecordItemIsPlayingVisibleGone = ((RecordItemIsPlaying) ? (View.VISIBLE) : (View.GONE));
        }
        // This uses the same mask as recordItemDirty, so the views are touched only when the
        // values above were recomputed.
        if ((dirtyFlags & 0x3L) != 0) {
            this.convertLoadingView.setVisibility(convertLoadingViewVanishingAndRecordItemIsPlayingVisibleGone);
            this.convertIcon.setVisibility(convertIconRecordInfoConvertLoadingButtonGoneGone);
            TextViewBindingAdapter.setText(this.titleText, recorderICUFormateUtilsFormatDateTimeDateUtilsRecordItemDateSecondsConstLong1000FORMATNUMERICDATE);
            TextViewBindingAdapter.setText(this.subtitleText, recordItemDurationFormatTimeExclusiveMillLeastHourRecordItemDurationTrue);
            // setContentDescription exists from API level 4, so build SDK levels below that skip
            // it.
            if (ViewDataBinding.getBuildSdkInt() >= 4) {
                this.subtitleText.setContentDescription(contextRecordInfoSubStringRecordInfoDurationJavaLangObjectZeroZero);
            }
        }
    }
}
