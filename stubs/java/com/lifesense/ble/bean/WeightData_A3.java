/*
 * Stand-in for bean.WeightData_A3, a scale's measurement of the LifeSense Bluetooth SDK (not served by any registry these machines
 * reach; it drives real scales and blood-pressure monitors). See LsBleManager.
 */
package com.lifesense.ble.bean;

public class WeightData_A3 {

    private final String broadcastId;
    private final double weight;

    public WeightData_A3(String broadcastId, double weight) {
        this.broadcastId = broadcastId;
        this.weight = weight;
    }

    /** In kg. */
    public double getWeight() {
        return weight;
    }

    @Override
    public String toString() {
        return "WeightData_A3 [broadcastId=" + broadcastId + ", weight=" + weight + "]";
    }
}
