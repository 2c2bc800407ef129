/*
 * Runs the game as a libGDX application listener: it holds the active screen, swaps screens, and
 * keeps static state that the rest of the game reads, including cameras, the sprite batch, aspect
 * scale factors, score totals and platform flags. libGDX calls create, which runs initGame to
 * build cameras and the batch, compute the scale factors, load settings, assets and strings, and
 * open the main menu. Each render call runs updateGame, which updates and draws the current screen
 * and then swaps in any queued screen; dispose releases screens, the batch, shaders and meshes.
 * Static helpers pass sharing, store, tracking, leaderboard and achievement requests to the
 * services and platform objects set by the constructor, so that constructor must run before any of
 * them. The drawing and rectangle helpers squeeze sprites and hit boxes vertically by scaleY so
 * art made for 800x480 keeps its proportions on other screen shapes.
 */
package game.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.vellelia.game4.lite.AndroidLauncher4;
import com.vellelia.game4.lite.IntentHelper;

import java.util.Locale;
import java.util.Random;

public final class GameCore implements com.badlogic.gdx.ApplicationListener {
    /**
     * Each link and hashtag array has two entries; callers pick index 1 when variant is 1 and
     * index 0 otherwise, or index by variant directly, so variant must be 0 or 1 before any of
     * them runs.
     */
    public static String[] shareUrls = {"https://goo.gl/kXM8a", "https://itunes.apple.com/app/apple-store/idFULL_APP_ID?pt=PROVIDER_TOKEN&ct=share&mt=8"};
    public static String[] shareUrlsAlt = {"https://goo.gl/jVe2I", "https://itunes.apple.com/app/apple-store/idLITE_APP_ID?pt=PROVIDER_TOKEN&ct=share&mt=8"};
    public static String[] storeUrls = {"market://details?id=com.example.gunner.full", "https://itunes.apple.com/app/apple-store/idFULL_APP_ID?pt=PROVIDER_TOKEN&ct=lite&mt=8"};
    public static String[] storeUrlsLite = {"market://details?id=com.example.gunner.lite", "LITE_APP_ID"};
    public static String[] websiteUrls = {"https://www.games.example?gameurl=gunner-fsd-android", "https://www.games.example?gameurl=gunner-fsd-ios"};
    public static String[] shareHashtags = {"#androidgames", "#iosgames"};
    public static String[] platformHashtags = {"#android", "#ios"};
    /**
     * Both are assigned only in the constructor, and every static helper that uses them
     * dereferences them without a null check.
     */
    static IntentHelper services;
    static AndroidLauncher4 platform;
    public static OrthographicCamera orthoCamera;
    public static PerspectiveCamera perspectiveCamera;
    public static SpriteBatch batch;
    public static Vector3 tempVector;
    public static Random random;
    /**
     * Stays -1 until the constructor sets it to 0; array lookups indexed by variant would throw
     * while it is -1.
     */
    public static int variant = -1;
    public static int screenWidth, screenHeight;
    /**
     * Both stay 1 until initGame derives them from the screen's aspect ratio; the draw and rect
     * helpers skip scaling while scaleY is exactly 1.
     */
    public static float scaleX = 1, scaleY = 1;
    public static float deltaTime;
    public static int otherLevelsScore;
    // Total score of the level screen's mode and difficulty; LevelScreen.recalcTotal refills it.
    public static int totalScore;
    public static int scoreBeforeLevel = -1;
    public static boolean levelWon;
    public static int gameMode;
    public static int selectedLevel;
    public static boolean useAltUrls;
    public static boolean promoGameMissing;
    /**
     * These flags are volatile, so a write made on one thread is seen by the render thread without
     * locking; updateGame reads paused on every frame.
     */
    public static volatile boolean paused;
    public static volatile boolean networkConnected;
    public static volatile boolean rewardedAvailable;
    public static volatile boolean rewardEarned;
    // 0 not asked, 1 signing in, 2 signed in, 3 failed (set by the launcher)
    public static int signInState = 0;
    /**
     * Scratch buffer for one quad: 4 vertices of 5 floats each (x, y, packed color, u, v).
     * drawRotatedRegion overwrites it on every call.
     */
    static final float[] quadVertices = new float[20];
    /**
     * nextScreen holds a screen queued by setScreen while another is active; updateGame installs
     * it after the current frame.
     */
    private BaseScreen screen = null;
    private BaseScreen nextScreen = null;

    /**
     * The listener is cast to AndroidLauncher4, so any other GameListener type throws
     * ClassCastException here. The default locale is forced to en-US, so later default-locale
     * formatting uses US conventions on every device.
     */
    public GameCore(IntentHelper intentHelper, GameListener launcher) {
        services = intentHelper;
        platform = (AndroidLauncher4) launcher;
        useAltUrls = true;
        variant = 0;
        System.out.println("Default locale language : " + Locale.getDefault().getLanguage());
        System.out.println("Default locale:" + Locale.getDefault().toString());
        System.out.println("\nSetting default locale to US");
        Locale.setDefault(new Locale("en", "US"));
        System.out.println("New default locale:" + Locale.getDefault().toString());
    }

    /**
     * Returns min(scaleX, 1): 0.9 stays 0.9, while 1.2 becomes 1.
     */
    public static float getCappedScaleX() {
        if (scaleX < 1) return scaleX;
        else return 1;
    }

    /**
     * The result's magnitude lies in [min, max) and its sign is random. For example,
     * randomSignedRange(2, 5) may return -3.7 as well as 3.7.
     */
    public static float randomSignedRange(float min, float max) {
        return ((max - min) * random.nextFloat() + min) * (random.nextBoolean() ? 1 : -1);
    }

    public static void saveToCloud(byte[] scoreData) {
        platform.saveToCloud(scoreData);
    }

    public static void trackEvent(int id) {
        services.sendEmptyMessage(id);
    }

    public static void shareScore(String score) {
        services.sendEmptyMessage(103); // track
        // If the app hashtag does not fit but more than 6 characters remain, this lone "#games" is
        // kept; with 6 or fewer it is cleared to an empty string below.
        String hashtags = "#games";

        // used for twitter: what is left of 140 characters after the text and the url
        int remaining = 140 - (GameCore.shareUrlsAlt[GameCore.variant == 1 ? 1 : 0].length() + score.length() + 27 + 5);

        // check if it can accommodate app hastags
        if (remaining > GameCore.shareHashtags[GameCore.variant == 1 ? 1 : 0].length()) {
            // Example: a 20-character link and a 5-character score leave 140 - 57 = 83. Adding a
            // 13-character app tag plus a space leaves 69, " #games" leaves 62, an 8-character
            // platform tag plus a space leaves 53, and since 53 > 14 the studio tag is appended
            // too.
            hashtags = GameCore.shareHashtags[GameCore.variant == 1 ? 1 : 0];
            remaining -= GameCore.shareHashtags[GameCore.variant == 1 ? 1 : 0].length();
            remaining -= 1;
            // check if it can add general game hashtag
            if (remaining > 6) {
                hashtags += " #games";
                // 7 is the leading space plus the six characters of "#games", which is why the
                // test above needs more than 6.
                remaining -= 7;
                // check if it can add the platform hashtag
                if (remaining > GameCore.platformHashtags[GameCore.variant == 1 ? 1 : 0].length()) {
                    hashtags += " ";
                    hashtags += GameCore.platformHashtags[GameCore.variant == 1 ? 1 : 0];
                    remaining -= GameCore.platformHashtags[GameCore.variant == 1 ? 1 : 0].length();
                    remaining -= 1;
                    // check if it can accommodate the studio hashtag
                    if (remaining > 14) {
                        // This appended text is 14 characters with its leading space, matching the
                        // "> 14" test.
                        hashtags += " #examplegames";
                    }
                }

            }
        } else if (remaining <= 6) {
            hashtags = "";
        }

        // The two calls differ only in the second argument: variant 1 passes null where other
        // variants pass the game title.
        if (GameCore.variant != 1) {
            services.shareApp(Strings.getString(110), "Gunner: Free Space Defender", score, GameCore.useAltUrls ? GameCore.shareUrlsAlt[GameCore.variant == 1 ? 1 : 0] : GameCore.shareUrls[GameCore.variant == 1 ? 1 : 0], hashtags);
        } else {
            services.shareApp(Strings.getString(110), null, score, GameCore.useAltUrls ? GameCore.shareUrlsAlt[GameCore.variant == 1 ? 1 : 0] : GameCore.shareUrls[GameCore.variant == 1 ? 1 : 0], hashtags);
        }
    }

    public static void trackTrialComplete() {
        services.sendEmptyMessage(108); // track
    }

    /**
     * Variant 0 opens its store entry as a URI. Any other variant checks the first character: a
     * digit means the whole entry is parsed as a numeric id and sent with message 19, so parseLong
     * throws NumberFormatException if the rest is not all digits; otherwise the entry is opened as
     * a URI.
     */
    public static void openStore() {
        services.sendEmptyMessage(102); // track
        if (GameCore.variant == 0) Gdx.net.openURI(GameCore.storeUrls[GameCore.variant]);
        else {
            if (Character.isDigit(storeUrls[GameCore.variant].charAt(0))) {
                long id = Long.parseLong(GameCore.storeUrls[GameCore.variant]);
                services.sendMessageWithObject(19, new Long(id));

            } else {
                // fallback to uri
                Gdx.net.openURI(storeUrls[GameCore.variant]);
            }
        }
    }

    public static void openFacebook() {

        services.sendEmptyMessage(104); // track
        services.openFacebook();
    }

    public static void openTwitter() {
        services.sendEmptyMessage(105); // track
        services.openUri("https://twitter.com/examplegames");
    }

    public static void trackMissionComplete() {
        services.sendEmptyMessage(14); // track
    }

    public static boolean isSignedIn() {
        return platform.isSignedIn();
    }

    /**
     * Sign-in is not requested while signInState is 1 (signing in) or 2 (signed in).
     */
    public static void signIn() {
        if (signInState == 1 || signInState == 2) return;
        platform.signIn();
    }

    public static void sendScore(int score, int leaderboardId) {
        platform.submitScore(leaderboardId, score);
    }

    public static void unlockAchievement(int achievementId) {
        platform.unlockAchievement(achievementId);
    }

    public static void openPublisherPage() {
        // moreGamesClicked is set only while a network connection is reported; the tracking
        // message is sent either way.
        if (GameCore.networkConnected) GameSettings.moreGamesClicked = true;
        services.sendEmptyMessage(101); // track
        if (GameCore.variant != 1)
            services.openUri("market://search?q=pub:Example+Games");
        else {
            // Same message 19 that openStore uses for a numeric id, here with a fixed id.
            services.sendMessageWithObject(19, new Long(974683094));
        }
    }

    /**
     * With useAltUrls true, which the constructor sets, variant 0 opens the lite store entry;
     * variant 1 sends message 20 with a null payload; any other variant only sends the tracking
     * message.
     */
    public static void openRateApp() {
        services.sendEmptyMessage(106); // track
        if (GameCore.variant == 0) {
            if (useAltUrls) Gdx.net.openURI(storeUrlsLite[GameCore.variant]);
            else Gdx.net.openURI(storeUrls[GameCore.variant]);
        }
        else if (GameCore.variant == 1) {
            services.sendMessageWithObject(20, null);
        }
    }

    public static void showBanner(boolean show) {
        IntentHelper.showBanner(show);
    }

    /**
     * For each mode (first index 0 or 1) and each of four slots, adds the scores of levels 0 to
     * progress[mode][slot] inclusive and submits the total only when it is nonzero. Mode 0 slots
     * 3, 0, 1, 2 go to leaderboards 256 to 259, and mode 1 slots go to 512 to 515 in the same
     * order. Example: progress[0][3] = 2 adds levelStats[0][3][0..2].
     */
    public static void submitAchievements() {
        int sum = 0;

        for (int i = 0; i < GameSettings.progress[0][3] + 1; i++) {
            sum += GameSettings.levelStats[0][3][i].score;
        }
        if (sum != 0) sendScore(sum, 256);
        sum = 0;

        for (int i = 0; i < GameSettings.progress[0][0] + 1; i++) {
            sum += GameSettings.levelStats[0][0][i].score;
        }
        if (sum != 0) sendScore(sum, 257);
        sum = 0;

        for (int i = 0; i < GameSettings.progress[0][1] + 1; i++) {
            sum += GameSettings.levelStats[0][1][i].score;
        }
        if (sum != 0) sendScore(sum, 258);
        sum = 0;

        for (int i = 0; i < GameSettings.progress[0][2] + 1; i++) {
            sum += GameSettings.levelStats[0][2][i].score;
        }
        if (sum != 0) sendScore(sum, 259);
        sum = 0;

        for (int i = 0; i < GameSettings.progress[1][3] + 1; i++) {
            sum += GameSettings.levelStats[1][3][i].score;
        }
        if (sum != 0) sendScore(sum, 512);
        sum = 0;

        for (int i = 0; i < GameSettings.progress[1][0] + 1; i++) {
            sum += GameSettings.levelStats[1][0][i].score;
        }
        if (sum != 0) sendScore(sum, 513);
        sum = 0;

        for (int i = 0; i < GameSettings.progress[1][1] + 1; i++) {
            sum += GameSettings.levelStats[1][1][i].score;
        }
        if (sum != 0) sendScore(sum, 514);
        sum = 0;

        for (int i = 0; i < GameSettings.progress[1][2] + 1; i++) {
            sum += GameSettings.levelStats[1][2][i].score;
        }
        if (sum != 0) sendScore(sum, 515);


        // Every threshold passed in any slot unlocks its achievement, so the same id can be
        // requested up to four times. Example: progress[0][j] = 5 unlocks 0, 1 and 2.
        for (int j = 0; j < 4; j++) {
            if (GameSettings.progress[0][j] > 0) unlockAchievement(0);
            if (GameSettings.progress[0][j] > 2) unlockAchievement(1);
            if (GameSettings.progress[0][j] > 4) unlockAchievement(2);
            if (GameSettings.progress[0][j] > 7) unlockAchievement(3);
            if (GameSettings.progress[0][j] > 10) unlockAchievement(4);
            if (GameSettings.progress[0][j] > 14) unlockAchievement(5);
            if (GameSettings.progress[0][j] > 18) unlockAchievement(6);
            if (GameSettings.progress[0][j] > 22) unlockAchievement(7);
            if (GameSettings.progress[0][j] > 26) unlockAchievement(8);
        }
        // Mode 1 uses its own thresholds and achievement ids 10 to 17.
        for (int j = 0; j < 4; j++) {
            if (GameSettings.progress[1][j] > 0) unlockAchievement(10);
            if (GameSettings.progress[1][j] > 3) unlockAchievement(11);
            if (GameSettings.progress[1][j] > 7) unlockAchievement(12);
            if (GameSettings.progress[1][j] > 11) unlockAchievement(13);
            if (GameSettings.progress[1][j] > 15) unlockAchievement(14);
            if (GameSettings.progress[1][j] > 19) unlockAchievement(15);
            if (GameSettings.progress[1][j] > 23) unlockAchievement(16);
            if (GameSettings.progress[1][j] > 28) unlockAchievement(17);
        }

    }

    /**
     * When scaleY is not 1, the height is scaled and y shifts by half the lost height, so the
     * sprite keeps its vertical center. Example: height 100 with scaleY 0.9 gives height 90 and y
     * + 5.
     */
    public static void drawTexture(Texture texture, float x, float y, float width, float height, int r_x, int r_y, int r_width, int r_height) {
        if (scaleY != 1.0f) {
            float newHeight = height * scaleY;
            float newY = y + (height - newHeight) / 2f;
            batch.draw(texture, x, newY, width, newHeight, r_x, r_y, r_width, r_height, false, false);
        } else batch.draw(texture, x, y, width, height, r_x, r_y, r_width, r_height, false, false);
    }

    public static void drawRegion(TextureRegion region, float x, float y, float width, float height) {
        drawTexture(region.getTexture(), x, y, width, height, region.getRegionX(), region.getRegionY(), region.getRegionWidth(), region.getRegionHeight());
    }

    /**
     * Always draws a 64x64 quad starting at (x, y), whatever the region's pixel size, rotated in
     * degrees about its center. The scaleX and scaleY parameters hide the static fields, so the
     * code below writes GameCore.scaleY to mean the screen factor.
     */
    public static void drawRotatedRegion(TextureRegion region, float x, float y, float scaleX, float scaleY, float rotation) {
        Texture texture = region.getTexture();
        int r_x = region.getRegionX();
        int r_y = region.getRegionY();
        int r_width = region.getRegionWidth();
        int r_height = region.getRegionHeight();

        // with vertical scaling the quad is built by hand
        if (GameCore.scaleY != 1.0f) {
            // Half of the fixed 64-unit quad; originX and originY place the rotation center in
            // world coordinates.
            float halfWidth = 64.0f / 2f;
            float halfHeight = 64.0f / 2f;
            float originX = halfWidth + x;
            float originY = halfHeight + y;
            float localX;
            float localY;
            float localX2;
            float localY2;
            // With unit scale the multiplications are skipped; the corners are the same either
            // way.
            if (scaleX == 1.0f && scaleY == 1.0f) {
                localX = -halfWidth;
                localY = -halfHeight;
                localX2 = halfWidth;
                localY2 = halfHeight;
            } else {
                localX = (-halfWidth) * scaleX;
                localY = (-halfHeight) * scaleY;
                localX2 = halfWidth * scaleX;
                localY2 = halfHeight * scaleY;
            }
            float p1x;
            float p1y;
            float p2x;
            float p2y;
            float p3x;
            float p3y;
            float p4x;
            float p4y;
            // Corners run bottom-left, top-left, top-right, bottom-right. Only three are rotated;
            // the fourth is completed as a parallelogram, p4 = p1 + (p3 - p2).
            if (rotation != 0) {
                float cos = MathUtils.cosDeg(rotation);
                float sin = MathUtils.sinDeg(rotation);
                p1x = cos * localX - sin * localY;
                p1y = sin * localX + cos * localY;
                p2x = cos * localX - sin * localY2;
                p2y = sin * localX + cos * localY2;
                p3x = cos * localX2 - sin * localY2;
                p3y = sin * localX2 + cos * localY2;
                p4x = p1x + (p3x - p2x);
                p4y = p3y - (p2y - p1y);
            } else {
                p1x = localX;
                p1y = localY;
                p2x = localX;
                p2y = localY2;
                p3x = localX2;
                p3y = localY2;
                p4x = localX2;
                p4y = localY;
            }
            float wX1 = p1x + originX;
            float wY1 = p1y + originY;
            float wX2 = p2x + originX;
            float wY2 = p2y + originY;
            float wX3 = p3x + originX;
            float wY3 = p3y + originY;
            float wX4 = p4x + originX;
            float wY4 = p4y + originY;
            // These are reciprocals of the texture size, turning pixel coordinates into texture
            // coordinates. Example: a region at x 64, 64 wide, in a 256-wide texture gives u1 0.25
            // and u2 0.5. v1 uses the region's bottom row (r_y + r_height), so the bottom corners
            // get v1 and the image is not flipped.
            float texWidth = 1f / texture.getWidth();
            float texHeight = 1f / texture.getHeight();
            float u1 = r_x * texWidth;
            float v1 = (r_height + r_y) * texHeight;
            float u2 = (r_width + r_x) * texWidth;
            float v2 = r_y * texHeight;
            // reassign points to snap into scaled rect
            float wY = (wY1 + wY2 + wY3 + wY4) / 4;
            wY1 = wY - (wY - wY1) * GameCore.scaleY;
            wY2 = wY - (wY - wY2) * GameCore.scaleY;
            wY3 = wY - (wY - wY3) * GameCore.scaleY;
            wY4 = wY - (wY - wY4) * GameCore.scaleY;
            // The batch's current tint is packed into one float and written to all four vertices.
            float color = batch.getColor().toFloatBits();
            // The vertices go at offsets 0, 5, 10 and 15 in the order x, y, color, u, v, the
            // layout SpriteBatch expects for a 20-float quad.
            float[] vertices = GameCore.quadVertices;
            {
                vertices[0] = wX1;
                vertices[1] = wY1;
                vertices[2] = color;
                vertices[3] = u1;
                vertices[4] = v1;
            }
            {
                vertices[5] = wX2;
                vertices[6] = wY2;
                vertices[7] = color;
                vertices[8] = u1;
                vertices[9] = v2;
            }
            {
                vertices[10] = wX3;
                vertices[11] = wY3;
                vertices[12] = color;
                vertices[13] = u2;
                vertices[14] = v2;
            }
            {
                vertices[15] = wX4;
                vertices[16] = wY4;
                vertices[17] = color;
                vertices[18] = u2;
                vertices[19] = v1;
            }
            batch.draw(texture, vertices, 0, 20);

        } else {

            // Without vertical scaling, SpriteBatch applies the same 64x64 size, center origin,
            // scale and rotation itself.
            batch.draw(texture, x, y, 64 / 2.0f, 64 / 2.0f, 64, 64, scaleX, scaleY, rotation, r_x, r_y, r_width, r_height, false, false);
        }
    }

    /**
     * Keeps the rectangle's bottom edge fixed and scales only its height.
     */
    public static void scaleHeight(Rectangle rect) {
        if (scaleY != 1.0f) {
            rect.height *= scaleY;
        }
    }

    /**
     * Keeps the vertical center fixed. Example: y 0, height 100, scaleY 0.8 gives height 80 and y
     * 10.
     */
    public static void scaleCenteredY(Rectangle rect) {
        if (scaleY != 1.0f) {
            float oldHeight = rect.height;
            float newHeight = rect.height * scaleY;
            rect.y += oldHeight / 2f;
            rect.y -= newHeight / 2f;
            rect.height = newHeight;
        }
    }

    public static float getScaleY() {
        return scaleY;
    }

    public static float getCappedScaleY() {
        if (scaleY < 1) return scaleY;
        else return 1;
    }

    /**
     * Returns max(scaleX, 1), the mirror of getCappedScaleX.
     */
    public static float getFlooredScaleX() {
        if (scaleX > 1) return scaleX;
        else return 1;
    }

    /**
     * Uses the capped factors, so the rectangle can shrink about its center on either axis but
     * never grow. Unlike the other helpers it runs even when scaleY is 1. Example: width 100 with
     * scaleX 0.8 gives width 80 and x + 10.
     */
    public static void scaleRectCentered(Rectangle rect) {
        float scaleY = getCappedScaleY();
        float scaleX = getCappedScaleX();
        float oldHeight = rect.height;
        float newHeight = rect.height * scaleY;
        float oldWidth = rect.width;
        float newWidth = rect.width * scaleX;
        rect.y += oldHeight / 2f;
        rect.y -= newHeight / 2f;
        rect.height = newHeight;
        rect.x += oldWidth / 2f;
        rect.x -= newWidth / 2f;
        rect.width = newWidth;
    }

    /**
     * Keeps the top edge (y + height) fixed. Example: y 10, height 100, scaleY 0.9 keeps the top
     * at 110, so height becomes 90 and y 20.
     */
    public static void scaleRectTop(Rectangle rect) {
        if (scaleY != 1.0f) {
            float oldY = rect.y;
            float oldHeight = rect.height;
            float newHeight = rect.height * scaleY;
            rect.y = oldY + oldHeight;
            rect.y = rect.y - newHeight;
            rect.height = newHeight;
        }
    }

    public static void trackGameComplete() {
        services.sendEmptyMessage(109); // track
    }

    public void onBackPressed() {
        // Any exception from the screen, including the NullPointerException thrown before a screen
        // exists, is caught and ignored.
        try {
            screen.onBackPressed();
        } catch (Exception e) {

        }
    }

    public void pauseGame() {
        System.out.println("set game paused");
        paused = true;
        if (screen != null) screen.pause();
        // Turning off continuous rendering stops libGDX from calling render every frame until
        // rendering is turned back on or requested.
        Gdx.graphics.setContinuousRendering(false);
    }

    /**
     * update and render share the same delta. A queued screen is swapped in only after render, so
     * the old screen finishes its frame and the new one first runs on the next call. While paused,
     * each call sleeps one second instead of drawing.
     */
    public void updateGame() {
        if (!paused) {
            deltaTime = Gdx.graphics.getDeltaTime();
            screen.update(deltaTime);
            screen.render(deltaTime);
            if (nextScreen != null) {
                // retire previous screen
                screen.pause();
                screen.dispose();
                screen = nextScreen;
                nextScreen = null;
            }
        } else {
            try {
                System.out.println("game sleep");
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that the caught exception cleared, so code further
                // up can still see the interruption.
                Thread.currentThread().interrupt();
                System.out.println("game sleep interrupt");
            }
        }
    }

    public void resumeGame() {
        System.out.println("set game resume");
        paused = false;
        if (screen != null) screen.resume();
        Gdx.graphics.setContinuousRendering(true);
    }

    /**
     * The first call installs the screen at once; later calls only queue it, so a screen can
     * request a switch from inside its own update or render and is not disposed while that call is
     * still running.
     */
    public void setScreen(BaseScreen screenObj) {
        if (screen != null) {
            nextScreen = screenObj;
        } else screen = screenObj;
    }

    // ApplicationListener: libGDX calls these on the GL thread. The launcher also calls
    // pauseGame/resumeGame from onPause/onResume; running them twice does no harm.
    @Override
    public void create() {
        initGame();
    }

    /**
     * Size changes are ignored; screenWidth, screenHeight and the scale factors keep the values
     * computed in initGame.
     */
    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void render() {
        updateGame();
    }

    @Override
    public void pause() {
        pauseGame();
    }

    @Override
    public void resume() {
        resumeGame();
    }

    @Override
    public void dispose() {
        disposeAll();
    }

    public void initGame() {

        // The 800x480 orthographic camera is centered at (400, 240), so 2D world coordinates run
        // from 0 to 800 and 0 to 480. The perspective camera uses the real pixel size instead.
        orthoCamera = new OrthographicCamera(800.0f, 480.0f);
        orthoCamera.position.set(400.0f, 240.0f, 0.0f);
        perspectiveCamera = new PerspectiveCamera(55.0f, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        perspectiveCamera.near = 0.1f;
        perspectiveCamera.far = 2500.0f;
        batch = new SpriteBatch();
        tempVector = new Vector3();
        random = new Random();
        screenWidth = Gdx.app.getGraphics().getWidth();
        screenHeight = Gdx.app.getGraphics().getHeight();

        float aspectRatio = screenWidth / (float) screenHeight;


        // scale factors against the 800x480 base aspect
        scaleX = 1.6666666f / aspectRatio;
        scaleY = aspectRatio / 1.6666666f;


        // Settings, assets and strings are all loaded before the main menu screen is built on the
        // line after them.
        GameSettings.load();
        Assets.loadAssets();

        Strings.initStrings();
        screen = new MainMenuScreen(this, true);
        otherLevelsScore = 0;
        // Only variant 1 sends message 15 at startup.
        if (variant == 1) services.sendEmptyMessage(15);

    }

    /**
     * Screens are disposed first, then the batch, shaders and per-type meshes. Each array slot is
     * set to null after its dispose, and null slots are skipped, so slots that were never loaded
     * cause no error.
     */
    public void disposeAll() {


        if (screen != null) screen.dispose();
        if (nextScreen != null) nextScreen.dispose();
        screen = null;
        nextScreen = null;
        batch.dispose();
        if (Assets.shaderPrograms != null) {
            for (int i = 0; i < Assets.shaderPrograms.length; i++) {
                if (Assets.shaderPrograms[i] != null) {
                    Assets.shaderPrograms[i].dispose();
                    Assets.shaderPrograms[i] = null;
                }
            }
            Assets.shaderPrograms = null;
        }
        // Loops run up to the type counts kept in Assets; textures are unloaded through Assets for
        // every index, whether or not meshes were loaded for it.
        for (int i = 0; i < Assets.enemyTypeCount; i++) {
            Assets.unloadEnemyTextures(i);
            if (Assets.enemyMeshes[i] != null) {
                Assets.enemyMeshes[i].dispose();
                Assets.enemyMeshes[i] = null;
            }
            if (Assets.enemyCollisionMeshes[i] != null) {
                Assets.enemyCollisionMeshes[i].dispose();
                Assets.enemyCollisionMeshes[i] = null;
            }
            if (Assets.enemyEnergyCollisionMeshes[i] != null) {
                Assets.enemyEnergyCollisionMeshes[i].dispose();
                Assets.enemyEnergyCollisionMeshes[i] = null;
            }

        }
        for (int i = 0; i < Assets.friendlyCount; i++) {
            Assets.unloadFriendlyTextures(i);
            if (Assets.friendlyMeshes[i] != null) {
                Assets.friendlyMeshes[i].dispose();
                Assets.friendlyMeshes[i] = null;
            }
            if (Assets.friendlyCollisionMeshes[i] != null) {
                Assets.friendlyCollisionMeshes[i].dispose();
                Assets.friendlyCollisionMeshes[i] = null;
            }

            if (Assets.friendlyEnergyCollisionMeshes[i] != null) {
                Assets.friendlyEnergyCollisionMeshes[i].dispose();
                Assets.friendlyEnergyCollisionMeshes[i] = null;
            }
        }

    }
}
