// Stand-in for the video-cloud player SDK, which no registry serves: only what this app calls.
package com.brightcove.player.event;

public class EventEmitterImpl implements EventEmitter {
}
