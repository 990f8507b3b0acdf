package com.albelix.gsClass.modal;

/**
 * An extra button of the GS login screen: a label and the page it opens.
 */
public class GSLoginButton {
    public String label;
    public String url;
}
