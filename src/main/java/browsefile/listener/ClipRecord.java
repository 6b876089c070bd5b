/*
 * Cuts a stored recording with MediaExtractor, either keeping one time range (clipAMR, clipAAC) or
 * removing one and joining what is left (revertAMR, revertAAC), and writes the result sample by
 * sample to a FileChannel. The constructor opens the source read-only through the record's
 * media-store uri. Each copy method first trims mObjAmplitudes and markList into clipAmplitudes
 * and nMarkList for the same range, then runs its read-write loop on an extractor whose audio
 * track the caller has selected. AAC frames get a 7-byte ADTS header each and AMR samples are
 * copied raw, while the two getWaveHeader methods size a WAV header for the output. Progress, the
 * running byte count, the cancel flag and the error code are public fields shared with the owning
 * task, and buildContentValues describes the output file for the media store.
 */
package browsefile.listener;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Audio.AudioColumns;

import com.renlano.base.utils.BaseUtil;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.FileUtils;
import com.renlano.common.constant.Constants;
import com.renlano.common.databean.Record;
import com.renlano.common.databean.markdata.MarkDataBean;
import com.renlano.common.db.MediaDBUtils;

import app.audio.AudioHeaders;
import editrecord.EditViewModel;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * to separate media file
 *
 */
public final class ClipRecord {
    private static final String TAG = "ClipRecord";
    /**
     * ADTS sampling-frequency table in index order: a rate's position in this list is the
     * frequency index written into each ADTS header, so the order must not change; 44100 sits at
     * index 4, the default used when a track's rate is not listed.
     */
    public static final List<Integer> SAMPLE_RATE = Arrays.asList(
            96000, 88200, 64000, 48000, 44100,
            32000, 24000, 22050, 16000, 12000,
            11025, 8000, 7350);
    /**
     * Descriptor of the source opened in the constructor; stays null when opening failed, in which
     * case clipErrorCode is 100.
     */
    public FileDescriptor fileDescriptor = null;
    /**
     * Length of the output timeline, in the units of the times passed to the copy methods;
     * getProgress divides by it, so each copy method sets it before its loop's first
     * notifyProgress.
     */
    public long clipTotalTime;
    /**
     * Position of the last sample read on the output timeline; it can be negative right after a
     * seek.
     */
    public long clipProgress;

    public String mimeType = null;
    public Uri sourceUri = null;
    /**
     * Output amplitudes after a clip or delete; left as they were when the computed indices are
     * rejected.
     */
    public ArrayList clipAmplitudes = null;
    /**
     * Source amplitudes, one entry per equal slice of the source duration; a time maps to an index
     * by multiplying with size / sourceTime.
     */
    public List<Integer> mObjAmplitudes = null;
    /**
     * Source marks, compared against the clip times divided by 1000; clamping may rewrite a mark's
     * time in place.
     */
    public List<MarkDataBean> markList = null;
    /**
     * Marks for the output, created on first use and only appended to by this class.
     */
    public ArrayList<MarkDataBean> nMarkList = null;
    /**
     * Reached only through notifyProgress, which casts it to DelegatingListener.
     */
    public ClipCallback clipCallback = null;
    public Record record = null;
    /**
     * Highest percentage already posted; notifyProgress posts only when getProgress exceeds it.
     */
    public int lastProgress = 0;
    public FileOutputStream outputStream = null;
    public Context context;
    /**
     * Running count of bytes written to the output channel, also used as the channel position
     * after every write; the copy methods never reset it, so it must already include any bytes on
     * the channel before the call, such as a file header.
     */
    public long writtenBytes = 0;

    public ParcelFileDescriptor parcelFileDescriptor;
    /**
     * Stays 0 until a failure: 100 source not opened, 104 first sample size not positive, 105
     * write failed, 202 write failed after cancellation, 106 any other throwable in a copy method,
     * 107 no current sample track.
     */
    public int clipErrorCode;
    /**
     * Path built by buildContentValues for the output file.
     */
    public String outputPath = null;
    /**
     * The written clip's MediaStore entry, set by ClipRecordTask when the cut succeeds.
     */
    public Uri uri = null;
    /**
     * Checked after each written sample and ends the current copy loop; it also turns a write
     * failure into code 202 instead of 105.
     */
    public boolean isCancelClip = false;

    /**
     * Magic bytes that begin AMR and AMR-WB files; the copy loops here write only sample data, so
     * such a header has to reach the channel separately.
     */
    public static final byte[] AMR_HEADER = "#!AMR\n".getBytes(Constants.UTF_8);
    public static final byte[] AMRWB_HEADER = "#!AMR-WB\n".getBytes(Constants.UTF_8);

    /**
     * Marker type with no methods; notifyProgress casts it to DelegatingListener to reach the
     * owning task.
     */
    public interface ClipCallback {
    }

    /**
     * Opens the source read-only through the media-store uri built from the record id and keeps
     * its descriptor; a missing file is logged as code 100 instead of thrown, leaving
     * fileDescriptor null. The mime-type switch only logs types outside the listed audio formats
     * and does not stop construction.
     */
    public ClipRecord(Context context, Record record) {
        this.record = record;
        this.context = context;
        mimeType = this.record.getMimeType();

        Uri fileUri = MediaDBUtils.genUri(this.record.getId());
        try {
            parcelFileDescriptor = this.context.getContentResolver().openFileDescriptor(fileUri, "r");
        } catch (FileNotFoundException e) {
            DebugUtil.e(TAG, "openFileDescriptor error", e);
            clipErrorCode = 100;
        }

        if (parcelFileDescriptor != null) {
            fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        }
        DebugUtil.i(TAG, "from media db mMimeType:" + mimeType);
        switch (mimeType) {
            case "audio/mpeg":
                break;
            case "audio/3gpp":
                break;
            case "audio/aac-adts":
                break;
            case "audio/aac":
                break;
            case "audio/x-wav":
                break;
            case "audio/amr":
                break;
            case "audio/amr-wb":
                break;
            default:
                DebugUtil.e(TAG, "not support mime type:" + mimeType);
        }
    }

    /**
     * Keeps the amplitudes between two times by scaling each time to an index with size /
     * sourceTime. For example 1000 amplitudes over 10,000,000 with the range 2,500,000 to
     * 5,000,000 gives indices 250 and 500, so entries 250 to 499 are kept. A null source, a zero
     * duration or an empty or reversed index range leaves clipAmplitudes untouched.
     */
    public final void clipAmplitudes(long mStartTimeSec, long mEndTimeSec, long sourceTime) {
        if (null == mObjAmplitudes) {
            DebugUtil.e(TAG, "mObjAmplitudes is null.");
            return;
        }

        if (sourceTime == 0) {
            DebugUtil.e(TAG, "the duration can't is zero.");
            return;
        }
        int sourceAmplitudesLength = mObjAmplitudes.size();
        // The multiplication happens in long before the division, and the division truncates, so 1
        // of 10 slices of 1,000,000 maps 150,000 to index 1.
        int mStartTimeIn = (int) (mStartTimeSec * sourceAmplitudesLength / sourceTime);
        int mEndTimeIn = (int) (mEndTimeSec * sourceAmplitudesLength / sourceTime);

        if (mStartTimeIn >= mEndTimeIn) {
            DebugUtil.e(TAG, "startIndex >= endIndex");
            return;
        }

        DebugUtil.i(TAG, "clipAmplitudes startIndex = " + mStartTimeIn + " , endIndex = "
                + mEndTimeIn + " mObjAmplitudes.size = " + mObjAmplitudes.size());

        // An end index past the list would make subList throw, so such a range produces no new
        // amplitudes at all.
        if (mEndTimeIn <= sourceAmplitudesLength) {
            clipAmplitudes = new ArrayList<Integer>(mObjAmplitudes.subList(mStartTimeIn, mEndTimeIn));
        }
    }

    /**
     * Builds nMarkList from the marks inside the kept range, rebased so the range start becomes
     * zero. Times are divided by 1000 to match the marks' millisecond values: the range 2,000,000
     * to 6,000,000 becomes 2000 to 6000, and a mark at 3500 is copied at 1500. Both ends are
     * inclusive, and each copy carries over text, default flags and picture path.
     */
    public final void clipMarkList(long mStartTimeSec, long mEndTimeSec, long sourceTime) {
        MarkDataBean nMark;
        long startTime = (mStartTimeSec / 1000);
        long endTime = (mEndTimeSec / 1000);
        long duration = (sourceTime / 1000);
        if (nMarkList == null) {
            nMarkList = new ArrayList<>();
        }

        if (null == markList) {
            DebugUtil.w(TAG, "mMarkList is null.");
            return;
        }
        for (MarkDataBean mark : markList) {
            DebugUtil.i(TAG, "clipMarkList mark = " + mark);
            mark.release(false);

            long markTime = mark.getTimeInMills();
            // A mark beyond the source duration is moved onto the end, on the source mark itself,
            // so a range reaching the end still includes it.
            if (markTime > duration) {
                DebugUtil.e(TAG, "clipMarkList markTime > duration, adjust the markTime = duration !!!!");
                mark.setTimeInMills(duration);
                mark.correctTime(duration);
                markTime = duration;
            }

            if ((markTime >= startTime && markTime <= endTime)) {
                nMark = new MarkDataBean(markTime - startTime, mark.getVersion());
                nMark.setDefault(mark.isDefault());
                nMark.setMarkText(mark.getMarkText());
                nMark.setDefaultNo(mark.getDefaultNo());
                nMark.setPictureFilePath(mark.getPictureFilePath());
                nMarkList.add(nMark);
                DebugUtil.i(TAG, "nMark = " + nMark);
            }
        }
    }

    /**
     * Copies AMR samples from startTime through endTime unchanged to the channel after trimming
     * amplitudes and marks to the same range. Returns true when the loop ends on end of stream or
     * on a timestamp past endTime; returns false with clipErrorCode set on a bad first sample, a
     * write failure or any throwable, and false without a new code on cancellation or an empty
     * sample.
     */
    public final boolean clipAMR(MediaExtractor mediaExtractor, FileChannel outChanel,
                            long startTime, long endTime, long sourceTime) {
        try {
            DebugUtil.i(TAG, "start =" + startTime + " , end = " + endTime + " , duration = " + sourceTime);

            clipAmplitudes(startTime, endTime, sourceTime);

            clipMarkList(startTime, endTime, sourceTime);

            clipTotalTime = endTime - startTime;

            // Seek mode 0 is MediaExtractor's previous-sync mode, so the first sample read can
            // start before startTime.
            mediaExtractor.seekTo(startTime, 0);
            int iSampleSize = (int) mediaExtractor.getSampleSize();
            if (iSampleSize <= 0) {
                DebugUtil.e(TAG, "iSampleSize is error,iSampleSize = " + iSampleSize);
                clipErrorCode = 104;
                return false;
            }
            // Twice the first sample's size; this loop never grows it, so later AMR samples must
            // fit in that capacity.
            ByteBuffer bufferOutput =
                    ByteBuffer.allocate(iSampleSize * 2);
            while (true) {
                // clear resets position and limit so readSampleData can fill the buffer from index
                // 0.
                bufferOutput.clear();

                int sampleSize =
                        mediaExtractor.readSampleData(bufferOutput, 0);
                long timestamp = mediaExtractor.getSampleTime();
                // clipProgress is measured on the output timeline. While it is negative,
                // getProgress reports 0.
                clipProgress = timestamp - startTime;

                // A negative size means the stream is exhausted; getSampleTime then returns -1,
                // which never passes the end-time check, so this test is what ends the loop.
                if (sampleSize < 0) {
                    DebugUtil.i(TAG, "break,timestamp = " + timestamp + " , sampleSize = " + sampleSize);
                    break;
                }

                // A sample that starts at or before endTime is still written whole; the first one
                // starting later ends the copy.
                if (timestamp > endTime) {
                    DebugUtil.i(TAG, "break,timestamp = " + timestamp + " , end = " + endTime);
                    break;
                }

                writtenBytes += sampleSize;
                // rewind and limit restrict the write to the sampleSize bytes just read, whatever
                // position readSampleData left.
                bufferOutput.rewind();
                bufferOutput.limit(sampleSize);
                try {
                    outChanel.write(bufferOutput);
                    // Moving the position to the running total keeps each write directly after the
                    // previous ones.
                    outChanel.position(writtenBytes);
                } catch (IOException i) {
                    clipErrorCode = isCancelClip ? 202 : 105;
                    DebugUtil.e(TAG, "clip write error:", i);
                    return false;
                }
                mediaExtractor.advance();

                notifyProgress();

                // A zero-length sample was still counted; stopping here keeps the loop from
                // spinning on empty reads.
                if (sampleSize <= 0 || isCancelClip) {
                    return false;
                }
            }
            return true;
        } catch (Throwable e) {
            DebugUtil.e(TAG, "clip error:", e);
            clipErrorCode = 106;
            return false;
        }
    }

    /**
     * Removes the amplitudes between two times and joins what is left, using the same size /
     * sourceTime index scaling as clipAmplitudes. For example 1000 amplitudes over 10,000,000 with
     * 2,000,000 to 3,000,000 removed gives indices 200 and 300, so entries 0 to 199 and 300 to 999
     * remain, 900 in all. An end index at or past the list keeps only the head.
     */
    public final void deleteAmplitudes(long mStartTime, long mEndTime, long sourceTime) {
        if (null == mObjAmplitudes) {
            DebugUtil.e(TAG, "mObjAmplitudes is null.");
            return;
        }

        if (sourceTime == 0) {
            DebugUtil.e(TAG, "the duration can't is zero.");
            return;
        }
        int sourceAmplitudesLength = mObjAmplitudes.size();
        int startIndex = (int) (mStartTime * sourceAmplitudesLength / sourceTime);
        int endIndex = (int) (mEndTime * sourceAmplitudesLength / sourceTime);

        DebugUtil.i(TAG, "deleteAmplitudes startIndex = " + startIndex + " , endIndex = "
                + endIndex + " mObjAmplitudes.size = " + mObjAmplitudes.size());

        if (startIndex >= endIndex) {
            DebugUtil.e(TAG, "startIndex >= endIndex");
            return;
        }

        clipAmplitudes = new ArrayList<Integer>(mObjAmplitudes.subList(0, startIndex));
        if (endIndex < sourceAmplitudesLength) {
            clipAmplitudes.addAll(mObjAmplitudes.subList(endIndex, sourceAmplitudesLength));
        }
    }

    /**
     * Builds nMarkList for a deletion: marks at or before the removed range's start keep their
     * time, marks at or after its end move earlier by the removed length, and marks strictly
     * inside are dropped. With 2000 to 3000 removed after dividing by 1000, a mark at 1500 stays,
     * one at 2500 is dropped and one at 5000 becomes 4000.
     */
    public final void deleteMarkList(long mStartTimeSec, long mEndTimeSec, long sourceTime) {
        MarkDataBean nMark;
        long startTime = (mStartTimeSec / 1000);
        long endTime = (mEndTimeSec / 1000);
        long duration = (sourceTime / 1000);
        if (nMarkList == null) {
            nMarkList = new ArrayList<>();
        }
        if (null == markList) {
            DebugUtil.w(TAG, "mMarkList is null.");
            return;
        }
        for (MarkDataBean mark : markList) {
            DebugUtil.i(TAG, "deleteMarkList mark = " + mark);
            mark.release(false);
            long markTime = mark.getTimeInMills();
            if (markTime > duration) {
                DebugUtil.e(TAG, "deleteMarkList markTime > duration, adjust the markTime = duration !!!!");
                mark.setTimeInMills(duration);
                mark.correctTime(duration);
                markTime = duration;
            }

            if (markTime <= startTime) {
                // Reads the time from the mark again, which after the clamp above equals markTime.
                nMark = new MarkDataBean(mark.getTimeInMills(), mark.getVersion());
                nMark.setDefault(mark.isDefault());
                nMark.setMarkText(mark.getMarkText());
                nMark.setDefaultNo(mark.getDefaultNo());
                nMark.setPictureFilePath(mark.getPictureFilePath());
                nMarkList.add(nMark);
                DebugUtil.i(TAG, "nMark = " + mark);
            }
            if (markTime >= endTime) {
                nMark = new MarkDataBean(markTime - (endTime - startTime), mark.getVersion());
                nMark.setDefault(mark.isDefault());
                nMark.setMarkText(mark.getMarkText());
                nMark.setDefaultNo(mark.getDefaultNo());
                nMark.setPictureFilePath(mark.getPictureFilePath());
                nMarkList.add(nMark);
                DebugUtil.i(TAG, "nMark = " + nMark);
            }
        }
    }

    /**
     * Copies AAC samples between startTime and endTime, writing a 7-byte ADTS header built from
     * the track's profile, frequency index and channel count before each one, so the output is a
     * plain ADTS stream. Results and codes follow clipAMR, plus 107 when there is no current
     * sample track; an IOException while writing a header escapes the inner catch and ends as 106.
     */
    @SuppressLint("NewApi")
    public final boolean clipAAC(MediaExtractor mediaExtractor, FileChannel outChanel,
                            long startTime, long endTime, long sourceTime) {
        try {
            DebugUtil.i(TAG, "start =" + startTime + " , end = " + endTime + " ," +
                    "duration = " + sourceTime);

            clipAmplitudes(startTime, endTime, sourceTime);

            clipMarkList(startTime, endTime, sourceTime);

            clipTotalTime = endTime - startTime;
            mediaExtractor.seekTo(startTime, 0);

            int iSampleSize = (int) mediaExtractor.getSampleSize();
            if (iSampleSize <= 0) {
                DebugUtil.e(TAG, "iSampleSize is error,iSampleSize = " + iSampleSize);
                clipErrorCode = 104;
                return false;
            }

            // Read after the seek, so the audio track must already be selected on the extractor.
            int id = mediaExtractor.getSampleTrackIndex();
            if (id == -1) {
                DebugUtil.e(TAG, "getSampleTrackIndex is -1 ");
                clipErrorCode = 107;
                return false;
            }
            MediaFormat mediaFormat = mediaExtractor.getTrackFormat(id);
            int channels = 1;
            int sampleRate = 1;
            int profile = 2;
            // From Android Q the getters with defaults fall back to mono, 1 Hz and profile 2;
            // before Q a missing key makes getInteger throw, which ends in code 106.
            if (BaseUtil.isAndroidQOrLater()) {
                channels = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
                sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE, 1);
                profile = mediaFormat.getInteger(MediaFormat.KEY_AAC_PROFILE, 2);
            } else {
                channels = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                profile = mediaFormat.getInteger(MediaFormat.KEY_AAC_PROFILE);
            }
            // 0: 96000 Hz  1: 88200 Hz   2: 64000 Hz
            // 3: 48000 Hz  4: 44100 Hz   5: 32000 Hz
            // 6: 24000 Hz  7: 22050 Hz   8: 16000 Hz
            // 9: 12000 Hz  10: 11025 Hz  11: 8000 Hz
            // 12: 7350 Hz  13: Reserved  14: Reserved  15: frequency is written explictly
            int freqIdx = 4;
            // A rate outside the table, including the fallback of 1, keeps index 4, so the header
            // then states 44100 Hz.
            if (SAMPLE_RATE.contains(sampleRate)) {
                freqIdx = SAMPLE_RATE.indexOf(sampleRate);
            }

            DebugUtil.i(TAG, "profile " + profile + " sampleRate " + sampleRate + " freqIdx "
                    + freqIdx + " channelCount " + channels);

            // Starts at twice the first sample's size; growForNextSample replaces it whenever a
            // later sample is bigger.
            ByteBuffer bufferOutput =
                    ByteBuffer.allocate(iSampleSize * 2);

            while (true) {
                bufferOutput = growForNextSample(mediaExtractor, bufferOutput);
                bufferOutput.clear();

                int sampleSize =
                        mediaExtractor.readSampleData(bufferOutput, 0);
                long timestamp = mediaExtractor.getSampleTime();
                clipProgress = timestamp - startTime;
                if (sampleSize < 0) {
                    DebugUtil.i(TAG, "break,timestamp = " + timestamp + " , sampleSize = " + sampleSize);
                    break;
                }
                if (timestamp > endTime) {
                    DebugUtil.i(TAG, "break,timestamp = " + timestamp + " , end = " + endTime);
                    break;
                }
                // each frame gets its own 7 byte ADTS header
                byte[] headers = AudioHeaders.buildAdtsHeader(sampleSize + 7,
                        profile, freqIdx, channels);
                ByteBuffer aacBuffer = ByteBuffer.wrap(headers);
                outChanel.write(aacBuffer);
                // The running total counts header plus payload, so the position set after the
                // payload write lands after both.
                writtenBytes += sampleSize + 7;

                bufferOutput.rewind();
                bufferOutput.limit(sampleSize);
                try {
                    outChanel.write(bufferOutput);
                    outChanel.position(writtenBytes);
                } catch (IOException i) {
                    clipErrorCode = isCancelClip ? 202 : 105;
                    DebugUtil.e(TAG, "clipAAc write error:", i);
                    return false;
                }
                mediaExtractor.advance();

                notifyProgress();

                if (sampleSize <= 0 || isCancelClip) {
                    return false;
                }
            }

            return true;
        } catch (Throwable e) {
            DebugUtil.e(TAG, "clip error:", e);
            clipErrorCode = 106;
            return false;
        }
    }

    /**
     * Builds a WAV header for endTime - startTime, treating that span divided by 1000 as seconds.
     * The encoding defaults to 16-bit when the format has no PCM encoding key; 8-bit gives 1 byte
     * per sample, float 4 and any other value 2. Returns null with code 107 when there is no
     * current sample track.
     */
    @SuppressLint("NewApi")
    public final byte[] getWaveHeaderForExtract(MediaExtractor mediaExtractor, long startTime, long endTime) throws IOException {
        int id = mediaExtractor.getSampleTrackIndex();
        if (id == -1) {
            clipErrorCode = 107;
            DebugUtil.e(TAG, "getWaveHeader  getSampleTrackIndex is -1");
            return null;
        }
        int pcm_encoding = AudioFormat.ENCODING_PCM_16BIT;
        MediaFormat mediaFormat = mediaExtractor.getTrackFormat(id);
        if (mediaFormat.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
            pcm_encoding = mediaFormat.getInteger(MediaFormat.KEY_PCM_ENCODING);
        }
        int sampleSizeInBit = 0;
        switch (pcm_encoding) {
            case AudioFormat.ENCODING_PCM_8BIT:
                sampleSizeInBit = 8;
                break;
            case AudioFormat.ENCODING_PCM_FLOAT:
                sampleSizeInBit = 32;
                break;
            case AudioFormat.ENCODING_PCM_16BIT:
            default:
                sampleSizeInBit = 16;
                break;
        }

        int sampleRate = 44100;
        int channels = 1;
        if (BaseUtil.isAndroidQOrLater()) {
            sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE, 44100);
            channels = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
        } else {
            sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            channels = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        }

        // Example: 11025 Hz, 2 channels, 16-bit and a span of 10 give 11025 × 0.01 × 2 × 2 = 441
        // bytes, which the alignment below rounds down to 440, a whole number of 4-byte frames.
        long contentSize = (long) ((sampleRate * ((endTime - startTime) / 1000f)) * channels *
                (sampleSizeInBit / 8));
        //align to block
        contentSize = contentSize / (channels * (sampleSizeInBit / 8)) * (channels * (sampleSizeInBit / 8));
        DebugUtil.i(TAG, " getWaveHeaderForExtract contentSize: " + contentSize);

        return AudioHeaders.buildWavHeader(contentSize, sampleRate, channels, sampleSizeInBit);
    }

    /**
     * Same header as getWaveHeaderForExtract, but sized for the audio left after removing
     * startTime to endTime from a source of the given duration. For example duration 10000 with
     * 2000 to 3000 removed leaves 9000, and at 8000 Hz mono 16-bit that is 8000 × 9 × 1 × 2 =
     * 144,000 bytes.
     */
    @SuppressLint("NewApi")
    public final byte[] getWaveHeaderForDelete(MediaExtractor mediaExtractor, long startTime, long endTime,
                                          long duration) throws IOException {
        int id = mediaExtractor.getSampleTrackIndex();
        if (id == -1) {
            clipErrorCode = 107;
            DebugUtil.e(TAG, "getWaveHeader  getSampleTrackIndex is -1");
            return null;
        }
        int pcm_encoding = AudioFormat.ENCODING_PCM_16BIT;
        MediaFormat mediaFormat = mediaExtractor.getTrackFormat(id);
        if (mediaFormat.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
            pcm_encoding = mediaFormat.getInteger(MediaFormat.KEY_PCM_ENCODING);
        }
        int sampleSizeInBit = 0;
        switch (pcm_encoding) {
            case AudioFormat.ENCODING_PCM_8BIT:
                sampleSizeInBit = 8;
                break;
            case AudioFormat.ENCODING_PCM_FLOAT:
                sampleSizeInBit = 32;
                break;
            case AudioFormat.ENCODING_PCM_16BIT:
            default:
                sampleSizeInBit = 16;
                break;
        }

        int sampleRate = 44100;
        int channels = 1;
        if (BaseUtil.isAndroidQOrLater()) {
            sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE, 44100);
            channels = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
        } else {
            sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            channels = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        }

        // endTime is used as passed, with no clamp to duration, so the kept length is duration
        // minus the full span.
        long contentTimeLen = duration - (endTime - startTime);
        long clipContentLen = (long) ((sampleRate * (contentTimeLen / 1000f)) * channels *
                (sampleSizeInBit / 8));
        //align to block
        clipContentLen = clipContentLen / (channels * (sampleSizeInBit / 8)) * (channels * (sampleSizeInBit / 8));
        DebugUtil.i(TAG, "getWaveHeaderForDelete contentTimeLen: " + contentTimeLen + "  clipContentLen - " + clipContentLen);

        byte[] header = AudioHeaders.buildWavHeader(clipContentLen, sampleRate,
                channels, sampleSizeInBit);
        return header;
    }

    /**
     * Removes mStartTime to mEndTime from an AAC source: copies samples from the beginning up to
     * mStartTime, seeks to mEndTime and copies the rest, prefixing each frame with an ADTS header
     * as clipAAC does. Amplitudes and marks are trimmed with the end as passed; only then is the
     * end clamped to sourceTime so clipTotalTime matches the kept length, for example 10,000,000
     * minus a 2,000,000 to 3,000,000 cut gives 9,000,000.
     */
    @SuppressLint("NewApi")
    public final boolean revertAAC(MediaExtractor mediaExtractor, FileChannel outChannel,
                              long mStartTime, long mEndTime, long sourceTime) {
        try {

            // The format is read before any seek, so the extractor must already sit on a sample of
            // the selected track.
            int id = mediaExtractor.getSampleTrackIndex();
            if (id == -1) {
                DebugUtil.e(TAG, "getSampleTrackIndex is -1 ");
                clipErrorCode = 107;
                return false;
            }
            MediaFormat mediaFormat = mediaExtractor.getTrackFormat(id);

            int channels = 1;
            int sampleRate = 1;
            int profile = 2;
            if (BaseUtil.isAndroidQOrLater()) {
                channels = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
                sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE, 1);
                profile = mediaFormat.getInteger(MediaFormat.KEY_AAC_PROFILE, 2);
            } else {
                channels = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                profile = mediaFormat.getInteger(MediaFormat.KEY_AAC_PROFILE);
            }

            // 0: 96000 Hz  1: 88200 Hz   2: 64000 Hz
            // 3: 48000 Hz  4: 44100 Hz   5: 32000 Hz
            // 6: 24000 Hz  7: 22050 Hz   8: 16000 Hz
            // 9: 12000 Hz  10: 11025 Hz  11: 8000 Hz
            // 12: 7350 Hz  13: Reserved  14: Reserved  15: frequency is written explictly
            int freqIdx = 4;
            if (SAMPLE_RATE.contains(sampleRate)) {
                freqIdx = SAMPLE_RATE.indexOf(sampleRate);
            }

            DebugUtil.i(TAG, "start = " + mStartTime + ", end = " + mEndTime + ", duration = " + sourceTime);

            deleteAmplitudes(mStartTime, mEndTime, sourceTime);
            deleteMarkList(mStartTime, mEndTime, sourceTime);
            if (mEndTime > sourceTime) {
                mEndTime = sourceTime;
            }
            clipTotalTime = sourceTime - (mEndTime - mStartTime);

            // Rewinds to the start of the stream for the first pass.
            mediaExtractor.seekTo(0, 0);

            int iSampleSize = (int) mediaExtractor.getSampleSize();
            if (iSampleSize <= 0) {
                DebugUtil.e(TAG, "iSampleSize is error,iSampleSize = " + iSampleSize);
                clipErrorCode = 104;
                return false;
            }

            ByteBuffer bufferOutput =
                    ByteBuffer.allocate(iSampleSize * 2);

            // This flag records whether the first pass stopped early. The second pass still runs
            // and returns the flag.
            boolean result_finish = true;
            // copy the part before the start time
            while (true) {
                bufferOutput = growForNextSample(mediaExtractor, bufferOutput);
                bufferOutput.clear();

                int sampleSize =
                        mediaExtractor.readSampleData(bufferOutput, 0);
                long timestamp = mediaExtractor.getSampleTime();
                // In the first pass the output timeline equals the source timeline, so the raw
                // timestamp is the progress.
                clipProgress = timestamp;

                // The first sample starting after mStartTime ends the first pass without being
                // written.
                if (timestamp > mStartTime) {
                    DebugUtil.i(TAG, "break,timestamp = " + timestamp + " , start = " + mStartTime);
                    break;
                }

                if (sampleSize < 0) {
                    DebugUtil.i(TAG, "break,readSampleDataLength = " + sampleSize);
                    break;
                }

                byte[] headers = AudioHeaders.buildAdtsHeader(sampleSize + 7,
                        profile, freqIdx, channels);
                ByteBuffer aacBuffer = ByteBuffer.wrap(headers);
                outChannel.write(aacBuffer);
                writtenBytes += sampleSize + 7;
                bufferOutput.rewind();
                bufferOutput.limit(sampleSize);
                try {
                    outChannel.write(bufferOutput);
                    //update write position
                    outChannel.position(writtenBytes);
                } catch (IOException i) {
                    result_finish = false;
                    clipErrorCode = isCancelClip ? 202 : 105;
                    DebugUtil.e(TAG, "cut start file error", i);
                    break;
                }
                mediaExtractor.advance();
                notifyProgress();
                if (sampleSize <= 0 || isCancelClip) {
                    result_finish = false;
                    break;
                }
            }

            // copy the part after the end time
            mediaExtractor.seekTo(mEndTime, 0);

            // Seek mode 0 lands on the sync sample at or before mEndTime, so the first frames of
            // this pass can start slightly before the removed range ends.
            while (true) {
                bufferOutput = growForNextSample(mediaExtractor, bufferOutput);
                bufferOutput.clear();
                int sampleSize =
                        mediaExtractor.readSampleData(bufferOutput, 0);
                long timestamp = mediaExtractor.getSampleTime();
                // Shifting by the removed length keeps progress continuous with the first pass: a
                // sample at 5,000,000 after a 2,000,000 to 3,000,000 cut reports 4,000,000.
                clipProgress = timestamp - (mEndTime - mStartTime);

                // The limit here is sourceTime, not mEndTime, so this pass runs to the end of the
                // source unless the stream ends first.
                if (timestamp > sourceTime) {
                    DebugUtil.i(TAG, "break,timestamp = " + timestamp + ", end = " + mEndTime);
                    break;
                }

                if (sampleSize < 0) {
                    DebugUtil.i(TAG, "break,readSampleDataLength = " + sampleSize);
                    break;
                }
                byte[] headers = AudioHeaders.buildAdtsHeader(sampleSize + 7,
                        profile, freqIdx, channels);
                ByteBuffer aacBuffer = ByteBuffer.wrap(headers);
                outChannel.write(aacBuffer);
                writtenBytes += sampleSize + 7;

                bufferOutput.rewind();
                bufferOutput.limit(sampleSize);
                try {
                    outChannel.write(bufferOutput);
                    //update write position
                    outChannel.position(writtenBytes);
                } catch (IOException i) {
                    clipErrorCode = isCancelClip ? 202 : 105;
                    DebugUtil.e(TAG, "cut end file error", i);
                    return result_finish;
                }
                mediaExtractor.advance();
                notifyProgress();
                if (sampleSize <= 0 || isCancelClip) {
                    return result_finish;
                }
            }
            return result_finish;
        } catch (Throwable e) {
            DebugUtil.e(TAG, "clipRevert error", e);
            clipErrorCode = 106;
            return false;
        }

    }

    /**
     * AMR counterpart of revertAAC with the same two passes, trimming, clamping and progress
     * rules, but samples are copied without headers, the buffer never grows and the track format
     * is not read, so code 107 is never set here.
     */
    public final boolean revertAMR(MediaExtractor mediaExtractor, FileChannel outChanel,
                              long mStartTime, long mEndTime, long sourceTime) {
        try {
            boolean result_finish = true;
            DebugUtil.i(TAG, "start = " + mStartTime + ", end = " + mEndTime + ", duration = " + sourceTime);

            deleteAmplitudes(mStartTime, mEndTime, sourceTime);
            deleteMarkList(mStartTime, mEndTime, sourceTime);
            if (mEndTime > sourceTime) {
                mEndTime = sourceTime;
            }
            clipTotalTime = sourceTime - (mEndTime - mStartTime);

            mediaExtractor.seekTo(0, 0);

            int iSampleSize = (int) mediaExtractor.getSampleSize();
            if (iSampleSize <= 0) {
                DebugUtil.e(TAG, "iSampleSize is error,iSampleSize = " + iSampleSize);
                clipErrorCode = 104;
                return false;
            }

            ByteBuffer bufferOutput =
                    ByteBuffer.allocate(iSampleSize * 2);

            // copy the part before the start time
            while (true) {
                bufferOutput.clear();

                int sampleSize =
                        mediaExtractor.readSampleData(bufferOutput, 0);
                long timestamp = mediaExtractor.getSampleTime();
                clipProgress = timestamp;

                if (timestamp > mStartTime) {
                    DebugUtil.i(TAG, "break,timestamp = " + timestamp + " , start = " + mStartTime);
                    break;
                }

                if (sampleSize < 0) {
                    DebugUtil.i(TAG, "break,readSampleDataLength = " + sampleSize);
                    break;
                }

                writtenBytes += sampleSize;
                bufferOutput.rewind();
                bufferOutput.limit(sampleSize);
                try {
                    outChanel.write(bufferOutput);
                    //update write position
                    outChanel.position(writtenBytes);
                } catch (IOException i) {
                    result_finish = false;
                    clipErrorCode = isCancelClip ? 202 : 105;
                    DebugUtil.e(TAG, "cut start file error", i);
                    break;
                }
                mediaExtractor.advance();
                notifyProgress();
                if (sampleSize <= 0 || isCancelClip) {
                    result_finish = false;
                    break;
                }
            }
            // copy the part after the end time
            mediaExtractor.seekTo(mEndTime, 0);
            while (true) {
                bufferOutput.clear();
                int sampleSize =
                        mediaExtractor.readSampleData(bufferOutput, 0);
                long timestamp = mediaExtractor.getSampleTime();
                clipProgress = timestamp - (mEndTime - mStartTime);

                if (timestamp > sourceTime) {
                    DebugUtil.i(TAG, "break,timestamp = " + timestamp + ", end = " + mEndTime);
                    break;
                }

                if (sampleSize < 0) {
                    DebugUtil.i(TAG, "break,readSampleDataLength = " + sampleSize);
                    break;
                }

                writtenBytes += sampleSize;
                bufferOutput.rewind();
                bufferOutput.limit(sampleSize);
                try {
                    outChanel.write(bufferOutput);
                    //update write position
                    outChanel.position(writtenBytes);
                } catch (IOException i) {
                    clipErrorCode = isCancelClip ? 202 : 105;
                    DebugUtil.e(TAG, "cut end file error", i);
                    return result_finish;
                }
                mediaExtractor.advance();
                notifyProgress();
                if (sampleSize <= 0 || isCancelClip) {
                    return result_finish;
                }
            }
            return result_finish;
        } catch (Throwable e) {
            DebugUtil.e(TAG, "clipRevert error", e);
            clipErrorCode = 106;
            return false;
        }

    }

    /**
     * Returns the index of the first track whose mime type starts with audio, or -1 when none
     * does; it does not select that track on the extractor.
     */
    public final int getAudioTrack(MediaExtractor mediaExtractor) {
        int trackCount = mediaExtractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            MediaFormat trackFormat = mediaExtractor.getTrackFormat(i);
            String mime = trackFormat.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio")) {
                DebugUtil.i(TAG, "getAudioTrack mime : " + mime + " , track : " + i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Describes the output file for a media-store insert and stores its path in outputPath via
     * FileUtils. Dates are in seconds, the mime type is the source's, and the file is placed
     * beside the source: by RELATIVE_PATH from Android Q, otherwise by an absolute DATA path in
     * the source's parent directory.
     */
    public final ContentValues buildContentValues(String clipRecordName) {
        outputPath = FileUtils.core2FullWithEdit(clipRecordName, record.getData());

        long clipDate = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(AudioColumns.IS_MUSIC, "0");
        values.put(AudioColumns.DISPLAY_NAME, clipRecordName);
        values.put(AudioColumns.TITLE, MediaDBUtils.getTitleByName(clipRecordName));
        values.put(AudioColumns.DATE_ADDED, clipDate / 1000);
        values.put(AudioColumns.DATE_MODIFIED, clipDate / 1000);
        values.put(AudioColumns.MIME_TYPE, mimeType);
        String path = "";
        if (BaseUtil.isAndroidQOrLater()) {
            values.put(AudioColumns.RELATIVE_PATH, record.getRelativePath());
        } else {
            File outFile = new File(record.getData());
            File clipFile = new File(outFile.getParent(), clipRecordName);
            values.put(AudioColumns.DATA, clipFile.getAbsolutePath());
            path = clipFile.getAbsolutePath();
        }
        // On releases before Q the absolute path is removed from the logged values.
        DebugUtil.i(TAG, clipRecordName + " clip values:" + values.toString().replace(path, ""));
        return values;
    }

    /**
     * Posts the percentage to the owning task's view model only when it has risen since the last
     * post; the posted value is read again from the task's clipRecord, or 0 when the task has
     * none.
     */
    public final void notifyProgress() {
        if (clipCallback != null && getProgress() > lastProgress) {
            lastProgress = getProgress();
            int value;
            ClipRecordTask task = ((DelegatingListener) clipCallback).owner;
            ClipRecord record = task.clipRecord;
            value = record != null ? record.getProgress() : 0;
            EditViewModel viewModel = task.editViewModel;
            if (viewModel != null) {
                viewModel.clipProgress.postValue(value);
            }
        }
    }

    public final int getProgress() {
        int percent;
        // For example, 2,500,000 of 10,000,000 gives 25. A negative progress counts as 0. A
        // non-positive total reports 100, and because lastProgress only rises, nothing more is
        // posted after that.
        if (clipTotalTime > 0) {
            percent =
                    (int) (Math.max(clipProgress, 0) * 100 / clipTotalTime);
            return percent;
        }

        DebugUtil.e(TAG, "mClipTotalTime must larger zero");
        return 100;
    }

    /**
     * Returns a buffer able to hold the next sample: a new one of exactly that size when it
     * exceeds the current capacity, otherwise the same buffer. At end of stream getSampleSize is
     * -1 and the buffer is kept, so capacity only ever grows.
     */
    private static ByteBuffer growForNextSample(MediaExtractor extractor, ByteBuffer buffer) {
        long size = extractor.getSampleSize();
        return size > buffer.capacity() ? ByteBuffer.allocate((int) size) : buffer;
    }
}
