/*
 * Shows one blood-sugar reading for the user selected in Common_Function.user_select_index.
 * set_view(index) takes the reading at that position from the per-user lists in Http_post and
 * splits its timestamp into a date and a time. It fills the date label (with weekday), the time
 * label with its meal-slot text, and the value and unit labels. When
 * Common_Function.global_mg1mmol2 is "2" the value is converted to mmol/L; any other value shows
 * the stored mg/dL text unchanged.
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

public class sugar_data_compoment extends RelativeLayout {

    public sugar_data_compoment(Context context) {
        super(context);
        init();
    }

    View view;

    TextView date_label;
    TextView time_label;
    TextView sugar_label;
    TextView sugar_unit_label;

    /**
     * Field initialisers run after super(context) and before init(), so getContext() is usable
     * here. The seven slot labels are resolved once, so a later language change does not update an
     * existing instance.
     */
    String[] time_when = {getContext().getString(R.string.sugar_when_array_0),
            getContext().getString(R.string.sugar_when_array_1),
            getContext().getString(R.string.sugar_when_array_2),
            getContext().getString(R.string.sugar_when_array_3),
            getContext().getString(R.string.sugar_when_array_4),
            getContext().getString(R.string.sugar_when_array_5),
            getContext().getString(R.string.sugar_when_array_6)
    };

    public void init(){
        view = inflate(getContext(), R.layout.sugar_data_compoment,this);
        date_label = view.findViewById(R.id.date_label);
        time_label = view.findViewById(R.id.time_label);
        sugar_label = view.findViewById(R.id.sugar_label);
        sugar_unit_label = view.findViewById(R.id.sugar_unit_label);
    }

    public void set_view(int index){
        // The stored slot code must parse to an integer from 0 to 6, because it indexes time_when
        // below.
        int time_when_index = Integer.parseInt(Http_post.time_Sugar60_Array.get(Common_Function.user_select_index).get(index));
        String data_time_str = Http_post.measuretime_Sugar60_Array.get(Common_Function.user_select_index).get(index);
        // Expects the date and time separated by a single space. Part 0 goes to the date label and
        // part 1 to the time label.
        String[] fulldate_split = data_time_str.split(" ");

        date_label.setText(Common_Function.getWeek(fulldate_split[0])+ " " + fulldate_split[0]);
        time_label.setText(Common_Function.getTime(fulldate_split[1])+" "+time_when[time_when_index]);

        if(Common_Function.global_mg1mmol2.equals("2")) {
            // mg/dL to mmol/L, one decimal place
            DecimalFormat decimalFormat = new DecimalFormat("######0.0");
            double bloodsugar = Double.parseDouble(Http_post.bloodsugar_Sugar60_Array.get(Common_Function.user_select_index).get(index));
            // Example: a stored value of 126 gives 126 / 18.0 = 7.0, shown as "7.0". A value of
            // 100 gives 5.555…, shown as "5.6".
            sugar_label.setText("" + decimalFormat.format(bloodsugar / 18.0));
            sugar_unit_label.setText("mmol/L");
        }
        else{
            // Shown as the raw stored string, without parsing or formatting.
            sugar_label.setText(Http_post.bloodsugar_Sugar60_Array.get(Common_Function.user_select_index).get(index));
            sugar_unit_label.setText("mg/dL");
        }
    }
}
