/*
 * Stand-in for Google Play services analytics' tracker: nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

/**
 * No methods here, unlike the real Tracker's send and set.
 */
public class Tracker {
}
