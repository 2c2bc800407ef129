/*
 * Runs the title menu: it lays out its controls in an 800x480 world space, draws an animated
 * background with twinkling stars and the buttons, and reacts to taps and the back key. The
 * constructor builds every hit rectangle, shifts some for GameCore.variant and useAltUrls, then
 * scales them once. render draws art and text at those same rectangles, and update tests
 * unprojected touches against them, so the two stay in step. menuState decides whether the main
 * menu or one of its overlay dialogs is drawn on top and receives input. elapsedTime is shared by
 * the background pulse, the opening fade and the exit-dialog wobble, so any reset on a state
 * change restarts all three.
 */
package game.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Align;
import com.vellelia.game4.lite.IntentHelper;

public final class MainMenuScreen
extends BaseScreen {
   /**
    * 0 means no button is wobbling. Only the exit-dialog timer at the end of update sets it
    * non-zero, and opening the info or exit dialog clears it, so the exit dialog always opens with
    * every button still.
    */
   int wobblingButton;
   /**
    * Set when the cross-promo image is tapped. The next update starts with Gdx.app.exit, so the
    * store page is opened on one pass and shutdown is requested on the following one.
    */
   private boolean exitRequested;
   /**
    * Seconds since the last reset, advanced once per update. render reads it for the background
    * pulse and the wobble, and update reads it for the opening fade and the wobble timer. Every
    * state change that resets it restarts all of these together.
    */
   float elapsedTime;
   /**
    * 0 while the opening fade runs, 1 once it has finished or was never wanted. render draws the
    * fade layer only while this is not 1.
    */
   int fadeState;
   /**
    * Alpha of the full-screen fade layer. It starts at 1 and update lowers it by delta each frame,
    * so it reaches 0 after about one second of frames.
    */
   float fadeAlpha;
   int shareIcon;
   boolean achievementsPending;
   /**
    * All rectangles are in the 800x480 world space of GameCore.orthoCamera. render draws controls
    * at these rectangles, and update tests unprojected touches against the same objects, so moving
    * or resizing one moves its art and its hit area together.
    */
   Rectangle backButton;
   Rectangle exitButton;
   Rectangle infoStoreButton;
   Rectangle campaignButton;
   Rectangle settingsButton;
   Rectangle survivalButton;
   Rectangle moreGamesButton;
   /**
    * Only its width and height are read, as the size of the notice badges drawn beside
    * moreGamesButton and websiteButton. Its position is never used.
    */
   Rectangle warningIconRect;
   Rectangle websiteButton;
   Rectangle infoButton;
   Rectangle signInButton;
   Rectangle soundToggle;
   Rectangle quitButton;
   Rectangle leaderboardsButton;
   Rectangle achievementsButton;
   Rectangle signedInPanel;
   Rectangle shareButton;
   Rectangle fullVersionButton;
   Rectangle spareArea;
   Rectangle twitterButton;
   Rectangle rateAppButton;
   Rectangle facebookButton;
   Rectangle exitShareButton;
   /**
    * The language and control-type rectangles are built only on first launch and stay null
    * otherwise. That works because state 3 is entered only from the constructor, and state 4 only
    * from state 3.
    */
   Rectangle langEnButton;
   Rectangle langRuButton;
   Rectangle tiltOffOption;
   Rectangle accelerometerOption;
   Rectangle compassOption;
   /**
    * Area where the cross-promo image is drawn in state 5. A tap inside it opens the promoted
    * game's store page and then leads to exit.
    */
   Rectangle promoRect;
   /**
    * Shared by the language step and the control-type step. Each step draws it, and accepts a tap
    * on it, only after one of its own options has been chosen.
    */
   Rectangle confirmButton;
   /**
    * Number of entries in both star arrays. The constructor sets it before allocating them, and
    * the star loop in render uses it as its bound, so it must not exceed the array length.
    */
   int starCount;
   // per star in starRadii: z is the current radius, x its rate of change, y its maximum
   Vector3[] starPositions;
   Vector3[] starRadii;
   // 0 main menu, 1 info dialog, 2 exit dialog, 3 language choice, 4 control choice, 5 cross-promo
   int menuState;
   /**
    * Raised by onBackPressed and handled on the next update together with touches. Each state that
    * reacts to it clears it. States 3 and 4 clear it without leaving, so the back key cannot skip
    * first-launch setup.
    */
   boolean backPressed;
   /**
    * Shared scratch layout used to measure text width for centring. It measures with the font
    * scale in force when setText is called, so setText must come after the setScale that the
    * following draw uses, or the centring is off.
    */
   private static final GlyphLayout glyphLayout = new GlyphLayout();
   /**
    * Loaded on the first trip into state 5 and reused on later trips. This screen creates it and
    * dispose releases it.
    */
   private Texture promoTexture;
   /**
    * 0 until a language button is tapped, then 1 or 2 for the highlighted button. Pressing confirm
    * resets it to 0, so the confirm button hides again.
    */
   int languageChoice;
   /**
    * Same scheme for the control-type step: 0 means no choice yet, 1 to 3 marks the highlighted
    * option, and confirm resets it to 0.
    */
   int tiltChoice;

   /**
    * fadeIn chooses whether the screen opens under a one-second fade or appears at once. The whole
    * layout is computed here, once, so later changes to GameCore.variant, useAltUrls or the scale
    * factors do not move these rectangles until a new screen is built.
    */
   public MainMenuScreen(GameCore game, boolean fadeIn) {
      super(game);
      // Most of these defaults are replaced further down: starCount becomes 15 before the arrays
      // are built, and the fade fields are set again from fadeIn.
      this.wobblingButton = 0;
      this.exitRequested = false;
      this.fadeState = 0;
      this.shareIcon = 0;
      this.elapsedTime = 0.0F;
      this.fadeAlpha = 0.0F;
      this.achievementsPending = true;
      this.starCount = 5;
      this.starPositions = null;
      this.starRadii = null;
      this.menuState = 0;
      this.backPressed = false;
      this.promoTexture = null;
      this.languageChoice = 0;
      this.tiltChoice = 0;
      // The banner shows while the plain menu is showing. Opening a dialog or a level hides it,
      // and returning to the menu shows it again.
      game.showBanner(true);
      this.exitRequested = false;
      // The four main buttons are 240 wide. Those at x -20 and x 580 overhang the left and right
      // screen edges by 20 (580 + 240 = 820), so only their inner ends show.
      this.campaignButton = new Rectangle(580.0F, 240.0F, 240.0F, 76.0F);
      this.settingsButton = new Rectangle(-20.0F, 240.0F, 240.0F, 76.0F);
      this.survivalButton = new Rectangle(580.0F, 139.0F, 240.0F, 76.0F);
      this.moreGamesButton = new Rectangle(-20.0F, 139.0F, 240.0F, 76.0F);
      // Centred on x 400: 400 - 276 / 2 = 262, so it spans 262 to 538 before scaling.
      this.fullVersionButton = new Rectangle(400.0F - 276.0F / 2.0F, 50.0F, 276.0F, 76.0F);
      this.websiteButton = new Rectangle(300.0F, 0.0F, 222.0F, 20.0F);
      // Placed at the origin because render takes only its width and height as the badge size.
      this.warningIconRect = new Rectangle(0.0F, 0.0F, 40.0F, 40.0F);
      // Both branches build the same four rectangles and differ only in the base y, 135 or 55. The
      // achievements button sits at the base and the leaderboards button 64 above it.
      int baseY = 55;
      // With alternate URLs the base y is 135 instead of 55. This keeps the sign-in art clear of
      // the full-version button, which sits at y 50 and is 76 high, reaching 126.
      if (GameCore.useAltUrls) {
         baseY = 119 + 16;
         this.signInButton = new Rectangle(285.0F, baseY, 230.0F, 150.0F);
         this.signedInPanel = new Rectangle(280.0F, baseY, 240.0F, 126.0F);
         baseY += 64;
         this.leaderboardsButton = new Rectangle(340.0F, baseY, 180.0F, 60.0F);
         this.achievementsButton = new Rectangle(340.0F, baseY - 64, 180.0F, 60.0F);
      } else {
         baseY = 55;
         this.signInButton = new Rectangle(285.0F, baseY, 230.0F, 150.0F);
         this.signedInPanel = new Rectangle(280.0F, baseY, 240.0F, 126.0F);
         baseY += 64;
         this.leaderboardsButton = new Rectangle(340.0F, baseY, 180.0F, 60.0F);
         this.achievementsButton = new Rectangle(340.0F, baseY - 64, 180.0F, 60.0F);
      }

      // Corner buttons are 50x50 with a 5 px margin. Quit sits top right (745 to 795), the sound
      // toggle top left, and info bottom right.
      this.quitButton = new Rectangle(745.0F, 425.0F, 50.0F, 50.0F);
      this.soundToggle = new Rectangle(5.0F, 425.0F, 50.0F, 50.0F);
      this.infoButton = new Rectangle(745.0F, 5.0F, 50.0F, 50.0F);
      // shareIcon picks one of two icons for shareButton. It is separate from GameCore.variant,
      // which changes layout and actions.
      this.shareIcon = GameCore.random.nextInt(2);
      // spareArea has the same 54x56 size as shareButton and sits at x 5, to its left.
      this.shareButton = new Rectangle(96.0F, 2.0F, 54.0F, 56.0F);
      this.spareArea = new Rectangle(5.0F, 2.0F, 54.0F, 56.0F);
      // Dialog buttons put back on the left at x 100 and the exit or store button on the right.
      // backButton is shared by the info, exit and cross-promo dialogs, and infoStoreButton is
      // used only by the info dialog.
      this.backButton = new Rectangle(100.0F, 35.0F, 200.0F, 60.0F);
      this.infoStoreButton = new Rectangle(480.0F, 35.0F, 240.0F, 65.0F);
      this.exitButton = new Rectangle(500.0F, 35.0F, 200.0F, 60.0F);
      // In the exit dialog the two 62x64 icons sit at x 310 and 430, inside the framed box that
      // render builds from facebookButton's position. The share and rate buttons form a row above
      // them, at y 208 and 210.
      this.facebookButton = new Rectangle(310.0F, 100.0F, 62.0F, 64.0F);
      this.twitterButton = new Rectangle(430.0F, 100.0F, 62.0F, 64.0F);
      this.exitShareButton = new Rectangle(100.0F, 208.0F, 266.0F, 70.0F);
      this.rateAppButton = new Rectangle(434.0F, 210.0F, 200.0F, 70.0F);
      // The cross-promo image area is 540x262 before scaling, spanning x 125 to 665.
      this.promoRect = new Rectangle(125.0F, 115.0F, 540.0F, 262.0F);
      GameCore.scaleRectCentered(promoRect);
      // With fadeIn, the layer starts opaque and elapsedTime at 0, which update uses to end the
      // fade after one second. Without it, fadeState 1 stops render from drawing the layer at all.
      if (fadeIn) {
         this.fadeState = 0;
         this.fadeAlpha = 1.0F;
         this.elapsedTime = 0.0F;
      } else {
         this.fadeState = 1;
         this.fadeAlpha = 0.0F;
      }

      this.starCount = 15;
      this.starPositions = new Vector3[this.starCount];
      this.starRadii = new Vector3[this.starCount];

      // Stars start anywhere in [0, 800) by [0, 480). Each gets a rate in [5, 7) px per second, a
      // maximum radius in [2, 7) and a starting radius below that maximum, so they start out of
      // step. For example, rate 6 and maximum 4 give a full grow-and-shrink cycle of about 1.33 s.
      for(int i = 0; i < this.starCount; ++i) {
         this.starPositions[i] = new Vector3();
         this.starPositions[i].x = GameCore.random.nextInt(800);
         this.starPositions[i].y = GameCore.random.nextInt(480);
         this.starPositions[i].z = 1.0F;
         this.starRadii[i] = new Vector3();
         this.starRadii[i].x = GameCore.random.nextFloat() * 2.0F + 5.0F;
         this.starRadii[i].y = GameCore.random.nextFloat() * 5.0F + 2.0F;
         this.starRadii[i].z = GameCore.random.nextFloat() * this.starRadii[i].y;
      }

      // On first launch the menu opens on the language step, which leads to the control-type step.
      // The rectangles for both are built only here.
      if (GameSettings.firstLaunch) {
         this.menuState = 3;
         this.langEnButton = new Rectangle(160.0F, 250.0F, 210.0F, 100.0F);
         this.langRuButton = new Rectangle(430.0F, 250.0F, 210.0F, 100.0F);
         // Control options are laid out for the sensors present. With both sensors, three 240-wide
         // options sit at x 26, 280 and 532 with 14 px gaps. With one sensor, two options sit at
         // 130 and 430, centred on 400 with a 60 px gap. An option for a missing sensor is sent to
         // -1000, -1000 with zero size, so it is drawn nowhere visible.
         if (Gdx.input.isPeripheralAvailable(Input.Peripheral.Compass) && Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer)) {
            this.tiltOffOption = new Rectangle(26.0F, 250.0F, 240.0F, 100.0F);
            this.accelerometerOption = new Rectangle(280.0F, 250.0F, 240.0F, 100.0F);
            this.compassOption = new Rectangle(26.0F + 506.0F, 250.0F, 240.0F, 100.0F);
         } else if (Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer)) {
            this.tiltOffOption = new Rectangle(130.0F, 250.0F, 240.0F, 100.0F);
            this.accelerometerOption = new Rectangle(280.0F + 150.0F, 250.0F, 240.0F, 100.0F);
            this.compassOption = new Rectangle(-1000.0F, -1000.0F, 0.0F, 0.0F);
         } else if (Gdx.input.isPeripheralAvailable(Input.Peripheral.Compass)) {
            this.tiltOffOption = new Rectangle(130.0F, 250.0F, 240.0F, 100.0F);
            this.accelerometerOption = new Rectangle(-1000.0F, -1000.0F, 0.0F, 0.0F);
            this.compassOption = new Rectangle(280.0F + 150.0F, 250.0F, 240.0F, 100.0F);
         } else {
            this.tiltOffOption = new Rectangle(-1000.0F, -1000.0F, 0.0F, 0.0F);
            this.accelerometerOption = new Rectangle(-1000.0F, -1000.0F, 0.0F, 0.0F);
            this.compassOption = new Rectangle(-1000.0F, -1000.0F, 0.0F, 0.0F);
         }

         // Confirm sits lower right, at x 490 to 700 before scaling. It is scaled inside this
         // branch because it exists only on first launch.
         this.confirmButton = new Rectangle(490.0F, 35.0F, 210.0F, 62.0F);
         GameCore.scaleCenteredY(confirmButton);
      }

      // Achievements are submitted from update only when this screen starts signed out and the
      // player signs in later. If signed in at construction, none are submitted here.
      this.achievementsPending = !GameCore.isSignedIn();
      IntentHelper.showBanner(true);
      // In variant 1 the quit button shrinks to 3x3 at -30, -30, off-screen. The share button
      // takes the sound toggle's x of 5. The two do not overlap, since one sits at y 2 and the
      // other at 425.
      if (GameCore.variant == 1) {
         this.quitButton.set(-30.0F, -30.0F, 3.0F, 3.0F);
         this.shareButton.x = this.soundToggle.x;
      }

      // In variant 1, the sign-in button and signed-in panel move 800 to the right, off-screen. The
      // leaderboards and achievements buttons become 80x80 squares on one row, spanning 303.2 to
      // 383.2 and 416.8 to 496.8, centred at 400 minus and plus 56.8 with a 33.6 gap. Without
      // alternate URLs the leaderboards button's y drops from 119 to 69.
      if (GameCore.variant == 1) {
         this.signInButton.x += 800.0F;
         this.signedInPanel.x += 800.0F;
         // shiftedY keeps the lowered leaderboards y, so the achievements button can be put on the
         // same row.
         float shiftedY = this.leaderboardsButton.y -= 50.0F;
         this.leaderboardsButton.width = 80.0F;
         this.leaderboardsButton.height = 80.0F;
         this.leaderboardsButton.x = 303.2F;
         this.achievementsButton.x = 416.8F;
         this.achievementsButton.y = shiftedY;
         this.achievementsButton.width = 80.0F;
         this.achievementsButton.height = 80.0F;
         // These two are scaled only here, so outside variant 1 they keep their unscaled layout.
         GameCore.scaleCenteredY(this.leaderboardsButton);
         GameCore.scaleCenteredY(this.achievementsButton);
      }

      // Scaling runs after every variant move, so all the coordinates above are in the unscaled
      // 800x480 layout. Each rectangle here is scaled once, and render and update read only the
      // scaled values. Rectangles not listed were scaled earlier or keep the size they were given.
      GameCore.scaleHeight(this.signInButton);
      GameCore.scaleCenteredY(this.signedInPanel);
      GameCore.scaleCenteredY(this.settingsButton);
      GameCore.scaleCenteredY(this.moreGamesButton);
      GameCore.scaleCenteredY(this.campaignButton);
      GameCore.scaleCenteredY(this.survivalButton);
      GameCore.scaleRectTop(this.fullVersionButton);
      GameCore.scaleCenteredY(this.warningIconRect);
      GameCore.scaleHeight(this.websiteButton);
      GameCore.scaleRectTop(this.quitButton);
      GameCore.scaleRectTop(this.soundToggle);
      GameCore.scaleHeight(this.infoButton);
      GameCore.scaleHeight(this.shareButton);
      GameCore.scaleCenteredY(this.backButton);
      GameCore.scaleCenteredY(this.infoStoreButton);
      GameCore.scaleCenteredY(this.exitButton);
      GameCore.scaleCenteredY(this.exitShareButton);
      GameCore.scaleCenteredY(this.twitterButton);
      GameCore.scaleCenteredY(this.facebookButton);
      GameCore.scaleCenteredY(this.rateAppButton);
   }

   /**
    * Releases the cross-promo texture, the only texture this screen creates, and drops the
    * rectangles and star arrays. render and update read those fields without null checks, so
    * neither may run after this.
    */
   @Override
   public final void dispose() {
      if (this.promoTexture != null) this.promoTexture.dispose();
      this.campaignButton = null;
      this.survivalButton = null;
      this.settingsButton = null;
      this.moreGamesButton = null;
      this.fullVersionButton = null;
      this.websiteButton = null;
      this.quitButton = null;
      this.soundToggle = null;
      this.infoButton = null;
      this.shareButton = null;
      this.spareArea = null;
      this.signInButton = null;
      this.signedInPanel = null;
      this.leaderboardsButton = null;
      this.achievementsButton = null;
      this.starPositions = null;
      this.starRadii = null;
      this.backButton = null;
      this.infoStoreButton = null;
      this.exitButton = null;
      this.exitShareButton = null;
      this.twitterButton = null;
      this.facebookButton = null;
      this.rateAppButton = null;
      this.langEnButton = null;
      this.langRuButton = null;
      this.tiltOffOption = null;
      this.accelerometerOption = null;
      this.compassOption = null;
      this.confirmButton = null;
   }

   /**
    * Only records the key press. update acts on it at its next pass, in whatever menuState is
    * current then.
    */
   @Override
   public final void onBackPressed() {
      this.backPressed = true;
   }

   /**
    * Nothing is stopped or stored on pause. elapsedTime, the stars and any fade simply continue
    * from their values when updates resume.
    */
   @Override
   public final void pause() {
   }

   @Override
   public final void resume() {
   }

   /**
    * Draws one frame between a single batch begin and end, with no early exit, so the batch is
    * always closed. Layers go back to front: background, pulse overlay, stars, menu buttons and
    * labels, the sign-in or score art for the variant, the dialog for menuState, and last the fade
    * layer. Batch tint and font scale carry over from one draw to the next, so each block sets its
    * own colour and scale before drawing.
    */
   @Override
   public final void render(float delta) {
      Gdx.gl20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
      Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
      // The camera matrix is refreshed and handed to the batch every frame, so all drawing below
      // is in the same 800x480 world units that update unprojects touches into.
      GameCore.orthoCamera.update();
      GameCore.batch.setProjectionMatrix(GameCore.orthoCamera.combined);
      // The base background fills the screen and is drawn with blending off. Blending is switched
      // on for every later layer.
      GameCore.batch.disableBlending();
      GameCore.batch.begin();
      GameCore.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      GameCore.batch.draw(Assets.backgroundRegions[0], 0.0F, 0.0F, 800.0F, 480.0F);
      GameCore.batch.enableBlending();
      GameCore.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
      // The second background layer's alpha follows a 10 s triangle wave. It rises from 0.05 to
      // 0.55 over the first 5 s and falls back over the next 5. For example, elapsedTime 2 gives
      // 0.25 and elapsedTime 7 gives 0.35.
      float cycleTime = this.elapsedTime % 10.0F;
      float overlayAlpha;
      if (cycleTime < 5.0F) {
         overlayAlpha = cycleTime * 0.1F + 0.05F;
         GameCore.batch.setColor(0.7F, 0.6F, 0.6F, overlayAlpha);
      } else {
         overlayAlpha = 0.55F - (cycleTime - 5.0F) * 0.1F;
         GameCore.batch.setColor(0.7F, 0.6F, 0.6F, overlayAlpha);
      }

      GameCore.batch.draw(Assets.backgroundRegions[1], 0.0F, 0.0F, 800.0F, 480.0F);
      // The second layer's texture region slides by 0.015 * delta in u and 0.018 * delta in v each
      // frame, so it drifts at a steady rate per second whatever the frame rate. The region is
      // changed in place on the Assets object, and this screen never resets it, so the offset
      // keeps accumulating.
      float u = Assets.backgroundRegions[1].getU();
      float v = Assets.backgroundRegions[1].getV();
      float u2 = Assets.backgroundRegions[1].getU2();
      float v2 = Assets.backgroundRegions[1].getV2();
      double shiftX = 0.015D * delta;
      double shiftY = 0.018D * delta;
      Assets.backgroundRegions[1].setRegion((float)(u - shiftX), (float)(v - shiftY), (float)(u2 - shiftX), (float)(v2 - shiftY));
      GameCore.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      // Stars use additive blending (source alpha, one), so overlapping stars brighten what is
      // behind them instead of covering it.
      GameCore.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);

      // Each star's radius (starRadii z) grows by x per second until it reaches its maximum y, then
      // shrinks. At zero the star moves to a random point inside 800x480. It is drawn as a 2z
      // square centred on its position.
      for(int i = 0; i < this.starCount; ++i) {
         this.starRadii[i].z += this.starRadii[i].x * delta;
         // Clamping at either bound and flipping the sign of the rate makes the radius bounce
         // between 0 and its maximum. At radius 0 the star draws as nothing, which hides its jump
         // to a new position.
         if (this.starRadii[i].z > this.starRadii[i].y) {
            this.starRadii[i].z = this.starRadii[i].y;
            this.starRadii[i].x = -this.starRadii[i].x;
         } else if (this.starRadii[i].z < 0.0F) {
            this.starRadii[i].z = 0.0F;
            this.starRadii[i].x = -this.starRadii[i].x;
            this.starPositions[i].x = GameCore.random.nextInt(800);
            this.starPositions[i].y = GameCore.random.nextInt(480);
         }

         GameCore.batch.draw(Assets.gameTexture, this.starPositions[i].x - this.starRadii[i].z, this.starPositions[i].y - this.starRadii[i].z, this.starRadii[i].z * 2.0F, this.starRadii[i].z * 2.0F, 2, 109, 30, 30, false, false);
      }

      // Normal alpha blending is restored before the panels and text.
      GameCore.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
      // Top title panel, 500x112, centred on x 400 at y 370.
      GameCore.drawRegion(Assets.panelLargeRegion, 150.0F, 370.0F, 500.0F, 112.0F);
      GameCore.batch.draw(Assets.panelSmallRegion, this.campaignButton.x, this.campaignButton.y, this.campaignButton.width, this.campaignButton.height);
      GameCore.batch.draw(Assets.panelSmallRegion, this.settingsButton.x, this.settingsButton.y, this.settingsButton.width, this.settingsButton.height);
      GameCore.batch.draw(Assets.panelSmallRegion, this.moreGamesButton.x, this.moreGamesButton.y, this.moreGamesButton.width, this.moreGamesButton.height);
      GameCore.batch.draw(Assets.panelSmallRegion, this.survivalButton.x, this.survivalButton.y, this.survivalButton.width, this.survivalButton.height);
      // With alternate URLs, the full-version button and a 190x36 image from gameTexture are
      // added. The image is centred on x 400 and sized by the capped scale factors, so it is 190 *
      // getCappedScaleX wide.
      if (GameCore.useAltUrls) {
         GameCore.batch.draw(Assets.panelSmallRegion, this.fullVersionButton.x, this.fullVersionButton.y, this.fullVersionButton.width, this.fullVersionButton.height);
         float width = GameCore.getCappedScaleX() * 190.0F;
         float height = GameCore.getCappedScaleY() * 36.0F;
         GameCore.drawTexture(Assets.gameTexture, 400.0F - width * 0.5F, 324.48F, width, height, 282, 140, 190, 36);
      }

      if (!GameSettings.moreGamesClicked) {
         // The badge straddles the top-right corner of moreGamesButton. Half its width sits past
         // the right edge and 0.3 of its height sits above the top. It shows until More Games
         // is clicked.
         GameCore.batch.draw(Assets.warningIconTexture, this.moreGamesButton.x + this.moreGamesButton.width - this.warningIconRect.width * 0.5F, this.moreGamesButton.y + this.moreGamesButton.height - this.warningIconRect.height * 0.7F, this.warningIconRect.width, this.warningIconRect.height);
      }

      if (!GameSettings.wwwClicked) {
         // A half-size badge sits just right of websiteButton while the site has not been visited.
         GameCore.batch.draw(Assets.warningIconTexture, this.websiteButton.x + this.websiteButton.width, this.websiteButton.y + this.websiteButton.height - this.warningIconRect.height * 0.5F * 0.8F, this.warningIconRect.width * 0.5F, this.warningIconRect.height * 0.5F);
      }

      if (this.shareIcon == 0) {
         GameCore.batch.draw(Assets.gameTexture, this.shareButton.x, this.shareButton.y, this.shareButton.width, this.shareButton.height, 280, 180, 70, 68, false, false);
      } else {
         GameCore.batch.draw(Assets.gameTexture, this.shareButton.x, this.shareButton.y, this.shareButton.width, this.shareButton.height, 352, 180, 70, 68, false, false);
      }

      // A 240x24 bar at x 280 sits under websiteButton, whose unscaled area runs from 300 to 522.
      GameCore.batch.draw(Assets.barRegion, 280.0F, 4.0F, 240.0F, 24.0F);
      // The three corner buttons share one background image, tinted red, grey or blue at 0.35
      // alpha. Their icons are then drawn inset in light grey.
      GameCore.batch.setColor(1.0F, 0.0F, 0.0F, 0.35F);
      GameCore.batch.draw(Assets.buttonRegion, this.quitButton.x, this.quitButton.y, this.quitButton.width, this.quitButton.height);
      GameCore.batch.setColor(0.5F, 0.5F, 0.5F, 0.35F);
      GameCore.batch.draw(Assets.buttonRegion, this.soundToggle.x, this.soundToggle.y, this.soundToggle.width, this.soundToggle.height);
      GameCore.batch.setColor(0.0F, 0.3F, 1.0F, 0.35F);
      GameCore.batch.draw(Assets.buttonRegion, this.infoButton.x, this.infoButton.y, this.infoButton.width, this.infoButton.height);
      GameCore.batch.setColor(0.8F, 0.8F, 0.8F, 1.0F);
      // The insets shrink each icon inside its 50x50 button. Quit loses 14 px on each side, 15
      // below and 11 above, leaving 22x24 before scaling. Info loses 18 on each side, 14 below and
      // 6 above, leaving 14x30.
      GameCore.batch.draw(Assets.gameTexture, this.quitButton.x + 14.0F, this.quitButton.y + 15.0F, this.quitButton.width - 28.0F, this.quitButton.height - 26.0F, 432, 260, 50, 58, false, false);
      GameCore.batch.draw(Assets.gameTexture, this.infoButton.x + 18.0F, this.infoButton.y + 14.0F, this.infoButton.width - 36.0F, this.infoButton.height - 20.0F, 484, 258, 28, 60, false, false);
      // The sound icon follows GameSettings.soundEnabled, which update toggles from soundToggle.
      // The on and off icons come from two rows of gameTexture, 36 px apart.
      if (GameSettings.soundEnabled) {
         GameCore.batch.draw(Assets.gameTexture, this.soundToggle.x + 10.0F, this.soundToggle.y + 12.0F, this.soundToggle.width - 20.0F, this.soundToggle.height - 20.0F, 390, 361, 40, 36, false, false);
      } else {
         GameCore.batch.draw(Assets.gameTexture, this.soundToggle.x + 10.0F, this.soundToggle.y + 12.0F, this.soundToggle.width - 20.0F, this.soundToggle.height - 20.0F, 390, 325, 40, 36, false, false);
      }

      Assets.fontBitmap.setColor(1.0F, 1.0F, 1.0F, 0.9F);
      // Labels use a fixed horizontal scale, while the vertical scale is multiplied by
      // GameCore.scaleY. BitmapFont draws with y at the top of the text, so y = button.y +
      // int(height * 0.73) puts the text's top 73% of the way up the button. A 76 high button
      // gives 55.
      Assets.fontBitmap.getData().setScale(0.63F, 0.72F * GameCore.scaleY);
      Assets.fontBitmap.draw(GameCore.batch, Strings.getString(0), this.campaignButton.x + 20.0F, this.campaignButton.y + (float)((int)(this.campaignButton.height * 0.73F)));
      Assets.fontBitmap.getData().setScale(0.59F, 0.65F * GameCore.scaleY);
      // The two left buttons put their text at a fixed x of 20, which is 40 px into the button
      // since the button starts at -20. The right-hand buttons use their own x plus 20.
      Assets.fontBitmap.draw(GameCore.batch, Strings.getString(2), 20.0F, this.settingsButton.y + (float)((int)(this.settingsButton.height * 0.72F)));
      Assets.fontBitmap.draw(GameCore.batch, Strings.getString(3), 20.0F, this.moreGamesButton.y + (float)((int)(this.moreGamesButton.height * 0.72F)));
      Assets.fontBitmap.draw(GameCore.batch, Strings.getString(1), this.survivalButton.x + 20.0F, this.survivalButton.y + (float)((int)(this.survivalButton.height * 0.72F)));
      if (GameCore.useAltUrls) {
         // Measuring first gives glyphLayout.width, which centres the text: x = button centre
         // minus half the text width. For the 276-wide button at 262, text 100 wide starts at 262
         // + 138 - 50 = 350.
         glyphLayout.setText(Assets.fontBitmap, Strings.getString(64));
         Assets.fontBitmap.draw(GameCore.batch, Strings.getString(64), this.fullVersionButton.x + this.fullVersionButton.width / 2.0F - glyphLayout.width / 2.0F, this.fullVersionButton.y + (float)((int)(this.fullVersionButton.height * 0.72F)));
      }

      GameCore.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      // Variant 0 shows the signed-in panel or the sign-in art, depending on sign-in state.
      // Variant 1 shows the two square leaderboard and achievement icons instead. Any other
      // variant draws neither.
      if (GameCore.variant == 0) {
         if (GameCore.isSignedIn()) {
            GameCore.batch.setColor(1.0F, 1.0F, 1.0F, 0.9F);
            GameCore.batch.draw(Assets.googlePlusTexture, this.signedInPanel.x, this.signedInPanel.y, this.signedInPanel.width, this.signedInPanel.height, 258, 176, 242, 134, false, false);
         } else {
            GameCore.batch.draw(Assets.googlePlusTexture, this.signInButton.x, this.signInButton.y, this.signInButton.width, this.signInButton.height, 0, 0, 276, 177, false, false);
         }
      } else if (GameCore.variant == 1) {
         GameCore.batch.draw(Assets.googlePlusTexture, this.leaderboardsButton.x, this.leaderboardsButton.y, this.leaderboardsButton.width, this.leaderboardsButton.height, 342, 426, 88, 88, false, false);
         GameCore.batch.draw(Assets.googlePlusTexture, this.achievementsButton.x, this.achievementsButton.y, this.achievementsButton.width, this.achievementsButton.height, 428, 426, 88, 88, false, false);
      }

      Assets.fontBitmap.getData().setScale(0.4F);
      Assets.fontBitmap.setColor(0.8F, 0.8F, 0.8F, 0.25F);
      Assets.fontBitmap.getData().setScale(1.0F, 1.0F);
      // State 1, the info dialog, is drawn as a full-screen veil at alpha 0.91, a frame 20 px in
      // from each edge, and a dimmer panel 22 px in, which leaves a 2 px border. The title, body
      // text, and back and store buttons go on top.
      if (this.menuState == 1) {
         GameCore.batch.setColor(1.0F, 1.0F, 1.0F, 0.91F);
         GameCore.batch.draw(Assets.pixelDotRegion, 0.0F, 0.0F, 800.0F, 480.0F);
         GameCore.batch.setColor(0.4F, 0.484F, 0.592F, 1.0F);
         GameCore.batch.draw(Assets.pixelDotRegion2, 20.0F, 20.0F, 760.0F, 440.0F);
         GameCore.batch.setColor(0.5F, 0.5F, 0.5F, 0.55F);
         GameCore.batch.draw(Assets.pixelDotRegion, 22.0F, 22.0F, 756.0F, 436.0F);
         Assets.fontBitmap.setColor(1.0F, 1.0F, 0.4F, 1.0F);
         Assets.fontBitmap.getData().setScale(0.59F, 0.65F * GameCore.scaleY);
         glyphLayout.setText(Assets.fontBitmap, Strings.getString(96));
         Assets.fontBitmap.draw(GameCore.batch, Strings.getString(96), 400.0F - glyphLayout.width / 2.0F, 450.0F);
         GameCore.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
         GameCore.batch.draw(Assets.panelSmallRegion, this.backButton.x, this.backButton.y, this.backButton.width, this.backButton.height);
         GameCore.batch.draw(Assets.panelSmallRegion, this.infoStoreButton.x, this.infoStoreButton.y, this.infoStoreButton.width, this.infoStoreButton.height);
         Assets.fontBitmap.getData().setScale(GameCore.getCappedScaleX() * 0.52F, 0.58F * GameCore.getCappedScaleY());
         Assets.fontBitmap.setColor(1.0F, 1.0F, 1.0F, 1.0F);
         if (GameCore.useAltUrls) {
            glyphLayout.setText(Assets.fontBitmap, Strings.getString(97));
            // The body text is centred on x 400 and moves lower as scaleY grows past 1. scaleY 1.2
            // gives 480 - 84 = 396, while any scaleY up to 1 gives 410.
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(97), 400.0F, 480.0F - (GameCore.scaleY > 1.0F ? GameCore.scaleY : 1.0F) * 70.0F, 0.0F, Align.center, false);
            Assets.fontBitmap.getData().setScale(0.52F, 0.58F * GameCore.scaleY);
            glyphLayout.setText(Assets.fontBitmap, Strings.getString(64));
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(64), this.infoStoreButton.x + this.infoStoreButton.width / 2.0F - glyphLayout.width / 2.0F, this.infoStoreButton.y + (float)((int)(this.infoStoreButton.height * 0.72F)));
         } else {
            glyphLayout.setText(Assets.fontBitmap, Strings.getString(98));
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(98), 400.0F, 480.0F - (GameCore.scaleY > 1.0F ? GameCore.scaleY : 1.0F) * 70.0F, 0.0F, Align.center, false);
            Assets.fontBitmap.getData().setScale(0.52F, 0.58F * GameCore.scaleY);
            glyphLayout.setText(Assets.fontBitmap, Strings.getString(3));
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(3), this.infoStoreButton.x + this.infoStoreButton.width / 2.0F - glyphLayout.width / 2.0F, this.infoStoreButton.y + (float)((int)(this.infoStoreButton.height * 0.72F)));
         }

         Assets.fontBitmap.getData().setScale(0.59F, 0.65F * GameCore.scaleY);
         glyphLayout.setText(Assets.fontBitmap, Strings.getString(10));
         Assets.fontBitmap.draw(GameCore.batch, Strings.getString(10), this.backButton.x + this.backButton.width / 2.0F - glyphLayout.width / 2.0F, this.backButton.y + (float)((int)(this.backButton.height * 0.75F)));
      } else if (this.menuState != 2) {
         // State 5 stays set only after promoTexture has loaded, because update falls back to
         // state 2 when loading fails. The texture drawn here therefore exists.
         if (this.menuState == 5) {
            GameCore.batch.setColor(1.0F, 1.0F, 1.0F, 0.91F);
            GameCore.batch.draw(Assets.pixelDotRegion, 0.0F, 0.0F, 800.0F, 480.0F);
            GameCore.batch.setColor(0.4F, 0.484F, 0.592F, 1.0F);
            GameCore.batch.draw(Assets.pixelDotRegion2, 20.0F, 20.0F, 760.0F, 440.0F);
            GameCore.batch.setColor(0.5F, 0.5F, 0.5F, 0.55F);
            GameCore.batch.draw(Assets.pixelDotRegion, 22.0F, 22.0F, 756.0F, 436.0F);
            Assets.fontBitmap.setColor(1.0F, 1.0F, 0.4F, 1.0F);
            Assets.fontBitmap.getData().setScale(0.59F, 0.65F * GameCore.scaleY);
            glyphLayout.setText(Assets.fontBitmap, Strings.getString(99));
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(99), 400.0F - glyphLayout.width / 2.0F, 450.0F);
            GameCore.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            GameCore.batch.draw(Assets.panelSmallRegion, this.backButton.x, this.backButton.y, this.backButton.width, this.backButton.height);
            GameCore.batch.draw(Assets.panelSmallRegion, this.exitButton.x, this.exitButton.y, this.exitButton.width, this.exitButton.height);
            GameCore.batch.draw(this.promoTexture, this.promoRect.x, this.promoRect.y, this.promoRect.width, this.promoRect.height);
            Assets.fontBitmap.getData().setScale(GameCore.getCappedScaleX() * 0.42F, 0.5F * GameCore.getCappedScaleY());
            Assets.fontBitmap.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            glyphLayout.setText(Assets.fontBitmap, Strings.getString(123));
            // Width 0 with Align.center centres the text on x 400.
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(123), 400.0F, 405.0F, 0.0F, Align.center, false);
            Assets.fontBitmap.getData().setScale(0.59F, 0.65F * GameCore.scaleY);
            glyphLayout.setText(Assets.fontBitmap, Strings.getString(23));
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(23), this.exitButton.x + this.exitButton.width / 2.0F - glyphLayout.width / 2.0F, this.exitButton.y + (float)((int)(this.exitButton.height * 0.75F)));
            glyphLayout.setText(Assets.fontBitmap, Strings.getString(10));
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(10), this.backButton.x + this.backButton.width / 2.0F - glyphLayout.width / 2.0F, this.backButton.y + (float)((int)(this.backButton.height * 0.75F)));
         } else if (this.menuState == 3) {
            GameCore.batch.setColor(1.0F, 1.0F, 1.0F, 0.96F);
            GameCore.batch.draw(Assets.pixelDotRegion, 0.0F, 0.0F, 800.0F, 480.0F);
            Assets.fontBitmap.getData().setScale(0.6F, 0.66F * GameCore.scaleY);
            Assets.fontBitmap.setColor(0.6F, 0.6F, 0.6F, 1.0F);
            glyphLayout.setText(Assets.fontBitmap, "Language");
            Assets.fontBitmap.draw(GameCore.batch, "Language", 400.0F - glyphLayout.width / 2.0F, 410.0F);
            if (this.languageChoice == 1) {
               Assets.fontBitmap.setColor(1.0F, 1.0F, 0.4F, 1.0F);
               GameCore.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
               GameCore.batch.draw(Assets.pixelDotRegion2, this.langEnButton.x, this.langEnButton.y, this.langEnButton.width, this.langEnButton.height);
               GameCore.batch.setColor(0.1F, 0.1F, 0.2F, 1.0F);
            } else {
               Assets.fontBitmap.setColor(1.0F, 1.0F, 1.0F, 1.0F);
               GameCore.batch.setColor(0.4F, 0.484F, 0.592F, 1.0F);
               GameCore.batch.draw(Assets.pixelDotRegion2, this.langEnButton.x, this.langEnButton.y, this.langEnButton.width, this.langEnButton.height);
               GameCore.batch.setColor(0.05F, 0.05F, 0.05F, 1.0F);
            }

            GameCore.batch.draw(Assets.pixelDotRegion2, this.langEnButton.x + 2.0F, this.langEnButton.y + 2.0F, this.langEnButton.width - 4.0F, this.langEnButton.height - 4.0F);
            Assets.fontBitmap.getData().setScale(0.59F, 0.65F * GameCore.scaleY);
            // Each label comes from getStringAt with the same first argument, 0 or 1, that its
            // button writes to GameSettings.uiMode in update.
            glyphLayout.setText(Assets.fontBitmap, Strings.getStringAt(0, 20));
            // Text is centred both ways. Since y is the top of the text, adding half its height to
            // the button's middle centres it vertically. A 100 high button at y 250 with text 30
            // high gives 250 + 50 + 15 = 315.
            Assets.fontBitmap.draw(GameCore.batch, Strings.getStringAt(0, 20), this.langEnButton.x + this.langEnButton.width / 2.0F - glyphLayout.width / 2.0F, this.langEnButton.y + this.langEnButton.height / 2.0F + glyphLayout.height / 2.0F);
            if (this.languageChoice == 2) {
               Assets.fontBitmap.setColor(1.0F, 1.0F, 0.4F, 1.0F);
               GameCore.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
               GameCore.batch.draw(Assets.pixelDotRegion2, this.langRuButton.x, this.langRuButton.y, this.langRuButton.width, this.langRuButton.height);
               GameCore.batch.setColor(0.1F, 0.1F, 0.2F, 1.0F);
            } else {
               Assets.fontBitmap.setColor(1.0F, 1.0F, 1.0F, 1.0F);
               GameCore.batch.setColor(0.4F, 0.484F, 0.592F, 1.0F);
               GameCore.batch.draw(Assets.pixelDotRegion2, this.langRuButton.x, this.langRuButton.y, this.langRuButton.width, this.langRuButton.height);
               GameCore.batch.setColor(0.05F, 0.05F, 0.05F, 1.0F);
            }

            GameCore.batch.draw(Assets.pixelDotRegion2, this.langRuButton.x + 2.0F, this.langRuButton.y + 2.0F, this.langRuButton.width - 4.0F, this.langRuButton.height - 4.0F);
            glyphLayout.setText(Assets.fontBitmap, Strings.getStringAt(1, 21));
            Assets.fontBitmap.draw(GameCore.batch, Strings.getStringAt(1, 21), this.langRuButton.x + this.langRuButton.width / 2.0F - glyphLayout.width / 2.0F, this.langRuButton.y + this.langRuButton.height / 2.0F + glyphLayout.height / 2.0F);
            // Confirm is drawn under the same condition update uses to accept it, so it only
            // responds while visible.
            if (this.languageChoice != 0) {
               GameCore.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
               GameCore.batch.draw(Assets.panelSmallRegion, this.confirmButton.x, this.confirmButton.y, this.confirmButton.width, this.confirmButton.height);
               Assets.fontBitmap.getData().setScale(0.54F, 0.6F * GameCore.scaleY);
               Assets.fontBitmap.setColor(1.0F, 1.0F, 1.0F, 1.0F);
               glyphLayout.setText(Assets.fontBitmap, Strings.getString(24));
               // The confirm label sits 46 * getScaleY above the button's bottom, not at the 72%
               // height used for most other buttons.
               Assets.fontBitmap.draw(GameCore.batch, Strings.getString(24), this.confirmButton.x + this.confirmButton.width / 2.0F - glyphLayout.width / 2.0F, this.confirmButton.y + GameCore.getScaleY() * 46.0F);
            }

            // A small grey note, centred at y 180, below the choices.
            Assets.fontBitmap.getData().setScale(0.34F, 0.4F * GameCore.scaleY);
            Assets.fontBitmap.setColor(0.7F, 0.7F, 0.7F, 1.0F);
            glyphLayout.setText(Assets.fontBitmap, Strings.getString(109));
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(109), 400.0F - glyphLayout.width / 2.0F, 180.0F);
         } else if (this.menuState == 4) {
            GameCore.batch.setColor(1.0F, 1.0F, 1.0F, 0.96F);
            GameCore.batch.draw(Assets.pixelDotRegion, 0.0F, 0.0F, 800.0F, 480.0F);
            Assets.fontBitmap.getData().setScale(0.6F, 0.66F * GameCore.scaleY);
            Assets.fontBitmap.setColor(0.6F, 0.6F, 0.6F, 1.0F);
            // With uiMode 0 the heading is shown once. Otherwise getStringAt(1, 102) is followed
            // by getStringAt(0, 102) in brackets, so both forms appear.
            if (GameSettings.uiMode == 0) {
               glyphLayout.setText(Assets.fontBitmap, Strings.getString(102));
               Assets.fontBitmap.draw(GameCore.batch, Strings.getString(102), 400.0F - glyphLayout.width / 2.0F, 410.0F);
            } else {
               glyphLayout.setText(Assets.fontBitmap, Strings.getStringAt(1, 102) + " ( " + Strings.getStringAt(0, 102) + " )");
               Assets.fontBitmap.draw(GameCore.batch, Strings.getStringAt(1, 102) + " ( " + Strings.getStringAt(0, 102) + " )", 400.0F - glyphLayout.width / 2.0F, 410.0F);
            }

            if (this.tiltChoice == 1) {
               Assets.fontBitmap.setColor(1.0F, 1.0F, 0.4F, 1.0F);
               GameCore.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
               GameCore.batch.draw(Assets.pixelDotRegion2, this.tiltOffOption.x, this.tiltOffOption.y, this.tiltOffOption.width, this.tiltOffOption.height);
               GameCore.batch.setColor(0.1F, 0.1F, 0.2F, 1.0F);
            } else {
               Assets.fontBitmap.setColor(1.0F, 1.0F, 1.0F, 1.0F);
               GameCore.batch.setColor(0.4F, 0.484F, 0.592F, 1.0F);
               GameCore.batch.draw(Assets.pixelDotRegion2, this.tiltOffOption.x, this.tiltOffOption.y, this.tiltOffOption.width, this.tiltOffOption.height);
               GameCore.batch.setColor(0.05F, 0.05F, 0.05F, 1.0F);
            }

            GameCore.batch.draw(Assets.pixelDotRegion2, this.tiltOffOption.x + 2.0F, this.tiltOffOption.y + 2.0F, this.tiltOffOption.width - 4.0F, this.tiltOffOption.height - 4.0F);
            Assets.fontBitmap.getData().setScale(0.5F, 0.56F * GameCore.scaleY);
            glyphLayout.setText(Assets.fontBitmap, Strings.getString(103));
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(103), this.tiltOffOption.x + this.tiltOffOption.width / 2.0F - glyphLayout.width / 2.0F, this.tiltOffOption.y + this.tiltOffOption.height / 2.0F + glyphLayout.height / 2.0F);
            if (this.tiltChoice == 2) {
               Assets.fontBitmap.setColor(1.0F, 1.0F, 0.4F, 1.0F);
               GameCore.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
               GameCore.batch.draw(Assets.pixelDotRegion2, this.accelerometerOption.x, this.accelerometerOption.y, this.accelerometerOption.width, this.accelerometerOption.height);
               GameCore.batch.setColor(0.1F, 0.1F, 0.2F, 1.0F);
            } else {
               Assets.fontBitmap.setColor(1.0F, 1.0F, 1.0F, 1.0F);
               GameCore.batch.setColor(0.4F, 0.484F, 0.592F, 1.0F);
               GameCore.batch.draw(Assets.pixelDotRegion2, this.accelerometerOption.x, this.accelerometerOption.y, this.accelerometerOption.width, this.accelerometerOption.height);
               GameCore.batch.setColor(0.05F, 0.05F, 0.05F, 1.0F);
            }

            GameCore.batch.draw(Assets.pixelDotRegion2, this.accelerometerOption.x + 2.0F, this.accelerometerOption.y + 2.0F, this.accelerometerOption.width - 4.0F, this.accelerometerOption.height - 4.0F);
            glyphLayout.setText(Assets.fontBitmap, Strings.getString(105));
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(105), this.accelerometerOption.x + this.accelerometerOption.width / 2.0F - glyphLayout.width / 2.0F, this.accelerometerOption.y + this.accelerometerOption.height / 2.0F + glyphLayout.height / 2.0F);
            if (this.tiltChoice == 3) {
               Assets.fontBitmap.setColor(1.0F, 1.0F, 0.4F, 1.0F);
               GameCore.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
               GameCore.batch.draw(Assets.pixelDotRegion2, this.compassOption.x, this.compassOption.y, this.compassOption.width, this.compassOption.height);
               GameCore.batch.setColor(0.1F, 0.1F, 0.2F, 1.0F);
            } else {
               Assets.fontBitmap.setColor(1.0F, 1.0F, 1.0F, 1.0F);
               GameCore.batch.setColor(0.4F, 0.484F, 0.592F, 1.0F);
               GameCore.batch.draw(Assets.pixelDotRegion2, this.compassOption.x, this.compassOption.y, this.compassOption.width, this.compassOption.height);
               GameCore.batch.setColor(0.05F, 0.05F, 0.05F, 1.0F);
            }

            GameCore.batch.draw(Assets.pixelDotRegion2, this.compassOption.x + 2.0F, this.compassOption.y + 2.0F, this.compassOption.width - 4.0F, this.compassOption.height - 4.0F);
            glyphLayout.setText(Assets.fontBitmap, Strings.getString(104));
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(104), this.compassOption.x + this.compassOption.width / 2.0F - glyphLayout.width / 2.0F, this.compassOption.y + this.compassOption.height / 2.0F + glyphLayout.height / 2.0F);
            // Same confirm gating as the language step, matching the tiltChoice test in update.
            if (this.tiltChoice != 0) {
               GameCore.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
               GameCore.batch.draw(Assets.panelSmallRegion, this.confirmButton.x, this.confirmButton.y, this.confirmButton.width, this.confirmButton.height);
               Assets.fontBitmap.getData().setScale(0.54F, 0.6F * GameCore.scaleY);
               Assets.fontBitmap.setColor(1.0F, 1.0F, 1.0F, 1.0F);
               glyphLayout.setText(Assets.fontBitmap, Strings.getString(24));
               Assets.fontBitmap.draw(GameCore.batch, Strings.getString(24), this.confirmButton.x + this.confirmButton.width / 2.0F - glyphLayout.width / 2.0F, this.confirmButton.y + GameCore.getScaleY() * 46.0F);
            }

            Assets.fontBitmap.getData().setScale(0.34F, 0.4F * GameCore.scaleY);
            Assets.fontBitmap.setColor(0.7F, 0.7F, 0.7F, 1.0F);
            glyphLayout.setText(Assets.fontBitmap, Strings.getString(109));
            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(109), 400.0F - glyphLayout.width / 2.0F, 180.0F);
         }
      } else {
         GameCore.batch.setColor(1.0F, 1.0F, 1.0F, 0.91F);
         GameCore.batch.draw(Assets.pixelDotRegion, 0.0F, 0.0F, 800.0F, 480.0F);
         GameCore.batch.setColor(0.4F, 0.484F, 0.592F, 1.0F);
         GameCore.batch.draw(Assets.pixelDotRegion2, 20.0F, 20.0F, 760.0F, 440.0F);
         GameCore.batch.setColor(0.5F, 0.5F, 0.5F, 0.55F);
         GameCore.batch.draw(Assets.pixelDotRegion, 22.0F, 22.0F, 756.0F, 436.0F);
         Assets.fontBitmap.setColor(1.0F, 1.0F, 0.4F, 1.0F);
         Assets.fontBitmap.getData().setScale(0.59F, 0.65F * GameCore.scaleY);
         glyphLayout.setText(Assets.fontBitmap, Strings.getString(99));
         Assets.fontBitmap.draw(GameCore.batch, Strings.getString(99), 400.0F - glyphLayout.width / 2.0F, 450.0F);
         GameCore.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
         GameCore.batch.draw(Assets.panelSmallRegion, this.backButton.x, this.backButton.y, this.backButton.width, this.backButton.height);
         GameCore.batch.draw(Assets.panelSmallRegion, this.exitButton.x, this.exitButton.y, this.exitButton.width, this.exitButton.height);
         // one of the buttons, chosen by wobblingButton, wobbles sideways
         float twitterShift = 0.0F;
         float facebookShift = 0.0F;
         float rateShift = 0.0F;
         float shareShift = 0.0F;
         if (this.wobblingButton != 0) {
            // wobble is a triangle wave from 0 to 1 and back, with a period of 2/11 s, about 0.18
            // s. It scales to at most 5 px of sideways offset. For example, 0.1 s gives 1.1, which
            // folds to 0.9, giving 4.5 px.
            float wobble = this.elapsedTime * 11.0F % 2.0F;
            if (wobble > 1.0F) {
               wobble = 1.0F - (wobble - 1.0F);
            }

            // wobblingButton 1 moves Twitter, 2 moves Facebook, 3 moves rate and 4 moves share.
            if (this.wobblingButton == 1) {
               twitterShift = wobble * 5.0F;
            } else if (this.wobblingButton == 2) {
               facebookShift = wobble * 5.0F;
            } else if (this.wobblingButton == 3) {
               rateShift = wobble * 5.0F;
            } else if (this.wobblingButton == 4 || this.wobblingButton == 5) {
               shareShift = wobble * 5.0F;
            }
         }

         GameCore.batch.setColor(1.0F, 1.0F, 1.0F, 0.33F);
         // A translucent box sits behind the Facebook and Twitter buttons. It starts at
         // facebookButton.y and is 20 taller than that button. It is 200 times the downscale wide
         // and centred on 400, so a downscale of 1 gives x 300 to 500. Its edges are drawn 1 px wide.
         float boxY = this.facebookButton.y;
         float boxHeight = this.facebookButton.height + 20.0F;
         float boxWidth = 200.0F * GameCore.getFlooredScaleX();
         float boxX = 400.0F - 0.5F * boxWidth;
         GameCore.batch.draw(Assets.pixelDotRegion, boxX, boxY, boxWidth, boxHeight);
         GameCore.batch.draw(Assets.pixelDotRegion, boxX, boxHeight - 1.0F + boxY, boxWidth, 1.0F);
         GameCore.batch.draw(Assets.pixelDotRegion, boxX, boxY, 1.0F, boxHeight);
         GameCore.batch.draw(Assets.pixelDotRegion2, boxX, boxY, boxWidth, 1.0F);
         GameCore.batch.draw(Assets.pixelDotRegion2, boxX + boxWidth - 1.0F, boxY, 1.0F, boxHeight);
         GameCore.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
         // Each icon is drawn at its button plus its wobble shift. The hit rectangles do not move,
         // so the shift is only visual.
         GameCore.batch.draw(Assets.gameTexture, this.twitterButton.x + twitterShift, this.twitterButton.y, this.twitterButton.width, this.twitterButton.height, 356, 0, 68, 68, false, false);
         GameCore.batch.draw(Assets.gameTexture, this.facebookButton.x + facebookShift, this.facebookButton.y, this.facebookButton.width, this.facebookButton.height, 286, 0, 68, 68, false, false);
         GameCore.batch.draw(Assets.gameTexture, this.rateAppButton.x + rateShift, this.rateAppButton.y, this.rateAppButton.width, this.rateAppButton.height, 0, 140, 280, 86, false, false);
         // GameSettings.uiMode chooses which of two gameTexture rows supplies the share art, and
         // the font scale set beside it.
         if (GameSettings.uiMode != 1) {
            Assets.fontBitmap.getData().setScale(0.42F, 0.48F * GameCore.scaleY);
            GameCore.batch.draw(Assets.gameTexture, this.exitShareButton.x + shareShift, this.exitShareButton.y, this.exitShareButton.width, this.exitShareButton.height, 0, 226, 266, 68, false, false);
         } else {
            Assets.fontBitmap.getData().setScale(0.38F, 0.42F * GameCore.scaleY);
            GameCore.batch.draw(Assets.gameTexture, this.exitShareButton.x + shareShift, this.exitShareButton.y, this.exitShareButton.width, this.exitShareButton.height, 0, 294, 266, 68, false, false);
         }

         Assets.fontBitmap.setColor(1.0F, 1.0F, 1.0F, 0.8F);
         glyphLayout.setText(Assets.fontBitmap, Strings.getString(119));
         Assets.fontBitmap.getData().setScale(GameCore.getCappedScaleX() * 0.42F, 0.46F * GameCore.getCappedScaleY());
         // This caption is centred on x 400, with its top 2 px below the upper edge of the framed
         // box.
         Assets.fontBitmap.draw(GameCore.batch, Strings.getString(119), 400.0F, boxY + boxHeight - 2.0F, 0.0F, Align.center, false);
         Assets.fontBitmap.getData().setScale(GameCore.getCappedScaleX() * 0.52F, 0.56F * GameCore.getCappedScaleY());
         Assets.fontBitmap.setColor(1.0F, 1.0F, 1.0F, 1.0F);
         glyphLayout.setText(Assets.fontBitmap, Strings.getString(100));
         // The dialog's main message is centred on x 400 with its top at y 404.
         Assets.fontBitmap.draw(GameCore.batch, Strings.getString(100), 400.0F, 404.0F, 0.0F, Align.center, false);
         Assets.fontBitmap.getData().setScale(0.59F, 0.65F * GameCore.scaleY);
         glyphLayout.setText(Assets.fontBitmap, Strings.getString(23));
         Assets.fontBitmap.draw(GameCore.batch, Strings.getString(23), this.exitButton.x + this.exitButton.width / 2.0F - glyphLayout.width / 2.0F, this.exitButton.y + (float)((int)(this.exitButton.height * 0.75F)));
         glyphLayout.setText(Assets.fontBitmap, Strings.getString(10));
         Assets.fontBitmap.draw(GameCore.batch, Strings.getString(10), this.backButton.x + this.backButton.width / 2.0F - glyphLayout.width / 2.0F, this.backButton.y + (float)((int)(this.backButton.height * 0.75F)));
      }

      // The fade layer is drawn last so it also covers any open dialog. Once fadeAlpha is 0 it is
      // invisible, even before fadeState reaches 1.
      if (this.fadeState != 1) {
         GameCore.batch.setColor(1.0F, 1.0F, 1.0F, this.fadeAlpha);
         GameCore.batch.draw(Assets.pixelDotRegion, 0.0F, 0.0F, 800.0F, 480.0F);
      }

      GameCore.batch.end();
   }

   /**
    * Handles one frame of input, then advances the timers. A touch or a pending back press is
    * tested only against the rectangles of the current menuState. Several buttons that change
    * screen or quit return at once, skipping the timers for that pass. After input, elapsedTime
    * advances, the exit-dialog wobble timer and the opening fade step, and achievements are
    * submitted once sign-in is seen.
    */
   @Override
   public final void update(float delta) {
      // Reset every frame so that a backPressed pass tests the origin rather than the previous
      // touch.
      GameCore.tempVector.x = 0.0F;
      GameCore.tempVector.y = 0.0F;
      // Gdx.app.exit only asks the application to close, so the rest of this pass still runs.
      if (this.exitRequested) {
         Gdx.app.exit();
      }

      // syncState is set before the cloud load, so the load is requested at most once while it
      // stays non-zero.
      if (GameSettings.syncState == 0 && GameCore.isSignedIn()) {
         GameSettings.syncState = 1;
         GameCore.platform.loadFromCloud();
      }

      // justTouched is true only on the frame a touch begins, so holding a finger down triggers at
      // most one action.
      if (Gdx.input.justTouched() || this.backPressed) {
         // The camera turns the screen position into world coordinates, the same space as the
         // rectangles, with y flipped from screen-down to world-up.
         if (!this.backPressed) {
            GameCore.orthoCamera.unproject(GameCore.tempVector.set(Gdx.input.getX(), Gdx.input.getY(), 0.0F));
         }

         // State 0 tests each main-menu button in turn against the same point.
         if (this.menuState == 0) {
            if (GeometryUtils.containsPoint(this.campaignButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
               Assets.playSound(Assets.clickSound);

               // The banner is hidden before the level screen takes over. campaignButton passes 0
               // and survivalButton passes 1 as LevelScreen's second argument.
               game.showBanner(false);
               game.setScreen(new LevelScreen(game, 0, false));
               return;
            }

            if (GeometryUtils.containsPoint(this.survivalButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
               Assets.playSound(Assets.clickSound);

               game.showBanner(false);
               game.setScreen(new LevelScreen(game, 1, false));
            } else {
               if (GeometryUtils.containsPoint(this.settingsButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
                  Assets.playSound(Assets.clickSound);
                  // settingsButton opens CreditsScreen in place of this one.
                  game.setScreen(new CreditsScreen(game));
                  return;
               }

               if (GeometryUtils.containsPoint(this.moreGamesButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
                  Assets.playSound(Assets.clickSound);

                  GameCore.openPublisherPage();
                  return;
               }

               // Tapping the website link sends message 107 through IntentHelper and opens a page
               // in the browser.
               if (GeometryUtils.containsPoint(this.websiteButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
                  Assets.playSound(Assets.clickSound);

                  // Clearing the badge only when the network is connected stops the warning icon drawn
                  // beside websiteButton.
                  if (GameCore.networkConnected) {
                     GameSettings.wwwClicked = true;
                  }

                  IntentHelper.sendEmptyMessage(107);
                  // Variant 1 uses the second entry of GameCore.websiteUrls, and every other
                  // variant the first.
                  Gdx.net.openURI(GameCore.websiteUrls[GameCore.variant == 1 ? 1 : 0]);
               }
            }

            // Signed out, and not in variant 1, only signInButton is drawn and tappable. Otherwise the
            // signedInPanel artwork is drawn, and taps on it are routed through leaderboardsButton and
            // achievementsButton. Before scaling, the panel spans y 55 to 181, leaderboards covers its upper
            // part (119 to 179) and achievements its lower part (55 to 115), so one image holds two
            // targets.
            if (!GameCore.isSignedIn() && GameCore.variant != 1) {
               if (GeometryUtils.containsPoint(this.signInButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
                  Assets.playSound(Assets.clickSound);

                  GameCore.signIn();
               }
            } else if (GeometryUtils.containsPoint(this.leaderboardsButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
               Assets.playSound(Assets.clickSound);

               GameCore.platform.showAllLeaderboards();
            } else if (GeometryUtils.containsPoint(this.achievementsButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
               Assets.playSound(Assets.clickSound);

               GameCore.platform.showAchievements();
            }

            if (GeometryUtils.containsPoint(this.soundToggle, GameCore.tempVector.x, GameCore.tempVector.y)) {
               Assets.playSound(Assets.clickSound);
               // The change is not stored at once. This screen calls GameSettings.save only when
               // the exit dialog opens and when first launch ends.
               GameSettings.soundEnabled = !GameSettings.soundEnabled;
            }

            // The full-version button responds only when useAltUrls is set, which is also the only
            // time render draws it.
            if (GameCore.useAltUrls && GeometryUtils.containsPoint(this.fullVersionButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
               Assets.playSound(Assets.clickSound);

               GameCore.openStore();
            }

            // The exit dialog becomes state 2. When the promoted game is not installed, about three
            // times in four (nextFloat is in [0, 1)) the promo dialog, state 5, replaces it.
            if (GeometryUtils.containsPoint(this.quitButton, GameCore.tempVector.x, GameCore.tempVector.y) || this.backPressed) {
               // Settings are saved first, so choices such as the sound toggle persist even if the
               // player then leaves from the exit dialog.
               GameSettings.save();
               Assets.playSound(Assets.clickSound);

               // Resetting elapsedTime and wobblingButton opens the exit dialog with no wobble and
               // one idle second before the first one. It also restarts the background pulse at
               // its dimmest.
               this.elapsedTime = 0.0F;
               this.wobblingButton = 0;
               game.showBanner(false);
               this.menuState = 2;
               this.backPressed = false;
               // The random draw happens only when the promoted game is not installed.
               if (GameCore.promoGameMissing && GameCore.random.nextFloat() <= 0.75F) {
                  // previousState is always 2 here, so any failure below leaves the plain exit
                  // dialog showing.
                  int previousState = this.menuState;
                  this.menuState = 5;
                  // The texture is loaded once and kept, so later exits reuse the image without
                  // reading the file again.
                  if (this.promoTexture == null) {
                     try {
                        Pixmap.Format format = Pixmap.Format.RGBA8888;
                        // One of two bundled images is picked at random and decoded as RGBA8888
                        // without mipmaps.
                        if (GameCore.random.nextBoolean()) {
                           this.promoTexture = new Texture(Gdx.files.internal("data/cross-promo-tank-combat-001.jpg"), format, false);
                        } else {
                           this.promoTexture = new Texture(Gdx.files.internal("data/cross-promo-tank-combat-003.jpg"), format, false);
                        }

                        if (this.promoTexture != null) {
                           // Linear filtering smooths the image as it is stretched to fill
                           // promoRect.
                           this.promoTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                           IntentHelper.sendEmptyMessage(111);
                        } else {
                           this.menuState = previousState;
                        }
                     } catch (Exception e) {
                        this.menuState = previousState;
                     }
                  }
               }
            } else if (GeometryUtils.containsPoint(this.infoButton, GameCore.tempVector.x, GameCore.tempVector.y) && !this.backPressed) {
               this.elapsedTime = 0.0F;
               this.wobblingButton = 0;
               game.showBanner(false);

               IntentHelper.sendEmptyMessage(100);
               this.menuState = 1;
            }

            if (GeometryUtils.containsPoint(this.shareButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
               Assets.playSound(Assets.clickSound);
               // The shared message is one of five strings picked at random from indices 111 to
               // 115.
               game.shareScore(Strings.getString(GameCore.random.nextInt(5) + 111));
            }

            GeometryUtils.containsPoint(this.spareArea, GameCore.tempVector.x, GameCore.tempVector.y);
         } else {
            // State 1: back or the back key closes the dialog, shows the banner again, and
            // restarts elapsedTime.
            if (this.menuState == 1) {
               if (GeometryUtils.containsPoint(this.backButton, GameCore.tempVector.x, GameCore.tempVector.y) || this.backPressed) {
                  this.backPressed = false;
                  Assets.playSound(Assets.clickSound);
                  this.elapsedTime = 0.0F;
                  this.menuState = 0;
                  game.showBanner(true);
               }

               // Label and action match the main menu. With alternate URLs it shows fullVersionButton's
               // text and opens the full version's store page. Otherwise it shows
               // moreGamesButton's text and opens the publisher page.
               if (GeometryUtils.containsPoint(this.infoStoreButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
                  Assets.playSound(Assets.clickSound);
                  this.elapsedTime = 0.0F;
                  this.menuState = 0;
                  game.showBanner(true);

                  if (GameCore.useAltUrls) {
                     GameCore.openStore();
                  } else {
                     GameCore.openPublisherPage();
                  }
               }
            } else if (this.menuState == 2) {
               // State 2: back or the back key returns to the menu. Each other button performs its
               // outbound action, asks the app to exit, and returns, so the timers do not run on
               // that pass.
               if (GeometryUtils.containsPoint(this.backButton, GameCore.tempVector.x, GameCore.tempVector.y) || this.backPressed) {
                  this.backPressed = false;
                  this.elapsedTime = 0.0F;
                  Assets.playSound(Assets.clickSound);

                  game.showBanner(true);
                  this.menuState = 0;
               }

               if (GeometryUtils.containsPoint(this.exitShareButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
                  Assets.playSound(Assets.clickSound);

                  game.shareScore(Strings.getString(GameCore.random.nextInt(5) + 111));
                  Gdx.app.exit();
                  return;
               } else if (GeometryUtils.containsPoint(this.facebookButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
                  Assets.playSound(Assets.clickSound);

                  game.openFacebook();
                  Gdx.app.exit();
                  return;
               } else if (GeometryUtils.containsPoint(this.twitterButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
                  Assets.playSound(Assets.clickSound);

                  game.openTwitter();
                  Gdx.app.exit();
                  return;
               } else if (GeometryUtils.containsPoint(this.rateAppButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
                  Assets.playSound(Assets.clickSound);

                  game.openRateApp();
                  Gdx.app.exit();
                  return;
               } else if (GeometryUtils.containsPoint(this.exitButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
                  Assets.playSound(Assets.clickSound);
                  Gdx.app.exit();
                  return;
               }
            } else if (this.menuState == 3) {
               // These choice states always unproject and clear backPressed. On a backPressed pass
               // the test uses the last reported pointer position.
               GameCore.orthoCamera.unproject(GameCore.tempVector.set(Gdx.input.getX(), Gdx.input.getY(), 0.0F));
               this.backPressed = false;
               // The language buttons write GameSettings.uiMode as soon as they are tapped, before
               // confirm, and render's control-type heading reads that value. Confirm only moves
               // the flow on.
               if (GeometryUtils.containsPoint(this.langEnButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
                  Assets.playSound(Assets.clickSound);
                  this.languageChoice = 1;
                  GameSettings.uiMode = 0;
               }

               if (GeometryUtils.containsPoint(this.langRuButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
                  Assets.playSound(Assets.clickSound);
                  this.languageChoice = 2;
                  GameSettings.uiMode = 1;
               }

               if (this.languageChoice != 0 && GeometryUtils.containsPoint(this.confirmButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
                  Assets.playSound(Assets.clickSound);
                  this.languageChoice = 0;
                  // With neither sensor, every control option sits off-screen and tiltChoice could
                  // never become non-zero. First launch therefore ends here and state 4 is
                  // skipped.
                  if (!Gdx.input.isPeripheralAvailable(Input.Peripheral.Compass) && !Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer)) {
                     GameSettings.firstLaunch = false;
                     game.showBanner(true);
                     this.menuState = 0;
                     GameSettings.save();
                  } else {
                     this.menuState = 4;
                  }
               }
            } else if (this.menuState == 4) {
               GameCore.orthoCamera.unproject(GameCore.tempVector.set(Gdx.input.getX(), Gdx.input.getY(), 0.0F));
               this.backPressed = false;
               // As with language, GameSettings.tiltType is written as soon as an option is
               // tapped. Confirm only finishes the step.
               if (GeometryUtils.containsPoint(this.tiltOffOption, GameCore.tempVector.x, GameCore.tempVector.y)) {
                  Assets.playSound(Assets.clickSound);
                  this.tiltChoice = 1;
                  GameSettings.tiltType = 0;
               }

               // The accelerometer option sets tiltType 2 and the compass option 1, so option order
               // on screen differs from the stored value.
               if (GeometryUtils.containsPoint(this.accelerometerOption, GameCore.tempVector.x, GameCore.tempVector.y)) {
                  Assets.playSound(Assets.clickSound);
                  this.tiltChoice = 2;
                  GameSettings.tiltType = 2;
               }

               if (GeometryUtils.containsPoint(this.compassOption, GameCore.tempVector.x, GameCore.tempVector.y)) {
                  Assets.playSound(Assets.clickSound);
                  this.tiltChoice = 3;
                  GameSettings.tiltType = 1;
               }

               // Confirming ends first launch. firstLaunch is cleared and GameSettings.save runs
               // after the uiMode and tiltType written above, then the plain menu returns with its
               // banner.
               if (this.tiltChoice != 0 && GeometryUtils.containsPoint(this.confirmButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
                  Assets.playSound(Assets.clickSound);
                  this.tiltChoice = 0;
                  GameSettings.firstLaunch = false;
                  game.showBanner(true);
                  this.menuState = 0;
                  GameSettings.save();
               }
            } else if (this.menuState == 5) {
               // Back, or a pending back key press, returns to the main menu. Exit quits straight away.
               if (!GeometryUtils.containsPoint(this.backButton, GameCore.tempVector.x, GameCore.tempVector.y) && !this.backPressed) {
                  // The exit button closes the app directly. A tap on the image opens the store
                  // page and leaves closing to exitRequested on the next pass.
                  if (GeometryUtils.containsPoint(this.exitButton, GameCore.tempVector.x, GameCore.tempVector.y)) {
                     Assets.playSound(Assets.clickSound);
                     Gdx.app.exit();
                  } else if (GeometryUtils.containsPoint(this.promoRect, GameCore.tempVector.x, GameCore.tempVector.y)) {
                     Assets.playSound(Assets.clickSound);
                     this.exitRequested = true;
                     IntentHelper.sendEmptyMessage(110);

                     GameCore.services.openUri("market://details?id=com.example.tank.combat.future.battles&referrer=utm_source%3Dgame4%26utm_medium%3Dcross-promo");
                  }
               } else {
                  this.backPressed = false;
                  this.elapsedTime = 0.0F;
                  Assets.playSound(Assets.clickSound);

                  game.showBanner(true);
                  this.menuState = 0;
               }
            }
         }
      }

      // elapsedTime advances after input, so when input resets it this frame counts as the first
      // delta of the new period.
      this.elapsedTime += delta;
      // In the exit dialog the screen alternates between idling for 1 s and wobbling one of four
      // buttons (wobblingButton 1 to 4) for 2 s. elapsedTime restarts at each switch.
      if (this.menuState == 2) {
         // After a reset with no wobble, the first update where elapsedTime passes 1 picks a
         // button from 1 to 4 and restarts the clock. That wobble then stops once elapsedTime
         // passes 2. For example, with delta 0.3 the pick happens on the fourth update, at 1.2.
         if (this.wobblingButton == 0 && this.elapsedTime > 1.0F) {
            this.wobblingButton = GameCore.random.nextInt(4) + 1;
            this.elapsedTime = 0.0F;
         } else if (this.wobblingButton != 0 && this.elapsedTime > 2.0F) {
            this.wobblingButton = 0;
            this.elapsedTime = 0.0F;
         }
      }

      // The fade runs only while elapsedTime is below 1 s. Opening a dialog resets elapsedTime,
      // which lengthens a fade still in progress.
      if (this.fadeState == 0) {
         if (this.elapsedTime < 1.0F) {
            this.fadeAlpha -= delta;
            if (this.fadeAlpha < 0.0F) {
               this.fadeAlpha = 0.0F;
            }
         } else {
            // Forcing fadeAlpha to 0 here finishes the fade cleanly even if long frames left some
            // alpha behind.
            this.fadeState = 1;
            this.fadeAlpha = 0.0F;
         }
      }

      // achievementsPending is cleared first, so achievements are submitted once.
      if (this.achievementsPending && GameCore.isSignedIn()) {
         this.achievementsPending = false;
         GameCore.submitAchievements();
      }

   }
}
