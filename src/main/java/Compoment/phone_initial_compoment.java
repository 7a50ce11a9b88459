/*
 * Phone verification step with a dial-code button and region label, a phone field, a code field
 * and a send button. The first dial code and region come from the stored "language" value, and
 * clicking either view opens a pop_select_compoment that is given both views to update. Send joins
 * the dial code and number and posts them through Http_post.post_SendMMS, then shows a toast with
 * the result. Text watchers on both fields call isInput, which restyles send_button and dims or
 * undims Initial_page.next_button.
 */
package Compoment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pop.pop_select_compoment;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.Http_post;
import tw.com.dalbevik.cmate.Initial_page;
import tw.com.dalbevik.cmate.R;

public class phone_initial_compoment extends RelativeLayout {
    public TextView code_button, country_region_tv;
    public EditText phone_textfield, code_textfield;
    Button send_button;
    View view;

    public phone_initial_compoment(Context context){
        super(context);
        init();
    }

    /**
     * send_button uses the selected style once the phone field has any text. next_button reaches
     * full opacity only when both phone and code are non-empty, otherwise 0.2. This is not called
     * from init, so the first state is whatever the layout and page set.
     */
    public void isInput(){
        String phone_string = phone_textfield.getText().toString();

        String code_string = code_textfield.getText().toString();

        if(!phone_string.equals("")){
            send_button.setBackgroundResource(R.drawable.phone_code_dark_select_button);
        }
        else {
            send_button.setBackgroundResource(R.drawable.phone_code_dark_button);
        }

        if(!phone_string.equals("") && !code_string.equals("")){
            Initial_page.next_button.setAlpha(1f);

        }
        else {
            Initial_page.next_button.setAlpha(0.2f);
        }
    }

    public void init(){
        view = inflate(getContext(), R.layout.phone_initial_compoment, this);

        code_button = view.findViewById(R.id.code_button);
        country_region_tv = view.findViewById(R.id.country_region_tv);
        phone_textfield = view.findViewById(R.id.phone_textfield);
        code_textfield = view.findViewById(R.id.code_textfield);
        send_button = view.findViewById(R.id.send_button);

        // Reads the stored language through getvaluebykey rather than Common_Function.language.
        // Any value outside tw, cn, en and th falls to the default, which repeats the tw dial code
        // with an English region name.
        switch (Common_Function.getvaluebykey("language",getContext())){
            case "tw":{
                // The dial-code text must keep a space before the arrow, because send splits on
                // the first space to get the code.
                code_button.setText("+886 ▼");
                country_region_tv.setText("台灣");
                break;
            }
            case "cn":{
                code_button.setText("+86 ▼");
                country_region_tv.setText("中国");
                break;
            }
            case "en":{
                code_button.setText("+1 ▼");
                country_region_tv.setText("U.S.A.");
                break;
            }
            case "th":{
                code_button.setText("+66 ▼");
                country_region_tv.setText("Thailand");
                break;
            }
            default:{
                code_button.setText("+886 ▼");
                country_region_tv.setText("Taiwan");

                break;
            }
        }

        code_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_select_compoment temp_pop_select = new pop_select_compoment(getContext());
                Common_Function.global_activity.addContentView(temp_pop_select, new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
                ));
                // Each click adds a new full-screen popup over the activity content; set_view is
                // called only after both target views are assigned.
                temp_pop_select.cange_textview = code_button;
                temp_pop_select.cange_Region_textview = country_region_tv;
                temp_pop_select.set_view();


                Common_Function.animate_alpha_action(temp_pop_select);
            }
        });

        // Both pickers bind code_button and hand the popup the region view.
        country_region_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_select_compoment temp_pop_select = new pop_select_compoment(getContext());
                Common_Function.global_activity.addContentView(temp_pop_select, new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
                ));
                temp_pop_select.cange_textview = code_button;
                temp_pop_select.cange_Region_textview = country_region_tv;
                temp_pop_select.set_view();

                Common_Function.animate_alpha_action(temp_pop_select);
            }
        });

        send_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dial code (text before the space) followed by the phone number
                String send_str = code_button.getText().toString().split(" ")[0] + phone_textfield.getText().toString();

                // The handler is created on the thread that runs the click, the main thread, so
                // handleMessage runs there. arg1 == 1 shows the success toast and any other value
                // shows the Api_Error_Code_06 toast.
                Handler temp_handler = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        if(msg.arg1 == 1){
                            Common_Function.showtoast(Common_Function.global_activity, getContext().getString(R.string.send_mms_success));
                        }
                        else{
                            Common_Function.showtoast(Common_Function.global_activity, getContext().getString(R.string.Api_Error_Code_06));
                        }
                    }
                };
                Http_post.post_SendMMS(send_str,temp_handler);

            }
        });

        phone_textfield.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("xxxx","yyyyy");
                // Each edit to either field re-checks both fields together.
                isInput();
            }
        });

        code_textfield.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("xxxx","yyyyy");
                isInput();
            }
        });
    }
}
