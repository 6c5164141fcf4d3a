/*
 * A plain holder with no setters. Both fields are filled only by deserialization, and content
 * stays unparsed JSON text.
 */
package cn.calsaza.nativeui.common.kumanIM;

/**
 * A message of the chat history: its type (such as "apply" for a friend request) and its
 * content as JSON text.
 */
public class KumanMessage {

    private String msgType;

    private String content;

    public String getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }
}
