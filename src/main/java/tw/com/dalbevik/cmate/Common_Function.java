/*
 * Holds the app's shared static helpers: SharedPreferences reads and writes in one private store
 * named cmatedb, a full-screen loading overlay, toasts, fade and slide animations, date and time
 * pickers that write formatted text into a TextView, a repeating daily alarm, image download,
 * Base64 encoding, an upload file name built from a timestamp, and mapping of server error tags to
 * localized strings. Most shared state sits in public static fields. The most important is
 * global_activity: in this file only set_status_color assigns it, and set_login,
 * remove_reading_iew, getWeek, select_day and SearchByTag dereference it, so set_status_color must
 * run before any of them. The int arrays hold string resource ids for report hints, and the final
 * String fields are preference key names.
 */
package tw.com.dalbevik.cmate;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import pop.load_compoment;

/**
 * Every method here is static, so the class acts as a namespace; only the non-static key-name
 * fields below need an instance to be read.
 */
public class Common_Function
{
    /**
     * These static defaults live in memory only; nothing in this class persists them, so they
     * return to these literals each time the process starts.
     */
    public static String global_phone1email2 = "0";
    static public String language = "tw";
    public static String global_lb1kg2 = "2", global_mg1mmol2 = "2";
    /**
     * Starts null and is assigned only by set_status_color in this file; the methods that use it
     * throw NullPointerException if it is still null.
     */
    public static Activity global_activity;
    /**
     * Four language codes; the default in language is the first entry.
     */
    public static String[] language_array = {"tw", "cn", "en", "th"};
    /**
     * Both start at 0; animate_main_move_action uses view_width as the slide distance, so with the
     * default 0 the view appears without moving.
     */
    public static int view_height = 0, view_width = 0;
    public static int view_select = -1;
    static public String wechataccess = "";
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";         //appID 微信
    public static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET"; //AppSecret 微信


    public static String global_draw_page = "none";
    /**
     * Set true by reading_view and set back to false by the runnable that remove_reading_iew posts
     * to the UI thread.
     */
    public static boolean is_reading_view = false;
    public static int edit_select_index, user_select_index;

    static String userLanguage_Tag = "userLanguag_Tag";
    /**
     * Each hint array holds six R.string ids, not text, so a caller must resolve an entry with
     * getString before showing it.
     */
    public static int[] Heart_Rate_OVER_100_New_TEXT = {
            R.string.report_page_02_heart_rate_100up_hint_01,
            R.string.report_page_02_heart_rate_100up_hint_02,
            R.string.report_page_02_heart_rate_100up_hint_03,
            R.string.report_page_02_heart_rate_100up_hint_04,
            R.string.report_page_02_heart_rate_100up_hint_05,
            R.string.report_page_02_heart_rate_100up_hint_06
    };
    public static int[] Heart_Rate_OVER_60_100_New_TEXT = {
            R.string.report_page_02_heart_rate_60_100_hint_01,
            R.string.report_page_02_heart_rate_60_100_hint_02,
            R.string.report_page_02_heart_rate_60_100_hint_03,
            R.string.report_page_02_heart_rate_60_100_hint_04,
            R.string.report_page_02_heart_rate_60_100_hint_05,
            R.string.report_page_02_heart_rate_60_100_hint_06
    };
    public static int[] Heart_Rate_OVER_50_60_New_TEXT = {
            R.string.report_page_02_heart_rate_50_60_hint_01,
            R.string.report_page_02_heart_rate_50_60_hint_02,
            R.string.report_page_02_heart_rate_50_60_hint_03,
            R.string.report_page_02_heart_rate_50_60_hint_04,
            R.string.report_page_02_heart_rate_50_60_hint_05,
            R.string.report_page_02_heart_rate_50_60_hint_06
    };
    public static int[] Heart_Rate_OVER_notfull50_New_TEXT = {
            R.string.report_page_02_heart_rate_notfull50_hint_01,
            R.string.report_page_02_heart_rate_notfull50_hint_02,
            R.string.report_page_02_heart_rate_notfull50_hint_03,
            R.string.report_page_02_heart_rate_notfull50_hint_04,
            R.string.report_page_02_heart_rate_notfull50_hint_05,
            R.string.report_page_02_heart_rate_notfull50_hint_06
    };
    public static int[] Heart_Status_Red_New_TEXT = {
            R.string.report_page_02_heart_r_hint_01,
            R.string.report_page_02_heart_r_hint_02,
            R.string.report_page_02_heart_r_hint_03,
            R.string.report_page_02_heart_r_hint_04,
            R.string.report_page_02_heart_r_hint_05,
            R.string.report_page_02_heart_r_hint_06
    };
    public static int[] Heart_Status_Yellow_New_TEXT = {
            R.string.report_page_02_heart_y_hint_01,
            R.string.report_page_02_heart_y_hint_02,
            R.string.report_page_02_heart_y_hint_03,
            R.string.report_page_02_heart_y_hint_04,
            R.string.report_page_02_heart_y_hint_05,
            R.string.report_page_02_heart_y_hint_06
    };
    public static int[] Heart_Status_Green_New_TEXT = {
            R.string.report_page_02_heart_g_hint_01,
            R.string.report_page_02_heart_g_hint_02,
            R.string.report_page_02_heart_g_hint_03,
            R.string.report_page_02_heart_g_hint_04,
            R.string.report_page_02_heart_g_hint_05,
            R.string.report_page_02_heart_g_hint_06
    };
    public static int[] Stress_Red_New_TEXT = {
            R.string.report_page_02_stress_r_hint_01,
            R.string.report_page_02_stress_r_hint_02,
            R.string.report_page_02_stress_r_hint_03,
            R.string.report_page_02_stress_r_hint_04,
            R.string.report_page_02_stress_r_hint_05,
            R.string.report_page_02_stress_r_hint_06
    };
    public static int[] Stress_Yellow_New_TEXT = {
            R.string.report_page_02_stress_y_hint_01,
            R.string.report_page_02_stress_y_hint_02,
            R.string.report_page_02_stress_y_hint_03,
            R.string.report_page_02_stress_y_hint_04,
            R.string.report_page_02_stress_y_hint_05,
            R.string.report_page_02_stress_y_hint_06
    };
    public static int[] Stress_Green_New_TEXT = {
            R.string.report_page_02_stress_g_hint_01,
            R.string.report_page_02_stress_g_hint_02,
            R.string.report_page_02_stress_g_hint_03,
            R.string.report_page_02_stress_g_hint_04,
            R.string.report_page_02_stress_g_hint_05,
            R.string.report_page_02_stress_g_hint_06
    };
    public static int[] Balance_Red_New_TEXT = {
            R.string.report_page_02_nervous_balance_r_hint_01,
            R.string.report_page_02_nervous_balance_r_hint_02,
            R.string.report_page_02_nervous_balance_r_hint_03,
            R.string.report_page_02_nervous_balance_r_hint_04,
            R.string.report_page_02_nervous_balance_r_hint_05,
            R.string.report_page_02_nervous_balance_r_hint_06
    };
    public static int[] Balance_Yellow_New_TEXT = {
            R.string.report_page_02_nervous_balance_y_hint_01,
            R.string.report_page_02_nervous_balance_y_hint_02,
            R.string.report_page_02_nervous_balance_y_hint_03,
            R.string.report_page_02_nervous_balance_y_hint_04,
            R.string.report_page_02_nervous_balance_y_hint_05,
            R.string.report_page_02_nervous_balance_y_hint_06
    };
    public static int[] Balance_Green_New_TEXT = {
            R.string.report_page_02_nervous_balance_g_hint_01,
            R.string.report_page_02_nervous_balance_g_hint_02,
            R.string.report_page_02_nervous_balance_g_hint_03,
            R.string.report_page_02_nervous_balance_g_hint_04,
            R.string.report_page_02_nervous_balance_g_hint_05,
            R.string.report_page_02_nervous_balance_g_hint_06
    };

    /**
     * These key names are final but not static, so reading them needs a Common_Function instance;
     * only key_medicine_array and key_upload_fileindex below are static.
     */
    public final String key_sex_temp = "key_sex_temp";
    public final String key_projectID = "key_projectID";
    public final String key_indexselect = "key_indexselect";
    public final String key_temp_birthday_sex = "key_temp_birthday_sex";
    public final String key_first = "key_first";
    public final String key_mail_temp = "key_mail_temp";

    public final String key_language = "key_language_cmate";

    public final String key_Id = "key_Id";
    public final String key_password = "key_password";
    public final String key_Token = "key_Token";
    public final String key_userno_array = "key_userno_array";
    public final String key_userid_array = "key_userid_array";
    public final String key_name_array = "key_name_array";
    public final String key_birthday_array = "key_birthday_array";
    public final String key_sex_array = "key_sex_array";
    public final String key_new_name_array = "key_new_name_array";
    public final static String key_medicine_array = "key_medicine_array";

    public final static String key_upload_fileindex = "key_upload_fileindex";

    /**
     * The last60 and last7 groups repeat the same set of fields, so each measurement type keeps
     * two parallel series under separate keys.
     */
    public final String key_preasure_last60_time = "key_preasure_last60_time";
    public final String key_preasure_last60_measuretime = "key_preasure_last60_measuretime";
    public final String key_preasure_last60_rtc_measuretime = "key_preasure_last60_rtc_measuretime";
    public final String key_preasure_last60_sbp = "key_preasure_last60_sbp";
    public final String key_preasure_last60_dbp = "key_preasure_last60_dbp";

    public final String key_preasure_last7_time = "key_preasure_last7_time";
    public final String key_preasure_last7_measuretime = "key_preasure_last7_measuretime";
    public final String key_preasure_last7_rtc_measuretime = "key_preasure_last7_rtc_measuretime";
    public final String key_preasure_last7_sbp = "key_preasure_last7_sbp";
    public final String key_preasure_last7_dbp = "key_preasure_last7_dbp";

    public final String key_bloodsuger_last60_time = "key_bloodsuger_last60_time";
    public final String key_bloodsuger_last60_measuretime = "key_bloodsuger_last60_measuretime";
    public final String key_bloodsuger_last60_rtc_measuretime = "key_bloodsuger_last60_rtc_measuretime";
    public final String key_bloodsuger_last60_bloodsugar = "key_bloodsuger_last60_bloodsugar";

    public final String key_bloodsuger_last7_time = "key_bloodsuger_last7_time";
    public final String key_bloodsuger_last7_measuretime = "key_bloodsuger_last7_measuretime";
    public final String key_bloodsuger_last7_rtc_measuretime = "key_bloodsuger_last7_rtc_measuretime";
    public final String key_bloodsuger_last7_bloodsugar = "key_bloodsuger_last7_bloodsugar";

    public final String key_bloodsuger_unit = "key_bloodsuger_unit";

    public final String key_bmi_last60_time = "key_bmi_last60_time";
    public final String key_bmi_last60_measuretime = "key_bmi_last60_measuretime";
    public final String key_bmi_last60_rtc_measuretime = "key_bmi_last60_rtc_measuretime";
    public final String key_bmi_last60_rtc_height = "key_bmi_last60_rtc_height";
    public final String key_bmi_last60_rtc_weight = "key_bmi_last60_rtc_weight";
    public final String key_bmi_last60_rtc_bmi = "key_bmi_last60_rtc_bmi";

    public final String key_bmi_last7_time = "key_bmi_last7_time";
    public final String key_bmi_last7_measuretime = "key_bmi_last7_measuretime";
    public final String key_bmi_last7_rtc_measuretime = "key_bmi_last7_rtc_measuretime";
    public final String key_bmi_last7_rtc_height = "key_bmi_last7_rtc_height";
    public final String key_bmi_last7_rtc_weight = "key_bmi_last7_rtc_weight";
    public final String key_bmi_last7_rtc_bmi = "key_bmi_last7_rtc_bmi";

    public final String key_bmi_unit = "key_bmi_unit";

    /**
     * Holds the overlay most recently added by reading_view; remove_reading_iew detaches whatever
     * this field points to when its runnable runs.
     */
    public static load_compoment load_subview;

    public final String key_heart_last60_fileName = "key_heart_last60_fileName";
    public final String key_heart_last60_sbp = "key_heart_last60_sbp";
    public final String key_heart_last60_dbp = "key_heart_last60_dbp";
    public final String key_heart_last60_measuretime = "key_heart_last60_measuretime";
    public final String key_heart_last60_rtc_measuretime = "key_heart_last60_rtc_measuretime";
    public final String key_heart_last60_averageHeartRate = "key_heart_last60_averageHeartRate";
    public final String key_heart_last60_heartLight = "key_heart_last60_heartLight";
    public final String key_heart_last60_sdnn = "key_heart_last60_sdnn";
    public final String key_heart_last60_lfhf = "key_heart_last60_lfhf";
    public final String key_heart_last60_pnn50 = "key_heart_last60_pnn50";
    public final String key_heart_last60_stressLight = "key_heart_last60_stressLight";
    public final String key_heart_last60_hassick = "key_heart_last60_hassick";

    public final String key_heart_last7_measuretime = "key_heart_last7_measuretime";
    public final String key_heart_last7_rtc_measuretime = "key_heart_last7_rtc_measuretime";
    public final String key_heart_last7_averageHeartRate = "key_heart_last7_averageHeartRate";
    public final String key_heart_last7_heartLight = "key_heart_last7_heartLight";
    public final String key_heart_last7_sdnn = "key_heart_last7_sdnn";
    public final String key_heart_last7_lfhf = "key_heart_last7_lfhf";
    public final String key_heart_last7_pnn50 = "key_heart_last7_pnn50";
    public final String key_heart_last7_stressLight = "key_heart_last7_stressLight";
    public final String key_heart_last7_hassick = "key_heart_last7_hassick";

    public final String key_isSetDayMax = "key_isSetDayMax";

    public final String key_uploadindex = "key_uploadindex";


//用戶手機 郵箱
    public static void set_login(String login_phonemail,String login_contry,String password){
        // All three values go through setvaluebykey with global_activity as the Context, so
        // set_status_color must have run first.
        setvaluebykey("phone1email2",login_phonemail,global_activity);
        setvaluebykey("id_country",login_contry,global_activity);
        setvaluebykey("pass_phone",password,global_activity);
    }

    /**
     * Replaces any existing loading overlay with a new load_compoment stretched to fill the
     * activity's content area and marks the overlay as shown.
     */
    public static void reading_view(final Activity activity){
        // Called on the UI thread, runOnUiThread runs this removal immediately, so the old overlay
        // is detached before load_subview is pointed at the new one.
        remove_reading_iew();
        // addContentView puts the overlay on top of the existing content, and MATCH_PARENT in both
        // directions makes it cover the whole area.
        activity.addContentView(load_subview = new load_compoment(activity), new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        is_reading_view = true;
    }

    public static void remove_reading_iew(){
        // Posting to the UI thread lets callers on background threads end the overlay, because
        // views may only be changed on the thread that owns them.
        global_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // load_subview is null before reading_view has ever run, and its parent is null if
                // it was already removed, so both checks let repeat calls do nothing.
                if(load_subview!=null) {
                    if (load_subview.getParent() != null){
                        ((ViewGroup) load_subview.getParent()).removeView(load_subview);
                    }
                }
                is_reading_view = false;
            }
        });
    }

    /**
     * Keeps the first two colon-separated fields and adds a suffix without converting to a 12-hour
     * clock; for example "14:05:00" becomes "14:05 pm" and "09:30" becomes "09:30 am". Input with
     * fewer than two fields throws ArrayIndexOutOfBoundsException.
     */
    public static String getTime(String time){
        String str = time.split(":")[0]+":"+time.split(":")[1];
        // The hour field decides the suffix: 12 through 23 give pm and 0 through 11 give am.
        if(Integer.parseInt(time.split(":")[0])>=12){
            str+=" pm";
        }else{
            str+=" am";
        }
        return str;
    }


    /**
     * Expects "yyyy/MM/dd", the same format select_day writes; for example "2024/03/15" is a
     * Friday, so DAY_OF_WEEK is 6 and the label week_label_array_5 is returned.
     */
    public static String getWeek(String time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        Calendar c = Calendar.getInstance();
        try {
            // If parsing fails, the stack trace is printed and c keeps the current date, so the
            // weekday of today is returned instead of an error.
            c.setTime(sdf.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar.DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so index 0 is padding that is
        // never chosen, Sunday maps to week_label_array_7, and Monday to Saturday map to labels 1
        // to 6.
        String[] week = {"none",global_activity.getString(R.string.week_label_array_7),
                global_activity.getString(R.string.week_label_array_1),
                global_activity.getString(R.string.week_label_array_2),
                global_activity.getString(R.string.week_label_array_3),
                global_activity.getString(R.string.week_label_array_4),
                global_activity.getString(R.string.week_label_array_5),
                global_activity.getString(R.string.week_label_array_6)};
        return week[c.get(Calendar.DAY_OF_WEEK)];
    }
    /**
     * Posts the toast to the given activity's UI thread, so callers on any thread can use it.
     */
    public static void showtoast(final Activity context, final String tip_intent){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context,tip_intent,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Every value in this class goes into the same private file cmatedb, so key names must be
     * unique across the whole app.
     */
    public static void setvaluebykey(String key, String value, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("cmatedb", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes to disk synchronously before returning, so a read straight after sees the
        // value, but the call blocks the calling thread during the write.
        editor.commit();
    }

    /**
     * Returns "" for a key never stored, so a missing key cannot be told apart from a stored empty
     * string.
     */
    public static String getvaluebykey(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("cmatedb", Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    /**
     * Besides colouring the status bar, this stores the activity in global_activity, which the
     * other helpers depend on; the assignment happens even on devices below Lollipop where the
     * colour is skipped.
     */
    public static void set_status_color(Activity activity, int color) {
        global_activity = activity;
        Window window = global_activity.getWindow();
        try {
            // setStatusBarColor exists only from API 21, and it takes effect only with
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //取得Window，改變status bar背景顏色
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel; for example 10
     * dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
     */
    public static int DpToPx(Context context, double dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * After time milliseconds, starts jump_view and finishes the current screen, so the old
     * activity leaves the back stack; contex must be an Activity, or the cast inside the runnable
     * throws ClassCastException.
     */
    public static void present_View(final Context contex, final Class jump_view, int time) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, usually the UI thread.
        Handler time_task = new Handler();
        time_task.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(contex, jump_view);
                // The finish call that follows casts contex to Activity, which is why a plain
                // Context is not enough.
                contex.startActivity(intent);
                ((Activity) contex).finish();
            }
        }, time);
    }

    /**
     * Fades the view from fully transparent to fully opaque over 500 ms, playing once; it does not
     * change the view's visibility flag.
     */
    public static void animate_alpha_action(View ob) {
        Animation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);
        alphaAnimation.setRepeatCount(0);
        ob.startAnimation(alphaAnimation);
    }

    /**
     * Fades the view out over 500 ms, then removes it from its parent; the view must still be
     * attached when the delayed removal runs, or getParent returns null and the cast-and-remove
     * throws NullPointerException.
     */
    public static void animate_alpha_exit_action(final Context contex, final View ob) {

        ((Activity) contex).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Animation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(500);
                alphaAnimation.setRepeatCount(0);
                ob.startAnimation(alphaAnimation);

                // This Handler is created inside the UI-thread runnable, so it binds to the main
                // Looper and the removal matches the 500 ms animation length.
                Handler time_task = new Handler();
                time_task.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((Activity) contex).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((ViewGroup) ob.getParent()).removeView(ob);
                            }
                        });
                    }
                }, 500);
            }
        });
    }

    /**
     * Removes the view and adds it back at index 0, so it is drawn first and appears beneath its
     * siblings; a view with no parent is left unchanged.
     */
    public static void send_view_o_back(View ob) {
        ViewGroup parent = (ViewGroup) ob.getParent();
        if (parent != null) {
            parent.removeView(ob);
            parent.addView(ob, 0);
        }
    }

    /**
     * Moves the view right by view_width with no animation, makes it visible, then slides it back
     * to translationX 0 over 500 ms, so it enters from the right edge.
     */
    public static void animate_main_move_action(View ob) {
        ObjectAnimator toRightX = ObjectAnimator.ofFloat(ob, "translationX", view_width);
        // A duration of 0 places the view at the off-screen start position before it becomes
        // visible, so there is no visible flash at the final position.
        toRightX.setDuration(0);
        toRightX.start();
        ob.setVisibility(View.VISIBLE);
        ObjectAnimator toBackX = ObjectAnimator.ofFloat(ob, "translationX", 0);
        toBackX.setDuration(500);
        toBackX.start();
    }

    /**
     * Downloads the image in an AsyncTask background thread and sets it on the UI thread in
     * onPostExecute; on any failure the bitmap is null and the ImageView is cleared.
     */
    public static void setImageByUrl(final ImageView img, String imgUrl) {
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... strings) {
                return getBitmapFromURL(strings[0]);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // onPostExecute runs on the UI thread, which is why the ImageView can be updated
                // here.
                img.setImageBitmap(bitmap);
                super.onPostExecute(bitmap);
            }
        }.execute(imgUrl);
    }

    /**
     * Returns null when the URL is malformed or reading fails, both IOExceptions, and
     * BitmapFactory also returns null for data it cannot decode, so callers must accept null.
     */
    private static Bitmap getBitmapFromURL(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageUrl);
            // The cast assumes an http or https URL; other schemes return a different connection
            // type and the cast throws ClassCastException, which this method does not catch.
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally block disconnects on success and on IOException, freeing the connection
            // whichever path returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Opens a 24-hour time picker set to the current time and writes the choice into time_text as
     * zero-padded "HH:mm"; for example 7:05 becomes "07:05".
     */
    public static void select_time(Context context, final TextView time_text, final String title) {
        Calendar calendar = Calendar.getInstance();
        TimePickerDialog dialog;
        // 有指定初始值
        dialog = new TimePickerDialog(context,
                android.app.AlertDialog.THEME_HOLO_LIGHT,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        String hour_text = "";
                        String minute_text = "";
                        // Hours and minutes below 10 get a leading zero, so the text is always two
                        // digits on each side of the colon.
                        if(hour<10){
                            hour_text = "0"+hour+"";
                        }else{
                            hour_text = hour+"";
                        }
                        if(minute<10){
                            minute_text = "0"+minute+"";
                        }else{
                            minute_text = minute+"";
                        }
                        time_text.setText(hour_text + ":" + minute_text);
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        // The dialog works on its own after show; nothing is returned, and the result only appears
        // through the listener writing into time_text.
        dialog.setTitle(title);
        dialog.show();
    }

    /**
     * Opens a date picker set to today and writes the choice as "yyyy/MM/dd", the format getWeek
     * parses; when maxsetToday is true, dates after now cannot be picked.
     */
    public static void select_day(Context context, final TextView day_text, final String title, final boolean maxsetToday) {
        // 初始化目前年月日的資料
        final Calendar calendar = Calendar.getInstance();

        DatePickerDialog dialog =
                new DatePickerDialog(context,
                        android.app.AlertDialog.THEME_HOLO_LIGHT,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {

                                String year_text = ""+year;

                                String month_text = "";
                                String date_text = "";
                                // DatePicker months are zero-based, so monthOfYear below 9 means
                                // January to September, which gets a leading zero; for example
                                // year 2024, monthOfYear 1 and day 3 give "2024/02/03".
                                if(monthOfYear<9){
                                    month_text = "0"+(monthOfYear+1)+"";
                                }else{
                                    month_text = (monthOfYear+1)+"";
                                }
                                if(dayOfMonth<10){
                                    date_text = "0"+dayOfMonth+"";
                                }else{
                                    date_text = dayOfMonth+"";
                                }
                                day_text.setText(year_text + "/" + month_text + "/" + date_text );
                            }
                        }, // 起始年
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH ));
        dialog.setTitle(title);
        if (maxsetToday) {
            // The cap is the current moment in milliseconds, so later today can still be picked
            // but tomorrow cannot.
            dialog.getDatePicker().setMaxDate(new Date().getTime());
        }
        dialog.show();

        // The divider colour is changed after show, and it is read from global_activity, not from
        // the context argument, so set_status_color must have run.
        DatePicker datePicker = dialog.getDatePicker();
        setDatePickerDividerColor(global_activity,datePicker);
    }

    /**
     * Writes the list as key_size plus one entry per index, key_0, key_1 and so on, in one commit;
     * an empty list stores size 0.
     */
    public static void set_array_valuebykey(String key, ArrayList<String> values, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("cmatedb", Context.MODE_PRIVATE).edit();
        // If a shorter list replaces a longer one, the old entries above the new size stay in the
        // file, but get_array_valuebykey never reads past the stored size.
        editor.putInt(key + "_size", values.size());
        for (int i = 0; i < values.size(); i++) {
            editor.putString(key + "_" + i, values.get(i));
        }
        editor.commit();
    }

    /**
     * Rebuilds the array from key_size and key_0 to key_(size-1); a key never stored gives size 0
     * and an empty array, and a missing element comes back as "".
     */
    public static String[] get_array_valuebykey(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("cmatedb", Context.MODE_PRIVATE);
        int size = prefs.getInt(key + "_size", 0);
        String[] results = new String[size];
        for (int i = 0; i < size; i++) {
            results[i] = prefs.getString(key + "_" + i, "");
        }
        return results;
    }

    //每天下午五點提醒
    public static void setTipNotification(Context context) {
        // Sets the first trigger to 17:00:00 today; the seconds are reset but the milliseconds
        // keep the current value.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 17);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long time = calendar.getTimeInMillis();
        // If 17:00 today has already passed, the first trigger moves to tomorrow; for example a
        // call at 18:20 schedules the next day at 17:00.
        if (time < System.currentTimeMillis()) {
            time = time + AlarmManager.INTERVAL_DAY;
        }
        // The fixed request code 35000 makes every call build a matching PendingIntent, so
        // AlarmManager replaces the earlier alarm instead of adding a second one.
        setnotificaation(context, time, "time_up#2_4_6_1", 35000);
        Log.d("notification", "註冊 1 3 5 7 下午五點  提示");
    }

    /**
     * Schedules AlarmReceiver to get a broadcast at time, then once a day, with dayset passed as
     * the "number" extra; any exception is logged and the alarm is not set.
     */
    public static void setnotificaation(Context context, long time, String dayset, int requestCode) {
        try {
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.putExtra("number", dayset);
            PendingIntent sender;
            // From API 23 the PendingIntent is marked immutable, which newer Android versions
            // demand for apps that target them; FLAG_UPDATE_CURRENT puts the new extras into an
            // existing PendingIntent with the same request code.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                sender = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                sender = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP uses wall-clock time and wakes the device; setRepeating with INTERVAL_DAY
            // repeats every 24 hours, and newer Android versions may deliver it inexactly.
            am.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, sender);           //重複提醒

        } catch (Exception ee) {
            Log.d("eeeeeeeee", "ee = " + ee.toString());
        }
    }

    /**
     * Unboxes each Byte into a primitive array before encoding; a null element throws
     * NullPointerException, and Base64.DEFAULT wraps the output into lines and ends it with a
     * newline.
     */
    public static String encodeFileToBase64Binary(ArrayList<Byte> byte_list) {
        int size = byte_list.size();
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = byte_list.get(i);
        }
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }


//上传檔名
    public static String getfilename(boolean is_measure_start, String startday_data) {
        // Builds an upload file name from a time two minutes before the reference time: the
        // current time if is_measure_start is true, otherwise the epoch-second value in
        // startday_data.
        Calendar cal = Calendar.getInstance();
        // The loop subtracts one minute twice, two minutes in total, matching the 2 * 60 seconds
        // subtracted in the history branch.
        for(int f = 0 ; f<2; f++) {
            cal.add(Calendar.MINUTE, -1);
        }
        int secRST = cal.get(Calendar.SECOND); //秒
        int minRST = cal.get(Calendar.MINUTE); //分
        int hourRST = cal.get(Calendar.HOUR_OF_DAY); //時
        int dayRST = cal.get(Calendar.DAY_OF_MONTH); //日
        int monthRST = cal.get(Calendar.MONTH); //月
        int yearRST = cal.get(Calendar.YEAR);  //年

        // For history records the fields are rebuilt from startday_data instead of the clock,
        // replacing all six values from the current time.
        if(!is_measure_start) {     //歷史值
            // startday_data is taken as seconds since the epoch, since it is multiplied by 1000
            // for Date; the value must fit in an int or parseInt throws NumberFormatException.
            long day = Integer.parseInt(startday_data) - 2 * 60;
            Date dt = new Date(day * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
            // Formatting in UTC gives the same fields on every device, unlike the live-time path,
            // which uses the device's default time zone through Calendar.getInstance.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String[] mtimes = sdf.format(dt).split(" ");

            secRST = Integer.parseInt(mtimes[1].split(":")[2]);    //秒
            minRST = Integer.parseInt(mtimes[1].split(":")[1]);    //分
            hourRST = Integer.parseInt(mtimes[1].split(":")[0]);    //時

            dayRST = Integer.parseInt(mtimes[0].split("/")[2]);
            // One is subtracted so monthRST is zero-based like Calendar.MONTH, which lets the
            // month switch below add 1 on both paths.
            monthRST = Integer.parseInt(mtimes[0].split("/")[1])-1;
            yearRST = Integer.parseInt(mtimes[0].split("/")[0]);

            Log.d("uploadxxx","sdf.format(dt) = "+yearRST+"/"+monthRST+"/"+dayRST+"  "+hourRST+":"+minRST+":"+secRST);
            Log.d("uploadxxx","history");
        }
        Log.d("uploadxxx","history hourRST = "+hourRST);
        Log.d("uploadxxx","history minRST = "+minRST);

        // 檔名: 年(36進位) 月 日 時 分分 秒秒，年份滿36時於末尾再加一碼
        char filename[] = {'0', '0', '0', '0', '0', '0', '0', '0', '.', 'l', 'p', '4'};

        // Years are counted from 2000 and written in base 36, digits 0-9 then A-Z; for example
        // 2024 gives 24, which maps to 'O'.
        yearRST += -2000;
        // year_high counts whole periods of 36 years; it is 0 up to 2035 and 1 from 2036, which
        // selects the nine-character name below.
        Integer year_high = yearRST / 36;
        Integer y_1 = yearRST % 36;
        Integer y_2 = year_high % 36;

        // Minutes and seconds are split into tens and units, so they take two decimal characters
        // each, while month, day and hour take one base-36 character each.
        Integer m_1 = (minRST / 10);
        Integer m_2 = minRST % 10;
        Integer s_1 = (secRST / 10);
        Integer s_2 = (secRST) % 10;

        // Each switch writes one position of the name; a value outside its cases, such as a year
        // before 2000, leaves the preset '0' in place.
        switch (y_1) {
            case 0:
                filename[0] = '0';
                break;
            case 1:
                filename[0] = '1';
                break;
            case 2:
                filename[0] = '2';
                break;
            case 3:
                filename[0] = '3';
                break;
            case 4:
                filename[0] = '4';
                break;
            case 5:
                filename[0] = '5';
                break;
            case 6:
                filename[0] = '6';
                break;
            case 7:
                filename[0] = '7';
                break;
            case 8:
                filename[0] = '8';
                break;
            case 9:
                filename[0] = '9';
                break;
            case 10:
                filename[0] = 'A';
                break;
            case 11:
                filename[0] = 'B';
                break;
            case 12:
                filename[0] = 'C';
                break;
            case 13:
                filename[0] = 'D';
                break;
            case 14:
                filename[0] = 'E';
                break;
            case 15:
                filename[0] = 'F';
                break;
            case 16:
                filename[0] = 'G';
                break;
            case 17:
                filename[0] = 'H';
                break;
            case 18:
                filename[0] = 'I';
                break;
            case 19:
                filename[0] = 'J';
                break;
            case 20:
                filename[0] = 'K';
                break;
            case 21:
                filename[0] = 'L';
                break;
            case 22:
                filename[0] = 'M';
                break;
            case 23:
                filename[0] = 'N';
                break;
            case 24:
                filename[0] = 'O';
                break;
            case 25:
                filename[0] = 'P';
                break;
            case 26:
                filename[0] = 'Q';
                break;
            case 27:
                filename[0] = 'R';
                break;
            case 28:
                filename[0] = 'S';
                break;
            case 29:
                filename[0] = 'T';
                break;
            case 30:
                filename[0] = 'U';
                break;
            case 31:
                filename[0] = 'V';
                break;
            case 32:
                filename[0] = 'W';
                break;
            case 33:
                filename[0] = 'X';
                break;
            case 34:
                filename[0] = 'Y';
                break;
            case 35:
                filename[0] = 'Z';
                break;
            default:
                break;
        }

        // The worked example 2024-03-15 14:37:09 gives year 'O', month '3', day 'F', hour 'E',
        // minutes "37", seconds "09", and so the name "O3FE3709.lp4".
        switch (monthRST + 1) {
            case 0:
                filename[1] = '0';
                break;
            case 1:
                filename[1] = '1';
                break;
            case 2:
                filename[1] = '2';
                break;
            case 3:
                filename[1] = '3';
                break;
            case 4:
                filename[1] = '4';
                break;
            case 5:
                filename[1] = '5';
                break;
            case 6:
                filename[1] = '6';
                break;
            case 7:
                filename[1] = '7';
                break;
            case 8:
                filename[1] = '8';
                break;
            case 9:
                filename[1] = '9';
                break;
            case 10:
                filename[1] = 'A';
                break;
            case 11:
                filename[1] = 'B';
                break;
            case 12:
                filename[1] = 'C';
                break;
            default:
                break;
        }

        // Days 1 to 31 map to '1' to '9' and then 'A' to 'V'.
        switch (dayRST) {
            case 0:
                filename[2] = '0';
                break;
            case 1:
                filename[2] = '1';
                break;
            case 2:
                filename[2] = '2';
                break;
            case 3:
                filename[2] = '3';
                break;
            case 4:
                filename[2] = '4';
                break;
            case 5:
                filename[2] = '5';
                break;
            case 6:
                filename[2] = '6';
                break;
            case 7:
                filename[2] = '7';
                break;
            case 8:
                filename[2] = '8';
                break;
            case 9:
                filename[2] = '9';
                break;
            case 10:
                filename[2] = 'A';
                break;
            case 11:
                filename[2] = 'B';
                break;
            case 12:
                filename[2] = 'C';
                break;
            case 13:
                filename[2] = 'D';
                break;
            case 14:
                filename[2] = 'E';
                break;
            case 15:
                filename[2] = 'F';
                break;
            case 16:
                filename[2] = 'G';
                break;
            case 17:
                filename[2] = 'H';
                break;
            case 18:
                filename[2] = 'I';
                break;
            case 19:
                filename[2] = 'J';
                break;
            case 20:
                filename[2] = 'K';
                break;
            case 21:
                filename[2] = 'L';
                break;
            case 22:
                filename[2] = 'M';
                break;
            case 23:
                filename[2] = 'N';
                break;
            case 24:
                filename[2] = 'O';
                break;
            case 25:
                filename[2] = 'P';
                break;
            case 26:
                filename[2] = 'Q';
                break;
            case 27:
                filename[2] = 'R';
                break;
            case 28:
                filename[2] = 'S';
                break;
            case 29:
                filename[2] = 'T';
                break;
            case 30:
                filename[2] = 'U';
                break;
            case 31:
                filename[2] = 'V';
                break;
            default:
                break;
        }

        // Hours 0 to 23 map to '0' to '9' and then 'A' to 'N'.
        switch (hourRST) {
            case 0:
                filename[3] = '0';
                break;
            case 1:
                filename[3] = '1';
                break;
            case 2:
                filename[3] = '2';
                break;
            case 3:
                filename[3] = '3';
                break;
            case 4:
                filename[3] = '4';
                break;
            case 5:
                filename[3] = '5';
                break;
            case 6:
                filename[3] = '6';
                break;
            case 7:
                filename[3] = '7';
                break;
            case 8:
                filename[3] = '8';
                break;
            case 9:
                filename[3] = '9';
                break;
            case 10:
                filename[3] = 'A';
                break;
            case 11:
                filename[3] = 'B';
                break;
            case 12:
                filename[3] = 'C';
                break;
            case 13:
                filename[3] = 'D';
                break;
            case 14:
                filename[3] = 'E';
                break;
            case 15:
                filename[3] = 'F';
                break;
            case 16:
                filename[3] = 'G';
                break;
            case 17:
                filename[3] = 'H';
                break;
            case 18:
                filename[3] = 'I';
                break;
            case 19:
                filename[3] = 'J';
                break;
            case 20:
                filename[3] = 'K';
                break;
            case 21:
                filename[3] = 'L';
                break;
            case 22:
                filename[3] = 'M';
                break;
            case 23:
                filename[3] = 'N';
                break;
            default:
                break;
        }

        // m_1 and s_1 can only be 0 to 5 and the unit digits 0 to 9, so these switches write plain
        // decimal digits.
        switch (m_1) {
            case 0:
                filename[4] = '0';
                break;
            case 1:
                filename[4] = '1';
                break;
            case 2:
                filename[4] = '2';
                break;
            case 3:
                filename[4] = '3';
                break;
            case 4:
                filename[4] = '4';
                break;
            case 5:
                filename[4] = '5';
                break;
            case 6:
                filename[4] = '6';
                break;
            case 7:
                filename[4] = '7';
                break;
            case 8:
                filename[4] = '8';
                break;
            case 9:
                filename[4] = '9';
                break;
            default:
                break;
        }

        switch (m_2) {
            case 0:
                filename[5] = '0';
                break;
            case 1:
                filename[5] = '1';
                break;
            case 2:
                filename[5] = '2';
                break;
            case 3:
                filename[5] = '3';
                break;
            case 4:
                filename[5] = '4';
                break;
            case 5:
                filename[5] = '5';
                break;
            case 6:
                filename[5] = '6';
                break;
            case 7:
                filename[5] = '7';
                break;
            case 8:
                filename[5] = '8';
                break;
            case 9:
                filename[5] = '9';
                break;
            default:
                break;
        }

        switch (s_1) {
            case 0:
                filename[6] = '0';
                break;
            case 1:
                filename[6] = '1';
                break;
            case 2:
                filename[6] = '2';
                break;
            case 3:
                filename[6] = '3';
                break;
            case 4:
                filename[6] = '4';
                break;
            case 5:
                filename[6] = '5';
                break;
            case 6:
                filename[6] = '6';
                break;
            case 7:
                filename[6] = '7';
                break;
            case 8:
                filename[6] = '8';
                break;
            case 9:
                filename[6] = '9';
                break;
            default:
                break;
        }

        switch (s_2) {
            case 0:
                filename[7] = '0';
                break;
            case 1:
                filename[7] = '1';
                break;
            case 2:
                filename[7] = '2';
                break;
            case 3:
                filename[7] = '3';
                break;
            case 4:
                filename[7] = '4';
                break;
            case 5:
                filename[7] = '5';
                break;
            case 6:
                filename[7] = '6';
                break;
            case 7:
                filename[7] = '7';
                break;
            case 8:
                filename[7] = '8';
                break;
            case 9:
                filename[7] = '9';
                break;
            default:
                break;
        }

        String result = "";

        // From year 2036 on, a ninth character holds year_high so the year can still be recovered;
        // for example 2040-01-02 03:04:05 gives "41230405" plus '1', which is "412304051.lp4".
        if (year_high > 0) {
            // The first eight characters are copied unchanged, and ".lp4" moves one place right to
            // follow the extra year character.
            char[] long_filename = {'0', '0', '0', '0', '0', '0', '0', '0', '0', '.', 'l', 'p', '4'};
            for (int i = 0; i < 8; i++) {
                long_filename[i] = filename[i];
            }

            switch (y_2) {
                case 0:
                    long_filename[8] = '0';
                    break;
                case 1:
                    long_filename[8] = '1';
                    break;
                case 2:
                    long_filename[8] = '2';
                    break;
                case 3:
                    long_filename[8] = '3';
                    break;
                case 4:
                    long_filename[8] = '4';
                    break;
                case 5:
                    long_filename[8] = '5';
                    break;
                case 6:
                    long_filename[8] = '6';
                    break;
                case 7:
                    long_filename[8] = '7';
                    break;
                case 8:
                    long_filename[8] = '8';
                    break;
                case 9:
                    long_filename[8] = '9';
                    break;
                case 10:
                    long_filename[8] = 'A';
                    break;
                case 11:
                    long_filename[8] = 'B';
                    break;
                case 12:
                    long_filename[8] = 'C';
                    break;
                case 13:
                    long_filename[8] = 'D';
                    break;
                case 14:
                    long_filename[8] = 'E';
                    break;
                case 15:
                    long_filename[8] = 'F';
                    break;
                case 16:
                    long_filename[8] = 'G';
                    break;
                case 17:
                    long_filename[8] = 'H';
                    break;
                case 18:
                    long_filename[8] = 'I';
                    break;
                case 19:
                    long_filename[8] = 'J';
                    break;
                case 20:
                    long_filename[8] = 'K';
                    break;
                case 21:
                    long_filename[8] = 'L';
                    break;
                case 22:
                    long_filename[8] = 'M';
                    break;
                case 23:
                    long_filename[8] = 'N';
                    break;
                case 24:
                    long_filename[8] = 'O';
                    break;
                case 25:
                    long_filename[8] = 'P';
                    break;
                case 26:
                    long_filename[8] = 'Q';
                    break;
                case 27:
                    long_filename[8] = 'R';
                    break;
                case 28:
                    long_filename[8] = 'S';
                    break;
                case 29:
                    long_filename[8] = 'T';
                    break;
                case 30:
                    long_filename[8] = 'U';
                    break;
                case 31:
                    long_filename[8] = 'V';
                    break;
                case 32:
                    long_filename[8] = 'W';
                    break;
                case 33:
                    long_filename[8] = 'X';
                    break;
                case 34:
                    long_filename[8] = 'Y';
                    break;
                case 35:
                    long_filename[8] = 'Z';
                    break;
                default:
                    break;
            }
            // Without the extra character the name is eight characters plus ".lp4", twelve in
            // total; with it the name is thirteen.
            result = new String(long_filename);
        } else {
            result = new String(filename);
        }
        return result;
    }


    /**
     * Colours the selection lines of a spinner-style DatePicker by writing the private
     * NumberPicker field mSelectionDivider through reflection; it expects a layout of
     * LinearLayout, then LinearLayout, then NumberPicker children, and throws ClassCastException
     * if the picker is built another way.
     */
    public static void setDatePickerDividerColor(Context mContext, DatePicker datePicker) {

        // Divider changing:

        // 獲取 mSpinners

        LinearLayout llFirst = (LinearLayout) datePicker.getChildAt(0);

        // 獲取 NumberPicker

        LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);

        // Each child is one column of the date spinner, such as year, month or day, and each
        // column gets the same divider drawable.
        for (int i = 0; i < mSpinners.getChildCount(); i++) {

            NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);

            // The field list is taken from the NumberPicker class itself; if no field has that
            // name, the loop ends without changing anything.
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();

            for (Field pf : pickerFields) {

                // The field is private, so setAccessible(true) must come first or set throws
                // IllegalAccessException.
                if (pf.getName().equals("mSelectionDivider")) {

                    pf.setAccessible(true);

                    try {
                        pf.set(picker, new ColorDrawable(mContext.getResources().getColor(R.color.color_blue)));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    // Only one field has this name, so the search stops after the first match.
                    break;
                }

            }

        }
    }


//server 代碼匹配
    public static String[][] searchString = {
            {"Api_Error_Code_102", R.string.failed_02 + ""},
            {"Api_Error_Code_100", R.string.failed_01 + ""},
            {"Api_Error_Code_01", R.string.Api_Error_Code_1 + ""},
            {"Api_Error_Code_02", R.string.Api_Error_Code_2 + ""},
            {"Api_Error_Code_03", R.string.Api_Error_Code_3 + ""},
            {"Api_Error_Code_04", R.string.Api_Error_Code_4 + ""},
            {"Api_Error_Code_05", R.string.Api_Error_Code_5 + ""},
            {"Api_Error_Code_06", R.string.Api_Error_Code_6 + ""},
            {"Api_Error_Code_07", R.string.Api_Error_Code_7 + ""},
            {"Api_Error_Code_08", R.string.Api_Error_Code_8 + ""},
            {"Api_Error_Code_09", R.string.Api_Error_Code_9 + ""},
            {"Api_Error_Code_10", R.string.Api_Error_Code_10 + ""},
            {"Api_Error_Code_11", R.string.Api_Error_Code_11 + ""},
            {"Api_Error_Code_12", R.string.Api_Error_Code_12 + ""},
            {"Api_Error_Code_13", R.string.Api_Error_Code_13 + ""},
            {"Api_Error_Code_14", R.string.Api_Error_Code_14 + ""},
            {"Api_Error_Code_15", R.string.Api_Error_Code_15 + ""},
            {"Api_Error_Code_16", R.string.Api_Error_Code_16 + ""},
            {"Api_Error_Code_17", R.string.Api_Error_Code_17 + ""},
            {"Api_Error_Code_18", R.string.Api_Error_Code_18 + ""},
            {"Api_Error_Code_19", R.string.Api_Error_Code_19 + ""},
            {"Api_Error_Code_20", R.string.Api_Error_Code_20 + ""},
            {"Api_Error_Code_21", R.string.Api_Error_Code_21 + ""},
            {"Api_Error_Code_22", R.string.Api_Error_Code_22 + ""},
            {"Api_Error_Code_23", R.string.Api_Error_Code_23 + ""},
            {"Api_Error_Code_24", R.string.Api_Error_Code_24 + ""},
            {"Api_Error_Code_25", R.string.Api_Error_Code_25 + ""},
            {"Api_Error_Code_26", R.string.Api_Error_Code_26 + ""},
            {"Api_Error_Code_27", R.string.Api_Error_Code_27 + ""},
            {"Api_Error_Code_28", R.string.Api_Error_Code_28 + ""},
            {"Api_Error_Code_29", R.string.Api_Error_Code_29 + ""},
            {"Api_Error_Code_30", R.string.Api_Error_Code_30 + ""},
            {"Api_Error_Code_31", R.string.Api_Error_Code_31 + ""},
            {"Api_Error_Code_32", R.string.Api_Error_Code_32 + ""},
            {"Api_Error_Code_33", R.string.Api_Error_Code_33 + ""},
            {"Api_Error_Code_34", R.string.Api_Error_Code_34 + ""},
            {"Api_Error_Code_35", R.string.Api_Error_Code_35 + ""},
            {"Api_Error_Code_36", R.string.Api_Error_Code_36 + ""},
            {"Api_Error_Code_37", R.string.Api_Error_Code_37 + ""},
            {"Api_Error_Code_38", R.string.Api_Error_Code_38 + ""},
            {"Api_Error_Code_39", R.string.Api_Error_Code_39 + ""},
            {"Api_Error_Code_40", R.string.Api_Error_Code_40 + ""},
            {"Api_Error_Code_41", R.string.Api_Error_Code_42 + ""},
            {"Api_Error_Code_42", R.string.Api_Error_Code_43 + ""},
            {"Api_Error_Code_43", R.string.Api_Error_Code_44 + ""},
            {"Api_Error_Code_44", R.string.Api_Error_Code_45 + ""},
            {"Api_Error_Code_45", R.string.Api_Error_Code_46 + ""},
            {"Api_Error_Code_46", R.string.Api_Error_Code_47 + ""},
            {"Api_Error_Code_47", R.string.Api_Error_Code_48 + ""},
            {"Api_Error_Code_48", R.string.Api_Error_Code_49 + ""},
            {"Api_Error_Code_49", R.string.Api_Error_Code_50 + ""},
            {"Api_Error_Code_50", R.string.Api_Error_Code_51 + ""},
            {"Api_Error_Code_51", R.string.Api_Error_Code_52 + ""},
            {"Api_Error_Code_52", R.string.Api_Error_Code_53 + ""},
            {"Api_Error_Code_53", R.string.Api_Error_Code_54 + ""},
            {"Api_Error_Code_null", R.string.Api_Error_Code_null + ""},
            {"Api_Error_Code_404", R.string.Api_Error_Code_55 + ""},   //資料庫沒找到符合條件資料
    };


    /**
     * Looks up tag in searchString, whose rows pair a server tag with an R.string id kept as
     * decimal text, and returns the localized string for the first match; for example
     * "Api_Error_Code_404" resolves to R.string.Api_Error_Code_55.
     */
    public static String SearchByTag(String tag) {
        // A tag not in the table is returned unchanged, so callers always get a string they can
        // show.
        String search_result = tag;
        for (int i = 0; i < searchString.length; i++) {
            if (searchString[i][0].equals(tag)) {
                // The id is stored as text in a String array, so it is parsed back to int before
                // getString; this uses global_activity, which must already be set.
                search_result = global_activity.getString(Integer.parseInt(searchString[i][1]));
                break;
            }
        }
        return search_result;
    }
}
