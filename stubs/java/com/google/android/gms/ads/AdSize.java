// Stand-in for the ads library, which is not served: the banner sizes that the app names.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
}
