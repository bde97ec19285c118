/*
 * A plain mutable holder for one payment's amount, status, id and last-modified time, with no
 * checks: unset fields stay 0 or null, and each setter stores the value as given.
 */
package com.evletec;

/**
 * One payment of the account, as MyPayments reads it from the server.
 */
public class PaymentInfoModel {
    private double amount;
    private String status;
    private String paymentId;
    private long lastModified;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
