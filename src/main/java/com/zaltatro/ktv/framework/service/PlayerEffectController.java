/*
 * Routes audio effects from two effect chains, a primary and a secondary one, to whichever of
 * three player kinds the constructor received. Each constructor stores one player, builds both
 * chains, then pushes primary effects and afterwards secondary effects through setAudioEffect,
 * which checks the player fields in a fixed order. The public setters hand their arguments to the
 * matching chain. The release methods release each non-null effect one at a time. setExtraParams
 * and setPlayerOption act only when a ktv player was supplied.
 */
package com.zaltatro.ktv.framework.service;

import com.zaltatro.common.player.kgplayer.KGPlayer;
import com.zaltatro.common.player.kugouplayer.effect.AudioEffect;

/**
 * @ClassName com.zaltatro.ktv.framework.service.PlayerEffectController
 * @Description 播放器效果、播放模式控制类
 */
public class PlayerEffectController extends com.zaltatro.common.player.kgplayer.effect.AbsEffectController {

    // 主效果、次效果
    private EffectChain primaryEffects;
    /**
     * The secondary chain sends only seven of its effects to the player, all with the value 2, and
     * releaseSecondaryEffects releases those same seven.
     */
    private EffectChain secondaryEffects;

    /**
     * Only one of the three player fields is assigned, by whichever constructor runs.
     * setAudioEffect uses the first non-null field in the order kgPlayer, effectPlayer, ktvPlayer.
     */
    private KGPlayer kgPlayer;

    private com.zaltatro.common.player.kgplayer.KGEffectPlayer effectPlayer;

    private com.zaltatro.common.player.kgplayer.KGKtvPlayer ktvPlayer;

    public PlayerEffectController(KGPlayer kgPlayer) {
        this.kgPlayer = kgPlayer;
        primaryEffects = new EffectChain();
        secondaryEffects = new EffectChain();
        // Both chains must exist before these calls, because each apply method returns silently
        // when its chain is null.
        applyEffects();
        applySecondaryEffects();
    }

    /**
     * Leaves kgPlayer and ktvPlayer null, so applyEffects takes the same branches here as with a
     * KGPlayer.
     */
    public PlayerEffectController(com.zaltatro.common.player.kgplayer.KGEffectPlayer effectPlayer) {
        this.effectPlayer = effectPlayer;
        primaryEffects = new EffectChain();
        secondaryEffects = new EffectChain();
        applyEffects();
        applySecondaryEffects();
    }

    /**
     * With only ktvPlayer set, applyEffects sends just the mode and tempo effects, since every
     * other call is guarded by kgPlayer or effectPlayer.
     */
    public PlayerEffectController(com.zaltatro.common.player.kgplayer.KGKtvPlayer kgKtvPlayer) {
        this.ktvPlayer = kgKtvPlayer;
        primaryEffects = new EffectChain();
        secondaryEffects = new EffectChain();
        applyEffects();
        applySecondaryEffects();
    }

    /**
     * With a KGPlayer or KGEffectPlayer, all seventeen primary effects are sent. With only a ktv
     * player, just mode (value 0) and tempo (value 1) are sent. The second argument goes unchanged
     * into the player's setAudioEffect.
     */
    public void applyEffects() {
        if (primaryEffects == null) {
            return;
        }

        if (kgPlayer != null || effectPlayer != null) {
            setAudioEffect(primaryEffects.accompanyVolume, 1);
        }
        if (kgPlayer != null || effectPlayer != null) {
            setAudioEffect(primaryEffects.micVolume, 1);
        }
        if (kgPlayer != null || effectPlayer != null) {
            setAudioEffect(primaryEffects.highGain, 1);
        }
        if (kgPlayer != null || effectPlayer != null) {
            setAudioEffect(primaryEffects.midGain, 1);
        }
        if (kgPlayer != null || effectPlayer != null) {
            setAudioEffect(primaryEffects.lowGain, 98);
        }
        if (kgPlayer != null || effectPlayer != null) {
            setAudioEffect(primaryEffects.complex, 1);
        }
        if (kgPlayer != null || effectPlayer != null) {
            setAudioEffect(primaryEffects.volume, 1);
        }
        // This call is unguarded, so mode is sent whatever the player kind. With no player at all,
        // setAudioEffect returns false and the result is ignored.
        setAudioEffect(primaryEffects.mode, 0);

        if (kgPlayer != null || effectPlayer != null) {
            setAudioEffect(primaryEffects.pitch, 1);
        }

        // Tempo is the one effect whose value depends on the player kind. A ktv player gets 1, and
        // a KGPlayer or KGEffectPlayer gets 2.
        if (ktvPlayer != null) {
            setAudioEffect(primaryEffects.tempo, 1);
        } else if (kgPlayer != null || effectPlayer != null) {
            setAudioEffect(primaryEffects.tempo, 2);
        }
        if (kgPlayer != null || effectPlayer != null) {
            setAudioEffect(primaryEffects.delay, 1);
        }
        if (kgPlayer != null || effectPlayer != null) {
            setAudioEffect(primaryEffects.equalizerBandOne, 98);
        }
        if (kgPlayer != null || effectPlayer != null) {
            setAudioEffect(primaryEffects.equalizerBandTwo, 98);
        }
        if (kgPlayer != null || effectPlayer != null) {
            setAudioEffect(primaryEffects.equalizerBandThree, 98);
        }
        if (kgPlayer != null || effectPlayer != null) {
            setAudioEffect(primaryEffects.equalizerBandFour, 98);
        }
        if (kgPlayer != null || effectPlayer != null) {
            setAudioEffect(primaryEffects.equalizerBandFive, 98);
        }
        if (kgPlayer != null || effectPlayer != null) {
            setAudioEffect(primaryEffects.equalizerBandSix, 98);
        }
    }

    /**
     * -1 is returned only when the chain is null. The constructors always create it, so the
     * chain's own state is what callers normally see.
     */
    public int getPrimaryEffectState() {
        if (primaryEffects != null) {
            return primaryEffects.getState();
        }
        return -1;
    }

    /**
     * Each effect is checked for null on its own, so a missing effect does not stop the rest from
     * being released. The fields and the chain are not cleared afterwards, so a second call calls
     * release on the same objects again.
     */
    public void releasePrimaryEffects() {
        if (primaryEffects == null) {
            return;
        }
        if (primaryEffects.accompanyVolume != null) {
            primaryEffects.accompanyVolume.release();
        }
        if (primaryEffects.micVolume != null) {
            primaryEffects.micVolume.release();
        }
        if (primaryEffects.highGain != null) {
            primaryEffects.highGain.release();
        }
        if (primaryEffects.midGain != null) {
            primaryEffects.midGain.release();
        }
        if (primaryEffects.lowGain != null) {
            primaryEffects.lowGain.release();
        }
        if (primaryEffects.complex != null) {
            primaryEffects.complex.release();
        }
        if (primaryEffects.volume != null) {
            primaryEffects.volume.release();
        }
        if (primaryEffects.mode != null) {
            primaryEffects.mode.release();
        }
        if (primaryEffects.pitch != null) {
            primaryEffects.pitch.release();
        }
        if (primaryEffects.tempo != null) {
            primaryEffects.tempo.release();
        }
        if (primaryEffects.delay != null) {
            primaryEffects.delay.release();
        }
        if (primaryEffects.equalizerBandOne != null) {
            primaryEffects.equalizerBandOne.release();
        }
        if (primaryEffects.equalizerBandTwo != null) {
            primaryEffects.equalizerBandTwo.release();
        }
        if (primaryEffects.equalizerBandThree != null) {
            primaryEffects.equalizerBandThree.release();
        }
        if (primaryEffects.equalizerBandFour != null) {
            primaryEffects.equalizerBandFour.release();
        }
        if (primaryEffects.equalizerBandFive != null) {
            primaryEffects.equalizerBandFive.release();
        }
        if (primaryEffects.equalizerBandSix != null) {
            primaryEffects.equalizerBandSix.release();
        }
    }

    /*
     * Secondary effects
     */
    private void applySecondaryEffects() {
        // Private and called only from the constructors. Unlike applyEffects, it sends its seven
        // effects with no player-kind checks, so all three player kinds receive them.
        if (secondaryEffects == null) {
            return;
        }
        setAudioEffect(secondaryEffects.accompanyVolume, 2);
        setAudioEffect(secondaryEffects.micVolume, 2);
        setAudioEffect(secondaryEffects.highGain, 2);
        setAudioEffect(secondaryEffects.complex, 2);
        setAudioEffect(secondaryEffects.volume, 2);
        setAudioEffect(secondaryEffects.pitch, 2);
        setAudioEffect(secondaryEffects.delay, 2);
    }


    public int getSecondaryEffectState() {
        if (secondaryEffects != null) {
            return secondaryEffects.getState();
        }

        return -1;
    }

    /**
     * Mirrors applySecondaryEffects. It releases exactly the seven effects that method sends and
     * leaves the chain in place.
     */
    public void releaseSecondaryEffects() {
        if (secondaryEffects == null) {
            return;
        }
        if (secondaryEffects.accompanyVolume != null) {
            secondaryEffects.accompanyVolume.release();
        }
        if (secondaryEffects.micVolume != null) {
            secondaryEffects.micVolume.release();
        }
        if (secondaryEffects.highGain != null) {
            secondaryEffects.highGain.release();
        }
        if (secondaryEffects.complex != null) {
            secondaryEffects.complex.release();
        }
        if (secondaryEffects.volume != null) {
            secondaryEffects.volume.release();
        }
        if (secondaryEffects.pitch != null) {
            secondaryEffects.pitch.release();
        }
        if (secondaryEffects.delay != null) {
            secondaryEffects.delay.release();
        }
    }

    // Extra APIs
    public boolean setAudioEffect(AudioEffect effect, int unApplied) {
        // A null effect is passed straight through to the player. When every player field is null,
        // the method returns false without touching the effect.
        if (kgPlayer != null) {
            return kgPlayer.setAudioEffect(effect, unApplied);
        } else if (effectPlayer != null) {
            return effectPlayer.setAudioEffect(effect, unApplied);
        } else if (ktvPlayer != null) {
            return ktvPlayer.setAudioEffect(effect, unApplied);
        } else {
            return false;
        }
    }

    public void setPrimaryMode(int mode) {
        if (primaryEffects != null) {
            primaryEffects.setMode(mode);
        }
    }

    /**
     * The four values go to the chain unchanged and in the same order. This method makes no direct
     * call to the player.
     */
    public void setPrimaryParams(int primary, int secondaryParam, int lowGain, int delay) {
        if (primaryEffects != null) {
            primaryEffects.setParams(primary, secondaryParam, lowGain,delay);
        }
    }

    public void setSecondaryParams(int primary, int secondaryParam, int lowGain, int delay) {
        if (secondaryEffects != null) {
            secondaryEffects.setParams(primary, secondaryParam, lowGain,delay);
        }
    }

    public void setPrimaryIndex(int index) {
        if (primaryEffects != null) {
            primaryEffects.setIndex(index);
        }
    }

    /**
     * The third argument reaches setTempo, not the gain. For example, setPrimaryGain(5, 7, 2)
     * calls setGain(5, 7) and then setTempo(2).
     */
    public void setPrimaryGain(int primaryMidgain, int primaryBandGain, int mode) {
        if (primaryEffects != null) {
            primaryEffects.setGain(primaryMidgain, primaryBandGain);
            primaryEffects.setTempo(mode);
        }
    }

    /**
     * Same split as setPrimaryGain: mode goes to the secondary chain's setTempo after the two gain
     * values.
     */
    public void setSecondaryGain(int secondaryMidgain, int secondaryBandGain, int mode) {
        if (secondaryEffects != null) {
            secondaryEffects.setGain(secondaryMidgain, secondaryBandGain);
            secondaryEffects.setTempo(mode);
        }
    }

    public void setPrimaryTempo(int tempo) {
        if (primaryEffects != null) {
            primaryEffects.setTempo(tempo);
        }
    }

    public void setPrimaryPitch(int pitch) {
        if (primaryEffects != null) {
            primaryEffects.setPitch(pitch);
        }
    }

    public void resetPrimaryEffects() {
        if (primaryEffects != null) {
            primaryEffects.reset();
        }
    }

    /**
     * Both volumes and the flag are forwarded together, so the chain decides which one to use.
     * Nothing here checks their range.
     */
    public void setPrimaryVolumes(int centerVol, int sideVol, boolean uesCenter) {
        if (primaryEffects != null) {
            primaryEffects.setVolumes(centerVol, sideVol, uesCenter);
        }
    }

    /**
     * The array reference is handed over as is. It is not copied, and its length is not checked
     * here.
     */
    public void setPrimaryEqualizer(double[] param, boolean exChange) {
        if (primaryEffects != null) {
            primaryEffects.setEqualizer(param, exChange);
        }
    }

    public void setSecondaryEqualizer(double[] param, boolean exChange) {
        if (secondaryEffects != null) {
            secondaryEffects.setEqualizer(param, exChange);
        }
    }

    public void setPrimaryAccompanyVolume(int volume) {
        if (primaryEffects != null) {
            primaryEffects.setAccompanyVolume(volume);
        }
    }

    public void setSecondaryAccompanyVolume(int volume) {
        if (secondaryEffects != null) {
            secondaryEffects.setAccompanyVolume(volume);
        }
    }

    public void setPrimaryVolume(int volume, boolean uesCenter) {
        if (primaryEffects != null) {
            primaryEffects.setVolume(volume, uesCenter);
        }
    }

    /**
     * The parameter names do not match their targets: the first argument goes to setMode and the
     * second to setAccompanyVolume. For example, setSecondaryMode(3, 9) calls
     * setAccompanyVolume(9) and then setMode(3).
     */
    public void setSecondaryMode(int pitch, int mode) {
        if (secondaryEffects != null) {
            secondaryEffects.setAccompanyVolume(mode);
            secondaryEffects.setMode(pitch);
        }
    }

    /**
     * The array is passed straight to the chain, with no null or length check in this method.
     */
    public void setPrimarySonicParams(int[] param) {
        if (primaryEffects != null) {
            primaryEffects.setSonicParams(param);
        }
    }

    /**
     * Calls the chains' clear rather than releasing each effect. Both chains keep existing, so the
     * setters and state getters still find a non-null chain.
     */
    public void clearEffects() {
        if (primaryEffects != null) {
            primaryEffects.clear();
        }

        if (secondaryEffects != null) {
            secondaryEffects.clear();
        }
    }

    /**
     * Without a ktv player this does nothing and gives the caller no signal.
     */
    public void setExtraParams(String rotation) {
        if (ktvPlayer != null) {
            ktvPlayer.setExtraParams(rotation);
        }
    }

    /**
     * The option is set on four primary effects, in the order accompanyVolume, complex, pitch and
     * midGain, and the method then returns true. With a KGPlayer or KGEffectPlayer nothing is
     * changed and false is returned.
     */
    public boolean setPlayerOption(int option) {
        if (ktvPlayer != null) {
            ktvPlayer.setEffectOption(primaryEffects.accompanyVolume,
                    option);
            ktvPlayer.setEffectOption(primaryEffects.complex,
                    option);
            ktvPlayer.setEffectOption(primaryEffects.pitch,
                    option);
            ktvPlayer.setEffectOption(primaryEffects.midGain,
                    option);
            return true;
        } else {
            return false;
        }
    }
}
