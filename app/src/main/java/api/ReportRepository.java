/*
 * Sends a complaint through the shared site request under siteConfig/complain and returns info as
 * text.
 */
package api;

import android.content.Context;

import androidx.annotation.NonNull;

import callback.ResultCallback;
import net.ApiError;

/**
 * 举报内容
 */
public class ReportRepository extends SiteApiClient {

    public ReportRepository(@NonNull Context context) {
        super(context);
    }

    /**
     * 提交举报；成功时回调服务器的提示文字
     *
     * @param module   模块
     * @param id       内容 id
     * @param category 举报类别
     * @param content  举报说明
     * @param contact  联系方式
     */
    public void submit(String module, String id, String category, String content, String contact,
                       ResultCallback<String, ApiError> callback) {
        // The server parameter names differ from the Java ones: id is sent as aid and category as
        // type. Null fields are sent as empty strings.
        text(site("siteConfig", "complain", "module", module, "aid", id, "type", category,
                "content", content, "contact", contact), callback);
    }
}
