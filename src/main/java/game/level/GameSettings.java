/*
 * Keeps the game's settings, campaign and survival progress, per-level statistics and weapon
 * tables in static fields; the class is never instantiated. load() reads the level counts from a
 * bundled properties file, fills every field from libGDX Preferences, clamps stored values to
 * their ranges, builds the weapon specs and a best-of-all spec, and then updates the play streak
 * and retention counters from the calendar. save() writes the fields back to Preferences and also
 * builds a "key = value" text of the progress subset, which it uploads when an upload is pending
 * and the player is signed in. loadFromBytes() parses such a text and merges it into the loaded
 * state. load() must run before loadFromBytes(), save() or saveOptions(), because they all use the
 * arrays, and saveOptions() also uses the Preferences handle, that load() creates.
 */
package game.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Properties;

public final class GameSettings {
    /**
     * Defaults to true until load() reads IsSoundEnabled; save() writes it back under the same
     * key.
     */
    public static boolean soundEnabled = true;
    public static boolean sensorEnabled;
    /**
     * Opened on first use by load() or save() under one of two store names chosen by
     * GameCore.useAltUrls, so each build keeps its own store; saveOptions() uses it without a null
     * check and relies on one of those two having run.
     */
    private static Preferences preferences;
    /**
     * Every save() writes this as false, so it only reads back true from a store that has never
     * been saved.
     */
    public static boolean firstRun = true;
    /**
     * Read by save(): when it is set and GameCore.isSignedIn() returns true, the progress text is
     * uploaded and the flag is cleared, so each set triggers at most one upload.
     */
    public static boolean uploadPending;
    /**
     * Declared volatile so that a write on one thread is visible to reads on other threads without
     * locking.
     */
    public static volatile int syncState;
    public static String lastAddedScore = "Player 01";
    public static boolean alreadyRated;
    public static boolean alreadyShared;
    /**
     * Counts runs including the current one: load() sets it to the stored RunCount plus 1, and
     * loadFromBytes() can raise it past a larger remote count.
     */
    public static int runCount = 1;
    /**
     * Total play time. loadFromBytes() keeps the larger of the local and remote values.
     */
    public static float playTime;
    /**
     * Set to true by load() only when RunCount was absent or 0, so that runCount comes out as 1.
     * Nothing here resets it.
     */
    public static boolean firstLaunch;
    /**
     * load() replaces out-of-range values for the next four fields: uiMode above 1 becomes 0,
     * gfxDetails above 2 becomes 1, ctrlSide above 1 becomes 0, and tiltType above 2 is lowered to
     * 2. Only values above the range are checked.
     */
    public static int uiMode;
    public static int gfxDetails = 1;
    public static int ctrlSide;
    public static int tiltType;
    public static boolean invertedY;
    public static int campaignCount;
    public static int survivalCount;
    /**
     * Index 0 is campaign and 1 is survival. The same mode index is the first index of
     * difficulties, progress, progressCap, lastPlayed, extraSlots and levelStats.
     */
    public static String[] levelPrefixes;
    /**
     * One entry per mode. It defaults to 3, and load() and loadFromBytes() both lower anything
     * above 3 to 3.
     */
    public static int[] difficulties;
    /**
     * Laid out as [mode][0..3]. After either loader runs, each entry is at most
     * progressCap[mode][k] + extraSlots[mode].
     */
    public static int[][] progress;
    /**
     * Never persisted: load() rebuilds it each time from GameCore.useAltUrls, 5 or 3 per mode in
     * that build and 32 otherwise.
     */
    public static int[][] progressCap;
    public static int[][] lastPlayed;
    /**
     * Added to every cap of the same mode when clamping progress and lastPlayed: 8 for both modes
     * under useAltUrls, otherwise 0.
     */
    public static int[] extraSlots;
    public static String[] difficultyNames;
    /**
     * Allocated by load() as [2][4][levelCount]. save() and loadFromBytes() index into it without
     * bounds checks, so campaignCount and survivalCount must not change after load().
     */
    public static Counters[][][] levelStats;
    /**
     * Two selections, each an index into primaryWeapons. They are stored under
     * PrimaryWeaponSelected and PrimaryWeaponSelected1, and an index past the last weapon resets
     * to 0.
     */
    public static int[] primaryWeapon;
    public static int[] secondaryWeapon;
    /**
     * Four primary upgrade values default to 1 each and four secondary ones to 0. loadFromBytes()
     * replaces them only when the remote data counts as newer.
     */
    public static int[] primaryUpgrades;
    public static int[] secondaryUpgrades;
    /**
     * Never persisted. Both loaders set these to 2 and 1 under useAltUrls and to 20 and 20
     * otherwise, replacing the initializer's values.
     */
    public static int ammoA;
    public static int ammoB;
    /**
     * Filled by load() with 32 slots. Each slot is 0 except a few fixed level indices, which hold
     * a weapon number.
     */
    public static int[] primaryUnlocksByLevel;
    public static int[] secondaryUnlocksByLevel;
    public static MissileSpec[] primaryWeapons;
    public static MissileSpec[] secondaryWeapons;
    /**
     * Rebuilt on every load() from both weapon tables. It is a new spec each time, so references
     * to an earlier one are not updated.
     */
    public static MissileSpec maxWeapon;
    /**
     * Stored under ShowGoogleSigninCounter. loadFromBytes() keeps the larger of the local and
     * remote counts.
     */
    public static int googleSigninCounter;
    public static boolean pendingFlag;
    /**
     * Both click flags are read and written under the isClicked keys and are never uploaded.
     */
    static boolean moreGamesClicked;
    static boolean wwwClicked;
    /**
     * Install date parts and epoch millis. installDay 0 means no date has been stored yet, and
     * load() then takes today's date.
     */
    static int installDay;
    static int installMonth;
    static int installYear;
    static long installTimeMillis;
    /**
     * Read from the LastPlay keys, which save() fills from the today fields. On the next load they
     * therefore describe the run that last saved, not necessarily the previous launch.
     */
    static int lastPlayDay;
    static int lastPlayMonth;
    static int lastPlayYear;
    static long lastPlayTimeMillis;
    /**
     * Filled from Calendar in load(), with a 1-based month. save() stores these as the next
     * last-play date.
     */
    static int todayDay;
    static int todayMonth;
    static int todayYear;
    static long todayTimeMillis;
    /**
     * Consecutive-day streak, starting at 1. load() raises it, resets it to 1, or leaves it
     * unchanged, depending on the gap since the last saved play.
     */
    static int dayInRow;
    /**
     * The last retention bracket reported. -1 matches no bracket, so the first load that reaches
     * the tracking code reports one.
     */
    static int retentionDay;
    /**
     * The three like fields persist under Like keys. likeRate uses a different key per build,
     * chosen by GameCore.useAltUrls.
     */
    static int likeResult;
    static int likeInterval;
    static boolean likeRate;

    static {
        // Defaults set when the class loads. load() overwrites most of them, while levelPrefixes
        // and difficultyNames keep these values, with one prefix per mode index.
        levelPrefixes = new String[]{"cam_", "sur_"};
        difficulties = null;
        progress = null;
        progressCap = null;
        lastPlayed = null;
        extraSlots = null;
        // Four names, one for each difficulty row 0 to 3 of levelStats.
        difficultyNames = new String[]{"easy", "normal", "hard", "fun"};
        levelStats = null;
        primaryWeapon = null;
        secondaryWeapon = null;
        primaryUpgrades = null;
        secondaryUpgrades = null;
        // Placeholder ammo counts. Both loaders overwrite them according to GameCore.useAltUrls.
        ammoA = 20;
        ammoB = 20;
        primaryUnlocksByLevel = null;
        secondaryUnlocksByLevel = null;
        primaryWeapons = null;
        secondaryWeapons = null;
        maxWeapon = null;
        googleSigninCounter = 0;
        pendingFlag = false;
        moreGamesClicked = false;
        wwwClicked = false;
        // The zero dates and millis matter: load() passes these fields as defaults for the Install
        // and LastPlay keys, so an empty store leaves installDay at 0 and triggers the first-run
        // branch.
        installDay = 0;
        installMonth = 0;
        installYear = 0;
        installTimeMillis = 0;
        lastPlayDay = 0;
        lastPlayMonth = 0;
        lastPlayYear = 0;
        lastPlayTimeMillis = 0;
        todayDay = 0;
        todayMonth = 0;
        todayYear = 0;
        todayTimeMillis = 0;
        // Starting streak, no reported bracket, and like interval 2. These survive into load()
        // whenever their keys are missing, because the current field is passed as the default.
        dayInRow = 1;
        retentionDay = -1;
        likeResult = 0;
        likeInterval = 2;
        likeRate = false;
    }

    public static void load() {
        Properties properties = new Properties();
        // The bundled file must define Campaign.Count and Survival.Count. If a key is missing, or
        // reading fails and properties stays empty, getProperty returns null and parseInt throws
        // NumberFormatException.
        InputStream inputStream = Gdx.files.internal("data/Game-Setting.properties").read();
        try {
            properties.load(inputStream);
            // The stream is closed on both the success path and the IOException path, so a failed
            // read does not leave it open.
            inputStream.close();
        } catch (IOException ignored) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored1) {
                }
            }
        }
        // These two counts size the per-level rows of levelStats and bound every level loop in
        // load(), loadFromBytes() and save().
        campaignCount = Integer.parseInt(properties.getProperty("Campaign.Count"));
        survivalCount = Integer.parseInt(properties.getProperty("Survival.Count"));
        int i;
        // A nonzero slot holds a weapon number at that level index, for example index 3 holds 2
        // and index 28 holds 12. A zero slot holds nothing. Indices above 31 do not exist.
        primaryUnlocksByLevel = new int[32];
        for (i = 0; i < 32; i++) {
            primaryUnlocksByLevel[i] = 0;
        }
        primaryUnlocksByLevel[3] = 2;
        primaryUnlocksByLevel[6] = 3;
        primaryUnlocksByLevel[8] = 4;
        primaryUnlocksByLevel[10] = 5;
        primaryUnlocksByLevel[12] = 6;
        primaryUnlocksByLevel[15] = 7;
        primaryUnlocksByLevel[17] = 8;
        primaryUnlocksByLevel[20] = 9;
        primaryUnlocksByLevel[22] = 10;
        primaryUnlocksByLevel[25] = 11;
        primaryUnlocksByLevel[28] = 12;
        // Six nonzero slots holding the numbers 1 to 6, at indices 1, 4, 9, 13, 19 and 24. Every
        // other slot stays 0.
        secondaryUnlocksByLevel = new int[32];
        for (i = 0; i < 32; i++) {
            secondaryUnlocksByLevel[i] = 0;
        }
        secondaryUnlocksByLevel[1] = 1;
        secondaryUnlocksByLevel[4] = 2;
        secondaryUnlocksByLevel[9] = 3;
        secondaryUnlocksByLevel[13] = 4;
        secondaryUnlocksByLevel[19] = 5;
        secondaryUnlocksByLevel[24] = 6;
        // Uses the same two store names as save(), chosen by GameCore.useAltUrls. Changing one
        // place without the other would make load and save use different stores.
        if (preferences == null) {
            preferences = GameCore.useAltUrls ? Gdx.app.getPreferences("VelleLia-Game4L") :
                    Gdx.app.getPreferences("VelleLia-Game4F");
        }
        lastAddedScore = preferences.getString("LastAddedScore", "Player 01");
        soundEnabled = preferences.getBoolean("IsSoundEnabled", true);
        sensorEnabled = preferences.getBoolean("IsSensorEnabled", false);
        // IsFirstRun defaults to true, and save() always writes false, so only a store that was
        // never saved reports a first run.
        firstRun = preferences.getBoolean("IsFirstRun", true);
        alreadyRated = preferences.getBoolean("IsAlreadyRate", false);
        alreadyShared = preferences.getBoolean("IsAlreadyShare", false);
        // Adds this launch to the stored count. A stored 4 gives 5, and a missing key gives 0 + 1
        // = 1, which also sets firstLaunch.
        runCount = preferences.getInteger("RunCount", 0) + 1;
        if (runCount == 1) {
            firstLaunch = true;
        }
        // Play time comes back as a float with 0.0 for a missing key. The option fields below are
        // only range-checked further down, after the weapon tables are built.
        playTime = preferences.getFloat("PlayTime", 0.0F);
        uiMode = preferences.getInteger("MUI", 0);
        gfxDetails = preferences.getInteger("GFXDetails", 1);
        ctrlSide = preferences.getInteger("CtrlSide", 0);
        tiltType = preferences.getInteger("TiltType", 0);
        invertedY = preferences.getBoolean("InvertedY", false);
        // Both difficulties default to 3 when missing. Any stored value above 3 is lowered near
        // the end of load().
        difficulties = new int[2];
        difficulties[0] = preferences.getInteger("CampaignDifficulty", 3);
        difficulties[1] = preferences.getInteger("SurvivalDifficulty", 3);
        // Four progress entries per mode, each defaulting to 0. They are clamped against
        // progressCap only after the caps below are filled, so this order must be kept.
        progress = new int[2][];
        progress[0] = new int[4];
        progress[0][0] = preferences.getInteger("CampaignProgress0", 0);
        progress[0][1] = preferences.getInteger("CampaignProgress1", 0);
        progress[0][2] = preferences.getInteger("CampaignProgress2", 0);
        progress[0][3] = preferences.getInteger("CampaignProgress3", 0);
        progress[1] = new int[4];
        progress[1][0] = preferences.getInteger("SurvivalProgress0", 0);
        progress[1][1] = preferences.getInteger("SurvivalProgress1", 0);
        progress[1][2] = preferences.getInteger("SurvivalProgress2", 0);
        progress[1][3] = preferences.getInteger("SurvivalProgress3", 0);
        // Caps depend only on the build flag. With useAltUrls the limit is 5 + 8 = 13 for campaign
        // and 3 + 8 = 11 for survival; without it the limit is 32 + 0 = 32 for both.
        progressCap = new int[2][];
        progressCap[0] = new int[4];
        progressCap[1] = new int[4];
        extraSlots = new int[2];
        if (GameCore.useAltUrls) {
            progressCap[0][0] = 5;
            progressCap[0][1] = 5;
            progressCap[0][2] = 5;
            progressCap[0][3] = 5;
            progressCap[1][0] = 3;
            progressCap[1][1] = 3;
            progressCap[1][2] = 3;
            progressCap[1][3] = 3;
            extraSlots[0] = 8;
            extraSlots[1] = 8;
        } else {
            progressCap[0][0] = 32;
            progressCap[0][1] = 32;
            progressCap[0][2] = 32;
            progressCap[0][3] = 32;
            progressCap[1][0] = 32;
            progressCap[1][1] = 32;
            progressCap[1][2] = 32;
            progressCap[1][3] = 32;
            extraSlots[0] = 0;
            extraSlots[1] = 0;
        }
        // lastPlayed has the same [mode][0..3] shape as progress and is clamped to the same
        // per-mode limit.
        lastPlayed = new int[2][];
        lastPlayed[0] = new int[4];
        lastPlayed[0][0] = preferences.getInteger("CampaignLastPlayed0", 0);
        lastPlayed[0][1] = preferences.getInteger("CampaignLastPlayed1", 0);
        lastPlayed[0][2] = preferences.getInteger("CampaignLastPlayed2", 0);
        lastPlayed[0][3] = preferences.getInteger("CampaignLastPlayed3", 0);
        lastPlayed[1] = new int[4];
        lastPlayed[1][0] = preferences.getInteger("SurvivalLastPlayed0", 0);
        lastPlayed[1][1] = preferences.getInteger("SurvivalLastPlayed1", 0);
        lastPlayed[1][2] = preferences.getInteger("SurvivalLastPlayed2", 0);
        lastPlayed[1][3] = preferences.getInteger("SurvivalLastPlayed3", 0);
        // The click flags and the date, streak, retention and like values below are stored locally
        // only and are never part of the uploaded text.
        moreGamesClicked = preferences.getBoolean("isClicked.MoreGames", false);
        wwwClicked = preferences.getBoolean("isClicked.WWW", false);
        // Each read passes the field's current value as the default, so a missing key keeps the
        // static initializer's value: 0 for dates, 1 for the streak, -1 for retention and 2 for
        // the like interval.
        installDay = preferences.getInteger("Install.Day", installDay);
        installMonth = preferences.getInteger("Install.Month", installMonth);
        installYear = preferences.getInteger("Install.Year", installYear);
        installTimeMillis = preferences.getLong("Install.TimeInMills", installTimeMillis);
        lastPlayDay = preferences.getInteger("LastPlay.Day", lastPlayDay);
        lastPlayMonth = preferences.getInteger("LastPlay.Month", lastPlayMonth);
        lastPlayYear = preferences.getInteger("LastPlay.Year", lastPlayYear);
        lastPlayTimeMillis = preferences.getLong("LastPlay.TimeInMills", lastPlayTimeMillis);
        dayInRow = preferences.getInteger("LastPlay.DayInRow", dayInRow);
        retentionDay = preferences.getInteger("LastPlay.RetentionDay", retentionDay);
        likeResult = preferences.getInteger("Like.Result", likeResult);
        likeInterval = preferences.getInteger("Like.Interval", likeInterval);
        // The like flag uses a different key per build, matching the key save() writes for the
        // same build.
        if (GameCore.useAltUrls) {
            likeRate = preferences.getBoolean("Like.Rate", likeRate);
        } else {
            likeRate = preferences.getBoolean("Like.Rate.Full", likeRate);
        }
        // Each stored value is clamped down to cap plus extra slots. For example, with useAltUrls
        // a stored campaign value of 20 becomes 5 + 8 = 13, while without it 20 stays under 32.
        // Values below the limit are left unchanged.
        if (progress[0][0] > progressCap[0][0] + extraSlots[0]) {
            progress[0][0] = progressCap[0][0] + extraSlots[0];
        }
        if (progress[0][1] > progressCap[0][1] + extraSlots[0]) {
            progress[0][1] = progressCap[0][1] + extraSlots[0];
        }
        if (progress[0][2] > progressCap[0][2] + extraSlots[0]) {
            progress[0][2] = progressCap[0][2] + extraSlots[0];
        }
        if (progress[0][3] > progressCap[0][3] + extraSlots[0]) {
            progress[0][3] = progressCap[0][3] + extraSlots[0];
        }
        if (progress[1][0] > progressCap[1][0] + extraSlots[1]) {
            progress[1][0] = progressCap[1][0] + extraSlots[1];
        }
        if (progress[1][1] > progressCap[1][1] + extraSlots[1]) {
            progress[1][1] = progressCap[1][1] + extraSlots[1];
        }
        if (progress[1][2] > progressCap[1][2] + extraSlots[1]) {
            progress[1][2] = progressCap[1][2] + extraSlots[1];
        }
        if (progress[1][3] > progressCap[1][3] + extraSlots[1]) {
            progress[1][3] = progressCap[1][3] + extraSlots[1];
        }
        // lastPlayed is clamped to the same limit as progress for its mode. For example, a stored
        // survival value of 15 under useAltUrls becomes 3 + 8 = 11.
        if (lastPlayed[0][0] > progressCap[0][0] + extraSlots[0]) {
            lastPlayed[0][0] = progressCap[0][0] + extraSlots[0];
        }
        if (lastPlayed[0][1] > progressCap[0][1] + extraSlots[0]) {
            lastPlayed[0][1] = progressCap[0][1] + extraSlots[0];
        }
        if (lastPlayed[0][2] > progressCap[0][2] + extraSlots[0]) {
            lastPlayed[0][2] = progressCap[0][2] + extraSlots[0];
        }
        if (lastPlayed[0][3] > progressCap[0][3] + extraSlots[0]) {
            lastPlayed[0][3] = progressCap[0][3] + extraSlots[0];
        }
        if (lastPlayed[1][0] > progressCap[1][0] + extraSlots[1]) {
            lastPlayed[1][0] = progressCap[1][0] + extraSlots[1];
        }
        if (lastPlayed[1][1] > progressCap[1][1] + extraSlots[1]) {
            lastPlayed[1][1] = progressCap[1][1] + extraSlots[1];
        }
        if (lastPlayed[1][2] > progressCap[1][2] + extraSlots[1]) {
            lastPlayed[1][2] = progressCap[1][2] + extraSlots[1];
        }
        if (lastPlayed[1][3] > progressCap[1][3] + extraSlots[1]) {
            lastPlayed[1][3] = progressCap[1][3] + extraSlots[1];
        }
        // Ammo counts come from the build flag, not from the store.
        if (GameCore.useAltUrls) {
            ammoA = 2;
            ammoB = 1;
        } else {
            ammoA = 20;
            ammoB = 20;
        }
        primaryWeapon = new int[2];
        // Selections default to 0 and are range-checked only after initPrimaryWeapons() and
        // initSecondaryWeapons() have set the table lengths.
        primaryWeapon[0] = preferences.getInteger("PrimaryWeaponSelected", 0);
        primaryWeapon[1] = preferences.getInteger("PrimaryWeaponSelected1", 0);
        secondaryWeapon = new int[2];
        secondaryWeapon[0] = preferences.getInteger("SecondaryWeaponSelected", 0);
        secondaryWeapon[1] = preferences.getInteger("SecondaryWeaponSelected1", 0);
        primaryUpgrades = new int[4];
        // Primary upgrade levels default to 1 and secondary ones to 0 when their keys are missing.
        primaryUpgrades[0] = preferences.getInteger("PWO0", 1);
        primaryUpgrades[1] = preferences.getInteger("PWO1", 1);
        primaryUpgrades[2] = preferences.getInteger("PWO2", 1);
        primaryUpgrades[3] = preferences.getInteger("PWO3", 1);
        secondaryUpgrades = new int[4];
        secondaryUpgrades[0] = preferences.getInteger("SWO0", 0);
        secondaryUpgrades[1] = preferences.getInteger("SWO1", 0);
        secondaryUpgrades[2] = preferences.getInteger("SWO2", 0);
        secondaryUpgrades[3] = preferences.getInteger("SWO3", 0);
        // The weapon tables must exist before the best-of pass below and before the selection
        // checks that read primaryWeapons.length and secondaryWeapons.length.
        initPrimaryWeapons();
        initSecondaryWeapons();
        // Best value of each stat across all weapons
        maxWeapon = new MissileSpec("Max");
        // The primary pass runs first, and the secondary pass starts from its results, so
        // maxWeapon reflects both tables together.
        i = 0;
        // Larger wins for speed, damage, range, burstSize and coolingRate, smaller for shotRate,
        // reloadTime and heatPerShot. Each field starts from the value MissileSpec("Max") gives it
        // and changes only where a weapon goes past that value.
        while (i < primaryWeapons.length) {
            if (maxWeapon.speed < primaryWeapons[i].speed) {
                maxWeapon.speed = primaryWeapons[i].speed;
            }
            if (maxWeapon.damage < primaryWeapons[i].damage) {
                maxWeapon.damage = primaryWeapons[i].damage;
            }
            if (maxWeapon.range < primaryWeapons[i].range) {
                maxWeapon.range = primaryWeapons[i].range;
            }
            if (maxWeapon.shotRate > primaryWeapons[i].shotRate) {
                maxWeapon.shotRate = primaryWeapons[i].shotRate;
            }
            if (maxWeapon.reloadTime > primaryWeapons[i].reloadTime) {
                maxWeapon.reloadTime = primaryWeapons[i].reloadTime;
            }
            if (maxWeapon.burstSize < primaryWeapons[i].burstSize) {
                maxWeapon.burstSize = primaryWeapons[i].burstSize;
            }
            if (maxWeapon.heatPerShot > primaryWeapons[i].heatPerShot) {
                maxWeapon.heatPerShot = primaryWeapons[i].heatPerShot;
            }
            if (maxWeapon.coolingRate < primaryWeapons[i].coolingRate) {
                maxWeapon.coolingRate = primaryWeapons[i].coolingRate;
            }
            i++;
        }
        i = 0;
        // This loop compares the secondary specs against the values already taken from the primary
        // table, using the same direction per stat.
        while (i < secondaryWeapons.length) {
            if (maxWeapon.speed < secondaryWeapons[i].speed) {
                maxWeapon.speed = secondaryWeapons[i].speed;
            }
            if (maxWeapon.damage < secondaryWeapons[i].damage) {
                maxWeapon.damage = secondaryWeapons[i].damage;
            }
            if (maxWeapon.range < secondaryWeapons[i].range) {
                maxWeapon.range = secondaryWeapons[i].range;
            }
            if (maxWeapon.shotRate > secondaryWeapons[i].shotRate) {
                maxWeapon.shotRate = secondaryWeapons[i].shotRate;
            }
            if (maxWeapon.reloadTime > secondaryWeapons[i].reloadTime) {
                maxWeapon.reloadTime = secondaryWeapons[i].reloadTime;
            }
            if (maxWeapon.burstSize < secondaryWeapons[i].burstSize) {
                maxWeapon.burstSize = secondaryWeapons[i].burstSize;
            }
            if (maxWeapon.heatPerShot > secondaryWeapons[i].heatPerShot) {
                maxWeapon.heatPerShot = secondaryWeapons[i].heatPerShot;
            }
            if (maxWeapon.coolingRate < secondaryWeapons[i].coolingRate) {
                maxWeapon.coolingRate = secondaryWeapons[i].coolingRate;
            }
            i++;
        }
        // Only values above the range are replaced. uiMode and ctrlSide fall back to 0, gfxDetails
        // falls back to 1, and tiltType is lowered to its maximum 2. For example, a stored
        // tiltType of 5 becomes 2, and a stored gfxDetails of 3 becomes 1.
        if (uiMode > 1) {
            uiMode = 0;
        }
        if (gfxDetails > 2) {
            gfxDetails = 1;
        }
        if (ctrlSide > 1) {
            ctrlSide = 0;
        }
        if (tiltType > 2) {
            tiltType = 2;
        }
        // Difficulties above 3 are lowered to 3, so 7 becomes 3, while 0 to 3 pass through.
        if (difficulties[0] > 3) {
            difficulties[0] = 3;
        }
        if (difficulties[1] > 3) {
            difficulties[1] = 3;
        }
        // primaryWeapons has 12 entries, so a stored selection of 12 or more resets to 0.
        // secondaryWeapons has 6 entries, so its selections reset at 6 or more.
        if (primaryWeapon[0] > primaryWeapons.length - 1) {
            primaryWeapon[0] = 0;
        }
        if (primaryWeapon[1] > primaryWeapons.length - 1) {
            primaryWeapon[1] = 0;
        }
        if (secondaryWeapon[0] > secondaryWeapons.length - 1) {
            secondaryWeapon[0] = 0;
        }
        if (secondaryWeapon[1] > secondaryWeapons.length - 1) {
            secondaryWeapon[1] = 0;
        }

        // levelStats is indexed [mode][difficulty][level], with mode 0 for campaign and 1 for
        // survival as in levelPrefixes. The key suffixes "-scores", "-shots" and "-hits" hold
        // score, shots and hits. save() and loadFromBytes use the same mapping, so the three must
        // change together.
        levelStats = new Counters[2][][];
        // Allocates four difficulty rows of campaignCount entries each. Every entry gets its own
        // Counters, so loadFromBytes() and save() can update each entry on its own.
        levelStats[0] = new Counters[4][campaignCount];
        i = 0;
        while (i < campaignCount) {
            levelStats[0][0][i] = new Counters();
            // Keys follow "LevelStats-mode-difficulty-level-field". For example, campaign,
            // difficulty 2, level 5 shots is "LevelStats-0-2-5-shots". A missing key reads as 0.
            levelStats[0][0][i].score = preferences.getInteger("LevelStats-0-0-" + i + "-scores", 0);
            levelStats[0][0][i].shots = preferences.getInteger("LevelStats-0-0-" + i + "-shots", 0);
            levelStats[0][0][i].hits = preferences.getInteger("LevelStats-0-0-" + i + "-hits",
                    0);
            levelStats[0][1][i] = new Counters();
            levelStats[0][1][i].score = preferences.getInteger("LevelStats-0-1-" + i + "-scores", 0);
            levelStats[0][1][i].shots = preferences.getInteger("LevelStats-0-1-" + i + "-shots", 0);
            levelStats[0][1][i].hits = preferences.getInteger("LevelStats-0-1-" + i + "-hits",
                    0);
            levelStats[0][2][i] = new Counters();
            levelStats[0][2][i].score = preferences.getInteger("LevelStats-0-2-" + i + "-scores", 0);
            levelStats[0][2][i].shots = preferences.getInteger("LevelStats-0-2-" + i + "-shots", 0);
            levelStats[0][2][i].hits = preferences.getInteger("LevelStats-0-2-" + i + "-hits",
                    0);
            levelStats[0][3][i] = new Counters();
            levelStats[0][3][i].score = preferences.getInteger("LevelStats-0-3-" + i + "-scores", 0);
            levelStats[0][3][i].shots = preferences.getInteger("LevelStats-0-3-" + i + "-shots", 0);
            levelStats[0][3][i].hits = preferences.getInteger("LevelStats-0-3-" + i + "-hits",
                    0);
            i++;
        }
        // Survival rows use mode 1 in both the array and the key, with survivalCount entries per
        // difficulty.
        levelStats[1] = new Counters[4][survivalCount];
        i = 0;
        while (i < survivalCount) {
            levelStats[1][0][i] = new Counters();
            levelStats[1][0][i].score = preferences.getInteger("LevelStats-1-0-" + i + "-scores", 0);
            levelStats[1][0][i].shots = preferences.getInteger("LevelStats-1-0-" + i + "-shots", 0);
            levelStats[1][0][i].hits = preferences.getInteger("LevelStats-1-0-" + i + "-hits",
                    0);
            levelStats[1][1][i] = new Counters();
            levelStats[1][1][i].score = preferences.getInteger("LevelStats-1-1-" + i + "-scores", 0);
            levelStats[1][1][i].shots = preferences.getInteger("LevelStats-1-1-" + i + "-shots", 0);
            levelStats[1][1][i].hits = preferences.getInteger("LevelStats-1-1-" + i + "-hits",
                    0);
            levelStats[1][2][i] = new Counters();
            levelStats[1][2][i].score = preferences.getInteger("LevelStats-1-2-" + i + "-scores", 0);
            levelStats[1][2][i].shots = preferences.getInteger("LevelStats-1-2-" + i + "-shots", 0);
            levelStats[1][2][i].hits = preferences.getInteger("LevelStats-1-2-" + i + "-hits",
                    0);
            levelStats[1][3][i] = new Counters();
            levelStats[1][3][i].score = preferences.getInteger("LevelStats-1-3-" + i + "-scores", 0);
            levelStats[1][3][i].shots = preferences.getInteger("LevelStats-1-3-" + i + "-shots", 0);
            levelStats[1][3][i].hits = preferences.getInteger("LevelStats-1-3-" + i + "-hits",
                    0);
            i++;
        }
        // This counter is read here, but only loadFromBytes() and save() change it in this class.
        googleSigninCounter = preferences.getInteger("ShowGoogleSigninCounter", 0);
        // Takes the current date and time in the default time zone. The today fields are used both
        // for the tracking below and by save() as the next last-play values.
        Calendar calendar = Calendar.getInstance();
        if (calendar != null) {
            // Calendar.MONTH counts from 0 (hence the + 1). These must match the 1-based day and
            // month saved under the LastPlay and Install keys.
            todayDay = calendar.get(Calendar.DAY_OF_MONTH);
            todayMonth = calendar.get(Calendar.MONTH) + 1;
            todayYear = calendar.get(Calendar.YEAR);
            // Epoch millis of this launch. Differences with the stored millis give the elapsed
            // time used below.
            todayTimeMillis = calendar.getTimeInMillis();
        }
        // With no install date stored, this run records today as the install date and returns
        // before any streak or retention tracking. The new date persists only when save() runs.
        if (runCount == 0 || installDay == 0) {
            installDay = todayDay;
            installMonth = todayMonth;
            installYear = todayYear;
            installTimeMillis = todayTimeMillis;
            return;
        }
        // Both differences are in milliseconds. The first is turned into whole days since install,
        // and the second is the time since the last saved play.
        long daysSinceInstall = todayTimeMillis - installTimeMillis;
        long sinceLastPlay = todayTimeMillis - lastPlayTimeMillis;
        long daysSinceLastPlay = 0;
        // Integer division keeps whole days only. For example, 10 days and 3 hours is 907,200,000
        // ms, which gives 10. A zero or negative difference, such as after the clock moves back,
        // counts as 0 days.
        if (daysSinceInstall > 0) {
            daysSinceInstall /= 86400000;
        } else {
            daysSinceInstall = 0;
        }
        // daysSinceLastPlay stays 0 unless time has moved forward. For example, 4 days and 2 hours
        // gives 4.
        if (sinceLastPlay > 0) {
            daysSinceLastPlay = sinceLastPlay / 86400000;
        }
        if (daysSinceInstall < 0) {
            return;
        }
        // The streak grows when the last saved play was on the day before today's day number in
        // the same month, for example the 5th followed by the 6th.
        if (lastPlayMonth == todayMonth && lastPlayDay + 1 == todayDay) {
            dayInRow++;
        } else if (lastPlayDay > todayDay && daysSinceLastPlay == 0) {
            dayInRow++;
        } else if (daysSinceLastPlay > 1) {
            dayInRow = 1;
        }
        // Reports each retention bracket once
        if (daysSinceInstall == 0 && retentionDay != 0) {
            GameCore.trackEvent(203);
            retentionDay = 0;
        } else if (daysSinceInstall >= 1 && daysSinceInstall < 7 && retentionDay != 1) {
            GameCore.trackEvent(204);
            retentionDay = 1;
        } else if (daysSinceInstall >= 7 && daysSinceInstall < 14 && retentionDay != 7) {
            GameCore.trackEvent(205);
            retentionDay = 7;
        } else if (daysSinceInstall >= 14 && daysSinceInstall < 28 && retentionDay != 14) {
            GameCore.trackEvent(206);
            retentionDay = 14;
        } else if (daysSinceInstall >= 28 && daysSinceInstall < 42 && retentionDay != 28) {
            GameCore.trackEvent(207);
            retentionDay = 28;
        } else if (daysSinceInstall >= 42 && daysSinceInstall < 56 && retentionDay != 42) {
            GameCore.trackEvent(208);
            retentionDay = 42;
        } else if (daysSinceInstall >= 56 && daysSinceInstall < 70 && retentionDay != 56) {
            GameCore.trackEvent(209);
            retentionDay = 56;
        } else if (daysSinceInstall >= 70 && retentionDay != 70) {
            GameCore.trackEvent(210);
            retentionDay = 70;
        }
    }

    // Merges settings from a serialized properties blob, keeping progress and scores that are higher
    public static void loadFromBytes(byte[] bytes) {
        Properties properties = new Properties();
        // The bytes are parsed as a properties text, in the "key = value" lines that save()
        // builds. Properties.load decodes the stream as ISO 8859-1.
        InputStream inputStream = new ByteArrayInputStream(bytes);
        try {
            properties.load(inputStream);
            inputStream.close();
        } catch (IOException ignored) {
            try {
                inputStream.close();
            } catch (IOException ignored1) {
            }
        }
        // Every key read in this method must be present and numeric. A missing key gives parseInt
        // a null, and it throws NumberFormatException part way through the merge, leaving the
        // fields merged before that point already changed.
        int remoteRunCount = Integer.parseInt(properties.getProperty("RunCount"));
        int newerCount;
        // The remote data counts as newer when its run count is at least the local one, or, below,
        // when its play time is larger. For example, local 7 and remote 9 sets runCount to 10.
        // Local 7 and remote 5 leaves runCount unchanged, and then only a larger remote play time
        // makes newerCount nonzero.
        if (remoteRunCount >= runCount) {
            runCount = remoteRunCount + 1;
            newerCount = 1;
        } else {
            newerCount = 0;
        }
        // The larger play time wins whatever the run counts are. Each winning comparison adds 1 to
        // newerCount, so it ends at 0, 1 or 2.
        float remotePlayTime = Float.parseFloat(properties.getProperty("PlayTime"));
        if (remotePlayTime > playTime) {
            playTime = remotePlayTime;
            newerCount++;
        }
        // Mode and difficulty choices are taken from the remote data only when it counts as newer.
        // Graphics, control side, tilt and inversion are not in the text and stay local.
        if (newerCount != 0) {
            uiMode = Integer.parseInt(properties.getProperty("MUI"));
            difficulties[0] = Integer.parseInt(properties.getProperty("CampaignDifficulty"));
            difficulties[1] = Integer.parseInt(properties.getProperty("SurvivalDifficulty"));
        }
        // Each progress entry keeps the larger of the local and remote values. For example, local
        // 4 and remote 6 gives 6. It is then clamped below, in case the remote build allowed a
        // higher limit.
        int value = Integer.parseInt(properties.getProperty("CampaignProgress0"));
        if (value > progress[0][0]) {
            progress[0][0] = value;
        }
        value = Integer.parseInt(properties.getProperty("CampaignProgress1"));
        if (value > progress[0][1]) {
            progress[0][1] = value;
        }
        value = Integer.parseInt(properties.getProperty("CampaignProgress2"));
        if (value > progress[0][2]) {
            progress[0][2] = value;
        }
        value = Integer.parseInt(properties.getProperty("CampaignProgress3"));
        if (value > progress[0][3]) {
            progress[0][3] = value;
        }
        value = Integer.parseInt(properties.getProperty("SurvivalProgress0"));
        if (value > progress[1][0]) {
            progress[1][0] = value;
        }
        value = Integer.parseInt(properties.getProperty("SurvivalProgress1"));
        if (value > progress[1][1]) {
            progress[1][1] = value;
        }
        value = Integer.parseInt(properties.getProperty("SurvivalProgress2"));
        if (value > progress[1][2]) {
            progress[1][2] = value;
        }
        value = Integer.parseInt(properties.getProperty("SurvivalProgress3"));
        if (value > progress[1][3]) {
            progress[1][3] = value;
        }
        // lastPlayed is replaced outright, not merged entry by entry, and only when the remote
        // data counts as newer.
        if (newerCount != 0) {
            lastPlayed[0][0] = Integer.parseInt(properties.getProperty("CampaignLastPlayed0"));
            lastPlayed[0][1] = Integer.parseInt(properties.getProperty("CampaignLastPlayed1"));
            lastPlayed[0][2] = Integer.parseInt(properties.getProperty("CampaignLastPlayed2"));
            lastPlayed[0][3] = Integer.parseInt(properties.getProperty("CampaignLastPlayed3"));
            lastPlayed[1][0] = Integer.parseInt(properties.getProperty("SurvivalLastPlayed0"));
            lastPlayed[1][1] = Integer.parseInt(properties.getProperty("SurvivalLastPlayed1"));
            lastPlayed[1][2] = Integer.parseInt(properties.getProperty("SurvivalLastPlayed2"));
            lastPlayed[1][3] = Integer.parseInt(properties.getProperty("SurvivalLastPlayed3"));
        }
        // Clamping again is needed because the merged values came from another store. For example,
        // under useAltUrls a remote campaign value of 20 becomes 13 here.
        if (progress[0][0] > progressCap[0][0] + extraSlots[0]) {
            progress[0][0] = progressCap[0][0] + extraSlots[0];
        }
        if (progress[0][1] > progressCap[0][1] + extraSlots[0]) {
            progress[0][1] = progressCap[0][1] + extraSlots[0];
        }
        if (progress[0][2] > progressCap[0][2] + extraSlots[0]) {
            progress[0][2] = progressCap[0][2] + extraSlots[0];
        }
        if (progress[0][3] > progressCap[0][3] + extraSlots[0]) {
            progress[0][3] = progressCap[0][3] + extraSlots[0];
        }
        if (progress[1][0] > progressCap[1][0] + extraSlots[1]) {
            progress[1][0] = progressCap[1][0] + extraSlots[1];
        }
        if (progress[1][1] > progressCap[1][1] + extraSlots[1]) {
            progress[1][1] = progressCap[1][1] + extraSlots[1];
        }
        if (progress[1][2] > progressCap[1][2] + extraSlots[1]) {
            progress[1][2] = progressCap[1][2] + extraSlots[1];
        }
        if (progress[1][3] > progressCap[1][3] + extraSlots[1]) {
            progress[1][3] = progressCap[1][3] + extraSlots[1];
        }
        if (lastPlayed[0][0] > progressCap[0][0] + extraSlots[0]) {
            lastPlayed[0][0] = progressCap[0][0] + extraSlots[0];
        }
        if (lastPlayed[0][1] > progressCap[0][1] + extraSlots[0]) {
            lastPlayed[0][1] = progressCap[0][1] + extraSlots[0];
        }
        if (lastPlayed[0][2] > progressCap[0][2] + extraSlots[0]) {
            lastPlayed[0][2] = progressCap[0][2] + extraSlots[0];
        }
        if (lastPlayed[0][3] > progressCap[0][3] + extraSlots[0]) {
            lastPlayed[0][3] = progressCap[0][3] + extraSlots[0];
        }
        if (lastPlayed[1][0] > progressCap[1][0] + extraSlots[1]) {
            lastPlayed[1][0] = progressCap[1][0] + extraSlots[1];
        }
        if (lastPlayed[1][1] > progressCap[1][1] + extraSlots[1]) {
            lastPlayed[1][1] = progressCap[1][1] + extraSlots[1];
        }
        if (lastPlayed[1][2] > progressCap[1][2] + extraSlots[1]) {
            lastPlayed[1][2] = progressCap[1][2] + extraSlots[1];
        }
        if (lastPlayed[1][3] > progressCap[1][3] + extraSlots[1]) {
            lastPlayed[1][3] = progressCap[1][3] + extraSlots[1];
        }
        // Ammo is reset from the build flag, exactly as load() sets it.
        if (GameCore.useAltUrls) {
            ammoA = 2;
            ammoB = 1;
        } else {
            ammoA = 20;
            ammoB = 20;
        }
        // The weapon selections and upgrade levels are replaced together when the remote data
        // counts as newer, so the selections and upgrades always come from the same source.
        if (newerCount != 0) {
            primaryWeapon[0] = Integer.parseInt(properties.getProperty("PrimaryWeaponSelected"));
            primaryWeapon[1] = Integer.parseInt(properties.getProperty("PrimaryWeaponSelected1"));
            secondaryWeapon[0] = Integer.parseInt(properties.getProperty("SecondaryWeaponSelected"));
            secondaryWeapon[1] = Integer.parseInt(properties.getProperty("SecondaryWeaponSelected1"));
            primaryUpgrades[0] = Integer.parseInt(properties.getProperty("PWO0"));
            primaryUpgrades[1] = Integer.parseInt(properties.getProperty("PWO1"));
            primaryUpgrades[2] = Integer.parseInt(properties.getProperty("PWO2"));
            primaryUpgrades[3] = Integer.parseInt(properties.getProperty("PWO3"));
            secondaryUpgrades[0] = Integer.parseInt(properties.getProperty("SWO0"));
            secondaryUpgrades[1] = Integer.parseInt(properties.getProperty("SWO1"));
            secondaryUpgrades[2] = Integer.parseInt(properties.getProperty("SWO2"));
            secondaryUpgrades[3] = Integer.parseInt(properties.getProperty("SWO3"));
        }
        // The same upper bounds as load(): difficulties are capped at 3, and a selection past its
        // table's last index becomes 0.
        if (difficulties[0] > 3) {
            difficulties[0] = 3;
        }
        if (difficulties[1] > 3) {
            difficulties[1] = 3;
        }
        if (primaryWeapon[0] > primaryWeapons.length - 1) {
            primaryWeapon[0] = 0;
        }
        if (primaryWeapon[1] > primaryWeapons.length - 1) {
            primaryWeapon[1] = 0;
        }
        if (secondaryWeapon[0] > secondaryWeapons.length - 1) {
            secondaryWeapon[0] = 0;
        }
        if (secondaryWeapon[1] > secondaryWeapons.length - 1) {
            secondaryWeapon[1] = 0;
        }

        // The remote text must hold stats for at least campaignCount campaign levels and
        // survivalCount survival levels, because every key up to those counts is parsed.
        int i = 0;
        while (i < campaignCount) {
            value = Integer.parseInt(properties.getProperty("LevelStats-0-0-" + i + "-scores"));
            // A higher remote score replaces score, shots and hits together, so the three always
            // come from one record. An equal or lower score leaves the local record unchanged. For
            // example, local 900 and remote 1200 takes all three remote values.
            if (value > levelStats[0][0][i].score) {
                levelStats[0][0][i].score = value;
                levelStats[0][0][i].shots = Integer.parseInt(properties.getProperty("LevelStats-0-0-" + i + "-shots"));
                levelStats[0][0][i].hits = Integer.parseInt(properties.getProperty("LevelStats-0-0-" + i + "-hits"));
            }
            value =
                    Integer.parseInt(properties.getProperty("LevelStats-0-1-" + i + "-scores"));
            if (value > levelStats[0][1][i].score) {
                levelStats[0][1][i].score = value;
                levelStats[0][1][i].shots = Integer.parseInt(properties.getProperty("LevelStats-0-1-" + i + "-shots"));
                levelStats[0][1][i].hits = Integer.parseInt(properties.getProperty("LevelStats-0-1-" + i + "-hits"));
            }
            value =
                    Integer.parseInt(properties.getProperty("LevelStats-0-2-" + i + "-scores"));
            if (value > levelStats[0][2][i].score) {
                levelStats[0][2][i].score = value;
                levelStats[0][2][i].shots = Integer.parseInt(properties.getProperty("LevelStats-0-2-" + i + "-shots"));
                levelStats[0][2][i].hits = Integer.parseInt(properties.getProperty("LevelStats-0-2-" + i + "-hits"));
            }
            value =
                    Integer.parseInt(properties.getProperty("LevelStats-0-3-" + i + "-scores"));
            if (value > levelStats[0][3][i].score) {
                levelStats[0][3][i].score = value;
                levelStats[0][3][i].shots = Integer.parseInt(properties.getProperty("LevelStats-0-3-" + i + "-shots"));
                levelStats[0][3][i].hits = Integer.parseInt(properties.getProperty("LevelStats-0-3-" + i + "-hits"));
            }
            i++;
        }
        i = 0;
        while (i < survivalCount) {
            // Survival stats follow the same rule, under mode 1 keys, for each of the four
            // difficulty rows.
            value = Integer.parseInt(properties.getProperty("LevelStats-1-0-" + i + "-scores"));
            if (value > levelStats[1][0][i].score) {
                levelStats[1][0][i].score = value;
                levelStats[1][0][i].shots = Integer.parseInt(properties.getProperty("LevelStats-1-0-" + i + "-shots"));
                levelStats[1][0][i].hits = Integer.parseInt(properties.getProperty("LevelStats-1-0-" + i + "-hits"));
            }
            value = Integer.parseInt(properties.getProperty("LevelStats-1-1-" + i + "-scores"));
            if (value > levelStats[1][1][i].score) {
                levelStats[1][1][i].score = value;
                levelStats[1][1][i].shots = Integer.parseInt(properties.getProperty("LevelStats-1-1-" + i + "-shots"));
                levelStats[1][1][i].hits = Integer.parseInt(properties.getProperty("LevelStats-1-1-" + i + "-hits"));
            }
            value = Integer.parseInt(properties.getProperty("LevelStats-1-2-" + i + "-scores"));
            if (value > levelStats[1][2][i].score) {
                levelStats[1][2][i].score = value;
                levelStats[1][2][i].shots = Integer.parseInt(properties.getProperty("LevelStats-1-2-" + i + "-shots"));
                levelStats[1][2][i].hits = Integer.parseInt(properties.getProperty("LevelStats-1-2-" + i + "-hits"));
            }
            value = Integer.parseInt(properties.getProperty("LevelStats-1-3-" + i + "-scores"));
            if (value > levelStats[1][3][i].score) {
                levelStats[1][3][i].score = value;
                levelStats[1][3][i].shots = Integer.parseInt(properties.getProperty("LevelStats-1-3-" + i + "-shots"));
                levelStats[1][3][i].hits = Integer.parseInt(properties.getProperty("LevelStats-1-3-" + i + "-hits"));
            }
            i++;
        }
        // The sign-in prompt counter keeps the larger of the local and remote values, unaffected
        // by newerCount.
        value = Integer.parseInt(properties.getProperty("ShowGoogleSigninCounter"));
        if (value > googleSigninCounter) {
            googleSigninCounter = value;
        }
    }

    /**
     * Builds the 12 primary specs in a fixed order. The array index is what primaryWeapon[] stores
     * and saves, so inserting or reordering entries changes which weapon a saved selection points
     * to.
     */
    private static void initPrimaryWeapons() {
        primaryWeapons = new MissileSpec[12];
        primaryWeapons[0] = new MissileSpec("AC/2.5 x2");
        // In every entry here, the second configure argument equals the number of addMount calls
        // that follow, and the mount indices run from 0 upward.
        primaryWeapons[0].configure(1, 2, 400.0F, 1500.0F, 2.5F, 0.2F, 5.0F, 120, 0.052F, 0.11F);
        // The paired mounts differ only in the sign of their first coordinate, giving mirrored
        // left and right positions.
        primaryWeapons[0].addMount(0, 0.5F, -0.28F, 1.5F);
        primaryWeapons[0].addMount(1, -0.5F, -0.28F, 1.5F);
        primaryWeapons[1] = new MissileSpec("AC/3.5 x2");
        primaryWeapons[1].configure(1, 2, 420.0F, 1550.0F, 3.5F, 0.25F, 6.0F, 100, 0.065F, 0.14F);
        primaryWeapons[1].addMount(0, 0.5F, -0.28F, 1.5F);
        primaryWeapons[1].addMount(1, -0.5F, -0.28F, 1.5F);
        primaryWeapons[2] = new MissileSpec("AC/5.25 x2");
        primaryWeapons[2].configure(1, 2, 450.0F, 1650.0F, 5.25F, 0.32F, 8.0F, 80, 0.095F, 0.19F);
        primaryWeapons[2].addMount(0, 0.5F, -0.28F, 1.75F);
        primaryWeapons[2].addMount(1, -0.5F, -0.28F, 1.75F);
        primaryWeapons[3] = new MissileSpec("SMG/.95 x2");
        primaryWeapons[3].configure(1, 2, 600.0F, 1400.0F, 0.95F, 0.05F, 10.0F, 300, 0.025F, 0.25F);
        primaryWeapons[3].addMount(0, 0.5F, -0.28F, 1.38F);
        primaryWeapons[3].addMount(1, -0.5F, -0.28F, 1.38F);
        primaryWeapons[4] = new MissileSpec("BMG/1.5 x2");
        primaryWeapons[4].configure(1, 2, 570.0F, 1500.0F, 1.5F, 0.06F, 10.0F, 275, 0.026F, 0.25F);
        primaryWeapons[4].addMount(0, 0.55F, -0.28F, 1.32F);
        primaryWeapons[4].addMount(1, -0.55F, -0.28F, 1.32F);
        // This is the only primary entry with four mounts. Its configure call passes 4 as the
        // second argument to match, and the extra pair sits at a different second and first
        // coordinate from the first pair.
        primaryWeapons[5] = new MissileSpec("AC/2.5(m) x4");
        primaryWeapons[5].configure(1, 4, 410.0F, 1600.0F, 2.52F, 0.16F, 5.0F, 120, 0.05F, 0.11F);
        primaryWeapons[5].addMount(0, 0.5F, -0.28F, 1.5F);
        primaryWeapons[5].addMount(1, -0.5F, -0.28F, 1.5F);
        primaryWeapons[5].addMount(2, 0.55F, -0.1F, 1.5F);
        primaryWeapons[5].addMount(3, -0.55F, -0.1F, 1.5F);
        primaryWeapons[6] = new MissileSpec("SIG/10 x2");
        primaryWeapons[6].configure(5, 2, 620.0F, 1800.0F, 10.0F, 0.21F, 3.0F, 150, 0.11F, 0.28F);
        primaryWeapons[6].addMount(0, 0.5F, -0.28F, 1.35F);
        primaryWeapons[6].addMount(1, -0.5F, -0.28F, 1.35F);
        primaryWeapons[7] = new MissileSpec("MIG/15 x2");
        primaryWeapons[7].configure(6, 2, 650.0F, 1800.0F, 15.0F, 0.24F, 5.0F, 130, 0.12F, 0.3F);
        primaryWeapons[7].addMount(0, 0.5F, -0.28F, 1.35F);
        primaryWeapons[7].addMount(1, -0.5F, -0.28F, 1.35F);
        primaryWeapons[8] = new MissileSpec("LIG/21 x2");
        primaryWeapons[8].configure(7, 2, 675.0F, 1800.0F, 21.0F, 0.27F, 6.0F, 100, 0.14F, 0.32F);
        primaryWeapons[8].addMount(0, 0.65F, -0.28F, 1.35F);
        primaryWeapons[8].addMount(1, -0.65F, -0.28F, 1.35F);
        primaryWeapons[9] = new MissileSpec("SL/1.2 x2");
        // Entries 9 to 11 pass 1.0 as the third configure argument where earlier entries pass
        // hundreds. The best-of pass in load() compares whatever fields configure sets from these
        // values.
        primaryWeapons[9].configure(14, 2, 1.0F, 1800.0F, 120.0F, 0.01F, 5.0F, 300, 0.045F, 0.55F);
        primaryWeapons[9].addMount(0, 0.6F, -0.28F, 1.26F);
        primaryWeapons[9].addMount(1, -0.6F, -0.28F, 1.26F);
        primaryWeapons[10] = new MissileSpec("ML/1.5 x2");
        primaryWeapons[10].configure(15, 2, 1.0F, 1800.0F, 170.0F, 0.01F, 5.0F, 320, 0.058F, 0.7F);
        primaryWeapons[10].addMount(0, 0.6F, -0.28F, 1.32F);
        primaryWeapons[10].addMount(1, -0.6F, -0.28F, 1.32F);
        primaryWeapons[11] = new MissileSpec("LL/1.85 x2");
        primaryWeapons[11].configure(16, 2, 1.0F, 1800.0F, 230.0F, 0.01F, 5.0F, 350, 0.08F, 0.9F);
        primaryWeapons[11].addMount(0, 0.65F, -0.28F, 1.4F);
        primaryWeapons[11].addMount(1, -0.65F, -0.28F, 1.4F);
    }

    /**
     * Builds the six secondary specs. Their indices are what secondaryWeapon[] stores, and an
     * index of 6 or more is reset to 0 by the loaders.
     */
    private static void initSecondaryWeapons() {
        secondaryWeapons = new MissileSpec[6];
        secondaryWeapons[0] = new MissileSpec("SFR/40");
        // Each secondary entry passes -1.0 as the seventh configure argument and 0.0 for the last
        // two arguments, unlike the primaries.
        secondaryWeapons[0].configure(11, 1, 230.0F, 700.0F, 40.0F, 0.3529F, -1.0F, 32, 0.0F, 0.0F);
        secondaryWeapons[0].addMount(0, 1.5F, 1.5F, 0.0F);
        secondaryWeapons[1] = new MissileSpec("MFR/48");
        secondaryWeapons[1].configure(11, 1, 250.0F, 800.0F, 48.0F, 0.4F, -1.0F, 32, 0.0F, 0.0F);
        secondaryWeapons[1].addMount(0, -1.5F, 1.5F, 0.0F);
        secondaryWeapons[2] = new MissileSpec("LFR/60 x2");
        secondaryWeapons[2].configure(11, 2, 275.0F, 900.0F, 60.0F, 0.45F, -1.0F, 36, 0.0F, 0.0F);
        secondaryWeapons[2].addMount(0, 1.5F, 1.5F, 0.0F);
        secondaryWeapons[2].addMount(1, -1.5F, 1.5F, 0.0F);
        secondaryWeapons[3] = new MissileSpec("SHM/45");
        secondaryWeapons[3].configure(12, 1, 300.0F, 2000.0F, 45.0F, 0.311F, -1.0F, 40, 0.0F, 0.0F);
        secondaryWeapons[3].addMount(0, 1.5F, 1.5F, 0.0F);
        // Entries 3 to 5 are marked locked. Entries 0 to 2 keep whatever value the MissileSpec
        // constructor gives the field.
        secondaryWeapons[3].locked = true;
        secondaryWeapons[4] = new MissileSpec("MHM/66");
        secondaryWeapons[4].configure(12, 1, 315.0F, 2100.0F, 66.0F, 0.3F, -1.0F, 40, 0.0F, 0.0F);
        secondaryWeapons[4].addMount(0, 1.5F, 1.5F, 0.0F);
        secondaryWeapons[4].locked = true;
        secondaryWeapons[5] = new MissileSpec("LHM/96");
        secondaryWeapons[5].configure(13, 1, 325.0F, 2300.0F, 96.0F, 0.32F, -1.0F, 28, 0.0F, 0.0F);
        secondaryWeapons[5].addMount(0, 1.5F, 1.5F, 0.0F);
        secondaryWeapons[5].locked = true;
    }

    /**
     * Writes every persisted field to Preferences and, in the same pass, builds the upload text. A
     * key appended to stringBuilder must also be parsed by loadFromBytes(), and the reverse holds
     * as well.
     */
    public static void save() {
        // Collects the "key = value\n" lines that form the cloud copy. Only the progress-related
        // subset is appended.
        StringBuilder stringBuilder = new StringBuilder();
        // Opens the same store name load() would choose, so save() also works if it is called
        // before load() opened the store.
        if (preferences == null) {
            preferences = GameCore.useAltUrls ? Gdx.app.getPreferences("VelleLia-Game4L") :
                    Gdx.app.getPreferences("VelleLia-Game4F");
        }
        // These markers are written with fixed values on every save. Nothing in this class reads
        // them back.
        preferences.putBoolean("IsFreeVersion", true);
        preferences.putInteger("VersionMinor", 5);
        preferences.putInteger("VersionMajor", 1);
        if (GameCore.useAltUrls) {
            preferences.putInteger("isLiteVersion", 1);
        }
        // Cleared before writing, so the stored IsFirstRun is always false from the first save
        // onward.
        firstRun = false;
        preferences.putString("LastAddedScore", lastAddedScore);
        preferences.putBoolean("IsSoundEnabled", soundEnabled);
        preferences.putBoolean("IsSensorEnabled", sensorEnabled);
        preferences.putBoolean("IsFirstRun", firstRun);
        preferences.putBoolean("IsAlreadyRate", alreadyRated);
        preferences.putBoolean("IsAlreadyShare", alreadyShared);
        // RunCount and PlayTime lead the text. loadFromBytes() compares them to decide whether the
        // remote choices count as newer.
        preferences.putInteger("RunCount", runCount);
        // Properties.load accepts spaces around the separator, so a line such as "RunCount = 5"
        // reads back as key RunCount with value 5.
        stringBuilder.append("RunCount = ").append(runCount).append("\n");
        preferences.putFloat("PlayTime", playTime);
        stringBuilder.append("PlayTime = ").append(playTime).append("\n");
        preferences.putInteger("MUI", uiMode);
        stringBuilder.append("MUI = ").append(uiMode).append("\n");
        // Graphics, control and tilt options go to Preferences only and never into the upload
        // text.
        preferences.putInteger("GFXDetails", gfxDetails);
        preferences.putInteger("CtrlSide", ctrlSide);
        preferences.putInteger("TiltType", tiltType);
        preferences.putBoolean("InvertedY", invertedY);
        // Difficulties go into both Preferences and the text, in the same key names that load()
        // and loadFromBytes() read.
        preferences.putInteger("CampaignDifficulty", difficulties[0]);
        preferences.putInteger("SurvivalDifficulty", difficulties[1]);
        stringBuilder.append("CampaignDifficulty = ").append(difficulties[0]).append("\n");
        stringBuilder.append("SurvivalDifficulty = ").append(difficulties[1]).append("\n");
        // Progress entries use the same key names in Preferences and in the text, so a text
        // produced here merges straight back through loadFromBytes().
        preferences.putInteger("CampaignProgress0", progress[0][0]);
        preferences.putInteger("CampaignProgress1", progress[0][1]);
        preferences.putInteger("CampaignProgress2", progress[0][2]);
        preferences.putInteger("CampaignProgress3", progress[0][3]);
        stringBuilder.append("CampaignProgress0 = ").append(progress[0][0]).append("\n");
        stringBuilder.append("CampaignProgress1 = ").append(progress[0][1]).append("\n");
        stringBuilder.append("CampaignProgress2 = ").append(progress[0][2]).append("\n");
        stringBuilder.append("CampaignProgress3 = ").append(progress[0][3]).append("\n");
        preferences.putInteger("SurvivalProgress0", progress[1][0]);
        preferences.putInteger("SurvivalProgress1", progress[1][1]);
        preferences.putInteger("SurvivalProgress2", progress[1][2]);
        preferences.putInteger("SurvivalProgress3", progress[1][3]);
        stringBuilder.append("SurvivalProgress0 = ").append(progress[1][0]).append("\n");
        stringBuilder.append("SurvivalProgress1 = ").append(progress[1][1]).append("\n");
        stringBuilder.append("SurvivalProgress2 = ").append(progress[1][2]).append("\n");
        stringBuilder.append("SurvivalProgress3 = ").append(progress[1][3]).append("\n");
        preferences.putInteger("CampaignLastPlayed0", lastPlayed[0][0]);
        preferences.putInteger("CampaignLastPlayed1", lastPlayed[0][1]);
        preferences.putInteger("CampaignLastPlayed2", lastPlayed[0][2]);
        preferences.putInteger("CampaignLastPlayed3", lastPlayed[0][3]);
        stringBuilder.append("CampaignLastPlayed0 = ").append(lastPlayed[0][0]).append("\n");
        stringBuilder.append("CampaignLastPlayed1 = ").append(lastPlayed[0][1]).append("\n");
        stringBuilder.append("CampaignLastPlayed2 = ").append(lastPlayed[0][2]).append("\n");
        stringBuilder.append("CampaignLastPlayed3 = ").append(lastPlayed[0][3]).append("\n");
        preferences.putInteger("SurvivalLastPlayed0", lastPlayed[1][0]);
        preferences.putInteger("SurvivalLastPlayed1", lastPlayed[1][1]);
        preferences.putInteger("SurvivalLastPlayed2", lastPlayed[1][2]);
        preferences.putInteger("SurvivalLastPlayed3", lastPlayed[1][3]);
        stringBuilder.append("SurvivalLastPlayed0 = ").append(lastPlayed[1][0]).append("\n");
        stringBuilder.append("SurvivalLastPlayed1 = ").append(lastPlayed[1][1]).append("\n");
        stringBuilder.append("SurvivalLastPlayed2 = ").append(lastPlayed[1][2]).append("\n");
        stringBuilder.append("SurvivalLastPlayed3 = ").append(lastPlayed[1][3]).append("\n");
        // Selection keys without a suffix hold index 0, and keys ending in 1 hold index 1,
        // matching both loaders.
        preferences.putInteger("PrimaryWeaponSelected", primaryWeapon[0]);
        preferences.putInteger("PrimaryWeaponSelected1", primaryWeapon[1]);
        preferences.putInteger("SecondaryWeaponSelected", secondaryWeapon[0]);
        preferences.putInteger("SecondaryWeaponSelected1", secondaryWeapon[1]);
        stringBuilder.append("PrimaryWeaponSelected = ").append(primaryWeapon[0]).append("\n");
        stringBuilder.append("PrimaryWeaponSelected1 = ").append(primaryWeapon[1]).append("\n");
        stringBuilder.append("SecondaryWeaponSelected = ").append(secondaryWeapon[0]).append("\n");
        stringBuilder.append("SecondaryWeaponSelected1 = ").append(secondaryWeapon[1]).append("\n");
        preferences.putInteger("PWO0", primaryUpgrades[0]);
        preferences.putInteger("PWO1", primaryUpgrades[1]);
        preferences.putInteger("PWO2", primaryUpgrades[2]);
        preferences.putInteger("PWO3", primaryUpgrades[3]);
        stringBuilder.append("PWO0 = ").append(primaryUpgrades[0]).append("\n");
        stringBuilder.append("PWO1 = ").append(primaryUpgrades[1]).append("\n");
        stringBuilder.append("PWO2 = ").append(primaryUpgrades[2]).append("\n");
        stringBuilder.append("PWO3 = ").append(primaryUpgrades[3]).append("\n");
        preferences.putInteger("SWO0", secondaryUpgrades[0]);
        preferences.putInteger("SWO1", secondaryUpgrades[1]);
        preferences.putInteger("SWO2", secondaryUpgrades[2]);
        preferences.putInteger("SWO3", secondaryUpgrades[3]);
        stringBuilder.append("SWO0 = ").append(secondaryUpgrades[0]).append("\n");
        stringBuilder.append("SWO1 = ").append(secondaryUpgrades[1]).append("\n");
        stringBuilder.append("SWO2 = ").append(secondaryUpgrades[2]).append("\n");
        stringBuilder.append("SWO3 = ").append(secondaryUpgrades[3]).append("\n");
        // Writes every level's score, shots and hits for each difficulty row. The loop bounds must
        // match the allocation done in load(), otherwise indexing fails.
        int i = 0;
        while (i < campaignCount) {
            preferences.putInteger("LevelStats-0-0-" + i + "-scores", levelStats[0][0][i].score);
            preferences.putInteger("LevelStats-0-0-" + i + "-shots", levelStats[0][0][i].shots);
            preferences.putInteger("LevelStats-0-0-" + i + "-hits", levelStats[0][0][i].hits);
            stringBuilder.append("LevelStats-0-0-").append(i).append("-scores = ")
                    .append(levelStats[0][0][i].score).append("\n");
            stringBuilder.append("LevelStats-0-0-").append(i).append("-shots = ")
                    .append(levelStats[0][0][i].shots).append("\n");
            stringBuilder.append("LevelStats-0-0-").append(i).append("-hits = ")
                    .append(levelStats[0][0][i].hits).append("\n");
            preferences.putInteger("LevelStats-0-1-" + i + "-scores", levelStats[0][1][i].score);
            preferences.putInteger("LevelStats-0-1-" + i + "-shots", levelStats[0][1][i].shots);
            preferences.putInteger("LevelStats-0-1-" + i + "-hits", levelStats[0][1][i].hits);
            stringBuilder.append("LevelStats-0-1-").append(i).append("-scores = ")
                    .append(levelStats[0][1][i].score).append("\n");
            stringBuilder.append("LevelStats-0-1-").append(i).append("-shots = ")
                    .append(levelStats[0][1][i].shots).append("\n");
            stringBuilder.append("LevelStats-0-1-").append(i).append("-hits = ")
                    .append(levelStats[0][1][i].hits).append("\n");
            preferences.putInteger("LevelStats-0-2-" + i + "-scores", levelStats[0][2][i].score);
            preferences.putInteger("LevelStats-0-2-" + i + "-shots", levelStats[0][2][i].shots);
            preferences.putInteger("LevelStats-0-2-" + i + "-hits", levelStats[0][2][i].hits);
            stringBuilder.append("LevelStats-0-2-").append(i).append("-scores = ")
                    .append(levelStats[0][2][i].score).append("\n");
            stringBuilder.append("LevelStats-0-2-").append(i).append("-shots = ")
                    .append(levelStats[0][2][i].shots).append("\n");
            stringBuilder.append("LevelStats-0-2-").append(i).append("-hits = ")
                    .append(levelStats[0][2][i].hits).append("\n");
            preferences.putInteger("LevelStats-0-3-" + i + "-scores", levelStats[0][3][i].score);
            preferences.putInteger("LevelStats-0-3-" + i + "-shots", levelStats[0][3][i].shots);
            preferences.putInteger("LevelStats-0-3-" + i + "-hits", levelStats[0][3][i].hits);
            stringBuilder.append("LevelStats-0-3-").append(i).append("-scores = ")
                    .append(levelStats[0][3][i].score).append("\n");
            stringBuilder.append("LevelStats-0-3-").append(i).append("-shots = ")
                    .append(levelStats[0][3][i].shots).append("\n");
            stringBuilder.append("LevelStats-0-3-").append(i).append("-hits = ").append(levelStats[0][3][i].hits)
                    .append("\n");
            i++;
        }
        i = 0;
        while (i < survivalCount) {
            preferences.putInteger("LevelStats-1-0-" + i + "-scores", levelStats[1][0][i].score);
            preferences.putInteger("LevelStats-1-0-" + i + "-shots", levelStats[1][0][i].shots);
            preferences.putInteger("LevelStats-1-0-" + i + "-hits", levelStats[1][0][i].hits);
            stringBuilder.append("LevelStats-1-0-").append(i).append("-scores = ")
                    .append(levelStats[1][0][i].score).append("\n");
            stringBuilder.append("LevelStats-1-0-").append(i).append("-shots = ")
                    .append(levelStats[1][0][i].shots).append("\n");
            stringBuilder.append("LevelStats-1-0-").append(i).append("-hits = ")
                    .append(levelStats[1][0][i].hits).append("\n");
            preferences.putInteger("LevelStats-1-1-" + i + "-scores", levelStats[1][1][i].score);
            preferences.putInteger("LevelStats-1-1-" + i + "-shots", levelStats[1][1][i].shots);
            preferences.putInteger("LevelStats-1-1-" + i + "-hits", levelStats[1][1][i].hits);
            stringBuilder.append("LevelStats-1-1-").append(i).append("-scores = ")
                    .append(levelStats[1][1][i].score).append("\n");
            stringBuilder.append("LevelStats-1-1-").append(i).append("-shots = ")
                    .append(levelStats[1][1][i].shots).append("\n");
            stringBuilder.append("LevelStats-1-1-").append(i).append("-hits = ")
                    .append(levelStats[1][1][i].hits).append("\n");
            preferences.putInteger("LevelStats-1-2-" + i + "-scores", levelStats[1][2][i].score);
            preferences.putInteger("LevelStats-1-2-" + i + "-shots", levelStats[1][2][i].shots);
            preferences.putInteger("LevelStats-1-2-" + i + "-hits", levelStats[1][2][i].hits);
            stringBuilder.append("LevelStats-1-2-").append(i).append("-scores = ")
                    .append(levelStats[1][2][i].score).append("\n");
            stringBuilder.append("LevelStats-1-2-").append(i).append("-shots = ")
                    .append(levelStats[1][2][i].shots).append("\n");
            stringBuilder.append("LevelStats-1-2-").append(i).append("-hits = ").append(levelStats[1][2][i].hits)
                    .append("\n");
            preferences.putInteger("LevelStats-1-3-" + i + "-scores", levelStats[1][3][i].score);
            preferences.putInteger("LevelStats-1-3-" + i + "-shots", levelStats[1][3][i].shots);
            preferences.putInteger("LevelStats-1-3-" + i + "-hits", levelStats[1][3][i].hits);
            stringBuilder.append("LevelStats-1-3-").append(i).append("-scores = ")
                    .append(levelStats[1][3][i].score).append("\n");
            stringBuilder.append("LevelStats-1-3-").append(i).append("-shots = ")
                    .append(levelStats[1][3][i].shots).append("\n");
            stringBuilder.append("LevelStats-1-3-").append(i).append("-hits = ").append(levelStats[1][3][i].hits)
                    .append("\n");
            i++;
        }
        // The counter also goes into the text, where loadFromBytes() keeps the larger value.
        preferences.putInteger("ShowGoogleSigninCounter", googleSigninCounter);
        stringBuilder.append("ShowGoogleSigninCounter = ")
                .append(googleSigninCounter).append("\n");
        // Click flags, dates, streak, retention and like state are stored locally only.
        preferences.putBoolean("isClicked.MoreGames", moreGamesClicked);
        preferences.putBoolean("isClicked.WWW", wwwClicked);
        preferences.putInteger("Install.Day", installDay);
        preferences.putInteger("Install.Month", installMonth);
        preferences.putInteger("Install.Year", installYear);
        preferences.putLong("Install.TimeInMills", installTimeMillis);
        // Today's values are stored as the last-play date, so the next load() measures its streak
        // and gap from this save.
        preferences.putInteger("LastPlay.Day", todayDay);
        preferences.putInteger("LastPlay.Month", todayMonth);
        preferences.putInteger("LastPlay.Year", todayYear);
        preferences.putLong("LastPlay.TimeInMills", todayTimeMillis);
        // The streak and retention bracket computed by load() persist only here. Without a save,
        // the next launch repeats the same tracking.
        preferences.putInteger("LastPlay.DayInRow", dayInRow);
        preferences.putInteger("LastPlay.RetentionDay", retentionDay);
        preferences.putInteger("Like.Result", likeResult);
        preferences.putInteger("Like.Interval", likeInterval);
        // The like flag uses the same build-dependent key that load() reads.
        if (GameCore.useAltUrls) {
            preferences.putBoolean("Like.Rate", likeRate);
        } else {
            preferences.putBoolean("Like.Rate.Full", likeRate);
        }
        // Preferences are flushed before the upload, so the local store is written even if the
        // upload step fails.
        preferences.flush();
        // The text is sent only while uploadPending is set and the player is signed in (else the
        // launcher drops it), and the flag is cleared after one send.
        if (uploadPending && GameCore.isSignedIn()) {
            // Sends the whole text as bytes in the platform default charset. The content is plain
            // keys and numbers.
            GameCore.saveToCloud(stringBuilder.toString().getBytes());
            uploadPending = false;
        }
    }

    /**
     * Called when the in-level settings dialog closes. The level reads these settings live, so
     * only storing them is left; the cloud upload waits for the save after the level.
     */
    public static void saveOptions() {
        // Requires preferences to be open already, which load() or save() ensures. Only these five
        // option keys are written, under the same names save() uses.
        preferences.putInteger("MUI", uiMode);
        preferences.putInteger("GFXDetails", gfxDetails);
        preferences.putInteger("CtrlSide", ctrlSide);
        preferences.putInteger("TiltType", tiltType);
        preferences.putBoolean("InvertedY", invertedY);
        // flush() commits the five puts to the store. Without it the changes would be lost if the
        // app closed before the next save().
        preferences.flush();
    }
}
