// Stand-in for the video-cloud player SDK, which no registry serves: only what this app calls.
package com.brightcove.player.event;

/**
 * The player's event bus. The app only creates one and hands it to a {@link
 * com.brightcove.player.edge.Catalog}.
 */
public interface EventEmitter {
}
