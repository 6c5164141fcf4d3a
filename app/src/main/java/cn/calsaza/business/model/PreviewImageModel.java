/*
 * Parsed preview request; currentPosition reads 0 and urls null when the page leaves them out.
 */
package cn.calsaza.business.model;

import java.util.ArrayList;

/**
 * JS "previewImage" request (Gson): the image URLs and the one to show first.
 */
public class PreviewImageModel {

    private int currentPosition;

    private ArrayList<String> urls;

    public int getCurrentPosition() {
        return currentPosition;
    }

    public ArrayList<String> getUrls() {
        return urls;
    }
}
