/*
 * Draws a looping frame animation as a scene2d actor and, when parallax is on, slides it toward
 * targets taken from accelerometer changes. CheckPrefence reads the preferences, reloads the atlas
 * only when the background index changed, and starts or stops motion only when the parallax flag
 * changed; the fields ending in 1 hold the previous call's values for these comparisons. Motion
 * combines a repeating MoveToAction on the actor with a timer task that samples the accelerometer
 * every 0.2 s and retargets that same action in BgMove. draw uses the actor position only while
 * parallax is on.
 */
package com.zensarix.scorpion;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.utils.Timer;

public class MyBackground extends Actor {
	float Bgw;
	float Bgh;
	float Bgx;
	float Bgy;
	float time = 0;
	int bgIndex = 0;
	float Sx, Sy, Sx1, Sy1;
	float transx, transy;
	int w, h;
	byte[] allBytes;
	Timer timer;
	RepeatAction repeatAction;
	boolean isBgMove;
	boolean isAutomatic;
	TextureRegion region;
	Animation<TextureRegion> animation;
	FileHandle inputStream;
	Preferences preferences;
	TextureAtlas atlas;

	public static String bgIndexS = "bgIndexS";
	public static String isBgMoveS = "isBgMoveS";
	public static String isAutomaticS = "isAutomaticS";
	boolean isBgMove1 = false;
	/**
	 * Starts at -1 so that a stored index of 0 or more counts as a change on the first
	 * CheckPrefence and loads an atlas.
	 */
	int bgIndex1 = -1;
	/**
	 * Atlas file names under data/, picked by bgIndex; with six entries, valid indices are 0 to 5.
	 */
	String bgIndexName[] = { "test2", "test0", "test1", "test3", "test4",
			"test5" };
	String Key = "KEY_PLACEHOLDER";
	private MoveToAction moveToAction;
	int screenRotation;

	/**
	 * Keeps the previous sample in Sx1/Sy1, so transx/transy hold the change per tick; e.g. X
	 * going from 1.0 to 2.5 gives transx 1.5.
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
			BgMove();
		}
	};

	public MyBackground(Preferences preferences) {
		this.preferences = preferences;
		w = Gdx.graphics.getWidth();
		h = Gdx.graphics.getHeight();
		timer = new Timer();
		setPic();
		// The first target centres the backdrop; BgMove later overwrites its X or Y.
		moveToAction = Actions.moveTo(w * 0.5f - Bgw / 2.0f,
				h * 0.5f - Bgw / 2.0f, 2f);
		// Must come after moveToAction is created, since checkIsBgMove wraps that action.
		CheckPrefence();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		time += Gdx.graphics.getDeltaTime();// 取得上次渲染的时间
		// Without parallax the frame sits horizontally centred at 62% of the height; with parallax
		// it follows the actor position moved by the actions.
		if (!isBgMove) {
			batch.draw(animation.getKeyFrame(time), w * 0.5f - Bgw / 2.0f, h
					* 0.62f - Bgw / 2.0f, Bgw, Bgh);
		} else {
			batch.draw(animation.getKeyFrame(time), getX(), getY(), Bgw, Bgh);
		}
	}

	void CheckBg() {
		if (atlas != null) {
			atlas.dispose();
			atlas = null;
		}
		// The old atlas is disposed first to free its textures; e.g. bgIndex 0 loads data/test2.
		atlas = new TextureAtlas(Gdx.files.internal("data/"
				+ bgIndexName[bgIndex]));
		animation = null;
		// Frames are the regions named j, shown for 0.09 s each and looped.
		animation = new Animation<TextureRegion>(0.09f, atlas.findRegions("j"));
		animation.setPlayMode(Animation.PlayMode.LOOP);
	}

	void setPic() {
		// Portrait: width is 90% of the screen and height 0.7 of that, e.g. 1080 wide gives 972 x
		// 680.4. Landscape: height is 70% of the screen and width 1.4 times that, e.g. 1080 high
		// gives 1058.4 x 756.
		if (w < h) {
			Bgx = 0;
			Bgy = 0;
			Bgw = w * 0.9f;
			Bgh = Bgw * 0.7f;
		} else {
			Bgx = 0;
			Bgy = 0;
			Bgh = h * 0.7f;
			Bgw = Bgh * 1.4f;
		}
	}

	void checkIsBgMove() {
		if (isBgMove) {
			// Repeats the shared moveToAction forever, so each restart from BgMove glides to the
			// new target; timer.clear drops earlier schedules before the task is scheduled again.
			repeatAction = Actions
					.forever(Actions.repeat(2, moveToAction));
			addAction(repeatAction);
			timer.clear();
			timer.scheduleTask(task, 2, 0.2f);
			timer.start();
		} else {
			task.cancel();
			clearActions();
		}
	}

	void CheckPrefence() {
		w = Gdx.graphics.getWidth();
		h = Gdx.graphics.getHeight();
		// Sizes the backdrop for the current screen, also when the background stays the same.
		setPic();
		screenRotation = Gdx.input.getRotation();
		System.out.println("执行了" + screenRotation);
		isBgMove = preferences.getBoolean(isBgMoveS, true);
		bgIndex = preferences.getInteger(bgIndexS, 0);
		isAutomatic = preferences.getBoolean(isAutomaticS, true);
		//自动模式
		if (isAutomatic) {
			// Automatic mode advances the stored index on every call and wraps 5 to -1 so the
			// increment gives 0; the value is then read back after flush.
			if (bgIndex >= 5) {
				bgIndex = -1;
			}
			preferences.putInteger(bgIndexS, bgIndex + 1);
			preferences.flush();
			bgIndex = preferences.getInteger(bgIndexS, 0);
		}
		if (bgIndex != bgIndex1) {
			System.out.println("背景是否改变发生了变化");
			CheckBg();
		}
		if (isBgMove != isBgMove1) {
			System.out.println("背景是否有视差发生了变化");
			checkIsBgMove();
		}
		// Remembered for the next call's change checks.
		bgIndex1 = bgIndex;
		isBgMove1 = isBgMove;
	}

	void BgMove() {
		// Changes under 0.3 per tick are ignored.
		if (isBgMove && (transx >= 0.3f || transy >= 0.3f)) {
			if (transx >= 0.3f) {
				// Ten units of tilt move 20% of the screen side from the centred spot, e.g. w 1080
				// and Sx 5 give 5 * 21.6 = 108 px. In landscape, X tilt moves Y, with the sign
				// flipped unless rotation is 270.
				if (Sx < 10 && transx <= 8.5) {
					if (w < h) {
						moveToAction.setX(Sx
								* ((w * 0.2f) / 10.0f)
								+ w * 0.5f - Bgw / 2.0f);
					} else {
						if (screenRotation == 270) {
							moveToAction.setY(Sx * ((h * 0.2f) / 10.0f)
									+ h * 0.62f - Bgh / 2.0f);
						} else {
							moveToAction.setY(-Sx * ((h * 0.2f) / 10.0f)
									+ h * 0.62f - Bgh / 2.0f);
						}
					}
				}
			}
			if (transy >= 0.3f) {
				if (Sy < 10 && transy <= 8.5) {
					if (w < h) {
						moveToAction.setY(Sy * ((h * 0.2f) / 10.0f) + h * 0.5f
								- Bgw / 2.0f);
					} else {
						moveToAction.setX(Sy
								* ((w * 0.2f) / 10.0f)
								+ w * 0.5f - Bgw / 2.0f);
					}
				}
			}
			// Bigger jumps get longer glides: up to 1.5 gives 0.2 s, up to 5 gives 0.3 s, up to
			// 8.5 gives 0.4 s, and otherwise 0.2 s; restart replays the move from the actor's
			// current position.
			if (transx <= 1.5f && transy <= 1.5f) {
				moveToAction.setDuration(0.2f);
				moveToAction.restart();
			} else if ((transx > 1.5f && transx <= 5.0f)
					|| (transy > 1.5f && transy <= 5.0f)) {
				moveToAction.setDuration(0.3f);
				moveToAction.restart();
			} else if ((transx > 5.0f && transx <= 8.5f)
					|| (transy > 1.5f && transy <= 8.5f)) {
				moveToAction.setDuration(0.4f);
				moveToAction.restart();
			} else {
				moveToAction.setDuration(0.2f);
				moveToAction.restart();
			}

		}
	}

	/**
	 * Frees the atlas, stops the timer and its task, and clears the parallax flag.
	 */
	void dispose() {
		if (atlas != null) {
			atlas.dispose();
			atlas = null;
		}
		if (region != null) {
			region = null;
		}
		animation = null;
		timer.clear();
		task.cancel();
		isBgMove = false;
	}
}
