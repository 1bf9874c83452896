/*
 * Replaces both shared static palettes of hex color strings with the current skin theme color when
 * applySkinColor runs. The color is read from SkinManager, converted to hex and checked with
 * Color.parseColor before any entry is written. Code that reads the arrays should call this first
 * to see the skin color.
 */
package com.zaltatro.ktv.android.record.effect;

import android.graphics.Color;

import com.zaltatro.common.skinpro.entity.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.ColorUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.StringUtils;

public class EffectColorTheme {

    public static String[]presetColors={"#30dddf","#ffae61","#0090ff","#eb046b","#c142d6","#c142d6"};
    public static String[]themeColors={"#30dddf","#feb54e","#00b9c1","#6c80ef","#30dddf",
            "#30dddf","#4072f1","#fd5960","#36b1ff","#6359e7"};


    public static void applySkinColor(){
        int themeColor= SkinManager.getInstance().getColor(SkinColorKeys2.THEME);
        // A zero color int (fully transparent black) is treated as no theme, so the presets stay
        // unchanged.
        if (themeColor==0){
            return;
        }
        String selectColor=null;
        try{
            selectColor= ColorUtils.colorToHex(themeColor);
            if(LogUtils.isDebugEnabled()){
                LogUtils.debug("xyz selectColor:"+selectColor);
            }
        }catch (Exception e){
            LogUtils.error(e);
        }
        // selectColor stays null if hex conversion threw, which ends the method here.
        if(StringUtils.isEmpty(selectColor)||presetColors==null||themeColors==null){
            return;
        }
        boolean isValid=false;
        try{
            // The parsed result is discarded; this only confirms that Android accepts the hex
            // string.
            Color.parseColor(selectColor);
            isValid=true;
        } catch (IllegalArgumentException e){
            LogUtils.error(e);
        }catch (Exception e){
            LogUtils.error(e);
        }
        if(isValid){
            // The write happens in place, so the original presets cannot be recovered afterwards.
            for (int i=0;i<presetColors.length;i++){
                presetColors[i]=selectColor;
            }
            for (int i=0;i<themeColors.length;i++){
                themeColors[i]=selectColor;
            }
        }
    }
}
