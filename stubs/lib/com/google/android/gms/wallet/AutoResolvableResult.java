// Stand-in for com.google.android.gms:play-services-wallet (Google Pay; not served on Maven Central):
// a result that AutoResolveHelper can hand to an activity inside an Intent.
package com.google.android.gms.wallet;

import android.content.Intent;

public interface AutoResolvableResult {
    void putIntoIntent(Intent data);
}
