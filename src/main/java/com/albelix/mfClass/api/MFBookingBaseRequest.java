/*
 * Gives MF booking requests their fallback error texts, chosen by error code. Authentication
 * errors and no-network errors each get their own title and message. Every other code gets the
 * shared MF error text. The strings come from App.instance(), so no screen context is needed.
 * Subclasses such as MFScheduleRecordAttendanceRequest use them only when the error has no title
 * or description of its own.
 */
package com.albelix.mfClass.api;

import com.albelix.api.MFResponseError;
import com.albelix.aws.SLApiClient;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

/**
 * Base of the MF booking requests: SLApiClient with the MF error texts.
 */
public abstract class MFBookingBaseRequest extends SLApiClient {

    public MFBookingBaseRequest(SLApiClient.ResultListener listener) {
        super(listener);
    }

    @Override
    public String getErrorTitleFor(int errorCode) {
        // The title switch and the message switch handle the same codes; a new code has to be
        // added to both, or its title and message will not match.
        switch (errorCode) {
            case MFResponseError.AUTHENTICATION_ERROR:
                return App.instance().getString(R.string.bl_unauthorised_request_title);
            case MFResponseError.MF_REQUEST_NO_NETWORK:
                return App.instance().getString(R.string.default_no_networks_error_title);
            default:
                return App.instance().getString(R.string.mf_common_error_title);
        }
    }

    @Override
    public String getErrorMessageFor(int errorCode) {
        switch (errorCode) {
            case MFResponseError.AUTHENTICATION_ERROR:
                return App.instance().getString(R.string.bl_unauthorised_request_description);
            case MFResponseError.MF_REQUEST_NO_NETWORK:
                return App.instance().getString(R.string.default_no_networks_error_message);
            default:
                return App.instance().getString(R.string.mf_common_error_description);
        }
    }
}
