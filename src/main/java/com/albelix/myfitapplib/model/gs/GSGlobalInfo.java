/*
 * Holds input types and labels for a user field and a password field, plus four feature flags.
 * readIO fills an instance from a JSON object, turning the keyboard-type keys into Android
 * InputType values through getInputTypeForKey. The class is marked for field-based Parceler
 * serialization, so the companion wrapper copies every field across a Parcel, private ones
 * included.
 */
package com.albelix.myfitapplib.model.gs;

import android.text.InputType;

import com.albelix.myfitapplib.model.JSONReadable;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel(Parcel.Serialization.FIELD)
public class GSGlobalInfo implements JSONReadable {

	public static final String PARCEL_KEY = "GSGlobalInfo.PARCEL_KEY";

	/**
	 * These two fields hold android.text.InputType values from getInputTypeForKey, not the raw
	 * JSON strings, and they stay 0 when the JSON lacks the key.
	 */
	public int authUserKbType;
	public int authPassKbType;
	public String authUserLabel;
	public String authPassLabel;

	private boolean allowsSelfRegistration;

	private boolean cashlessEnabled;

	private boolean loyaltyEnabled;

	private boolean linkedMemberBookingsEnabled;

	public GSGlobalInfo() {
	}

	/**
	 * Missing or mistyped keys do not make this throw, since readIO catches each field's
	 * JSONException itself.
	 */
	public GSGlobalInfo( JSONObject json ) throws IOException, JSONException {
		readIO( json );
	}

	/**
	 * Declared final so the constructor's call cannot dispatch to a subclass override. Each key
	 * sits in its own try block, so an absent or wrongly typed value leaves only that field
	 * unchanged, which is 0, null or false on a new instance.
	 */
	@Override
	public final void readIO( JSONObject json ) throws IOException, JSONException {

		try {
			String authUserKbTypeStr = json.getString( "authUserKbType" );
			// Example: "num" stores InputType.TYPE_CLASS_NUMBER, while an unrecognised string such
			// as "pin" stores TYPE_CLASS_TEXT.
			this.authUserKbType = getInputTypeForKey( authUserKbTypeStr );
		} catch (JSONException jse ) {
		}
		try {
			String authPassKbTypeStr = json.getString( "authPassKbType" );
			this.authPassKbType = getInputTypeForKey( authPassKbTypeStr );
		} catch( JSONException jse ) {
		}
		try {
			String authUserLabel = json.getString( "authUserLabel" );
			this.authUserLabel = authUserLabel;
		} catch (JSONException jse ) {
		}
		try {
			String authPassLabel = json.getString( "authPassLabel" );
			this.authPassLabel = authPassLabel;
		} catch (JSONException jse ) {
		}
		try {
			setAllowsSelfRegistration( json.getBoolean( "allowsSelfRegistration" ) );
		} catch (JSONException jse ) {
		}
		try {
			setCashlessEnabled( json.getBoolean( "cashlessEnabled" ) );
		} catch (JSONException jse ) {
		}

		try {
			setLoyaltyEnabled( json.getBoolean( "loyaltyEnabled" ) );
		} catch (JSONException jse ) {
			// Only the last two flags log a stack trace when missing; the earlier fields are
			// skipped without output.
			jse.printStackTrace();
		}

		try {
			setLinkedMemberBookingsEnabled( json.getBoolean( "linkedMemberBookingsEnabled" ) );
		} catch (JSONException jse ) {
			jse.printStackTrace();
		}
	}

	public void setLinkedMemberBookingsEnabled( boolean linkedMemberBookingsEnabled ) {
		this.linkedMemberBookingsEnabled = linkedMemberBookingsEnabled;
	}

	public int getAuthUserKbType() {
		return authUserKbType;
	}

	public void setAuthUserKbType(int authUserKbType) {
		this.authUserKbType = authUserKbType;
	}

	public int getAuthPassKbType() {
		return authPassKbType;
	}

	public void setAuthPassKbType(int authPassKbType) {
		this.authPassKbType = authPassKbType;
	}

	public String getAuthUserLabel() {
		return authUserLabel;
	}

	public void setAuthUserLabel(String authUserLabel) {
		this.authUserLabel = authUserLabel;
	}

	public String getAuthPassLabel() {
		return authPassLabel;
	}

	public void setAuthPassLabel(String authPassLabel) {
		this.authPassLabel = authPassLabel;
	}

	public boolean isAllowsSelfRegistration() {
		return allowsSelfRegistration;
	}

	public void setAllowsSelfRegistration(boolean allowsSelfRegistration) {
		this.allowsSelfRegistration = allowsSelfRegistration;
	}

	public boolean isLinkedMemberBookingsEnabled() {
		return linkedMemberBookingsEnabled;
	}

	public boolean isLoyaltyEnabled() {
		return loyaltyEnabled;
	}

	public void setLoyaltyEnabled(boolean loyaltyEnabled) {
		this.loyaltyEnabled = loyaltyEnabled;
	}

	public boolean isCashlessEnabled() {
		return cashlessEnabled;
	}

	public void setCashlessEnabled( boolean cashlessEnabled ) {
		this.cashlessEnabled = cashlessEnabled;
	}

	/**
	 * Maps num, alpha and email to InputType values and falls back to TYPE_CLASS_TEXT for any
	 * other string, so alpha and unknown keys give the same result. Matching is case-sensitive.
	 */
	public int getInputTypeForKey( String key ) {

		int inputType = InputType.TYPE_CLASS_TEXT;
		if ( key.equals( "num" ) ) {
			inputType = InputType.TYPE_CLASS_NUMBER;
		} else if ( key.equals( "alpha" ) ) {
			inputType = InputType.TYPE_CLASS_TEXT;
		} else if ( key.equals( "email" ) ) {
			// The email variation is combined with TYPE_CLASS_TEXT.
			inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
		}
		return inputType;
	}
}
