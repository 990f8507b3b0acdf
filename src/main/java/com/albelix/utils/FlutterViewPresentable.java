package com.albelix.utils;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Base of the screens that show a Flutter view. The engine is kept in FlutterEngineCache under
 * engineId (started on first use); a subclass names its channelName, calls addChannelListeners,
 * sends with sendData and hears Flutter in didReceiveResponse.
 */
public class FlutterViewPresentable extends BaseActivity {

    public String channelName;
    public String engineId = "myfitapp_flutter_engine";
    private MethodChannel methodChannel;

    public void addChannelListeners(final FlutterViewPresentable presentable) {
        FlutterEngine engine = FlutterEngineCache.getInstance().get(engineId);
        if (engine == null) {
            engine = new FlutterEngine(getApplicationContext());
            engine.getDartExecutor().executeDartEntrypoint(
                    DartExecutor.DartEntrypoint.createDefault());
            FlutterEngineCache.getInstance().put(engineId, engine);
        }
        methodChannel = new MethodChannel(engine.getDartExecutor(), channelName);
        methodChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                presentable.didReceiveResponse(call.method, call.arguments);
                result.success(null);
            }
        });
    }

    /**
     * Does nothing before addChannelListeners.
     */
    public void sendData(String method, Object arguments) {
        if (methodChannel != null) {
            methodChannel.invokeMethod(method, arguments);
        }
    }

    public void didReceiveResponse(String methodName, Object argument) {
    }

    @Override
    protected void onDestroy() {
        if (methodChannel != null) {
            methodChannel.setMethodCallHandler(null);
        }
        super.onDestroy();
    }
}
