/*
 * Stand-in for the Facebook SDK's SharePhotoContent (no registry serves the SDK): photos and a
 * link to share, built by SharePhotoContent.Builder.
 */
package com.facebook.share.model;

import android.net.Uri;

import java.util.List;

public class SharePhotoContent {

    private final Uri contentUrl;
    private final List<SharePhoto> photos;

    private SharePhotoContent(Uri contentUrl, List<SharePhoto> photos) {
        this.contentUrl = contentUrl;
        this.photos = photos;
    }

    public static class Builder {
        private Uri contentUrl;
        private List<SharePhoto> photos;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setPhotos(List<SharePhoto> photos) {
            this.photos = photos;
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(contentUrl, photos);
        }
    }
}
