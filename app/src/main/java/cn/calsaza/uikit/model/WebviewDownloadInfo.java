package cn.calsaza.uikit.model;

/**
 * A download the page asked for: the URL with either the file name to save it under, or the
 * content disposition and MIME type the name is guessed from.
 */
public class WebviewDownloadInfo {

    private final String url;

    private String fileName;

    private String contentDisposition;

    private String mimeType;

    public WebviewDownloadInfo(String url, String fileName) {
        this.url = url;
        this.fileName = fileName;
    }

    public WebviewDownloadInfo(String url, String contentDisposition, String mimeType) {
        this.url = url;
        this.contentDisposition = contentDisposition;
        this.mimeType = mimeType;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getContentDisposition() {
        return contentDisposition;
    }

    public String getMimeType() {
        return mimeType;
    }
}
