/*
 * Lists the selected user's heart readings in a RecyclerView and lets other code mark one
 * reading's report as sent. set_history_view fills the adapter with index strings that point into
 * the arrays in Http_post. already_send_in_history updates the row widgets held in the static
 * fields. Those static fields and global_index must be set before already_send_in_history runs,
 * because it writes through them directly.
 */
package Compoment;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.Http_post;
import tw.com.dalbevik.cmate.R;

public class main_history_compoment extends RelativeLayout {

    View view;
    LinearLayout data_list_ll;
    TextView load_textview;
    private RecyclerView mRecycleView;
    private List mList;
    /**
     * Never assigned in this class. already_send_in_history writes through them, and being static
     * they are shared by every instance.
     */
    public static TextView global_watch_report_label;
    public static TextView global_title_report_label;
    public static ImageView global_report_imageview;
    public static int global_index;
    
    public main_history_compoment(Context context) {
        super(context);
        init();
    }


    /**
     * Every constructor, including those used for XML inflation, runs init.
     */
    public main_history_compoment(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public main_history_compoment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public main_history_compoment(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Posts to the UI thread because it changes widgets. It marks entry global_index of the
     * selected user's status list as "1" and shows the current time, the analysis_ing text and the
     * no_report_pic image.
     */
    public static void already_send_in_history(){

        Common_Function.global_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Http_post.newPDFStatus_Heart60_Array.get(Common_Function.user_select_index).set(global_index,"1");

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                Date currentTime = new Date(System.currentTimeMillis());
                global_watch_report_label.setText(simpleDateFormat.format(currentTime));
                global_title_report_label.setText(Common_Function.global_activity.getString(R.string.analysis_ing));
                global_report_imageview.setImageResource(R.drawable.no_report_pic);

            }
        });


    }


    public void init(){

        view = inflate(getContext(), R.layout.main_history_compoment,this);

        data_list_ll = view.findViewById(R.id.data_list_ll);

        load_textview = view.findViewById(R.id.textView56);


        mList = new ArrayList();

        mRecycleView = view.findViewById(R.id.mRecycleView);





    }

    public void set_history_view(){

        mList = new ArrayList();

        Log.d("xxxxx","user_select_index = "+ Common_Function.user_select_index);
        Log.d("xxxxx","ssss = "+ Http_post.measuretime_Heart60_Array.get(Common_Function.user_select_index).size());
        // Adds indices from last to first, so with three readings the adapter gets "2", "1", "0".
        // The rows receive positions as strings, not the readings themselves.
        for (int i=Http_post.measuretime_Heart60_Array.get(Common_Function.user_select_index).size()-1;i>=0;i--){
            mList.add(""+i);
        }

        // A new layout manager and adapter are created on every call, replacing the previous ones.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        MyRecycleViewAdapter mRecyclerViewAdapter = new MyRecycleViewAdapter(mList);

        mRecycleView.setLayoutManager(mLinearLayoutManager);
        mRecycleView.setAdapter(mRecyclerViewAdapter);

        // With no entries the load label shows no_more_data; otherwise it is hidden.
        if (mList.size() > 0) {
            load_textview.setVisibility(View.GONE);
        }else {
            load_textview.setVisibility(View.VISIBLE);
            load_textview.setText(getContext().getString(R.string.no_more_data));

        }


    }


}
