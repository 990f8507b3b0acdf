/*
 * Stand-in for the Flutter engine (io.flutter.embedding.engine.FlutterEngine). The engine and the
 * Dart code it runs are not rebuilt: this plain stand-in only carries the method channels between
 * the host and "Dart" so that the screens that embed Flutter (SpotBookingActivity) run.
 */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
