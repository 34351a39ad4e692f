package com.google.android.vending.licensing;

/**
 * Stand-in for the licence service's checker. No licence server is reached: this stand-in
 * checks nothing and grants nothing; the free build never creates one.
 */
public class LicenseChecker {
    public void onDestroy() {
    }
}
