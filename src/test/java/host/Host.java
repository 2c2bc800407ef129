// The Android host's part, for tests and the start: builds an Activity through its lifecycle under Robolectric,
// is its GL thread with real GL (LWJGL over Mesa), turns a short script into input and prints what happened.
package host;

import static org.lwjgl.glfw.GLFW.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;
import javax.microedition.khronos.opengles.GL10;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GLCapabilities;
import org.lwjgl.system.Configuration;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class Host {
    public static final int W = 800, H = 480;

    /** The runner for tests that use the host: keeps LWJGL (and its natives) out of the sandbox. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> test) throws InitializationError { super(test); }

        @Override protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.lwjgl.").build();
        }
    }

    /** The activity to start: -Dactivity=..., else the game's launcher. */
    public static Class<? extends Activity> launcher() throws ClassNotFoundException {
        return Class.forName(System.getProperty("activity", "com.vellelia.game4.lite.AndroidLauncher4")).asSubclass(Activity.class);
    }

    public final Activity activity;
    public final AndroidGraphics graphics;
    private final ActivityController<? extends Activity> controller;
    private final long window;
    private final GLCapabilities caps;
    private final GL20 gl;
    private final GL10 gl10;
    private boolean finished;
    private int toasts, fingerX, fingerY, eventsSeen, unlockedSeen;
    private final Map<String, Long> scoresSeen = new HashMap<>();
    private final Map<String, Snapshot> savesSeen = new HashMap<>();

    public Host(Class<? extends Activity> cls) throws ReflectiveOperationException {
        boolean headless = System.getenv("DISPLAY") == null;
        if (headless) {
            Configuration.OPENGL_LIBRARY_NAME.set("libOSMesa.so.8");
            glfwInitHint(GLFW_PLATFORM, GLFW_PLATFORM_NULL);
        }
        if (!glfwInit()) throw new IllegalStateException("glfwInit failed");
        glfwDefaultWindowHints();
        glfwWindowHint(GLFW_VISIBLE, GLFW_FALSE);
        if (headless) glfwWindowHint(GLFW_CONTEXT_CREATION_API, GLFW_OSMESA_CONTEXT_API);
        window = glfwCreateWindow(W, H, "host", 0, 0);
        if (window == 0) throw new IllegalStateException("no GL window");
        glfwMakeContextCurrent(window);
        caps = GL.createCapabilities();
        Constructor<?> c = Class.forName("com.badlogic.gdx.backends.lwjgl3.Lwjgl3GL20").getDeclaredConstructor();
        c.setAccessible(true);
        gl = (GL20) c.newInstance();
        gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, a) -> {
            if (m.getName().equals("glViewport")) gl.glViewport((int) a[0], (int) a[1], (int) a[2], (int) a[3]);
            if (!m.getName().equals("glGetString")) return null;
            return (int) a[0] == GL10.GL_VERSION ? "OpenGL ES 2.0" : gl.glGetString((int) a[0]);
        });
        ShaderProgram.prependVertexCode = ShaderProgram.prependFragmentCode = "#version 100\n";

        received(new StringBuilder()); // what the stand-ins held before this launch
        controller = Robolectric.buildActivity(cls).setup();
        activity = controller.get();
        graphics = (AndroidGraphics) ((AndroidApplication) activity).getGraphics();
        graphics.onSurfaceCreated(gl10, null);
        graphics.setGL20(gl);
        graphics.onSurfaceChanged(gl10, W, H);
        report("start");
    }

    /**
     * Runs steps separated by ';' or new lines: "tap X Y", "down X Y", "move X Y", "up" (a finger held, moved, lifted),
     * "key N", "keyup N" (key N held, let go), "dialog yes|no" (the dialog's positive or negative button), "back",
     * "frames N", "wait SECONDS", "shot NAME". What is held stays held while frames run.
     */
    public void play(String script) {
        for (String step : script.split("[;\n]")) {
            String[] w = step.trim().split("\\s+");
            switch (w[0]) {
                case "": continue;
                case "tap": tap(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
                case "down": down(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
                case "move": move(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
                case "up": up(); break;
                case "key": key(KeyEvent.ACTION_DOWN, Integer.parseInt(w[1])); break;
                case "keyup": key(KeyEvent.ACTION_UP, Integer.parseInt(w[1])); break;
                case "dialog": dialog(w[1].equals("yes") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE); break;
                case "back": back(); break;
                case "frames": frames(Integer.parseInt(w[1])); break;
                case "wait": run(Double.parseDouble(w[1])); break;
                case "shot": shot(w[1]); break;
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
            report(step.trim());
        }
    }

    /**
     * One frame: the main looper runs what is due in the next 16 ms, then the GL thread draws and waits for GL to
     * finish, so that GL work does not pile up and stall a later frame.
     */
    public void frame() {
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        if (finished) return;
        if (activity.isFinishing()) end();
        else {
            graphics.onDrawFrame(gl10);
            gl.glFinish();
        }
    }

    public void frames(int n) {
        for (int i = 0; i < n; i++) frame();
    }

    /** Frames for the given seconds of real time (the game's clock is the real one). */
    public void run(double seconds) {
        for (long end = System.nanoTime() + (long) (seconds * 1e9); System.nanoTime() < end; ) frame();
    }

    public void tap(int x, int y) {
        down(x, y);
        up();
    }

    /** A finger put down at (x, y) and held there. */
    public void down(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, fingerX = x, fingerY = y);
        frame();
    }

    public void move(int x, int y) {
        touch(MotionEvent.ACTION_MOVE, fingerX = x, fingerY = y);
        frame();
    }

    public void up() {
        touch(MotionEvent.ACTION_UP, fingerX, fingerY);
        frame();
    }

    /** A key event (KeyEvent.ACTION_DOWN holds the key until its ACTION_UP) on the game's view. */
    public void key(int action, int code) {
        graphics.getView().dispatchKeyEvent(new KeyEvent(action, code));
        frame();
    }

    /** Presses the given button (AlertDialog.BUTTON_POSITIVE, ...) of the dialog that shows. */
    public void dialog(int button) {
        AlertDialog d = shownDialog();
        if (d == null) throw new IllegalStateException("no dialog shows");
        d.getButton(button).performClick();
        frame();
    }

    public void back() {
        activity.onBackPressed();
        frame();
    }

    /** Writes what the last frame drew to target/NAME.png. */
    public File shot(String name) {
        byte[] px = ScreenUtils.getFrameBufferPixels(0, 0, W, H, true);
        for (int i = 3; i < px.length; i += 4) px[i] = (byte) 255;
        Pixmap p = new Pixmap(W, H, Pixmap.Format.RGBA8888);
        BufferUtils.copy(px, 0, p.getPixels(), px.length);
        File f = new File("target", name + ".png");
        PixmapIO.writePNG(new FileHandle(f), p);
        p.dispose();
        return f;
    }

    /** Prints the step, the current screen and what the activity showed or started. */
    public String report(String step) {
        StringBuilder s = new StringBuilder(step).append(" -> ").append(finished ? "finished" : "screen " + screen());
        AlertDialog d = shownDialog();
        if (d != null)
            s.append(", dialog \"").append(shadowOf(d).getTitle()).append("\" \"").append(shadowOf(d).getMessage()).append('"');
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            s.append(", toast \"").append(ShadowToast.getTextOfLatestToast()).append('"');
        }
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) s.append(", started ").append(describe(i));
        received(s);
        System.out.println(s);
        return s.toString();
    }

    /** The dialog that shows, or null. */
    public static AlertDialog shownDialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The class of the listener's field "screen" (as in libGDX's Game), else of the listener itself. */
    public String screen() {
        Object l = ((AndroidApplication) activity).getApplicationListener();
        for (Class<?> c = l.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField("screen");
                f.setAccessible(true);
                Object s = f.get(l);
                return s == null ? "none" : s.getClass().getName();
            } catch (ReflectiveOperationException e) {
                // not in this class
            }
        }
        return l.getClass().getName();
    }

    /** Finishes the activity if it still runs, and lets the GL window go. */
    public void close() {
        if (!finished) {
            activity.finish();
            frame();
        }
        glfwDestroyWindow(window);
        GL.setCapabilities(null);
    }

    /** The activity goes to the background (onPause) and stays there until resume(). */
    public void pause() {
        whileGlThreadDraws(controller::pause);
    }

    /** The activity comes back (onResume) and draws a frame. */
    public void resume() {
        controller.resume();
        frame();
    }

    private void end() {
        finished = true;
        whileGlThreadDraws(() -> controller.pause().stop().destroy());
    }

    /** Pause and destroy wait for a GL frame, which a short-lived GL thread draws while they wait. */
    private void whileGlThreadDraws(Runnable steps) {
        Thread main = Thread.currentThread();
        AtomicBoolean done = new AtomicBoolean();
        Thread glThread = new Thread(() -> {
            glfwMakeContextCurrent(window);
            GL.setCapabilities(caps);
            while (!done.get()) {
                Thread.State st = main.getState();
                if (st == Thread.State.WAITING || st == Thread.State.TIMED_WAITING) graphics.onDrawFrame(gl10);
                LockSupport.parkNanos(1_000_000);
            }
            glfwMakeContextCurrent(0);
        }, "GLThread");
        glfwMakeContextCurrent(0);
        glThread.start();
        try {
            steps.run();
        } finally {
            done.set(true);
            try {
                glThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            glfwMakeContextCurrent(window);
        }
    }

    /** Appends what the stand-ins received since the last call: events logged, new best scores, achievements, cloud saves. */
    private void received(StringBuilder s) {
        synchronized (FirebaseAnalytics.events) {
            for (; eventsSeen < FirebaseAnalytics.events.size(); eventsSeen++) s.append(", event ").append(FirebaseAnalytics.events.get(eventsSeen));
        }
        Leaderboards.scores.forEach((id, v) -> {
            if (!v.equals(scoresSeen.put(id, v))) s.append(", score ").append(v).append(" on ").append(id);
        });
        synchronized (Achievements.unlocked) {
            int i = 0;
            for (String id : Achievements.unlocked) if (i++ >= unlockedSeen) s.append(", achievement ").append(id);
            unlockedSeen = i;
        }
        Snapshots.saved.forEach((name, snapshot) -> {
            if (savesSeen.put(name, snapshot) != snapshot) s.append(", cloud save ").append(name);
        });
    }

    private static String describe(Intent i) {
        Intent inner = i.getParcelableExtra(Intent.EXTRA_INTENT);
        return i.toUri(0) + (inner == null ? "" : " of " + describe(inner));
    }

    private void touch(int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        graphics.getView().dispatchTouchEvent(e);
        e.recycle();
    }
}
