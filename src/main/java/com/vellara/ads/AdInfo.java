/*
 * Describes one ad event: which network, which placement, and a reward amount that the
 * two-argument and empty constructors leave at zero.
 */
package com.vellara.ads;

public class AdInfo {
    public AdNetworksManager.AdNetwork network;
    public AdNetworksManager.AdPlacement type;
    public int amount;

    public AdInfo() {
    }

    public AdInfo(AdNetworksManager.AdNetwork network, AdNetworksManager.AdPlacement type) {
        this.network = network;
        this.type = type;
    }

    public AdInfo(AdNetworksManager.AdNetwork network, AdNetworksManager.AdPlacement type, int amount) {
        this(network, type);
        this.amount = amount;
    }


}
