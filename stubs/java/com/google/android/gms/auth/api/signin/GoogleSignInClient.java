/*
 * Stand-in for Google Sign-In's GoogleSignInClient (play-services-auth, a Google sign-in service):
 * getSignInIntent() is the account picker's request (see GoogleSignIn for its answer); signOut()
 * completes at once, as no Google session is kept on this machine.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        GoogleSignIn.requestedClientId = options.serverClientId;
        return new Intent(GoogleSignIn.ACTION_PICK_ACCOUNT);
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
