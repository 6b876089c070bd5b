/*
 * Passes the flag to the view controller's setCanScroll. It then shows the role-name tips, giving
 * a check of whether the convert page is active, or hides them when the flag is false.
 */
package app.playback.convert

class RoleNameTipsObserver(private val fragment: PlaybackConvertFragment) : (Boolean) -> Unit {
    override fun invoke(isShowRoleNameTips: Boolean) {
        val convertManager = fragment.convertManager
        convertManager?.convertViewController?.setCanScroll(isShowRoleNameTips)
        if (isShowRoleNameTips) {
            convertManager?.showRoleNameTips {
                fragment.isConvertPageActive()
            }
        } else {
            convertManager?.hideRoleNameTips()
        }
    }
}
