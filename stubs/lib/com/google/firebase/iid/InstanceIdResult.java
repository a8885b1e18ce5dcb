// Stand-in for com.google.firebase:firebase-iid (served only for AndroidX, which clashes with the
// support library this app is built on): the result of an instance id request.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
