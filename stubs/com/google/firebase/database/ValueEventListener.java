// Replacement for the Firebase Realtime Database SDK's ValueEventListener: answered by
// DatabaseReference with the stored value.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
