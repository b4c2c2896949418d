package com.zensarix.scorpion;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Stand-in for the GPU: GLES20's calls draw nothing (Robolectric gives them no-op bodies); the
 * shader status queries libGDX makes, through IntBuffer, report a compiled shader and a linked
 * program, and the stand-in GPU names no extensions.
 */
@Implements(GLES20.class)
public class MyShadowGLES20 extends ShadowGLES20 {
	@Implementation
	protected static void glGetShaderiv(int shader, int name, IntBuffer params) {
		params.put(params.position(), name == GLES20.GL_COMPILE_STATUS ? 1 : 0);
	}

	@Implementation
	protected static void glGetProgramiv(int program, int name, IntBuffer params) {
		params.put(params.position(), name == GLES20.GL_LINK_STATUS ? 1 : 0);
	}

	@Implementation
	protected static String glGetString(int name) {
		// Empty for any name; a driver returns vendor, version and extension strings.
		return "";
	}
}
