// Stand-in for the ad/consent service; not the real library.
package com.google.android.gms.ads;

/** Ad size. */
public final class AdSize {
    public static final AdSize c = new AdSize();
    public static final AdSize g = new AdSize();
    public static final AdSize i = new AdSize();

    private AdSize() {
    }
}
