// Stand-in for the video-cloud player SDK, which no registry serves: only what this app calls.
package com.brightcove.player.media;

/**
 * How a rendition is delivered: a progressive MP4 file or an HLS stream.
 */
public enum DeliveryType {
    MP4, HLS
}
