/*
 * Pages more than one width off-center are hidden with alpha 0. Pages within one width stay opaque
 * and scale to 1 - |position|, but never below 0.9: position 0.05 scales to 0.95, while 0.5 scales
 * to 0.9.
 */
package com.zaltatro.ktv.android.searchlyric.help;

import android.support.v4.view.ViewPager;
import android.view.View;

public class SearchLyricPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {

        if (position < -1) {  
            page.setAlpha(0);  
        } else if (position <= 0) { // [-1, 0]
            page.setAlpha(1);  
            float scaleFactor = Math.max(0.9f, 1 - Math.abs(position));
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        } else if (position <= 1) { // (0,1]
            page.setAlpha(1);  
            float scaleFactor = Math.max(0.9f, 1 - Math.abs(position)); 
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        } else { // (1,+Infinity]
            page.setAlpha(0);  
        }  
    }  

}
