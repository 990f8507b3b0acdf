package com.albelix.splash;

/**
 * A link to open in the app: the deep link (an app URL naming a module) and, when the server
 * resolved a scanned code, the web page to show instead. isLicenceCheck marks a link that a
 * licence check handed out (a grant action).
 */
public class DeepLinkInfo {

    private String deepLinkUrl;
    private String appUrl;
    public boolean isLicenceCheck = false;

    public DeepLinkInfo(String url) {
        this.deepLinkUrl = url;
    }

    public DeepLinkInfo(String deepLinkUrl, String appUrl) {
        this.deepLinkUrl = deepLinkUrl;
        this.appUrl = appUrl;
    }

    public String getDeepLinkUrl() {
        return deepLinkUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
