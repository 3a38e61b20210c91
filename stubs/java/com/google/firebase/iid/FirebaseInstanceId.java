// Stand-in for Firebase's FirebaseInstanceId (push service; no network here): the token is a random UUID
// made once per instance.
package com.google.firebase.iid;

import java.util.UUID;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    /** The instance. */
    public static FirebaseInstanceId getInstance() { return INSTANCE; }

    /** A completed task holding the instance's token. */
    public Task<InstanceIdResult> getInstanceId() { return Tasks.forResult(new InstanceIdResult(token)); }
}
