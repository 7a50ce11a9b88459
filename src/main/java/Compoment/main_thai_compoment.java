/*
 * Shows the paired measuring devices saved in SettingInfoManager and lets the user unpair one.
 * set_view reads the paired list on the UI thread of the shared global activity, clears data_ll
 * and fills it with either one no-data row or one thai_pair_cell row per device. Each row's delete
 * icon opens a pop_delete_user_compoment confirmation. Confirming removes the device from
 * LsBleManager and from storage, then calls set_view again so the list is rebuilt from the updated
 * store. init must run before set_view, because set_view writes into data_ll.
 */
package Compoment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lifesense.ble.LsBleManager;
import com.lifesense.ble.bean.LsDeviceInfo;

import database.SettingInfoManager;

import java.util.List;

import pop.pop_delete_user_compoment;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.R;

public class main_thai_compoment extends RelativeLayout {
    View view;
    /**
     * Static, so each new instance's init replaces it with its own label; code that reaches it
     * through the class gets the label of the most recently built instance.
     */
    public static TextView thai_status_label;
    /**
     * Raised to true each time a device-deletion popup opens from a row; nothing in this class
     * lowers it again.
     */
    public static boolean is_thai_detete = false;
    LinearLayout data_ll;

    public main_thai_compoment(Context context) {
        super(context);
        init();
    }

    public void init() {
        view = inflate(getContext(), R.layout.main_thai_compoment, this);
        data_ll = view.findViewById(R.id.data_ll);
        thai_status_label = view.findViewById(R.id.textView60);
    }

    public void set_view() {
        // Posted to the global activity's UI thread so set_view may be called from any thread,
        // including the OK handler below, which re-enters it to rebuild the list.
        Common_Function.global_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                List myDeviceList = SettingInfoManager.getPairedDeviceInfo(Common_Function.global_activity.getApplicationContext());
                // A null list and an empty list (the final else) render the same single 80 dp
                // no-data row with its textView69 hidden.
                if (myDeviceList == null) {
                    data_ll.removeAllViews();
                    View subview = View.inflate(Common_Function.global_activity, R.layout.no_data_compoment, null);
                    RelativeLayout.LayoutParams row_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Common_Function.DpToPx(Common_Function.global_activity, 80));
                    View line_textview = subview.findViewById(R.id.textView69);
                    line_textview.setVisibility(INVISIBLE);
                    data_ll.addView(subview, row_params);
                } else if (myDeviceList.size() > 0) {
                    data_ll.removeAllViews();
                    for (int i = 0; i < myDeviceList.size(); i++) {
                        View subview = View.inflate(Common_Function.global_activity, R.layout.thai_pair_cell, null);
                        RelativeLayout.LayoutParams row_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Common_Function.DpToPx(Common_Function.global_activity, 80));
                        // Rows are filled by device type: "02" gets the bmi icon and the
                        // weight-device label, and "08" gets the blood icon and the
                        // pressure-device label. A row of any other type keeps the layout's
                        // default icon and text but still gets a working delete icon.
                        if (((LsDeviceInfo) myDeviceList.get(i)).getDeviceType().equals("02")) {
                            ImageView icon_img = subview.findViewById(R.id.icon_img);
                            icon_img.setBackground(getResources().getDrawable(R.drawable.bmi));
                            TextView info_text = subview.findViewById(R.id.info_text);
                            info_text.setText(getContext().getString(R.string.weight_device) + " : " + ((LsDeviceInfo) myDeviceList.get(i)).getDeviceName());
                        }
                        if (((LsDeviceInfo) myDeviceList.get(i)).getDeviceType().equals("08")) {
                            ImageView icon_img = subview.findViewById(R.id.icon_img);
                            icon_img.setBackground(getResources().getDrawable(R.drawable.blood));
                            TextView info_text = subview.findViewById(R.id.info_text);
                            info_text.setText(getContext().getString(R.string.presure_device) + " : " + ((LsDeviceInfo) myDeviceList.get(i)).getDeviceName());
                        }

                        data_ll.addView(subview, row_params);

                        ImageView delete_img = subview.findViewById(R.id.delete_img);
                        // Copied into a local so the anonymous listener captures a fixed index;
                        // the loop variable i changes, so it cannot be captured.
                        int device_index = i;
                        delete_img.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pop_delete_user_compoment pop_delete_subview = new pop_delete_user_compoment(getContext());
                                Common_Function.global_activity.addContentView(pop_delete_subview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                                is_thai_detete = true;
                                pop_delete_subview.title_textview.setText(getContext().getString(R.string.delete_device));
                                pop_delete_subview.tip_textview.setText(getContext().getString(R.string.delete_device_tip));
                                String device_name = "";
                                if (((LsDeviceInfo) myDeviceList.get(device_index)).getDeviceType().equals("02")) {
                                    device_name = getContext().getString(R.string.weight_device);
                                }
                                if (((LsDeviceInfo) myDeviceList.get(device_index)).getDeviceType().equals("08")) {
                                    device_name = getContext().getString(R.string.presure_device);
                                }
                                pop_delete_subview.delete_user_label.setText(device_name + " : " + ((LsDeviceInfo) myDeviceList.get(device_index)).getDeviceName());
                                pop_delete_subview.ok_button.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Unpairs by broadcast ID in two places, first in the BLE
                                        // manager and then in the stored paired list, so the
                                        // set_view that follows no longer finds the device. The
                                        // lookup uses the list snapshot taken when the rows were
                                        // built.
                                        LsBleManager.getInstance().deleteMeasureDevice(((LsDeviceInfo) myDeviceList.get(device_index)).getBroadcastID());
                                        SettingInfoManager.deletePairedDeviceInfo(Common_Function.global_activity, ((LsDeviceInfo) myDeviceList.get(device_index)).getBroadcastID());
                                        // Every row is rebuilt from storage before the popup is
                                        // closed.
                                        set_view();
                                        pop_delete_subview.close();
                                    }
                                });
                            }
                        });
                    }
                } else {
                    data_ll.removeAllViews();
                    View subview = View.inflate(Common_Function.global_activity, R.layout.no_data_compoment, null);
                    RelativeLayout.LayoutParams row_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Common_Function.DpToPx(Common_Function.global_activity, 80));
                    View line_textview = subview.findViewById(R.id.textView69);
                    line_textview.setVisibility(INVISIBLE);
                    data_ll.addView(subview, row_params);
                }
            }
        });
    }

}
