package com.albelix.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.config.Config;
import com.albelix.gsActivity.views.MFProgressWheel;
import com.albelix.gsClass.familyAccess.FamilyAccessBottomSheet;
import com.albelix.gsClass.familyAccess.FamilyAccessDataService;
import com.albelix.gsClass.familyAccess.FamilyAccessViewModel;
import com.albelix.module.Module;
import com.albelix.myfitapplib.BaseActionBarActivity;
import com.albelix.myfitapplib.R;
import com.albelix.splash.DeepLinkInfo;
import com.albelix.splash.DeepLinkInfoRequest;

import org.parceler.Parcels;

/**
 * Base of the app's screens: progress wheel, dialogs, the event logger of the screen, and opening
 * links and modules. A module whose licence check is on (Module.isLicenceCheckEnabled) opens only
 * after the licence check grants it.
 */
public class BaseActivity extends BaseActionBarActivity {

    /** Request code of screens opened from a link or a module. */
    public static final int APP_LINK_REQUEST_CODE = 112;

    public boolean isAModalView = false;
    protected SourceInfo sourceInfo;
    private ServerLogRequest.EventType logEventType;
    private MFProgressWheel progressWheel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (logEventType != null) {
            LogManager.logEvent(getSourceInfo(), logEventType, getModule());
        }
    }

    /**
     * The event that opening this screen logs; set before super.onCreate.
     */
    public void setLogEventType(ServerLogRequest.EventType logEventType) {
        this.logEventType = logEventType;
    }

    /**
     * Where this screen was opened from: the "SourceInfo_PARCEL_KEY" extra, else a natural open.
     */
    public SourceInfo getSourceInfo() {
        if (sourceInfo == null) {
            Parcelable parcelable = getIntent() != null ? getIntent().getParcelableExtra(SourceInfo.PARCEL_KEY) : null;
            if (parcelable != null) {
                sourceInfo = Parcels.unwrap(parcelable);
            }
            if (sourceInfo == null) {
                sourceInfo = new SourceInfo(EventSourceType.NATURAL.getValue(), null);
            }
        }
        return sourceInfo;
    }

    /**
     * A new event of this screen, with its module and source.
     */
    public KinesisEventLog getEventLogger() {
        KinesisEventLog log = new KinesisEventLog();
        log.setModule(getModule());
        log.setSourceInfo(getSourceInfo());
        return log;
    }

    public boolean isActivityDestroyed() {
        return isFinishing() || isDestroyed();
    }

    public void showProgressWheel() {
        if (progressWheel == null) {
            progressWheel = new MFProgressWheel(this);
        }
        if (progressWheel.getParent() == null) {
            ViewGroup content = findViewById(android.R.id.content);
            if (content != null) {
                content.addView(progressWheel);
            }
        }
    }

    /**
     * Removes the wheel, fading it out when animated.
     */
    public void hideProgressWheel(boolean animated) {
        final MFProgressWheel wheel = progressWheel;
        progressWheel = null;
        if (wheel == null || wheel.getParent() == null) {
            return;
        }
        if (animated) {
            wheel.animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (wheel.getParent() != null) {
                        ((ViewGroup) wheel.getParent()).removeView(wheel);
                    }
                }
            });
        } else {
            ((ViewGroup) wheel.getParent()).removeView(wheel);
        }
    }

    public void showErrorToast(int messageResId) {
        Toast.makeText(this, messageResId, Toast.LENGTH_LONG).show();
    }

    public void showDialog(String title, String message) {
        if (isActivityDestroyed()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Passes this screen's source on to the screen the Intent opens.
     */
    public void updateCommonExtras(Intent intent) {
        if (!intent.hasExtra(SourceInfo.PARCEL_KEY)) {
            intent.putExtra(SourceInfo.PARCEL_KEY, Parcels.wrap(SourceInfo.class, getSourceInfo()));
        }
    }

    /**
     * After a granted check, the family access sheet offers the linked members to scan for, if any.
     */
    public void triggerUserConveniencePopUp(Activity activity) {
        if (!Config.getInstance().FALinkedMembers.isEmpty() && !FamilyAccessBottomSheet.isSheetVisible) {
            FamilyAccessBottomSheet.isSheetVisible = true;
            new FamilyAccessBottomSheet(this, new FamilyAccessViewModel(new FamilyAccessDataService()))
                    .show(getSupportFragmentManager(), "familyAccess");
        }
    }

    /**
     * Resolves a deep link (or scanned text) on the MF host and opens what it names. Both outcomes
     * are logged through sendKinesisLog.
     */
    public void openDeepLink(final String url) {
        showProgressWheel();
        final DeepLinkInfoRequest request = new DeepLinkInfoRequest(new BaseApiClient.Listener<DeepLinkInfo>() {
            @Override
            public void onSuccessResponse(final BaseApiClient client, final DeepLinkInfo info) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressWheel(false);
                        sendKinesisLog(client, info, null);
                        openAppLink(getModule(), info, new SourceInfo(getSourceInfo().getSourceType(), url), info.isLicenceCheck);
                    }
                });
            }

            @Override
            public void onErrorResponse(final BaseApiClient client, final MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressWheel(false);
                        sendKinesisLog(client, null, error);
                        didFailedToOpenAppLink(error);
                    }
                });
            }
        });
        request.addParam("url", url);
        request.fire();
    }

    /**
     * A universal link stands for the deep link with the same path; it is opened the same way.
     */
    public void openUniversalLink(String url) {
        openDeepLink(url);
    }

    /**
     * Logs the outcome of a deep link resolved by openDeepLink; screens that log it override this.
     */
    public void sendKinesisLog(BaseApiClient request, DeepLinkInfo info, MFResponseError error) {
    }

    public void openAppLink(DeepLinkInfo info, SourceInfo sourceInfo) {
        openAppLink(null, info, sourceInfo, info != null && info.isLicenceCheck);
    }

    /**
     * Opens the screen of a link: the module its deep link names (or, when the link names no
     * module, its app page), else the given module itself. licenceChecked tells that the licence
     * check of this opening is done (a grant action opens as part of a check); otherwise a module
     * with its licence check on waits for LicenceCheckManager to grant it. Nothing to open is
     * reported to didFailedToOpenAppLink.
     */
    public void openAppLink(final Module module, final DeepLinkInfo info, final SourceInfo linkSource, final boolean licenceChecked) {
        Module target = module;
        Intent intent = null;
        if (info != null) {
            String url = info.getDeepLinkUrl() != null ? info.getDeepLinkUrl() : info.getAppUrl();
            target = MFRouter.getModuleFromUrl(module, url);
            intent = MFRouter.getActivityFromUrl(this, module, url);
            if (intent == null && info.getAppUrl() != null && !info.getAppUrl().equals(url)) {
                target = null;
                intent = MFRouter.getActivityFromUrl(this, module, info.getAppUrl());
            }
        } else if (module != null) {
            intent = MFRouter.getActivityForModule(this, module);
        }
        if (intent == null) {
            MFResponseError error = new MFResponseError();
            error.setCode(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR);
            error.setTitle(getString(R.string.app_link_error_title));
            error.setDescription(getString(R.string.failed_to_open_internal_link));
            didFailedToOpenAppLink(error);
            return;
        }
        if (linkSource != null) {
            intent.putExtra(SourceInfo.PARCEL_KEY, Parcels.wrap(SourceInfo.class, linkSource));
        }
        updateCommonExtras(intent);
        // a grant action's screen (a login) reports back to the licence check through Config
        intent.putExtra(LicenceCheckManager.LICENCE_CHECK_ACTION, info != null && info.isLicenceCheck);
        if (!licenceChecked && target != null && Boolean.TRUE.equals(target.isLicenceCheckEnabled())) {
            openAfterLicenceCheck(target, intent);
        } else {
            startActivityForResult(intent, APP_LINK_REQUEST_CODE);
        }
    }

    /**
     * The module's licence gate: the screen opens once the check grants the licence; a grant
     * action (login, web page) opens as part of the check, and a refusal is shown.
     */
    private void openAfterLicenceCheck(Module module, final Intent intent) {
        LicenceCheckManager.getInstance().licenceCheck(this, Constants.Licenses.moduleOpen, String.valueOf(module.getId()), null, new LicenceCheckManager.LicenceListener() {
            @Override
            public void showLoader(boolean shouldShow) {
                if (shouldShow) {
                    showProgressWheel();
                } else {
                    hideProgressWheel(false);
                }
            }

            @Override
            public void onGrantAction(String actionUrl) {
                DeepLinkInfo grant = new DeepLinkInfo(actionUrl);
                grant.isLicenceCheck = true;
                openAppLink(grant, null);
            }

            @Override
            public void onGrantActionSuccess(LicenceResponse licence) {
                startActivityForResult(intent, APP_LINK_REQUEST_CODE);
            }

            @Override
            public void showUserMessage(String title, String message) {
                showDialog(title, message);
            }

            @Override
            public void openPayWall(String url) {
                DeepLinkInfo payWall = new DeepLinkInfo(url);
                payWall.isLicenceCheck = true;
                openAppLink(payWall, null);
            }

            @Override
            public void onLicenceCancel() {
            }
        });
    }

    /**
     * Tells the user that the link could not be opened.
     */
    protected void didFailedToOpenAppLink(MFResponseError error) {
        showDialog(error.getTitle(), error.getDescription());
    }
}
