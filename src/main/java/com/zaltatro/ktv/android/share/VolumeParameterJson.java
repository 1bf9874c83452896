/*
 * Converts a VolumeParameter to and from JSON with Gson. A null object gives an empty string, and
 * a null or empty string gives null.
 */
package com.zaltatro.ktv.android.share;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.ktv.android.protocol.kugou.entity.VolumeParameter;

public class VolumeParameterJson {
    public static String toJson2(VolumeParameter volumeParameter){
        String str = "";
        if(volumeParameter == null){
            return str;
        }
        Gson gson = new Gson();
        str = gson.toJson(volumeParameter);
        return str;
    }
    public static VolumeParameter fromJson2(String str){
        if(TextUtils.isEmpty(str)){
            return null;
        }
        VolumeParameter volumeParameter = null;
        try {
            Gson gson = new Gson();
            // Malformed JSON is logged and the method returns null instead of throwing.
            volumeParameter = gson.fromJson(str, VolumeParameter.class);
        } catch (JsonSyntaxException e) {
            LogUtils.printException(e);
        }
        return volumeParameter;
    }
}
