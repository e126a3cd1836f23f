// Stand-in for the video-cloud player SDK, which no registry serves: only what this app calls.
package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

/**
 * Answer of {@link Catalog#findVideoByID}, called on the main thread.
 */
public interface VideoListener {
    void onVideo(Video video);

    void onError(String error);
}
