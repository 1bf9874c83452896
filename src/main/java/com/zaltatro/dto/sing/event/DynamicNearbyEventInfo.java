package com.zaltatro.dto.sing.event;

/**
 * The pinned event at the top of a nearby feed.
 */
public class DynamicNearbyEventInfo extends EventInfo {
}
