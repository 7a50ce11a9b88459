/*
 * Shows one BMI measurement as a row. The constructor calls init, which inflates the layout into
 * this RelativeLayout and looks up its four labels; set_view relies on these lookups.
 * set_view(index) reads the date, BMI and weight at that index from the selected user's lists in
 * Http_post. Weight is shown in kg or converted to pounds, depending on global_lb1kg2.
 */
package Compoment;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.Http_post;
import tw.com.dalbevik.cmate.R;

public class bmi_data_compoment extends RelativeLayout {
    View view ;
    TextView date_label,time_label,bmi_label,weight_label ;
    public bmi_data_compoment(Context context) {
        super(context);
        init();
    }
    public void init() {
        //初始化 (必要)
        view = inflate(getContext(), R.layout.bmi_data_compoment, this);
        date_label = view.findViewById(R.id.date_label) ;
        time_label = view.findViewById(R.id.time_label) ;
        bmi_label = view.findViewById(R.id.bmi_label) ;
        weight_label = view.findViewById(R.id.weight_label) ;
    }

    public void set_view(int index){
        // The stored time is a date and a time separated by one space. index must be valid for
        // every BMI list of the selected user.
        String [] fulldate_split = Http_post.measuretime_BMI60_Array.get(Common_Function.user_select_index).get(index).split(" ");
        String week = Common_Function.getWeek(fulldate_split[0]) ;
        String date = fulldate_split[0] ;
        date_label.setText(week + " " + date);

        String time = Common_Function.getTime(fulldate_split[1]) ;
        time_label.setText(time);
        // Rounds to one decimal, e.g. 23.46 is shown as "23.5". The leading # signs never cut
        // integer digits.
        DecimalFormat DF2 =  new DecimalFormat( "######0.0" );
        double bmi_value = Double.parseDouble(Http_post.bmi_BMI60_Array.get(Common_Function.user_select_index).get(index));
        bmi_label.setText("BMI: " + DF2.format(bmi_value));
        // "2" shows the stored weight text unchanged in kg. Any other value multiplies by 2.2 and
        // truncates, so 70.5 kg gives 155.1, shown as 155 lb.
        if (Common_Function.global_lb1kg2.equals("2")) {
            weight_label.setText(getContext().getString(R.string.weight_label) + ": " + Http_post.weight_BMI60_Array.get(Common_Function.user_select_index).get(index) + " kg");
        }else {
            int weight_lb = (int) (Double.parseDouble(Http_post.weight_BMI60_Array.get(Common_Function.user_select_index).get(index))*2.2);
            weight_label.setText(getContext().getString(R.string.weight_label) + ": " + weight_lb + " lb");
        }

    }

}
