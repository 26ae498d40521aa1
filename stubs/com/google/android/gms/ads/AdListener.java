/*
 * Stand-in for Google Play services ads' listener: the stand-in AdView calls onAdLoaded once its
 * placeholder banner shows.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * The only callback here; the Play services class also has others, such as onAdFailedToLoad.
     */
    public void onAdLoaded() {
    }
}
