/*
 * Stand-in for io.flutter.plugin.common.BinaryMessenger (see io.flutter.embedding.engine
 * .FlutterEngine): carries method calls instead of encoded bytes.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call);
}
