// Stand-in for the ad/consent service; not the real library.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    /** Consent status updated. */
    void a(ConsentStatus consentStatus);

    /** Update failed. */
    void a(String errorDescription);
}
