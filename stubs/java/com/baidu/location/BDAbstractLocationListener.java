package com.baidu.location;

/**
 * Stand-in for Baidu's location listener (no registry serves the SDK); {@link LocationClient}
 * calls it.
 */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
