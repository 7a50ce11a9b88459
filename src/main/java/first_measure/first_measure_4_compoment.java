/*
 * Inflates its layout into this RelativeLayout and shows a tip picture for the current
 * Common_Function.language in one ImageView, set once at construction.
 */
package first_measure;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.R;

public class first_measure_4_compoment extends RelativeLayout {

    ImageView tip_imageview;
    View view;

    public first_measure_4_compoment(Context context){
        super(context);
        init();
    }

    public void init(){
        view = inflate(getContext(),R.layout.first_measure_4_compoment,this);
        // The picture goes in as image content, so the ImageView's scale type governs how it fits.
        tip_imageview = view.findViewById(R.id.tip_imageview);
        // Any code but tw, cn, en and th leaves the image the layout declares.
        if (Common_Function.language.equals("tw")){
            tip_imageview.setImageResource(R.drawable.first_step4_tw_pic);
        }
        if (Common_Function.language.equals("cn")){
            tip_imageview.setImageResource(R.drawable.first_step4_cn_pic);
        }
        if (Common_Function.language.equals("en")){
            tip_imageview.setImageResource(R.drawable.first_step4_en_pic);
        }
        if (Common_Function.language.equals("th")){
            tip_imageview.setImageResource(R.drawable.first_step4_th_pic);
        }

    }
}
