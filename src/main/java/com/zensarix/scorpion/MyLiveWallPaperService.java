/*
 * Live wallpaper service that hands rendering to a MyWallpaperListener through the libGDX Android
 * backend; the other overrides only log lifecycle events through Syso and then defer to the
 * superclass.
 */
package com.zensarix.scorpion;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.service.wallpaper.WallpaperService;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

public class MyLiveWallPaperService extends AndroidLiveWallpaperService {
	MyWallpaperListener myWallpaperListener;
	SQLiteDatabase db;

	@Override
	public void onCreate() {
		super.onCreate();
		Syso("MyLiveWallPaperService", "创建壁纸了");
	}

	@Override
	public void onCreateApplication() {
		super.onCreateApplication();
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// Lets touch events reach the listener while it runs as a wallpaper.
		config.getTouchEventsForLiveWallpaper = true;
		Syso("MyLiveWallPaperService", "onCreateApplication");
		myWallpaperListener = new MyWallpaperListener();
		// Binds the listener to the wallpaper's rendering lifecycle, so its create, resize and
		// render callbacks follow from here.
		initialize(myWallpaperListener, config);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Syso("MyLiveWallPaperService", "退出壁纸了");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public WallpaperService.Engine onCreateEngine() {
		Syso("MyLiveWallPaperService", "onCreateEngine");
		return super.onCreateEngine();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Syso("MyLiveWallPaperService", "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Prints tag and message, joined by six dashes, to standard output.
	 */
	public static void Syso(String tag, String content) {
		System.out.println(tag + "------" + content);
	}
}
