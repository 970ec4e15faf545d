// Stand-in for the ad/consent service; not the real library.
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

/** Ad request. */
public class d {
    /** Builder. */
    public static class a_2 {
        public a_2 a(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public d a() {
            return new d();
        }
    }
}
