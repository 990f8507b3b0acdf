/*
 * Holds the details of a failed request: an app-level code, the HTTP status, the raw response
 * body, a server error code, and a title and description for display. It extends Exception, but
 * the requests here fill it through setters and pass it to listeners instead of throwing it.
 * getTitle and getDescription fill a missing or empty text from the code on their first call and
 * keep it, so setCode should come before the first read.
 */
package com.albelix.api;

import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

public class MFResponseError extends Exception {
	
	public static final String SERVER_REQUEST_NOT_CALLED = "SERVER_REQUEST_NOT_CALLED";

	public static final int AUTHENTICATION_ERROR = 1007;

	public static final int API_404 = 1008;

	public static final int API_400 = 1011;
	public static final int MF_RESPONSE_NO_DATA_FOUND = 1005 ;
	public static final int MF_REQUEST_TIME_OUT = 1006 ;

	public static final int SSL_HANDSHAKE_EXCEPTION = 1009;
	public static final int SERVER_SIDE_ERROR = 1010;
	public static final int API_ERR_CLUB_NO_HOMESCREEN_CONFIGURED = 5;
	public static final int API_ERR_CLUB_NOT_ACTIVE = 6;
	public static final int API_ERR_CLUB_NOT_FOUND = 3;
	public static final int API_ERR_ACCOUNT_NOT_ACTIVE = 4;
	public static final int PRIVATE_API_ACCESS_DENIED = 1014;
	public static final int MAX_RETRY_COUNT_EXCEEDED = 1015;

	/**
	 * Default code of a new error; getTitle and getDescription give the generic unknown texts for
	 * it.
	 */
	public static final int MF_ERROR_CODE_NULL = 0;



	public static final int MF_RESPONSE_UNKNOWN_ERROR = 1004;
	public static final int MF_REQUEST_NO_NETWORK = 1002;
	public static final int FORCE_LOGOUT = 1013;
	public static final int TOKEN_RETRY_COUNT_EXCEEDED = 1012;
	public static final int MF_REQUEST_NETWORK_NOT_REACHABLE = 1003;

	public static int CartUnauthorizedError = 1016;
	
	
	/**
	 * Holds the title; hasErrorTitle, setTitle and getTitle all work on this field.
	 */
	private String error;
	private String description;

	private String serverSideErrorCode;
	private int code = MF_ERROR_CODE_NULL;

	public Boolean isForceLogoutFailed = false;

	/**
	 * Stays null for transport failures, where no response exists; BaseApiClient sets it from the
	 * response status.
	 */
	private Integer httpStatusCode = null;

	private String responseBody = null;

	private String errorDescriptionClient;

	public void setTitle(String title) {

		this.error = title;
	}
	/**
	 * Resolves through App.instance(), while the int description setters use
	 * App.getLocaleContext().
	 */
	public void setTitle(int resourceId) {

		this.error = App.instance().getString(resourceId);
	}
	public int getCode() {
		return code;
	}

	public void setHttpStatusCode(Integer httpStatusCode) {
		this.httpStatusCode = httpStatusCode;
	}

	public Integer getHttpStatusCode() {
		return httpStatusCode;
	}

	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * True once any title is stored, including an empty string or one cached by getTitle.
	 */
	public boolean hasErrorTitle() {
		return error != null;
	}
	public boolean hasErrorDescription() {
		return description != null;
	}
	
	/**
	 * Example: with no title and code MF_REQUEST_TIME_OUT, this stores and returns the time-out
	 * title; a later setCode does not change it, because the field is no longer empty.
	 */
	public String getTitle() {
		
		if (error == null || error.length() == 0) {
			
			error = App.getLocaleContext().getString(R.string.default_unknown_error_title);
			
			// MF_RESPONSE_NO_DATA_FOUND and API_404 share the no-data text; any other unlisted
			// code, including AUTHENTICATION_ERROR, gets the generic title.
			switch (code) {
			
				case MF_REQUEST_NO_NETWORK:
					error = App.getLocaleContext().getString(R.string.default_error_title_no_networks);
					break;
				case MF_REQUEST_TIME_OUT:
					error = App.getLocaleContext().getString(R.string.default_error_title_time_out);
					break;
				case MF_REQUEST_NETWORK_NOT_REACHABLE:
					
					error = App.getLocaleContext().getString(R.string.default_error_title_not_reachable);
					break;
					
				case MF_RESPONSE_UNKNOWN_ERROR:
					
					error = App.getLocaleContext().getString(R.string.default_error_title_unknown);
					break;
				case MF_RESPONSE_NO_DATA_FOUND:
				case API_404:
					error = App.getLocaleContext().getString(R.string.default_error_title_no_data);
					break;

				case SSL_HANDSHAKE_EXCEPTION:
					error = App.getLocaleContext().getString(R.string.ssl_api_handshake_error_title);
					break;
				default:
					error = App.getLocaleContext().getString(R.string.default_unknown_error_title);
					break;
			}
			
		}
		return error;
	}
	
	/**
	 * Same fill-once and caching as getTitle, using the description strings; hasErrorDescription
	 * turns true after the first call.
	 */
	public String getDescription() {
		if (description == null || description.length() == 0) {
			
			description = App.getLocaleContext().getString(R.string.default_unknown_error_message);
			
			switch (code) {
			
				case MF_REQUEST_NO_NETWORK:
					
					description = App.getLocaleContext().getString(R.string.default_error_description_no_networks);
					break;
				case MF_REQUEST_TIME_OUT:
					description = App.getLocaleContext().getString(R.string.default_error_description_time_out);
					break;
				case MF_REQUEST_NETWORK_NOT_REACHABLE:
					
					description = App.getLocaleContext().getString(R.string.default_error_description_not_reachable);
					break;
					
				case MF_RESPONSE_UNKNOWN_ERROR:
					
					description = App.getLocaleContext().getString(R.string.default_error_description_unknown);
					break;
				case MF_RESPONSE_NO_DATA_FOUND:
				case API_404:
					description = App.getLocaleContext().getString(R.string.default_error_description_no_data);
					break;
				case SSL_HANDSHAKE_EXCEPTION:
					description = App.getLocaleContext().getString(R.string.ssl_api_handshake_error_message);
					break;
				default:
					description = App.getLocaleContext().getString(R.string.default_unknown_error_message);
					break;
			}
			
		}
		return description;
	}



	public void setDescription(String description) {
		this.description = description;
	}
	
	
	public void setDescription(int stringResId) {
		this.description =	App.getLocaleContext().getString(stringResId);
	}
	/**
	 * Like setDescriptionResources, this writes the description, not the title.
	 */
	public void setErrorResources(int stringResId) {
		this.description =	App.getLocaleContext().getString(stringResId);
	}
	public void setDescriptionResources(int stringResId) {
		this.description =	App.getLocaleContext().getString(stringResId);
	}

	/**
	 * Only no network, not reachable and time-out count; SSL_HANDSHAKE_EXCEPTION and API_404, for
	 * example, return false.
	 */
	public boolean isANetworkError() {
		return (code == MF_REQUEST_NO_NETWORK || code == MF_REQUEST_NETWORK_NOT_REACHABLE || code == MF_REQUEST_TIME_OUT);
	}

	public String getServerSideErrorCode() {
		return serverSideErrorCode;
	}

	public void setServerSideErrorCode(String serverSideErrorCode) {
		this.serverSideErrorCode = serverSideErrorCode;
	}

	public Boolean getForceLogoutFailed() {
		return isForceLogoutFailed;
	}

	public void setForceLogoutFailed(Boolean forceLogoutFailed) {
		isForceLogoutFailed = forceLogoutFailed;
	}

	/**
	 * BaseApiClient stores the raw body here for statuses of 400 or more and for success bodies
	 * that fail to parse.
	 */
	public void setResponseBody(String responseBody) {
		this.responseBody = responseBody;
	}

	public String getResponseBody() {
		return responseBody;
	}

	public void setErrorDescriptionClient(String descriptionClient) {
		this.errorDescriptionClient = descriptionClient;
	}

	public String getErrorDescriptionClient() {
		return errorDescriptionClient;
	}

	/**
	 * Class constructor.
	 */
	public MFResponseError() {}
}
