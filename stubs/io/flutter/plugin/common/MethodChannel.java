/*
 * Stand-in for io.flutter.plugin.common.MethodChannel (see io.flutter.embedding.engine
 * .FlutterEngine): a named channel over the engine's messenger.
 */
package io.flutter.plugin.common;

/**
 * Result here has only success; Flutter's also has error and notImplemented.
 */
public class MethodChannel {

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMethodCallHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments) {
        messenger.send(name, new MethodCall(method, arguments));
    }
}
