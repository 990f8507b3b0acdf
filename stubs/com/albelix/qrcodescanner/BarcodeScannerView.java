/*
 * Device stand-in for the camera's barcode scanning (there is no camera here): a plain view in the
 * place of the camera preview. While resumed it hands the text of each code the camera reads to its
 * listener; handScannedText(String) is that reading, what a camera with a barcode decoder delivers.
 */
package com.albelix.qrcodescanner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BarcodeScannerView extends FrameLayout {

    public interface ScanListener {
        void onScanned(String text);
    }

    private ScanListener listener;
    private boolean resumed;

    public BarcodeScannerView(Context context) {
        this(context, null);
    }

    public BarcodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setScanListener(ScanListener listener) {
        this.listener = listener;
    }

    /** Starts the camera: codes read from now on are handed on. */
    public void resume() {
        resumed = true;
    }

    /** Stops the camera: codes are not read. */
    public void pause() {
        resumed = false;
    }

    public boolean isResumed() {
        return resumed;
    }

    /** The camera read a code with this text; false when the camera is paused. */
    public boolean handScannedText(String text) {
        if (!resumed || listener == null) {
            return false;
        }
        listener.onScanned(text);
        return true;
    }
}
