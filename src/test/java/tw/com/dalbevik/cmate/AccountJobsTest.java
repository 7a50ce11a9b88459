/*
 * Robolectric tests that drive the account flows through the app's own activities and check what
 * the server keeps afterwards. Covered are phone and email login into the Initial_page setup
 * steps, adding, switching, editing and deleting persons, the five-person limit, logout, hub
 * registration with and without Play services, and a first WeChat sign-in that verifies a phone.
 * Helpers find views by walking only the shown view tree, and each tap idles the clock afterwards
 * so the app's handlers have run before the next assertion. The tests share static state in
 * Common_Function, Http_post and Initial_page, so stopTimers resets the choreographer and the
 * setup timers after each test.
 */
package tw.com.dalbevik.cmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.GoogleApiAvailability;
import com.microsoft.windowsazure.messaging.NotificationHub;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** J8 account setup, J24 persons, J26 logout, J27 push registration. */
public class AccountJobsTest extends AppRun {

    /** The height step sets its layout params on every layout pass: as on a phone, one pass a frame. */
    static void framesFollowTheClock() {
        // With Robolectric's choreographer paused, frame callbacks wait for the scheduler clock
        // instead of running at once, so the height step's layout passes come one per frame as
        // idle advances time.
        ShadowChoreographer.setPaused(true);
    }

    /** Like waitFor, with the clock running: a layout pass pending holds back the app's messages until its frame. */
    static void await(java.util.function.BooleanSupplier cond) {
        // The deadline is wall-clock time, not the looper clock, so a condition that never turns
        // true fails after 15 real seconds rather than hanging the run.
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Each round advances the clock 20 ms, which runs due frames and posted messages
            // before the condition is checked again.
            idle(20);
        }
    }

    @After
    public void stopTimers() {
        // Choreographer pausing is static, so leaving it on would carry into the next test in the
        // same run.
        ShadowChoreographer.setPaused(false);
        // the setup steps' blinking timers run until this is set
        Initial_page.timer_cancel = true;
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void tap(View v) {
        // performClick returns false when no click listener is attached, so tapping a view that
        // cannot react fails here instead of passing silently.
        assertTrue(v.performClick());
        idle(600);
    }

    /** Every shown view under root that passes the test, in screen order. */
    static List<View> all(View root, Predicate<View> test) {
        // A pre-order walk: each view comes before its children, and children come in index order.
        List<View> out = new ArrayList<>();
        // A hidden view hides its whole subtree, so the walk stops there and returns an empty
        // list.
        if (!root.isShown()) return out;
        if (test.test(root)) out.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), test));
        return out;
    }

    static View text(Activity a, String s) {
        // Matches only the exact full text; get(0) throws IndexOutOfBoundsException when no shown
        // TextView matches, and the first match in tree order wins.
        return all(a.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().equals(s)).get(0);
    }

    static List<View> described(View root, String s) {
        // Calling equals on s means a view with no content description simply fails the test, and
        // no null check is needed.
        return all(root, v -> s.equals(v.getContentDescription()));
    }

    /** Picks a date in the date dialog the tapped button opened. */
    static void pickDate(View button, int year, int month, int day) {
        tap(button);
        // The cast throws ClassCastException if the tapped button opened any other kind of dialog.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so pickDate(..., 1985, 5, 20) sets May 20.
        d.updateDate(year, month - 1, day);
        // The positive button hands the date to the dialog's date-set listener, as a user tapping
        // OK would.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    /** Answers the four questions of the last setup step: choices 0, 1, 2, 0 (the fifth answer stays 0). */
    static void answer(Initial_page p) {
        int[] pick = {0, 1, 2, 0};
        for (int q = 0; q < 4; q++) {
            try {
                // getDeclaredField sees only fields declared on the subview's own class, named
                // answer1_button_LL to answer4_button_LL; each holds an array of row views, and
                // the row at index pick[q] is tapped.
                java.lang.reflect.Field rows = p.question_initial_subview.getClass().getDeclaredField("answer" + (q + 1) + "_button_LL");
                rows.setAccessible(true);
                tap(((View[]) rows.get(p.question_initial_subview))[pick[q]]);
            } catch (ReflectiveOperationException e) {
                // Missing or inaccessible fields fail the test rather than skipping an answer.
                throw new AssertionError(e);
            }
        }
    }

    /** The persons the server keeps for this login token, as it answers TokenLogin. */
    static JSONArray persons() throws Exception {
        // Asks the server directly instead of reading the app's cached arrays, so the tests check
        // what was really stored.
        String text = Http_post.send(Http_post.use_url + "/api/TokenLogin", new JSONObject().put("token", Http_post.global_token).toString());
        return new JSONObject(text).getJSONArray("persons");
    }

    /** Logo_page on to Login_page, consent given before. */
    static Activity loginPage() {
        // Marks consent as already given before the app starts.
        Common_Function.setvaluebykey("is_ok_first", "1", app());
        framesFollowTheClock();
        launch(Logo_page.class, new Intent(Intent.ACTION_MAIN));
        // Gives Logo_page two seconds of clock before waiting for the activity it starts.
        idle(2000);
        return waitNext();
    }

    /** A new phone number through Login_page: send code, type the code from the SMS, log in. */
    static Activity phoneLogin() {
        Activity login = loginPage();
        ((TextView) login.findViewById(R.id.phone_textfield)).setText("8" + (phones++));
        tap(login.findViewById(R.id.send_button));
        // Waits until the server has sent a code and the app's send reply has stored that same
        // code, so the code typed next is the one the app expects.
        await(() -> !server.lastSmsCode().isEmpty() && Http_post.global_code.equals(server.lastSmsCode()));
        ((TextView) login.findViewById(R.id.code_textfield)).setText(server.lastSmsCode());
        tap(login.findViewById(R.id.login_button2));
        Activity[] next = new Activity[1];
        // The lambda cannot assign a local variable, so the activity found by next() is kept in a
        // one-element array.
        await(() -> (next[0] = next()) != null);
        return next[0];
    }

    @Test
    public void newPhoneAccountSetsUpItsProfileAndOpensMainPage() throws Exception {
        Initial_page p = (Initial_page) phoneLogin();
        // A new phone account starts setup at step 2.
        assertEquals(2, Initial_page.global_initial_step);
        assertTrue(p.personal1_initial_subview.isShown());

        // a nickname of one letter: more_than_two, stays
        p.personal1_initial_subview.input_nickname_textfield.setText("B");
        tap(Initial_page.next_button);
        assertEquals(p.getString(R.string.more_than_two), toast());
        assertTrue(p.personal1_initial_subview.isShown());

        p.personal1_initial_subview.input_nickname_textfield.setText("Bob");
        tap(p.personal1_initial_subview.girl_button);
        // The picked date comes back from the server as "1985/05/20".
        pickDate(p.personal1_initial_subview.input_birthday_button, 1985, 5, 20);
        tap(Initial_page.next_button);
        assertTrue(p.personal2_initial_subview.isShown());

        // an empty height: not_complete, stays
        p.personal2_initial_subview.weight_button.setText("65");
        tap(Initial_page.next_button);
        assertEquals(p.getString(R.string.not_complete), toast());
        assertTrue(p.personal2_initial_subview.isShown());

        p.personal2_initial_subview.tall_button.setText("172");
        tap(Initial_page.next_button);
        assertTrue(p.personal3_initial_subview.isShown());
        ((TextView) p.personal3_initial_subview.userUID_label).setText("A123");
        // The country label opens a list dialog; choosing Japan and then OK writes the choice back
        // to the label.
        tap(p.personal3_initial_subview.country_label);
        tap(text(p, "Japan"));
        tap(text(p, "OK"));
        assertEquals("Japan", p.personal3_initial_subview.country_label.getText().toString());
        tap(Initial_page.next_button);
        assertTrue(p.question_initial_subview.isShown());

        // finishing before every answer is given: not_complete
        tap(Initial_page.next_button);
        assertEquals(p.getString(R.string.not_complete), toast());
        answer(p);
        tap(Initial_page.next_button);
        await(() -> p.finish_initial_subview.isShown());
        idle(2000);
        Main_page main = (Main_page) waitNext();
        // On failure, the message lists every text shown on Main_page.
        assertTrue(texts(main).toString(), ((TextView) main.findViewById(R.id.hello_TV)).getText().toString().contains("Bob"));

        JSONObject me = persons().getJSONObject(0);
        assertEquals("Bob", me.getString("name"));
        assertEquals("1985/05/20", me.getString("birthday"));
        // Choosing girl_button is stored as sex "2".
        assertEquals("2", me.getString("sex"));
        assertEquals("172", me.getString("height"));
        assertEquals("65", me.getString("weight"));
        // The server keeps the UID and the country as one string, "#A123@Japan".
        assertEquals("#A123@Japan", me.getString("userUID"));
        assertEquals("0,1,2,0,0", me.getString("q1") + "," + me.getString("q2") + "," + me.getString("q3") + "," + me.getString("q4") + "," + me.getString("q5"));
    }

    static List<String> names() {
        List<String> out = new ArrayList<>();
        // Each person row holds an Edit view; in that row, child 1 is the name label and child 0
        // is the selection dot used below.
        for (View v : described(Main_page.users_subview, "Edit")) out.add(((TextView) ((ViewGroup) v.getParent()).getChildAt(1)).getText().toString());
        return out;
    }

    @Test
    public void personsAreAddedSwitchedEditedAndDeleted() throws Exception {
        Main_page main = mainPage();
        tap(main.findViewById(R.id.title2_view));
        assertTrue(Main_page.users_subview.isShown());
        assertEquals(List.of("Amy"), names());

        // add: Initial_page steps 100-103
        framesFollowTheClock();
        // The add row opens Initial_page at step 100, the add-person branch, without the phone
        // step.
        tap(Main_page.users_subview.findViewById(R.id.addUser_CL));
        Initial_page p = (Initial_page) next();
        assertEquals(100, Initial_page.global_initial_step);
        p.personal1_initial_subview.input_nickname_textfield.setText("Cid");
        pickDate(p.personal1_initial_subview.input_birthday_button, 2015, 3, 4);
        tap(Initial_page.next_button);
        tap(Initial_page.next_button); // no height, no weight
        assertEquals(p.getString(R.string.not_complete), toast());
        p.personal2_initial_subview.tall_button.setText("120");
        p.personal2_initial_subview.weight_button.setText("25");
        tap(Initial_page.next_button);
        // A second next passes personal3 without a UID.
        tap(Initial_page.next_button);
        answer(p);
        tap(Initial_page.next_button);
        await(() -> p.finish_initial_subview.isShown());
        idle(2000);
        // After adding, Initial_page finishes itself and Main_page shows the new person second.
        assertTrue(p.isFinishing());
        assertEquals(List.of("Amy", "Cid"), names());
        assertEquals("120", persons().getJSONObject(1).getString("height"));

        // switch: dot, name, greeting
        View cid = described(Main_page.users_subview, "Delete").get(1);
        // The Delete view's grandparent is the whole row, and tapping that row selects the person.
        tap((View) cid.getParent().getParent());
        assertEquals(1, Common_Function.user_select_index);
        assertEquals("Cid", ((TextView) Main_page.users_subview.findViewById(R.id.name0_label2)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.hello_TV)).getText().toString().contains("Cid"));
        View[] dots = {((ViewGroup) described(Main_page.users_subview, "Edit").get(0).getParent()).getChildAt(0),
                ((ViewGroup) described(Main_page.users_subview, "Edit").get(1).getParent()).getChildAt(0)};
        // getCreatedFromResId shows which drawable each dot was built from: gray for the
        // unselected row, blue for the selected one.
        assertEquals(R.drawable.small_gray_point_shape, shadowOf(dots[0].getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.small_blue_point_shape, shadowOf(dots[1].getBackground()).getCreatedFromResId());

        // edit: Initial_page step 10, filled with the person's data
        tap(described(Main_page.users_subview, "Edit").get(1));
        // Editing opens Initial_page with modify_initial_subview already filled in from the chosen
        // person.
        Initial_page e = (Initial_page) next();
        assertEquals("Cid", e.modify_initial_subview.input_nickname_textfield.getText().toString());
        assertEquals("120", e.modify_initial_subview.tall_textfield.getText().toString());
        e.modify_initial_subview.input_nickname_textfield.setText("Cindy");
        e.modify_initial_subview.tall_textfield.setText("125");
        tap(Initial_page.next_button);
        // Waits for the update toast, since the save reply comes back asynchronously.
        await(() -> e.getString(R.string.updats_success).equals(toast()));
        idle(1000);
        assertTrue(e.isFinishing());
        assertEquals(List.of("Amy", "Cindy"), names());
        assertEquals("125", persons().getJSONObject(1).getString("height"));

        // delete: cancel deletes nothing, OK deletes
        // Main_page is in front again, as its onResume records
        Common_Function.global_activity = main;
        // The first Delete tap only opens a confirmation showing the name; Close dismisses it and
        // the server still has two persons.
        tap(described(Main_page.users_subview, "Delete").get(1));
        assertTrue(texts(main).contains("Cindy"));
        tap(described(main.getWindow().getDecorView(), "Close").get(0));
        idle(1000);
        assertEquals(2, persons().length());
        tap(described(Main_page.users_subview, "Delete").get(1));
        // The dialog's own Delete button confirms the deletion.
        tap(text(main, "Delete"));
        await(() -> main.getString(R.string.already_delete).equals(toast()));
        assertEquals(1, persons().length());
        assertEquals(List.of("Amy"), names());
        // Deleting the selected person moves the selection back to index 0.
        assertEquals(0, Common_Function.user_select_index);
    }

    @Test
    public void atMostFivePersons() throws Exception {
        mainPage();
        // Adds persons 2 to 5 straight through Http_post; each reply must be 1.
        for (int i = 2; i <= 5; i++) {
            Http_post.post_AddPerson(new String[]{Http_post.global_token, "" + i, "P" + i, "2000/01/01", "1", "0", "0", "0", "0", "0", "170", "60", ""}, replies());
            waitFor(() -> reply != 0);
            assertEquals(1, reply);
        }
        // TokenLogin refreshes Http_post's person arrays, and setView rebuilds the list from them.
        Http_post.post_TokenLogin(Http_post.global_token, replies());
        waitFor(() -> reply != 0);
        Main_page.users_subview.setView();
        assertEquals(5, names().size());
        // At five persons the add row is hidden.
        assertFalse(Main_page.users_subview.findViewById(R.id.addUser_CL).isShown());
        // Deletes the fifth person by the userno and userid the refreshed arrays hold at index 4.
        Http_post.post_DeletePerson(new String[]{Http_post.global_token, Http_post.userno_Array.get(4), Http_post.userid_Array.get(4), "P5"}, replies());
        waitFor(() -> reply != 0);
        Http_post.post_TokenLogin(Http_post.global_token, replies());
        waitFor(() -> reply != 0);
        Main_page.users_subview.setView();
        assertEquals(4, names().size());
        // After deleting, the add row is enabled again.
        assertTrue(Main_page.users_subview.findViewById(R.id.addUser_CL).isEnabled());
    }

    @Test
    public void logoutClearsTheLoginAndTheHubRegistration() throws Exception {
        Main_page main = mainPage();
        // Creates a hub registration under the tag "forall", so it shows up in the NotificationHub
        // shared preferences for logout to remove.
        new NotificationHub(NotificationSettings.HubName, NotificationSettings.HubListenConnectionString, app()).register("token", "forall");
        tap((View) main.findViewById(R.id.bottom_set_label).getParent());
        tap(text(main, "Log out"));
        // Logout is done once the hub's entry for HubName is gone from those preferences.
        waitFor(() -> !app().getSharedPreferences("NotificationHub", 0).contains(NotificationSettings.HubName));
        // The stored login values are emptied, not removed.
        assertEquals("", Common_Function.getvaluebykey("phone1email2", app()));
        assertEquals("", Common_Function.getvaluebykey("pass_phone", app()));
        Activity login = next();
        assertTrue(login instanceof Login_page);
        idle(1000);
        // After Login_page, no other activity follows.
        assertNull(next());
    }

    @Test
    public void withoutPlayServicesItsDialogShowsAndNothingRegisters() {
        mainPage();
        // Robolectric has no Play services by default, so Main_page shows the
        // GoogleApiAvailability error dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        assertTrue(String.valueOf(shadowOf((android.app.AlertDialog) d).getMessage()), String.valueOf(shadowOf((android.app.AlertDialog) d).getMessage()).contains("Google Play services"));
        // No registration service is started in that case.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void withPlayServicesTheHubRegistersEveryPersonOfTheServer() throws Exception {
        // Sets the static field zaao through Unsafe, which writes it whatever its modifiers are.
        java.lang.reflect.Field f = GoogleApiAvailability.class.getDeclaredField("zaao");
        java.lang.reflect.Field u = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        u.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) u.get(null);
        Object base = unsafe.staticFieldBase(f);
        long at = unsafe.staticFieldOffset(f);
        Object real = unsafe.getObject(base, at);
        // The replacement reports 0, ConnectionResult.SUCCESS, for any context.
        unsafe.putObject(base, at, new GoogleApiAvailability() {
            @Override
            public int isGooglePlayServicesAvailable(Context c) {
                return 0;
            }
        });
        try {
            mainPage();
        } finally {
            // The old object is put back even if mainPage throws, so later tests see the default
            // behaviour.
            unsafe.putObject(base, at, real);
        }
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        // Runs the started intent service synchronously, so the hub registration is done before
        // the check.
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
        // The expected tags are "forall" and the first person's userno followed by "tw".
        assertEquals("forall," + Http_post.userno_Array.get(0) + "tw",
                app().getSharedPreferences("NotificationHub", 0).getString(NotificationSettings.HubName + ".tags", null));
        // With Play services reported present, no error dialog was shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void emailAccountWithoutProfileCompletesItAndOpensMainPage() throws Exception {
        Activity login = loginPage();
        // login_change switches the form to email and password.
        tap(login.findViewById(R.id.login_change));
        String email = "eve" + (phones++) + "@mail.test";
        ((TextView) login.findViewById(R.id.email_textfield)).setText(email);
        ((TextView) login.findViewById(R.id.password_textfield)).setText("secret");
        tap(login.findViewById(R.id.login_button2));
        Initial_page p = (Initial_page) waitNext();
        assertEquals(1000, Initial_page.global_initial_step);
        assertEquals(email.split("@")[0], p.personal1_initial_subview.input_nickname_textfield.getText().toString());

        // an empty nickname: not_complete, stays
        p.personal1_initial_subview.input_nickname_textfield.setText("");
        tap(Initial_page.next_button);
        assertEquals(p.getString(R.string.not_complete), toast());
        assertTrue(p.personal1_initial_subview.isShown());
        p.personal1_initial_subview.input_nickname_textfield.setText("Eve");
        tap(Initial_page.next_button);
        // an empty height: not_complete, stays
        p.personal2_initial_subview.weight_button.setText("50");
        tap(Initial_page.next_button);
        assertEquals(p.getString(R.string.not_complete), toast());
        assertTrue(p.personal2_initial_subview.isShown());
        p.personal2_initial_subview.tall_button.setText("158");
        tap(Initial_page.next_button);
        assertTrue(p.personal3_initial_subview.isShown());
        // personal3 is passed without a UID.
        tap(Initial_page.next_button);
        answer(p);
        tap(Initial_page.next_button);
        await(() -> p.finish_initial_subview.isShown());
        idle(2500);
        Main_page main = (Main_page) waitNext();
        assertTrue(((TextView) main.findViewById(R.id.hello_TV)).getText().toString().contains("Eve"));
        JSONObject me = persons().getJSONObject(0);
        assertEquals("Eve", me.getString("name"));
        assertEquals("158", me.getString("height"));
        // The third answer picked is choice 2.
        assertEquals("2", me.getString("q3"));
    }

    @Test
    public void firstSocialSignInChecksThePhoneBeforeTheProfile() {
        // WeChat's reply to the sign-in request, as WXEntryActivity hands it on
        Common_Function.wechataccess = "code" + (phones++);
        loginPage();
        Activity[] a = new Activity[1];
        await(() -> (a[0] = next()) != null);
        Initial_page p = (Initial_page) a[0];
        // A first social sign-in starts at step 1, phone verification, before the profile steps.
        assertEquals(1, Initial_page.global_initial_step);
        assertTrue(p.phone_initial_subview.isShown());
        String phone = "7" + (phones++);
        p.phone_initial_subview.phone_textfield.setText(phone);
        tap(p.phone_initial_subview.findViewById(R.id.send_button));
        await(() -> p.getString(R.string.send_mms_success).equals(toast()));

        // a wrong code: code_error, stays
        p.phone_initial_subview.code_textfield.setText(server.lastSmsCode().equals("0000") ? "1111" : "0000");
        tap(Initial_page.next_button);
        assertEquals(p.getString(R.string.code_error), toast());
        assertTrue(p.phone_initial_subview.isShown());

        p.phone_initial_subview.code_textfield.setText(server.lastSmsCode());
        tap(Initial_page.next_button);
        await(() -> p.personal1_initial_subview.isShown());
        assertEquals(2, Initial_page.global_initial_step);
        // After the code checks out, the value stored under global_apitoken records the phone and
        // the provider, "1,<phone>,wechat".
        assertEquals("1," + phone + ",wechat", Common_Function.getvaluebykey(Initial_page.global_apitoken, app()));
    }
}
