/*
 * Drives MyLiveWallPaperService through Robolectric the way Android would, so tests can start the
 * wallpaper, feed it input and read what it draws. start registers a fake accelerometer, builds
 * the service, takes its engine through create, surface creation, a surface size and visibility,
 * then blocks until libGDX has rendered a few frames. tilt, turn and show then push sensor events,
 * rotations and visibility changes into that running engine. The wallpaper renders on its own GL
 * thread, so onGl runs reads there between frames and waitFor polls until the state catches up,
 * both failing after ten seconds. The fields hold the last start's service and engine, so start
 * must come first.
 */
package com.zensarix.scorpion;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.WindowManager;

import com.badlogic.gdx.Gdx;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: runs MyLiveWallPaperService in its host, Robolectric standing in for Android, and
 * does Android's part (service, engine, surface, visibility, sensor, display) and no more.
 * mvn -q test -Dtest=MyWallpaperStart plays a short session; the tests start the wallpaper here.
 */
@RunWith(RobolectricTestRunner.class)
public class MyWallpaperStart {
	ServiceController<MyLiveWallPaperService> controller;
	MyLiveWallPaperService service;
	WallpaperService.Engine engine;
	Sensor accelerometer;

	/** The preferences the wallpaper reads, as Android stores them. */
	static SharedPreferences preferences() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.zensarix.scorpion", Context.MODE_PRIVATE);
	}

	static void set(String key, Object value) {
		SharedPreferences.Editor editor = preferences().edit();
		// Booleans go through putBoolean; anything else is cast to Integer, so a value of another
		// type throws ClassCastException before anything is written.
		if (value instanceof Boolean)
			editor.putBoolean(key, (Boolean) value);
		else
			editor.putInt(key, (Integer) value);
		// commit writes synchronously, so the value is in place before a following start or resize
		// reads it.
		editor.commit();
	}

	MyWallpaperListener start(int width, int height) {
		// The sensor is registered before the service is built, so the SensorManager already lists
		// it when the wallpaper starts.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
				.addSensor(accelerometer);
		controller = Robolectric.buildService(MyLiveWallPaperService.class).create().startCommand(0, 1);
		service = controller.get();
		engine = service.onCreateEngine();
		// The same holder goes through create, surface creation and surface change in Android's
		// order, and the size reaches the wallpaper only in onSurfaceChanged.
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGB_565, width, height);
		show(true);
		// Frame ids count rendered frames, so passing 2 means the listener has been created and
		// drawn before the caller touches it.
		waitFor(() -> Gdx.graphics.getFrameId() > 2);
		return service.myWallpaperListener;
	}

	/** Android sets mReportedVisible before it reports the engine visible. */
	void show(boolean visible) {
		ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mReportedVisible", visible);
		engine.onVisibilityChanged(visible);
	}

	void tilt(float x, float y) {
		// z stays at 9.8, about gravity for a device lying flat, and the nanoTime timestamp keeps
		// each event newer than the last.
		shadowOf((SensorManager) service.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { x, y, 9.8f })
						.setTimestamp(System.nanoTime()).build());
	}

	/** The display turns and the surface gets the new size. */
	void turn(int rotation, int width, int height) {
		// Rotation is set first so it is already in place when onSurfaceChanged reaches the
		// wallpaper.
		shadowOf(((WindowManager) service.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay())
				.setRotation(rotation);
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGB_565, width, height);
		// The frame is read after the change and two more are awaited, e.g. frame 40 waits for 42,
		// so a whole frame runs after the resize.
		long frame = Gdx.graphics.getFrameId();
		waitFor(() -> Gdx.graphics.getFrameId() > frame + 1);
	}

	/** Runs on the GL thread, between frames, and waits for the result. */
	static <T> T onGl(Callable<T> call) {
		CompletableFuture<T> result = new CompletableFuture<>();
		Gdx.app.postRunnable(() -> {
			try {
				// Any exception from the call, checked or not, goes back through the future
				// instead of reaching the GL thread.
				result.complete(call.call());
			} catch (Throwable t) {
				result.completeExceptionally(t);
			}
		});
		try {
			// A failing call arrives as an ExecutionException and one that never runs as a
			// TimeoutException after ten seconds; both fail the test.
			return result.get(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void waitFor(BooleanSupplier condition) {
		// The condition is checked before the deadline, so one already true returns at once;
		// otherwise it is polled every 10 ms for up to 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			sleep(10);
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Prints, after a step, what the wallpaper shows. */
	void report(String step) {
		// All reads happen in one onGl call, so the line shows a single moment between frames, not
		// a mix of two.
		MyLiveWallPaperService.Syso("Start", step + ": " + onGl(() -> {
			MyBackground b = service.myWallpaperListener.background;
			MyParticle p = service.myWallpaperListener.myParticle;
			return "atlas data/" + b.bgIndexName[b.bgIndex] + " frame "
					+ b.animation.getKeyFrameIndex(b.time) + ", backdrop at " + b.getX() + "," + b.getY()
					+ (p == null ? ", no particles" : ", particles " + p.emitter.getName() + ".p active "
							+ p.emitter.getActiveCount() + " at " + p.getX() + "," + p.getY());
		}));
	}

	@Test
	public void start() {
		start(1080, 1920);
		report("portrait 1080x1920");
		sleep(2300);
		float[][] readings = { { 3, 2 }, { -4, 1 }, { 5, -3 } };
		for (float[] reading : readings) {
			tilt(reading[0], reading[1]);
			sleep(700);
			report("tilt " + reading[0] + "," + reading[1]);
		}
		turn(Surface.ROTATION_90, 1920, 1080);
		sleep(700);
		report("landscape");
		show(false);
		show(true);
		report("hidden and shown");
		// x offset 0.5 with step 0.25 and -270 pixels is what a launcher on the middle of five
		// pages sends.
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -270, 0);
		engine.onCommand(WallpaperManager.COMMAND_DROP, 300, 500, 0, null, false);
		sleep(300);
		report("offsets and icon drop");
		controller.destroy();
	}
}
