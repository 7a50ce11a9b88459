/*
 * Displays a connection popup with a battery image and label that callers fill through the public
 * fields. Pressing OK fades the popup out and clears the shared main_thai_compoment.is_thai_detete
 * flag.
 */
package pop;

import Compoment.main_thai_compoment;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.R;

public class pop_connect_compoment extends RelativeLayout {

    View view;

    public ImageView batter_img;
    public TextView battery_label;

    Button ok_button;
    public pop_connect_compoment(Context context) {
        super(context);
        init();
    }

    public void  init(){


        view = inflate(getContext(), R.layout.pop_connect_compoment,this);
        // Assigning even a null listener makes the root clickable, so taps on the overlay are
        // consumed instead of reaching the views behind it.
        view.setOnClickListener(null);

        this.ok_button=view.findViewById(R.id.ok_button);
        this.batter_img=view.findViewById(R.id.imageView58);
        this.battery_label=view.findViewById(R.id.textView4);

        this.ok_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }
    public void close(){
        Common_Function.animate_alpha_exit_action(getContext(),view);
        main_thai_compoment.is_thai_detete=false;
    }
}
