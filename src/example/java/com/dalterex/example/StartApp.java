package com.dalterex.example;

import android.content.Intent;
import android.view.View;

import com.dalterex.ActivityMain;
import com.dalterex.ActivitySplash;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app as a user does, against the API server stand-in: ActivitySplash, then the
 * ActivityMain it opens; prints what the screen shows and saves a screenshot. Run by the README's
 * start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Rule
    public final StubServerRule stub = new StubServerRule();

    @Test
    public void start() throws Exception {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Intent next = Host.nextStartedActivity(splash, 30_000);
        if (next == null) {
            print("Splash screen", splash.getWindow().getDecorView());
            throw new AssertionError("the splash screen did not open the main screen");
        }
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
        Host.runUntil(() -> false, 3_000);
        View screen = main.getWindow().getDecorView();
        print("Main screen", screen);
        File png = new File("target/main-screen.png");
        Host.screenshot(screen, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void print(String title, View screen) {
        System.out.println("== " + title + " ==");
        for (String text : Host.visibleTexts(screen)) {
            System.out.println(text);
        }
    }
}
