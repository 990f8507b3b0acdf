/*
 * Handles a forced logout during booking flows. When a booking call fails with the force-logout
 * code, it logs the user out once. On the UI thread it then shows an error dialog whose Ok button
 * runs a call on the current screen, chosen by the screen's type. A static flag shared by all
 * callers stops overlapping failures from starting a second logout until the first one reports
 * back. handleForceLogout is the usual entry point, but forceLogout and showErrorAndReload are
 * public and can also be called directly.
 */
package com.albelix.utils;

import android.app.Activity;

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.albelix.api.MFResponseError;
import com.albelix.mfClass.MFActivityScheduleDetail;
import com.albelix.mfClass.MFActivityScheduleList;
import com.albelix.mfClass.MFBookingsListViewActivity;
import com.albelix.mfClass.MFCartListActivity;
import com.albelix.mfClass.api.MFBookingRequest;
import com.albelix.myfitapplib.R;
import com.albelix.views.PrettyDialog;
import com.albelix.views.PrettyDialogCallback;

public class MFBookingHandleForceLogout {

    /**
     * Shared across every activity and call. It is true from the moment a logout starts until that
     * logout's completion callback runs on the UI thread.
     */
    static Boolean isForceLogoutCalled = false;

    /**
     * Builds the dialog text in two passes. First come the defaults when either argument is
     * missing, then the error's own title and description when both are present, so a complete
     * error wins over the arguments. For example, null title and description plus an error with
     * only a title yields the default force-logout title and message.
     */
    public static void showErrorAndReload(final Activity activity, MFResponseError mfResponseError, String title, String description) {
        String message = description;
        if ((title == null) || (description == null)) {
            title = activity.getString(R.string.mf_force_logged_out_title);
            message = activity.getString(R.string.mf_force_logged_out_message);
        }
        if (mfResponseError != null) {
            if ( (mfResponseError.getTitle() != null) && (mfResponseError.getDescription() != null)) {
                title = mfResponseError.getTitle();
                message = mfResponseError.getDescription();
            }
        }
        // Checked after the text is chosen but before the dialog is built, since a dialog cannot
        // be attached to a finishing or destroyed activity. In that case nothing is shown and the
        // type-specific call never runs.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The Ok callback captures this local dialog so it can dismiss it right after the
        // type-specific call.
        PrettyDialog prettyDialog =    new PrettyDialog(activity);
        prettyDialog
                .setTitle(title)
                .setMessage(message)
                .setIcon(R.drawable.ic_error_black_18dp)
                .setIconTint(R.color.android_full_badge_red_color)
                .addButton("Ok", R.color.white, R.color.android_book_yes_color, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        performActivitySpecificAction(activity);
                        prettyDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Only error code 1013 triggers a logout; any other code is ignored. The flag is set on the
     * first call, so later 1013 errors do nothing until the logout completes. The response error
     * must not be null.
     */
    public static void handleForceLogout(final Activity activity, MFBookingRequest request, MFResponseError responseError) {
        if (responseError.getCode() == MFResponseError.FORCE_LOGOUT) {
            if (!isForceLogoutCalled) {
                isForceLogoutCalled = true;
                forceLogout(activity, request, responseError);
            }
        }
    }

    /**
     * Hands the logout to LogoutManager and reacts in its completion callback. That callback may
     * arrive off the main thread, so its work is posted to the UI thread, where it builds a dialog
     * and resets the shared flag.
     */
    public static void forceLogout(final Activity activity, MFBookingRequest request, MFResponseError responseError) {
        LogoutManager.logout(null, new LogoutManager.Listener() {
            @Override
            public void onLogoutCompletionHandler(Boolean status, final MFResponseError error) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                          // On a logout error no dialog appears; the flag is cleared either way, so
                          // a later 1013 error triggers the logout again.
                          if (error == null) {
                              // With a null error and null strings, showErrorAndReload falls back
                              // to the default force-logout title and message.
                              showErrorAndReload(activity, error, null, null);
                          }
                          isForceLogoutCalled = false;
                    }
                });

            }
        });
    }

    /**
     * Only four activity types get a call, each with the argument shown, and any other activity
     * gets nothing. The first instanceof test that passes wins, so the order matters if these
     * types ever extend one another.
     */
    private static void performActivitySpecificAction(Activity activity) {
        if (activity instanceof MFActivityScheduleDetail) {
            ((MFActivityScheduleDetail) activity).getScheduleItem(false);
        } else if (activity instanceof MFActivityScheduleList) {
            ((MFActivityScheduleList) activity).setupViewPager();
        } else if (activity instanceof  MFBookingsListViewActivity) {
            ((MFBookingsListViewActivity) activity).loadDataFromServer(true);
        } else if (activity instanceof MFCartListActivity) {
            ((MFCartListActivity) activity).getMFBookingCartApi(true);
        }
    }
}
