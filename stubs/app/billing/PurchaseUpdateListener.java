// Stands in for Play Billing's purchases-updated listener.
package app.billing;

import billing.BillingResult;

import java.util.List;

public interface PurchaseUpdateListener {
    void onPurchasesUpdated(BillingResult billingResult, List purchases);
}
