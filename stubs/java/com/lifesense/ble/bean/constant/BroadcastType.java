/*
 * Stand-in for bean.constant.BroadcastType of the LifeSense Bluetooth SDK (not served by any registry these machines
 * reach; it drives real scales and blood-pressure monitors). See LsBleManager.
 */
package com.lifesense.ble.bean.constant;

public enum BroadcastType {
    PAIR
}
