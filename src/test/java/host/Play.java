// Small helpers for the game-flow tests: launch, play to a state, reach into the game's objects.
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

final class Play {
    static final String PREFS = "VelleLia-Game4L";

    private Play() {}

    /** Stores preferences before a launch: key, value, key, value... */
    static void prefs(Object... kv) {
        SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Boolean) e.putBoolean((String) kv[i], (Boolean) kv[i + 1]);
            else e.putInt((String) kv[i], (Integer) kv[i + 1]);
        }
        e.commit();
    }

    /** The stored preference, as the game stored it. */
    static int pref(String key) {
        return Gdx.app.getPreferences(PREFS).getInteger(key, -1);
    }

    /** Gives the device an accelerometer, so the game offers tilt control. */
    static void accelerometer() {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /**
     * A launch as after install or a restart, in a new process: the statics that earlier launches in this JVM
     * changed and that GameSettings.load keeps as defaults (or the screens read first) get their initial values.
     */
    static Host launch() throws Exception {
        Class<?> s = Class.forName("game.level.GameSettings"), c = Class.forName("game.level.GameCore");
        Object[] fresh = {s, "preferences", null, s, "firstLaunch", false, s, "pendingFlag", false, s, "uploadPending", false,
            s, "syncState", 0, s, "installDay", 0, s, "dayInRow", 1, s, "retentionDay", -1, s, "likeResult", 0,
            s, "likeInterval", 2, s, "likeRate", false, c, "initialized", false, c, "lastSelection", -1,
            c, "finishing", false, c, "loading", false, c, "adsShown", false, c, "unlockPending", false};
        for (int i = 0; i < fresh.length; i += 3) set(fresh[i], (String) fresh[i + 1], fresh[i + 2]);
        Host h = new Host(Host.launcher());
        h.frames(3);
        return h;
    }

    /** A launch to the main menu; on a first launch through the choices (English; tilt Off if offered). */
    static Host toMenu() throws Exception {
        Host h = launch();
        if (num(screen(h), "menuState") == 3) h.play("tap 265 180; tap 595 413");
        if (num(screen(h), "menuState") == 4) h.play("tap 250 180; tap 595 413");
        assertEquals("main menu", 0, num(screen(h), "menuState"));
        return h;
    }

    /** From the main menu: Campaign, the first tile, Start on the weapon select; the level loads. */
    static Host toCampaignLevel() throws Exception {
        Host h = toMenu();
        h.play("tap 700 202; tap 64 93; tap 690 400");
        play(h);
        return h;
    }

    /** On a loaded level's briefing: after a second a touch starts the play. */
    static void play(Host h) {
        until(h, "briefing", 12, () -> num(screen(h), "state") == 2);
        run(h, 1.1);
        h.tap(400, 240);
        assertEquals("playing", 3, num(screen(h), "state"));
    }

    /** The game's current screen object. */
    static Object screen(Host h) {
        return get(((AndroidApplication) h.activity).getApplicationListener(), "screen");
    }

    static int num(Object o, String name) {
        return ((Number) get(o, name)).intValue();
    }

    /** Draws frames until c holds; fails after the given seconds of real (= game) time. */
    static void until(Host h, String what, double seconds, BooleanSupplier c) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (!c.getAsBoolean() && System.nanoTime() < end) frame(h);
        assertTrue(what + " (screen " + h.screen() + ")", c.getAsBoolean());
    }

    static void untilScreen(Host h, String cls) {
        until(h, cls, 5, () -> h.screen().endsWith("." + cls));
    }

    /** Lets the game run for the given seconds. */
    static void run(Host h, double seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (System.nanoTime() < end) frame(h);
    }

    /** One frame, waiting for GL to finish it, so that drawing does not pile up and stall a later frame. */
    static void frame(Host h) {
        h.frame();
        Gdx.gl.glFinish();
    }

    /** Field of an object, or static field when o is a Class; looked up through superclasses. */
    static Object get(Object o, String name) {
        try {
            return field(o, name).get(o instanceof Class ? null : o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object o, String name, Object v) {
        try {
            field(o, name).set(o instanceof Class ? null : o, v);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object o, String name) throws NoSuchFieldException {
        for (Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        throw new NoSuchFieldException(name);
    }
}
