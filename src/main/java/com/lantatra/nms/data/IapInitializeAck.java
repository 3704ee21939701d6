package com.lantatra.nms.data;

/**
 * What the game answers when a purchase starts: the transaction to pay, its product and amount,
 * and the billing application id.
 */
public class IapInitializeAck {
    public String _transactionId;
    public String _productId;
    public int _amount;
    public String _applicationId;
}
