/*
 * Shows the correction-finished screen. It inflates its layout into itself and calls the main
 * controller's measure_action with null. After 3000 ms it fades itself out through
 * Common_Function's alpha exit animation.
 */
package galletix;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.Main_page;
import tw.com.dalbevik.cmate.R;

public class bp_crooection_finish_compoment extends RelativeLayout {
    View view ;

    public bp_crooection_finish_compoment(Context context) {

        super(context);
        init();
         // 在view被创建时调用，一般在这里初始化View

    }

    public void init() {


        view = inflate(getContext(), R.layout.bp_crooection_finish_compoment, this);
        Main_page.main_viewcontroller.measure_action(null);
        // The fade is posted on a Handler made here, so it runs 3000 ms later on this thread's
        // looper and is not cancelled if the screen goes away first.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                //execute the task
                Common_Function.animate_alpha_exit_action(Common_Function.global_activity, view);
            }
        }, 3000);

    }


}
