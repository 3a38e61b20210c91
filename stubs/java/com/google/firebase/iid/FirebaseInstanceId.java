// Stand-in for Firebase's FirebaseInstanceId (push service; the shrunk build is served by no registry):
// no network, the token is a random UUID made once per instance.
package com.google.firebase.iid;

import java.util.UUID;

import c.b.a.b.k.h;
import c.b.d.m.r;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    /** The instance. */
    public static FirebaseInstanceId i() { return INSTANCE; }

    /** A completed task holding the instance's token. */
    public h<r> c() { return new h<>(new r(token)); }
}
