/*
 * Builds SQL selection strings for MediaStore audio queries that locate recordings. On Android Q
 * and later the folder filter is RELATIVE_PATH COLLATE NOCASE in a list of quoted folder names;
 * earlier versions use DATA LIKE prefix patterns under both the phone and SD card roots.
 * getRecordQueryWhereClause normalizes a list of record modes, builds the folder clause, appends
 * an extra SoundRecord folder on OnePlus, then wraps the result with a MIME type filter and a
 * nonzero size check. That MIME filter uses six placeholders, which the caller must bind, for
 * example with getsAcceptableAudioTypes. A second family of methods builds sync clauses per
 * recorder type, with the MIME types inlined as literals.
 */
package com.renlano.common.db;

import util.LogUtil;
import android.content.Context;
import android.provider.MediaStore;

import com.renlano.base.utils.BaseUtil;
import com.renlano.base.utils.DebugUtil;
import com.renlano.common.utils.RecordModeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CursorHelper {

    /**
     * This is the fallback phone storage root used when BaseUtil.getPhoneStorageDir returns null.
     */
    public static final String DEFAULT_DIR = "/storage/emulated/0";
    private static final String TAG = "CursorHelper";
    /**
     * It holds six placeholders, one for each entry of sAcceptableAudioTypes, in the same order.
     */
    private static final String sAcceptableAudioTypesSQL = " in (?, ?, ?, ?, ?, ?) ";
    private static final String[] PROJECTION = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DATE_ADDED,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATE_MODIFIED,
            MediaStore.Audio.Media.MIME_TYPE
    };

    /**
     * Adds RELATIVE_PATH and OWNER_PACKAGE_NAME, which are only requested on Q and later.
     */
    private static final String[] PROJECTION_Q = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DATE_ADDED,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATE_MODIFIED,
            MediaStore.Audio.Media.RELATIVE_PATH,
            MediaStore.Audio.Media.OWNER_PACKAGE_NAME,
            MediaStore.Audio.Media.MIME_TYPE
    };
    private static final String[] sAcceptableAudioTypes = {
            "audio/amr",
            "audio/x-wav",
            "audio/mpeg",
            "audio/amr-wb",
            "audio/aac-adts",
            "audio/aac"
    };

    /**
     * A clone is returned, so callers can edit their projection array without altering the shared
     * constant.
     */
    public static String[] getProjection() {
        return BaseUtil.isAndroidQOrLater() ? PROJECTION_Q.clone() : PROJECTION.clone();
    }

    public static String[] getsAcceptableAudioTypes() {
        return sAcceptableAudioTypes;
    }

    public static String getsAcceptableAudioTypesSQL() {
        return sAcceptableAudioTypesSQL;
    }

    /**
     * Turns a value into an SQL string literal, for example Music/Recordings/ becomes
     * 'Music/Recordings/'.
     */
    private static String addQuotation(String a) {
        return "'" + a + "'";
    }

    /*
     * 1-标准模式
     * 2-访谈模式
     * 3-会议模式
     * 4-通话录音
     */
    private static void addAllSupportList(List<Integer> list) {
        list.add(1);
        list.add(2);
        list.add(3);
        list.add(4);
    }

    /**
     * A null list, an empty list, or any list containing 0 expands to all four modes; [0, 3]
     * becomes [1, 2, 3, 4]. Any other list is copied as it is, so [3] stays [3], and duplicates or
     * unknown values are kept.
     */
    private static List<Integer> checkSupportLists(List<Integer> collection) {
        List<Integer> list = new ArrayList<>();
        if (collection == null || collection.isEmpty()) {
            //list add all
            addAllSupportList(list);
        } else {
            if (collection.contains(0)) {
                //list add all
                addAllSupportList(list);
            } else {
                //list add the collection
                list.addAll(collection);
                return list;
            }
        }
        return list;
    }

    /**
     * The steps run in a fixed order. The folder list must be complete, including the OnePlus
     * folder, before getMethordRecordQueryWhereClause wraps it in parentheses with the MIME and
     * size filters.
     */
    private static String getRecordQueryWhereClause(Context context, List<Integer> list) {
        StringBuilder whereClause;
        String externalVolumeName = BaseUtil.getPhoneStorageDir(context);
        // A null phone root would otherwise produce patterns beginning with the text null.
        if (externalVolumeName == null) {
            externalVolumeName = DEFAULT_DIR;
        }
        String sdCardPath = BaseUtil.getSDCardStorageDir(context);
        whereClause = getRecordForFilterClause(list, externalVolumeName, sdCardPath);
        // OnePlus devices add their own SoundRecord folder to the folder list.
        if (BaseUtil.isOnePlus()) {
            whereClause = getOplusRecordQueryWhereClause(whereClause, externalVolumeName, sdCardPath);
        }
        whereClause = getMethordRecordQueryWhereClause(whereClause);
        DebugUtil.d(TAG, "getRecordQueryWhereClause == " + whereClause.toString());
        return whereClause.toString();
    }

    /**
     * The mode number and the RecordModeUtil type index differ. Mode 1 uses type 0, mode 3 uses
     * type 1, mode 2 uses type 2 and mode 4 uses type 3. On Q and later the output is a
     * comma-separated list of quoted folders; before Q it is a chain of DATA LIKE prefix terms
     * joined by OR, with a pair (phone root and SD root) for each folder.
     */
    public static StringBuilder getRecordForFilterClause(List<Integer> list, String externalVolumeName,
            String storageName) {
        String externalRelativePath = RecordModeUtil.getRelativePathByRecordType(0, false);
        String externalMeetingPath = RecordModeUtil.getRelativePathByRecordType(1, false);
        String externalInterviewPath = RecordModeUtil.getRelativePathByRecordType(2, false);
        String externalCallPath = RecordModeUtil.getRelativePathByRecordType(3, false);

        String externalStoragePathStandard = externalVolumeName + File.separator + externalRelativePath;
        String storageStoragePathStandard = storageName + File.separator + externalRelativePath;

        String externalRecordingsPath = externalVolumeName + File.separator + "Recordings";
        String storageRecordingsPath = storageName + File.separator + "Recordings";

        String externalStoragePathInterview = externalVolumeName + File.separator + externalInterviewPath;
        String storageStoragePathInterview = storageName + File.separator + externalInterviewPath;

        String externalStoragePathMeeting = externalVolumeName + File.separator + externalMeetingPath;
        String storageStoragePathMeeting = storageName + File.separator + externalMeetingPath;

        String externalStoragePathCall = externalVolumeName + File.separator + externalCallPath;
        String storageStoragePathCall = storageName + File.separator + externalCallPath;

        // Despite the name, this is true from Q onward, which is the same test that chooses the
        // RELATIVE_PATH form.
        final boolean aboveR = BaseUtil.isAndroidQOrLater();
        List<Integer> supportList = checkSupportLists(list);
        StringBuilder clause = new StringBuilder();
        //collect all record, first collect interview
        if (aboveR) {
            // The base Recordings folder always comes first, so the clause is never empty. That
            // lets every later entry start with a comma or OR. For modes [4] on Q the list becomes
            // 'Music/Recordings/','Music/Recordings/Call Recordings/'.
            clause.append(addQuotation("Music/Recordings/"));
        } else {
            clause.append(MediaStore.Audio.Media.DATA)
                    .append(" LIKE '").append(externalRecordingsPath).append("%'")
                    .append(" OR ")
                    .append(MediaStore.Audio.Media.DATA)
                    .append(" LIKE '").append(storageRecordingsPath).append("%'");
        }
        // Modes other than 1 to 4 fall to default and add nothing. A duplicated mode adds its
        // folder twice, which does not change what the query matches.
        for (int i = 0; i < supportList.size(); i++) {
            int item = supportList.get(i);
            //@formatter:off
            switch (item) {
                case 1:
                    if (aboveR) {
                        clause.append(",").append(mergeRelativePath("Standard Recordings"));
                    } else {
                        clause.append(" OR ")
                                .append(MediaStore.Audio.Media.DATA)
                                .append(" LIKE '").append(externalStoragePathStandard).append("%'")
                                .append(" OR ")
                                .append(MediaStore.Audio.Media.DATA)
                                .append(" LIKE '").append(storageStoragePathStandard).append("%'");
                    }
                    break;
                case 3:
                    if (aboveR) {
                        clause.append(",").append(mergeRelativePath("Meeting Recordings"));
                    } else {
                        clause.append(" OR ")
                                .append(MediaStore.Audio.Media.DATA)
                                .append(" LIKE '").append(externalStoragePathMeeting).append("%'")
                                .append(" OR ")
                                .append(MediaStore.Audio.Media.DATA)
                                .append(" LIKE '").append(storageStoragePathMeeting).append("%'");
                    }
                    break;
                case 2:
                    if (aboveR) {
                        clause.append(",").append(mergeRelativePath("Interview Recordings"));
                    } else {
                        clause.append(" OR ")
                                .append(MediaStore.Audio.Media.DATA)
                                .append(" LIKE '").append(externalStoragePathInterview).append("%'")
                                .append(" OR ")
                                .append(MediaStore.Audio.Media.DATA)
                                .append(" LIKE '").append(storageStoragePathInterview).append("%'");
                    }
                    break;
                case 4:
                    if (aboveR) {
                        clause.append(",").append(mergeRelativePath("Call Recordings"));
                    } else {
                        clause.append(" OR ")
                                .append(MediaStore.Audio.Media.DATA)
                                .append(" LIKE '").append(externalStoragePathCall).append("%'")
                                .append(" OR ")
                                .append(MediaStore.Audio.Media.DATA)
                                .append(" LIKE '").append(storageStoragePathCall).append("%'");
                    }
                    break;
                default:
                    break;
            }
        }
        DebugUtil.d(TAG, clause.toString());
        return clause;
    }

    /**
     * Appends the separator followed by the quoted folder with a trailing slash. With "," and
     * "Record/SoundRecord" it appends ,'Record/SoundRecord/'.
     */
    private static StringBuilder mergeOPRelativePath(StringBuilder clause, String space, String recordName) {
        String relativePath = recordName + File.separator;
        clause.append(space).append(addQuotation(relativePath));
        return clause;
    }

    /**
     * "Meeting Recordings" yields 'Music/Recordings/Meeting Recordings/'. The trailing separator
     * is needed because RELATIVE_PATH values are compared whole, not by prefix.
     */
    private static String mergeRelativePath(String recordName) {
        String relativeVolumeName = "Music/Recordings/";
        String recordDir = relativeVolumeName + recordName;
        String relativePath = recordDir + File.separator;
        return addQuotation(relativePath);
    }

    @SuppressWarnings({"NeedBraces"})
    private static StringBuilder getOplusRecordQueryWhereClause(StringBuilder clause, String externalVolumeName,
            String storageName) {
        final boolean aboveR = BaseUtil.isAndroidQOrLater();
        DebugUtil.d(TAG, "builder" + clause.toString());
        // On R and later the extra folder is Music/Record/SoundRecord/, and on Q it is
        // Record/SoundRecord/. The leading comma depends on the clause already holding at least
        // the base Recordings entry.
        if (aboveR) {
            String relativeVolumeName = "";
            if (BaseUtil.isAndroidROrLater()) {
                relativeVolumeName = "Music/Record/SoundRecord";
            } else if (BaseUtil.isAndroidQ()) {
                relativeVolumeName = "Record/SoundRecord";
            }
            clause = mergeOPRelativePath(clause, ",", relativeVolumeName);
            DebugUtil.d(TAG, "builder" + clause.toString());
        } else {
            // Before Q the same folder is matched by prefix under both storage roots, each joined
            // with OR like the other folders.
            String externalStoragePath = externalVolumeName + File.separator + "Record/SoundRecord";
            String storageStoragePath = storageName + File.separator + "Record/SoundRecord";
            clause.append(" OR ")
                    .append(MediaStore.Audio.Media.DATA)
                    .append(" LIKE '").append(externalStoragePath).append("%'")
                    .append(" OR ")
                    .append(MediaStore.Audio.Media.DATA)
                    .append(" LIKE '").append(storageStoragePath).append("%'");
        }
        return clause;
    }

    @SuppressWarnings({"NeedBraces"})
    private static StringBuilder getMethordRecordQueryWhereClause(StringBuilder clause) {
        final boolean aboveR = BaseUtil.isAndroidQOrLater();
        StringBuilder result = new StringBuilder();
        // The MIME filter comes first and uses the six placeholders from sAcceptableAudioTypesSQL,
        // so the selection arguments must hold exactly six values.
        result.append("(" + MediaStore.Audio.Media.MIME_TYPE + " " + sAcceptableAudioTypesSQL + ") ");
        if (aboveR) {
            result = getWhereRelativePathMethod(result, clause);
        } else {
            // The parentheses around the OR chain matter. AND binds tighter than OR, so without
            // them the MIME and size filters would only apply to the first LIKE term.
            result = getWhereDATAMethod(result, clause);
        }
        // The size check excludes empty audio files. For example, the final Q form reads
        // (mime_type in (?,...)) AND relative_path COLLATE NOCASE in ('Music/Recordings/', ...)
        // AND (_size!=0).
        return result.append(" AND (").append(MediaStore.Audio.Media.SIZE)
                .append("!=").append(0).append(")");
    }

    private static StringBuilder getWhereRelativePathMethod(StringBuilder result, StringBuilder clause) {
        // COLLATE NOCASE makes folder matching ignore letter case, so 'music/recordings/' also
        // matches.
        result.append(" AND ").append(MediaStore.Audio.Media.RELATIVE_PATH)
                .append(" COLLATE NOCASE in (").append(clause).append(")");
        return result;
    }

    private static StringBuilder getWhereDATAMethod(StringBuilder result, StringBuilder clause) {
        result.append(" AND (( ").append(clause).append("))");
        return result;
    }

    /**
     * A filter of 0 selects all four modes. A filter from 1 to 4 selects only that mode's folder,
     * plus the base Recordings folder and any OnePlus folder, which are always added.
     */
    public static String getAllRecordForFilterAndQueryWhereClause(Context context, int filter) {
        String whereClause = getRecordQueryWhereClause(context,
                getAllSupportRecordForFilter(context, filter));
        LogUtil.debugConcat("getAllRecordForFilterAndQueryWhereClause where is ", whereClause, TAG);
        return whereClause;
    }

    /**
     * Equivalent to passing a filter of 0.
     */
    public static String getAllRecordForFilterAndQueryWhereClause(Context context) {
        String whereClause = getRecordQueryWhereClause(context,
                getAllSupportRecordForFilter(context, 0));
        LogUtil.debugConcat("getAllRecordForFilterAndQueryWhereClause where is ", whereClause, TAG);
        return whereClause;
    }

    /**
     * Returns the full list [1, 2, 3, 4] for 0, a one-element list for 1 to 4, and an empty list
     * for any other value. The two capability flags are only logged and do not change the result.
     */
    public static List<Integer> getAllSupportRecordForFilter(Context context, int filter) {
        boolean isSupportCallingRecords = RecordModeUtil.hasCallRecording(context);
        boolean isSupportThreeMode = RecordModeUtil.isSupportMultiRecordMode(context);
        //init up the list to all record-mode
        //@formatter:off
        List<Integer> supportList = new ArrayList<>();
        supportList.add(1);
        supportList.add(2);
        supportList.add(3);
        supportList.add(4);
        DebugUtil.d(TAG, "filter: " + filter
                + "; getAllRecordForFilter isSupportThreeMode: " + isSupportThreeMode
                + ", isSupportCallingRecords : " + isSupportCallingRecords
                + ", supportFilterList is " + supportList);
        if (filter == 0) {
            // need show all, so return full list is OK.
            return supportList;
        } else {
            if (supportList.contains(filter)) {
                // support filter, so return it, even if the filter is not exist.
                return Collections.singletonList(filter);
            } else {
                return Collections.emptyList();
            }
        }
    }

    /**
     * Mode 4 adds the call recordings folder on top of the base Recordings folder and any OnePlus
     * folder.
     */
    public static String getCallRecordWhereClause(Context context) {
        String whereClause = getRecordQueryWhereClause(context,
                Collections.singletonList(4));
        LogUtil.debugConcat("getCallRecordWhereClause where is ", whereClause, TAG);
        return whereClause;
    }

    public static String getAllRecordContainCallWhereClause(Context context) {
        // A list holding 0 is expanded by checkSupportLists into all four modes.
        String whereClause = getRecordQueryWhereClause(context, Collections.singletonList(0));
        LogUtil.debugConcat("getAllRecordContainWhereClause where is ", whereClause, TAG);
        return whereClause;
    }

    /**
     * Types 0 to 3 map directly through RecordModeUtil with the true flag, and type 5 maps to the
     * base Music/Recordings/ folder. Any other type, such as 4, falls back to type 0's path, which
     * is the initial value.
     */
    private static String getRelativePathFromRecorderType(int recorderType) {
        String relativePath = RecordModeUtil.getRelativePathByRecordType(0, true);
        switch (recorderType) {
            case 0:
            case 1:
            case 2:
            case 3:
                relativePath = RecordModeUtil.getRelativePathByRecordType(recorderType, true);
                break;
            case 5:
                relativePath = "Music/Recordings/";
                break;
            default:
                break;
        }
        return relativePath;
    }

    /**
     * Uses the RELATIVE_PATH form from Q onward and the DATA path form before Q. Unlike
     * getRecordQueryWhereClause, the MIME types here are inlined as literals, so no selection
     * arguments are needed.
     */
    public static String getWhereClauseFromRecorderTypeForSyncMediaAudioFiles(Context context, int desRecordType, String[] requiredMimeTypes) {
        String whereStr;
        if (BaseUtil.isAndroidQOrLater()) {
            whereStr = getWhereFromRecorderTypeAboveQForSyncMediaAudioFiles(desRecordType, requiredMimeTypes);
        } else {
            whereStr = getWhereFromRecorderTypeBlowQForSyncMediaAudioFiles(context, desRecordType, requiredMimeTypes);
        }
        LogUtil.verboseConcat("getAllRecordWhereClause where is ", whereStr, TAG);
        return whereStr;
    }

    /**
     * A column of mime_type with ["audio/aac", "audio/amr"] gives (mime_type in ('audio/aac',
     * 'audio/amr')). An empty array gives an empty string, which callers check so they can leave
     * out the joining AND.
     */
    public static String getMimeTypeInString(String columnName, String[] mimeTypes) {
        StringBuilder mimeTypesStrBuilder = new StringBuilder();
        if (mimeTypes.length > 0) {
            mimeTypesStrBuilder.append("(");
            mimeTypesStrBuilder.append(columnName + " in (");
            for (int index = 0; index < mimeTypes.length; index++) {
                mimeTypesStrBuilder.append("'" + mimeTypes[index] + "'");
                if (index < mimeTypes.length - 1) {
                    mimeTypesStrBuilder.append(", ");
                }
            }
            mimeTypesStrBuilder.append("))");
        }
        return mimeTypesStrBuilder.toString();
    }

    @SuppressWarnings({"NeedBraces"})
    private static String getWhereFromRecorderTypeAboveQForSyncMediaAudioFiles(int recorderType, String[] requiredMimeTypes) {
        String relativePath = getRelativePathFromRecorderType(recorderType);
        String mimeTypeWhere = getMimeTypeInString(MediaStore.Audio.Media.MIME_TYPE, requiredMimeTypes);
        // The AND is only added when there is a MIME clause, so an empty MIME list does not leave
        // a dangling AND at the start.
        String mimeTypeAnd = mimeTypeWhere.isEmpty() ? "" : mimeTypeWhere + " AND ";
        String whereString = "";
        switch (recorderType) {
            case 0:
            case 1:
            case 2:
            case 3:
                // The trailing % makes this a prefix match, so files in subfolders of the type's
                // folder are included.
                whereString = mimeTypeAnd + "(" +
                        MediaStore.Audio.Media.RELATIVE_PATH + " LIKE '" + relativePath + "%') AND (" +
                        MediaStore.Audio.Media.SIZE + "!=" + 0 + ")";
                break;
            case 5:
                // With no %, LIKE matches only the exact folder, so type 5 takes files directly in
                // Music/Recordings/ and not those in its mode subfolders.
                whereString = mimeTypeAnd + "(" +
                        MediaStore.Audio.Media.RELATIVE_PATH + " LIKE '" + relativePath + "') AND (" +
                        MediaStore.Audio.Media.SIZE + "!=" + 0 + ")";
                break;
            // Any other type yields an empty string.
            default:
                break;
        }
        return whereString;
    }

    /**
     * There is no branching by type here. Every type, including 5, gets a prefix match under both
     * roots, so type 5 here also matches the mode subfolders under Music/Recordings/.
     */
    private static String getWhereFromRecorderTypeBlowQForSyncMediaAudioFiles(Context context, int recorderType, String[] requiredMimeTypes) {
        String externalVolumeName = BaseUtil.getPhoneStorageDir(context);
        if (externalVolumeName == null) {
            externalVolumeName = DEFAULT_DIR;
        }
        String sdCardPath = BaseUtil.getSDCardStorageDir(context);
        String relativePath = getRelativePathFromRecorderType(recorderType);
        String externalStoragePath = externalVolumeName + File.separator + relativePath;
        String storageStoragePath = sdCardPath + File.separator + relativePath;
        StringBuilder whereClauseStringBuilder = new StringBuilder();
        whereClauseStringBuilder.append(getMimeTypeInString(MediaStore.Audio.Media.MIME_TYPE, requiredMimeTypes));
        // The opening parenthesis groups the two OR terms so the MIME and size filters apply to
        // both. It is closed after the second LIKE.
        if (whereClauseStringBuilder.length() > 0) {
            whereClauseStringBuilder.append(" AND (");
        } else {
            whereClauseStringBuilder.append(" (");
        }
        whereClauseStringBuilder.append(MediaStore.Audio.Media.DATA)
                .append(" LIKE '").append(externalStoragePath).append("%'")
                .append(" OR ")
                .append(MediaStore.Audio.Media.DATA)
                .append(" LIKE '").append(storageStoragePath).append("%'")
                .append(")")
                .append(" AND (")
                .append(MediaStore.Audio.Media.SIZE)
                .append("!=")
                .append(0)
                .append(")");
        return whereClauseStringBuilder.toString();
    }

}
