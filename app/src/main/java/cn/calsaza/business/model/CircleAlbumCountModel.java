/*
 * Immutable request: the callback, the maximum count and the image-only flag are all fixed by the
 * constructor and only read through getters.
 */
package cn.calsaza.business.model;

import cn.calsaza.uiplatform.webview.JsCallback;

/**
 * JS "chooseAlbum" request: how many files may be picked, whether only images, and the page
 * callback that receives the upload result.
 */
public class CircleAlbumCountModel {

    private final JsCallback function;

    private final int albumMaxCount;

    private final boolean image;

    public CircleAlbumCountModel(JsCallback function, int albumMaxCount, boolean image) {
        this.function = function;
        this.albumMaxCount = albumMaxCount;
        this.image = image;
    }

    public JsCallback getFunction() {
        return function;
    }

    /**
     * Stored as given; the constructor does not check it, so zero or a negative count reaches the
     * reader unchanged.
     */
    public int getAlbumMaxCount() {
        return albumMaxCount;
    }

    public boolean isImage() {
        return image;
    }
}
