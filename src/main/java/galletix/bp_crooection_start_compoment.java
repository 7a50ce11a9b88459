/*
 * Runs the blood-pressure correction start screen. It keeps the SBP and DBP fields in static
 * fields so other code can read them. It shows the tip picture for the correction step saved for
 * the selected user. A 300 ms timer posts work to the UI thread that blinks the hint label of each
 * empty, unfocused field. The same work dims or lights the start button, tip text and usage
 * picture, depending on whether the two values are valid. The timer is cancelled when the view is
 * detached, so each new instance runs its own timer.
 */
package galletix;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.Http_post;
import tw.com.dalbevik.cmate.Main_page;
import tw.com.dalbevik.cmate.R;

public class bp_crooection_start_compoment extends RelativeLayout {
    View view;

    ImageView tip_imgeview ;

    ImageView use_imageview ;
    TextView sbp_shine_label;
    TextView dbp_shine_label;
    Button start_measure_button;
    TextView bp_tip_label ;
    /**
     * Static, so every new instance replaces these references in init with its own fields.
     */
    public static EditText global_correction_sbp_TV ;
    public static EditText global_correction_dbp_TV ;

    public static boolean is_remove_bp_crooection_start_compoment = false ;

    /**
     * Set in init to the newest instance, so it always points at the screen built last.
     */
    public static bp_crooection_start_compoment global_bp_crooection_start_compoment ;

    /**
     * Written by the focus listeners on the UI thread and read by the timer's UI-thread work,
     * which blinks a hint label only while its field is not focused.
     */
    public boolean sbp_TV_isonfocus = false ;
    public boolean dbp_TV_isonfocus = false ;

    /**
     * Runs the 300 ms poll until this screen leaves the window.
     */
    Timer timer ;

    public bp_crooection_start_compoment(Context context) {
        super(context);
        init();// 在view被创建时调用，一般在这里初始化View
    }

    public void init() {

        // Inflating with this as root attaches the layout's children directly to this
        // RelativeLayout, so the findViewById calls below search that inflated tree.
        view = inflate(getContext(), R.layout.bp_crooection_start_compoment, this);

        tip_imgeview = view.findViewById(R.id.tip_imgeview);

        //使用說明
        use_imageview = view.findViewById(R.id.imageView37);

        ////////////////////////////
        //shine label
        sbp_shine_label = view.findViewById(R.id.textView91);
        dbp_shine_label = view.findViewById(R.id.textView93);


        ///////////////////////////
        //提示訊息
        bp_tip_label = view.findViewById(R.id.textView90);


        //SBP
        global_correction_sbp_TV = view.findViewById(R.id.sbp_textfield);

        //DBP
        global_correction_dbp_TV = view.findViewById(R.id.dbp_textfield);

        start_measure_button = view.findViewById(R.id.button5);

        // Each listener only copies the focus state into a flag. The timer reads that flag later,
        // so focusing a field hides its hint label on the next tick, within about 300 ms.
        global_correction_sbp_TV.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                sbp_TV_isonfocus = hasFocus ;

            }

        });
        global_correction_dbp_TV.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                dbp_TV_isonfocus = hasFocus ;


            }

        });
        Common_Function.view_select = 7;
        global_bp_crooection_start_compoment = this ;

        // Called after the views are looked up, because set_step_title writes to tip_imgeview.
        set_step_title();


        //空白輸入欄的提示標籤閃動，並依輸入值切換提示與按鈕狀態
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, and Android views may only be changed
                // on the UI thread, so all the work is posted to the activity's UI thread.
                Common_Function.global_activity.runOnUiThread(new Runnable(){
                    public void run() {

                        String sbp_TV_value = global_correction_sbp_TV.getText().toString();
                        String dbp_TV_value = global_correction_dbp_TV.getText().toString();

                        // An empty, unfocused field flips its label's visibility on every tick, so
                        // the label is shown for 300 ms and hidden for 300 ms. A focused or
                        // non-empty field keeps the label hidden.
                        if(sbp_TV_value.equals("")) {

                            if (!sbp_TV_isonfocus) {
                                if(sbp_shine_label.getVisibility() == View.INVISIBLE)
                                {
                                    sbp_shine_label.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    sbp_shine_label.setVisibility(View.INVISIBLE);
                                }

                            }
                            else
                            {
                                sbp_shine_label.setVisibility(View.INVISIBLE);
                            }

                        }
                        else
                        {
                            sbp_shine_label.setVisibility(View.INVISIBLE);
                        }

                        if(dbp_TV_value.equals("")) {
                            if (!dbp_TV_isonfocus) {
                                if(dbp_shine_label.getVisibility() == View.INVISIBLE)
                                {
                                    dbp_shine_label.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    dbp_shine_label.setVisibility(View.INVISIBLE);
                                }

                            }
                            else
                            {
                                dbp_shine_label.setVisibility(View.INVISIBLE);
                            }
                        }
                        else
                        {
                            dbp_shine_label.setVisibility(View.INVISIBLE);
                        }
                        // The button stays dimmed at 0.2 alpha, with the input prompt shown, while
                        // either field is empty or exactly "0". The string check runs first, so
                        // parseInt below is reached only when both fields hold some text.
                        if(sbp_TV_value.equals("")|| sbp_TV_value.equals("0") || dbp_TV_value.equals("") || dbp_TV_value.equals("0")){
                            bp_tip_label.setText(Common_Function.global_activity.getString(R.string.input_bp));
                            start_measure_button.setAlpha(0.2f);
                            use_imageview.setImageResource(R.drawable.bp_correction_start1);
                        }
                        else
                        {
                            // The values are compared as parsed integers, so SBP "120" against DBP
                            // "80" counts as larger and lights the button. As strings, "120" would
                            // sort before "80". Equal values, such as 80 and 80, fall to the
                            // dimmed branch.
                            if(Integer.parseInt(global_correction_sbp_TV.getText().toString()) > Integer.parseInt(global_correction_dbp_TV.getText().toString()))
                            {
                                bp_tip_label.setText(Common_Function.global_activity.getString(R.string.measure_cmate));
                                start_measure_button.setAlpha(1.0f);
                                use_imageview.setImageResource(R.drawable.bp_correction_start2);
                            }
                            else
                            {
                                bp_tip_label.setText(Common_Function.global_activity.getString(R.string.input_bp));
                                start_measure_button.setAlpha(0.2f);
                                use_imageview.setImageResource(R.drawable.bp_correction_start1);
                            }

                        }

                    }});
            }};
        // First run at 0 ms, then every 300 ms at a fixed rate, until the screen is removed.
        timer = new Timer();
        // scheduleAtFixedRate keeps the 300 ms spacing measured from the first run, so a late tick
        // is followed by quicker ones until the schedule catches up.
        timer.scheduleAtFixedRate(timerTask,0,300);
    }

    /**
     * Each showing builds a new screen, so a removed one is never attached again and its poll ends
     * here.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // cancel stops later runs, but a Runnable already posted to the UI thread may still run
        // once after detaching.
        timer.cancel();
    }
    /**
     * Loads this user's correction step from the stored value, creating it as 1 if absent, and
     * shows the matching step picture. For example, a stored "2" sets Main_page.bp_correction_step
     * to 2 and shows correction_step2 in the current language.
     */
    public void set_step_title() {

        // The key is "bp_correction_step" plus the selected user's number from
        // Http_post.userno_Array, so each user keeps a separate step. An empty stored value means
        // the step has never been saved.
        if (Common_Function.getvaluebykey("bp_correction_step"+ Http_post.userno_Array.get(Common_Function.user_select_index),Common_Function.global_activity).equals("")) {
            Main_page.bp_correction_step = 1;
            // Writes the default back at once, so later reads of this key find "1" instead of an
            // empty value.
            Common_Function.setvaluebykey("bp_correction_step"+ Http_post.userno_Array.get(Common_Function.user_select_index), (Main_page.bp_correction_step + ""), Common_Function.global_activity);
        } else {
            // Integer.parseInt needs the stored text to be a plain integer string, as written by
            // the branch above.
            Main_page.bp_correction_step = Integer.parseInt(Common_Function.getvaluebykey("bp_correction_step"+ Http_post.userno_Array.get(Common_Function.user_select_index), Common_Function.global_activity));
        }
        Log.d("debug", "Main_page.bp_correction_step = " + Main_page.bp_correction_step );

        // Steps 1, 2 and 3 are checked separately. Any other stored step leaves the picture from
        // the layout.
        if (Main_page.bp_correction_step == 1) {

            if (Common_Function.language.equals(Common_Function.language_array[0])) {
                tip_imgeview.setImageResource(R.drawable.correction_step1_tw_pic);
            }
            if (Common_Function.language.equals(Common_Function.language_array[1])) {
                tip_imgeview.setImageResource(R.drawable.correction_step1_cn_pic);
            }

            if (Common_Function.language.equals(Common_Function.language_array[2])) {
                tip_imgeview.setImageResource(R.drawable.correction_step1_en_pic);
            }
            if (Common_Function.language.equals(Common_Function.language_array[3])) {
                tip_imgeview.setImageResource(R.drawable.correction_step1_th_pic);
            }

        }

        if (Main_page.bp_correction_step == 2) {

            if (Common_Function.language.equals(Common_Function.language_array[0])) {
                tip_imgeview.setImageResource(R.drawable.correction_step2_tw_pic);
            }
            if (Common_Function.language.equals(Common_Function.language_array[1])) {
                tip_imgeview.setImageResource(R.drawable.correction_step2_cn_pic);
            }

            if (Common_Function.language.equals(Common_Function.language_array[2])) {
                tip_imgeview.setImageResource(R.drawable.correction_step2_en_pic);
            }
            if (Common_Function.language.equals(Common_Function.language_array[3])) {
                tip_imgeview.setImageResource(R.drawable.correction_step2_th_pic);
            }

        }
        if (Main_page.bp_correction_step == 3) {

            if (Common_Function.language.equals(Common_Function.language_array[0])) {
                tip_imgeview.setImageResource(R.drawable.correction_step3_tw_pic);
            }
            if (Common_Function.language.equals(Common_Function.language_array[1])) {
                tip_imgeview.setImageResource(R.drawable.correction_step3_cn_pic);
            }

            if (Common_Function.language.equals(Common_Function.language_array[2])) {
                tip_imgeview.setImageResource(R.drawable.correction_step3_en_pic);
            }
            if (Common_Function.language.equals(Common_Function.language_array[3])) {
                tip_imgeview.setImageResource(R.drawable.correction_step3_th_pic);
            }

        }

    }
}
