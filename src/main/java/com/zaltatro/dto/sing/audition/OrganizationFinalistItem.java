/*
 * Pairs one player with that player's finalist works. Equality and hashing come from the player's
 * id, organization id and activity id rather than from the works list.
 */
package com.zaltatro.dto.sing.audition;

import java.util.List;
import java.util.Objects;

/**
 * 组织者赛事-组织方入围作品列表-列表项实体
 * 
 * 
 */
public class OrganizationFinalistItem {

	/**
	 * 选手信息
	 */
	private AuditionPlayer player;

	/**
	 * 用户所在组织入围作品列表
	 */
	private List<CompetitionOpusInfo> opusList;

	public AuditionPlayer getPlayer() {
		return player;
	}

	public void setPlayer(AuditionPlayer player) {
		this.player = player;
	}

	public List<CompetitionOpusInfo> getOpusList() {
		return opusList;
	}

	public void setOpusList(List<CompetitionOpusInfo> opusList) {
		this.opusList = opusList;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof OrganizationFinalistItem) {
			OrganizationFinalistItem item = (OrganizationFinalistItem) o;
			// The three ids are compared only when both items carry a player. Two items for the
			// same player, organization and activity are equal even if their works lists differ.
			if(item.getPlayer() != null && player != null) {
			AuditionPlayer otherPlayer = item.getPlayer();

			return otherPlayer.getPlayerId() == player.getPlayerId()
					&& otherPlayer.getOrganizationId() == player
							.getOrganizationId()
					&& otherPlayer.getActivityId() == player.getActivityId();
			}
		}
		// If either player is missing, or o is another type, this falls back to identity
		// comparison.
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		// Hashes the same three ids that equals compares, so equal items hash alike. Without a
		// player it uses the identity hash, matching the fallback in equals.
		if (player != null) {
			return Objects.hash(player.getPlayerId(), player.getOrganizationId(),
					player.getActivityId());
		}
		return super.hashCode();
	}
	
}
