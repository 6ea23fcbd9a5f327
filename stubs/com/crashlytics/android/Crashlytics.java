/*
 * Stand-in for Crashlytics (a crash-report service, not served here): the kit handed to
 * Fabric.with, which reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
