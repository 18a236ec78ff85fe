package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for Firebase Dynamic Links' DynamicLink: its Builder for short links. */
public class DynamicLink {
    /** Builds a short link on the long link's host; the pair is kept in FirebaseDynamicLinks. */
    public static class Builder {
        private final FirebaseDynamicLinks owner;
        private Uri longLink;

        Builder(FirebaseDynamicLinks owner) {
            this.owner = owner;
        }

        public Builder setLongLink(Uri link) {
            longLink = link;
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (longLink == null || longLink.getAuthority() == null) {
                return Tasks.forException(new IllegalArgumentException("no long link with a host"));
            }
            String code = Integer.toString(longLink.toString().hashCode() & 0x7fffffff, 36);
            Uri shortLink = new Uri.Builder().scheme(longLink.getScheme()).authority(longLink.getAuthority())
                    .appendPath(code).build();
            owner.links.put(shortLink, longLink);
            return Tasks.forResult(() -> shortLink);
        }
    }
}
