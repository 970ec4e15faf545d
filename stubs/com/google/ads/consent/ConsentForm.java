// Stand-in for the ad/consent service; not the real library.
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {
    private final ConsentFormListener listener;

    ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    /** Load: reports loaded at once. */
    public void a() {
        if (listener != null) {
            listener.a();
        }
    }

    /** Show: does nothing. */
    public void b() {
    }

    public static class Builder {
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
        }

        public Builder a(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /** With personalized-ads option. */
        public Builder a() {
            return this;
        }

        /** With non-personalized-ads option. */
        public Builder b() {
            return this;
        }

        public ConsentForm d() {
            return new ConsentForm(listener);
        }
    }
}
