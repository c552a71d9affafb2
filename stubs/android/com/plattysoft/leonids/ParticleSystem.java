// Stand-in for the Leonids library's com.plattysoft.leonids.ParticleSystem (library not served).
package com.plattysoft.leonids;

import android.app.Activity;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * A burst of particles drawn over an Activity. This stand-in keeps the settings and the last
 * emission but draws nothing.
 */
public class ParticleSystem {
	private final Activity activity;
	private final int maxParticles;
	private final int drawableRes;
	private final long timeToLive;
	private float minScale = 1f, maxScale = 1f;
	private float minSpeed, maxSpeed;
	private float minRotation, maxRotation;
	private long fadeOut;
	private Interpolator fadeInterpolator;
	private View emitter;
	private int emitted;

	public ParticleSystem(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
		this.activity = activity;
		this.maxParticles = maxParticles;
		this.drawableRes = drawableRes;
		this.timeToLive = timeToLive;
	}

	public ParticleSystem setScaleRange(float min, float max) {
		minScale = min;
		maxScale = max;
		return this;
	}

	public ParticleSystem setSpeedRange(float min, float max) {
		minSpeed = min;
		maxSpeed = max;
		return this;
	}

	public ParticleSystem setRotationSpeedRange(float min, float max) {
		minRotation = min;
		maxRotation = max;
		return this;
	}

	public ParticleSystem setFadeOut(long millis, Interpolator interpolator) {
		fadeOut = millis;
		fadeInterpolator = interpolator;
		return this;
	}

	/**
	 * Only records the emitter and the count, capped at maxParticles, and draws nothing, unlike
	 * Leonids, whose oneShot emits the particles over the activity at once.
	 */
	public void oneShot(View emitter, int numParticles) {
		this.emitter = emitter;
		emitted = Math.min(numParticles, maxParticles);
	}
}
