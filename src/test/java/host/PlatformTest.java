// The platform jobs, each driven through the launcher as a player would and checked by what the
// game asked of Android and of the Play services, ads and analytics stand-ins.
package host;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sun.net.httpserver.HttpServer;
import game.level.GameCore;
import game.level.GameSettings;
import game.level.LoadingScreen;
import game.level.Strings;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(Host.Runner.class)
public class PlatformTest extends Play {
    /**
     * Name of the snapshot the game keeps its cloud save under in Snapshots.saved; tests read it
     * after a save and seed it before a launch.
     */
    static final String SAVE = "gunner-fsd-snapshot-0";

    /**
     * Takes the next intent the activity started from Robolectric's record, so each call uses one
     * up; reading twice for one tap returns null or the next tap's intent.
     */
    Intent started() {
        return shadowOf(h.activity).getNextStartedActivity();
    }

    /**
     * Checks that the next started intent views the given URI; because started() uses the intent
     * up, call it once per tap that opens a page.
     */
    void assertView(String uri) {
        Intent i = started();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(uri, i.getDataString());
    }

    /**
     * Resolves a string resource by its name at run time, so the test compares against the same
     * leaderboard or achievement id the game sends rather than a copy typed here.
     */
    String id(String name) {
        return h.activity.getString(h.activity.getResources().getIdentifier(name, "string", h.activity.getPackageName()));
    }

    /** Events logged since the given count. */
    static List<String> since(int n) {
        List<String> e = events();
        // Works on the copy events() returns, so later logging cannot change the result; n must be
        // a count taken earlier and not above the current size, or subList throws.
        return e.subList(n, e.size());
    }

    @Test
    public void signInFromMainMenu() throws Exception {
        launch();
        assertFalse(GameCore.isSignedIn());
        // Sign-in completes within the two frames tap() draws, as the checks that follow it show.
        tap(SIGN_IN);
        assertEquals(2, GameCore.signInState);
        assertTrue(GameCore.isSignedIn());
        assertTrue(ShadowToast.showedToast("Signing in with Google..."));
    }

    @Test
    public void levelResultSubmitsScoreAndUnlocks() throws Exception {
        // A stored level score of 500 gives the level list a total of 500, while the score read at
        // the level's start is 0, so aborting counts as a better result.
        store("RunCount", 1, "SurvivalProgress3", 1, "LevelStats-1-3-0-scores", 500);
        launch();
        tap(SIGN_IN);
        // Clears whatever sign-in itself submitted, so the checks below see only what the aborted
        // level sends.
        Leaderboards.scores.clear();
        Achievements.unlocked.clear();
        tap(SURVIVAL);
        // Counting here leaves out the menu's earlier events, so since(n) holds just the level's
        // start and abort, and params index n + 1 is read as the abort's parameters.
        int n = events().size();
        startLevel();
        h.back(); // pause
        h.back(); // abort to the level list, whose total (500) beats the one at the level's start (0)
        // Two frames let the screen change take effect before h.screen() is read.
        h.frames(2);
        assertEquals("game.level.LevelScreen", h.screen());
        assertEquals(List.of("start", "abort"), since(n));
        assertEquals(1, FirebaseAnalytics.params.get(n + 1).getInt("sur_fun"));
        assertEquals(Long.valueOf(500), Leaderboards.scores.get(id("lastweek_best_killer_leaderboard")));
        assertTrue(Achievements.unlocked.contains(id("FreedomAchievement")));
    }

    @Test
    public void leaderboardAndAchievementScreens() throws Exception {
        launch();
        // Each intent is checked straight after its own tap, since started() returns only the next
        // one.
        tap(SIGN_IN, ALL_BOARDS);
        assertEquals("com.google.android.gms.games.SHOW_ALL_LEADERBOARDS", started().getAction());
        tap(ACHIEVEMENTS);
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", started().getAction());
        // From the Hard tab the level list opens one specific board, whose id must match the named
        // resource.
        tap(SURVIVAL, TAB_HARD, LEADERBOARD);
        Intent board = started();
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARD", board.getAction());
        assertEquals(id("lastweek_best_score_leaderboard"), board.getStringExtra("leaderboard"));
        tap(LIST_ACHIEVEMENTS);
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", started().getAction());
    }

    @Test
    public void cloudSaveThenLoadRestoresProgress() throws Exception {
        // These are the values the second half expects back after the local store is wiped.
        store("RunCount", 3, "CampaignProgress3", 4, "LevelStats-0-3-2-scores", 700);
        launch();
        tap(SIGN_IN); // the first load finds no cloud save, so the next save uploads one
        // The cloud load runs off the frame thread, so the test draws frames for up to 20 seconds
        // until the state settles.
        assertTrue(until(() -> GameSettings.syncState == 3));
        tap(CAMPAIGN);
        // Opening the campaign list leads to a save; the upload is awaited until the snapshot
        // shows up.
        assertTrue(until(() -> Snapshots.saved.containsKey(SAVE)));
        assertTrue(Snapshots.saved.get(SAVE).getMetadata().getDescription().startsWith("Modified data at: "));

        // With the local store wiped, the progress and score checked below can only come from the
        // snapshot just saved.
        prefs().edit().clear().commit();
        launch();
        tap(SIGN_IN);
        assertTrue(until(() -> GameSettings.syncState == 2));
        h.frames(2);
        assertTrue(ShadowToast.showedToast("Loading from the Google Play cloud is complete"));
        tap(CAMPAIGN);
        // By the time the campaign list opens, the cloud values have been written back into the
        // game's store.
        assertEquals(4, prefs().getInt("CampaignProgress3", 0));
        assertEquals(700, prefs().getInt("LevelStats-0-3-2-scores", 0));
    }

    @Test
    public void malformedCloudSaveIsRefused() throws Exception {
        store("RunCount", 1, "CampaignProgress3", 2);
        // The seeded snapshot holds only two keys, not the full key set save() writes, and its
        // values differ from the local ones, so progress still at 2 shows nothing was applied.
        Snapshots.saved.put(SAVE, new Snapshot(SAVE, "RunCount = 9\nCampaignProgress3 = 7\n".getBytes()));
        launch();
        tap(SIGN_IN);
        // The completion toast appears even for a refused save, so the sync state and the stored
        // progress are what tell the cases apart.
        assertTrue(until(() -> ShadowToast.showedToast("Loading from the Google Play cloud is complete")));
        assertNotEquals(2, GameSettings.syncState);
        tap(CAMPAIGN);
        assertEquals(2, prefs().getInt("CampaignProgress3", 0));
    }

    @Test
    public void consentStartsAdsAndBannerFollowsTheMenu() throws Exception {
        launch();
        adsStarted();
        // The banner shows on the main menu, hides on the level list and comes back when the list
        // is left.
        assertEquals(View.VISIBLE, banner().getVisibility());
        tap(CAMPAIGN);
        assertEquals(View.GONE, banner().getVisibility());
        tap(LIST_BACK);
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    @Test
    public void loadingScreenShowsInterstitialInLiteBuild() throws Exception {
        launch();
        adsStarted();
        // The loading screen follows a level's result; the test puts it up the way the level does.
        GameCore game = game(h);
        game.setScreen(new LoadingScreen(game, 0));
        assertTrue(until(() -> h.screen().endsWith("LevelScreen")));
        // freshDevice zeroes the counter, so exactly one interstitial was shown during this
        // loading screen.
        assertEquals(1, InterstitialAd.shown);
        assertEquals("Ad", title(dialog()));
        assertEquals("game.level.LevelScreen", h.screen());
    }

    @Test
    public void rewardedVideoMakesLevelPlayable() throws Exception {
        // Level 4 of survival is reached but past the lite build's limit of 3: a video opens it.
        store("RunCount", 1, "SurvivalProgress3", 3);
        launch();
        adsStarted();
        tap(SURVIVAL, "352 92", WATCH); // no video on offer: the dialog says so and offers nothing
        // With no video, the checks only pin menuState to 6 and that no dialog is up.
        assertEquals(6, num(screen(h), "menuState"));
        assertNull(dialog());
        // Leaving the list to the menu makes the second attempt start from a fresh level list.
        tap("651 111", LIST_BACK);
        // One video now on offer, so the same taps bring up the rewarded dialog.
        RewardedAd.videosOnOffer = 1;
        tap(SURVIVAL, "352 92", WATCH);
        AlertDialog video = dialog();
        assertEquals("Rewarded video", String.valueOf(shadowOf(video).getMessage()));
        // Confirming the video earns the reward; a frame passes before the level can be played.
        h.dialog(AlertDialog.BUTTON_POSITIVE);
        h.frame();
        tap(PLAY_LEVEL);
        assertEquals("game.level.GalaxyLevel", h.screen());
        // The fourth survival level is stored as 3, counting from 0.
        assertEquals(3, GameCore.selectedLevel);
    }

    @Test
    public void menuButtonsLogEventsAndOpenPages() throws Exception {
        launch();
        // Counted after launch, so events logged while launching are left out.
        int n = events().size();
        // INFO then the point on its page leads to More Games; each page's intent is read before
        // the next tap.
        tap(INFO, "200 415", MORE_GAMES);
        assertView("market://search?q=pub:Example+Games");
        tap(FULL_VERSION);
        assertView("market://details?id=com.example.gunner.full");
        tap(WEBSITE);
        assertView("https://www.games.example?gameurl=gunner-fsd-android");
        tap(SHARE);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser title comes from the game's own string table, so the test reads that entry
        // rather than a literal.
        assertEquals(Strings.getString(110), String.valueOf(chooser.getCharSequenceExtra(Intent.EXTRA_TITLE)));
        // The chooser carries the actual send intent as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Gunner: Free Space Defender", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // Only the share link and the following hash mark are checked, not the whole message.
        assertTrue(text, text.contains(" https://goo.gl/jVe2I #"));
        // One event per tap, in tap order; the INFO page logs about_screen.
        assertEquals(List.of("about_screen", "moregames_button", "get_full_version_button", "www_button", "share_button"), since(n));
    }

    @Test
    public void exitDialogRateFacebookTwitter() throws Exception {
        PackageInfo tank = new PackageInfo(); // with the promoted game installed the exit dialog shows no promo
        tank.packageName = "com.vellelia.tank.combat.future.battles";
        tank.applicationInfo = new ApplicationInfo();
        tank.applicationInfo.packageName = tank.packageName;
        tank.applicationInfo.nonLocalizedLabel = "Tank";
        // Registers the package with Robolectric's package manager, so queries from the game find
        // it installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(tank);
        // Each row: the point tapped on the exit dialog, the event it logs and the page it opens.
        String[][] buttons = {{"534 235", "rate_button", "market://details?id=com.example.gunner.lite"},
            {"341 348", "follow_facebook_button", "https://www.facebook.com/examplegames"},
            {"461 348", "follow_twitter_button", "https://twitter.com/examplegames"}};
        // Every button finishes the activity, so each row starts with a new launch.
        for (String[] b : buttons) {
            launch();
            int n = events().size();
            tap(QUIT, b[0]);
            assertView(b[2]);
            assertEquals(List.of(b[1]), since(n));
            assertTrue(h.activity.isFinishing());
        }
    }

    @Test
    public void crossPromoInExitDialog() throws Exception {
        launch(); // the promoted game is not installed: three exits in four show its page
        int n = events().size();
        // Capped at 30 rounds, so a run of plain dialogs fails the assert below instead of looping
        // forever; at one chance in four per round, 30 misses in a row is about (1/4)^30.
        for (int i = 0; i < 30 && num(screen(h), "menuState") != 5; i++) tap("200 415", QUIT); // Back from the plain dialog, then again
        assertEquals(5, num(screen(h), "menuState"));
        tap("400 240");
        assertView("market://details?id=com.example.tank.combat.future.battles&referrer=utm_source%3Dgame4%26utm_medium%3Dcross-promo");
        assertTrue(h.activity.isFinishing());
        // Only these two events appear, so the plain dialogs opened in earlier rounds logged
        // nothing.
        assertEquals(List.of("cross_promo_screen", "cross_promo_button"), since(n));
    }

    @Test
    public void backKey() throws Exception {
        launch();
        tap(CAMPAIGN);
        // Back from the level list returns to the main menu.
        h.back();
        h.frames(2);
        assertEquals("game.level.MainMenuScreen", h.screen());
        h.back(); // exit dialog
        h.back(); // closed again
        h.frames(2);
        // With the dialog closed, this point hits nothing that ends the game.
        tap("600 415");
        assertFalse(h.activity.isFinishing());
        h.back();
        h.frames(2);
        tap("600 415"); // the dialog's Exit
        assertTrue(h.activity.isFinishing());
    }

    @Test
    public void updateCheck() throws Exception {
        // The temporary folder is served over HTTP; the launcher's update check fetches the named
        // text file from it.
        File dir = Files.createTempDirectory("site").toFile();
        File update = new File(dir, "gunner-fsd-lite.txt");
        // The finally block stops the server with no delay even when an assert fails.
        HttpServer site = server.UpdateServer.start(dir);
        try {
            Files.writeString(update.toPath(), "version.code=16\nupdate.url=http://www.other.example/update\n"); // not a store link
            // Every launch runs the check again, since start() resets updateCheckDone.
            launchToDialog("Update Available", "http://www.devhouse.example/android/update/gunner-fsd-update-googleplay.php", "game_update_button");

            Files.writeString(update.toPath(), "version.code=16\nupdate.url=market://details?id=com.example.gunner.lite\n");
            launchToDialog("Update Available", "market://details?id=com.example.gunner.lite", "game_update_button");

            Files.writeString(update.toPath(), "version.code=15\n");
            // A lower version code than the cases above: the check ends, stores lastUpdateTime and
            // shows no dialog.
            launchToNoDialog("lastUpdateTime");
        } finally {
            site.stop(0);
        }
    }

    @Test
    public void newsCheck() throws Exception {
        File dir = Files.createTempDirectory("site").toFile();
        File news = new File(dir, "latest-news.txt");
        // One date today and one 100 days back; with news.expire=30 from news(), the old one is
        // past expiry.
        Calendar now = Calendar.getInstance(), old = Calendar.getInstance();
        old.add(Calendar.DATE, -100);
        HttpServer site = server.UpdateServer.start(dir);
        try {
            Files.writeString(news.toPath(), news(5, now));
            launchToDialog("New Game Released", "market://details?id=com.example.newgame", "game_news_button");
            // The news id written by news() is remembered once its dialog was shown.
            assertEquals(7, h.activity.getPreferences(0).getLong("lastNewsID", 0));

            // Ids raised to 8, above the stored 7, so only the game id and the date keep the
            // dialog away.
            for (String item : new String[] {news(4, now).replace("news.id=7", "news.id=8"), news(5, old).replace("news.id=7", "news.id=8")}) {
                Files.writeString(news.toPath(), item); // about this game, then expired
                // Removing the key lets the check run again and lets launchToNoDialog wait for it
                // to be rewritten.
                h.activity.getPreferences(0).edit().remove("lastNewsTime").commit(); // two days later
                launchToNoDialog("lastNewsTime");
            }
        } finally {
            site.stop(0);
        }
    }

    /** A launch whose check shows the dialog; its positive button opens the page and logs the event. */
    void launchToDialog(String title, String uri, String event) throws Exception {
        launch();
        assertTrue(until(() -> dialog() != null));
        assertEquals(title, title(dialog()));
        // Counted once the dialog is up, so only the button's event is compared.
        int n = events().size();
        h.dialog(AlertDialog.BUTTON_POSITIVE);
        assertView(uri);
        assertEquals(List.of(event), since(n));
    }

    /** A launch whose check runs to its end (it stores the key) and shows nothing. */
    void launchToNoDialog(String key) throws Exception {
        launch();
        // The key appearing shows the check finished; the two frames that follow give a late
        // dialog time to show before the null check.
        assertTrue(until(() -> h.activity.getPreferences(0).contains(key)));
        h.frames(2);
        assertNull(dialog());
    }

    /**
     * Writes the news file as key=value lines with id 7 and a 30-day expiry; the month gets +1
     * because Calendar counts months from 0, so January gives news.month=1.
     */
    static String news(int game, Calendar day) {
        return "news.game.id=" + game + "\nnews.id=7\nnews.day=" + day.get(Calendar.DAY_OF_MONTH) + "\nnews.month="
            + (day.get(Calendar.MONTH) + 1) + "\nnews.year=" + day.get(Calendar.YEAR)
            + "\nnews.expire=30\nnews.url=market://details?id=com.example.newgame\n";
    }
}
