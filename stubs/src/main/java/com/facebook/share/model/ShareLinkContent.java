// Stand-in for the Facebook SDK's ShareLinkContent (com.facebook.share.model); the Builder keeps the app's names a/b.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    /**
     * The values are public fields, where the SDK's ShareLinkContent offers getters for them
     * instead.
     */
    public final Uri contentUrl;
    public final String title;
    public final String description;
    public final Uri imageUrl;

    private ShareLinkContent(Builder builder) {
        contentUrl = builder.contentUrl;
        title = builder.title;
        description = builder.description;
        imageUrl = builder.imageUrl;
    }

    public static final class Builder {
        private Uri contentUrl;
        private String title;
        private String description;
        private Uri imageUrl;

        /** contentUrl */
        public Builder a(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        /** title */
        public Builder b(String title) {
            this.title = title;
            return this;
        }

        /** description */
        public Builder a(String description) {
            this.description = description;
            return this;
        }

        /** imageUrl */
        public Builder b(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
