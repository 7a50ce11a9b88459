/*
 * Builds one row of a measurement history list by inflating a layout into this RelativeLayout and
 * filling it from the static per-user lists in Http_post. Each lookup uses
 * Common_Function.user_select_index to pick the user's list and the row index to pick the entry.
 * The constructor runs init to bind the child views, so set_view must come after it and needs an
 * index that exists in every list it reads. set_view turns coded status strings into coloured
 * backgrounds. Tapping the row copies that entry's values into history_report_compoment's static
 * fields and opens the report screen, and a second listener can open the entry's PDF link.
 */
package Compoment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.Http_post;
import tw.com.dalbevik.cmate.Main_page;
import tw.com.dalbevik.cmate.R;

public class history_data_compoment extends RelativeLayout {

    /**
     * init must run here because set_view reads every bound field and would fail on nulls without
     * it.
     */
    public history_data_compoment(Context context) {
        super(context);
        init();
    }

    /**
     * View.inflate with a non-null root attaches the layout to this component and returns the
     * root, so this field holds the component itself and setId on it sets this row's id.
     */
    View view;

    ConstraintLayout report_CL;
    TextView measuretime_TV;
    ConstraintLayout newHeartRateLight_CL;
    TextView averageHeartRate_TV;
    TextView newHeartRateScore_TV;
    ConstraintLayout newHeartRateIndex_CL;
    ConstraintLayout newPressureLight_CL;
    ConstraintLayout newTiredIndex_CL;
    TextView sbp_value_TV;
    TextView dbp_value_TV;
    TextView bsc_tv;
    ImageView report_imageview;
    TextView watch_report_TV;
    TextView title_report_label;
    /**
     * The sum-type value view is bound from the generic id textView120, so renaming that id in the
     * layout must be mirrored here.
     */
    public void init(){
        view = inflate(getContext(), R.layout.history_data_compoment, this);
        report_CL = view.findViewById(R.id.report_CL);
        measuretime_TV = view.findViewById(R.id.measuretime_TV);
        newHeartRateLight_CL =  view.findViewById(R.id.newHeartRateLight_CL);
        averageHeartRate_TV = view.findViewById(R.id.averageHeartRate_TV);
        newHeartRateScore_TV = view.findViewById(R.id.newHeartRateScore_TV);
        newHeartRateIndex_CL =  view.findViewById(R.id.newHeartRateIndex_CL);
        newPressureLight_CL =  view.findViewById(R.id.newPressureLight_CL);
        newTiredIndex_CL =  view.findViewById(R.id.newTiredIndex_CL);
        sbp_value_TV = view.findViewById(R.id.sbp_value_TV);
        dbp_value_TV = view.findViewById(R.id.dbp_value_TV);
        report_imageview = view.findViewById(R.id.report_imageview);
        watch_report_TV = view.findViewById(R.id.watch_report_TV);
        title_report_label = view.findViewById(R.id.title_report_label);
        bsc_tv = view.findViewById(R.id.textView120);
    }
    /**
     * The index is the entry's position in every Http_post list for the selected user, and it is
     * also stored as this view's id so the click handler can read it back.
     */
    public void set_view(int index){
        view.setId(index);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Common_Function.showtoast(Common_Function.global_activity,"看歷史紀錄 = "+view.getId());
                // Splitting on a literal dot and keeping part 0 drops any fraction, so "72.6"
                // becomes "72". A value with no dot is kept whole.
                history_report_compoment.global_averageHeartRate = Http_post.averageHeartRate_Heart60_Array.get(Common_Function.user_select_index).get(view.getId()).split("\\.")[0];
                history_report_compoment.global_fileID = Http_post.fileID_Heart60_Array.get(Common_Function.user_select_index).get(view.getId());
                history_report_compoment.global_sbp = Http_post.sbp_Heart60_Array.get(Common_Function.user_select_index).get(view.getId());
                history_report_compoment.global_dbp = Http_post.dbp_Heart60_Array.get(Common_Function.user_select_index).get(view.getId());
                history_report_compoment.global_bsc = Http_post.bsc_Heart60_Array.get(Common_Function.user_select_index).get(view.getId());
                history_report_compoment.global_newHeartRateScore = Http_post.newHeartRateScore_Heart60_Array.get(Common_Function.user_select_index).get(view.getId());
                history_report_compoment.global_newHeartRateIndex = Http_post.newHeartRateIndex_Heart60_Array.get(Common_Function.user_select_index).get(view.getId());
                history_report_compoment.global_newHeartRateLight = Http_post.newHeartRateLight_Heart60_Array.get(Common_Function.user_select_index).get(view.getId());
                history_report_compoment.global_newPressureLight = Http_post.newPressureLight_Heart60_Array.get(Common_Function.user_select_index).get(view.getId());
                history_report_compoment.global_newTiredIndex = Http_post.newTiredIndex_Heart60_Array.get(Common_Function.user_select_index).get(view.getId());
                // The first entry has no earlier entry, so its own score and index serve as the
                // "before" values. Any other row uses the entry just before it, so tapping row 3
                // compares against entry 2.
                if(view.getId() == 0){
                    history_report_compoment.global_before_newHeartRateScore = Http_post.newHeartRateScore_Heart60_Array.get(Common_Function.user_select_index).get(0);
                    history_report_compoment.global_before_newHeartRateIndex = Http_post.newHeartRateIndex_Heart60_Array.get(Common_Function.user_select_index).get(0);
                }
                else{
                    history_report_compoment.global_before_newHeartRateScore = Http_post.newHeartRateScore_Heart60_Array.get(Common_Function.user_select_index).get(view.getId()-1);
                    history_report_compoment.global_before_newHeartRateIndex = Http_post.newHeartRateIndex_Heart60_Array.get(Common_Function.user_select_index).get(view.getId()-1);
                }
                // These eight fields are emptied so nothing set for a previously opened record is
                // still in them when history_report_action runs.
                history_report_compoment.global_newAverageHeartRateStr = "";
                history_report_compoment.global_newHeartRateHealthStr = "";
                history_report_compoment.global_newPressureStr = "";
                history_report_compoment.global_newTiredStr = "";
                history_report_compoment.global_newAverageHeartRatePic = "";
                history_report_compoment.global_newHeartRateHealthPic = "";
                history_report_compoment.global_newPressurePic = "";
                history_report_compoment.global_newTiredPic = "";
                // The screen switch comes last so that every static field above is already filled
                // when the report view reads it.
                Main_page.main_viewcontroller.history_report_action();
            }
        });
        // The measure time must be a date and a time separated by a space. Part 0 goes to getWeek
        // and part 1 to getTime, and a value with no space makes part 1 out of range.
        String[] time_str = Http_post.measuretime_Heart60_Array.get(Common_Function.user_select_index).get(index).split(" ");
        measuretime_TV.setText(Common_Function.getWeek(time_str[0]) +" "+time_str[0]+" "+Common_Function.getTime(time_str[1]));
        Log.d("xxxx","averageHeartRate_Heart60_Array.get(user_select_index).get(index) = "+Http_post.averageHeartRate_Heart60_Array.get(Common_Function.user_select_index).get(index));
        averageHeartRate_TV.setText(Http_post.averageHeartRate_Heart60_Array.get(Common_Function.user_select_index).get(index).split("\\.")[0]);
        // Heart-rate light codes: "1" is green, "2" light green and "3" orange. Any other string,
        // including an empty one, falls to red.
        if(Http_post.newHeartRateLight_Heart60_Array.get(Common_Function.user_select_index).get(index).equals("1")){
            newHeartRateLight_CL.setBackground(getContext().getDrawable(R.drawable.green_data_pic));
        }
        else if(Http_post.newHeartRateLight_Heart60_Array.get(Common_Function.user_select_index).get(index).equals("2")){
            newHeartRateLight_CL.setBackground(getContext().getDrawable(R.drawable.light_green_data_pic));
        }
        else if(Http_post.newHeartRateLight_Heart60_Array.get(Common_Function.user_select_index).get(index).equals("3")){
            newHeartRateLight_CL.setBackground(getContext().getDrawable(R.drawable.orange_data_pic));
        }
        else {
            newHeartRateLight_CL.setBackground(getContext().getDrawable(R.drawable.red_data_pic));
        }
        newHeartRateScore_TV.setText(Http_post.newHeartRateScore_Heart60_Array.get(Common_Function.user_select_index).get(index));
        // This scale runs the other way from the light above: "1" is red, "2" light red, "3"
        // orange and "4" light green. Anything else is green.
        if(Http_post.newHeartRateIndex_Heart60_Array.get(Common_Function.user_select_index).get(index).equals("1")){
            newHeartRateIndex_CL.setBackground(getContext().getDrawable(R.drawable.red_data_pic));
        }
        else if(Http_post.newHeartRateIndex_Heart60_Array.get(Common_Function.user_select_index).get(index).equals("2")){
            newHeartRateIndex_CL.setBackground(getContext().getDrawable(R.drawable.light_red_data_pic));
        }
        else if(Http_post.newHeartRateIndex_Heart60_Array.get(Common_Function.user_select_index).get(index).equals("3")){
            newHeartRateIndex_CL.setBackground(getContext().getDrawable(R.drawable.orange_data_pic));
        }
        else if(Http_post.newHeartRateIndex_Heart60_Array.get(Common_Function.user_select_index).get(index).equals("4")){
            newHeartRateIndex_CL.setBackground(getContext().getDrawable(R.drawable.light_green_data_pic));
        }
        else {
            newHeartRateIndex_CL.setBackground(getContext().getDrawable(R.drawable.green_data_pic));
        }
        // Pressure light codes: "1" is green and "2" yellow. Every other value is red.
        if(Http_post.newPressureLight_Heart60_Array.get(Common_Function.user_select_index).get(index).equals("1")){
            newPressureLight_CL.setBackground(getContext().getDrawable(R.drawable.presure_green_pic));
        }
        else if(Http_post.newPressureLight_Heart60_Array.get(Common_Function.user_select_index).get(index).equals("2")){
            newPressureLight_CL.setBackground(getContext().getDrawable(R.drawable.presure_yellow_pic));
        }
        else {
            newPressureLight_CL.setBackground(getContext().getDrawable(R.drawable.presure_red_pic));
        }
        // Each array is ordered tw, cn, en, th. That order must match
        // Common_Function.language_array, because language_index indexes all five arrays.
        int[] green_stable_pic = new int[]{R.drawable.stable_green_tw_pic,R.drawable.stable_green_cn_pic,
                R.drawable.stable_green_en_pic,R.drawable.stable_green_th_pic};
        int[] excited_pic = new int[]{R.drawable.excited_yellow_tw_pic,R.drawable.excited_yellow_cn_pic,
                R.drawable.excited_yellow_en_pic,R.drawable.excited_yellow_th_pic};
        int[] yellow_tired_pic = new int[]{R.drawable.tired_yellow_tw_pic,R.drawable.tired_yellow_cn_pic,
                R.drawable.tired_yellow_en_pic,R.drawable.tired_yellow_th_pic};
        int[] red_excited_pic = new int[]{R.drawable.excited_red_tw_pic,R.drawable.excited_red_cn_pic,
                R.drawable.excited_red_en_pic,R.drawable.excited_red_th_pic};
        int[] red_tired_pic = new int[]{R.drawable.tired_red_tw_pic,R.drawable.tired_red_cn_pic,
                R.drawable.tired_red_en_pic,R.drawable.tired_red_th_pic};
        // If the current language matches no entry, index 0 is used, which is the first picture in
        // each array. The loop does not break, so the last matching entry wins.
        int language_index = 0;
        for(int i=0;i<Common_Function.language_array.length;i++){
            if(Common_Function.language.equals(Common_Function.language_array[i])){
                language_index = i;
            }
        }
        Log.d("value","value = "+language_index);
        // Tired-index codes pick a picture from the arrays above: "1" stable green, "2" excited
        // yellow, "3" tired yellow and "4" excited red. Any other value shows tired red. The
        // chosen picture follows the language found above.
        if(Http_post.newTiredIndex_Heart60_Array.get(Common_Function.user_select_index).get(index).equals("1")){
            newTiredIndex_CL.setBackground(getContext().getDrawable(green_stable_pic[language_index]));
        }
        else if(Http_post.newTiredIndex_Heart60_Array.get(Common_Function.user_select_index).get(index).equals("2")){
            newTiredIndex_CL.setBackground(getContext().getDrawable(excited_pic[language_index]));
        }
        else if(Http_post.newTiredIndex_Heart60_Array.get(Common_Function.user_select_index).get(index).equals("3")){
            newTiredIndex_CL.setBackground(getContext().getDrawable(yellow_tired_pic[language_index]));
        }
        else if(Http_post.newTiredIndex_Heart60_Array.get(Common_Function.user_select_index).get(index).equals("4")){
            newTiredIndex_CL.setBackground(getContext().getDrawable(red_excited_pic[language_index]));
        }
        else {
            newTiredIndex_CL.setBackground(getContext().getDrawable(red_tired_pic[language_index]));
        }
        // Systolic, diastolic and the value shown in bsc_tv all drop their fractional part the
        // same way as the average heart rate.
        sbp_value_TV.setText(Http_post.sbp_Heart60_Array.get(Common_Function.user_select_index).get(index).split("\\.")[0]);
        dbp_value_TV.setText(Http_post.dbp_Heart60_Array.get(Common_Function.user_select_index).get(index).split("\\.")[0]);
        bsc_tv.setText(Http_post.bsc_Heart60_Array.get(Common_Function.user_select_index).get(index).split("\\.")[0]);
        // Report status "1" shows the no-report picture with a fixed label and adds no click
        // listener, so tapping the area does nothing.
        if(Http_post.newPDFStatus_Heart60_Array.get(Common_Function.user_select_index).get(index).equals("1")){
            report_imageview.setImageResource(R.drawable.no_report_pic);
            watch_report_TV.setText("待確認");
        }
        else if(Http_post.newPDFStatus_Heart60_Array.get(Common_Function.user_select_index).get(index).equals("2")){
            report_imageview.setImageResource(R.drawable.has_report_pic);
            // The row index is stored on report_CL so the listener can find this entry's URL. As
            // in the row listener, user_select_index is read at tap time.
            report_CL.setId(index);
            report_CL.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_VIEW with the parsed URL hands the link to whatever installed app
                    // handles it. It is started from main_viewcontroller rather than from this
                    // view's context.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Http_post.newPDFUrl_Heart60_Array.get(Common_Function.user_select_index).get(view.getId())));
                    Main_page.main_viewcontroller.startActivity(intent);//啟動Activity
                }
            });
            watch_report_TV.setText("看報告");
        }
        else{
            // For any status other than "1" or "2", INVISIBLE hides the report area but keeps its
            // space, so the row's layout does not shift.
            report_CL.setVisibility(INVISIBLE);
        }

    }
}
