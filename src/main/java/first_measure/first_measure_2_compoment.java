/*
 * Inflates its layout into this RelativeLayout and sets one ImageView's background to a picture
 * for the current Common_Function.language code, chosen once in the constructor.
 */
package first_measure;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.R;

public class first_measure_2_compoment extends RelativeLayout {

    ImageView tip_imageview;
    View view;

    public first_measure_2_compoment(Context context){
        super(context);
        init();
    }

    public void init(){
        // Passing this as root attaches the inflated children to the component and returns the
        // component, so findViewById below searches its own subtree.
        view = inflate(getContext(),R.layout.first_measure_2_compoment,this);
        tip_imageview = view.findViewById(R.id.imageView55);
        // Unknown codes match no branch and keep the layout's background; a null language throws
        // on the first equals.
        if (Common_Function.language.equals("tw")){
            tip_imageview.setBackground(getContext().getDrawable(R.drawable.location_tw_pic));
        }
        if (Common_Function.language.equals("cn")){
            tip_imageview.setBackground(getContext().getDrawable(R.drawable.location_cn_pic));
        }
        if (Common_Function.language.equals("en")){
            tip_imageview.setBackground(getContext().getDrawable(R.drawable.location_en_pic));
        }
        if (Common_Function.language.equals("th")){
            tip_imageview.setBackground(getContext().getDrawable(R.drawable.location_th_pic));
        }
    }

}
