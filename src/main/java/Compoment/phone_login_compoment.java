/*
 * A phone-number login panel: the user picks a country dial code, types a number, asks for an SMS
 * code, then types the code and logs in. Text watchers on both fields call isInput, which
 * recolours the send and login buttons. Send posts the dial code plus number through Http_post.
 * Login runs only while Login_page.isok_bool is true. It compares the typed code and number with
 * the static Http_post.global_code and Http_post.code_phone, then picks a server URL, posts the
 * login and opens Initial_page or Main_page. Either country label opens a pop_select_compoment,
 * which is handed both text views so it can rewrite them.
 */
package Compoment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pop.pop_select_compoment;

import tw.com.dalbevik.cmate.Common_Function;
import tw.com.dalbevik.cmate.Http_post;
import tw.com.dalbevik.cmate.Initial_page;
import tw.com.dalbevik.cmate.Login_page;
import tw.com.dalbevik.cmate.Main_page;
import tw.com.dalbevik.cmate.R;

public class phone_login_compoment extends RelativeLayout {

    View view;
    TextView code_button,country_region_tv;
    EditText phone_textfield,code_textfield;
    Button send_button,login_button2;

    public phone_login_compoment(Context context) {
        super(context);
        this.init();
    }

    //判斷是否全部輸入變色
    public void isInput(){
        // Both fields are read fresh on every call, so the button colours depend only on the text
        // shown right now.
        String phone_string = phone_textfield.getText().toString();String code_string = code_textfield.getText().toString();
        // The send button lights up once the phone field is non-empty, whatever the code field
        // holds.
        if(!phone_string.equals("")){
            send_button.setBackgroundResource(R.drawable.phone_code_dark_select_button);
        }else{
            send_button.setBackgroundResource(R.drawable.phone_code_dark_button);
        }

        // The login button lights up only when both fields are non-empty. This changes only the
        // drawable and does not disable any click handler.
        if(!phone_string.equals("") && !code_string.equals("")){
            login_button2.setBackgroundResource(R.drawable.login_select_button);
        }else{
            login_button2.setBackgroundResource(R.drawable.login_button);
        }
    }

    public void init(){
        view = inflate(getContext(),R.layout.phone_login_compoment,this);
        code_button = view.findViewById(R.id.code_button);
        country_region_tv = view.findViewById(R.id.country_region_tv);
        phone_textfield = view.findViewById(R.id.phone_textfield);
        code_textfield = view.findViewById(R.id.code_textfield);
        send_button = view.findViewById(R.id.send_button);
        login_button2 = view.findViewById(R.id.login_button2);

        // The saved language picks the default dial code and region label. Any other value,
        // including none, falls to "+886" with the English label "Taiwan", while "tw" gives the
        // Chinese label. Every dial-code label is the code, a space, then "▼", because later code
        // splits on the space and keeps token 0: "+886 ▼" becomes "+886".
        switch (Common_Function.getvaluebykey("language" , getContext())){
            case "tw" :
                code_button.setText("+886 ▼");
                country_region_tv.setText("台灣");
                break;
            case "cn" :
                code_button.setText("+86 ▼");
                country_region_tv.setText("中国");
                break;
            case "th" :
                code_button.setText("+66 ▼");
                country_region_tv.setText("Thailand");
                break;
            case "en" :
                code_button.setText("+1 ▼");
                country_region_tv.setText("U.S.A.");
                break;
            default:
                code_button.setText("+886 ▼");
                country_region_tv.setText("Taiwan");
                break;
        }

        // Both watchers call isInput after each edit so the button colours follow the text as it
        // is typed or cleared.
        phone_textfield.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d("xxxx","yyyyy");
                isInput();
            }
        });

        code_textfield.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d("xxxx","yyyyy");
                isInput();
            }
        });

        code_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new picker is built on each click and added over the whole activity's content
                // at full size. Both text views are assigned to it before set_view is called.
                pop_select_compoment pop_select_compoment1 = new pop_select_compoment(getContext());
                Common_Function.global_activity.addContentView(pop_select_compoment1, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                pop_select_compoment1.cange_textview = code_button;
                pop_select_compoment1.cange_Region_textview = country_region_tv;
                pop_select_compoment1.set_view();

                Common_Function.animate_alpha_action(pop_select_compoment1);

            }
        });

        // The same picker setup as the dial-code button, so tapping the region label works the
        // same way.
        country_region_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_select_compoment pop_select_compoment1 = new pop_select_compoment(getContext());
                Common_Function.global_activity.addContentView(pop_select_compoment1, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                pop_select_compoment1.cange_textview = code_button;
                pop_select_compoment1.cange_Region_textview = country_region_tv;
                pop_select_compoment1.set_view();

                Common_Function.animate_alpha_action(pop_select_compoment1);
            }
        });

        send_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The number is sent as the dial token joined directly to the typed digits: "+886
                // ▼" and "912345678" give "+886912345678". Nothing here checks that the phone
                // field is non-empty. A reply with arg1 == 1 shows the success toast; any other
                // reply shows the error toast.
                Http_post.post_SendMMS(code_button.getText().toString().split(" ")[0] + phone_textfield.getText().toString() , new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        if(msg.arg1 == 1){
                            Common_Function.showtoast(Common_Function.global_activity, getContext().getString(R.string.send_mms_success));
                        }else{
                            Common_Function.showtoast(Common_Function.global_activity, getContext().getString(R.string.Api_Error_Code_06));
                        }
                    }
                });

            }
        });

        login_button2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // While isok_bool is false the click does nothing at all, not even a toast.
                if(Login_page.isok_bool){
                    // Both the code and the full number must match the Http_post statics. The
                    // number is built exactly as in the send handler, so changing the dial code or
                    // the number after sending makes the match fail.
                    if(Http_post.global_code.equals(code_textfield.getText().toString())
                            && (code_button.getText().toString().split(" ")[0] + phone_textfield.getText().toString()).equals(Http_post.code_phone)){

                        // The check looks at the whole label text, so "+66 ▼" selects the th
                        // server and "+886 ▼" or "+1 ▼" select tw. The choice is stored under
                        // "use_url" and also set on Http_post.use_url for the request that
                        // follows.
                        if (code_button.getText().toString().contains("66")){
                            Common_Function.setvaluebykey("use_url" , "th" , Common_Function.global_activity);
                            Http_post.use_url = Http_post.th_url;
                        }else {
                            Common_Function.setvaluebykey("use_url" , "tw" , Common_Function.global_activity);
                            Http_post.use_url = Http_post.tw_url;
                        }

                        // The login arguments put the dial code without its plus in slot 1, for
                        // example "886", and the phone number in slot 2. The other slots are empty
                        // strings.
                        Http_post.post_NewLogin(new String[]{"",
                                code_button.getText().toString().split(" ")[0].replace("+","")
                                , phone_textfield.getText().toString() , "" , ""},new Handler(){
                            @Override
                            public void handleMessage(Message msg) {

                                if(msg.arg1 == 1){

                                    // An empty temp_height, or one containing "null", sends the
                                    // user to Initial_page at step 2 with the phone and country
                                    // number saved. Otherwise the user goes straight to Main_page.
                                    if(Initial_page.temp_height.equals("") || Initial_page.temp_height.contains("null")){
                                        Initial_page.global_phone = phone_textfield.getText().toString();
                                        Initial_page.global_countryno = code_button.getText().toString().split(" ")[0].replace("+","");

                                        Initial_page.global_initial_step = 2;
                                        Common_Function.present_View(Common_Function.global_activity , Initial_page.class ,0);
                                    }else{
                                        Common_Function.present_View(Common_Function.global_activity , Main_page.class ,0);
                                    }

                                    // After a successful login the code is reset and code_phone is
                                    // cleared. "x".equals(null) is false, so the same SMS code
                                    // cannot pass the match again until new values are set.
                                    Http_post.global_code = "9999";
                                    Http_post.code_phone = null;

                                }else{
                                    Common_Function.showtoast(Common_Function.global_activity,getContext().getString(R.string.Api_Error_Code_06));
                                }


                            }
                        });


                    }else{
                        // Shown when the code or number does not match, including after code_phone
                        // has been cleared.
                        Common_Function.showtoast(Common_Function.global_activity, getContext().getString(R.string.code_error));
                    }
                }


            }
        });

    }
}
