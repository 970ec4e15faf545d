// Stand-in for the ad/consent service; not the real library.
package com.google.ads.consent;

public abstract class ConsentFormListener {
    /** Form loaded. */
    public void a() {
    }

    /** Form failed to load. */
    public void a(String errorDescription) {
    }

    /** Form closed. */
    public void a(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    /** Form opened. */
    public void b() {
    }
}
