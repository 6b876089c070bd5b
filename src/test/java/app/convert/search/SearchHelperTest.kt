/*
 * Writes a two-line transcript into the convert save directory, reads it back through
 * ConvertContentUtil, parses each item and searches the result with SearchHelper.
 */
package app.convert.search

import android.os.Environment
import app.convert.ConvertContentUtil
import com.renlano.base.BaseApplication
import com.renlano.convertservice.convert.NewConvertResultUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/**
 * Search inside a stored transcript: each hit, case as typed, with its item and its place in it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class SearchHelperTest {

    @Test
    fun findsEachHitInTheStoredTranscript() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val context = RuntimeEnvironment.getApplication()
        val dir = File(NewConvertResultUtil.getConvertSavePath(context)).apply { mkdirs() }
        File(dir, "convert_1_talk.txt").writeText(
            "0/3000/Plans for spring. The plan is set./null/null\n4000/6000/No news here./null/null\n"
        )
        val items = ConvertContentUtil.readConvertContent(context, "convert_1_talk.txt").onEach { it.parceNewTextOrImageItems() }

        val hits = SearchHelper(items).searchByKeyword("plan")

        // The only hit is the lowercase "plan" at offset 22, which is 18 characters of "Plans for
        // spring. " plus 4 of "The ". "Plans" at offset 0 is not counted, so matching keeps case.
        // The second line contains no hit.
        assertEquals(listOf(1 to 22), hits.map { it.textItemIndex to it.keyWordIndex })
        // A keyword made only of blanks yields no hits.
        assertEquals(0, SearchHelper(items).searchByKeyword("  ").size)
    }
}
