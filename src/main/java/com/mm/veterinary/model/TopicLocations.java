package com.mm.veterinary.model;

import java.io.Serializable;

/**
 * A topic page that an image, figure or video links to.
 */
public class TopicLocations implements Serializable {
    private String topicName;
    private String topicId;

    public String getTopicName() {
        return topicName;
    }

    public String getTopicId() {
        return topicId;
    }
}
