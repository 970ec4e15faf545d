// Stand-in for the ad/consent service; not the real library.
package com.google.android.gms.ads;

import android.os.Bundle;

/** Ad request. */
public class AdRequest {
    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
