// Stand-in for the Cast SDK's MediaInfo: what a Cast receiver is told to play.
package com.google.android.gms.cast;

public class MediaInfo {
    public static final int STREAM_TYPE_BUFFERED = 1;
    String contentId, contentType;
    MediaMetadata metadata;

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public MediaMetadata getMetadata() {
        return metadata;
    }

    public static class Builder {
        private final MediaInfo info = new MediaInfo();

        public Builder(String contentId) {
            info.contentId = contentId;
        }

        /**
         * The stream type is dropped in this stub, unlike the Cast SDK, whose MediaInfo keeps it
         * for getStreamType.
         */
        public Builder setStreamType(int streamType) {
            return this;
        }

        public Builder setContentType(String contentType) {
            info.contentType = contentType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            info.metadata = metadata;
            return this;
        }

        public MediaInfo build() {
            return info;
        }
    }
}
