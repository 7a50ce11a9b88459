/*
 * Splash screen that fixes the app's display language before handing off to the login screen. It
 * asks Common_Function.present_View to move on to Login_page, passing 2000, and stores the screen
 * size in Common_Function's static fields. It then resolves a language code of tw, cn, en or th,
 * kept under the "language" key, and puts it in Common_Function.language and in the resource
 * Configuration's locale. The logo matching the code is made visible, and the changed
 * configuration is pushed to Resources last.
 */
package tw.com.dalbevik.cmate;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.Locale;

public class Logo_page extends Activity {

    ImageView loglo_imageview_tw, loglo_imageview_cn, loglo_imageview_en, loglo_imageview_th;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android refuses window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 設定無標題
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//螢幕永不休眠
        setContentView(R.layout.activity_logo_page);

        Common_Function.set_status_color(Logo_page.this, Color.BLACK);

        // 進入下一頁
        Common_Function.present_View(Logo_page.this, Login_page.class, 2000);
        // 設定螢幕寬高
        DisplayMetrics dm = new DisplayMetrics();
        // The pixel size is kept in Common_Function's static fields so that code outside this
        // activity can read it.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Common_Function.view_width = dm.widthPixels;
        Common_Function.view_height = dm.heightPixels;
        //切換語言
        loglo_imageview_tw = findViewById(R.id.imageView);
        loglo_imageview_cn = findViewById(R.id.imageView60);
        loglo_imageview_en = findViewById(R.id.imageView61);
        loglo_imageview_th = findViewById(R.id.imageView62);
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        // Concatenating with an empty string yields Locale.toString(), which joins language and
        // country with an underscore, such as zh_TW; the substring tests below match that form.
        String system_locale = "" + Locale.getDefault(); // 取得系統語系
        // An empty stored value means no language has been chosen yet, so one is derived from the
        // system locale and saved, and later launches take the else branch. The tests run in
        // order: zh_TW and zh_CN are checked before the looser th substring, and anything
        // unmatched, such as en_US, falls back to English.
        if (Common_Function.getvaluebykey("language", Logo_page.this)
                .equals("")) {
            //若尚未設定過：依據手機語系去抓翻譯
            if (system_locale.contains("zh_TW")) {
                conf.locale = Locale.TAIWAN;
                Common_Function.setvaluebykey("language", "tw", Logo_page.this);
                Common_Function.language = "tw";
            } else if (system_locale.contains("zh_CN")) {
                conf.locale = Locale.CHINA;
                Common_Function.setvaluebykey("language", "cn", Logo_page.this);
                Common_Function.language = "cn";
            } else if (system_locale.contains("th")) {
                conf.locale = Locale.forLanguageTag("th");
                Common_Function.setvaluebykey("language", "th", Logo_page.this);
                Common_Function.language = "th";
            } else {
                conf.locale = Locale.ENGLISH;
                Common_Function.setvaluebykey("language", "en", Logo_page.this);
                Common_Function.language = "en";
            }
            Log.d("aaaaa","bbbbbb");
        } else {
            //若手機已經設定過，則抓已經設定得語言
            Log.d("aaaaa","ddddd   = "+Common_Function.getvaluebykey("language", Logo_page.this));
            // A stored value outside the four codes matches none of these tests, which leaves
            // conf.locale and Common_Function.language unchanged.
            if (Common_Function.getvaluebykey("language", Logo_page.this).equals("tw")) {
                Common_Function.language = "tw";
                conf.locale = Locale.TAIWAN;
            }
            if (Common_Function.getvaluebykey("language", Logo_page.this).equals("cn")) {
                Common_Function.language = "cn";
                conf.locale = Locale.CHINA;
            }
            if (Common_Function.getvaluebykey("language", Logo_page.this).equals("en")) {
                Common_Function.language = "en";
                conf.locale = Locale.ENGLISH;
            }
            if (Common_Function.getvaluebykey("language", Logo_page.this).equals("th")) {
                Common_Function.language = "th";
                conf.locale = Locale.forLanguageTag("th");
            }
        }

        // These tests read the stored key again rather than Common_Function.language, so only the
        // logo for the saved code is made visible.
        if (Common_Function.getvaluebykey("language", Logo_page.this).equals("tw"))
            loglo_imageview_tw.setVisibility(View.VISIBLE);
        if (Common_Function.getvaluebykey("language", Logo_page.this).equals("cn"))
            loglo_imageview_cn.setVisibility(View.VISIBLE);
        if (Common_Function.getvaluebykey("language", Logo_page.this).equals("en"))
            loglo_imageview_en.setVisibility(View.VISIBLE);
        if (Common_Function.getvaluebykey("language", Logo_page.this).equals("th"))
            loglo_imageview_th.setVisibility(View.VISIBLE);
        // This runs after every conf.locale assignment, so the chosen locale applies to resources
        // from here on.
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }
}
