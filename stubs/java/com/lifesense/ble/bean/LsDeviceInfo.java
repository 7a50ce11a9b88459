/*
 * Stand-in for bean.LsDeviceInfo, a device found or paired of the LifeSense Bluetooth SDK (not served by any registry these machines
 * reach; it drives real scales and blood-pressure monitors). See LsBleManager.
 */
package com.lifesense.ble.bean;

public class LsDeviceInfo {

    private String broadcastID, deviceName, deviceType, macAddress;

    public String getBroadcastID() {
        return broadcastID;
    }

    public void setBroadcastID(String broadcastID) {
        this.broadcastID = broadcastID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /** "02" a weight scale, "08" a blood-pressure monitor. */
    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    public String toString() {
        return "LsDeviceInfo [broadcastID=" + broadcastID + ", deviceName=" + deviceName
                + ", deviceType=" + deviceType + ", macAddress=" + macAddress + "]";
    }
}
