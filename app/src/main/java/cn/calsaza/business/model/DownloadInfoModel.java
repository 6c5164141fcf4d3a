/*
 * Fields are filled only by parsing; there are no setters, and an absent key reads null.
 */
package cn.calsaza.business.model;

/**
 * JS "downloadFile" request (Gson): the file URL and the name to save it under.
 */
public class DownloadInfoModel {

    private String url;

    private String fileName;

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }
}
