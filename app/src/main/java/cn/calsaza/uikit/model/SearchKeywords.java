package cn.calsaza.uikit.model;

/**
 * A search tag: the keyword and the link it opens (empty for a history keyword).
 */
public class SearchKeywords {

    private final String keyword;

    private final String url;

    public SearchKeywords(String keyword, String url) {
        this.keyword = keyword;
        this.url = url;
    }

    public String getKeyword() {
        return keyword;
    }
}
