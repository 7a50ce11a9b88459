/*
 * Fills each row of a measurement-history list from parallel per-user lists in Http_post, picking
 * the user with Common_Function.user_select_index and showing the newest index first.
 * onBindViewHolder turns stored status codes into background drawables, formats the times and
 * numbers, and writes the data index into the ids of the row and of its report area. The click
 * handlers read that index back from the tapped view. Tapping a row copies the record into static
 * fields of history_report_compoment and asks Main_page to show the report. Tapping the report
 * area opens the PDF, sends the record to a doctor, or shows a toast.
 */
package Compoment;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pop.pop_select_compoment;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.Http_post;
import tw.com.dalbevik.cmate.Main_page;
import tw.com.dalbevik.cmate.R;

class MyRecycleViewAdapter extends RecyclerView.Adapter<MyRecycleViewAdapter.MyHolder> {

    /**
     * Used only for its size; row content is read from Http_post. Its size must not exceed the
     * selected user's measuretime list, because each position maps to index = size - 1 - position.
     */
    private List mList;

    MyRecycleViewAdapter(List list) {
        mList = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 加载Item的布局
        LayoutInflater inflater = LayoutInflater.from(parent.getContext()) ;
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row root's layout params are resolved.
        View view = inflater.inflate(R.layout.history_data_compoment,parent,false );

        MyHolder holder = new MyHolder(view);
        return holder;
    }

    /**
     * v.getId() holds the data index set during binding, not a resource id. All the record's
     * fields are copied into static fields and the "before" values come from the entry at index -
     * 1. The cached text and picture fields are then emptied, and only after that is the report
     * screen opened.
     */
    public void show_report(View v){
        // Splitting on a literal dot keeps the integer part, so "72.6" becomes "72" with no
        // rounding.
        history_report_compoment.global_averageHeartRate = Http_post.averageHeartRate_Heart60_Array.get(Common_Function.user_select_index).get(v.getId()).split("\\.")[0] ;
        history_report_compoment.global_fileID = Http_post.fileID_Heart60_Array.get(Common_Function.user_select_index).get(v.getId());
        history_report_compoment.global_sbp = Http_post.sbp_Heart60_Array.get(Common_Function.user_select_index).get(v.getId());
        history_report_compoment.global_dbp = Http_post.dbp_Heart60_Array.get(Common_Function.user_select_index).get(v.getId());
        history_report_compoment.global_bsc = Http_post.bsc_Heart60_Array.get(Common_Function.user_select_index).get(v.getId());
        history_report_compoment.global_newHeartRateScore = Http_post.newHeartRateScore_Heart60_Array.get(Common_Function.user_select_index).get(v.getId());
        history_report_compoment.global_newHeartRateIndex = Http_post.newHeartRateIndex_Heart60_Array.get(Common_Function.user_select_index).get(v.getId());
        history_report_compoment.global_newHeartRateLight = Http_post.newHeartRateLight_Heart60_Array.get(Common_Function.user_select_index).get(v.getId());
        history_report_compoment.global_newPressureLight = Http_post.newPressureLight_Heart60_Array.get(Common_Function.user_select_index).get(v.getId());

        history_report_compoment.global_newTiredIndex = Http_post.newTiredIndex_Heart60_Array.get(Common_Function.user_select_index).get(v.getId());
        history_report_compoment.global_newPDFStatus = Http_post.newPDFStatus_Heart60_Array.get(Common_Function.user_select_index).get(v.getId());
        history_report_compoment.global_newPDFUrl = Http_post.newPDFUrl_Heart60_Array.get(Common_Function.user_select_index).get(v.getId());
        // Index 0 has no earlier entry, so its "before" score and index are set equal to its own
        // values.
        if (v.getId() == 0 ){
            history_report_compoment.global_before_newHeartRateScore = Http_post.newHeartRateScore_Heart60_Array.get(Common_Function.user_select_index).get(v.getId()) ;
            history_report_compoment.global_before_newHeartRateIndex = Http_post.newHeartRateIndex_Heart60_Array.get(Common_Function.user_select_index).get(v.getId()) ;
        }else {
            history_report_compoment.global_before_newHeartRateScore = Http_post.newHeartRateScore_Heart60_Array.get(Common_Function.user_select_index).get(v.getId()-1) ;
            history_report_compoment.global_before_newHeartRateIndex = Http_post.newHeartRateIndex_Heart60_Array.get(Common_Function.user_select_index).get(v.getId()-1) ;
        }

        // Reset to empty each time a record is opened, so values set for a record opened earlier
        // do not stay in these static fields.
        history_report_compoment.global_newAverageHeartRateStr = "" ;
        history_report_compoment.global_newHeartRateHealthStr = "" ;
        history_report_compoment.global_newPressureStr = "" ;
        history_report_compoment.global_newTiredStr = "" ;
        history_report_compoment.global_newAverageHeartRatePic = "" ;
        history_report_compoment.global_newHeartRateHealthPic = "" ;
        history_report_compoment.global_newPressurePic = "" ;
        history_report_compoment.global_newTiredPic = "" ;

        Main_page.main_viewcontroller.history_report_action();
    }
    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {


        // Reverses the order so position 0 shows the last entry. With 5 measurements, position 0
        // gives index 4 and position 4 gives index 0.
        final int index = Http_post.measuretime_Heart60_Array.get(Common_Function.user_select_index).size() -1 -position;

        // The view id carries the data index to show_report. A recycled holder gets its new index
        // and a new listener on every bind.
        holder.list_CL.setId(index);
        holder.list_CL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                show_report(v);
            }
        });

        // 数据绑定
        String[] time_array = Http_post.measuretime_Heart60_Array.get(Common_Function.user_select_index).get(index).split(" ");
        // The stored time is split on one space into date and time. getWeek and the date itself
        // are shown from the date part, and getTime formats the time part.
        holder.measuretime_TV.setText(Common_Function.getWeek(time_array[0]) + " " + time_array[0] + " " + Common_Function.getTime(time_array[1]));

        Log.d("xxxx","averageHeartRate_Heart60_Array.get(user_select_index).get(index) = " + Http_post.averageHeartRate_Heart60_Array.get(Common_Function.user_select_index).get(index));
        // Shows only the integer part of the average heart rate, e.g. "68.9" is shown as "68".
        holder.averageHeartRate_TV.setText(Http_post.averageHeartRate_Heart60_Array.get(Common_Function.user_select_index).get(index).split("\\.")[0]);

        // "1", "2" and "3" pick green, light green and orange. Any other string falls through to
        // red.
        if (Http_post.newHeartRateLight_Heart60_Array.get(Common_Function.user_select_index).get(index).equals("1")){
            holder.newHeartRateLight_CL.setBackground(Main_page.main_viewcontroller.getDrawable(R.drawable.green_data_pic));
        }else if (Http_post.newHeartRateLight_Heart60_Array.get(Common_Function.user_select_index).get(index).equals("2")){
            holder.newHeartRateLight_CL.setBackground(Main_page.main_viewcontroller.getDrawable(R.drawable.light_green_data_pic));
        }else if (Http_post.newHeartRateLight_Heart60_Array.get(Common_Function.user_select_index).get(index).equals("3")) {
            holder.newHeartRateLight_CL.setBackground(Main_page.main_viewcontroller.getDrawable(R.drawable.orange_data_pic));
        }else {
            holder.newHeartRateLight_CL.setBackground(Main_page.main_viewcontroller.getDrawable(R.drawable.red_data_pic));
        }
        holder.newHeartRateScore_TV.setText(Http_post.newHeartRateScore_Heart60_Array.get(Common_Function.user_select_index).get(index));

        // This scale runs the other way from the heart-rate light: "1" is red, "2" light red, "3"
        // orange, "4" light green, and anything else is green.
        if (Http_post.newHeartRateIndex_Heart60_Array.get(Common_Function.user_select_index).get(index).equals("1")){
            holder.newHeartRateIndex_CL.setBackground(Main_page.main_viewcontroller.getDrawable(R.drawable.red_data_pic));
        }else if (Http_post.newHeartRateIndex_Heart60_Array.get(Common_Function.user_select_index).get(index).equals("2")){
            holder.newHeartRateIndex_CL.setBackground(Main_page.main_viewcontroller.getDrawable(R.drawable.light_red_data_pic));
        }else if (Http_post.newHeartRateIndex_Heart60_Array.get(Common_Function.user_select_index).get(index).equals("3")) {
            holder.newHeartRateIndex_CL.setBackground(Main_page.main_viewcontroller.getDrawable(R.drawable.orange_data_pic));
        }else  if (Http_post.newHeartRateIndex_Heart60_Array.get(Common_Function.user_select_index).get(index).equals("4")){
            holder.newHeartRateIndex_CL.setBackground(Main_page.main_viewcontroller.getDrawable(R.drawable.light_green_data_pic));
        }else {
            holder.newHeartRateIndex_CL.setBackground(Main_page.main_viewcontroller.getDrawable(R.drawable.green_data_pic));
        }

        // Three-step scale: "1" green, "2" yellow, and any other string red.
        if (Http_post.newPressureLight_Heart60_Array.get(Common_Function.user_select_index).get(index).equals("1")){
            holder.newPressureLight_CL.setBackground(Main_page.main_viewcontroller.getDrawable(R.drawable.presure_green_pic));
        }else if (Http_post.newPressureLight_Heart60_Array.get(Common_Function.user_select_index).get(index).equals("2")){
            holder.newPressureLight_CL.setBackground(Main_page.main_viewcontroller.getDrawable(R.drawable.presure_yellow_pic));
        }else {
            holder.newPressureLight_CL.setBackground(Main_page.main_viewcontroller.getDrawable(R.drawable.presure_red_pic));
        }

        // Each array holds four pictures, one per language, chosen by language_index. Their order
        // has to line up with Common_Function.language_array.
        int [] stable_green_array = {R.drawable.stable_green_tw_pic,R.drawable.stable_green_cn_pic,R.drawable.stable_green_en_pic,R.drawable.stable_green_th_pic} ;
        int [] excited_yellow_array = {R.drawable.excited_yellow_tw_pic,R.drawable.excited_yellow_cn_pic,R.drawable.excited_yellow_en_pic,R.drawable.excited_yellow_th_pic} ;
        int [] tired_yellow_array = {R.drawable.tired_yellow_tw_pic,R.drawable.tired_yellow_cn_pic,R.drawable.tired_yellow_en_pic,R.drawable.tired_yellow_th_pic} ;
        int [] excited_red_array = {R.drawable.excited_red_tw_pic,R.drawable.excited_red_cn_pic,R.drawable.excited_red_en_pic,R.drawable.excited_red_th_pic} ;
        int [] tired_red_array = {R.drawable.tired_red_tw_pic,R.drawable.tired_red_cn_pic,R.drawable.tired_red_en_pic,R.drawable.tired_red_th_pic} ;

        // Stays 0, the first picture, when the current language is not in language_array. If a
        // language appears twice, the last match wins.
        int language_index = 0 ;
        for (int i = 0 ; i<Common_Function.language_array.length; i++){
            if (Common_Function.language.equals(Common_Function.language_array[i])){
                language_index = i ;
            }
        }


        // "1" is stable green, "2" excited yellow, "3" tired yellow, "4" excited red, and anything
        // else tired red, each picture in the current language.
        if (Http_post.newTiredIndex_Heart60_Array.get(Common_Function.user_select_index).get(index).equals("1")){
            holder.newTiredIndex_CL.setBackground(Main_page.main_viewcontroller.getDrawable(stable_green_array[language_index]));
        }else if (Http_post.newTiredIndex_Heart60_Array.get(Common_Function.user_select_index).get(index).equals("2")){
            holder.newTiredIndex_CL.setBackground(Main_page.main_viewcontroller.getDrawable(excited_yellow_array[language_index]));
        }else if (Http_post.newTiredIndex_Heart60_Array.get(Common_Function.user_select_index).get(index).equals("3")) {
            holder.newTiredIndex_CL.setBackground(Main_page.main_viewcontroller.getDrawable(tired_yellow_array[language_index]));
        }else if (Http_post.newTiredIndex_Heart60_Array.get(Common_Function.user_select_index).get(index).equals("4")){
            holder.newTiredIndex_CL.setBackground(Main_page.main_viewcontroller.getDrawable(excited_red_array[language_index]));
        }else {
            holder.newTiredIndex_CL.setBackground(Main_page.main_viewcontroller.getDrawable(tired_red_array[language_index]));
        }



        holder.sbp_value_TV.setText(Http_post.sbp_Heart60_Array.get(Common_Function.user_select_index).get(index).split("\\.")[0]);
        holder.dbp_value_TV.setText(Http_post.dbp_Heart60_Array.get(Common_Function.user_select_index).get(index).split("\\.")[0]);
        // The glucose text is filled in, but the next line hides the view. It still takes up its
        // space in the layout.
        holder.bsc_value_TV.setText("Glu：" + Http_post.bsc_Heart60_Array.get(Common_Function.user_select_index).get(index).split("\\.")[0] + " mg/dL");
        holder.bsc_value_TV.setVisibility(View.INVISIBLE);


        // Status "1" is the pending state. Its time comes from newPDFTimestamp, and only when that
        // string contains a ':'.
        if (Http_post.newPDFStatus_Heart60_Array.get(Common_Function.user_select_index).get(index).equals("1")) {
            holder.report_imageview.setImageResource(R.drawable.no_report_pic);

            if(Http_post.newPDFTimestamp_Heart60_Array.get(Common_Function.user_select_index).get(index).contains(":")){
                String [] wait_str = Http_post.newPDFTimestamp_Heart60_Array.get(Common_Function.user_select_index).get(index).split(" ") ;
                String date = wait_str[0] ;
                // Keeps hours and minutes and drops the seconds, e.g. "14:30:15" is shown as
                // "14:30" on the line below the date.
                String time = wait_str[1].split(":")[0] + ":" + wait_str[1].split(":")[1] ;
                holder.watch_report_TV.setText(date + "\r\n" + time);
            }else {
                // Without a ':' the timestamp is not split, and a fixed text is shown instead.
                holder.watch_report_TV.setText("1970/01/01" + "\r\n" + "08:00");
            }



            holder.title_report_label.setText(Common_Function.global_activity.getString(R.string.analysis_ing));

        }
        else if (Http_post.newPDFStatus_Heart60_Array.get(Common_Function.user_select_index).get(index).equals("2")){

            // Status "2" is the ready state. newPDFReportTime is split without a ':' check, so it
            // must hold a date, a space, then hh:mm.
            String [] wait_str = Http_post.newPDFReportTime_Heart60_Array.get(Common_Function.user_select_index).get(index).split(" ") ;
            String date = wait_str[0] ;
            String time = wait_str[1].split(":")[0] + ":" + wait_str[1].split(":")[1] ;



            holder.title_report_label.setText(Common_Function.global_activity.getString(R.string.watch_report_label));
            holder.watch_report_TV.setText(date + "\r\n" + time);
            holder.report_imageview.setImageResource(R.drawable.has_report_pic);

        }else {
            // Any other status means no report yet. The time text is emptied, and the click
            // handler below tests for that empty text.
            holder.title_report_label.setText(Common_Function.global_activity.getString(R.string.report_upload));
            holder.watch_report_TV.setText("");
            holder.report_imageview.setImageResource(R.drawable.upload_report_pic);
        }

        // Uses the same data-index-in-id scheme as list_CL, read back through v.getId() in the
        // handler.
        holder.report_CL.setId(index);
        // A listener is set here only when global_phone1email2 is "2". In every other case this
        // bind sets none on report_CL.
        if (Common_Function.global_phone1email2.equals("2")) {
            holder.report_CL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The branch is chosen from the texts set during binding. The "watch report"
                    // title means a ready PDF, and an empty time text means no report yet.
                    // Anything else is the pending state and only shows a toast.
                    if (holder.title_report_label.getText().toString().equals(Common_Function.global_activity.getString(R.string.watch_report_label))) {

                        // 網址
                        Uri uri = Uri.parse(Http_post.newPDFUrl_Heart60_Array.get(Common_Function.user_select_index).get(v.getId()));

                        // 開啟Pdf
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                        // ACTION_VIEW lets the system pick an app to open the report URL.
                        Main_page.main_viewcontroller.startActivity(intent);
                    } else if (holder.watch_report_TV.getText().toString().equals("")) {
                        // This row's views and data index are handed to static fields of
                        // main_history_compoment before the request starts.
                        main_history_compoment.global_report_imageview = holder.report_imageview ;
                        main_history_compoment.global_watch_report_label = holder.watch_report_TV ;
                        main_history_compoment.global_title_report_label = holder.title_report_label ;
                        main_history_compoment.global_index = v.getId() ;
                        // Project "4" first fetches a doctor list and lets the user pick one.
                        // Other projects send the project id and the record's file id straight
                        // away.
                        if (!Http_post.projectid.equals("4")) {
                            // The no-argument Handler binds to the looper of the thread running
                            // onClick, the main thread, so handleMessage can touch views. arg1 ==
                            // 1 means success, and any other value is shown in the toast.
                            Http_post.post_SendDoctor(new String[]{Http_post.projectid, Http_post.fileID_Heart60_Array.get(Common_Function.user_select_index).get(v.getId())}, new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    if (msg.arg1 == 1) {
                                        main_history_compoment.already_send_in_history();
                                        Common_Function.showtoast(Common_Function.global_activity, Common_Function.global_activity.getString(R.string.report_send));

                                    } else {
                                        Common_Function.showtoast(Common_Function.global_activity, "error = " + msg.arg1);
                                    }


                                }
                            });
                        } else {
                            Http_post.get_SearchDoctor(new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    if (msg.arg1 == 1) {
                                        // Uses index captured at bind time. For this row it equals
                                        // v.getId().
                                        history_report_compoment.global_fileID = Http_post.fileID_Heart60_Array.get(Common_Function.user_select_index).get(index);
                                        // Builds a full-screen popup added over the activity's
                                        // content. The static flag marks that it was opened from
                                        // the history list.
                                        pop_select_compoment mypop = new pop_select_compoment(Common_Function.global_activity);
                                        pop_select_compoment.is_from_history_page = true;
                                        Common_Function.global_activity.addContentView(mypop, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                        // Copies Name_Array into an array of the same size to use
                                        // as the popup's choices.
                                        mypop.other_data = Http_post.Name_Array.toArray(new String[Http_post.Name_Array.size()]);
                                        mypop.title_textview.setText(Common_Function.global_activity.getString(R.string.select_doctor));
                                        // The choices, title and view mode are set before the
                                        // popup is faded in.
                                        mypop.set_other_view(2);
                                        Common_Function.animate_alpha_action(mypop);
                                    } else {
                                        Common_Function.showtoast(Common_Function.global_activity, "error = " + msg.arg1);
                                    }


                                }
                            });
                        }
                    } else {
                        // Reached when the report is still pending, i.e. the title is not "watch
                        // report" and the time text is not empty.
                        Common_Function.showtoast(Common_Function.global_activity, Common_Function.global_activity.getString(R.string.report_null));
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up each row view once when the holder is created, so binding does not search the view
     * tree again. The glucose text view comes from the id textView120.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView measuretime_TV, averageHeartRate_TV,newHeartRateScore_TV,sbp_value_TV,dbp_value_TV,watch_report_TV,title_report_label,bsc_value_TV;
        ImageView report_imageview;
        ConstraintLayout newHeartRateLight_CL,newHeartRateIndex_CL,newPressureLight_CL,newTiredIndex_CL,report_CL,list_CL;
        public MyHolder(View itemView) {
            super(itemView);
            list_CL = itemView.findViewById(R.id.list_CL);
            report_CL = itemView.findViewById(R.id.report_CL);
            measuretime_TV = itemView.findViewById(R.id.measuretime_TV);
            newHeartRateLight_CL = itemView.findViewById(R.id.newHeartRateLight_CL);
            averageHeartRate_TV = itemView.findViewById(R.id.averageHeartRate_TV);
            newHeartRateScore_TV = itemView.findViewById(R.id.newHeartRateScore_TV);
            newHeartRateIndex_CL = itemView.findViewById(R.id.newHeartRateIndex_CL);
            newPressureLight_CL = itemView.findViewById(R.id.newPressureLight_CL);
            newTiredIndex_CL = itemView.findViewById(R.id.newTiredIndex_CL);
            sbp_value_TV = itemView.findViewById(R.id.sbp_value_TV);
            dbp_value_TV= itemView.findViewById(R.id.dbp_value_TV);
            report_imageview= itemView.findViewById(R.id.report_imageview);
            watch_report_TV= itemView.findViewById(R.id.watch_report_TV);
            title_report_label= itemView.findViewById(R.id.title_report_label);
            bsc_value_TV= itemView.findViewById(R.id.textView120);

        }
    }
}
