// The rules the platform jobs rest on: the settings store, the cloud blob merge and the launcher's
// message ids.
package host;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.vellelia.game4.lite.IntentHelper;
import game.level.GameSettings;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Host.Runner.class)
public class SettingsRulesTest extends Play {

    @Test
    public void loadFillsDefaultsAndCapsStoredValues() throws Exception {
        launch(); // first run: the language choice saves the defaults
        SharedPreferences p = prefs();
        assertEquals(1, p.getInt("RunCount", 0));
        assertEquals(1, p.getInt("GFXDetails", 0));
        assertEquals(3, p.getInt("CampaignDifficulty", 0));
        assertEquals(1, p.getInt("PWO2", 0));
        assertEquals(0, p.getInt("SWO2", -1));
        assertEquals(1, p.getInt("isLiteVersion", 0));
        assertFalse(p.getBoolean("IsFirstRun", true));
        assertTrue(p.getBoolean("IsSoundEnabled", false));

        // Out-of-range values are stored on purpose; after load and save each comes back capped or
        // reset.
        store("MUI", 3, "GFXDetails", 5, "CtrlSide", 1, "TiltType", 7, "CampaignDifficulty", 9, "CampaignProgress0", 31,
            "SurvivalProgress2", 20, "CampaignLastPlayed1", 30, "PrimaryWeaponSelected", 12, "SecondaryWeaponSelected", 5,
            "SecondaryWeaponSelected1", 6);
        // Load then save writes the capped values back and raises RunCount from 1 to 2.
        GameSettings.load();
        GameSettings.save();
        assertEquals(2, p.getInt("RunCount", 0));
        assertEquals(0, p.getInt("MUI", -1));
        assertEquals(1, p.getInt("GFXDetails", 0));
        assertEquals(1, p.getInt("CtrlSide", 0)); // left-handed stays
        assertEquals(2, p.getInt("TiltType", 0));
        assertEquals(3, p.getInt("CampaignDifficulty", 0));
        assertEquals(13, p.getInt("CampaignProgress0", 0)); // lite: 5 levels + 8 by video
        assertEquals(11, p.getInt("SurvivalProgress2", 0)); // lite: 3 + 8
        assertEquals(13, p.getInt("CampaignLastPlayed1", 0));
        assertEquals(0, p.getInt("PrimaryWeaponSelected", -1));
        // SecondaryWeaponSelected keeps 5 while SecondaryWeaponSelected1 drops 6 to 0, so each key
        // is held to its own range.
        assertEquals(5, p.getInt("SecondaryWeaponSelected", -1));
        assertEquals(0, p.getInt("SecondaryWeaponSelected1", -1));
    }

    /** A whole cloud blob as save() writes it: every key, zero unless given. */
    static byte[] blob(Object... kv) {
        // A TreeMap writes the keys in sorted order, so the blob text is the same on every run.
        Map<String, Object> m = new TreeMap<>();
        for (String k : "RunCount PlayTime MUI CampaignDifficulty SurvivalDifficulty ShowGoogleSigninCounter".split(" ")) m.put(k, 0);
        for (int i = 0; i < 4; i++) {
            // Four groups times six keys here, then 4 × 32 levels × 3 stats × 2 modes = 768 level
            // stat keys.
            for (String k : "CampaignProgress SurvivalProgress CampaignLastPlayed SurvivalLastPlayed PWO SWO".split(" ")) m.put(k + i, 0);
            for (int l = 0; l < 32; l++)
                for (String s : new String[] {"-scores", "-shots", "-hits"}) {
                    m.put("LevelStats-0-" + i + "-" + l + s, 0);
                    m.put("LevelStats-1-" + i + "-" + l + s, 0);
                }
        }
        for (String k : "PrimaryWeaponSelected PrimaryWeaponSelected1 SecondaryWeaponSelected SecondaryWeaponSelected1".split(" ")) m.put(k, 0);
        // Given pairs overwrite the zero defaults or add keys.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        StringBuilder s = new StringBuilder();
        m.forEach((k, v) -> s.append(k).append(" = ").append(v).append('\n'));
        return s.toString().getBytes();
    }

    static int stat(int level, String field) {
        // Reads a field of a level's stats record by reflection; the two leading indices match the
        // 0-0 part of the blob's keys.
        return num(GameSettings.levelStats[0][0][level], field);
    }

    @Test
    public void cloudMergeTakesTheBestOfBoth() throws Exception {
        store("RunCount", 5, "PlayTime", 100f, "MUI", 1, "CampaignDifficulty", 0, "PWO0", 3, "CampaignProgress0", 3,
            "SurvivalProgress0", 2, "LevelStats-0-0-0-scores", 300, "LevelStats-0-0-0-shots", 10, "LevelStats-0-0-0-hits", 5,
            "LevelStats-0-0-1-scores", 200, "LevelStats-0-0-1-shots", 8, "LevelStats-0-0-1-hits", 4);
        // Launching raises the stored run count from 5 to 6.
        launch(); // run 6
        Object[] remote = {"MUI", 0, "CampaignDifficulty", 2, "PWO0", 5, "CampaignProgress0", 7, "SurvivalProgress0", 1,
            "LevelStats-0-0-0-scores", 250, "LevelStats-0-0-0-shots", 30, "LevelStats-0-0-1-scores", 400,
            "LevelStats-0-0-1-shots", 20, "LevelStats-0-0-1-hits", 9};

        // An older device's save: its settings are not taken, its better progress and scores are.
        GameSettings.loadFromBytes(blob(with(remote, "RunCount", 2, "PlayTime", 50)));
        // Level 0 keeps its local record whole: score 300 beats 250, so local shots 10 and hits 5
        // stay though the cloud's 30 shots are higher; for level 1 the cloud's 400 wins and its 20
        // and 9 come with it.
        assertEquals(6, GameSettings.runCount);
        assertEquals(1, GameSettings.uiMode);
        assertEquals(0, GameSettings.difficulties[0]);
        assertEquals(3, GameSettings.primaryUpgrades[0]);
        assertEquals(7, GameSettings.progress[0][0]);
        assertEquals(2, GameSettings.progress[1][0]);
        assertEquals(List.of(300, 10, 5), List.of(stat(0, "score"), stat(0, "shots"), stat(0, "hits")));
        assertEquals(List.of(400, 20, 9), List.of(stat(1, "score"), stat(1, "shots"), stat(1, "hits")));

        // Newer by run count or by play time: its settings are taken too.
        GameSettings.load();
        GameSettings.loadFromBytes(blob(with(remote, "RunCount", 9, "PlayTime", 50)));
        // Ends at 10, one above the cloud's 9, and the cloud's settings replace the local ones.
        assertEquals(10, GameSettings.runCount);
        assertEquals(List.of(0, 2, 5), List.of(GameSettings.uiMode, GameSettings.difficulties[0], GameSettings.primaryUpgrades[0]));
        GameSettings.load();
        GameSettings.loadFromBytes(blob(with(remote, "RunCount", 2, "PlayTime", 500)));
        // Run count 2 is below 6, but play time 500 beats 100, so the settings are still taken
        // while the run count stays local.
        assertEquals(6, GameSettings.runCount);
        assertEquals(500f, GameSettings.playTime, 0);
        assertEquals(List.of(0, 2, 5), List.of(GameSettings.uiMode, GameSettings.difficulties[0], GameSettings.primaryUpgrades[0]));

        // The lite build's limits hold whatever the cloud says.
        GameSettings.loadFromBytes(blob("RunCount", 99, "CampaignProgress0", 31, "SurvivalLastPlayed3", 30));
        assertEquals(13, GameSettings.progress[0][0]);
        assertEquals(11, GameSettings.lastPlayed[1][3]);
    }

    /**
     * Appends b to a copy of a, so the shared remote pairs can be varied by run count and play
     * time.
     */
    static Object[] with(Object[] a, Object... b) {
        Object[] r = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    @Test
    public void launcherMessageIds() throws Exception {
        // A return 10 days after install, last reported in the 1-6 day bracket: the 7-day event.
        store("RunCount", 4, "Install.Day", 1, "Install.TimeInMills", System.currentTimeMillis() - 10 * 86400000L,
            "LastPlay.RetentionDay", 1);
        launch();
        // The launch itself logs the retention event.
        assertTrue(events().contains("day_7"));
        adsStarted();
        String[] names = {"about_screen", "moregames_button", "get_full_version_button", "share_button", "follow_facebook_button",
            "follow_twitter_button", "rate_button", "www_button", "trial_complete", "game_complete", "cross_promo_button",
            "cross_promo_screen", "dont_like_button", "like_button", "day_0", "day_1", "day_7", "day_14", "day_28", "day_42",
            "day_56", "day_70"};
        // Ids 100 to 113 for the first fourteen names, then 189 + i, so day_0 at i = 14 is 203 and
        // day_70 at i = 21 is 210.
        for (int i = 0; i < names.length; i++) {
            IntentHelper.sendEmptyMessage(i < 14 ? 100 + i : 189 + i);
            h.frame();
            List<String> e = events();
            assertEquals(names[i], e.get(e.size() - 1));
        }
        // Message 12 makes the launcher show one interstitial.
        IntentHelper.sendEmptyMessage(12);
        h.frame();
        assertEquals(1, InterstitialAd.shown);
        IntentHelper.sendEmptyMessage(13); // the More Games page, in the launcher's web view
        h.frame();
        WebView web = find(h.activity.getWindow().getDecorView(), WebView.class);
        assertEquals(View.VISIBLE, web.getVisibility());
        // The page's query carries the 800 by 480 screen size and the lite flag.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://www.devhouse.example/android/moregames.php?scr_width=800&scr_height=480&gid=4&is_lite=1"));
        h.back(); // the web view takes the back key, the game does not
        h.frames(2);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals("game.level.MainMenuScreen", h.screen());
        // The point where the exit dialog's Exit would be; with no dialog up, the activity keeps
        // running.
        tap("600 415");
        assertFalse(h.activity.isFinishing());
    }
}
