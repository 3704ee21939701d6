// Part of the stand-in for the platform SDK's billing (net.netmarble.m.billing.raven.*).
package net.netmarble.m.billing.raven.listener;

import java.util.List;

import net.netmarble.m.billing.raven.refer.IAPResult;
import net.netmarble.m.billing.raven.refer.IAPSku;

public interface OnSkuListener {
    void onSkuList(IAPResult result, List<IAPSku> skuList);
}
