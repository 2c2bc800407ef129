// The game's jobs through the program as it joins itself (launcher -> GameCore -> screens), played by taps.
package host;

import static host.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import game.level.GameCore;
import game.level.GameSettings;
import game.level.Weapon;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Host.Runner.class)
public class GameFlowTest {
    /** A campaign level and a survival level played from the main menu to their results; after the win, with the like prompt due, the loading wait is skipped and the level list asks it. */
    @Test
    public void campaignAndSurvivalLevelsArePlayedToTheirResults() throws Exception {
        store("Like.Interval", 0);
        Host h = toCampaignLevel();
        h.run(2);
        h.shot("campaign-level");
        until(h, "campaign won", 20, () -> num(screen(h), "state") == 4);
        h.shot("campaign-result");
        assertEquals("progress advanced", 1, GameSettings.progress[0][3]);
        h.tap(400, 240);
        assertEquals("missile unlocked by level 2", 9, num(screen(h), "state"));
        assertEquals(1, GameSettings.secondaryUpgrades[3]);
        h.run(2.6);
        h.tap(400, 240);
        assertEquals("a due like prompt skips the loading wait", "game.level.LevelScreen", h.screen());
        assertEquals("progress stored", 1, pref("CampaignProgress3"));
        assertEquals(num(GameSettings.levelStats[0][3][0], "score"), pref("LevelStats-0-3-0-scores"));
        assertEquals(1, pref("SWO3"));
        assertEquals("like prompt due after a win", 4, num(screen(h), "menuState"));
        h.tap(550, 298);
        assertEquals("liked", 1, num(GameSettings.class, "likeResult"));
        assertTrue(events().contains("like_button"));

        h.play("tap 110 400; tap 700 303; tap 64 93");
        play(h);
        h.run(2);
        h.shot("survival-level");
        until(h, "survival won", 20, () -> num(screen(h), "state") == 4);
        h.shot("survival-result");
        h.run(2.6);
        h.tap(400, 240);
        untilScreen(h, "LoadingScreen");
        untilScreen(h, "LevelScreen");
        assertEquals(1, pref("SurvivalProgress3"));
        assertEquals(num(GameSettings.levelStats[1][3][0], "shots"), pref("LevelStats-1-3-0-shots"));
        h.close();
    }

    /** First launch asks the language and, with a tilt sensor, the tilt control; both are saved; the next launch asks nothing. */
    @Test
    public void firstLaunchAsksLanguageAndTiltOnce() throws Exception {
        accelerometer();
        Host h = start();
        assertEquals("language choice", 3, num(screen(h), "menuState"));
        h.play("tap 595 413");
        assertEquals("Continue waits for a choice", 3, num(screen(h), "menuState"));
        h.play("tap 535 180; tap 595 413");
        assertEquals("tilt choice", 4, num(screen(h), "menuState"));
        h.play("tap 550 180; tap 595 413");
        assertEquals("main menu", 0, num(screen(h), "menuState"));
        assertEquals("Russian", 1, pref("MUI"));
        assertEquals("accelerometer", 2, pref("TiltType"));
        h.close();

        h = start();
        assertEquals("no choice on the second launch", 0, num(screen(h), "menuState"));
        assertEquals(1, GameSettings.uiMode);
        assertEquals(2, GameSettings.tiltType);
        h.close();
    }

    /** Campaign, Survival and Settings open their screens; the back key returns; the exit dialog's Back stays, Exit quits. */
    @Test
    public void mainMenuOpensScreensAndExitDialog() throws Exception {
        Host h = toMenu();
        h.play("tap 700 202");
        assertEquals("campaign list", 0, num(screen(h), "slot"));
        h.play("back; tap 700 303");
        assertEquals("survival list", 1, num(screen(h), "slot"));
        h.play("back; tap 100 202");
        assertTrue(h.screen().endsWith("CreditsScreen"));
        h.play("back; back");
        int dialog = num(screen(h), "menuState");
        assertTrue("exit dialog, or its cross-promo form (" + dialog + ")", dialog == 2 || dialog == 5);
        assertEquals("settings saved on leaving", 1, pref("RunCount"));
        h.play("tap 200 415");
        assertEquals("Back returns", 0, num(screen(h), "menuState"));
        h.play("tap 770 30; tap 600 415");
        assertTrue("Exit quits", h.activity.isFinishing());
        h.close();
    }

    /** The settings screen sets graphics detail, control side, tilt, invert Y and language; saved, and read back after a restart. */
    @Test
    public void settingsAreSavedAndKeptAfterRestart() throws Exception {
        accelerometer();
        Host h = toMenu();
        h.play("tap 100 202; tap 394 107; tap 667 169; tap 667 231; tap 667 293; tap 667 355; shot settings; tap 400 428");
        assertTrue(h.screen().endsWith("MainMenuScreen"));
        assertEquals("low detail", 0, pref("GFXDetails"));
        assertEquals("left-handed", 1, pref("CtrlSide"));
        assertEquals("accelerometer", 2, pref("TiltType"));
        assertEquals("Russian", 1, pref("MUI"));
        assertTrue("inverted Y", prefs().getBoolean("InvertedY", false));
        h.close();

        GameSettings.gfxDetails = GameSettings.ctrlSide = GameSettings.tiltType = GameSettings.uiMode = -1;
        GameSettings.invertedY = false; // so that only the stored values can bring them back
        h = start();
        assertEquals(0, GameSettings.gfxDetails);
        assertEquals(1, GameSettings.ctrlSide);
        assertEquals(2, GameSettings.tiltType);
        assertEquals(1, GameSettings.uiMode);
        assertTrue(GameSettings.invertedY);
        h.close();
    }

    /** Level select: total score per difficulty tab; locked tiles show CLOSED; past the lite levels only dialogs, even with stored progress beyond them. */
    @Test
    public void levelSelectKeepsLockedAndFullVersionTilesClosed() throws Exception {
        store("RunCount", 1, "CampaignProgress3", 20, "SurvivalProgress3", 20, "LevelStats-0-3-0-scores", 1200, "LevelStats-0-3-1-scores", 300);
        Host h = toMenu();
        h.play("tap 700 202");
        assertEquals("progress capped to the lite levels", 13, GameSettings.progress[0][3]);
        assertEquals("total score", 1500, GameCore.totalScore);
        h.tap(64, 168);
        assertEquals("level 9: Get Full Version", 2, num(screen(h), "menuState"));
        h.tap(400, 293);
        assertEquals("market://details?id=com.example.gunner.full", shadowOf(h.activity).getNextStartedActivity().getDataString());
        h.tap(544, 93);
        assertEquals("level 6: video offer", 6, num(screen(h), "menuState"));
        h.tap(400, 293);
        assertTrue("no video, no level", h.screen().endsWith("LevelScreen"));
        h.tap(651, 111);
        h.tap(405, 30);
        assertEquals("Easy tab", 0, GameSettings.difficulties[0]);
        assertEquals(0, GameCore.totalScore);
        h.tap(160, 93);
        assertEquals("level 2 on Easy: CLOSED", 1, num(screen(h), "menuState"));
        h.tap(400, 300);
        assertEquals(0, num(screen(h), "menuState"));
        h.play("back; tap 700 303");
        assertEquals("survival: progress capped to its lite levels", 11, GameSettings.progress[1][3]);
        h.tap(352, 93);
        assertEquals("survival level 4: video offer", 6, num(screen(h), "menuState"));
        h.tap(651, 111);
        h.tap(64, 168);
        assertEquals("survival level 9: Get Full Version", 2, num(screen(h), "menuState"));
        h.tap(651, 111);
        h.tap(64, 93);
        assertTrue("level 1 starts", h.screen().endsWith("GalaxyLevel"));
        h.close();
    }

    /** Weapon select: a CLOSED card cannot be started, a full-version card offers the full version; Start with an allowed pair. */
    @Test
    public void weaponSelectStartsOnlyAllowedWeapons() throws Exception {
        store("RunCount", 1);
        Host h = toMenu();
        h.play("tap 700 202; tap 64 93; tap 80 55");
        h.tap(690, 400);
        assertTrue("primary 2 is CLOSED", h.screen().endsWith("UpgradeScreen"));
        assertEquals(null, shadowOf(h.activity).getNextStartedActivity());
        h.tap(80, 55);
        h.tap(690, 400);
        assertTrue("primary 3 is full version only", h.screen().endsWith("UpgradeScreen"));
        assertEquals("market://details?id=com.example.gunner.full", shadowOf(h.activity).getNextStartedActivity().getDataString());
        h.play("tap 80 255; tap 80 255; tap 720 55");
        h.tap(690, 400);
        assertTrue("secondary 2 is full version only", h.screen().endsWith("UpgradeScreen"));
        assertEquals("market://details?id=com.example.gunner.full", shadowOf(h.activity).getNextStartedActivity().getDataString());
        h.play("tap 720 255; tap 690 400");
        assertTrue(h.screen().endsWith("GalaxyLevel"));
        assertEquals("primary 1", 0, Weapon.weaponIndex);
        assertEquals("secondary 1 is not yet earned: none", -1, Weapon.missileIndex);
        h.close();
    }

    /** A level fails when its friendlies are lost: the result shows, progress stays; then the loading screen leads to the level list. */
    @Test
    public void failedLevelDoesNotAdvance() throws Exception {
        Host h = toCampaignLevel();
        for (Object e : (List<?>) get(screen(h).getClass(), "ships")) {
            if ((num(e, "type") & 0x4000) != 0) set(e, "life", 0f);
        }
        until(h, "failed", 8, () -> num(screen(h), "state") == 5);
        h.shot("campaign-failed");
        assertEquals("progress stays", 0, GameSettings.progress[0][3]);
        h.run(2.6);
        h.tap(400, 240);
        assertTrue(h.screen().endsWith("LoadingScreen"));
        untilScreen(h, "LevelScreen");
        assertEquals(0, pref("CampaignProgress3"));
        h.close();
    }

    /** Back in a level pauses; Continue resumes; Settings opens the in-level panel, whose choice is kept; Exit aborts to the level list. */
    @Test
    public void pauseMenuContinuesSetsAndExits() throws Exception {
        Host h = toCampaignLevel();
        h.back();
        assertEquals("paused", 6, num(screen(h), "state"));
        h.tap(400, 158);
        assertEquals("Continue", 3, num(screen(h), "state"));
        h.tap(770, 30);
        assertEquals("pause button", 6, num(screen(h), "state"));
        h.tap(400, 258);
        assertTrue("settings panel", get(screen(h), "dialog") != null);
        h.play("tap 667 169; shot level-settings; tap 400 428");
        assertEquals("panel closed", null, get(screen(h), "dialog"));
        assertEquals("left-handed kept", 1, pref("CtrlSide"));
        assertEquals("stick moved right", 700, num(screen(h), "centerX"));
        h.tap(400, 358);
        assertTrue("Exit", h.screen().endsWith("LevelScreen"));
        assertEquals(0, GameSettings.progress[0][3]);
        h.close();
    }

    /** The activity paused in a level: the game pauses into the pause menu and, resumed, plays on. */
    @Test
    public void activityPauseAndResume() throws Exception {
        Host h = toCampaignLevel();
        h.pause();
        assertTrue(GameCore.paused);
        assertEquals("pause menu", 6, num(screen(h), "state"));
        h.resume();
        assertTrue(!GameCore.paused);
        h.tap(400, 158);
        Object objective = ((Object[]) get(screen(h), "objectives"))[0];
        float left = (Float) get(objective, "timeLeft");
        h.run(0.5);
        assertEquals("playing", 3, num(screen(h), "state"));
        assertTrue("time runs", (Float) get(objective, "timeLeft") < left - 0.3f);
        h.close();
    }
}
