package com.zensarix.scorpion;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the system's attach of a wallpaper engine, which alone sets what isPreview reads:
 * the engine runs as the home screen's wallpaper, not a preview.
 */
@Implements(WallpaperService.Engine.class)
public class MyShadowWallpaperEngine {
	@Implementation
	protected boolean isPreview() {
		// Always false; Android's reports preview attaches as true.
		return false;
	}
}
