/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase). The local database
 * never cancels a listener, so no error is made; the class is there for the listeners' signature.
 */
package com.google.firebase.database;

public class DatabaseError {
    private final String details;

    DatabaseError(String details) {
        this.details = details;
    }

    public String getDetails() {
        return details;
    }

    public String getMessage() {
        return details;
    }
}
