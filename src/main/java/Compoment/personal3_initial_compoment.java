/*
 * Third step of the initial profile flow, showing a country field and a user UID label for the
 * hosting page to fill or read. Clicking the country field opens a full-screen
 * pop_select_compoment over the activity. The popup gets the country list that matches
 * Common_Function.language and is handed country_label as the view to update.
 */
package Compoment;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pop.pop_select_compoment;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.R;

public class personal3_initial_compoment extends RelativeLayout {
    public TextView country_label, userUID_label;
    View view;

    public personal3_initial_compoment(Context context){
        super(context);
        init();
    }

    public void init(){
        view = inflate(getContext(), R.layout.personal3_initial_compoment, this);

        country_label = view.findViewById(R.id.tall_button);
        userUID_label = view.findViewById(R.id.weight_button);

        country_label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_select_compoment temp_pop_select = new pop_select_compoment(getContext());

                Common_Function.global_activity.addContentView(temp_pop_select, new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
                ));

                // "tw" and "cn" pick their own lists; any other language falls back to country_en.
                if(Common_Function.language.equals("tw"))
                    temp_pop_select.other_data = temp_pop_select.country_tw;
                else if(Common_Function.language.equals("cn"))
                    temp_pop_select.other_data = temp_pop_select.country_cn;
                else
                    temp_pop_select.other_data = temp_pop_select.country_en;

                temp_pop_select.cange_textview = country_label;
                temp_pop_select.title_textview.setText(getContext().getString(R.string.choose_country));
                temp_pop_select.set_other_view(3);

                Common_Function.animate_alpha_action(temp_pop_select);

            }
        });

    }
}
