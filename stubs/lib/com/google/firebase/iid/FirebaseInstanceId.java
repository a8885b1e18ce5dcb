// Stand-in for com.google.firebase:firebase-iid (served only for AndroidX, which clashes with the
// support library this app is built on): the app instance's id and push token. Without Firebase
// the token is made here once per process (a test may set its own with setToken).
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String id = UUID.randomUUID().toString().replace("-", "").substring(0, 11);
    /**
     * Never null unless setToken(null) is called; Firebase's getToken gives null until a token
     * exists.
     */
    private volatile String token = "stand-in-token:" + UUID.randomUUID();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getId() {
        return id;
    }

    /**
     * The current push token.
     */
    public String getToken() {
        return token;
    }

    /**
     * The id and token, as a completed task.
     */
    public Task<InstanceIdResult> getInstanceId() {
        final String currentToken = token;
        return Tasks.forResult((InstanceIdResult) new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return currentToken;
            }
        });
    }

    /**
     * Replaces the token (what a token refresh of the real service does).
     */
    public void setToken(String token) {
        this.token = token;
    }
}
