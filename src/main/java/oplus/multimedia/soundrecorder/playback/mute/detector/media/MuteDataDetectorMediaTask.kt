/*
 * Turns a stream of decoded PCM chunks into a sorted list of silence ranges. The constructor sizes
 * a 10 ms frame from the format's sample rate and creates a mono 16-bit native detector. addTask
 * reduces each chunk to one channel, and MuteMediaSampleData cuts it into whole frames that go one
 * at a time to the native process call. Each range the native side reports is merged into
 * mMuteData, and the frame flagged as last fires mOnTaskEnd.
 */
package oplus.multimedia.soundrecorder.playback.mute.detector.media

import android.media.MediaFormat
import com.renlano.base.utils.DebugUtil
import oplus.multimedia.soundrecorder.playback.mute.MuteItem
import oplus.multimedia.soundrecorder.playback.mute.MuteUtil
import java.util.Collections

class MuteDataDetectorMediaTask(mediaFormat: MediaFormat) {

    companion object {
        const val TAG = "MuteDataDetectorMediaTask"
    }

    private val mFrameLen: Int
    var mOnTaskEnd: (() -> Unit)? = null
    private val mOriginChannel: Int

    @Volatile
    private var mSampleData: MuteMediaSampleData? = null

    var mMuteData = mutableListOf<MuteItem>()
        private set

    private var mMuteDetectNDK: MuteDataDetectorMediaNDK? = null

    init {
        val originSampleRate = MuteUtil.getInteger(mediaFormat, "sample-rate", -1)
        mOriginChannel = MuteUtil.getInteger(mediaFormat, "channel-count", 1)

        // This is the number of samples in a 10 ms frame: 44100 Hz gives 441 and 48000 gives 480.
        // Any rate below 100, including -1, gives 0, and with 0 no frames are ever built.
        mFrameLen = originSampleRate * 10 / 1000

        mSampleData = MuteMediaSampleData(mFrameLen)

        MuteDataDetectorMediaNDK().apply {
            silenceDetectCreate(
                originSampleRate,
                16,
                10,
                1
            )
            mMuteDetectNDK = this
        }

    }

    private fun onBufferFull(data: ShortArray, endFlag: Int) {
        val array = mMuteDetectNDK?.silenceDetectProcess(
            data,
            data.size.toShort(),
            endFlag.toShort(),
        )

        if (array != null && array.size >= 2) {
            // Both values are scaled by 10, the same 10 ms passed as frameMs when the detector was
            // created, so a result of [12, 30] is stored as the range (120, 300).
            insertMuteData(array[0] * 10, array[1] * 10)
        }

        if (endFlag == 1) {
            mOnTaskEnd?.invoke()
        }

    }

    /**
     * Synchronized so that chunks reach the shared frame buffer and the native detector one at a
     * time.
     */
    @Synchronized
    private fun startTaskInner(buffer: ByteArray, end: Boolean) {
        if (buffer.isEmpty() && end) {
            //buffer is empty，but end is true, put a fake data to ndk
            onBufferFull(ShortArray(mFrameLen), 1)
            return
        }

        mSampleData?.run {
            val shortData = filterSampleData(
                mOriginChannel, buffer
            )

            extractSampleData(
                shortData,
                end
            ) { data: ShortArray, isLast: Short -> onBufferFull(data, isLast.toInt()) }
        }

    }

    fun insertMuteData(startTime: Long, endTime: Long) {

        DebugUtil.d(TAG, "insertMuteData, data is ($startTime, $endTime)")

        mMuteData?.run {

            // 新建一个区间
            val insertItem = MuteItem(startTime, endTime)

            // overlapping ranges compare as equal so the found item is overwritten
            val compareBlock: (MuteItem, MuteItem) -> Int = { curMute, targetMute ->
                val targetRange = targetMute.startTime..targetMute.endTime
                when {
                    curMute.startTime in targetRange -> 0// 相等，覆盖
                    targetMute.startTime in curMute.startTime..curMute.endTime -> 0
                    curMute.startTime <= targetMute.endTime -> -1
                    else -> 1
                }
            }

            // The search relies on mMuteData staying sorted by start and free of overlaps. With
            // (0,100) and (300,400) in the list, inserting (150,200) gives insertion point 1 and
            // lands between them. Inserting (50,120) overlaps (0,100), so it compares equal and
            // replaces that item outright instead of widening it.
            var index = Collections.binarySearch(
                this, insertItem,
                Comparator(compareBlock)
            )

            if (index < 0) {

                index = (index + 1) * -1
                if (index >= this.size) {
                    add(insertItem)
                } else {
                    add(
                        index,
                        insertItem
                    )
                }
            } else {
                this[index] = insertItem
            }

        }
    }

    fun onTaskRelease() {
        mSampleData?.release()
        mSampleData = null
        mMuteDetectNDK?.silenceDetectRelease()
        mMuteDetectNDK = null
        mOnTaskEnd = null
    }

    fun addTask(data: ByteArray, end: Boolean) {
        startTaskInner(data, end)
    }

}
