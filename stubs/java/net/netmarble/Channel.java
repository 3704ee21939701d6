// Part of the stand-in for the platform SDK (net.netmarble.*): the channels a player can connect.
package net.netmarble;

public enum Channel {
    Facebook,
    GooglePlus,
}
