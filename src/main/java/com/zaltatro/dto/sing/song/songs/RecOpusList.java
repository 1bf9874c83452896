/*
 * Wraps a PBOpusInfo list whose getter returns a new empty ArrayList, which is not stored back,
 * when the field is null.
 */
package com.zaltatro.dto.sing.song.songs;

import com.zaltatro.dto.sing.opus.PBOpusInfo;

import java.util.ArrayList;
import java.util.List;

public class RecOpusList {
	private List<PBOpusInfo> opusList;

	public List<PBOpusInfo> getOpusList() {
		return opusList != null ? opusList : new ArrayList<PBOpusInfo>();
	}

	public void setOpusList(List<PBOpusInfo> opusList) {
		this.opusList = opusList;
	}

}
