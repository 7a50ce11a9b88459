/*
 * Tests the login jobs: the splash with its language choice, first-run consent, login by phone
 * with an SMS code, by email and password, by stored login, by Google and by WeChat, against the
 * server AppRun points Http_post at. Most tests reach Login_page through loginPage, fill fields
 * with type, click, and then read the intent the app starts through started, which waits on the
 * server's replies. Results are checked in three places: the stored values read through
 * Common_Function, static fields of Http_post and Initial_page, and toasts. Phone numbers and
 * emails come from counters shared across tests, so each test registers a fresh account on the
 * same server. The After hook puts back the default locale and Http_post.use_url, which some tests
 * change.
 */
package tw.com.dalbevik.cmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import Compoment.secreat_compoment;
import pop.pop_select_compoment;
import tw.com.dalbevik.cmate.wxapi.WXEntryActivity;

/** J1-J7: start, first-run consent, phone, email, auto, Google and WeChat login. */
public class LoginJobsTest extends AppRun {
    /**
     * Read once, when the class loads, before any test changes the default locale.
     */
    static final Locale PHONE_LOCALE = Locale.getDefault();
    /**
     * Counter for new email addresses, like AppRun.phones for phone numbers.
     */
    static int emails = 1;

    /**
     * Runs after every test: the JVM-wide default locale and the server address chosen in
     * Http_post would otherwise reach the next test.
     */
    @After
    public void restore() {
        Locale.setDefault(PHONE_LOCALE);
        Http_post.use_url = Http_post.tw_url;
    }

    /**
     * Every stored value in these tests is read and written through the application context.
     */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The first view of class c on the screen under v; null when none. */
    static <T> T find(View v, Class<T> c) {
        // Depth-first in child order, returning the first match; unlike DeviceJobsTest.find it
        // does not check isShown, so null means the view was removed from the tree, not merely
        // hidden.
        if (c.isInstance(v)) return c.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), c);
                if (t != null) return t;
            }
        return null;
    }

    /** Taps the view that reads text. */
    static void tap(Activity a, String text) {
        // getTouchables lists the touchable views under the decor view; the last one whose text
        // matches is clicked.
        View[] hit = new View[1];
        for (View v : a.getWindow().getDecorView().getTouchables())
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) hit[0] = v;
        // A text with no touchable match leaves hit[0] null, so performClick throws
        // NullPointerException.
        hit[0].performClick();
        // idle(0) runs the messages already due without moving the clock.
        idle(0);
    }

    /**
     * Sets the text directly, with no key events; the view must be an EditText.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The intent of the screen the app starts next, waiting for server replies. */
    static Intent started() {
        // getNextStartedActivity removes the intent it returns, so each call consumes one start;
        // two calls in a row wait for two starts.
        Intent[] i = new Intent[1];
        waitFor(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return i[0];
    }

    static String screen(Intent i) {
        // Strips the app's package, e.g. Main_page; classes of other packages, such as Google's
        // sign-in screen, keep their full name.
        return i.getComponent().getClassName().replace("tw.com.dalbevik.cmate.", "");
    }

    /** Login_page as a person sees it after the splash, consent already given. */
    static Login_page loginPage() {
        // Consent is marked given, so the consent overlay does not cover the form.
        Common_Function.setvaluebykey("is_ok_first", "1", app());
        launch(Logo_page.class, new Intent(Intent.ACTION_MAIN));
        // The splash moves on after 2000 ms on the clock, as j1 pins down.
        idle(2000);
        return (Login_page) waitNext();
    }

    @Test
    public void j1_startPicksLanguageFromLocaleShowsLogoThenLogin_keepsStoredLanguage() {
        Locale.setDefault(new Locale("th", "TH"));
        Logo_page logo = launch(Logo_page.class, new Intent(Intent.ACTION_MAIN));
        assertEquals("th", Common_Function.getvaluebykey("language", app()));
        assertEquals(View.VISIBLE, logo.findViewById(R.id.imageView62).getVisibility());
        assertTrue(!logo.findViewById(R.id.imageView).isShown() && !logo.findViewById(R.id.imageView61).isShown());
        // At 1900 ms nothing has started yet; the next 100 ms brings Login_page.
        idle(1900);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        idle(100);
        assertTrue(waitNext() instanceof Login_page);
        assertTrue(logo.isFinishing());

        // A stored language wins over a new locale: Taiwan's locale still gives "th", stored and
        // in Common_Function.language.
        Locale.setDefault(Locale.TAIWAN);
        logo = launch(Logo_page.class, new Intent(Intent.ACTION_MAIN));
        assertEquals("th", Common_Function.getvaluebykey("language", app()));
        assertEquals("th", Common_Function.language);
        assertTrue(logo.findViewById(R.id.imageView62).isShown() && !logo.findViewById(R.id.imageView).isShown());
    }

    @Test
    public void j1_eachLocaleGetsItsLanguageAndLogo() {
        // Each row is a locale, the language code it should store and the logo it should show;
        // Germany, having no language of its own, falls to "en".
        Object[][] cases = {{Locale.TAIWAN, "tw", R.id.imageView}, {Locale.CHINA, "cn", R.id.imageView60},
                {Locale.GERMANY, "en", R.id.imageView61}};
        for (Object[] c : cases) {
            // Clears the stored language, so each round's locale decides again.
            Common_Function.setvaluebykey("language", "", app());
            Locale.setDefault((Locale) c[0]);
            Logo_page logo = launch(Logo_page.class, new Intent(Intent.ACTION_MAIN));
            assertEquals(c[1], Common_Function.getvaluebykey("language", app()));
            assertEquals(c[1], Common_Function.language);
            assertTrue(logo.findViewById((Integer) c[2]).isShown());
        }
    }

    @Test
    public void j2_consentOverFormAgreeStoredAndHidden_notShownAgain() {
        launch(Logo_page.class, new Intent(Intent.ACTION_MAIN));
        idle(2000);
        Login_page login = (Login_page) waitNext();
        secreat_compoment consent = find(login.getWindow().getDecorView(), secreat_compoment.class);
        assertTrue(consent.isShown());
        // button6 is the agree button: it stores "1" at once.
        consent.findViewById(R.id.button6).performClick();
        assertEquals("1", Common_Function.getvaluebykey("is_ok_first", app()));
        idle(500);
        // After 500 ms on the clock the overlay is gone from the tree, and the form with its
        // WeChat button is shown.
        assertNull(find(login.getWindow().getDecorView(), secreat_compoment.class));
        assertTrue(texts(login).contains("WeChat"));

        // A new Login_page reads the stored consent and shows no overlay.
        login = launch(Login_page.class, new Intent());
        assertNull(find(login.getWindow().getDecorView(), secreat_compoment.class));
    }

    @Test
    public void j2_consentLinksOpenChosenServerPagesAndCancelCloses() {
        // With "th" stored as the server choice, both links open pages on Http_post.th_url.
        Common_Function.setvaluebykey("use_url", "th", app());
        launch(Logo_page.class, new Intent(Intent.ACTION_MAIN));
        idle(2000);
        Login_page login = (Login_page) waitNext();
        secreat_compoment consent = find(login.getWindow().getDecorView(), secreat_compoment.class);
        consent.findViewById(R.id.button9).performClick();
        assertEquals(Http_post.th_url + "/html/en/privacy.html", started().getDataString());
        consent.findViewById(R.id.button10).performClick();
        assertEquals(Http_post.th_url + "/html/en/statement.html", started().getDataString());
        // button8 cancels: the page finishes and no consent is stored.
        consent.findViewById(R.id.button8).performClick();
        assertTrue(login.isFinishing());
        assertEquals("", Common_Function.getvaluebykey("is_ok_first", app()));
    }

    @Test
    public void j3_phoneLoginCountryPickerSmsCodeWrongThenRightCode() {
        Login_page login = loginPage();
        // With no stored language and the default locale the country code starts at +1.
        assertEquals("+1 ▼", text(login, R.id.code_button));
        login.findViewById(R.id.code_button).performClick();
        pop_select_compoment pop = find(login.getWindow().getDecorView(), pop_select_compoment.class);
        // Item 1 of the picker is Taiwan; OK closes the picker after the 500 ms the test gives it.
        pop.data_view.findViewById(1).performClick();
        pop.ok_button.performClick();
        idle(500);
        assertEquals("+886 ▼", text(login, R.id.code_button));
        assertEquals("Taiwan", text(login, R.id.country_region_tv));
        assertNull(find(login.getWindow().getDecorView(), pop_select_compoment.class));

        String phone = "8" + (phones++);
        type(login, R.id.phone_textfield, phone);
        login.findViewById(R.id.send_button).performClick();
        waitFor(() -> login.getString(R.string.send_mms_success).equals(toast()));
        // The code the server sent must be the one the app holds.
        String sms = server.lastSmsCode();
        assertEquals(sms, Http_post.global_code);

        // A code sure to differ from the real one: "1111" when the real code is "0000", else
        // "0000".
        type(login, R.id.code_textfield, sms.equals("0000") ? "1111" : "0000");
        login.findViewById(R.id.login_button2).performClick();
        assertEquals(login.getString(R.string.code_error), toast());
        idle(100);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        type(login, R.id.code_textfield, sms);
        login.findViewById(R.id.login_button2).performClick();
        // A new phone account goes to setup at step 2, with its number and country code.
        assertEquals("Initial_page", screen(started()));
        assertEquals(2, Initial_page.global_initial_step);
        assertEquals(phone, Initial_page.global_phone);
        assertEquals("886", Initial_page.global_countryno);
        assertEquals("1", Common_Function.getvaluebykey("phone1email2", app()));
        assertEquals("886", Common_Function.getvaluebykey("id_country", app()));
        assertEquals(phone, Common_Function.getvaluebykey("pass_phone", app()));
        // A Taiwan number stores "tw" as the server choice.
        assertEquals("tw", Common_Function.getvaluebykey("use_url", app()));
    }

    @Test
    public void j3_sendToTooShortNumberShowsErrorAndKeepsNoCode() {
        Login_page login = loginPage();
        // A known value set first, so the test can show that a failed send leaves the code alone.
        Http_post.global_code = "9999";
        type(login, R.id.phone_textfield, "12");
        login.findViewById(R.id.send_button).performClick();
        waitFor(() -> toast() != null);
        // The server refuses a two-digit number, and the app shows its Api_Error_Code_06 text.
        assertEquals(login.getString(R.string.Api_Error_Code_06), toast());
        assertEquals("9999", Http_post.global_code);
    }

    @Test
    public void j3_phoneLoginOfAccountWithProfileOpensMain() {
        // The account and its profile are created on the server first, so the login below finds a
        // profile.
        String phone = "7" + (phones++);
        Http_post.post_NewLogin(new String[]{"", "886", phone, "", ""}, replies());
        waitFor(() -> reply != 0);
        Http_post.post_FastModify(new String[]{"886", phone, "Ben", "1980/02/02", "1", "170", "70", "1", "1", "1", "1", "1", ""}, replies());
        waitFor(() -> reply != 0);
        // Stored language "tw" makes the form start at +886.
        Common_Function.setvaluebykey("language", "tw", app());
        Login_page login = loginPage();
        assertEquals("+886 ▼", text(login, R.id.code_button));
        type(login, R.id.phone_textfield, phone);
        login.findViewById(R.id.send_button).performClick();
        // Waits until the send reply has replaced the held code.
        waitFor(() -> !Http_post.global_code.equals("9999"));
        type(login, R.id.code_textfield, server.lastSmsCode());
        login.findViewById(R.id.login_button2).performClick();
        assertEquals("Main_page", screen(started()));
        // After a login the held code is back at "9999", so the same code cannot log in again.
        assertEquals("9999", Http_post.global_code);
    }

    @Test
    public void j3_codeLogsInOnlyTheNumberItWasSentTo_andOnlyOnce() {
        Login_page login = loginPage();
        // Two fresh numbers; the code is sent to the first only.
        String phone = "8" + (phones++), other = "8" + (phones++);
        type(login, R.id.phone_textfield, phone);
        touch(login.findViewById(R.id.send_button));
        waitFor(() -> login.getString(R.string.send_mms_success).equals(toast()));
        type(login, R.id.phone_textfield, other);
        type(login, R.id.code_textfield, server.lastSmsCode());
        touch(login.findViewById(R.id.login_button2));
        // The code is refused for a number it was not sent to, even though the code itself is
        // right.
        assertEquals(login.getString(R.string.code_error), toast());

        type(login, R.id.phone_textfield, phone);
        touch(login.findViewById(R.id.login_button2));
        assertEquals("Initial_page", screen(started()));

        Common_Function.set_login("", "", ""); // logged out, as settings do (J26)
        Login_page again = loginPage();
        // Clears older toasts, so the assertion below sees only this tap's toast.
        ShadowToast.reset();
        type(again, R.id.phone_textfield, other);
        // Reuses whatever code the app still holds after the earlier login; it must not log in
        // another number.
        type(again, R.id.code_textfield, Http_post.global_code);
        touch(again.findViewById(R.id.login_button2));
        assertEquals(again.getString(R.string.code_error), toast());
        idle(100);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void j4_emailLoginOnChosenServerNewAccountGoesToSetup() {
        Login_page login = loginPage();
        tapChange(login);
        login.findViewById(R.id.country_region_tv).performClick();
        pop_select_compoment pop = find(login.getWindow().getDecorView(), pop_select_compoment.class);
        // Item 0 of the server picker is the global server; item 2 is the Thai one.
        assertEquals(login.getString(R.string.global_server), ((TextView) pop.data_view.findViewById(0)).getText().toString());
        pop.data_view.findViewById(2).performClick();
        pop.ok_button.performClick();
        assertEquals(login.getString(R.string.thai_server), text(login, R.id.country_region_tv));

        String email = "amy" + (emails++) + "@example.com";
        type(login, R.id.email_textfield, email);
        type(login, R.id.password_textfield, "secret1");
        login.findViewById(R.id.login_button2).performClick();
        assertEquals("Initial_page", screen(started()));
        assertEquals(1000, Initial_page.global_initial_step);
        // The Thai choice moves Http_post.use_url to th_url for later calls, and "th" is stored.
        assertEquals(Http_post.th_url, Http_post.use_url);
        assertEquals("th", Common_Function.getvaluebykey("use_url", app()));
        assertEquals("2", Common_Function.getvaluebykey("phone1email2", app()));
        assertEquals(email, Common_Function.getvaluebykey("id_country", app()));
        // For email logins the email is stored under id_country and the password under pass_phone.
        assertEquals("secret1", Common_Function.getvaluebykey("pass_phone", app()));
    }

    /**
     * login_change switches between the phone form and the email form; the email field must then
     * be shown.
     */
    static void tapChange(Login_page login) {
        login.findViewById(R.id.login_change).performClick();
        assertTrue(login.findViewById(R.id.email_textfield).isShown());
    }

    @Test
    public void j4_emailLoginWrongPasswordShowsErrorAndStays() {
        String email = "ben" + (emails++) + "@example.com";
        // Creates the account with the right password, so the login below fails only on the
        // password.
        Http_post.post_oriLogin(new String[]{email, "right1"}, replies());
        waitFor(() -> reply != 0);
        Login_page login = loginPage();
        tapChange(login);
        type(login, R.id.email_textfield, email);
        type(login, R.id.password_textfield, "wrong1");
        login.findViewById(R.id.login_button2).performClick();
        waitFor(() -> toast() != null);
        // The raw server error appears as "error = 12" in the toast.
        assertEquals("error = 12", toast());
        idle(100);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(!login.isFinishing());
        // The form can still be switched back to phone, so the page is live after the error.
        login.findViewById(R.id.login_change).performClick();
        assertTrue(login.findViewById(R.id.phone_textfield).isShown());
    }

    /** A new email account (password pw1234) whose person has a profile (height 160); its email. */
    static String accountWithProfile(String name) {
        // Builds a unique, lower-case email from the name and the counter.
        String email = name.toLowerCase() + (emails++) + "@example.com";
        // The order matters: this call gives Http_post.global_token, the token login fills
        // userid_Array and userno_Array, and the profile call needs all three.
        Http_post.post_oriLogin(new String[]{email, "pw1234"}, replies());
        waitFor(() -> reply != 0);
        Http_post.post_TokenLogin(Http_post.global_token, replies());
        waitFor(() -> reply != 0);
        // The profile is saved for the account's first person, with height 160 in the twelfth
        // field.
        Http_post.post_NewMainQuestion(new String[]{Http_post.global_token, name, "", Http_post.userid_Array.get(0), Http_post.userno_Array.get(0),
                "1990/01/01", "2", "1", "1", "1", "1", "1", "160", "50", ""}, replies());
        waitFor(() -> reply != 0);
        return email;
    }

    @Test
    public void j4_secondTapWhileLoggingInStillWaitsForTheAccountsProfile() {
        String email = accountWithProfile("Eve");
        // A height of "0", as left by a login whose account had no profile.
        Http_post.height_Array = new ArrayList<>(Arrays.asList("0")); // left by an earlier login without a profile
        Login_page login = loginPage();
        touch(login.findViewById(R.id.login_change));
        type(login, R.id.email_textfield, email);
        type(login, R.id.password_textfield, "pw1234");
        // Two taps in a row before the app runs anything in between; both logins must reach
        // Main_page, not setup.
        touch(login.findViewById(R.id.login_button2), 2);
        assertEquals("Main_page", screen(started()));
        assertEquals("Main_page", screen(started())); // each tap ends on this account's profile
    }

    @Test
    public void j5_storedPhoneLoginOpensMainByItself() {
        Main_page main = mainPage();
        // The home screen's first text names the stored account's person, Amy from mainPage.
        assertTrue(texts(main).get(0).contains("Amy"));
        assertEquals("1", Common_Function.getvaluebykey("phone1email2", app()));
    }

    @Test
    public void j5_storedEmailLoginOpensMainByItself() {
        String email = accountWithProfile("Cat");
        // Only the stored login is set; consent stays unset, so Login_page is what the splash
        // opens.
        Common_Function.setvaluebykey("phone1email2", "2", app());
        Common_Function.setvaluebykey("id_country", email, app());
        Common_Function.setvaluebykey("pass_phone", "pw1234", app());
        launch(Logo_page.class, new Intent(Intent.ACTION_MAIN));
        idle(2000);
        // Launching the screen the splash starts lets it log in by itself; started then sees
        // Main_page.
        waitNext();
        assertEquals("Main_page", screen(started()));
    }

    @Test
    public void j5_storedEmailLoginWithChangedPasswordShowsServerErrorAndStays() {
        String email = "dan" + (emails++) + "@example.com";
        // The account's password is new123, while the phone still stores old123.
        Http_post.post_oriLogin(new String[]{email, "new123"}, replies());
        waitFor(() -> reply != 0);
        Common_Function.setvaluebykey("phone1email2", "2", app());
        Common_Function.setvaluebykey("id_country", email, app());
        Common_Function.setvaluebykey("pass_phone", "old123", app());
        Login_page login = loginPage();
        waitFor(() -> toast() != null);
        // A stored login that fails shows the Api_Error_Code_12 text, unlike the raw text of a
        // typed email login.
        assertEquals(login.getString(R.string.Api_Error_Code_12), toast());
        idle(100);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(!login.isFinishing());
    }

    static Intent googleReply(String id, String name) throws Exception {
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(
                "{\"id\":\"" + id + "\",\"givenName\":\"" + name + "\",\"email\":\"" + id + "@gmail.com\",\"expirationTime\":\"9999999999\",\"grantedScopes\":[\"email\"],\"obfuscatedIdentifier\":\"" + id + "\"}"));
    }

    @Test
    public void j6_googleSignInFirstTimeGoesToSetup_failedReplyStays() throws Exception {
        Login_page login = loginPage();
        tap(login, "Google");
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        // The app asks for Google sign-in with request code 999, and Google's sign-in screen is
        // started.
        assertEquals(999, request.requestCode);
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", screen(started()));

        // A cancelled reply: the app logs the failure code under the "google" tag and starts
        // nothing.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_CANCELED, new Intent().putExtra("googleSignInStatus", new Status(12501)));
        idle(100);
        assertTrue(ShadowLog.getLogsForTag("google").stream().anyMatch(l -> l.msg.contains("signInResult:failed code=12501")));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(!login.isFinishing());

        tap(login, "Google");
        request = shadowOf(login).getNextStartedActivityForResult();
        // Consumes the start of Google's sign-in screen, so the next started sees where the app
        // goes.
        started();
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, googleReply("g" + (phones++), "Gina"));
        assertEquals("Initial_page", screen(started()));
        // A first Google login goes to setup at step 1, typed "google", with the given name as
        // nickname.
        assertEquals(1, Initial_page.global_initial_step);
        assertEquals("google", Initial_page.global_type);
        assertEquals("Gina", Initial_page.temp_nickname);
    }

    @Test
    public void j6_googleSignInAgainLogsInToMain() throws Exception {
        String phone = "6" + (phones++), id = "g" + phone;
        // Registers the Google id on the server with a phone account and a profile.
        Http_post.post_NewLogin(new String[]{"", "886", phone, "google", id}, replies());
        waitFor(() -> reply != 0);
        Http_post.post_FastModify(new String[]{"886", phone, "Gus", "1970/03/03", "1", "175", "80", "1", "1", "1", "1", "1", ""}, replies());
        waitFor(() -> reply != 0);
        // Maps the Google id to the stored "country,phone,type" text, so the same Google account
        // logs in to that phone's profile.
        Common_Function.setvaluebykey(id, "886," + phone + ",google", app());
        Login_page login = loginPage();
        tap(login, "Google");
        started();
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, googleReply(id, "Gus"));
        assertEquals("Main_page", screen(started()));
        // The phone behind the Google id ends up in Initial_page.global_phone.
        assertEquals(phone, Initial_page.global_phone);
    }

    @Test
    public void j7_wechatReplyFetchesTokenAndUserThenSetup_notInstalledToast() {
        ActivityController<Login_page> page = Robolectric.buildActivity(Login_page.class, new Intent()).setup();
        Login_page login = page.get();
        tap(login, "WeChat");
        // Without WeChat on the phone, the tap only shows this toast.
        assertEquals("not install Wechat", toast());

        // Login_page is paused while WXEntryActivity gets the reply with a fresh code, and resumed
        // afterwards.
        page.pause();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx" + (phones++);
        // An errCode of 0 with a code is a granted login; WXEntryActivity finishes after handling
        // it.
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        page.resume();
        assertEquals("Initial_page", screen(started()));
        assertEquals(1, Initial_page.global_initial_step);
        assertEquals("wechat", Initial_page.global_type);
        // The app fetches a token and the user for the code; the new account goes to setup at step
        // 1 with the nickname "WeChat " plus the token.
        assertTrue(Initial_page.global_apitoken.startsWith("o"));
        assertEquals("WeChat " + Initial_page.global_apitoken, Initial_page.temp_nickname);
        // The held access value is empty again once the login is handled.
        assertEquals("", Common_Function.wechataccess);
    }
}
