/*
 * Lists the records held in Bluetooth.upload_array and lets the user select them, delete them over
 * Bluetooth, or upload one to the server. set_upload_view builds one upload_list_compoment row per
 * record and resets the shared selection flags in Bluetooth.bt_bool_array. select_action and
 * select_all_action toggle those flags and recolour the rows and the select-all control. Deletes,
 * whether bulk or per row, go through Bluetooth.del_racord behind a progress popup whose handler
 * re-reads the record list on success. An upload reads one record with Bluetooth.read_upload,
 * deletes it from the device, posts its data with Http_post.post_AddHeart, then queries
 * post_SearchHeart before opening the history report.
 */
package Compoment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import measure.measure_upload_compoment;

import pop.pop_disconnect_compoment;

import tw.com.dalbevik.cmate.Bluetooth;
import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.Http_post;
import tw.com.dalbevik.cmate.Main_page;
import tw.com.dalbevik.cmate.R;

public class main_upload_compoment extends RelativeLayout {
    View view;
    LinearLayout data_list_ll;
    TextView size_label, delete_button;
    public TextView load_textview;
    /**
     * Row views indexed by record id rather than list position, replaced by each set_upload_view;
     * static, so one array is shared by every instance.
     */
    public static upload_list_compoment[] upload_list;
    public TextView cancel_all_label;
    TextView cancel_all_view;
    boolean is_select_all = false;
    /**
     * Progress popup of the latest delete, bulk or single; static so the failure branch of either
     * delete handler can detach it.
     */
    public static View delete_pop_subview;
    String bluetooth_Tag = "bluetooth_Tag";

    public main_upload_compoment(Context context) {
        super(context);
        init();
    }

    public main_upload_compoment(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public main_upload_compoment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public main_upload_compoment(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        view = inflate(getContext(), R.layout.main_upload_compoment, this);
        data_list_ll = view.findViewById(R.id.data_list_ll);
        size_label = view.findViewById(R.id.size_label);
        load_textview = view.findViewById(R.id.textView59);
        cancel_all_view = view.findViewById(R.id.cancel_all_view);
        cancel_all_label = view.findViewById(R.id.cancel_all_labell);
        cancel_all_label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until set_upload_view has built upload_list at least once.
                if (upload_list != null) {
                    select_all_action();
                }
            }
        });
        delete_button = view.findViewById(R.id.button13);
        delete_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a Bluetooth connection no delete starts and only the disconnect popup
                // appears.
                if (Bluetooth.isconnect) {
                    // Created on the click's thread, so handleMessage runs on the UI looper. An
                    // arg1 of -1 detaches the progress popup, shows the disconnect popup and
                    // removes the reading view. Any other status calls read_BT_upload on the main
                    // page and removes the reading view.
                    Handler handler = new Handler() {
                        public void handleMessage(Message msg) {
                            int status = msg.arg1;
                            Log.d(bluetooth_Tag, "delete status = " + status);
                            if (status != -1) {
                                Log.d("sdddsss", "xxx = " + Bluetooth.upload_array.length);
                                Main_page.main_viewcontroller.read_BT_upload();
                                Common_Function.remove_reading_iew();
                            } else {
                                if (delete_pop_subview != null && delete_pop_subview.getParent() != null) {
                                    ((ViewGroup) delete_pop_subview.getParent()).removeView(delete_pop_subview);
                                }
                                Common_Function.global_activity.addContentView(new pop_disconnect_compoment(Common_Function.global_activity), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                                Common_Function.remove_reading_iew();
                            }
                        }
                    };
                    ArrayList<Byte> id_arrayList = new ArrayList<Byte>();
                    if (Bluetooth.bt_bool_array != null) {
                        // Queues the selected record ids, highest first.
                        for (int i = Bluetooth.bt_bool_array.length - 1; i >= 0; i--) {
                            if (Bluetooth.bt_bool_array[i]) {
                                id_arrayList.add((byte) i);
                            }
                        }
                        // With nothing selected there is no popup and no call. With flags
                        // [true,false,true], the list arrives here as [2,0].
                        if (id_arrayList.size() > 0) {
                            delete_pop_subview = inflate(getContext(), R.layout.delete_pop_compoment, null);
                            // Setting even a null listener makes the overlay clickable, so taps
                            // stop at it instead of reaching the list beneath.
                            delete_pop_subview.setOnClickListener(null);
                            Main_page.main_viewcontroller.addContentView(delete_pop_subview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                            // The confirm button starts disabled and is passed to del_racord
                            // together with the count, status and progress views; clicking it
                            // fades the popup out.
                            delete_pop_subview.findViewById(R.id.confirm_BN).setEnabled(false);
                            delete_pop_subview.findViewById(R.id.confirm_BN).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Common_Function.animate_alpha_exit_action(getContext(), delete_pop_subview);
                                }
                            });
                            TextView count_TV = delete_pop_subview.findViewById(R.id.count_TV);
                            TextView status_TV = delete_pop_subview.findViewById(R.id.status_TV);
                            Button confirm_BN = delete_pop_subview.findViewById(R.id.confirm_BN);
                            ProgressBar progressBar = delete_pop_subview.findViewById(R.id.progressBar);
                            // The reading view shown here is removed by either branch of the
                            // handler once del_racord reports back.
                            Common_Function.reading_view((Activity) getContext());
                            Bluetooth.del_racord(handler, count_TV, status_TV, confirm_BN, progressBar, id_arrayList);
                        }
                    }
                } else {
                    Common_Function.global_activity.addContentView(new pop_disconnect_compoment(Common_Function.global_activity), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
            }
        });
    }

    /**
     * Toggles between all and none without reading the current flags. For example, with two
     * records, one selected, and is_select_all false, a tap selects both. The header colour is set
     * inside the loop, so with zero rows it keeps its old colour.
     */
    public void select_all_action() {
        is_select_all = !is_select_all;
        for (int i = 0; i < upload_list.length; i++) {
            // Flags are written by position, which matches upload_list's id indexing as long as
            // ids run from 0 to length-1.
            Bluetooth.bt_bool_array[i] = is_select_all;
            if (is_select_all) {
                upload_list[i].time_label.setTextColor(Color.argb(255, 62, 185, 233));
                upload_list[i].dot_view.setBackgroundResource(R.drawable.grap_blue_point_shape);
                cancel_all_view.setBackgroundResource(R.drawable.grap_blue_point_shape);
                cancel_all_label.setTextColor(Color.argb(255, 62, 185, 233));
            } else {
                upload_list[i].time_label.setTextColor(Color.parseColor("#AAAAAA"));
                upload_list[i].dot_view.setBackgroundResource(R.drawable.grap_gray_point_shape);
                cancel_all_view.setBackgroundResource(R.drawable.grap_gray_point_shape);
                cancel_all_label.setTextColor(Color.parseColor("#AAAAAA"));
            }
        }
    }


    /**
     * Flips one record's flag, recolours its row, then rescans every flag so the select-all
     * control matches. For example, flags [true,true,false] with id 2 tapped become all true,
     * which sets is_select_all and turns the control blue. A deselected row's time turns black
     * here, while select_all_action greys it.
     */
    public void select_action(int id) {
        Bluetooth.bt_bool_array[id] = !Bluetooth.bt_bool_array[id];
        if (Bluetooth.bt_bool_array[id]) {
            upload_list[id].time_label.setTextColor(Color.argb(255, 62, 185, 233));
            upload_list[id].dot_view.setBackgroundResource(R.drawable.grap_blue_point_shape);
        } else {
            upload_list[id].time_label.setTextColor(Color.parseColor("#000000"));
            upload_list[id].dot_view.setBackgroundResource(R.drawable.grap_gray_point_shape);
        }
        boolean is_all_select = true;
        for (int i = 0; i < Bluetooth.bt_bool_array.length; i++) {
            if (!Bluetooth.bt_bool_array[i]) {
                is_all_select = false;
            }
        }
        is_select_all = is_all_select;
        if (is_select_all) {
            cancel_all_view.setBackgroundResource(R.drawable.grap_blue_point_shape);
            cancel_all_label.setTextColor(Color.argb(255, 62, 185, 233));
        } else {
            cancel_all_view.setBackgroundResource(R.drawable.grap_gray_point_shape);
            cancel_all_label.setTextColor(Color.parseColor("#AAAAAA"));
        }
    }


    public void set_upload_view() {
        // Each rebuild discards the old rows and allocates fresh flag and row arrays sized to the
        // record count, so every record starts unselected.
        data_list_ll.removeAllViews();
        int length = Bluetooth.upload_array.length;
        Bluetooth.bt_bool_array = new boolean[length];
        upload_list = new upload_list_compoment[length];
        // With no records, only a no-data row titled with read_upload_data is shown, and the loop
        // below does nothing.
        if (length == 0) {
            no_data_compoment nodata_compoment = new no_data_compoment(getContext());
            nodata_compoment.title_label.setText(getContext().getString(R.string.read_upload_data));
            data_list_ll.addView(nodata_compoment, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            nodata_compoment.line_textview.setVisibility(INVISIBLE);
        }
        // Shows the record count over 30, for example 12/30.
        size_label.setText(length + "/30");
        for (int i = 0; i < length; i++) {
            upload_list_compoment compoment = new upload_list_compoment(getContext());
            data_list_ll.addView(compoment, new LayoutParams(LayoutParams.MATCH_PARENT, Common_Function.DpToPx(getContext(), 64)));
            // Each entry is parsed as seconds-id: the part before the first dash is seconds since
            // the epoch and the part after is the record id. For "3600-2" the label reads
            // 1970/01/01      01:00 AM and the row gets id 2. The seconds are widened to long
            // before the multiply by 1000, so the millisecond value does not overflow int.
            long seconds = Integer.parseInt(Bluetooth.upload_array[i].split("-")[0]);
            Date utc = new Date(seconds * 1000);
            // Always formatted in UTC, whatever the phone's zone, on a 12-hour clock with an AM/PM
            // marker.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd      hh:mm a", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            compoment.time_label.setText(sdf.format(utc));
            int id = Integer.parseInt(Bluetooth.upload_array[i].split("-")[1]);
            // The id becomes the view id of the label and both buttons, so each listener reads it
            // back through v.getId(). It also indexes bt_bool_array and upload_list, so ids must
            // lie between 0 and length-1.
            compoment.time_label.setId(id);
            compoment.upload_button.setId(id);
            compoment.delete_button.setId(id);
            Bluetooth.bt_bool_array[id] = false;
            upload_list[id] = compoment;
            compoment.time_label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("uploadxxx", "select id = " + upload_list[v.getId()].time_label.getText().toString());
                    select_action(v.getId());
                }
            });
            // Deletes only this row's record, following the same steps as the bulk delete button
            // but with a one-element id list.
            compoment.delete_button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("upload_list_compoment", "delete id = " + v.getId());
                    if (Bluetooth.isconnect) {
                        Handler handler = new Handler() {
                            public void handleMessage(Message msg) {
                                int status = msg.arg1;
                                Log.d(bluetooth_Tag, "delete status = " + status);
                                if (status != -1) {
                                    Log.d("sdddsss", "xxx = " + Bluetooth.upload_array.length);
                                    Main_page.main_viewcontroller.read_BT_upload();
                                    Common_Function.remove_reading_iew();
                                } else {
                                    if (delete_pop_subview != null && delete_pop_subview.getParent() != null) {
                                        ((ViewGroup) delete_pop_subview.getParent()).removeView(delete_pop_subview);
                                    }
                                    Common_Function.global_activity.addContentView(new pop_disconnect_compoment(Common_Function.global_activity), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                                    Common_Function.remove_reading_iew();
                                }
                            }
                        };
                        ArrayList<Byte> id_arrayList = new ArrayList<Byte>();
                        if (Bluetooth.bt_bool_array != null) {
                            id_arrayList.add(((byte)v.getId()));
                           if (id_arrayList.size() > 0) {
                                delete_pop_subview = inflate(getContext(), R.layout.delete_pop_compoment, null);
                                delete_pop_subview.setOnClickListener(null);
                                Main_page.main_viewcontroller.addContentView(delete_pop_subview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                                delete_pop_subview.findViewById(R.id.confirm_BN).setEnabled(false);
                                delete_pop_subview.findViewById(R.id.confirm_BN).setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Common_Function.animate_alpha_exit_action(getContext(), delete_pop_subview);
                                    }
                                });
                                TextView count_TV = delete_pop_subview.findViewById(R.id.count_TV);
                                TextView status_TV = delete_pop_subview.findViewById(R.id.status_TV);
                                Button confirm_BN = delete_pop_subview.findViewById(R.id.confirm_BN);
                                ProgressBar progressBar = delete_pop_subview.findViewById(R.id.progressBar);
                                Common_Function.reading_view((Activity) getContext());
                                Bluetooth.del_racord(handler, count_TV, status_TV, confirm_BN, progressBar, id_arrayList);
                            }
                        }
                    } else {
                        Common_Function.global_activity.addContentView(new pop_disconnect_compoment(Common_Function.global_activity), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    }
                }
            });

            // Position copy for the upload handler, which finds this row's seconds in upload_array
            // by position while the device calls use the record id.
            int finalI = i;
            compoment.upload_button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("upload_list_compoment", "upload id = " + v.getId());
                    // Drives the upload as a chain of statuses on one handler. Status 4 deletes
                    // the record just read, passing this same handler so the delete reports back
                    // here. Status 5 builds and posts the request. Any other status marks the
                    // upload interrupted and removes the reading view.
                    Handler handler = new Handler() {
                        public void handleMessage(Message msg) {
                            int status = msg.arg1;
                            Log.d(bluetooth_Tag, "delete status = " + status);
                            if (status == 4) {
                                ArrayList<Byte> id_arrayList = new ArrayList<Byte>();
                                id_arrayList.add(Byte.valueOf("" + v.getId()));
                                Bluetooth.del_racord(this, null, null, null, null, id_arrayList);
                            } else if (status == 5) {
                                Log.d("bluetooth", "刪除完成,等待上傳,等待出報告 - log  到時刪除");
                                Common_Function.remove_reading_iew();
                                // Request fields in order: the selected user's number, a file name
                                // built from the record's seconds, the session token, and the
                                // record's file data in Base64.
                                String[] request_data = {Http_post.userno_Array.get(Common_Function.user_select_index), Common_Function.getfilename(false, Bluetooth.upload_array[finalI].split("-")[0]), Http_post.global_token, Common_Function.encodeFileToBase64Binary(Bluetooth.file_data)};
                                // Reset for each upload because the counter is a shared field; the
                                // response handler uses it to tell the AddHeart reply from the
                                // SearchHeart reply.
                                success = 0;
                                Http_post.post_AddHeart(request_data, new Handler() {
                                    public void handleMessage(Message msg) {
                                        int response_code = msg.arg1;
                                        if (response_code == 1) {
                                            // Two successful replies arrive in order. AddHeart at
                                            // success 0 starts SearchHeart on this same handler
                                            // and success becomes 1. SearchHeart at success 1
                                            // opens the history report and success becomes 2. Any
                                            // later code-1 reply does nothing, and any other code
                                            // is shown as an upload error.
                                            if (success == 0) {
                                                Http_post.post_SearchHeart(Http_post.global_token, this);
                                            }
                                            if (success == 1) {
                                                Main_page.main_viewcontroller.history_report_action();
                                            }
                                            success++;
                                        } else {
                                            Main_page.main_viewcontroller.global_measure_upload_subview.only_upload_error(msg.arg1 + "");
                                        }
                                    }
                                });
                            } else {
                                Main_page.main_viewcontroller.global_measure_upload_subview.upload_interrupt();
                                Common_Function.remove_reading_iew();
                            }
                        }
                    };
                    // A fresh upload screen replaces the main view first, because read_upload and
                    // the handler's error paths both act on global_measure_upload_subview.
                    Main_page.main_viewcontroller.global_measure_upload_subview = new measure_upload_compoment(getContext());
                    Main_page.main_viewcontroller.set_main_view(Main_page.main_viewcontroller.global_measure_upload_subview);
                    Common_Function.reading_view((Activity) getContext());
                    Bluetooth.read_upload(v.getId(), Main_page.main_viewcontroller.global_measure_upload_subview, null, handler);
                }
            });

        }
    }

    /**
     * A field because the anonymous handler must change it and captured locals cannot be
     * reassigned; shared by every upload started from this view.
     */
    int success = 0;
}
