// Stand-in for the ad/consent service; not the real library.
package com.google.android.gms.ads;

/** Ad request. */
public class c_2 {
    /** Builder. */
    public static class a_2 {
        public c_2 a() {
            return new c_2();
        }
    }
}
