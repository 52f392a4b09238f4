package com.vellara.activities;

/**
 * The player for YouTube campaigns. There is no YouTube player library here, so the campaign's
 * video link plays in the plain video view of BMNonYoutubePlayerActivity, with the same extras,
 * reward and result.
 */
public class BMYouTubePlayerViewActivity extends BMNonYoutubePlayerActivity {
}
