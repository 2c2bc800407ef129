// The host's stand-in (test side only) for Android's EGLContext, whose EGL is native code that Robolectric lacks.
// Its EGL reports one config and a current context, so libGDX's GLES 2 check passes; the host supplies the real GL.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGLContext CURRENT = new com.google.android.gles_jni.EGLContextImpl(1);
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
        new Class<?>[] {EGL10.class}, (proxy, m, a) -> {
            switch (m.getName()) {
                case "eglChooseConfig": if (a[4] != null) ((int[]) a[4])[0] = 1; return true;
                case "eglGetCurrentContext": return CURRENT;
                case "eglGetConfigAttrib": return false;
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == a[0];
                case "toString": return "host EGL";
                default: return m.getReturnType() == boolean.class ? Boolean.TRUE
                    : m.getReturnType() == int.class ? (Object) EGL10.EGL_SUCCESS : null;
            }
        });

    public static EGL getEGL() { return EGL_INSTANCE; }

    public abstract GL getGL();
}
