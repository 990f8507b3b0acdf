/*
 * Billing stand-in. The store's billing service is not rebuilt here: this helper knows no store
 * and no purchases, so nothing is paid and there is no pending transaction to finish.
 */
package com.albelix.IAP;

public class InAppHelper {

    /**
     * Would hand the store's unfinished transactions to the server; the stand-in has none.
     */
    public static void updatePendingTransactions() {
    }
}
