/*
 * Stand-in for bean.PedometerData (only a callback parameter type here) of the LifeSense Bluetooth SDK (not served by any registry these machines
 * reach; it drives real scales and blood-pressure monitors). See LsBleManager.
 */
package com.lifesense.ble.bean;

public class PedometerData {
}
