// Part of the stand-in for the platform SDK's billing (net.netmarble.m.billing.raven.*).
package net.netmarble.m.billing.raven.listener;

import net.netmarble.m.billing.raven.Purchase;
import net.netmarble.m.billing.raven.refer.IAPResult;

public interface OnPurchaseListener {
    void onPurchase(IAPResult result, Purchase purchase);
}
