/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no registry serves and
 * MicroEmulator does not have: a message that a MessageConnection sends.
 */
package javax.wireless.messaging;

public interface Message {
}
