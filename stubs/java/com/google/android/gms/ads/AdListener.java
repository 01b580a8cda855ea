// Stand-in for the ads library, which is not served: ad events, none of which ever fires.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
