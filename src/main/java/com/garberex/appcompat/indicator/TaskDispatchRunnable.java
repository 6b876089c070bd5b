/*
 * Holds an untyped target object with a boolean flag and a type code, and run() casts the target
 * to the class that code expects before acting on it. Type 0 passes the flag to a static
 * COUIPageIndicator method. Type 1 commits cloud track records when forced or when enough are
 * stored. Type 2 works out whether a content back button shows and which way it points, and pushes
 * the result into the convert view model's LiveData. Any other type sets a settings preference's
 * checked state. A target that does not match its type throws ClassCastException only when run()
 * executes.
 */
package com.garberex.appcompat.indicator;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.TwoStatePreference;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import checks.Equality;

import config.CloudSdkSettings;

import app.cloud.CloudKitLog;

import cloudtrack.CloudTrackManager;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;
import com.renlano.base.utils.DebugUtil;

import app.mark.sort.ConvertContentItem;

import app.playback.convert.PlaybackConvertViewModel;

import java.util.List;

import util.LogUtil;
import app.playback.PlaybackViewModel;

import app.popup.ContentScrollHelper;

import recorder.setting.RecordSettingFragment;

import text.StringBuilderUtils;

import tuple.Pair2;

/**
 * Runs one of several deferred actions on its target, chosen by {@code type}.
 */
public final class TaskDispatchRunnable implements Runnable {
    public final Object target;
    /**
     * The flag's meaning depends on type: for 0 it is passed on as is, for 1 it forces a commit,
     * for 2 it allows search visibility to be rewritten, and otherwise it is the checked state.
     */
    public final boolean flag;
    public final int type;

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                // Type 0 does nothing with the flag itself and only passes it to static e.
                COUIPageIndicator.e((COUIPageIndicator) this.target, this.flag);
                return;
            case 1: {
                CloudTrackManager cloudTrackManager = (CloudTrackManager) this.target;
                boolean forceCommit = this.flag;
                // The threshold comes from the server config's minUploadCount once a config is
                // present, and otherwise falls back to 300.
                CloudServerConfig cloudServerConfig = CloudSdkSettings.serverConfig;
                int minUploadCount;
                if (cloudServerConfig == null) {
                    minUploadCount = 300;
                } else {
                    minUploadCount = cloudServerConfig.minUploadCount;
                }
                // A forced commit skips the stored-count query and commits immediately, with the
                // threshold as its argument.
                if (forceCommit) {
                    cloudTrackManager.commit(minUploadCount);
                    return;
                } else {
                    // Without forcing, a commit happens only once the stored count reaches the
                    // threshold: with the default 300, 299 stored records do nothing and 300
                    // commit.
                    int queryCount = CloudTrackManager.TrackStore.instance.queryCount();
                    CloudKitLog.log("CloudTrack", "commit queryCount = " + queryCount + ",minTrackUploadCount = " + minUploadCount);
                    if (queryCount >= minUploadCount) {
                        cloudTrackManager.commit(minUploadCount);
                        return;
                    }
                    return;
                }
            }
            case 2: {
                // Decides whether the back button shows and which way it points, then updates the view model.
                ContentScrollHelper contentScrollHelper = (ContentScrollHelper) this.target;
                boolean updateSearchVisible = this.flag;
                // A missing recycler view, or a layout manager that is not a LinearLayoutManager,
                // leaves both visible positions null, and they are read as 0 further down.
                RecyclerView recyclerView = contentScrollHelper.recyclerView;
                MutableLiveData searchResultState = null;
                RecyclerView.LayoutManager layoutManager;
                if (recyclerView != null) {
                    layoutManager = recyclerView.getLayoutManager();
                } else {
                    layoutManager = null;
                }
                LinearLayoutManager linearLayoutManager;
                if (layoutManager instanceof LinearLayoutManager) {
                    linearLayoutManager = (LinearLayoutManager) layoutManager;
                } else {
                    linearLayoutManager = null;
                }
                Integer firstVisibleItemPosition;
                if (linearLayoutManager != null) {
                    firstVisibleItemPosition = Integer.valueOf(linearLayoutManager.findFirstVisibleItemPosition());
                } else {
                    firstVisibleItemPosition = null;
                }
                Integer lastVisibleItemPosition;
                if (linearLayoutManager != null) {
                    lastVisibleItemPosition = Integer.valueOf(linearLayoutManager.findLastVisibleItemPosition());
                } else {
                    lastVisibleItemPosition = null;
                }
                PlaybackViewModel playbackViewModel = contentScrollHelper.playbackState;
                boolean sameSearchResultState = false;
                int position;
                // The item position and text index default to 0 when there is no playback state,
                // and negative values are clamped to 0.
                if (playbackViewModel != null) {
                    position = playbackViewModel.itemPosition;
                } else {
                    position = 0;
                }
                if (position < 0) {
                    position = 0;
                }
                int textIndex;
                if (playbackViewModel != null) {
                    textIndex = playbackViewModel.textIndex;
                } else {
                    textIndex = 0;
                }
                if (textIndex < 0) {
                    textIndex = 0;
                }
                RecyclerView recyclerView2 = contentScrollHelper.recyclerView;
                RecyclerView.ViewHolder viewHolder;
                if (recyclerView2 != null) {
                    // Looks up the row one past the item position. The holder is null when that
                    // row is not currently laid out, which changes how the direction is worked out
                    // below.
                    viewHolder = recyclerView2.findViewHolderForLayoutPosition(position + 1);
                } else {
                    viewHolder = null;
                }
                PlaybackConvertViewModel playbackConvertViewModel = contentScrollHelper.convertData;
                List<Pair2<Integer, ConvertContentItem.TextItemMetaData>> searchResults;
                boolean directionDown;
                boolean shouldShow;
                // Without convert data or search results, both outputs stay false, so the button
                // is hidden and the direction is up.
                if (playbackConvertViewModel != null && (searchResults = playbackConvertViewModel.searchResults) != null) {
                    ConvertContentItem.TextItemMetaData itemMetaData = contentScrollHelper.getItemMetaData(searchResults, position);
                    String textBefore;
                    if (itemMetaData != null) {
                        textBefore = itemMetaData.getTextBefore(textIndex);
                    } else {
                        textBefore = null;
                    }
                    int offset;
                    if (textBefore != null) {
                        // The offset is measured from the item text that comes before textIndex,
                        // passed with its full length. Missing metadata or missing text gives an
                        // offset of 0.
                        offset = contentScrollHelper.getLocationBackIndent(textBefore, textBefore.length());
                    } else {
                        offset = 0;
                    }
                    View itemView;
                    int top;
                    if (viewHolder != null && (itemView = viewHolder.itemView) != null) {
                        top = itemView.getTop();
                    } else {
                        top = 0;
                    }
                    // itemTop is the row's top plus that offset, and it is compared with one fifth
                    // of the list height; for example, a height of 1000 gives a baseHeight of 200.
                    int itemTop = top + offset;
                    RecyclerView recyclerView3 = contentScrollHelper.recyclerView;
                    int baseHeight = (recyclerView3 != null ? recyclerView3.getHeight() : 0) / 5;
                    directionDown = true;
                    // If itemTop is below the line (250 against 200), the button shows only if the
                    // list can still scroll down. Exactly on the line (200) hides it, and above it
                    // (150) always shows it.
                    if (itemTop > baseHeight) {
                        RecyclerView recyclerView4 = contentScrollHelper.recyclerView;
                        if (recyclerView4 == null || !recyclerView4.canScrollVertically(1)) {
                            shouldShow = false;
                        } else {
                            shouldShow = true;
                        }
                    } else if (itemTop == baseHeight) {
                        shouldShow = false;
                    } else {
                        shouldShow = true;
                    }
                    if (viewHolder != null) {
                        // When the row is laid out, the direction is up whenever itemTop is at or
                        // above the line, so 200 or 150 against 200 point up and 250 points down.
                        if (itemTop <= baseHeight) {
                            directionDown = false;
                        }
                    } else {
                        // When the row is not laid out, the direction stays down only if the next
                        // position lies past the last visible item: with visible items 3 to 8, a
                        // next position of 10 points down, while 5 or 2 points up. A missing
                        // visible range is read as 0 to 0.
                        int nextPosition = position + 1;
                        if (nextPosition < (firstVisibleItemPosition != null ? firstVisibleItemPosition.intValue() : 0)
                                || nextPosition <= (lastVisibleItemPosition != null ? lastVisibleItemPosition.intValue() : 0)) {
                            directionDown = false;
                        }
                    }
                    StringBuilder builder = LogUtil.builderOf("getLocationBackShowAndDown itemTop == ", itemTop, ", baseHeight == ",
                            baseHeight, ",offset == ");
                    StringBuilderUtils.appendValues(builder, offset, ",position == ", position, "shouldShow == ");
                    DebugUtil.i("ContentScrollHelper",
                            builder.append(shouldShow).append("directionDown == ").append(directionDown).toString());
                } else {
                    directionDown = false;
                    shouldShow = false;
                }
                // The first value says whether to show the button, and the second says whether it
                // points down.
                Pair2<Boolean, Boolean> pair = new Pair2<>(shouldShow, directionDown);
                Object first = pair.getFirst();
                Object second = pair.getSecond();
                DebugUtil.d("ContentScrollHelper", "updateContentBackButton first = " + first + ", second = " + second);
                // Visibility is written only when the caller asks for it and only if it differs
                // from the current value, so observers are not notified with an unchanged value.
                if (updateSearchVisible) {
                    PlaybackConvertViewModel playbackConvertViewModel2 = contentScrollHelper.convertData;
                    LiveData searchVisibleData;
                    boolean sameSearchVisible;
                    if (playbackConvertViewModel2 != null && (searchVisibleData = playbackConvertViewModel2.isSearchVisible) != null) {
                        sameSearchVisible = Equality.areEqual(searchVisibleData.getValue(), pair.getFirst());
                    } else {
                        sameSearchVisible = false;
                    }
                    // If convert data or its LiveData is missing, the values count as different,
                    // but the write below still finds nothing to set.
                    if (!sameSearchVisible) {
                        PlaybackConvertViewModel playbackConvertViewModel3 = contentScrollHelper.convertData;
                        MutableLiveData isSearchVisible;
                        if (playbackConvertViewModel3 != null) {
                            isSearchVisible = playbackConvertViewModel3.isSearchVisible;
                        } else {
                            isSearchVisible = null;
                        }
                        if (isSearchVisible != null) {
                            isSearchVisible.setValue(pair.getFirst());
                        }
                    }
                }
                PlaybackConvertViewModel playbackConvertViewModel4 = contentScrollHelper.convertData;
                LiveData searchVisibleData2;
                boolean searchVisible;
                // This reads the LiveData after the possible write above, so visibility that was
                // just set to true lets the direction through in the same run. A null value counts
                // as not visible.
                if (playbackConvertViewModel4 != null && (searchVisibleData2 = playbackConvertViewModel4.isSearchVisible) != null) {
                    searchVisible = Equality.areEqual(searchVisibleData2.getValue(), Boolean.TRUE);
                } else {
                    searchVisible = false;
                }
                // The direction is written only while search visibility is true, and the log text
                // here does not describe that condition.
                if (!searchVisible) {
                    DebugUtil.d("ContentScrollHelper", "updateContentBackButton mHasUserDraggedText is same return");
                } else {
                    PlaybackConvertViewModel playbackConvertViewModel5 = contentScrollHelper.convertData;
                    if (playbackConvertViewModel5 != null) {
                        LiveData searchResultData = playbackConvertViewModel5.searchResultState;
                        if (searchResultData != null) {
                            sameSearchResultState = Equality.areEqual(searchResultData.getValue(), pair.getSecond());
                        }
                    }
                    // As with visibility, the direction is written only when it differs from the
                    // stored value, which avoids notifying observers with an unchanged value.
                    if (!sameSearchResultState) {
                        PlaybackConvertViewModel playbackConvertViewModel6 = contentScrollHelper.convertData;
                        if (playbackConvertViewModel6 != null) {
                            searchResultState = playbackConvertViewModel6.searchResultState;
                        }
                        if (searchResultState != null) {
                            searchResultState.setValue(pair.getSecond());
                        }
                    }
                }
                return;
            }
            default:
                // Default case: sets the flag as the preference's checked state, and does nothing
                // if the preference field is null.
                RecordSettingFragment recordSettingFragment = (RecordSettingFragment) this.target;
                boolean checked = this.flag;
                TwoStatePreference twoStatePreference = recordSettingFragment.pictureRecommendPref;
                if (twoStatePreference != null) {
                    twoStatePreference.setChecked(checked);
                    return;
                }
                return;
        }
    }

    /**
     * The arguments are target, flag, then type. Nothing is validated here, so a mismatch between
     * target and type shows up only when run() executes.
     */
    public TaskDispatchRunnable(Object obj, boolean z, int type) {
        this.type = type;
        this.target = obj;
        this.flag = z;
    }
}
