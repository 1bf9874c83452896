/*
 * An empty class with no fields or methods, so its instances carry no data.
 */
package com.zaltatro.dto.sing.event;

public class DynamicLivePlayer {
}
