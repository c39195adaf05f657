/*
 * Stand-in for the Wireless Messaging API (JSR 120): a message carrying text.
 */
package javax.wireless.messaging;

/**
 * Unlike JSR 120, lacks getPayloadText.
 */
public interface TextMessage extends Message {

    void setPayloadText(String data);
}
