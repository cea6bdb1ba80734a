/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here). It loads and
 * shows no ad and never reports an error.
 */
package com.facebook.ads;

import android.content.Context;

/** Never loads, so its listener is never called and show() has nothing to show. */
public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}
