/*
 * Generates the randomized upward path and tilt angle that a flower view follows, with all
 * geometry taken from a Config. Config.fromTypedArray reads each value from a layout attribute and
 * falls back to a dimension resource or a fixed default. Subclasses supply animateFlower and call
 * createPath and randomAngle from it; both draw from one shared Random, so each call yields fresh
 * values.
 */
package com.zaltatro.ktv.android.live.flower;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.KtvResources;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseFlowerAnimator {

	protected final Config config;
	private final Random random;

	public static class Config {
		/**
		 * The int cast truncates each dimension to whole pixels; stepDivisor defaults to 6 and
		 * durationMs to 3000 when the attribute is absent.
		 */
		static Config fromTypedArray(TypedArray typedArray) {
			Config config = new Config();
			Resources resources = typedArray.getResources();

			config.startX = (int) typedArray.getDimension(
					KtvResources.StyleableResources.FlowerLayout_startX,
					resources.getDimensionPixelOffset(KtvResources.DimenResources.flowerStartX));

			config.bottomOffset = (int) typedArray.getDimension(
					KtvResources.StyleableResources.FlowerLayout_bottomOffset,
					resources.getDimensionPixelOffset(KtvResources.DimenResources.flowerBottomOffset));

			config.jitterX = (int) typedArray.getDimension(
					KtvResources.StyleableResources.FlowerLayout_jitterX,
					resources.getDimensionPixelOffset(KtvResources.DimenResources.flowerJitterX));

			config.stepHeight = (int) typedArray.getDimension(
					KtvResources.StyleableResources.FlowerLayout_stepHeight,
					resources.getDimensionPixelOffset(KtvResources.DimenResources.flowerStepHeight));

			config.jitterY = (int) typedArray.getDimension(
					KtvResources.StyleableResources.FlowerLayout_jitterY,
					resources.getDimensionPixelOffset(KtvResources.DimenResources.flowerJitterY));
			config.stepDivisor = typedArray.getInteger(
					KtvResources.StyleableResources.FlowerLayout_stepDivisor, 6);

			config.xBase = (int) typedArray.getDimension(
					KtvResources.StyleableResources.FlowerLayout_xBase,
					resources.getDimensionPixelOffset(KtvResources.DimenResources.flowerXBase));

			config.flowerWidth = (int) typedArray.getDimension(
					KtvResources.StyleableResources.FlowerLayout_flowerWidth,
					resources.getDimensionPixelOffset(KtvResources.DimenResources.flowerWidth));

			config.flowerHeight = (int) typedArray.getDimension(
					KtvResources.StyleableResources.FlowerLayout_flowerHeight,
					resources.getDimensionPixelOffset(KtvResources.DimenResources.flowerHeight));

			config.durationMs = typedArray.getInteger(
					KtvResources.StyleableResources.FlowerLayout_duration, 3000);

			return config;
		}

		public int startX;
		public int bottomOffset;
		public int jitterX;
		public int jitterY;
		public int stepHeight;
		public int stepDivisor;
		public int xBase;
		public int flowerWidth;
		public int flowerHeight;
		public int durationMs;
	}

	public BaseFlowerAnimator(Config config) {
		this.config = config;
		this.random = new Random();
	}

	/**
	 * Uniform in [-14.3, 14.3): nextFloat gives [0, 1), which is scaled by 28.6 and shifted down
	 * by 14.3.
	 */
	public float randomAngle() {
		return 28.6f * random.nextFloat() - 14.3f;
	}

	/**
	 * Builds two cubic segments, from (startX, y) up to a waypoint ctrlH/2 higher at xBase plus
	 * one jitter, then to a waypoint ctrlH higher at xBase plus another jitter; each active flower
	 * adds 15 px to ctrlH, so later flowers climb higher.
	 */
	public Path createPath(AtomicInteger activeCount, View parentView,
			int index, int beginY) {
		// nextInt throws IllegalArgumentException unless jitterX and jitterY are positive.
		int x = random.nextInt(config.jitterX);
		int x2 = random.nextInt(config.jitterX);
		int y = beginY - config.bottomOffset;

		// A beginY of 0 means start from the parent's bottom edge, so the parent must already have
		// a measured height.
		if (beginY == 0) {
			y = parentView.getHeight() - config.bottomOffset;
		}

		int ctrlH = index * config.stepHeight + random.nextInt(config.jitterY)
				+ activeCount.get() * 15;
		// ctrlX is the length of the vertical tangent handles at each point; for example, index 2,
		// stepHeight 500, jitter 100 and three active flowers give ctrlH 1145, and with divisor 6
		// ctrlX is 190.
		int ctrlX = ctrlH / config.stepDivisor;

		int ctrlPt1x = config.xBase + x;
		int ctrlPt1y = y - ctrlH / 2;

		int ctrlPt2x = config.xBase + x2;
		int ctrlPt2y = y - ctrlH;

		Path path = new Path();

		path.moveTo(config.startX, y);
		path.cubicTo(config.startX, y - ctrlX, ctrlPt1x, ctrlPt1y + ctrlX,
				ctrlPt1x, ctrlPt1y);
		// The lineTo targets the point where the first curve already ends, so it adds no length.
		path.lineTo(ctrlPt1x, ctrlPt1y);
		path.cubicTo(ctrlPt1x, ctrlPt1y - ctrlX, ctrlPt2x, ctrlPt2y + ctrlX,
				ctrlPt2x, ctrlPt2y);

		if (DebugLog.debugEnabled) {
			DebugLog.log("createPath x=" + ctrlPt1x + ",y=" + y + "x2="
					+ ctrlPt2x + ",y2=" + ctrlPt1y + ",beginY=" + beginY);
		}

		return path;
	}

	public abstract void animateFlower(View flower, ViewGroup parentView, int beginY);
}
