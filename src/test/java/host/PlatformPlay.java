// What the platform tests share: a fresh process for each test (the sandbox keeps the game's statics
// from test to test, a phone's new process would not), seeded preferences, a launch past the first-run
// language choice, and waiting for the launcher's threads.
package host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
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
import com.google.android.gms.internal.consent_sdk.zzk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.vellelia.game4.lite.AndroidLauncher4;
import game.level.GameCore;
import game.level.GameSettings;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

abstract class PlatformPlay {
    // Main menu (screen coordinates, y down)
    static final String SIGN_IN = "400 270", ALL_BOARDS = "430 251", ACHIEVEMENTS = "430 315", CAMPAIGN = "690 202",
        SURVIVAL = "690 303", MORE_GAMES = "100 303", FULL_VERSION = "400 392", WEBSITE = "411 470", SHARE = "123 450",
        QUIT = "770 30", INFO = "770 450";
    // Level list
    static final String TAB_HARD = "715 30", LEADERBOARD = "695 393", LIST_ACHIEVEMENTS = "695 447", LIST_BACK = "110 400",
        WATCH = "550 298", PLAY_LEVEL = "400 293";

    Host h;

    @Before
    public void freshDevice() throws Exception {
        newProcess();
        set(zzk.class, zzd.zza(null).zzb(), "consentStatus", 0);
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

    /** The game's statics as a new process has them (the stand-ins, being the device and its servers, keep theirs). */
    static void newProcess() throws Exception {
        Object[] fresh = {GameSettings.class, "preferences", null, "syncState", 0, "uploadPending", false, "firstLaunch", false,
            "pendingFlag", false, "installDay", 0, "installTimeMillis", 0L, "lastPlayDay", 0, "lastPlayMonth", 0,
            "lastPlayTimeMillis", 0L, "dayInRow", 1, "retentionDay", -1, "likeResult", 0, "likeInterval", 2, "likeRate", false,
            GameCore.class, "pendingAction", 0, "lastSelection", -1, "initialized", false, "finishing", false, "loading", false,
            "adsShown", false,
            AndroidLauncher4.class, "updateCheckDone", false, "adsReady", false};
        Class<?> c = null;
        for (int i = 0; i < fresh.length; ) {
            if (fresh[i] instanceof Class) c = (Class<?>) fresh[i++];
            else {
                set(c, null, (String) fresh[i], fresh[i + 1]);
                i += 2;
            }
        }
    }

    @After
    public void closeHost() {
        if (h != null) h.close();
    }

    static void set(Class<?> c, Object o, String name, Object v) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, v);
    }

    /** The game's own store (libGDX Preferences "VelleLia-Game4L"). */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("VelleLia-Game4L", 0);
    }

    /** Starts the launcher; on a first run picks English as the player would. */
    Host launch() throws Exception {
        if (h != null) {
            h.close();
            newProcess();
        }
        h = new Host(Host.launcher());
        h.frames(5);
        if (GameSettings.firstLaunch) h.play("tap 265 180; tap 595 413");
        return h;
    }

    /** Taps each point in turn, with two frames after each (no report, so started intents stay to be read). */
    void tap(String... xy) {
        for (String p : xy) {
            String[] n = p.split(" ");
            h.tap(Integer.parseInt(n[0]), Integer.parseInt(n[1]));
            h.frames(2);
        }
    }

    /** Runs frames for the given real time (the game's clock is the real one). */
    void play(long ms) {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) h.frame();
    }

    /** From the level list: starts level 1 and plays past the lite build's load wait and the briefing. */
    void startLevel() {
        tap("64 92");
        assertTrue(until(() -> screenInt("state") == 2));
        play(1200);
        tap("400 240");
    }

    /** An int field of the current screen (its state, or which dialog it shows). */
    int screenInt(String name) {
        try {
            Field f = GameCore.class.getDeclaredField("screen");
            f.setAccessible(true);
            Object screen = f.get(((AndroidApplication) h.activity).getApplicationListener());
            f = screen.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.getInt(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Frames until the condition holds (launcher threads and tasks run meanwhile); false after 20 s. */
    boolean until(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            h.frame();
            sleep(2);
        }
        return done.getAsBoolean();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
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

    /** Waits for the ads to start (the launcher polls each second for the update and consent checks). */
    void adsStarted() {
        for (int i = 0; i < 300 && banner() == null; i++) { // a few of its polls, well before its 120 s fallback
            h.frame();
            sleep(2);
        }
        assertTrue("ads started", banner() != null);
    }

    AlertDialog dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? d : null;
    }

    static String title(AlertDialog d) {
        return d == null ? null : String.valueOf(shadowOf(d).getTitle());
    }

    static java.util.List<String> events() {
        synchronized (FirebaseAnalytics.events) {
            return new java.util.ArrayList<>(FirebaseAnalytics.events);
        }
    }
}
