/*
 * Shows a two-step first-use guide: the measure hint first, then the correction hint, then the
 * overlay fades out on the next tap. The tip pictures follow Common_Function.language, and the
 * is_first flag is stored as "1" as soon as the view is built, before any tap.
 */
package Compoment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.R;

public class main_initial_compoment extends RelativeLayout {

    View view;
    ImageView measure_light_imageview;
    ImageView measure_tip_imageview;
    ImageView correction_light_imageview;
    ImageView correction_tip_imageview;

    /**
     * Taps handled so far: 0 means the first step is showing, 1 the second.
     */
    int count = 0;

    public main_initial_compoment(Context context) {
        super(context);
        init();
    }

    public void init(){

        view = inflate(getContext(), R.layout.main_initial_compoment,this);

        measure_light_imageview = view.findViewById(R.id.textView108);
        measure_tip_imageview = view.findViewById(R.id.imageView70);
        correction_light_imageview = view.findViewById(R.id.textView114);
        correction_tip_imageview = view.findViewById(R.id.imageView71);

        // Only "tw", "cn", "en" and "th" pick a picture. Any other language keeps whatever the
        // layout sets.
        if (Common_Function.language.equals("tw")){
            measure_tip_imageview.setImageResource(R.drawable.measure_first_tw_pic);
            correction_tip_imageview.setImageResource(R.drawable.correction_first_tw_pic);
        }
        if (Common_Function.language.equals("cn")){
            measure_tip_imageview.setImageResource(R.drawable.measure_first_cn_pic);
            correction_tip_imageview.setImageResource(R.drawable.correction_first_cn_pic);
        }
        if (Common_Function.language.equals("en")){
            measure_tip_imageview.setImageResource(R.drawable.measure_first_en_pic);
            correction_tip_imageview.setImageResource(R.drawable.correction_first_en_pic);
        }
        if (Common_Function.language.equals("th")){
            measure_tip_imageview.setImageResource(R.drawable.measure_first_th_pic);
            correction_tip_imageview.setImageResource(R.drawable.correction_first_th_pic);
        }

        // Saved at construction, so the flag is set even if the guide is never tapped through.
        Common_Function.setvaluebykey("is_first","1",getContext());

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap swaps the visible pair. The second tap fades out the clicked view,
                // which is this layout because the listener is set on it. Later taps only raise
                // count.
                if (count == 0 ){
                    measure_light_imageview.setVisibility(View.INVISIBLE);
                    measure_tip_imageview.setVisibility(View.INVISIBLE);
                    correction_light_imageview.setVisibility(View.VISIBLE);
                    correction_tip_imageview.setVisibility(View.VISIBLE);
                }
                if (count == 1){
                    Common_Function.animate_alpha_exit_action(getContext(),view);
                }
                count += 1;
            }
        });
    }
}
