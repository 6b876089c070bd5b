package app.search2

import androidx.fragment.app.Fragment

/**
 * The list's in-app search page, shown over the list while searching.
 */
class SearchFragment : Fragment()
