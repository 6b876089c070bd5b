package app.questionnaire

import model.ApiResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The survey cards: the repository fetches them from the survey server (a stand-in on 127.0.0.1)
 * into the questionnaire database; without a server set, nothing is fetched or stored.
 */
class QuestionnaireRepositoryTest : SurveyServerTest() {

    @Test
    fun cardsFromTheServerAreKeptInTheDatabase() {
        server.card(101, """{"contentTypeId":2,"materialType":1,"antifatigueExposureMax":3,"texts":[{"key":"title","text":{"en":"How do you like the recorder?"}}]}""")

        val repository = QuestionnaireRepository()
        val result = inBackground { repository.fetchSpaceData(app, "recorder", "secret") }

        assertTrue(result is ApiResult.Success)
        val stored = inBackground { repository.loadLocalSpaceData() }
        assertEquals(listOf(101), stored.map { it.serviceId })
        assertEquals(2, stored.single().contentTypeId)
        assertEquals("How do you like the recorder?", stored.single().convertContent()!!.getTextInfo("title")!!.text!!["en"])
    }

    @Test
    fun withoutAServerNothingIsStored() {
        val repository = QuestionnaireRepository()
        val result = inBackground { repository.fetchSpaceData(app, "recorder", "secret") }

        assertTrue(result is ApiResult.Error)
        assertTrue(inBackground { repository.loadLocalSpaceData() }.isEmpty())
    }
}
