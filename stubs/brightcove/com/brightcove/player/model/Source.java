// Stand-in for the video-cloud player SDK, which no registry serves: only what this app calls.
package com.brightcove.player.model;

import java.util.Map;

/**
 * One rendition of a video: its URL, and properties such as the Integer "size".
 */
public class Source {
    private final String mUrl;
    private final Map<String, Object> mProperties;

    public Source(String url, Map<String, Object> properties) {
        mUrl = url;
        mProperties = properties;
    }

    public String getUrl() {
        return mUrl;
    }

    public Map<String, Object> getProperties() {
        return mProperties;
    }
}
