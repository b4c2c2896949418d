package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for android-all's EGLContextImpl, which EGL10's constants create: the same class
 * without the native GL it would load.
 */
public class EGLContextImpl extends EGLContext {
	public EGLContextImpl(long context) {
	}

	@Override
	public GL getGL() {
		// Null here; Android's returns its GLImpl.
		return null;
	}
}
