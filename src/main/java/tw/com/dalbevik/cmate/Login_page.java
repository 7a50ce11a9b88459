/*
 * Runs the login screen. It picks the server from the stored "use_url" value, shows the terms view
 * on first launch, and tries an automatic login from stored values. Phone logins (phone1email2
 * "1") go through post_NewLogin. Email logins go through post_oriLogin, then post_TokenLogin on
 * the same handler. Google and WeChat sign-ins end in fast_login, which sends first-time accounts
 * to Initial_page and logs returning ones in with the country and phone stored under their account
 * id. Successful paths end on Initial_page when no height is on record, otherwise on Main_page.
 */
package tw.com.dalbevik.cmate;

import Compoment.email_login_compoment;
import Compoment.phone_login_compoment;
import Compoment.secreat_compoment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class Login_page extends Activity {
    TextView isOK_TV; //同意　TV
    RelativeLayout login_view;
    Button login_change;

    phone_login_compoment phone_login_subview;
    email_login_compoment email_login_subview;
    /**
     * This flag is checked by the Google, Facebook and WeChat actions before they start. It begins
     * as true, and isOK_action leaves it unchanged.
     */
    public static boolean isok_bool=true; //同意服務條款

    /**
     * Asks Google sign-in for the email address in addition to the default profile and id.
     */
    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
            GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build();

    GoogleSignInClient mGoogleSignInClient;
    /**
     * This request code ties the result in onActivityResult back to the Google sign-in intent;
     * both places read this field.
     */
    int RC_SIGN_IN = 999;

    /**
     * Tracks which form is shown. It starts as true to match the phone form added in onCreate.
     */
    boolean is_phone=true;

    // 微信變數
    private IWXAPI wechat_api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //去除標題
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_login_page);

        Common_Function.set_status_color(this,Color.BLACK); //设置状态栏顏色

        isOK_TV = findViewById(R.id.textView11);

        //加入背景圖片
        ImageView background_imageview = new ImageView(this);
        // The background is 1.1 screen widths wide and twice that tall, centred, so it is larger
        // than the screen. For example, a width of 1080 gives 1188 by 2376.
        double screen_width = Common_Function.view_width;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(screen_width*1.1),(int)(screen_width*1.1*2));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        background_imageview.setImageResource(R.drawable.login_background_pic);
        addContentView(background_imageview, params);
        
        //把背景圖片放到最後一層
        Common_Function.send_view_o_back(background_imageview);

        login_view = findViewById(R.id.login_view);
        login_view.addView(new phone_login_compoment(this), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));


        login_change = findViewById(R.id.login_change);

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);



        //判斷開哪一國

        if(Common_Function.getvaluebykey("use_url",this).equals("th")){
            // Only a stored "th" selects th_url. Any other value, including an empty one, falls
            // through to tw_url below.
            Http_post.use_url=Http_post.th_url;
        }else{
            Http_post.use_url=Http_post.tw_url;
        }

        //如果第一次進入APP
        if(!Common_Function.getvaluebykey("is_ok_first",this).equals("1")){
            // Shown on each launch until "is_ok_first" is stored as "1". It is laid over the whole
            // content with addContentView.
            secreat_compoment secreat_subview = new secreat_compoment(this);
            addContentView(secreat_subview, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            //設置出現方式為alpha
            Common_Function.animate_alpha_action(secreat_subview);
        }
        // The handlers below use this shared activity for their toasts, so it must be set before
        // any login request starts.
        Common_Function.global_activity=this;


        // phone1email2: =1 phone ,=2 email
        String phone1email2 = Common_Function.getvaluebykey("phone1email2",this);
        // The stored login type, country and phone drive the automatic login. An empty login type
        // means no automatic login is tried, and the user just sees the form.
        String id_country = Common_Function.getvaluebykey("id_country",this);
        String pass_phone = Common_Function.getvaluebykey("pass_phone",this);

        Log.d("aaaaa","phone1email2 = " + phone1email2);
        Log.d("aaaaa","id_country = " + id_country);

        try {
            if(!(phone1email2.equals(""))){

                if(phone1email2.equals("1")){

                    // Phone auto-login passes the country and phone in slots 1 and 2 and leaves
                    // the type and api token slots empty.
                    Http_post.post_NewLogin(new String[]{
                                    "",
                                    id_country,
                                    pass_phone,
                                    "",
                                    ""},

                            new Handler(){
                                @Override
                                public void handleMessage(@NonNull Message msg) {
                                    // arg1 1 means success. Any other value is shown as the text
                                    // found under the tag "Api_Error_Code_" plus that code, e.g. 5
                                    // looks up Api_Error_Code_5.
                                    if(msg.arg1==1){
                                        //下一頁
                                        if(Http_post.height_Array.get(0).equals("") || Http_post.height_Array.get(0).equals("null")){
                                            // An empty or "null" height means the profile is
                                            // incomplete, so Initial_page opens at step 2 with the
                                            // phone and country already set.
                                            Initial_page.global_phone=pass_phone;
                                            Initial_page.global_countryno=id_country;
                                            Initial_page.global_initial_step=2;
                                            Common_Function.present_View(Login_page.this,Initial_page.class,0);
                                        }else{
                                            Common_Function.present_View(Login_page.this, Main_page.class,0);
                                        }
                                    }else{
                                        Common_Function.showtoast(Common_Function.global_activity,Common_Function.SearchByTag("Api_Error_Code_"+msg.arg1));
                                    }
                                }
                            });



                }else{

                    // A one-element array lets the anonymous handler count its successful replies;
                    // a local int could not be changed inside it.
                    int[] success = {0};

                    String[] login_subject = new String[]
                            {
                                    id_country,
                                    pass_phone,
                            };
                    Log.d("aaaa","bbbb1");

                    // One handler gets both replies. The password login's first success (count 0)
                    // starts post_TokenLogin with this same handler, and the token login's success
                    // (count 1) moves on to the next page.
                    Http_post.post_oriLogin(login_subject,
                            new Handler(){
                                @Override
                                public void handleMessage(@NonNull Message msg) {
                                    Log.d("aaaa","bbbb2");
                                    if(msg.arg1==1){
                                        if(success[0] == 0){
                                            // this is the handler itself, so the token login's
                                            // reply comes back into this same method.
                                            Http_post.post_TokenLogin(Http_post.global_token,this);
                                        }
                                        if(success[0] == 1){
                                            //下一頁
                                            if(Http_post.height_Array.get(0).equals("") || Http_post.height_Array.get(0).equals("null")){
                                                Log.d("aaaa","bbbb4");
                                                // Email users with no height start Initial_page at
                                                // step 1000, whereas phone users start at step 2.
                                                Initial_page.global_initial_step=1000;
                                                Common_Function.present_View(Login_page.this,Initial_page.class,0);
                                            }else{
                                                Log.d("aaaa","bbbb3");
                                                Common_Function.present_View(Login_page.this, Main_page.class,0);
                                            }
                                        }
                                        // The count rises on every success, so a third success
                                        // neither logs in again nor navigates.
                                        success[0]++;
                                    }else{
                                        Common_Function.showtoast(Common_Function.global_activity,Common_Function.SearchByTag("Api_Error_Code_"+msg.arg1));
                                    }
                                }
                            });

                }

            }
        } catch (Exception e) {
            // This only catches exceptions thrown while the requests are being started. The
            // handlers run later, outside this try block.
            Common_Function.showtoast(Common_Function.global_activity,
                    "Error: " + e.toString()
                   );
        }


    }

    // 當從 WECHAT 登入完 回來的時候
    @Override
    public void onResume(){
        super.onResume();

        Common_Function.user_select_index=0; //都沒有选择


        // A non-empty wechataccess starts a two-step exchange: first the token, then the user
        // info.
        if(!(Common_Function.wechataccess.equals(""))){
            Log.d("ddd","hhhh");
            Handler wechat_getToken_handler = new Handler(){
                @Override
                public void handleMessage(@NonNull Message msg) {
                    // The handler serves both steps. Code 1 brings a comma-separated pair that is
                    // passed to wechat_getuserinfo with this same handler. Code 2 brings
                    // "name,wechatID". Any other code is treated as a failure.
                    int code = msg.arg1;
                    Log.d("http_post_tag","status = " + code);
                    //get Token Callback
                    if(code == 1){
                        //call get user info
                        Http_post.wechat_getuserinfo(msg.obj.toString().split(",")[0],msg.obj.toString().split(",")[1],this);
                    }else if(code == 2){
                        //get user info callback
                        String name = msg.obj.toString().split(",")[0];
                        String wechatID = msg.obj.toString().split(",")[1];
                        Log.d("loginactivity","name = " + name + "     wechatID = " +wechatID);
                        Initial_page.temp_nickname=name;
                        // 2 selects "wechat" in fast_login's type table.
                        fast_login(wechatID,2);

                        //気泡結束動畫
                        Common_Function.remove_reading_iew();
                    }else{
                        Common_Function.showtoast(Login_page.this,"wechat 登入失敗");
                        //気泡結束動畫
                        Common_Function.remove_reading_iew();
                    }
                }
            };

            //気泡開始動畫
            Common_Function.reading_view(Login_page.this);

            //拿取token
            Http_post.wechat_gettoken(Common_Function.wechataccess,wechat_getToken_handler);

            // Cleared right after the request starts, so a later resume does not repeat the
            // exchange.
            Common_Function.wechataccess="";
        }
    }



    // 切換圖片的動作
    public void login_change_action(View view){
        // Each tap swaps in a new form view, so anything typed into the old form is dropped.
        is_phone=!is_phone; //改變是否是電話登入
        login_view.removeAllViews();

        if(is_phone){
            login_view.addView(new phone_login_compoment(this), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            login_change.setBackground(getDrawable(R.drawable.cmate_login_pic));
        }else{
            login_view.addView(new email_login_compoment(this), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            login_change.setBackground(getDrawable(R.drawable.phone_login_pic));
        }
    }

    // Google Login 的動作
    public void google_login_action(View view){
        Log.d("google","click ");
        // Sign-in requires agreement to the terms. The result comes back to onActivityResult under
        // RC_SIGN_IN.
        if(isok_bool){
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, RC_SIGN_IN);
        }else{
            Common_Function.showtoast(Common_Function.global_activity,"請同意隱私權");
        }
    }

    public void apple_login_action(View view){
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            // Back closes the login page itself. super is not called, so no other back handling
            // runs.
            finish();

            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> result = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in fails. The exception is only logged, so
            // the user stays on this screen.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            Log.d("loginactivity","googleid = " + account.getId() + "   givename" + account.getGivenName());

            // The Google given name becomes the draft nickname for Initial_page, and index 1 makes
            // fast_login record the type as "google".
            Initial_page.temp_nickname = account.getGivenName().toString();
            fast_login(account.getId(),1);

        } catch (ApiException e) {
            Log.w("google", e.toString() + "  signInResult:failed code=" + e.getStatusCode());
        }
    }

    //  FB Login
    public void fb_login_action(View view){

        //若隐私权选择否
        if(!isok_bool){
            Common_Function.showtoast(Common_Function.global_activity,"請同意隱私權");
        }
    }

    // 微信 登入的動作
    public void wechat_login_action(View view){

        //若隐私权选择否
        if(isok_bool){
            wechat_api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", true);
            wechat_api.registerApp("WECHAT_APP_ID");
            // Stops here when WeChat is not installed, with only a toast.
            if(!wechat_api.isWXAppInstalled()){
                Common_Function.showtoast(this,"not install Wechat");
                return;
            }

            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo" ;
            // WeChat returns the state value together with the auth reply, so the reply can be
            // matched to this request.
            req.state = "co.cmate_wx_login";
            wechat_api.sendReq(req);
        }else{
            Common_Function.showtoast(Common_Function.global_activity,"請同意隱私權");
        }
    }

    // 假登入,
    // index 1 google , 2 wechat 3 fakebook
    public void fast_login(String global_apitoken,int index){
        // For example, index 2 picks "wechat"; index 0 is "ios".
        String[] typearray= new String[]{"ios","google","wechat","fb"};

        Log.d("DDDDDD","QQQQQQ");

        // An account is treated as known when "country,phone" is stored under its id. An empty
        // value marks a first login.
        if(Common_Function.getvaluebykey(global_apitoken,this).equals("")){
            //第一次登入,要打身高體重年齡資料
            Initial_page.global_type=typearray[index];
            Initial_page.global_apitoken=global_apitoken;
            Initial_page.global_countryno="";
            Initial_page.global_phone="";
            // Step 1 makes Initial_page collect profile data, and the Initial_page statics set
            // above carry the account details into it.
            Initial_page.global_initial_step=1; //進入設置資料
            Log.d("DDDDDD","AAAAAAA");
            Common_Function.present_View(this,Initial_page.class,0);
        }else{
            Log.d("DDDDDD","BBBBBBBB");
            //不是第一次登入, 要直接打apitoken登入
            Initial_page.global_type=typearray[index];
            Initial_page.global_apitoken=global_apitoken;
            // The stored value is split at the comma. For example, "886,912345678" gives country
            // "886" and phone "912345678". A value without a comma makes [1] throw.
            Initial_page.global_countryno=Common_Function.getvaluebykey(global_apitoken,this).split(",")[0];
            Initial_page.global_phone=Common_Function.getvaluebykey(global_apitoken,this).split(",")[1];
            // Unlike the phone auto-login, slots 3 and 4 carry the provider type and the account
            // id.
            Http_post.post_NewLogin(new String[]{
                            "",
                            Initial_page.global_countryno,
                            Initial_page.global_phone,
                            Initial_page.global_type,
                            Initial_page.global_apitoken},

                    new Handler(){
                        @Override
                        public void handleMessage(@NonNull Message msg) {
                            if(msg.arg1==1){
                                //下一頁
                                if(Initial_page.temp_height.equals("") || Initial_page.temp_height.contains("null")){
                                    // This height check reads Initial_page.temp_height rather than
                                    // Http_post.height_Array. Any value containing "null" counts
                                    // as missing.
                                    Initial_page.global_initial_step=2;
                                    Common_Function.present_View(Login_page.this,Initial_page.class,0);
                                }else{
                                    Common_Function.present_View(Login_page.this, Main_page.class,0);
                                }
                            }else{
                                Common_Function.showtoast(Common_Function.global_activity,Common_Function.SearchByTag("Api_Error_Code_"+msg.arg1));
                            }
                        }
                    });

        }
    }

    // 同意隱私權 動作
    public void isOK_action(View view){
    }

    // 使用條款
    public void statement_action(View view){
        // Opens the terms page in a browser at use_url + "/html/" + language + "/statement.html".
        // It relies on use_url, which onCreate chooses.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(Http_post.use_url+"/html/" + Common_Function.language + "/statement.html")));
    }

    // 隱私權政策
    public void privacy_action(View view){
        // Builds the privacy link from the same base and language path as the terms link.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(Http_post.use_url+"/html/" + Common_Function.language + "/privacy.html")));
    }

}
