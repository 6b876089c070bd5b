/*
 * Stand-in for the vendor's native silence detector, libsilenceWrapper, which
 * oplus.multimedia.soundrecorder.playback.mute.detector.media.MuteDataDetectorMediaNDK loads.
 * Written from that class's callers: a detector is created for one stream (sample rate, bit depth,
 * frame length in ms, channels), is handed one frame of 16-bit mono samples a call, and answers a
 * silent stretch once it is over as {first frame, end frame} (frame indexes: the caller multiplies
 * them by the frame length), else null. A frame is quiet while the mean absolute sample over the
 * last windowMs stays under the threshold; quiet frames make a stretch once they last minSilenceMs,
 * and sound shorter than minSoundMs inside one does not end it.
 * The build compiles it with gcc into libsilenceWrapper.so for the tests' java.library.path.
 */
#include <jni.h>

#define MAX_WINDOW_FRAMES 100
#define FN(name) Java_oplus_multimedia_soundrecorder_playback_mute_detector_media_MuteDataDetectorMediaNDK_##name

static struct {
    int frameMs;
    long threshold, minSilenceFrames, minSoundFrames, windowFrames;
    long frame;        /* index of the next frame */
    long silenceStart; /* first quiet frame of the stretch under way, -1 outside one */
    long soundRun;     /* loud frames in a row inside the stretch */
    long levels[MAX_WINDOW_FRAMES];
} d;

static long toFrames(int ms) {
    return d.frameMs > 0 ? ms / d.frameMs : 0;
}

static void setParam(int threshold, int minSilenceMs, int minSoundMs, int windowMs) {
    d.threshold = threshold;
    d.minSilenceFrames = toFrames(minSilenceMs);
    d.minSoundFrames = toFrames(minSoundMs);
    d.windowFrames = toFrames(windowMs);
    if (d.windowFrames < 1) d.windowFrames = 1;
    if (d.windowFrames > MAX_WINDOW_FRAMES) d.windowFrames = MAX_WINDOW_FRAMES;
}

static void reset(void) {
    d.frame = 0;
    d.silenceStart = -1;
    d.soundRun = 0;
}

/* Ends the stretch under way at frame end; answers 1 with found filled when it lasted long enough. */
static int endStretch(long end, jlong found[2]) {
    long start = d.silenceStart;
    d.silenceStart = -1;
    d.soundRun = 0;
    if (end - start < d.minSilenceFrames) return 0;
    found[0] = start;
    found[1] = end;
    return 1;
}

JNIEXPORT void JNICALL FN(silenceDetectCreate)(JNIEnv *env, jobject thiz, jint sampleRate, jint bitDepth,
                                               jint frameMs, jint channelCount) {
    d.frameMs = frameMs;
    /* Until the caller sets its own: about -40 dBFS, 2 s of silence, 200 ms of sound, one frame. */
    setParam(300, 2000, 200, frameMs);
    reset();
}

JNIEXPORT void JNICALL FN(silenceDetectSetParam)(JNIEnv *env, jobject thiz, jshort threshold, jshort minSilenceMs,
                                                 jshort minSoundMs, jshort windowMs) {
    setParam(threshold, minSilenceMs, minSoundMs, windowMs);
}

JNIEXPORT jlongArray JNICALL FN(silenceDetectProcess)(JNIEnv *env, jobject thiz, jshortArray data, jshort dataLen,
                                                      jshort endFlag) {
    jsize n = (*env)->GetArrayLength(env, data);
    if (dataLen >= 0 && dataLen < n) n = dataLen;
    jshort *samples = (*env)->GetShortArrayElements(env, data, NULL);
    long sum = 0;
    for (jsize i = 0; i < n; i++) sum += samples[i] < 0 ? -samples[i] : samples[i];
    (*env)->ReleaseShortArrayElements(env, data, samples, JNI_ABORT);

    long frame = d.frame++;
    d.levels[frame % d.windowFrames] = n > 0 ? sum / n : 0;
    long filled = frame + 1 < d.windowFrames ? frame + 1 : d.windowFrames, level = 0;
    for (long i = 0; i < filled; i++) level += d.levels[i];
    level /= filled;

    jlong found[2];
    int has = 0;
    if (level < d.threshold) {
        if (d.silenceStart < 0) d.silenceStart = frame;
        d.soundRun = 0;
    } else if (d.silenceStart >= 0 && ++d.soundRun >= d.minSoundFrames) {
        /* The sound has lasted: the stretch ended at its first loud frame. */
        has = endStretch(frame - d.soundRun + 1, found);
    }
    if (endFlag && d.silenceStart >= 0) {
        has = endStretch(d.soundRun > 0 ? frame - d.soundRun + 1 : frame + 1, found);
    }
    if (!has) return NULL;
    jlongArray result = (*env)->NewLongArray(env, 2);
    (*env)->SetLongArrayRegion(env, result, 0, 2, found);
    return result;
}

JNIEXPORT void JNICALL FN(silenceDetectRelease)(JNIEnv *env, jobject thiz) {
    reset();
}
