// Stand-in for Flutter's messenger. There is no message codec: calls cross as Java objects, as Flutter's
// codec hands them over (Integer, byte[], List, Map, String, Boolean).
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sets (or, with null, removes) the platform side's handler of a channel. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call from the platform side to the Dart side of a channel. */
    void send(String channel, MethodCall call);
}
