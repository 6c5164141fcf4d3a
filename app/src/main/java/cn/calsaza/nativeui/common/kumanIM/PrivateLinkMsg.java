/*
 * Wraps a link message's LinkContent payload in one field that callers can only read.
 */
package cn.calsaza.nativeui.common.kumanIM;

/**
 * A private (one-to-one) link message.
 */
public class PrivateLinkMsg {

    private LinkContent content;

    public LinkContent getContent() {
        return content;
    }
}
