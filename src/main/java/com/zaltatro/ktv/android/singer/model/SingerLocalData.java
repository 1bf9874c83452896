/*
 * Holds a singer list's local data in four independent fields: a name-to-integer map, a list of
 * local singers, a list of recent singers and an alias array. It has no logic of its own. Each
 * getter returns the same reference its setter stored, so a caller that changes a returned list or
 * map changes this object. A field read before its setter is called is null.
 */
package com.zaltatro.ktv.android.singer.model;

import com.zaltatro.ktv.framework.common.entity.SingerLocal;

import java.util.ArrayList;
import java.util.HashMap;

public class SingerLocalData {
    private HashMap<String,Integer> indexByName;
    private ArrayList<SingerLocal> localSingers;
    private ArrayList<SingerLocal> recentSingers;
    private String[] aliases;


    public HashMap<String, Integer> getIndexByName() {
        return indexByName;
    }

    public void setIndexByName(HashMap<String, Integer> indexByName) {
        this.indexByName = indexByName;
    }

    public ArrayList<SingerLocal> getLocalSingers() {
        return localSingers;
    }

    public void setLocalSingers(ArrayList<SingerLocal> localSingers) {
        this.localSingers = localSingers;
    }

    public ArrayList<SingerLocal> getRecentSingers() {
        return recentSingers;
    }

    public void setRecentSingers(ArrayList<SingerLocal> recentSingers) {
        this.recentSingers = recentSingers;
    }

    public String[] getAliases() {
        return aliases;
    }

    public void setAliases(String[] aliases) {
        this.aliases = aliases;
    }

}
