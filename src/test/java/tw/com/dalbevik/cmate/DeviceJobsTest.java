/*
 * Drives the heart device's jobs through Main_page: live measuring, device memory full, stopping,
 * a lost link, the device's record list with select, delete and upload, the three rounds of
 * blood-pressure correction, the timers of screens that are left, and the location permission the
 * scan needs. Each test builds a returning user with mainPage, puts records on StandInDevice,
 * moves between tabs and screens and reads the current screen from Main_page.main_view. Taps go
 * two ways: tap and tab call performClick on a view found by its text or id, while touch sends
 * real touch events, so whatever covers the spot takes them. Server and device replies come from
 * other threads, so every wait loops through waitFor or clock, which move the main looper's clock
 * forward.
 */
package tw.com.dalbevik.cmate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import Compoment.history_report_compoment;
import Compoment.main_history_compoment;
import galletix.bp_crooection_first_compoment;
import galletix.bp_crooection_start_compoment;
import galletix.bp_crooection_tip_compoment;
import galletix.bp_measuring_compoment;
import measure.measure_tip_compoment;
import measure.measuring_compoment;
import standin.StandInDevice;

/** J20-J23: the heart device's jobs, the device played by standin.StandInDevice. */
public class DeviceJobsTest extends AppRun {

    /**
     * Runs before every test: the device is switched on and fine location is granted, so the app's
     * scan can find it; locationDenied takes the permission back to reach the app's own request.
     */
    @Before
    public void device() {
        // The first value is what the connect popup shows as the battery, which is why connected
        // waits for "80%".
        StandInDevice.install(80, 72);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Runs after every test, so the link and the device's power do not carry into the next one.
     */
    @After
    public void close() {
        // The app's side of the link is closed before the device is switched off.
        Bluetooth.close();
        StandInDevice.turnOff();
    }

    /** Taps the topmost view showing the text (or the clickable view around it). */
    static void tap(Activity a, String text) {
        // performClick calls the view's listener directly, so no overlay or hit test is involved;
        // touch is used where that matters.
        clickable(a, text).performClick();
        idle(100);
    }

    /** The topmost view showing the text, or the clickable view around it. */
    static View clickable(Activity a, String text) {
        // find walks the children from the last to the first, so a popup added on top of the
        // screen wins over a screen label with the same text.
        View v = find(a.getWindow().getDecorView(), text);
        // On a miss the error lists every shown text, which makes a wrong label easy to spot in
        // the failure.
        if (v == null) throw new AssertionError("no " + text + " in " + texts(a));
        while (!v.isClickable()) v = (View) v.getParent();
        return v;
    }

    /**
     * Returns null for any view that is not shown, so texts left in hidden or gone screens are
     * never matched; the match is on the whole text, exact and case-sensitive.
     */
    static View find(View v, String text) {
        if (!v.isShown()) return null;
        // A TextView is matched before its own children are looked at, which covers Buttons too,
        // since Button extends TextView.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /**
     * Clicks the parent of the bottom-bar image with that id rather than the image, then lets the
     * clock move 100 ms so the new screen is set up.
     */
    static void tab(Main_page m, int image) {
        ((View) m.findViewById(image).getParent()).performClick();
        idle(100);
    }

    /** The screen shown in Main_page's content area. */
    static View screen() {
        // The content area holds the one screen now shown as its first child, so tests check which
        // screen is up through its class.
        return Main_page.main_view.getChildAt(0);
    }

    /**
     * Moves the clock in steps of 100 ms, e.g. clock(3) runs 30 steps; each step lets the main
     * looper run whatever fell due in that step.
     */
    static void clock(int seconds) {
        for (int i = 0; i < seconds * 10; i++) idle(100);
    }

    /** The device connects (scans run every 5 s); its popup shows the battery and is closed. */
    static void connect(Main_page m) {
        // The popup that shows the battery must be closed before the next tap, or its OK stays on
        // top of the screen.
        connected(m);
        tap(m, "OK");
    }

    static void connected(Main_page m) {
        // Each round moves the clock 100 ms, so the scan that runs every 5 s gets its turn while
        // the test waits.
        waitFor(() -> {
            idle(100);
            // Both the link flag and the battery text are needed: the flag alone does not prove
            // the popup is up.
            return Bluetooth.isconnect && texts(m).contains("80%");
        });
    }

    /** The row images of the device's record list: [upload, delete] per row. */
    static List<ImageView> images(View v, List<ImageView> out) {
        // Walks the tree depth-first in child order and fills the list it was given, so one row's
        // images come out in the order they sit in the layout.
        if (v instanceof ImageView) out.add((ImageView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) images(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /**
     * Clicks without hit testing, so the row image is reached even when something covers it.
     */
    static void rowTap(int row, int image) {
        rowImage(row, image).performClick();
        idle(100);
    }

    /**
     * Reads Main_page's upload screen, which must have been opened once; e.g. rowImage(1, 1) is
     * the delete image of the second row.
     */
    static ImageView rowImage(int row, int image) {
        ViewGroup list = Main_page.global_main_upload_compoment.findViewById(R.id.data_list_ll);
        // A row with fewer images than asked for makes get throw IndexOutOfBoundsException.
        return images(list.getChildAt(row), new ArrayList<>()).get(image);
    }

    /**
     * Real wall-clock time, unlike idle, which only moves the looper's clock.
     */
    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Parses the average heart rate the report shows; anything that is not a whole number throws
     * NumberFormatException.
     */
    static int bpm() {
        return Integer.parseInt(history_report_compoment.global_averageHeartRate);
    }

    /**
     * The device already holds two records, so the one this measurement makes is the third, at
     * index 2.
     */
    @Test
    public void measureWithDevice() {
        Main_page m = mainPage();
        // Records a minute apart, each built by StandInDevice.wave.
        for (int i = 0; i < 2; i++) StandInDevice.addRecord(1700000000L + i * 60, StandInDevice.wave(100, 0, 250 * 30));
        tab(m, R.id.bottom_measure_imageview);
        connect(m);
        tap(m, "Next");
        // With is_first_measure still unset, three Next taps lead through the tip pages before
        // Start.
        tap(m, "Next");
        tap(m, "Next");
        tap(m, "Start");
        waitFor(() -> screen() instanceof measuring_compoment);
        // Reaching the measuring screen stores "1", which shortens the tip pages next time, as
        // measureMistakes relies on.
        assertEquals("1", Common_Function.getvaluebykey("is_first_measure", m));
        measuring_compoment measuring = (measuring_compoment) screen();
        clock(3);
        // The live chart must hold at least one point before the report is awaited.
        waitFor(() -> measuring.chart1.getData().getDataSetCount() > 0 && measuring.chart1.getData().getDataSetByIndex(0).getEntryCount() > 0);
        // Each round moves the clock, so the app's timers can end the measurement and open the
        // report.
        waitFor(() -> {
            idle(100);
            return screen() instanceof history_report_compoment;
        });
        // the new record (the last, index 2) is read, deleted on the device, analysed by the server, reported
        assertEquals("2", Common_Function.getvaluebykey(Common_Function.key_upload_fileindex, m));
        // The two older records stay; only the one just read was removed from the device.
        assertEquals(2, StandInDevice.recordCount());
        // The average is allowed a range of 70 to 74; the bpm value is shown in the failure
        // message.
        assertTrue("" + bpm(), bpm() >= 70 && bpm() <= 74);
        // The same average string must also be on the screen, not only in the static field.
        assertTrue(texts(m).contains(history_report_compoment.global_averageHeartRate));
    }

    /** Not connected: popup; 30 records (status 1 with the count): full popup; stop: 100; link lost: -1. */
    @Test
    public void measureMistakes() {
        Main_page m = mainPage();
        // With is_first_measure already "1", a single Next leads from the tip screen onward.
        Common_Function.setvaluebykey("is_first_measure", "1", m);
        // The device is off, so the scan cannot connect and Next shows the not-connected popup.
        StandInDevice.turnOff();
        tab(m, R.id.bottom_measure_imageview);
        assertTrue(screen() instanceof measure_tip_compoment);
        tap(m, "Next");
        assertTrue(texts(m).contains("Device not connected"));
        // The popup leaves by itself within 3 s.
        idle(3000);
        assertFalse(texts(m).contains("Device not connected"));

        StandInDevice.install(80, 72);
        // Thirty records fill the device's memory, which the list later shows as "30/30".
        for (int i = 0; i < 30; i++) StandInDevice.addRecord(1700000000L + i * 60, StandInDevice.wave(72, 0, 250));
        connect(m);
        tap(m, "Next");
        waitFor(() -> texts(m).contains("The device memory is full. Delete all records?"));
        assertTrue(screen() instanceof measure_tip_compoment);
        tap(m, "Delete all");
        // Waits for the device's count and the popup together, since the reply reaches the device
        // before the screen.
        waitFor(() -> StandInDevice.recordCount() == 0 && texts(m).contains("Deleted"));
        assertTrue(texts(m).contains("30/30"));
        tap(m, "OK");

        tap(m, "Next");
        waitFor(() -> screen() instanceof measuring_compoment);
        clock(2);
        // Stopping returns to the tip screen with the restart toast and clears the reading flag.
        tap(m, "Stop");
        assertEquals(m.getString(R.string.restart_measure), toast());
        assertTrue(screen() instanceof measure_tip_compoment);
        assertFalse(Common_Function.is_reading_view);

        tap(m, "Next");
        waitFor(() -> screen() instanceof measuring_compoment);
        clock(2);
        // Switching the device off mid-measure drops the link; the app goes back to the tip screen
        // with the error toast.
        StandInDevice.turnOff();
        waitFor(() -> {
            idle(100);
            return screen() instanceof measure_tip_compoment;
        });
        assertEquals(m.getString(R.string.error_cmate), toast());
        assertFalse(Bluetooth.isconnect);
        // The memory was emptied earlier and the cut measurement left no record behind.
        assertEquals(0, StandInDevice.recordCount());
    }

    @Test
    public void deviceRecords() {
        Main_page m = mainPage();
        StandInDevice.turnOff();
        // A real touch, so the bottom-bar image must be reachable, with nothing covering it.
        touch(m.findViewById(R.id.bottom_upload_imageview));
        assertTrue(texts(m).contains("Device not connected"));

        StandInDevice.install(80, 72);
        // Four records an hour apart, built with 60, 70, 80 and 90 as wave's first value.
        for (int i = 0; i < 4; i++) StandInDevice.addRecord(1700000000L + i * 3600, StandInDevice.wave(60 + 10 * i, 0, 250 * 30));
        connected(m);
        touch(clickable(m, "OK"));
        touch(m.findViewById(R.id.bottom_upload_imageview));
        // The list reads the device; "4/30" is its count shown against the memory's size.
        waitFor(() -> texts(m).contains("4/30"));
        List<String> t = texts(m);
        // Each label is a date and a 12-hour time separated by six spaces; the first and the last
        // row are three hours apart.
        assertTrue(t.toString(), t.contains("2023/11/14      10:13 PM") && t.contains("2023/11/15      01:13 AM"));

        // Tapping the second row's label selects only that row, index 1 in bt_bool_array.
        touch(clickable(m, "2023/11/14      11:13 PM"));
        assertArrayEquals(new boolean[]{false, true, false, false}, Bluetooth.bt_bool_array);
        // Select all sets every entry of the array.
        touch(clickable(m, "Select all"));
        assertArrayEquals(new boolean[]{true, true, true, true}, Bluetooth.bt_bool_array);

        // delete one: the second record goes, the list is read again
        touch(rowImage(1, 1));
        waitFor(() -> texts(m).contains("3/30"));
        assertTrue(texts(m).containsAll(List.of("1/1", "Deleted")));
        assertFalse(texts(m).contains("2023/11/14      11:13 PM"));
        touch(clickable(m, "OK"));

        // upload one (the third record, 80 a minute): read, deleted on the device, report; the
        // loading overlay is gone, so a touch on the History tab opens History
        touch(rowImage(1, 0));
        waitFor(() -> screen() instanceof history_report_compoment);
        assertTrue("" + bpm(), bpm() >= 78 && bpm() <= 82);
        // Of four records, one was deleted and one uploaded, so two stay on the device.
        assertEquals(2, StandInDevice.recordCount());
        assertFalse(Common_Function.is_reading_view);
        // A real touch on the History tab proves the loading overlay no longer covers it.
        touch(m.findViewById(R.id.bottom_history_imageview));
        assertTrue(screen() instanceof main_history_compoment);

        touch(m.findViewById(R.id.bottom_upload_imageview));
        waitFor(() -> texts(m).contains("2/30"));
        // delete with one record selected: only that record goes
        touch(clickable(m, "2023/11/15      01:13 AM"));
        // Delete with one row selected removes only that row; the earliest record is the one left.
        touch(clickable(m, "Delete"));
        waitFor(() -> texts(m).contains("1/30"));
        assertTrue(texts(m).containsAll(List.of("1/1", "Deleted", "2023/11/14      10:13 PM")));
        touch(clickable(m, "OK"));
        touch(clickable(m, "Select all"));
        touch(clickable(m, "Delete"));
        waitFor(() -> texts(m).contains("0/30"));
        // With no records left, the list shows the read_upload_data text.
        assertTrue(texts(m).containsAll(List.of("1/1", "Deleted", m.getString(R.string.read_upload_data))));
        assertEquals(0, StandInDevice.recordCount());
    }

    /** A delete that meets a lost link (-1): the progress popup goes, the disconnect popup shows. */
    @Test
    public void recordsLinkLost() {
        Main_page m = mainPage();
        for (int i = 0; i < 2; i++) StandInDevice.addRecord(1700000000L + i * 60, StandInDevice.wave(72, 0, 250));
        tab(m, R.id.bottom_measure_imageview);
        // The connect happens from the measure tab, where the scan runs; the record list is opened
        // afterwards.
        connect(m);
        tab(m, R.id.bottom_upload_imageview);
        waitFor(() -> texts(m).contains("2/30"));
        // Switched off after the list is read, so the delete below is the first request that meets
        // the lost link.
        StandInDevice.turnOff();
        rowTap(0, 1);
        waitFor(() -> texts(m).contains("Device not connected"));
        // No delete result appears, and the reading flag is cleared, so the screen can be used
        // again.
        assertFalse(texts(m).contains("Deleted"));
        assertFalse(Bluetooth.isconnect);
        assertFalse(Common_Function.is_reading_view);
    }

    /**
     * Writes both values straight into the static input fields, then Start leaves the input screen
     * for the correction tip screen, where a second Start begins the measuring.
     */
    static void enter(Main_page m, int sbp, int dbp) {
        bp_crooection_start_compoment.global_correction_sbp_TV.setText("" + sbp);
        bp_crooection_start_compoment.global_correction_dbp_TV.setText("" + dbp);
        tap(m, "Start");
    }

    /** Correction: not connected (popup, then the scan finds the device), stop (100), link lost (-1). */
    @Test
    public void correctionMistakes() {
        Main_page m = mainPage();
        // The correction step is stored per person: the key ends with the user number of the
        // person now selected.
        String key = "bp_correction_step" + Http_post.userno_Array.get(Common_Function.user_select_index);
        StandInDevice.turnOff();
        tap(m, m.getString(R.string.correction1_label));
        tap(m, "Next");
        enter(m, 120, 80);
        // The second Start, on the tip screen, needs the device, so with it off the not-connected
        // popup appears.
        tap(m, "Start");
        assertTrue(texts(m).contains("Device not connected"));
        StandInDevice.install(80, 72);
        // The popup stays up while the scan finds the device; connect waits for the battery popup
        // and closes it.
        connect(m);
        tap(m, "Start");
        waitFor(() -> screen() instanceof bp_measuring_compoment);
        clock(2);
        tap(m, "Stop");
        assertEquals(m.getString(R.string.restart_measure), toast());
        assertTrue(screen() instanceof bp_crooection_start_compoment);
        // A stopped round does not count: the step is still 1.
        assertEquals("1", Common_Function.getvaluebykey(key, m));

        enter(m, 120, 80);
        tap(m, "Start");
        waitFor(() -> screen() instanceof bp_measuring_compoment);
        clock(2);
        StandInDevice.turnOff();
        waitFor(() -> {
            idle(100);
            return screen() instanceof bp_crooection_start_compoment;
        });
        assertEquals(m.getString(R.string.error_cmate), toast());
        // A round cut by the lost link does not count either.
        assertEquals("1", Common_Function.getvaluebykey(key, m));
    }

    @Test
    public void bloodPressureCorrection() {
        Main_page m = mainPage();
        String key = "bp_correction_step" + Http_post.userno_Array.get(Common_Function.user_select_index);
        tap(m, m.getString(R.string.correction1_label));
        tap(m, "Next");
        for (int step = 1; step <= 3; step++) {
            assertTrue(screen() instanceof bp_crooection_start_compoment);
            assertEquals("" + step, Common_Function.getvaluebykey(key, m));
            if (step == 1) {
                // Equal values (80 and 80) are refused with the not_complete toast and the input
                // screen stays.
                enter(m, 80, 80);
                assertEquals(m.getString(R.string.not_complete), toast());
                assertTrue(screen() instanceof bp_crooection_start_compoment);
            }
            // Systolic 121, 122 and 123 over diastolic 80, one pair per round.
            enter(m, 120 + step, 80);
            // The device connects only in the first round; later rounds use the same link.
            if (step == 1) connect(m);
            tap(m, "Start");
            waitFor(() -> {
                idle(100);
                return m.getString(R.string.correction_success).equals(toast());
            });
            // Clears the toasts, so the next round's wait cannot be met by this round's toast.
            ShadowToast.reset();
            if (step < 3) {
                // After round 1 the screen says two more are needed, after round 2 one more.
                assertTrue(texts(m).contains(m.getString(step == 1 ? R.string.upload_status_two_more : R.string.upload_status_one_more)));
                // Gives the screen 3 s on the clock to go back to the input screen before the next
                // round.
                idle(3000);
                // the recording's file name is the phone's wall-clock second; rounds here take less than a second
                sleep(1000);
            }
        }
        // finish after 3; the next round starts at step 1
        assertTrue(texts(m).contains(m.getString(R.string.correction_success)));
        assertEquals("1", Common_Function.getvaluebykey(key, m));
        // Every record made during the three rounds was removed from the device.
        assertEquals(0, StandInDevice.recordCount());
    }

    @Test
    public void correctionScreen() {
        Main_page m = mainPage();
        Correction_page c = launch(Correction_page.class, new Intent(m, Correction_page.class));
        assertTrue(Correction_page.correction_global_view.getChildAt(0) instanceof bp_crooection_first_compoment);
        tap(c, "Close");
        assertTrue(c.isFinishing());
        assertTrue(next() instanceof Main_page);
    }

    /** A screen that is left stops its timer: its pictures change no more (J20 tip, J22 input and tip). */
    @Test
    public void leftScreensStopTheirTimers() {
        Main_page m = mainPage();
        StandInDevice.turnOff();
        Common_Function.setvaluebykey("is_first_measure", "1", m);
        // With the device off, the measure tab only shows its tip screen, whose timer the test
        // checks.
        touch(m.findViewById(R.id.bottom_measure_imageview));
        View tip = screen();
        touch(m.findViewById(R.id.bottom_home_imageview));
        // scrollTouch, since the correction label may lie below the visible part of the home
        // screen.
        scrollTouch(clickable(m, m.getString(R.string.correction1_label)));
        touch(clickable(m, "Next"));
        View input = screen();
        bp_crooection_start_compoment.global_correction_sbp_TV.setText("120");
        bp_crooection_start_compoment.global_correction_dbp_TV.setText("80");
        scrollTouch(clickable(m, "Start"));
        View correctionTip = screen();
        touch(m.findViewById(R.id.bottom_home_imageview));
        assertTrue(tip instanceof measure_tip_compoment && input instanceof bp_crooection_start_compoment && correctionTip instanceof bp_crooection_tip_compoment);
        // The current picture of each left screen, kept by object identity.
        Object[] seen = {picture(tip, R.id.imageView64), picture(input, R.id.imageView37), picture(correctionTip, R.id.imageView64)};
        // Time passes on the wall clock and the looper gets one step; any screen still running its
        // timer would by now show another picture.
        sleep(2500);
        idle(100);
        assertArrayEquals(seen, new Object[]{picture(tip, R.id.imageView64), picture(input, R.id.imageView37), picture(correctionTip, R.id.imageView64)});
    }

    /**
     * Returns the drawable object itself, so two calls compare equal only when the picture was not
     * swapped.
     */
    static Object picture(View screen, int id) {
        return ((ImageView) screen.findViewById(id)).getDrawable();
    }

    /** Location denied: asked again while Android still shows its dialog, not after a permanent denial. */
    @Test
    public void locationDenied() {
        // Permission is taken back after mainPage, so the measure tab is what makes the app ask
        // for it.
        Main_page m = mainPage();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        touch(m.findViewById(R.id.bottom_measure_imageview));
        // While Android would still show its dialog, a denial makes the app ask again.
        shadowOf(m.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        answerLocation(m, PackageManager.PERMISSION_DENIED);
        // After a permanent denial, the rationale is false and the app must not ask again: the
        // last request stays the same object.
        shadowOf(m.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, false);
        ShadowActivity.PermissionsRequest last = shadowOf(m).getLastRequestedPermission();
        answerLocation(m, PackageManager.PERMISSION_DENIED);
        assertSame(last, shadowOf(m).getLastRequestedPermission());
        // allowed later in the phone's settings: the next visit scans
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        touch(m.findViewById(R.id.bottom_measure_imageview));
        connected(m);
    }

    /** Android answers the app's pending location request. */
    static void answerLocation(Activity a, int result) {
        // Robolectric records requestPermissions as an activity started for result; the app's
        // request must use code 350.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(350, asked.requestCode);
        // The names and results extras are how Android's permission dialog answers; receiveResult
        // hands them to the activity's onRequestPermissionsResult with one result for fine
        // location.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }
}
