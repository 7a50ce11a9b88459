/*
 * Builds the email login form: it inflates the layout, then wires a server picker, a login button
 * and two text watchers. The server label's text decides which base URL Http_post uses before the
 * request goes out. A login tap with Login_page.isok_bool set sends email and password through
 * Http_post.post_oriLogin. Its handler chains post_TokenLogin on the first good reply, then opens
 * Initial_page or Main_page on the second, depending on the first entry of Http_post.height_Array.
 * The watchers only restyle the button as either field changes.
 */
package Compoment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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

public class email_login_compoment extends RelativeLayout {
    EditText email_textfield;
    EditText password_textfield;
    TextView server_tv;
    Button login_button2;
    View view;
    int success=0;
    public email_login_compoment(Context context) {
        super(context);
        this.init();
    }

    /**
     * The listeners below all close over the views looked up here; calling init again would
     * inflate a second copy of the layout into this view.
     */
    public void init() {
        view = inflate(getContext(), R.layout.email_login_compoment, this);

        email_textfield = view.findViewById(R.id.email_textfield);
        password_textfield = view.findViewById(R.id.password_textfield);
        server_tv = view.findViewById(R.id.country_region_tv);
        login_button2 = view.findViewById(R.id.login_button2);
        // Opens a full-screen picker over the global activity that lists the
        // three servers. server_tv is handed over as cange_textview.
        server_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final pop_select_compoment compoment = new pop_select_compoment(getContext());
                compoment.title_textview.setText(getContext().getString(R.string.choose_server));
                String[] other_data = new String[]{
                        getContext().getString(R.string.global_server),
                        getContext().getString(R.string.china_server),
                        getContext().getString(R.string.thai_server)
                };
                compoment.other_data = other_data;
                compoment.set_other_view(3);
                compoment.cange_textview=server_tv;

                    Common_Function.global_activity.addContentView(compoment, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }
        });
        login_button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Login_page.isok_bool) {
                    // Only a label containing the Thai server string selects th; the global and
                    // China choices, and any other text, all fall to tw. The choice is both saved
                    // under use_url and set on Http_post.use_url before the request is sent.
                    if(server_tv.getText().toString().contains(getContext().getString(R.string.thai_server))){
                        Common_Function.setvaluebykey("use_url","th",Common_Function.global_activity);
                        Http_post.use_url=Http_post.th_url;
                    }else{
                        Common_Function.setvaluebykey("use_url","tw",Common_Function.global_activity);
                        Http_post.use_url=Http_post.tw_url;
                    }
                    // Email and password go out as a two-element array, in that order.
                    Http_post.post_oriLogin(new String[]{email_textfield.getText().toString(), password_textfield.getText().toString()}, new Handler() {
                        // success counts good replies to this one handler across both requests;
                        // each tap has its own, so a second tap's replies can't advance it.
                        int success = 0;

                        @Override
                        public void handleMessage(Message msg) {
                            // arg1 of 1 marks a good reply; any other value is shown as "error =
                            // <value>" and leaves success unchanged, so the chain stops there.
                            if (msg.arg1 == 1) {
                                if (success == 0) {
                                    // First good reply: the token login is posted with this same
                                    // handler, so its reply comes back into this method as the
                                    // second step.
                                    Http_post.post_TokenLogin(Http_post.global_token, this);
                                }
                                if (success == 1) {
                                    // Second good reply: a first height entry equal to "0" or "",
                                    // or containing "null", sends the user to Initial_page with
                                    // step 1000; anything else goes to Main_page. height_Array
                                    // must hold at least one entry here.
                                    if (Http_post.height_Array.get(0).equals("0") | Http_post.height_Array.get(0).contains("null") | Http_post.height_Array.get(0).equals("")) {
                                        Initial_page.global_initial_step = 1000;
                                        Common_Function.present_View(Common_Function.global_activity, Initial_page.class, 0);
                                    } else {
                                        Common_Function.present_View(Common_Function.global_activity, Main_page.class, 0);
                                    }
                                }
                                // Counting after the checks means the first good reply sees 0 and
                                // the second sees 1; any later good reply reaches neither branch.
                                success++;
                            }else{
                                Common_Function.showtoast(Common_Function.global_activity,"error = "+msg.arg1);
                            }

                        }

                    });
                }else {
                    // Without the flag no request is sent; only this toast appears.
                    Common_Function.showtoast(Common_Function.global_activity,"請同意隱私權");
                }
            }
        });

        // Both watchers call isInput after each edit, so the button style is recomputed from both
        // fields whenever either one changes.
        email_textfield.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                isInput();
            }
        });
        password_textfield.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                isInput();
            }
        });
    }

    /**
     * Only restyles the button: the plain background when either field is empty, the selected one
     * otherwise. The click listener does not check the fields.
     */
    public void isInput(){
        String email=email_textfield.getText().toString();
        String password=password_textfield.getText().toString();
        if(email.equals("")|password.equals("")){
            login_button2.setBackgroundResource(R.drawable.login_button);
        }else{
            login_button2.setBackgroundResource(R.drawable.login_select_button);
        }
    }

}
