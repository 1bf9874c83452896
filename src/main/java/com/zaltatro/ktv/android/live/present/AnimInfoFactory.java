/*
 * Turns a list of key points into a pooled PresentAnimInfo holding one 43dp square per drawing
 * frame along a Path built from those points. getAnimInfo can first insert random intermediate
 * points through getRandomPath. It then joins the points with lines or quadratic curves and
 * samples the path evenly with a static PathMeasure shared by all calls. Both methods modify the
 * list passed in.
 */
package com.zaltatro.ktv.android.live.present;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.NetworkUtils2;

import java.util.ArrayList;
import java.util.Iterator;

public class AnimInfoFactory {
	private static PathMeasure measureUtil = new PathMeasure();
	private final static int PRESENT_SIZE = NetworkUtils2.dip2px(KGCommonApplication.getContext(),43);
	public static PresentAnimInfo getAnimInfo(ArrayList<PathKeyPoint> points,int durationInMillionSecond,boolean autoGeneratePath){
		PresentAnimInfo info = PresentAnimInfo.getVoidObject();
		// With fewer than two points, the pooled object comes back with an empty points list.
		if(points.size()<2){
			return info;
		}
		
		if(autoGeneratePath){
			getRandomPath(points, 4, 40);
		}
		
		Path path = new Path();
		// The start point is taken out of the caller's list, so from here on the list holds only
		// the points being drawn to.
		PathKeyPoint startPoint = points.remove(0);
		path.moveTo(startPoint.x, startPoint.y);
		Iterator<PathKeyPoint> pointIterator=points.iterator();
		while(pointIterator.hasNext()){
			PathKeyPoint keyPoint=pointIterator.next();
			switch (keyPoint.linkStyle) {
			case PathKeyPoint.LINEAR:
				path.lineTo(keyPoint.x, keyPoint.y);
				break;
			case PathKeyPoint.QUADRATIC:
				// A zero in either control coordinate counts as unset. The control then sits at
				// the target's x and the previous point's y, so the curve leaves horizontally and
				// arrives vertically.
				if(keyPoint.controlX==0||keyPoint.controlY==0){
					int index=points.indexOf(keyPoint);
					
					PathKeyPoint prePoint=index==0?startPoint:points.get(index-1);
					path.quadTo(keyPoint.x, prePoint.y, keyPoint.x, keyPoint.y);
				}else{
					path.quadTo(keyPoint.controlX, keyPoint.controlY, keyPoint.x, keyPoint.y);
				}
				break;
			case PathKeyPoint.ARC:
				arcTo(path,keyPoint);
				break;
			default:
				break;
			}
		}
		
		measureUtil.setPath(path, false);
		float len = measureUtil.getLength();
		float[] pos = new float[2];
		ArrayList<RectF> pointsInfo = new ArrayList<RectF>();
		// 1600 ms at 50 FPS gives 1600/20 = 80 rects; a duration under 20 ms gives none.
		int portion = durationInMillionSecond/(1000/PresentSurfaceView.FPS);
		// Counting down puts the first rect at the path's end and the last one step from its
		// start.
		for(int i=portion;i>0;i--){
			measureUtil.getPosTan(len/portion*i, pos, null);
			pointsInfo.add(new RectF(pos[0], pos[1], pos[0]+PRESENT_SIZE, pos[1]+PRESENT_SIZE));
		}
		info.points = pointsInfo;
		return info;
	}
	
	private static void arcTo(Path path,PathKeyPoint keyPoint){
		path.lineTo(keyPoint.x, keyPoint.y);
	}
	
	/**
	 * 
	 * @param count 自动生成的随机点的数量
	 * @param xDelta 自动生成的随机点的抖动范围
	 * @return 生成的随机路径
	 */
	public static ArrayList<PathKeyPoint> getRandomPath(ArrayList<PathKeyPoint> points,int count,int xDelta){
		if(points.size()<2){
			return null;
		}
		
		PathKeyPoint startPoint = points.get(0);
		PathKeyPoint endPoint = points.remove(points.size()-1);
		
		for(int i=0;i<count;i++){
			PathKeyPoint point = new PathKeyPoint();
			// Y values are spaced evenly between the start and end rows; with count 4 they fall at
			// 1/5, 2/5, 3/5 and 4/5 of the vertical distance from the start row.
			point.y = Math.abs(startPoint.y - endPoint.y)*((float)(i+1)/(count+1));
			point.y = startPoint.y>endPoint.y?startPoint.y-point.y:point.y+startPoint.y;
			float minX = startPoint.x>endPoint.x?endPoint.x:startPoint.x;
			float maxX = startPoint.x<endPoint.x?endPoint.x:startPoint.x;
			// A uniform x between the two end xs, plus up to xDelta px of jitter; the power of -1
			// yields -1 or +1 at random.
			point.x = (float) ((minX + (maxX-minX)*(Math.random()))+Math.random()*xDelta*Math.pow(-1,((int)(Math.random()*2))+1));
			// This yields only LINEAR or QUADRATIC, and with zero controls the quadratic uses the
			// default control point described above.
			point.linkStyle = (int) (Math.random()*PathKeyPoint.ARC);
			points.add(point);
		}
		
		points.add(endPoint);
		return points;
	}
}
