/*
 * onCreate gathers the native views of three networks, in a fixed order, into adViews. A 40-row
 * adapter then asks adAt which rows hold an ad. adAt maps every fifth position to the next ad in
 * that order. onScroll walks all rows and tells ad rows in the visible range onInView and the
 * others onOutOfView. Plain rows share one recyclable text-row type.
 */
package com.vellara.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vellara.ResourceIds.LayoutIds;
import com.vellara.ResourceIds.ViewIds;
import com.vellara.ads.AdNetworksManager;
import com.vellara.ads.AdNetworksManager.AdNetwork;
import com.vellara.customview.NativeAdView;

import java.util.ArrayList;

/**
 * Test screen: a list of plain rows with every native ad view loaded so far (BoomAds, AdMob,
 * Facebook) in every fifth row. An ad that scrolls out of the list is told onOutOfView, one that
 * scrolls in onInView, so its media pauses and resumes.
 */
public class NativeAdListActivity extends Activity implements AbsListView.OnScrollListener {

    /**
     * With 40 rows and a spacing of 5, at most eight ads are shown, at positions 4, 9 and so on up
     * to 39.
     */
    private static final int ROW_COUNT = 40;
    private static final int AD_SPACING = 5;

    /**
     * Filled once in onCreate: BoomAds views first, then AdMob, then Facebook.
     */
    private final ArrayList<NativeAdView> adViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.nativead_testinlistview_activity);
        for (AdNetwork network : new AdNetwork[]{AdNetwork.BoomAds, AdNetwork.AdMob, AdNetwork.Facebook}) {
            ArrayList<NativeAdView> views = AdNetworksManager.getInstance().getNativeViews(network);
            // A network that returns null adds nothing, so slots beyond the last ad stay plain
            // rows.
            if (views != null) {
                adViews.addAll(views);
            }
        }

        ListView listView = (ListView) findViewById(ViewIds.idNativeAdListViewTest);
        listView.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return ROW_COUNT;
            }

            @Override
            public Object getItem(int position) {
                return adAt(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            // Ad views are never handed out for recycling as other rows.
            @Override
            public int getItemViewType(int position) {
                return adAt(position) != null ? IGNORE_ITEM_VIEW_TYPE : 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                NativeAdView adView = adAt(position);
                if (adView != null) {
                    // The view may still sit where the test screen showed it.
                    if (adView.getParent() != null && adView.getParent() != parent) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    return adView;
                }
                // convertView only comes from type 0 rows, and the cast needs the item layout's
                // root to be a TextView.
                TextView row = (TextView) (convertView != null ? convertView
                        : getLayoutInflater().inflate(LayoutIds.nativeadlistviewtest_item, parent, false));
                row.setText("Item " + position);
                return row;
            }
        });
        listView.setOnScrollListener(this);
    }

    /**
     * The ad shown at a position, or null for a plain row.
     */
    private NativeAdView adAt(int position) {
        // Example: at position 9, 9 % 5 is 4 and the index is 1, so the second ad. Position 7 is a
        // plain row. Position 14 with only two ads gives index 2, which is not below 2, so it is
        // plain.
        int index = position / AD_SPACING;
        if (position % AD_SPACING != AD_SPACING - 1 || index >= adViews.size()) {
            return null;
        }
        return adViews.get(index);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Every row is checked on each scroll callback, so onInView and onOutOfView must tolerate
        // repeated calls in the same state.
        for (int position = 0; position < totalItemCount; position++) {
            NativeAdView adView = adAt(position);
            if (adView == null) {
                continue;
            }
            if (position >= firstVisibleItem && position < firstVisibleItem + visibleItemCount) {
                adView.onInView();
            } else {
                adView.onOutOfView();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
