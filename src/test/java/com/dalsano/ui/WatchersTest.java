/*
 * Tests two background watchers under Robolectric. The first is KeyboardToggler, which reports the
 * keyboard as shown or hidden from changes in the container's height and clears the field's focus
 * on hide. The second is ScreenshotObserver, which follows image inserts in MediaStore. The
 * keyboard tests lay the container out at 1000 px, shrink it to 600 to read as shown, and grow it
 * back to read as hidden. One keyboard test reaches the private watcher thread by reflection and
 * uses object monitors and latches to pause it at chosen points. The screenshot tests install the
 * Images provider under the MediaStore authority so that inserts notify the observer.
 */
package com.dalsano.ui;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.vellara.AdServerRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import jailyne.com.jailyneojedaochoa.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WatchersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void keyboardShownThenHiddenAndFieldLosesFocus() throws Exception {
        FrameLayout container = new FrameLayout(context);
        EditText field = new EditText(context);
        container.addView(field);
        // The first layout is at full height, so the later layout at 600 counts as a shrink rather
        // than as the first size seen.
        container.layout(0, 0, 300, 1000);
        // Constructing the toggler brings up the watcher thread the wait below looks for; cancel
        // is always called in finally.
        KeyboardToggler toggler = new KeyboardToggler(container,
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
        final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        toggler.setListener(new KeyboardToggler.KeyboardListener() {
            @Override
            public void onKeyboardShown() {
                heard.add("shown");
            }

            @Override
            public void onKeyboardHidden() {
                heard.add("hidden");
            }
        });
        // Starts once the watcher waits for a request.
        AdServerRule.idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getState() == Thread.State.WAITING && t.getClass().getName().endsWith("KeyboardWatcherThread")));
        try {
            // A field must hold focus first; after that, shrinking the container to 600 must be
            // reported as shown.
            assertTrue(field.requestFocus());
            container.layout(0, 0, 300, 600);
            AdServerRule.idleUntil(() -> heard.size() == 1);
            container.layout(0, 0, 300, 1000);
            // The test waits for the field to lose focus rather than for the list to grow, which
            // shows that hiding the keyboard also clears focus.
            AdServerRule.idleUntil(() -> !field.hasFocus());

            assertEquals(List.of("shown", "hidden"), heard);
            assertFalse(field.hasFocus());
        } finally {
            toggler.cancel();
        }
    }

    /** A toggler over container whose listener records "shown"/"hidden" and the thread it ran on. */
    private KeyboardToggler toggler(FrameLayout container, List<String> heard) {
        KeyboardToggler toggler = new KeyboardToggler(container,
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
        toggler.setListener(new KeyboardToggler.KeyboardListener() {
            @Override
            public void onKeyboardShown() {
                // Recording the thread name lets the caller check which thread ran each callback.
                heard.add("shown " + Thread.currentThread().getName());
            }

            @Override
            public void onKeyboardHidden() {
                heard.add("hidden " + Thread.currentThread().getName());
            }
        });
        return toggler;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Sleeps in 5 ms steps on the test thread and fails after 10 s. It never runs the main
        // looper, so it can wait on another thread's state even while the main queue is held.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(5)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    @Test
    public void keyboardListenerRunsOnTheUiThread() throws Exception {
        FrameLayout container = new FrameLayout(context);
        EditText field = new EditText(context);
        container.addView(field);
        container.layout(0, 0, 300, 1000);
        final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        KeyboardToggler toggler = toggler(container, heard);
        // Robolectric runs the test body on the main thread, so both callbacks must report this
        // thread's name.
        String ui = Thread.currentThread().getName();
        try {
            assertTrue(field.requestFocus());
            // 1000 to 600 is a shrink, and 600 back to 1000 is a growth; each produces exactly one
            // callback.
            container.layout(0, 0, 300, 600);
            AdServerRule.idleUntil(() -> heard.size() == 1);
            container.layout(0, 0, 300, 1000);
            AdServerRule.idleUntil(() -> heard.size() == 2);

            assertEquals(List.of("shown " + ui, "hidden " + ui), heard);
        } finally {
            toggler.cancel();
        }
    }

    @Test
    public void focusGainedBeforeTheWatcherWaitsAgainIsNotLost() throws Exception {
        FrameLayout container = new FrameLayout(context);
        EditText first = new EditText(context), second = new EditText(context);
        container.addView(first);
        container.addView(second);
        container.layout(0, 0, 300, 1000);
        final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        KeyboardToggler toggler = toggler(container, heard);
        // The watcher field is private; reflection gives the test the Thread itself, both to read
        // its state and to lock its monitor.
        Field field = KeyboardToggler.class.getDeclaredField("watcher");
        field.setAccessible(true);
        Thread watcher = (Thread) field.get(toggler);
        // held signals that the main queue's lock is taken, and release lets that helper thread
        // give the lock up.
        CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
        try {
            // The test starts only once the watcher is waiting, so the first shrink is handled as
            // a single request.
            waitFor(() -> watcher.getState() == Thread.State.WAITING);
            assertTrue(first.requestFocus());
            container.layout(0, 0, 300, 600);
            AdServerRule.idleUntil(() -> heard.size() == 1);

            // Another thread holds the main queue, so the watcher stops at handing "hidden" over.
            new Thread(() -> {
                // MessageQueue synchronizes on itself when a message is enqueued, so holding this
                // lock stalls every post to the main looper.
                synchronized (getMainLooper().getQueue()) {
                    held.countDown();
                    try { release.await(); } catch (InterruptedException e) { }
                }
            }).start();
            held.await();
            container.layout(0, 0, 300, 1000);
            // BLOCKED here means the watcher is stuck on the queue's lock while it hands over the
            // hidden callback.
            waitFor(() -> watcher.getState() == Thread.State.BLOCKED);
            // The test holds the watcher's own monitor, so focus can change while the watcher
            // cannot yet wait for the next request.
            synchronized (watcher) {
                // Let the watcher finish its cycle; it stops again just before it would wait.
                release.countDown();
                waitFor(() -> watcher.getState() == Thread.State.BLOCKED
                        && watcher.getStackTrace()[0].getClassName().endsWith("KeyboardWatcherThread"));
                // Focus moves to second inside that window. The third callback must still be
                // shown, which proves the newly gained focus was not dropped.
                assertTrue(second.requestFocus());
            }
            container.layout(0, 0, 300, 600);
            AdServerRule.idleUntil(() -> heard.size() == 3);

            assertTrue(heard.get(2), heard.get(2).startsWith("shown"));
        } finally {
            release.countDown();
            toggler.cancel();
        }
    }

    /** MediaStore's images as a list: newest first, notifying each insert. */
    public static class Images extends ContentProvider {
        /**
         * Each row is {display name, data path}, kept in insert order; query walks the list
         * backwards to return the newest row first.
         */
        private final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Rows are added without reading the projection, so a caller must project exactly two
            // columns: the display name, then the data path.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = rows.size() - 1; i >= 0; i--) {
                cursor.addRow(rows.get(i));
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(new String[]{values.getAsString("_display_name"), values.getAsString("_data")});
            // The appended id is the row count after the insert, so the first insert yields .../1.
            // Notifying that URI is what reaches a registered observer.
            Uri row = ContentUris.withAppendedId(uri, rows.size());
            getContext().getContentResolver().notifyChange(row, null);
            return row;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The path /denied throws a SecurityException, which drives the observer's
            // permission-failure branch. Any other path removes the rows whose data path equals
            // args[0] and returns how many were removed.
            if (args[0].equals("/denied")) {
                throw new SecurityException("no storage permission");
            }
            int before = rows.size();
            rows.removeIf(row -> row[1].equals(args[0]));
            return before - rows.size();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private void addImage(String name) {
        ContentValues values = new ContentValues();
        values.put("_display_name", name);
        // Each data path is the display name under /sdcard/Pictures/, which the report and delete
        // assertions rely on.
        values.put("_data", "/sdcard/Pictures/" + name);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void newScreenshotsAreReportedUntilUnregister() throws Exception {
        // Installing the provider under MediaStore.AUTHORITY sends inserts to EXTERNAL_CONTENT_URI
        // into Images.
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
        ScreenshotObserver observer = ScreenshotObserver.getInstance();
        observer.register(context, (name, path) -> reports.add(name + " " + path));

        addImage("Screenshot_1.png");
        AdServerRule.idleUntil(() -> !reports.isEmpty());
        addImage("photo.png");
        // The observer logs each image it reads; once it has read this one, it has decided on it.
        AdServerRule.idleUntil(() -> ShadowLog.getLogsForTag("ScreenshotObserver").stream()
                .anyMatch(log -> log.msg.startsWith("screen shot added photo.png")));
        // Only the Screenshot_ image is reported, with its name and data path; photo.png is read
        // but not reported.
        assertEquals(List.of("Screenshot_1.png /sdcard/Pictures/Screenshot_1.png"), reports);
        assertTrue(observer.deleteScreenshot("/sdcard/Pictures/Screenshot_1.png"));
        // A denied delete returns false and must show the storage_permission_denied toast. The
        // toast is posted to the main looper, which is idled next.
        assertFalse(observer.deleteScreenshot("/denied"));
        shadowOf(getMainLooper()).idle();
        assertEquals(context.getString(R.string.storage_permission_denied), ShadowToast.getTextOfLatestToast());

        // After unregister, the new screenshot must not be reported. The 200 ms sleep gives any
        // stray callback time to arrive before the count is checked.
        observer.unregister();
        addImage("Screenshot_2.png");
        Thread.sleep(200);
        assertEquals(1, reports.size());
    }

    @Test
    public void registeringOnEachResumeKeepsOneObserverThread() throws Exception {
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
        ScreenshotObserver observer = ScreenshotObserver.getInstance();
        // Three register/unregister cycles, as on repeated resumes, followed by a final register
        // that must still report.
        for (int i = 0; i < 3; i++) {
            observer.register(context, (name, path) -> reports.add(name));
            observer.unregister();
        }
        observer.register(context, (name, path) -> reports.add(name));

        addImage("Screenshot_3.png");
        AdServerRule.idleUntil(() -> !reports.isEmpty());
        observer.unregister();

        assertEquals(List.of("Screenshot_3.png"), reports);
        // Exactly one thread named content_observer may remain after four registers, even once the
        // final unregister has run.
        assertEquals(1, Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("content_observer")).count());
    }
}
