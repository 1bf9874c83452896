/*
 * Static helpers that each wrap their arguments into an event object and post it on the default
 * EventBus. Subscribers tell the events apart only by their class, so the two AlbumInfo helpers
 * differ just in the wrapper type.
 */
package com.zaltatro.ktv.android.dispatch;

import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.zone.entity.ZoneItem;

import de.greenrobot.event.EventBus;

public class DispatchEvents {

	public static void postRefresh(){
		EventBus.getDefault().post(new RefreshEvent());
	}
	
	public static void postZoneAction(long ktvSongId, int albumId, String mobile, ProtocolError error, int action){
		// The zone event carries the song id, album id, mobile, error and action unchanged.
		EventBus.getDefault().post(new ZoneItem(ktvSongId, albumId, mobile, error, action));
	}
	
	public static void postAlbumDetail(AlbumInfo info){
		AlbumDetailEvent event = new AlbumDetailEvent(info);
		EventBus.getDefault().post(event);
	}
	
	public static void postAlbumSummary(AlbumInfo info){
		AlbumSummaryEvent event = new AlbumSummaryEvent(info);
		EventBus.getDefault().post(event);
	}
}
