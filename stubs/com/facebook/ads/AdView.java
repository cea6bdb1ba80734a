/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here). It loads and
 * shows no ad and never reports an error.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty view where the banner would be. */
public class AdView extends View {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
