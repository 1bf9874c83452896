/*
 * Keeps one player's or recorder's effect values and, when the object given is a KGPlayer, also
 * passes them on to a PlayerEffectController. Each setter first stores its value in a field, so
 * the getters return the last value given whether or not it was forwarded. The band and command
 * maps are never forwarded and live only here; reset zeroes the fields, clears both maps and
 * resets the primary effects.
 */
package com.zaltatro.ktv.framework.service;

import com.zaltatro.common.player.kgplayer.KGPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * The effect settings of one player or recorder. For a KGPlayer they go through a
 * {@link PlayerEffectController}; for other engines they are kept here for the engine to read.
 */
public class EffectController extends com.zaltatro.common.player.kgplayer.effect.AudioEffectController {
	/**
	 * Held as a plain Object; only a KGPlayer gets forwarding.
	 */
	private final Object player;
	/**
	 * Null for anything other than a KGPlayer, and every forwarding step checks it.
	 */
	private PlayerEffectController effects;
	private int effectMode;
	private int effectLevel;
	private int depth;
	private int rate;
	private int voiceGain;
	private int accompanyGain;
	private int[] equalizerBands;
	private int options;
	/**
	 * Only stored here, never passed to the player.
	 */
	private final Map<Integer, Integer> bands = new HashMap<Integer, Integer>();
	private final Map<Integer, Integer> params = new HashMap<Integer, Integer>();

	public EffectController(Object player) {
		this.player = player;
		if (player instanceof KGPlayer) {
			effects = new PlayerEffectController((KGPlayer) player);
		}
	}

	public Object getPlayer() {
		return player;
	}

	public void setEffectMode(int mode) {
		effectMode = mode;
		if (effects != null) {
			// The mode is stored before forwarding, so getEffectMode reflects it for both kinds of
			// player.
			effects.setPrimaryMode(mode);
		}
	}

	public int getEffectMode() {
		return effectMode;
	}

	public void setEffectLevel(int level) {
		effectLevel = level;
		if (effects != null) {
			effects.setPrimaryIndex(level);
		}
	}

	public int getEffectLevel() {
		return effectLevel;
	}

	public void setEffectParams(int depth, int rate) {
		this.depth = depth;
		this.rate = rate;
		if (effects != null) {
			// The last two reverb values are always passed as 0.
			effects.setPrimaryParams(depth, rate, 0, 0);
		}
	}

	/**
	 * 0 while no effect was changed, 1 after one was, -1 when there is nothing to ask.
	 */
	public int getEffectState() {
		if (effects != null) {
			// With a KGPlayer the state comes from the primary effect chain.
			return effects.getPrimaryEffectState();
		}
		// Otherwise only mode and level count: mode 0 and level 3 give 1, while depth, rate and
		// the gains never change the result.
		return effectMode != 0 || effectLevel != 0 ? 1 : 0;
	}

	public void setVoiceGain(int gain) {
		voiceGain = gain;
		if (effects != null) {
			effects.setPrimaryVolume(gain, true);
		}
	}

	public int getVoiceGain() {
		return voiceGain;
	}

	public void setAccompanyGain(int gain) {
		accompanyGain = gain;
		if (effects != null) {
			effects.setPrimaryAccompanyVolume(gain);
		}
	}

	public int getAccompanyGain() {
		return accompanyGain;
	}

	public void setEqualizerBands(int[] values) {
		equalizerBands = values;
		// A null array is stored but not forwarded; the ints widen to doubles and the band order
		// is kept.
		if (effects != null && values != null) {
			double[] gains = new double[values.length];
			for (int i = 0; i < values.length; i++) {
				gains[i] = values[i];
			}
			effects.setPrimaryEqualizer(gains, false);
		}
	}

	public int[] getEqualizerBands() {
		return equalizerBands;
	}

	/**
	 * enable false removes the band's value.
	 */
	public void setEffectBand(int index, int value, boolean enable) {
		if (enable) {
			bands.put(index, value);
		} else {
			// Removing an index that was never set does nothing.
			bands.remove(index);
		}
	}

	public void reset() {
		effectMode = 0;
		effectLevel = 0;
		depth = 0;
		rate = 0;
		voiceGain = 0;
		accompanyGain = 0;
		equalizerBands = null;
		bands.clear();
		params.clear();
		if (effects != null) {
			// The fields and maps are cleared before the primary effects go back to their
			// defaults.
			effects.resetPrimaryEffects();
		}
	}

	public void setEffect(int effectType) {
		setEffectMode(effectType);
	}

	public void resetEffect() {
		reset();
	}

	public void setOptions(int options) {
		// Only stored; commitOptions also passes the value to the player.
		this.options = options;
	}

	public void commitOptions(int options) {
		this.options = options;
		if (effects != null) {
			effects.setPlayerOption(options);
		}
	}

	public int getOptions() {
		return options;
	}

	public void setParam(int cmd, int value) {
		params.put(cmd, value);
	}

	/**
	 * combine adds the value to the one set before for this command.
	 */
	public void setParam(int cmd, int value, boolean combine) {
		Integer old = params.get(cmd);
		// With 5 stored, combine true and value 3 store 8; with nothing stored, or combine false,
		// the value 3 is stored as it is.
		params.put(cmd, combine && old != null ? old + value : value);
	}

	/**
	 * Null for a command that was never set or was cleared by reset.
	 */
	public Integer getParam(int cmd) {
		return params.get(cmd);
	}
}
