/*
 * Shows two images, an animation and a step caption in the current language, and moves them
 * through four states on a Timer. The timer thread only schedules work: each tick posts to the UI
 * thread through Common_Function.global_activity, draws the images for pic_count and then advances
 * it. init sets state 0 at once, and the first tick, at delay 0, redraws state 0 before advancing.
 * onDetachedFromWindow is the only place the timer is cancelled.
 */
package measure;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.R;

/**
 * Tip panel that cycles through four preparation steps, one every two seconds, until it leaves the
 * window.
 */
public class measure_tip_compoment extends RelativeLayout {

    ImageView tip_imageview;
    ImageView ready_step_imageview;
    View view;

    /**
     * Index of the state the next tick draws, kept in 0..3; it is read and written only inside the
     * posted Runnable on the UI thread, so ticks never change it concurrently.
     */
    int pic_count = 0 ;
    /**
     * Created in init for each instance; its background thread keeps running until cancel is
     * called in onDetachedFromWindow.
     */
    Timer timer;
    public measure_tip_compoment(Context context){
        super(context);
        init();
    }

    public void init(){
        view = inflate(getContext(),R.layout.measure_tip_compoment,this);
        tip_imageview = view.findViewById(R.id.tip_imageview);
        ready_step_imageview = view.findViewById(R.id.imageView64);
        // Setting state 0 here keeps the panel from being blank until the first posted tick runs;
        // a code other than tw, cn, en or th leaves both images as the layout defines them.
        if (Common_Function.language.equals("tw")){
            tip_imageview.setImageResource(R.drawable.open_cmate_gif);
            ready_step_imageview.setImageResource(R.drawable.ready_measure_step0_tw);
        }
        if (Common_Function.language.equals("cn")){
            tip_imageview.setImageResource(R.drawable.open_cmate_gif);
            ready_step_imageview.setImageResource(R.drawable.ready_measure_step0_cn);
        }
        if (Common_Function.language.equals("en")){
            tip_imageview.setImageResource(R.drawable.open_cmate_gif);
            ready_step_imageview.setImageResource(R.drawable.ready_measure_step0_en);
        }
        if (Common_Function.language.equals("th")){
            tip_imageview.setImageResource(R.drawable.open_cmate_gif);
            ready_step_imageview.setImageResource(R.drawable.ready_measure_step0_th);
        }

        // Timer runs its tasks on its own background thread, so the task must not touch the views
        // directly.
        timer = new Timer();
        TimerTask task = new TimerTask() {//需要執行的⼯作寫在這
            @Override
            public void run() {
                // View changes must happen on the UI thread; the hop goes through the static
                // global_activity rather than this view's context, so that field must be set
                // before the first tick.
                Common_Function.global_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each state puts the same animation into tip_imageview for every
                        // language; only the caption in ready_step_imageview differs by language.
                        if (pic_count ==0){
                            if (Common_Function.language.equals("tw")){
                                tip_imageview.setImageResource(R.drawable.open_cmate_gif);
                                ready_step_imageview.setImageResource(R.drawable.ready_measure_step0_tw);
                            }
                            if (Common_Function.language.equals("cn")){
                                tip_imageview.setImageResource(R.drawable.open_cmate_gif);
                                ready_step_imageview.setImageResource(R.drawable.ready_measure_step0_cn);
                            }
                            if (Common_Function.language.equals("en")){
                                tip_imageview.setImageResource(R.drawable.open_cmate_gif);
                                ready_step_imageview.setImageResource(R.drawable.ready_measure_step0_en);
                            }
                            if (Common_Function.language.equals("th")){
                                tip_imageview.setImageResource(R.drawable.open_cmate_gif);
                                ready_step_imageview.setImageResource(R.drawable.ready_measure_step0_th);
                            }
                        }
                        if (pic_count ==1){
                            if (Common_Function.language.equals("tw")){
                                tip_imageview.setImageResource(R.drawable.location_cmate_gif);
                                ready_step_imageview.setImageResource(R.drawable.ready_measure_step1_tw);
                            }
                            if (Common_Function.language.equals("cn")){
                                tip_imageview.setImageResource(R.drawable.location_cmate_gif);
                                ready_step_imageview.setImageResource(R.drawable.ready_measure_step1_cn);
                            }
                            if (Common_Function.language.equals("en")){
                                tip_imageview.setImageResource(R.drawable.location_cmate_gif);
                                ready_step_imageview.setImageResource(R.drawable.ready_measure_step1_en);
                            }
                            if (Common_Function.language.equals("th")){
                                tip_imageview.setImageResource(R.drawable.location_cmate_gif);
                                ready_step_imageview.setImageResource(R.drawable.ready_measure_step1_th);
                            }
                        }
                        // States 2 and 3 use a single step picture for all languages, while the
                        // caption still follows the language code.
                        if (pic_count ==2){
                            if (Common_Function.language.equals("tw")){
                                tip_imageview.setImageResource(R.drawable.first_step3_pic);
                                ready_step_imageview.setImageResource(R.drawable.ready_measure_step2_tw);
                            }
                            if (Common_Function.language.equals("cn")){
                                tip_imageview.setImageResource(R.drawable.first_step3_pic);
                                ready_step_imageview.setImageResource(R.drawable.ready_measure_step2_cn);
                            }
                            if (Common_Function.language.equals("en")){
                                tip_imageview.setImageResource(R.drawable.first_step3_pic);
                                ready_step_imageview.setImageResource(R.drawable.ready_measure_step2_en);
                            }
                            if (Common_Function.language.equals("th")){
                                tip_imageview.setImageResource(R.drawable.first_step3_pic);
                                ready_step_imageview.setImageResource(R.drawable.ready_measure_step2_th);
                            }
                        }
                        if (pic_count ==3){
                            if (Common_Function.language.equals("tw")){
                                tip_imageview.setImageResource(R.drawable.first_step4_pic);
                                ready_step_imageview.setImageResource(R.drawable.ready_measure_step3_tw);
                            }
                            if (Common_Function.language.equals("cn")){
                                tip_imageview.setImageResource(R.drawable.first_step4_pic);
                                ready_step_imageview.setImageResource(R.drawable.ready_measure_step3_cn);
                            }
                            if (Common_Function.language.equals("en")){
                                tip_imageview.setImageResource(R.drawable.first_step4_pic);
                                ready_step_imageview.setImageResource(R.drawable.ready_measure_step3_en);
                            }
                            if (Common_Function.language.equals("th")){
                                tip_imageview.setImageResource(R.drawable.first_step4_pic);
                                ready_step_imageview.setImageResource(R.drawable.ready_measure_step3_th);
                            }
                        }
                        // After step 3 this wraps back to 0, so the sequence 0, 1, 2, 3, 0 repeats
                        // while the panel is shown.
                        pic_count = (pic_count +1) %4;

                    }
                });
            }
        };
        // A delay of 0 and a period of 2000 ms give this trace: 0 ms shows state 0 and sets the
        // count to 1, then 2000 ms shows 1, 4000 shows 2, 6000 shows 3, and 8000 shows 0 again. At
        // a fixed rate, runs missed while the timer thread was delayed fire in quick succession,
        // and each one posts a step.
        timer.scheduleAtFixedRate(task,0,2000);//立即開始執行，每2秒重複執行

    }

    /**
     * Each showing builds a new panel, so a removed one is never attached again and its timer ends
     * here.
     */
    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        // Cancelling stops further ticks, but a Runnable already posted to the UI thread can still
        // run once after detach.
        timer.cancel();
    }
}
