/*
 * Cuts a recorded clip into a new audio file and runs the whole job on a background thread.
 * doInBackground looks up the record and lets ClipRecord open its source. It then inserts an empty
 * MediaStore row, opens that row for writing and selects the source's audio track. Next, cut picks
 * a routine by mime type: ClipRecord's AAC and AMR methods handle most formats, and cutWav here
 * handles WAV. The ClipRecord is kept in clipRecord so that onCancelled can flag it and the edit
 * screen can read the result once clip state 2 is posted. Any failure or cancellation deletes the
 * inserted row.
 */
package browsefile.listener;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaExtractor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.renlano.base.BaseApplication;
import com.renlano.base.utils.DebugUtil;
import com.renlano.common.databean.Record;
import com.renlano.common.databean.markdata.MarkDataBean;
import com.renlano.common.db.MediaDBUtils;

import editrecord.EditViewModel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Cuts the record being edited into a new MediaStore entry beside it, off the main thread. Its
 * arguments are, by position: the record's media id, the selection's start and end and the
 * record's duration (all in milliseconds), and the cut type (1 keeps the selection, 2 removes it).
 * The result is clipRecord: its clipErrorCode is 200 when the new file is written, and its uri
 * names that file.
 */
public final class ClipRecordTask extends AsyncTask<Long, Integer, Integer> {
    private static final String TAG = "ClipRecordTask";
    public static final long TYPE_KEEP = 1L;
    public static final long TYPE_REMOVE = 2L;
    private static final int CLIP_SUCCESS = 200;
    /**
     * Returned when the media id has no record; in that case clipRecord stays null.
     */
    private static final int CLIP_OPEN_FAILED = 100;
    private static final int CLIP_WRITE_FAILED = 105;
    private static final int CLIP_NO_TRACK = 107;
    /**
     * MediaExtractor times are in microseconds, so 1500 ms becomes 1,500,000 µs.
     */
    private static final long US_PER_MS = 1000L;

    /**
     * Receives the cut's progress (ClipRecord.notifyProgress posts it as a percentage).
     */
    public EditViewModel editViewModel;
    public final int markIndex;
    /**
     * Callers fill these lists before execute: doInBackground hands the same list objects to
     * ClipRecord, and cutWav trims them in place.
     */
    public List<Integer> amplitudes = new ArrayList<>();
    public List<MarkDataBean> markDataList = new ArrayList<>();
    /**
     * Set on the background thread as soon as the record is found, so it is null only when the
     * lookup failed.
     */
    public ClipRecord clipRecord = null;
    /**
     * Overwritten by params[4] when doInBackground starts; cut reads it to choose between keeping
     * and removing the selection.
     */
    public long type = TYPE_KEEP;

    public ClipRecordTask(EditViewModel editViewModel, int markIndex) {
        this.editViewModel = editViewModel;
        this.markIndex = markIndex;
    }

    @Override
    protected Integer doInBackground(Long... params) {
        // Needs all five arguments; with fewer, the indexing throws
        // ArrayIndexOutOfBoundsException.
        long mediaId = params[0];
        long startMs = params[1];
        long endMs = params[2];
        long durationMs = params[3];
        type = params[4];
        Context context = BaseApplication.getAppContext();
        Record record = MediaDBUtils.queryRecordById(mediaId);
        if (record == null) {
            DebugUtil.e(TAG, "no record for id " + mediaId);
            return CLIP_OPEN_FAILED;
        }
        ClipRecord clip = new ClipRecord(context, record);
        clipRecord = clip;
        // A null descriptor means ClipRecord could not open the source and has already set its own
        // error code.
        if (clip.fileDescriptor == null) {
            return clip.clipErrorCode;
        }
        clip.sourceUri = MediaDBUtils.genUri(mediaId);
        clip.mObjAmplitudes = amplitudes;
        clip.markList = markDataList;
        clip.clipCallback = new DelegatingListener(this);

        ContentResolver resolver = context.getContentResolver();
        // For example, "Voice 1.mp3" becomes "Voice 1_<current millis>.mp3", so the new row never
        // reuses the source's name.
        ContentValues values = clip.buildContentValues(newClipName(record.getDisplayName()));
        // The row exists before any bytes are written, so every later failure must delete it.
        Uri outUri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        if (outUri == null) {
            clip.clipErrorCode = CLIP_WRITE_FAILED;
            // The finally block below is not reached on this path, so the source is closed here.
            closeSource(clip);
            return clip.clipErrorCode;
        }
        MediaExtractor extractor = new MediaExtractor();
        boolean written = false;
        // The resources close in reverse order (channel, stream, descriptor), even when an
        // exception is thrown.
        try (ParcelFileDescriptor out = resolver.openFileDescriptor(outUri, "w");
             FileOutputStream outputStream = new FileOutputStream(out.getFileDescriptor());
             FileChannel channel = outputStream.getChannel()) {
            clip.outputStream = outputStream;
            extractor.setDataSource(clip.fileDescriptor);
            // A negative index means there is no audio track; written stays false, so the row is
            // deleted below.
            int track = clip.getAudioTrack(extractor);
            if (track < 0) {
                clip.clipErrorCode = CLIP_NO_TRACK;
            } else {
                extractor.selectTrack(track);
                written = cut(clip, extractor, channel, startMs, endMs, durationMs);
            }
        } catch (IOException e) {
            DebugUtil.e(TAG, "clip failed", e);
            // 202 marks a write that failed because the task was cancelled; any other IOException
            // gives 105.
            clip.clipErrorCode = isCancelled() ? 202 : CLIP_WRITE_FAILED;
        } finally {
            extractor.release();
            closeSource(clip);
        }
        // Success needs a finished cut and no cancellation, so a cut that completes after cancel
        // is still discarded.
        if (written && !isCancelled()) {
            clip.clipErrorCode = CLIP_SUCCESS;
            clip.uri = outUri;
        } else {
            resolver.delete(outUri, null, null);
        }
        return clip.clipErrorCode;
    }

    private boolean cut(ClipRecord clip, MediaExtractor extractor, FileChannel channel,
                        long startMs, long endMs, long durationMs) throws IOException {
        long startUs = startMs * US_PER_MS;
        long endUs = endMs * US_PER_MS;
        long durationUs = durationMs * US_PER_MS;
        boolean remove = type == TYPE_REMOVE;
        // A Java switch on a null String throws NullPointerException, so mimeType must be set.
        switch (clip.mimeType) {
            case "audio/aac":
            case "audio/aac-adts":
                return remove ? clip.revertAAC(extractor, channel, startUs, endUs, durationUs)
                        : clip.clipAAC(extractor, channel, startUs, endUs, durationUs);
            case "audio/amr":
            case "audio/3gpp":
                // The AMR magic bytes must come before any frame; writeMagic also starts the byte
                // count.
                writeMagic(clip, channel, ClipRecord.AMR_HEADER);
                return remove ? clip.revertAMR(extractor, channel, startUs, endUs, durationUs)
                        : clip.clipAMR(extractor, channel, startUs, endUs, durationUs);
            case "audio/amr-wb":
                writeMagic(clip, channel, ClipRecord.AMRWB_HEADER);
                return remove ? clip.revertAMR(extractor, channel, startUs, endUs, durationUs)
                        : clip.clipAMR(extractor, channel, startUs, endUs, durationUs);
            case "audio/mpeg":
                // MP3 frames carry their own headers, so they are copied as they are read.
                return remove ? clip.revertAMR(extractor, channel, startUs, endUs, durationUs)
                        : clip.clipAMR(extractor, channel, startUs, endUs, durationUs);
            case "audio/x-wav":
                return cutWav(clip, extractor, channel, startMs, endMs, durationMs, remove);
            // Returning false deletes the row; clipErrorCode keeps whatever value ClipRecord gave
            // it.
            default:
                DebugUtil.e(TAG, "not support mime type:" + clip.mimeType);
                return false;
        }
    }

    /**
     * A WAV cut is its header for the new length followed by the PCM samples kept.
     */
    private boolean cutWav(ClipRecord clip, MediaExtractor extractor, FileChannel channel,
                           long startMs, long endMs, long durationMs, boolean remove) throws IOException {
        byte[] header = remove
                ? clip.getWaveHeaderForDelete(extractor, startMs, endMs, durationMs)
                : clip.getWaveHeaderForExtract(extractor, startMs, endMs);
        if (header == null) {
            return false;
        }
        // With a duration of 10000 ms and a selection of 2000–5000 ms, remove gives 7,000,000 µs
        // in total and keep gives 3,000,000 µs.
        if (remove) {
            clip.deleteAmplitudes(startMs * US_PER_MS, endMs * US_PER_MS, durationMs * US_PER_MS);
            clip.deleteMarkList(startMs * US_PER_MS, endMs * US_PER_MS, durationMs * US_PER_MS);
            clip.clipTotalTime = (durationMs - (endMs - startMs)) * US_PER_MS;
        } else {
            clip.clipAmplitudes(startMs * US_PER_MS, endMs * US_PER_MS, durationMs * US_PER_MS);
            clip.clipMarkList(startMs * US_PER_MS, endMs * US_PER_MS, durationMs * US_PER_MS);
            clip.clipTotalTime = (endMs - startMs) * US_PER_MS;
        }
        channel.write(ByteBuffer.wrap(header));
        // In a canonical 44-byte RIFF header, bytes 40–43 hold the data size in little-endian
        // order; the mask reads it as unsigned. A shorter header gives 0, so only the header is
        // written.
        long remaining = header.length >= 44 ? ByteBuffer.wrap(header, 40, 4)
                .order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL : 0;
        long startUs = startMs * US_PER_MS;
        long endUs = endMs * US_PER_MS;
        // Remove copies both sides of the selection, so it reads from time 0; keep seeks to the
        // selection's start.
        extractor.seekTo(remove ? 0 : startUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        ByteBuffer buffer = ByteBuffer.allocate(64 * 1024);
        long written = 0;
        while (!isCancelled() && written < remaining) {
            buffer.clear();
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                break;
            }
            long time = extractor.getSampleTime();
            // The selection is half-open. With 2,000,000–5,000,000 µs, remove keeps a sample at
            // 5,000,000 and drops one at 4,999,000.
            boolean keep = remove ? (time < startUs || time >= endUs) : (time >= startUs && time < endUs);
            // In keep mode, every sample after the first one at or past the end lies outside the
            // selection, so the loop stops there.
            if (!remove && time >= endUs) {
                break;
            }
            if (keep) {
                // Trims the last write so that the PCM bytes never exceed the size given in the
                // header.
                buffer.limit((int) Math.min(size, remaining - written));
                written += channel.write(buffer);
                // Progress is measured on the output's timeline. In remove mode, a sample at
                // 6,000,000 µs maps to 6,000,000 − 3,000,000 = 3,000,000.
                clip.clipProgress = !remove ? time - startUs : (time < startUs ? time : time - (endUs - startUs));
                clip.notifyProgress();
            }
            extractor.advance();
        }
        clip.writtenBytes = header.length + written;
        // Cancellation during the loop returns false, so the partial file is deleted.
        return !isCancelled();
    }

    /**
     * An AMR file starts with its magic line; ClipRecord copies the frames after it.
     */
    private static void writeMagic(ClipRecord clip, FileChannel channel, byte[] magic) throws IOException {
        channel.write(ByteBuffer.wrap(magic));
        // Assigns the count rather than adding to it, so the count starts at the magic's length.
        clip.writtenBytes = magic.length;
    }

    private static void closeSource(ClipRecord clip) {
        if (clip.parcelFileDescriptor != null) {
            try {
                clip.parcelFileDescriptor.close();
            } catch (IOException e) {
                DebugUtil.e(TAG, "close source failed", e);
            }
        }
    }

    /**
     * A name with no dot, or with its only dot first (".a"), gets the timestamp at the end and no
     * extension; a null name gives "_<millis>".
     */
    private static String newClipName(String displayName) {
        String name = displayName == null ? "" : displayName;
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        return base + "_" + System.currentTimeMillis() + ext;
    }

    /**
     * The edit screen shows its progress dialog while the cut runs (clip state 1).
     */
    @Override
    protected void onPreExecute() {
        if (editViewModel != null) {
            editViewModel.clipState.setValue(1);
        }
    }

    /**
     * Clip state 2 closes the progress dialog; its dismissal then reads clipRecord's result.
     */
    @Override
    protected void onPostExecute(Integer result) {
        if (editViewModel != null) {
            editViewModel.clipState.setValue(2);
        }
    }

    @Override
    protected void onCancelled(Integer result) {
        // ClipRecord's copy loops can stop on this flag, while cutWav checks isCancelled itself.
        if (clipRecord != null) {
            clipRecord.isCancelClip = true;
        }
    }
}
