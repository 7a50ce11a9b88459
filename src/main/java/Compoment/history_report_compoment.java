/*
 * Renders a measurement report as a custom RelativeLayout whose content comes from the public
 * static global_ fields. The constructor calls init, which inflates the layout, binds its views
 * and converts those strings into a gauge rotation, labels, colored backgrounds and guidance text
 * taken from Common_Function tables. Most fields are read only once, inside init, so they must be
 * set before the view is constructed; the doctor click handler reads the PDF status, URL and file
 * id later, at click time. set_text and set_image hide a tip or picture block whose string is
 * empty. The share icon snapshots linear_view on a worker thread and opens a share chooser.
 */
package Compoment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import pop.pop_expert_analysis_compoment;
import pop.pop_select_compoment;

import tw.com.dalbevik.cmate.BitmapProcess;
import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.Http_post;
import tw.com.dalbevik.cmate.Main_page;
import tw.com.dalbevik.cmate.R;
import tw.com.dalbevik.cmate.SixLine_page;

/**
 * Every value shown comes from the static fields below, so two instances built one after the other
 * without changing those fields show the same report.
 */
public class history_report_compoment extends RelativeLayout {
    /**
     * Parsed with Integer.parseInt when init picks the heart-rate band, so it must be a
     * whole-number string such as "74"; a value like "74.5" or "" throws NumberFormatException.
     */
    public static String global_averageHeartRate = "74";//平均心跳
    public static String global_sdnn = "";//壓力
    public static String global_lfhf = "";//平衡指標
    /**
     * Shown after the label for global_before_newHeartRateIndex, separated by a space, for example
     * "<notbad label> 67".
     */
    public static String global_before_newHeartRateScore = "67";//上次健康分數
    public static String global_before_newHeartRateIndex = "4";//上次健康指數
    /**
     * Only the part before the first dot is shown, so "98.6" becomes "98"; the text view that
     * shows it is set invisible in init.
     */
    public static String global_bsc = "0";//bsc
    public static String global_ori_sbp = "";//bp1
    public static String global_ori_dbp = "";//bp2
    /**
     * Shown truncated at the first dot: "100" stays "100", "120.7" becomes "120", and "" shows as
     * empty because split returns one empty piece.
     */
    public static String global_sbp = "100";//bp3
    public static String global_dbp = "50";//bp4
    public static String global_pnn50 = "";//pnn50
    public static String global_stressLight = "";//精神灯號
    public static String global_heartLight = "";//心跳灯號
    /**
     * Parsed as an int in init, where it sets the gauge rotation and the guidance-table index;
     * with 57 the pointer turns (100 − 57) × 2.43 = 104.49 degrees over 3000 ms, and the index is
     * 57 % 6 = 3.
     */
    public static String global_newHeartRateScore = "57";//分數
    /**
     * Compared with equals, so a value such as " 3" or "03" matches no case and falls into the
     * good branch.
     */
    public static String global_newHeartRateIndex = "3";// 1:worst 2:bad 3:normal 4:notbad else:good 指數
    public static String global_newTiredScore = "";//疲勞指數
    /**
     * Also selects which per-language drawable array supplies the background; values 2 and 3 share
     * the yellow balance text, and 4 and others share the red text.
     */
    public static String global_newTiredIndex = "3";// 1:green stable 2:yellow excited 3:yellow tired 4:red excited else:red tired
    public static String global_newPressureLight = "2";//1:green 2:yellow else:red
    public static String global_newHeartRateLight = "2";//1:green 2:light green 3:orange else:red
    public static String global_measuretime = "";//量測資料-量測時間
    public static String global_hassick = "";//量測資料-量測是否不適
    public static String global_rtc_measuretime = "";//量測資料-rtc量測時間
    public static String global_fileName = "";//Pdf檔名
    /**
     * Sent together with Http_post.projectid when the report goes directly to a doctor from the
     * doctor icon.
     */
    public static String global_fileID = "14482";//Pdf id
    /**
     * Guidance text for the average-heart-rate tip; an empty string hides the tip view instead of
     * showing blank text. The next three fields work the same way.
     */
    public static String global_newTiredStr = "疲勞指數文字指南疲勞指數文字指南";
    public static String global_newPressureStr = "壓力指數文字指南壓力指數文字指南";
    public static String global_newAverageHeartRateStr = "平均心率文字指南平均心率文字指南";
    public static String global_newHeartRateHealthStr = "心率健康文字指南心率健康文字指南";
    /**
     * The three PDF fields are read only when the doctor icon is tapped in email mode: status "3"
     * starts the doctor flow, "2" opens global_newPDFUrl, and any other value shows the
     * report_null toast.
     */
    public static String global_newPDFTimestamp = "";
    public static String global_newPDFUrl = "";
    public static String global_newPDFStatus = "";

    /**
     * Picture locations loaded through Common_Function.setImageByUrl; an empty string hides the
     * whole container for that picture.
     */
    public static String global_newAverageHeartRatePic = "http://203.0.113.10/CMateTaiwanWeb/img/average-tw.jpeg";
    public static String global_newHeartRateHealthPic = "http://203.0.113.10/CMateTaiwanWeb/img/health1-tw.jpeg";
    public static String global_newPressurePic = "http://203.0.113.10/CMateTaiwanWeb/img/presure-tw.jpeg";
    public static String global_newTiredPic = "http://203.0.113.10/CMateTaiwanWeb/img/tired-tw.jpeg";
    /**
     * The first four are created in code inside init and placed into the matching RelativeLayout
     * containers by set_image; only doctor_imageview comes from the layout.
     */
    ImageView average_imageview,health_imageview,presure_imageview,tired_imageview,doctor_imageview;
    RelativeLayout average_rl,health_rl,presure_rl,tired_rl;
    TextView average_tip_TV,health_tip_TV,presure_tip_TV,tired_tip_TV;

    ImageView health_point_imageview,share_imagevie;
    LinearLayout linear_view;
    ConstraintLayout newHeartRateLight_CL,newPressureLight_CL,newTiredIndex_CL;
    TextView newHeartRateScore_TV,newHeartRateIndex_TV,before_newHeartRateScore_TV,averageHeartRate_TV,sbp_value_TV,dbp_value_TV,bsc_value_TV
            ,newHeartRateLight_title_TV,newHeartRateIndex_title_TV,newPressureLight_title_TV,newTiredIndex_title_TV,averageHeartRate_conten_TV,
            newHeartRateScore_content_TV,sdnn_content_TV,newTiredScore_content_TV;
    Button sixline_button;
    /**
     * Result of inflate with this as the root, so it refers to this layout and its findViewById
     * searches the children just attached.
     */
    View view;
    /**
     * Only a Context constructor exists, so the view is built from code rather than from an XML
     * tag, which would need an AttributeSet constructor.
     */
    public history_report_compoment(Context context) {
        super(context);
        init();
    }
    /**
     * Inflates the layout, binds the views, attaches the click listeners and then fills every view
     * from the static fields; no part is refreshed later, so a changed value only shows in a new
     * instance.
     */
    public void init() {
        view = inflate(getContext(), R.layout.history_report_compoment, this);
        health_point_imageview = view.findViewById(R.id.imageView29);
        share_imagevie = view.findViewById(R.id.share_imagevie);
        linear_view = view.findViewById(R.id.linear_view);
        share_imagevie.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
        // Opens SixLine_page with an explicit intent started from this view's context.
        sixline_button = view.findViewById(R.id.sixline_button);
        sixline_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), SixLine_page.class);
                getContext().startActivity(intent);
            }
        });
        newHeartRateScore_TV = view.findViewById(R.id.newHeartRateScore_TV);
        newHeartRateIndex_TV = view.findViewById(R.id.newHeartRateIndex_TV);
        before_newHeartRateScore_TV = view.findViewById(R.id.before_newHeartRateScore_TV);
        averageHeartRate_TV = view.findViewById(R.id.averageHeartRate_TV);
        newHeartRateLight_CL = view.findViewById(R.id.newHeartRateLight_CL);
        newPressureLight_CL = view.findViewById(R.id.newPressureLight_CL);
        newTiredIndex_CL = view.findViewById(R.id.newTiredIndex_CL);
        sbp_value_TV = view.findViewById(R.id.sbp_value_TV);
        dbp_value_TV = view.findViewById(R.id.dbp_value_TV);
        // The blood-sugar text is bound by its generic layout id.
        bsc_value_TV = view.findViewById(R.id.textView121);
        newHeartRateLight_title_TV = view.findViewById(R.id.newHeartRateLight_title_TV);
        newHeartRateIndex_title_TV = view.findViewById(R.id.newHeartRateIndex_title_TV);
        newPressureLight_title_TV = view.findViewById(R.id.newPressureLight_title_TV);
        newTiredIndex_title_TV = view.findViewById(R.id.newTiredIndex_title_TV);
        averageHeartRate_conten_TV = view.findViewById(R.id.averageHeartRate_conten_TV);
        newHeartRateScore_content_TV = view.findViewById(R.id.newHeartRateScore_content_TV);
        sdnn_content_TV = view.findViewById(R.id.sdnn_content_TV);
        newTiredScore_content_TV = view.findViewById(R.id.newTiredScore_content_TV);

        average_tip_TV = view.findViewById(R.id.average_tip_TV);
        health_tip_TV = view.findViewById(R.id.health_tip_TV);
        presure_tip_TV = view.findViewById(R.id.presure_tip_TV);
        tired_tip_TV = view.findViewById(R.id.tired_tip_TV);

        // rotate the gauge pointer according to the score
        health_point_imageview.animate().rotation((float) ((100-Integer.parseInt(global_newHeartRateScore)) * 2.43)).setDuration(3000);
        newHeartRateScore_TV.setText(global_newHeartRateScore);
        // One index, score % 6, chooses the entry in every guidance table below (heart status,
        // heart rate, stress, balance), so each table needs at least six entries and the score
        // must be non-negative; a score of 100 gives index 4.
        int _index = Integer.parseInt(global_newHeartRateScore) % 6;
        // Indices "1" and "2" both use the red heart-status text, "3" uses yellow, and "4" and
        // every other value use green; only the label differs between worst and bad.
        if (global_newHeartRateIndex.equals("1")) {//worst
            newHeartRateIndex_TV.setText(getContext().getString(R.string.worst_tip));
            newHeartRateIndex_title_TV.setText(getContext().getString(R.string.page2_title_label) + " : " +getContext().getString(R.string.worst_tip));
            newHeartRateScore_content_TV.setText(getContext().getString(Common_Function.Heart_Status_Red_New_TEXT[_index]));
        } else if (global_newHeartRateIndex.equals("2")) {//bad
            newHeartRateIndex_TV.setText(getContext().getString(R.string.bad_tip));
            newHeartRateIndex_title_TV.setText(getContext().getString(R.string.page2_title_label) + " : " +getContext().getString(R.string.bad_tip));
            newHeartRateScore_content_TV.setText(getContext().getString(Common_Function.Heart_Status_Red_New_TEXT[_index]));
        } else if (global_newHeartRateIndex.equals("3")) {//normal
            newHeartRateIndex_TV.setText(getContext().getString(R.string.normal_tip));
            newHeartRateIndex_title_TV.setText(getContext().getString(R.string.page2_title_label) + " : " +getContext().getString(R.string.normal_tip));
            newHeartRateScore_content_TV.setText(getContext().getString(Common_Function.Heart_Status_Yellow_New_TEXT[_index]));
        } else if (global_newHeartRateIndex.equals("4")) {//notbad
            newHeartRateIndex_TV.setText(getContext().getString(R.string.notbad_tip));
            newHeartRateIndex_title_TV.setText(getContext().getString(R.string.page2_title_label) + " : " +getContext().getString(R.string.notbad_tip));
            newHeartRateScore_content_TV.setText(getContext().getString(Common_Function.Heart_Status_Green_New_TEXT[_index]));
        } else {//good
            newHeartRateIndex_TV.setText(getContext().getString(R.string.good_tip));
            newHeartRateIndex_title_TV.setText(getContext().getString(R.string.page2_title_label) + " : " +getContext().getString(R.string.good_tip));
            newHeartRateScore_content_TV.setText(getContext().getString(Common_Function.Heart_Status_Green_New_TEXT[_index]));
        }
        // Only the label depends on the previous index; the previous score is appended unchanged
        // after a space.
        if (global_before_newHeartRateIndex.equals("1")) {//worst
            before_newHeartRateScore_TV.setText(getContext().getString(R.string.worst_tip) +" " + global_before_newHeartRateScore);
        }
        else if (global_before_newHeartRateIndex.equals("2")) {//bad
            before_newHeartRateScore_TV.setText(getContext().getString(R.string.bad_tip) +" " + global_before_newHeartRateScore);
        } else if (global_before_newHeartRateIndex.equals("3")) {//normal
            before_newHeartRateScore_TV.setText(getContext().getString(R.string.normal_tip) +" " + global_before_newHeartRateScore);
        } else if (global_before_newHeartRateIndex.equals("4")) {//notbad
            before_newHeartRateScore_TV.setText(getContext().getString(R.string.notbad_tip) +" " + global_before_newHeartRateScore);
        } else {//good
            before_newHeartRateScore_TV.setText(getContext().getString(R.string.good_tip)+" "  + global_before_newHeartRateScore);
        }
        averageHeartRate_TV.setText(global_averageHeartRate);
        // The title reads "<heart_rate_label> : 74 bpm" for the default value.
        newHeartRateLight_title_TV.setText(getContext().getString(R.string.heart_rate_label) + " : " +global_averageHeartRate+" bpm");

        // Bands are above 100, 60–100 inclusive, 50–59, and below 50; the default 74 uses the
        // 60–100 table. The entry within the band still comes from the score-based _index, not
        // from the heart rate.
        if (Integer.parseInt(global_averageHeartRate) > 100) {//超過100
            averageHeartRate_conten_TV.setText(getContext().getString(Common_Function.Heart_Rate_OVER_100_New_TEXT[_index]));
        }  else  if (Integer.parseInt(global_averageHeartRate) >= 60 && Integer.parseInt(global_averageHeartRate) <= 100){//60~100
            averageHeartRate_conten_TV.setText(getContext().getString(Common_Function.Heart_Rate_OVER_60_100_New_TEXT[_index]));
        } else  if (Integer.parseInt(global_averageHeartRate) >= 50 && Integer.parseInt(global_averageHeartRate)<60){//50~60
            averageHeartRate_conten_TV.setText(getContext().getString(Common_Function.Heart_Rate_OVER_50_60_New_TEXT[_index]));
        }
        else {
            averageHeartRate_conten_TV.setText(getContext().getString(Common_Function.Heart_Rate_OVER_notfull50_New_TEXT[_index]));
        }
        // Light values other than "1", "2" or "3", including "", give the red background.
        if (global_newHeartRateLight.equals("1")) {//1:green 2:light green 3:orange else:red
            newHeartRateLight_CL.setBackground(getContext().getDrawable(R.drawable.green_data_pic));
        } else if(global_newHeartRateLight.equals("2")) {
            newHeartRateLight_CL.setBackground(getContext().getDrawable(R.drawable.light_green_data_pic));
        }else if(global_newHeartRateLight.equals("3")) {
            newHeartRateLight_CL.setBackground(getContext().getDrawable(R.drawable.orange_data_pic));
        } else {
            newHeartRateLight_CL.setBackground(getContext().getDrawable(R.drawable.red_data_pic));
        }
        // One branch sets three things together: the background, the title suffix (good, notice or
        // bad) and the stress guidance text.
        if (global_newPressureLight.equals("1")) {//1:green 2:yellow else:red
            newPressureLight_CL.setBackground(getContext().getDrawable(R.drawable.presure_green_pic));
            newPressureLight_title_TV.setText(getContext().getString(R.string.presure_point_label) + " : " + getContext().getString(R.string.good_label));
            sdnn_content_TV.setText(getContext().getString(Common_Function.Stress_Green_New_TEXT[_index]));
        } else if (global_newPressureLight.equals("2")) {
            newPressureLight_CL.setBackground(getContext().getDrawable(R.drawable.presure_yellow_pic));
            newPressureLight_title_TV.setText(getContext().getString(R.string.presure_point_label) + " : " + getContext().getString(R.string.notice_label));
            sdnn_content_TV.setText(getContext().getString(Common_Function.Stress_Yellow_New_TEXT[_index]));
        } else {
            newPressureLight_CL.setBackground(getContext().getDrawable(R.drawable.presure_red_pic));
            newPressureLight_title_TV.setText(getContext().getString(R.string.presure_point_label) + " : " + getContext().getString(R.string.bad_label));
            sdnn_content_TV.setText(getContext().getString(Common_Function.Stress_Red_New_TEXT[_index]));
        }
        // Each array lists one drawable per language, in the same position as that language in
        // Common_Function.language_array, so the first four entries of that array must follow this
        // order.
        int[] green_stable = {R.drawable.stable_green_tw_pic,R.drawable.stable_green_cn_pic, R.drawable.stable_green_en_pic, R.drawable.stable_green_th_pic};
        int[] yellow_excited = {R.drawable.excited_yellow_tw_pic,R.drawable.excited_yellow_cn_pic, R.drawable.excited_yellow_en_pic, R.drawable.excited_yellow_th_pic};
        int[] yellow_tired = {R.drawable.tired_yellow_tw_pic,R.drawable.tired_yellow_cn_pic, R.drawable.tired_yellow_en_pic, R.drawable.tired_yellow_th_pic};
        int[] red_excited = {R.drawable.excited_red_tw_pic,R.drawable.excited_red_cn_pic, R.drawable.excited_red_en_pic, R.drawable.excited_red_th_pic};
        int[] red_tired = {R.drawable.tired_red_tw_pic,R.drawable.tired_red_cn_pic, R.drawable.tired_red_en_pic, R.drawable.tired_red_th_pic};
        // Defaults to 0, the first drawable, when the current language matches no entry; the loop
        // does not break, so if a language appears twice, the last match wins.
        int _language = 0;
        for (int i=0;i< Common_Function.language_array.length;i++){
            if (Common_Function.language.equals(Common_Function.language_array[i])){
                _language = i;
            }
        }
        if (global_newTiredIndex.equals("1")) {//1:green stable 2:yellow excited 3:yellow tired 4:red excited else:red tired
            newTiredIndex_CL.setBackground(getContext().getDrawable(green_stable[_language]));
            newTiredIndex_title_TV.setText(getContext().getString(R.string.tired_point_label) + " : " + getContext().getString(R.string.green_stable));
            newTiredScore_content_TV.setText(getContext().getString(Common_Function.Balance_Green_New_TEXT[_index]));
        } else if (global_newTiredIndex.equals("2")) {
            newTiredIndex_CL.setBackground(getContext().getDrawable(yellow_excited[_language]));
            newTiredIndex_title_TV.setText(getContext().getString(R.string.tired_point_label) + " : " + getContext().getString(R.string.yellow_excited));
            newTiredScore_content_TV.setText(getContext().getString(Common_Function.Balance_Yellow_New_TEXT[_index]));
        } else if (global_newTiredIndex.equals("3")) {
            newTiredIndex_CL.setBackground(getContext().getDrawable(yellow_tired[_language]));
            newTiredIndex_title_TV.setText(getContext().getString(R.string.tired_point_label) + " : " + getContext().getString(R.string.yellow_tired));
            newTiredScore_content_TV.setText(getContext().getString(Common_Function.Balance_Yellow_New_TEXT[_index]));
        } else if (global_newTiredIndex.equals("4")) {
            newTiredIndex_CL.setBackground(getContext().getDrawable(red_excited[_language]));
            newTiredIndex_title_TV.setText(getContext().getString(R.string.tired_point_label) + " : " + getContext().getString(R.string.red_excited));
            newTiredScore_content_TV.setText(getContext().getString(Common_Function.Balance_Red_New_TEXT[_index]));
        } else {
            newTiredIndex_CL.setBackground(getContext().getDrawable(red_tired[_language]));
            newTiredIndex_title_TV.setText(getContext().getString(R.string.tired_point_label) + " : " + getContext().getString(R.string.red_tired));
            newTiredScore_content_TV.setText(getContext().getString(Common_Function.Balance_Red_New_TEXT[_index]));
        }
        // Both pressure values are shown as whole numbers by dropping everything from the first
        // dot onward.
        sbp_value_TV.setText(global_sbp.split("\\.")[0]);
        dbp_value_TV.setText(global_dbp.split("\\.")[0]);
        // The blood-sugar view is hidden, but its text is still filled on the next line, so making
        // it visible later would show the value.
        bsc_value_TV.setVisibility(INVISIBLE);

        bsc_value_TV.setText("Glu："+global_bsc.split("\\.")[0]+" mg/dL");

        //*****pic*******
        average_imageview = new ImageView(getContext());
        health_imageview = new ImageView(getContext());
        presure_imageview = new ImageView(getContext());
        tired_imageview = new ImageView(getContext());

        // These containers come from the layout; the image views built above are added into them
        // only when a picture location is non-empty.
        average_rl = view.findViewById(R.id.average_rl);
        health_rl = view.findViewById(R.id.health_rl);
        presure_rl = view.findViewById(R.id.presure_rl);
        tired_rl = view.findViewById(R.id.tired_rl);
        // Tip texts go through set_text first, then pictures through set_image; each hides its own
        // view independently when its string is empty.
        set_text(global_newAverageHeartRateStr,average_tip_TV);
        set_text(global_newHeartRateHealthStr,health_tip_TV);
        set_text(global_newPressureStr,presure_tip_TV);
        set_text(global_newTiredStr,tired_tip_TV);
        set_image(global_newAverageHeartRatePic,average_rl,average_imageview);
        set_image(global_newHeartRateHealthPic,health_rl,health_imageview);
        set_image(global_newPressurePic,presure_rl,presure_imageview);
        set_image(global_newTiredPic,tired_rl,tired_imageview);

        // The handler reads the PDF fields at tap time, so updates made after init still affect
        // what the icon does.
        doctor_imageview = view.findViewById(R.id.doctor_imageview);
        doctor_imageview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Common_Function.global_phone1email2 "2" selects the report flow; any other value
                // opens the expert-analysis overlay.
                if (Common_Function.global_phone1email2.equals("2")){
                    Log.d("ddddddddd","global_newPDFUrl = " + global_newPDFUrl);
                    Log.d("ddddddddd","global_newPDFStatus = " + global_newPDFStatus);
                    if (global_newPDFStatus.equals("3")){
                        // For any project id except "4", the report is sent straight to a doctor;
                        // for "4", a doctor list is fetched and a picker is shown instead.
                        if(!Http_post.projectid.equals("4")){
                            // The no-argument Handler binds to the looper of the thread creating
                            // it, here the UI thread running the click, so handleMessage can
                            // update views; arg1 == 1 means success, and any other value is shown
                            // as an error code.
                            Http_post.post_SendDoctor(new String[]{Http_post.projectid, global_fileID}, new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    if (msg.arg1 == 1) {
                                        Common_Function.showtoast(Common_Function.global_activity ,getContext().getString(R.string.report_send));
                                    } else {
                                        Common_Function.showtoast(Common_Function.global_activity , "error = " + msg.arg1);
                                    }
                                }
                            });
                        }
                        else {
                            // On success the picker is filled from Http_post.Name_Array, which
                            // must already hold the fetched names when arg1 is 1.
                            Http_post.get_SearchDoctor(new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    if (msg.arg1 == 1) {
                                        // The layout params are MATCH_PARENT in both
                                        // directions, so the picker covers the whole activity
                                        // content.
                                        pop_select_compoment pop_select_compoment = new pop_select_compoment(getContext());
                                        Common_Function.global_activity.addContentView(pop_select_compoment, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                        // The names are copied into a String array and assigned
                                        // before set_other_view(2) is called on the picker.
                                        pop_select_compoment.other_data = Http_post.Name_Array.toArray(new String[Http_post.Name_Array.size()]);
                                        pop_select_compoment.title_textview.setText(getContext().getString(R.string.select_doctor)) ;
                                        pop_select_compoment.set_other_view(2);
                                        // The picker is added first and then faded in with
                                        // Common_Function.animate_alpha_action.
                                        Common_Function.animate_alpha_action(pop_select_compoment);
                                    } else {
                                        Common_Function.showtoast(Common_Function.global_activity, "error = " + msg.arg1);
                                    }
                                }
                            });
                        }
                    }
                    else if (global_newPDFStatus.equals("2")){
                        // Opens the PDF address with ACTION_VIEW, started from
                        // Main_page.main_viewcontroller rather than from this view's context.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(global_newPDFUrl));
                        Main_page.main_viewcontroller.startActivity(intent);
                    }else {
                        Common_Function.showtoast(Common_Function.global_activity ,getContext().getString(R.string.report_null));
                    }
                }
                else {
                    // The expert-analysis overlay is added over the whole activity content with
                    // MATCH_PARENT in both directions.
                    Common_Function.global_activity.addContentView(new pop_expert_analysis_compoment(Common_Function.global_activity), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));//報告
                }
            }
        });
    }

    /**
     * Width is the screen-based Common_Function.view_width minus 40 dp in pixels, and height is
     * twice that; with view_width 1080 and 40 dp equal to 120 px, the image is 960 × 1920. An
     * empty location hides the whole container.
     */
    public void set_image( String text,RelativeLayout Layout ,ImageView imageView ){
        if (!text.equals("")){
            Layout.addView(imageView, new RelativeLayout.LayoutParams(Common_Function.view_width-Common_Function.DpToPx(getContext(),40.0) ,(Common_Function.view_width-Common_Function.DpToPx(getContext(),40.0))*2));
            Common_Function.setImageByUrl(imageView,text);
        } else {
            Layout.setVisibility(GONE);
        }
    }
    /**
     * Non-empty text replaces the view's text; empty text removes the view from layout with GONE
     * instead of leaving blank space.
     */
    public void set_text( String text,TextView view ){
        if (!text.equals("")){
            view.setText(text);
        } else {
            view.setVisibility(GONE);
        }
    }

    /**
     * Without storage write permission it only requests it, with request code 200, and returns, so
     * the user must tap share again after granting; getContext() must be an Activity for that
     * cast.
     */
    public void share() {
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        } else {
            // The loading overlay shown here is removed at the end of the worker thread, after
            // either share path has finished or failed.
            Common_Function.reading_view(Common_Function.global_activity);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Captures the current drawing of linear_view, the report body, as a
                        // bitmap to share.
                        Bitmap bitmap = BitmapProcess.getBitmapFromView(linear_view);
                        // MediaStore.Images.Media.insertImage returns the new image's content URI
                        // as a string, or null if saving fails; Uri.parse(null) then throws, which
                        // sends control to the fallback path below.
                        Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(Common_Function.global_activity.getContentResolver(), bitmap, "Image Description", null));
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");//根據檔類型分享
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        getContext().startActivity(Intent.createChooser(intent, "Share Image"));

                    } catch (Exception e) {
                        try {
                            Bitmap bitmap = BitmapProcess.getBitmapFromView(linear_view);
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            share.setType("image/*");
                            share.putExtra(Intent.EXTRA_STREAM, BitmapProcess.saveBitmap(bitmap, "img",Common_Function.global_activity));
                            Intent openInChooser = Intent.createChooser(share, "");
                            getContext().startActivity(Intent.createChooser(openInChooser, ""));
                        } catch (Exception exception) {
                            // If the fallback also throws, the exception text is shown in a toast
                            // on the global activity.
                            Common_Function.showtoast(Common_Function.global_activity, "Error = " + exception.toString());
                        }
                    }
                    // Runs after both the normal path and the catch path, so the loading overlay
                    // is removed whether or not sharing succeeded.
                    Common_Function.remove_reading_iew();
                }
            }).start();
        }
    }
}
