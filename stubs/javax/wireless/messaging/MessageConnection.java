/*
 * Stand-in for the Wireless Messaging API (JSR 120): the connection that
 * Connector.open("sms://<number>") gives, through which an SMS is sent.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Unlike JSR 120, declares no receive.
 */
public interface MessageConnection extends Connection {

    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
