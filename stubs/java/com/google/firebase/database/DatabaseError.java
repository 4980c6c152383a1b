/*
 * Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database SDK).
 * Why: firebase-database is not served here. The in-memory store of the stand-in never fails, so
 * nothing hands one of these out; the type is kept for the listeners that receive it.
 */
package com.google.firebase.database;

public class DatabaseError {

    public String getMessage() {
        return null;
    }

    public String getDetails() {
        return null;
    }
}
