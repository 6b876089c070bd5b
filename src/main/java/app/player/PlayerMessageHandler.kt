/*
 * Runs player commands on the looper's thread. Each message's what code is dispatched to the
 * MediaPlayerController or its playerHelper. Seek positions are read from obj as a Long, and
 * delays are read from arg1. Codes 5 and 100 take the same seek path, 4 and 102 both pause, and
 * unknown codes are ignored.
 */
package app.player

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.renlano.base.utils.DebugUtil

class PlayerMessageHandler(looper: Looper, private val controller: MediaPlayerController) :
    Handler(looper) {
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            0 -> controller.init()
            1 -> controller.startPlay(delay = msg.arg1.toLong())
            2 -> {
                DebugUtil.i(controller.getLogTag(), "doSeekToPlay  ${msg.obj as? Long}")
                // A missing or non-Long obj seeks to 0.
                val seekPosition: Long = msg.obj as? Long ?: 0
                controller.playerHelper?.apply {
                    // With no player there is nothing to seek, so playback starts from the
                    // position instead. The return leaves handleMessage and skips the seek below.
                    if (player == null){
                        playAfterDelay(seekPosition, 0)
                        return
                    }

                    seekTo(seekPosition)
                    continuePlay()
                }
            }

            3 -> controller.continuePlay()
            4 -> controller.pausePlay()
            5 -> controller.doSeekTime(msg.obj as? Long ?: 0, true)
            6 -> {
                DebugUtil.i(controller.getLogTag(), "do replay, toggleAudioStream")
                controller.playerHelper?.apply {
                    // The seek time is read before the player is released, so playback resumes
                    // where it was.
                    val tempTime = controller.seekTime
                    // When the stream type already matches the target, nothing changes.
                    // return@apply leaves only the apply block.
                    if (streamType == getTargetStreamType()) {
                        DebugUtil.w("MediaPlayerController", "no need reset AudioStreamType!")
                        return@apply
                    }
                    listener?.setName("replay_start")
                    // Both branches drop the player to switch stream type. A playing item restarts
                    // at once through playAfterDelay, while a paused one is only prepared at that
                    // position.
                    if (isPlaying) {
                        player?.release()
                        listener?.setName("release")
                        player = null
                        playAfterDelay(tempTime, 0)
                    } else {
                        player?.release()
                        listener?.setName("release")
                        player = null
                        prepareToPlay(tempTime)
                    }
                    listener?.setName("replay_end")
                }
            }

            7 -> {
                DebugUtil.i(controller.getLogTag(), "doReleasePlay")
                controller.playerHelper?.releasePlay()
                controller.lastCompletePosition = -1
            }

            8 -> {
                // Passes true only when obj is the Boolean true. A null or any other object passes
                // false.
                controller.release(msg.obj as? Boolean == true)
            }

            9 -> {
                // -1 is the init play state
                controller.playState.value?.takeIf { it == -1 }?.let {
                    DebugUtil.i(controller.getLogTag(), "do changeSpeed return by play state is init")
                    return
                }

                // speed holds an index into PLAYBACK_SPEEDS and falls back to index 1 when unset.
                // For example, value 2 picks PLAYBACK_SPEEDS[2].
                val speed = MediaPlayerController.PLAYBACK_SPEEDS[controller.speed.value ?: 1]
                DebugUtil.d(controller.getLogTag(), "changePlaybackSpeed to:$speed")
                controller.playerHelper?.changeSpeed(speed, true)
            }

            99 -> controller.togglePlayState()
            100 -> controller.doSeekTime(msg.obj as? Long ?: 0, true)
            101 -> controller.startTimer(msg.obj as? String ?: "")
            102 -> controller.pausePlay()
            103 -> controller.applyPlayUri(msg.obj as? Uri)
            else -> {
             //  ignore
            }
        }
    }
}
