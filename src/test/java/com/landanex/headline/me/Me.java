package com.landanex.headline.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.landanex.headline.TestSupport;
import com.landanex.headline.server.StubServer;

import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

/** What the tests of the Me tab's jobs share. */
final class Me {

    private Me() {
    }

    /** Runs the looper until done; on a time-out it prints what the stand-in received. */
    static void until(Callable<Boolean> done) {
        try {
            TestSupport.runUntil(done);
        } catch (AssertionError e) {
            for (StubServer.Request request : TestSupport.server().requests()) {
                System.out.println("received: " + request);
            }
            throw e;
        }
    }

    /** Starts the screen the app asked for, lets the test act on it, and hands its result back to the caller. */
    static Activity returnFrom(Activity caller, Intent asked, Consumer<Activity> act) {
        Activity sub = TestSupport.start(asked);
        act.accept(sub);
        ShadowActivity shadow = shadowOf(sub);
        shadowOf(caller).receiveResult(asked, shadow.getResultCode(), shadow.getResultIntent());
        return sub;
    }

    /** Whether the screen shows the text once laid out on a phone-sized window (lists lay out their rows then). */
    static boolean shows(Activity activity, String text) {
        android.view.View decor = activity.getWindow().getDecorView();
        decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return TestSupport.shows(activity, text);
    }

    /** Whether a shown text view holds the text among others. */
    static boolean showsContaining(Activity activity, String text) {
        shows(activity, "");
        return containing(activity.getWindow().getDecorView(), text);
    }

    private static boolean containing(android.view.View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (containing(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
