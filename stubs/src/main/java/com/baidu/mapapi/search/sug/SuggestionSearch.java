/*
 * Stand-in for com.baidu.mapapi.search.sug.SuggestionSearch of Baidu's map search SDK, which no
 * registry serves. The app only creates one; no search is made through it.
 */
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }
}
