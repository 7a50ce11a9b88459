/*
 * Shows a disconnection notice that dismisses itself, fading out and clearing
 * main_thai_compoment.is_thai_detete two seconds after it is built.
 */
package pop;

import Compoment.main_thai_compoment;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.R;

public class pop_disconnect_compoment extends RelativeLayout {

    View view;

    Button ok_button;
    public pop_disconnect_compoment(Context context) {
        super(context);
        init();
    }
    public void close(){
        Common_Function.animate_alpha_exit_action(getContext(),view);
        main_thai_compoment.is_thai_detete=false;
    }
    public void  init(){

        view = inflate(getContext(), R.layout.pop_disconnect_compoment,this);
        view.setOnClickListener(null);
        final Handler mHandler = new Handler();

        // The Handler is bound to the looper of the constructing thread, so close runs there 2000
        // ms later even if no one taps the overlay.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                close();
            }
        }, 2000);



    }
}
