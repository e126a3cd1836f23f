// Stand-in for the video-cloud player SDK, which no registry serves: only what this app calls.
package com.brightcove.player.model;

import com.brightcove.player.media.DeliveryType;

import java.util.Map;

/**
 * A video found in the catalog: its renditions by delivery type, and properties such as "name",
 * "thumbnail" and "stillImageUri".
 */
public class Video {
    private final Map<DeliveryType, SourceCollection> mSourceCollections;
    private final Map<String, Object> mProperties;

    public Video(Map<DeliveryType, SourceCollection> sourceCollections, Map<String, Object> properties) {
        mSourceCollections = sourceCollections;
        mProperties = properties;
    }

    public Map<DeliveryType, SourceCollection> getSourceCollections() {
        return mSourceCollections;
    }

    public Map<String, Object> getProperties() {
        return mProperties;
    }

    public String getStillImageUri() {
        return (String) mProperties.get("stillImageUri");
    }
}
