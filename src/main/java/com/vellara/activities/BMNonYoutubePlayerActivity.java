/*
 * onCreate reads the campaign and three flags from the intent, builds a black FrameLayout holding
 * a full-size VideoView and starts playback at once. Outcomes come back through the two
 * MediaPlayer listeners this activity implements. Completion may dispatch the reward and set the
 * result before finishing; an error only finishes.
 */
package com.vellara.activities;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.vellara.boomads.AdEventDispatcher;
import com.vellara.data.AdCampaign;
import com.vellara.result.AdResult;

/**
 * Plays a campaign's video full screen: the link handed over with the campaign (its sponsor link,
 * set when a link is clicked) or else the campaign's own video (active). A rewarded video played
 * to its end reports the campaign's points as POINTS_REVEALED; started from the offer list, the
 * screen returns "demographic" true when the video was watched to its end.
 */
public class BMNonYoutubePlayerActivity extends BaseAdActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private AdCampaign campaign;
    /**
     * Only a rewarded video dispatches points when it completes.
     */
    private boolean isReward;
    private boolean launchedFromOfferlist;
    /**
     * When the caller passes true, the points event is not sent again.
     */
    private boolean rewardAlreadyGiven;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The campaign extra is required, since getSponsorLink is called on it without a check.
        campaign = (AdCampaign) getIntent().getSerializableExtra("BUSINESSRULES");
        isReward = getIntent().getBooleanExtra("IS_REWARD", false);
        launchedFromOfferlist = getIntent().getBooleanExtra("playerLaunchedFromOfferlist", false);
        rewardAlreadyGiven = getIntent().getBooleanExtra("isRewardAlreadyGiven", false);

        FrameLayout container = new FrameLayout(this);
        container.setBackgroundColor(Color.BLACK);
        VideoView videoView = new VideoView(this);
        container.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setContentView(container);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        String link = campaign.getSponsorLink();
        // Example: with a null or empty sponsor link the campaign's active video plays; with a
        // link set, the link plays instead.
        videoView.setVideoURI(Uri.parse(TextUtils.isEmpty(link) ? campaign.getActive() : link));
        videoView.start();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Example: isReward true, rewardAlreadyGiven false and 50 points dispatch POINTS_REVEALED
        // carrying 50. A false isReward, or a true rewardAlreadyGiven, skips the event.
        if (isReward && !rewardAlreadyGiven) {
            // The listener reads the reward as the result's error code.
            AdResult result = new AdResult();
            result.setEvent(AdResult.ResultEvent.POINTS_REVEALED);
            result.setErrorCode(campaign.getPoints());
            AdEventDispatcher.getInstance().dispatch(result);
        }
        // Without the offer-list flag no result is set, so the caller gets the default
        // RESULT_CANCELED.
        if (launchedFromOfferlist) {
            setResult(RESULT_OK, new Intent().putExtra("demographic", true));
        }
        finish();
    }

    /**
     * A video that cannot play is not watched: the screen closes without a reward.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        finish();
        // Returning true marks the error as handled, so the player does not also call onCompletion
        // and no reward is sent.
        return true;
    }
}
