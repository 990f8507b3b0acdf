package com.albelix.mfClass.model;

/**
 * Type of MFCartListActivity.paymentStatus, which nothing reads or sets; the payment outcome
 * itself travels as MFScheduleItem.MFPaymentStatusType.
 */
public class MFPaymentStatus {
}
