package cn.calsaza.uikit.model;

import java.io.Serializable;

/**
 * One agreement shown in the privacy dialog: its name and the page to open.
 */
public class PrivacyInfo implements Serializable {

    private final String name;

    private final String url;

    public PrivacyInfo(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
