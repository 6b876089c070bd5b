/*
 * Function object that refreshes the view model with its current view type and does nothing while
 * the type is unset.
 */
package app.browse

class ReloadAction(
    private val viewModel: BrowseViewModel
) : () -> Unit {
    override fun invoke() {
        reload()
    }

    /**
     * 重新加载
     */
    fun reload() {
        viewModel.viewType.value?.also {
            viewModel.refresh(it)
        }
    }
}
