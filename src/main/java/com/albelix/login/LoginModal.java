package com.albelix.login;

import com.albelix.module.LoginSettings;

/**
 * What a login page shows: the module's login settings.
 */
public class LoginModal {

    public enum LoginButtonType {
        WEB, OAUTH;

        /**
         * "oauth" in any case is OAUTH; anything else opens as a web page.
         */
        public static LoginButtonType fromString(String type) {
            return "oauth".equalsIgnoreCase(type) ? OAUTH : WEB;
        }
    }

    private LoginSettings loginSettings;

    public LoginModal() {
    }

    public LoginSettings getLoginSettings() {
        return loginSettings;
    }

    public void setLoginSettings(LoginSettings loginSettings) {
        this.loginSettings = loginSettings;
    }
}
