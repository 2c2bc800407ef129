// What the tests share: a launch as in a new process and past the first-run choices, a level's start, waiting by
// real time, the game's store, the current screen's fields and reflection. The tests that extend it get one host a
// test (field h), the device's stand-ins reset before and the host closed after.
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.android.gms.internal.consent_sdk.zzd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.vellelia.game4.lite.AndroidLauncher4;
import game.level.GameCore;
import game.level.GameSettings;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

abstract class Play {
    // Main menu (screen coordinates, y down)
    static final String SIGN_IN = "400 270", ALL_BOARDS = "430 251", ACHIEVEMENTS = "430 315", CAMPAIGN = "690 202",
        SURVIVAL = "690 303", MORE_GAMES = "100 303", FULL_VERSION = "400 392", WEBSITE = "411 470", SHARE = "123 450",
        QUIT = "770 30", INFO = "770 450";
    // Level list
    static final String TAB_HARD = "715 30", LEADERBOARD = "695 393", LIST_ACHIEVEMENTS = "695 447", LIST_BACK = "110 400",
        WATCH = "550 298", PLAY_LEVEL = "400 293";

    Host h;

    /** The stand-ins, being the device and its servers, keep their state from test to test: each test starts them afresh. */
    @Before
    public void freshDevice() {
        set(zzd.zza(null).zzb(), "consentStatus", 0);
        RewardedAd.videosOnOffer = 0;
        InterstitialAd.shown = 0;
        GoogleApiClient.localPlayer = "Player 1";
        Leaderboards.scores.clear();
        Achievements.unlocked.clear();
        Snapshots.saved.clear();
        synchronized (FirebaseAnalytics.events) {
            FirebaseAnalytics.events.clear();
            FirebaseAnalytics.params.clear();
        }
    }

    @After
    public void closeHost() {
        if (h != null) h.close();
    }

    /** Closes the test's host, if any, and launches anew to the main menu. */
    Host launch() throws Exception {
        if (h != null) h.close();
        return h = toMenu();
    }

    /**
     * A launch as after install or a restart, in a new process: the statics that earlier launches in this JVM changed
     * and that GameSettings.load keeps as defaults (or the screens and the launcher read first) get their initial values.
     */
    static Host start() throws Exception {
        Object[] fresh = {GameSettings.class, "preferences", null, "syncState", 0, "uploadPending", false, "firstLaunch", false,
            "pendingFlag", false, "installDay", 0, "installTimeMillis", 0L, "lastPlayDay", 0, "lastPlayMonth", 0,
            "lastPlayTimeMillis", 0L, "dayInRow", 1, "retentionDay", -1, "likeResult", 0, "likeInterval", 2, "likeRate", false,
            GameCore.class, "signInState", 0, "scoreBeforeLevel", -1, "levelWon", false, "rewardedAvailable", false, "rewardEarned", false,
            "promoGameMissing", false, "networkConnected", false,
            AndroidLauncher4.class, "updateCheckDone", false, "adsReady", false};
        Object c = null;
        for (int i = 0; i < fresh.length; i++) {
            if (fresh[i] instanceof Class) c = fresh[i];
            else set(c, (String) fresh[i], fresh[++i]);
        }
        Host h = new Host(Host.launcher());
        h.frames(5);
        return h;
    }

    /** A launch to the main menu; on a first launch through the choices (English; tilt Off if offered). */
    static Host toMenu() throws Exception {
        Host h = start();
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

    /** From the level list: starts level 1 and plays past the lite build's load wait and the briefing. */
    void startLevel() {
        tap("64 92");
        play(h);
    }

    /** On a loaded level's briefing: after a second a touch starts the play. */
    static void play(Host h) {
        until(h, "briefing", 12, () -> num(screen(h), "state") == 2);
        h.run(1.1);
        h.tap(400, 240);
        assertEquals("playing", 3, num(screen(h), "state"));
    }

    /** Taps each point in turn, with two frames after each (no report, so started intents stay to be read). */
    void tap(String... xy) {
        for (String p : xy) {
            String[] n = p.split(" ");
            h.tap(Integer.parseInt(n[0]), Integer.parseInt(n[1]));
            h.frames(2);
        }
    }

    /** Draws frames until c holds or the given seconds of real (= game) time pass; whether it holds. */
    static boolean within(Host h, double seconds, BooleanSupplier c) {
        for (long end = System.nanoTime() + (long) (seconds * 1e9); !c.getAsBoolean() && System.nanoTime() < end; ) h.frame();
        return c.getAsBoolean();
    }

    /** Draws frames until c holds; fails after the given seconds. */
    static void until(Host h, String what, double seconds, BooleanSupplier c) {
        assertTrue(what + " (screen " + h.screen() + ")", within(h, seconds, c));
    }

    static void untilScreen(Host h, String cls) {
        until(h, cls, 5, () -> h.screen().endsWith("." + cls));
    }

    /** Frames until the condition holds (launcher threads and tasks run meanwhile); false after 20 s. */
    boolean until(BooleanSupplier done) {
        return within(h, 20, done);
    }

    /** Waits for the ads to start (the launcher polls each second for the update and consent checks). */
    void adsStarted() throws InterruptedException {
        for (int i = 0; i < 300 && banner() == null; i++) { // a few of its polls, well before its 120 s fallback
            h.frame();
            Thread.sleep(2);
        }
        assertTrue("ads started", banner() != null);
    }

    /** The ad banner the launcher put in its layout, or null before the ads start. */
    BaseAdView banner() {
        return find(h.activity.getWindow().getDecorView(), BaseAdView.class);
    }

    static <T> T find(View v, Class<T> c) {
        if (c.isInstance(v)) return c.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c);
            if (t != null) return t;
        }
        return null;
    }

    static AlertDialog dialog() {
        return Host.shownDialog();
    }

    static String title(AlertDialog d) {
        return d == null ? null : String.valueOf(shadowOf(d).getTitle());
    }

    static List<String> events() {
        synchronized (FirebaseAnalytics.events) {
            return new ArrayList<>(FirebaseAnalytics.events);
        }
    }

    /** The game's own store (libGDX Preferences "VelleLia-Game4L"). */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("VelleLia-Game4L", Context.MODE_PRIVATE);
    }

    /** Stores preferences before a launch: key, value, key, value... */
    static void store(Object... kv) {
        SharedPreferences.Editor e = prefs().edit();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            if (kv[i + 1] instanceof Boolean) e.putBoolean(k, (Boolean) kv[i + 1]);
            else if (kv[i + 1] instanceof Float) e.putFloat(k, (Float) kv[i + 1]);
            else if (kv[i + 1] instanceof Long) e.putLong(k, (Long) kv[i + 1]);
            else e.putInt(k, (Integer) kv[i + 1]);
        }
        e.commit();
    }

    /** The stored preference, as the game stored it. */
    static int pref(String key) {
        return prefs().getInt(key, -1);
    }

    /** Gives the device an accelerometer, so the game offers tilt control. */
    static void accelerometer() {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    static GameCore game(Host h) {
        return (GameCore) ((AndroidApplication) h.activity).getApplicationListener();
    }

    /** The game's current screen object. */
    static Object screen(Host h) {
        return get(game(h), "screen");
    }

    static int num(Object o, String name) {
        return ((Number) get(o, name)).intValue();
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
