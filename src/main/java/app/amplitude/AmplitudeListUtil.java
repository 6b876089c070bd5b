/*
 * Loads amplitude values and marks for one recording, identified by a path name and a content Uri.
 * Amplitudes come first from the recorder database, then from a custom tag in the file's MP3 data.
 * When neither has any, getAmpFromSoundFile decodes the audio with an AmplitudeTask that reports
 * through AmplitudeCallback to the registered listeners. Marks are looked up the same way and then
 * merged with picture marks found by the record's key id. Once extractMp3Tag has begun on an MP3,
 * later getters reuse its strings until release resets tagExtracted; data moves between these
 * steps as comma-joined integer strings.
 */
package app.amplitude;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.FileUtils;
import com.renlano.base.utils.NumberUtil;
import com.renlano.common.constant.Constants;
import com.renlano.common.databean.Record;
import com.renlano.common.databean.markdata.MarkDataBean;
import com.renlano.common.db.DraviRiaDbUtils;
import com.renlano.common.db.RecorderDBUtil;
import com.renlano.common.utils.MarkProcessUtil;
import com.renlano.common.utils.MarkSerializUtil;

import id3.Mp3File;

import util.LogUtil;
import java.util.ArrayList;
import java.util.List;

public final class AmplitudeListUtil {
    /**
     * Set by getAmpFromSoundFile and cleared by cancelDecodeTask; AmplitudeCallback reads it when
     * an event arrives.
     */
    public AmplitudeTask task = null;

    /**
     * Filled by extractMp3Tag from the part of the tag before the separator, or from the whole tag
     * when there is none.
     */
    public String markString = null;

    public String ampString = null;

    public OnDecodeListener decodeListener = null;

    public OnReadyListener readyListener = null;

    public Mp3File mp3File = null;

    public AmplitudeCallback decodeCallback = null;

    public AmplitudeCallback readyCallback = null;

    public final Context context;

    public final Uri uri;

    /**
     * Set before parsing starts, so a tag whose parse throws is not read again until release
     * resets the flag.
     */
    public boolean tagExtracted = false;

    public final String playName;

    public AmplitudeListUtil(Context context, String playName, Uri uri) {
        this.context = context;
        this.uri = uri;
        this.playName = playName;
    }

    /**
     * Null entries are skipped but their commas kept: [5, null, 9] becomes "5,,9". An empty list,
     * or [null], gives an empty string and nothing is written.
     */
    public static void writeAmplitudeData(Context context, String playName, Uri uri,
                                          List<Integer> amplitude) {
        if (TextUtils.isEmpty(playName)) {
            DebugUtil.i("AmplitudeListUtil", "input name is empty, return");
            return;
        }
        if (FileUtils.checkFileNotExistOrFileSizeZero(playName, uri)) {
            return;
        }
        /*拼接:amplitude.get(i）*/
        StringBuilder sb = new StringBuilder();
        if (amplitude != null && amplitude.size() > 0) {
            for (int i = 0; i < amplitude.size(); i++) {
                if (amplitude.get(i) != null) {
                    sb.append(String.valueOf(amplitude.get(i)));
                }
                if (i + 1 < amplitude.size()) {
                    sb.append(",");
                }
            }
        }
        String ampString = sb.toString();
        if (TextUtils.isEmpty(ampString)) {
            DebugUtil.i("AmplitudeListUtil", "markString is empty , return");
            return;
        }

        // The record is found by path and only updated; when none exists nothing is inserted.
        Record record = RecorderDBUtil.getInstance(context).qureyRecordByPath(playName);
        if (record != null) {
            RecorderDBUtil.getInstance(context).
                    updateRecordAmplitudeById(record.getId(), ampString);
        } else {
            DebugUtil.e("AmplitudeListUtil", "writeAmpData no record found in recordDb, update error");
        }
    }

    /**
     * Each piece between commas goes through parseStr2Int with 0 as fallback; String.split drops
     * trailing empty pieces, so "4,6," yields two values. Null or empty input gives an empty,
     * mutable list.
     */
    public final List<Integer> parseAmplitudes(String amplitudeStr) {
        if (!TextUtils.isEmpty(amplitudeStr)) {
            String[] split = amplitudeStr.split(",");
            List<Integer> list = new ArrayList<>(split.length);
            for (String s : split) {
                list.add(NumberUtil.parseStr2Int(s, 0));
            }
            return list;
        }
        return new ArrayList<>();
    }

    public final void extractMp3Tag() {
        // Returns without setting tagExtracted, so every later getter tries again.
        if (this.playName == null || this.uri == null) {
            DebugUtil.d("AmplitudeListUtil", "mPlayName " + FileUtils.getDisplayNameByPath(this.playName) + " mPlayUri " + this.uri);
            return;
        }
        String type = this.context.getContentResolver().getType(this.uri);
        // Only the MIME type "audio/mpeg" from the ContentResolver goes on; anything else also
        // leaves tagExtracted false.
        if (!"audio/mpeg".equals(type)) {
            LogUtil.logWithValue("mime type is not mp3: ", type, "AmplitudeListUtil");
            return;
        }
        this.tagExtracted = true;
        try {
            Mp3File mp3File = new Mp3File();
            this.mp3File = mp3File;
            mp3File.open(this.uri, this.context);
            this.mp3File.parse();
            byte[] bArr = this.mp3File.customTag;
            if (bArr != null) {
                // The custom tag holds the mark string, then U+FFF2, then the amplitude string.
                String str = new String(bArr, Constants.UTF_8);
                int indexOf = str.indexOf("\ufff2");
                if (indexOf >= 0) {
                    this.ampString = str.substring(indexOf + 1);
                    this.markString = str.substring(0, indexOf);
                    return;
                }
                this.markString = str;
                return;
            }
            DebugUtil.i("AmplitudeListUtil", "mMp3File.getCustomTag is null.");
        } catch (Exception e) {
            DebugUtil.e("AmplitudeListUtil", "extract mp3 file error", e);
            this.ampString = null;
            this.markString = null;
        } finally {
            // The reader is closed after every attempt but stays in the field, which release later
            // flags as cancelled.
            Mp3File mp3File2 = this.mp3File;
            if (mp3File2 != null) {
                mp3File2.close();
            }
        }
    }

    /**
     * An empty result means neither the database nor the tag had amplitudes; getAmpFromSoundFile
     * is the remaining source.
     */
    public final List<Integer> getAmplitudes() {
        String ampStringByPath = RecorderDBUtil.getInstance(this.context).
                getAmpStringByPath(this.playName);
        if (ampStringByPath == null || TextUtils.isEmpty(ampStringByPath)) {
            if (!this.tagExtracted) {
                extractMp3Tag();
            }
            ampStringByPath = this.ampString;
            if(ampStringByPath != null && !ampStringByPath.isEmpty()){
                DebugUtil.d("AmplitudeListUtil", "getAmpString getAmpFromMP3");
            }
        } else {
            DebugUtil.d("AmplitudeListUtil", "getAmpString getAmpFromDB");
        }
        return parseAmplitudes(ampStringByPath);
    }

    /**
     * Returns the database value when it is non-empty, otherwise the tag value, which may be null
     * or empty.
     */
    public final String getMarkString() {
        String markStringByPath = RecorderDBUtil.getInstance(this.context).getMarkStringByPath(this.playName);
        if (markStringByPath != null && !TextUtils.isEmpty(markStringByPath)) {
            DebugUtil.d("AmplitudeListUtil", "getMarkString getMarkFromDB");
            return markStringByPath;
        }
        if (!this.tagExtracted) {
            extractMp3Tag();
        }
        String mark = this.markString;
        if (mark != null && !TextUtils.isEmpty(mark)) {
            DebugUtil.d("AmplitudeListUtil", "getMarkString getMarkFromMp3");
            return mark;
        }
        DebugUtil.d("AmplitudeListUtil", "getMark is null ");
        return mark;
    }

    /**
     * Without a mark string an empty list goes into the merge; without a key id no picture marks
     * are queried.
     */
    public final List<MarkDataBean> getMarkDataList() {
        List<MarkDataBean> list = new ArrayList<>();
        String markString = getMarkString();
        if (markString != null) {
            MarkSerializUtil markSerializUtil = MarkSerializUtil.INSTANCE;
            list = markSerializUtil.parseMarkDataBeanListFromString(markString);
        }
        List draviRiaBeanList = new ArrayList<>();
        String keyId = RecorderDBUtil.getKeyIdByPath(this.playName);
        if (!TextUtils.isEmpty(keyId)) {
            DraviRiaDbUtils draviRiaDbUtils = DraviRiaDbUtils.INSTANCE;
            draviRiaBeanList = draviRiaDbUtils.queryPictureMarks(keyId);
        }
        return MarkProcessUtil.mergeOldAndNewMarkList(list, draviRiaBeanList);
    }

    /**
     * tagExtracted is reset only while a reader is still held, so after releaseMark a later getter
     * reuses the strings already read.
     */
    public final void release() {
        if (this.decodeCallback != null) {
            this.decodeCallback = null;
        }
        if (this.readyCallback != null) {
            this.readyCallback = null;
        }
        cancelDecodeTask();
        Mp3File mp3File = this.mp3File;
        if (mp3File != null) {
            mp3File.cancelled = true;
            this.tagExtracted = false;
            this.mp3File = null;
        }
    }

    public final void setAmplitudeCallback(OnReadyListener listener) {
        this.readyListener = listener;
    }

    public final void setDecodeFinishListener(OnDecodeListener listener) {
        this.decodeListener = listener;
    }

    /**
     * Decodes the sound file itself when neither the database nor a tag holds amplitudes; the
     * listeners hear through AmplitudeCallback.
     */
    public final void getAmpFromSoundFile() {
        // Any earlier task is flagged cancelled and dropped first, so listUtil.task always names
        // the newest task.
        cancelDecodeTask();
        this.readyCallback = new AmplitudeCallback(this);
        // One AmplitudeCallback instance serves as both the ready and the decode-finished
        // callback.
        this.decodeCallback = this.readyCallback;
        this.task = new AmplitudeTask(this.context, this.uri, this.readyCallback, this.decodeCallback);
        this.task.start();
    }

    /**
     * Drops the MP3 tag reader once its marks have been read; the strings read stay.
     */
    public final void releaseMark() {
        // markString and ampString stay set and tagExtracted stays true, so the getters do not
        // read the tag again.
        Mp3File mp3File = this.mp3File;
        if (mp3File != null) {
            mp3File.close();
            this.mp3File = null;
        }
    }

    public final void cancelDecodeTask() {
        if (this.task != null) {
            // Nulling the field makes AmplitudeCallback ignore this task's later events.
            this.task.cancelled = true;
            this.task = null;
        }
    }

    /**
     * [3, 7] gives "3,7"; a null entry is appended as "null"; a null or empty list gives "".
     */
    public final String joinIntegers(List<Integer> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i));
                if (i != list.size() - 1) {
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Neither listener interface declares methods; AmplitudeCallback casts them to concrete types
     * before use.
     */
    public interface OnDecodeListener {
    }

    public interface OnReadyListener {
    }
}
