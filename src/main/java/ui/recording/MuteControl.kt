package ui.recording

/**
 * Marks the controller that mutes other sound while recording.
 */
interface MuteControl
