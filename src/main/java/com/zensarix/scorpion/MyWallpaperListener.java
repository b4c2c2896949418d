/*
 * Application listener that drives the wallpaper through one scene2d Stage. The stage holds the
 * MyBackground actor and, when the particle preference is on, a MyParticle actor above it. create
 * builds both from the shared preferences, and resize rereads the settings and rebuilds the stage
 * with the same actors when the width changed. render clears the screen and draws the stage each
 * frame. CheckIsHavePar adds or removes the particle actor only when the stored flag differs from
 * the last call; otherwise it just refreshes the particle settings.
 */
package com.zensarix.scorpion;

import android.annotation.SuppressLint;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;

@SuppressLint("HandlerLeak")
public class MyWallpaperListener extends ApplicationAdapter implements
		AndroidWallpaperListener {
	Stage stage;
	Preferences preferences;
	int w, w1, h;
	boolean isHavePar, isHavePar1;
	public static String isHaveParS = "isHaveParS";
	MyParticle myParticle;
	MyBackground background;

	@Override
	public void create() {
		System.out.println("LWPcreate");
		// Both actors read and write this one preferences store.
		preferences = Gdx.app.getPreferences("com.zensarix.scorpion");
		w = Gdx.graphics.getWidth();
		h = Gdx.graphics.getHeight();
		stage = new Stage();
		background = new MyBackground(preferences);
		stage.addActor(background);
		CheckIsHavePar();
	}

	@Override
	public void resize(int width, int height) {
		System.out.println("resize0");
		w1 = w;
		w = width;
		h = height;
		// Picks up settings changed since the last call; in automatic mode this also moves on to
		// the next background on each resize.
		background.CheckPrefence();
		if (w1 != w) {
			System.out.println("屏幕发生了改变");
			// A width change replaces the stage so it is built for the new screen size; the
			// existing actors are added back, and the particle settings are reapplied, which
			// resizes its spawn area.
			stage.dispose();
			stage = null;
			stage = new Stage();
			stage.addActor(background);
			if (isHavePar) {
				if (myParticle == null) {
					myParticle = new MyParticle(preferences);
				}
				myParticle.CheckParticleAttributes();
				stage.addActor(myParticle);
			} else {
				stage.clear();
				stage.addActor(background);
				if (myParticle != null) {
					myParticle.dispos();
					myParticle = null;
				}
			}
		}
		CheckIsHavePar();
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act();
		stage.draw();
	}

	void CheckIsHavePar() {
		isHavePar = preferences.getBoolean(isHaveParS, true);
		// isHavePar1 starts false, so with the default of true the first call creates and adds the
		// particle actor.
		if (isHavePar1 != isHavePar) {
			System.out.println("有没有粒子发生了改变");
			if (isHavePar) {
				if (myParticle == null) {
					myParticle = new MyParticle(preferences);
				}
				myParticle.CheckParticleAttributes();
				stage.addActor(myParticle);
			} else {
				// Clearing the stage drops every actor, so the background is added back before the
				// particle actor is freed.
				stage.clear();
				stage.addActor(background);
				if (myParticle != null) {
					myParticle.dispos();
					myParticle = null;
				}
			}
		} else {
			if (isHavePar)
				myParticle.CheckParticleAttributes();
		}
		isHavePar1 = isHavePar;
	}

	@Override
	public void resume() {
		System.out.println("LWPresume");
	}

	@Override
	public void dispose() {
		super.dispose();
		// The stage goes first, then the particle effect and the background atlas are freed.
		stage.dispose();
		stage = null;
		if(myParticle!=null)
			myParticle.dispos();
		if(background!=null)
			background.dispose();
		System.out.println("LWPdispose");
	}

	@Override
	public void pause() {
		super.pause();
		System.out.println("LWPpause");
	}

	@Override
	public void offsetChange(float xOffset, float yOffset, float xOffsetStep,
			float yOffsetStep, int xPixelOffset, int yPixelOffset) {
		System.out.println("LWoffsetChange");
	}

	@Override
	public void previewStateChange(boolean isPreview) {
		System.out.println("LWisPreview");

	}

	@Override
	public void iconDropped(int x, int y) {
		System.out.println("LWiconDropped");
	}
}
