/*
 * Hosts DrawView as the whole content and answers its MyAdListener call by placing a
 * bottom-centred banner in the same content frame, so the banner overlays the view instead of
 * resizing it.
 */
package com.dravalix.lighterprank;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * The launcher activity: shows DrawView over the whole screen and the banner ad along its bottom.
 */
public class MainActivity extends Activity implements MyAdListener {

    /**
     * Null until the first showBannerAd; the null check there keeps the calls made on every draw
     * from adding a second banner.
     */
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new DrawView(this));
    }

    /**
     * Called by DrawView on every draw; the banner is added and loaded on the first call only.
     */
    @Override
    public void showBannerAd() {
        if (adView != null) return;
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000003");
        // The banner becomes the second child of the content frame, after DrawView.
        addContentView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        adView.loadAd(new AdRequest.Builder().build());
    }
}
