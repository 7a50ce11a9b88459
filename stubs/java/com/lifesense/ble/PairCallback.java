/*
 * Stand-in for PairCallback (an abstract class in the SDK) of the LifeSense Bluetooth SDK (not served by any registry these machines
 * reach; it drives real scales and blood-pressure monitors). See LsBleManager.
 */
package com.lifesense.ble;

import com.lifesense.ble.bean.LsDeviceInfo;
import com.lifesense.ble.bean.constant.OperationCommand;

import java.util.List;

public abstract class PairCallback {

    /** pairStatus 0: paired; anything else: failed. */
    public void onPairResults(LsDeviceInfo lsDevice, int pairStatus) {
    }

    public void onDiscoverUserInfo(String macAddress, List userList) {
    }

    public void onDeviceOperationCommandUpdate(String macAddress, OperationCommand command, Object value) {
    }

    public void onWifiPasswordConfigResults(LsDeviceInfo lsDevice, boolean isSuccess, int errorCode) {
    }
}
