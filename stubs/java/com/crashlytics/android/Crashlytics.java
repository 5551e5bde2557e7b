// Stand-in for Crashlytics' kit: reports nothing (crash reports go through ACRA).
package com.crashlytics.android;

/**
 * The crash reporting kit handed to {@code Fabric.with}.
 */
public class Crashlytics {
}
