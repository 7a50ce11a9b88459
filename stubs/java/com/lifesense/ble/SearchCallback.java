/*
 * Stand-in for SearchCallback (an abstract class in the SDK) of the LifeSense Bluetooth SDK (not served by any registry these machines
 * reach; it drives real scales and blood-pressure monitors). See LsBleManager.
 */
package com.lifesense.ble;

import com.lifesense.ble.bean.LsDeviceInfo;

public abstract class SearchCallback {

    public void onSearchResults(LsDeviceInfo lsDevice) {
    }
}
