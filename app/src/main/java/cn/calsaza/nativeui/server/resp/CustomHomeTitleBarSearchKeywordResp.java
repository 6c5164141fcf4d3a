/*
 * Holds one search-box keyword with its link and type. keyword and type have setters, so a
 * placeholder entry can be built in code and marked with type "0".
 */
package cn.calsaza.nativeui.server.resp;

/**
 * Gson-mapped keyword shown in the custom home search box.
 */
public class CustomHomeTitleBarSearchKeywordResp {

    private String keyword;

    private String link;

    /**
     * "0" marks the placeholder keyword put in when the bar has none.
     */
    private String type;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getLink() {
        return link;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Whether this is the placeholder hint (type "0") put in when the bar has no keywords of its
     * own.
     */
    public boolean isDefaultHint() {
        // equals is called on the constant, so a null type gives false, as does any text other
        // than "0".
        return "0".equals(type);
    }
}
