// Part of the stand-in for the platform SDK's billing (net.netmarble.m.billing.raven.*): a
// product of the store.
package net.netmarble.m.billing.raven.refer;

public class IAPSku {
    private final String productId;
    private final String price;

    public IAPSku(String productId, String price) {
        this.productId = productId;
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }
}
