// Part of the stand-in for the platform SDK's billing (net.netmarble.m.billing.raven.*): a store
// transaction, as leftover transactions give it.
package net.netmarble.m.billing.raven;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String storeType;
    private final String applicationId;
    private final long transactionId;
    private final String transactionIdOnMarket;
    private final String purchaseData;
    private final String receipt;

    public Purchase(String storeType, String applicationId, long transactionId, String transactionIdOnMarket, String purchaseData, String receipt) {
        this.storeType = storeType;
        this.applicationId = applicationId;
        this.transactionId = transactionId;
        this.transactionIdOnMarket = transactionIdOnMarket;
        this.purchaseData = purchaseData;
        this.receipt = receipt;
    }

    public String getStoreType() {
        return storeType;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public long getTransactionId() {
        return transactionId;
    }

    public String getTransactionIdOnMarket() {
        return transactionIdOnMarket;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getReceipt() {
        return receipt;
    }

    public String toJSONString() throws JSONException {
        return new JSONObject()
                .put("storeType", storeType)
                .put("applicationId", applicationId)
                .put("transactionId", transactionId)
                .put("transactionIdOnMarket", transactionIdOnMarket)
                .put("purchaseData", purchaseData)
                .put("receipt", receipt)
                .toString();
    }
}
