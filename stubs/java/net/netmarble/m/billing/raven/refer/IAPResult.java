// Part of the stand-in for the platform SDK's billing (net.netmarble.m.billing.raven.*): the
// answer of a billing call; response 0 is success.
package net.netmarble.m.billing.raven.refer;

public class IAPResult {
    private final int response;
    private final String message;

    public IAPResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }
}
