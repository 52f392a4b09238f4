/*
 * Shares an AdCampaign's share URL on Facebook, Twitter or Google+ from an Android Context. share
 * builds a platform-specific link from the campaign. It then either hands the link to an installed
 * app through an ACTION_SEND chooser or opens it with an ACTION_VIEW intent. Finally it returns an
 * AdResult with status 0 whose data is the platform's success event.
 */
package com.vellara.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.vellara.result.AdResult;
import com.vellara.result.AdResult.ResultEvent;
import com.vellara.data.AdCampaign;

import java.util.List;
import java.util.Locale;

public class ShareManager {
  
	private final Context context;
	private final AdCampaign campaign;

	public ShareManager(final Context context, final AdCampaign campaign) {
		this.context = context;
		this.campaign = campaign;
	}

	/**
	 * Looks for a send-capable activity whose lowercased package or class name contains app. On a
	 * match, the text and subject go on the intent, the intent is pinned to that package and a
	 * chooser is shown. Without a match nothing is started.
	 */
	private void shareViaApp(final String template, final String app) {
		boolean foundApp = false;

		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		final PackageManager pm = context.getPackageManager();
		final List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);

		if (!resolveInfoList.isEmpty()) {
			for (final ResolveInfo resolveInfo : resolveInfoList) {
				// Matching is by substring, so any package or activity name containing the given
				// text counts. The names are lowercased, but app is compared as passed.
				if (resolveInfo.activityInfo.packageName.toLowerCase(Locale.getDefault()).contains(app)
						|| resolveInfo.activityInfo.name.toLowerCase(Locale.getDefault()).contains(app)) {
					intent.putExtra(Intent.EXTRA_SUBJECT, "Title Of The Post");
					intent.putExtra(Intent.EXTRA_TEXT, template);

					intent.setPackage(resolveInfo.activityInfo.packageName);
					foundApp = true;
					break;
				}
			}

			if (!foundApp) {
				return;
			}

			context.startActivity(Intent.createChooser(intent, "Select"));
		}

	}

	/**
	 * Asks the PackageManager for the package; NameNotFoundException means it is not installed and
	 * gives false.
	 */
	private boolean isAppInstalled(final String packageName) {
		final PackageManager pm = context.getPackageManager();

		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (final PackageManager.NameNotFoundException e) {
		}

		return false;
	}

	/**
	 * Opens the platform's share page or app and returns the result, whose data is the platform's
	 * share event.
	 */
	public AdResult share(final SharePlatform sharePlatform) {
		AdResult result = new AdResult();
		result.setStatus(0);
		ResultEvent res = null;
		switch (sharePlatform) {
		case FACEBOOK:
			final String facebookShareURL = "http://m.facebook.com/sharer.php?u=" + campaign.getShareUrl();
			// With the Facebook app installed, the sharer link is sent to it as text; otherwise
			// the link is opened as a URL.
			if (isAppInstalled("com.facebook.katana")) {
				shareViaApp(facebookShareURL, "com.facebook.katana");
			} else {
				openUrl(facebookShareURL);
			}
			// Successful share to facebook...
			res = ResultEvent.SUCCESSFUL_SHARED_ON_FACEBOOK;
			break;
		case TWITTER:
			final String twitterShareURL = "http://twitter.com/intent/tweet?text=" + campaign.getShareUrl();
			openUrl(twitterShareURL);
			// Successful share to twitter...
			res = ResultEvent.SUCCESSFUL_SHARED_ON_TWITTER;
			break;
		case GOOGLE_PLUS:
			final String googlePlusShareURL = "https://plus.google.com/share?url=" + campaign.getShareUrl();
			System.out.println("url--"+googlePlusShareURL);
			// The install check only chooses which line is printed; the link is opened as a URL
			// either way.
			if (isAppInstalled("com.google.android.apps.plus")){
				System.out.println("Case1 ");
			}else{
				System.out.println("Case2 ");
			}
			openUrl(googlePlusShareURL);
			// Successful share to google+...
			res = ResultEvent.SUCCESSFUL_SHARED_ON_GOOGLEPLUS;
			break;
		// Any other platform returns the result with status 0 and no data.
		default:
			return result;
		}
		// The success event is set as soon as the intent is started, so it does not show that the
		// user finished sharing.
		result.setData(res);
		return result;
	}

	public void openUrl(final String url) {
		final Intent shareIntent = new Intent(Intent.ACTION_VIEW);
		// The URL is trimmed before parsing. If no activity can view it, startActivity throws
		// ActivityNotFoundException.
		shareIntent.setData(Uri.parse(url.trim()));
		context.startActivity(shareIntent);
	}
	
	public enum SharePlatform {
		FACEBOOK, TWITTER, GOOGLE_PLUS
	}
}
