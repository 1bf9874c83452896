/*
 * Holds seventeen AudioEffect slots, each built with a type code, and turns each setter's numbers
 * into that slot's parameters. All setters go through one helper that widens the values to double,
 * writes them to the slot and marks the chain as changed; reset restores every slot's defaults and
 * clears that mark. The slots are public fields, so callers may replace or null them, and both the
 * helper and reset skip a null slot.
 */
package com.zaltatro.ktv.framework.service;

import com.zaltatro.common.player.kugouplayer.effect.AudioEffect;

/**
 * One chain of the player's audio effects (see {@link PlayerEffectController}): an effect object
 * per slot, whose parameters the setters change. {@link #getState()} is 0 while every slot holds
 * its defaults and 1 after a setter changed one.
 */
public class EffectChain {
	/**
	 * Type codes passed to the AudioEffect constructor; all six equalizer bands share code 12.
	 */
	public static final int TYPE_ACCOMPANY_VOLUME = 1;
	public static final int TYPE_MIC_VOLUME = 2;
	public static final int TYPE_HIGH_GAIN = 3;
	public static final int TYPE_MID_GAIN = 4;
	public static final int TYPE_LOW_GAIN = 5;
	public static final int TYPE_COMPLEX = 6;
	public static final int TYPE_VOLUME = 7;
	public static final int TYPE_MODE = 8;
	public static final int TYPE_PITCH = 9;
	public static final int TYPE_TEMPO = 10;
	public static final int TYPE_DELAY = 11;
	public static final int TYPE_EQUALIZER_BAND = 12;

	/**
	 * Public and replaceable; a null slot is skipped by set and reset alike.
	 */
	public AudioEffect accompanyVolume;
	public AudioEffect micVolume;
	public AudioEffect highGain;
	public AudioEffect midGain;
	public AudioEffect lowGain;
	public AudioEffect complex;
	public AudioEffect volume;
	public AudioEffect mode;
	public AudioEffect pitch;
	public AudioEffect tempo;
	public AudioEffect delay;
	public AudioEffect equalizerBandOne;
	public AudioEffect equalizerBandTwo;
	public AudioEffect equalizerBandThree;
	public AudioEffect equalizerBandFour;
	public AudioEffect equalizerBandFive;
	public AudioEffect equalizerBandSix;

	/**
	 * Goes to 1 on the first write to a non-null slot and back to 0 only through reset or clear.
	 */
	private int state = 0;

	public EffectChain() {
		accompanyVolume = new AudioEffect(TYPE_ACCOMPANY_VOLUME);
		micVolume = new AudioEffect(TYPE_MIC_VOLUME);
		highGain = new AudioEffect(TYPE_HIGH_GAIN);
		midGain = new AudioEffect(TYPE_MID_GAIN);
		lowGain = new AudioEffect(TYPE_LOW_GAIN);
		complex = new AudioEffect(TYPE_COMPLEX);
		volume = new AudioEffect(TYPE_VOLUME);
		mode = new AudioEffect(TYPE_MODE);
		pitch = new AudioEffect(TYPE_PITCH);
		tempo = new AudioEffect(TYPE_TEMPO);
		delay = new AudioEffect(TYPE_DELAY);
		equalizerBandOne = new AudioEffect(TYPE_EQUALIZER_BAND);
		equalizerBandTwo = new AudioEffect(TYPE_EQUALIZER_BAND);
		equalizerBandThree = new AudioEffect(TYPE_EQUALIZER_BAND);
		equalizerBandFour = new AudioEffect(TYPE_EQUALIZER_BAND);
		equalizerBandFive = new AudioEffect(TYPE_EQUALIZER_BAND);
		equalizerBandSix = new AudioEffect(TYPE_EQUALIZER_BAND);
	}

	private AudioEffect[] all() {
		// Built fresh on each call from the current field values, so replaced slots are included.
		return new AudioEffect[] { accompanyVolume, micVolume, highGain, midGain, lowGain, complex, volume, mode,
				pitch, tempo, delay, equalizerBandOne, equalizerBandTwo, equalizerBandThree, equalizerBandFour,
				equalizerBandFive, equalizerBandSix };
	}

	/**
	 * A null slot leaves the state unchanged. Int arguments widen to double, so setVolume(80,
	 * true) gives the volume slot 80.0, 80.0, 1.0.
	 */
	private void set(AudioEffect effect, double... values) {
		if (effect != null) {
			effect.setParams(values);
			state = 1;
		}
	}

	public int getState() {
		return state;
	}

	/**
	 * Each setter from here writes one or more slots and sets the state to 1.
	 */
	public void setMode(int value) {
		set(mode, value);
	}

	/**
	 * Reverb parameters: the complex effect takes the first two, low gain and delay the others.
	 */
	public void setParams(int primary, int secondary, int low, int delayMs) {
		set(complex, primary, secondary);
		set(lowGain, low);
		set(delay, delayMs);
	}

	/**
	 * Writes the complex slot with a single value, the same slot setParams writes with two.
	 */
	public void setIndex(int index) {
		set(complex, index);
	}

	/**
	 * mid goes to the mid gain slot and band to the high gain slot.
	 */
	public void setGain(int mid, int band) {
		set(midGain, mid);
		set(highGain, band);
	}

	public void setTempo(int value) {
		set(tempo, value);
	}

	public void setPitch(int value) {
		set(pitch, value);
	}

	/**
	 * The flag is passed as a third numeric value, 1 or 0.
	 */
	public void setVolumes(int centerVolume, int sideVolume, boolean useCenter) {
		set(volume, centerVolume, sideVolume, useCenter ? 1 : 0);
	}

	/**
	 * One value fills both the center and the side position.
	 */
	public void setVolume(int value, boolean useCenter) {
		set(volume, value, value, useCenter ? 1 : 0);
	}

	public void setAccompanyVolume(int value) {
		set(accompanyVolume, value);
	}

	/**
	 * One value per band, in band order; exChange reverses the order.
	 */
	public void setEqualizer(double[] params, boolean exChange) {
		// A null array changes nothing, and the state stays as it was.
		if (params == null) {
			return;
		}
		AudioEffect[] bands = { equalizerBandOne, equalizerBandTwo, equalizerBandThree, equalizerBandFour,
				equalizerBandFive, equalizerBandSix };
		for (int i = 0; i < bands.length && i < params.length; i++) {
			// The loop stops at the shorter length: four values with exChange true go to bands
			// six, five, four and three, leaving bands one and two untouched.
			int band = exChange ? bands.length - 1 - i : i;
			set(bands[band], params[i]);
		}
	}

	public void setSonicParams(int[] params) {
		if (params == null) {
			return;
		}
		// Copied into doubles; an empty array still reaches set and marks the state 1.
		double[] values = new double[params.length];
		for (int i = 0; i < params.length; i++) {
			values[i] = params[i];
		}
		set(micVolume, values);
	}

	/**
	 * Back to the default values of every slot.
	 */
	public void reset() {
		for (AudioEffect effect : all()) {
			if (effect != null) {
				// A call with no values restores the slot's defaults.
				effect.setParams();
			}
		}
		state = 0;
	}

	public void clear() {
		// Same as reset.
		reset();
	}
}
