/*
 * Launches the app's launcher activity against the feed server on stubs/feed, runs the services it
 * started, then prints the title and what each list cell shows.
 */
package ursula.battleroyale.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The README's start: the app under Robolectric, started as the launcher would with the feed
 * stand-in serving stubs/feed; prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        HttpServer server = FeedServer.start(new File("stubs/feed"));
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
        Host.runStartedServices();
        System.out.println("Title: " + activity.getTitle());
        Object placeholder = activity.getDrawable(R.drawable.photo_default_padded_01).getConstantState();
        RecyclerView list = activity.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof ImageView) {
                ImageView image = (ImageView) list.getChildAt(i);
                System.out.println("Cell " + i + ": " + image.getContentDescription() + ", "
                        + (image.getDrawable().getConstantState() == placeholder ? "placeholder" : "photo " + image.getTag()));
            } else {
                System.out.println("Cell " + i + ": footer");
            }
        }
        server.stop(0);
    }
}
