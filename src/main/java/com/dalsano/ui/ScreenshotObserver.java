/*
 * A single shared instance that watches the MediaStore external images collection and reports new
 * screenshots. register stores the context and listener, starts a background HandlerThread once,
 * and registers a ContentObserver. On each change under the external images URI, the observer
 * queries the changed row's display name and path and calls the listener if the name contains
 * "screenshot" or "Screenshot". deleteScreenshot removes a row by file path, and unregister
 * detaches the observer. The observer is built once and reused, so it stays bound to the Handler
 * from the first register call.
 */
package com.dalsano.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.dalsano.utils.Utils;

public class ScreenshotObserver {
    /**
     * Created eagerly and shared by all callers, so a second register replaces the stored context
     * and listener.
     */
    private static final ScreenshotObserver instance = new ScreenshotObserver();
    private Context context;
    private ContentObserver observer;
    private ScreenshotListener listener;
    private ContentResolver resolver;
    private HandlerThread handlerThread;
    private final String tag;

    private ScreenshotObserver() {
        super();

        this.tag=this.getClass().getSimpleName();
    }

    /**
     * Builds the observer lazily. The handler is used only on the first call; later calls,
     * including unregister's call with null, return the existing observer.
     */
    private ContentObserver createObserver(Handler handler) {
        if(this.observer == null) {
            this.resolver = this.context.getContentResolver();
            this.observer = new ContentObserver(handler) {
                @Override
                public boolean deliverSelfNotifications() {
                    Log.d(ScreenshotObserver.this.tag, "deliverSelfNotifications");
                    return super.deliverSelfNotifications();
                }

                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                }

                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    Log.d(ScreenshotObserver.this.tag, "onChange " + uri.toString());
                    // A prefix match, so both the collection URI and single-row URIs such as
                    // .../images/media/123 pass.
                    if(uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                        Log.d(ScreenshotObserver.this.tag, "uri starts with EXTERNAL_CONTENT_URI");
                        Cursor cursor = null;
                        // The label lets break jump past the rest of the block when there is no
                        // cursor or no row, while finally still closes the cursor.
                        readCursor:
                        try {
                            // Newest rows come first, so for the collection URI the first row is
                            // the most recently added image.
                            cursor = ScreenshotObserver.this.resolver.query(uri, new String[]{"_display_name", "_data"}, null, null, "date_added DESC");
                            if(cursor == null) break readCursor;
                            boolean valid = cursor.moveToFirst();
                            if (!valid) break readCursor;
                            String displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
                            String path = cursor.getString(cursor.getColumnIndex("_data"));
                            Log.d(ScreenshotObserver.this.tag, "screen shot added " + displayName + " " + path);
                            // Case sensitive: "Screenshot_1.png" and "my_screenshot.png" match,
                            // but "SCREENSHOT.png" does not.
                            if (displayName.contains("screenshot") || displayName.contains("Screenshot")) {
                                Log.d(ScreenshotObserver.this.tag, "this is a screenshot.");
                                if (ScreenshotObserver.this.listener != null) {
                                    ScreenshotObserver.this.listener.onScreenshot(displayName, path);
                                }
                            }
                        } catch (SecurityException e) {
                            // Without storage permission, the permission handler runs and the
                            // listener is not called.
                            Utils.onStoragePermissionDenied(ScreenshotObserver.this.context);
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                    super.onChange(selfChange, uri);
                }
            };
        }

        return this.observer;
    }

    public static ScreenshotObserver getInstance() {
        return instance;
    }

    public void register(Context context, ScreenshotListener listener) {
        this.context = context;
        this.resolver = context.getContentResolver();
        this.listener = listener;

        // onChange runs on this background thread, so the listener is called off the UI thread.
        // Started once and kept, like the observer that is bound to it.
        if(this.handlerThread == null) {
            this.handlerThread = new HandlerThread("content_observer");
            this.handlerThread.start();
        }
        // The subclass adds no behaviour; only its background Looper matters, because it decides
        // which thread the observer callbacks run on.
        Handler handler = new Handler(this.handlerThread.getLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
        // notifyForDescendants is true, so changes to single image URIs are also reported, which
        // is what the prefix check in onChange expects.
        this.resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this.createObserver(handler));
    }

    public boolean deleteScreenshot(String filePath) {
        int deleted = 0;
        try {
            // The path is bound as a selection argument against the _data column.
            deleted = this.resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{filePath});
        } catch (SecurityException e) {
            Utils.onStoragePermissionDenied(this.context);
        }
        // Only exactly one deleted row counts as success. Zero rows, whether from no match or a
        // permission failure, returns false, and so does a result of two.
        if(deleted == 1) {
            Log.d(this.tag, "screenshot deletion success.");
            return true;
        }

        Log.d(this.tag, "screenshot deletion failed.");
        return false;
    }

    /**
     * Does nothing before the first register, while context is still null. The HandlerThread and
     * observer are kept, so a later register adds the same observer again.
     */
    public void unregister() {
        if(this.context != null) {
            ContentObserver observer = this.createObserver(null);
            if(observer != null && this.resolver != null) {
                this.resolver.unregisterContentObserver(observer);
            }
        }
    }
}
