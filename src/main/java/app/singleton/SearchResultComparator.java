/*
 * Ranks SearchViewModel results for SearchDataFactory's sort by how much of each display name the
 * search text covers.
 */
package app.singleton;

import java.util.Comparator;

import handler.SearchViewModel;

public final class SearchResultComparator implements Comparator {

    // Orders by how much of the display name the search text covers, highest first.
    @Override
    public int compare(Object first, Object second) {
        SearchViewModel data1 = (SearchViewModel) first;
        SearchViewModel data2 = (SearchViewModel) second;
        String compactSearch = data1.getSearchValue().replaceAll(" ", "");
        String name1 = data1.getDisplayName();
        String compactName1 = name1.replaceAll(" ", "");
        String name2 = data2.getDisplayName();
        String compactName2 = name2.replaceAll(" ", "");
        int rate1 = 0;
        int rate2 = 0;
        // The rate is the search length over the display-name length times 100, truncated to int.
        // It stays 0 unless the name with spaces removed contains the search text with spaces
        // removed, and this test is case-sensitive. Example: search ab scores 66 against abc and
        // 33 against abcdef, so abc sorts first.
        if (compactName1.contains(compactSearch)) {
            rate1 = (int) ((((((float) data1.getSearchValue().length()) * 1.0f) / (((float) data1.getDisplayName().length()) * 1.0f)) * 100.0f) + rate1);
        }
        if (compactName2.contains(compactSearch)) {
            rate2 = (int) (rate2 + ((((((float) data2.getSearchValue().length()) * 1.0f) / (((float) data2.getDisplayName().length()) * 1.0f)) * 100.0f)));
        }
        return rate2 - rate1;
    }
}
