// Stand-in for Google Play services ads AdListener: the callbacks do nothing unless a subclass
// overrides them.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
