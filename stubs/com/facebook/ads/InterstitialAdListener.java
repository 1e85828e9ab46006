// Stand-in for the Audience Network SDK's InterstitialAdListener, which no registry here serves.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
