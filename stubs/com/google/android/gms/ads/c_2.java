// Stand-in for the ad/consent service; not the real library.
package com.google.android.gms.ads;

import android.os.Bundle;

/** Ad request. */
public class c_2 {
    /** Builder. */
    public static class a_2 {
        public a_2 a(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public c_2 a() {
            return new c_2();
        }
    }
}
