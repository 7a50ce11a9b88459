package tw.com.dalbevik.cmate;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

/** The start: Logo_page as the launcher starts it, on to the first screen that waits for the user, whose texts it prints. */
public class StartApp extends AppRun {
    @Test
    public void start() {
        Activity logo = launch(Logo_page.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        System.out.println("== " + logo.getClass().getSimpleName() + ": " + texts(logo));
        idle(2000);
        Activity screen = waitNext();
        idle(1000);
        Activity after = next();
        if (after != null) screen = after;
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts(screen));
    }
}
