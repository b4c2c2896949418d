/*
 * Scene2d actor that draws a particle effect loaded per background index and, when particle motion
 * is on, shifts it with accelerometer-driven moves. CheckParticleAttributes rereads the
 * preferences and reapplies only what changed since the values saved at the start of the call. A
 * new background reloads the effect file, and the count, size and speed levels 0, 1 and 2 scale
 * the single emitter kept in the effect. Motion uses a repeating MoveToAction retargeted by a
 * timer task every 0.2 s. draw places the effect at the actor position plus 40% of the width and
 * 50% of the height.
 */
package com.zensarix.scorpion;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

public class MyParticle extends Actor {
	float particleX;
	float particleY;
	float Sx, Sy, Sx1, Sy1;
	float transx, transy;
	ParticleEffect effect;
	Array<ParticleEmitter> emitters;
	ParticleEmitter emitter;
	int bgIndex;
	int bgIndex1 = -1;
	int w, w1, h;
	int particleNum, particleNum1;
	int particleSize, particleSize1 = -1;
	int particleSpeed, particleSpeed1;
	boolean isParMove, isParMove1;
	boolean isHavePar, isHavePar1;

	public static String particleSpeedS = "particleSpeedS";
	public static String particleSizeS = "particleSizeS";
	public static String isParMoveS = "isParMoveS";
	public static String particleNumS = "particleNumS";
	/**
	 * Base values for level 1; the setters scale them for levels 0 and 2, and the constructor
	 * lowers sizes and speed on smaller screens.
	 */
	int parMaxCount = 25;
	float particleMaxSize = 55f;
	float particleMinSize = 20f;
	float particleMaxSpeed = 170f;
	Timer timer;
	Preferences preferences;
	private MoveToAction moveToAction;
	float MyScale;

	void setParticlePosition(float particleX, float particleY) {
		effect.setPosition(particleX, particleY);
	}

	public void setParticleSpeed(int particleSpeed) {
		this.particleSpeed = particleSpeed;
		if (particleSpeed == 0) {
			// Level 0 divides the top speed by 1.5 and level 2 multiplies it by 1.5, e.g. 170
			// gives 113.3 or 255; any other value leaves the emitter unchanged. The effect is then
			// reduced to this one emitter again.
			emitter.getVelocity().setHighMax(particleMaxSpeed / 1.5f);
		} else if (particleSpeed == 1) {
			emitter.getVelocity().setHighMax(particleMaxSpeed);
		} else if (particleSpeed == 2) {
			emitter.getVelocity().setHighMax(particleMaxSpeed * 1.5f);
		}
		effect.getEmitters().clear();
		effect.getEmitters().add(emitter);
	}

	public void setParticleSize() {
		// Levels scale both ends of the X scale range by 1.4, e.g. a max of 55 becomes 39.3 at
		// level 0 and 77 at level 2.
		if (particleSize == 0) {
			emitter.getXScale().setHighMax(particleMaxSize / 1.4f);
			emitter.getXScale().setHighMin(particleMinSize / 1.4f);
		} else if (particleSize == 1) {
			emitter.getXScale().setHighMax(particleMaxSize);
			emitter.getXScale().setHighMin(particleMinSize);
		} else if (particleSize == 2) {
			emitter.getXScale().setHighMax(particleMaxSize * 1.4f);
			emitter.getXScale().setHighMin(particleMinSize * 1.4f);
		}
		System.out.println(particleSize + "大小" + particleMaxSize);
		effect.getEmitters().clear();
		effect.getEmitters().add(emitter);
	}

	public void setParticleNum(int particleNum) {
		this.particleNum = particleNum;
		if (particleNum == 0) {
			// Integer division halves the cap, e.g. 25 gives 12; level 2 doubles it to 50.
			emitter.setMaxParticleCount(parMaxCount / 2);
		} else if (particleNum == 1) {
			emitter.setMaxParticleCount(parMaxCount);
		} else if (particleNum == 2) {
			emitter.setMaxParticleCount(parMaxCount * 2);
		}
		effect.getEmitters().clear();
		effect.getEmitters().add(emitter);
	}

	/**
	 * Same sampling as the background's task: the change since the last 0.2 s tick drives
	 * ParticleMove.
	 */
	Timer.Task task = new Timer.Task() {
		@Override
		public void run() {
			Sx1 = Sx;
			Sy1 = Sy;
			Sx = Gdx.input.getAccelerometerX();
			Sy = Gdx.input.getAccelerometerY();
			transx = Math.abs(Sx - Sx1);
			transy = Math.abs(Sy - Sy1);
			ParticleMove();
		}
	};

	public MyParticle(Preferences preferences) {
		this.preferences = preferences;
		w = Gdx.graphics.getWidth();
		h = Gdx.graphics.getHeight();
		// Picks a tier by the longer screen side: over 1000 and under 1920 gives the middle tier,
		// and under 1000 the smallest; exactly 1000, or 1920 and above, keeps the defaults.
		if (w < h) {
			if (h < 1920 && h > 1000) {
				particleMaxSize = 35f;
				particleMinSize = 15f;
				particleMaxSpeed = 130f;
			} else if (h < 1000) {
				particleMaxSize = 25f;
				particleMinSize = 8f;
				particleMaxSpeed = 90f;
			}
			System.out.println("执行了");
		} else {
			if (w < 1920 && w > 1000) {
				particleMaxSize = 35f;
				particleMinSize = 15f;
				particleMaxSpeed = 130f;
			} else if (w < 1000) {
				particleMaxSize = 25f;
				particleMinSize = 8f;
				particleMaxSpeed = 90f;
			}
		}
		effect = new ParticleEffect();
		moveToAction = Actions.moveTo(0, 0, 2f);
		timer = new Timer();
		// Needs effect, moveToAction and timer to exist first, since it loads the effect and may
		// schedule the task.
		CheckParticleAttributes();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		float delta = Gdx.graphics.getDeltaTime();
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		particleX = getX() + w * 0.4f;
		particleY = getY() + h * 0.5f;
		effect.setPosition(particleX, particleY);
		effect.draw(batch, delta);
	}

	void CheckParticleAttributes() {
		// Saves the current values before rereading, so the checks below compare against the
		// previous call; w1 keeps the previous width.
		w1 = w;
		isParMove1 = isParMove;
		particleNum1 = particleNum;
		particleSize1 = particleSize;
		particleSpeed1 = particleSpeed;
		w = Gdx.graphics.getWidth();
		h = Gdx.graphics.getHeight();
		// Read from the key MyBackground stores, so each background gets its own ok<index>.p
		// effect.
		bgIndex = preferences.getInteger(MyBackground.bgIndexS, 0);
		particleNum = preferences.getInteger(particleNumS, 1);
		particleSize = preferences.getInteger(particleSizeS, 1);
		particleSpeed = preferences.getInteger(particleSpeedS, 1);
		isParMove = preferences.getBoolean(isParMoveS, true);
		if (bgIndex != bgIndex1) {
			// Must run before the setters below, since they use emitter.
			// The new emitter has the file's values, so every setting is applied to it again.
			loadPartice();
			particleNum1 = particleSize1 = particleSpeed1 = -1;
		}
		bgIndex1 = bgIndex;
		if (particleNum != particleNum1)
			setParticleNum(particleNum);
		if (particleSize != particleSize1)
			setParticleSize();
		if (particleSpeed != particleSpeed1)
			setParticleSpeed(particleSpeed);
		// Turning motion on repeats the shared moveToAction and schedules sampling after 2 s, then
		// every 0.2 s. Turning it off cancels both and returns the actor to the origin.
		if (isParMove != isParMove1) {
			if (isParMove) {
				RepeatAction repeatAction = Actions.forever(Actions.repeat(2,
						moveToAction));
				addAction(repeatAction);
				timer.clear();
				timer.scheduleTask(task, 2, 0.2f);
				timer.start();
			} else {
				timer.clear();
				task.cancel();
				clearActions();
				setX(0f);
				setY(0f);
			}
		}
		// On a width change the spawn area is reset to the full width and half the height, e.g.
		// 1080 x 1920 gives 1080 by 960.
		if (w1 != w) {
			emitter.getSpawnHeight().setHigh(h*0.5f);
			emitter.getSpawnHeight().setLow(h*0.5f);
			emitter.getSpawnWidth().setHigh(w);
			emitter.getSpawnWidth().setLow(w);
			effect.getEmitters().clear();
			effect.getEmitters().add(emitter);
		}
	}

	void loadPartice() {
		// Example: bgIndex 2 loads data/ok2.p, with its images from data. The previous effect's
		// textures are freed first.
		effect.dispose();
		effect.load(Gdx.files.internal("data/ok" + bgIndex + ".p"), Gdx.files.internal("data"));
		effect.setPosition(Gdx.graphics.getWidth(), 0);
		// Only the first emitter is kept, and the effect is reduced to it, so later changes to
		// emitter apply to all that is drawn.
		emitters = new Array<ParticleEmitter>(effect.getEmitters());
		emitter = emitters.get(0);
		emitter.getSpawnHeight().setHigh(h*0.5f);
		emitter.getSpawnHeight().setLow(h*0.5f);
		emitter.getSpawnWidth().setHigh(w);
		emitter.getSpawnWidth().setLow(w);
		effect.getEmitters().clear();
		effect.getEmitters().add(emitter);
	}

	void ParticleMove() {
		if (isParMove && (transx >= 0.3f || transy >= 0.3f)) {
			// Ten units of tilt map to 15% of the screen side, e.g. Sx 4 on a 1080-wide screen
			// gives 4 * 16.2 = 64.8 px. A jump of 10 or more leaves that axis unchanged.
			if (transx >= 0.3f && transx < 10) {
				moveToAction.setX(Sx * ((w * 0.15f) / 10.0f));
			}
			if (transy >= 0.3f && transy < 10) {
				moveToAction.setY(Sy * ((h * 0.15f) / 10.0f));
			}
			moveToAction.setDuration(0.2f);
			moveToAction.restart();
		}
	}

	/**
	 * Frees the effect and stops the timer; effect, timer and task are null afterwards, so the
	 * instance cannot draw or move again.
	 */
	void dispos() {
		effect.dispose();
		effect = null;
		timer.clear();
		task.cancel();
		timer = null;
		task = null;
	}
}
