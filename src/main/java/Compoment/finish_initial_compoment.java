/*
 * Shows a full-size picture chosen by Common_Function.language, and takes taps on itself so they
 * go no further.
 */
package Compoment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.R;

public class finish_initial_compoment extends RelativeLayout {
    View view;
    ImageView finish_imageview;
    public finish_initial_compoment(Context context) {
        super(context);
        this.init();
    }

    public void init(){
        view = inflate(getContext(), R.layout.finish_initial_compoment, this);
        // A null listener still makes the view clickable, so taps stop here instead of reaching
        // views underneath.
        view.setOnClickListener(null);
        finish_imageview=view.findViewById(R.id.imageView6);
        // tw, cn and th each have their own picture; any other language value falls back to the en
        // picture.
        if(Common_Function.language.equals("tw")){
            finish_imageview.setImageResource(R.drawable.initial_tw_pic);
        }else if(Common_Function.language.equals("cn")){
            finish_imageview.setImageResource(R.drawable.initial_cn_pic);
        }else if(Common_Function.language.equals("th")) {
            finish_imageview.setImageResource(R.drawable.initial_th_pic);
        }else{
            finish_imageview.setImageResource(R.drawable.initial_en_pic);
        }
    }
}
