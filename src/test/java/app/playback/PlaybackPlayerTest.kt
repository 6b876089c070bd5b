package app.playback

import android.content.Context
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.net.Uri
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import org.robolectric.RuntimeEnvironment
import com.renlano.common.base.PlayerHelperBasicCallback
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The playback page's player on a 4-second WAV recording placed by the test: play, pause, seek and
 * speed, through the messages the page sends to its "PlayService" thread.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = com.renlano.base.BaseApplication::class,
    shadows = [PlaybackPlayerTest.SpeedShadowMediaPlayer::class]
)
class PlaybackPlayerTest {

    /** MediaPlayer with the playback speed kept, which the framework shadow leaves out. */
    @Implements(MediaPlayer::class)
    open class SpeedShadowMediaPlayer : ShadowMediaPlayer() {
        var params: PlaybackParams = PlaybackParams()

        @Implementation
        protected fun getPlaybackParams(): PlaybackParams = params

        @Implementation
        protected fun setPlaybackParams(params: PlaybackParams) {
            this.params = params
        }
    }

    private lateinit var wav: File
    private lateinit var player: PlaybackPlayerController

    @Before
    fun placeRecording() {
        val context = RuntimeEnvironment.getApplication()
        wav = File(context.cacheDir, "playback_test.wav")
        wav.writeBytes(com.renlano.convertservice.convert.RecordingFixture.wavBytes(ByteArray(8000 * 8), 8000))
        // The shadow player knows a source only by the length it is told: the WAV's own 4000 ms.
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource(context, Uri.fromFile(wav)),
            ShadowMediaPlayer.MediaInfo(4000, 0)
        )
        player = PlaybackPlayerController(object : PlayerHelperBasicCallback {
            override fun getPlayerName() = MutableLiveData("playback_test.wav")
        })
    }

    @After
    fun release() {
        player.release(true)
        idle()
    }

    @Test
    fun playPauseSeekAndSpeed() {
        player.initPlayer()
        idle()
        player.setPlayUri(Uri.fromFile(wav), false)
        idle()

        player.playBtnClick()
        idle()
        assertEquals(2, player.playState.value)
        assertEquals(4000L, player.getDuration())

        player.playBtnClick()
        idle()
        assertEquals(3, player.playState.value)

        player.seekTime(3000L)
        idle()
        assertEquals(3000L, player.getCurrentPosition())
        assertEquals(3000, player.playerHelper!!.currentPosition.toInt())

        // Index 3 of PLAYBACK_SPEEDS is 2x; message 9 applies the chosen speed.
        player.speed.value = 3
        player.playHandler!!.sendEmptyMessage(9)
        idle()
        val shadow = Shadow.extract<SpeedShadowMediaPlayer>(player.playerHelper!!.player)
        assertEquals(2f, shadow.params.speed)
        // A speed change while paused keeps the player paused.
        assertEquals(3, player.playState.value)
    }

    private fun idle() {
        player.playHandler?.looper?.let { shadowOf(it).idle() }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
