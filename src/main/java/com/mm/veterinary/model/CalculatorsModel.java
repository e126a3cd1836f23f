package com.mm.veterinary.model;

import java.io.Serializable;

/**
 * One calculator of calculators.json; fileName is its page in the content folder.
 */
public class CalculatorsModel implements Serializable {
    private String title;
    private String fileName;
    private String tags;

    public String getTitle() {
        return title;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTags() {
        return tags;
    }
}
