/*
 * Computes BMI live from two text fields, highlights one of three bands, lets the user flip the
 * weight unit, posts a reading and then redraws the stored history. The unit choice lives in the
 * shared global_lb1kg2 value and is also persisted under the same key. Both the live calculation
 * and the save divide the weight by 2.2 and truncate it when that unit is "1", before computing.
 * Saving chains two requests through one Handler, with the success field telling the add reply
 * from the search reply. set_history_view draws a seven-point chart and a list of readings from
 * per-user arrays in Http_post.
 */
package Compoment;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.Http_post;
import tw.com.dalbevik.cmate.Main_page;
import tw.com.dalbevik.cmate.R;

import static tw.com.dalbevik.cmate.Common_Function.getvaluebykey;
import static tw.com.dalbevik.cmate.Common_Function.global_activity;
import static tw.com.dalbevik.cmate.Common_Function.global_lb1kg2;
import static tw.com.dalbevik.cmate.Common_Function.reading_view;
import static tw.com.dalbevik.cmate.Common_Function.remove_reading_iew;
import static tw.com.dalbevik.cmate.Common_Function.setvaluebykey;

public class main_bmi_compoment extends RelativeLayout {

    /**
     * Root returned by inflate. Because this layout is passed as the root, it refers to this view,
     * and every child lookup in init goes through it.
     */
    View view;

    /**
     * Any text change in either field, including setText from code, runs caculatebmi through the
     * watchers added in init.
     */
    public  EditText tall_textfield;
    public  EditText weight_textfield;

    TextView bmi_label;
    TextView unit_change_textview;

    TextView time_textview;
    TextView date_textview;
    Button more_button;
    Button save_button;


    TextView bmi_under_weight_textview;
    TextView bmi_over_weight_textview;
    TextView bmi_normal_weight_textview;

    LinearLayout data_view;
    graph_line_compoment graph;

    /**
     * Flipped by more_button. When true, set_history_view lists every stored reading instead of
     * only the last two entries.
     */
    boolean is_watch_more = false;

    public main_bmi_compoment(Context context) {
        super(context);
        init();
    }

    public void init(){

        view = inflate(getContext(), R.layout.main_bmi_compoment,this);


        graph = view.findViewById(R.id.graph);

        // The BMI chart draws a single blue series, so the extra markers and labels of the shared
        // graph component are hidden and only the title is set.
        graph.redp_img.setVisibility(View.GONE);
        graph.bluep_img.setVisibility(View.GONE);
        graph.grap_red_point_shape.setVisibility(View.GONE);
        graph.redp_text.setVisibility(View.GONE);
        graph.bluep_text.setVisibility(View.GONE);
        graph.bluep_text3.setVisibility(View.GONE);
        graph.graph_title.setText(" BMI");


        data_view = view.findViewById(R.id.data_view);

        tall_textfield = view.findViewById(R.id.tall_button);
        weight_textfield= view.findViewById(R.id.weight_button);
        // Both watchers act only in afterTextChanged, so each keystroke, paste or clear from code
        // refreshes the readout once.
        tall_textfield.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void afterTextChanged(Editable editable) {
               caculatebmi();
            }
        });
        weight_textfield.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void afterTextChanged(Editable editable) {
                caculatebmi();
            }
        });


        bmi_label = view.findViewById(R.id.bmi_label);
        unit_change_textview = view.findViewById(R.id.unit_change_textview);

        // Reads the stored unit. An empty result becomes "2" and is saved back so later reads
        // agree. The label keeps the layout's text unless the unit is "1", in which case it shows
        // "bl".
        global_lb1kg2 = getvaluebykey("global_lb1kg2",getContext());
        if (global_lb1kg2.equals("")){
            global_lb1kg2 = "2";
            setvaluebykey("global_lb1kg2",global_lb1kg2,getContext());
        }

        if (global_lb1kg2.equals("1")){
            unit_change_textview.setText("bl");
        }

        // Toggles between "1" ("bl") and "2" ("kg"). The new value is saved before caculatebmi
        // runs because caculatebmi reads the unit through getvaluebykey, not from the field. The
        // history is redrawn in the new unit as well.
        unit_change_textview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (global_lb1kg2.equals("1")){
                    global_lb1kg2 = "2";
                    unit_change_textview.setText("kg");
                }else {
                    global_lb1kg2 = "1";
                    unit_change_textview.setText("bl");
                }
                setvaluebykey("global_lb1kg2",global_lb1kg2,getContext());
                set_history_view();
                caculatebmi();
            }
        });


        save_button = view.findViewById(R.id.save_button);
        // Sends one reading for the user at user_select_index. The measurement time is the date
        // and time labels joined by a space, so whatever the pickers last wrote is what is sent.
        save_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String global_token = Http_post.global_token;
                String user_id = Http_post.userno_Array.get(Common_Function.user_select_index);
                String mesuretime = date_textview.getText().toString()+" "+time_textview.getText().toString();
                String height = tall_textfield.getText().toString();
                String weight = weight_textfield.getText().toString();
                // Rejects only an empty, literal "0" or lone "." value. Otherwise either field must
                // parse as a number.
                if (height.equals("") || height.equals("0") || height.equals(".") || weight.equals("") || weight.equals("0") || weight.equals(".")){
                    Common_Function.showtoast(global_activity,getContext().getString(R.string.not_complete));
                    return;
                }
                // With unit "1" the weight is divided by 2.2 and truncated before both the BMI and
                // the request use it. For example, 154 becomes 70, and 155 also becomes 70.
                if (global_lb1kg2.equals("1")){
                    weight = ""+(int)(Double.parseDouble(weight)/2.2);
                }

                // Same formula as caculatebmi. With height 160 and weight 64, 64*10000/25600 =
                // 25.0, which is formatted as "25.0" and sent as the last request field.
                double bmi = Double.parseDouble(weight)*10000/ (Double.parseDouble(height)*Double.parseDouble(height));
                DecimalFormat df = new DecimalFormat("######0.0");

                // Height goes out exactly as typed, while weight is the possibly converted whole
                // number.
                String[] request_data = {global_token,user_id,mesuretime,height,weight,df.format(bmi)};
                // Reset before each save so the handler below treats the next reply as the add
                // reply.
                success = 0;
                // Removed by remove_reading_iew only after the search reply succeeds or on a
                // failure reply from either request.
                reading_view(global_activity);
                Http_post.post_AddBMI(request_data, new Handler(){
                    @Override
                    public void handleMessage(Message msg) {

                        // arg1 == 1 marks success. Any other value, from either request, clears
                        // the loading view and shows the repeat_error toast.
                        if (msg.arg1 == 1){
                            //SUCCESS....

                            if (success == 0) {
                                // On the first success this same handler is passed to
                                // post_SearchBMI, so the search reply also arrives here. success
                                // is now 1, so the block below runs on the search reply alone.
                                success += 1;
                                Http_post.post_SearchBMI(Http_post.global_token,this);
                            } else if (success == 1) {

                                // Redraws the history through the static Main_page reference once
                                // the search reply has arrived.
                                Main_page.global_main_bmi_subview.set_history_view();


                                // Each clear fires its TextWatcher and runs caculatebmi on empty
                                // input, which sets bmi_label to "0.0" and resets the band
                                // colours. The saved BMI and its colour are applied again below.
                                tall_textfield.setText("");
                                weight_textfield.setText("");

                                bmi_label.setText(df.format(bmi));

                                bmi_under_weight_textview.setBackground(getContext().getDrawable(R.drawable.bmi_low_normal_shape));
                                bmi_over_weight_textview.setBackground(getContext().getDrawable(R.drawable.bmi_high_normal_shape));
                                bmi_normal_weight_textview.setBackgroundColor(Color.parseColor("#AAAAAA"));

                                if (bmi < 18.5) {
                                    bmi_under_weight_textview.setBackground(getContext().getDrawable(R.drawable.bmi_low_hover_shape));
                                }else if (bmi >= 24) {
                                    bmi_over_weight_textview.setBackground(getContext().getDrawable(R.drawable.bmi_high_hover_shape));
                                }else {
                                    bmi_normal_weight_textview.setBackgroundColor(Color.parseColor("#6DAE45"));
                                }

                                // Resets the date and time labels to now, so the next save
                                // defaults to the current moment.
                                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy/MM/dd");
                                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm");
                                Date currentTime = new Date(System.currentTimeMillis());

                                date_textview.setText(simpleDateFormat1.format(currentTime));
                                time_textview.setText(simpleDateFormat2.format(currentTime));

                                remove_reading_iew();
                            }
                        }else {
                            remove_reading_iew();
                            Common_Function.showtoast(global_activity,global_activity.getString(R.string.repeat_error));
                        }
                    }
                } );
            }
        });


        more_button = view.findViewById(R.id.more_button);

        // Each tap flips is_watch_more, swaps the button text and rebuilds the list.
        more_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                is_watch_more = !is_watch_more;
                if (is_watch_more){
                    more_button.setText(getContext().getString(R.string.sub_button));
                }else {
                    more_button.setText(getContext().getString(R.string.more_button));
                }
                set_history_view();

            }
        });
        date_textview = view.findViewById(R.id.date_textview);
        // Tapping the date or time label opens a Common_Function picker that is given that label.
        // The save later reads these labels as the measurement time.
        date_textview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Common_Function.select_day(getContext(),date_textview,getContext().getString(R.string.select_day),true);
            }
        });

        time_textview = view.findViewById(R.id.time_textview);
        time_textview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Common_Function.select_time(getContext(),time_textview,getContext().getString(R.string.select_time));
            }
        });

        // Both labels start at the current date and time, formatted as "yyyy/MM/dd" and "HH:mm".
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm");
        Date currentTime = new Date(System.currentTimeMillis());
        date_textview.setText(simpleDateFormat1.format(currentTime));
        time_textview.setText(simpleDateFormat2.format(currentTime));



        // The band views are looked up last, so caculatebmi, which changes them, depends on init
        // having finished. The watchers only fire on later text changes.
        bmi_under_weight_textview = view.findViewById(R.id.bmi_under_weight_textview);
        bmi_over_weight_textview = view.findViewById(R.id.bmi_over_weight_textview);
        bmi_normal_weight_textview = view.findViewById(R.id.bmi_normal_weight_textview);


    }

    /**
     * Rebuilds the chart and the list from the arrays for user_select_index. It is called on a
     * unit toggle, from the more button and after a save.
     */
    public void set_history_view(){

        ArrayList<String> labelsArray = new ArrayList<>();
        ArrayList<Double> dataArray = new ArrayList<>();

        // Pads the front with "none" and 0.0 so the chart has at least seven points. With three
        // stored values, four pads come first; with seven or more, the loop adds none.
        for (int i=0;i<7 - Http_post.measuretime_BMI7_Array.get(Common_Function.user_select_index).size();i++){
            labelsArray.add("none");
            dataArray.add(0.0);
        }
        for (int i=0;i<Http_post.measuretime_BMI7_Array.get(Common_Function.user_select_index).size();i++){
            // Keeps the part before the first space, then the second and third "/"-separated
            // pieces. A value shaped "Y/M/D time" is therefore labelled "M/D".
            String date = Http_post.measuretime_BMI7_Array.get(Common_Function.user_select_index).get(i).split(" ")[0];
            date = date.split("/")[1]+"/"+date.split("/")[2];
            labelsArray.add(date);
            dataArray.add(Double.parseDouble(Http_post.bmi_BMI7_Array.get(Common_Function.user_select_index).get(i)));
        }
        graph.setDate(labelsArray);
        graph.drawchart(dataArray,"blue");

        data_view.removeAllViews();

        // data_count is the number of stored readings, 0 when there are none.
        int data_count = 0;
        if (Http_post.bmi_BMI60_Array.get(Common_Function.user_select_index).size() != 0){
            data_count = Http_post.bmi_BMI60_Array.get(Common_Function.user_select_index).size();
        }

        if (data_count == 0) {
            no_data_compoment no_data_view = new no_data_compoment(getContext());
            data_view.addView(no_data_view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }

        // One reading: a row for index 0, then the no-data view below it.
        if (data_count == 1) {
            bmi_data_compoment temp = new bmi_data_compoment(getContext());
            data_view.addView(temp, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            temp.set_view(data_count - 1);


            no_data_compoment no_data_view = new no_data_compoment(getContext());
            data_view.addView(no_data_view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        }

        // Two or more readings: rows for the last two indices, count-1 and then count-2.
        if (data_count > 1) {
            bmi_data_compoment temp = new bmi_data_compoment(getContext());
            bmi_data_compoment temp2 = new bmi_data_compoment(getContext());
            temp.set_view(data_count - 1);
            temp2.set_view(data_count - 2);
            data_view.addView(temp, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            data_view.addView(temp2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }


        if (data_count > 1) {
            if (is_watch_more) {

                // When expanded, the remaining indices follow in descending order. With a count of
                // 5, the loop gives 2, 1, 0 after the rows for 4 and 3.
                for (int i=0;i<data_count - 2; i++){
                    bmi_data_compoment temp3 = new bmi_data_compoment(getContext());
                    data_view.addView(temp3, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    temp3.set_view(data_count - 1  - (i + 2));
                }

            }
        }



    }

    /**
     * Live BMI from the two fields. If either field is empty or a lone ".", it shows "0.0" with
     * neutral bands.
     */
    public void caculatebmi(){
        // An empty or "." value in either field goes to the else branch. A height of "0" is
        // handled separately so it never reaches the division.
        if (!tall_textfield.getText().toString().equals("") && !weight_textfield.getText().toString().equals("")
                && !tall_textfield.getText().toString().equals(".") && !weight_textfield.getText().toString().equals(".")){
            if (tall_textfield.getText().toString().equals("0")){
                bmi_label.setText("0.0");
                bmi_under_weight_textview.setBackground(getContext().getDrawable(R.drawable.bmi_low_normal_shape));
                bmi_over_weight_textview.setBackground(getContext().getDrawable(R.drawable.bmi_high_normal_shape));
                bmi_normal_weight_textview.setBackgroundColor(Color.parseColor("#AAAAAA"));
                return;
            }
            String height = tall_textfield.getText().toString();

            String weight = weight_textfield.getText().toString();
            // The unit comes from storage, not from global_lb1kg2. Unit "1" divides the weight by
            // 2.2 and truncates it, matching the save path.
            if (getvaluebykey("global_lb1kg2",global_activity).equals("1")){
                weight = ""+(int)(Double.parseDouble(weight)/2.2);
            }

            /*
            bmi = 體重（kg）／身高２（ｍ２）
            例：有一名身高１７０㎝，體重６０㎏的人，
            體重 ６０∕（１．７０×１．７０） ＝ ２０．７６
            所以，此人的BMI值是２０．７６
            */

            double bmi = (Double.parseDouble(weight)*10000) / (Double.parseDouble(height)*Double.parseDouble(height));

            DecimalFormat df = new DecimalFormat("######0.0");
            // One decimal place. For example, weight 50 and height 165 give 500000/27225 = 18.365,
            // shown as "18.4".
            bmi_label.setText(""+df.format(bmi));


            // All three bands are reset first so only the one chosen below stays highlighted.
            bmi_under_weight_textview.setBackground(getContext().getDrawable(R.drawable.bmi_low_normal_shape));
            bmi_over_weight_textview.setBackground(getContext().getDrawable(R.drawable.bmi_high_normal_shape));
            bmi_normal_weight_textview.setBackgroundColor(Color.parseColor("#AAAAAA"));

            // Below 18.5 is under, 24 or more is over, and the rest is normal. Both 18.5 itself
            // and 23.9 light the normal band.
            if (bmi < 18.5) {
                bmi_under_weight_textview.setBackground(getContext().getDrawable(R.drawable.bmi_low_hover_shape));
            }else if (bmi >= 24) {
                bmi_over_weight_textview.setBackground(getContext().getDrawable(R.drawable.bmi_high_hover_shape));
            }else {
                bmi_normal_weight_textview.setBackgroundColor(Color.parseColor("#6DAE45"));
            }

        }else {
            bmi_label.setText("0.0");
            bmi_under_weight_textview.setBackground(getContext().getDrawable(R.drawable.bmi_low_normal_shape));
            bmi_over_weight_textview.setBackground(getContext().getDrawable(R.drawable.bmi_high_normal_shape));
            bmi_normal_weight_textview.setBackgroundColor(Color.parseColor("#AAAAAA"));

        }

    }

    /**
     * Counts replies in the current save: 0 until the add succeeds, then 1 while waiting for the
     * search reply.
     */
    int success = 0;



}
