/*
 * Carries one video entry that Gson fills by field name from the content JSON. Unlike
 * MediaResponse, most fields have setters, so an entry can also be built or edited after parsing.
 * tags and topicLocations have only getters.
 */
package com.mm.veterinary.model;

import java.io.Serializable;
import java.util.List;

/**
 * One video of video.json. isOnline is false once the video is downloaded.
 */
public class VideoResponse implements Serializable {
    private String videoId;
    private String name;
    private String tags;
    private String vasontDescription;
    private String relatedTopicName;
    /**
     * Holds a single related topic, kept beside the topicLocations list; both are read
     * independently.
     */
    private String relatedTopicId;
    private String citation;
    private List<TopicLocations> topicLocations;
    /**
     * Defaults to true for entries without this key, and only setIsOnline changes it.
     */
    private boolean isOnline = true;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTags() {
        return tags;
    }

    public String getVasontDescription() {
        return vasontDescription;
    }

    public void setVasontDescription(String vasontDescription) {
        this.vasontDescription = vasontDescription;
    }

    public String getRelatedTopicName() {
        return relatedTopicName;
    }

    public void setRelatedTopicName(String relatedTopicName) {
        this.relatedTopicName = relatedTopicName;
    }

    public String getRelatedTopicId() {
        return relatedTopicId;
    }

    public void setRelatedTopicId(String relatedTopicId) {
        this.relatedTopicId = relatedTopicId;
    }

    public String getCitation() {
        return citation;
    }

    public void setCitation(String citation) {
        this.citation = citation;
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
