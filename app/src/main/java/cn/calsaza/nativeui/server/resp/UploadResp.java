/*
 * Holds the result of one upload: a state string, the file link, and a thumbnail or cover link.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 上传结果（图片、视频、音频）
 */
public class UploadResp {

    // SUCCESS 为成功，否则为错误说明
    private String state;

    private String url;

    // 缩略图或视频封面
    private String turl;

    /**
     * Returns the state unchanged. There is no helper for success, so each caller does its own
     * comparison.
     */
    public String getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    public String getTurl() {
        return turl;
    }
}
