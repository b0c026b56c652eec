package com.google.android.gms.ads.formats;

import android.net.Uri;

/**
 * Stand-in for the AdMob ad SDK: the parts native ads share.
 */
public class NativeAd {

    /**
     * One image of a native ad; its size is unknown (0) until it is downloaded.
     */
    public static class Image {
        private final Uri uri;

        public Image(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }

        public int getWidth() {
            return 0;
        }

        public int getHeight() {
            return 0;
        }
    }
}
