// Stand-in for Google Mobile Ads' banner, which no registry here serves: no ad is fetched; a loaded
// banner is a plain grey bar of the ad's size with the word AD in it.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setWidth((int) (adSize.width * density));
        setHeight((int) (adSize.height * density));
    }

    /**
     * The id is ignored, unlike the SDK's AdView, which uses it to choose the ads served.
     */
    public void setAdUnitId(String adUnitId) {
    }

    /** Answers later on the main thread, as the real service does. */
    public void loadAd(AdRequest adRequest) {
        post(() -> {
            setBackgroundColor(Color.LTGRAY);
            setTextColor(Color.BLACK);
            setText("AD");
        });
    }
}
