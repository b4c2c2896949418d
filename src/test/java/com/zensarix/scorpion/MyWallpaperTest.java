/*
 * Each test starts the wallpaper through a MyWallpaperStart host, sets preferences before the
 * start or before a resize, and checks the live listener, background or particle layer. Values the
 * wallpaper changes on its own frames are awaited with waitFor or at, since they move on the GL
 * thread while the test thread checks. Values fixed by a resize are asserted at once, because turn
 * waits two frames after the size change. stored reads back what the wallpaper itself wrote to the
 * preferences.
 */
package com.zensarix.scorpion;

import static com.zensarix.scorpion.MyWallpaperStart.set;
import static com.zensarix.scorpion.MyWallpaperStart.sleep;
import static com.zensarix.scorpion.MyWallpaperStart.waitFor;
import static org.junit.Assert.*;

import android.app.WallpaperManager;
import android.view.Surface;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** One test a job, each through the service started as MyWallpaperStart starts it. */
@RunWith(RobolectricTestRunner.class)
public class MyWallpaperTest {
	MyWallpaperStart host = new MyWallpaperStart();

	static int stored(String key) {
		// -1 stands for a missing key, so an assertion for a stored index fails if nothing was
		// written.
		return MyWallpaperStart.preferences().getInt(key, -1);
	}

	static void onStage(MyWallpaperListener listener, Actor... actors) {
		// List equality checks order too, so the background must come before the particle layer.
		assertEquals(Arrays.asList(actors), Arrays.asList(listener.stage.getActors().toArray()));
	}

	static void at(Actor actor, float x, float y) {
		// Positions change as frames run, so this waits until both coordinates are within 0.01,
		// failing after ten seconds.
		waitFor(() -> Math.abs(actor.getX() - x) < 0.01f && Math.abs(actor.getY() - y) < 0.01f);
	}

	static void range(float min, float max, ParticleEmitter.ScaledNumericValue value) {
		// Only the high range of the scaled value is checked, each bound within 0.01.
		assertEquals(min, value.getHighMin(), 0.01f);
		assertEquals(max, value.getHighMax(), 0.01f);
	}

	void resize(int width, int height) {
		// Resetting rotation to 0 at the same size makes the wallpaper handle a resize again,
		// which the tests use to make new preferences take effect.
		host.turn(Surface.ROTATION_0, width, height);
	}

	@Test
	public void startsAndRendersFramesOnTheGlThread() {
		MyWallpaperListener listener = host.start(1080, 1920);
		long frame = Gdx.graphics.getFrameId();
		waitFor(() -> Gdx.graphics.getFrameId() > frame + 3);
		// GLSurfaceView names its render thread GLThread followed by an id, so this proves onGl
		// runs there and not on the test thread.
		assertTrue(MyWallpaperStart.onGl(() -> Thread.currentThread().getName()).startsWith("GLThread"));
		assertSame(listener, Gdx.app.getApplicationListener());
		onStage(listener, listener.background, listener.myParticle);
		assertNotNull(listener.background.atlas);
	}

	@Test
	public void showsTheStoredBackgroundAnimatedWithItsParticles() {
		set(MyBackground.isAutomaticS, false);
		set(MyBackground.bgIndexS, 1);
		MyWallpaperListener listener = host.start(1080, 1920);
		MyBackground background = listener.background;
		// Index 1 loads an atlas whose page comes from data/test0.png.
		assertEquals("data/test0.png", ((FileTextureData) background.atlas.getTextures().first().getTextureData()).getFileHandle().path());
		assertEquals(2, background.animation.getKeyFrames().length);
		assertEquals(0.09f, background.animation.getFrameDuration(), 0);
		// 972 is 0.9 of the 1080 width, and 680.4 is 0.7 of 972.
		assertEquals(972f, background.Bgw, 0.01f);
		assertEquals(680.4f, background.Bgh, 0.01f);
		int frame = MyWallpaperStart.onGl(() -> background.animation.getKeyFrameIndex(background.time));
		// The key frame index, read on the GL thread, must move off its first value, which shows
		// the animation time advances.
		waitFor(() -> MyWallpaperStart.onGl(() -> background.animation.getKeyFrameIndex(background.time)) != frame);
		assertEquals("ok1", listener.myParticle.emitter.getName());
		waitFor(() -> listener.myParticle.emitter.getActiveCount() > 0);
	}

	@Test
	public void automaticModeAdvancesAndWrapsElseTheStoredIndexStays() {
		set(MyBackground.bgIndexS, 4);
		MyBackground background = host.start(1080, 1920).background;
		// create stores 5, the first resize wraps it to 0
		assertEquals(0, stored(MyBackground.bgIndexS));
		assertEquals(0, background.bgIndex);
		// Each resize in automatic mode moves the stored index on by one, here from 0 to 1.
		resize(1080, 1920);
		assertEquals(1, stored(MyBackground.bgIndexS));
		set(MyBackground.isAutomaticS, false);
		set(MyBackground.bgIndexS, 4);
		// With automatic mode off, the resize loads the stored index 4 instead of advancing it.
		resize(1080, 1920);
		TextureAtlas atlas = background.atlas;
		assertEquals("test4.png", ((FileTextureData) atlas.getTextures().first().getTextureData()).getFileHandle().name());
		resize(1080, 1920);
		assertEquals(4, stored(MyBackground.bgIndexS));
		// A further resize keeps index 4 and the same atlas object, so an unchanged index does not
		// reload.
		assertSame(atlas, background.atlas);
	}

	@Test
	public void backdropFollowsTiltBeyondJitter() {
		MyBackground background = host.start(1080, 1920).background;
		sleep(2100);
		host.tilt(3, 2);
		at(background, 118.8f, 550.8f);
		// A change of 0.2 in x and 0.1 in y must leave the backdrop where it was.
		host.tilt(3.2f, 2.1f);
		sleep(600);
		at(background, 118.8f, 550.8f);
		// landscape: x-tilt moves the backdrop vertically, and rotation 270 flips its sign
		host.turn(Surface.ROTATION_270, 1920, 1080);
		host.tilt(4, 2.1f);
		at(background, 118.8f, 378f);
		host.turn(Surface.ROTATION_90, 1920, 1080);
		host.tilt(5, 2.1f);
		at(background, 118.8f, 183.6f);
		set(MyBackground.isBgMoveS, false);
		resize(1920, 1080);
		// Turning movement off cancels the backdrop's timer task, so the later tilt no longer
		// moves it.
		assertFalse(background.task.isScheduled());
		host.tilt(-2, 2.1f);
		sleep(600);
		at(background, 118.8f, 183.6f);
	}

	@Test
	public void particleSettingsFollowTheScreenTier() {
		set(MyParticle.particleNumS, 0);
		set(MyParticle.particleSizeS, 2);
		set(MyParticle.particleSpeedS, 0);
		MyWallpaperListener listener = host.start(720, 1280);
		ParticleEmitter emitter = listener.myParticle.emitter;
		// At 720x1280 with count setting 0, the emitter allows 12 particles.
		assertEquals(12, emitter.getMaxParticleCount());
		range(21, 49, emitter.getXScale());
		assertEquals(86.67f, emitter.getVelocity().getHighMax(), 0.01f);
		// a new background's effect gets the settings too, and the old effect's texture is freed
		Texture sprite = emitter.getSprites().first().getTexture();
		set(MyParticle.particleNumS, 2);
		set(MyParticle.particleSizeS, 0);
		resize(720, 1280);
		// A texture handle of 0 means the old effect's texture was disposed.
		assertEquals(0, sprite.getTextureObjectHandle());
		emitter = listener.myParticle.emitter;
		assertEquals("ok3", emitter.getName());
		assertEquals(50, emitter.getMaxParticleCount());
		range(10.71f, 25, emitter.getXScale());
		assertEquals(86.67f, emitter.getVelocity().getHighMax(), 0.01f);
		// a layer made anew on a screen under 1000 takes the lowest tier
		set(MyWallpaperListener.isHaveParS, false);
		resize(540, 960);
		set(MyWallpaperListener.isHaveParS, true);
		set(MyParticle.particleSpeedS, 2);
		resize(540, 960);
		emitter = listener.myParticle.emitter;
		// Size setting 0 on this tier gives 5.71 to 17.86, and speed 2 raises the top velocity to
		// 135.
		range(5.71f, 17.86f, emitter.getXScale());
		assertEquals(135f, emitter.getVelocity().getHighMax(), 0.01f);
	}

	@Test
	public void particleLayerFollowsTiltAndReturnsWhenOff() {
		MyParticle particle = host.start(1080, 1920).myParticle;
		sleep(2100);
		host.tilt(4, -2);
		at(particle, 64.8f, -57.6f);
		set(MyParticle.isParMoveS, false);
		resize(1080, 1920);
		// With movement off, the layer returns to the origin and its timer task stops.
		at(particle, 0, 0);
		assertFalse(particle.task.isScheduled());
	}

	@Test
	public void rotationRebuildsTheStageAndParticlesTurnOffAndOn() {
		set(MyBackground.isAutomaticS, false);
		MyWallpaperListener listener = host.start(1080, 1920);
		Stage portrait = listener.stage;
		MyParticle particle = listener.myParticle;
		host.turn(Surface.ROTATION_90, 1920, 1080);
		// Rotation replaces the stage, yet the same background and particle objects are put on the
		// new one.
		assertNotSame(portrait, listener.stage);
		onStage(listener, listener.background, particle);
		assertEquals(1920f, particle.emitter.getSpawnWidth().getHighMax(), 0);
		// The spawn area is the full landscape width, 1920, and half its height, 540.
		assertEquals(540f, particle.emitter.getSpawnHeight().getHighMax(), 0);
		set(MyWallpaperListener.isHaveParS, false);
		resize(1920, 1080);
		assertNull(listener.myParticle);
		// Turning particles off drops the listener's reference and clears the old layer's effect.
		assertNull(particle.effect);
		onStage(listener, listener.background);
		set(MyWallpaperListener.isHaveParS, true);
		resize(1920, 1080);
		onStage(listener, listener.background, listener.myParticle);
	}

	@Test
	public void wallpaperEventsAndServiceLifecycleAreLogged() throws Exception {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Autoflush sends each log line to the buffer as it prints; the finally block restores
		// System.out even when the test fails.
		System.setOut(new PrintStream(log, true, "UTF-8"));
		try {
			host.start(1080, 1920);
			host.show(false);
			host.show(true);
			host.engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -270, 0);
			host.engine.onCommand(WallpaperManager.COMMAND_DROP, 300, 500, 0, null, false);
			// The marker is ASCII, so the default charset is enough for the wait; the final check
			// decodes the buffer as UTF-8 for the Chinese lines.
			waitFor(() -> log.toString().contains("LWiconDropped"));
			host.controller.destroy();
		} finally {
			System.setOut(out);
		}
		for (String line : new String[] { "MyLiveWallPaperService------创建壁纸了", "MyLiveWallPaperService------onStartCommand",
				"LWisPreview", "LWPresume", "LWoffsetChange", "LWiconDropped", "MyLiveWallPaperService------退出壁纸了" })
			assertTrue(line, log.toString("UTF-8").contains(line));
	}

	@Test
	public void disposeFreesStageAtlasEffectAndTimers() {
		MyWallpaperListener listener = host.start(1080, 1920);
		MyBackground background = listener.background;
		MyParticle particle = listener.myParticle;
		Texture page = background.atlas.getTextures().first();
		Texture sprite = particle.emitter.getSprites().first().getTexture();
		// libGDX's own way to dispose a listener: on the GL thread, after its last frame
		ReflectionHelpers.callInstanceMethod(Gdx.graphics, "destroy");
		// The test takes isBgMove going false as the sign that dispose has run on the GL thread.
		waitFor(() -> !background.isBgMove);
		assertNull(listener.stage);
		assertNull(background.atlas);
		// Handles of 0 show the atlas page and the particle texture were disposed.
		assertEquals(0, page.getTextureObjectHandle());
		assertEquals(0, sprite.getTextureObjectHandle());
		assertNull(particle.effect);
		assertFalse(background.task.isScheduled());
		assertNull(particle.timer);
	}
}
