/*
 * Stand-in for com.google.firebase.iid.InstanceIdResult (firebase-iid).
 * Why: the real FirebaseInstanceId needs an initialised FirebaseApp and Google's servers to hand
 * out a token; see the FirebaseInstanceId stand-in.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
