// Part of the stand-in for the platform SDK's billing (net.netmarble.m.billing.raven.*): which
// store and game a SKU list is asked for.
package net.netmarble.m.billing.raven.refer;

public class SkuData {
    private StoreType storeType;
    private final String gameCode;

    public SkuData(String storeType, String gameCode) {
        this.storeType = StoreType.valueOf(storeType);
        this.gameCode = gameCode;
    }

    public void setStoreType(StoreType storeType) {
        this.storeType = storeType;
    }
}
