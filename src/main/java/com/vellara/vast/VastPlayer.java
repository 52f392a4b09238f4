/*
 * Plays a VAST linear video ad in a fullscreen activity and reports its tracking events as
 * playback moves on. onCreate reads the serialized ad model from the intent, takes the first
 * inline Linear, builds the layout, picks a media file and sets it on the video view, then
 * registers a volume receiver. When the video is prepared, onPrepared parses the duration and skip
 * offset and posts delayed messages to one Handler for quartiles, progress offsets, the skip
 * button and the industry icon. Each tracking event is turned into a list of URLs, and each URL is
 * sent as its own TrackingRequest task. A pause drops the pending quartile messages and a resume
 * schedules them again from the shifted quartileStart; finish clears every pending message and
 * unregisters the receiver.
 */
package com.vellara.vast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.vellara.activities.BaseAdActivity;
import com.vellara.logging.Logger;
import com.vellara.result.AdResult;
import com.vellara.result.ErrorType;
import com.vellara.customview.PlayPauseVideoView;
import com.vellara.boomads.AdEventDispatcher;
import com.vellara.data.AdCampaign;
import com.vellara.data.TrackingRequest;
import com.vellara.util.AppUtils;
import com.vellara.util.ViewUtils;
import com.vellara.vast.info.Linear;
import com.vellara.vast.info.MediaFile;
import com.vellara.vast.info.VastAdGroup;
import com.vellara.vast.info.VastIcon;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own completion, prepared, click and play/pause listener, so every playback and view
 * callback arrives on this instance and shares its fields.
 */
public class VastPlayer extends BaseAdActivity
    implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, View.OnClickListener, PlayPauseVideoView.PlayPauseListener
{

    private static final String TAG = "VastPlayer";
    /**
     * Exists only when the ad has a skipoffset; it stays hidden until message 20 arrives, and a
     * click on it (id 100) tracks a skip and finishes.
     */
    private ImageView closeButton;
    private VastAdGroup vastModel;
    private VolumeReceiver volumeReceiver;
    /**
     * Sends tracking only when the mute state changes: a volume of 5 followed by 0 sends mute
     * once, a second 0 sends nothing, and a later 3 sends unmute once.
     */
    public class VolumeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Reads the music stream, the one setVolumeControlStream in initState sets.
            AudioManager audioManager = (AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Logger.debug(VastPlayer.TAG, "current volume index is " + volume);
            if (volume == 0)
            {
                if (!muted)
                {
                    muted = true;
                    Log.d(VastPlayer.TAG, "volume muted");
                    trackEvent(TrackingRequest.TrackingEvent.VAST_MUTE);
                    return;
                }
            } else
            if (muted)
            {
                muted = false;
                Log.d(VastPlayer.TAG, "volume unmuted");
                trackEvent(TrackingRequest.TrackingEvent.VAST_UNMUTE);
                return;
            }
        }
    }


    /**
     * Built in the constructor with no Looper argument, so it runs on the thread that constructs
     * the activity; all delayed ad events go through it and are told apart by message.what.
     */
    Handler handler;
    /**
     * Offsets in seconds, parsed in the same order as inlineAd.getProgressOffsets(); trackEvent
     * uses an offset's position here to pick the matching progress URL.
     */
    List<Integer> progressOffsets;
    private Linear inlineAd;
    private RelativeLayout rootLayout;
    MediaController mediaController;
    /**
     * Set in onPrepared and read by isSkippable; it stays 0 until then.
     */
    private int skipOffsetSeconds;
    /**
     * Also the base for percentage offsets in parseDuration, so it has to be set before any "NN%"
     * value is parsed.
     */
    private int durationSeconds;
    /**
     * Starts at -1 so that the pre-increment in loadVastModel selects index 0.
     */
    private int inlineIndex;
    private AdResult adFailureReporter;
    private AdEventDispatcher trackingManager;
    /**
     * Offset of the progress message handled most recently; only trackEvent reads it.
     */
    private int progressSeconds;
    private PlayPauseVideoView videoView;
    private ProgressBar loadingProgress;
    private List<Object> wrapperAds;
    /**
     * True from a pause until the next play callback, which then sends resume and schedules the
     * quartiles again.
     */
    private boolean paused;
    /**
     * Guards the start event so it is sent only once, and decides in onCompletion whether the end
     * card is shown.
     */
    private boolean started;
    private boolean muted;
    /**
     * Makes the one-time setup in onPrepared run once even if the player is prepared again.
     */
    private boolean prepared;
    /**
     * Uptime from which the quartile delays count, moved on by the time spent paused.
     */
    private long quartileStart;
    /**
     * Uptime of the latest pause; onVideoPlay uses it to measure how long the pause lasted.
     */
    private long pausedAt;
    private ErrorReporter errorReporter;
    private ImageView iconView;

    /**
     * Only sets the index and builds the Handler; views and state are created later in onCreate,
     * after the activity has a context.
     */
    public VastPlayer()
    {
        inlineIndex = -1;
        // 10: quartile reached, 20: show skip button, 40: show icon, 50: hide icon, 60: progress offset reached
        handler = new Handler() {

            @Override
            public void handleMessage(Message message)
            {
                switch (message.what)
                {
                default:
                    return;

                // Shows the icon and sends its view tracking; it does nothing if the icon view was
                // never created.
                case 40:
                    if (iconView == null)
                    {
                        return;
                    } else
                    {
                        iconView.setVisibility(View.VISIBLE);
                        trackEvent(TrackingRequest.TrackingEvent.VAST_ICON_VIEW_TRACKING);
                        return;
                    }

                // The offset arrives as the message object, as posted by scheduleProgressTracking.
                case 60:
                    // Stored so trackEvent can find this offset's URL in progressOffsets.
                    progressSeconds = ((Integer)message.obj).intValue();
                    trackEvent(TrackingRequest.TrackingEvent.VAST_PROGRESS_OFFSET);
                    return;

                case 20:
                    if (closeButton != null)
                    {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                    return;

                case 50:
                    if (iconView != null)
                    {
                        iconView.setVisibility(View.GONE);
                    }
                    return;

                case 10:
                    double fraction = ((Double)message.obj).doubleValue();
                    // Exact double comparison holds because scheduleQuartile boxes these
                    // same three literals.
                    if (fraction == 0.25D)
                    {
                        trackEvent(TrackingRequest.TrackingEvent.VAST_WATCH_T25);
                        return;
                    }
                    if (fraction == 0.5D)
                    {
                        trackEvent(TrackingRequest.TrackingEvent.VAST_WATCH_T50);
                        return;
                    }
                    if (fraction == 0.75D)
                    {
                        trackEvent(TrackingRequest.TrackingEvent.VAST_WATCH_T75);
                    }
                    return;
                }
            }
        };
    }

    private void scheduleQuartileEvents(int seconds, long playedMs)
    {
        double duration = seconds;
        // Each delay is truncated to whole seconds before the conversion to milliseconds. For a 30
        // second ad this gives 7000, 15000 and 22000 ms, less the playedMs played: on resume
        // only the quartiles still ahead are scheduled, for the time they have left.
        scheduleQuartile(0.25D, ((long)(duration * 0.25D)) * 1000L - playedMs);
        scheduleQuartile(0.5D, ((long)(duration * 0.5D)) * 1000L - playedMs);
        scheduleQuartile(0.75D, ((long)(duration * 0.75D)) * 1000L - playedMs);
    }

    /**
     * A negative delay belongs to a quartile that has already passed and is not posted; a delay of
     * 0 fires on the next loop.
     */
    private void scheduleQuartile(double fraction, long delayMs)
    {
        if (delayMs >= 0L)
        {
            handler.sendMessageDelayed(handler.obtainMessage(10, Double.valueOf(fraction)), delayMs);
        }
    }

    /**
     * Sends the result to the dispatcher singleton taken in initState.
     */
    private void notifyResult(AdResult.ResultEvent resultevent)
    {
        adFailureReporter.setEvent(resultevent);
        // The same AdResult instance is reused, so each dispatch overwrites the earlier event.
        trackingManager.dispatch(adFailureReporter);
    }

    /**
     * Turns an event into the URLs to request and sends each one; the player click only opens the
     * click-through URL and leaves the list null, so nothing is requested for it. An event with no
     * case here, such as the icon click, sends nothing from this method; that one goes through
     * trackUrl directly.
     */
    private void trackEvent(TrackingRequest.TrackingEvent trackingevent)
    {
        List<String> list = null;
        switch (trackingevent)
        {
        case VAST_IMPRESSION:
            list = getImpressionUrls();
            break;
        case VAST_VIDEO_START:
            list = getTrackingUrls("start");
            break;
        case VAST_WATCH_T25:
            Logger.debug(TAG, "25 % completed");
            list = getTrackingUrls("firstQuartile");
            break;
        case VAST_WATCH_T50:
            Logger.debug(TAG, "50 % completed");
            list = getTrackingUrls("midpoint");
            break;
        case VAST_WATCH_T75:
            Logger.debug(TAG, "75 % completed");
            list = getTrackingUrls("thirdQuartile");
            break;
        case VAST_VIDEO_COMPLETE:
            list = getTrackingUrls("complete");
            break;
        case VAST_MUTE:
            list = getTrackingUrls("mute");
            break;
        case VAST_UNMUTE:
            list = getTrackingUrls("unmute");
            break;
        case VAST_PAUSE:
            list = getTrackingUrls("pause");
            break;
        case VAST_RESUME:
            list = getTrackingUrls("resume");
            break;
        case VAST_CREATIVE_VIEW:
            list = getTrackingUrls("creativeView");
            break;
        case VAST_ICON_VIEW_TRACKING:
        {
            list = new ArrayList<String>();
            // IconViewTracking is optional; without it there is nothing to send
            if (getIconViewTrackingUrl() != null)
            {
                list.add(getIconViewTrackingUrl());
            }
            break;
        }
        case VAST_SKIP:
            list = getTrackingUrls("skip");
            break;
        case VAST_PROGRESS_OFFSET:
        {
            List<String> progressUrls = getTrackingUrls("progress");
            list = new ArrayList<String>();
            // Pairs offsets and URLs by position: progressOffsets keeps the offsets in the order of
            // getProgressOffsets(), and the "progress" URLs are assumed to be in that same order.
            // indexOf returns the first match, so two offsets that parse to the same second both
            // send the first matching URL.
            list.add(progressUrls.get(progressOffsets.indexOf(Integer.valueOf(progressSeconds))));
            // This clears only the local copy, because getTrackingUrls builds a new list on each
            // call.
            progressUrls.clear();
            break;
        }
        case VAST_PLAYER_CLICK:
            if (inlineAd != null && inlineAd.getVideoClicks() != null)
            {
                openUrl(inlineAd.getVideoClicks().getClickThrough());
            }
            break;
        default:
            break;
        }
        if (list != null)
        {
            trackUrls(list, trackingevent);
        }
    }

    /**
     * Puts the icon at the top left with id 300, hidden until message 40. A View keeps a single
     * OnClickListener, so the anonymous one set last is the one used: it opens the icon
     * click-through and sends the icon's click-tracking URL.
     */
    private void addIconView(final VastIcon icon)
    {
        iconView = new ImageView(this);
        iconView.setId(300);
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rootLayout.addView(iconView, layoutparams);
        iconView.setOnClickListener(this);
        iconView.setVisibility(View.GONE);
        iconView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                Logger.debug(TAG, "icont tracking clicked");
                openUrl(icon.getClickThroughUrl());
                trackUrl(getIconClickUrl(icon), TrackingRequest.TrackingEvent.VAST_ICON_CLICKTRACK);
            }
        });
    }

    /**
     * Null or empty URLs are ignored. A failure to start the view intent, such as no app that can
     * handle the URI, is caught and printed, so the ad keeps playing.
     */
    private void openUrl(String url)
    {
        if (!TextUtils.isEmpty(url))
        {
            try
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                startActivity(intent);
                return;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void trackUrl(String url, TrackingRequest.TrackingEvent event)
    {
        sendTracking(url, event);
    }

    /**
     * The trim applies only to the log line; sendTracking gets the URL as stored.
     */
    private void trackUrls(List<String> list, TrackingRequest.TrackingEvent event)
    {
        for (String url : list)
        {
            Log.d(VastPlayer.TAG, event.toString() + " url value for tracking is " + url.trim());
            sendTracking(url, event);
        }
    }

    /**
     * Uses the single ProgressBar made in setupLayout: it is added over the video in setupLayout
     * and removed once playback is prepared.
     */
    private void showLoading(boolean show)
    {
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        if (show)
        {
            rootLayout.addView(loadingProgress, layoutparams);
            return;
        } else
        {
            rootLayout.removeView(loadingProgress);
            return;
        }
    }

    private String getIconClickUrl(VastIcon vasticon)
    {
        return vasticon.getClickTrackingUrl();
    }

    private void setVideoSource(String url)
    {
        if (!TextUtils.isEmpty(url))
        {
            Uri uri = Uri.parse(url.trim());
            videoView.setVideoURI(uri);
        }
    }

    /**
     * Each URL gets a new request task. On Honeycomb and later the thread pool executor is used
     * because plain execute runs tasks one after another there, and several URLs would otherwise
     * wait for each other.
     */
    private void sendTracking(String url, TrackingRequest.TrackingEvent event)
    {
        TrackingRequest trackingrequest = new TrackingRequest(null, event);
        trackingrequest.setCallbackUrl(url);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            trackingrequest.execute(new Void[0]);
            return;
        } else
        {
            trackingrequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            return;
        }
    }

    /**
     * Null or empty input gives 0. "25%" with durationSeconds 30 gives 30*25/100 = 7, with integer
     * truncation. "00:01:05.500" goes 0, then 0*60+1 = 1, then 1*60+5 = 65 seconds. Text that is
     * not a number throws NumberFormatException from Integer.parseInt.
     */
    private int parseDuration(String time)
    {
        int seconds = 0;
        String[] parts;
        if (!TextUtils.isEmpty(time))
        {
            String trimmed = time.trim();
            if (trimmed.contains("%"))
            {
                parts = trimmed.split("%");
                if (!TextUtils.isEmpty(parts[0]))
                {
                    seconds = (durationSeconds * Integer.parseInt(parts[0])) / 100;
                }
            } else
            {
                // HH:MM:SS with optional .mmm; fractions of a second are dropped
                parts = trimmed.split(":");
                for (int j = 0; j < parts.length; j++)
                {
                    seconds = seconds * 60 + Integer.parseInt(parts[j].split("\\.")[0]);
                }
            }
        }
        Log.d(VastPlayer.TAG, "total time of video is " + seconds);
        return seconds;
    }

    /**
     * Returns a new list, empty when the ad has no events or no entry for this name, so callers
     * can loop over it or change it freely. It needs inlineAd to be set.
     */
    private List<String> getTrackingUrls(String event)
    {
        List<String> arraylist = new ArrayList<String>();
        HashMap<String, List<String>> trackingEvents = inlineAd.getTrackingEvents();
        if (trackingEvents != null && trackingEvents.containsKey(event))
        {
            List<String> list = trackingEvents.get(event);
            arraylist.addAll(list);
        }
        return arraylist;
    }

    /**
     * Only the "inline" and "wrapper" keys are used, and each is handled on its own, so HashMap
     * iteration order does not matter. The inline entry is cast to Linear, and only its first
     * element is used.
     */
    private void loadVastModel()
    {
        vastModel = (VastAdGroup)getIntent().getExtras().getSerializable("vast_model");
        HashMap<String, List<Object>> map = vastModel.getExtensions();
        for (Iterator<String> iterator = map.keySet().iterator(); iterator.hasNext();)
        {
            String key = iterator.next();
            if (key.equals("inline"))
            {
                List<Object> inlineAds = map.get("inline");
                inlineAd = (Linear)inlineAds.get(++inlineIndex);
            } else
            if (key.equals("wrapper"))
            {
                wrapperAds = map.get("wrapper");
            }
        }
    }

    /**
     * Listens for the system volume-change broadcast, so mute and unmute are seen for hardware
     * keys as well as other changes.
     */
    private void registerVolumeReceiver()
    {
        volumeReceiver = new VolumeReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(volumeReceiver, intentfilter);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * the catch covers finish running before registration or running more than once.
     */
    private void unregisterVolumeReceiver()
    {
        try
        {
            if (volumeReceiver != null)
            {
                unregisterReceiver(volumeReceiver);
            }
            return;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    private void setPlayerListeners()
    {
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setPlayPauseListener(this);
    }

    /**
     * The ids given here (200 for the root, 100 for the skip button) are the ones onClick switches
     * on. The video view fills the root and the loading spinner sits over it until onPrepared. The
     * skip button is added hidden at the top right.
     */
    private void setupLayout()
    {
        rootLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutparams.addRule(RelativeLayout.ALIGN_BOTTOM);
        layoutparams.addRule(RelativeLayout.ALIGN_TOP);
        layoutparams.addRule(RelativeLayout.ALIGN_LEFT);
        layoutparams.addRule(RelativeLayout.ALIGN_RIGHT);
        layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rootLayout.setLayoutParams(layoutparams);
        rootLayout.setId(200);
        setContentView(rootLayout);
        videoView.setBackgroundColor(Color.TRANSPARENT);
        rootLayout.addView(videoView, layoutparams);
        loadingProgress = new ProgressBar(this, null, android.R.attr.progressBarStyleInverse);
        showLoading(true);
        if (hasSkipOffset())
        {
            RelativeLayout.LayoutParams bottomRightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            bottomRightParams.addRule(RelativeLayout.ALIGN_BOTTOM);
            bottomRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeButton = new ImageView(this);
            closeButton.setImageDrawable(ViewUtils.base64ToDrawable(this, "iVBORw0KGgoAAAANSUhEUgAAADAAAABLCAYAAAA25wSFAAAFmUlEQVRoQ+2Wf4gUZRjHn2d25t0f5x8Xlgp10AkRIYUgIgThZZlBQQVhFvafqNzO3Lm3zt6aENM/ezt7t5znzd2hURAUmf2TgomRGYIRYpEVQYUQkaF3Bwrd3c7uzvu+8Sw3sol3zTEuosz7z8I7z/PM+/1+nveZRbjLF97l54dIwJ0mGBGICIR0IGqhkAaGTo8IhLYwZIGIQEgDQ6dHBEJbGLJARCCkgaHTIwKhLQxZICIQ0sDQ6RGB0BaGLBARCGlg6PSIQGgLQxaICIQ0MHR6RCC0hSEL3PsEyuVyRyqV2gwAK4QQM5zz8z09PeebjRsbG1svpWznnP/R29v7+03PnpZSqrQ3PT19bvny5e2IuAYAqrqun6X98fHxjUII5ucpiiIBYMbzvEs9PT1Ti0FalIDjOO8g4lue5zUOQCsWiwEingaAl9Pp9AztjY6OnkXEpwDggK7rGT/WcZwCAOyTUlJO49n4+PhuzvkEIv6t6/qDFOs4zlUyaD4O/F9E5Ih4eHJyUrcsS9xKyIICJiYmNrmue7per5Mbx6SUPyHiagDYFovFYvF4fELX9W4qOjQ0dEYI0cUYK+/Zs2fvvKhuzrlTq9VQSvluLpfbhYhyZGRkZ7VaPYSIl03TfGg+/4oQYiUA/Ez7Ukqi8RgArNI0DVRVTRuGMb4kAQcPHiy6rtsvpTzR39//op9cKpUOAECvpml/ZTKZjlsJcBznJc75p9VqVZNSHu3s7Hxj69atnGIXE4CIO0zTfI/iLMtKpVKpcwCwVtO0LzKZzJYlCSiXy/s45wVFUa4nk8m9U1NTn1iWNTMwMHCfoigrNE2b6evru+wL4Jx3xePxMmPsmOd5JyuVShsifj43N/eKZVk1/+XDw8M76/X6IQC4nMvlbhDgnK9MJBK7ent7D/uxQ0NDE5zz3aqqns9msxuWJMC2bSpObdPOGAPGmCuE+A4A6FDv53K5K00varSQpmnHNU17cnZ29n5EBCHE2nw+f7H5xUTAdd1DiqLcaKFSqUS1VmqatiuTyRyWUuLo6Oj6er1+jHO+Skp5pL+///UlCaDggYGBdYg4hogN9YqiUD+Cpmn/SCm3G4ZxvJkAXXDOG53SWMlk8mvDMDZR7zcTqNVqjTvgEyABUkoi4KqqWgcAxjmPVyoVSqurqtqVzWa/WbIAP8G27UcR8TkA2CylpF5kiUTi+rVr1zqoregSUwvNx/9A9xoAPiRByWRyRzqdbvQ1LWqhhQTcdMA5ALioKMrbpml+eavD096CU8hxnJ0A8LAQ4rPmuV8oFDbEYrFvadQtW7bsWV3XT5MAz/O6EPFXz/M27t+//6pt2ycB4HnG2LTneWtM05xcTMD8FOp2XfcDABCWZbkLHbp5f0EBIyMjF4QQ62RVPWIYxo3+Gx4eXl2r1S5REcbYM5lM5iufgKIog6Zp5uhZsVh8HBG/BwC1ra3tI13Xt/8fAcZY4w4EObgfs6AA27Z7aOrNt8FRKeUpAGgXQuyuVCqPSCknXdfttCxrzidA34G+vr7Gd4BWqVRyhBBpTdMkY+wFwzBOLtRCRCAej98+AZZlqYlE4mNEfJVE0OWltqnX6zRdZgHgtXw+f4IOOjg46E+h/wgoFAoPxGKx3+hvRjKZvMQ5Jypv0oeMppB/iW3bbkyh20qADkbjrFgsbkFEurg0zqqI+AsAHMnn83/6TheLxW1Syg7G2IVsNnumuQUoX0r5BO2lUqmTtVpN8TyPas7k8/kJ2rdtu1sI0aaq6inTNH+8LS20lCJ3Mvbe/zt9J90N8u6IQBCXWhkTEWilu0FqRwSCuNTKmIhAK90NUjsiEMSlVsZEBFrpbpDaEYEgLrUyJiLQSneD1I4IBHGplTERgVa6G6R2RCCIS62MiQi00t0gtSMCQVxqZcxdT+BfKFmdaqqF6VUAAAAASUVORK5CYII="));
            closeButton.setId(100);
            RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeButtonParams.setMargins(0, 10, 0, 0);
            rootLayout.addView(closeButton, closeButtonParams);
            closeButton.setOnClickListener(this);
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Checks only that a skipoffset is present; whether and when the button appears is decided
     * later by isSkippable from the parsed values.
     */
    private boolean hasSkipOffset()
    {
        return inlineAd != null && !TextUtils.isEmpty(inlineAd.getSkipOffset());
    }

    /**
     * Must run after setupLayout, because the controller is anchored to the video view already in
     * the layout. Setting the URI starts preparation, which ends in onPrepared.
     */
    private void startPlayback()
    {
        mediaController = new MediaController(this, false);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        setVideoSource(selectMediaUrl());
    }

    /**
     * When no media file is suitable, the ad's error URLs are reported, AD_FAILED is dispatched
     * with NO_FILL and the activity finishes; null is returned, so setVideoSource sets nothing.
     */
    private String selectMediaUrl()
    {
        String url = null;
        if (inlineAd != null)
        {
            MediaFile mediafile = (new MediaFileSelector(this)).select(inlineAd.getMediaFiles());
            if (mediafile != null)
            {
                url = mediafile.getUrl();
                Logger.debug(TAG, "best suited media file url is " + url);
            } else
            {
                errorReporter.reportErrors(vastModel.getErrorUrls());
                adFailureReporter.setError(ErrorType.NO_FILL);
                notifyResult(AdResult.ResultEvent.AD_FAILED);
                finish();
                return url;
            }
        }
        return url;
    }

    /**
     * requestWindowFeature has to run before setContentView, which happens in setupLayout, so this
     * step must come first. Volume keys then change the music stream, which VolumeReceiver reads.
     */
    private void initState()
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        progressOffsets = new ArrayList<Integer>();
        videoView = new PlayPauseVideoView(this);
        adFailureReporter = new AdResult();
        trackingManager = AdEventDispatcher.getInstance();
        errorReporter = ErrorReporter.getInstance();
    }

    /**
     * Without an end card URL the activity simply finishes; otherwise a web view is added over the
     * player and the activity stays open.
     */
    private void showEndCard()
    {
        String url = vastModel.getEndCardUrl();
        if (!TextUtils.isEmpty(url))
        {
            VastWebView webView = new VastWebView(this, url);
            rootLayout.addView(webView);
            return;
        } else
        {
            finish();
            return;
        }
    }

    /**
     * For offsets "00:00:05" and "50%" on a 30 second ad, the list becomes [5, 15] and messages
     * are posted at 5000 and 15000 ms after prepare. The delays count from prepare, not from the
     * playback position. The list is only appended to, so it relies on onPrepared running this
     * once.
     */
    private void scheduleProgressTracking()
    {
        if (inlineAd.getProgressOffsets() != null && inlineAd.getProgressOffsets().size() > 0)
        {
            Iterator<String> iterator = inlineAd.getProgressOffsets().iterator();
            while (iterator.hasNext())
            {
                progressOffsets.add(Integer.valueOf(parseDuration(iterator.next())));
            }
            for (Integer offset : progressOffsets)
            {
                int seconds = offset.intValue();
                handler.sendMessageDelayed(handler.obtainMessage(60, Integer.valueOf(seconds)), seconds * 1000);
            }
        }
    }

    /**
     * Only the first icon is used. With offset 3 and duration 5 it appears at 3000 ms and is
     * hidden at 8000 ms. Its image is loaded in the background and may arrive before or after it
     * appears.
     */
    private void scheduleIconTracking()
    {
        if (inlineAd != null && inlineAd.getIcons() != null && inlineAd.getIcons().size() > 0)
        {
            VastIcon icon = inlineAd.getIcons().get(0);
            addIconView(icon);
            int offsetSeconds = parseDuration(icon.getOffset());
            handler.sendMessageDelayed(handler.obtainMessage(40), offsetSeconds * 1000);
            String[] urls = new String[1];
            urls[0] = icon.getResourceUrl();
            (new ImageLoadTask()).execute(urls);
            int shownSeconds = parseDuration(icon.getDuration());
            // The hide delay counts from the same moment as the show delay, so the icon is visible
            // for shownSeconds.
            handler.sendMessageDelayed(handler.obtainMessage(50), (offsetSeconds + shownSeconds) * 1000);
        }
    }

    private void setRootClickListener()
    {
        rootLayout.setOnClickListener(this);
    }

    private void scheduleSkipButton()
    {
        if (isSkippable())
        {
            handler.sendMessageDelayed(handler.obtainMessage(20), skipOffsetSeconds * 1000L);
        }
    }

    /**
     * A skipoffset of 5 on a 30 second ad posts the button for 5000 ms. An offset of 0, or one at
     * or past the duration, shows no button.
     */
    private boolean isSkippable()
    {
        return skipOffsetSeconds > 0 && skipOffsetSeconds < durationSeconds;
    }

    /**
     * Finds the platform's controller progress bar by its system id and resets it to 0. The first
     * touch on it disables it and makes it unfocusable, so the user cannot seek through the ad.
     */
    private void hideSeekBarControls()
    {
        int id = getResources().getIdentifier("mediacontroller_progress", "id", "android");
        SeekBar seekbar = (SeekBar)mediaController.findViewById(id);
        seekbar.setProgress(0);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
            {
                Logger.debug(VastPlayer.TAG, "current startQuartileEvent of seek bar is " + progress);
                bar.setProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar)
            {
                bar.setEnabled(false);
                bar.setFocusableInTouchMode(false);
                bar.setFocusable(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar)
            {
            }
        });
    }

    /**
     * A copy is returned. Null without a model, which trackEvent skips.
     */
    private List<String> getImpressionUrls()
    {
        if (vastModel != null)
        {
            List<String> arraylist = new ArrayList<String>();
            arraylist.addAll(vastModel.getImpressions());
            return arraylist;
        } else
        {
            return null;
        }
    }

    /**
     * Reached only through message 40, which scheduleIconTracking posts only when the icon list is
     * not empty.
     */
    private String getIconViewTrackingUrl()
    {
        return inlineAd.getIcons().get(0).getViewTrackingUrl();
    }

    /**
     * A null token removes every callback and message on this handler.
     */
    private void cancelProgressMessages()
    {
        if (handler != null)
        {
            // quartile, progress, skip and icon messages alike
            handler.removeCallbacksAndMessages(null);
        }
    }

    // Called when the video starts or resumes playing.
    @Override
    public void onVideoPlay()
    {
        Logger.debug(TAG, " on play method called");
        if (paused)
        {
            trackEvent(TrackingRequest.TrackingEvent.VAST_RESUME);
            paused = false;
            // the quartiles dropped at the pause are scheduled again
            quartileStart += SystemClock.uptimeMillis() - pausedAt;
            scheduleQuartileEvents(durationSeconds, SystemClock.uptimeMillis() - quartileStart);
            Logger.debug(TAG, "on resume method called");
        }
        if (!started)
        {
            trackEvent(TrackingRequest.TrackingEvent.VAST_VIDEO_START);
            started = true;
        }
    }

    // Called when the video is paused.
    @Override
    public void onVideoPause()
    {
        Logger.debug(TAG, " on video pause method called");
        paused = true;
        trackEvent(TrackingRequest.TrackingEvent.VAST_PAUSE);
        if (handler != null)
        {
            // Only quartile messages (what 10) are dropped, and scheduled again on resume.
            // Progress (60), skip (20) and icon (40/50) messages stay queued while paused.
            pausedAt = SystemClock.uptimeMillis();
            handler.removeMessages(10);
        }
    }

    @Override
    public void finish()
    {
        // Pending messages are cancelled and the receiver released before the activity ends.
        cancelProgressMessages();
        unregisterVolumeReceiver();
        super.finish();
    }

    @Override
    public void onBackPressed()
    {
    }

    @Override
    public void onClick(View view)
    {
        // The ids are the ones set on the root layout (200), the icon (300) and the skip button
        // (100).
        switch (view.getId())
        {
        case 200:
            Logger.debug(TAG, "vast player layout click");
            trackEvent(TrackingRequest.TrackingEvent.VAST_PLAYER_CLICK);
            return;
        case 300:
            Logger.debug(TAG, "industry icon clicked");
            return;
        case 100:
            Logger.debug(TAG, "skip button clicked");
            trackEvent(TrackingRequest.TrackingEvent.VAST_SKIP);
            finish();
            return;
        default:
            return;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaplayer)
    {
        Logger.debug(TAG, " on video completion method called");
        trackEvent(TrackingRequest.TrackingEvent.VAST_VIDEO_COMPLETE);
        if (started)
        {
            showEndCard();
            return;
        } else
        {
            finish();
            return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        Intent intent = getIntent();
        AdCampaign adcampaign = (AdCampaign)intent.getExtras().getSerializable("BUSINESSRULES");
        AppUtils.showOfferToast(this, adcampaign);
        loadVastModel();
        initState();
        setPlayerListeners();
        setupLayout();
        startPlayback();
        // If selectMediaUrl already called finish, its unregister step has run, so no receiver
        // is registered.
        if (!isFinishing())
        {
            registerVolumeReceiver();
        }
    }

    /**
     * Each prepare hides the spinner and starts the video; the block after the flag runs once.
     */
    @Override
    public void onPrepared(MediaPlayer mediaplayer)
    {
        Logger.debug(TAG, " on prepared method called");
        showLoading(false);
        videoView.start();
        // A second prepare, e.g. once the surface is recreated, only starts the video again.
        if (prepared)
        {
            return;
        }
        prepared = true;
        // The duration is parsed before the skip offset so that a percentage skipoffset has a
        // base; in the other order "10%" would give 0.
        durationSeconds = parseDuration(inlineAd.getDuration());
        skipOffsetSeconds = parseDuration(inlineAd.getSkipOffset());
        isSkippable();
        scheduleProgressTracking();
        // Sets the base for the quartile delays and the pause/resume arithmetic.
        quartileStart = SystemClock.uptimeMillis();
        scheduleQuartileEvents(durationSeconds, 0L);
        // Posting defers the skip button and icon setup until after onPrepared has returned, so
        // they are scheduled on a later pass of the main loop.
        new Handler().post(new Runnable() {

            @Override
            public void run()
            {
                scheduleSkipButton();
                scheduleIconTracking();
            }
        });
        // Depends on the MediaController created in startPlayback.
        hideSeekBarControls();
        // Impression and creativeView are sent once, together with the first prepare, not at
        // creation.
        trackEvent(TrackingRequest.TrackingEvent.VAST_IMPRESSION);
        trackEvent(TrackingRequest.TrackingEvent.VAST_CREATIVE_VIEW);
        setRootClickListener();
    }


    /**
     * Loads the icon image off the main thread and sets it on iconView when done. A bad URL or a
     * read failure is an IOException, which is printed and leaves the result null, so nothing is
     * shown.
     */
    private class ImageLoadTask extends AsyncTask
    {

        private Bitmap decoded;

        protected Bitmap loadBitmap(String[] urls)
        {
            try
            {
                URL url = new URL(urls[0]);
                // try-with-resources closes the stream whether or not decoding succeeds.
                try (InputStream inputstream = (InputStream)url.getContent())
                {
                    decoded = BitmapFactory.decodeStream(inputstream);
                }
            }
            catch (IOException ioexception)
            {
                ioexception.printStackTrace();
            }
            return decoded;
        }

        /**
         * Runs from onPostExecute on the main thread, which is why the view can be updated here.
         */
        protected void showBitmap(Bitmap bitmap)
        {
            if (bitmap != null)
            {
                iconView.setImageBitmap(bitmap);
            }
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            return loadBitmap((String[])params);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            showBitmap((Bitmap)result);
        }
    }

}
