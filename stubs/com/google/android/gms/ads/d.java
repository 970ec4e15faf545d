// Stand-in for the ad/consent service; not the real library.
package com.google.android.gms.ads;

/** Ad size. */
public final class d {
    public static final d c = new d();
    public static final d g = new d();
    public static final d i = new d();

    private d() {
    }
}
