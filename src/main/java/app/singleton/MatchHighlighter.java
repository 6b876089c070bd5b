/*
 * Finds which character positions of a title match a search string, case-insensitively, for
 * highlighting, and flags the SearchViewModel with the kind of match. A contiguous match yields
 * its start index and the index just past it, and sets allContains. Otherwise each search
 * character is looked up in order after the previous hit. A character that cannot be found sets
 * browsing, which SearchDataFactory uses to drop the row. An empty title returns an empty list
 * without touching the item.
 */
package app.singleton;

import android.text.TextUtils;

import java.util.ArrayList;

import handler.SearchViewModel;

public final class MatchHighlighter {
    public static ArrayList<Integer> findMatchPositions(SearchViewModel item, String title, String searchText) {
        ArrayList<Integer> list = new ArrayList<>();
        if (TextUtils.isEmpty(title)) {
            return list;
        }
        String lowerTitle = title.toLowerCase();
        String lowerSearchText = searchText.toLowerCase();
        int start = 0;
        if (lowerTitle.contains(lowerSearchText)) {
            int lastIndex = lowerTitle.indexOf(lowerSearchText);
            list.add(lastIndex);
            list.add(lowerSearchText.length() + lastIndex);
            item.setAllContains(true);
            return list;
        }
        // Otherwise match the search characters one by one, in order; a miss marks the item.
        int lastIndex = -1;
        // Example: for title hello world and search hw, h is found at 0 and w at 6, giving [0, 6].
        while (start < lowerSearchText.length()) {
            String substring = lowerSearchText.substring(start, start + 1);
            int fromIndex = lastIndex + 1;
            if (fromIndex >= lowerTitle.length()) {
                item.setBrowsing(true);
                break;
            }
            lastIndex = lowerTitle.indexOf(substring, fromIndex);
            if (lastIndex != -1) {
                list.add(lastIndex);
                start++;
            } else {
                item.setBrowsing(true);
                break;
            }
        }
        return list;
    }
}
