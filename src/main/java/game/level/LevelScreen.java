package game.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Rectangle;

public final class LevelScreen extends BaseScreen {
    /**
     * Single shared layout used only to measure text before drawing it; each setText overwrites
     * the previous measurement, so every width or height read must come straight after the setText
     * for the same string.
     */
    private static final GlyphLayout glyphLayout;
    /**
     * 0 means the fade-in overlay is still active (update lowers fadeAlpha and render draws the
     * overlay); 1 means the fade has finished and render skips the overlay.
     */
    int fadeState;
    /**
     * Set by onBackPressed and treated by update as a tap on the dismiss control of whatever is
     * showing; while it is set the touch point is not unprojected, so hit tests see the origin.
     */
    boolean backPressed;
    /**
     * Opacity of the full-screen overlay drawn last in render; starts at 1 when entering with a
     * fade and falls towards 0.
     */
    float fadeAlpha;
    /**
     * Seconds since the fade started; the fade ends once this reaches 1.
     */
    float fadeTime;
    /**
     * 0 is the plain grid. The values 1 to 6 each select a dialog: 1 for a tile above progress and
     * below the cap, 2 for a tile at or past the cap and outside extraSlots, 3 for the sign-in
     * prompt, 4 for the two-choice prompt that sets likeResult, 5 for the prompt that sets
     * likeRate, 6 for a capped tile inside extraSlots.
     */
    int menuState;
    /**
     * 32 tile rectangles indexed by level index, filled row by row from the top left, so index i
     * is column i % 8 of row i / 8.
     */
    Rectangle[] levelTiles;
    /**
     * Set in the constructor to true exactly when the screen opens signed out, and cleared by
     * update when it submits achievements.
     */
    boolean achievementsPending;
    /**
     * Level index remembered for dialog 6; it starts at Integer.MAX_VALUE and is only given a real
     * index just before menuState becomes 6.
     */
    int selectedLevel;
    /**
     * Snapshot of GameCore.rewardedAvailable taken when a tile opens dialog 6, so later changes to
     * that flag do not alter the open dialog's buttons.
     */
    boolean hasContinue;
    /**
     * Tile captions, where index i shows the number i + 1; the array must keep at least 32 entries
     * because render indexes it for every tile.
     */
    static String[] levelLabels = {
            "1","2","3","4","5","6","7","8",
            "9","10","11","12","13","14","15","16",
            "17","18","19","20","21","22","23","24",
            "25","26","27","28","29","30","31","32"
    };

    /**
     * First index into every per-slot GameSettings array; 0 sends chosen levels to UpgradeScreen
     * and uses achievement ids 0 to 9, any other value sends them to GalaxyLevel and uses ids 10
     * to 18.
     */
    int slot;
    /**
     * Back button in the 800 by 480 view; it is also rescaled at the end of the constructor and
     * drawn at its rescaled position.
     */
    Rectangle backButton;
    /**
     * The four tabs sit left to right in the order three, zero, one, two, at x 220, 340, 470 and
     * 640, and each sets difficulties[slot] to the value in its name.
     */
    Rectangle tabThree;
    Rectangle tabZero;
    Rectangle tabOne;
    Rectangle tabTwo;
    /**
     * Close control at the top right of the dialog panel, shared by dialogs 2, 3, 5 and 6.
     */
    Rectangle closeButton;
    /**
     * Wide centre button shared by dialogs 2, 3, 5 and the single-button form of dialog 6.
     */
    Rectangle confirmButton;
    /**
     * Only dialog 1 draws and tests this button.
     */
    Rectangle okButton;
    /**
     * Right and left choice buttons are used only by dialogs 4 and 6 and sit side by side at y
     * 150.
     */
    Rectangle rightChoiceButton;
    Rectangle leftChoiceButton;
    /**
     * Only the width and height are read, as the size of the badge drawn in a tile's top right
     * corner.
     */
    Rectangle tileIconSize;
    /**
     * In variant 0 the sign-in button is drawn when signed out and the panel when signed in. Both
     * start at the same 190 by 108 area in the bottom right.
     */
    Rectangle signInButton;
    Rectangle signedInPanel;
    /**
     * The leaderboard rectangle covers the upper half of the panel area and the achievements
     * rectangle covers the lower half, so in variant 0 a signed-in tap on the panel opens one of
     * them.
     */
    Rectangle leaderboardButton;
    Rectangle achievementsButton;

    static {
        // Created once per class load and shared by every instance, since rendering happens on one
        // thread.
        glyphLayout = new GlyphLayout();
    }

    /**
     * Builds the layout, then applies the outcome of a finished level once. The level argument
     * becomes the slot. With enterLevel true the screen starts fully covered and fades in;
     * otherwise no overlay is drawn.
     */
    public LevelScreen(GameCore game, int level, boolean enterLevel) {
        super(game);
        this.fadeState = 1;
        this.backPressed = false;
        this.fadeAlpha = 0f;
        this.fadeTime = 0f;
        this.menuState = 0;
        this.levelTiles = null;
        this.achievementsPending = true;
        this.selectedLevel = Integer.MAX_VALUE;
        this.hasContinue = false;

        // Any reward from an earlier screen is dropped here so that dialog 6 always starts in its
        // two-choice form; message 0x10 is then posted to the services handler.
        GameCore.rewardEarned = false;
        GameCore.services.sendEmptyMessage(0x10);

        // The slot must be stored before recalcTotal and leaderboardSelector run, since both index
        // by it.
        this.slot = level;

        this.backButton = new Rectangle(10f, 50f, 200f, 60f);
        this.tabThree = new Rectangle(220f, 431f, 120f, 38f);
        this.tabZero = new Rectangle(340f, 431f, 130f, 38f);
        this.tabOne = new Rectangle(470f, 431f, 170f, 38f);
        this.tabTwo = new Rectangle(640f, 431f, 150f, 38f);
        this.levelTiles = new Rectangle[32];

        // 4 rows of 8 level tiles, top row first
        int yPos = 355;
        // Running index into levelTiles, advanced once per tile across both loops.
        int idx = 0;
        for (int row = 0; row < 4; row++) {
            int xPos = 21;
            for (int col = 0; col < 8; col++) {
                // Tiles are 86 by 65 with 10-unit gaps: tile 0 sits at (21, 355), tile 7 at (693,
                // 355) ending at x 779, tile 8 at (21, 280) and tile 31 at (693, 130).
                this.levelTiles[idx] = new Rectangle(xPos, yPos, 86f, 65f);
                xPos += 96;
                idx++;
            }
            yPos -= 75;
        }

        // Dialog controls placed inside the 560 by 280 panel that render draws at (120, 120); the
        // close button spans 626 to 676 by 344 to 394, in the panel's top right.
        this.closeButton = new Rectangle(626f, 344f, 50f, 50f);
        this.confirmButton = new Rectangle(260f, 150f, 280f, 74f);
        this.okButton = new Rectangle(300f, 150f, 200f, 60f);
        this.rightChoiceButton = new Rectangle(440f, 150f, 220f, 64f);
        this.leftChoiceButton = new Rectangle(140f, 150f, 220f, 64f);
        // Badge size for capped tiles; only its size matters, so it is placed at the origin.
        this.tileIconSize = new Rectangle(0f, 0f, 24f, 24f);

        // Entering with a fade starts the overlay opaque and restarts the fade clock; without one,
        // fadeState 1 keeps render from drawing the overlay.
        if (enterLevel) {
            this.fadeState = 0;
            this.fadeAlpha = 1f;
            this.fadeTime = 0f;
        } else {
            this.fadeState = 1;
            this.fadeAlpha = 0f;
        }

        // This must run before the comparison with scoreBeforeLevel below, so that it checks the
        // total for this slot and its current difficulty rather than a total left by an earlier
        // screen.
        this.recalcTotal();

        // A value of -1 means no level result is waiting; the constructor resets it to -1 below,
        // so this block runs at most once per result.
        int scoreBeforeLevel = GameCore.scoreBeforeLevel;
        if (scoreBeforeLevel != -1) {
            // The comparison uses the total just recomputed for this slot and difficulty, so a
            // level that raised no score skips both the prompt counter and the submission.
            if (GameCore.totalScore > scoreBeforeLevel) {
                if (!GameCore.isSignedIn() && GameCore.variant != 1) {
                    // This only runs while signed out and not in variant 1, each time the total beats
                    // scoreBeforeLevel. The counter is reset to 2..4 (nextInt(3) gives 0..2, then +2)
                    // and then decremented straight away to 1..3. As a result, the prompt in
                    // menuState 3 returns on the 2nd to 4th such visit after it was shown.
                    if (GameSettings.googleSigninCounter <= 0) {
                        this.menuState = 3;
                        GameSettings.googleSigninCounter = GameCore.random.nextInt(3) + 2;
                    }
                    GameSettings.googleSigninCounter--;
                } else {
                    // This branch runs when signed in or in variant 1. It only submits when the new
                    // total is strictly greater than scoreBeforeLevel, so an equal total is not sent
                    // again.
                    GameCore.sendScore(GameCore.totalScore, leaderboardSelector());
                }
            }

            // Achievements are checked on every result visit that is signed in or in variant 1,
            // even when the score did not rise, so ids already earned are requested again.
            if (GameCore.isSignedIn() || GameCore.variant == 1) {
                // The current difficulty selects which progress entry the thresholds are checked
                // against.
                int diff = GameSettings.difficulties[this.slot];

                // Slot 0 unlocks ids 0 to 8 at progress above 0, 2, 4, 7, 10, 14, 18, 22 and 26;
                // for example progress 11 unlocks ids 0 to 4.
                if (this.slot == 0) {
                    int unlocked = GameSettings.progress[0][diff];
                    if (unlocked > 0) GameCore.unlockAchievement(0);
                    if (unlocked > 2) GameCore.unlockAchievement(1);
                    if (unlocked > 4) GameCore.unlockAchievement(2);
                    if (unlocked > 7) GameCore.unlockAchievement(3);
                    if (unlocked > 10) GameCore.unlockAchievement(4);
                    if (unlocked > 14) GameCore.unlockAchievement(5);
                    if (unlocked > 18) GameCore.unlockAchievement(6);
                    if (unlocked > 22) GameCore.unlockAchievement(7);
                    if (unlocked > 26) GameCore.unlockAchievement(8);
                    // Id 9 needs the pending flag set and useAltUrls off, independent of progress.
                    if (!GameCore.useAltUrls && GameSettings.pendingFlag) GameCore.unlockAchievement(9);
                } else {
                    // Other slots unlock ids 10 to 17 at progress above 0, 3, 7, 11, 15, 19, 23
                    // and 28; for example progress 16 unlocks ids 10 to 14.
                    int unlocked = GameSettings.progress[1][diff];
                    if (unlocked > 0) GameCore.unlockAchievement(10);
                    if (unlocked > 3) GameCore.unlockAchievement(11);
                    if (unlocked > 7) GameCore.unlockAchievement(12);
                    if (unlocked > 11) GameCore.unlockAchievement(13);
                    if (unlocked > 15) GameCore.unlockAchievement(14);
                    if (unlocked > 19) GameCore.unlockAchievement(15);
                    if (unlocked > 23) GameCore.unlockAchievement(16);
                    if (unlocked > 28) GameCore.unlockAchievement(17);
                    // Id 18 is the other slots' counterpart of id 9, under the same two
                    // conditions.
                    if (!GameCore.useAltUrls && GameSettings.pendingFlag) GameCore.unlockAchievement(18);
                }

                // The flag is only cleared when the achievement checks ran, so it stays set
                // through signed-out visits until a signed-in visit (or variant 1) consumes it.
                GameSettings.pendingFlag = false;
            }

            // If the sign-in prompt was chosen above, the like/rate check is skipped and
            // levelWon stays set. This means the check is deferred to a later visit rather than
            // overwriting menuState 3.
            if (GameCore.levelWon && this.menuState != 3) {
                // Cleared first so the prompt countdown below advances once per won level.
                GameCore.levelWon = false;

                // While likeResult is 0, likeInterval counts won visits down. At 0, dialog 4 opens
                // and the interval resets to 2 with useAltUrls or 3 without. For example, an
                // interval of 1 is lowered to 0 on one visit and shows the dialog on the next.
                if (GameSettings.likeResult == 0) {
                    if (GameSettings.likeInterval > 0) {
                        GameSettings.likeInterval--;
                    } else {
                        this.menuState = 4;
                        GameSettings.likeInterval = GameCore.useAltUrls ? 2 : 3;
                    }
                } else if (GameSettings.likeResult == 1 && !GameSettings.likeRate) {
                    if (GameSettings.likeInterval > 0) {
                        GameSettings.likeInterval--;
                    } else {
                        this.menuState = 5;
                        GameSettings.likeInterval = GameCore.useAltUrls ? 2 : 4;
                    }
                }
            }
        }

        // Marks the result as handled so that reopening this screen does not submit or prompt
        // again.
        GameCore.scoreBeforeLevel = -1;

        // The sign-in button and the signed-in panel start as identical rectangles; the
        // leaderboard and achievements rectangles split that same area into upper and lower parts.
        this.signInButton = new Rectangle(600f, 8f, 190f, 108f);
        this.signedInPanel = new Rectangle(600f, 8f, 190f, 108f);
        this.leaderboardButton = new Rectangle(600f, 62f, 190f, 50f);
        this.achievementsButton = new Rectangle(600f, 8f, 190f, 50f);

        if (GameCore.variant == 1) {
            // In variant 1 the sign-in button and the signed-in panel are pushed 800 to the right,
            // past the 800-wide view. The other two buttons become 80x80 squares aligned 11 below
            // the back button.
            this.signInButton.x += 800f;
            this.signedInPanel.x += 800f;

            // This runs before the rescaling below, so it reads the unscaled back-button y of 50
            // and places both squares at y 39, at x 600 to 680 and 705 to 785.
            float squareButtonY = this.backButton.y - 11f;
            this.leaderboardButton.y = squareButtonY;
            this.leaderboardButton.width = 80f;
            this.leaderboardButton.height = 80f;
            this.leaderboardButton.x = 600f;

            this.achievementsButton.x = 705f;
            this.achievementsButton.y = squareButtonY;
            this.achievementsButton.width = 80f;
            this.achievementsButton.height = 80f;
        }

        // Saving comes after every counter and flag above has been updated, so the countdowns and
        // cleared flags persist.
        GameSettings.save();
        // When the screen opens signed out, this flag makes update call submitAchievements once, on
        // the first frame the player is signed in.
        this.achievementsPending = !GameCore.isSignedIn();
        GameCore.showBanner(false);

        // Rescaling runs after the variant-1 layout so it acts on the final rectangles; the
        // sign-in button goes through scaleRectCentered and the other listed ones through
        // scaleCenteredY, while the tabs, tiles and choice buttons keep their raw coordinates.
        GameCore.scaleCenteredY(this.backButton);
        GameCore.scaleCenteredY(this.closeButton);
        GameCore.scaleCenteredY(this.confirmButton);
        GameCore.scaleCenteredY(this.okButton);
        GameCore.scaleCenteredY(this.tileIconSize);
        GameCore.scaleRectCentered(this.signInButton);
        GameCore.scaleCenteredY(this.signedInPanel);
        GameCore.scaleCenteredY(this.leaderboardButton);
        GameCore.scaleCenteredY(this.achievementsButton);
    }

    /**
     * Adds the score of entries 0 through progress inclusive for this slot and difficulty into
     * GameCore.totalScore, so progress 2 sums three entries; the levelStats row must hold at least
     * progress + 1 entries. It is called after every difficulty change, so the total drawn in
     * render matches the selected tab.
     */
    private void recalcTotal() {
        GameCore.totalScore = 0;
        for (int i = 0; i < GameSettings.progress[this.slot][GameSettings.difficulties[this.slot]] + 1; i++) {
            GameCore.totalScore += GameSettings.levelStats[this.slot][GameSettings.difficulties[this.slot]][i].score;
        }
    }

    // Leaderboard selector: slot bit combined with a difficulty code
    private int leaderboardSelector() {
        // Example: slot 1 at difficulty 2 gives 0x200 | 0x03 = 0x203; difficulty 3, or a value
        // outside 0 to 3, leaves only the slot bit, 0x100 or 0x200.
        int selector = this.slot == 0 ? 0x100 : 0x200;
        switch (GameSettings.difficulties[this.slot]) {
            case 0: selector |= 0x01; break;
            case 1: selector |= 0x02; break;
            case 2: selector |= 0x03; break;
            case 3: selector |= 0x00; break;
        }
        return selector;
    }

    /**
     * Draws one frame in layers: the opaque background, translucent strips, the tile grid, the
     * difficulty tabs, the slot title, the back button and total, the sign-in area, the dialog for
     * menuState, and the fade overlay last so it covers everything. Font scale and colour carry
     * over between draws, so each section sets the scale it needs before measuring text.
     */
    @Override
    public void render(float delta) {
        // Only the colour buffer is cleared.
        Gdx.gl20.glClearColor(0, 0, 0, 1);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        GameCore.orthoCamera.update();
        GameCore.batch.setProjectionMatrix(GameCore.orthoCamera.combined);
        // The background covers the whole 800 by 480 view, so it is drawn without blending and
        // blending is turned back on for the translucent layers after it.
        GameCore.batch.disableBlending();
        GameCore.batch.begin();
        GameCore.batch.setColor(1, 1, 1, 1);
        GameCore.batch.draw(Assets.backgroundRegions[0], 0, 0, 800, 480);
        GameCore.batch.enableBlending();

        GameCore.batch.setColor(0.5f, 0.7f, 1, 0.12f);
        // Three faint strips: one behind the grid from y 120 to 470, one behind the tabs from y
        // 430 to 470, and one behind the total score from x 225 to 575.
        GameCore.batch.draw(Assets.pixelDotRegion2, 10, 120, 780, 350);
        GameCore.batch.draw(Assets.pixelDotRegion2, 10, 430, 780, 40);
        GameCore.batch.draw(Assets.pixelDotRegion2, 225, 60, 350, 52);

        Assets.fontBitmap.setColor(1, 1, 1, 1);

        // A tile is unlocked when its index is at most the stored progress, so progress p unlocks
        // tiles 0 to p.
        for (int i = 0; i < 32; i++) {
            if (i <= GameSettings.progress[this.slot][GameSettings.difficulties[this.slot]]) {
                GameCore.batch.setColor(0.5f, 0.7f, 1, 0.52f);
                Rectangle tile = this.levelTiles[i];
                GameCore.batch.draw(Assets.pixelDotRegion, tile.x, tile.y, tile.width, tile.height);
                // The tile matching lastPlayed for this slot and difficulty gets a yellow icon
                // tint; other unlocked tiles get white.
                if (i != GameSettings.lastPlayed[this.slot][GameSettings.difficulties[this.slot]]) {
                    GameCore.batch.setColor(1, 1, 1, 0.7f);
                } else {
                    GameCore.batch.setColor(1, 1, 0.1f, 0.7f);
                }
                Rectangle iconRect = this.levelTiles[i];
                // The icon is drawn one unit to the left of its tile.
                GameCore.batch.draw(Assets.iconRegion, iconRect.x - 1f, iconRect.y, iconRect.width, iconRect.height);
                // Tiles at or past progressCap get a red tint, or green when below extraSlots. For
                // example, with a cap of 10 and extraSlots 12, tiles 10 and 11 are green and 12
                // onwards are red.
                if (i >= GameSettings.progressCap[this.slot][GameSettings.difficulties[this.slot]]) {
                    if (i >= GameSettings.extraSlots[this.slot]) {
                        GameCore.batch.setColor(1, 0, 0, 0.15f);
                    } else {
                        GameCore.batch.setColor(0.2f, 0.9f, 0.5f, 0.15f);
                    }
                    Rectangle capRect = this.levelTiles[i];
                    GameCore.batch.draw(Assets.pixelDotRegion2, capRect.x, capRect.y, capRect.width, capRect.height);
                    // The badge is drawn only on green tiles and only while a rewarded option is
                    // available, inset by 1.2 badge sizes from the tile's top right corner.
                    if (GameCore.rewardedAvailable && i < GameSettings.extraSlots[this.slot]) {
                        GameCore.batch.setColor(1, 1, 1, 1);
                        Rectangle capRect2 = this.levelTiles[i];
                        GameCore.batch.draw(
                                Assets.warningIconTexture,
                                (capRect2.x + capRect2.width) - this.tileIconSize.width * 1.2f,
                                (capRect2.y + capRect2.height) - this.tileIconSize.height * 1.2f,
                                this.tileIconSize.width,
                                this.tileIconSize.height
                        );
                    }
                }
                // The label is centred by subtracting half the measured width from the tile
                // centre; its baseline sits 45 units above the tile bottom.
                glyphLayout.setText(Assets.fontBitmap, levelLabels[i]);
                Rectangle labelRect = this.levelTiles[i];
                Assets.fontBitmap.draw(GameCore.batch, levelLabels[i],
                        labelRect.x + labelRect.width / 2f - glyphLayout.width / 2f,
                        labelRect.y + 45f);
            } else {
                // Locked tiles use the dim tint for both icon and background.
                GameCore.batch.setColor(0.5f, 0.7f, 1, 0.12f);
                Rectangle iconRect = this.levelTiles[i];
                GameCore.batch.draw(Assets.iconRegion, iconRect.x - 1f, iconRect.y, iconRect.width, iconRect.height);
                Rectangle emptyRect = this.levelTiles[i];
                GameCore.batch.draw(Assets.pixelDotRegion, emptyRect.x, emptyRect.y, emptyRect.width, emptyRect.height);
                // Capped locked tiles get the same red or green tint and badge as capped unlocked
                // tiles, so a player can see which locked levels the extra option covers.
                if (i >= GameSettings.progressCap[this.slot][GameSettings.difficulties[this.slot]]) {
                    if (i >= GameSettings.extraSlots[this.slot]) {
                        GameCore.batch.setColor(1, 0, 0, 0.15f);
                    } else {
                        GameCore.batch.setColor(0.2f, 0.9f, 0.5f, 0.15f);
                    }
                    Rectangle capRect = this.levelTiles[i];
                    GameCore.batch.draw(Assets.pixelDotRegion2, capRect.x, capRect.y, capRect.width, capRect.height);
                    if (GameCore.rewardedAvailable && i < GameSettings.extraSlots[this.slot]) {
                        GameCore.batch.setColor(1, 1, 1, 1);
                        Rectangle capRect2 = this.levelTiles[i];
                        GameCore.batch.draw(
                                Assets.warningIconTexture,
                                (capRect2.x + capRect2.width) - this.tileIconSize.width * 1.2f,
                                (capRect2.y + capRect2.height) - this.tileIconSize.height * 1.2f,
                                this.tileIconSize.width,
                                this.tileIconSize.height
                        );
                    }
                }
                // This faded label colour is never restored inside the loop; that works because
                // locked tiles always come after every unlocked tile, which is a prefix from 0 up
                // to progress.
                Assets.fontBitmap.setColor(1, 1, 1, 0.2f);
                glyphLayout.setText(Assets.fontBitmap, levelLabels[i]);
                Rectangle labelRect = this.levelTiles[i];
                Assets.fontBitmap.draw(GameCore.batch, levelLabels[i],
                        labelRect.x + labelRect.width / 2f - glyphLayout.width / 2f,
                        labelRect.y + 45f);
            }
        }

        // Only the selected tab gets a highlight box, a 5-unit strip from the texture region at
        // (20, 0) sized 160 by 6 along its bottom edge, and a bright label. String ids 120, 25, 26
        // and 27 label difficulties 3, 0, 1 and 2, and any difficulty other than 3, 0 or 1
        // highlights tabTwo.
        int currentDiff = GameSettings.difficulties[this.slot];
        if (currentDiff == 3) {
            GameCore.batch.setColor(0.5f, 0.7f, 1, 0.22f);
            GameCore.batch.draw(Assets.pixelDotRegion2, this.tabThree.x, this.tabThree.y, this.tabThree.width, this.tabThree.height);
            GameCore.batch.setColor(1, 1, 1, 0.8f);
            GameCore.batch.draw(Assets.gameTexture, this.tabThree.x, this.tabThree.y, this.tabThree.width, 5f, 20, 0, 160, 6, false, false);
            Assets.fontBitmap.setColor(1, 1, 1, 0.9f);
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(120), this.tabThree.x + 10f, 465f);
            Assets.fontBitmap.setColor(1, 1, 1, 0.2f);
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(25), this.tabZero.x + 10f, 465f);
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(26), this.tabOne.x + 10f, 465f);
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(27), this.tabTwo.x + 10f, 465f);
        } else if (currentDiff == 0) {
            GameCore.batch.setColor(0.5f, 0.7f, 1, 0.22f);
            GameCore.batch.draw(Assets.pixelDotRegion2, this.tabZero.x, this.tabZero.y, this.tabZero.width, this.tabZero.height);
            GameCore.batch.setColor(1, 1, 1, 0.8f);
            GameCore.batch.draw(Assets.gameTexture, this.tabZero.x, this.tabZero.y, this.tabZero.width, 5f, 20, 0, 160, 6, false, false);
            Assets.fontBitmap.setColor(1, 1, 1, 0.9f);
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(25), this.tabZero.x + 10f, 465f);
            Assets.fontBitmap.setColor(1, 1, 1, 0.2f);
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(120), this.tabThree.x + 10f, 465f);
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(26), this.tabOne.x + 10f, 465f);
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(27), this.tabTwo.x + 10f, 465f);
        } else if (currentDiff == 1) {
            GameCore.batch.setColor(0.5f, 0.7f, 1, 0.22f);
            GameCore.batch.draw(Assets.pixelDotRegion2, this.tabOne.x, this.tabOne.y, this.tabOne.width, this.tabOne.height);
            GameCore.batch.setColor(1, 1, 1, 0.8f);
            GameCore.batch.draw(Assets.gameTexture, this.tabOne.x, this.tabOne.y, this.tabOne.width, 5f, 20, 0, 160, 6, false, false);
            Assets.fontBitmap.setColor(1, 1, 1, 0.9f);
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(26), this.tabOne.x + 10f, 465f);
            Assets.fontBitmap.setColor(1, 1, 1, 0.2f);
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(120), this.tabThree.x + 10f, 465f);
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(25), this.tabZero.x + 10f, 465f);
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(27), this.tabTwo.x + 10f, 465f);
        } else {
            GameCore.batch.setColor(0.5f, 0.7f, 1, 0.22f);
            GameCore.batch.draw(Assets.pixelDotRegion2, this.tabTwo.x, this.tabTwo.y, this.tabTwo.width, this.tabTwo.height);
            GameCore.batch.setColor(1, 1, 1, 0.8f);
            GameCore.batch.draw(Assets.gameTexture, this.tabTwo.x, this.tabTwo.y, this.tabTwo.width, 5f, 20, 0, 160, 6, false, false);
            Assets.fontBitmap.setColor(1, 1, 1, 0.9f);
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(27), this.tabTwo.x + 10f, 465f);
            Assets.fontBitmap.setColor(1, 1, 1, 0.2f);
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(120), this.tabThree.x + 10f, 465f);
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(25), this.tabZero.x + 10f, 465f);
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(26), this.tabOne.x + 10f, 465f);
        }

        Assets.fontBitmap.setColor(1, 1, 1, 1);
        // The smaller scale set here also applies to the tab labels of the next frame, since
        // nothing resets it before they are drawn.
        Assets.fontBitmap.getData().setScale(0.63f, 0.69f);
        if (this.slot == 0) {
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(0), 20f, 465f);
        } else {
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(1), 20f, 465f);
        }

        GameCore.batch.setColor(1, 1, 1, 1);
        GameCore.batch.draw(Assets.panelSmallRegion, this.backButton.x, this.backButton.y, this.backButton.width, this.backButton.height);
        // Only the vertical scale is multiplied by GameCore.scaleY, and this scale is also used
        // for the total score drawn below.
        Assets.fontBitmap.getData().setScale(0.59f, 0.65f * GameCore.scaleY);
        glyphLayout.setText(Assets.fontBitmap, Strings.getString(10));
        Assets.fontBitmap.draw(GameCore.batch, Strings.getString(10),
                this.backButton.x + this.backButton.width / 2f - glyphLayout.width / 2f,
                this.backButton.y + (int)(this.backButton.height * 0.78f));

        Assets.fontBitmap.setColor(1, 1, 0.4f, 1);
        // The score is drawn in yellow, appended to string 37, inside the strip drawn behind it at
        // the start of the frame.
        Assets.fontBitmap.draw(GameCore.batch, Strings.getString(37) + GameCore.totalScore, 235f, 100f);

        GameCore.batch.setColor(1, 1, 1, 1);
        // Variant 0 draws the sign-in image when signed out and the signed-in image when signed
        // in, both from the same texture. Variant 1 draws the two 80 by 80 square buttons, and
        // other variant values draw nothing in this area.
        if (GameCore.variant == 0) {
            if (GameCore.isSignedIn()) {
                GameCore.batch.setColor(1, 1, 1, 0.9f);
                GameCore.batch.draw(
                        Assets.googlePlusTexture,
                        this.signedInPanel.x, this.signedInPanel.y,
                        this.signedInPanel.width, this.signedInPanel.height,
                        258, 176, 242, 134, false, false
                );
            } else {
                GameCore.batch.draw(
                        Assets.googlePlusTexture,
                        this.signInButton.x, this.signInButton.y,
                        this.signInButton.width, this.signInButton.height,
                        0, 176, 242, 134, false, false
                );
            }
        } else if (GameCore.variant == 1) {
            GameCore.batch.draw(
                    Assets.googlePlusTexture,
                    this.leaderboardButton.x, this.leaderboardButton.y,
                    this.leaderboardButton.width, this.leaderboardButton.height,
                    341, 426, 88, 88, false, false
            );
            GameCore.batch.draw(
                    Assets.googlePlusTexture,
                    this.achievementsButton.x, this.achievementsButton.y,
                    this.achievementsButton.width, this.achievementsButton.height,
                    428, 426, 88, 88, false, false
            );
        }

        // Every dialog draws the same frame: a 0.91 white veil over the screen, a 560 by 280 panel
        // at (120, 120) with a 2-unit border formed by a smaller grey rectangle inside it, a
        // centred title at y 380 and a body at (400, 330). With a target width of 0 and alignment
        // 1, which is centre alignment in the library, each body line is centred on x 400 without
        // wrapping.
        if (this.menuState == 1) {
            GameCore.batch.setColor(1, 1, 1, 0.91f);
            GameCore.batch.draw(Assets.pixelDotRegion, 0, 0, 800, 480);
            GameCore.batch.setColor(0.4f, 0.484f, 0.592f, 1);
            GameCore.batch.draw(Assets.pixelDotRegion2, 120, 120, 560, 280);
            GameCore.batch.setColor(0.5f, 0.5f, 0.5f, 0.55f);
            GameCore.batch.draw(Assets.pixelDotRegion, 122, 122, 556, 276);
            Assets.fontBitmap.getData().setScale(0.59f, 0.65f * GameCore.scaleY);
            glyphLayout.setText(Assets.fontBitmap, Strings.getString(59));
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(59), 400f - glyphLayout.width / 2f, 380f);
            Assets.fontBitmap.getData().setScale(0.55f, 0.61f * GameCore.scaleY);
            Assets.fontBitmap.setColor(1, 1, 1, 1);
            glyphLayout.setText(Assets.fontBitmap, Strings.getString(61));
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(61), 400f, 330f, 0f, 1, false);
            GameCore.batch.setColor(1, 1, 1, 1);
            // Dialog 1 only has the OK button, labelled with the same string 10 used on the back
            // button.
            GameCore.batch.draw(Assets.panelSmallRegion, this.okButton.x, this.okButton.y, this.okButton.width, this.okButton.height);
            Assets.fontBitmap.getData().setScale(0.59f, 0.65f * GameCore.scaleY);
            glyphLayout.setText(Assets.fontBitmap, Strings.getString(10));
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(10),
                    this.okButton.x + this.okButton.width / 2f - glyphLayout.width / 2f,
                    this.okButton.y + (int)(this.okButton.height * 0.75f));
        } else if (this.menuState == 2) {
            GameCore.batch.setColor(1, 1, 1, 0.91f);
            GameCore.batch.draw(Assets.pixelDotRegion, 0, 0, 800, 480);
            GameCore.batch.setColor(0.4f, 0.484f, 0.592f, 1);
            GameCore.batch.draw(Assets.pixelDotRegion2, 120, 120, 560, 280);
            GameCore.batch.setColor(0.5f, 0.5f, 0.5f, 0.55f);
            GameCore.batch.draw(Assets.pixelDotRegion, 122, 122, 556, 276);
            Assets.fontBitmap.getData().setScale(0.59f, 0.65f * GameCore.scaleY);
            glyphLayout.setText(Assets.fontBitmap, Strings.getString(59));
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(59), 400f - glyphLayout.width / 2f, 380f);
            Assets.fontBitmap.getData().setScale(0.55f, 0.61f * GameCore.scaleY);
            Assets.fontBitmap.setColor(1, 1, 1, 1);
            glyphLayout.setText(Assets.fontBitmap, Strings.getString(63));
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(63), 400f, 330f, 0f, 1, false);
            GameCore.batch.setColor(1, 1, 1, 1);
            GameCore.batch.draw(Assets.panelSmallRegion, this.confirmButton.x, this.confirmButton.y, this.confirmButton.width, this.confirmButton.height);
            Assets.fontBitmap.getData().setScale(0.59f, 0.65f * GameCore.scaleY);
            glyphLayout.setText(Assets.fontBitmap, Strings.getString(64));
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(64),
                    this.confirmButton.x + this.confirmButton.width / 2f - glyphLayout.width / 2f,
                    this.confirmButton.y + (int)(this.confirmButton.height * 0.722f));
            // The close control is a red-tinted button with a grey glyph from the texture region
            // at (432, 260), inset 14 units at the sides and sized to leave a small margin
            // vertically.
            GameCore.batch.setColor(1, 0, 0, 0.65f);
            GameCore.batch.draw(Assets.buttonRegion, this.closeButton.x, this.closeButton.y, this.closeButton.width, this.closeButton.height);
            GameCore.batch.setColor(0.8f, 0.8f, 0.8f, 1);
            GameCore.batch.draw(Assets.gameTexture,
                    this.closeButton.x + 14f, this.closeButton.y + 15f,
                    this.closeButton.width - 28f, this.closeButton.height - 26f,
                    432, 260, 50, 58, false, false);
        } else if (this.menuState == 3) {
            GameCore.batch.setColor(1, 1, 1, 0.91f);
            GameCore.batch.draw(Assets.pixelDotRegion, 0, 0, 800, 480);
            GameCore.batch.setColor(0.4f, 0.484f, 0.592f, 1);
            GameCore.batch.draw(Assets.pixelDotRegion2, 120, 120, 560, 280);
            GameCore.batch.setColor(0.5f, 0.5f, 0.5f, 0.55f);
            GameCore.batch.draw(Assets.pixelDotRegion, 122, 122, 556, 276);
            Assets.fontBitmap.getData().setScale(0.59f, 0.65f * GameCore.scaleY);
            glyphLayout.setText(Assets.fontBitmap, Strings.getString(121));
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(121), 400f - glyphLayout.width / 2f, 380f);
            // Dialogs 3 to 6 use a smaller body scale when uiMode is not 0.
            if (GameSettings.uiMode == 0) {
                Assets.fontBitmap.getData().setScale(0.52f, 0.58f * GameCore.scaleY);
            } else {
                Assets.fontBitmap.getData().setScale(0.48f, 0.52f * GameCore.scaleY);
            }
            Assets.fontBitmap.setColor(1, 1, 1, 1);
            glyphLayout.setText(Assets.fontBitmap, Strings.getString(122));
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(122), 400f, 330f, 0f, 1, false);
            GameCore.batch.setColor(1, 1, 1, 1);
            // The sign-in dialog draws an image on the confirm button instead of a labelled panel,
            // 8 units shorter than the button.
            GameCore.batch.draw(Assets.googlePlusTexture,
                    this.confirmButton.x, this.confirmButton.y,
                    this.confirmButton.width, this.confirmButton.height - 8f,
                    4, 310, 480, 102, false, false);
            GameCore.batch.setColor(1, 0, 0, 0.65f);
            GameCore.batch.draw(Assets.buttonRegion, this.closeButton.x, this.closeButton.y, this.closeButton.width, this.closeButton.height);
            GameCore.batch.setColor(0.8f, 0.8f, 0.8f, 1);
            GameCore.batch.draw(Assets.gameTexture,
                    this.closeButton.x + 14f, this.closeButton.y + 15f,
                    this.closeButton.width - 28f, this.closeButton.height - 26f,
                    432, 260, 50, 58, false, false);
        } else if (this.menuState == 4) {
            GameCore.batch.setColor(1, 1, 1, 0.91f);
            GameCore.batch.draw(Assets.pixelDotRegion, 0, 0, 800, 480);
            GameCore.batch.setColor(0.4f, 0.484f, 0.592f, 1);
            GameCore.batch.draw(Assets.pixelDotRegion2, 120, 120, 560, 280);
            GameCore.batch.setColor(0.5f, 0.5f, 0.5f, 0.55f);
            GameCore.batch.draw(Assets.pixelDotRegion, 122, 122, 556, 276);
            Assets.fontBitmap.getData().setScale(0.59f, 0.65f * GameCore.scaleY);
            glyphLayout.setText(Assets.fontBitmap, Strings.getString(124));
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(124), 400f - glyphLayout.width / 2f, 380f);
            if (GameSettings.uiMode == 0) {
                Assets.fontBitmap.getData().setScale(0.52f, 0.58f * GameCore.scaleY);
            } else {
                Assets.fontBitmap.getData().setScale(0.48f, 0.52f * GameCore.scaleY);
            }
            Assets.fontBitmap.setColor(1, 1, 1, 1);
            glyphLayout.setText(Assets.fontBitmap, Strings.getString(125));
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(125), 400f, 330f, 0f, 1, false);
            GameCore.batch.setColor(1, 1, 1, 1);
            GameCore.batch.draw(Assets.panelSmallRegion, this.rightChoiceButton.x, this.rightChoiceButton.y, this.rightChoiceButton.width, this.rightChoiceButton.height);
            GameCore.batch.draw(Assets.panelSmallRegion, this.leftChoiceButton.x, this.leftChoiceButton.y, this.leftChoiceButton.width, this.leftChoiceButton.height);
            // Choice labels are centred vertically using the measured height plus 4 units, at the
            // body scale still set from above.
            glyphLayout.setText(Assets.fontBitmap, Strings.getString(126));
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(126),
                    this.rightChoiceButton.x + this.rightChoiceButton.width / 2f - glyphLayout.width / 2f,
                    this.rightChoiceButton.y + this.rightChoiceButton.height / 2f + glyphLayout.height / 2f + 4f);
            glyphLayout.setText(Assets.fontBitmap, Strings.getString(127));
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(127),
                    this.leftChoiceButton.x + this.leftChoiceButton.width / 2f - glyphLayout.width / 2f,
                    this.leftChoiceButton.y + this.leftChoiceButton.height / 2f + glyphLayout.height / 2f + 4f);
        } else if (this.menuState == 5) {
            GameCore.batch.setColor(1, 1, 1, 0.91f);
            GameCore.batch.draw(Assets.pixelDotRegion, 0, 0, 800, 480);
            GameCore.batch.setColor(0.4f, 0.484f, 0.592f, 1);
            GameCore.batch.draw(Assets.pixelDotRegion2, 120, 120, 560, 280);
            GameCore.batch.setColor(0.5f, 0.5f, 0.5f, 0.55f);
            GameCore.batch.draw(Assets.pixelDotRegion, 122, 122, 556, 276);
            Assets.fontBitmap.getData().setScale(0.59f, 0.65f * GameCore.scaleY);
            glyphLayout.setText(Assets.fontBitmap, Strings.getString(124));
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(124), 400f - glyphLayout.width / 2f, 380f);
            if (GameSettings.uiMode == 0) {
                Assets.fontBitmap.getData().setScale(0.52f, 0.58f * GameCore.scaleY);
            } else {
                Assets.fontBitmap.getData().setScale(0.48f, 0.52f * GameCore.scaleY);
            }
            Assets.fontBitmap.setColor(1, 1, 1, 1);
            glyphLayout.setText(Assets.fontBitmap, Strings.getString(128));
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(128), 400f, 330f, 0f, 1, false);
            GameCore.batch.setColor(1, 1, 1, 1);
            GameCore.batch.draw(Assets.panelSmallRegion, this.confirmButton.x, this.confirmButton.y, this.confirmButton.width, this.confirmButton.height);
            // This label scale is chosen by uiMode and, unlike the others, is not multiplied by
            // GameCore.scaleY.
            if (GameSettings.uiMode == 0) {
                Assets.fontBitmap.getData().setScale(0.65f, 0.71f);
            } else {
                Assets.fontBitmap.getData().setScale(0.55f, 0.61f);
            }
            glyphLayout.setText(Assets.fontBitmap, Strings.getString(129));
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(129),
                    this.confirmButton.x + this.confirmButton.width / 2f - glyphLayout.width / 2f,
                    this.confirmButton.y + this.confirmButton.height / 2f + glyphLayout.height / 2f + 4f);
            GameCore.batch.setColor(1, 0, 0, 0.65f);
            GameCore.batch.draw(Assets.buttonRegion, this.closeButton.x, this.closeButton.y, this.closeButton.width, this.closeButton.height);
            GameCore.batch.setColor(0.8f, 0.8f, 0.8f, 1);
            GameCore.batch.draw(Assets.gameTexture,
                    this.closeButton.x + 14f, this.closeButton.y + 15f,
                    this.closeButton.width - 28f, this.closeButton.height - 26f,
                    432, 260, 50, 58, false, false);
        } else if (this.menuState == 6) {
            GameCore.batch.setColor(1, 1, 1, 0.91f);
            GameCore.batch.draw(Assets.pixelDotRegion, 0, 0, 800, 480);
            GameCore.batch.setColor(0.4f, 0.484f, 0.592f, 1);
            GameCore.batch.draw(Assets.pixelDotRegion2, 120, 120, 560, 280);
            GameCore.batch.setColor(0.5f, 0.5f, 0.5f, 0.55f);
            GameCore.batch.draw(Assets.pixelDotRegion, 122, 122, 556, 276);
            Assets.fontBitmap.getData().setScale(0.59f, 0.65f * GameCore.scaleY);
            glyphLayout.setText(Assets.fontBitmap, Strings.getString(130));
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(130), 400f - glyphLayout.width / 2f, 380f);
            if (GameSettings.uiMode == 0) {
                Assets.fontBitmap.getData().setScale(0.52f, 0.58f * GameCore.scaleY);
            } else {
                Assets.fontBitmap.getData().setScale(0.48f, 0.52f * GameCore.scaleY);
            }
            Assets.fontBitmap.setColor(1, 1, 1, 1);
            glyphLayout.setText(Assets.fontBitmap, Strings.getString(131));
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(131), 400f, 330f, 0f, 1, false);
            // hasContinue was captured from GameCore.rewardedAvailable when the tile was picked. Until
            // the video's reward is earned the dialog shows two choices. Otherwise it shows a single confirm
            // button that starts the level.
            if (this.hasContinue) {
                if (!GameCore.rewardEarned) {
                    GameCore.batch.setColor(1, 1, 1, 1);
                    GameCore.batch.draw(Assets.panelSmallRegion, this.rightChoiceButton.x, this.rightChoiceButton.y, this.rightChoiceButton.width, this.rightChoiceButton.height);
                    GameCore.batch.draw(Assets.panelSmallRegion, this.leftChoiceButton.x, this.leftChoiceButton.y, this.leftChoiceButton.width, this.leftChoiceButton.height);
                    glyphLayout.setText(Assets.fontBitmap, Strings.getString(133));
                    Assets.fontBitmap.draw(GameCore.batch, Strings.getString(133),
                            this.rightChoiceButton.x + this.rightChoiceButton.width / 2f - glyphLayout.width / 2f,
                            this.rightChoiceButton.y + this.rightChoiceButton.height / 2f + glyphLayout.height / 2f + 4f);
                    glyphLayout.setText(Assets.fontBitmap, Strings.getString(64));
                    Assets.fontBitmap.draw(GameCore.batch, Strings.getString(64),
                            this.leftChoiceButton.x + this.leftChoiceButton.width / 2f - glyphLayout.width / 2f,
                            this.leftChoiceButton.y + this.leftChoiceButton.height / 2f + glyphLayout.height / 2f + 4f);
                } else {
                    GameCore.batch.setColor(1, 1, 1, 1);
                    GameCore.batch.draw(Assets.panelSmallRegion, this.confirmButton.x, this.confirmButton.y, this.confirmButton.width, this.confirmButton.height);
                    glyphLayout.setText(Assets.fontBitmap, Strings.getString(134));
                    Assets.fontBitmap.draw(GameCore.batch, Strings.getString(134),
                            this.confirmButton.x + this.confirmButton.width / 2f - glyphLayout.width / 2f,
                            this.confirmButton.y + this.confirmButton.height / 2f + glyphLayout.height / 2f + 4f);
                }
            } else {
                // Without a captured rewarded option, dialog 6 shows string 132 at y 230 and only
                // the close control is active.
                Assets.fontBitmap.draw(GameCore.batch, Strings.getString(132), 400f, 230f, 0f, 1, false);
            }
            GameCore.batch.setColor(1, 0, 0, 0.65f);
            GameCore.batch.draw(Assets.buttonRegion, this.closeButton.x, this.closeButton.y, this.closeButton.width, this.closeButton.height);
            GameCore.batch.setColor(0.8f, 0.8f, 0.8f, 1);
            GameCore.batch.draw(Assets.gameTexture,
                    this.closeButton.x + 14f, this.closeButton.y + 15f,
                    this.closeButton.width - 28f, this.closeButton.height - 26f,
                    432, 260, 50, 58, false, false);
        }

        // The overlay is a white rectangle whose alpha follows fadeAlpha, so the screen fades in
        // from white.
        if (this.fadeState != 1) {
            GameCore.batch.setColor(1, 1, 1, this.fadeAlpha);
            GameCore.batch.draw(Assets.pixelDotRegion, 0, 0, 800, 480);
        }

        // The batch must be ended here because every draw above ran inside one begin and end pair.
        GameCore.batch.end();
    }

    /**
     * Handles input only on a frame with a new touch or a pending back press, then advances the
     * fade and submits deferred achievements. The touch point is reset to (0, 0) first, so a back
     * press, which skips unprojection, hit-tests the origin rather than the previous frame's
     * point.
     */
    @Override
    public void update(float delta) {
        GameCore.tempVector.x = 0f;
        GameCore.tempVector.y = 0f;
        if (Gdx.input.justTouched() || this.backPressed) {
            if (this.menuState == 0) {
                if (!this.backPressed) {
                    GameCore.orthoCamera.unproject(GameCore.tempVector.set(
                            Gdx.input.getX(), Gdx.input.getY(), 0f));
                }
                // A tab tap changes the stored difficulty and recomputes the total; the grid and
                // tabs switch on the next render.
                if (GeometryUtils.containsPoint(this.tabThree, GameCore.tempVector.x, GameCore.tempVector.y)) {
                    Assets.playSound(Assets.clickSound);
                    GameSettings.difficulties[this.slot] = 3;
                    recalcTotal();
                } else if (GeometryUtils.containsPoint(this.tabZero, GameCore.tempVector.x, GameCore.tempVector.y)) {
                    Assets.playSound(Assets.clickSound);
                    GameSettings.difficulties[this.slot] = 0;
                    recalcTotal();
                } else if (GeometryUtils.containsPoint(this.tabOne, GameCore.tempVector.x, GameCore.tempVector.y)) {
                    Assets.playSound(Assets.clickSound);
                    GameSettings.difficulties[this.slot] = 1;
                    recalcTotal();
                } else if (GeometryUtils.containsPoint(this.tabTwo, GameCore.tempVector.x, GameCore.tempVector.y)) {
                    Assets.playSound(Assets.clickSound);
                    GameSettings.difficulties[this.slot] = 2;
                    recalcTotal();
                } else {
                    // For each tile: unlocked and below the cap starts the level; at or past the
                    // cap, it opens dialog 6 inside extraSlots and dialog 2 otherwise, whether
                    // locked or not; locked and below the cap opens dialog 1. Example with
                    // progress 5, cap 8 and extraSlots 10: tile 3 starts, tile 6 gives dialog 1,
                    // tile 8 gives dialog 6 and tile 12 gives dialog 2.
                    for (int i = 0; i < 32; i++) {
                        // The loop has no break; tiles do not overlap, so at most one matches.
                        if (GeometryUtils.containsPoint(this.levelTiles[i], GameCore.tempVector.x, GameCore.tempVector.y)) {
                            Assets.playSound(Assets.clickSound);
                            if (i <= GameSettings.progress[this.slot][GameSettings.difficulties[this.slot]]) {
                                if (i >= GameSettings.progressCap[this.slot][GameSettings.difficulties[this.slot]]) {
                                    if (i < GameSettings.extraSlots[this.slot]) {
                                        this.selectedLevel = i;
                                        this.hasContinue = GameCore.rewardedAvailable;
                                        this.menuState = 6;
                                    } else {
                                        this.menuState = 2;
                                    }
                                } else if (this.slot == 0) {
                                    // Mode and level index are written to GameCore before the next
                                    // screen is constructed.
                                    GameCore.gameMode = 0;
                                    GameCore.selectedLevel = i;
                                    game.setScreen(new UpgradeScreen(game));
                                } else {
                                    GameCore.gameMode = 1;
                                    GameCore.selectedLevel = i;
                                    game.setScreen(new GalaxyLevel(game, this.slot));
                                }
                            } else if (i >= GameSettings.progressCap[this.slot][GameSettings.difficulties[this.slot]]) {
                                if (i < GameSettings.extraSlots[this.slot]) {
                                    this.selectedLevel = i;
                                    this.hasContinue = GameCore.rewardedAvailable;
                                    this.menuState = 6;
                                } else {
                                    this.menuState = 2;
                                }
                            } else {
                                this.menuState = 1;
                            }
                        }
                    }
                }
                // Signed out (outside variant 1), only the sign-in button is live. Signed in or in
                // variant 1, the leaderboard and achievements rectangles are checked instead.
                if (!GameCore.isSignedIn() && GameCore.variant != 1) {
                    if (GeometryUtils.containsPoint(this.signInButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
                        Assets.playSound(Assets.clickSound);
                        GameCore.signIn();
                    }
                } else if (GeometryUtils.containsPoint(this.leaderboardButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
                    Assets.playSound(Assets.clickSound);
                    // The same selector used for score submission, so the board opened matches the
                    // slot and difficulty shown.
                    GameCore.platform.showLeaderboard(leaderboardSelector());
                } else if (GeometryUtils.containsPoint(this.achievementsButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
                    Assets.playSound(Assets.clickSound);
                    GameCore.platform.showAchievements();
                }
                // In this state backPressed is not cleared because the screen is replaced with the
                // main menu.
                if (GeometryUtils.containsPoint(this.backButton, GameCore.tempVector.x, GameCore.tempVector.y) || this.backPressed) {
                    Assets.playSound(Assets.clickSound);
                    game.setScreen(new MainMenuScreen(game, false));
                }
            } else if (this.menuState == 1) {
                if (!this.backPressed) {
                    GameCore.orthoCamera.unproject(GameCore.tempVector.set(
                            Gdx.input.getX(), Gdx.input.getY(), 0f));
                }
                // Dialog 1 closes on OK or back and returns to the grid.
                if (GeometryUtils.containsPoint(this.okButton, GameCore.tempVector.x, GameCore.tempVector.y) || this.backPressed) {
                    Assets.playSound(Assets.clickSound);
                    this.backPressed = false;
                    this.menuState = 0;
                }
            } else if (this.menuState == 2) {
                if (!this.backPressed) {
                    GameCore.orthoCamera.unproject(GameCore.tempVector.set(
                            Gdx.input.getX(), Gdx.input.getY(), 0f));
                }
                // Confirm and close are tested independently on the same tap; confirm opens the
                // store and returns to the grid.
                if (GeometryUtils.containsPoint(this.confirmButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
                    Assets.playSound(Assets.clickSound);
                    game.openStore();
                    this.menuState = 0;
                }
                if (GeometryUtils.containsPoint(this.closeButton, GameCore.tempVector.x, GameCore.tempVector.y) || this.backPressed) {
                    Assets.playSound(Assets.clickSound);
                    this.backPressed = false;
                    this.menuState = 0;
                }
            } else if (this.menuState == 3) {
                if (!this.backPressed) {
                    GameCore.orthoCamera.unproject(GameCore.tempVector.set(
                            Gdx.input.getX(), Gdx.input.getY(), 0f));
                }
                // Confirm starts sign-in and closes the prompt; once signed in, update submits
                // achievements on that frame if the screen opened signed out.
                if (GeometryUtils.containsPoint(this.confirmButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
                    Assets.playSound(Assets.clickSound);
                    GameCore.signIn();
                    this.menuState = 0;
                }
                if (GeometryUtils.containsPoint(this.closeButton, GameCore.tempVector.x, GameCore.tempVector.y) || this.backPressed) {
                    Assets.playSound(Assets.clickSound);
                    this.backPressed = false;
                    this.menuState = 0;
                }
            } else if (this.menuState == 4) {
                if (!this.backPressed) {
                    GameCore.orthoCamera.unproject(GameCore.tempVector.set(
                            Gdx.input.getX(), Gdx.input.getY(), 0f));
                    // The right choice stores likeResult 1 and posts message 113; likeResult 1 is
                    // what lets the constructor later route to dialog 5 instead of dialog 4.
                    if (GeometryUtils.containsPoint(this.rightChoiceButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
                        Assets.playSound(Assets.clickSound);
                        GameSettings.likeResult = 1;
                        GameCore.services.sendEmptyMessage(113);
                        this.menuState = 0;
                    }
                    if (GeometryUtils.containsPoint(this.leftChoiceButton, GameCore.tempVector.x, GameCore.tempVector.y) || this.backPressed) {
                        Assets.playSound(Assets.clickSound);
                        // The left choice stores likeResult 0 and posts message 112, so dialog 4
                        // can come back after the interval runs down again.
                        GameSettings.likeResult = 0;
                        GameCore.services.sendEmptyMessage(112);
                        this.backPressed = false;
                        this.menuState = 0;
                    }
                } else {
                    // Back answers the prompt the same way as the left choice: likeResult 0 and
                    // message 112.
                    Assets.playSound(Assets.clickSound);
                    GameSettings.likeResult = 0;
                    GameCore.services.sendEmptyMessage(112);
                    this.backPressed = false;
                    this.menuState = 0;
                }
            } else if (this.menuState == 5) {
                if (!this.backPressed) {
                    GameCore.orthoCamera.unproject(GameCore.tempVector.set(
                            Gdx.input.getX(), Gdx.input.getY(), 0f));
                    if (GeometryUtils.containsPoint(this.confirmButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
                        Assets.playSound(Assets.clickSound);
                        // Setting likeRate stops the constructor from scheduling dialog 5 again.
                        GameSettings.likeRate = true;
                        game.openRateApp();
                        this.menuState = 0;
                    }
                    if (GeometryUtils.containsPoint(this.closeButton, GameCore.tempVector.x, GameCore.tempVector.y) || this.backPressed) {
                        Assets.playSound(Assets.clickSound);
                        this.backPressed = false;
                        this.menuState = 0;
                    }
                } else {
                    // Back closes dialog 5 without setting likeRate, so the prompt can return
                    // after likeInterval counts down again.
                    Assets.playSound(Assets.clickSound);
                    this.backPressed = false;
                    this.menuState = 0;
                }
            } else if (this.menuState == 6) {
                if (!this.backPressed) {
                    GameCore.orthoCamera.unproject(GameCore.tempVector.set(
                            Gdx.input.getX(), Gdx.input.getY(), 0f));
                    // Taps on the buttons are ignored unless a rewarded option was captured; the
                    // close control below still works in both cases.
                    if (this.hasContinue) {
                        if (!GameCore.rewardEarned) {
                            if (GeometryUtils.containsPoint(this.rightChoiceButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
                                Assets.playSound(Assets.clickSound);
                                // The chosen index is checked against progress again when the
                                // right choice is pressed, because the difficulty tabs can change
                                // progress while selectedLevel stays the same.
                                if (this.selectedLevel <= GameSettings.progress[this.slot][GameSettings.difficulties[this.slot]]) {
                                    // This screen only ever clears rewardEarned. The single-button
                                    // form appears only after the launcher has set it.
                                    GameCore.rewardEarned = false;
                                    // menuState stays 6 after posting message 0x11, so the dialog
                                    // stays open and switches to its single-button form once
                                    // rewardEarned becomes true.
                                    GameCore.services.sendEmptyMessage(0x11);
                                } else {
                                    // If a tab change lowered progress since the tile was chosen,
                                    // dialog 1 is shown instead.
                                    this.menuState = 1;
                                }
                            } else if (GeometryUtils.containsPoint(this.leftChoiceButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
                                Assets.playSound(Assets.clickSound);
                                // The left choice opens the store and returns to the grid.
                                game.openStore();
                                this.menuState = 0;
                            }
                        } else if (GeometryUtils.containsPoint(this.confirmButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
                            // Confirming consumes the reward, then starts the chosen level through
                            // the same slot split as a normal tile tap.
                            Assets.playSound(Assets.clickSound);
                            this.menuState = 0;
                            GameCore.rewardEarned = false;
                            GameCore.selectedLevel = this.selectedLevel;
                            if (this.slot == 0) {
                                GameCore.gameMode = 0;
                                game.setScreen(new UpgradeScreen(game));
                            } else {
                                GameCore.gameMode = 1;
                                game.setScreen(new GalaxyLevel(game, this.slot));
                            }
                        }
                    }
                    // Close is tested after the other buttons on the same tap and only returns to
                    // the grid.
                    if (GeometryUtils.containsPoint(this.closeButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
                        Assets.playSound(Assets.clickSound);
                        this.menuState = 0;
                    }
                } else {
                    // Back closes dialog 6 in any form without starting a level.
                    Assets.playSound(Assets.clickSound);
                    this.backPressed = false;
                    this.menuState = 0;
                }
            }
        }

        // The fade runs whether or not input was handled this frame.
        if (this.fadeState == 0) {
            this.fadeTime += delta;
            if (this.fadeTime < 1f) {
                // Alpha falls by delta per frame and is clamped at 0; at a steady 60 frames per
                // second it reaches about 0 near the 1-second mark, when fadeState becomes 1.
                this.fadeAlpha -= delta;
                if (this.fadeAlpha < 0f) {
                    this.fadeAlpha = 0f;
                }
            } else {
                this.fadeState = 1;
                this.fadeAlpha = 0f;
            }
        }

        // Submits achievements once, on the first frame the player is signed in after the screen
        // was opened signed out.
        if (this.achievementsPending && GameCore.isSignedIn()) {
            // The flag is cleared before submitting so the submission happens only once for this
            // screen.
            this.achievementsPending = false;
            GameCore.submitAchievements();
        }
    }

    /**
     * Nothing to release: textures and fonts come from Assets, and the layout is static.
     */
    @Override public void dispose() {}
    /**
     * Back only sets the flag; the next update handles it in whichever menuState is active.
     */
    @Override public void onBackPressed() { this.backPressed = true; }
    @Override public void pause() {}
    @Override public void resume() {}
}
