/*
 * Builds the blood pressure tab. It shows an entry form, a seven-point two-line chart and a list
 * of past readings. On save, the two values are checked and sent with Http_post.post_AddBP. The
 * same Handler is then passed to post_SearchBP, and the success counter tells its two replies
 * apart. After the second reply, set_history_view rebuilds the chart and list. The chart and list
 * read static per-user lists in Http_post, selected by Common_Function.user_select_index.
 * is_watch_more switches the list between the two newest rows and all rows.
 */
package Compoment;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.Http_post;
import tw.com.dalbevik.cmate.Main_page;
import tw.com.dalbevik.cmate.R;

/**
 * A custom RelativeLayout created from code with a Context. The constructor inflates and wires it
 * through init.
 */
public class main_presure_compoment extends RelativeLayout {
    View view;
    LinearLayout data_view;
    graph_line_compoment graph;
    public EditText sbp_textfield, dbp_textfield;
    TextView date_textview, time_textview;
    Button save_button, more_button;
    /**
     * When false, set_history_view shows at most two rows. more_button flips it.
     */
    boolean is_watch_more = false;
    /**
     * when_value is the slot index (0 to 2) sent as the result field. success counts replies
     * handled by the save Handler: 0 waits for the add reply, 1 waits for the search reply.
     */
    int when_value = 0, success = 0;
    TextView[] when_textview = new TextView[3];

    public main_presure_compoment(Context context) {
        super(context);
        init();
    }

    public void init() {
        // Inflating with this as root attaches the layout to this view, so the findViewById
        // lookups below search it.
        view = inflate(getContext(), R.layout.main_presure_compoment, this);
        graph = view.findViewById(R.id.graph);
        data_view = view.findViewById(R.id.data_view);
        sbp_textfield = view.findViewById(R.id.sbp_textfield);
        dbp_textfield = view.findViewById(R.id.dbp_textfield);

        save_button = view.findViewById(R.id.save_button);
        save_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field leaves its value at 0, and the check at the if below rejects 0.
                int sbp = 0, dbp = 0;
                if (!sbp_textfield.getText().toString().equals("")) {
                    sbp = Integer.parseInt(sbp_textfield.getText().toString());
                }
                if (!dbp_textfield.getText().toString().equals("")) {
                    dbp = Integer.parseInt(dbp_textfield.getText().toString());
                }
                String sendtoken = Http_post.global_token;
                // The alias is the userno entry for the selected user, the same index
                // set_history_view reads.
                String sendalias = Http_post.userno_Array.get(Common_Function.user_select_index);
                // The date and time text, joined by one space, as shown in the text views; they
                // are filled at start with the yyyy/MM/dd and HH:mm patterns.
                String sendtime = date_textview.getText().toString() + " " + time_textview.getText().toString();
                String sendresult = when_value + "";
                // Systolic must be above diastolic and neither may be 0. 120/80 is sent, while
                // 80/120 or 120 with an empty second field shows not_complete.
                if (sbp > dbp && sbp != 0 && dbp != 0) {
                    // Field order is token, alias, time, slot, systolic, diastolic.
                    String[] send_string = {sendtoken, sendalias, sendtime, sendresult, sbp + "", dbp + ""};
                    // Reset before each send, so the first reply is read as the add result even
                    // after an earlier save.
                    success = 0;
                    // The reading overlay stays until a search reply or a failure reply removes
                    // it.
                    Common_Function.reading_view(Common_Function.global_activity);
                    Http_post.post_AddBP(send_string, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // Only arg1 == 1 counts as success. Any other reply removes the
                            // overlay and shows repeat_error.
                            if (msg.arg1 == 1) {
                                if (success == 0) {
                                    success++;
                                    // Passing this handler makes the search reply come back to
                                    // handleMessage with success already 1.
                                    Http_post.post_SearchBP(Http_post.global_token, this);
                                } else if (success == 1) {
                                    // The search reply: the list is rebuilt from fresh data.
                                    // Refreshes through the instance held by Main_page, not
                                    // through this view.
                                    Main_page.global_main_presure_subview.set_history_view();
                                    sbp_textfield.setText("");
                                    dbp_textfield.setText("");
                                    // The form is cleared and date and time go back to now, the
                                    // same as at start.
                                    SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                                    SimpleDateFormat mSimpleDateFormat2 = new SimpleDateFormat("HH:mm");
                                    Date currentTime = new Date(System.currentTimeMillis());
                                    date_textview.setText(mSimpleDateFormat.format(currentTime));
                                    time_textview.setText(mSimpleDateFormat2.format(currentTime));
                                    Common_Function.remove_reading_iew();
                                }
                            } else {
                                Common_Function.remove_reading_iew();
                                Common_Function.showtoast(Common_Function.global_activity, Common_Function.global_activity.getString(R.string.repeat_error));
                            }
                        }
                    });
                } else {
                    Common_Function.showtoast(Common_Function.global_activity, getContext().getString(R.string.not_complete));
                }
            }
        });
        more_button = view.findViewById(R.id.more_button);
        more_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click flips the flag and its button label, then redraws the list so the row
                // count matches.
                is_watch_more = !is_watch_more;
                if (is_watch_more) {
                    more_button.setText(getContext().getString(R.string.sub_button));
                } else {
                    more_button.setText(getContext().getString(R.string.more_button));
                }
                set_history_view();
            }
        });
        date_textview = view.findViewById(R.id.date_textview);
        date_textview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date picker is given date_textview, whose text save reads.
                Common_Function.select_day(getContext(), date_textview, getContext().getString(R.string.select_day), true);
            }
        });
        time_textview = view.findViewById(R.id.time_textview);
        time_textview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The time picker is given time_textview, whose text save reads.
                Common_Function.select_time(getContext(), time_textview, getContext().getString(R.string.select_time));
            }
        });
        // Date and time start at the current moment, so saving without the pickers stamps the
        // reading now.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat mSimpleDateFormat2 = new SimpleDateFormat("HH:mm");
        Date currentTime = new Date(System.currentTimeMillis());
        date_textview.setText(mSimpleDateFormat.format(currentTime));
        time_textview.setText(mSimpleDateFormat2.format(currentTime));

        // Array order fixes the slot codes: the morning view is 0, other is 1 and sleep is 2.
        when_textview[0] = view.findViewById(R.id.when_morning);
        when_textview[1] = view.findViewById(R.id.when_other);
        when_textview[2] = view.findViewById(R.id.when_sleep);
        for (int i = 0; i < when_textview.length; i++) {
            // the view id holds the index, read back as when_value on click
            when_textview[i].setId(i);
            when_textview[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    when_value = view.getId();

                    // All three slots go back to their normal look before the chosen one is
                    // highlighted, so only one is marked at a time.
                    when_textview[0].setBackground(getContext().getDrawable(R.drawable.morning_normal_shape));
                    when_textview[1].setBackgroundColor(Color.parseColor("#EDEEF0"));
                    when_textview[2].setBackground(getContext().getDrawable(R.drawable.sleeping_normal_shape));

                    when_textview[0].setTextColor(Color.parseColor("#000000"));
                    when_textview[1].setTextColor(Color.parseColor("#000000"));
                    when_textview[2].setTextColor(Color.parseColor("#000000"));

                    if (when_value == 0) {
                        when_textview[0].setBackground(getContext().getDrawable(R.drawable.morning_hover_shape));
                    }
                    if (when_value == 1) {
                        when_textview[1].setBackgroundColor(Color.parseColor("#5EC5E3"));
                    }
                    if (when_value == 2) {
                        when_textview[2].setBackground(getContext().getDrawable(R.drawable.sleeping_hover_shape));
                    }
                    // when_value comes from the view id, so it is always 0 to 2 and indexes the
                    // array.
                    when_textview[when_value].setTextColor(Color.parseColor("#ffffff"));
                }
            });
        }
    }

    /**
     * Redraws the chart from the seven-entry lists and rebuilds the rows from the sixty-entry list
     * of the selected user.
     */
    public void set_history_view(){
        ArrayList<String> date = new ArrayList<String>();
        ArrayList<Double> sbp = new ArrayList<Double>();
        ArrayList<Double> dbp = new ArrayList<Double>();
        // Pads the chart on the left up to seven points. With 4 readings it adds 3 "none"/0.0
        // points. With more than 7 readings pad_count is negative, nothing is padded and every reading is
        // plotted.
        int pad_count = 7-Http_post.measuretime_BP7_Array.get(Common_Function.user_select_index).size();
        for (int i=0;i<pad_count;i++){
            date.add("none");
            sbp.add(0.0);
            dbp.add(0.0);
        }
        for (int i=0;i<Http_post.measuretime_BP7_Array.get(Common_Function.user_select_index).size();i++){
            // Takes the part before the first space and keeps its second and third slash fields. A
            // date part y/m/d becomes m/d for the axis.
            String date_part = Http_post.measuretime_BP7_Array.get(Common_Function.user_select_index).get(i).split(" ")[0];
            date.add(date_part.split("/")[1]+"/"+date_part.split("/")[2]);
            // The systolic and diastolic lists are read at the same index as the time list, so the
            // three lists must match in length and order.
            sbp.add(Double.parseDouble(Http_post.sbp_BP7_Array.get(Common_Function.user_select_index).get(i)));
            dbp.add(Double.parseDouble(Http_post.dbp_BP7_Array.get(Common_Function.user_select_index).get(i)));
        }
        // The dates are set before drawing, with the systolic line in green and the diastolic line
        // in blue.
        graph.setDate(date);
        graph.draw_two_chart(sbp,"green",dbp,"blue");


        // Clearing first keeps repeated calls, such as each more_button click, from stacking rows.
        data_view.removeAllViews();
        // data_count is simply the size of the 60-entry list. The if does not change it.
        int data_count = 0;
        if(Http_post.time_BP60_Array.get(Common_Function.user_select_index).size()!=0){
            data_count = Http_post.time_BP60_Array.get(Common_Function.user_select_index).size();
        }
        // With no readings, only a no_data placeholder is shown.
        if(data_count==0){
            no_data_compoment newdata = new no_data_compoment(getContext());
            data_view.addView(newdata,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        }

        // With one reading, a row for index 0 is shown above a no_data placeholder.
        if(data_count==1){
            presure_data_compoment newdata = new presure_data_compoment(getContext());
            data_view.addView(newdata,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));

            newdata.set_view(data_count-1);
            no_data_compoment newdata2 = new no_data_compoment(getContext());
            data_view.addView(newdata2,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // The highest index is shown first. With data_count = 5 the rows are 4 and 3, and expanding adds
        // 2, 1 and 0.
        if(data_count>1){
            presure_data_compoment newdata = new presure_data_compoment(getContext());
            presure_data_compoment newdata2 = new presure_data_compoment(getContext());
            newdata.set_view(data_count-1);
            newdata2.set_view(data_count-2);
            data_view.addView(newdata,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
            data_view.addView(newdata2,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        }

        if (data_count>1 && is_watch_more ){
            // i runs from 0 to data_count-3, which gives indices data_count-3 down to 0.
            for (int i=0;i<data_count-2;i++){
                // These rows are added below the two newest.
                presure_data_compoment newdata = new presure_data_compoment(getContext());
                data_view.addView(newdata,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
                newdata.set_view(data_count-3-i);
            }
        }
    }
}
