// Part of the stand-in for the platform SDK (net.netmarble.*): the answer of a service call.
package net.netmarble;

public class Result {
    private final int code;
    private final String domain;
    private final String message;

    public Result(int code, String domain, String message) {
        this.code = code;
        this.domain = domain;
        this.message = message;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return "Result[" + domain + ", " + code + ", " + message + "]";
    }
}
