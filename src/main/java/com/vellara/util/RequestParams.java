/*
 * Builds the name-value query parameters for campaign requests. Tracking calls get vpid, boomguid
 * and a frequency, while id calls get the campaign ID and vpid. Empty or null vpid and guid values
 * are left out rather than sent blank.
 */
package com.vellara.util;

import android.text.TextUtils;

import com.vellara.logging.AdConstants;
import com.vellara.data.AdCampaign;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class RequestParams {

	public static ArrayList<BasicNameValuePair> buildTrackingParams(String boomGuid,String vpid, AdCampaign adCampaign) {
		// The frequency defaults to AdConstants.placementId and is replaced by the campaign's own
		// value when that is non-empty. The fre parameter is always added.
		String frequency = AdConstants.placementId;
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if(!TextUtils.isEmpty(vpid))
			params.add(new BasicNameValuePair("vpid",vpid));
		if(!TextUtils.isEmpty(boomGuid))
			params.add(new BasicNameValuePair("boomguid",boomGuid));
		if(adCampaign.getFrequency()!=null && !TextUtils.isEmpty(adCampaign.getFrequency()))
			frequency = adCampaign.getFrequency();
		
		params.add(new BasicNameValuePair("fre",frequency));
			
		return params;
	}

	public static ArrayList<BasicNameValuePair> buildIdParams(
			AdCampaign adCampaign, String vpid) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String id = "";
		// A non-empty override id wins over the campaign id; ID is always sent, even when the
		// chosen value is empty or null.
		if (!TextUtils.isEmpty(adCampaign.getOverrideId()))
			id = adCampaign.getOverrideId();
		else
			id = adCampaign.getCampaignId();

		params.add(new BasicNameValuePair("ID", id));

		if (!TextUtils.isEmpty(vpid))
			params.add(new BasicNameValuePair("vpid", vpid));

		return params;
	}

}
