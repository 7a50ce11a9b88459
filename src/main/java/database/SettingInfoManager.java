package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lifesense.ble.bean.LsDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The LifeSense devices paired on this phone (the SDK keeps none), in the SQLite table
 * paired_device keyed by broadcast ID, oldest pairing first. All methods are synchronized, so they
 * can be called from the UI thread and from background threads.
 */
public class SettingInfoManager {

    private static Context helper_context;
    private static SQLiteOpenHelper helper;

    private static SQLiteDatabase open(Context context) {
        Context app = context.getApplicationContext();
        // A new application (a new run) gets its own helper.
        if (helper == null || helper_context != app) {
            helper_context = app;
            helper = new SQLiteOpenHelper(app, "paired_device.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE paired_device (broadcast_id TEXT PRIMARY KEY, device_name TEXT, device_type TEXT, mac_address TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /**
     * Returns a new list of the stored devices, or null when none is stored.
     */
    public static synchronized List<LsDeviceInfo> getPairedDeviceInfo(Context context) {
        List<LsDeviceInfo> list = new ArrayList<>();
        Cursor cursor = open(context).query("paired_device", new String[]{"broadcast_id", "device_name", "device_type", "mac_address"},
                null, null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                LsDeviceInfo device = new LsDeviceInfo();
                device.setBroadcastID(cursor.getString(0));
                device.setDeviceName(cursor.getString(1));
                device.setDeviceType(cursor.getString(2));
                device.setMacAddress(cursor.getString(3));
                list.add(device);
            }
        } finally {
            cursor.close();
        }
        return list.isEmpty() ? null : list;
    }

    /**
     * Stores a paired device, replacing the one with the same broadcast ID.
     */
    public static synchronized void savePairedDeviceInfo(Context context, LsDeviceInfo device) {
        ContentValues values = new ContentValues();
        values.put("broadcast_id", device.getBroadcastID());
        values.put("device_name", device.getDeviceName());
        values.put("device_type", device.getDeviceType());
        values.put("mac_address", device.getMacAddress());
        open(context).insertWithOnConflict("paired_device", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Deletes the stored device with this broadcast ID before it returns.
     */
    public static synchronized void deletePairedDeviceInfo(Context context, String broadcastId) {
        open(context).delete("paired_device", "broadcast_id = ?", new String[]{broadcastId});
    }
}
