/*
 * Has no fields, so an instance carries nothing but its type.
 */
package com.zaltatro.ktv.android.event.album;

public class AlbumAddedEvent {
}
