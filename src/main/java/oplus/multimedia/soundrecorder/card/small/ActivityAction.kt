/*
 * Intent extra keys and action values for the card's helper activity; the key and action strings
 * are the same as in the dragonFly activity.
 */
package oplus.multimedia.soundrecorder.card.small

object ActivityAction {
    const val CLEAR_ALL_TASK: String = "clear_all_Task"

    /**
     * 这个Activity所有操作
     */
    const val KEY_DO_ACTION = "do_action"

    /**
     * 文件名
     */
    const val KEY_FILE_NAME = "file_name"

    /**
     * 没有权限弹窗
     */
    const val ACTION_SHOW_NO_PERMISSION = "action_show_no_permission"

    /**
     * 保存文件成功弹窗
     */
    const val ACTION_SHOW_SAVE_FILE_SUCCESS = "action_show_save_file_success"
}
