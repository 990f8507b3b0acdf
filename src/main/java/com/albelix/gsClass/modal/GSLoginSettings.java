package com.albelix.gsClass.modal;

import java.util.ArrayList;

/**
 * App-wide GS login settings. The button list starts empty (not null), so the login screen draws
 * the module's own extra buttons.
 */
public class GSLoginSettings {
    private static GSLoginSettings instance;
    private ArrayList<GSLoginButton> buttons = new ArrayList<>();

    public static GSLoginSettings getInstance() {
        if (instance == null) {
            instance = new GSLoginSettings();
        }
        return instance;
    }

    public ArrayList<GSLoginButton> getButtons() {
        return buttons;
    }
}
