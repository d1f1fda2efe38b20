/*
 * The builder fills one instance and build returns it; toString prints link, title and description
 * for the share logs.
 */
package com.facebook.share.model;

import android.net.Uri;

/** Stand-in for the Facebook SDK's link content of a feed. */
public class ShareLinkContent {
    private Uri contentUrl;
    private String contentTitle;
    private String contentDescription;

    public static class Builder {
        private final ShareLinkContent content = new ShareLinkContent();

        public Builder setContentUrl(Uri contentUrl) {
            content.contentUrl = contentUrl;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            content.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            content.contentDescription = contentDescription;
            return this;
        }

        public ShareLinkContent build() {
            return content;
        }
    }

    @Override
    public String toString() {
        return "link=" + contentUrl + " title=" + contentTitle + " description=" + contentDescription;
    }
}
