// Stand-in for the ad/consent service; not the real library.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
