// Part of the stand-in for the platform SDK's billing (net.netmarble.m.billing.raven.*).
package net.netmarble.m.billing.raven.refer;

public enum StoreType {
    GooglePlay,
}
