/*
 * Exercises the report side of the app against the server behind Http_post: recordings are
 * uploaded as after a measurement, then the health charts, the history list, the report view, the
 * expert dialog, sharing and the six-line recording page are opened and checked. Server calls are
 * followed by waitFor on the reply flag that replies() sets, and screens filled after loading are
 * waited on the same way. history() and row() force the history RecyclerView to lay out so its
 * rows can be read, and chooser() unwraps the share Intent. Two tests need no server: one checks
 * the record file name encoding, the other the lookup of server error texts.
 */
package tw.com.dalbevik.cmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import Compoment.history_report_compoment;
import standin.StandInDevice;

/** J16 health charts, J17 history, J18 report, J19 six-line page, and the rules they rest on. */
public class ReportJobsTest extends AppRun {

    /** Uploads a 30 s recording at the given rate as the app does after a measurement. */
    static void upload(String filename, int bpm) {
        // Each sample is written as two bytes, low then high, so the file is 16-bit little-endian;
        // 30 * 250 samples make the 30 s recording.
        ArrayList<Byte> file = new ArrayList<>();
        for (int s : StandInDevice.wave(bpm, 0, 30 * 250)) {
            file.add((byte) s);
            file.add((byte) (s >> 8));
        }
        // Posted for the selected user with the file name and the login token; the bytes travel as
        // base64.
        Http_post.post_AddHeart(new String[]{Http_post.userno_Array.get(Common_Function.user_select_index), filename,
                Http_post.global_token, Common_Function.encodeFileToBase64Binary(file)}, replies());
        // reply is set once the server answers, and the test requires the value 1.
        waitFor(() -> reply != 0);
        assertEquals(1, reply);
    }

    /** FileProvider keeps the folders of the first test's app for the whole JVM; each test's app has its own. */
    @Before
    public void forgetFileProviderFolders() throws Exception {
        // sCache is private, so reflection reaches it and empties it before each test.
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** The device's clock some days ago: the phone's wall-clock time, counted as seconds of UTC. */
    static long deviceClock(int daysAgo) {
        long now = System.currentTimeMillis();
        // Adding the zone offset turns the instant into local wall time read as UTC seconds.
        // Example: at 00:00 UTC in a UTC+8 zone with daysAgo 1, it gives 08:00 of the previous
        // day.
        return (now + TimeZone.getDefault().getOffset(now)) / 1000 - daysAgo * 86400L;
    }

    /** Taps the nearest clickable view around the text shown. */
    static void tap(View root, String text) {
        View v = find(root, text);
        // Fails with the missing text as its message rather than with a NullPointerException in
        // the climb below.
        assertNotNull(text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        idle(100);
    }

    static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static int resId(View v) {
        // Images set as a source are read from their drawable, other views from their background,
        // so light and dot views can both be checked.
        boolean src = v instanceof ImageView && ((ImageView) v).getDrawable() != null;
        return shadowOf(src ? ((ImageView) v).getDrawable() : v.getBackground()).getCreatedFromResId();
    }

    /** The page of the health pager that holds the given chart. */
    static View page(ViewPager pager, int graph) {
        // Only pages the pager has created are its children, so a chart on a page not yet built is
        // not found.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).findViewById(graph) != null) return pager.getChildAt(i);
        throw new AssertionError("page not shown");
    }

    static View history(Main_page main) {
        ((View) main.findViewById(R.id.bottom_history_imageview).getParent()).performClick();
        // The adapter is set once the history data has loaded.
        waitFor(() -> ((RecyclerView) Main_page.global_main_history_subview.findViewById(R.id.mRecycleView)).getAdapter() != null);
        idle(100);
        return Main_page.global_main_history_subview;
    }

    static View row(View history, int position) {
        RecyclerView list = history.findViewById(R.id.mRecycleView);
        // Measured and laid out at a fixed 1000 by 4000 size so the layout manager binds rows; a
        // position beyond that height comes back null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** An email account with a profile, its login stored, started from Logo_page up to Main_page. */
    static Main_page emailMainPage() {
        // phones from AppRun numbers the addresses, so each call creates a new account.
        String email = "e" + (phones++) + "@mail.example";
        Http_post.post_oriLogin(new String[]{email, "pw1234"}, replies());
        waitFor(() -> reply != 0);
        Http_post.post_TokenLogin(Http_post.global_token, replies());
        waitFor(() -> reply != 0);
        // Creates the account's first profile, named Ben with birth date 1985/05/05, for the first
        // user id and number the login returned.
        Http_post.post_NewMainQuestion(new String[]{Http_post.global_token, "Ben", "", Http_post.userid_Array.get(0), Http_post.userno_Array.get(0),
                "1985/05/05", "1", "1", "1", "1", "1", "1", "175", "70", ""}, replies());
        waitFor(() -> reply != 0);
        // The app is then started from Logo_page with the stored login, passing "2" as given.
        return startLoggedIn("2", email, "pw1234");
    }

    @Test
    public void healthChartsShowTheWeeksRecordsAndSwipeMovesTheDot() {
        Main_page main = mainPage();
        // no records: every chart empty, its counts 0
        tap(main.findViewById(android.R.id.content), string(R.string.health1_label));
        // values1 is non-null once the health data has arrived, so it serves as the ready signal.
        waitFor(() -> Main_page.global_health_subview.values1 != null);
        idle(200);
        ViewPager pager = Main_page.global_health_subview.findViewById(R.id.cmate_pageview);
        View chart1 = page(pager, R.id.graph1);
        // With no records the first chart has no child views and shows 0.
        assertEquals(0, ((ViewGroup) chart1.findViewById(R.id.graph1)).getChildCount());
        assertEquals("0", text(chart1, R.id.cmate_stablecount4_label));
        assertEquals("0", text(page(pager, R.id.graph2), R.id.cmate_yellowcount2_label));

        // One record now and one from the device clock a day ago.
        upload(Common_Function.getfilename(true, ""), 72);
        upload(Common_Function.getfilename(false, "" + deviceClock(1)), 90);
        // main_action(null) runs before the charts are opened a second time and waited on again.
        main.main_action(null);
        tap(main.findViewById(android.R.id.content), string(R.string.health1_label));
        waitFor(() -> Main_page.global_health_subview.values1 != null);
        idle(200);
        pager = Main_page.global_health_subview.findViewById(R.id.cmate_pageview);
        chart1 = page(pager, R.id.graph1);
        // two points and the average line; average of 72 and 90 bpm, both green
        ViewGroup graph1 = chart1.findViewById(R.id.graph1);
        // Two points plus the average line.
        assertEquals(3, graph1.getChildCount());
        // yesterday's point stands in the column left of today's
        assertTrue(((ViewGroup.MarginLayoutParams) graph1.getChildAt(0).getLayoutParams()).leftMargin
                < ((ViewGroup.MarginLayoutParams) graph1.getChildAt(1).getLayoutParams()).leftMargin);
        // The stable count shows the average, (72 + 90) / 2 = 81.
        assertEquals("81", text(chart1, R.id.cmate_stablecount4_label));
        assertEquals("0", text(chart1, R.id.cmate_redcount4_label));
        // both scores are "normal": two orange bars
        View chart2 = page(pager, R.id.graph2);
        assertEquals("2", text(chart2, R.id.cmate_yellowcount2_label));
        assertEquals(2, ((ViewGroup) chart2.findViewById(R.id.graph2)).getChildCount());

        ImageView dot = Main_page.global_health_subview.findViewById(R.id.dot_img);
        // Passing false skips the scroll animation.
        pager.setCurrentItem(1, false);
        idle(100);
        // Page index 1 shows the second dot picture and index 3 the fourth.
        assertEquals(R.drawable.p2_dot_pic, resId(dot));
        pager.setCurrentItem(3, false);
        idle(100);
        assertEquals(R.drawable.p4_dot_pic, resId(dot));
        // fourth chart: the tired light of a steady pulse is "excited", orange
        assertEquals(2, ((ViewGroup) page(pager, R.id.graph4).findViewById(R.id.graph4)).getChildCount());
        assertEquals("0", text(page(pager, R.id.graph4), R.id.cmate_stablecount4_label));
    }

    @Test
    public void historyListsNewestFirstAndOpensTheReport() {
        Main_page main = mainPage();
        // With no records the history shows the no_more_data text.
        assertEquals(string(R.string.no_more_data), text(history(main), R.id.textView56));

        long earlier = deviceClock(3);
        // A record from three days ago at 55 bpm, then one now at 72.
        upload(Common_Function.getfilename(false, "" + earlier), 55);
        upload(Common_Function.getfilename(true, ""), 72);
        View list = history(main);
        View newest = row(list, 0);
        assertEquals("72", text(newest, R.id.averageHeartRate_TV));
        assertEquals("55", text(row(list, 1), R.id.averageHeartRate_TV));
        // the time the file name carries: the record's clock time, 2 minutes before its end
        SimpleDateFormat utc = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // deviceClock already holds wall time, so it is formatted as UTC; 120 s are taken off, as
        // the file name does.
        String[] at = utc.format((earlier - 120) * 1000).split(" ");
        // The row adds am or pm by the hour but keeps the 24-hour number, so 14:05 becomes 14:05
        // pm.
        String time = at[0] + " " + at[1] + (Integer.parseInt(at[1].substring(0, 2)) >= 12 ? " pm" : " am");
        assertTrue(text(row(list, 1), R.id.measuretime_TV).endsWith(time));
        // The newest row uses the green light and the older one the light green one.
        assertEquals(R.drawable.green_data_pic, resId(newest.findViewById(R.id.newHeartRateLight_CL)));
        assertEquals(R.drawable.light_green_data_pic, resId(row(list, 1).findViewById(R.id.newHeartRateLight_CL)));
        assertEquals(string(R.string.report_upload), text(newest, R.id.title_report_label));

        // the report of the newest, compared with the one before it
        newest.performClick();
        idle(100);
        View report = Main_page.main_view.getChildAt(0);
        assertTrue(report instanceof history_report_compoment);
        // The score array holds the older record at index 0 and the newest at index 1.
        String score = Http_post.newHeartRateScore_Heart60_Array.get(0).get(1);
        assertEquals("72", text(report, R.id.averageHeartRate_TV));
        assertEquals(score, text(report, R.id.newHeartRateScore_TV));
        assertEquals(string(R.string.normal_tip), text(report, R.id.newHeartRateIndex_TV));
        // the one before: 55 bpm scores lower, "bad"
        assertEquals(string(R.string.bad_tip) + " " + Http_post.newHeartRateScore_Heart60_Array.get(0).get(0), text(report, R.id.before_newHeartRateScore_TV));
        // The score modulo 6 picks the advice line from each text array; a score of 68, for
        // instance, picks index 2.
        int i = Integer.parseInt(score) % 6;
        assertEquals(string(Common_Function.Heart_Status_Yellow_New_TEXT[i]), text(report, R.id.newHeartRateScore_content_TV));
        assertEquals(string(Common_Function.Heart_Rate_OVER_60_100_New_TEXT[i]), text(report, R.id.averageHeartRate_conten_TV));
        assertEquals(string(Common_Function.Stress_Red_New_TEXT[i]), text(report, R.id.sdnn_content_TV));
        assertEquals(string(Common_Function.Balance_Yellow_New_TEXT[i]), text(report, R.id.newTiredScore_content_TV));
        // In this report the pressure light is red and the average panel is hidden.
        assertEquals(R.drawable.presure_red_pic, resId(report.findViewById(R.id.newPressureLight_CL)));
        assertEquals(View.GONE, report.findViewById(R.id.average_rl).getVisibility());

        // a phone account's doctor button explains the expert analysis
        report.findViewById(R.id.doctor_imageview).performClick();
        // The expert picture appears in the main page once the doctor button is pressed.
        ImageView expert = main.findViewById(R.id.imageView25);
        assertEquals(R.drawable.cmate_expert_analysis_en_pic, resId(expert));
        ((View) expert.getParent()).findViewById(R.id.ok_button).performClick();
        // 600 ms of idling pass before the picture is expected to be gone.
        idle(600);
        assertEquals(null, main.findViewById(R.id.imageView25));

        // share: the report as a picture
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cleared so chooser() sees only a toast from this share.
        ShadowToast.reset();
        report.findViewById(R.id.share_imagevie).performClick();
        assertEquals(Intent.ACTION_SEND, chooser().getAction());
    }

    /** Waits for the share chooser the app starts and gives the share inside it. */
    static Intent chooser() {
        Intent[] i = new Intent[1];
        // Stops at a started activity or at an error toast, whichever comes first.
        waitFor(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || String.valueOf(toast()).startsWith("Error"));
        // A toast here fails the test with its text, showing the error instead of a bare null
        // Intent.
        assertEquals(null, toast());
        assertEquals(Intent.ACTION_CHOOSER, i[0].getAction());
        Intent in = i[0].getParcelableExtra(Intent.EXTRA_INTENT);
        // The share may sit inside a second chooser; one such level is unwrapped.
        if (Intent.ACTION_CHOOSER.equals(in.getAction())) in = in.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared picture must come as a stream extra.
        assertNotNull(in.getParcelableExtra(Intent.EXTRA_STREAM));
        return in;
    }

    @Test
    public void emailAccountSendsReportsToTheDoctorItPicks() {
        Main_page main = emailMainPage();
        upload(Common_Function.getfilename(false, "" + deviceClock(2)), 72);
        upload(Common_Function.getfilename(true, ""), 72);
        View list = history(main);
        // no project yet: the picker lists the projects open to reports
        tap(row(list, 0), string(R.string.report_upload));
        waitFor(() -> main.findViewById(R.id.data_view) != null);
        View content = main.findViewById(android.R.id.content);
        assertEquals(string(R.string.select_doctor), text(content, R.id.title_textview));
        tap(content, "Sleep and stress study - Dr. Chen");
        content.findViewById(R.id.ok_button).performClick();
        // The send is confirmed by the report_send toast.
        waitFor(() -> string(R.string.report_send).equals(toast()));
        // The picked project's id is kept in Http_post.projectid.
        assertEquals("6", Http_post.projectid);
        // The row's label turns to analysis_ing once the report is sent.
        assertEquals(string(R.string.analysis_ing), text(row(list, 0), R.id.title_report_label));

        // the older report's doctor button sends it straight to that project
        ShadowToast.reset();
        // The second row opens the older report.
        row(list, 1).performClick();
        idle(100);
        // With a project already set, its doctor button sends the report without asking.
        Main_page.main_view.getChildAt(0).findViewById(R.id.doctor_imageview).performClick();
        waitFor(() -> string(R.string.report_send).equals(toast()));
        // history() is opened again to read the refreshed label of row 1.
        assertEquals(string(R.string.analysis_ing), text(row(history(main), 1), R.id.title_report_label));
    }

    @Test
    public void sixLinePageShowsTheRecordingAndSharesIt() {
        Main_page main = mainPage();
        upload(Common_Function.getfilename(true, ""), 72);
        // the report the measurement opens: the server's texts and pictures
        main.history_report_action();
        View measured = Main_page.main_view.getChildAt(0);
        assertTrue(text(measured, R.id.average_tip_TV).startsWith("Average heart rate 72 bpm"));
        ImageView picture = (ImageView) ((ViewGroup) measured.findViewById(R.id.tired_rl)).getChildAt(0);
        // The server's picture arrives later, in the first child of tired_rl.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);

        history(main);
        row(Main_page.global_main_history_subview, 0).performClick();
        idle(100);
        View report = Main_page.main_view.getChildAt(0);
        report.findViewById(R.id.sixline_button).performClick();
        Activity six = next();
        ImageView iv = six.findViewById(R.id.iv);
        waitFor(() -> iv.getDrawable() instanceof BitmapDrawable);
        idle(100);
        // the 30 s recording in six strips
        assertEquals(6 * 160, ((BitmapDrawable) iv.getDrawable()).getBitmap().getHeight());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowToast.reset();
        six.findViewById(R.id.share_image).performClick();
        assertEquals(Intent.ACTION_SEND, chooser().getAction());
        six.findViewById(R.id.close_button).performClick();
        assertTrue(six.isFinishing());

        // the server has no recording for this record
        history_report_compoment.global_fileID = "0";
        // With file id 0 the page still opens, and the server's error 100 text is shown.
        report.findViewById(R.id.sixline_button).performClick();
        next();
        waitFor(() -> string(R.string.Api_Error_Code_100).equals(toast()));
    }

    @Test
    public void fileNameCarriesTheRecordTimeInBase36() {
        // Used both for the expected name and for the failure message.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(2024, 0, 1, 0, 0, 0);
        // a leap year hour by hour, minutes and seconds turning too, then a year past 2035 that takes a ninth character
        for (long t = c.getTimeInMillis() / 1000; t < c.getTimeInMillis() / 1000 + 367 * 86400L; t += 3600 + 61) check(t, utc);
        // Late 2037, a year past 2035, whose name takes a ninth character.
        c.set(2037, 11, 31, 23, 59, 58);
        check(c.getTimeInMillis() / 1000, utc);
    }

    /**
     * The expected name comes from the time two minutes earlier in UTC: base 36 of year - 2000 mod
     * 36, then month, day and hour, then two-digit minutes and seconds, then year / 36 when the
     * year is 36 or more, then .lp4. Example: 2024-01-01 00:00:00 becomes 2023-12-31 23:58:00 and
     * gives NCVN5800.lp4.
     */
    static void check(long t, SimpleDateFormat utc) {
        String[] f = utc.format((t - 120) * 1000).split("[/ :]");
        int y = Integer.parseInt(f[0]) - 2000;
        // For 2037-12-31 23:59:58, y is 37, so the first character is 1 and the ninth, b36(1), is
        // 1 too.
        String want = (b36(y % 36) + b36(Integer.parseInt(f[1])) + b36(Integer.parseInt(f[2])) + b36(Integer.parseInt(f[3])) + f[4] + f[5]
                + (y >= 36 ? b36(y / 36) : "") + ".lp4");
        assertEquals(utc.format((t - 120) * 1000), want, Common_Function.getfilename(false, "" + t));
    }

    static String b36(int v) {
        // Upper case, to match the letters A to Z the app writes.
        return Integer.toString(v, 36).toUpperCase(Locale.US);
    }

    @Test
    public void serverErrorCodesShowTheirTexts() {
        Main_page main = mainPage();
        // a login the server no longer knows: code 10 on opening the charts
        Http_post.global_token = "expired";
        tap(main.findViewById(android.R.id.content), string(R.string.health1_label));
        waitFor(() -> "Server error 10.".equals(toast()));
        // from 41 on, the texts stand one name further on
        assertEquals("Server error 40.", Common_Function.SearchByTag("Api_Error_Code_40"));
        assertEquals("Server error 41.", Common_Function.SearchByTag("Api_Error_Code_41"));
        assertEquals("Server error 53.", Common_Function.SearchByTag("Api_Error_Code_53"));
        // Code 404 gives code 55's text, the null tag has its own text, and 100 maps to failed_01.
        assertEquals(string(R.string.Api_Error_Code_55), Common_Function.SearchByTag("Api_Error_Code_404"));
        assertEquals(string(R.string.Api_Error_Code_null), Common_Function.SearchByTag("Api_Error_Code_null"));
        assertEquals(string(R.string.failed_01), Common_Function.SearchByTag("Api_Error_Code_100"));
    }
}
