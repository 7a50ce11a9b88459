/*
 * Cycles the correction tip screen through four picture pairs. The first is a shared animation in
 * tip_imageview, and the second is a language-specific step picture in ready_step_imageview. init
 * sets the first pair at once and starts a 2000 ms timer. Each tick posts work to the UI thread
 * that shows the pair for pic_count, then advances pic_count modulo 4. The timer is cancelled when
 * the view is detached.
 */
package galletix;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.R;

public class bp_crooection_tip_compoment extends RelativeLayout {

    View view ;
    ImageView tip_imageview ;
    /**
     * Index, from 0 to 3, of the pair the next tick shows. It is read and changed only inside the
     * UI-thread Runnable, so ticks never race on it.
     */
    int pic_count = 0 ;
    ImageView ready_step_imageview ;

    /**
     * Cycles the pictures until this screen leaves the window.
     */
    Timer timer ;

    public bp_crooection_tip_compoment(Context context) {

        super(context);
        init();
         // 在view被创建时调用，一般在这里初始化View

    }

    public void init() {


        view = inflate(getContext(), R.layout.bp_crooection_tip_compoment, this);

        tip_imageview = view.findViewById(R.id.tip_imageview);
        ready_step_imageview = view.findViewById(R.id.imageView64);


        // Shows the pic_count 0 pair immediately, so the screen has pictures before the first
        // posted tick runs. That tick shows the same pair again, then advances to 1.
        if(Common_Function.language.equals("tw")) {
            tip_imageview.setImageResource(R.drawable.open_cmate_gif);//開機
            ready_step_imageview.setImageResource(R.drawable.ready_measure_step0_tw);//開機
        }
        if(Common_Function.language.equals("cn")) {
            tip_imageview.setImageResource(R.drawable.open_cmate_gif);//開機
            ready_step_imageview.setImageResource(R.drawable.ready_measure_step0_cn);//開機
        }
        if(Common_Function.language.equals("en")) {
            tip_imageview.setImageResource(R.drawable.open_cmate_gif);//開機
            ready_step_imageview.setImageResource(R.drawable.ready_measure_step0_en);//開機
        }
        if(Common_Function.language.equals("th")) {
            tip_imageview.setImageResource(R.drawable.open_cmate_gif);//開機
            ready_step_imageview.setImageResource(R.drawable.ready_measure_step0_th);//開機
        }


        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Timer ticks run on a background thread, so image changes are posted to the
                // activity's UI thread.
                Common_Function.global_activity.runOnUiThread(new Runnable(){
                    public void run() {

                        //1.
                        //圖示訊息
                        if(pic_count == 0) {
                            // Within each pic_count block, only the ready_step_imageview picture
                            // differs by language. tip_imageview gets the same drawable for all
                            // four codes.
                            if(Common_Function.language.equals("tw")) {
                                tip_imageview.setImageResource(R.drawable.open_cmate_gif);//開機
                                ready_step_imageview.setImageResource(R.drawable.ready_measure_step0_tw);//開機
                            }
                            if(Common_Function.language.equals("cn")) {
                                tip_imageview.setImageResource(R.drawable.open_cmate_gif);//開機
                                ready_step_imageview.setImageResource(R.drawable.ready_measure_step0_cn);//開機
                            }
                            if(Common_Function.language.equals("en")) {
                                tip_imageview.setImageResource(R.drawable.open_cmate_gif);//開機
                                ready_step_imageview.setImageResource(R.drawable.ready_measure_step0_en);//開機
                            }
                            if(Common_Function.language.equals("th")) {
                                tip_imageview.setImageResource(R.drawable.open_cmate_gif);//開機
                                ready_step_imageview.setImageResource(R.drawable.ready_measure_step0_th);//開機
                            }
                        }
                        //2.
                        if(pic_count ==1) {
                            if(Common_Function.language.equals("tw")) {

                                tip_imageview.setImageResource(R.drawable.location_cmate_gif);//對位
                                ready_step_imageview.setImageResource(R.drawable.ready_measure_step1_tw);//對位
                            }
                            if(Common_Function.language.equals("cn")) {

                                tip_imageview.setImageResource(R.drawable.location_cmate_gif);//對位
                                ready_step_imageview.setImageResource(R.drawable.ready_measure_step1_cn);//對位
                            }
                            if(Common_Function.language.equals("en")) {

                                tip_imageview.setImageResource(R.drawable.location_cmate_gif);//對位
                                ready_step_imageview.setImageResource(R.drawable.ready_measure_step1_en);//對位
                            }
                            if(Common_Function.language.equals("th")) {

                                tip_imageview.setImageResource(R.drawable.location_cmate_gif);//對位
                                ready_step_imageview.setImageResource(R.drawable.ready_measure_step1_th);//對位
                            }
                        }

                        //3.
                        if(pic_count ==2) {
                            if(Common_Function.language.equals("tw")) {
                                tip_imageview.setImageResource(R.drawable.first_step3_pic);
                                ready_step_imageview.setImageResource(R.drawable.ready_measure_step2_tw);
                            }
                            if(Common_Function.language.equals("cn")) {
                                tip_imageview.setImageResource(R.drawable.first_step3_pic);
                                ready_step_imageview.setImageResource(R.drawable.ready_measure_step2_cn);
                            }
                            if(Common_Function.language.equals("en")) {
                                tip_imageview.setImageResource(R.drawable.first_step3_pic);
                                ready_step_imageview.setImageResource(R.drawable.ready_measure_step2_en);
                            }
                            if(Common_Function.language.equals("th")) {
                                tip_imageview.setImageResource(R.drawable.first_step3_pic);
                                ready_step_imageview.setImageResource(R.drawable.ready_measure_step2_th);
                            }
                        }

                        //4.
                        if(pic_count ==3) {
                            if(Common_Function.language.equals("tw")) {
                                tip_imageview.setImageResource(R.drawable.first_step4_pic);
                                ready_step_imageview.setImageResource(R.drawable.ready_measure_step3_tw);
                            }
                            if(Common_Function.language.equals("cn")) {
                                tip_imageview.setImageResource(R.drawable.first_step4_pic);
                                ready_step_imageview.setImageResource(R.drawable.ready_measure_step3_cn);
                            }
                            if(Common_Function.language.equals("en")) {
                                tip_imageview.setImageResource(R.drawable.first_step4_pic);
                                ready_step_imageview.setImageResource(R.drawable.ready_measure_step3_en);
                            }
                            if(Common_Function.language.equals("th")) {
                                tip_imageview.setImageResource(R.drawable.first_step4_pic);
                                ready_step_imageview.setImageResource(R.drawable.ready_measure_step3_th);
                            }
                        }


                        // Wraps the index so the pairs repeat. At a 2000 ms rate, pair 0 shows at
                        // 0 s, 1 at 2 s, 2 at 4 s, 3 at 6 s, and 0 again at 8 s, since (3+1)%4 is
                        // 0.
                        pic_count = (pic_count+1) %4;

                    }});
            }};

        //圖示訊息
        timer = new Timer();
        // The first tick is due at 0 ms, and ticks follow every 2000 ms measured from that start.
        timer.scheduleAtFixedRate(mTimerTask,0,2000);

    }

    /**
     * Each showing builds a new screen, so a removed one is never attached again and its timer
     * ends here.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops further ticks. A Runnable already posted may still run once after detaching.
        timer.cancel();
    }


}
