/*
 * Shows three how-to-use images chosen by Common_Function.language when the view is built. For
 * "cn", "en" or "th" it swaps in that language's drawables. Any other code, "tw" included, keeps
 * the images the layout defines. The choice is made only once in init, so after a language change
 * a new instance is needed to show different images.
 */
package Compoment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.R;

public class use_compoment extends RelativeLayout {
    public use_compoment(Context context) {
        super(context);
        init();
    }

    View view;
    ImageView img1;
    ImageView img2;
    ImageView img3;

    public void init(){
        view = inflate(getContext(), R.layout.use_compoment,this);
        img1 = view.findViewById(R.id.imageView21);
        img2 = view.findViewById(R.id.imageView22);
        img3 = view.findViewById(R.id.imageView20);

        // The codes are matched exactly and each check stands alone. At most one of them matches,
        // because the code can equal only one string.
        if(Common_Function.language.equals("cn")) {
            img1.setImageResource(R.drawable.howtouse_ch_1_pic);
            img2.setImageResource(R.drawable.howtouse_ch_2_pic);
            img3.setImageResource(R.drawable.howtouse_ch_3_pic);
        }

        if(Common_Function.language.equals("en")) {
            img1.setImageResource(R.drawable.howtoyouse_en_1_pic);
            img2.setImageResource(R.drawable.howtoyouse_en_2_pic);
            img3.setImageResource(R.drawable.howtoyouse_en_3_pic);
        }

        if(Common_Function.language.equals("th")) {
            img1.setImageResource(R.drawable.howtouse_th_1_pic);
            img2.setImageResource(R.drawable.howtouse_th_2_pic);
            img3.setImageResource(R.drawable.howtouse_th_3_pic);
        }
    }
}
