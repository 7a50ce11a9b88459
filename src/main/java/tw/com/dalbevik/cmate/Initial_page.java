/*
 * Runs a multi-page setup wizard inside one Activity, whose mode comes from the static
 * global_initial_step: 1 checks a phone code and logs in, 2–5 collect a new account's profile and
 * questionnaire, 10 edits a listed person, 100–103 add a person, and 1000–1003 complete the main
 * user's profile. onCreate adds every page component to the layout as invisible, then shows the
 * first page of the chosen mode. Each next_button press hides the pages, runs the branch for the
 * current step, shows the next page or the same one again, and then increments the step. Collected
 * values sit in static temp_* fields so later steps and Handler callbacks can read them. Http_post
 * requests send the data, and their replies lead to Main_page or finish().
 */
package tw.com.dalbevik.cmate;

import Compoment.finish_initial_compoment;
import Compoment.modify_initial_compoment;
import Compoment.personal1_initial_compoment;
import Compoment.personal2_initial_compoment;
import Compoment.personal3_initial_compoment;
import Compoment.phone_initial_compoment;
import Compoment.question_initial_comoment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Date;

/**
 * The page components are created once in onCreate and afterwards only switched between VISIBLE
 * and INVISIBLE. The static fields outlive each instance, so a new launch sees whatever an earlier
 * one left in them unless some code path has cleared it.
 */
public class Initial_page  extends Activity {
    RelativeLayout initial_view;
    TextView finish_personal_label,finish_tip_label,secret_label;
    phone_initial_compoment phone_initial_subview;
    personal1_initial_compoment personal1_initial_subview;
    personal2_initial_compoment personal2_initial_subview;
    question_initial_comoment question_initial_subview;
    finish_initial_compoment finish_initial_subview;
    modify_initial_compoment modify_initial_subview;
    personal3_initial_compoment personal3_initial_subview;
    ImageView close_button;
    static public Button next_button;
    /**
     * Chooses both the flow and the page within it: 1–5 first login, 10 edit, 100–103 add person,
     * 1000–1003 main-profile completion. onCreate reads it to pick the starting page, and the
     * click handler reads and advances it.
     */
    static public int global_initial_step=1;
    /**
     * Counts successful replies in the chained request handlers of the edit and add-person flows,
     * and is reset to 0 just before each chain starts.
     */
    int success=0;
    /**
     * global_phone and global_countryno are filled at step 1 from the phone page. In this class
     * global_apitoken and global_type are only read, as NewLogin parameters and as the storage
     * key.
     */
    static public String global_phone="",global_countryno="",global_apitoken="",global_type="";
    /**
     * Profile values gathered page by page. In edit mode, locals with the same names shadow them,
     * so that flow leaves these statics untouched.
     */
    static public String temp_nickname="",temp_sex="",temp_birthday="",temp_height="",temp_weight="",temp_phone="";
    /**
     * Questionnaire answers stored as the decimal text of the component's int answers. The text
     * "-1" marks an unanswered question and blocks submission.
     */
    static public String temp_q1="",temp_q2="",temp_q3="",temp_q4="",temp_q5="";
    /**
     * Set to false when the page opens in any mode other than edit. The close button, the back key
     * and several completion paths set it back to true.
     */
    static public boolean timer_cancel = true;
    /**
     * Holds the string "#" + ID + "@" + country, e.g. ID "abc" and country "xy" give "#abc@xy".
     * Edit mode splits it back apart in the same format.
     */
    static public String temp_userUID="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, because Android rejects feature
        // requests once content has been added.
        super.onCreate(savedInstanceState); //啟動Activity
        requestWindowFeature(Window.FEATURE_NO_TITLE); //這是設定沒有 actionbar的重點
        setContentView(R.layout.activity_initial_page);

        // Edit mode (10) sets the flag to true right away; every other mode starts it as false.
        if(global_initial_step!=10) {
            timer_cancel = false;
        }
        else
        {
            timer_cancel=true;
        }

        Common_Function.set_status_color(this,Color.BLACK);
        initial_view = findViewById(R.id.initial_view);
        finish_personal_label = findViewById(R.id.finish_personal_label);
        finish_tip_label = findViewById(R.id.finish_tip_label);
        secret_label = findViewById(R.id.secret_label);
        close_button = findViewById(R.id.close_button);
        next_button = findViewById(R.id.next_button);

        phone_initial_subview = new phone_initial_compoment(this);
        // Width is 80% of view_width with a 10% left margin, which centres the page. With
        // view_width 1000 that gives 800 px wide and a 100 px margin. personal3 reuses the same
        // params object.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (Common_Function.view_width*0.8), RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins((int) (Common_Function.view_width*0.1),0 , 0,0 );
        initial_view.addView(phone_initial_subview,layoutParams);
        phone_initial_subview.setVisibility(View.INVISIBLE);

        personal3_initial_subview = new personal3_initial_compoment(this);
        initial_view.addView(personal3_initial_subview, layoutParams);
        personal3_initial_subview.setVisibility(View.INVISIBLE);

        personal1_initial_subview = new personal1_initial_compoment(this);
        // The narrower personal pages use 55% width and a 22.5% margin, so 22.5 + 55 + 22.5 = 100
        // and they are centred as well.
        layoutParams = new RelativeLayout.LayoutParams((int) (Common_Function.view_width*0.55), RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins((int) (Common_Function.view_width*0.225),0 , 0,0 );
        initial_view.addView(personal1_initial_subview,layoutParams);
        personal1_initial_subview.setVisibility(View.INVISIBLE);

        personal2_initial_subview = new personal2_initial_compoment(this);
        initial_view.addView(personal2_initial_subview, layoutParams);
        personal2_initial_subview.setVisibility(View.INVISIBLE);

        question_initial_subview = new question_initial_comoment(this);
        // The question page spans the full view_width but starts 5% in, so its right edge runs
        // past the container.
        layoutParams = new RelativeLayout.LayoutParams(Common_Function.view_width, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins((int) (Common_Function.view_width*0.05),0 , 0,0 );
        initial_view.addView(question_initial_subview, layoutParams);
        question_initial_subview.setVisibility(View.INVISIBLE);



        finish_initial_subview = new finish_initial_compoment(this);
        ConstraintLayout.LayoutParams layoutParams2 = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,ConstraintLayout.LayoutParams.MATCH_PARENT);
        // addContentView places the finish page over the whole window rather than inside
        // initial_view, so it can cover everything once a flow completes.
        addContentView(finish_initial_subview,layoutParams2);
        finish_initial_subview.setVisibility(View.INVISIBLE);
        // Closing clears the carried-over nickname, so the next launch starts with an empty name
        // field.
        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timer_cancel = true;
                temp_nickname = "";
                finish();
            }
        });





        //reset setting -------------------
        personal1_initial_subview.input_nickname_textfield.setText("");
        personal2_initial_subview.weight_button.setText("");
        personal2_initial_subview.tall_button.setText("");
        // The first four answers start at -1 (unanswered). The fifth starts at 0, so it already
        // counts as answered unless the component changes it.
        question_initial_subview.answer=new int[]{-1,-1,-1,-1,0};


        // A nickname left in the static by an earlier pass is put back into the field once and
        // then cleared, so it is not restored on any later launch.
        if(!temp_nickname.equals(""))
        {
            personal1_initial_subview.input_nickname_textfield.setText(temp_nickname);
            temp_nickname = "";
        }
        // In the first-login modes (1, 2 and also 1000 below) the close button is hidden, so the
        // page can only be left with the back key or by finishing the flow.
        if(global_initial_step==1) {
            finish_personal_label.setText(getString(R.string.finish_personal_label));
            finish_tip_label.setText(getString(R.string.finish_tip_label));
            secret_label.setText(getString(R.string.secret_label));
            next_button.setText(getString(R.string.next_button));
            close_button.setVisibility(View.INVISIBLE);
            phone_initial_subview.setVisibility(View.VISIBLE);
            Common_Function.animate_alpha_action(phone_initial_subview);
        }

        if(global_initial_step==2) {
            finish_personal_label.setText(getString(R.string.finish_personal_label));
            finish_tip_label.setText(getString(R.string.finish_tip_label));
            secret_label.setText(getString(R.string.secret_label));
            next_button.setText(getString(R.string.next_button));
            close_button.setVisibility(View.INVISIBLE);
            personal1_initial_subview.setVisibility(View.VISIBLE);
            Common_Function.animate_alpha_action(personal1_initial_subview);
        }

        // Edit mode builds its own combined form, which is created only here, and fills it from
        // the Http_post lists at edit_select_index. The next button starts at full opacity and is
        // labelled as the finish button.
        if(global_initial_step==10) {
            finish_personal_label.setText(getString(R.string.edit_personal_label));
            finish_tip_label.setText(getString(R.string.finish_tip_label));
            secret_label.setText(getString(R.string.secret_label));
            next_button.setText(getString(R.string.finish_button));

            Log.d("xxxx","yyyyyyyy");
            next_button.setAlpha(1);
            Log.d("xxxx","yyyyyyyy");

            modify_initial_subview = new modify_initial_compoment(this);
            layoutParams = new RelativeLayout.LayoutParams(Common_Function.view_width, RelativeLayout.LayoutParams.MATCH_PARENT);
            initial_view.addView(modify_initial_subview, layoutParams);
            Common_Function.animate_alpha_action(modify_initial_subview); //動畫方式轉換介面
            //************設定表格內容

            modify_initial_subview.input_nickname_textfield.setText(Http_post.new_name_Array .get(Common_Function.edit_select_index));
            modify_initial_subview.input_birthday_button.setText(Http_post.birthday_Array.get(Common_Function.edit_select_index));
            // Integer.parseInt throws NumberFormatException if the stored sex text is not an
            // integer, and that would stop onCreate.
            modify_initial_subview.boy_girl_select(Integer.parseInt(Http_post.sex_Array.get(Common_Function.edit_select_index)));
            modify_initial_subview.tall_textfield.setText(Http_post.height_Array.get(Common_Function.edit_select_index));
            modify_initial_subview.weight_textfield.setText(Http_post.weight_Array.get(Common_Function.edit_select_index));
            Log.d("xxxx","yyyy = "+ Http_post.userUID_Array.get(Common_Function.edit_select_index));
            // An empty stored UID leaves the ID and country labels unchanged.
            if(!Http_post.userUID_Array.get(Common_Function.edit_select_index).equals("")) {
                Log.d("userUID_Array","userUID_Array = " + Http_post.userUID_Array.get(Common_Function.edit_select_index));

                // Example: "#abc@xy" splits on "@" into "#abc" and "xy"; dropping "#" gives ID
                // "abc" and country "xy". "#abc" has no "@", so country stays "".
                String userUID = Http_post.userUID_Array.get(Common_Function.edit_select_index).split("@")[0].replace("#","");
                String country="";
                if(Http_post.userUID_Array.get(Common_Function.edit_select_index).split("@").length==2) {
                    country = Http_post.userUID_Array.get(Common_Function.edit_select_index).split("@")[1];
                }
                modify_initial_subview.personalID.setText(userUID);
                modify_initial_subview.country_label.setText(country);
            }


        }

        // Add-person mode starts on the nickname page like step 2 but keeps the close button
        // visible.
        if(global_initial_step==100) {
            finish_personal_label.setText(getString(R.string.add_personal_label));
            finish_tip_label.setText(getString(R.string.finish_tip_label));
            secret_label.setText(getString(R.string.secret_label));
            next_button.setText(getString(R.string.next_button));
            personal1_initial_subview.setVisibility(View.VISIBLE);
            Common_Function.animate_alpha_action(personal1_initial_subview);
        }

        // Main-profile mode fills the first page from entry 0 of the Http_post lists, so those
        // lists must hold at least one entry.
        if(global_initial_step==1000) {
            finish_personal_label.setText(getString(R.string.finish_personal_label));
            finish_tip_label.setText(getString(R.string.finish_tip_label));
            secret_label.setText(getString(R.string.secret_label));
            next_button.setText(getString(R.string.next_button));
            close_button.setVisibility(View.INVISIBLE);
            personal1_initial_subview.setVisibility(View.VISIBLE);
            Common_Function.animate_alpha_action(personal1_initial_subview);
            personal1_initial_subview.input_nickname_textfield.setText(Http_post.name_Array.get(0));
            personal1_initial_subview.input_birthday_button.setText(Http_post.birthday_Array.get(0));
            personal1_initial_subview.boy_girl_select(Integer.parseInt(Http_post.sex_Array.get(0)));

        }




        // Each branch below either moves to the next page and lets the final increment advance the
        // step, or shows the same page again and decrements first so that the final increment
        // leaves the step unchanged.
        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // modify_initial_subview is not in this list, so in edit mode it stays on screen
                // across presses.
                phone_initial_subview.setVisibility(View.INVISIBLE);
                personal1_initial_subview.setVisibility(View.INVISIBLE);
                personal2_initial_subview.setVisibility(View.INVISIBLE);
                question_initial_subview.setVisibility(View.INVISIBLE);
                finish_initial_subview.setVisibility(View.INVISIBLE);
                personal3_initial_subview.setVisibility(View.INVISIBLE);

                if(global_initial_step==1) {
                    // The server URL is chosen and persisted before verification: any country-code
                    // text containing "66" selects th_url, and anything else selects tw_url.
                    if(phone_initial_subview.code_button.getText().toString().contains("66")) //country code
                    {
                        Common_Function.setvaluebykey("use_url","th",Initial_page.this);
                        Http_post.use_url = Http_post.th_url;
                    }
                    else
                    {
                        Common_Function.setvaluebykey("use_url","tw",Initial_page.this);
                        Http_post.use_url = Http_post.tw_url;
                    }
                    phone_initial_subview.setVisibility(View.VISIBLE);
                    global_phone = phone_initial_subview.phone_textfield.getText().toString();
                    // Example: code text "+12 label" with phone "345" gives global_countryno "12".
                    // Verification then needs the typed code to equal Http_post.global_code and
                    // "+12" + "345" = "+12345" to equal code_phone, the number the code was sent
                    // to.
                    global_countryno = phone_initial_subview.code_button.getText().toString().replace("+","").split(" ")[0];

                    //**************判斷碼是否正確
                    if(Http_post.global_code.equals(phone_initial_subview.code_textfield.getText().toString())
                            && (phone_initial_subview.code_button.getText().toString().split(" ")[0] + global_phone).equals(Http_post.code_phone)) {
                        //*************当检查碼等于global_code (且是寄到這個號碼的) 則发出更新登录信息跳先确认身分


                        Http_post.post_NewLogin(new String[]{"",global_countryno,global_phone,global_type,global_apitoken}, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                // This reply arrives after onClick has already incremented the
                                // step to 2, so on success the step already matches the nickname
                                // page shown below.
                                if (msg.arg1 == 1) {
                                    // The stored entry uses the API token as key and
                                    // "countryno,phone,type" as value.
                                    Common_Function.setvaluebykey(global_apitoken,global_countryno+","+global_phone+","+global_type ,Initial_page.this);
                                    //＊＊＊＊＊＊如果是第一次创建帳号

                                    if (temp_height.equals("") || temp_height.contains("null")) {
                                        // An empty height, or one containing "null", is taken to
                                        // mean a new account, which continues to the profile
                                        // pages. Otherwise the Main page opens at once.
                                        phone_initial_subview.setVisibility(View.INVISIBLE);
                                        personal1_initial_subview.setVisibility(View.VISIBLE);
                                        Common_Function.animate_alpha_action(personal1_initial_subview);
                                    } else {
                                        //＊＊＊＊＊＊如果不是第一次登入
                                        timer_cancel = true;
                                        temp_nickname = "";
                                        Common_Function.present_View(Initial_page.this, Main_page.class, 0);
                                    }

                                    // Clearing code_phone makes the comparison above fail on any
                                    // later press (String.equals(null) is false) until a new code
                                    // is sent and code_phone is set again.
                                    Http_post.global_code="9999";
                                    Http_post.code_phone = null;

                                } else {
                                    Common_Function.showtoast(Common_Function.global_activity, getString(R.string.Api_Error_Code_06));
                                    // This runs after the click's increment, so the decrement
                                    // moves the step back to 1 and the next press verifies again.
                                    global_initial_step--;
                                }

                            }
                        });


                    }
                    else
                    {

                        Common_Function.showtoast(Common_Function.global_activity,getString(R.string.code_error));
                        // A synchronous decrement cancels the upcoming increment, and the phone
                        // page, made visible above, stays shown.
                        global_initial_step--;
                    }

                }

                else if(global_initial_step ==2) {
                    //*******取得暱称，性别，生日
                    temp_nickname = personal1_initial_subview.input_nickname_textfield.getText().toString();
                    // Sex is stored as the decimal text of the component's boy1_girl2 value.
                    temp_sex = personal1_initial_subview.boy1_girl2 + "";
                    temp_birthday = personal1_initial_subview.input_birthday_button.getText().toString();
                    // A nickname under 2 characters, or a birthday button that still shows its
                    // placeholder text, keeps step 2 on the same page.
                    if (temp_nickname.length() < 2) {
                        personal1_initial_subview.setVisibility(View.VISIBLE);
                        global_initial_step--;
                        Common_Function.showtoast(Common_Function.global_activity, getString(R.string.more_than_two));
                    } else if(temp_nickname.equals("") || temp_birthday.equals(getString(R.string.input_birthday_button))) //暱称为空或未选生日
                    {
                        personal1_initial_subview.setVisibility(View.VISIBLE);
                        global_initial_step--;
                        Common_Function.showtoast(Common_Function.global_activity, getString(R.string.not_complete));
                    }
                    else
                    {
                        //******跳轉到personal2_initial_subview
                        personal2_initial_subview.setVisibility(View.VISIBLE);
                        Common_Function.animate_alpha_action(personal2_initial_subview);
                    }

                }
                else  if(global_initial_step ==3) {
                    //*******取得身高體重
                    temp_height = personal2_initial_subview.tall_button.getText().toString();
                    temp_weight = personal2_initial_subview.weight_button.getText().toString();
                    // The pickers' text is checked: both "" and "0" count as not chosen, for
                    // height and for weight.
                    if (temp_weight.equals("") || temp_weight.equals("0") || temp_height.equals("") || temp_height.equals("0") ) {
                        personal2_initial_subview.setVisibility(View.VISIBLE);
                        global_initial_step--;
                        Common_Function.showtoast(Common_Function.global_activity, getString(R.string.not_complete));
                    } else {
                        personal3_initial_subview.setVisibility(View.VISIBLE);

                        Common_Function.animate_alpha_action(personal3_initial_subview);
                    }

                }
                else  if(global_initial_step ==4) {
                    // Builds the UID string from the ID and country labels of the third personal
                    // page, e.g. "#abc@xy".
                    temp_userUID = "#"+personal3_initial_subview.userUID_label.getText().toString()+"@"+personal3_initial_subview.country_label.getText().toString();


                    next_button.setText(getString(R.string.finish_button));
                    question_initial_subview.setVisibility(View.VISIBLE);
                    // The finish button is dimmed to 0.2 alpha when the questionnaire appears.
                    next_button.setAlpha(0.2f);
                    Common_Function.animate_alpha_action(question_initial_subview);
                }
                else  if(global_initial_step ==5) {
                    // Step 5 always decrements, so repeated presses stay on the questionnaire.
                    // Only a successful reply leaves it, by opening Main_page.
                    question_initial_subview.setVisibility(View.VISIBLE);
                    next_button.setAlpha(0.2f);
                    global_initial_step--;
                    //********取得問題選項
                    temp_q1=question_initial_subview.answer[0]+"";
                    temp_q2=question_initial_subview.answer[1]+"";
                    temp_q3=question_initial_subview.answer[2]+"";
                    temp_q4=question_initial_subview.answer[3]+"";
                    temp_q5=question_initial_subview.answer[4]+"";
                    //********檢查是否完整填寫
                    if(temp_q1.equals("-1") || temp_q2.equals("-1") || temp_q3.equals("-1")||temp_q4.equals("-1") || temp_q5.equals("-1")) {
                        Common_Function.showtoast(Common_Function.global_activity, getString(R.string.not_complete));
                    }
                    else
                    {
                        // The profile is read again from the page fields, so the values sent match
                        // what is on screen. Order sent: countryno, phone, nickname, birthday,
                        // sex, height, weight, q1–q5, userUID.
                        temp_nickname = personal1_initial_subview.input_nickname_textfield.getText().toString();
                        temp_sex = personal1_initial_subview.boy1_girl2 + "";
                        temp_birthday = personal1_initial_subview.input_birthday_button.getText().toString();
                        temp_height = personal2_initial_subview.tall_button.getText().toString();
                        temp_weight = personal2_initial_subview.weight_button.getText().toString();

                        //********送出全部內容至後台
                        Http_post.post_FastModify(new String[]{global_countryno, global_phone,temp_nickname, temp_birthday, temp_sex, temp_height, temp_weight, temp_q1, temp_q2, temp_q3, temp_q4, temp_q5,temp_userUID}, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                // On success the finish page is shown and Main_page is presented
                                // with 2000 as its delay argument. On failure the toast text is
                                // found by the tag "Api_Error_Code_" plus the reply code.
                                if (msg.arg1 == 1) {
                                    timer_cancel = true;
                                    question_initial_subview.setVisibility(View.INVISIBLE);
                                    finish_initial_subview.setVisibility(View.VISIBLE);
                                    Common_Function.animate_alpha_action(finish_initial_subview);
                                    temp_nickname="";
                                    Common_Function.present_View(Initial_page.this, Main_page.class,2000);

                                } else {
                                    Common_Function.showtoast(Common_Function.global_activity,Common_Function.SearchByTag("Api_Error_Code_" + msg.arg1));
                                }

                            }
                        });


                    }
                }

                else if(global_initial_step==10) {
                    //********修改使用者資料
                    global_initial_step--;
                    // These locals shadow the static temp_* fields, so editing a person does not
                    // overwrite the values held for the wizard. temp_userUID below is still the
                    // static one. An empty nickname, height or weight blocks the request.
                    String temp_nickname = modify_initial_subview.input_nickname_textfield.getText().toString();
                    String temp_birthday = modify_initial_subview.input_birthday_button.getText().toString();
                    String temp_sex = modify_initial_subview.boy1_girl2+"";
                    String temp_height = modify_initial_subview.tall_textfield.getText().toString();
                    String temp_weight = modify_initial_subview.weight_textfield.getText().toString();
                    String temp_token = Http_post.global_token;
                    if(temp_nickname.equals("") || temp_height.equals("") || temp_weight.equals("") )
                    {
                        Common_Function.showtoast(Common_Function.global_activity,getString(R.string.not_complete));

                    }
                    else
                    {
                        // The old name comes from name_Array, while the form was filled from
                        // new_name_Array. userno and userid identify the person at
                        // edit_select_index.
                        String temp_oldname=Http_post.name_Array.get(Common_Function.edit_select_index),temp_userno=Http_post.userno_Array.get(Common_Function.edit_select_index),temp_userid=Http_post.userid_Array.get(Common_Function.edit_select_index);

                        temp_userUID = "#"+ modify_initial_subview.personalID.getText().toString()+"@"+modify_initial_subview.country_label.getText().toString();
                        Log.d("temp_userUID","temp_userUID = "+ temp_userUID);
                        // Order sent: token, old name, userno, userid, birthday, sex, new
                        // nickname, height, weight, userUID.
                        String[] temp_array = new String[]{temp_token,temp_oldname,temp_userno,temp_userid,temp_birthday,temp_sex,temp_nickname,temp_height,temp_weight,temp_userUID};


                        //*****紀錄目前成功次數
                        success=0;
                        // The same handler gets two successful replies in sequence. success counts
                        // them: 0 is the modify reply, which starts a token login with this
                        // handler, and 1 is the login reply, which refreshes Main_page and closes
                        // this page.
                        Http_post.post_ModifyPerson(temp_array, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                if(msg.arg1==1)
                                {

                                    if(success==0) {
                                        Http_post.post_TokenLogin(Http_post.global_token, this);
                                    }

                                    if(success==1) {
                                        Common_Function.showtoast(Common_Function.global_activity, getString(R.string.updats_success));
                                        Main_page.users_subview.setView();
                                        Main_page.main_viewcontroller.set_hello();
                                        //***加個延遲
                                        Handler handler = new Handler();
                                        // The page stays open for 1000 ms after the success toast
                                        // and then finishes on the UI thread.
                                        handler.postDelayed(new Runnable() {
                                            public void run() {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        finish();
                                                    }
                                                });


                                            }
                                        }, 1000);

                                    }
                                    success++;


                                }
                                else {
                                    Common_Function.showtoast(Common_Function.global_activity,Common_Function.SearchByTag("Api_Error_Code_" + msg.arg1));
                                }

                            }
                        });


                    }

                }
                else if(global_initial_step==100) {
                    //*******取得暱称，性别，生日
                    temp_nickname = personal1_initial_subview.input_nickname_textfield.getText().toString();
                    temp_sex = personal1_initial_subview.boy1_girl2 + "";
                    temp_birthday = personal1_initial_subview.input_birthday_button.getText().toString();
                    // Same nickname and birthday checks as step 2, for the add-person flow.
                    if (temp_nickname.length() < 2) {
                        personal1_initial_subview.setVisibility(View.VISIBLE);
                        global_initial_step--;
                        Common_Function.showtoast(Common_Function.global_activity, getString(R.string.more_than_two));
                    } else if(temp_nickname.equals("") || temp_birthday.equals(getString(R.string.input_birthday_button))) //暱称为空或未选生日
                    {
                        personal1_initial_subview.setVisibility(View.VISIBLE);
                        global_initial_step--;
                        Common_Function.showtoast(Common_Function.global_activity, getString(R.string.not_complete));
                    }
                    else
                    {
                        //******跳轉到personal2_initial_subview
                        personal2_initial_subview.setVisibility(View.VISIBLE);
                        Common_Function.animate_alpha_action(personal2_initial_subview);
                    }

                }
                else  if(global_initial_step ==101) {
                    //*******取得身高體重
                    temp_height = personal2_initial_subview.tall_button.getText().toString();
                    temp_weight = personal2_initial_subview.weight_button.getText().toString();
                    // Same height and weight check as step 3: "" or "0" keeps the page.
                    if (temp_weight.equals("") || temp_weight.equals("0") || temp_height.equals("") || temp_height.equals("0") ) {
                        personal2_initial_subview.setVisibility(View.VISIBLE);
                        global_initial_step--;
                        Common_Function.showtoast(Common_Function.global_activity, getString(R.string.not_complete));
                    } else {
                        personal3_initial_subview.setVisibility(View.VISIBLE);
                        Common_Function.animate_alpha_action(personal3_initial_subview);
                    }

                }
                else  if(global_initial_step ==102) {
                    // Same UID assembly as step 4. The next press submits the questionnaire.
                    temp_userUID = "#"+personal3_initial_subview.userUID_label.getText().toString()+"@"+personal3_initial_subview.country_label.getText().toString();
                    next_button.setText(getString(R.string.finish_button));
                    question_initial_subview.setVisibility(View.VISIBLE);
                    next_button.setAlpha(0.2f);
                    Common_Function.animate_alpha_action(question_initial_subview);
                }
                else  if(global_initial_step ==103) {
                    //********取得問題選項

                    temp_q1=question_initial_subview.answer[0]+"";
                    temp_q2=question_initial_subview.answer[1]+"";
                    temp_q3=question_initial_subview.answer[2]+"";
                    temp_q4=question_initial_subview.answer[3]+"";
                    temp_q5=question_initial_subview.answer[4]+"";
                    //********檢查是否完整填寫
                    if(temp_q1.equals("-1") || temp_q2.equals("-1") || temp_q3.equals("-1")||temp_q4.equals("-1") || temp_q5.equals("-1")) {
                        Common_Function.showtoast(Common_Function.global_activity, getString(R.string.not_complete));
                    }
                    else
                    {

                        // The second element is the current time in epoch milliseconds as text.
                        // The rest come from the statics filled at steps 100–102 and the answers
                        // just read.
                        String[] temp_array = new String[]{ Http_post.global_token,new Date().getTime()+"",temp_nickname,temp_birthday,temp_sex,temp_q1,temp_q2,temp_q3,temp_q4,temp_q5,temp_height,temp_weight,temp_userUID };
                        //*****紀錄目前成功次數
                        success=0;
                        // Up to three successful replies reach this handler: the add reply
                        // (success 0) starts a token login, the login reply (1) starts a search
                        // chosen by view_select, and that search reply (2) completes the flow.
                        Http_post.post_AddPerson(temp_array, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                if(msg.arg1==1)
                                {

                                    if(success==0) {
                                        Http_post.post_TokenLogin(Http_post.global_token, this);
                                    }
                                    if(success==1) {
                                        // view_select 0 searches BP, 2 Sugar, 3 BMI, and 4 or 5
                                        // Heart. Any other value, such as 1, skips the search and
                                        // completes at once.
                                        if(Common_Function.view_select==0) {
                                            Http_post.post_SearchBP(Http_post.global_token, this);
                                        }
                                        else if(Common_Function.view_select==2) {
                                            Http_post.post_SearchSugar(Http_post.global_token, this);
                                        }
                                        else if(Common_Function.view_select==3) {
                                            Http_post.post_SearchBMI(Http_post.global_token, this);
                                        }
                                        else if(Common_Function.view_select==4 || Common_Function.view_select==5) {
                                            Http_post.post_SearchHeart(Http_post.global_token, this);
                                        }
                                        else
                                        {
                                            add_success();
                                        }

                                    }
                                    if(success==2) {
                                        add_success();
                                    }

                                    success++;

                                }
                                else {
                                    Common_Function.showtoast(Common_Function.global_activity,Common_Function.SearchByTag("Api_Error_Code_" + msg.arg1));
                                }

                            }
                        });



                    }
                    // Whether or not the request was sent, the questionnaire stays shown and
                    // dimmed, and the decrement holds the step at 103. add_success then closes the
                    // page.
                    question_initial_subview.setVisibility(View.VISIBLE);
                    next_button.setAlpha(0.2f);
                    global_initial_step--;
                }


                else  if(global_initial_step ==1000) {
                    //*******確認暱称
                    if(personal1_initial_subview.input_nickname_textfield.getText().toString().equals("")) {
                        // Main-profile mode checks only that the nickname is not empty, with no
                        // length or birthday check as steps 2 and 100 have.
                        global_initial_step--;
                        personal1_initial_subview.setVisibility(View.VISIBLE);
                        Common_Function.showtoast(Common_Function.global_activity, getString(R.string.not_complete));
                    }
                    else {
                        //******跳轉到personal2_initial_subview
                        personal2_initial_subview.setVisibility(View.VISIBLE);
                        Common_Function.animate_alpha_action(personal2_initial_subview);
                    }

                }
                else  if(global_initial_step ==1001) {

                    //*******確認身高體重
                    if(personal2_initial_subview.tall_button.getText().toString().equals("") ||
                            personal2_initial_subview.weight_button.getText().toString().equals("") ||
                            personal2_initial_subview.tall_button.getText().toString().equals("0") ||
                            personal2_initial_subview.weight_button.getText().toString().equals("0") ) {
                        // "" or "0" in either picker keeps the height and weight page.
                        global_initial_step--;
                        personal2_initial_subview.setVisibility(View.VISIBLE);
                        Common_Function.showtoast(Common_Function.global_activity, getString(R.string.not_complete));
                    }
                    else {
                        //******跳轉到personal3_initial_subview
                        personal2_initial_subview.setVisibility(View.INVISIBLE);
                        personal3_initial_subview.setVisibility(View.VISIBLE);
                        Common_Function.animate_alpha_action(personal3_initial_subview);
                    }


                }
                else  if(global_initial_step ==1002) {
                    // Same UID assembly as steps 4 and 102, before the questionnaire.
                    temp_userUID = "#"+personal3_initial_subview.userUID_label.getText().toString()+"@"+personal3_initial_subview.country_label.getText().toString();
                    next_button.setText(getString(R.string.finish_button));
                    question_initial_subview.setVisibility(View.VISIBLE);
                    next_button.setAlpha(0.2f);
                    Common_Function.animate_alpha_action(question_initial_subview);
                }
                else  if(global_initial_step ==1003) {
                    question_initial_subview.setVisibility(View.VISIBLE);
                    next_button.setAlpha(0.2f);
                    // As in step 5, the decrement holds the step at 1003, and leaving depends on a
                    // successful reply.
                    global_initial_step--;
                    //********取得問題選項
                    temp_q1=question_initial_subview.answer[0]+"";
                    temp_q2=question_initial_subview.answer[1]+"";
                    temp_q3=question_initial_subview.answer[2]+"";
                    temp_q4=question_initial_subview.answer[3]+"";
                    temp_q5=question_initial_subview.answer[4]+"";
                    //********檢查是否完整填寫
                    if(temp_q1.equals("-1") || temp_q2.equals("-1") || temp_q3.equals("-1")||temp_q4.equals("-1") || temp_q5.equals("-1")) {
                        question_initial_subview.setVisibility(View.VISIBLE);
                        next_button.setAlpha(0.2f);
                        Common_Function.showtoast(Common_Function.global_activity, getString(R.string.not_complete));
                    }
                    else
                    {

                        //先修改使用者資料
                        temp_nickname = personal1_initial_subview.input_nickname_textfield.getText().toString();
                        // Order sent: token, new nickname, old name name_Array[0],
                        // userid_Array[0], userno_Array[0], birthday, sex, q1–q5, height, weight,
                        // userUID.
                        temp_sex = personal1_initial_subview.boy1_girl2 + "";
                        temp_birthday = personal1_initial_subview.input_birthday_button.getText().toString();
                        temp_height = personal2_initial_subview.tall_button.getText().toString();
                        temp_weight = personal2_initial_subview.weight_button.getText().toString();



                        //********送出全部內容至後台
                        Http_post.post_NewMainQuestion(new String[]{Http_post.global_token,temp_nickname,Http_post.name_Array.get(0),Http_post.userid_Array.get(0),Http_post.userno_Array.get(0), temp_birthday, temp_sex, temp_q1, temp_q2, temp_q3, temp_q4, temp_q5, temp_height, temp_weight,temp_userUID}, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                // On success the finish page is shown and Main_page is presented
                                // with 2500 as the delay argument. On failure the tagged error
                                // text is shown.
                                if (msg.arg1 == 1) {
                                    question_initial_subview.setVisibility(View.INVISIBLE);
                                    finish_initial_subview.setVisibility(View.VISIBLE);
                                    Common_Function.animate_alpha_action(finish_initial_subview);
                                    temp_nickname="";
                                    Common_Function.present_View(Initial_page.this, Main_page.class,2500);

                                } else {
                                    Common_Function.showtoast(Common_Function.global_activity,Common_Function.SearchByTag("Api_Error_Code_" + msg.arg1));
                                }

                            }
                        });


                    }
                }



                // This runs after every branch has finished synchronously. Handler replies arrive
                // later, so a decrement made inside a reply corrects this increment after the
                // fact.
                global_initial_step++;



            }
        });

    }

//*****覆蓋原android.app.Activity 透過鍵盤事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same cleanup as the close button, then finishes whatever step is
        // current.
        if((keyCode==KeyEvent.KEYCODE_BACK))
        {
            timer_cancel = true;
            temp_nickname = "";
            finish();
            // false reports the key as not handled, but finish() has already been requested.
            return false;
        }
        else
        {
            return super.onKeyDown(keyCode,event);
        }
    }

    /**
     * Checks whether the soft keyboard is showing, using a hide request followed by a show.
     */
    static public boolean isSHowKeyboard(Context mContext, View v) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        if (imm.hideSoftInputFromWindow(v.getWindowToken(), 0)) {
            // hideSoftInputFromWindow returning true means it hid a keyboard. Showing it again
            // leaves the screen as it was and reports true.
            imm.showSoftInput(v, 0);
            return true;//软键盘已弹出
        }
        return false;//软键盘未弹出
    }

    /**
     * Final step of the add-person chain: refreshes the user list in Main_page, swaps the
     * questionnaire for the finish page, clears the nickname and timer state, and closes this
     * page.
     */
    public void add_success() {
        Main_page.users_subview.setView();
        question_initial_subview.setVisibility(View.INVISIBLE);
        finish_initial_subview.setVisibility(View.VISIBLE);
        temp_nickname="";
        timer_cancel = true;
        Common_Function.animate_alpha_action(finish_initial_subview);
        Handler handler2 = new Handler();
        // The finish page stays up for 2000 ms before finish() runs on the UI thread.
        handler2.postDelayed(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });


            }
        }, 2000);
    }

}
