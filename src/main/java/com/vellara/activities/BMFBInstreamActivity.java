package com.vellara.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.vellara.R;
import com.vellara.util.ChangeNotifier;
import com.facebook.ads.InstreamVideoAdView;

import java.util.Observable;
import java.util.Observer;

/**
 * Full-screen host for an instream video view that arrives through the ChangeNotifier singleton
 * instead of an Intent extra. It stays registered as an observer until event 4001 arrives or it
 * is destroyed.
 */
public class BMFBInstreamActivity extends Activity implements Observer {

    private FrameLayout container;
    private InstreamVideoAdView adView;

    @Override
    public void onBackPressed() {
        // Back press is ignored
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create full screen window
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bmfbinstream);

        // Layout
        container = (FrameLayout) findViewById(R.id.idFBInstreamVideoContainer);

        ChangeNotifier notifier = ChangeNotifier.getInstance();
        // Registration comes after the container lookup, so an update that arrives right away can
        // already add the view. Event 4001 or onDestroy unregisters.
        notifier.addObserver(BMFBInstreamActivity.this);
    }

    @Override
    protected void onDestroy() {
        ChangeNotifier.getInstance().deleteObserver(BMFBInstreamActivity.this);
        if (adView != null) {
            try {
                // A removeView failure is only logged, so destroy() and clearing the field still
                // run.
                container.removeView(adView);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            adView.destroy();
            adView = null;
        }
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Any other notification type, and any Integer other than 4001, is ignored.
        if (data instanceof InstreamVideoAdView) {
            // Setup view
            adView = (InstreamVideoAdView) data;
            // Added view
            container.addView(adView);
            // Show view
            adView.show();
        }
        else if (data instanceof Integer) {
            int eventId = (Integer) data;
            // 4001 closes this screen
            if (eventId == 4001) {
                // Destroy
                if (adView != null) {
                    adView.destroy();
                    adView = null;
                }
                ChangeNotifier notifier = ChangeNotifier.getInstance();
                notifier.deleteObserver(BMFBInstreamActivity.this);

                // Finish
                finish();
            }
        }
    }
}
