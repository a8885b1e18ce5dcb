// Stand-in for Crashlytics Answers (com.crashlytics.android.answers, not served on Maven Central):
// the usage statistics kit Fabric starts; there is no backend to send to.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {

    public Answers() {
    }
}
