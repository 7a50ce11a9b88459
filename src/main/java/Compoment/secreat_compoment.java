/*
 * A consent panel with privacy and terms links. Each link button opens the browser at
 * Http_post.use_url plus "/html/", the current language and either "/privacy.html" or
 * "/statement.html". Which pair of link buttons works depends on whether the language is "th", and
 * the background image follows the language. Agree stores a flag and fades the panel out; cancel
 * finishes the activity.
 */
package Compoment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.Http_post;
import tw.com.dalbevik.cmate.R;

public class secreat_compoment extends RelativeLayout {

    View view;

    Button agree_btn,cancel_btn;
    Button privacy_btn , use_btn , privacy_th_btn , use_th_btn;
    ConstraintLayout imageView_CL;

    public secreat_compoment(Context context) {
        super(context);
        init();
    }

    public void init(){
        view = (inflate(getContext(), R.layout.secreat_compoment,this));
        imageView_CL = view.findViewById(R.id.imageView52);
        agree_btn = view.findViewById(R.id.button6);
        cancel_btn = view.findViewById(R.id.button8);
        privacy_btn = view.findViewById(R.id.button9);
        use_btn = view.findViewById(R.id.button10);
        privacy_th_btn = view.findViewById(R.id.button12);
        use_th_btn = view.findViewById(R.id.button14);

        privacy_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The th and non-th buttons build identical URLs. They differ only in which pair
                // is enabled, and the language segment picks the localised page.
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(Http_post.use_url + "/html/" + Common_Function.language + "/privacy.html"));
                Common_Function.global_activity.startActivity(intent);
            }
        });

        use_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(Http_post.use_url + "/html/" + Common_Function.language + "/statement.html"));
                Common_Function.global_activity.startActivity(intent);
            }
        });

        privacy_th_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(Http_post.use_url + "/html/" + Common_Function.language + "/privacy.html"));
                Common_Function.global_activity.startActivity(intent);
            }
        });

        use_th_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(Http_post.use_url + "/html/" + Common_Function.language + "/statement.html"));
                Common_Function.global_activity.startActivity(intent);
            }
        });

        // Only one pair of link buttons stays clickable: "th" disables the general pair, and any
        // other language disables the th pair.
        if(Common_Function.language.equals("th")){
            privacy_btn.setEnabled(false);
            use_btn.setEnabled(false);
        }else{
            privacy_th_btn.setEnabled(false);
            use_th_btn.setEnabled(false);
        }

        // tw, en and th each get their own image. Any other value, including "cn", gets the cn
        // image.
        if(Common_Function.language.equals("tw")){
            imageView_CL.setBackgroundResource(R.drawable.secreat_tw_pic);
        }else if(Common_Function.language.equals("en")){
            imageView_CL.setBackgroundResource(R.drawable.secreat_en_pic);
        }else if(Common_Function.language.equals("th")){
            imageView_CL.setBackgroundResource(R.drawable.secreat_th_pic);
        }else {
            imageView_CL.setBackgroundResource(R.drawable.secreat_cn_pic);
        }
        Log.d("language" , "language = " +Common_Function.language);

        agree_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores "1" under "is_ok_first". View.inflate with a root returns that root, so
                // view is this component and the whole panel fades out.
                Common_Function.setvaluebykey("is_ok_first" , "1" , Common_Function.global_activity);

                Common_Function.animate_alpha_exit_action(getContext()  , view);
            }
        });

        cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the global activity itself rather than just hiding this panel.
                Common_Function.global_activity.finish();
            }
        });

    }
}
