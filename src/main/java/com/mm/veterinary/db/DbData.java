/*
 * Holds one row of the figures table as read by DbHelper.getSingleDataWithFigureTitle, as four
 * immutable strings. Any of them can be null when the stored column is NULL.
 */
package com.mm.veterinary.db;

/**
 * One row of the figures table.
 */
public class DbData {
    private final String mFiguresDescription;
    private final String mFiguresCopyright;
    private final String mRelatedTopicName;
    private final String mRelatedTopicId;

    public DbData(String figuresDescription, String figuresCopyright, String relatedTopicName, String relatedTopicId) {
        mFiguresDescription = figuresDescription;
        mFiguresCopyright = figuresCopyright;
        mRelatedTopicName = relatedTopicName;
        mRelatedTopicId = relatedTopicId;
    }

    public String getFiguresDescription() {
        return mFiguresDescription;
    }

    public String getFiguresCopyright() {
        return mFiguresCopyright;
    }

    public String getRelatedTopicName() {
        return mRelatedTopicName;
    }

    public String getRelatedTopicId() {
        return mRelatedTopicId;
    }
}
