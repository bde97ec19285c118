/*
 * Starts the app's launcher activity the way a home screen would, and prints the visible text of
 * its screen. launch asks the package manager to resolve a MAIN/LAUNCHER intent for the app's own
 * package, loads that activity class by name and runs it through Robolectric's create, start and
 * resume. SignInTest reuses launch to reach its first screen. print walks the view tree depth
 * first, printing each TextView's text and hint, and skips every subtree whose root is not
 * VISIBLE.
 */
package com.evletec;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: the host (here Robolectric) resolves the manifest's launcher activity and
 * starts it, and this prints what its screen shows. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println(activity.getTitle() + " (" + activity.getClass().getName() + ") shows:");
        print(activity.getWindow().getDecorView());
    }

    static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app, so a launcher belonging to another package
        // cannot be picked.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // resolveActivity returns null when the manifest declares no launcher, and the next line
        // would then throw a NullPointerException.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        // asSubclass makes a launcher class that is not an Activity fail with a ClassCastException
        // before anything is built.
        Class<? extends Activity> activity = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    private static void print(View view) {
        // Returning here also skips the children, so nothing inside a GONE or INVISIBLE view is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + ": \"" + text.getText() + "\""
                    + (text.getHint() == null ? "" : " hint \"" + text.getHint() + "\""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
