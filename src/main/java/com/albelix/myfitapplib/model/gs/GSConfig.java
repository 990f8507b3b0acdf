package com.albelix.myfitapplib.model.gs;

/**
 * The GS booking settings the app keeps while it runs (App.getGsConfig/setGsConfig).
 */
public class GSConfig {
}
