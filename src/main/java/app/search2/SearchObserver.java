/*
 * One LiveData observer class that serves three SearchFragment streams, chosen by type. Type 0
 * handles a keyword change signal, type 1 a query timeout flag, and any other value the result
 * count. Each branch casts the emitted value to the type it expects, so an observer attached to a
 * stream of a different type fails with ClassCastException. The branches read the fragment's
 * BrowseViewModel keyword and update its result panel views and header adapter.
 */
package app.search2;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import browsefile.binding.BackgroundMaskBinding;

import app.browse.BrowseViewModel;

import com.renlano.base.splitwindow.BaseFragment;

import kotlin.jvm.internal.Intrinsics;

import app.search.SearchHeaderAdapter;

public final class SearchObserver implements Observer {
    public final int type;
    public final SearchFragment fragment;

    @Override
    // androidx.lifecycle.Observer
    public final void onChanged(Object emittedValue) {
        int visibility = View.VISIBLE;
        switch (this.type) {
            case 0:
                SearchFragment searchFragment = this.fragment;
                String str = (String) emittedValue;
                int requestCode = SearchFragment.requestCode;
                Intrinsics.checkNotNullParameter(searchFragment, "this$0");
                BrowseViewModel browseViewModel = searchFragment.browseViewModel;
                LiveData searchKeyword;
                String currentValue;
                if (browseViewModel != null && (searchKeyword = browseViewModel.searchKeyword) != null) {
                    currentValue = (String) searchKeyword.getValue();
                } else {
                    currentValue = null;
                }
                Log.d("SearchFragment", "initViewModel fileChange: search value is " + currentValue + ", cur source is " + searchFragment.getSearchState().source.type);
                // A search is triggered only when the search state source type is 0, and other
                // sources only log.
                if (searchFragment.getSearchState().source.type == 0) {
                    BrowseViewModel viewModel = searchFragment.browseViewModel;
                    LiveData keywordData;
                    String value;
                    // A missing view model, keyword LiveData or keyword value each become an empty
                    // string, which the next check treats as nothing to search.
                    if (viewModel == null || (keywordData = viewModel.searchKeyword) == null || (value = (String) keywordData.getValue()) == null) {
                        value = "";
                    }
                    if (TextUtils.isEmpty(str) || TextUtils.isEmpty(value)) {
                        return;
                    }
                    // The search uses the keyword held by the view model, not the emitted string,
                    // which only decides whether the call happens. For example, an emitted "a"
                    // with a stored keyword of "report" searches for "report".
                    searchFragment.performSearch(value);
                    return;
                }
                return;
            case 1:
                BaseFragment searchFragment2 = this.fragment;
                Boolean bool = (Boolean) emittedValue;
                int requestCode2 = SearchFragment.requestCode;
                Intrinsics.checkNotNullParameter(searchFragment2, "this$0");
                Log.d("SearchFragment", "queryTimeout is " + bool);
                // A null emission throws here instead of being treated as false.
                Intrinsics.checkNotNullExpressionValue(bool, "timeOut");
                // On timeout the result list and empty view are hidden, so only the loading tip
                // stays visible. A value of false hides only the loading tip and leaves the other
                // two views as they were.
                if (bool.booleanValue()) {
                    ((BackgroundMaskBinding) searchFragment2.getMBinding()).searchResultPanel.resultList.setVisibility(View.GONE);
                    ((BackgroundMaskBinding) searchFragment2.getMBinding()).searchResultPanel.emptySearch.emptyContainer.setVisibility(View.GONE);
                }
                View loadingTip = ((BackgroundMaskBinding) searchFragment2.getMBinding()).searchResultPanel.loadingTip;
                if (!bool.booleanValue()) {
                    visibility = View.GONE;
                }
                loadingTip.setVisibility(visibility);
                return;
            default:
                SearchFragment searchFragment3 = this.fragment;
                Integer num = (Integer) emittedValue;
                int requestCode3 = SearchFragment.requestCode;
                Intrinsics.checkNotNullParameter(searchFragment3, "this$0");
                Log.d("SearchFragment", "totalCount is " + num);
                Intrinsics.checkNotNullExpressionValue(num, "it");
                // A count of zero or less switches to the empty view. For example, 0 hides the
                // list, shows the empty container and sets the header count to 0.
                if (num.intValue() <= 0) {
                    searchFragment3.getMBinding().searchResultPanel.resultList.setVisibility(View.GONE);
                    searchFragment3.getMBinding().searchResultPanel.emptySearch.emptyContainer.setVisibility(View.VISIBLE);
                    SearchHeaderAdapter searchHeaderAdapter = searchFragment3.headerAdapter;
                    if (searchHeaderAdapter != null) {
                        searchHeaderAdapter.setCount(num);
                    }
                    Log.i("SearchFragment", "initEmptyView");
                    View emptyContainer = searchFragment3.getMBinding().searchResultPanel.emptySearch.emptyContainer;
                    Intrinsics.checkNotNullExpressionValue(emptyContainer, "mBinding.searchResultPanel.emptySearch.emptyContainer");
                    // initEmptyImage is posted to the container's message queue, so it runs after
                    // this call returns, when the container is already set visible.
                    emptyContainer.post(searchFragment3::initEmptyImage);
                    return;
                }
                // A positive count, such as 12, does the reverse and sets the header count to 12.
                // With no header adapter, only the visibility changes.
                searchFragment3.getMBinding().searchResultPanel.emptySearch.emptyContainer.setVisibility(View.GONE);
                searchFragment3.getMBinding().searchResultPanel.resultList.setVisibility(View.VISIBLE);
                SearchHeaderAdapter searchHeaderAdapter = searchFragment3.headerAdapter;
                if (searchHeaderAdapter == null) {
                    return;
                }
                searchHeaderAdapter.setCount(num);
                return;
        }
    }

    public SearchObserver(SearchFragment searchFragment, int type) {
        this.type = type;
        this.fragment = searchFragment;
    }
}
