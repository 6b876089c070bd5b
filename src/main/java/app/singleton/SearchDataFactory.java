/*
 * Turns a media-store audio query cursor into a sorted list of search results. convertData reads
 * each row's duration, path, display name, id, modification date and MIME type, derives a title,
 * and asks MatchHighlighter for the highlight positions. It keeps only the rows that the
 * highlighter did not flag as browsing. It then closes the cursor and sorts the kept rows with
 * SearchResultComparator.
 */
package app.singleton;

import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;

import com.renlano.base.ext.ExtKt;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.FeatureOption;

import java.util.ArrayList;
import java.util.Collections;

import handler.SearchViewModel;

public final class SearchDataFactory {
    private static final String TAG = "SearchHandlerDataFactory";

    /**
     * Returns null, not an empty list, when the cursor or search text is null; on every other path
     * that reaches the return, the cursor has been closed.
     */
    public final ArrayList<SearchViewModel> convertData(Cursor cursor, String searchRaw) {
        DebugUtil.v(TAG, "convertData: start");
        if (cursor == null || searchRaw == null) {
            DebugUtil.v(TAG, "convertData: end");
            return null;
        }
        ArrayList<SearchViewModel> listMetaData = new ArrayList<>();
        long duration;
        long mediaId;
        String title;
        long dateModified;
        String mimeType;
        String filePath;
        ArrayList<Integer> colorIndex;
        boolean isHasCompletedStatus;
        String searchValue;
        try {
            if (cursor.moveToFirst()) {
                do {
                    duration = cursor.getLong(cursor.getColumnIndexOrThrow(AudioColumns.DURATION));
                    filePath = cursor.getString(cursor.getColumnIndexOrThrow(AudioColumns.DATA));
                    title = cursor.getString(cursor.getColumnIndexOrThrow(AudioColumns.DISPLAY_NAME));
                    mediaId = cursor.getLong(cursor.getColumnIndexOrThrow(AudioColumns._ID));
                    dateModified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED));
                    mimeType = cursor.getString(cursor.getColumnIndexOrThrow(AudioColumns.MIME_TYPE));
                    SearchViewModel searchResultBean = new SearchViewModel();
                    searchResultBean.setDisplayName(title);
                    searchResultBean.setTitle(ExtKt.title(title));
                    // Matching runs against the derived title, while the raw display name is kept
                    // for the comparator's sort.
                    colorIndex = MatchHighlighter.findMatchPositions(searchResultBean, searchResultBean.getTitle(), searchRaw);
                    searchResultBean.setTitleColorIndex(colorIndex);
                    searchValue = searchRaw;
                    // Browsing is set when some search character is missing from the title in
                    // order, so such rows are skipped entirely.
                    if (!searchResultBean.isBrowsing()) {
                        searchResultBean.setDuration(duration);
                        searchResultBean.setFilePath(filePath);
                        searchResultBean.setSearchValue(searchValue);
                        searchResultBean.setMediaId(mediaId);
                        searchResultBean.setDateModified(dateModified);
                        searchResultBean.setFileFormat(mimeType);
                        isHasCompletedStatus = false;
                        try {
                            // The complete_status column is optional. When it is absent,
                            // getColumnIndexOrThrow throws IllegalArgumentException, the error is
                            // logged and the row counts as not completed. A value of 1 marks the
                            // row completed only while the feature flag is off.
                            int completedStatus = cursor.getInt(cursor.getColumnIndexOrThrow("complete_status"));
                            if (!FeatureOption.OPLUS_VERSION_EXP && completedStatus == 1) {
                                isHasCompletedStatus = true;
                            }
                        } catch (IllegalArgumentException e) {
                            DebugUtil.e("SearchSortUtils", "get convert completed status error.", e);
                        }
                        searchResultBean.setCompleted(isHasCompletedStatus);
                        listMetaData.add(searchResultBean);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Throwable th) {
            try {
                DebugUtil.v("SearchSortUtils", "cursorToArrayList:" + th);
            } catch (Throwable logError) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
                throw logError;
            }
        }
        try {
            cursor.close();
        } catch (Exception e) {
        }
        Collections.sort(listMetaData, new SearchResultComparator());
        DebugUtil.v(TAG, "convertData  return");
        return listMetaData;
    }
}
