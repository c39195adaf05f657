/*
 * Stand-in for the premium SMS billing service, which is not rebuilt.
 * MicroEmulator's Connector opens "sms://<number>" through this class. It keeps the
 * number and text of every message it is given, and answers unpaid: send throws an
 * IOException unless a test's own call to setPaid(true) has said otherwise.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {

    /** Each message given to send, as {number, text}. */
    public static final Vector sent = new Vector();

    private static boolean paid;

    private String number;

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        Connection connection = new Connection();
        connection.number = name.substring(name.indexOf("://") + 3);
        return connection;
    }

    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message msg) throws IOException {
        sent.addElement(new String[] {number, ((Text) msg).text});
        if (!paid) {
            throw new IOException("unpaid");
        }
    }

    public void close() {
    }

    private static class Text implements TextMessage {
        private String text;

        public void setPayloadText(String data) {
            text = data;
        }
    }
}
