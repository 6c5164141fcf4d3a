/*
 * The image data is fixed at construction, while the page callback is attached afterwards through
 * the setter and stays null until then.
 */
package cn.calsaza.business.model;

import cn.calsaza.uiplatform.webview.JsCallback;

/**
 * JS "saveImage" request: the image as base64 data and the page callback.
 */
public class ImageDataModel {

    private final String base64Data;

    private JsCallback function;

    public ImageDataModel(String base64Data) {
        this.base64Data = base64Data;
    }

    public void setFunction(JsCallback function) {
        this.function = function;
    }
}
