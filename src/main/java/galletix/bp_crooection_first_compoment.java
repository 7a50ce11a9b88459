/*
 * Shows the first correction screen, whose one job is to choose the tip picture for the current
 * language.
 */
package galletix;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.R;

public class bp_crooection_first_compoment extends RelativeLayout {
    View view ;
    ImageView tip ;

    public bp_crooection_first_compoment(Context context) {
        super(context);
        init(); // 在view被创建时调用，一般在这里初始化View



    }

    public void init() {

        view = inflate(getContext(), R.layout.bp_crooection_first_compoment, this);

        tip = view.findViewById(R.id.imageView37);

        // Each language check stands alone and compares against the first four entries of
        // language_array in turn. If Common_Function.language matches none of them, the image set
        // in the layout stays.
        if(Common_Function.language.equals(Common_Function.language_array[0]))
        {
            tip.setImageResource(R.drawable.bp_correction_first_tw_pic);
        }
        if(Common_Function.language.equals(Common_Function.language_array[1]))
        {
            tip.setImageResource(R.drawable.bp_correction_first_cn_pic);
        }
        if(Common_Function.language.equals(Common_Function.language_array[2]))
        {
            tip.setImageResource(R.drawable.bp_correction_first_en_pic);
        }
        if(Common_Function.language.equals(Common_Function.language_array[3]))
        {
            tip.setImageResource(R.drawable.bp_correction_first_th_pic);
        }

    }


}
