/*
 * Stand-in for the GlobalSDK's share request (the platform's services can't be had here): keeps
 * the platform, the type and the image uri.
 */
package com.wpsdk.global.share.factory;

import android.net.Uri;

public class ShareObj {
    private final int platform;
    private final int type;
    private final Uri imgUri;

    private ShareObj(Builder builder) {
        platform = builder.platform;
        type = builder.type;
        imgUri = builder.imgUri;
    }

    @Override
    public String toString() {
        return "platform=" + platform + " type=" + type + " uri=" + imgUri;
    }

    public static class Builder {
        private int platform;
        private int type;
        private Uri imgUri;

        public Builder setSharePlatform(int platform) {
            this.platform = platform;
            return this;
        }

        public Builder setShareType(int type) {
            this.type = type;
            return this;
        }

        public Builder setImgUri(Uri imgUri) {
            this.imgUri = imgUri;
            return this;
        }

        public ShareObj build() {
            return new ShareObj(this);
        }
    }
}
