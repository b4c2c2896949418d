package com.zensarix.scorpion;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the GPU: GLSurfaceView's GL thread gets a GL10 that draws nothing and names
 * itself OpenGL ES 2.0, so libGDX drives its renderer through GLES20 (MyShadowGLES20).
 */
@Implements(className = "android.opengl.GLSurfaceView$EglHelper", isInAndroidSdk = false)
public class MyShadowEglHelper {
	@Implementation
	protected GL createGL() {
		return (GL) Proxy.newProxyInstance(MyShadowEglHelper.class.getClassLoader(),
				new Class<?>[] { GL.class, GL10.class },
				(proxy, method, a) -> "glGetString".equals(method.getName()) ? "OpenGL ES 2.0 stand-in" : null);
	}
}
