// Stand-in for the billing helper's subscription validity answer (a billing service, not rebuilt
// here): a = when the subscription expires, b = the time of the answer, both in milliseconds.
package com.yifants.sdk.purchase;

public class c_2 {
    private final long expiryTimeMillis;
    private final long currentTimeMillis;

    public c_2(long expiryTimeMillis, long currentTimeMillis) {
        this.expiryTimeMillis = expiryTimeMillis;
        this.currentTimeMillis = currentTimeMillis;
    }

    public long a() {
        return expiryTimeMillis;
    }

    public long b() {
        return currentTimeMillis;
    }

    @Override
    public String toString() {
        return "expiry " + expiryTimeMillis + " at " + currentTimeMillis;
    }
}
