package com.zaltatro.dto.sing.opus;

import com.zaltatro.common.utils.cw;

import java.util.ArrayList;

/**
 * The two string getters return "" instead of null, so callers need no null checks.
 */
public class SongStuckPointInfo {
	private int songId;
	private String songHash;
	private String stuckPoint;
	/**
	 * Created once per instance; every parse clears this same list before filling it again.
	 */
	private ArrayList<Float> pointTimes = new ArrayList<Float>();

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public String getSongHash() {
		return songHash == null ? "" : songHash;
	}

	public void setSongHash(String songHash) {
		this.songHash = songHash;
	}

	public String getStuckPoint() {
		return stuckPoint == null ? "" : stuckPoint;
	}

	public void setStuckPoint(String stuckPoint) {
		this.stuckPoint = stuckPoint;
	}

	/**
	 * Re-parses on every call, refilling the held list from the current stuck-point string.
	 */
	public ArrayList<Float> getPointTimes() {
		return parsePointInfo();
	}

	public ArrayList<Float> parsePointInfo() {
		pointTimes.clear();
		if (!"".equals(getStuckPoint())) {
			// The regex matches a backslash followed by n, the two-character text, not a real
			// newline; tabs are split the same way.
			String[] infos = getStuckPoint().split("\\\\n");
			if (infos != null && infos.length > 0) {
				for (String string : infos) {
					String[] item = string.split("\\\\t");
					// Rows with fewer than two fields are skipped.
					if (item != null && item.length > 1) {
						if (cw.a(item[1]) == 1) {
							// Kept only when cw.a on the second field equals 1; the cw.d value is
							// scaled by 1000, so 2.5 becomes 2500.0.
							pointTimes.add(cw.d(item[0])*1000.0F);
						}
					}
				}

			}
		}
		return pointTimes;
	}
}
