/*
 * Carries one media item as Gson fills it from the content JSON lists. Gson maps JSON keys to
 * these field names by reflection, so renaming a field breaks that mapping.
 */
package com.mm.veterinary.model;

import java.io.Serializable;
import java.util.List;

/**
 * One image, figure or audio item of images.json, figures.json or audio.json.
 */
public class MediaResponse implements Serializable {
    private String title;
    private String url;
    private String description;
    private String tag;
    private String extension;
    private String copyright;
    private List<TopicLocations> topicLocations;
    /**
     * Starts true, so items parsed without this key count as online; setIsOnline changes the value
     * after parsing.
     */
    private boolean isOnline = true;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getTag() {
        return tag;
    }

    public String getExtension() {
        return extension;
    }

    public String getCopyright() {
        return copyright;
    }

    public List<TopicLocations> getTopicLocations() {
        return topicLocations;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }
}
