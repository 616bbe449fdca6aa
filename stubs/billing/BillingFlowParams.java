// Stands in for Play Billing's BillingFlowParams: what a purchase flow is launched with.
package billing;

import com.google.android.gms.internal.play_billing.r2_2;

import java.util.ArrayList;

import params.ProrationParams;

public class BillingFlowParams {
    public boolean packageNameSet;
    public String accountId;
    public String profileId;
    public ProrationParams updateParams;
    public ArrayList skuDetailsList;
    public boolean offerPersonalized;
    public r2_2 productDetailsList;
}
