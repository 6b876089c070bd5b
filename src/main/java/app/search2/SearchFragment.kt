/*
 * Hosts the search results page inside the browse screen. onCreate takes the parent
 * BrowseFragment's model and gets a SearchViewModel built over a new SearchRepository.
 * onViewCreated chains header, result and load-state adapters into one list and starts the
 * collectors and observers that feed them. The typed word goes from the search bar into the parent
 * model's searchKeyword, whose observer either runs performSearch or, for a blank word, signals
 * searchChannel. Cancelling clears the keyword and asks the parent to leave search.
 */
package app.search2

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.browse.BrowseViewModel
import app.search.SearchHeaderAdapter
import app.search.SearchLoadStateAdapter
import browse.BrowseFragment
import browse.anim.PlayerViewModel
import browsefile.binding.BackgroundMaskBinding
import browsefile.search.SearchAdapter
import com.renlano.base.splitwindow.BaseFragment
import com.renlano.browsefile.R
import handler.SearchRepository
import kotlinx.coroutines.launch

/**
 * The list's in-app search page, shown over the list while searching: the word typed in the
 * search bar pages its results in through SearchViewModel.
 */
class SearchFragment : BaseFragment<BackgroundMaskBinding>() {
    override var logTag = "SearchFragment"

    override fun layoutId(): Int = R.layout.fragment_search

    @JvmField
    var browseViewModel: BrowseViewModel? = null

    @JvmField
    var headerAdapter: SearchHeaderAdapter? = null
    var searchAdapter: SearchAdapter? = null
    var loadStateListener: SearchLoadStateAdapter? = null
    val searchViews = SearchViews()
    /**
     * Set in onCreate; reading it before then throws.
     */
    lateinit var searchViewModel: SearchViewModel
    val viewModel: SearchViewModel get() = searchViewModel

    /**
     * The activity's player model, which opens the chosen result in the playback pane.
     */
    val handlerViewModel: PlayerViewModel
        get() = ViewModelProvider(requireActivity())[PlayerViewModel::class.java]
    var pendingPlay = false
    var dialog: AlertDialog? = null
    private val searchState = SearchState()
    /**
     * Built directly, not taken from the fragment's saved state, so the word stored in it is not
     * written to the saved instance state.
     */
    private val savedStateHandle = SavedStateHandle()

    fun getSearchState(): SearchState = searchState

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the parent is not a BrowseFragment; the keyword and deleted-file observers are
        // then never attached and searchConfig is null.
        browseViewModel = (parentFragment as? BrowseFragment)?.browseViewModel
        // The factory is used only when no model exists yet for this fragment; a retained model
        // keeps its first handle and repository.
        searchViewModel = ViewModelProvider(this, SearchViewModelFactory(savedStateHandle))[SearchViewModel::class.java]
        searchViewModel.fromOtherApp = handlerViewModel.isFromOtherApp
        searchViewModel.searchConfig = browseViewModel
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        val owner = viewLifecycleOwner
        searchAdapter = SearchAdapter(requireContext(), owner, SearchItemListener(this))
        headerAdapter = SearchHeaderAdapter()
        loadStateListener = SearchLoadStateAdapter()
        mBinding.searchResultPanel.resultList.layoutManager = LinearLayoutManager(requireContext())
        // The adapter order puts the count header first, the results next and the load-state row
        // last.
        mBinding.searchResultPanel.resultList.adapter = ConcatAdapter(headerAdapter, searchAdapter, loadStateListener)
        ViewCompat.setOnApplyWindowInsetsListener(
            mBinding.searchResultPanel.resultContainer, SearchResultInsetsCallback(this)
        )
        // Both collectors run in the view's lifecycle scope, so they stop when the view is
        // destroyed, not the fragment.
        owner.lifecycleScope.launch(block = SearchInitViewModelCollector(this))
        owner.lifecycleScope.launch(block = SearchLoadStateCollector(this))
        // The three observers share one class and differ only in the index passed as the second
        // argument.
        browseViewModel?.deletedFilePath?.observe(owner, SearchObserver(this, 0))
        searchViewModel.searchRepository.loadingState.observe(owner, SearchObserver(this, 1))
        searchViewModel.searchRepository.pageNoLiveData.observe(owner, SearchObserver(this, 2))
        browseViewModel?.searchKeyword?.observe(owner) { word ->
            if (word.isNullOrBlank()) {
                // A blank word does not search; trySend does not suspend and drops the signal if
                // the channel cannot take it.
                searchViewModel.searchChannel.trySend(Unit)
            } else {
                performSearch(word)
            }
        }
        // The page comes in over the list: the title fades out as the mask fades in.
        SearchAnimator(this).searchInMarginAnimator?.start()
        searchViews.searchBar?.let { bar ->
            bar.searchEditText.doAfterTextChanged { browseViewModel?.searchKeyword?.value = it?.toString() ?: "" }
            bar.functionalButton.setOnClickListener { onClickCancel() }
            bar.showInToolBar()
        }
    }

    /**
     * Searches the word; the loading view shows if the first page takes longer than half a second.
     */
    fun performSearch(value: String) {
        val repository = searchViewModel.searchRepository
        // Removing the pending message first pushes the loading view back on each new word: words
        // typed at 0 ms and 300 ms post it for 800 ms only.
        repository.mainHandler.removeMessages(INIT_DATA)
        repository.mainHandler.sendEmptyMessageDelayed(INIT_DATA, LOADING_DELAY)
        // The word reaches the model through its saved-state handle under SEARCH_WORD.
        searchViewModel.savedStateHandle[SEARCH_WORD] = value
    }

    fun refreshSearch(value: String?) {
        // Null or empty values are ignored, so a refresh never stores an empty word.
        if (!value.isNullOrEmpty()) {
            performSearch(value)
        }
    }

    /**
     * The summary dialog a result opened is closed before the result itself opens.
     */
    fun clearPlayback() {
        dialog?.dismiss()
        // Clearing the field keeps a second call from dismissing the same dialog again.
        dialog = null
    }

    fun initEmptyImage() {
        mBinding.searchResultPanel.emptySearch.imageView.initImageResource()
    }

    /**
     * Leaves search: the word is cleared and the list shows again.
     */
    fun onClickCancel() {
        // The empty word reaches the keyword observer as a blank word, which signals
        // searchChannel, before the parent leaves search.
        browseViewModel?.searchKeyword?.value = ""
        (parentFragment as? BrowseFragment)?.exitSearch()
    }

    /**
     * Where the search began: type 0 is the list's own search bar.
     */
    class SearchState {
        @JvmField
        val source = SearchSource()
    }

    class SearchSource {
        @JvmField
        var type = 0
    }

    /**
     * Ignores modelClass and always builds a SearchViewModel, so it fits only the provider call in
     * onCreate.
     */
    private class SearchViewModelFactory(private val handle: SavedStateHandle) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SearchViewModel(SearchRepository(), handle) as T
        }
    }

    companion object {
        const val requestCode = 1
        private const val SEARCH_WORD = "searchWord"
        private const val INIT_DATA = 17
        private const val LOADING_DELAY = 500L
    }
}
