/*
 * Stand-in for FirebaseDynamicLinks (firebase-dynamic-links, whose service cannot be had on this
 * machine): the link is read from the incoming Intent's data. A dynamic link carries the deep link
 * in its "link" query parameter; a URI without one is itself the deep link. No data gives a
 * successful Task with a null result.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return new FirebaseDynamicLinks();
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        String link = data.isHierarchical() ? data.getQueryParameter("link") : null;
        return Tasks.forResult(new PendingDynamicLinkData(link == null ? data : Uri.parse(link)));
    }
}
