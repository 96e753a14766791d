/*
 * Stand-in for the AdMob SDK (see MobileAds): a banner view that stays empty
 * and, holding no children, takes no room when wrapped.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
