// Stand-in for the RevMob ads SDK, which cannot be had here: a session never starts and no ad is shown.
package com.revmob;

import android.app.Activity;

import com.revmob.ads.banner.RevMobBanner;

public class RevMob {

    public static RevMob startWithListener(Activity activity, RevMobAdsListener listener) {
        // Always fails the session, unlike RevMob, which starts one.
        listener.onRevMobSessionNotStarted("ads stand-in: no ad service");
        return new RevMob();
    }

    public RevMobBanner createBanner(Activity activity, RevMobAdsListener listener) {
        return new RevMobBanner(activity);
    }

    public void hideBanner(Activity activity) {
    }
}
