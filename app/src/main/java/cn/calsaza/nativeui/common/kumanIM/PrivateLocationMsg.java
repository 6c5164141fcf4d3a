/*
 * Wraps a location message's LocationContent payload in one field that callers can only read.
 */
package cn.calsaza.nativeui.common.kumanIM;

/**
 * A private (one-to-one) location message.
 */
public class PrivateLocationMsg {

    private LocationContent content;

    public LocationContent getContent() {
        return content;
    }
}
