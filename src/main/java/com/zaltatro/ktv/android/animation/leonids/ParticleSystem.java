package com.zaltatro.ktv.android.animation.leonids;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.zaltatro.ktv.android.animation.leonids.initializer.AngledSpeedInitializer;
import com.zaltatro.ktv.android.animation.leonids.initializer.ParticleInitializer;
import com.zaltatro.ktv.android.animation.leonids.initializer.RotationInitializer;
import com.zaltatro.ktv.android.animation.leonids.initializer.ScaleInitializer;
import com.zaltatro.ktv.android.animation.leonids.modifier.AlphaModifier;
import com.zaltatro.ktv.android.animation.leonids.modifier.ParticleModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Emits up to maxParticles pictures from the centre of a view; each flies for timeToLive
 * milliseconds with the speed, scale and rotation ranges set before emitting, and is drawn on a
 * {@link ParticleField} (one is added to the parent view group when none is given). Speeds are
 * given in dp per millisecond.
 */
public class ParticleSystem {
	private static final long FRAME_MS = 16;

	private final Activity activity;
	private final int maxParticles;
	private final long timeToLive;
	private final float dpToPx;
	private final Random random = new Random();
	private final List<Bitmap> images = new ArrayList<Bitmap>();
	private final List<Particle> pool = new ArrayList<Particle>();
	private final List<Particle> active = new ArrayList<Particle>();
	private final List<ParticleInitializer> initializers = new ArrayList<ParticleInitializer>();
	private final List<ParticleModifier> modifiers = new ArrayList<ParticleModifier>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private ViewGroup parentView;
	private ParticleField field;
	private boolean fieldAdded;
	private float accelerationX;
	private float accelerationY;
	private float emitX;
	private float emitY;
	private float particlesPerMs;
	private float pendingParticles;
	private long startTime;
	private long emittingTime = -1;
	private long lastFrame;
	private boolean running;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			long now = System.currentTimeMillis() - startTime;
			onUpdate(now, now - lastFrame);
			lastFrame = now;
			if (running) {
				handler.postDelayed(this, FRAME_MS);
			}
		}
	};

	public ParticleSystem(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
		this(activity, maxParticles, timeToLive);
		Drawable drawable = activity.getResources().getDrawable(drawableRes);
		if (drawable instanceof BitmapDrawable) {
			images.add(((BitmapDrawable) drawable).getBitmap());
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), drawableRes);
			if (bitmap != null) {
				images.add(bitmap);
			}
		}
		fillPool();
	}

	public ParticleSystem(Activity activity, int maxParticles, List<Bitmap> bitmaps, long timeToLive) {
		this(activity, maxParticles, timeToLive);
		if (bitmaps != null) {
			images.addAll(bitmaps);
		}
		fillPool();
	}

	private ParticleSystem(Activity activity, int maxParticles, long timeToLive) {
		this.activity = activity;
		this.maxParticles = maxParticles;
		this.timeToLive = timeToLive;
		this.dpToPx = activity.getResources().getDisplayMetrics().density;
		this.parentView = (ViewGroup) activity.findViewById(android.R.id.content);
	}

	private void fillPool() {
		if (images.isEmpty()) {
			return;
		}
		for (int i = 0; i < maxParticles; i++) {
			pool.add(new Particle(images.get(i % images.size())));
		}
	}

	public ParticleSystem setParentViewGroup(ViewGroup viewGroup) {
		if (viewGroup != null) {
			this.parentView = viewGroup;
		}
		return this;
	}

	public ParticleSystem setParticleField(ParticleField field) {
		this.field = field;
		this.fieldAdded = false;
		return this;
	}

	public ParticleSystem setScaleRange(float min, float max) {
		initializers.add(new ScaleInitializer(min, max));
		return this;
	}

	public ParticleSystem setSpeedRange(float min, float max) {
		return setSpeedModuleAndAngleRange(min, max, 0, 360);
	}

	public ParticleSystem setSpeedModuleAndAngleRange(float min, float max, int minAngle, int maxAngle) {
		initializers.add(new AngledSpeedInitializer(min * dpToPx, max * dpToPx, minAngle, maxAngle));
		return this;
	}

	public ParticleSystem setRotationSpeedRange(float min, float max) {
		final float lo = Math.min(min, max);
		final float range = Math.abs(max - min);
		initializers.add(new ParticleInitializer() {
			@Override
			public void initParticle(Particle p, Random r) {
				p.rotationSpeed = lo + r.nextFloat() * range;
			}
		});
		return this;
	}

	public ParticleSystem setInitialRotationRange(int min, int max) {
		initializers.add(new RotationInitializer(min, max));
		return this;
	}

	/**
	 * A constant acceleration of value dp per ms squared in the direction of angle (degrees,
	 * 90 points down).
	 */
	public ParticleSystem setAcceleration(float value, int angle) {
		double radians = Math.toRadians(angle);
		accelerationX = (float) (value * dpToPx * Math.cos(radians));
		accelerationY = (float) (value * dpToPx * Math.sin(radians));
		return this;
	}

	/**
	 * Fades each particle out over its last duration milliseconds.
	 */
	public ParticleSystem setFadeOut(long duration, Interpolator interpolator) {
		long start = Math.max(0, timeToLive - duration);
		modifiers.add(new AlphaModifier(255, 0, start, timeToLive,
				interpolator != null ? interpolator : new LinearInterpolator()));
		return this;
	}

	/**
	 * Emits particlesPerSecond particles a second from the centre of emitter until stopped.
	 */
	public void emit(View emitter, int particlesPerSecond) {
		emit(emitter, particlesPerSecond, -1);
	}

	/**
	 * Emits particlesPerSecond a second for emittingTime milliseconds (-1 for no end).
	 */
	public void emit(View emitter, int particlesPerSecond, long emittingTime) {
		setEmitter(emitter);
		this.particlesPerMs = particlesPerSecond / 1000f;
		this.emittingTime = emittingTime;
		start();
	}

	/**
	 * Emits numParticles at once from the centre of emitter.
	 */
	public void oneShot(View emitter, int numParticles) {
		setEmitter(emitter);
		this.particlesPerMs = 0;
		this.emittingTime = 0;
		start();
		for (int i = 0; i < numParticles && !pool.isEmpty(); i++) {
			activate(0);
		}
	}

	public void stopEmitting() {
		emittingTime = lastFrame;
	}

	public void cancel() {
		running = false;
		handler.removeCallbacks(frame);
		synchronized (active) {
			pool.addAll(active);
			active.clear();
		}
		if (field != null) {
			field.invalidate();
			if (fieldAdded && field.getParent() instanceof ViewGroup) {
				((ViewGroup) field.getParent()).removeView(field);
				field = null;
				fieldAdded = false;
			}
		}
	}

	public boolean isRunning() {
		return running;
	}

	public int getActiveCount() {
		synchronized (active) {
			return active.size();
		}
	}

	private void setEmitter(View emitter) {
		int[] location = new int[2];
		emitter.getLocationInWindow(location);
		int[] parentLocation = new int[2];
		if (parentView != null) {
			parentView.getLocationInWindow(parentLocation);
		}
		emitX = location[0] - parentLocation[0] + emitter.getWidth() / 2f;
		emitY = location[1] - parentLocation[1] + emitter.getHeight() / 2f;
	}

	private void start() {
		if (field == null && parentView != null) {
			field = new ParticleField(activity);
			parentView.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			fieldAdded = true;
		}
		if (field != null) {
			field.setParticles(active);
		}
		handler.removeCallbacks(frame);
		startTime = System.currentTimeMillis();
		lastFrame = 0;
		pendingParticles = 0;
		running = true;
		handler.post(frame);
	}

	private void activate(long millis) {
		Particle p = pool.remove(0);
		p.scale = 1f;
		p.alpha = 255;
		p.rotation = 0f;
		p.initialRotation = 0f;
		p.rotationSpeed = 0f;
		p.speedX = 0f;
		p.speedY = 0f;
		for (ParticleInitializer initializer : initializers) {
			initializer.initParticle(p, random);
		}
		p.accelerationX = accelerationX;
		p.accelerationY = accelerationY;
		p.configure(timeToLive, emitX, emitY, millis, modifiers);
		synchronized (active) {
			active.add(p);
		}
	}

	private void onUpdate(long millis, long elapsed) {
		boolean emitting = emittingTime < 0 || millis < emittingTime;
		if (emitting && particlesPerMs > 0) {
			pendingParticles += particlesPerMs * elapsed;
			while (pendingParticles >= 1 && !pool.isEmpty()) {
				activate(millis);
				pendingParticles--;
			}
		}
		synchronized (active) {
			for (int i = active.size() - 1; i >= 0; i--) {
				Particle p = active.get(i);
				if (!p.update(millis)) {
					active.remove(i);
					pool.add(p);
				}
			}
		}
		if (field != null) {
			field.postInvalidate();
		}
		if (!emitting && active.isEmpty()) {
			running = false;
		}
	}
}
