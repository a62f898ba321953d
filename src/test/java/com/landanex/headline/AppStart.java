package com.landanex.headline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.landanex.headline.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (README: mvn -q test -Dtest=AppStart): the phone's part. It starts the backend stand-in, starts the
 * launcher activity of the manifest, runs the main looper so that the app's own timers and answers arrive, starts
 * each activity the app asks for, and prints each screen's class and visible texts with a screenshot in
 * target/screens/. Where a screen waits for a first-time user, it taps as that user would (the last guide page,
 * a role, an interest, then each main tab).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File screens = new File("target/screens");
    private int shots;

    @Test
    public void start() throws Exception {
        StubServer.start();
        // a phone has an Android id (the SMS code request sends it as deviceId)
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        screens.mkdirs();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        Activity activity = start(main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
        for (int step = 0; step < 10 && activity != null; step++) {
            run(5000);
            show(activity, "");
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                userTaps(activity);
                run(3000);
                next = shadowOf(app).getNextStartedActivity();
            }
            activity = next == null ? null : start(next);
        }
    }

    /** What a first-time user does on the screen that waits for them. */
    private void userTaps(Activity activity) throws Exception {
        View gallery = find(activity, "gallery");
        if (gallery instanceof AdapterView) {
            AdapterView<?> pages = (AdapterView<?>) gallery;
            int last = pages.getCount() - 1;
            pages.setSelection(last);
            run(500);
            pages.performItemClick(pages.getSelectedView(), last, last);
            return;
        }
        View roles = find(activity, "roleSelectLayout");
        if (roles instanceof ViewGroup && ((ViewGroup) roles).getChildCount() > 0) {
            ((ViewGroup) roles).getChildAt(0).performClick();
            find(activity, "nextStep").performClick();
            run(1000);
            show(activity, "interests");
            ViewGroup interests = (ViewGroup) find(activity, "recyclerview");
            if (interests.getChildCount() > 0) {
                interests.getChildAt(0).performClick();
            }
            find(activity, "submit").performClick();
            return;
        }
        String[] tabs = {"tab_find", "tab_community", "tab_personal"};
        for (String tab : tabs) {
            View view = find(activity, tab);
            if (view != null) {
                view.performClick();
                run(3000);
                show(activity, tab);
            }
        }
    }

    private View find(Activity activity, String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        return id == 0 ? null : activity.findViewById(id);
    }

    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** App time and real time both pass: timers fire and network answers arrive. */
    private void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private void show(Activity activity, String label) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        collectTexts(root, texts);
        String name = String.format("%02d_%s%s", ++shots, activity.getClass().getSimpleName(), label.isEmpty() ? "" : "_" + label);
        System.out.println("== " + activity.getClass().getName() + (label.isEmpty() ? "" : " (" + label + ")"));
        System.out.println("   " + texts);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
