// Stand-in for the RevMob ads SDK's banner: a plain empty view that takes no room.
package com.revmob.ads.banner;

import android.content.Context;
import android.view.View;

public class RevMobBanner extends View {
    public RevMobBanner(Context context) {
        super(context);
        setVisibility(GONE);
    }
}
