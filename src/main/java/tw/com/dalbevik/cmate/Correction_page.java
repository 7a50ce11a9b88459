/*
 * Hosts the blood-pressure correction flow as one Activity whose steps are views swapped inside
 * correction_global_view. onCreate shows the first step. Other components reach the page through
 * the static fields and set_main_view, which replaces whatever is currently shown. A granted
 * permission result with code 350 starts the Bluetooth scan. close_action turns scanning off and
 * returns to Main_page; the back key also returns to Main_page unless a reading view is showing.
 */
package tw.com.dalbevik.cmate;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import galletix.bp_crooection_first_compoment;
import galletix.bp_crooection_tip_compoment;
import galletix.bp_crooection_upload_compoment;
import galletix.bp_measuring_compoment;

// 矯正血壓設備 主要控制 page
public class Correction_page extends Activity {

    /**
     * This field is static so that set_main_view can be called without an instance. It holds the
     * container of the most recently created page, so set_main_view works only after onCreate has
     * run.
     */
    public static RelativeLayout correction_global_view;
    public static Correction_page Correction_viewcontroller;

    String bluetooth_Tag="bluetooth_Tag";

    int success = 0;

    public static bp_crooection_upload_compoment global_bp_crooection_upload_subview; //上传矯正血壓數據用的 view
    bp_measuring_compoment bp_measuring_subview; //正在矯正血壓 的view

    int upload_sbp=0; //要上傳的sbp
    int upload_dbp=0; //要上傳的dbp

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //去除標題
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_correction_page);
        // This must be assigned before the set_main_view call below, which writes into this static
        // container.
        correction_global_view = findViewById(R.id.correction_global_view);

        Common_Function.set_status_color(this,Color.BLACK); //设置状态栏顏色

        bp_crooection_first_compoment bp_crooection_first_subview = new bp_crooection_first_compoment(this);
        set_main_view(bp_crooection_first_subview);
    }

    // 權限的回饋
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d("requestCode","requestCode = " + requestCode);
        // Only results for code 350 are handled. The re-request below uses the same code, so its
        // answer comes back into this method.
        if(requestCode == 350){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {

                Log.d("bluetooth", "搜尋設備");
                Bluetooth.startScan(); //這行才是開始搜尋設備

            }else if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)){
                // A permanent denial is not asked again: Android would deny again at once.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 350);
            }
        }
    }

    /**
     * 設置矯正血壓 的說明畫面
     */
    public void correction_tip_view(){
        correction_global_view.removeAllViews();
        bp_crooection_tip_compoment bp_crooection_tip_subview = new bp_crooection_tip_compoment(this);
        correction_global_view.addView(bp_crooection_tip_subview,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        Common_Function.animate_alpha_action(bp_crooection_tip_subview);
    }



    public void close_action(View view){
        // Resets the shared Bluetooth.can_scan flag before switching to Main_page with transition
        // 0.
        Bluetooth.can_scan=false;
        Common_Function.present_View(this, Main_page.class,0);
    }


    //  設置如果按back 退出這個畫面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            if(Common_Function.is_reading_view == false){ //正在運作　不能按反回
                Common_Function.present_View(this, Main_page.class,0);
            }

            // super is not called for the back key, so the default back handling is skipped. While
            // is_reading_view is true, the key does nothing at all.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * 設置主畫面
     * @param compoment　要換上的畫面
     */
    public static void set_main_view(View compoment){
        // All children are removed first, so only one step view is shown at a time.
        correction_global_view.removeAllViews();
        correction_global_view.addView(compoment,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        Common_Function.animate_alpha_action(compoment);
    }

}
