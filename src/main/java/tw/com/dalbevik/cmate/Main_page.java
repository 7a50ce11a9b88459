/*
 * Acts as the app's main screen: a bottom tab bar, a two-page pager whose first page swaps its
 * content view on every navigation, and handlers that drive health measurements. Navigation
 * actions build a component, pass it to set_main_view and often start a server query whose Handler
 * fills that component in. Two Bluetooth paths run side by side. The Bluetooth helper reports
 * measurement, upload and delete stages back to one Handler as status codes. LsBleManager scans,
 * pairs and receives weight or blood-pressure readings, which openBLE dispatches according to
 * ble_search1_weight2_bp3. Many views and counters are static fields, so other components reach
 * them directly and they outlive any one screen.
 */
package tw.com.dalbevik.cmate;

import Compoment.health_compoment;
import Compoment.history_report_compoment;
import Compoment.main_bmi_compoment;
import Compoment.main_compoment;
import Compoment.main_history_compoment;
import Compoment.main_initial_compoment;
import Compoment.main_medicine_compoment;
import Compoment.main_presure_compoment;
import Compoment.main_sugar_compoment;
import Compoment.main_thai_compoment;
import Compoment.main_upload_compoment;
import Compoment.select_language_compoment;
import Compoment.use_compoment;
import Compoment.users_compoment;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.icu.text.SimpleDateFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import galletix.bp_crooection_finish_compoment;
import galletix.bp_crooection_first_compoment;
import galletix.bp_crooection_start_compoment;
import galletix.bp_crooection_tip_compoment;
import galletix.bp_crooection_upload_compoment;
import galletix.bp_measuring_compoment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.lifesense.ble.LsBleManager;
import com.lifesense.ble.PairCallback;
import com.lifesense.ble.ReceiveDataCallback;
import com.lifesense.ble.SearchCallback;
import com.lifesense.ble.bean.BloodPressureData;
import com.lifesense.ble.bean.KitchenScaleData;
import com.lifesense.ble.bean.LsDeviceInfo;
import com.lifesense.ble.bean.PedometerData;
import com.lifesense.ble.bean.WeightData_A2;
import com.lifesense.ble.bean.WeightData_A3;
import com.lifesense.ble.bean.WeightUserInfo;
import com.lifesense.ble.bean.constant.BroadcastType;
import com.lifesense.ble.bean.constant.DeviceConnectState;
import com.lifesense.ble.bean.constant.DeviceType;
import com.lifesense.ble.bean.constant.OperationCommand;
import com.microsoft.windowsazure.messaging.NotificationHub;

import database.AsyncTaskRunner;
import database.SettingInfoManager;

import first_measure.first_measure_1_compoment;
import first_measure.first_measure_2_compoment;
import first_measure.first_measure_3_compoment;
import first_measure.first_measure_4_compoment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import measure.measure_tip_compoment;
import measure.measure_upload_compoment;
import measure.measuring_compoment;

import pop.load_compoment;
import pop.pop_disconnect_compoment;

import set.about_compoment;
import set.main_project_compoment;
import set.main_set_compoment;

/**
 * A single Activity hosts every tab; screens are views swapped into main_view rather than separate
 * activities, so most state lives in fields shared across the handlers below.
 */
public class Main_page extends Activity {

    //定義是否已啟動
    static public Boolean isVisible = false;
    //定義bluetooth tag
    static String bluetooth_Tag = "bluetooth_Tag";

    /**
     * True only while the home component is shown; set_main_view clears it, so callers that show
     * the home screen set it back afterwards, and onKeyDown reads it to decide between finishing
     * and returning home.
     */
    public static boolean is_main = false;

    /**
     * Second page of main_pager, built once in onCreate and never replaced, unlike the content of
     * main_view.
     */
    public static users_compoment users_subview;
    public static main_presure_compoment global_main_presure_subview;
    public static main_sugar_compoment global_main_sugar_subview;
    public static main_bmi_compoment global_main_bmi_subview;
    public static main_history_compoment global_main_history_subview;
    public static health_compoment global_health_subview;
    public static bp_crooection_upload_compoment global_bp_crooection_upload_subview;
    public static measure_upload_compoment global_measure_upload_subview;

    /**
     * Set in onCreate so other classes can reach this Activity instance through a static field.
     */
    public static Main_page main_viewcontroller;

    public static Correction_page Correction_viewcontroller;

    /**
     * Greeting and random message lines at the top of the screen, filled by set_hello; their
     * container hello_CL is shown or hidden by set_main_view.
     */
    public static TextView hello_TV, nonsense_TV;
    public static ConstraintLayout hello_CL;


    //血壓校正ui
    public static RelativeLayout correction_global_view;//校正流程view
    /**
     * Counts completed correction uploads for the current round, from 1 to 3; after the third
     * success it wraps back to 1 and the finish view is shown.
     */
    public static int bp_correction_step = 1;//校正第幾步


    //定義項目ui
    public static main_project_compoment global_main_project_subview;

    /**
     * Two tab headers above the pager; set_title_color highlights one and dims the other to match
     * the current page.
     */
    static ConstraintLayout title1_view, title2_view;
    static TextView title1_label, title2_label;

    /**
     * Bottom bar icons, restyled together by bottom_set each time a tab is chosen.
     */
    ImageView bottom_home_imageview, bottom_upload_imageview, bottom_measure_imageview, bottom_history_imageview, bottom_set_imageview;
    TextView bottom_home_label, bottom_upload_label, bottom_measure_label, bottom_history_label, bottom_set_label;
    /**
     * These refer to the same label views as the bottom_*_label fields; language_set writes text
     * through this set while bottom_set changes colors through the other.
     */
    TextView bottom_home_textview, bottom_upload_textview, bottom_measure_textview, bottom_history_textview, bottom_set_textview;

    public static main_thai_compoment global_main_thai_subview;
    public static main_upload_compoment global_main_upload_compoment;
    bp_measuring_compoment bp_measuring_subview;
    static measuring_compoment measuring_subview;
    /**
     * Page 0 of main_pager; set_main_view clears it and adds one component at a time, so it holds
     * at most one screen.
     */
    public static RelativeLayout main_view;
    /**
     * Static so that the static set_main_view can reset it to page 0.
     */
    static CustomViewPager main_pager;


    /**
     * success counts positive replies arriving at one upload Handler, which is reused for a second
     * request; upload_sbp and upload_dbp hold the cuff values typed in before a correction
     * measurement.
     */
    int success = 0, upload_sbp = 0, upload_dbp = 0;

    /**
     * Set in the search callback just before pairing starts, so onDiscoverUserInfo knows which
     * device's MAC address to bind a user to.
     */
    private LsDeviceInfo currentPairingDevice;
    /**
     * Updated when a search starts and when it is stopped before pairing; only written in the code
     * shown here.
     */
    private boolean isScanning;
    private List<DeviceType> mScanDeviceType;

    //存放已配對的裝置資料
    private List<LsDeviceInfo> myDeviceList = new ArrayList<>();

    /**
     * Main-looper Handler created by openBLE; the pairing and switch callbacks post through it, so
     * openBLE must run before any of them fires.
     */
    private Handler mainHandler;

    /**
     * Chooses what openBLE does after its delay: 1 searches and pairs new devices, 2 listens to
     * paired devices of type "02", 3 listens to paired devices of type "08"; 0 is the value before
     * any of these actions has run.
     */
    int ble_search1_weight2_bp3 = 0;

    //定義資料加入接收後回傳所執行的動作
    private ReceiveDataCallback mDataCallback = new ReceiveDataCallback() {
        /**
         * <p>Description: 設備連線狀態改變后回来调用该接口</p>
         *
         * @param state，設備狀態
         * @param message，訊息內容
         */
        @Override
        public void onDeviceConnectStateChange(DeviceConnectState state, String message) {
            // Connection state changes are only logged; nothing on screen reacts to them.
            Log.d("MainActivity2", "ReceiveDataCallback+++++++++2");
        }

        /**
         * <p>Description: 體重数据加入接收后回来调用该接口</p>
         *
         * @param wData，體重資料
         */
        @Override
        public void onReceiveWeightData_A3(final WeightData_A3 wData) {
            // The callback is not on the UI thread, so the text update is posted through
            // runOnUiThread before touching the view.
            Log.d("MainActivity2", "ReceiveDataCallback+++++++++3" + wData.toString());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Adding 0.5 before the int cast rounds to the nearest whole number for
                    // non-negative weights: 72.6 becomes 73.1 and then 73, while 72.4 becomes 72.9
                    // and then 72. This writes into global_main_bmi_subview, which main_bmi_action
                    // creates before it starts listening.
                    global_main_bmi_subview.weight_textfield.setText("" + (int) (wData.getWeight() + 0.5));
                }
            });
        }

        /**
         * <p>Description: 體重数据加入接收后回来调用该接口</p>
         *
         * @param data，體重資料
         */
        @Override
        public void onReceiveWeightDta_A2(WeightData_A2 data) {
            Log.d("MainActivity2", "ReceiveDataCallback+++++++++5");
        }

        /**
         * <p>Description: 血壓数据加入接收后回来调用该接口</p>
         *
         * @param bpData，血壓資料
         */
        @Override
        public void onReceiveBloodPressureData(final BloodPressureData bpData) {
            // Blood-pressure readings arrive only in mode 3, which main_presure_action sets after
            // creating global_main_presure_subview, so that view exists when this runs.
            Log.d("MainActivity2", "ReceiveDataCallback+++++++++6  = " + bpData.toString());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Systolic and diastolic values are cast to int, which drops any fraction;
                    // 128.9 shows as 128.
                    global_main_presure_subview.sbp_textfield.setText("" + (int) bpData.getSystolic());
                    global_main_presure_subview.dbp_textfield.setText("" + (int) bpData.getDiastolic());
                }
            });
        }

        /**
         * <p>Description: 運動数据加入接收后回来调用该接口</p>
         *
         * @param data，運動資料
         */
        @Override
        public void onReceivePedometerData(PedometerData data) {
            Log.d("MainActivity2", "ReceiveDataCallback+++++++++7");
        }

        /**
         * <p>Description: 廚房秤数据加入接收后回来调用该接口</p>
         *
         * @param data，廚房秤資料
         */
        @Override
        public void onReceiveKitchenScaleData(KitchenScaleData data) {
            Log.d("MainActivity2", "ReceiveDataCallback+++++++++8");
        }

        /**
         * <p>Description: 設備信息加入接收后回来调用该接口</p>
         *
         * @param info，設備資料
         */
        @Override
        public void onReceiveDeviceInfo(LsDeviceInfo info) {
            Log.d("MainActivity2", "ReceiveDataCallback+++++++++9");
        }

        /**
         * <p>Description: 用戶信息加入接收后回来调用该接口</p>
         *
         * @param info，用戶資料
         */
        @Override
        public void onReceiveUserInfo(WeightUserInfo info) {
        }
    };

    //定義裝置搜尋動作的callback
    private SearchCallback mSearchCallback = new SearchCallback() {

        //搜尋到裝置
        @Override
        public void onSearchResults(LsDeviceInfo mLsDeviceInfo) {
            // Runs once per device found while searching in pairing mode, started either by
            // device_action or by the repeat search after a successful pair.
            Log.d("MainActivity2", "SearchCallback+++++++1  = " + mLsDeviceInfo.getDeviceName());

            //取得已存裝置
            myDeviceList = SettingInfoManager.getPairedDeviceInfo(getApplicationContext());

            // The saved list is reloaded on every result so a device paired earlier in this
            // session is also recognised.
            boolean pair_status = true;

            //檢查搜尋到的裝置是否已經配對
            if (myDeviceList != null) {
                for (int i = 0; i < myDeviceList.size(); i++) {
                    // Devices are matched by name only; any saved entry with the same name marks
                    // the found device as already paired, and it is then ignored.
                    if (myDeviceList.get(i).getDeviceName().equals(mLsDeviceInfo.getDeviceName())) {
                        pair_status = false;
                    }
                }
            }

            // Only a device not yet in the saved list gets paired, which keeps the repeated
            // searches after each pair from pairing the same device twice.
            if (pair_status) {
                // getPairedDeviceInfo can return null when nothing is saved, so the local list is
                // created before the new device is added.
                if (myDeviceList == null)
                    myDeviceList = new ArrayList<>();
                // Added to the in-memory list right away, so later results in this same callback
                // see it as a known device.
                myDeviceList.add(mLsDeviceInfo);
                //将当前正在配对的设备信息保存
                currentPairingDevice = mLsDeviceInfo;

                //1）执行配对前，先执行停止扫描接口
                LsBleManager.getInstance().stopSearch();
                // The search is stopped before pairingWithDevice, as the steps above require;
                // results from the same scan therefore cannot start a second pairing.
                isScanning = false;
                //2）执行设备与第三方APP的配对
                Log.d("MainActivity2", "mSearchCallback+++++++++2");
                LsBleManager.getInstance().pairingWithDevice(mLsDeviceInfo, mPairCallback);
            }

        }

    };

    /**
     * Asks the user to fix Google Play Services if needed and, when it is usable, starts
     * RegistrationIntentService to register this app for push notifications.
     */
    public void registerWithNotificationHubs() {
        Log.d(TAG, "registerWithNotificationHubsA");
        if (checkPlayServices()) {
            Log.d(TAG, "registerWithNotificationHubsB");
            // Start IntentService to register this application.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            // The registration runs in a separate service, so this method returns at once.
            startService(intent);
        }
    }

    /**
     * <p>Description:设备配对结果和后续动作回调</p>
     */
    private PairCallback mPairCallback = new PairCallback() {
        /**
         * <p>Description:配对结果回调</p>
         * @param mLsDeviceInfo，當前設備
         * @param pairStatus，配對狀態
         * pairStatus=0表示配對成功，其他表示失敗。
         */
        @Override
        public void onPairResults(final LsDeviceInfo mLsDeviceInfo, final int pairStatus) {
            // Pair results are moved onto the main looper because the code that follows updates
            // views and starts a new search.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A pairStatus of 0 means success; any other value is logged and nothing else
                    // happens, so the search stays stopped.
                    if (pairStatus == 0) {
                        // Only device types "02" and "08" are handled; these are the same two
                        // types that initSwitchAction later starts listening to.
                        if (mLsDeviceInfo.getDeviceType().equals("02") || mLsDeviceInfo.getDeviceType().equals("08")) {
                            // AsyncTaskRunner is given the paired device and runs in the
                            // background before the delayed refresh below.
                            new AsyncTaskRunner(Main_page.this, mLsDeviceInfo).execute();
                            // Waits one second before reloading the paired list and refreshing the
                            // device screen, so the refresh runs after the device has been handed
                            // to AsyncTaskRunner.
                            Handler handler = new Handler();
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    myDeviceList = SettingInfoManager.getPairedDeviceInfo(getApplicationContext());

                                    global_main_thai_subview.set_view();
                                    Common_Function.showtoast(Common_Function.global_activity, getString(R.string.th_success));
                                    main_thai_compoment.thai_status_label.setText(getString(R.string.th_deviceSearch));
                                    // Searching starts again so more devices can be paired without
                                    // leaving the screen; already-saved names are then skipped by
                                    // the search callback.
                                    searchDevice();
                                }
                            };
                            handler.postDelayed(runnable, 1000);
                        }

                    }
                    Log.d("SearchFragment", "PairCallback+++++++3"+"  save success size = " + myDeviceList.size());
                }
            });
        }

        /**
         * 發現設備用戶資料後，綁定第一位用戶
         *
         * @param userList 历史用户列表
         */
        @Override
        public void onDiscoverUserInfo(String macAddress, final List userList) {
            // Runs when the device reports its user list during pairing; the status label is
            // updated and user slot 1 is bound on the device being paired.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("SearchFragment", "PairCallback+++++++12");
                    main_thai_compoment.thai_status_label.setText(getString(R.string.th_findDevice));

                    // Uses currentPairingDevice rather than the macAddress argument; both refer to
                    // the device that the search callback started pairing.
                    LsBleManager.getInstance().bindDeviceUser(currentPairingDevice.getMacAddress(), 1, "123");
                }
            });
        }

        /**
         * <p>Description: 设备操作指令响应结果反馈</p>
         *
         * @param macAddress 设备mac地址
         * @param command,   设备接收到的操作指令
         * @param value,     用户操作后的结果值
         */
        @Override
        public void onDeviceOperationCommandUpdate(String macAddress, OperationCommand command, Object value) {

        }

        @Override
        public void onWifiPasswordConfigResults(LsDeviceInfo info, boolean isSuccess, int errorCode) {

        }
    };

    /**
     * Returns true only when Google Play Services reports SUCCESS; otherwise it shows a fix dialog
     * when the problem is user-resolvable, or a toast and finish() when it is not.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            // The resolution dialog is tagged with PLAY_SERVICES_RESOLUTION_REQUEST so its result
            // can be told apart from other request codes.
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported by Google Play Services.");
                ToastNotify("This device is not supported by Google Play Services.");
                // Without Google Play Services the Activity closes itself, since registration
                // cannot proceed.
                finish();
            }
            // Even when a fix dialog is shown the check reports false, so registration does not
            // start until registerWithNotificationHubs is called again.
            return false;
        }
        return true;
    }

    /**
     * Request code used for the Google Play Services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final String TAG = "MainActivity";

    /**
     * isVisible is true from onStart and again from onResume, and false after onPause or onStop;
     * other code can read it to tell whether this screen is in the foreground.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isVisible = false;
    }

    /**
     * Posts the toast to the UI thread, so it can be called from a background thread as well.
     */
    public void ToastNotify(final String notificationMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Main_page.this, notificationMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Views are looked up before set_main_view is first called, because set_main_view touches
     * hello_CL, main_view, main_pager and the title views through static fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {//viewDidload
        super.onCreate(savedInstanceState);

        //隱藏標題列
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //螢幕不熄滅
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //載入page view
        setContentView(R.layout.activity_main_page);

        //設定狀態欄顏色
        Common_Function.set_status_color(this, Color.BLACK);

        // Shared references are set before any component is built, so components created below can
        // reach this Activity through Common_Function and main_viewcontroller.
        Common_Function.global_activity = this;
        main_viewcontroller = this;

        // Reads the saved login type flag from stored settings into shared state.
        Common_Function.global_phone1email2 = Common_Function.getvaluebykey("phone1email2", Main_page.this);

        //複合式view 用來新增family原件
        main_view = new RelativeLayout(this);

//family滑頁view
        users_subview = new users_compoment(Main_page.this);

//設定主頁分頁
        main_pager = findViewById(R.id.main_pager);

//設定view 分頁效果
        main_pager.setAdapter(new MyViewPagerAdapter(new View[]{main_view, users_subview}));


        // Title views are static because set_title_color is static and is called from
        // set_main_view.
        title1_view = findViewById(R.id.title1_view);
        title2_view = findViewById(R.id.title2_view);

        title1_label = findViewById(R.id.title1_label);
        title2_label = findViewById(R.id.title2_label);

        // The same layout IDs are read again into the bottom_*_label fields below; both sets of
        // fields point to the same TextViews.
        bottom_home_textview = findViewById(R.id.bottom_home_label);
        bottom_upload_textview = findViewById(R.id.bottom_upload_label);
        bottom_measure_textview = findViewById(R.id.bottom_measure_label);
        bottom_history_textview = findViewById(R.id.bottom_history_label);
        bottom_set_textview = findViewById(R.id.bottom_set_label);

        hello_TV = findViewById(R.id.hello_TV);
        nonsense_TV = findViewById(R.id.nonsense_TV);

        // Container of the greeting lines; set_main_view shows it only for the home screen.
        hello_CL = findViewById(R.id.constraintLayout22);
        bottom_home_label = findViewById(R.id.bottom_home_label);
        bottom_upload_label = findViewById(R.id.bottom_upload_label);
        bottom_measure_label = findViewById(R.id.bottom_measure_label);
        bottom_history_label = findViewById(R.id.bottom_history_label);
        bottom_set_label = findViewById(R.id.bottom_set_label);

        bottom_home_imageview = findViewById(R.id.bottom_home_imageview);
        bottom_upload_imageview = findViewById(R.id.bottom_upload_imageview);
        bottom_measure_imageview = findViewById(R.id.bottom_measure_imageview);
        bottom_history_imageview = findViewById(R.id.bottom_history_imageview);
        bottom_set_imageview = findViewById(R.id.bottom_set_imageview);

        // view_select 6 makes the next set_main_view show the greeting header; set_main_view then
        // sets it to -1, so later screens hide the header unless 6 is set again.
        Common_Function.view_select = 6;
        set_main_view(new main_compoment(this));
        // is_main is set after set_main_view, because set_main_view sets it to false.
        is_main = true;

        // The greeting needs hello_TV and nonsense_TV, which were looked up above.
        set_hello();

        //如果是首次進入APP,加入view
        if (!Common_Function.getvaluebykey("is_first", this).equals("1")) {
            // The first-run overlay is added on top of the whole content unless the stored
            // "is_first" value is "1"; a missing value also counts as first run.
            addContentView(new main_initial_compoment(this), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }

        // Schedules the measuring tip notification through Common_Function.
        Common_Function.setTipNotification(this);

        // The heart records are queried at start-up; the Handler ignores the reply.
        Http_post.post_SearchHeart(Http_post.global_token, new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        });

        Log.d("project", "projectid = " + Http_post.projectid);
    }

    /**
     * Builds a greeting from the current hour, the selected user's name and a randomly chosen
     * phrase, plus one random message from ten choices.
     */
    public void set_hello() {

        String[] nonsense_array = {getString(R.string.nonsense1), getString(R.string.nonsense2), getString(R.string.nonsense3), getString(R.string.nonsense4), getString(R.string.nonsense5), getString(R.string.nonsense6), getString(R.string.nonsense7), getString(R.string.nonsense8), getString(R.string.nonsense9), getString(R.string.nonsense10)};
        String[] morning_array = {getString(R.string.morning1), getString(R.string.morning2), getString(R.string.morning3), getString(R.string.morning4), getString(R.string.morning5)};
        String[] noon_array = {getString(R.string.noon1), getString(R.string.noon2), getString(R.string.noon3), getString(R.string.noon4), getString(R.string.noon5)};
        String[] night_array = {getString(R.string.night1), getString(R.string.night2), getString(R.string.night3), getString(R.string.night4), getString(R.string.night5)};

        String time_greeting = "";
        // The hour uses the 24-hour "HH" pattern, so it ranges from 0 to 23.
        int hour = Integer.parseInt(new SimpleDateFormat("HH").format(new Date(System.currentTimeMillis())));
        Log.d("ssssss", "hour = " + hour);

        // Math.random() is below 1, so times 1000 gives 0 to 999.9; mod 5 then cast gives 0 to 4.
        // For example 0.4237 gives 423.7, then 3.7, then index 3. The second index uses mod 10 and
        // ranges from 0 to 9.
        int greeting_index = (int) ((Math.random() * 1000) % 5);
        int nonsense_index = (int) ((Math.random() * 1000) % 10);

        // Hours 5 to 11 get the morning set, 12 to 15 the noon set, and every other hour, 16 to 4,
        // the night set.
        if (hour >= 5 && hour < 12) {
            time_greeting = getString(R.string.morning);
            // The name comes from new_name_Array at user_select_index, so that list must already
            // hold an entry for the selected user.
            hello_TV.setText(time_greeting + "，" + Http_post.new_name_Array.get(Common_Function.user_select_index) + "，" + morning_array[greeting_index]);
        } else if (hour >= 12 && hour < 16) {
            time_greeting = getString(R.string.noon);
            hello_TV.setText(time_greeting + "，" + Http_post.new_name_Array.get(Common_Function.user_select_index) + "，" + noon_array[greeting_index]);
        } else {
            time_greeting = getString(R.string.night);
            hello_TV.setText(time_greeting + "，" + Http_post.new_name_Array.get(Common_Function.user_select_index) + "，" + night_array[greeting_index]);
        }
        nonsense_TV.setText(nonsense_array[nonsense_index]);

    }

    /**
     * Public entry point that starts notification registration.
     */
    public void register_notifiction() {
        registerWithNotificationHubs();
    }

    /**
     * Sets the title and bottom bar labels again from string resources, so they show text in the
     * current language after it changes.
     */
    public void language_set() {
        title1_label.setText(getString(R.string.title1_label));
        title2_label.setText(getString(R.string.title2_label));

        bottom_home_textview.setText(getString(R.string.bottom_home_label));
        bottom_upload_textview.setText(getString(R.string.bottom_upload_label));
        bottom_measure_textview.setText(getString(R.string.bottom_measure_label));
        bottom_history_textview.setText(getString(R.string.bottom_history_label));
        bottom_set_textview.setText(getString(R.string.bottom_set_label));

    }


    /**
     * Code 350 starts the Bluetooth scan, and 400 resumes openBLE. A denial asks again with the
     * same code while Android still shows its dialog; after a permanent denial it asks no more,
     * since Android would deny again at once. Code 200 from phone_report_action has no branch
     * here, so the call starts only on a later tap once granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("requestCode", "requestCode = " + requestCode);
        if (requestCode == 350) {
            //如果允許
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("bluetooth", "搜尋設備");
                Bluetooth.startScan();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(Main_page.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                //如果不允許，請使用者允許
                ActivityCompat.requestPermissions(Main_page.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 350);
            }
        }
        if (requestCode == 400) {
            //如果允許
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("bluetooth", "搜尋設備");
                openBLE();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(Main_page.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                //如果不允許，請使用者允許
                ActivityCompat.requestPermissions(Main_page.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 400);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        // The shared activity reference is set again on resume, since toasts elsewhere are shown
        // through Common_Function.global_activity.
        Common_Function.global_activity = this;
    }

    /**
     * All five tabs are first reset to grey text and their unselected icons, then only the tab
     * matching mode 1 to 5 is highlighted; any other mode leaves all five unselected.
     */
    public void bottom_set(int mode) {

        closeBLE();
        bottom_home_label.setTextColor(Color.LTGRAY);
        bottom_upload_label.setTextColor(Color.LTGRAY);
        bottom_measure_label.setTextColor(Color.LTGRAY);
        bottom_history_label.setTextColor(Color.LTGRAY);
        bottom_set_label.setTextColor(Color.LTGRAY);

        bottom_home_imageview.setImageResource(R.drawable.home_unselect_pic);
        bottom_upload_imageview.setImageResource(R.drawable.upload_unselect_pic);
        bottom_measure_imageview.setImageResource(R.drawable.measure_unselect_pic);
        bottom_history_imageview.setImageResource(R.drawable.history_unselect_pic);
        bottom_set_imageview.setImageResource(R.drawable.set_unselect_pic);

        if (mode == 1) {
            bottom_home_label.setTextColor(Color.BLACK);
            bottom_home_imageview.setImageResource(R.drawable.home_select_pic);
        }
        if (mode == 2) {
            bottom_upload_label.setTextColor(Color.BLACK);
            bottom_upload_imageview.setImageResource(R.drawable.upload_select_black_pic);
        }
        if (mode == 3) {
            bottom_measure_label.setTextColor(Color.BLACK);
            bottom_measure_imageview.setImageResource(R.drawable.measure_select_pic);
        }
        if (mode == 4) {
            bottom_history_label.setTextColor(Color.BLACK);
            bottom_history_imageview.setImageResource(R.drawable.history_select_pic);
        }
        if (mode == 5) {
            bottom_set_label.setTextColor(Color.BLACK);
            bottom_set_imageview.setImageResource(R.drawable.set_select_pic);
        }

    }

    /**
     * Shows the report screen; measure_next_action calls it after a measurement upload and the
     * following refresh both succeed.
     */
    public void history_report_action() {
        set_main_view(new history_report_compoment(this));
    }

    public void set_action(View v) {
        bottom_set(5);
        set_main_view(new main_set_compoment(this));
    }

    /**
     * Home tab action; it also runs from the back key on any screen other than home, with a null
     * view.
     */
    public void main_action(View v) {
        bottom_set(1);
        Common_Function.view_select = 6;
        set_main_view(new main_compoment(this));
        // set_main_view has already set is_main to false, so it is set to true again here, after
        // the call.
        is_main = true;
    }

    public void language_select_action(View v) {
        set_main_view(new select_language_compoment(this));
    }

    public void how_to_use_action(View v) {
        set_main_view(new use_compoment(this));
    }

    public void about_action(View v) {
        set_main_view(new about_compoment(this));
    }

    /**
     * The page address is use_url, then "/html/", the language code and the page name; with
     * language "en" it ends in "/html/en/tutorial.html". It opens in an external viewer.
     */
    public void help_action(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(Http_post.use_url + "/html/" + Common_Function.language + "/tutorial.html"));
        startActivity(intent);
    }

    public void statement_action(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(Http_post.use_url + "/html/" + Common_Function.language + "/statement.html"));
        startActivity(intent);
    }

    public void privacy_action(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(Http_post.use_url + "/html/" + Common_Function.language + "/privacy.html"));
        startActivity(intent);
    }

    /**
     * Logging out closes Bluetooth, opens the login screen, clears stored login data, and then
     * unregisters push notifications in the background.
     */
    public void logout_action(View v) {

        Bluetooth.close();

        Common_Function.present_View(this, Login_page.class, 0);

        Common_Function.set_login("","","");

        // The hub is built from the same NotificationSettings values used for registration, so
        // unregister removes this device's registration.
        final NotificationHub hub =
                new NotificationHub(NotificationSettings.HubName,
                        NotificationSettings.HubListenConnectionString, this);
        // unregister is run on its own thread because it is a network call, which cannot run on
        // the UI thread; any exception is only printed.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("xxxx", "yyyy12");
                    hub.unregister();//註銷通知
                    Log.d("xxxx", "yyyy1");
                } catch (Exception e) {
                    Log.d("xxxx", "yyyy3");
                    e.printStackTrace();
                }
            }
        });

        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();

    }

    /**
     * Every navigation ends here: the header is shown or hidden, the previous screen is removed,
     * the pager goes back to page 0 with its titles restyled, and the new view fades in.
     */
    public static void set_main_view(View view_subview) {
        // Cleared on every screen change; only the callers that show the home screen set it back
        // to true.
        is_main = false;

        //如果view是在六個結果view其中一個顯示 則將上方字樣打開 反之關閉
        if (Common_Function.view_select == 6) {
            hello_CL.setVisibility(ConstraintLayout.VISIBLE);
            Common_Function.view_select = -1;
        } else {
            hello_CL.setVisibility(ConstraintLayout.GONE);
        }

        //如果該畫面還存在 就關掉他
        main_view.removeAllViews();
        // Switches back to page 0 so the new screen is visible even if the family page was
        // showing.
        main_pager.setCurrentItem(0);
        set_title_color(0);
        // The new view fills main_view entirely.
        main_view.addView(view_subview, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The fade-in is started after the view has been attached.
        Common_Function.animate_alpha_action(view_subview);
    }

    /**
     * Opens an email app with a mailto address and no subject or body.
     */
    public void email_report_action(View v) {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("mailto:service@support.example"));

        startActivity(sendIntent);
    }

    /**
     * The call needs the CALL_PHONE permission; without it the permission is requested with code
     * 200 and no call is made.
     */
    public void phone_report_action(View v) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 200);
        } else {
            String phone_str = "";
            // The language code picks the support number: "cn" selects one number and every other
            // language selects the other.
            if (Common_Function.language.equals("cn")) {
                phone_str = "+86-21-55550100";
            } else {
                phone_str = "+886-2-55550100";
            }
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone_str));
            startActivity(intent);
        }
    }

    /**
     * Tab header actions only switch the pager page and restyle the titles; the content of
     * main_view is left unchanged.
     */
    public void title2_action(View v) {
        main_pager.setCurrentItem(1);
        set_title_color(1);
    }

    public void title1_action(View v) {
        main_pager.setCurrentItem(0);
        set_title_color(0);
    }

    /**
     * Mode 0 highlights title1 and dims title2; any other value does the reverse.
     */
    public static void set_title_color(int mode) {//如果切換至滑動欄幕 將所有顏色轉換為無色 如果切換至主畫面 則將所有顏色轉為黑色
        if (mode == 0) {
            title2_view.setBackgroundColor(Color.parseColor("#ECF2F2"));
            title2_label.setTextColor(Color.parseColor("#AAAAAA"));
            title1_view.setBackgroundColor(Color.parseColor("#000000"));
            title1_label.setTextColor(Color.parseColor("#000000"));
        } else {
            title1_view.setBackgroundColor(Color.parseColor("#ECF2F2"));
            title1_label.setTextColor(Color.parseColor("#AAAAAA"));
            title2_view.setBackgroundColor(Color.parseColor("#000000"));
            title2_label.setTextColor(Color.parseColor("#000000"));
        }
    }


    //血壓校正頁面
    public void goto_bp_crooection_start_subview(View v) {
        // The flag is reset to false when the start screen opens and set to true once valid values
        // have been entered in goto_bp_crooection_tip_subview.
        bp_crooection_start_compoment.is_remove_bp_crooection_start_compoment = false;
        set_main_view(new bp_crooection_start_compoment(this));
    }

    //校正量測準備
    public void goto_bp_crooection_tip_subview(View v) {

        // Both values are cleared first, so a failed check leaves them at 0 rather than at the
        // values from the last attempt.
        upload_sbp = 0;
        upload_dbp = 0;

        // Both cuff values must be filled in before they are parsed.
        if (!bp_crooection_start_compoment.global_correction_sbp_TV.getText().toString().equals("") && !bp_crooection_start_compoment.global_correction_dbp_TV.getText().toString().equals("")) {
            upload_sbp = Integer.parseInt(bp_crooection_start_compoment.global_correction_sbp_TV.getText().toString());
            upload_dbp = Integer.parseInt(bp_crooection_start_compoment.global_correction_dbp_TV.getText().toString());

            // Systolic must be higher than diastolic: 120 and 80 go on, while 80 and 120, or 100
            // and 100, show the not_complete toast and stay on this screen.
            if (upload_sbp <= upload_dbp) {
                Common_Function.showtoast(Common_Function.global_activity, getString(R.string.not_complete));
            } else {
                bp_crooection_start_compoment.is_remove_bp_crooection_start_compoment = true;
                // Bluetooth is initialised here so it has time to connect while the tip screen is
                // shown, before goto_bp_measuring_subview checks isconnect.
                Bluetooth.Bluetooth_init(this);//搜尋藍芽
                set_main_view(new bp_crooection_tip_compoment(this));
            }
        } else {
            Common_Function.showtoast(Common_Function.global_activity, getString(R.string.not_complete));
        }
    }

    //校正量測
    public void goto_bp_measuring_subview(View v) {
        // A measurement starts only when the Bluetooth helper reports a connection; otherwise a
        // new scan starts and the disconnect popup is shown.
        if (Bluetooth.isconnect) {
            // One Handler follows the whole correction flow: each Bluetooth call below is given
            // this Handler, which then receives the next stage as msg.arg1.
            Handler mHandler = new Handler() {

                public void handleMessage(Message msg) {
                    // arg1 stages: 1 is the record count, 2 means recording has finished, 3 starts
                    // reading the file, 4 means the read is done, 5 means the delete is done and
                    // the upload can start, 100 means the measurement must restart, and any other
                    // value is an error.
                    int data_status = msg.arg1;
                    Log.d(bluetooth_Tag, "upload status = " + data_status);

                    if (data_status == 1) {
                        //錄製狀態
                        int data_count = msg.arg2;
                        // arg2 holds the number of records stored on the device; at 30 or more the
                        // device is treated as full and no new recording starts.
                        if (data_count < 30) {
                            //如果沒有錄滿 繼續錄
                            bp_measuring_subview = new bp_measuring_compoment(Main_page.this);
                            set_main_view(bp_measuring_subview);
                            Bluetooth.wavesix(bp_measuring_subview.chart1, bp_measuring_subview.number_imageview, bp_measuring_subview.circle_imageview, this);
                        } else {
                            Common_Function.showtoast(Main_page.this, "資料已滿");
                        }
                    } else if (data_status == 2) {
                        //完成數據處理
                        bp_measuring_subview.number_imageview.setImageResource(R.drawable.number_30);
                        bp_measuring_subview.circle_imageview.setImageResource(R.drawable.circle_6);
                        // The final tip image is chosen by language code; for a code other than
                        // tw, cn, en or th the earlier image stays.
                        if (Common_Function.language.equals("tw")) {
                            bp_measuring_subview.tip_imageview.setImageResource(R.drawable.tip_last_30_tw);
                        }
                        if (Common_Function.language.equals("cn")) {
                            bp_measuring_subview.tip_imageview.setImageResource(R.drawable.tip_last_30_cn);
                        }
                        if (Common_Function.language.equals("en")) {
                            bp_measuring_subview.tip_imageview.setImageResource(R.drawable.tip_last_30_en);
                        }
                        if (Common_Function.language.equals("th")) {
                            bp_measuring_subview.tip_imageview.setImageResource(R.drawable.tip_last_30_th);
                        }
                        // wave30 continues the recording on the same screen and reports back to
                        // this Handler.
                        Bluetooth.wave30(bp_measuring_subview.circle_imageview, bp_measuring_subview.number_imageview, bp_measuring_subview.chart1, this);
                    } else if (data_status == 3) {
                        //開始讀取檔案
                        global_bp_crooection_upload_subview = new bp_crooection_upload_compoment(Main_page.this);
                        set_main_view(global_bp_crooection_upload_subview);
                        // The upload component goes in the second slot for the correction flow;
                        // measure_next_action passes its own component in the first slot instead.
                        Bluetooth.read_upload(200, null, global_bp_crooection_upload_subview, this);
                    } else if (data_status == 4) {
                        //完成讀取檔案
                        Log.d("CMATE", "完成讀取檔案");
                        // The index of the record to delete is read from stored settings as text.
                        String key_upload_fileindex = Common_Function.getvaluebykey("key_upload_fileindex", Main_page.this);//要刪除的index
                        ArrayList<Byte> del_index_array = new ArrayList<>();
                        // Byte.valueOf parses the stored decimal text, which must be between -128
                        // and 127, or it throws.
                        del_index_array.add(Byte.valueOf(key_upload_fileindex));//刪除的index轉位元
                        // Deleting the record that was read stops it from being read and uploaded
                        // again.
                        Bluetooth.del_racord(this, null, null, null, null, del_index_array);//刪除
                    } else if (data_status == 5) {

                        Log.d("CMATE", "刪除完成,等待上傳");
                        Common_Function.remove_reading_iew();

                        // The user number comes from userno_Array at the currently selected user
                        // index.
                        String userno = Http_post.userno_Array.get(Common_Function.user_select_index);

                        //上傳資料庫
                        String filename = Common_Function.getfilename(true, "");
                        // The request holds the user number, a new file name, the login token and
                        // the recorded file encoded as Base64.
                        String[] AddHeart_subject = {userno, filename, Http_post.global_token, Common_Function.encodeFileToBase64Binary(Bluetooth.file_data)};
                        // success is reset before each upload because the same Handler gets the
                        // reply to the upload first and then the reply to the correction request.
                        success = 0;
                        Http_post.post_AddHeart(AddHeart_subject, new Handler() {
                            public void handleMessage(Message msg) {

                                if (msg.arg1 == 1) {
                                    // After the first successful reply the correction values are
                                    // sent, and the same Handler receives that reply as well.
                                    if (success == 0) {
                                        Log.d("CMATE", "上傳血壓資料");
                                        // The correction request carries the user number, the
                                        // original blood pressure from history_report_compoment,
                                        // the typed cuff values, the file name and the current
                                        // time in milliseconds.
                                        String[] upload_string = {Http_post.userno_Array.get(Common_Function.user_select_index), history_report_compoment.global_ori_sbp, history_report_compoment.global_ori_dbp, "" + upload_sbp, "" + upload_dbp, filename, "" + (new Date()).getTime()};
                                        double sbp_ori = Double.parseDouble(history_report_compoment.global_ori_sbp);
                                        // An original systolic that parses to 0, such as "0.0",
                                        // skips the correction request and shows error code 102
                                        // instead.
                                        if ((int) sbp_ori != 0) {
                                            Http_post.post_CorrectionBP(upload_string, this);
                                        } else {
                                            global_bp_crooection_upload_subview.upload_error("102");
                                        }
                                    }

                                    // The second successful reply means the correction was
                                    // accepted, so the round moves forward one step.
                                    if (success == 1) {
                                        Common_Function.showtoast(Common_Function.global_activity, Main_page.this.getString(R.string.correction_success));

                                        // Step goes 1 to 2 to 3; when it reaches 4 it returns to 1
                                        // and the finish overlay is shown, so a round takes three
                                        // accepted uploads.
                                        bp_correction_step = bp_correction_step + 1;
                                        if (bp_correction_step == 4) {
                                            bp_correction_step = 1;
                                            addContentView(new bp_crooection_finish_compoment(Main_page.this), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                        } else {
                                            // At step 2 the label says two more uploads are
                                            // needed, and at step 3 that one more is needed.
                                            if (bp_correction_step == 2) {
                                                global_bp_crooection_upload_subview.second_label.setText(getString(R.string.upload_status_two_more));
                                            }
                                            if (bp_correction_step == 3) {
                                                global_bp_crooection_upload_subview.second_label.setText(getString(R.string.upload_status_one_more));
                                            }
                                            //上傳完成3s後重新進入校正流程

                                            Handler handler = new Handler();
                                            Runnable runnable = new Runnable() {
                                                @Override
                                                public void run() {

                                                    set_main_view(new bp_crooection_start_compoment(Main_page.this));
                                                }
                                            };
                                            // After three seconds the correction start screen
                                            // opens again for the next measurement.
                                            handler.postDelayed(runnable, 3000);
                                        }
                                        // The step is saved under a key made of
                                        // "bp_correction_step" and the user number, so each user
                                        // keeps their own progress.
                                        Common_Function.setvaluebykey("bp_correction_step" + Http_post.userno_Array.get(Common_Function.user_select_index), "" + bp_correction_step, Main_page.this);
                                    }

                                    // The counter goes up only on success replies; a failure shows
                                    // the error code and leaves the count unchanged.
                                    success++;
                                } else {
                                    global_bp_crooection_upload_subview.upload_error("" + msg.arg1);
                                }
                            }
                        });

                    } else if (data_status == 100) {
                        // Status 100 sends the user back to the correction start screen with a
                        // restart message and removes the loading view.
                        set_main_view(new bp_crooection_start_compoment(Main_page.this));
                        Common_Function.showtoast(Main_page.this, getString(R.string.restart_measure));
                        Common_Function.remove_reading_iew();
                    } else {
                        // Any status not handled above is treated as a device error and also goes
                        // back to the start screen.
                        set_main_view(new bp_crooection_start_compoment(Main_page.this));
                        Common_Function.showtoast(Main_page.this, getString(R.string.error_cmate));
                        Common_Function.remove_reading_iew();
                    }

                }
            };

            // The loading overlay is shown with its stop button visible before the first Bluetooth
            // request.
            Common_Function.reading_view(this);//顯示讀取中..
            load_compoment.stop_measure_textview.setVisibility(TextView.VISIBLE);
            // Asking for the record count starts the flow; its reply arrives at mHandler as status
            // 1.
            Bluetooth.getUpload_count(mHandler);

        } else {
            //不連線則打開藍芽
            Bluetooth.startScan();
            // The disconnect popup is added on top of all content and stays until it removes
            // itself.
            addContentView(new pop_disconnect_compoment(this), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Blood-pressure screen: its history is loaded from the server and LsBleManager then listens
     * for paired devices of type "08".
     */
    public void main_presure_action(View v) {
        Common_Function.view_select = 0;
        Bluetooth.close();
        global_main_presure_subview = new main_presure_compoment(Main_page.this);
        set_main_view(global_main_presure_subview);
        Http_post.post_SearchBP(Http_post.global_token, new Handler() {
            public void handleMessage(Message msg) {
                if (msg.arg1 == 1) {
                    global_main_presure_subview.set_history_view();
                } else {
                    Common_Function.showtoast(Common_Function.global_activity, Common_Function.SearchByTag("Api_Error_Code_" + msg.arg1));
                }
            }
        });

        // Mode 3 is set before openBLE; openBLE reads it after its delay to decide what to start.
        ble_search1_weight2_bp3 = 3;
        openBLE();
    }

    /**
     * Sugar screen: only server history is loaded, with no Bluetooth listening.
     */
    public void main_sugar_action(View v) {
        closeBLE();
        Common_Function.view_select = 2;
        global_main_sugar_subview = new main_sugar_compoment(Main_page.this);
        set_main_view(global_main_sugar_subview);

        Http_post.post_SearchSugar(Http_post.global_token, new Handler() {
            public void handleMessage(Message msg) {
                if (msg.arg1 == 1) {
                    global_main_sugar_subview.set_history_view();
                } else {
                    Common_Function.showtoast(Common_Function.global_activity, Common_Function.SearchByTag("Api_Error_Code_" + msg.arg1));
                }
            }
        });
        closeBLE();
    }

    /**
     * Weight and BMI screen: history is loaded from the server and weight readings from paired
     * devices of type "02" fill global_main_bmi_subview.
     */
    public void main_bmi_action(View v) {
        Common_Function.view_select = 3;
        Bluetooth.close();
        global_main_bmi_subview = new main_bmi_compoment(Main_page.this);
        set_main_view(global_main_bmi_subview);
        // On success the view fills its history list; otherwise the message for "Api_Error_Code_"
        // plus the code is shown.
        Http_post.post_SearchBMI(Http_post.global_token, new Handler() {
            public void handleMessage(Message msg) {
                if (msg.arg1 == 1) {
                    global_main_bmi_subview.set_history_view();
                } else {
                    Common_Function.showtoast(Common_Function.global_activity, Common_Function.SearchByTag("Api_Error_Code_" + msg.arg1));
                }
            }
        });

        // Mode 2 makes the delayed step in openBLE call initSwitchAction for type "02" devices.
        ble_search1_weight2_bp3 = 2;
        openBLE();
    }

    public void main_medicine_action(View v) {
        closeBLE();
        set_main_view(new main_medicine_compoment(Main_page.this));
    }

    /**
     * Health screen: view_select 5 is set, then heart records are loaded into
     * global_health_subview.
     */
    public void health_action(View v) {

        closeBLE();
        Common_Function.view_select = 5;
        global_health_subview = new health_compoment(this);
        set_main_view(global_health_subview);

        Http_post.post_SearchHeart(Http_post.global_token, new Handler() {
            public void handleMessage(Message msg) {
                if (msg.arg1 == 1) {
                    global_health_subview.set_history_view();
                } else {
                    Common_Function.showtoast(Common_Function.global_activity, Common_Function.SearchByTag("Api_Error_Code_" + msg.arg1));
                }
            }
        });
    }

    /**
     * Upload tab: the screen is created first, because read_BT_upload writes into
     * global_main_upload_compoment.
     */
    public void upload_action(View v) {
        //設定至點選畫面
        bottom_set(2);

        //加入上傳資料畫面 如果沒有連線則開啟錯誤pop up 否則開始讀取資料
        global_main_upload_compoment = new main_upload_compoment(Main_page.this);
        set_main_view(global_main_upload_compoment);

        read_BT_upload();

    }

    /**
     * When connected, reads the list of stored records and shows it; when not, shows the
     * disconnect popup and starts Bluetooth so a later attempt can succeed.
     */
    public void read_BT_upload() {
        if (Bluetooth.isconnect) {
            Handler mHandler = new Handler() {

                public void handleMessage(Message msg) {
                    int data_status = msg.arg1;
                    Log.d(bluetooth_Tag, "upload status = " + data_status);

                    // Only status 1 fills the list; the loading view is removed in every case.
                    if (data_status == 1) {

                        Log.d("sdddsss", "xxx = " + Bluetooth.upload_array.length);

                        global_main_upload_compoment.set_upload_view();
                        Common_Function.remove_reading_iew();
                    } else {
                        Common_Function.remove_reading_iew();
                    }
                }
            };


            Common_Function.reading_view(this);
            Bluetooth.read_upload_list(mHandler);

        } else {
            // The load text is shown so the upload screen is not left blank while disconnected.
            global_main_upload_compoment.load_textview.setVisibility(View.VISIBLE);
            addContentView(new pop_disconnect_compoment(this), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            //藍芽初始化
            Bluetooth.Bluetooth_init(this);
        }

    }

    /**
     * History tab: it fills from the same heart record query used by health_action.
     */
    public void main_history_action(View v) {
        bottom_set(4);
        Common_Function.view_select = 4;
        global_main_history_subview = new main_history_compoment(Main_page.this);
        set_main_view(global_main_history_subview);

        Http_post.post_SearchHeart(Http_post.global_token, new Handler() {
            public void handleMessage(Message msg) {
                if (msg.arg1 == 1) {
                    global_main_history_subview.set_history_view();
                } else {
                    Common_Function.showtoast(Common_Function.global_activity, Common_Function.SearchByTag("Api_Error_Code_" + msg.arg1));
                }
            }
        });
    }

    /**
     * Shows the first correction screen; the step-by-step flow goes on from the buttons on that
     * screen.
     */
    public void bp_correction_action(View v) {
        closeBLE();
        set_main_view(new bp_crooection_first_compoment(Main_page.this));
    }

    /**
     * The first time, the measuring guide is shown; once measure_next_action has started a
     * recording and stored "is_first_measure" as "1", the tip screen is shown instead.
     */
    public void measure_action(View v) {
        closeBLE();
        bottom_set(3);
        if (!Common_Function.getvaluebykey("is_first_measure", Common_Function.global_activity).equals("1")) {
            //如果沒進入過量測 則顯示首次量測引導
            Bluetooth.Bluetooth_init(this);
            set_main_view(new first_measure_1_compoment(this));
        } else {
            set_main_view(new measure_tip_compoment(this));
            Bluetooth.Bluetooth_init(this);
        }
    }

    /**
     * Measuring flow with the same stages as goto_bp_measuring_subview; after upload it refreshes
     * the heart records and opens the report instead of sending correction data.
     */
    public void measure_next_action(View v) {

        if (Bluetooth.isconnect) {
            Handler mHandler = new Handler() {

                public void handleMessage(Message msg) {
                    int data_status = msg.arg1;
                    Log.d(bluetooth_Tag, "upload status = " + data_status);

                    if (data_status == 1) {
                        //錄製狀態
                        int data_count = msg.arg2;
                        if (data_count < 30) {
                            //如果沒有錄滿 繼續錄
                            Common_Function.setvaluebykey("is_first_measure", "1", Main_page.this);
                            measuring_subview = new measuring_compoment(Main_page.this);
                            set_main_view(measuring_subview);
                            Bluetooth.wavesix(measuring_subview.chart1, measuring_subview.number_imageview, measuring_subview.circle_imageview, this);
                        } else {
                            Common_Function.showtoast(Main_page.this, "資料已滿");
                        }
                    } else if (data_status == 2) {
                        //完成數據處理
                        measuring_subview.number_imageview.setImageResource(R.drawable.number_30);
                        measuring_subview.circle_imageview.setImageResource(R.drawable.circle_6);
                        if (Common_Function.language.equals("tw")) {
                            measuring_subview.tip_imageview.setImageResource(R.drawable.tip_last_30_tw);
                        }
                        if (Common_Function.language.equals("cn")) {
                            measuring_subview.tip_imageview.setImageResource(R.drawable.tip_last_30_cn);
                        }
                        if (Common_Function.language.equals("en")) {
                            measuring_subview.tip_imageview.setImageResource(R.drawable.tip_last_30_en);
                        }
                        if (Common_Function.language.equals("th")) {
                            measuring_subview.tip_imageview.setImageResource(R.drawable.tip_last_30_th);
                        }
                        Bluetooth.wave30(measuring_subview.circle_imageview, measuring_subview.number_imageview, measuring_subview.chart1, this);
                    } else if (data_status == 3) {
                        //開始讀取檔案
                        global_measure_upload_subview = new measure_upload_compoment(Main_page.this);
                        set_main_view(global_measure_upload_subview);
                        // Here the upload component goes in the first slot and the correction slot
                        // is null.
                        Bluetooth.read_upload(200, global_measure_upload_subview, null, this);
                    } else if (data_status == 4) {
                        //完成讀取檔案
                        Log.d("CMATE", "完成讀取檔案");
                        String key_upload_fileindex = Common_Function.getvaluebykey("key_upload_fileindex", Main_page.this);//要刪除的index
                        ArrayList<Byte> del_index_array = new ArrayList<>();
                        del_index_array.add(Byte.valueOf(key_upload_fileindex));//刪除的index轉位元
                        Bluetooth.del_racord(this, null, null, null, null, del_index_array);//刪除
                    } else if (data_status == 5) {

                        Log.d("CMATE", "刪除完成,等待上傳");
                        Common_Function.remove_reading_iew();

                        //上傳資料庫
                        String userno = Http_post.userno_Array.get(Common_Function.user_select_index);
                        String filename = Common_Function.getfilename(true, "");
                        String[] AddHeart_subject = {userno, filename, Http_post.global_token, Common_Function.encodeFileToBase64Binary(Bluetooth.file_data)};
                        // success lets the same Handler tell the upload reply from the reply to
                        // the post_SearchHeart request sent with it.
                        success = 0;
                        Log.d("aaaa", "ssss");
                        Http_post.post_AddHeart(AddHeart_subject, new Handler() {
                            public void handleMessage(Message msg) {
                                if (msg.arg1 == 1) {
                                    // The first success triggers a heart record refresh, so the
                                    // report opened next has the new record.
                                    if (success == 0) {
                                        //儲存成功後 更新資料庫
                                        Http_post.post_SearchHeart(Http_post.global_token, this);
                                    }
                                    // The second success is the refresh reply; only then does the
                                    // report open.
                                    if (success == 1) {
                                        //跳回報告
                                        history_report_action();
                                    }
                                    success = success + 1;
                                } else {
                                    // Any failed reply, from either request, shows its code on the
                                    // upload screen.
                                    global_measure_upload_subview.upload_error("" + msg.arg1);
                                }
                            }
                        });
                    } else if (data_status == 100) {
                        set_main_view(new measure_tip_compoment(Main_page.this));
                        Common_Function.showtoast(Main_page.this, getString(R.string.restart_measure));
                        Common_Function.remove_reading_iew();
                    } else {
                        set_main_view(new measure_tip_compoment(Main_page.this));
                        Common_Function.showtoast(Main_page.this, getString(R.string.error_cmate));
                        Common_Function.remove_reading_iew();
                    }

                }
            };

            Common_Function.reading_view(this);//顯示讀取中..
            load_compoment.stop_measure_textview.setVisibility(TextView.VISIBLE);
            Bluetooth.getUpload_count(mHandler);

        } else {
            // Unlike the correction flow, no new scan is started here; only the popup is shown.
            addContentView(new pop_disconnect_compoment(this), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 切換已配對的裝置清單並進行資料傳輸
     */
    private void initSwitchAction() {
        Log.d("MainActivity2", "initSwitchAction+++++++++1");
        // The saved paired devices are reloaded; when nothing is saved the method does nothing and
        // the data service is not started.
        if ((myDeviceList = SettingInfoManager.getPairedDeviceInfo(getApplicationContext())) != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("MainActivity2", "initSwitchAction+++++++++1QQ = " + myDeviceList.size());
                    // Each saved device whose type matches the current mode is registered for
                    // measurement: type "02" in mode 2 and type "08" in mode 3.
                    for (LsDeviceInfo lsDeviceInfo : myDeviceList) {
                        if (lsDeviceInfo.getDeviceType().equals("02") && ble_search1_weight2_bp3 == 2) {
                            Log.d("MainActivity2", "initSwitchAction+++++++++1a = "+lsDeviceInfo.toString());
                            LsBleManager.getInstance().addMeasureDevice(lsDeviceInfo);
                        }

                        if (lsDeviceInfo.getDeviceType().equals("08") && ble_search1_weight2_bp3 == 3) {
                            //開始量測
                            Log.d("MainActivity2", "initSwitchAction+++++++++1b = "+lsDeviceInfo.toString());
                            LsBleManager.getInstance().addMeasureDevice(lsDeviceInfo);
                        }
                    }

                    //開始數據接收服務
                    LsBleManager.getInstance().startDataReceiveService(mDataCallback);
                }
            });
        }
    }

    /**
     * Device pairing screen: Bluetooth helper is closed, mode 1 is set, and openBLE starts a
     * pairing search after its delay.
     */
    public void device_action(View v) {

        Bluetooth.close();

        ble_search1_weight2_bp3 = 1;

        openBLE();

        // The device screen is built after openBLE returns; its search is delayed, so the status
        // label exists before results arrive.
        global_main_thai_subview = new main_thai_compoment(this);
        global_main_thai_subview.set_view();
        set_main_view(global_main_thai_subview);
        main_thai_compoment.thai_status_label.setText(getString(R.string.th_deviceSearch));

    }


    /**
     * 開始搜尋裝置
     */

    private void searchDevice() {
        // Searches only for pairing broadcasts, and results arrive at mSearchCallback.
        isScanning = LsBleManager.getInstance().
                searchLsDevice(mSearchCallback, this.mScanDeviceType, BroadcastType.PAIR);
    }

    /**
     * Prepares LsBleManager, requests location permission if missing, turns Bluetooth on if
     * needed, and after a delay runs the step chosen by ble_search1_weight2_bp3.
     */
    public void openBLE() {

        // The Handler is created here, so the pairing and switch callbacks that post to
        // mainHandler need openBLE to run first.
        mainHandler = new Handler(getMainLooper());
        LsBleManager.getInstance().initialize(this);

        //檢查權限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //如果不允許，請使用者允許
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 400);
        }

        //獲取 BluetoothAdapter
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // When location permission is missing the request above does not block; code 400 calls
        // openBLE again once permission is granted.
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        // The delay is 1000 ms when Bluetooth is already on and 3000 ms when it has just been
        // turned on, giving the adapter time to start.
        int time = 1000;
        if (!bluetoothAdapter.isEnabled()) {//檢查藍芽是否開啟
            bluetoothAdapter.enable();
            time = 3000;
            Log.d("BLUETOOTH", "啟動藍芽");
        }

        Handler uiHandler = new Handler();
        // The runnable reads the mode after the delay, so whichever mode was set last before then
        // is the one used.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Mode 1 searches for new devices, while modes 2 and 3 both go to
                        // initSwitchAction, which filters by device type itself.
                        if (ble_search1_weight2_bp3 == 1) {

                            searchDevice();
                        }
                        if (ble_search1_weight2_bp3 == 2) {
                            initSwitchAction();
                        }
                        if (ble_search1_weight2_bp3 == 3) {
                            initSwitchAction();
                        }
                    }
                });
            }
        }, time);
    }

    public void closeBLE() {
    }

    /**
     * The back key never reaches super.onKeyDown, so the system does not close the screen on its
     * own.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the loading view is shown back does nothing; on the home screen it finishes the
        // Activity, and on any other screen it goes home.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //讀取中 不允許離開
            if (!Common_Function.is_reading_view) {
                //現在的畫面是否是可以離開的view ex 上傳過程不允許
                if (is_main) {
                    finish();
                } else {
                    closeBLE();
                    main_action(null);
                }
            }
            // Returned for every back press, whether or not a screen change happened.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Project screen: the doctor list is requested and set_view runs on success; any other code
     * shows its mapped error message.
     */
    public void project_action(View view) {
        global_main_project_subview = new main_project_compoment(Main_page.this);
        set_main_view(global_main_project_subview);
        Http_post.get_SearchDoctor(new Handler() {
            public void handleMessage(Message msg) {
                if (msg.arg1 == 1) {
                    global_main_project_subview.set_view();
                } else {
                    Common_Function.showtoast(Common_Function.global_activity, Common_Function.SearchByTag("Api_Error_Code_" + msg.arg1));
                }
            }
        });
    }

    //首次量測第二步
    public void goto_first_2_action(View view) {
        // Guide steps two to four only swap the shown screen; Bluetooth was already started by
        // measure_action.
        set_main_view(new first_measure_2_compoment(this));
    }

    //首次量測第三步
    public void goto_first_3_action(View view) {
        set_main_view(new first_measure_3_compoment(this));
    }

    //首次量測第四步
    public void goto_first_4_action(View view) {
        set_main_view(new first_measure_4_compoment(this));
    }

}
