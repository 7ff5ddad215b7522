package ursula.battleroyale.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Stand-in for the parts of Android that Robolectric leaves to the caller: it runs the services
 * that the app started, and lets the main thread take what background threads handed it.
 */
public final class Host {

    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            runService(intent);
        }
    }

    public static void runService(Intent intent) {
        Robolectric.buildService(neWkoRRssSrcv.class, intent).create().get().onHandleIntent(intent);
        settle();
    }

    public static void settle() {
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }
}
