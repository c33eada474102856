package com.baidu.location;

/**
 * Stand-in for Baidu's location options (no registry serves the SDK): only whether the address,
 * and so the city, is wanted.
 */
public class LocationClientOption {
    boolean needAddress;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
