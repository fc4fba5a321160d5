/*
 * A runnable printout rather than a check: it opens Splash as on a first install, waits for the
 * permission request, grants what was asked and prints the visible text of Splash and then of
 * SelectGender. The two print methods walk a view tree depth first and skip hidden branches.
 */
package mxi.com.styleswiper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import mxi.com.styleswiper.Activities.Splash;

/**
 * Not a test: the README's start command. Starts the stand-in server, then the app from its
 * launcher screen as on a first install, allowing what it asks, and prints what each screen shows.
 */
public class StartApp extends AppTest {

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is not shown hides its whole subtree, so returning here skips all its
        // children.
        if (!view.isShown()) {
            return;
        }
        // Views without a positive id print with an empty name; others use their resource entry
        // name.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + name + ": \"" + ((TextView) view).getText() + "\"");
        } else if (view.getContentDescription() != null) {
            System.out.println(indent + name + ": [" + view.getContentDescription() + "]");
        } else if (!(view instanceof ViewGroup) && !name.isEmpty()) {
            System.out.println(indent + name);
        }
        if (view instanceof ViewGroup) {
            // Children keep the same indent, so the output is flat rather than nested.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    @Test
    public void start() {
        System.out.println("stand-in server: " + System.getProperty("styleswiper.server"));
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        print(splash);
        settle();
        // Waits until Splash has asked for a permission, since grantAsked answers that request.
        idleUntil(() -> shadowOf(splash).getLastRequestedPermission() != null);
        System.out.println("  (asked for location, the user allows location and storage)");
        grantAsked(splash);
        print(start(mxi.com.styleswiper.Activities.SelectGender.class, nextStarted(splash)));
    }
}
