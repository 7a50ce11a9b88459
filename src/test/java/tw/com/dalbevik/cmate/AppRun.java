package tw.com.dalbevik.cmate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Plays the user for tests and the start: the server stand-in on this machine, taps, typing, the clock. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
    static StandInServer server;

    static {
        try {
            if (server == null) {
                server = StandInServer.start(0);
                System.setProperty("cmate.server", "http://127.0.0.1:" + server.port());
                // Http_post reads the setting when it loads; point it again in case it loaded earlier
                Http_post.tw_url = "http://127.0.0.1:" + server.port() + "/tw";
                Http_post.th_url = "http://127.0.0.1:" + server.port() + "/th";
                Http_post.use_url = Http_post.tw_url;
                Http_post.wechat_url = "http://127.0.0.1:" + server.port() + "/wechat";
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts an activity as Android does and brings it to the screen. */
    static <T extends Activity> T launch(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Advances the app's clock. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs the main thread until cond holds (replies from the server come from other threads). While
     * frames follow the clock (ShadowChoreographer paused), any view change, such as a tick of the
     * app's own timers, leaves a layout pass waiting for its frame, and it holds back every message
     * behind it, the server's replies too: so each round then lets the clock reach the next frame.
     */
    static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            idle(ShadowChoreographer.isPaused() ? ShadowChoreographer.getFrameDelay().toMillis() : 0);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the app started last, started as Android would; null when none. */
    @SuppressWarnings("unchecked")
    static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) return null;
        try {
            return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for the app to start its next screen and opens it. */
    static Activity waitNext() {
        Activity[] a = new Activity[1];
        waitFor(() -> (a[0] = next()) != null);
        return a[0];
    }

    /** Taps as a finger does: a touch through the window at the view's centre, taken by whatever view is on top there. */
    static void touch(View v) {
        touch(v, 1);
    }

    /** Scrolls the view onto the screen as a user does, then touches it. */
    static void scrollTouch(View v) {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        idle(10);
        touch(v);
    }

    /** Taps the view times times in a row, before the app runs anything in between. */
    static void touch(View v, int times) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        for (int n = 0; n < times; n++) {
            long t = SystemClock.uptimeMillis();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                MotionEvent e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0);
                v.getRootView().dispatchTouchEvent(e);
                e.recycle();
            }
        }
        idle(100);
    }

    static int reply;
    static int phones = 100000;

    /** A Handler on the main thread that keeps the status of the last reply. */
    static android.os.Handler replies() {
        reply = 0;
        return new android.os.Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                reply = msg.arg1;
            }
        };
    }

    /**
     * A person who has used the app before: an account with a profile on the server, the login and
     * the first-run answers stored on the phone; the app started from Logo_page up to Main_page.
     */
    static Main_page mainPage() {
        String phone = "9" + (phones++);
        Http_post.post_NewLogin(new String[]{"", "886", phone, "", ""}, replies());
        waitFor(() -> reply != 0);
        Http_post.post_FastModify(new String[]{"886", phone, "Amy", "1990/01/01", "2", "160", "55", "1", "1", "1", "1", "1", ""}, replies());
        waitFor(() -> reply != 0);
        return startLoggedIn("1", "886", phone);
    }

    /** A login stored as the app stores it (1 phone, 2 email), consent and first run done; Logo_page on to Main_page. */
    static Main_page startLoggedIn(String phone1email2, String country_or_email, String phone_or_password) {
        android.content.Context c = RuntimeEnvironment.getApplication();
        Common_Function.setvaluebykey("phone1email2", phone1email2, c);
        Common_Function.setvaluebykey("id_country", country_or_email, c);
        Common_Function.setvaluebykey("pass_phone", phone_or_password, c);
        Common_Function.setvaluebykey("is_ok_first", "1", c);
        Common_Function.setvaluebykey("is_first", "1", c);
        launch(Logo_page.class, new Intent(Intent.ACTION_MAIN));
        idle(2000);
        waitNext();
        return (Main_page) waitNext();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts a person sees on the screen, in order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (!v.isShown()) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }
}
