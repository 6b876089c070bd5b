/*
 * When the observed state is 3, puts the view model's converted contents into the search helper,
 * updates the fragment's content and reruns the query on the file path.
 */
package app.convert.search

internal class ConvertStateObserver(
    private val fragment: ConvertSearchFragment
) : (Int?) -> Unit{
    override fun invoke(currentState: Int?) {

        if (currentState == 3) {
            fragment.searchHelper?.items = fragment.convertViewModel.convertContents
            fragment.updateContent(false)
            fragment.query(fragment.convertViewModel.convertFilePath, true)
        }
    }
}
