/*
 * Builds one gift's animation info: a random start near the upper centre, a curve to the lower
 * right, eight local flame frames, and the gift's image, id and count.
 */
package com.zaltatro.ktv.android.live.present;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.ktv.R;

import java.util.ArrayList;

public class PresentUtil {
	private static int PRESENT_SIZE = NetworkUtils2.dip2px(KGCommonApplication.getContext(), 46);
	
	public static PresentAnimInfo getPresentAnimInfo(final Gift gift){
		// Start x is the centred rect shifted up to 300 px either way; start y is one fifth down,
		// shifted up to 200 px either way.
		float startX = NetworkUtils2.getScreenWidth(KGCommonApplication.getContext())/2-PRESENT_SIZE/2+
				((int) (Math.random() * 300 * Math.pow(-1,((int)(Math.random()*2))+1)));
		float startY = NetworkUtils2.getScreenHeight(KGCommonApplication.getContext())/5-PRESENT_SIZE/2+((int) (Math.random() * 200 * Math.pow(-1,((int)(Math.random()*2))+1)));
		float endX = NetworkUtils2.getScreenWidth(KGCommonApplication.getContext())-PRESENT_SIZE-NetworkUtils2.dip2px(KGCommonApplication.getContext(),15);
		float endY = NetworkUtils2.getScreenHeight(KGCommonApplication.getContext())-PRESENT_SIZE-NetworkUtils2.dip2px(KGCommonApplication.getContext(),55);
		ArrayList<PathKeyPoint> points = new ArrayList<PathKeyPoint>();
		
		PathKeyPoint startPoint = new PathKeyPoint();
		PathKeyPoint endPoint = new PathKeyPoint();
		startPoint.x = startX;
		startPoint.y = startY;
		endPoint.x = endX;
		endPoint.y = endY;
		// QUADRATIC with zero controls makes AnimInfoFactory curve through the control point
		// (endX, startY).
		endPoint.linkStyle = PathKeyPoint.QUADRATIC;
		
		points.add(startPoint);
		points.add(endPoint);
		// 1600 ms at 50 FPS gives 80 movement rects, ordered from the curve's end back toward its
		// start.
		PresentAnimInfo info = AnimInfoFactory.getAnimInfo(points,1600,false);
		info.imgUrl = gift.getImg();
		info.key = gift.getId();
		info.count = gift.getCouponNum();
		// Resource ids as strings lack the http prefix, so prepareImage decodes them locally
		// instead of through Glide.
		info.flameUrl = new String[8];
		info.flameUrl[0] = String.valueOf(R.drawable.nk);
		info.flameUrl[1] = String.valueOf(R.drawable.nl);
		info.flameUrl[2] = String.valueOf(R.drawable.nm);
		info.flameUrl[3] = String.valueOf(R.drawable.nn);
		info.flameUrl[4] = String.valueOf(R.drawable.no);
		info.flameUrl[5] = String.valueOf(R.drawable.np);
		info.flameUrl[6] = String.valueOf(R.drawable.nq);
		info.flameUrl[7] = String.valueOf(R.drawable.nr);
		// Must follow flameUrl; 80 ms per image gives 4 frames each, 32 for all eight.
		info.setDurationPerFlame(80);
		return info;
	}
}
