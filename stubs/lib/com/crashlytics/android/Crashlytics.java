// Stand-in for Crashlytics (com.crashlytics.android, not served on Maven Central): the crash
// reporting kit Fabric starts. There is no crash backend to report to.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public Crashlytics() {
    }
}
