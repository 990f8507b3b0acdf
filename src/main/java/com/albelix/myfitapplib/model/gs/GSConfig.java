package com.albelix.myfitapplib.model.gs;

/**
 * The GS booking settings the app keeps while it runs (App.getGsConfig/setGsConfig); the values
 * come from the GS module's global info.
 */
public class GSConfig {

    public GSGlobalInfo globalInfo;

    public GSConfig() {
    }

    public GSConfig(GSGlobalInfo globalInfo) {
        this.globalInfo = globalInfo;
    }
}
