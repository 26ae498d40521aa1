/*
 * Stand-in for Google Play services ads' banner (the real SDK fetches ads from Google's servers):
 * loadAd shows a plain placeholder banner naming the request's keywords and tells the listener
 * that it loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Sets placeholder text and calls onAdLoaded at once, while the real SDK fetches over the
     * network and reports later.
     */
    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        setText("Ad: " + TextUtils.join(", ", request.keywords));
        if (adListener != null)
            adListener.onAdLoaded();
    }
}
