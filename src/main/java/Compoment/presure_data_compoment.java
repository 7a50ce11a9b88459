/*
 * Displays one stored blood-pressure reading as date, time with its period, systolic and
 * diastolic. set_view(index) reads entry index from the Http_post BP60 lists of the user at
 * Common_Function.user_select_index, so init must have run and those lists must be filled first.
 */
package Compoment;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.Http_post;
import tw.com.dalbevik.cmate.R;

public class presure_data_compoment extends RelativeLayout {

    View view;
    TextView date_label,time_label,sbp_label,dbp_label;

    /**
     * Field initialisers run after super(context), so getContext is usable here. The stored period
     * value indexes this array and must be 0, 1 or 2, or set_view throws.
     */
    String[] time_when = new String[]{getContext().getString(R.string.morning_button),getContext().getString(R.string.other_button),getContext().getString(R.string.sleep_button)};

    public presure_data_compoment(Context context) {
        super(context);
        this.init();
    }

    public void init(){
        view = inflate(getContext(), R.layout.presure_data_compoment,this);
        date_label = view.findViewById(R.id.date_label);
        time_label = view.findViewById(R.id.time_label);
        sbp_label = view.findViewById(R.id.sbp_label);
        dbp_label = view.findViewById(R.id.dbp_label);

    }

    public void set_view(int index){
        // The period is stored as a string, so a non-numeric value throws NumberFormatException.
        int time_when_index = Integer.parseInt(Http_post.time_BP60_Array.get(Common_Function.user_select_index).get(index));
        String fulldate = Http_post.measuretime_BP60_Array.get(Common_Function.user_select_index).get(index);
        // The timestamp must be "date time" split by a space: token 0 goes to the weekday and date
        // line, token 1 to the time line. Without a space, index 1 throws.
        String[] fulldate_split = fulldate.split(" ");

        String week = Common_Function.getWeek(fulldate_split[0]);

        date_label.setText(week + " " + fulldate_split[0]);
        time_label.setText(Common_Function.getTime(fulldate_split[1]) + " " +  time_when[time_when_index]);
        sbp_label.setText(getContext().getString(R.string.sbp_label) + " " + Http_post.sbp_BP60_Array.get(Common_Function.user_select_index).get(index) + "mmHg");
        dbp_label.setText(getContext().getString(R.string.dbp_label) + " " + Http_post.dbp_BP60_Array.get(Common_Function.user_select_index).get(index) + "mmHg");

    }
}
