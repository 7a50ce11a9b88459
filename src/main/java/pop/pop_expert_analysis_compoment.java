/*
 * Presents a popup with an explanatory picture of expert analysis, chosen by the app language, and
 * an OK button that fades it out. Closing leaves main_thai_compoment.is_thai_detete untouched.
 */
package pop;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.R;

/**
 * 專家分析說明
 */
public class pop_expert_analysis_compoment extends RelativeLayout {

    View view;

    Button ok_button;
    ImageView iv;


    public pop_expert_analysis_compoment(Context context) {
        super(context);
        init();
    }

    private void init() {

        view = inflate(getContext(), R.layout.pop_expert_analysis_compoment, this);
        // A null listener still makes the root clickable, so touches stop at this overlay.
        view.setOnClickListener(null);


        iv = view.findViewById(R.id.imageView25);


        ok_button = view.findViewById(R.id.ok_button);
        ok_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });


        // Only the exact codes tw, cn and th get their own image; any other language value falls
        // back to the English picture.
        if (Common_Function.language.equals("tw")) {
            iv.setBackgroundResource(R.drawable.cmate_expert_analysis_tw_pic);
        } else if (Common_Function.language.equals("cn")) {
            iv.setBackgroundResource(R.drawable.cmate_expert_analysis_cn_pic);
        } else if (Common_Function.language.equals("th")) {
            iv.setBackgroundResource(R.drawable.cmate_expert_analysis_th_pic);
        } else {
            iv.setBackgroundResource(R.drawable.cmate_expert_analysis_en_pic);
        }

    }

    public void close() {
        Common_Function.animate_alpha_exit_action(getContext(), view);
    }

}
