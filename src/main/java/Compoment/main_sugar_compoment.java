/*
 * Builds the blood sugar tab. It shows an entry form, a one-line chart and a list of past
 * readings. A unit toggle stores its choice under the key "global_mg1mmol2" ("1" for mg/dL, "2"
 * for mmol/L) and redraws the history. On save, the value is checked, converted to mg/dL when
 * needed and sent with Http_post.post_AddSugar. The same Handler is then passed to
 * post_SearchSugar, and the success counter tells its two replies apart. The second reply triggers
 * set_history_view on the instance held by Main_page. set_history_view reads static per-user lists
 * in Http_post, selected by Common_Function.user_select_index.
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
public class main_sugar_compoment extends RelativeLayout {
    View view;
    graph_line_compoment graph;
    LinearLayout data_view;
    Button save_button, more_button;
    /**
     * When false, set_history_view shows at most two rows. more_button flips it.
     */
    boolean is_watch_more = false;
    TextView date_textview, time_textview, unit_change_button;
    /**
     * The slot index, 0 to 6, sent with each reading. It starts at 0.
     */
    int when_value = 0;
    TextView[] when_textview = new TextView[7];
    EditText sugar_textfield;
    /**
     * Counts replies handled by the save Handler. 0 waits for the add reply, 1 waits for the
     * search reply.
     */
    int success = 0;

    public main_sugar_compoment(Context context) {
        super(context);
        init();
    }

    public void init() {
        view = inflate(getContext(), R.layout.main_sugar_compoment, this);
        graph = view.findViewById(R.id.graph);
        sugar_textfield = view.findViewById(R.id.sugar_textfield);

        // Several graph views are hidden and the chart is titled with the sugar label, since this
        // tab draws one series with drawchart.
        graph.redp_img.setVisibility(View.GONE);
        graph.bluep_img.setVisibility(View.GONE);
        graph.grap_red_point_shape.setVisibility(View.GONE);
        graph.redp_text.setVisibility(View.GONE);
        graph.bluep_text.setVisibility(View.GONE);
        graph.bluep_text3.setVisibility(View.GONE);
        graph.graph_title.setText(getContext().getString(R.string.sugar_value_label));

        data_view = view.findViewById(R.id.data_view);
        unit_change_button = view.findViewById(R.id.unit_change_button);
        // The saved unit is loaded into the shared Common_Function field. An empty value is
        // replaced with "1" and written back, so later checks see "1" or "2".
        Common_Function.global_mg1mmol2 = Common_Function.getvaluebykey("global_mg1mmol2", getContext());
        if (Common_Function.global_mg1mmol2.equals("")) {
            Common_Function.global_mg1mmol2 = "1";
            Common_Function.setvaluebykey("global_mg1mmol2", Common_Function.global_mg1mmol2, getContext());
            graph.graph_title.setText(getContext().getString(R.string.sugar_value_label) + " mg/dL");
        }

        // With "2" saved, the button and chart title show mmol/L from the start.
        if (Common_Function.global_mg1mmol2.equals("2")) {
            unit_change_button.setText("mmol/L");
            graph.graph_title.setText(getContext().getString(R.string.sugar_value_label) + " mmol/L");
        }

        unit_change_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The unit flips between "1" and "2". Any value other than "1" switches to "1".
                if(Common_Function.global_mg1mmol2.equals("1")){
                    Common_Function.global_mg1mmol2 = "2";
                    unit_change_button.setText("mmol/L");
                    graph.graph_title.setText(getContext().getString(R.string.sugar_value_label) + " mmol/L");
                }else {
                    Common_Function.global_mg1mmol2 = "1";
                    unit_change_button.setText("mg/dL");
                    graph.graph_title.setText(getContext().getString(R.string.sugar_value_label) + " mg/dL");
                }
                // The choice is saved before the redraw, so it is kept for the next time this view
                // is built.
                Common_Function.setvaluebykey("global_mg1mmol2", Common_Function.global_mg1mmol2, getContext());
                // The history is redrawn after the unit change.
                set_history_view();
            }
        });

        save_button = view.findViewById(R.id.save_button);
        save_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset before each attempt, so the Handler treats the first reply as the add
                // result.
                success = 0;
                String sugar = sugar_textfield.getText().toString();

                // Only "0", a lone "." and the empty string are rejected. Text such as "0.0" or
                // "00" passes.
                if (sugar.equals("0") || sugar.equals("") || sugar.equals(".")) {
                    Common_Function.showtoast(Common_Function.global_activity, getContext().getString(R.string.not_complete));
                } else {
                    // values entered in mmol/L are sent as mg/dL
                    String sendsugar;
                    if (Common_Function.global_mg1mmol2.equals("2")) {
                        // Rounded to the nearest whole mg/dL. 5.5 mmol/L gives 99.0 and is sent as
                        // "99", and 5.55 gives 99.9 and is sent as "100". mg/dL input is sent exactly
                        // as typed.
                        sendsugar = String.valueOf(Math.round(Double.parseDouble(sugar) * 18.0));
                    } else {
                        sendsugar = sugar;
                    }

                    // Field order is token, alias, the date and time text joined by a space, slot,
                    // and the value in mg/dL.
                    String[] send_string = {Http_post.global_token, Http_post.userno_Array.get(Common_Function.user_select_index),
                            date_textview.getText().toString() + " " + time_textview.getText().toString(),
                            when_value + "", sendsugar};

                    // The same Handler is reused for the search at the next step, so handleMessage
                    // runs twice when both calls succeed.
                    Http_post.post_AddSugar(send_string, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // Only arg1 == 1 counts as success. Any other reply removes the
                            // reading overlay and shows repeat_error.
                            if (msg.arg1 == 1) {
                                if (success == 0) {
                                    success++;
                                    // Passing this handler makes the search reply return here with
                                    // success already 1.
                                    Http_post.post_SearchSugar(Http_post.global_token, this);
                                } else if (success == 1) {
                                    // The search reply: the list is rebuilt from fresh data.
                                    Main_page.global_main_sugar_subview.set_history_view();
                                    // The entry is cleared and date and time go back to now, the
                                    // same as at start.
                                    sugar_textfield.setText("");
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

        // Array order fixes the slot codes 0 to 6 that are sent as when_value.
        when_textview[0] = view.findViewById(R.id.when0_TV);
        when_textview[1] = view.findViewById(R.id.when1_TV);
        when_textview[2] = view.findViewById(R.id.when2_TV);
        when_textview[3] = view.findViewById(R.id.when3_TV);
        when_textview[4] = view.findViewById(R.id.when4_TV);
        when_textview[5] = view.findViewById(R.id.when5_TV);
        when_textview[6] = view.findViewById(R.id.when6_TV);
        for (int i = 0; i < when_textview.length; i++) {
            // the view id holds the index, read back as when_value on click
            when_textview[i].setId(i);
            when_textview[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    when_value = view.getId();
                    // All slots are reset first. Slots 0 and 1 use the morning shape, slot 6 the
                    // sleeping shape, and slots 2 to 5 flat grey.
                    for (int i = 0; i < when_textview.length; i++) {
                        if(i==0||i==1)
                            when_textview[i].setBackground(getContext().getDrawable(R.drawable.morning_normal_shape));
                        else if(i==6)
                            when_textview[i].setBackground(getContext().getDrawable(R.drawable.sleeping_normal_shape));
                        else
                            when_textview[i].setBackgroundColor(Color.parseColor("#EDEEF0"));
                        when_textview[i].setTextColor(Color.BLACK);
                    }
                    // Only the chosen slot gets its hover look and white text. For example, slot 3
                    // becomes blue (#5EC5E3).
                    if(when_value==0||when_value==1)
                        when_textview[when_value].setBackground(getContext().getDrawable(R.drawable.morning_hover_shape));
                    else if(when_value==6)
                        when_textview[when_value].setBackground(getContext().getDrawable(R.drawable.sleeping_hover_shape));
                    else
                        when_textview[when_value].setBackgroundColor(Color.parseColor("#5EC5E3"));
                    when_textview[when_value].setTextColor(Color.parseColor("#ffffff"));
                }
            });
        }
    }

    /**
     * Redraws the chart from the seven-entry lists and rebuilds the rows from the sixty-entry list
     * of the selected user.
     */
    public void set_history_view() {
        ArrayList<String> date = new ArrayList<String>();
        ArrayList<Double> sugar = new ArrayList<Double>();
        // Pads on the left up to seven points. With 2 readings it adds 5 "none"/0.0 points. With
        // more than 7, nothing is added and every reading is plotted.
        int pad_count = 7 - Http_post.rtc_measuretime_Sugar7_Array.get(Common_Function.user_select_index).size();
        for (int i = 0; i < pad_count; i++) {
            date.add("none");
            sugar.add(0.0);
        }
        // The count comes from rtc_measuretime_Sugar7_Array. Dates come from
        // measuretime_Sugar7_Array and values from bloodsugar_Sugar7_Array at the same index, so
        // those lists need at least that many entries.
        for (int i = 0; i < Http_post.rtc_measuretime_Sugar7_Array.get(Common_Function.user_select_index).size(); i++) {
            String date_part = Http_post.measuretime_Sugar7_Array.get(Common_Function.user_select_index).get(i).split(" ")[0];
            // Keeps the second and third slash fields of the date part. A date part y/m/d becomes
            // m/d for the axis.
            date.add(date_part.split("/")[1] + "/" + date_part.split("/")[2]);
            sugar.add(Double.parseDouble(Http_post.bloodsugar_Sugar7_Array.get(Common_Function.user_select_index).get(i)));
        }
        graph.setDate(date);
        // The shared page flag is set just before drawchart, so it is in place during this draw.
        Common_Function.global_draw_page = "blood_suger";
        graph.drawchart(sugar, "blue");

        // Clearing first keeps repeated calls, such as each unit or more_button click, from
        // stacking rows.
        data_view.removeAllViews();
        int data_count = 0;
        // data_count is the size of the 60-entry sugar list. The if does not change it.
        if (Http_post.bloodsugar_Sugar60_Array.get(Common_Function.user_select_index).size()!= 0) {
            data_count = Http_post.bloodsugar_Sugar60_Array.get(Common_Function.user_select_index).size();
        }

        // With no readings, only a no_data placeholder is shown.
        if (data_count == 0) {
            no_data_compoment newdata = new no_data_compoment(getContext());
            data_view.addView(newdata, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }

        // With one reading, a row for index 0 is shown above a no_data placeholder.
        if (data_count == 1) {
            sugar_data_compoment newdata = new sugar_data_compoment(getContext());
            data_view.addView(newdata, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            newdata.set_view(data_count - 1);
            no_data_compoment newdata2 = new no_data_compoment(getContext());
            data_view.addView(newdata2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // The highest index is shown first. With data_count = 4 the rows are 3 and 2, and expanding adds
        // 1 and 0.
        if (data_count > 1) {
            sugar_data_compoment newdata = new sugar_data_compoment(getContext());
            sugar_data_compoment newdata2 = new sugar_data_compoment(getContext());
            newdata.set_view(data_count - 1);
            newdata2.set_view(data_count - 2);
            data_view.addView(newdata, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            data_view.addView(newdata2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }

        // Expanding appends indices data_count-3 down to 0 below the two newest rows. With 4
        // readings, rows 1 and 0 are added.
        if (data_count > 1 && is_watch_more) {
            for (int i = 0; i < data_count - 2; i++) {
                sugar_data_compoment newdata = new sugar_data_compoment(getContext());
                data_view.addView(newdata, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                newdata.set_view(data_count - 3 - i);
            }
        }
    }
}
