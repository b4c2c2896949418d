package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the GPU's EGL (android-all's needs native code the JVM lacks): one display, one
 * RGB 5/6/5 config with a 16-bit depth buffer, one context and one window surface; every call
 * succeeds. The GL itself comes from MyShadowEglHelper.
 */
public abstract class EGLContext {
	static final EGLDisplay DISPLAY = new EGLDisplay() {};
	static final EGLConfig CONFIG = new EGLConfig() {};
	static final EGLSurface SURFACE = new EGLSurface() {};
	static final EGLContext CONTEXT = new com.google.android.gles_jni.EGLContextImpl(1);
	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
			new Class<?>[] { EGL10.class }, (proxy, method, a) -> {
				switch (method.getName()) {
				case "eglGetDisplay":
				case "eglGetCurrentDisplay":
					return DISPLAY;
				case "eglCreateContext":
				case "eglGetCurrentContext":
					return CONTEXT;
				case "eglCreateWindowSurface":
				case "eglGetCurrentSurface":
					return SURFACE;
				case "eglGetError":
					return EGL10.EGL_SUCCESS;
				case "eglQueryString":
					return "";
				case "eglChooseConfig":
					if (a[2] != null && ((EGLConfig[]) a[2]).length > 0)
						((EGLConfig[]) a[2])[0] = CONFIG;
					((int[]) a[4])[0] = 1;
					break;
				case "eglGetConfigAttrib":
					int attribute = (Integer) a[2];
					((int[]) a[3])[0] = attribute == EGL10.EGL_RED_SIZE || attribute == EGL10.EGL_BLUE_SIZE ? 5
							: attribute == EGL10.EGL_GREEN_SIZE ? 6 : attribute == EGL10.EGL_DEPTH_SIZE ? 16 : 0;
					break;
				}
				// Other boolean calls, such as eglMakeCurrent or eglSwapBuffers, report success
				// and the rest return null; android-all's EGL can fail them.
				return method.getReturnType() == boolean.class ? true : null;
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
