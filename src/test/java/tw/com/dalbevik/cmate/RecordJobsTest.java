/*
 * Drives the app's home, blood pressure, blood sugar, BMI and device pairing screens under
 * Robolectric by tapping views and typing into fields, then asserting on what the screen, toasts,
 * stored settings and upload arrays hold. The static helpers find views by shown text or by class,
 * collect every visible text with texts(), and wait on conditions. Most tests start from
 * mainPage() and read the current page through screen(), which returns the first child of
 * Main_page.main_view, so a page is only valid until the next navigation tap. Simulated LifeSense
 * devices and granted location permission are set up per test and cleared after, so readings and
 * pairings never carry between tests.
 */
package tw.com.dalbevik.cmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lifesense.ble.LsBleManager;
import com.lifesense.ble.bean.LsDeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import Compoment.graph_line_compoment;
import Compoment.main_initial_compoment;
import database.SettingInfoManager;
import pop.pop_delete_user_compoment;

/** J9-J13: home, blood pressure, blood sugar, BMI and LifeSense pairing, played as a user. */
public class RecordJobsTest extends AppRun {

    @Before
    public void grant() {
        // Clears devices left over from any earlier test before granting location, which the
        // pairing and reading code is expected to need.
        LsBleManager.getInstance().clearSimulatedDevices();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void close() {
        // Clearing again and closing Bluetooth keeps a simulated scale or monitor from feeding
        // readings into the next test.
        LsBleManager.getInstance().clearSimulatedDevices();
        Bluetooth.close();
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Taps the nearest clickable view holding v, as a finger on v would. */
    static void tap(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // The walk up the parents stops at the first ancestor with a listener, so tapping an icon
        // inside a row clicks the row, and the short idle lets posted UI work run before the
        // caller asserts.
        v.performClick();
        idle(10);
    }

    /** The shown view whose text is exactly text. */
    static TextView find(View root, String text) {
        // Depth-first search in child order, so the first shown match wins and hidden or detached
        // copies of the same label are skipped; the result is null when nothing matches.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static View screen() {
        // Whatever page is current sits as child 0, so a view taken here becomes stale after the
        // next tab or banner tap.
        return Main_page.main_view.getChildAt(0);
    }

    static LsDeviceInfo device(String id, String name, String type) {
        LsDeviceInfo d = new LsDeviceInfo();
        d.setBroadcastID(id);
        d.setDeviceName(name);
        d.setDeviceType(type);
        // The MAC is derived from the broadcast id, so two devices built with different ids also
        // get different addresses.
        d.setMacAddress("AA:" + id);
        return d;
    }

    static String today() {
        // Formatted with the default time zone, so it matches the dates the pages show for
        // readings saved during the test.
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date());
    }

    /** Taps the form's save button; waits for the field to clear and the list to show expected. */
    static void save(View form, int field, String expected) {
        tap(form.findViewById(R.id.save_button));
        // Requiring the field to empty as well as the text to appear means the save finished and
        // the list reloaded, not just that an older row already held the text.
        waitFor(() -> ((TextView) form.findViewById(field)).length() == 0 && texts(form).contains(expected));
    }

    static int paired() {
        List<LsDeviceInfo> l = SettingInfoManager.getPairedDeviceInfo(RuntimeEnvironment.getApplication());
        // A missing list counts as zero pairings, so a fresh install reads as 0 rather than
        // failing.
        return l == null ? 0 : l.size();
    }

    static List<String> yLabels(graph_line_compoment g) {
        List<String> out = new ArrayList<>();
        int[] ids = {R.id.text_value0, R.id.text_value1, R.id.text_value2, R.id.text_value3, R.id.text_value4,
                R.id.text_value5, R.id.text_value6, R.id.text_value7, R.id.text_value8, R.id.text_value9};
        // Labels come back in id order text_value0 to text_value9, which the graph assertions
        // treat as lowest to highest.
        for (int id : ids) out.add(((TextView) g.findViewById(id)).getText().toString());
        return out;
    }

    static int color(View v) {
        Drawable d = v.getBackground();
        // Band cells are expected to carry either a plain color or a shape background; for the
        // shape, its default-state color is read.
        return d instanceof ColorDrawable ? ((ColorDrawable) d).getColor() : ((GradientDrawable) d).getColor().getDefaultColor();
    }

    /** The lit BMI band: under, normal, over or none. */
    static String band(View bmi) {
        String lit = "none";
        int grey = Color.parseColor("#AAAAAA");
        if (color(bmi.findViewById(R.id.bmi_under_weight_textview)) != grey) lit = "under";
        // When a second band is also lit, the names are joined with "+", so a mistake that lights
        // two bands fails the single-name assertions.
        if (color(bmi.findViewById(R.id.bmi_normal_weight_textview)) != grey) lit = lit.equals("none") ? "normal" : lit + "+normal";
        if (color(bmi.findViewById(R.id.bmi_over_weight_textview)) != grey) lit = lit.equals("none") ? "over" : lit + "+over";
        return lit;
    }

    @Test
    public void homeGreetsThePersonTheBannerOpensItsTopicAndTabsSwitch() {
        Main_page main = mainPage();
        // The greeting must carry the stored user's name between full-width commas.
        assertTrue(Main_page.hello_TV.getText().toString().contains("，Amy，"));

        Map<String, String> topics = new HashMap<>();
        topics.put(str(R.string.correction1_label) + " " + str(R.string.correction2_label), "bp_crooection_first_compoment");
        topics.put(str(R.string.health1_label) + " " + str(R.string.health2_label), "health_compoment");
        topics.put(str(R.string.medicine1_label) + " " + str(R.string.medicine2_label), "main_medicine_compoment");
        topics.put(str(R.string.presure1_label) + " " + str(R.string.presure2_label), "main_presure_compoment");
        topics.put(str(R.string.sugar1_label) + " " + str(R.string.sugar2_label), "main_sugar_compoment");
        Map<String, String> seen = new HashMap<>();
        // The banner can differ between home visits, so the loop keeps reopening home until all
        // five topics have been mapped to the page class they open, giving up after 100 tries.
        for (int i = 0; i < 100 && seen.size() < 5; i++) {
            tap(main.findViewById(R.id.bottom_home_label));
            View home = screen();
            assertEquals(View.VISIBLE, Main_page.hello_CL.getVisibility());
            String banner = ((TextView) home.findViewById(R.id.textView21)).getText().toString();
            tap(home.findViewById(R.id.imageView12));
            seen.put(banner, screen().getClass().getSimpleName());
            waitFor(() -> true);
        }
        // Equal maps prove that each banner text opened exactly its own page and that no other
        // banner appeared.
        assertEquals(topics, seen);

        tap(main.findViewById(R.id.title2_label));
        assertEquals(1, Main_page.main_pager.getCurrentItem());
        // Switching to the second tab must both move the pager and turn that tab's title black.
        assertEquals(Color.BLACK, Main_page.title2_label.getCurrentTextColor());
        tap(main.findViewById(R.id.title1_label));
        assertEquals(0, Main_page.main_pager.getCurrentItem());

        tap(main.findViewById(R.id.bottom_set_label));
        assertEquals("main_set_compoment", screen().getClass().getSimpleName());
        assertEquals(Color.BLACK, ((TextView) main.findViewById(R.id.bottom_set_label)).getCurrentTextColor());
        assertEquals(Color.LTGRAY, ((TextView) main.findViewById(R.id.bottom_home_label)).getCurrentTextColor());
        // Leaving home hides the greeting bar, and the bottom labels swap black and light grey.
        assertEquals(View.GONE, Main_page.hello_CL.getVisibility());
    }

    @Test
    public void firstRunGuideShowsTwoTipsAndGoesAway() {
        Main_page first = mainPage();
        // A normal start has already passed the guide, so none is on screen before the flag is
        // reset.
        assertTrue(guides(first).isEmpty());
        // Emptying "is_first" makes the next launch behave as a first run.
        Common_Function.setvaluebykey("is_first", "", first);
        launch(Logo_page.class, new Intent(Intent.ACTION_MAIN));
        idle(2000);
        waitNext();
        // The logo page is given two seconds, then two activity starts are awaited, and the second
        // is expected to be the main page.
        Main_page main = (Main_page) waitNext();
        List<View> guide = guides(main);
        assertEquals(1, guide.size());
        View g = guide.get(0);
        // The flag is set to "1" as soon as the guide shows, so it will not appear again even if
        // this run is abandoned.
        assertEquals("1", Common_Function.getvaluebykey("is_first", main));
        assertTrue(g.findViewById(R.id.imageView70).isShown());
        assertFalse(g.findViewById(R.id.imageView71).isShown());
        // The first tap swaps tip imageView70 for imageView71, and the second closes the guide
        // after a short delay, hence the 600 ms idle.
        tap(g);
        assertFalse(g.findViewById(R.id.imageView70).isShown());
        assertTrue(g.findViewById(R.id.imageView71).isShown());
        tap(g);
        idle(600);
        assertTrue(guides(main).isEmpty());
    }

    static List<View> guides(Activity a) {
        return shown(a, main_initial_compoment.class);
    }

    /** The views of class c on the screen. */
    static List<View> shown(Activity a, Class<?> c) {
        List<View> out = new ArrayList<>();
        // Searching from the decor view also finds popups and guides added over the page content,
        // not only views under main_view.
        collect(a.getWindow().getDecorView(), c, out);
        return out;
    }

    static void collect(View v, Class<?> c, List<View> out) {
        if (c.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), c, out);
    }

    @Test
    public void bloodPressureSavesListsChartsAndTakesMonitorReadings() {
        Main_page main = mainPage();
        // The device is paired in settings before the page opens, so the page's reading loop
        // accepts the simulated monitor.
        SettingInfoManager.savePairedDeviceInfo(main, device("BP1", "Monitor A", "08"));
        LsBleManager.getInstance().simulateDevice(device("BP1", "Monitor A", "08"), 135.6, 85.2);
        tap(find(screen(), str(R.string.presure2_label)));
        View bp = screen();
        assertEquals("main_presure_compoment", bp.getClass().getSimpleName());
        // Idling just over three seconds gives the page time to receive the simulated 135.6/85.2
        // reading, which is shown with its fractional part dropped, as 135 and 85.
        idle(3100);
        assertEquals("135", ((TextView) bp.findViewById(R.id.sbp_textfield)).getText().toString());
        assertEquals("85", ((TextView) bp.findViewById(R.id.dbp_textfield)).getText().toString());

        // harmless mistakes: sbp not above dbp, or a field empty
        type(bp, R.id.sbp_textfield, "80");
        type(bp, R.id.dbp_textfield, "120");
        // Systolic 80 below diastolic 120 is refused with the same toast as an empty field.
        tap(bp.findViewById(R.id.save_button));
        assertEquals(str(R.string.not_complete), toast());
        type(bp, R.id.sbp_textfield, "");
        type(bp, R.id.dbp_textfield, "80");
        tap(bp.findViewById(R.id.save_button));
        assertEquals(str(R.string.not_complete), toast());
        // Neither refused attempt may have stored anything, so the list still shows "No data".
        waitFor(() -> texts(bp).contains("No data"));

        String[][] readings = {{"08:00", "121", "81"}, {"09:00", "122", "82"}, {"10:00", "123", "83"}};
        tap(bp.findViewById(2)); // when: sleep
        for (String[] r : readings) {
            ((TextView) bp.findViewById(R.id.time_textview)).setText(r[0]);
            type(bp, R.id.sbp_textfield, r[1]);
            type(bp, R.id.dbp_textfield, r[2]);
            save(bp, R.id.sbp_textfield, str(R.string.sbp_label) + " " + r[1] + "mmHg");
        }
        List<String> t = texts(bp);
        // After three saves the newest, 123, comes before 122 and the oldest, 121, is not shown
        // until more_button is tapped.
        assertTrue(t.indexOf("SBP 123mmHg") < t.indexOf("SBP 122mmHg"));
        assertFalse(t.contains("SBP 121mmHg"));
        assertTrue(t.contains("DBP 83mmHg"));
        assertTrue(t.stream().anyMatch(s -> s.endsWith(str(R.string.sleep_button))));
        // today() gives "yyyy/MM/dd"; dropping the first five characters leaves the "MM/dd" that
        // the list rows show.
        String day = today().substring(5);
        assertTrue(t.containsAll(Arrays.asList("none", day)));
        // The upload array holds the systolic values in save order, oldest first, even though the
        // list shows newest first.
        assertEquals(Arrays.asList("121", "122", "123"), Http_post.sbp_BP7_Array.get(0));

        tap(bp.findViewById(R.id.more_button));
        assertTrue(texts(bp).containsAll(Arrays.asList("SBP 121mmHg", "SBP 122mmHg", "SBP 123mmHg", str(R.string.sub_button))));
    }

    @Test
    public void bloodSugarSavesWithWhenAndKeepsItsUnit() {
        Main_page main = mainPage();
        tap(find(screen(), str(R.string.sugar2_label)));
        View sugar = screen();
        assertEquals("main_sugar_compoment", sugar.getClass().getSimpleName());
        waitFor(() -> texts(sugar).contains("No data"));

        // Both an empty field and a reading of zero are refused.
        for (String bad : new String[]{"", "0"}) {
            type(sugar, R.id.sugar_textfield, bad);
            tap(sugar.findViewById(R.id.save_button));
            assertEquals(str(R.string.not_complete), toast());
        }

        tap(sugar.findViewById(3)); // when: after lunch
        ((TextView) sugar.findViewById(R.id.time_textview)).setText("08:00");
        type(sugar, R.id.sugar_textfield, "108");
        save(sugar, R.id.sugar_textfield, "108");
        assertTrue(texts(sugar).stream().anyMatch(s -> s.endsWith(str(R.string.sugar_when_array_3))));
        assertTrue(texts(sugar).contains("mg/dL"));

        tap(sugar.findViewById(R.id.unit_change_button));
        assertEquals("2", Common_Function.getvaluebykey("global_mg1mmol2", main));
        // Switching unit writes "2" to the stored key and redraws the saved 108 mg/dL as 6.0
        // mmol/L, since 108 / 18 = 6.0.
        assertTrue(texts(sugar).containsAll(Arrays.asList("6.0", "mmol/L")));

        // a lone decimal point is no reading
        type(sugar, R.id.sugar_textfield, ".");
        ShadowToast.reset();
        // scrollTouch is used here instead of tap, so the refusal is checked for a touch on the
        // button as well as for a click.
        scrollTouch(sugar.findViewById(R.id.save_button));
        assertEquals(str(R.string.not_complete), toast());

        // entered in mmol/L, stored in mg/dL
        ((TextView) sugar.findViewById(R.id.time_textview)).setText("09:00");
        type(sugar, R.id.sugar_textfield, "5.5");
        save(sugar, R.id.sugar_textfield, "5.5");
        // The 5.5 typed in mmol/L is stored as 99, since 5.5 × 18 = 99, beside the earlier 108.
        assertEquals(Arrays.asList("108", "99"), Http_post.bloodsugar_Sugar60_Array.get(0));

        // the unit stays on the next visit
        tap(main.findViewById(R.id.bottom_home_label));
        tap(find(screen(), str(R.string.sugar2_label)));
        View again = screen();
        // On the second visit the unit key is still "2", so the page opens in mmol/L and lists the
        // reading in the unit it was entered in.
        waitFor(() -> texts(again).contains("5.5"));
        assertEquals("mmol/L", ((TextView) again.findViewById(R.id.unit_change_button)).getText().toString());
    }

    @Test
    public void bmiShowsLiveBandSavesAndTakesScaleWeight() {
        Main_page main = mainPage();
        SettingInfoManager.savePairedDeviceInfo(main, device("SC1", "Scale A", "02"));
        // The simulated scale sends 65.5 kg, which the weight field is expected to show rounded to
        // 66.
        LsBleManager.getInstance().simulateDevice(device("SC1", "Scale A", "02"), 65.5);
        tap(find(screen(), "BMI"));
        View bmi = screen();
        assertEquals("main_bmi_compoment", bmi.getClass().getSimpleName());
        idle(3100);
        assertEquals("66", ((TextView) bmi.findViewById(R.id.weight_button)).getText().toString());

        // a lone decimal point is no height
        type(bmi, R.id.tall_button, ".");
        // A height of only "." must leave the BMI at 0.0 rather than raise a parse error.
        assertEquals("0.0", ((TextView) bmi.findViewById(R.id.bmi_label)).getText().toString());
        scrollTouch(bmi.findViewById(R.id.save_button));
        assertEquals(str(R.string.not_complete), toast());
        type(bmi, R.id.tall_button, "");
        tap(bmi.findViewById(R.id.save_button));
        assertEquals(str(R.string.not_complete), toast());

        type(bmi, R.id.tall_button, "160");
        type(bmi, R.id.weight_button, "64");
        // 64 kg at 1.60 m gives 64 / 2.56 = 25.0, which lies in the over band.
        assertEquals("25.0", ((TextView) bmi.findViewById(R.id.bmi_label)).getText().toString());
        assertEquals("over", band(bmi));
        save(bmi, R.id.tall_button, "BMI: 25.0");
        assertTrue(texts(bmi).contains(str(R.string.weight_label) + ": 64 kg"));

        tap(bmi.findViewById(R.id.unit_change_textview));
        assertEquals("1", Common_Function.getvaluebykey("global_lb1kg2", main));
        // Switching to pounds sets the stored key to "1" and shows the saved 64 kg as 140 lb.
        assertTrue(texts(bmi).contains(str(R.string.weight_label) + ": 140 lb"));
    }

    @Test
    public void pairsScaleAndMonitorOnceEachAndDeletes() {
        Main_page main = mainPage();
        LsBleManager.getInstance().simulateDevice(device("S1", "Scale A", "02"));
        LsBleManager.getInstance().simulateDevice(device("M1", "Monitor A", "08"));
        tap(main.findViewById(R.id.bottom_set_label));
        tap(find(screen(), "Devices"));
        View list = screen();
        assertEquals("main_thai_compoment", list.getClass().getSimpleName());
        idle(3100);
        // The two simulated devices are paired one after the other, so the count is awaited at 1
        // and then at 2, with a second of idle after each.
        waitFor(() -> paired() == 1);
        idle(1000);
        waitFor(() -> paired() == 2);
        idle(1000);
        assertEquals(str(R.string.th_success), toast());
        List<String> t = texts(list);
        // Each paired device is listed as its kind's label followed by " : " and its name.
        assertTrue(t.containsAll(Arrays.asList(str(R.string.weight_device) + " : Scale A", str(R.string.presure_device) + " : Monitor A")));

        // the same name again, under another id: not paired twice
        LsBleManager.getInstance().simulateDevice(device("S2", "Scale A", "02"));
        idle(2000);
        // A second scale with the same name but a new broadcast id is ignored, so the count stays
        // at 2.
        assertEquals(2, paired());

        tap(list.findViewById(R.id.delete_img));
        // The popup is looked up from the activity window because it is added over the page rather
        // than inside it.
        View popup = shown(main, pop_delete_user_compoment.class).get(0);
        assertEquals(str(R.string.weight_device) + " : Scale A", ((TextView) popup.findViewById(R.id.delete_user_label)).getText().toString());
        tap(popup.findViewById(R.id.ok_button));
        idle(600);
        // Confirming deletes only the scale; the monitor stays paired and listed.
        assertEquals(1, paired());
        assertFalse(texts(list).contains(str(R.string.weight_device) + " : Scale A"));
        assertTrue(texts(list).contains(str(R.string.presure_device) + " : Monitor A"));
    }

    /** Sets the phone's time zone; Main_page reads the hour through ICU, which keeps its own default. */
    static void zone(String id) throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone(id));
        // The ICU setter is looked up by reflection and invoked statically, with null as its
        // target.
        android.icu.util.TimeZone.class.getMethod("setDefault", android.icu.util.TimeZone.class)
                .invoke(null, android.icu.util.TimeZone.getTimeZone(id));
    }

    @Test
    public void greetingFollowsTheHour() throws Exception {
        Main_page main = mainPage();
        String was = TimeZone.getDefault().getID();
        try {
            for (int[] h : new int[][]{{4, R.string.night}, {5, R.string.morning}, {11, R.string.morning}, {12, R.string.noon},
                    {15, R.string.noon}, {16, R.string.night}, {23, R.string.night}}) {
                // Hour of the day in UTC from the epoch milliseconds: millis / 3,600,000 gives
                // whole hours and % 24 the hour within the day.
                int utcHour = (int) (System.currentTimeMillis() / 3600000 % 24);
                // Picks an offset from -12 to +11 that puts local time at the wanted hour; for
                // example wanted 4 at UTC hour 20 gives (-16 + 36) % 24 - 12 = 8, and 20 + 8 = 28
                // wraps to 4.
                int offset = ((h[0] - utcHour) % 24 + 36) % 24 - 12;
                // "%+03d" always writes a sign and two digits, such as "GMT+08:00" or "GMT-03:00".
                zone(String.format("GMT%+03d:00", offset));
                main.set_hello();
                // The pairs pin each band edge: hour 4 is night, 5 to 11 morning, 12 to 15 noon,
                // and 16 to 23 night again.
                assertTrue(h[0] + ": " + Main_page.hello_TV.getText(), Main_page.hello_TV.getText().toString().startsWith(str(h[1]) + "，Amy，"));
            }
        } finally {
            // Restores both time zones, even when an assertion fails, so later tests see the
            // original zone.
            zone(was);
        }
    }

    @Test
    public void bmiFormulaBandsAndPounds() {
        Main_page main = mainPage();
        tap(find(screen(), "BMI"));
        View bmi = screen();
        // height, weight, unit (2 kg, 1 lb) -> shown BMI and band
        String[][] cases = {
                {"170", "60", "2", "20.8", "normal"},
                {"100", "18.4", "2", "18.4", "under"},
                {"100", "18.5", "2", "18.5", "normal"},
                {"100", "23.9", "2", "23.9", "normal"},
                {"100", "24", "2", "24.0", "over"},
                {"0", "60", "2", "0.0", "none"},
                {"", "60", "2", "0.0", "none"},
                {"170", ".", "2", "0.0", "none"},
                {"160", "141", "1", "25.0", "over"},  // 141 lb -> 64 kg
                {"180", "154", "1", "21.6", "normal"}, // 154 lb -> 70 kg
        };
        // The unit key is written before typing, so the BMI recomputed on each text change reads
        // the case's unit.
        for (String[] c : cases) {
            Common_Function.setvaluebykey("global_lb1kg2", c[2], main);
            type(bmi, R.id.tall_button, c[0]);
            type(bmi, R.id.weight_button, c[1]);
            // The array text of the failing case is the assertion message, so the failure names
            // the case; the table pins the edges: 18.4 is under, 18.5 and 23.9 are normal, 24.0 is
            // over, and a zero, empty or lone "." input shows 0.0 with no band.
            assertEquals(Arrays.toString(c), c[3], ((TextView) bmi.findViewById(R.id.bmi_label)).getText().toString());
            assertEquals(Arrays.toString(c), c[4], band(bmi));
        }
    }

    @Test
    public void graphRangesCoverTheValuesAndSugarLabelsConvert() {
        Main_page main = mainPage();
        // A chart built directly on the main page, so ranges can be checked without opening a
        // record page.
        graph_line_compoment g = new graph_line_compoment(main);
        Common_Function.global_mg1mmol2 = "1";
        g.drawchart(new ArrayList<>(Arrays.asList(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 120.0)), "blue");
        // Six zeros and a 120 give labels from 0 in steps of 14, so the top label, 126, sits above
        // the largest value.
        assertEquals(Arrays.asList("0", "14", "28", "42", "56", "70", "84", "98", "112", "126"), yLabels(g));
        g.drawchart(new ArrayList<>(Arrays.asList(100.0, 102.0)), "blue");
        // Two close values, 100 and 102, give a narrow range from 95 in steps of 2.
        assertEquals(Arrays.asList("95", "97", "99", "101", "103", "105", "107", "109", "111", "113"), yLabels(g));
        g.drawchart(new ArrayList<>(), "blue");
        // An empty list still draws, with a default range from 30 to 57.
        assertEquals("30", yLabels(g).get(0));
        assertEquals("57", yLabels(g).get(9));
        g.draw_two_chart(new ArrayList<>(Arrays.asList(180.0, 150.0)), "green", new ArrayList<>(Arrays.asList(95.0, 70.0)), "blue");
        assertEquals("70", yLabels(g).get(0));
        // With two series the range covers both, from the lowest diastolic value, 70, to above the
        // highest systolic value, 150 to 187.
        assertEquals("187", yLabels(g).get(9));

        // the sugar page in mmol/L: labels divided by 18, once
        Common_Function.global_mg1mmol2 = "2";
        Common_Function.global_draw_page = "blood_suger";
        g.drawchart(new ArrayList<>(Arrays.asList(90.0, 99.0)), "blue");
        // On the sugar page in mmol/L, mg/dL values 90 and 99 are labelled 5.0 and 6.0, since 90 /
        // 18 = 5.0.
        assertEquals("5.0", yLabels(g).get(0));
        assertEquals("6.0", yLabels(g).get(9));
        g.drawchart(new ArrayList<>(Arrays.asList(90.0, 99.0)), "blue");
        // Drawing the same data again gives plain mg/dL labels, so the division by 18 applies to
        // one draw only.
        assertEquals("90", yLabels(g).get(0));
    }
}
