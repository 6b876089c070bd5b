package id3

import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * The mark tag that saving a recording appends to an MP3 (marks, U+FFF2, amplitudes) reads back
 * from the end of the file, and the audio before it is kept.
 */
class Mp3FileTest {

    @Test
    fun marksWrittenAfterTheAudioReadBack() {
        val dir = Files.createTempDirectory("mp3tag").toFile()
        val recording = File(dir, "old.mp3").apply { writeBytes(ByteArray(4096) { (it % 251).toByte() }) }
        val marks = "1000,mark 1\uFFF23,5,8,2".toByteArray(Charsets.UTF_8)

        val untagged = Mp3File(recording).apply { parse() }
        assertNull(untagged.customTag)
        untagged.close()

        val saved = File(dir, "new.mp3")
        Mp3File(recording).apply {
            setMarkBytes(marks)
            markSize = Mp3File.sizeFor(marks.size)
            writeTo(saved)
        }

        val read = Mp3File(saved).apply { parse() }
        assertArrayEquals(marks, read.customTag)
        read.close()
        assertArrayEquals(recording.readBytes(), saved.readBytes().copyOf(4096))
        dir.deleteRecursively()
    }
}
