/*
 * Warns that the device's record storage is full and, on OK, erases every stored record over
 * Bluetooth. With a connection, it builds the list of record indices, opens a separate progress
 * popup held in main_upload_compoment.delete_pop_subview, and hands that popup's views plus a
 * result Handler to Bluetooth.del_racord. The Handler either just removes the loading view or, on
 * a -1 result, swaps the progress popup for a disconnect notice. Without a connection, the
 * disconnect notice appears directly. Either way, this popup fades out right after the click.
 */
package pop;

import Compoment.main_thai_compoment;
import Compoment.main_upload_compoment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tw.com.dalbevik.cmate.Bluetooth;
import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.R;

public class pop_filefull_compoment extends RelativeLayout {

    View view;

    Button ok_button;
    public pop_filefull_compoment(Context context) {
        super(context);
        init();
    }


    public void  init(){

        view = inflate(getContext(), R.layout.pop_filefull_compoment,this);
        view.setOnClickListener(null);

        this.ok_button=view.findViewById(R.id.ok_button);

        this.ok_button.setOnClickListener(new OnClickListener() {


            public void onClick(View v) {
                //刪除資料
                Log.d("AAAAA", "BBBB11111");
                if(Bluetooth.isconnect) {
                    Log.d("AAAAA", "ddddddd");


                    // The Handler is created before the list so that del_racord can report back. A
                    // result of -1 is treated as a lost connection, and any other value as
                    // completion.
                    final Handler message_del = new Handler() {
                        public void handleMessage(Message msg) {

                            Log.d("AAAAA", "BBBB111112222");
                            if (msg.arg1 != -1) {
                                Log.d("AAAAA", "BBBB1111133333");
                                Common_Function.remove_reading_iew();
                            } else {
                                Log.d("AAAAA", "BBBB44444");
                                //刪除刪除資料的popview
                                if (main_upload_compoment.delete_pop_subview != null && main_upload_compoment.delete_pop_subview.getParent() != null)
                                    ((ViewGroup) main_upload_compoment.delete_pop_subview.getParent()).removeView(main_upload_compoment.delete_pop_subview);
                                //顯示藍芽斷線pop
                                Common_Function.global_activity.addContentView(new pop_disconnect_compoment(Common_Function.global_activity),
                                        new LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.MATCH_PARENT));
                                //移除驗證中的view
                                Common_Function.remove_reading_iew();
                            }
                        }
                    };


                    // Indices run from list_count - 1 down to 0, so list_count 3 gives [2, 1, 0].
                    // The byte cast wraps values above 127, so 199 becomes -57.
                    ArrayList<Byte> record_indices = new ArrayList<>();
                    for (int i = Bluetooth.list_count - 1; i >= 0; i--) {
                        record_indices.add((byte) i);
                    }
                    // With list_count 0 the list is empty and nothing is sent, but this popup
                    // still closes below.
                    if (record_indices.size() > 0) {
                        Log.d("AAAAA", "BBBB111114444");
                        // The progress popup is stored in a static field so the result Handler can
                        // later find and remove this same view.
                        main_upload_compoment.delete_pop_subview = inflate(getContext(), R.layout.delete_pop_compoment, null);
                        main_upload_compoment.delete_pop_subview.setOnClickListener(null);
                        Common_Function.global_activity.addContentView(main_upload_compoment.delete_pop_subview,
                                new LayoutParams(
                                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                                        android.view.ViewGroup.LayoutParams.MATCH_PARENT));
                        // The confirm button starts disabled and is passed to del_racord along
                        // with the count, status and progress views, so that call can update them.
                        main_upload_compoment.delete_pop_subview.findViewById(R.id.confirm_BN).setEnabled(false);//不完成按鈕關閉
                        main_upload_compoment.delete_pop_subview.findViewById(R.id.confirm_BN).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Common_Function.animate_alpha_exit_action(getContext(), main_upload_compoment.delete_pop_subview);
                            }
                        });
                        TextView count_TV = main_upload_compoment.delete_pop_subview.findViewById(R.id.count_TV); // 完成數/全部數
                        TextView status_TV = main_upload_compoment.delete_pop_subview.findViewById(R.id.status_TV);//目前狀態
                        Button confirm_button = main_upload_compoment.delete_pop_subview.findViewById(R.id.confirm_BN);//不完成按鈕
                        ProgressBar pb = main_upload_compoment.delete_pop_subview.findViewById(R.id.progressBar);//進度條

                        // The loading view appears before the transfer starts, and both Handler
                        // branches remove it.
                        Common_Function.reading_view((Activity) getContext());
                        Bluetooth.del_racord(message_del, count_TV, status_TV, confirm_button, pb, record_indices);

                    } else {
                        Log.d("AAAAA", "BBBB11115555");
                    }
                }
                else{
                    Log.d("AAAAA", "BBBB55555");
                    // When there is no connection, nothing is deleted, and the disconnect notice
                    // closes itself after two seconds.
                    Common_Function.global_activity.addContentView(new pop_disconnect_compoment(Common_Function.global_activity),
                            new LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                }






                // This runs on every path, so this popup is dismissed immediately while any
                // deletion carries on in the progress popup.
                close();
            }
        });
    }
    /**
     * Besides fading the view out, this also clears main_thai_compoment.is_thai_detete.
     */
    public void close(){
        Common_Function.animate_alpha_exit_action(getContext(), view);
        main_thai_compoment.is_thai_detete=false;
    }
}
