/*
 * Realm row for message counters, built either empty (the no-arg form Realm needs) or copied field
 * by field from a server response.
 */
package f0;

import cn.calsaza.nativeui.server.resp.MessageCountResp;

import io.realm.RealmObject;

/**
 * 当前用户的消息数（Realm，只存一条）：点赞、评论和总数。
 */
public class MessageCountEntity extends RealmObject {

    private int upCount;

    private int commentCount;

    private int total;

    public MessageCountEntity() {
    }

    /**
     * A null resp throws NullPointerException; total is copied as given, not summed from the other
     * two counts.
     */
    public MessageCountEntity(MessageCountResp resp) {
        this.upCount = resp.getUpCount();
        this.commentCount = resp.getCommentCount();
        this.total = resp.getTotal();
    }

    public int getUpCount() {
        return upCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getTotal() {
        return total;
    }
}
