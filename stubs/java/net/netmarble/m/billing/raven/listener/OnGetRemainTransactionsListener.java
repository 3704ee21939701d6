// Part of the stand-in for the platform SDK's billing (net.netmarble.m.billing.raven.*).
package net.netmarble.m.billing.raven.listener;

import java.util.List;

import net.netmarble.m.billing.raven.Purchase;
import net.netmarble.m.billing.raven.refer.IAPResult;

public interface OnGetRemainTransactionsListener {
    void onGetRemainTransactions(IAPResult result, List<Purchase> purchases);
}
