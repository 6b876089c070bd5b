package app.audio

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Headers that ClipRecord writes in front of the frames it copies: a 7-byte ADTS header before each
 * AAC frame and a 44-byte RIFF header before the PCM data of a WAV file.
 */
object AudioHeaders {
    private const val ADTS_HEADER_SIZE = 7
    private const val WAV_HEADER_SIZE = 44
    private const val WAVE_FORMAT_PCM = 1
    private const val WAVE_FORMAT_IEEE_FLOAT = 3
    private const val FLOAT_BITS = 32

    /**
     * @param packetLen the frame length including these 7 header bytes
     * @param profile   the AAC object type (2 = LC); ADTS stores it minus one
     * @param freqIdx   the index of the sample rate in ClipRecord.SAMPLE_RATE
     * @param channels  the channel configuration
     */
    @JvmStatic
    fun buildAdtsHeader(packetLen: Int, profile: Int, freqIdx: Int, channels: Int): ByteArray {
        val header = ByteArray(ADTS_HEADER_SIZE)
        // syncword 0xFFF, MPEG-2, layer 0, no CRC
        header[0] = 0xFF.toByte()
        header[1] = 0xF9.toByte()
        header[2] = (((profile - 1) and 0x3) shl 6 or ((freqIdx and 0xF) shl 2) or ((channels shr 2) and 0x1)).toByte()
        header[3] = (((channels and 0x3) shl 6) or ((packetLen shr 11) and 0x3)).toByte()
        header[4] = ((packetLen and 0x7FF) shr 3).toByte()
        // buffer fullness 0x7FF (variable rate), one raw data block
        header[5] = (((packetLen and 0x7) shl 5) or 0x1F).toByte()
        header[6] = 0xFC.toByte()
        return header
    }

    /**
     * @param contentSize the number of PCM data bytes that follow the header
     */
    @JvmStatic
    fun buildWavHeader(contentSize: Long, sampleRate: Int, channels: Int, bitsPerSample: Int): ByteArray {
        val blockAlign = channels * (bitsPerSample / 8)
        val byteRate = sampleRate * blockAlign
        val format = if (bitsPerSample == FLOAT_BITS) WAVE_FORMAT_IEEE_FLOAT else WAVE_FORMAT_PCM
        val buffer = ByteBuffer.allocate(WAV_HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put("RIFF".toByteArray(Charsets.US_ASCII))
        buffer.putInt((contentSize + WAV_HEADER_SIZE - 8).toInt())
        buffer.put("WAVE".toByteArray(Charsets.US_ASCII))
        buffer.put("fmt ".toByteArray(Charsets.US_ASCII))
        buffer.putInt(16)
        buffer.putShort(format.toShort())
        buffer.putShort(channels.toShort())
        buffer.putInt(sampleRate)
        buffer.putInt(byteRate)
        buffer.putShort(blockAlign.toShort())
        buffer.putShort(bitsPerSample.toShort())
        buffer.put("data".toByteArray(Charsets.US_ASCII))
        buffer.putInt(contentSize.toInt())
        return buffer.array()
    }
}
