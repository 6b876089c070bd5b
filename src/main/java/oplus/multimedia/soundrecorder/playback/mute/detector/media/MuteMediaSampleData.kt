/*
 * Regroups mono sample arrays of any length into fixed frames of frameLen samples. One frame
 * buffer and three indexes persist between calls, so a single frame may be filled from several
 * chunks. initNewDestineArray picks the first slice of the new chunk that fits. dealNewDataArray
 * then copies slices, emits each full frame through the callback, and keeps any partial frame for
 * the next call.
 */
package oplus.multimedia.soundrecorder.playback.mute.detector.media

import com.renlano.base.utils.DebugUtil
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.min

class MuteMediaSampleData(private val frameLen: Int) {

    companion object {
        private const val TAG = "MuteMediaSampleData"
    }

    private var startIndex = -1
    private var endIndex = -1
    private var destOffset = -1

    /**
     * The callback receives this same array, and it is zeroed right after the callback returns, so
     * a receiver must use the samples before returning.
     */
    private var destineDataArray: ShortArray? = null

    @Synchronized
    private fun dealNewDataArray(
        newSampleArray: ShortArray,
        end: Boolean, callback: ((shortArray: ShortArray, isLast: Short) -> Unit)?
    ) {
        val length = newSampleArray.size
        while (startIndex <= endIndex) {
            try {
                System.arraycopy(
                    newSampleArray,
                    startIndex,
                    destineDataArray!!,
                    destOffset,
                    endIndex - startIndex + 1
                )
            } catch (e: Exception) {
                DebugUtil.i(TAG, "dealNewDataArray copyInfo: $e")
            }

            // A slice that stops short of the end of the input can only mean the frame filled up.
            // For example, with frameLen 480, a 1000-sample chunk emits frames from 0..479 and
            // 480..959, then keeps 960..999 as a 40-sample partial frame.
            if (endIndex + 1 != length) {
                //frame is full, hand it over and move on to the next segment
                destineDataArray?.run {
                    callback?.invoke(this, 0)
                    fill(0, 0, frameLen)
                }

                destOffset = 0
                startIndex = endIndex + 1
                endIndex = min(length, startIndex + frameLen) - 1
            } else {
                // When the slice reaches the end of the input, the frame is held back only while
                // it is still partial and no end is signalled. When end is signalled, even a
                // partial frame goes out flagged 1.
                if ((destOffset + endIndex - startIndex + 1) != frameLen && !end) {
                    destOffset += endIndex - startIndex + 1
                } else {
                    destineDataArray?.run {
                        callback?.invoke(this, if (end) 1 else 0)
                        fill(0, 0, frameLen)
                    }
                    destOffset = 0
                }
                break
            }
        }
    }

    @Synchronized
    private fun initNewDestineArray(
        sampleCount: Int,
    ) {

        if (destineDataArray == null) {
            startIndex = 0
            destOffset = 0
            endIndex = min(sampleCount, startIndex + frameLen) - 1
            destineDataArray = ShortArray(frameLen)
        } else {
            startIndex = 0
            if (destOffset < 0) {
                destOffset = 0
            }
            // Continue filling the held frame: with 40 samples held and frameLen 480, a 500-sample
            // chunk first supplies 440 samples.
            endIndex = min(sampleCount, frameLen - destOffset) - 1
        }
    }

    @Synchronized
    fun extractSampleData(
        shortData: ShortArray,
        end: Boolean,
        callback: ((shortArray: ShortArray, isLast: Short) -> Unit)?
    ) {
        if (frameLen <= 0) return

        // An empty chunk leaves endIndex at -1, so nothing is copied or emitted, even when end is
        // true.
        initNewDestineArray(shortData.size)

        dealNewDataArray(shortData, end, callback)
    }

    fun filterSampleData(
        channelCount: Int,
        chunkPCM: ByteArray,
    ): ShortArray {
        val array: ShortArray
        val shortBuffer =
            ByteBuffer.wrap(chunkPCM).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()

        // The PCM is read as little-endian 16-bit samples. For two channels only the even-indexed
        // samples are kept, which is the first channel of each interleaved pair, so 8 bytes give 2
        // samples.
        if (channelCount == 2) {
            val size = shortBuffer.capacity()
            array = ShortArray(size / 2)

            //取双通道的采样点
            for (i in 0..<size / 2) {
                array[i] = shortBuffer[i * 2]
            }
        } else {
            //单通道的采样点
            array = ShortArray(chunkPCM.size / 2)
            shortBuffer[array]
        }
        return array
    }

    fun release() {
        // The next initNewDestineArray call sees destOffset below 0 and restarts filling at offset
        // 0 of the kept buffer.
        startIndex = -1
        endIndex = -1
        destOffset = -1
    }

}
