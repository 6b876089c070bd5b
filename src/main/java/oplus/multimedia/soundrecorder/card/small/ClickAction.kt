/*
 * String identifiers for the card's click actions: service and permission checks, toggling
 * recording, adding a text mark and saving a file.
 */
package oplus.multimedia.soundrecorder.card.small

object ClickAction {
    const val CHECK_CAN_START_SERVICE = "check_can_start_service"

    const val CHECK_RECORDER_PERMISSION = "check_recorder_permission"

    const val CARD_SWITCH_RECORDER_STATUS = "switch_recorder_status"

    const val CARD_ADD_TEXT_MARK = "add_text_mark"

    const val CARD_SAVE_RECORDER_FILE = "save_recorder_file"

}
