// Replacement for the Firebase Realtime Database SDK's DatabaseError: the message of a failed
// read. The in-process tree never fails a read, so nothing here makes one.
package com.google.firebase.database;

public abstract class DatabaseError {
    public abstract String getMessage();
}
