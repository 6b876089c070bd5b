/*
 * Runs ExtractKeyWordTask synchronously with run() against the local speech server for record 42.
 * The callback supplies the transcript lines and captures the result. onFailed throws on the same
 * thread, so a server failure fails the test. The result must hold 8 keywords led by the most
 * frequent word, and the stored keywords for the record must match.
 */
package com.renlano.convertservice.keyword

import com.renlano.base.BaseApplication
import com.renlano.common.databean.KeyWord
import com.renlano.common.db.KeyWordDbUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.convert.ConvertServer

/**
 * Keywords of a transcript: the server scores the words, the task keeps the top 8 and stores them
 * for the record.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ExtractKeyWordTaskTest {

    @Test
    fun keepsTopEightKeywordsAndStoresThem() {
        ConvertServer.start()
        // "budget" appears three times, more than any other word here.
        val transcript = listOf(
            "The budget meeting starts with the budget for marketing and travel.",
            "Engineering asks about hiring plans, laptops and office chairs.",
            "Everyone agrees the budget review happens again next quarter."
        )
        var got: List<KeyWord>? = null
        ExtractKeyWordTask(42L, object : IExtractKeywordCallback {
            override fun getConvertText(): List<String> = transcript
            override fun onSuccess(data: List<KeyWord>) {
                got = data
            }
            override fun onFailed(code: Int, msg: String) {
                throw AssertionError("$code $msg")
            }
        }).run()

        assertEquals(8, got!!.size)
        assertEquals("budget", got!![0].name)
        // Filtering by record 42 keeps keywords of other records out, and comparing sets ignores
        // order.
        assertEquals(got!!.map { it.name }.toSet(), KeyWordDbUtils.queryAllKeyWords().filter { it.recordId == 42L }.map { it.name }.toSet())
    }
}
