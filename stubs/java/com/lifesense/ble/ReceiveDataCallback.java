/*
 * Stand-in for ReceiveDataCallback (an abstract class in the SDK) of the LifeSense Bluetooth SDK (not served by any registry these machines
 * reach; it drives real scales and blood-pressure monitors). See LsBleManager.
 */
package com.lifesense.ble;

import com.lifesense.ble.bean.BloodPressureData;
import com.lifesense.ble.bean.KitchenScaleData;
import com.lifesense.ble.bean.LsDeviceInfo;
import com.lifesense.ble.bean.PedometerData;
import com.lifesense.ble.bean.WeightData_A2;
import com.lifesense.ble.bean.WeightData_A3;
import com.lifesense.ble.bean.WeightUserInfo;
import com.lifesense.ble.bean.constant.DeviceConnectState;

public abstract class ReceiveDataCallback {

    public void onDeviceConnectStateChange(DeviceConnectState state, String broadcastId) {
    }

    public void onReceiveWeightData_A3(WeightData_A3 data) {
    }

    public void onReceiveWeightDta_A2(WeightData_A2 data) {
    }

    public void onReceiveBloodPressureData(BloodPressureData data) {
    }

    public void onReceivePedometerData(PedometerData data) {
    }

    public void onReceiveKitchenScaleData(KitchenScaleData data) {
    }

    public void onReceiveDeviceInfo(LsDeviceInfo lsDevice) {
    }

    public void onReceiveUserInfo(WeightUserInfo userInfo) {
    }
}
