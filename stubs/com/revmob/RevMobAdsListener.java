// Stand-in for the RevMob ads SDK's listener type: the calls the app's fragments override.
package com.revmob;

public interface RevMobAdsListener {
    void onRevMobSessionIsStarted();

    void onRevMobSessionNotStarted(String message);

    void onRevMobAdReceived();

    void onRevMobAdNotReceived(String message);

    void onRevMobAdDismissed();

    void onRevMobAdClicked();

    void onRevMobAdDisplayed();
}
