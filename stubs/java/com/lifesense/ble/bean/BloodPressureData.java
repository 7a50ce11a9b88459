/*
 * Stand-in for bean.BloodPressureData, a monitor's measurement of the LifeSense Bluetooth SDK (not served by any registry these machines
 * reach; it drives real scales and blood-pressure monitors). See LsBleManager.
 */
package com.lifesense.ble.bean;

public class BloodPressureData {

    private final String broadcastId;
    private final float systolic, diastolic;

    public BloodPressureData(String broadcastId, float systolic, float diastolic) {
        this.broadcastId = broadcastId;
        this.systolic = systolic;
        this.diastolic = diastolic;
    }

    /** In mmHg. */
    public float getSystolic() {
        return systolic;
    }

    /** In mmHg. */
    public float getDiastolic() {
        return diastolic;
    }

    @Override
    public String toString() {
        return "BloodPressureData [broadcastId=" + broadcastId + ", systolic=" + systolic
                + ", diastolic=" + diastolic + "]";
    }
}
