/*
 * Stand-in for the Facebook SDK's ShareDialog (no registry serves the SDK): show() shares the
 * content at once and reports onSuccess with a Sharer.Result, on the main looper, to the callback
 * given to registerCallback.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    /**
     * CallbackManager is ignored: the SDK delivers results through its onActivityResult, but this
     * stub calls the callback directly.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess(new Sharer.Result());
            }
        });
    }
}
