// Stand-in for the video-cloud player SDK, which no registry serves: only what this app calls.
package com.brightcove.player.model;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The renditions of one delivery type, in the order the catalog listed them.
 */
public class SourceCollection {
    private final Set<Source> mSources = new LinkedHashSet<>();

    public Set<Source> getSources() {
        return mSources;
    }
}
