/*
 * Drives the medicine reminder screen, the daily tip alarm and the settings pages through
 * Robolectric the way a user would, then checks what was stored, which alarms were scheduled and
 * which notifications a fired alarm gives. The static helpers find shown views by their text,
 * climb to a clickable parent to tap, fill the time, date and count dialogs, and read scheduled
 * alarms keyed by request code. Tests that depend on the weekday call today() first, which swaps
 * the JVM default time zone so the local clock reads noon on the wanted day, and restoreZone puts
 * the first zone back after each test. ring() sends an alarm's saved Intent again, so the receiver
 * runs under whatever clock today() last set.
 */
package tw.com.dalbevik.cmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeMap;

import Compoment.medicine_data_compoment;

/** J14 medicine reminders, J15 daily tip, J25 settings. */
public class ReminderSettingsJobsTest extends AppRun {
    /**
     * Captured once at class load, before any test shifts the zone, so restoreZone returns to the
     * JVM's own default.
     */
    static final TimeZone ZONE = TimeZone.getDefault();
    static final int[] TIME = {R.id.time0_TV, R.id.time1_TV, R.id.time2_TV};

    /**
     * today() changes TimeZone.getDefault for the whole JVM; without this reset, later tests in
     * the same run would see a shifted clock.
     */
    @After
    public void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    /** Puts the phone's clock at noon of the given Calendar day of the week (through its time zone). */
    static void today(int dayOfWeek) {
        // The system time is left alone; only the zone offset moves, so the local reading of now
        // becomes the wanted noon.
        long now = System.currentTimeMillis(), day = 86400000L;
        // d is the count of whole UTC days since the epoch; floorDiv keeps it correct for instants
        // before 1970.
        long d = Math.floorDiv(now, day);
        while ((d + 4) % 7 + 1 != dayOfWeek) d++; // day 0 (1970-01-01) was a Thursday
        // The offset makes local time equal d * day + day / 2, which is noon of day d. Example:
        // now is Thursday 1970-01-01 06:00 UTC and dayOfWeek is THURSDAY; d stays 0, the offset is
        // 43200000 - 21600000 = +6 h, and the clock reads 12:00. The loop moves at most six days
        // ahead, so the offset stays between minus half a day and six and a half days, well inside
        // int range.
        TimeZone.setDefault(new SimpleTimeZone((int) (d * day + day / 2 - now), "test"));
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Depth-first search for the first TextView whose text matches exactly; isShown drops views
     * that are invisible or sit under an invisible or gone parent.
     */
    static View byText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Taps a view: the click goes to it or the nearest clickable view around it. */
    static void tap(View v) {
        while (!v.isClickable()) v = (View) v.getParent();
        // performClick runs the click listener directly, with no touch events involved.
        v.performClick();
        idle(0);
    }

    static void tap(Main_page page, String text) {
        tap(byText(page.getWindow().getDecorView(), text));
    }

    static void pickTime(View screen, int slot, int hour, int minute) {
        // The slot picks one of the three time fields in TIME, so it must be 0, 1 or 2.
        tap(screen.findViewById(TIME[slot]));
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Only the dialog's values change here; pressing its positive button is what hands them to
        // the app.
        d.updateTime(hour, minute);
        tap(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static void pickEnd(View screen, Calendar c) {
        tap(screen.findViewById(R.id.endtime_TV));
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, as DatePickerDialog expects, so they pass through
        // unchanged.
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        tap(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static void pickCount(View screen, int count) {
        tap(screen.findViewById(R.id.selectCount_TV));
        // List items are zero-based, so a count of 2 clicks the second item.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(count - 1);
    }

    /** Fills the medicine form as a user does (times as hour, minute pairs; days as radio views) and taps add. */
    static void addMedicine(View s, String name, Calendar end, int[] days, int... times) {
        ((EditText) s.findViewById(R.id.medicine_ET)).setText(name);
        // Times come as hour, minute pairs, so 8, 0, 12, 0, 18, 0 gives a count of 3 and fills
        // slots 0 to 2.
        pickCount(s, times.length / 2);
        for (int i = 0; i < times.length / 2; i++) pickTime(s, i, times[2 * i], times[2 * i + 1]);
        // Each tap toggles one weekday view; the tests store radio1_IV as 2 and radio7_IV as 1,
        // the Calendar numbers for Monday and Sunday.
        for (int d : days) tap(s.findViewById(d));
        // With end left null the date field is not touched, and the record is then stored ending
        // today, as record A in the list test shows.
        if (end != null) pickEnd(s, end);
        tap(s.findViewById(R.id.add_btn));
    }

    static View medicineScreen(Main_page page) {
        // Opens the medicine screen from the home page by its label; its views are then searched
        // from the same decor view.
        tap(page, page.getString(R.string.medicine1_label));
        return page.getWindow().getDecorView();
    }

    static List<String> stored() {
        // Reads the saved record list, one #-separated string per medicine.
        return Arrays.asList(Common_Function.get_array_valuebykey("key_medicine_array", app()));
    }

    /** The alarms the app has set, by request code. */
    static Map<Integer, ScheduledAlarm> alarms() {
        // A TreeMap orders the codes ascending, so keySet compares as a plain ordered list; a
        // later alarm with the same code replaces an earlier one here.
        Map<Integer, ScheduledAlarm> out = new TreeMap<>();
        for (ScheduledAlarm a : shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            out.put(shadowOf(a.operation).getRequestCode(), a);
        return out;
    }

    static String payload(ScheduledAlarm a) {
        // The alarm's Intent carries its reminder text in the number extra; medicine payloads read
        // name#days#time#end.
        return shadowOf(a.operation).getSavedIntent().getStringExtra("number");
    }

    /**
     * The alarm with this request code goes off: Android broadcasts a copy of its PendingIntent's
     * Intent to AlarmReceiver. Gives the notifications that came of it.
     */
    static List<Notification> ring(int code) {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cleared first so the returned list holds only what this one alarm produced.
        nm.cancelAll();
        // The receiver runs under the clock today() last set, which is how the tests move one
        // alarm onto other weekdays.
        app().sendBroadcast(new Intent(shadowOf(alarms().get(code).operation).getSavedIntent()));
        idle(0);
        return shadowOf(nm).getAllNotifications();
    }

    static String title(Notification n) {
        // Joins title and body with a bar so one string comparison covers both.
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    static Calendar local(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        return c;
    }

    static void assertDaily(ScheduledAlarm a, int hour, int minute) {
        Calendar at = local(a.getTriggerAtMs());
        // Compares minutes since local midnight; 20:30, for example, gives 1230 on both sides.
        assertEquals(hour * 60 + minute, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        // The next trigger must lie from one minute ago to under a day ahead: at Sunday noon the
        // 08:00 alarm falls on Monday, 20 h away, and the 20:30 one on Sunday, 8.5 h away.
        assertTrue(a.getTriggerAtMs() >= System.currentTimeMillis() - 60000 && a.getTriggerAtMs() < System.currentTimeMillis() + 86400000L);
        // A repeat interval of one day in milliseconds makes it a daily alarm.
        assertEquals(86400000L, a.getIntervalMs());
    }

    @Test
    public void medicineReminderIsAddedListedAndRingsOnItsDay() {
        // Sunday noon, so Sunday is one of the picked days when the alarm is rung.
        today(Calendar.SUNDAY);
        Main_page page = mainPage();
        View s = medicineScreen(page);
        String notComplete = page.getString(R.string.not_complete);
        // An empty store shows the No data placeholder.
        assertTrue(texts(page).contains("No data"));

        ((EditText) s.findViewById(R.id.medicine_ET)).setText("Aspirin");
        pickCount(s, 2);
        pickTime(s, 0, 8, 0);
        pickTime(s, 1, 20, 30);
        tap(s.findViewById(R.id.add_btn));
        // The name and two times are set but no day is, so the add is refused with the
        // not-complete toast.
        assertEquals(notComplete, toast()); // no day
        tap(s.findViewById(R.id.radio1_IV));
        tap(s.findViewById(R.id.radio7_IV));
        ((EditText) s.findViewById(R.id.medicine_ET)).setText("");
        // Days are set now but the name is blank, which is refused too; nothing reaches the store.
        tap(s.findViewById(R.id.add_btn));
        assertEquals(notComplete, toast()); // no name
        assertEquals(List.of(), stored());

        ((EditText) s.findViewById(R.id.medicine_ET)).setText("Aspirin");
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 10);
        pickEnd(s, end);
        tap(s.findViewById(R.id.add_btn));
        String endText = new SimpleDateFormat("yyyy/MM/dd").format(end.getTime());
        // The stored layout is name#end#days#times#start: Monday and Sunday as 2_1, both times
        // joined by an underscore, and today as the start date because none was picked.
        assertEquals(List.of("Aspirin#" + endText + "#2_1#08:00_20:30#" + day(0)), stored());
        List<String> seen = texts(page);
        // The list row shows the days as names and the times joined by a slash; the failure
        // message prints every text seen.
        assertTrue(seen.toString(), seen.containsAll(List.of("Aspirin", page.getString(R.string.medicine_cycle) + " " + endText, "Mon/Sun", "08:00/20:30")));
        assertEquals("", ((EditText) s.findViewById(R.id.medicine_ET)).getText().toString()); // form cleared

        Map<Integer, ScheduledAlarm> set = alarms();
        // Each time of a medicine gets its own alarm: codes 30000 and 30001 are times 0 and 1 of
        // the first record.
        assertEquals("Aspirin#2_1#08:00#" + endText, payload(set.get(30000)));
        assertEquals("Aspirin#2_1#20:30#" + endText, payload(set.get(30001)));
        assertDaily(set.get(30000), 8, 0);
        assertDaily(set.get(30001), 20, 30);

        // Ringing on Sunday, a listed day, gives exactly one notification.
        List<Notification> shown = ring(30001);
        assertEquals(1, shown.size());
        assertEquals(page.getString(R.string.medicine_notification_title) + " : Aspirin | "
                + page.getString(R.string.medicine_notification_message), title(shown.get(0)));

        // The first child of data_view is the only row; its delete button is found by type.
        tap(deleteOf(((ViewGroup) s.findViewById(R.id.data_view)).getChildAt(0)));
        assertEquals(List.of(), stored());
        assertTrue(texts(page).contains("No data"));
        // Once the medicine is gone, only 35000, the daily tip alarm, is left.
        assertEquals(List.of(35000), new ArrayList<>(alarms().keySet()));
    }

    @Test
    public void medicineAlarmRingsOnlyOnTheListedDays() {
        // Iron is set for Saturday only, while the clock starts on Sunday.
        today(Calendar.SUNDAY);
        Main_page page = mainPage();
        View s = medicineScreen(page);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 7);
        addMedicine(s, "Iron", end, new int[]{R.id.radio6_IV}, 9, 15);
        assertTrue(texts(page).contains("Sat"));
        // Saturday is stored as 7, and the payload carries the end date day(7).
        assertEquals("Iron#7#09:15#" + day(7), payload(alarms().get(30000)));
        assertEquals(List.of(), ring(30000)); // Sunday: not listed
        // Moving the zone to Saturday noon is enough; the alarm itself is not rescheduled before
        // it rings again.
        today(Calendar.SATURDAY);
        assertEquals(1, ring(30000).size());
    }

    @Test
    public void medicineListShowsNewestTwoMarksEndedAndReschedulesOnDelete() {
        // Monday noon; the three records use radio0_IV, radio2_IV and radio3_IV.
        today(Calendar.MONDAY);
        Main_page page = mainPage();
        View s = medicineScreen(page);
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MONTH, 2);
        addMedicine(s, "A", null, new int[]{R.id.radio0_IV}, 7, 0); // ends today
        addMedicine(s, "B", later, new int[]{R.id.radio2_IV}, 8, 0, 12, 0, 18, 0);
        addMedicine(s, "C", later, new int[]{R.id.radio3_IV}, 22, 0);
        // Request codes follow 30000 + 10 * record position + time position: A at 0 has 30000, B
        // at 1 with three times has 30010 to 30012, and C at 2 has 30020.
        assertEquals(List.of(30000, 30010, 30011, 30012, 30020, 35000), new ArrayList<>(alarms().keySet()));
        // radio0_IV picks all seven days, stored Monday first and Sunday last, and A, with no end
        // date, is stored ending today.
        assertEquals("A#2_3_4_5_6_7_1#07:00#" + day(0), payload(alarms().get(30000)));

        ViewGroup list = s.findViewById(R.id.data_view);
        // The list shows the newest first, and only two rows until more_button is tapped.
        assertEquals(List.of("C", "B"), names(list));
        tap(s.findViewById(R.id.more_button));
        assertEquals(List.of("C", "B", "A"), names(list));
        // Once the list is expanded, the button's label switches to sub_button.
        assertEquals(page.getString(R.string.sub_button), ((TextView) s.findViewById(R.id.more_button)).getText().toString());
        // Rows whose end date has been reached get this translucent yellow background.
        int ended = Color.argb(76, 255, 255, 0);
        assertEquals(ended, background(list.getChildAt(2))); // A ends today
        assertTrue(background(list.getChildAt(1)) != ended);

        tap(deleteOf(list.getChildAt(2))); // A, the oldest
        assertEquals(List.of("C", "B"), names(list));
        Map<Integer, ScheduledAlarm> set = alarms();
        // Deleting renumbers: B moves to position 0 and takes 30000 to 30002, C moves to position
        // 1 and takes 30010, and 30011, 30012 and 30020 are gone.
        assertEquals(List.of(30000, 30001, 30002, 30010, 35000), new ArrayList<>(set.keySet()));
        String laterText = new SimpleDateFormat("yyyy/MM/dd").format(later.getTime());
        // radio2_IV is stored as day 3, Tuesday, and radio3_IV below as day 4.
        assertEquals("B#3#18:00#" + laterText, payload(set.get(30002)));
        assertEquals("C#4#22:00#" + laterText, payload(set.get(30010)));
    }

    /**
     * Reads the title_label of each medicine_data_compoment child in order; any other kind of
     * child is skipped.
     */
    static List<String> names(ViewGroup list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i) instanceof medicine_data_compoment)
                out.add(((TextView) list.getChildAt(i).findViewById(R.id.title_label)).getText().toString());
        return out;
    }

    /** A row's delete button (its id is replaced by the list position). */
    static View deleteOf(View row) {
        // Depth-first, the first ImageView met is taken as the delete button, the row itself
        // included.
        if (row instanceof ImageView) return row;
        for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
            View found = deleteOf(((ViewGroup) row).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    static int background(View row) {
        android.graphics.drawable.Drawable d = row.findViewById(R.id.bg_cl).getBackground();
        // A row without a plain colour background reads as 0.
        return d instanceof ColorDrawable ? ((ColorDrawable) d).getColor() : 0;
    }

    /** The date n days from today, as the app writes it. */
    static String day(int n) {
        // Counts in the default zone, so after today() it starts from the shifted local date.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, n);
        return new SimpleDateFormat("yyyy/MM/dd").format(c.getTime());
    }

    /** Picks the date n days from today in the date field with this id. */
    static void pressDate(View s, int id, int n) {
        scrollTouch(s.findViewById(id));
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, n);
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        touch(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Opens the medicine screen on these stored records (name#end#days#times, the layout saved before start dates were kept). */
    static View openMedicines(Main_page page, String... records) {
        // The records are written before the screen opens, so what the screen lists and schedules
        // comes from these strings.
        Common_Function.set_array_valuebykey("key_medicine_array", new ArrayList<>(List.of(records)), app());
        scrollTouch(byText(page.getWindow().getDecorView(), page.getString(R.string.medicine1_label)));
        return page.getWindow().getDecorView();
    }

    @Test
    public void medicineKeepsItsStartDateAndANameWithAHash() {
        today(Calendar.SUNDAY);
        Main_page page = mainPage();
        View s = openMedicines(page);
        ((EditText) s.findViewById(R.id.medicine_ET)).setText("Vit#C");
        // The count dialog's first item, a count of 1, is touched through its list view rather
        // than through clickOnItem.
        scrollTouch(s.findViewById(R.id.selectCount_TV));
        touch(ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(0));
        idle(200); // the list takes the tap once its pressed state has shown
        scrollTouch(s.findViewById(R.id.time0_TV));
        TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
        t.updateTime(9, 0);
        touch(t.getButton(DialogInterface.BUTTON_POSITIVE));
        scrollTouch(s.findViewById(R.id.radio7_IV));
        // The start is three days ahead and the end ten days ahead.
        pressDate(s, R.id.starttime_TV, 3);
        pressDate(s, R.id.endtime_TV, 10);
        scrollTouch(s.findViewById(R.id.add_btn));

        // The # in the name is stored as the full-width sign U+FF03, since # separates the fields;
        // the start date day(3) is kept as the fifth field.
        assertEquals(List.of("Vit\uFF03C#" + day(10) + "#1#09:00#" + day(3)), stored());
        assertTrue(texts(page).contains("Vit\uFF03C"));
        ScheduledAlarm a = alarms().get(30000);
        assertEquals("Vit\uFF03C#1#09:00#" + day(10), payload(a));
        // With a start date in the future, the first trigger falls on that day at 09:00 rather
        // than at the next occurrence from today.
        assertEquals(day(3) + " 09:00", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(a.getTriggerAtMs()));
    }

    @Test
    public void endedMedicineGetsNoAlarmAndItsReminderStopsAfterTheEndDate() {
        today(Calendar.SUNDAY);
        Main_page page = mainPage();
        // Old ended yesterday; Now ends today and is set for Sunday and Monday.
        openMedicines(page, "Old#" + day(-1) + "#1#08:00", "Now#" + day(0) + "#1_2#20:00");
        // Old gets no alarm but still holds position 0, so Now's single time gets 30010, not
        // 30000.
        assertEquals(List.of(30010, 35000), new ArrayList<>(alarms().keySet()));
        assertEquals(1, ring(30010).size()); // Sunday, its last day
        today(Calendar.MONDAY);
        // Monday is listed, yet past the end date nothing is shown.
        assertEquals(List.of(), ring(30010));
    }

    @Test
    public void twoMedicineRemindersBothStayShownBeforeAndroid8() {
        today(Calendar.SUNDAY);
        Main_page page = mainPage();
        openMedicines(page, "Vit#" + day(0) + "#1#08:00_20:00");
        // The real SDK level is kept so the finally block can put it back; otherwise the tests
        // that follow would run as API 25.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            ring(30000);
            // ring() would clear the first notification, so the second alarm is broadcast directly
            // to keep both.
            app().sendBroadcast(new Intent(shadowOf(alarms().get(30001).operation).getSavedIntent()));
            idle(0);
            // Both times of the same medicine must remain as separate notifications.
            assertEquals(2, shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void dailyTipRingsAt17OnItsDaysOnly() {
        // Wednesday noon, one of the tip's days.
        today(Calendar.WEDNESDAY);
        Main_page page = mainPage();
        ScheduledAlarm tip = alarms().get(35000);
        // The tip's days are Monday, Wednesday, Friday and Sunday as Calendar numbers.
        assertEquals("time_up#2_4_6_1", payload(tip));
        // Set daily at 17:00, so from noon it goes off later the same day.
        assertDaily(tip, 17, 0);
        List<Notification> shown = ring(35000);
        assertEquals(1, shown.size());
        assertEquals(page.getString(R.string.time_up) + " | " + page.getString(R.string.time_up2), title(shown.get(0)));
        today(Calendar.TUESDAY);
        // Tuesday is not in the list, so the receiver shows nothing.
        assertEquals(List.of(), ring(35000));
    }

    static Intent started() {
        idle(0);
        // Takes the next started activity Intent, or null when nothing was started since the last
        // call.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static int picture(Main_page page, int id) {
        // The resource id the ImageView's drawable was created from.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void settingsLanguagePagesSupportAndProjects() {
        Main_page page = mainPage();
        String set = page.getString(R.string.bottom_set_label);
        // The settings tab is found by its translated label; the entries inside are matched by
        // their English texts.
        tap(page, set);
        tap(page, "Language");
        tap(page.findViewById(R.id.textView28c)); // English
        // The choice is saved under the language key, kept in the static Common_Function.language
        // and applied to the resource configuration.
        assertEquals("en", Common_Function.getvaluebykey("language", page));
        assertEquals("en", Common_Function.language);
        assertEquals(Locale.ENGLISH, page.getResources().getConfiguration().locale);
        assertTrue(texts(page).contains(page.getString(R.string.medicine1_label))); // back home

        tap(page, set);
        tap(page, "How to use");
        // The how-to pictures switch to the English set.
        assertEquals(R.drawable.howtoyouse_en_1_pic, picture(page, R.id.imageView21));
        assertEquals(R.drawable.howtoyouse_en_3_pic, picture(page, R.id.imageView20));
        tap(page, set);
        tap(page, "About");
        assertTrue(texts(page).contains("Version 1.0"));

        tap(page, set);
        String[][] pages = {{"Help", "tutorial"}, {"Terms", "statement"}, {"Privacy", "privacy"}};
        // Each of the three entries opens a view Intent for the server's page under html/en.
        for (String[] p : pages) {
            tap(page, p[0]);
            Intent view = started();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Http_post.use_url + "/html/en/" + p[1] + ".html", view.getDataString());
        }
        tap(page, "Email us");
        assertEquals("mailto:service@support.example", started().getDataString());
        tap(page, "Call us");
        assertTrue(!Intent.ACTION_CALL.equals(started().getAction())); // asks for the permission first
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        // Granting through the application shadow lets the second tap reach the call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(page, "Call us");
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+886-2-55550100", call.getDataString());

        tap(page, "Project");
        // The project list arrives from the server, so the test waits for a row to show.
        waitFor(() -> texts(page).contains("Heart clinic - Dr. Lin"));
        List<String> seen = texts(page);
        assertTrue(seen.toString(), seen.containsAll(List.of("N/A", "Sleep and stress study - Dr. Chen")));
        // Closed projects are left out of the list.
        assertTrue(!seen.contains("Pilot study (closed)"));
    }

    @Test
    public void chineseIsTickedNextTimeAndPicksItsPicturesAndSupportNumber() {
        Main_page page = mainPage();
        String set = page.getString(R.string.bottom_set_label);
        tap(page, set);
        tap(page, "Language");
        tap(page.findViewById(R.id.textView28)); // 简体中文
        // Simplified Chinese sets the China locale.
        assertEquals(Locale.CHINA, page.getResources().getConfiguration().locale);
        tap(page, set);
        tap(page, "Language");
        // On reopening the page the tick beside Chinese is visible and the other one hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.textView29).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.textView29a).getVisibility());

        tap(page, set);
        tap(page, "How to use");
        // The how-to pictures switch to the Chinese set.
        assertEquals(R.drawable.howtouse_ch_2_pic, picture(page, R.id.imageView22));
        tap(page, set);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(page, "Call us");
        // With Chinese chosen, Call us dials a different support number.
        assertEquals("tel:+86-21-55550100", started().getDataString());
    }
}
