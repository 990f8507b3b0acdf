/*
 * Stand-in for io.flutter.embedding.engine.dart.DartExecutor, the engine's messenger (see
 * FlutterEngine). No Dart runs: executeDartEntrypoint only marks the engine as started, what the host
 * sends on a channel is kept in sent(channel), and callHost(channel, call) plays the started Dart side
 * calling the host's handler.
 */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, List<MethodCall>> sent = new HashMap<>();
    private DartEntrypoint entrypoint;

    /** The Dart function an engine starts with. */
    public static class DartEntrypoint {
        public static DartEntrypoint createDefault() {
            return new DartEntrypoint();
        }
    }

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        this.entrypoint = entrypoint;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call) {
        sent.computeIfAbsent(channel, k -> new ArrayList<>()).add(call);
    }

    /** The calls the host has sent on the channel, oldest first. */
    public List<MethodCall> sent(String channel) {
        List<MethodCall> calls = sent.get(channel);
        return calls != null ? new ArrayList<>(calls) : new ArrayList<>();
    }

    /** The Dart side calls the host: false when no Dart was started or no handler listens on the channel. */
    public boolean callHost(String channel, MethodCall call) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (entrypoint == null || handler == null) {
            return false;
        }
        handler.onMethodCall(call, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
            }
        });
        return true;
    }
}
