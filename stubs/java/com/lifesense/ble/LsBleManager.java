/*
 * Stand-in for com.lifesense.ble.LsBleManager, the LifeSense Bluetooth SDK (not served by any
 * registry these machines reach; it drives real scales and blood-pressure monitors). No radio is
 * used: which devices are near the phone and what they measure is given by the run or a test
 * through simulateDevice. As in the SDK, results come back through the callbacks after the call
 * has returned; here they are posted to the main looper.
 */
package com.lifesense.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lifesense.ble.bean.BloodPressureData;
import com.lifesense.ble.bean.LsDeviceInfo;
import com.lifesense.ble.bean.WeightData_A3;
import com.lifesense.ble.bean.constant.BroadcastType;
import com.lifesense.ble.bean.constant.DeviceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class LsBleManager {

    private static final LsBleManager instance = new LsBleManager();

    // Devices near the phone and their measurement not yet sent, by broadcast ID.
    private final Map<String, LsDeviceInfo> nearby = new LinkedHashMap<>();
    private final Map<String, double[]> readings = new HashMap<>();
    // Devices added with addMeasureDevice, by broadcast ID.
    private final Map<String, LsDeviceInfo> attached = new LinkedHashMap<>();

    private boolean initialized;
    private SearchCallback searchCallback;
    private LsDeviceInfo pairingDevice;
    private PairCallback pairCallback;
    private ReceiveDataCallback dataCallback;

    public static LsBleManager getInstance() {
        return instance;
    }

    /**
     * Puts a device near the phone, or replaces the one with the same broadcast ID, with the
     * measurement it sends once it is attached and the data service runs: the weight in kg for a
     * scale, systolic and diastolic in mmHg for a type "08" monitor; no values: no measurement.
     * A running search reports it at once; each measurement is sent once.
     */
    public synchronized void simulateDevice(LsDeviceInfo device, double... reading) {
        nearby.put(device.getBroadcastID(), device);
        readings.put(device.getBroadcastID(), reading.length > 0 ? reading : null);
        if (searchCallback != null) {
            report(searchCallback, device);
        }
        deliverReadings();
    }

    /** Takes every simulated device away and forgets attached devices and callbacks. */
    public synchronized void clearSimulatedDevices() {
        nearby.clear();
        readings.clear();
        attached.clear();
        searchCallback = null;
        pairingDevice = null;
        pairCallback = null;
        dataCallback = null;
    }

    public synchronized void initialize(Context context) {
        initialized = true;
    }

    /** Reports each nearby device until stopSearch; deviceTypes null means every type. */
    public synchronized boolean searchLsDevice(SearchCallback callback, List<DeviceType> deviceTypes, BroadcastType broadcastType) {
        if (!initialized || callback == null) {
            return false;
        }
        searchCallback = callback;
        for (LsDeviceInfo device : nearby.values()) {
            report(callback, device);
        }
        return true;
    }

    public synchronized void stopSearch() {
        searchCallback = null;
    }

    /** The device asks for its user first (onDiscoverUserInfo); bindDeviceUser completes the pairing. */
    public synchronized void pairingWithDevice(final LsDeviceInfo device, final PairCallback callback) {
        pairingDevice = device;
        pairCallback = callback;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onDiscoverUserInfo(device.getMacAddress(), new ArrayList());
            }
        });
    }

    public synchronized void bindDeviceUser(String macAddress, int userNumber, String userName) {
        final LsDeviceInfo device = pairingDevice;
        final PairCallback callback = pairCallback;
        if (device == null || !Objects.equals(macAddress, device.getMacAddress())) {
            return;
        }
        pairingDevice = null;
        pairCallback = null;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onPairResults(device, 0);
            }
        });
    }

    public synchronized void addMeasureDevice(LsDeviceInfo device) {
        attached.put(device.getBroadcastID(), device);
        deliverReadings();
    }

    public synchronized boolean deleteMeasureDevice(String broadcastId) {
        return attached.remove(broadcastId) != null;
    }

    public synchronized boolean startDataReceiveService(ReceiveDataCallback callback) {
        if (!initialized) {
            return false;
        }
        dataCallback = callback;
        deliverReadings();
        return true;
    }

    private synchronized boolean isSearching(SearchCallback callback) {
        return searchCallback == callback;
    }

    private void report(final SearchCallback callback, final LsDeviceInfo device) {
        post(new Runnable() {
            @Override
            public void run() {
                if (isSearching(callback)) {
                    callback.onSearchResults(device);
                }
            }
        });
    }

    // Sends the pending measurement of each attached nearby device to the data service.
    private void deliverReadings() {
        final ReceiveDataCallback callback = dataCallback;
        if (callback == null) {
            return;
        }
        for (String id : attached.keySet()) {
            double[] reading = readings.get(id);
            if (reading == null || !nearby.containsKey(id)) {
                continue;
            }
            readings.put(id, null);
            if ("08".equals(nearby.get(id).getDeviceType())) {
                final BloodPressureData data = new BloodPressureData(id, (float) reading[0], (float) reading[1]);
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReceiveBloodPressureData(data);
                    }
                });
            } else {
                final WeightData_A3 data = new WeightData_A3(id, reading[0]);
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReceiveWeightData_A3(data);
                    }
                });
            }
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
