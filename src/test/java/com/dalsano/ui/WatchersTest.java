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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
        container.layout(0, 0, 300, 1000);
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
        // The watcher only hears a wake-up while it waits.
        AdServerRule.idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getState() == Thread.State.WAITING && t.getClass().getName().endsWith("KeyboardWatcherThread")));
        try {
            assertTrue(field.requestFocus());
            container.layout(0, 0, 300, 600);
            AdServerRule.idleUntil(() -> heard.size() == 1);
            container.layout(0, 0, 300, 1000);
            AdServerRule.idleUntil(() -> !field.hasFocus());

            assertEquals(List.of("shown", "hidden"), heard);
            assertFalse(field.hasFocus());
        } finally {
            toggler.cancel();
        }
    }

    /** MediaStore's images as a list: newest first, notifying each insert. */
    public static class Images extends ContentProvider {
        private final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = rows.size() - 1; i >= 0; i--) {
                cursor.addRow(rows.get(i));
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(new String[]{values.getAsString("_display_name"), values.getAsString("_data")});
            Uri row = ContentUris.withAppendedId(uri, rows.size());
            getContext().getContentResolver().notifyChange(row, null);
            return row;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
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
        values.put("_data", "/sdcard/Pictures/" + name);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void newScreenshotsAreReportedUntilUnregister() throws Exception {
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
        assertEquals(List.of("Screenshot_1.png /sdcard/Pictures/Screenshot_1.png"), reports);
        assertTrue(observer.deleteScreenshot("/sdcard/Pictures/Screenshot_1.png"));
        assertFalse(observer.deleteScreenshot("/denied"));
        shadowOf(getMainLooper()).idle();
        assertEquals(context.getString(R.string.storage_permission_denied), ShadowToast.getTextOfLatestToast());

        observer.unregister();
        addImage("Screenshot_2.png");
        Thread.sleep(200);
        assertEquals(1, reports.size());
    }
}
