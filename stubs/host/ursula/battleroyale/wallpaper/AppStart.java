package ursula.battleroyale.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Starts the app under Robolectric as the launcher would, with the feed stand-in serving
 * stubs/feed, and prints what the screen shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        HttpServer server = FeedServer.start(new File("stubs/feed"));
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
            Host.runStartedServices();
            System.out.println("Title: " + activity.getTitle());
            Drawable.ConstantState placeholder = activity.getDrawable(R.drawable.photo_default_padded_01).getConstantState();
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
            for (int i = 0; i < list.getChildCount(); i++) {
                View cell = list.getChildAt(i);
                if (cell instanceof ImageView) {
                    ImageView image = (ImageView) cell;
                    System.out.println("Cell " + i + ": " + image.getContentDescription() + ", "
                            + (image.getDrawable().getConstantState() == placeholder ? "placeholder" : "photo " + image.getTag()));
                } else {
                    System.out.println("Cell " + i + ": footer");
                }
            }
        } finally {
            server.stop(0);
        }
    }
}
