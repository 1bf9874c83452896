/*
 * Wraps an OpusBaseInfo with an album URL and a support rate, and exposes it through the KtvOpus
 * interface. Each getKtvOpus method forwards to the wrapped OpusBaseInfo and returns 0, 0L or null
 * when none is set. Equality and hashing are keyed on the wrapped opus id, so hash-based
 * collections treat two wrappers of the same opus as one.
 */
package com.zaltatro.dto.sing.audition;

import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.android.song.entity.KtvOpus;

public class CompetitionOpusInfo implements KtvOpus {


    private OpusBaseInfo opusBaseInfo;
    private String albumURL;
    private float supportRate;

    public OpusBaseInfo getOpusBaseInfo() {
        return opusBaseInfo;
    }

    public void setOpusBaseInfo(OpusBaseInfo opusBaseInfo) {
        this.opusBaseInfo = opusBaseInfo;
    }

    public String getAlbumURL() {
        return albumURL;
    }

    public void setAlbumURL(String albumURL) {
        this.albumURL = albumURL;
    }

    public float getSupportRate() {
        return supportRate;
    }

    public void setSupportRate(float supportRate) {
        this.supportRate = supportRate;
    }

    @Override
    public long getKtvOpusId(){
        // Returns 0L rather than throwing when opusBaseInfo is unset.
        return opusBaseInfo != null ? opusBaseInfo.getKtvOpusId() : 0L;
    }

    public int getKtvOpusAuthorId(){
        return opusBaseInfo != null ? opusBaseInfo.getKtvOpusAuthorId() : 0;
    }

    public String getKtvOpusName(){
        return opusBaseInfo != null ? opusBaseInfo.getKtvOpusName() : null;
    }

    public String getKtvOpusAuthorName(){
        return opusBaseInfo != null ? opusBaseInfo.getKtvOpusAuthorName() : null;
    }

    public String getKtvOpusHash(){
        return opusBaseInfo != null ? opusBaseInfo.getKtvOpusHash() : null;
    }

    public String getKtvOpusAuthorHeadUrl(){
        return opusBaseInfo != null ? opusBaseInfo.getKtvOpusAuthorHeadUrl() : null;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof CompetitionOpusInfo){
            CompetitionOpusInfo compareObj = (CompetitionOpusInfo) obj;
            // If either side is missing base info, the result is false.
            if(compareObj == null || compareObj.getOpusBaseInfo() == null || this.opusBaseInfo == null){
                return false;
            }else if(compareObj.getOpusBaseInfo().getOpusId() == this.opusBaseInfo.getOpusId()){
                return true;
            }
        }
        // Reached when obj is another type or the ids differ; Object.equals then compares
        // identity.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        if(opusBaseInfo != null){
            // Hashes the id's decimal string, so an opus id of 42 gives "42".hashCode(), which is
            // 1662, consistent with equals on the same id.
            return String.valueOf(opusBaseInfo.getOpusId()).hashCode();
        }
        // Without base info, the identity hash from Object is used.
        return super.hashCode();
    }

}
