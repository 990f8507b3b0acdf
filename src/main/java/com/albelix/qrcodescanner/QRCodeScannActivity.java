/*
 * Runs a scanning screen that takes a QR code from the camera, or hands off to a separate NFC
 * reader screen, and then opens the deep link the code carries. onCreate reads intent extras and
 * the QRCodeScanner module settings, then decides whether the NFC controls show and may start a
 * licence check that holds back scans until it answers. onResume picks the next family member to
 * scan for, if any, and shows their name and place in the queue. Scan results go through
 * openDeepLink and logging, and sendKinesisLog records success or failure with the API request
 * details. The ignoreScan, isWaitingForResponse and didScannedOnce flags, shared with the base
 * class, govern when a new scan is acted on.
 */
package com.albelix.qrcodescanner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.devspark.robototextview.widget.RobotoButton;
import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.config.Config;
import com.albelix.gsClass.familyAccess.FamilyAccessBottomSheet;
import com.albelix.gsClass.familyAccess.FamilyAccessDataService;
import com.albelix.gsClass.familyAccess.FamilyAccessViewModel;
import com.albelix.gsClass.familyAccess.LinkedMemberBooking;
import com.albelix.gsClass.familyAccess.vm.IFamilyAccessViewModel;
import com.albelix.home.NFCReader;
import com.albelix.module.QRCodeScanner;
import com.albelix.myfitapplib.R;
import com.albelix.splash.DeepLinkInfo;
import com.albelix.splash.DeepLinkInfoRequest;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.Constants;
import com.albelix.utils.EventSourceType;
import com.albelix.utils.KinesisEventLog;
import com.albelix.utils.LicenceCheckManager;
import com.albelix.utils.LicenceResponse;
import com.albelix.utils.LogManager;
import com.albelix.utils.MFRouter;
import com.albelix.utils.ServerLogRequest;
import com.albelix.utils.SingleShotLocationProvider;
import com.albelix.utils.SourceInfo;

public class QRCodeScannActivity extends BaseQRCodeScannerActivity {
    public static final String SCAN_TYPE_QR = "QR";
    WebView myWebView = null;
    AlertDialog alertDialog;
    ProgressBar pb;
    protected ImageView nfc;
    protected LinearLayout alwaysUseLayout;
    public Switch nfcSwitch;
    protected RobotoButton scanButton;
    protected LinearLayout nfcTitleView;
    public LinearLayout nfcSwitchLayout;
    public LinearLayout orLayoutView;
    /**
     * Stays false when NfcAdapter.getDefaultAdapter gives null, meaning the device has no NFC
     * hardware.
     */
    public Boolean isNfcSupported = false;
    /**
     * Taken from the module's NFC setting and forced to true when the screen is opened from the
     * drawer.
     */
    public Boolean isNfcEnabledInCockpit = false;
    public Boolean isFromDrawer  = false;
    NfcAdapter nfcAdapter;
    private LinearLayout llFamilyAccess;
    private TextView tvScanInfo;
    private TextView tvScanPosition;
    /**
     * Set from the "isFamilyAccess" extra and also switched on by a successful licence check when
     * linked members exist; it decides whether the family access panel is shown.
     */
    private boolean showFamilyAccess = false;
    IFamilyAccessViewModel faViewModel;

    protected RobotoButton moreInfo;
    private String moreInfoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.qr_code_scanning_activity);
        // The layout is set before super.onCreate so that views looked up during the base class's
        // setup already exist.
        super.onCreate(savedInstanceState);
        faViewModel = new FamilyAccessViewModel(new FamilyAccessDataService());
        ActionBarUtils.setActionBar(this, true);
        // Falls back to the fixed title "Scanner" when there is no module or it has no name;
        // navigateToNfcReader uses the same fallback.
        if (getModule() != null && getModule().getName() != null) {
            getActiveActionBar().setTitle(getModule().getName());
        } else {

            getActiveActionBar().setTitle("Scanner");
        }
        updateActionBar();

        try {
            // Each extra is read in its own try block, so a failure on one leaves the defaults of
            // the others in place.
            isFromDrawer = getIntent().getBooleanExtra("isFromDrawer", false);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            showFamilyAccess = getIntent().getBooleanExtra("isFamilyAccess", false);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        alwaysUseLayout = findViewById(R.id.always_use_layout);
        nfc = findViewById(R.id.nfc_button_img);
        scanButton = findViewById(R.id.scan_button);
        nfcSwitchLayout = findViewById(R.id.nfc_switch_view);
        nfcSwitch = findViewById(R.id.nfc_switch);
        moreInfo = findViewById(R.id.more_info);
        orLayoutView = findViewById(R.id.or_layout_view);
        nfcTitleView = findViewById(R.id.nfc_title_view);

        try {
            myWebView = findViewById(com.airbnb.lottie.R.id.content);
        } catch (Exception exception) { exception.printStackTrace(); }


        try {
            nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // With no adapter the NFC path is never offered, whatever the module or drawer settings
        // say.
        isNfcSupported = nfcAdapter != null;

        if (getModule() != null) {

            // getModule already casts to QRCodeScanner, so this cast only restates the type.
            final QRCodeScanner qrCodeScanner = (QRCodeScanner) getModule();

            if (qrCodeScanner != null) {
                try {
                    isNfcEnabledInCockpit = qrCodeScanner.getNfcEnabled();

                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                try {
                    moreInfoUrl = qrCodeScanner.getMoreInfoUrl();

                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }

        }

        // A drawer launch overrides the module's NFC flag, so NFC shows whenever the hardware
        // exists.
        if (isFromDrawer) {
            isNfcEnabledInCockpit = true;
        }
        // Both conditions are needed: device hardware and permission from the module or drawer;
        // initNfcScanner still hides everything if NFC is turned off on the device.
        if (isNfcSupported && isNfcEnabledInCockpit) {
            nfc.setVisibility(View.VISIBLE);
            alwaysUseLayout.setVisibility(View.VISIBLE);
            initNfcScanner();
        } else {
            hideNFCLayout();
        }

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanNfcButtonAction();
            }
        });
        // Asks once for the device location when the screen opens.
        SingleShotLocationProvider.getInstance().requestLocation(this);
        
        llFamilyAccess = findViewById(R.id.llFamilyAccessInfo);
        tvScanInfo = findViewById(R.id.tvScanDetails);
        tvScanPosition = findViewById(R.id.tvScanPosition);

        // The check is skipped in family access mode. ignoreScan is raised first and is only
        // lowered again by the showUserMessage or onGrantActionSuccess callbacks below.
        if(Config.getInstance().getEnableLicenceCheckOnScanOpen() && !showFamilyAccess) {
            ignoreScan = true;
            callLicenceCheck();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a scan moves the panel on to the next family
        // member.
        triggerFamilyAccessPersonForScanning();
    }
    
    public void triggerFamilyAccessPersonForScanning() {
        LinkedMemberBooking linkedMemberBookingForScan = faViewModel.getUserForScan();
        // Written even when null, which clears any member left over from an earlier scan.
        Config.getInstance().userForScan= linkedMemberBookingForScan;
        if (showFamilyAccess && linkedMemberBookingForScan != null) {
            llFamilyAccess.setVisibility(View.VISIBLE);
            updateInfo(linkedMemberBookingForScan.getName());
            // Positions are zero-based in the data but one-based on screen: a member at pos 0 of 3
            // total scans is shown with 1 and 3.
            updatePosition(linkedMemberBookingForScan.getPos()+1, faViewModel.getTotalScans());
        } else {
            llFamilyAccess.setVisibility(View.GONE);
        }
    }

    public void callLicenceCheck(){

        // The scanOpen licence is checked with no extra arguments; each callback below runs the
        // part of the flow it matches.
        LicenceCheckManager.getInstance().licenceCheck(this, Constants.Licenses.scanOpen,null,null, new LicenceCheckManager.LicenceListener() {
            @Override
            public void showLoader(boolean shouldShow) {

                        if (shouldShow) {
                            showProgressWheel();
                        } else {
                            hideProgressWheel(false);
                        }
            }

            @Override
            public void showUserMessage(String title, String message) {
                // A message from the check releases scanning before the dialog is shown.
                ignoreScan = false;
                showDialog(title,message);
            }

            @Override
            public void onGrantAction(String url) {
                       // The grant URL is wrapped as a deep link tagged as a licence check and
                       // opened like a scanned link.
                       DeepLinkInfo deepLinkInfo = new DeepLinkInfo(url);
                       deepLinkInfo.isLicenceCheck = true;
                       openAppLink(deepLinkInfo,null);
            }

            @Override
            public void openPayWall(String url) {
            }

            @Override
            public void onGrantActionSuccess(LicenceResponse obj) {

                // When family access was not requested but linked members exist, the screen
                // switches into family access mode and keeps scans held back; otherwise scanning
                // is released.
                if(!showFamilyAccess && !Config.getInstance().FALinkedMembers.isEmpty()) {
                    ignoreScan = true;
                    showFamilyAccess = true;
                } else {
                    ignoreScan = false;
                }
                triggerUserConveniencePopUp(QRCodeScannActivity.this);
            }

            @Override
            public void onLicenceCancel() {
            }
        });
    }

    /**
     * INVISIBLE views keep their space in the layout while GONE views collapse, so the NFC image,
     * scan button, more-info button and always-use row still hold their place.
     */
    public void hideNFCLayout() {
        orLayoutView.setVisibility(View.GONE);
        nfc.setVisibility(View.INVISIBLE);
        nfcSwitch.setVisibility(View.GONE);
        scanButton.setVisibility(View.INVISIBLE);
        moreInfo.setVisibility(View.INVISIBLE);
        alwaysUseLayout.setVisibility(View.INVISIBLE);
        nfcTitleView.setVisibility(View.GONE);

    }

    public void scanNfcButtonAction() {
        navigateToNfcReader();
    }

    public void initNfcScanner() {
        // isEnabled reflects whether NFC is turned on in the device settings; if it is off, the
        // controls are hidden as if unsupported.
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            orLayoutView.setVisibility(View.VISIBLE);
            nfcSwitchLayout.setVisibility(View.VISIBLE);
            // The more-info button appears only when the module supplies a URL, because
            // getMoreInfo loads that URL.
            if (moreInfoUrl != null ) {
                moreInfo.setVisibility(View.VISIBLE);
                moreInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getMoreInfo();
                    }
                });
            }
            // With NFC saved as the default, the screen goes straight to the NFC reader during
            // onCreate.
            if (Config.getInstance().isNfcSetAsDefault()) {
                nfcSwitch.setChecked(true);
                scanNfcButtonAction();
            } else {

                nfcSwitch.setChecked(false);
            }
            // The listener is attached after the switch is set from Config, so that setChecked
            // call does not write the same value back.
            nfcSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        Config.getInstance().setDefaultAsNfc(true);
                    } else {
                        Config.getInstance().setDefaultAsNfc(false);
                    }
                }
            });
        }
        else {
            hideNFCLayout();
        }
    }

    public void navigateToNfcReader() {
        Intent intent = new Intent(this, NFCReader.class);
        // Passes the same name shown in this screen's action bar, or "Scanner" when there is none.
        if (getModule() != null && getModule().getName() != null) {

            intent.putExtra("moduleName", getModule().getName());
        } else {

            intent.putExtra("moduleName", "Scanner");
        }

        startActivity(intent);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    public void getMoreInfo() {

        // Builds a dialog that shows the moreInfoUrl page in a WebView with a spinner and a close
        // button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.mf_nfc_more_info);

        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.more_info_alert_popup, null);
        builder.setView(dialogLayout);
        WebView webView =  dialogLayout.findViewById(R.id.webview);
        // Kept in a field so MyWebViewClient can show and hide it as pages load.
        pb = dialogLayout.findViewById(R.id.prg);
        Button button = dialogLayout.findViewById(R.id.button3);
        pb.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the alertDialog field when the button is clicked, by which time
                // builder.create below has assigned it.
                alertDialog.dismiss();
            }
        });

        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl(moreInfoUrl);
        alertDialog = builder.create();
        alertDialog.show();
        // set Webview dimensions after alert is shown
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // Sized to 90% of the width and 80% of the height of the visible window frame, for example
        // 972 by 1600 pixels on a 1080 by 2000 frame.
        alertDialog.getWindow().setLayout((int)(displayRectangle.width() * 0.9f), (int)(displayRectangle.height() * 0.8f));


    }

    /**
     * Keeps every link inside the dialog's WebView and ties the spinner in pb to page loading.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

          // Loading the URL here and returning true keeps navigation in this view rather than
          // handing the link elsewhere.
          view.loadUrl(url);

          // A new page load shows the spinner again if the last finished load had hidden it.
          if(pb.getVisibility() == View.GONE) {
              pb.setVisibility(View.VISIBLE);
          }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            System.out.println("on finish");
            if(pb.getVisibility() == View.VISIBLE) {

                pb.setVisibility(View.GONE);
            }

        }


    }


    @Override
    protected void didScannedQRCode(String result) {
        // Records QR as the scan type in Config before the deep link is opened.
        Config.getInstance().setScanTypeOnScannerSuccess(SCAN_TYPE_QR);
        openDeepLink(result);
        // Add Logging
        SourceInfo sourceInfo = new SourceInfo(EventSourceType.CODE_SCAN.getValue(),result);
        // The raw scanned text is logged as the source identifier of the scan event.
        LogManager.logEvent(sourceInfo, ServerLogRequest.EventType.CODE_SCAN,getModule());
    }

    @Override
    public void sendKinesisLog(BaseApiClient request,DeepLinkInfo info,MFResponseError error) {
        // A null info marks a failed lookup and gives a failure event; otherwise a success event
        // is built from the resolved link.
        if (info==null) {

            KinesisEventLog failureEvent = getEventLogger();
            failureEvent.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.CODE_SCAN_FAILURE.getValue());
            failureEvent.addHeaderParam("sourceTypeId", EventSourceType.CODE_SCAN.getValue());
            failureEvent.addHeaderParam("sourceId", null);
            // Request details and the error are attached only when a request exists; the event is
            // saved and submitted either way.
            if (request != null) {
                failureEvent.addApiParam("url", request.getUrl());

                failureEvent.addApiParam("duration", request.getExecutionTime());
                // For POST the request's postParams go in as the body; for other methods the same
                // map goes in as params.
                if(request.getRequestMethod() == BaseApiClient.HTTPMethod.POST){
                    failureEvent.addApiParam("body", request.postParams);
                    failureEvent.addApiParam("params", null);
                }else {
                    failureEvent.addApiParam("body", null);
                    failureEvent.addApiParam("params", request.postParams);

                }

                failureEvent.setApiError(error);
            }
            failureEvent.save();
            failureEvent.submit();


        } else {
            // The success event is created directly rather than through getEventLogger, and always
            // reports success true with HTTP status 200.
            KinesisEventLog event = new KinesisEventLog();
            event.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.CODE_SCAN_SUCCESS.getValue());
            event.addHeaderParam("sourceTypeId", EventSourceType.CODE_SCAN.getValue());
            event.addHeaderParam("sourceId", null);
            event.addBodyParam("url", info.getDeepLinkUrl());
            event.addApiParam("url", request.getUrl());

            event.addApiParam("duration", request.getExecutionTime());
            if(request.getRequestMethod() == BaseApiClient.HTTPMethod.POST){
                event.addApiParam("body", request.postParams);
                event.addApiParam("params", null);
            }else {
                event.addApiParam("body", null);
                event.addApiParam("params", request.postParams);

            }

            event.addApiParam("success", true);
            event.addApiParam("httpStatus", 200);
            event.save();
            event.submit();


        }
    }



    @Override
    protected void initScanner(Bundle savedInstanceState) {

        super.initScanner(savedInstanceState);
        TextView titleView = findViewById(R.id.title_view);
        titleView.setText(R.string.mf_qr_scan_alert_message);

    }

    @Override
    public QRCodeScanner getModule() {

        // The cast throws ClassCastException if the base class holds a module of another type.
        return (QRCodeScanner) super.getModule();
    }


    @Override
    protected void didFailedToOpenAppLink(MFResponseError error) {
        super.didFailedToOpenAppLink(error);
        // Resumes the camera and clears didScannedOnce so another code can be read after a failed
        // link.
        barcodeScannerView.resume();
        didScannedOnce = false;

    }
    private void getDeepLinkInfo(String url) {
        // Shows the spinner, posts the URL to DeepLinkInfoRequest, and marks the screen as waiting
        // until a response arrives.
        showProgressWheel();
        DeepLinkInfoRequest request = new DeepLinkInfoRequest(new BaseApiClient.Listener<DeepLinkInfo>() {
            @Override
            public void onSuccessResponse(BaseApiClient client, final DeepLinkInfo response) {
                // Callbacks switch to the UI thread before touching views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressWheel(false);
                        SourceInfo source = new SourceInfo(EventSourceType.CODE_SCAN.getValue(),response.getDeepLinkUrl());
                        LogManager.logEvent(source, ServerLogRequest.EventType.CODE_SCAN,getModule());
                        // Opens the resolved link through the module, then also routes its app URL
                        // through openWebModule.
                        openAppLink(getModule(),response,source,false);
                        openWebModule(response.getAppUrl());

                        isWaitingForResponse =false;


                    }
                });

            }

            @Override
            public void onErrorResponse(BaseApiClient client, final MFResponseError error) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Nothing is shown once the activity has been destroyed.
                        if (isActivityDestroyed()) {
                            return;
                        }
                        try {
                            hideProgressWheel(true);

                            barcodeScannerView.resume();
                            // An unknown error code is given the scanned-code-not-found title and
                            // message instead of its own text.
                            if (error.getCode()==MFResponseError.MF_RESPONSE_UNKNOWN_ERROR) {
                                String messageTitle = QRCodeScannActivity.this.getString(R.string.scanned_code_not_found_titile);
                                error.setTitle(messageTitle);
                                String messageBody = QRCodeScannActivity.this.getString(R.string.scanned_code_not_found_message);
                                error.setDescription(messageBody);
                            }
                            try {

                                AlertDialog.Builder builder1 = new AlertDialog.Builder(QRCodeScannActivity.this);
                                builder1.setMessage(error.getDescription())
                                        .setTitle(error.getTitle());
                                builder1.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface d, int w) {
                                        // The waiting flag is cleared only when the user taps OK,
                                        // not when the dialog first appears.
                                        isWaitingForResponse = false;

                                    }
                                });


                                AlertDialog dialog2 = builder1.create();
                                dialog2.show();
                            } catch (WindowManager.BadTokenException e) {
                            }
                        } catch (NullPointerException e) {

                        }
                    }
                });
            }
        });
        request.addParam("url", url);
        request.fire();
        isWaitingForResponse = true;
    }

    private void openWebModule(String url) {
        // MFRouter turns the URL into an Intent for a screen in the app, or null when it cannot.
        Intent intent =  MFRouter.getActivityFromUrl(this,null,url);
        if(intent != null) {
            try {
                updateCommonExtras(intent);
            }catch (NullPointerException ex){}
            // APP_LINK_REQUEST_CODE is this screen's request code. onActivityResult passes it
            // straight to the base class.
            startActivityForResult(intent,APP_LINK_REQUEST_CODE);
        }else {
            // When no screen matches, the camera is resumed and a short toast appears near the
            // top, 100 pixels down.
            if(barcodeScannerView != null) {
				
                barcodeScannerView.resume();
            }
            Toast toast = Toast.makeText(getApplicationContext(), this.getString(R.string.failed_to_open_internal_link), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 100);
            toast.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the family access data and the bottom sheet's visibility flag before the base
        // class tears down.
        faViewModel.clearFamilyAccessData();
        FamilyAccessBottomSheet.isSheetVisible = false;
        super.onDestroy();
    }

    private void updateInfo(String userName) {
        // Example: for a five-letter name starting at index 10, startIndex is 10 and endIndex is
        // 15.
        String text = String.format(getString(R.string.family_access_info), userName);
        int startIndex = text.indexOf(userName);
        int endIndex = startIndex + userName.length();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text);
        // Everything up to the end of the name gets gray text at 0.85 size; text after the name
        // gets neither span.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.android_gray_dark)), 0, endIndex, 0);
        builder.setSpan(new RelativeSizeSpan(0.85f), 0, endIndex, 0);
        if (startIndex >= 0 && endIndex >= 0) {
            // The name then also gets black, bold and 1.25 size; its two size spans compound.
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), startIndex, endIndex, 0);
            builder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, 0);
            builder.setSpan(new RelativeSizeSpan(1.25f), startIndex, endIndex, 0);
        }
        tvScanInfo.setText(builder);
    }

    private void updatePosition(int ps, int total) {
        // The position line appears only when more than one scan is queued; with one or none it is
        // hidden and emptied.
        if (total > 1) {
            tvScanPosition.setVisibility(View.VISIBLE);
            tvScanPosition.setText(String.format(getString(R.string.family_access_position), ps, total));
        } else {
            tvScanPosition.setVisibility(View.GONE);
            tvScanPosition.setText("");
        }

    }



}
