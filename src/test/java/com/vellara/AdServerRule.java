/*
 * Provides a JUnit rule and static helpers shared by the Robolectric ad tests. Before each test it
 * clears three static fields by reflection and then starts AdServer on AdServer.PORT over a data
 * directory; after the test it stops the server. serveWith restarts the server on a copied
 * directory with one file replaced. idleUntil drives the main looper while background work runs.
 * find, field and startApp let tests reach views, private state and the MediationTest screen that
 * the launcher opens.
 */
package com.vellara;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsano.activities.StartActivity;
import com.vellara.activities.BaseAdActivity;
import com.vellara.activities.MediationTest;
import com.vellara.ads.AdNetworksManager;
import com.vellara.boomads.AdEventDispatcher;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the ad-server stand-in on its setting's port for one test and gives each test a fresh
 * AdNetworksManager and AdEventDispatcher (process-wide singletons that init only once) and no
 * open ad screens.
 */
public class AdServerRule extends ExternalResource {

    /**
     * Directory AdServer serves from; the no-argument constructor uses stubs/adserver, resolved
     * against the working directory of the test run.
     */
    private final File dataDir;

    public AdServerRule() {
        this(new File("stubs/adserver"));
    }

    public AdServerRule(File dataDir) {
        this.dataDir = dataDir;
    }

    @Override
    protected void before() throws Throwable {
        // Nulling the static instance fields comes before the server starts, so a singleton an
        // earlier test in the same JVM built is not handed to this test.
        reset(AdNetworksManager.class, "sInstance");
        reset(AdEventDispatcher.class, "instance");
        reset(BaseAdActivity.class, "openCount", 0);
        AdServer.start(AdServer.PORT, dataDir);
    }

    @Override
    protected void after() {
        AdServer.stop();
    }

    private static void reset(Class<?> type, String field) throws Exception {
        reset(type, field, null);
    }

    /**
     * Passing null as the target to Field.set is what selects a static field. A primitive field
     * such as openCount needs a boxed value of its type, as 0 is, because null is rejected for
     * primitives.
     */
    private static void reset(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Restarts the stand-in on a copy of its data in which one file reads as given.
     */
    public static void serveWith(File dir, String file, String content) throws Exception {
        // The copy always comes from stubs/adserver, whatever directory the rule was built with,
        // and REPLACE_EXISTING lets the same folder be filled again within one test.
        copy(new File("stubs/adserver"), dir);
        // The name is resolved inside dir, so campaigns/preroll.json replaces that file in the
        // copy; its parent folder exists because the copy made it.
        java.nio.file.Files.write(new File(dir, file).toPath(), content.getBytes("UTF-8"));
        AdServer.start(AdServer.PORT, dir);
    }

    private static void copy(File from, File to) throws Exception {
        to.mkdirs();
        for (File f : from.listFiles()) {
            File target = new File(to, f.getName());
            if (f.isDirectory()) {
                copy(f, target);
            } else {
                java.nio.file.Files.copy(f.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Runs the main looper until the condition holds, letting background requests finish. */
    public static void idleUntil(BooleanSupplier condition) {
        // The ten-second limit is wall-clock time, so it covers both the looper work and the
        // sleeps between checks.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs what is queued on the main thread, such as results posted by background
            // requests; the short sleep gives those threads time to post before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One final idle flushes work posted after the condition turned true, so idleUntil(() ->
        // true) amounts to a single idle pass.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of the type under view with the text given (any text when null). */
    public static <T extends View> T find(View view, Class<T> type, String text) {
        // Matching is depth-first, parent before children. A non-null text is compared after a
        // cast to TextView, so text may only be given with a TextView type such as Button or
        // EditText.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A private field's value. */
    public static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class of owner, not its superclasses, so the
        // field must be declared there.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Starts the app as the launcher does and returns MediationTest once it opens. */
    public static MediationTest startApp() {
        // setup takes the launcher through create, start and resume. Its next screen is then
        // polled for with idleUntil, so work the launcher posts has time to run, and MediationTest
        // is built from that intent.
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        final Activity launcher = start.get();
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is read once and handed out
        // through the one-element array the lambda can write to.
        idleUntil(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(MediationTest.class, next[0]).setup().get();
    }
}
