// Part of the stand-in for the platform SDK's billing (net.netmarble.m.billing.raven.*). It
// answers unpaid: a purchase always fails with the service's purchase response; leftover
// transactions and SKUs are the service's data (none unless a test puts them there).
package net.netmarble.m.billing.raven.refer;

import android.app.Activity;

import java.util.ArrayList;

import net.netmarble.impl.ServiceState;
import net.netmarble.m.billing.raven.Purchase;
import net.netmarble.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.netmarble.m.billing.raven.listener.OnInitializeListener;
import net.netmarble.m.billing.raven.listener.OnPurchaseListener;
import net.netmarble.m.billing.raven.listener.OnSkuListener;

public class IAP {
    private static StoreType storeType;

    /** Only a known store type creates the store. */
    public static boolean createIAP(String storeType, boolean debug) {
        for (StoreType type : StoreType.values()) {
            if (type.name().equalsIgnoreCase(storeType)) {
                IAP.storeType = type;
                return true;
            }
        }
        return false;
    }

    public static void getRemainTransactions(Activity activity, OnGetRemainTransactionsListener listener) {
        listener.onGetRemainTransactions(new IAPResult(0, "OK"), new ArrayList<Purchase>(ServiceState.current.remain));
    }

    public static void initialize(Activity activity, String applicationId, OnInitializeListener listener) {
        listener.onInitialize(storeType != null ? new IAPResult(0, "OK") : new IAPResult(-1001, "No store created"));
    }

    public static void purchase(Activity activity, String purchaseInfo, long transactionId, OnPurchaseListener listener) {
        listener.onPurchase(new IAPResult(ServiceState.current.purchaseResponse, "Not paid"), null);
    }

    public static void setSkuZone(String zone) {
        ServiceState.current.skuZone = zone;
    }

    public static void skuList(Activity activity, SkuData skuData, OnSkuListener listener) {
        IAPResult result = new IAPResult(ServiceState.current.skuResponse, "SKU list");
        listener.onSkuList(result, result.isSuccess() ? new ArrayList<IAPSku>(ServiceState.current.skus) : new ArrayList<IAPSku>());
    }
}
