/*
 * Carries the like, comment and total message counts. They are either left at zero by the
 * no-argument constructor or copied from a MessageCountEntity.
 */
package cn.calsaza.nativeui.server.resp;

import f0.MessageCountEntity;

/**
 * 当前用户的消息数：点赞、评论和总数
 */
public class MessageCountResp {

    private int upCount;

    private int commentCount;

    private int total;

    public MessageCountResp() {
    }

    /**
     * 由本地保存的记录生成；没有记录时各数为 0
     */
    public MessageCountResp(MessageCountEntity entity) {
        // A null entity leaves all three counts at the int default of 0 instead of throwing.
        if (entity != null) {
            this.upCount = entity.getUpCount();
            this.commentCount = entity.getCommentCount();
            this.total = entity.getTotal();
        }
    }

    public int getUpCount() {
        return upCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * Returned as stored. It is not recomputed from the like and comment counts.
     */
    public int getTotal() {
        return total;
    }
}
