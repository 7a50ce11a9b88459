package database;

import android.content.Context;
import android.os.AsyncTask;

import com.lifesense.ble.bean.LsDeviceInfo;

/**
 * Stores a newly paired device with SettingInfoManager on a background thread.
 */
public class AsyncTaskRunner extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private final LsDeviceInfo device;

    public AsyncTaskRunner(Context context, LsDeviceInfo device) {
        this.context = context.getApplicationContext();
        this.device = device;
    }

    @Override
    protected Void doInBackground(Void... params) {
        SettingInfoManager.savePairedDeviceInfo(context, device);
        return null;
    }
}
