/*
 * Shows the upload progress screen for blood-pressure correction. init looks up the views and
 * picks the step tip picture from Main_page.bp_correction_step and the language. It then adds a
 * blue progress image to progress_view and shifts it left, so the bar starts at 0%. move(percent)
 * slides that image toward zero offset as the percent grows. upload_error switches the screen to
 * an error state, shows a message looked up from the error code, and after 5000 ms asks the main
 * controller to go to the correction start screen.
 */
package galletix;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import pl.droidsonroids.gif.GifImageView;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.Main_page;
import tw.com.dalbevik.cmate.R;

public class bp_crooection_upload_compoment extends RelativeLayout {
    View view ;
    ImageView tip_imgeview ;
    public GifImageView gif_imageview;
    public GifImageView gif_fool;
    public TextView percent_label;
    public TextView status_label;
    public TextView second_label;
    public ConstraintLayout progress_view;
    public ImageView progress_blue_imageview;
    public ImageView progress_left_blue_imageview;
    public TextView unit_label;
    TextView error_label ;

    public bp_crooection_upload_compoment(Context context) {

        super(context);
        init();
         // 在view被创建时调用，一般在这里初始化View
    }

    public void init() {
        view = inflate(getContext(), R.layout.bp_crooection_upload_compoment, this);
        gif_imageview = view.findViewById(R.id.gif_imageview);

        gif_fool = view.findViewById(R.id.fool_gif);
        percent_label = view. findViewById(R.id.percent_label);
        status_label = view. findViewById(R.id.status_label);
        second_label = view. findViewById(R.id.second_label);
        progress_view = view. findViewById(R.id.progress_view);

        progress_left_blue_imageview = view. findViewById(R.id.progress_left_blue_imageview);
        unit_label = view. findViewById(R.id.unit_label);
        error_label = view. findViewById(R.id.textView111);

        tip_imgeview = view.findViewById(R.id.tip_imgeview);

        // Uses the step value last stored in Main_page.bp_correction_step, which the start
        // screen's set_step_title sets. Steps other than 1, 2 or 3 leave the layout's picture.
        if(Main_page.bp_correction_step == 1) {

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

        if(Main_page.bp_correction_step == 2) {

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
        if(Main_page.bp_correction_step == 3) {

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

        // The blue bar is created in code and inserted at child index 1 of progress_view, after
        // the first existing child. It fills the container through MATCH_PARENT.
        progress_blue_imageview = new ImageView(this.getContext()); //创建新的VIew
        progress_blue_imageview.setBackgroundResource(R.drawable.progress_blue_pic);
        progress_view.addView(progress_blue_imageview,1,new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));//添加到容器中
        float width = Common_Function.DpToPx(getContext(),32.0);
        // Shifts the bar left by view_width minus 32 dp, leaving only that 32 dp strip in place as
        // the 0% look. For example, with view_width 1080 px and 32 dp equal to 96 px, translationX
        // is -984.
        float translationX =  -(Common_Function.view_width - width);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(progress_blue_imageview, "translationX", translationX);
        // 执行动画效果
        objectAnimator.setDuration(0);
        objectAnimator.start();
    }

    /**
     * Maps percent linearly onto the same offset init used, and runs on the UI thread, which
     * requires getContext() to be an Activity. With the 1080/96 px example, 0 gives -984, 50 gives
     * -492 and 100 gives 0. Dividing by 100.0 keeps fractions, whereas percent/100 in int
     * arithmetic would be 0 below 100.
     */
    public void move(int percent) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                float translationX = (float) (-(Common_Function.view_width- Common_Function.DpToPx(getContext(),32.0)) * (1 - percent / 100.0));

                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(progress_blue_imageview, "translationX", translationX);
                // 执行动画效果
                objectAnimator.setDuration(20);
                objectAnimator.start();
            }
        });

    }
    /**
     * Changes views directly without posting to the UI thread, so it must be called on the UI
     * thread.
     */
    public void upload_error(String errorCode) {

        gif_fool.setImageResource(R.drawable.upload_error_pic);
        // Resource id 0 clears the image, leaving only the error picture in gif_fool visible.
        gif_imageview.setImageResource(0);

        percent_label.setVisibility(View.INVISIBLE);
        unit_label.setVisibility(View.INVISIBLE);
        progress_view.setVisibility(View.INVISIBLE);
        progress_left_blue_imageview.setVisibility(View.INVISIBLE);

        status_label.setText(getContext().getString(R.string.upload_error));

        // One-digit codes get a leading zero, so "5" becomes "05" and the lookup tag is
        // "Api_Error_Code_05". Longer codes such as "23" are used as given.
        if(errorCode.length() ==1){
            errorCode = "0" +errorCode ;
        }
        // Code "100" shows the Api_Error_Code_101 string directly. Every other code goes through
        // SearchByTag with the built tag name.
        if(errorCode.equals("100"))
        {
            error_label.setText(Common_Function.global_activity.getString(R.string.Api_Error_Code_101));
        }
        else
        {
            error_label.setText(Common_Function.SearchByTag("Api_Error_Code_"+errorCode));
        }
        Log.d("errorCode", "errorCode = " + errorCode + "xx");

        final Handler mHandler = new Handler();
        // After 5000 ms the main controller is asked to show the correction start screen. A fresh
        // start screen reloads the saved step and starts its own timer.
        mHandler.postDelayed(new Runnable(){
            public void run() {
                //execute the task
                Main_page.main_viewcontroller.goto_bp_crooection_start_subview(null);
            }
        }, 5000);
     }

}
