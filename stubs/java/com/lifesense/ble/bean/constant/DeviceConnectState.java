/*
 * Stand-in for bean.constant.DeviceConnectState (only a parameter or list element type here) of the LifeSense Bluetooth SDK (not served by any registry these machines
 * reach; it drives real scales and blood-pressure monitors). See LsBleManager.
 */
package com.lifesense.ble.bean.constant;

public enum DeviceConnectState {
}
