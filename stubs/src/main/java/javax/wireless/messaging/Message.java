/*
 * Stand-in for the JSR-120 (Wireless Messaging API) interface of the same name: no Maven artifact
 * serves javax.wireless.messaging, so the suite compiles against these API-only interfaces.
 * They are kept out of the suite's jar.
 */
package javax.wireless.messaging;

public interface Message {
}
