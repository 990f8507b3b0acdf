package com.albelix.qrcodescanner;

import com.albelix.config.Config;
import com.albelix.gsClass.familyAccess.LinkedMemberBooking;
import com.albelix.splash.DeepLinkInfo;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.Constants;
import com.albelix.utils.LicenceCheckManager;
import com.albelix.utils.LicenceResponse;

/**
 * The gate's licence for a scanned code (QR or NFC): what the code links to opens only once the
 * "gate.open" licence check grants it (the check sends the scan type and, in family access, the
 * member being scanned). Once granted, that member is done and the family queue moves on.
 */
public final class GateLicence {

    private GateLicence() {
    }

    /** Runs the check; open runs when it is granted, refused when it is not. */
    public static void check(final BaseActivity activity, final Runnable open, final Runnable refused) {
        LicenceCheckManager.getInstance().licenceCheck(activity, Constants.Licenses.gateOpen, null, null, new LicenceCheckManager.LicenceListener() {
            @Override
            public void showLoader(boolean shouldShow) {
                if (shouldShow) {
                    activity.showProgressWheel();
                } else {
                    activity.hideProgressWheel(false);
                }
            }

            @Override
            public void onGrantAction(String actionUrl) {
                DeepLinkInfo grant = new DeepLinkInfo(actionUrl);
                grant.isLicenceCheck = true;
                activity.openAppLink(grant, null);
            }

            @Override
            public void openPayWall(String url) {
                DeepLinkInfo payWall = new DeepLinkInfo(url);
                payWall.isLicenceCheck = true;
                activity.openAppLink(payWall, null);
            }

            @Override
            public void onGrantActionSuccess(LicenceResponse licence) {
                Object member = Config.getInstance().userForScan;
                if (member instanceof LinkedMemberBooking) {
                    ((LinkedMemberBooking) member).setScanned(true);
                }
                open.run();
            }

            @Override
            public void showUserMessage(String title, String message) {
                activity.showDialog(title, message);
                refused.run();
            }

            @Override
            public void onLicenceCancel() {
                refused.run();
            }
        });
    }
}
