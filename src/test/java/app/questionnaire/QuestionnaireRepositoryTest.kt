package app.questionnaire

import model.ApiResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import remote.CdpApiClient

/**
 * The survey cards: the repository fetches them from the survey server (a stand-in on 127.0.0.1)
 * into the questionnaire database; without a server set, nothing is fetched or stored.
 */
class QuestionnaireRepositoryTest : SurveyServerTest() {

    @Test
    fun cardsFromTheServerAreKeptInTheDatabase() {
        val content = """{\"contentTypeId\":2,\"materialType\":1,\"antifatigueExposureMax\":3,\"texts\":[{\"key\":\"title\",\"text\":{\"en\":\"How do you like the recorder?\"}}]}"""
        server.reply(
            CdpApiClient.PATH_CONTENT,
            """{"code":200,"message":"ok","data":{"code":0,"hasTargetLaunch":0,"moduleId":"recorder","timestamp":"1700000000000",""" +
                """"serviceContentsInfos":[{"content":"$content","serviceId":101,"version":1}],"filletSizeConf":{"filletSize":12.0}}}"""
        )
        System.setProperty(CdpApiClient.SERVER_PROPERTY, server.start())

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
