package com.albelix.qrcodescanner;

import android.os.Bundle;

import com.albelix.module.Module;
import com.albelix.myfitapplib.R;
import com.albelix.splash.DeepLinkInfo;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.SourceInfo;

/**
 * A screen that scans codes with the camera (R.id.barcode_scanner in the subclass's layout, set
 * before super.onCreate). Each code read is handed once to didScannedQRCode and the camera pauses;
 * codes are not taken while ignoreScan is set (a licence check runs) or an answer is awaited. The
 * camera resumes when the screen comes back. What a scanned code links to opens behind the gate's
 * licence (GateLicence); a refusal lets the camera scan again.
 */
public abstract class BaseQRCodeScannerActivity extends BaseActivity {

    public boolean ignoreScan = false;
    protected BarcodeScannerView barcodeScannerView;
    protected boolean didScannedOnce = false;
    protected boolean isWaitingForResponse = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScanner(savedInstanceState);
    }

    protected void initScanner(Bundle savedInstanceState) {
        barcodeScannerView = findViewById(R.id.barcode_scanner);
        barcodeScannerView.setScanListener(new BarcodeScannerView.ScanListener() {
            @Override
            public void onScanned(String text) {
                didReadCode(text);
            }
        });
    }

    private void didReadCode(String text) {
        if (ignoreScan || didScannedOnce || isWaitingForResponse || text == null || text.trim().isEmpty()) {
            return;
        }
        didScannedOnce = true;
        barcodeScannerView.pause();
        didScannedQRCode(text.trim());
    }

    @Override
    protected void onResume() {
        super.onResume();
        didScannedOnce = false;
        barcodeScannerView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeScannerView.pause();
    }

    protected abstract void didScannedQRCode(String result);

    @Override
    public void openAppLink(final Module module, final DeepLinkInfo info, final SourceInfo linkSource, final boolean licenceChecked) {
        if (info == null || info.isLicenceCheck) {
            super.openAppLink(module, info, linkSource, licenceChecked);
            return;
        }
        GateLicence.check(this, () -> super.openAppLink(module, info, linkSource, licenceChecked), () -> {
            didScannedOnce = false;
            barcodeScannerView.resume();
        });
    }
}
