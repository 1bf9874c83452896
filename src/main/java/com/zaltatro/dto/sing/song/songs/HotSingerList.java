/*
 * Holds a hot-singer list and a letter-grouped singer list, and converts the whole object to and
 * from JSON with Gson; toJson output fed back to parseJson rebuilds both lists.
 */
package com.zaltatro.dto.sing.song.songs;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.List;

public class HotSingerList {

    private List<Singer> hotSinger;
    private List<LetterSinger> letterSingerList;

    public List<Singer> getHotSinger() {
        return hotSinger;
    }

    public void setHotSinger(List<Singer> hotSinger) {
        this.hotSinger = hotSinger;
    }

    public List<LetterSinger> getLetterSingerList() {
        return letterSingerList;
    }

    public void setLetterSingerList(List<LetterSinger> letterSingerList) {
        this.letterSingerList = letterSingerList;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * A null or empty string yields a new instance whose lists are null, not an exception;
     * malformed JSON makes Gson throw.
     */
    public static HotSingerList parseJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return new HotSingerList();
        }
        Gson gson = new Gson();
        return gson.fromJson(json, HotSingerList.class);
    }
}
