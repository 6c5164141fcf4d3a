/*
 * Only the Android list is kept; it is null when the config sends none.
 */
package cn.calsaza.business.model;

import java.util.List;

/**
 * Guide pages of the app config: the image URLs shown on first launch, per platform.
 */
public class AppGuide {

    private List<String> android;

    public List<String> getAndroid() {
        return android;
    }
}
