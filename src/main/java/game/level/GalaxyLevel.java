/*
 * Runs one level of the game as a numbered state machine shared by update and render: loading,
 * briefing, live combat, pause, and several result and unlock screens. update turns tilt, touch
 * and key input into a stick knob offset, derives camera yaw and pitch from it, spawns projectiles
 * into static per-kind lists, advances those lists and the ships, then tests each objective block
 * for a win or a fail. render reads the same lists to draw the sky, planets, ships, projectiles
 * and decals in one 3D pass, then a lens flare and the 2D HUD or overlay for the current state.
 * loadLevel fills objectives, textures, planets, path points and ships from a properties file, and
 * it keeps meshes only for the ship kinds the level names. The constructor and dispose both call
 * resetPools, which is what separates one level's shared static data from the next.
 */
package game.level;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.decals.CameraGroupStrategy;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.WindowedMean;
import com.badlogic.gdx.utils.Align;
import com.vellelia.game4.lite.IntentHelper;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;
import java.util.List;
import java.util.Properties;

/**
 * Much of this screen's state is static. The effect and decal lists, counters and scratch objects
 * are shared by every instance and persist between levels until resetPools runs.
 * Screen for one level. render clears the frame and then draws by state: loading dots, the 3D
 * scene with flares, and either the combat HUD or an overlay screen.
 */
// In-game 3D screen: tilt/touch aiming, weapon and missile fire, and the level's win/fail handling.
public final class GalaxyLevel extends BaseScreen {
	/**
	 * Set from the constructor argument on every new instance, and used to index the per-mode
	 * GameSettings arrays (difficulties, progress, levelPrefixes, lastPlayed, levelStats). The
	 * folder and mode-specific keys in loadLevel are chosen by GameCore.gameMode instead, and the
	 * shown code never ties the two values together.
	 */
	static int gameMode;
	/**
	 * The score earned in this level. It is zeroed by resetPools, drops by one for each projectile
	 * spawned while the running total is positive, and is added to GameCore.otherLevelsScore for
	 * the HUD and the result screen.
	 */
	static int levelScore;
    /**
     * These smooth the tilt type 2 horizontal and vertical inputs over the last 10 frames.
     */
	static WindowedMean tiltXMean = new WindowedMean(10);
	static WindowedMean tiltYMean = new WindowedMean(10);

	/**
	 * The display rotation recorded when tilt is calibrated. In tilt type 2 a different rotation
	 * on a later frame mirrors gravityDirection.x, so the reference follows the screen turning.
	 */
	static float lastRotation = 0.0F;
	/**
	 * Scratch vector for tilt type 2. Each frame it holds the normalised accelerometer (X, Z) pair
	 * and is compared with gravityDirection by dot and cross product.
	 */
	static Vector2 accelDirection;
	/**
	 * The normalised accelerometer (X, Z) pair taken when tilt is calibrated, in the briefing tap
	 * and on resume. Tilt type 2 measures the current tilt against this reference.
	 */
	static Vector2 gravityDirection;
	/**
	 * These average the pitch and roll offsets for tilt type 1 over the last 5 samples, which
	 * smooths sensor noise before the offsets move the knob.
	 */
	static WindowedMean pitchMean;
	static WindowedMean rollMean;
	/**
	 * The world position of the level's sun planet, written by loadLevel and projected by render
	 * for the lens flare. The flare is drawn only when this instance's flareLimit is above zero,
	 * and flareLimit is set only together with these values, so a level without a sun never shows
	 * the defaults.
	 */
	static float[] sunPosition;
	/**
	 * The Galaxy.ID value of the loaded level file, which is passed to Weapon.setPalette.
	 */
	static int galaxyId;
	/**
	 * The player's weapon object. update calls its update, updateShot and updateMissile and writes
	 * its yaw, pitch and lock-on fields, and render calls its render. resetPools sets it to null,
	 * so the constructor creates it again afterwards.
	 */
	static Weapon playerWeapon;
    /**
     * Raw lists: projectile lists hold Missile, ships holds Entity and particles holds
     * DecalEffect. Each is cast on read.
     */
	static final ArrayList particles;
	/**
	 * shotsType1 to shotsType10 take primary-weapon projectiles by the weapon's type value 1 to
	 * 10. shotsType11 to shotsType13 take secondary missiles by Weapon.getMissileType, and the
	 * beam lists hold one reusable beam per barrel index. Each list is updated and pruned in
	 * update and drawn with its own mesh, texture or tint in render.
	 */
	static final ArrayList shotsType1;
	static final ArrayList shotsType2;
	static final ArrayList shotsType3;
	static final ArrayList shotsType4;
	static final ArrayList shotsType5;
	static final ArrayList shotsType6;
	static final ArrayList shotsType7;
	static final ArrayList shotsType8;
	static final ArrayList shotsType9;
	static final ArrayList shotsType10;
	static final ArrayList shotsType11;
	static final ArrayList shotsType12;
	static final ArrayList shotsType13;
	static final ArrayList beamsType14;
	static final ArrayList beamsType15;
	static final ArrayList beamsType16;
	/**
	 * Holds every enemy and friendly ship of the level. Enemies carry the 0x2000 type bit and
	 * friendlies 0x4000. After loading it is sorted, so list positions do not match ownerId, and
	 * every lookup in this class compares ownerId instead.
	 */
	static final ArrayList ships;
	/**
	 * The number of path points read from Path.Count. resetPools leaves it unchanged, so it keeps
	 * the last loaded level's value until the next load.
	 */
	static int pathCount;
	/**
	 * Path points in world units, parsed from integer keys. They are filled here and not read by
	 * the shown code.
	 */
	static Vector3[] pathPoints;
	/**
	 * Created fresh by each constructor, advanced every combat frame, and drawn as the fading
	 * message line in the HUD.
	 */
	static MessageLog messageLog;
	/**
	 * Shown on the result screen as enemiesDestroyed out of enemyTotal. It is zeroed by
	 * resetPools.
	 */
	static int enemiesDestroyed;
	/**
	 * Set from Friendly.Count at load and shown on the result screen as the total of friendlies.
	 * The win check in update declares a local variable with the same name, which hides this field
	 * inside that block.
	 */
	static int friendlyCount;
	/**
	 * Friendlies lost in this level. The result screen shows friendlyCount minus this value as the
	 * number that survived.
	 */
	static int friendliesLost;
	/**
	 * Projectile hits in this level. At the end of the level it is clamped to shotsFired before
	 * accuracy is worked out and stored.
	 */
	static int shotsHit;
	/**
	 * Kill times, zeroed by resetPools and the static initialiser.
	 */
	static float lastKillTime;
	static float prevKillTime;
	/**
	 * The number of enemies allowed at once. It is -1 until a level loads, and is then taken from
	 * Enemies.Sametime.Limit and adjusted by difficulty.
	 */
	static int enemyLimit;
	/**
	 * Reset to 0 when a level loads, and -1 before that.
	 */
	static int activeEnemyCount;
	/**
	 * Holds the animated dot pattern of the loading screen. It is refilled and emptied on every
	 * loading frame.
	 */
	private static StringBuilder dotsBuilder;
	static int[] rewardByDifficulty;
	static int[] penaltyByDifficulty;
	/**
	 * Scratch vector for lock-on. It holds a copy of an entity's position, which is then
	 * normalised so its dot product with cameraDirection gives the cosine of the aim angle.
	 */
	private static Vector3 scratchPos;
	/**
	 * The camera's forward unit vector, rebuilt each combat frame from yaw and pitch. New
	 * projectiles take it as their direction, and lock-on compares targets against it.
	 */
	private static Vector3 cameraDirection;
	/**
	 * pitchRotation is the rotation about X. viewRotation is yaw times pitch, the full view
	 * rotation that also turns barrel offsets into world space.
	 */
	private static Matrix4 pitchRotation;
	private static Matrix4 viewRotation;
	/**
	 * Shared output of camera projection in the 800×480 reference space. It is reused for the sun
	 * and then for each ship during one render call.
	 */
	static Vector3 screenPos;
	/**
	 * A second projection target, used for lock reticles and tutorial icons, so screenPos keeps
	 * the ship's own screen position while a marker is placed.
	 */
	static Vector3 markerPos;
	/**
	 * Measures text so it can be centred or right-aligned. Its width and height are read straight
	 * after each setText call.
	 */
	private static final GlyphLayout glyphLayout;
	/**
	 * A reused text buffer. Each use ends with setLength(0) so the next piece of HUD text starts
	 * empty.
	 */
	static StringBuilder textBuilder;
	/**
	 * Target of the shared formatter. Each format call appends here and returns the formatter,
	 * whose toString gives the whole buffer, so every use is followed by setLength(0) before the
	 * next format.
	 */
	static StringBuilder formatBuffer;
	static Formatter formatter;
	/**
	 * Phase of the loading animation, in seconds modulo 1. It is reset to 0 when state 0 moves to
	 * state 1.
	 */
	private float dotPhase;


	/**
	 * Uses a CameraGroupStrategy and collects ship engine decals, shot and missile decals, beam
	 * ends, effect particles and weapon particles. One flush at the end of the 3D pass draws them
	 * all.
	 */
	DecalBatch groupBatch;

	/**
	 * Screen state: 0 start, 1 loading, 2 briefing, 3 combat, 4 won, 5 failed, 6 paused, 7 final
	 * completion screen, 8 primary weapon unlocked, 9 secondary weapon unlocked. Both update and
	 * render switch on it, so a new state needs a case in each.
	 */
	int state;
	/**
	 * The time when loadLevel started, in milliseconds. Alt mode measures the minimum
	 * loading-screen time from it.
	 */
	long loadStartMillis;

	/**
	 * The first number of the level file code, formatted as sectorRow + 1. It is only ever set to
	 * 0 in the shown code.
	 */
	int sectorRow;
	/**
	 * A 0-based level index taken from GameCore.selectedLevel. It is shown and logged as
	 * currentLevel + 1, and it indexes progress, levelStats and the unlock tables.
	 */
	int currentLevel;

	/**
	 * The number of objective blocks read from Objective.count. The win check and the HUD timer
	 * loop both iterate up to it.
	 */
	int objectiveCount;

	/**
	 * Objective blocks in file order. Several HUD and briefing paths read objectives[0] directly,
	 * so a level needs at least one block.
	 */
	Objective[] objectives;
	/**
	 * Accuracy as a percentage, hits × 100 / shots, set once the level ends and shown on the
	 * result screen.
	 */
	float accuracy;
	/**
	 * The bonus awarded at the end of a won level for high accuracy. It is 0 on a fail and below
	 * 40 %.
	 */
	int accuracyBonus;
	/**
	 * The running total shown on the result screen. It is rewritten every time that screen is
	 * drawn and is read by the share text.
	 */
	int totalScore;

	/**
	 * The name of the weapon just unlocked, set while state 8 or 9 is drawn and used in the share
	 * text for those states.
	 */
	String unlockedWeaponName;

	/**
	 * Centre x of the stick in the 800-wide reference layout. Its y is always 100, and it becomes
	 * 700 when controls are mirrored.
	 */
	int centerX;
	/**
	 * The radius of the drawn stick pad. It starts at 84 and is multiplied by GameCore.scaleY in
	 * the constructor. The vertical pan divides by it, while horizontal pan and the touch clamp
	 * use a fixed 84.
	 */
	int radius;
	/**
	 * The half-height of the drawn knob, scaled by scaleY like radius. Its width stays 70.
	 */
	int knobRadius;
	/**
	 * These hold the knob offset for each held D-pad direction. Each starts at 10 and grows by 3
	 * per frame held until it reaches 100, so 10 + 3 × 30 = 100 after 30 frames, and it returns to
	 * 10 as soon as the key is released.
	 */
	int leftKeyStep;
	int rightKeyStep;
	int upKeyStep;
	int downKeyStep;
	/**
	 * The knob position in reference coordinates. It is reset to the stick centre at the top of
	 * every update and then moved by tilt, touch or keys, and render draws the knob there.
	 */
	int knobX;
	int knobY;
	/**
	 * Accelerometer readings captured at calibration. accelY is the reference for tiltX in tilt
	 * type 2.
	 */
	float accelX;
	float accelY;
	float accelZ;

	/**
	 * The tilt type 2 inputs before smoothing. tiltY comes from the gravity angle and is clamped
	 * to ±6, and tiltX is the raw accelerometer Y change.
	 */
	float tiltY;
	float tiltX;
	/**
	 * Pitch and roll readings captured at calibration, which tilt type 1 subtracts from the live
	 * readings.
	 */
	float pitchBase;
	float rollBase;
	/**
	 * The live pitch and roll minus the calibrated bases, fed into pitchMean and rollMean.
	 */
	float pitchOffset;
	float rollOffset;
	/**
	 * Centre x of the fire button in the reference layout. It is 700, or 100 when controls are
	 * mirrored.
	 */
	int baseX;

	/**
	 * The settings dialog opened from the pause screen, or null. While it is non-null, state 6
	 * hands all input to it.
	 */
	HudState dialog;

	/**
	 * The number of flare ghosts. It is 10 when the level has a sun planet and 0 otherwise, and 0
	 * switches the whole flare off.
	 */
	int flareLimit;
	/**
	 * The flare scale and tint, read as percentages and divided by 100 in loadLevel, so Flare.A 80
	 * gives an alpha of 0.8.
	 */
	float flareScale;
	float flareAlpha;
	float flareRed;
	float flareGreen;
	float flareBlue;
	/**
	 * Background particles created by loadLevel, advanced every combat frame, and drawn through
	 * groupBatch while their life is above zero.
	 */
	ParticleEmitter ambientParticles;
	/**
	 * Camera yaw and pitch in degrees, built up from the knob offset each combat frame. Pitch is
	 * wrapped into (-360, 360).
	 */
	float cameraYaw;
	float cameraPitch;

	/**
	 * The number of enemies the level file lists. It is shown on results and in the Survival
	 * objective text.
	 */
	int enemyTotal;
	/**
	 * Counts every spawned projectile, missile and beam refresh, one per barrel, and serves as the
	 * denominator of accuracy.
	 */
	int shotsFired;
	/**
	 * Set by onBackPressed in states 3 and 6 and consumed by update. In state 3 it pauses, and in
	 * state 6 without a dialog it aborts the level.
	 */
	boolean backPressed;

	/**
	 * The rotation angle of the spinning target ring, lowered in render.
	 */
	float targetRingAngle;
	/**
	 * Seconds spent in the current screen. It is reset on entering states 4, 5, 7, 8 and 9, and it
	 * gates tap-to-continue at 1 s in the briefing and 2.5 s on the result screens.
	 */
	float elapsedTime;

	/**
	 * The touch area of the stick, a 420-unit square around the stick centre. That is much larger
	 * than the drawn pad, so loose touches near it still steer.
	 */
	Rectangle stickRect;
	/**
	 * The fire and missile buttons. Touches are tested against these after scaling, and render
	 * draws the buttons at the same rectangles.
	 */
	Rectangle fireRect;
	Rectangle missileRect;
	Rectangle storeRect;
	Rectangle shareRect;
	Rectangle facebookRect;
	Rectangle twitterRect;
	Tagged camera;
	/**
	 * Draws planets 1 and up in the 3D pass, with its own strategy. groupBatch holds every other
	 * decal.
	 */
	DecalBatch decalBatch;
	/**
	 * The pause screen buttons and the two top-corner round buttons, in reference coordinates.
	 * Only pause and sound are scaled, in the constructor.
	 */
	Rectangle pauseRect;
	Rectangle soundRect;
	Rectangle resumeRect;
	Rectangle settingsRect;
	Rectangle abortRect;
	Rectangle exitRect;
	/**
	 * This is volatile so that a write on one thread is visible to reads on another.
     * State 1 keeps calling loadLevel until this reads true, and state 0 clears it.
	 */
	volatile boolean loaded;
	/**
	 * One decal per planet, made to face the camera once at load. Decal 0 is never added to the
	 * decal batch. Only its width is read, for the flare sprite.
	 */
	Decal[] planetDecals;

	/**
	 * Lays out the controls in reference units, resets shared state, compiles any missing shaders,
	 * then scales the layout. gameMode is stored in the static field and must be a valid index
	 * into levelPrefixes and difficulties, or the descriptor lookup at the end throws.
	 */
	public GalaxyLevel(final GameCore game, final int gameMode) {
		// The fields below are set to their defaults first, and the control layout further down
		// overwrites several of them depending on the settings.
		super(game);
		this.loaded = false;
		this.cameraYaw = 0.0F;
		this.cameraPitch = 0.0F;
		this.sectorRow = 0;
		this.currentLevel = 0;
		this.accuracy = 0.0F;
		this.accuracyBonus = 0;
		this.totalScore = 0;
		this.unlockedWeaponName = null;
		// Default layout in an 800×480 reference space: stick centre at x 100, fire button at x
		// 700. ctrlSide 1 swaps the two below.
		this.centerX = 100;
		this.radius = 84;
		this.knobRadius = 35;
		this.leftKeyStep = 10;
		this.rightKeyStep = 10;
		this.upKeyStep = 10;
		this.downKeyStep = 10;
		this.accelX = 0.0F;
		this.accelY = 0.0F;
		this.accelZ = 0.0F;
		this.tiltY = 0.0F;
		this.tiltX = 0.0F;
		this.pitchBase = 0.0F;
		this.rollBase = 0.0F;
		this.pitchOffset = 0.0F;
		this.rollOffset = 0.0F;
		this.baseX = 700;
		this.dialog = null;
		this.flareLimit = 0;
		this.flareScale = 0.0F;
		this.flareAlpha = 0.0F;
		this.flareRed = 0.0F;
		this.flareGreen = 0.0F;
		this.flareBlue = 0.0F;
		this.ambientParticles = null;
		this.cameraYaw = 0.0F;
		this.cameraPitch = 0.0F;
		this.enemyTotal = 0;
		this.shotsFired = 0;
		this.backPressed = false;
		this.targetRingAngle = 0.0F;
		this.elapsedTime = 0.0F;
		this.objectives = null;
		this.storeRect = null;
		this.exitRect = null;
		this.loaded = false;
		this.dotPhase = 0.0F;
		this.state = 0;
		int buttonWidth;
		float fireSize;
		int halfSize;
		// gameMode is static, so creating another GalaxyLevel overwrites it for every instance.
		GalaxyLevel.gameMode = gameMode;
		// The store and exit buttons of the final screen in alt mode. Unlike the other buttons
		// they are not scaled.
		this.storeRect = new Rectangle(260.0F, 80.0F, 280.0F, 74.0F);
		this.exitRect = new Rectangle(730.0F, 388.0F, 50.0F, 50.0F);
		// Horizontal offset of the small button relative to the fire button; mirrored when controls are on the other side
		int missileOffset;
		// With ctrlSide 1 the stick moves to x 700 and the buttons to x 100.
		if (GameSettings.ctrlSide == 1) {
			this.centerX = 700;
			this.baseX = 100;
			missileOffset = -25;
		} else {
			missileOffset = 50;
		}

		// 84 × 2.5 gives a half-size of 210, so with centerX 100 the stick area spans x -110 to
		// 310 and y -110 to 310 before scaling.
		halfSize = (int) (84 * 2.5f);
		float size = halfSize * 2;
		this.stickRect = new Rectangle(this.centerX - halfSize, 100 - halfSize, size, size);
		fireSize = 100;
		// A 100-unit fire button centred on baseX with its bottom at y 50. With baseX 700 it spans
		// x 650 to 750.
		this.fireRect = new Rectangle(this.baseX - 50, 50, fireSize, fireSize);
		buttonWidth = 70;
		// A 70-unit missile button above the fire button at y 170. With baseX 700 and offset 50 it
		// spans x 700 to 770, and when mirrored, 100 - 25 - 50 gives x 25 to 95.
		this.missileRect = new Rectangle(this.baseX + missileOffset - 50, 170, buttonWidth, buttonWidth);
		// uiMode 1 uses a wider share button, which matches the wider source region render picks
		// for that mode.
		if (GameSettings.uiMode != 1) {
			this.shareRect = new Rectangle(610.0F, 60.0F, 162.0F, 56.0F);
		} else {
			this.shareRect = new Rectangle(580.0F, 60.0F, 200.0F, 56.0F);
		}

		this.facebookRect = new Rectangle(30.0F, 60.0F, 54.0F, 56.0F);
		this.twitterRect = new Rectangle(110.0F, 60.0F, 54.0F, 56.0F);
		this.camera = new Tagged();
		// The camera sits at the origin looking down +z with y up. Update only turns it with
		// lookAt, so an entity's position length is its distance from the player, and the range
		// checks and lock-on rely on that.
		GameCore.perspectiveCamera.position.set(0.0F, 0.0F, 0.0F);
		GameCore.perspectiveCamera.lookAt(0.0F, 0.0F, 1.0F);
		PerspectiveCamera sceneCamera = GameCore.perspectiveCamera;
		Vector3 up = sceneCamera.up;
		up.x = 0.0F;
		up.y = 1.0F;
		up.z = 0.0F;
		sceneCamera.update();
		// Planets use their own strategy batch, and every other decal goes through a camera-sorted
		// group batch. Both batches are disposed in dispose.
		this.decalBatch = new DecalBatch(new DecalBatchStrategy(GameCore.perspectiveCamera));
		this.groupBatch = new DecalBatch(new CameraGroupStrategy(GameCore.perspectiveCamera));
		// This must come before the Weapon assignment below, because resetPools sets playerWeapon
		// to null.
		resetPools();
		// Weapon has its own static fields (heat, shot phase, indexes), and this instance only
		// carries per-level yaw, pitch, lock-on and rendering state.
		playerWeapon = new Weapon();
		this.cameraYaw = 0.0F;
		this.cameraPitch = 0.0F;
		this.sectorRow = 0;
		// The level index chosen on the previous screen, 0-based.
		this.currentLevel = GameCore.selectedLevel;
		// A new log per level, so messages from the last level do not carry over.
		messageLog = new MessageLog();
		// Pause sits in the top-right corner and sound in the top-left. The three pause-menu
		// buttons are stacked 100 units apart at x 270.
		this.pauseRect = new Rectangle(745.0F, 425.0F, 50.0F, 50.0F);
		this.soundRect = new Rectangle(5.0F, 425.0F, 50.0F, 50.0F);
		this.resumeRect = new Rectangle(270.0F, 290.0F, 260.0F, 64.0F);
		this.settingsRect = new Rectangle(270.0F, 190.0F, 260.0F, 64.0F);
		this.abortRect = new Rectangle(270.0F, 90.0F, 260.0F, 64.0F);
		this.dialog = null;
		this.backPressed = false;
		// The banner is shown during loading and hidden again when state 1 finishes.
		IntentHelper.showBanner(true);
		// Shader programs are cached in Assets across levels. Each slot compiles only while null,
		// so a later change of gfxDetails does not replace the enemy and friendly shaders of slots
		// 3 and 4.
		if (Assets.shaderPrograms == null) {
			Assets.shaderPrograms = new ShaderProgram[6];
		}

		// Slot 0 draws the sky sphere, slot 1 all projectile and beam meshes, slot 3 ships, and
		// slot 5 the player gun. The index passed to Assets.useShader picks among them.
		if (Assets.shaderPrograms[0] == null) {
			Assets.shaderPrograms[0] = new ShaderProgram(
                    (Gdx.files.internal("data/Shaders/skysphere-01.vert")).readString(),
                    (Gdx.files.internal("data/Shaders/skysphere-01.frag")).readString());
			if (Assets.shaderPrograms[0].getLog().length() != 0) {
				Assets.shaderPrograms[0].getLog();
			}
		}

		if (Assets.shaderPrograms[1] == null) {
			Assets.shaderPrograms[1] = new ShaderProgram(
                    (Gdx.files.internal("data/Shaders/Transform-Color-01.vert")).readString(),
                    (Gdx.files.internal("data/Shaders/Transform-Color-01.frag")).readString());
			if (Assets.shaderPrograms[1].getLog().length() != 0) {
				Assets.shaderPrograms[1].getLog();
			}
		}

		if (Assets.shaderPrograms[2] == null) {
			Assets.shaderPrograms[2] = new ShaderProgram(
                    (Gdx.files.internal("data/Shaders/TnL-01.vert")).readString(),
                    (Gdx.files.internal("data/Shaders/TnL-01.frag")).readString());
			if (Assets.shaderPrograms[2].getLog().length() != 0) {
				Assets.shaderPrograms[2].getLog();
			}
		}

		// Enemy shader: high-detail source when gfxDetails is non-zero, low-detail otherwise.
		if (Assets.shaderPrograms[3] == null) {
			if (GameSettings.gfxDetails != 0) {
				Assets.shaderPrograms[3] = new ShaderProgram(
                        (Gdx.files.internal("data/Shaders/enemy-high-01.vert")).readString(),
                        (Gdx.files.internal("data/Shaders/enemy-high-01.frag")).readString());
			} else {
				Assets.shaderPrograms[3] = new ShaderProgram(
                        (Gdx.files.internal("data/Shaders/enemy-low-01.vert")).readString(),
                        (Gdx.files.internal("data/Shaders/enemy-low-01.frag")).readString());
			}

			if (Assets.shaderPrograms[3].getLog().length() != 0) {
				Assets.shaderPrograms[3].getLog();
			}
		}

		// Friendly shader: its own source at higher detail, or the shared TnL program sources from
		// slot 2 at low detail.
		if (Assets.shaderPrograms[4] == null) {
			if (GameSettings.gfxDetails != 0) {
				Assets.shaderPrograms[4] = new ShaderProgram(
                        (Gdx.files.internal("data/Shaders/friend-mid-01.vert")).readString(),
                        (Gdx.files.internal("data/Shaders/friend-mid-01.frag")).readString());
			} else {
				Assets.shaderPrograms[4] = new ShaderProgram(
                        (Gdx.files.internal("data/Shaders/TnL-01.vert")).readString(),
                        (Gdx.files.internal("data/Shaders/TnL-01.frag")).readString());
			}

			if (Assets.shaderPrograms[4].getLog().length() != 0) {
				Assets.shaderPrograms[4].getLog();
			}
		}

		if (Assets.shaderPrograms[5] == null) {
			Assets.shaderPrograms[5] = new ShaderProgram(
                    (Gdx.files.internal("data/Shaders/player-ppl-01.vert")).readString(),
                    (Gdx.files.internal("data/Shaders/player-ppl-01.frag")).readString());
			if (Assets.shaderPrograms[5].getLog().length() != 0) {
				Assets.shaderPrograms[5].getLog();
			}
		}

		// Keeps the score of the other levels as it stood before this level started.
		GameCore.scoreBeforeLevel = GameCore.otherLevelsScore;
		// Flags stored settings for upload.
		GameSettings.uploadPending = true;
		// Rectangles are laid out in reference units above and scaled only now. The same layout
		// and scaling are repeated in update state 6 after the settings dialog closes.
		GameCore.scaleCenteredY(this.stickRect);
		GameCore.scaleCenteredY(this.fireRect);
		GameCore.scaleCenteredY(this.missileRect);
		// Only the drawn pad and knob heights are scaled. The touch clamp in update still uses an
		// unscaled 84.
		this.radius = (int) ((float) this.radius * GameCore.scaleY);
		this.knobRadius = (int) ((float) this.knobRadius * GameCore.scaleY);
		// Corner buttons are kept at the top edge, and the share and social buttons are scaled in
		// height only.
		GameCore.scaleRectTop(this.pauseRect);
		GameCore.scaleRectTop(this.soundRect);
		GameCore.scaleHeight(this.shareRect);
		GameCore.scaleHeight(this.facebookRect);
		GameCore.scaleHeight(this.twitterRect);

		// A label such as a level prefix joined to a difficulty name, built from the static
		// gameMode. The same form is logged on fail, success and abort.
		final String descriptor = GameSettings.levelPrefixes[GalaxyLevel.gameMode] + GameSettings.difficultyNames[GameSettings.difficulties[GalaxyLevel.gameMode]];
		// Logged with the 1-based level number.
		GameCore.services.logLevelEvent(this.currentLevel + 1, "start", descriptor);
	}

	/**
	 * Clears the shared counters and lists so a new level starts empty. It also nulls playerWeapon,
	 * which the caller must set again afterwards. friendlyCount, pathCount and pathPoints are
	 * left unchanged.
	 */
	private static void resetPools() {
		// Counters are zeroed before the lists are cleared. Nothing here touches GPU resources,
		// which stay cached in Assets.
		enemiesDestroyed = 0;
		friendliesLost = 0;
		shotsHit = 0;
		lastKillTime = 0.0F;
		prevKillTime = 0.0F;
		levelScore = 0;
		// It must be set again before update or render, because both call methods on playerWeapon.
		playerWeapon = null;
		// The lists are cleared rather than replaced, so the final list objects persist for the
		// life of the class.
		particles.clear();
		shotsType1.clear();
		shotsType2.clear();
		shotsType3.clear();
		shotsType4.clear();
		shotsType5.clear();
		shotsType6.clear();
		shotsType7.clear();
		shotsType8.clear();
		shotsType9.clear();
		shotsType10.clear();
		shotsType11.clear();
		shotsType12.clear();
		shotsType13.clear();
		beamsType14.clear();
		beamsType15.clear();
		beamsType16.clear();
		// The ships list is emptied here. Without this, loadShip would add the new level's ships
		// after the old ones.
		ships.clear();
	}

	static {
		// These construct vectors that are not stored.
		new Vector2(0.0F, 0.0F);
		new Vector2(0.0F, 0.0F);
		accelDirection = new Vector2(0.0F, 0.0F);
		gravityDirection = new Vector2(0.0F, 0.0F);
		pitchMean = new WindowedMean(5);
		rollMean = new WindowedMean(5);
		// The default sun position is only read if flareLimit is above zero, which requires a sun
		// planet to overwrite it.
		sunPosition = new float[]{0.5F, 1.5F, 3.0F, 0.0F};
		galaxyId = 0;
		playerWeapon = null;
		particles = new ArrayList();
		shotsType1 = new ArrayList();
		shotsType2 = new ArrayList();
		shotsType3 = new ArrayList();
		shotsType4 = new ArrayList();
		shotsType5 = new ArrayList();
		shotsType6 = new ArrayList();
		shotsType7 = new ArrayList();
		shotsType8 = new ArrayList();
		shotsType9 = new ArrayList();
		shotsType10 = new ArrayList();
		shotsType11 = new ArrayList();
		shotsType12 = new ArrayList();
		shotsType13 = new ArrayList();
		beamsType14 = new ArrayList();
		beamsType15 = new ArrayList();
		beamsType16 = new ArrayList();
		ships = new ArrayList();
		pathCount = 0;
		pathPoints = null;
		messageLog = null;
		enemiesDestroyed = 0;
		friendlyCount = 0;
		friendliesLost = 0;
		shotsHit = 0;
		lastKillTime = 0.0F;
		prevKillTime = 0.0F;
		// -1 marks enemyLimit and activeEnemyCount as not yet loaded. loadLevel sets real values.
		enemyLimit = -1;
		activeEnemyCount = -1;
		// Static scratch objects are reused every frame so that rendering and input do not
		// allocate.
		dotsBuilder = new StringBuilder();
		rewardByDifficulty = new int[]{0, 1, 2, -2};
		penaltyByDifficulty = new int[]{0, 1, 2, -1};
		scratchPos = new Vector3();
		cameraDirection = new Vector3();
		new Vector3();
		pitchRotation = new Matrix4();
		viewRotation = new Matrix4();
		screenPos = new Vector3();
		markerPos = new Vector3();
		// A single layout is measured and read immediately at each use, so reusing it is fine as
		// long as width and height are read before the next setText.
		glyphLayout = new GlyphLayout();
		textBuilder = new StringBuilder();
		formatBuffer = new StringBuilder();
		// The formatter appends into formatBuffer, so clearing formatBuffer also discards earlier
		// formatted output.
		formatter = new Formatter(formatBuffer);
	}

    /**
     * One level objective, read from the Objective.N keys.
     * One objective block. timeLeft is shown as seconds, bit 1 of flags enables the countdown, type
     * picks the objective text, and friendlyIds lists entity ids to mark.
     * Per-level end condition. flags selects the checks and capacity records which ones have been
     * reached.
     */
	final class Objective {
		/**
		 * Seconds left on the countdown. update subtracts delta only while flag bit 1 is set, and
		 * the value can go below zero, which the HUD shows as 00:00.
		 */
		float timeLeft;
		/**
		 * The enemy threshold. Bit 4 counts as reached once the enemies still alive are at or
		 * below this number, so 0 means every enemy must be destroyed.
		 */
		int enemyCount;
		/**
		 * The friendly threshold. Bit 2 counts as reached, a failure condition in every mask, once
		 * the tracked friendlies still alive drop to this number or below.
		 */
		int friendlyLimit;
		/**
		 * -1 marks an objective whose type has not been set yet.
         * -1 means no type was read, which is the Campaign case.
		 */
		int type = -1;
        // rule bits: 1 time, 2 friendly count, 4 enemy count
		int flags = 0;
		/**
		 * Bits of flags already reached, OR-ed in by update and masked with flags in the win and
		 * fail test.
		 */
		int reachedRules = 0;
		/**
		 * Entity ids of the friendlies this block tracks. loadLevel shifts them past the enemies
		 * to match ownerId, and null means every friendly counts.
		 */
		int[] friendlyIds = null;
	}

    /**
     * Reads the level file and builds everything the level needs. It runs on the update thread
     * from state 1, with no separate loader. Once Objective.count is read, all parsing and loading
     * sit inside one try, so a missing or malformed key stops loading at that key, prints the
     * trace, and still sets loaded so play can start.
     */
    private void loadLevel() {
        // Any key that is missing returns null from getProperty, and Integer.parseInt(null) then
        // throws NumberFormatException, which the outer catch handles.
        Properties levelFile = new Properties();
        // Builds the level code from 1-based numbers. sectorRow 0 and currentLevel 4 give
        // "01-005", so the file is level-01-005.properties in the chosen folder.
        String levelCode = (formatter.format("%02d-%03d", new Object[]{sectorRow + 1, currentLevel + 1})).toString();
        // A gameMode of 0 selects the Campaign folder. Any other value selects Survival, and the
        // later gameMode == 1 checks read extra keys only those files carry.
        FileHandle propertiesFile = (GameCore.gameMode == 0)
                ? Gdx.files.internal("data/Campaign/level-" + levelCode + ".properties")
                : Gdx.files.internal("data/Survival/level-" + levelCode + ".properties");

        // Empties the shared buffer after its text has been copied into levelCode, so the next
        // format starts clean.
        formatBuffer.setLength(0);

        // read() throws if the file is missing, and this call is outside the try blocks, so that
        // reaches the caller.
        InputStream istream = propertiesFile.read();
        // If load fails, the stream is closed and levelFile stays empty or partial. The later
        // parsing then throws into the outer catch.
        try {
            levelFile.load(istream);
            istream.close();
        } catch (IOException iOException) {
            if (istream != null)
                try {
                    istream.close();
                } catch (IOException closeException) {
                }
        }
        // Records the last level played for this mode and difficulty.
        GameSettings.lastPlayed[gameMode][GameSettings.difficulties[gameMode]] = currentLevel;

        // otherLevelsScore sums every cleared level except the current one, so replaying a level does
        // not count its old frames twice. For example, with progress 3 and currentLevel 1, levels
        // 0 and 2 are added.
        GameCore.otherLevelsScore = 0;
        // The loop stops at the progress value, the highest level reached, so only levels below it
        // are summed.
        for (int i = 0; i < GameSettings.progress[gameMode][GameSettings.difficulties[gameMode]]; i++) {
            if (i != currentLevel)
                GameCore.otherLevelsScore += GameSettings.levelStats[gameMode][GameSettings.difficulties[gameMode]][i].score;
        }

        try {
            // The array size and objectiveCount are set from one parse. A missing count stops
            // loading before any objective exists.
            this.objectives = new Objective[this.objectiveCount = Integer.parseInt(levelFile.getProperty("Objective.count"))];

            // Key prefixes are 1-based: block 0 reads the Objective.1 keys.
            for (int i = 0; i < this.objectiveCount; i++) {
                this.objectives[i] = new Objective();
                String str = (formatter.format("Objective.%d", new Object[]{i + 1})).toString();
                formatBuffer.setLength(0);
                // type is read only in mode 1, so in mode 0 it stays -1. The briefing only reads
                // type when GameCore.gameMode is not 0.
                if (GameCore.gameMode == 1)
                    this.objectives[i].type = Integer.parseInt(levelFile.getProperty(str + ".type"));
                // The rule list is split on commas and each name is trimmed. "TIME, ENEMY_COUNT"
                // sets flags 1 | 4 = 5 and reads .rule.time and .rule.enemy.count, and unknown
                // names are skipped.
                String[] ruleNames = levelFile.getProperty(str + ".rule").split("[,]+");

                for (int b1 = 0; b1 < ruleNames.length; b1++) {
                    if (ruleNames[b1].trim().equals("TIME")) {
                        this.objectives[i].flags |= 1;
                        // The rule time is parsed as whole seconds into the float countdown.
                        this.objectives[i].timeLeft = Integer.parseInt(levelFile.getProperty(str + ".rule.time"));
                    } else if (ruleNames[b1].trim().equals("FRIENDLY_COUNT")) {
                        this.objectives[i].flags |= 2;
                        this.objectives[i].friendlyLimit = Integer.parseInt(levelFile.getProperty(str + ".rule.friendly.count"));
                        // The id list is optional. When the key is missing, getProperty returns
                        // null, split throws, and friendlyIds stays null, so every living friendly
                        // counts toward the limit.
                        try {
                            String[] idList = levelFile.getProperty(str + ".rule.friendly.idlist").split("[,]+");
                            this.objectives[i].friendlyIds = new int[idList.length];
                            for (int b3 = 0; b3 < idList.length; b3++)
                                this.objectives[i].friendlyIds[b3] = Integer.parseInt(idList[b3]);
                        } catch (Exception exception) {
                            this.objectives[i].friendlyIds = null;
                        }
                    } else if (ruleNames[b1].trim().equals("ENEMY_COUNT")) {
                        this.objectives[i].flags |= 4;
                        this.objectives[i].enemyCount = Integer.parseInt(levelFile.getProperty(str + ".rule.enemy.count"));
                    }
                }
            }
            // Mode 1 levels carry their own loadout. Ids above the last table index fall back to 0
            // before the weapon and missile data are loaded.
            if (GameCore.gameMode == 1) {
                // a broken weapon entry keeps the current weapons
                try {
                    // Both ids are written into slot 1 of the selected-weapon arrays before they
                    // are range checked.
                    GameSettings.primaryWeapon[1] = Integer.parseInt(levelFile.getProperty("Weapon.Primary.id"));
                    GameSettings.secondaryWeapon[1] = Integer.parseInt(levelFile.getProperty("Weapon.Secondary.id"));
                    if (GameSettings.primaryWeapon[1] > GameSettings.primaryWeapons.length - 1) {
                        GameSettings.primaryWeapon[1] = 0;
                    }
                    if (GameSettings.secondaryWeapon[1] > GameSettings.secondaryWeapons.length - 1) {
                        GameSettings.secondaryWeapon[1] = 0;
                    }
                    // This loads the primary and secondary data for the ids just chosen, and it
                    // sets Weapon.weaponIndex, which the gun-mesh code below uses.
                    Weapon.loadWeapon(GameSettings.primaryWeapon[1]);
                    Weapon.loadMissile(GameSettings.secondaryWeapon[1]);
                } catch (Exception e) {
                }
            }
            InputStream gunStream;
            try {
                // The old gun texture and mesh references are dropped first, so the fallback
                // branch always replaces them.
                Assets.weaponTexture = null;
                Assets.weaponMesh = null;
                // The gun file number is weaponIndex + 1 with two digits, so index 4 gives "05",
                // which selects player-gun-05.png and player-gun-05.obj.
                String idStr = formatter.format("%02d", new Object[]{Integer.valueOf(Weapon.weaponIndex + 1)}).toString();
                formatBuffer.setLength(0);
                // Indexes 0 to 2 share the texture of gun 01, but each of them still loads its own
                // mesh file.
                if (Weapon.weaponIndex < 3) {
                    Assets.weaponTexture = new Texture(Gdx.files.internal("data/player-gun-01.png"), Pixmap.Format.RGB565, true);
                } else {
                    Assets.weaponTexture = new Texture(Gdx.files.internal("data/player-gun-" + idStr + ".png"), Pixmap.Format.RGB565, true);
                }
                // Mipmaps were requested at creation, so MipMap minification has levels to use.
                Assets.weaponTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
                gunStream = Gdx.files.internal("data/player-gun-" + idStr + ".obj").read();
                Assets.weaponMesh = MeshLoader.loadMesh(gunStream);
                gunStream.close();
            } catch (Exception e) {
                // If either gun file fails to load, gun 01's texture and mesh are used instead.
                e.printStackTrace();
                // The fallback opens files outside any try, so a missing gun 01 escapes to the
                // outer catch.
                Assets.weaponTexture = new Texture(Gdx.files.internal("data/player-gun-01.png"), Pixmap.Format.RGB565, true);
                Assets.weaponTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
                gunStream = Gdx.files.internal("data/player-gun-01.obj").read();
                Assets.weaponMesh = MeshLoader.loadMesh(gunStream);
                gunStream.close();
            }
            // Galaxy.ID selects the weapon palette.
            galaxyId = Integer.parseInt(levelFile.getProperty("Galaxy.ID"));
            Assets.planetCount = galaxyId;
            Weapon.setPalette(galaxyId);
            // The base sky texture is opaque RGB565, and the glow layer needs alpha, so it is
            // RGBA8888. Both repeat so the sphere can tile them.
            Assets.skyTexture = new Texture(Gdx.files.internal(levelFile.getProperty("Sky.texture.01")), Pixmap.Format.RGB565, true);
            Assets.skyTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
            Assets.skyTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
            Assets.skyGlowTexture = new Texture(Gdx.files.internal(levelFile.getProperty("Sky.texture.02")), Pixmap.Format.RGBA8888, true);
            Assets.skyGlowTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
            Assets.skyGlowTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
            // The planet count replaces the value written at 604. The arrays are only allocated
            // for a positive count, and with 0 the loop below does not run and planetDecals stays
            // null.
            Assets.planetCount = Integer.parseInt(levelFile.getProperty("Planet.count"));
            // render reads planetDecals[0] only when flareLimit is above zero, which needs a sun
            // planet, so a level with no planets never reaches that read.
            if (Assets.planetCount > 0) {
                this.planetDecals = new Decal[Assets.planetCount];
                Assets.planetTextures = new Texture[Assets.planetCount];
                Assets.planetRegions = new TextureRegion[Assets.planetCount];
            }
            for (int i = 0; i < Assets.planetCount; i++) {
                // Planet keys are 1-based: Planet.1.texture, Planet.1.pos.x and so on.
                String str = (formatter.format("Planet.%d", new Object[]{i + 1})).toString();
                formatBuffer.setLength(0);
                String str2 = levelFile.getProperty(str + ".texture");
                // The texture path comes straight from the level file. These use no mipmaps, only
                // linear filtering.
                Assets.planetTextures[i] = new Texture(Gdx.files.internal(str2), Pixmap.Format.RGBA8888, false);
                Assets.planetTextures[i].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                Assets.planetTextures[i].setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
                int texWidth = Assets.planetTextures[i].getWidth();
                // The region is a square the width of the texture, taken from its top, so a taller
                // texture shows only its top square.
                Assets.planetRegions[i] = new TextureRegion(Assets.planetTextures[i], 0, 0, texWidth, texWidth);
                this.planetDecals[i] = Decal.newDecal(Assets.planetRegions[i]);

                int posX = Integer.parseInt(levelFile.getProperty(str + ".pos.x"));
                int posY = Integer.parseInt(levelFile.getProperty(str + ".pos.y"));
                int posZ = Integer.parseInt(levelFile.getProperty(str + ".pos.z"));
                // Planet positions are whole numbers in world units, and the camera sits at the
                // origin.
                this.planetDecals[i].setPosition(posX, posY, posZ);

                // The size sets both decal height and width, and for the first planet it also
                // sizes the flare sprite.
                int size = Integer.parseInt(levelFile.getProperty(str + ".size"));
                this.planetDecals[i].setHeight(size);
                this.planetDecals[i].setWidth(size);

                // is_blend 1 draws the planet additively, and any other value draws it opaque.
                if (Integer.parseInt(levelFile.getProperty(str + ".is_blend")) == 1) {
                    this.planetDecals[i].setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                } else {
                    this.planetDecals[i].setBlending(GL20.GL_ONE, GL20.GL_ZERO);
                }

                // turn the planet towards the camera
                Vector3 toCamera = new Vector3();
                // The vector from the planet to the camera is normalised so the decal's face
                // points at the origin. This is set once here and not updated per frame.
                toCamera.x = GameCore.perspectiveCamera.position.x - this.planetDecals[i].getX();
                toCamera.y = GameCore.perspectiveCamera.position.y - this.planetDecals[i].getY();
                toCamera.z = GameCore.perspectiveCamera.position.z - this.planetDecals[i].getZ();
                toCamera.nor();
                this.planetDecals[i].setRotation(toCamera, GameCore.perspectiveCamera.up);

                // The sun's position goes into sunPosition for the lens flare. This is written once
                // per sun, so with several suns the last one wins.
                if (Integer.parseInt(levelFile.getProperty(str + ".is_sun")) == 1) {
                    sunPosition[0] = posX;
                    sunPosition[1] = posY;
                    sunPosition[2] = posZ;
                    // 10 ghosts are drawn for any sun.
                    this.flareLimit = 10;

                    // The flare values are whole percentages, divided by 100 below.
                    this.flareScale = Integer.parseInt(levelFile.getProperty(str + ".Flare.scale.base"));
                    // This parses the step key and discards the result, so the key must still be
                    // present.
                    Integer.parseInt(levelFile.getProperty(str + ".Flare.scale.step"));

                    this.flareAlpha = Integer.parseInt(levelFile.getProperty(str + ".Flare.A"));
                    this.flareRed = Integer.parseInt(levelFile.getProperty(str + ".Flare.R"));
                    this.flareGreen = Integer.parseInt(levelFile.getProperty(str + ".Flare.G"));
                    this.flareBlue = Integer.parseInt(levelFile.getProperty(str + ".Flare.B"));

                    // For example, Flare.scale.base 50 gives a scale of 0.5, and Flare.R 100 gives
                    // a full red channel.
                    this.flareScale *= 0.01F;
                    this.flareAlpha *= 0.01F;
                    this.flareRed *= 0.01F;
                    this.flareGreen *= 0.01F;
                    this.flareBlue *= 0.01F;
                }
            }

            // The ships' path points use whole-number coordinates. Every Path.N.x/y/z key up to
            // Path.Count must exist.
            pathCount = Integer.parseInt(levelFile.getProperty("Path.Count"));
            // A new array per load, so points from the previous level do not carry over.
            pathPoints = new Vector3[pathCount];

            for (int i = 0; i < pathCount; i++) {
                String str = (formatter.format("Path.%d", new Object[]{i + 1})).toString();
                formatBuffer.setLength(0);
                pathPoints[i] = new Vector3();
                pathPoints[i].x = Integer.parseInt(levelFile.getProperty(str + ".x"));
                pathPoints[i].y = Integer.parseInt(levelFile.getProperty(str + ".y"));
                pathPoints[i].z = Integer.parseInt(levelFile.getProperty(str + ".z"));
            }
            // Every enemy kind is marked unused first, so only kinds named in this file are marked
            // used and kept below.
            for (int j = 0; j < Assets.enemyTypeCount; j++) {
                Assets.enemyInUseFlags[j] = false;
            }
            // The limit is read as written, then adjusted by difficulty below.
            enemyLimit = Integer.parseInt(levelFile.getProperty("Enemies.Sametime.Limit"));
            // No enemies are active before play starts.
            activeEnemyCount = 0;
            // The difficulty here is indexed by gameMode. Difficulty 3 always allows one fewer
            // enemy at once. Difficulty 0 allows one fewer half the time, difficulty 2 allows one
            // more half the time, and other values keep the file's limit.
            if (GameSettings.difficulties[GameCore.gameMode] == 3) {
                enemyLimit--;
            } else if (GameSettings.difficulties[GameCore.gameMode] == 0) {
                enemyLimit -= GameCore.random.nextBoolean() ? 1 : 0;
            } else if (GameSettings.difficulties[GameCore.gameMode] == 2) {
                enemyLimit += GameCore.random.nextBoolean() ? 1 : 0;
            }

            // The number of Enemy.N blocks. Every block up to this number must have type, pos,
            // angle, pitch, roll, birth and appear keys.
            int enemyCount = Integer.parseInt(levelFile.getProperty("Enemies.Count"));
            // g always equals i, so Enemy.1 gets ownerId 0 and each later enemy one more.
            for (int i = 0, g = 0; i < enemyCount; i++, g++) {
                String str = (formatter.format("Enemy.%d", new Object[]{i + 1})).toString();
                formatBuffer.setLength(0);
                // Enemy types are 1-based in the file and indexed as base - 1 in the Assets
                // arrays, so type 3 uses slot 2.
                int base = Integer.parseInt(levelFile.getProperty(str + ".type"));
                // Each kind is handled once per level. A kind already marked in this load skips
                // loading entirely.
                if (!Assets.enemyInUseFlags[base - 1]) {
                    Assets.enemyInUseFlags[base - 1] = true;
                    // Meshes stay cached across levels. A kind whose mesh is already present only
                    // reloads its texture.
                    if (Assets.enemyMeshes[base - 1] == null) {
                        String str2 = (formatter.format("%02d", new Object[]{base})).toString();
                        formatBuffer.setLength(0);
                        Assets.loadEnemyTexture(base - 1);
                        // The mesh file number is the type with two digits, for example
                        // enemy-03.obj.
                        InputStream stream = Gdx.files.internal("data/enemy-" + str2 + ".obj").read();
                        Assets.enemyMeshes[base - 1] = MeshLoader.loadMesh(stream);
                        // Auto-binding is off, so render has to bind this mesh before drawing it.
                        Assets.enemyMeshes[base - 1].setAutoBind(false);
                        stream.close();
                        // The energy collision mesh is optional. If the file is missing, the slot
                        // is set to null.
                        try {
                            stream = Gdx.files.internal("data/enemy-" + str2 + "-energy-collision.obj").read();
                            Assets.enemyEnergyCollisionMeshes[base - 1] = MeshLoader.loadCollisionMesh(stream, true, true);
                            stream.close();
                        } catch (Exception exception) {
                            Assets.enemyEnergyCollisionMeshes[base - 1] = null;
                        }
                        // The plain collision mesh is required. If it is missing, the exception
                        // stops loading at this ship.
                        stream = Gdx.files.internal("data/enemy-" + str2 + "-collision.obj").read();
                        Assets.enemyCollisionMeshes[base - 1] = MeshLoader.loadCollisionMesh(stream, true, true);
                        stream.close();
                    } else {
                        Assets.loadEnemyTexture(base - 1);
                    }
                }
                // 8192 is the 0x2000 enemy bit, OR-ed with the type, so type 3 becomes 0x2003. The
                // HUD and the objectives test this bit to tell enemies from friendlies.
                this.loadShip(levelFile, str, 8192 | base, g);
            }

            // The total counts every listed enemy, whatever its birth rule.
            this.enemyTotal = enemyCount;
            // Textures and meshes of kinds this level does not use are released, and the
            // references set to null so a later level reloads them.
            for (int k = 0; k < Assets.enemyTypeCount; k++) {
                if (!Assets.enemyInUseFlags[k]) {
                    Assets.unloadEnemyTextures(k);

                    if (Assets.enemyMeshes[k] != null) {
                        (Assets.enemyMeshes[k]).dispose();
                        Assets.enemyMeshes[k] = null;
                    }
                    if (Assets.enemyCollisionMeshes[k] != null) {
                        (Assets.enemyCollisionMeshes[k]).dispose();
                        Assets.enemyCollisionMeshes[k] = null;
                    }
                    if (Assets.enemyEnergyCollisionMeshes[k] != null) {
                        (Assets.enemyEnergyCollisionMeshes[k]).dispose();
                        Assets.enemyEnergyCollisionMeshes[k] = null;
                    }
                }
            }
            // Friendlies follow the same in-use, load and release pattern as enemies, with their
            // own arrays.
            for (int i1 = 0; i1 < Assets.friendlyCount; i1++) {
                Assets.friendlyInUseFlags[i1] = false;
            }
            // The number of Friend.N blocks, read with the same keys as enemies.
            int friendlyTotal = Integer.parseInt(levelFile.getProperty("Friendly.Count"));
            for (int i = 0, g = 0; i < friendlyTotal; i++, g++) {
                String str = (formatter.format("Friend.%d", new Object[]{i + 1})).toString();
                formatBuffer.setLength(0);

                // Friendly types are also 1-based.
                int base = Integer.parseInt(levelFile.getProperty(str + ".type"));

                // For friendlies, friendlyMeshes holds the render mesh, friendlyEnergyCollisionMeshes the
                // optional energy collision mesh and friendlyCollisionMeshes the required collision mesh.
                if (!Assets.friendlyInUseFlags[base - 1]) {
                    // A friendly kind is loaded only once per level, like enemy kinds.
                    Assets.friendlyInUseFlags[base - 1] = true;
                    if (Assets.friendlyMeshes[base - 1] == null) {
                        String str2 = (formatter.format("%02d", new Object[]{base})).toString();
                        formatBuffer.setLength(0);

                        Assets.loadFriendlyTexture(base - 1);

                        InputStream stream = Gdx.files.internal("data/friendly-" + str2 + ".obj").read();
                        Assets.friendlyMeshes[base - 1] = MeshLoader.loadMesh(stream);
                        Assets.friendlyMeshes[base - 1].setAutoBind(false);
                        stream.close();
                        try {
                            stream = Gdx.files.internal("data/friendly-" + str2 + "-energy-collision.obj").read();
                            Assets.friendlyEnergyCollisionMeshes[base - 1] = MeshLoader.loadCollisionMesh(stream, true, true);
                            stream.close();
                        } catch (Exception exception) {
                            Assets.friendlyEnergyCollisionMeshes[base - 1] = null;
                        }
                        stream = Gdx.files.internal("data/friendly-" + str2 + "-collision.obj").read();
                        Assets.friendlyCollisionMeshes[base - 1] = MeshLoader.loadCollisionMesh(stream, true, true);
                        stream.close();
                    } else {
                        Assets.loadFriendlyTexture(base - 1);
                    }
                }
                // 16384 is the 0x4000 friendly bit. The slot continues after the enemies, so with
                // 5 enemies Friend.1 gets ownerId 5.
                this.loadShip(levelFile, str, 16384 | base, enemyCount + g);
            }

            // Stores the friendly total for the result screen.
            friendlyCount = friendlyTotal;

            // Releases friendly kinds this level does not use.
            for (int i2 = 0; i2 < Assets.friendlyCount; i2++) {
                if (!Assets.friendlyInUseFlags[i2]) {
                    Assets.unloadFriendlyTextures(i2);
                    if (Assets.friendlyMeshes[i2] != null) {
                        (Assets.friendlyMeshes[i2]).dispose();
                        Assets.friendlyMeshes[i2] = null;
                    }
                    if (Assets.friendlyCollisionMeshes[i2] != null) {
                        (Assets.friendlyCollisionMeshes[i2]).dispose();
                        Assets.friendlyCollisionMeshes[i2] = null;
                    }
                    if (Assets.friendlyEnergyCollisionMeshes[i2] != null) {
                        (Assets.friendlyEnergyCollisionMeshes[i2]).dispose();
                        Assets.friendlyEnergyCollisionMeshes[i2] = null;
                    }
                }
            }


            // The sort runs after every ship is added. From here on, positions in ships say
            // nothing about ownerId.
            Collections.sort(ships, new ObjectOrderComparator());

            // friendly ids in the objectives are shifted past the enemies
            for (int i3 = 0; i3 < this.objectiveCount; i3++) {
                // Worked example: with 5 enemies, ids "1,3" become 5 and 7, the ownerIds of
                // Friend.1 and Friend.3.
                if (this.objectives[i3].friendlyIds != null) {
                    for (int j = 0; j < this.objectives[i3].friendlyIds.length; j++)
                        this.objectives[i3].friendlyIds[j] = enemyCount - 1 + this.objectives[i3].friendlyIds[j];
                }
            }

            // Every wave group is reset for the new level: emitters to type 1, the leader to type
            // 2, and none in use.
            for (int k = 0; k < Assets.waveGroups.length; k++) {
                for (int j = 0; j < (Assets.waveGroups[k]).emitters.length; j++) {
                    (Assets.waveGroups[k]).emitters[j].setType(1);
                }

                (Assets.waveGroups[k]).leader.setType(2);
                (Assets.waveGroups[k]).inUse = 0;
            }


            // A new emitter per load replaces the previous level's ambient particles.
            this.ambientParticles = new ParticleEmitter();
            this.ambientParticles.setType(3);
            this.ambientParticles.createParticles();
        } catch (Exception e) {
            // This catches anything thrown after Objective.count was read. The trace is printed
            // and the method goes on to set loaded.
            e.printStackTrace();
        }
        // loaded is set even after an exception, which is what ends the load loop in state 1.
        this.loaded = true;
    }

    /**
     * Reads one ship block and appends it to ships. shipType is the enemy or friendly bit OR-ed
     * with the kind, and slot becomes ownerId, which is how the HUD and the objectives recognise
     * the ship. A missing key throws into loadLevel's catch, and so does a malformed birth rule.
     */
    private static void loadShip(Properties props, String id, int shipType, int slot) {
        // Position keys must be integers, and the ship starts at this point.
        int x = Integer.parseInt(props.getProperty(id + ".pos.x"));
        int y = Integer.parseInt(props.getProperty(id + ".pos.y"));
        int z = Integer.parseInt(props.getProperty(id + ".pos.z"));
        String aStr = props.getProperty(id + ".angle");
        // "rand" picks a whole degree from -180 to 179 (nextInt gives 0 to 359, minus 180). Any
        // other value is parsed as a number, so it must be present.
        int angle = aStr.equals("rand") ? GameCore.random.nextInt(360) - 180 : Integer.parseInt(aStr);
        String pStr = props.getProperty(id + ".pitch");
        int pitch = pStr.equals("rand") ? GameCore.random.nextInt(360) - 180 : Integer.parseInt(pStr);
        String rStr = props.getProperty(id + ".roll");
        int roll = rStr.equals("rand") ? GameCore.random.nextInt(360) - 180 : Integer.parseInt(rStr);
        // ownerId, type, position and both lead points are set before the orientation and birth
        // rule.
        Ship e = new Ship();
        // The slot index is the id that objective friendlyIds, lock-on and birth triggers refer
        // to.
        e.ownerId = slot;
        e.setShipType(shipType);
        // Both lead points start at the spawn position. The HUD takes lock distances from these
        // rather than from position.
        e.position.set((float)x, (float)y, (float)z);
        e.weaponLeadPoint.set((float)x, (float)y, (float)z);
        e.missileLeadPoint.set((float)x, (float)y, (float)z);
        // Ship types with flag 0x4000 get a random orientation
        angle = ((shipType & 0x4000) != 0) ? (int)GameCore.randomSignedRange(0f, 145.0f) : angle;
        // For friendlies the random values replace whatever the file gave, including "rand".
        roll = ((shipType & 0x4000) != 0) ? (int)GameCore.randomSignedRange(0f, 95.0f) : roll;
        pitch = ((shipType & 0x4000) != 0) ? (int)GameCore.randomSignedRange(0f, 45.0f) : pitch;
        e.yaw = angle;
        e.pitch = pitch;
        e.roll = roll;
        // Every ship starts in state 1. The HUD and lock-on act only on state 3.
        e.state = 1;
        String born = props.getProperty(id + ".birth");
        // The birth rule is split on runs of spaces, for example "WHEN 2,3 AND TIME 10".
        String[] parts = born.split("[ ]+");
        // STARTUP means no trigger bits, so nothing conditions the spawn.
        if (parts[0].equals("STARTUP")) {
            e.spawnTriggers = 0;
        } else if (parts[0].equals("WHEN")) {
            // spawnTriggers bit 1 marks an id trigger and bit 2 marks a time trigger. Both set means a
            // combined condition.
            e.spawnTriggers = 1;
            // The second word is the id list handed to setIds.
            e.setIds(parts[1]);

            // A combined form needs five words, such as "WHEN ids OR TIME t". Three or four words
            // throw ArrayIndexOutOfBoundsException. In spawnTriggerMode, OR is 0 and AND is 1.
            if (parts.length > 2) {
                // style stays -1 only until the connective is checked. Any word other than OR or
                // AND throws.
                int style = -1;
                if (parts[2].equals("OR")) {
                    style = 0;
                } else if (parts[2].equals("AND")) {
                    style = 1;
                } else {
                    throw new IllegalArgumentException("Ship born param illegal");
                }
                // If the fourth word is not TIME, the connective is checked but no second trigger
                // is added.
                if (parts[3].equals("TIME")) {
                    e.spawnTriggers |= 2;
                    e.spawnTriggerMode = style;
                    e.setSpawnTime(parts[4]);
                }
            }
        } else if (parts[0].equals("TIME")) {
            // The mirror form starts with a time, for example "TIME 10 OR WHEN 4", and sets the
            // same bits and mode.
            e.spawnTriggers = 2;
            e.setSpawnTime(parts[1]);

            // The optional second clause follows the same word positions as the WHEN form.
            if (parts.length > 2) {
                int style = -1;
                if (parts[2].equals("OR")) {
                    style = 0;
                } else if (parts[2].equals("AND")) {
                    style = 1;
                } else {
                    throw new IllegalArgumentException("Ship born param illegal");
                }

                // Only WHEN adds the id trigger here. Any other fourth word leaves the time
                // trigger alone.
                if (parts[3].equals("WHEN")) {
                    e.spawnTriggers |= 1;
                    e.spawnTriggerMode = style;
                    e.setIds(parts[4]);
                }
            }
        }

        // appear must be present and numeric, and 1 sets hyperspaceEntry.
        boolean ap = Integer.parseInt(props.getProperty(id + ".appear")) == 1 ? true : false;
        if (ap) e.hyperspaceEntry = true; else e.hyperspaceEntry = false;
        // ships is static, so ships accumulate across every level instance.
        ships.add(e);
    }

    @Override
    public final void dispose() {
        // Disposes this screen's two decal batches and then clears the shared lists. Meshes,
        // textures and shaders cached in Assets are not released here.
        decalBatch.dispose();
        groupBatch.dispose();
        // This also nulls playerWeapon, so render and update must not run on this instance after
        // dispose.
        GalaxyLevel.resetPools();
    }

    @Override
    public final void onBackPressed() {
        // Back is only recorded here. update acts on it on the next frame: it pauses from state 3
        // and leaves the level from state 6.
        if (state == 3 || state == 6) {
            backPressed = true;
        }
    }

    @Override
    public final void pause() {
        // Only state 3 moves to 6. onBackPressed() treats 3 and 6 alike.
        if (state == 3) {
            // From state 6 the player has to tap Resume, and resume() does not change the state.
            state = 6;
        }
    }

    @Override
    public final void render(float delta) {
        // Draws one frame for the current state. Every frame starts by clearing the color, depth
        // and stencil buffers over the whole window. The 2D parts use GameCore.orthoCamera in an
        // 800×480 reference space, which is why every HUD coordinate is a fixed number in that
        // range.
        GL20 gl = Gdx.graphics.getGL20();
        // The clear is fully transparent black, and the viewport below always covers the whole
        // backbuffer.
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        gl.glClearStencil(0);
        gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT | GL20.GL_STENCIL_BUFFER_BIT);
        gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // GL_TEXTURE_2D is enabled here and again before the projectile pass.
        gl.glEnable(GL20.GL_TEXTURE_2D);
        // States 0 and 1 draw only the loading text, states 2 to 9 draw the scene and an overlay,
        // and any other value draws only the cleared frame.
        switch (state) {
            case 0:
            case 1: {
                // Loading screen
                GameCore.orthoCamera.update();
                // The loading text uses the sprite batch with the ortho projection.
                GameCore.batch.setProjectionMatrix(GameCore.orthoCamera.combined);
                GameCore.batch.enableBlending();
                GameCore.batch.begin();
                // The font scale follows the capped screen scale, so the loading text keeps its
                // size relative to the 800×480 layout.
                Assets.fontBitmap.getData().setScale(GameCore.getCappedScaleX() * 0.75f, 0.75f * GameCore.getCappedScaleY());
                Assets.fontBitmap.setColor(0.5f, 0.5f, 1.0f, 0.85f);
                // The text is measured first, and its width centres it on x 400.
                glyphLayout.setText(Assets.fontBitmap, Strings.getString(9));
                Assets.fontBitmap.draw(GameCore.batch, Strings.getString(9),
                        400.0f - glyphLayout.width / 2.0f,
                        glyphLayout.height + 240.0f);
                // The phase wraps every second. Each 0.05 s slice picks one pattern, so at 60 fps
                // each pattern shows for about 3 frames, and phases from 0.95 up append nothing.
                float phase = (dotPhase + delta) % 1.0f;
                dotPhase = phase;
                // The patterns move three dots right and back across the 20 slices.
                if (phase < 0.05f) dotsBuilder.append(".");
                else if (phase < 0.1f) dotsBuilder.append(". .");
                else if (phase < 0.15f) dotsBuilder.append(". . .");
                else if (phase < 0.2f) dotsBuilder.append("  . . .");
                else if (phase < 0.25f) dotsBuilder.append("    . . .");
                else if (phase < 0.3f) dotsBuilder.append("      . . .");
                else if (phase < 0.35f) dotsBuilder.append("        . . .");
                else if (phase < 0.4f) dotsBuilder.append("          . . .");
                else if (phase < 0.45f) dotsBuilder.append("            . .");
                else if (phase < 0.5f) dotsBuilder.append("              .");
                else if (phase < 0.55f) dotsBuilder.append("            . .");
                else if (phase < 0.6f) dotsBuilder.append("          . . .");
                else if (phase < 0.65f) dotsBuilder.append("        . . .");
                else if (phase < 0.7f) dotsBuilder.append("      . . .");
                else if (phase < 0.75f) dotsBuilder.append("    . . .");
                else if (phase < 0.8f) dotsBuilder.append("  . . .");
                else if (phase < 0.85f) dotsBuilder.append(". . .");
                else if (phase < 0.9f) dotsBuilder.append(". .");
                else if (phase < 0.95f) dotsBuilder.append(".");
                // Drawn at a fixed left edge, so the spaces in each pattern decide where the dots
                // appear.
                Assets.fontBitmap.draw(GameCore.batch, dotsBuilder.toString(),
                        265.0f, 250.0f, 0.0f, Align.left, false);
                // Emptied after the draw, so the next frame appends to an empty builder.
                dotsBuilder.setLength(0);
                GameCore.batch.end();
                break;
            }
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9: {
                // The sky is drawn first, then the planets additively with no depth, so everything
                // drawn later covers them.
                Tagged.renderSky();
                // Additive blending makes planet edges glow rather than cut out.
                gl.glEnable(GL20.GL_BLEND);
                gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                // Starts at index 1, so planetDecals[0] is never added here. Its width is still used to
                // size the sprite at the flare source.
                for (int i = 1; i < Assets.planetCount; i++) {
                    decalBatch.add(planetDecals[i]);
                }
                // This flush draws the planets now, before any depth testing is enabled.
                decalBatch.flush();
                gl.glDisable(GL20.GL_BLEND);
                // The gun is drawn before the ships and projectiles.
                playerWeapon.render();
                // Shader slot 3 is the ship shader. renderHull draws with whatever program this
                // leaves bound.
                Assets.useShader(3);
                // This loop draws ship hulls at once, but it only queues their decals. Those
                // appear at the groupBatch flush after the particle pass.
                int entityCount = ships.size();
                for (int idx = 0; idx < entityCount; idx++) {
                    Entity entity = (Entity) ships.get(idx);
                    // Invisible entities are skipped before any cast or type test.
                    if (entity.visible) {
                        // The cast runs before the type test, so every active entry in ships
                        // must be a Ship, whatever its type. Inactive entries are never cast.
                        Ship ship = (Ship) entity;
                        // Ships with cloakPhase 2 are left out both here and in the HUD loop below.
                        if (ship.cloakPhase != 2) {
                            // Here the value named type is the entity state. States 3 to 5 draw
                            // the hull and its engine parts, and state 6 draws the shared
                            // wave-group effect at groupIndex.
                            int type = entity.state;
                            if (type >= 3 && type <= 5) {
                                // The hull is drawn first, then two decals per part and each live
                                // particle of that part.
                                entity.renderHull();
                                // The decals array holds two decals per part: the first at index
                                // di and the second at partCount + di.
                                for (int di = 0; di < ship.partCount; di++) {
                                    groupBatch.add(ship.decals[di]);
                                    groupBatch.add(ship.decals[ship.partCount + di]);
                                    // Only particles with life above zero are queued, and dead
                                    // slots in the pool are skipped.
                                    for (int pj = 0; pj < ship.parts[di].capacity; pj++) {
                                        ParticleEmitter.Particle pp = ship.parts[di].particles[pj];
                                        if (pp.life > 0.0f)
                                            groupBatch.add(pp.decal);
                                    }
                                }
                            } else if (type == 6) {
                                // State 6 ships show the shared wave group at groupIndex, its
                                // emitters and then its leader, rather than a hull.
                                for (int di = 0; di < Assets.waveGroups[entity.groupIndex].emitters.length; di++) {
                                    for (int pj = 0; pj < Assets.waveGroups[entity.groupIndex].emitters[di].capacity; pj++) {
                                        ParticleEmitter.Particle pp = Assets.waveGroups[entity.groupIndex].emitters[di].particles[pj];
                                        if (pp.life > 0.0f)
                                            groupBatch.add(pp.decal);
                                    }
                                }
                                for (int pj = 0; pj < Assets.waveGroups[entity.groupIndex].leader.capacity; pj++) {
                                    ParticleEmitter.Particle pp = Assets.waveGroups[entity.groupIndex].leader.particles[pj];
                                    if (pp.life > 0.0f)
                                        groupBatch.add(pp.decal);
                                }
                            }
                        }
                    }
                }
                // After the ship pass the render state is reset, and depth testing with depth
                // writes is set up so projectile meshes hide each other properly.
                Assets.resetRenderState();
                // Texture unit 0 matches the u_texture uniform value of 0 set for every projectile
                // pass.
                Gdx.graphics.getGL20().glActiveTexture(GL20.GL_TEXTURE0);
                // Face culling and GL_LESS depth apply to every projectile and beam mesh below.
                gl.glEnable(GL20.GL_DEPTH_TEST);
                gl.glEnable(GL20.GL_CULL_FACE);
                // Depth writes stay on until the beam pass.
                gl.glDepthMask(true);
                gl.glDepthFunc(GL20.GL_LESS);
                gl.glEnable(GL20.GL_TEXTURE_2D);

                // Opaque passes come first: bullets (1), type 7 shots and missiles (11 to 13) with
                // blending off. Blending is switched on afterwards for the laser types 2 to 6.
                int count;
                // Each pass binds its mesh once, then uploads each shot's transform and draws it.
                // An empty list skips the bind entirely.
                if (shotsType1.size() > 0) {
                    Assets.useShader(1);
                    Assets.bulletTexture.bind();
                    Assets.shaderPrograms[1].setUniformi("u_texture", 0);
                    // u_color channels above 1 brighten the texture, so 1.5 gives a warm tint.
                    Assets.shaderPrograms[1].setUniformf("u_color", 1.5f, 1.0f, 1.0f, 1.0f);
                    Assets.bulletMesh.bind(Assets.shaderPrograms[1]);
                    count = shotsType1.size();
                    for (int i = 0; i < count; i++) {
                        ((Missile) shotsType1.get(i)).uploadTransform();
                        Assets.bulletMesh.render(Assets.shaderPrograms[1], GL20.GL_TRIANGLES);
                    }
                    Assets.bulletMesh.unbind(Assets.shaderPrograms[1]);
                }
                // Type 7 shots draw the second laser mesh with a strong red tint, before blending
                // is enabled.
                if (shotsType7.size() > 0) {
                    Assets.useShader(1);
                    Assets.laserTexture2.bind();
                    Assets.shaderPrograms[1].setUniformi("u_texture", 0);
                    Assets.shaderPrograms[1].setUniformf("u_color", 1.0f, 0.1f, 0.1f, 1.0f);
                    Assets.laserShotMesh2.bind(Assets.shaderPrograms[1]);
                    count = shotsType7.size();
                    // Type 7 uploads a scaled transform instead of the plain one the other kinds
                    // use.
                    for (int i = 0; i < count; i++) {
                        ((Missile) shotsType7.get(i)).uploadScaledTransform();
                        Assets.laserShotMesh2.render(Assets.shaderPrograms[1], GL20.GL_TRIANGLES);
                    }
                    Assets.laserShotMesh2.unbind(Assets.shaderPrograms[1]);
                }
                // Shot types 8, 9 and 10 have only a decal, which is queued here. They appear
                // when groupBatch is flushed after the particle pass.
                if (shotsType8.size() > 0) {
                    // These shots queue only their decal.
                    count = shotsType8.size();
                    for (int i = 0; i < count; i++) {
                        Missile shot = (Missile) shotsType8.get(i);
                        groupBatch.add(shot.decal);
                    }
                }
                if (shotsType9.size() > 0) {
                    count = shotsType9.size();
                    for (int i = 0; i < count; i++) {
                        Missile shot = (Missile) shotsType9.get(i);
                        groupBatch.add(shot.decal);
                    }
                }
                if (shotsType10.size() > 0) {
                    count = shotsType10.size();
                    for (int i = 0; i < count; i++) {
                        Missile shot = (Missile) shotsType10.get(i);
                        groupBatch.add(shot.decal);
                    }
                }
                // Missiles draw a mesh and also queue their decal, so each has a solid body plus a
                // glow drawn later.
                if (shotsType11.size() > 0) {
                    Assets.useShader(1);
                    Assets.shaderPrograms[1].setUniformi("u_texture", 0);
                    Assets.shaderPrograms[1].setUniformf("u_color", 1.25f, 1.25f, 1.25f, 1.0f);
                    Assets.missileTexture.bind();
                    Assets.missileMesh.bind(Assets.shaderPrograms[1]);
                    count = shotsType11.size();
                    for (int i = 0; i < count; i++) {
                        Missile missile = (Missile) shotsType11.get(i);
                        missile.uploadTransform();
                        Assets.missileMesh.render(Assets.shaderPrograms[1], GL20.GL_TRIANGLES);
                        // The decal is drawn at the groupBatch flush, after all meshes.
                        groupBatch.add(missile.decal);
                    }
                    Assets.missileMesh.unbind(Assets.shaderPrograms[1]);
                }
                if (shotsType12.size() > 0) {
                    Assets.useShader(1);
                    Assets.shaderPrograms[1].setUniformi("u_texture", 0);
                    Assets.shaderPrograms[1].setUniformf("u_color", 1.25f, 1.25f, 1.25f, 1.0f);
                    Assets.missileTexture.bind();
                    Assets.missileMesh.bind(Assets.shaderPrograms[1]);
                    count = shotsType12.size();
                    for (int i = 0; i < count; i++) {
                        Missile missile = (Missile) shotsType12.get(i);
                        missile.uploadTransform();
                        Assets.missileMesh.render(Assets.shaderPrograms[1], GL20.GL_TRIANGLES);
                        groupBatch.add(missile.decal);
                    }
                    Assets.missileMesh.unbind(Assets.shaderPrograms[1]);
                }
                if (shotsType13.size() > 0) {
                    Assets.useShader(1);
                    Assets.shaderPrograms[1].setUniformi("u_texture", 0);
                    Assets.shaderPrograms[1].setUniformf("u_color", 1.25f, 1.25f, 1.25f, 1.0f);
                    Assets.missileTexture.bind();
                    Assets.missileMesh.bind(Assets.shaderPrograms[1]);
                    count = shotsType13.size();
                    for (int i = 0; i < count; i++) {
                        Missile missile = (Missile) shotsType13.get(i);
                        missile.uploadTransform();
                        Assets.missileMesh.render(Assets.shaderPrograms[1], GL20.GL_TRIANGLES);
                        groupBatch.add(missile.decal);
                    }
                    Assets.missileMesh.unbind(Assets.shaderPrograms[1]);
                }
                // Additive blending (SRC_ALPHA, ONE) makes overlapping laser bolts brighten rather
                // than cover each other.
                gl.glEnable(GL20.GL_BLEND);
                gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                // Laser kinds 2 to 4 share laserShotMesh1 and kinds 5 and 6 laserShotMesh2.
                // Texture and u_color tell them apart, for example blue for 2, red for 3 and green
                // for 4.
                if (shotsType2.size() > 0) {
                    Assets.useShader(1);
                    Assets.laserTexture1.bind();
                    Assets.shaderPrograms[1].setUniformi("u_texture", 0);
                    Assets.shaderPrograms[1].setUniformf("u_color", 0.4f, 0.4f, 1.0f, 1.0f);
                    Assets.laserShotMesh1.bind(Assets.shaderPrograms[1]);
                    count = shotsType2.size();
                    for (int i = 0; i < count; i++) {
                        ((Missile) shotsType2.get(i)).uploadTransform();
                        Assets.laserShotMesh1.render(Assets.shaderPrograms[1], GL20.GL_TRIANGLES);
                    }
                    Assets.laserShotMesh1.unbind(Assets.shaderPrograms[1]);
                }
                if (shotsType3.size() > 0) {
                    Assets.useShader(1);
                    Assets.laserTexture2.bind();
                    Assets.shaderPrograms[1].setUniformi("u_texture", 0);
                    Assets.shaderPrograms[1].setUniformf("u_color", 1.0f, 0.4f, 0.4f, 1.0f);
                    Assets.laserShotMesh1.bind(Assets.shaderPrograms[1]);
                    count = shotsType3.size();
                    for (int i = 0; i < count; i++) {
                        ((Missile) shotsType3.get(i)).uploadTransform();
                        Assets.laserShotMesh1.render(Assets.shaderPrograms[1], GL20.GL_TRIANGLES);
                    }
                    Assets.laserShotMesh1.unbind(Assets.shaderPrograms[1]);
                }
                if (shotsType4.size() > 0) {
                    Assets.useShader(1);
                    Assets.laserTexture2.bind();
                    Assets.shaderPrograms[1].setUniformi("u_texture", 0);
                    Assets.shaderPrograms[1].setUniformf("u_color", 0.4f, 1.0f, 0.4f, 1.0f);
                    Assets.laserShotMesh1.bind(Assets.shaderPrograms[1]);
                    count = shotsType4.size();
                    for (int i = 0; i < count; i++) {
                        ((Missile) shotsType4.get(i)).uploadTransform();
                        Assets.laserShotMesh1.render(Assets.shaderPrograms[1], GL20.GL_TRIANGLES);
                    }
                    Assets.laserShotMesh1.unbind(Assets.shaderPrograms[1]);
                }
                if (shotsType5.size() > 0) {
                    Assets.useShader(1);
                    Assets.laserTexture2.bind();
                    Assets.shaderPrograms[1].setUniformi("u_texture", 0);
                    Assets.shaderPrograms[1].setUniformf("u_color", 0.6f, 0.61f, 1.0f, 1.0f);
                    Assets.laserShotMesh2.bind(Assets.shaderPrograms[1]);
                    count = shotsType5.size();
                    for (int i = 0; i < count; i++) {
                        ((Missile) shotsType5.get(i)).uploadTransform();
                        Assets.laserShotMesh2.render(Assets.shaderPrograms[1], GL20.GL_TRIANGLES);
                    }
                    Assets.laserShotMesh2.unbind(Assets.shaderPrograms[1]);
                }
                if (shotsType6.size() > 0) {
                    Assets.useShader(1);
                    Assets.laserTexture2.bind();
                    Assets.shaderPrograms[1].setUniformi("u_texture", 0);
                    Assets.shaderPrograms[1].setUniformf("u_color", 0.0f, 1.0f, 0.25f, 1.0f);
                    Assets.laserShotMesh2.bind(Assets.shaderPrograms[1]);
                    count = shotsType6.size();
                    for (int i = 0; i < count; i++) {
                        ((Missile) shotsType6.get(i)).uploadTransform();
                        Assets.laserShotMesh2.render(Assets.shaderPrograms[1], GL20.GL_TRIANGLES);
                    }
                    Assets.laserShotMesh2.unbind(Assets.shaderPrograms[1]);
                }
                // From here on, the type 14, 15 and 16 beams are still depth-tested against the meshes
                // drawn above but write no depth. Overlapping additive beams therefore do not cut
                // each other off.
                gl.glDepthMask(false);
                // GL_LESS depth is set again for the beam passes.
                gl.glDepthFunc(GL20.GL_LESS);
                // Beam kinds 14, 15 and 16 share one mesh and texture and differ only in u_color:
                // green, blue and red.
                if (beamsType14.size() > 0) {
                    Assets.useShader(1);
                    Assets.shaderPrograms[1].setUniformi("u_texture", 0);
                    Assets.shaderPrograms[1].setUniformf("u_color", 0.1f, 1.0f, 0.1f, 1.0f);
                    Assets.laserRayTexture.bind();
                    Assets.laserRayMesh.bind(Assets.shaderPrograms[1]);
                    count = beamsType14.size();
                    for (int i = 0; i < count; i++) {
                        Missile beam = (Missile) beamsType14.get(i);
                        beam.uploadTransform();
                        // A beam mesh is drawn as a triangle fan, unlike the triangle lists of the
                        // shots.
                        Assets.laserRayMesh.render(Assets.shaderPrograms[1], GL20.GL_TRIANGLE_FAN);
                        // Beam end decals are optional. Either one may be null and is then
                        // skipped.
                        if (beam.decal != null)
                            groupBatch.add(beam.decal);
                        if (beam.secondDecal != null)
                            groupBatch.add(beam.secondDecal);
                    }
                    Assets.laserRayMesh.unbind(Assets.shaderPrograms[1]);
                }
                if (beamsType15.size() > 0) {
                    Assets.useShader(1);
                    Assets.shaderPrograms[1].setUniformi("u_texture", 0);
                    Assets.shaderPrograms[1].setUniformf("u_color", 0.1f, 0.1f, 1.0f, 1.0f);
                    Assets.laserRayTexture.bind();
                    Assets.laserRayMesh.bind(Assets.shaderPrograms[1]);
                    count = beamsType15.size();
                    for (int i = 0; i < count; i++) {
                        Missile beam = (Missile) beamsType15.get(i);
                        beam.uploadTransform();
                        Assets.laserRayMesh.render(Assets.shaderPrograms[1], GL20.GL_TRIANGLE_FAN);
                        if (beam.decal != null)
                            groupBatch.add(beam.decal);
                        if (beam.secondDecal != null)
                            groupBatch.add(beam.secondDecal);
                    }
                    Assets.laserRayMesh.unbind(Assets.shaderPrograms[1]);
                }
                if (beamsType16.size() > 0) {
                    Assets.useShader(1);
                    Assets.shaderPrograms[1].setUniformi("u_texture", 0);
                    Assets.shaderPrograms[1].setUniformf("u_color", 1.1f, 0.0f, 0.0f, 1.0f);
                    Assets.laserRayTexture.bind();
                    Assets.laserRayMesh.bind(Assets.shaderPrograms[1]);
                    count = beamsType16.size();
                    for (int i = 0; i < count; i++) {
                        Missile beam = (Missile) beamsType16.get(i);
                        beam.uploadTransform();
                        Assets.laserRayMesh.render(Assets.shaderPrograms[1], GL20.GL_TRIANGLE_FAN);
                        if (beam.decal != null)
                            groupBatch.add(beam.decal);
                        if (beam.secondDecal != null)
                            groupBatch.add(beam.secondDecal);
                    }
                    Assets.laserRayMesh.unbind(Assets.shaderPrograms[1]);
                }
                // The bound projectile shader is ended before the group batch draws, since the
                // decal batch uses its own shader. currentShaderIndex -1 means none is bound, so
                // nothing is ended.
                int prevShader = Assets.currentShaderIndex;
                // The flag array is cleared too, so the next Assets.useShader call binds the
                // program again rather than assuming it is still active.
                if (prevShader != -1) {
                    Assets.shaderBoundFlags[prevShader] = false;
                    Assets.shaderPrograms[prevShader].end();
                    Assets.currentShaderIndex = -1;
                }
                // Effect decals with delay below zero are drawn. Those still waiting are skipped.
                count = particles.size();
                for (int i = 0; i < count; i++) {
                    if (((DecalEffect) particles.get(i)).delay < 0.0f)
                        groupBatch.add(((DecalEffect) particles.get(i)).decal);
                }
                // Ambient and weapon particles are queued the same way: ambient while life is
                // above zero, weapon particles while time is below duration.
                for (int i = 0; i < ambientParticles.capacity; i++) {
                    ParticleEmitter.Particle p = ambientParticles.particles[i];
                    if (p.life > 0.0f) {
                        groupBatch.add(p.decal);
                    }
                }
                int particleLen = Weapon.particles.length;
                for (int i = 0; i < particleLen; i++) {
                    DecalEffect pe = Weapon.particles[i];
                    if (pe.time < pe.duration) {
                        groupBatch.add(pe.decal);
                    }
                }
                // One flush draws every decal queued this frame. Shot, beam, particle and ship
                // decals all end up in this flush.
                groupBatch.flush();
                // 3D state is turned off before the sprite batch starts, since the HUD is flat and
                // must not be depth tested.
                gl.glDisable(GL20.GL_BLEND);
                gl.glDisable(GL20.GL_CULL_FACE);
                gl.glDisable(GL20.GL_DEPTH_TEST);
                // The rest of this case is 2D in the 800×480 reference space.
                GameCore.orthoCamera.update();
                GameCore.batch.setProjectionMatrix(GameCore.orthoCamera.combined);
                GameCore.batch.enableBlending();
                GameCore.batch.begin();

                // Lens flare
                if (flareLimit > 0) {
                    // The sun's world position is copied into the shared vector, which project
                    // overwrites with screen coordinates.
                    screenPos.x = sunPosition[0];
                    screenPos.y = sunPosition[1];
                    screenPos.z = sunPosition[2];
                    // This projects into an 800×480 box, and z below 1 means the sun is in front
                    // of the camera.
                    GameCore.perspectiveCamera.project(screenPos, 0.0f, 0.0f, 800.0f, 480.0f);
                    // The flare is drawn only when the sun is in front and strictly inside the
                    // reference screen.
                    if (screenPos.z < 1.0f && screenPos.x > 0.0f && screenPos.x < 800.0f
                            && screenPos.y > 0.0f && screenPos.y < 480.0f) {
                        // dx and dy are the sun's offset from the screen centre (400, 240).
                        float dx = screenPos.x - 400.0f;
                        float dy = screenPos.y - 240.0f;
                        // 217600 is 400² + 240², the squared distance to a corner, so distFactor
                        // goes from 0 at the centre to 1 at a corner. A sun at (600, 340) gives
                        // (200² + 100²) / 217600 ≈ 0.23.
                        float distFactor = (dy * dy + dx * dx) / 217600.0f;
                        int limit = flareLimit;
                        // Each ghost step is 2/9 of the offset when limit is 10. Ghost i sits at
                        // the sun minus (i + 1) steps, so with dx 200 ghost 0 is at x 555.6, ghost
                        // 8 reaches the mirror point at x 200, and ghost 9 lies just past it.
                        float ghostStepX = dx * 2.0f / (limit - 1);
                        float ghostStepY = dy * 2.0f / (limit - 1);
                        // The flare is additive, so it only brightens the scene.
                        GameCore.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                        // texW is the full width of the circle region and halfW its centre offset.
                        // The ghosts below scale both.
                        float texW = Assets.bigCircleRegion.getRegionWidth();
                        float halfW = Assets.bigCircleRegion.getRegionWidth() / 2;
                        float scale = flareScale;
                        // closeness goes from 1 at the centre to 0 at a corner, and every ghost
                        // size below grows with it.
                        float closeness = 1.0f - distFactor;
                        // Equal to flareScale * (2 - distFactor). The main flare is drawn at twice
                        // flareScale at the centre and at flareScale at a corner. For example, flareScale 0.5
                        // and distFactor 0.41 give about 0.80.
                        float scaleMain = closeness * scale + scale;
                        // The main glow uses the tint read from the level file.
                        GameCore.batch.setColor(flareRed, flareGreen, flareBlue, flareAlpha);
                        // The main circle turns by distFactor × 90 degrees, up to a quarter turn
                        // at a corner.
                        GameCore.batch.draw(Assets.bigCircleRegion,
                                screenPos.x - halfW, screenPos.y - halfW, halfW, halfW, texW, texW,
                                scaleMain, scaleMain, distFactor * 90.0f);
                        // White, so the planet texture is drawn in its own colours.
                        GameCore.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                        // planetDecals[0] is not drawn by the decal pass. Only its width is used, to
                        // size this sprite.
                        float spriteHalf = planetDecals[0].getWidth() * 0.5f;
                        GameCore.batch.draw(Assets.planetTextures[0],
                                screenPos.x - spriteHalf, screenPos.y - spriteHalf,
                                spriteHalf * 2.0f, spriteHalf * 2.0f);
                        // Ghosts are drawn only when graphics detail is above 0. Otherwise just
                        // the glow and the sun sprite appear.
                        if (GameSettings.gfxDetails > 0) {
                            // One step is taken before the loop, so ghost 0 is already offset from
                            // the sun.
                            screenPos.x -= ghostStepX;
                            screenPos.y -= ghostStepY;
                            // The branches for indexes 4, 7 and 9 set no colour, so they keep the
                            // tint left by the ghost before them.
                            for (int i = 0; i < flareLimit; i++) {
                                // Indexes 5, 6 and 8 fall through to the last branch. At closeness
                                // 1, index 5 gets 0.05 + 0.1 + 0.01 = 0.16.
                                if (i == 0) {
                                    GameCore.batch.setColor(0.15f, 0.25f, 0.15f, 0.2f);
                                    // A small tinted dot, 0.02 of the circle at a corner and 0.10
                                    // at the centre.
                                    float sc = 0.08f * closeness + 0.02f;
                                    GameCore.batch.draw(Assets.tinyDotRegion,
                                            screenPos.x - halfW * sc, screenPos.y - halfW * sc,
                                            texW * sc, texW * sc);
                                } else if (i == 1) {
                                    GameCore.batch.setColor(0.25f, 0.15f, 0.15f, 0.2f);
                                    float sc = 0.25f * closeness + 0.15f;
                                    GameCore.batch.draw(Assets.largeCircleRegion,
                                            screenPos.x - halfW * sc, screenPos.y - halfW * sc,
                                            texW * sc, texW * sc);
                                } else if (i > 1 && i < 4) {
                                    if (i == 1)
                                        GameCore.batch.setColor(0.25f, 0.15f, 0.15f, 0.2f);
                                    else if (i == 2)
                                        GameCore.batch.setColor(0.15f, 0.25f, 0.15f, 0.2f);
                                    // Index 2 at closeness 1 gets 0.05 + 0.125 = 0.175, and index
                                    // 3 gets 0.2.
                                    float sc = i * 0.025f + (0.1f * closeness + 0.025f);
                                    GameCore.batch.draw(Assets.tinyDotRegion,
                                            screenPos.x - halfW * sc, screenPos.y - halfW * sc,
                                            texW * sc, texW * sc);
                                } else if (i == 4) {
                                    // Larger circles at indexes 4, 7 and 9, scaled from 0.3, 0.4
                                    // and 0.8 at a corner upward.
                                    float sc = 0.25f * closeness + 0.3f;
                                    GameCore.batch.draw(Assets.largeCircleRegion,
                                            screenPos.x - halfW * sc, screenPos.y - halfW * sc,
                                            texW * sc, texW * sc);
                                } else if (i == 7) {
                                    float sc = 0.25f * closeness + 0.4f;
                                    GameCore.batch.draw(Assets.largeCircleRegion,
                                            screenPos.x - halfW * sc, screenPos.y - halfW * sc,
                                            texW * sc, texW * sc);
                                } else if (i == 9) {
                                    float sc = 0.25f * closeness + 0.8f;
                                    GameCore.batch.draw(Assets.mediumCircleRegion,
                                            screenPos.x - halfW * sc, screenPos.y - halfW * sc,
                                            texW * sc, texW * sc);
                                } else {
                                    GameCore.batch.setColor(0.15f, 0.25f, 0.15f, 0.2f);
                                    // The small dots grow by 0.01 per index.
                                    float sc = i * 0.01f + (0.1f * closeness + 0.01f);
                                    GameCore.batch.draw(Assets.tinyDotRegion,
                                            screenPos.x - halfW * sc, screenPos.y - halfW * sc,
                                            texW * sc, texW * sc);
                                }
                                // Each ghost moves one more step toward and past the mirror point.
                                screenPos.x -= ghostStepX;
                                screenPos.y -= ghostStepY;
                            }
                        }
                        // Normal alpha blending is restored for the HUD drawn after the flare.
                        GameCore.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                    }
                }

                // The combat HUD in state 3, the pause menu in state 6, and a full overlay for
                // states 2, 4, 5, 7, 8 and 9.
                if (state == 3) {
                    // The radar or crosshair background is additive green in the centre of the
                    // screen.
                    GameCore.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                    GameCore.batch.setColor(0.0f, 0.75f, 0.0f, 0.8f);
                    GameCore.drawRegion(Assets.hudBackgroundRegion, 272.0f, 112.0f, 256.0f, 256.0f);
                    GameCore.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                    // Heat colours the burst counter: below 0.5 blue fades from 1 to 0 while green
                    // stays 1, and above 0.5 green fades. Heat 0.75 gives green 0.5 and blue 0, an
                    // orange tone.
                    float heat = Weapon.heat;
                    float heatB;
                    float heatG;
                    // heatB and heatG go into the font colour for the counter, with red always 1.
                    if (heat < 0.5f) {
                        heatB = 1.0f - heat * 2.0f;
                        heatG = 1.0f;
                    } else {
                        heatG = 1.0f - (heat - 0.5f) * 2.0f;
                        heatB = 0.0f;
                    }
                    // shotPhase 0 draws the weapon box and counter bright. Any other phase dims
                    // them.
                    if (Weapon.shotPhase == 0) {
                        GameCore.batch.setColor(0.0f, 1.0f, 0.25f, 0.25f);
                        Assets.fontBitmap.setColor(1.0f, heatG, heatB, 0.9f);
                    } else {
                        GameCore.batch.setColor(0.0f, 1.0f, 0.25f, 0.15f);
                        Assets.fontBitmap.setColor(1.0f, heatG, heatB, 0.35f);
                    }
                    // The primary weapon box sits left of centre at x 277. The missile box mirrors
                    // it at x 483.
                    GameCore.drawRegion(Assets.weaponBoxRegion, 277.0f, 234.0f, 40.0f, 17.0f);
                    // The counter font scale uses scaleY for height but a fixed 0.25 for width.
                    Assets.fontBitmap.getData().setScale(0.25f, 0.25f * GameCore.scaleY);
                    // The burst count is right-aligned to x 312 by subtracting its measured width.
                    glyphLayout.setText(Assets.fontBitmap, textBuilder.append(Weapon.burstLeft).toString());
                    Assets.fontBitmap.draw(GameCore.batch, textBuilder.toString(),
                            312.0f - glyphLayout.width, glyphLayout.height * 0.5f + 242.5f);
                    textBuilder.setLength(0);
                    // The five heat cells share one tint.
                    float heatNow = Weapon.heat;
                    // The five cells: below heat 0.5 all use hudDotLower. Above that, hudDotUpper
                    // fills from the right: 1 cell up to 0.6, 2 above 0.6, 3 above 0.7, 4 above
                    // 0.8 and all 5 above 0.9.
                    if (heatNow < 0.5f) {
                        // Below 0.5 the tint shifts from blue-green toward green as heat rises.
                        GameCore.batch.setColor(0.0f, heatNow + 0.5f, 1.0f - heatNow * 2.0f, 0.5f);
                        GameCore.batch.draw(Assets.hudDotLower, 278.0f, 225.0f, 7.0f, 7.0f);
                        GameCore.batch.draw(Assets.hudDotLower, 285.0f, 225.0f, 7.0f, 7.0f);
                        GameCore.batch.draw(Assets.hudDotLower, 292.0f, 225.0f, 7.0f, 7.0f);
                        GameCore.batch.draw(Assets.hudDotLower, 299.0f, 225.0f, 7.0f, 7.0f);
                        GameCore.batch.draw(Assets.hudDotLower, 306.0f, 225.0f, 7.0f, 7.0f);
                    } else {
                        // From 0.5 up the tint goes from yellow toward red as heatG falls.
                        GameCore.batch.setColor(1.0f, heatG, 0.0f, 0.8f);
                        float heatLevel = Weapon.heat;
                        if (heatLevel > 0.9f) {
                            GameCore.batch.draw(Assets.hudDotUpper, 278.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudDotUpper, 285.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudDotUpper, 292.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudDotUpper, 299.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudDotUpper, 306.0f, 225.0f, 7.0f, 7.0f);
                        } else if (heatLevel > 0.8f) {
                            GameCore.batch.draw(Assets.hudDotLower, 278.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudDotUpper, 285.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudDotUpper, 292.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudDotUpper, 299.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudDotUpper, 306.0f, 225.0f, 7.0f, 7.0f);
                        } else if (heatLevel > 0.7f) {
                            GameCore.batch.draw(Assets.hudDotLower, 278.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudDotLower, 285.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudDotUpper, 292.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudDotUpper, 299.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudDotUpper, 306.0f, 225.0f, 7.0f, 7.0f);
                        } else if (heatLevel > 0.6f) {
                            GameCore.batch.draw(Assets.hudDotLower, 278.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudDotLower, 285.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudDotLower, 292.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudDotUpper, 299.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudDotUpper, 306.0f, 225.0f, 7.0f, 7.0f);
                        } else {
                            GameCore.batch.draw(Assets.hudDotLower, 278.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudDotLower, 285.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudDotLower, 292.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudDotLower, 299.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudDotUpper, 306.0f, 225.0f, 7.0f, 7.0f);
                        }
                    }
                    // The missile counter appears only when a secondary weapon is selected.
                    if (Weapon.missileIndex >= 0) {
                        // Ready means missileState is 0 and missileAge has reached missileRate,
                        // the same test update uses before launching.
                        if (Weapon.missileState == 0 && Weapon.missileAge >= Weapon.missileRate) {
                            GameCore.batch.setColor(0.0f, 1.0f, 0.25f, 0.25f);
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.9f);
                        } else {
                            GameCore.batch.setColor(0.0f, 1.0f, 0.25f, 0.15f);
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.35f);
                        }
                        // The missile box mirrors the weapon box and is dimmed the same way while
                        // not ready.
                        GameCore.drawRegion(Assets.weaponBoxRegion, 483.0f, 234.0f, 40.0f, 17.0f);
                        glyphLayout.setText(Assets.fontBitmap,
                                textBuilder.append(Weapon.missileBurstLeft).toString());
                        Assets.fontBitmap.draw(GameCore.batch, textBuilder.toString(),
                                518.0f - glyphLayout.width, glyphLayout.height * 0.5f + 242.5f);
                        textBuilder.setLength(0);
                    }
                    // Per-ship markers: only ships in state 3 get a health bar, an outline, lock
                    // rings and off-screen arrows.
                    count = ships.size();
                    for (int i2 = 0; i2 < count; i2++) {
                        Entity entity = (Entity) ships.get(i2);
                        // Skips ships in any state other than 3.
                        if (entity.state != 3)
                            continue;
                        Ship ship = (Ship) entity;
                        // The cloakPhase 2 check matches the one in the 3D pass.
                        if (ship.cloakPhase == 2)
                            continue;
                        // The ship's position is projected for its outline and bar. Lock markers
                        // project the lead points separately into markerPos.
                        screenPos.x = entity.position.x;
                        screenPos.y = entity.position.y;
                        screenPos.z = entity.position.z;
                        // After project, z above 1 means the ship is behind the camera. The arrow
                        // logic below uses that.
                        GameCore.perspectiveCamera.project(screenPos, 0.0f, 0.0f, 800.0f, 480.0f);
                        // The lead point's length is its distance from the camera at the origin.
                        float wx = entity.weaponLeadPoint.x;
                        float wy = entity.weaponLeadPoint.y;
                        float wz = entity.weaponLeadPoint.z;
                        // The distance is taken from weaponLeadPoint, not position. position is used only
                        // to place the markers on screen.
                        float distSq = wz * wz + (wy * wy + wx * wx);
                        // The lock range comes from the primary weapon.
                        float lockRange = Weapon.getWeaponRange();
                        float lockRangeSq = lockRange * lockRange;
                        float nearness;
                        // nearness is the squared distance over the squared range, clamped to 1
                        // beyond range. Range 100 and a lead point at 50 give 0.25.
                        if (distSq < lockRangeSq) {
                            nearness = distSq / lockRangeSq;
                        } else {
                            nearness = 1.0f;
                        }
                        // Invisible ships get no bar, outline or lock markers, but the off-screen
                        // arrow below still applies.
                        if (entity.visible) {
                            // life / maxLife, so maxLife must not be 0. It is green above
                            // 0.66, yellow above 0.33 and red otherwise.
                            float hp = entity.life / entity.maxLife;
                            // The bar colour steps from green through yellow to red as health
                            // falls.
                            if (hp > 0.66f) {
                                GameCore.batch.setColor(0.0f, 1.0f, 0.0f, 0.75f);
                            } else if (hp > 0.33f) {
                                GameCore.batch.setColor(1.0f, 1.0f, 0.0f, 0.75f);
                            } else {
                                GameCore.batch.setColor(1.0f, 0.0f, 0.0f, 0.75f);
                            }
                            // The bar is 58 units at full health and shrinks with hp.
                            float barHeight = 58.0f * hp;
                            // The source rectangle starts (1 - hp) × 58 down the column at x 384.
                            // At hp 0.5 it is 29 high and starts at 29, so the bar empties from
                            // the top.
                            GameCore.batch.draw(Assets.hudTexture,
                                    screenPos.x + 28.0f,
                                    screenPos.y - GameCore.getScaleY() * 29.0f, 8.0f,
                                    GameCore.getScaleY() * barHeight, 384,
                                    (int) ((1.0f - hp) * 58.0f), 8, (int) barHeight,
                                    false, false);
                            float outlineRed;
                            float outlineBlue;
                            // Enemies (0x2000) get the primary lock marker and a red outline, and
                            // friendlies a blue one.
                            if ((entity.type & 0x2000) != 0) {
                                // Lock markers appear only inside primary weapon range. Outside
                                // it, lock progress is reset.
                                if (distSq < lockRangeSq) {
                                    markerPos.x = entity.weaponLeadPoint.x;
                                    markerPos.y = entity.weaponLeadPoint.y;
                                    markerPos.z = entity.weaponLeadPoint.z;
                                    // The marker sits on the weapon lead point, which can differ
                                    // from the ship position.
                                    GameCore.perspectiveCamera.project(markerPos, 0.0f, 0.0f, 800.0f, 480.0f);
                                    // z below 1 skips markers for lead points behind the camera.
                                    if (markerPos.z < 1.0f) {
                                        float lock = entity.weaponLockProgress;
                                        // At full lock a small fixed 20-unit reticle is shown.
                                        // Otherwise a ring closes in as lock grows.
                                        if (lock == 1.0f) {
                                            GameCore.batch.setColor(1.0f, 0.0f, 0.0f, 0.7f);
                                            GameCore.drawRegion(Assets.lockReticleRegion,
                                                    markerPos.x - 10.0f, markerPos.y - 10.0f, 20.0f, 20.0f);
                                        } else {
                                            // Alpha grows with lock, so 0.5 gives 0.225.
                                            GameCore.batch.setColor(1.0f, 0.0f, 0.0f, lock * 0.45f);
                                            // The ring half-size is 90 at lock 0 and 10 at lock 1,
                                            // so 0.5 gives 50 and a 100-unit ring.
                                            float ringSize = 80.0f - entity.weaponLockProgress * 80.0f + 10.0f;
                                            GameCore.drawRegion(Assets.lockReticleRegion,
                                                    markerPos.x - ringSize, markerPos.y - ringSize,
                                                    ringSize * 2.0f, ringSize * 2.0f);
                                        }
                                        // The corner brackets spread 19 units for a close lead
                                        // point and 3 at the edge of range.
                                        float spread = 19.0f - 16.0f * nearness;
                                        float cx = markerPos.x;
                                        float cy = markerPos.y;
                                        // The vertical spread and bracket height scale with screen
                                        // height, but the horizontal spread does not.
                                        float spreadY = GameCore.getScaleY() * spread;
                                        float halfH = GameCore.getScaleY() * 8.0f;
                                        float leftX = cx - spread - 8.0f;
                                        float topY = cy + spreadY - halfH;
                                        float iconH = halfH * 2.0f;
                                        GameCore.batch.draw(Assets.hudIconTopLeft, leftX, topY, 16.0f, iconH);
                                        float rightX = cx + spread - 8.0f;
                                        GameCore.batch.draw(Assets.hudIconTopRight, rightX, topY, 16.0f, iconH);
                                        float bottomY = cy - spreadY - halfH;
                                        GameCore.batch.draw(Assets.hudIconBottomLeft, leftX, bottomY, 16.0f, iconH);
                                        GameCore.batch.draw(Assets.hudIconBottomRight, rightX, bottomY, 16.0f, iconH);
                                    }
                                } else {
                                    // Render writes game state here: an enemy whose lead point
                                    // leaves range loses its lock progress.
                                    entity.weaponLockProgress = 0.0f;
                                }
                                // Enemy outlines are red.
                                outlineRed = 1.0f;
                                outlineBlue = 0.0f;
                            } else {
                                // Friendlies tracked by the first objective get a green blinking
                                // frame in addition to the blue outline.
                                if (objectives[0].friendlyIds != null) {
                                    // Only objectives[0].friendlyIds is consulted. Setting i3 to the
                                    // length stops the scan after the first match.
                                    for (int i3 = 0; i3 < objectives[0].friendlyIds.length; i3++) {
                                        if (objectives[0].friendlyIds[i3] == entity.ownerId) {
                                            GameCore.batch.setColor(0.0f, 1.0f, 0.0f, 0.7f);
                                            // playTime modulo 2 alternates 0 and 1 every second,
                                            // which widens the frame by 2 units on odd seconds.
                                            int blinkOff = (int) GameSettings.playTime % 2;
                                            GameCore.drawRegion(Assets.targetOutlineRegion,
                                                    screenPos.x - 20.0f - blinkOff,
                                                    screenPos.y - 20.0f - blinkOff,
                                                    blinkOff * 2 + 40, blinkOff * 2 + 40);
                                            // Ends the id scan after the first match.
                                            i3 = objectives[0].friendlyIds.length;
                                        }
                                    }
                                }
                                // Friendly outlines are blue.
                                outlineRed = 0.0f;
                                outlineBlue = 1.0f;
                            }
                            // The outline box is 58 units around the projected ship.
                            GameCore.batch.setColor(outlineRed, 0.0f, outlineBlue, 0.85f);
                            GameCore.drawRegion(Assets.targetOutlineRegion,
                                    screenPos.x - 29.0f, screenPos.y - 29.0f, 58.0f, 58.0f);
                            // targeted is set by lock-on in update. Such ships show the missile
                            // ring instead of the lock-progress ring.
                            if (entity.targeted) {
                                // update sets delayTimer to 0.45 when a new target is picked.
                                float shieldTimer = entity.delayTimer;
                                // A timer at or below zero shows a steady 56-unit ring.
                                if (shieldTimer <= 0.0f) {
                                    GameCore.drawRegion(Assets.targetRingRegion,
                                            screenPos.x - 28.0f, screenPos.y - 28.0f, 56, 56);
                                } else {
                                    // The spin scale falls from 5.5 at 0.45 s toward 1 as
                                    // delayTimer runs down.
                                    float spin = shieldTimer * 10.0f + 1.0f;
                                    // targetRingAngle goes to drawRotatedRegion as its last argument. It
                                    // drops by 250 per second for each such entity drawn in a
                                    // frame.
                                    targetRingAngle -= 250.0f * delta;
                                    // The spinning ring is additive, and normal blending is
                                    // restored right after it.
                                    GameCore.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                                    GameCore.drawRotatedRegion(Assets.targetRingRegion,
                                            screenPos.x - 32.0f, screenPos.y - 32.0f, spin, spin, targetRingAngle);
                                    GameCore.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                                }
                            } else {
                                // Missile lock rings are for enemies only, and only when no
                                // missile is selected or the selected missile is a locking type.
                                int mi = Weapon.missileIndex;
                                // Missile lock rings appear only for flagged entities, and not
                                // when the selected secondary weapon is not a locking one.
                                if (!(mi >= 0 && !GameSettings.secondaryWeapons[mi].locked)
                                        && (entity.type & 0x2000) != 0) {
                                    // Distances here come from the missile lead point.
                                    float ax = entity.missileLeadPoint.x;
                                    float ay = entity.missileLeadPoint.y;
                                    float az = entity.missileLeadPoint.z;
                                    // This is the squared distance from the camera at the origin.
                                    float anchorDistSq = az * az + (ay * ay + ax * ax);
                                    int mi2 = Weapon.missileIndex;
                                    float range;
                                    if (mi2 >= 0) {
                                        range = GameSettings.secondaryWeapons[mi2].range;
                                    } else {
                                        // With no missile selected the range is -1, which squares
                                        // to 1, so a ring only shows within one unit.
                                        range = -1.0f;
                                    }
                                    // Outside the missile range the missile lock progress is
                                    // reset.
                                    if (anchorDistSq < range * range) {
                                        markerPos.x = entity.missileLeadPoint.x;
                                        markerPos.y = entity.missileLeadPoint.y;
                                        markerPos.z = entity.missileLeadPoint.z;
                                        // The marker projects the missile lead point.
                                        GameCore.perspectiveCamera.project(markerPos, 0.0f, 0.0f, 800.0f, 480.0f);
                                        GameCore.batch.setColor(outlineRed, 0.0f, outlineBlue, 0.85f);
                                        // A full lock shows a fixed 40-unit ring. Otherwise the
                                        // ring closes from a half-size of 100 at 0 to 20 at 1.
                                        float entityScale = entity.missileLockProgress;
                                        // Exactly 1.0 is treated as full lock.
                                        if (entityScale == 1.0f) {
                                            GameCore.drawRegion(Assets.targetRingRegion,
                                                    markerPos.x - 20.0f, markerPos.y - 20.0f, 40.0f, 40.0f);
                                        } else {
                                            // Progress 0.5 gives 60, a 120-unit ring.
                                            float ringSize = 80.0f - entityScale * 80.0f + 20.0f;
                                            GameCore.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                                            GameCore.drawRegion(Assets.targetRingRegion,
                                                    markerPos.x - ringSize, markerPos.y - ringSize,
                                                    ringSize * 2.0f, ringSize * 2.0f);
                                            GameCore.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                                        }
                                    } else {
                                        // Render writes game state here as well: out of range
                                        // clears missile lock progress.
                                        entity.missileLockProgress = 0.0f;
                                    }
                                }
                            }
                        }
                        // Off-screen or distant targets get an arrow on a ring around the screen center
                        float ax = screenPos.x - 400.0f;
                        // ax and ay are the offset from the screen centre in reference units.
                        float ay = screenPos.y - 240.0f;
                        // dist is 0 when the ship projects onto the exact centre. The arrow is not
                        // drawn then, unless it is behind.
                        float dist = (float) Math.sqrt(ay * ay + ax * ax);
                        // An arrow appears when the ship is more than 128 units from the centre or
                        // behind the camera.
                        if (dist > 128.0f || screenPos.z > 1.0f) {
                            // The offset is mirrored for ships behind, since projection flips
                            // their screen position.
                            if (screenPos.z > 1.0f) {
                                ax = -ax;
                                ay = -ay;
                            }
                            // acos(ay / dist) is the angle from straight up in degrees. The x term
                            // is multiplied by 0 and adds nothing.
                            float bearing = (float) Math.acos(ay / dist * 1.0f + ax / dist * 0.0f) * 180.0f
                                    / MathUtils.PI;
                            // The offset is scaled onto a ring of radius 128 around the centre.
                            float ratio = 128.0f / dist;
                            float projAx = ax * ratio;
                            float projAy = ay * ratio;
                            // Targets to the right get a negative angle, so the arrow turns
                            // clockwise. A target straight right (ay 0) gives -90 and an arrow at
                            // (528, 240).
                            if (projAx > 0.0f) {
                                bearing = -bearing;
                            }
                            // Only the vertical ring offset scales with screen height, which
                            // matches the other HUD markers.
                            float scaledAy = GameCore.getScaleY() * projAy;
                            float px = projAx + 400.0f;
                            float py = scaledAy + 240.0f;
                            // The arrow scale falls from 1.45 for near targets to 0.45 at the
                            // range edge or beyond.
                            float sc = 1.45f - nearness * 1.0f;
                            // Enemies get red arrows and friendlies blue ones.
                            if ((entity.type & 0x2000) != 0) {
                                // In mode 5, a larger half-alpha arrow is added on odd whole
                                // values of stateTimer.
                                if (ship.mode == 5 && (int) entity.stateTimer % 2 == 1) {
                                    GameCore.batch.setColor(1.0f, 1.0f, 1.0f, 0.5f);
                                    GameCore.batch.draw(Assets.targetArrowRegion, px - 9.0f, py - 9.0f, 9.0f, 9.0f,
                                            18.0f, 18.0f, sc, sc, bearing);
                                }
                                // The normal enemy arrow is drawn over the optional blink arrow.
                                GameCore.batch.setColor(1.0f, 0.0f, 0.0f, 0.75f);
                            } else {
                                GameCore.batch.setColor(0.0f, 0.0f, 1.0f, 0.65f);
                            }
                            // Arrows are 14 units with their origin at the centre, so rotation
                            // turns them about the ring point.
                            GameCore.batch.draw(Assets.targetArrowRegion, px - 7.0f, py - 7.0f, 7.0f, 7.0f,
                                    14.0f, 14.0f, sc, sc, bearing);
                        }
                    }

                    // The controls are drawn in grey with normal alpha blending.
                    GameCore.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                    GameCore.batch.setColor(0.35f, 0.35f, 0.35f, 1.0f);
                    // The pad is a fixed 168 wide, and its height uses the scaled radius, so it
                    // stretches only vertically.
                    GameCore.batch.draw(Assets.stickPadRegion, centerX - 84, 100 - radius,
                            168, radius * 2);
                    // The knob is centred on knobX and knobY, which update set this frame.
                    GameCore.batch.draw(Assets.stickKnobRegion, knobX - 35, knobY - knobRadius,
                            70, knobRadius * 2);
                    // The fire button is drawn at its scaled touch rectangle, so what is seen
                    // matches what is hit.
                    GameCore.batch.draw(Assets.fireButtonRegion, fireRect.x, fireRect.y,
                            fireRect.width, fireRect.height);
                    // The missile button is shown only with a secondary weapon, and dimmed while
                    // not ready.
                    if (Weapon.missileIndex >= 0) {
                        // The same ready test as the counter above.
                        if (!(Weapon.missileState == 0 && Weapon.missileAge >= Weapon.missileRate)) {
                            GameCore.batch.setColor(0.75f, 0.75f, 0.75f, 0.45f);
                        }
                        GameCore.batch.draw(Assets.missileButtonRegion, missileRect.x, missileRect.y,
                                missileRect.width, missileRect.height);
                    }
                    // The sound and pause buttons are faint circles, with their icons drawn over
                    // them.
                    GameCore.batch.setColor(0.5f, 0.5f, 0.5f, 0.35f);
                    GameCore.batch.draw(Assets.roundButtonRegion, soundRect.x, soundRect.y,
                            soundRect.width, soundRect.height);
                    GameCore.batch.draw(Assets.roundButtonRegion, pauseRect.x, pauseRect.y,
                            pauseRect.width, pauseRect.height);
                    // The pause icon is inset into its button from a fixed 38×58 region of the HUD
                    // texture.
                    GameCore.batch.setColor(0.8f, 0.8f, 0.8f, 0.75f);
                    GameCore.batch.draw(Assets.hudTexture, pauseRect.x + 11.0f,
                            pauseRect.y + 14.0f, pauseRect.width - 25.0f,
                            pauseRect.height - 25.0f, 326, 74, 38, 58, false, false);
                    // The icon for soundRect is chosen by soundEnabled.
                    if (GameSettings.soundEnabled) {
                        GameCore.batch.draw(Assets.hudTexture, soundRect.x + 10.0f,
                                soundRect.y + 10.0f, soundRect.width - 20.0f,
                                soundRect.height - 20.0f, 260, 36, 40, 36, false, false);
                    } else {
                        GameCore.batch.draw(Assets.hudTexture, soundRect.x + 10.0f,
                                soundRect.y + 10.0f, soundRect.width - 20.0f,
                                soundRect.height - 20.0f, 260, 0, 40, 36, false, false);
                    }
                    // Score and level labels sit at the top, the score left and the level
                    // right-aligned.
                    Assets.fontBitmap.setColor(0.8f, 0.8f, 0.8f, 0.75f);
                    Assets.fontBitmap.getData().setScale(GameCore.getCappedScaleX() * 0.4f, 0.4f * GameCore.getCappedScaleY());
                    // String 35 is the score label.
                    textBuilder.append(Strings.getString(35));
                    // The count shown is otherLevelsScore plus levelScore.
                    textBuilder.append(GameCore.otherLevelsScore + levelScore);
                    // Drawn at y 420, below the top buttons.
                    Assets.fontBitmap.draw(GameCore.batch, textBuilder.toString(), 5.0f, 420.0f);
                    textBuilder.setLength(0);
                    // String 36 is the level label, followed by the 1-based level number.
                    textBuilder.append(Strings.getString(36));
                    textBuilder.append(currentLevel + 1);
                    // The text is measured so it can end 5 units from the right edge.
                    glyphLayout.setText(Assets.fontBitmap, textBuilder.toString());
                    Assets.fontBitmap.draw(GameCore.batch, textBuilder.toString(),
                            800.0f - glyphLayout.width - 5.0f, 420.0f);
                    textBuilder.setLength(0);
                    // A message line is drawn only while the log has one. Its colour depends on
                    // the message kind.
                    if (messageLog.hasMessages()) {
                        Assets.fontBitmap.getData().setScale(GameCore.getCappedScaleX() * 0.45f, 0.45f * GameCore.getCappedScaleY());
                        // The alpha comes from the log, which fades messages.
                        float alpha = messageLog.getAlpha();
                        // Kinds 0 and 1 are pale yellow, 2 and 3 bright yellow, 5 and 6 red, 7 and
                        // 8 greyish, and all others near white.
                        switch (messageLog.getKind()) {
                            case 0:
                            case 1:
                                Assets.fontBitmap.setColor(0.8f, 0.8f, 0.4f, alpha);
                                break;
                            case 2:
                            case 3:
                                Assets.fontBitmap.setColor(1.0f, 1.0f, 0.1f, alpha);
                                break;
                            case 5:
                            case 6:
                                Assets.fontBitmap.setColor(1.0f, 0.3f, 0.3f, alpha);
                                break;
                            case 7:
                            case 8:
                                Assets.fontBitmap.setColor(0.78f, 0.7f, 0.7f, alpha);
                                break;
                            default:
                                Assets.fontBitmap.setColor(0.9f, 0.9f, 0.9f, alpha);
                                break;
                        }
                        String msg = messageLog.getText();
                        // The full text is measured so a message revealed letter by letter stays
                        // in place.
                        glyphLayout.setText(Assets.fontBitmap, msg);
                        // Only the first getVisibleLength characters are drawn, centred by the
                        // full width.
                        Assets.fontBitmap.draw(GameCore.batch, msg.substring(0, messageLog.getVisibleLength()), 400.0f - glyphLayout.width / 2.0f, 395.0f);
                    }
                    for (int i2 = 0; i2 < objectiveCount; i2++) {
                        // Only the first block with flag bit 1 shows a timer. Setting i2 to
                        // objectiveCount ends the loop after it.
                        if ((objectives[i2].flags & 1) != 0) {
                            // The timer is grey normally.
                            Assets.fontBitmap.setColor(0.8f, 0.8f, 0.8f, 0.55f);
                            // The seconds are truncated to whole seconds for the blink test.
                            int remainSec = (int) objectives[i2].timeLeft;
                            // In the last 15 seconds the timer turns red on even seconds, so it
                            // blinks once a second.
                            if (remainSec <= 15 && remainSec % 2 == 0) {
                                Assets.fontBitmap.setColor(1.0f, 0.2f, 0.2f, 0.7f);
                            }
                            // The value goes into a double so splitFraction can separate whole
                            // seconds.
                            double dval = objectives[i2].timeLeft;
                            // A negative timeLeft is shown as 00:00 in bright white instead of a
                            // negative time.
                            if (dval < 0.0) {
                                dval = 0.0;
                                Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.95f);
                            }
                            // The integral part of the value is used, so 75.4 gives 75 seconds,
                            // shown as "01:15".
                            int totalSec = (int) GeometryUtils.splitFraction(dval)[0];
                            int minutes = totalSec / 60;
                            // This appends to formatBuffer, which is cleared after drawing.
                            formatter.format("%02d:%02d", Integer.valueOf(minutes),
                                    Integer.valueOf(totalSec - minutes * 60));
                            Assets.fontBitmap.getData().setScale(GameCore.getCappedScaleX() * 0.4f, 0.4f * GameCore.getCappedScaleY());
                            // String 8 is the timer label.
                            textBuilder.append(Strings.getString(8));
                            // The label is measured before formatBuffer is appended. The text is
                            // then placed so the label ends at x 414 and the time follows it.
                            glyphLayout.setText(Assets.fontBitmap, textBuilder.toString());
                            // The time is appended after measuring, so only the label's width
                            // decides the position.
                            textBuilder.append(formatBuffer.toString());
                            Assets.fontBitmap.draw(GameCore.batch, textBuilder.toString(),
                                    400.0f - glyphLayout.width + 14.0f, 420.0f);
                            textBuilder.setLength(0);
                            formatBuffer.setLength(0);
                            // This jumps the index to the end, so no later block draws a second
                            // timer.
                            i2 = objectiveCount;
                        }
                    }
                } else if (state == 6) {
                    // The pause screen: a light band behind the title and a panel behind the three
                    // buttons.
                    GameCore.batch.setColor(1.0f, 1.0f, 1.0f, 0.4f);
                    GameCore.batch.draw(Assets.pixelDotRegion, 220.0f, 388.0f, 360.0f, 50.0f);
                    GameCore.batch.setColor(1.0f, 1.0f, 1.0f, 0.6f);
                    // The panel covers x 220 to 580 and y 50 to 440.
                    GameCore.batch.draw(Assets.pixelDotRegion, 220.0f, 50.0f, 360.0f, 390.0f);
                    Assets.fontBitmap.getData().setScale(GameCore.getCappedScaleX() * 0.7f, 0.7f * GameCore.getCappedScaleY());
                    Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    // String 22 is the pause title.
                    glyphLayout.setText(Assets.fontBitmap, Strings.getString(22));
                    Assets.fontBitmap.draw(GameCore.batch, Strings.getString(22), 400.0f - glyphLayout.width / 2.0f, 430.0f);
                    GameCore.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    // The button panels are drawn at their touch rectangles, which are not scaled.
                    GameCore.batch.draw(Assets.panelSmallRegion, resumeRect.x, resumeRect.y, resumeRect.width, resumeRect.height);
                    GameCore.batch.draw(Assets.panelSmallRegion, settingsRect.x, settingsRect.y, settingsRect.width, settingsRect.height);
                    GameCore.batch.draw(Assets.panelSmallRegion, abortRect.x, abortRect.y, abortRect.width, abortRect.height);
                    Assets.fontBitmap.getData().setScale(GameCore.getCappedScaleX() * 0.64f, 0.64f * GameCore.getCappedScaleY());
                    // Labels 24, 2 and 23 go on Resume, Settings and Abort. Each is centred
                    // vertically on its button plus 5 units.
                    glyphLayout.setText(Assets.fontBitmap, Strings.getString(24));
                    Assets.fontBitmap.draw(GameCore.batch, Strings.getString(24),
                            400.0f - glyphLayout.width / 2.0f,
                            glyphLayout.height / 2.0f + (resumeRect.height / 2.0f + resumeRect.y) + 5.0f);
                    glyphLayout.setText(Assets.fontBitmap, Strings.getString(2));
                    Assets.fontBitmap.draw(GameCore.batch, Strings.getString(2),
                            400.0f - glyphLayout.width / 2.0f,
                            glyphLayout.height / 2.0f + (settingsRect.height / 2.0f + settingsRect.y) + 5.0f);
                    glyphLayout.setText(Assets.fontBitmap, Strings.getString(23));
                    Assets.fontBitmap.draw(GameCore.batch, Strings.getString(23),
                            400.0f - glyphLayout.width / 2.0f,
                            glyphLayout.height / 2.0f + (abortRect.height / 2.0f + abortRect.y) + 5.0f);
                    // An open settings dialog covers everything with a nearly opaque white layer
                    // and draws itself on top.
                    if (dialog != null) {
                        GameCore.batch.setColor(1.0f, 1.0f, 1.0f, 0.95f);
                        // Full-screen coverage hides the pause menu under the dialog.
                        GameCore.batch.draw(Assets.pixelDotRegion, 0.0f, 0.0f, 800.0f, 480.0f);
                        dialog.draw();
                    }
                } else {
                    // This branch covers states 2, 4, 5, 7, 8 and 9.
                    GameCore.batch.setColor(1.0f, 1.0f, 1.0f, 0.6f);
                    GameCore.batch.draw(Assets.pixelDotRegion, 0.0f, 40.0f, 800.0f, 400.0f);
                    GameCore.batch.setColor(1.0f, 1.0f, 1.0f, 0.4f);
                    GameCore.batch.draw(Assets.pixelDotRegion, 0.0f, 388.0f, 800.0f, 50.0f);
                    Assets.fontBitmap.getData().setScale(GameCore.getCappedScaleX() * 0.7f, 0.7f * GameCore.getCappedScaleY());
                    Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    // The level number is drawn in the top-left, prefixed with #.
                    Assets.fontBitmap.draw(GameCore.batch,
                            new StringBuilder("#").append(currentLevel + 1).toString(),
                            25.0f, 430.0f);
                    // screen picks the overlay body: 2 briefing, 7 completion, 8 and 9 unlocks,
                    // and 4 or 5 results.
                    int screen = state;
                    // The briefing shows the objective text, a tutorial hint for some levels, and
                    // a tap prompt after 1 s.
                    if (screen == 2) {
                        glyphLayout.setText(Assets.fontBitmap, Strings.getString(4));
                        Assets.fontBitmap.draw(GameCore.batch, Strings.getString(4), 400.0f - glyphLayout.width / 2.0f, 430.0f);
                        // The body font is slightly taller than wide, 0.5 by 0.52.
                        Assets.fontBitmap.getData().setScale(GameCore.getCappedScaleX() * 0.5f, 0.52f * GameCore.getCappedScaleY());
                        Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.7f);
                        float xPos = 25.0f;
                        // uiMode 0 indents the briefing text to x 75.
                        if (GameSettings.uiMode == 0) {
                            xPos = 75.0f;
                        }
                        // Campaign (GameCore.gameMode 0) shows fixed strings. Other modes build
                        // the text from objectives[0].
                        if (GameCore.gameMode == 0) {
                            int strId;
                            // Level 0 uses string 76, and later levels cycle 77 to 81 and back to
                            // 76 through level % 6. Level 7 gives 7 % 6 = 1, so 77.
                            if (currentLevel != 0) {
                                strId = currentLevel % 6 + 76;
                                if (strId > 82) {
                                    strId -= 5;
                                }
                            } else {
                                strId = 76;
                            }
                            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(strId),
                                    xPos + 0.0f, 370.0f, 0.0f, Align.left, false);
                        } else {
                            // Stays null for an objective type outside 0 to 6.
                            String objMsg = null;
                            // The objective text depends on objectives[0].type, filled with the block
                            // timeLeft as whole seconds, enemyTotal, and friendlyCount - friendlyLimit -
                            // 1.
                            switch (objectives[0].type) {
                                // Each case formats one template with whole seconds, enemyTotal or
                                // the friendlies that may be lost. For example, 6 friendlies and a
                                // limit of 2 give 6 - 2 - 1 = 3.
                                case 0:
                                    objMsg = formatter.format(Strings.getString(89),
                                            Integer.valueOf((int) objectives[0].timeLeft)).toString();
                                    break;
                                case 1:
                                    objMsg = formatter.format(Strings.getString(90),
                                            Integer.valueOf((int) objectives[0].timeLeft),
                                            Integer.valueOf(enemyTotal)).toString();
                                    break;
                                case 2:
                                    // friendlyCount here is the static total, not the count from
                                    // update.
                                    objMsg = formatter.format(Strings.getString(91),
                                            Integer.valueOf(friendlyCount - objectives[0].friendlyLimit - 1),
                                            Integer.valueOf((int) objectives[0].timeLeft)).toString();
                                    break;
                                case 3:
                                    objMsg = formatter.format(Strings.getString(92),
                                            Integer.valueOf(friendlyCount - objectives[0].friendlyLimit - 1),
                                            Integer.valueOf((int) objectives[0].timeLeft),
                                            Integer.valueOf(enemyTotal)).toString();
                                    break;
                                case 4:
                                    objMsg = formatter.format(Strings.getString(93),
                                            Integer.valueOf(enemyTotal),
                                            Integer.valueOf((int) objectives[0].timeLeft)).toString();
                                    break;
                                case 5:
                                    objMsg = formatter.format(Strings.getString(94),
                                            Integer.valueOf((int) objectives[0].timeLeft)).toString();
                                    break;
                                case 6:
                                    objMsg = formatter.format(Strings.getString(95),
                                            Integer.valueOf((int) objectives[0].timeLeft),
                                            Integer.valueOf(enemyTotal)).toString();
                                    break;
                                default:
                                    break;
                            }
                            // formatBuffer is emptied after the objective text is built, so later
                            // format calls do not append to old text.
                            formatBuffer.setLength(0);
                            // Drawn left-aligned at the same point as the campaign text.
                            Assets.fontBitmap.draw(GameCore.batch, objMsg, xPos + 0.0f, 370.0f, 0.0f, Align.left, false);
                        }
                        // Tutorial hints exist for 0-based levels 0 to 3 and 13. Each one shows
                        // string 83 as a heading and demonstrates one HUD element.
                        int level = currentLevel;
                        // Level 0 demonstrates the primary lock reticle with closing brackets.
                        if (level == 0) {
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 0.5f, 0.7f);
                            // When gameMode is not 0, the title and info move down 20 px.
                            int titleOffset = (gameMode == 0 ? 0 : 20) + 90;
                            // Heading 83 drops by 20 units outside campaign, to clear the
                            // objective text.
                            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(83),
                                    0.0f + xPos, 370.0f - titleOffset);
                            // The explanation block is 10 units higher than the heading offset,
                            // and the icon sits 15 below it.
                            int infoOffset = (gameMode == 0 ? 0 : 20) + 80;
                            float infoY = 370.0f - infoOffset;
                            // Explanatory text is smaller than the heading.
                            Assets.fontBitmap.getData().setScale(GameCore.getCappedScaleX() * 0.45f, 0.48f * GameCore.getCappedScaleY());
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 0.95f, 0.7f);
                            // pulse runs from 0.85 to 1.15 every 0.6 s and folds back above 1, so
                            // alpha stays between 0.85 and 1. For example, pulse 1.1 gives 0.9.
                            float pulse = elapsedTime * 0.5f % 0.3f + 0.85f;
                            float alpha = pulse > 1.0f ? 1.0f - (pulse - 1.0f) : pulse;
                            // The reticle flashes red at that alpha.
                            GameCore.batch.setColor(1.0f, 0.0f, 0.0f, alpha);
                            markerPos.x = 360.0f;
                            // markerPos is used as scratch for the icon centre. The same vector is
                            // overwritten by lock markers in combat.
                            float markerY = markerPos.y = infoY - 15.0f;
                            GameCore.batch.draw(Assets.lockReticleRegion, 350.0f, markerY - 10.0f, 20.0f, 20.0f);
                            // The phase runs from 0.4 to 1.6 every 2.4 s and folds above 1. 1.3
                            // gives 0.7 and a bracket offset of 11.2.
                            float iconPhase = elapsedTime * 0.5f % 1.2f + 0.4f;
                            // The brackets open and close around the reticle, like the in-combat
                            // spread.
                            float offs = 16.0f * (iconPhase > 1.0f ? 1.0f - (iconPhase - 1.0f) : iconPhase);
                            float ey = markerPos.y;
                            float leftX = 360.0f - offs - 8.0f;
                            float topY = ey + offs - 8.0f;
                            GameCore.batch.draw(Assets.hudIconTopLeft, leftX, topY, 16.0f, 16.0f);
                            float rightX = 360.0f + offs - 8.0f;
                            GameCore.batch.draw(Assets.hudIconTopRight, rightX, topY, 16.0f, 16.0f);
                            float bottomY = ey - offs - 8.0f;
                            GameCore.batch.draw(Assets.hudIconBottomLeft, leftX, bottomY, 16.0f, 16.0f);
                            GameCore.batch.draw(Assets.hudIconBottomRight, rightX, bottomY, 16.0f, 16.0f);
                            // String 84 explains the reticle, 30 units in from the heading.
                            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(84),
                                    xPos + 30.0f, infoY - 40.0f, 0.0f, Align.left, false);
                        } else if (level == 1) {
                            // Level 1 demonstrates the missile ring, 2 the off-screen arrow, 3 the
                            // heat cells, and 13 has only text.
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 0.5f, 0.7f);
                            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(83),
                                    0.0f + xPos, 270.0f);
                            Assets.fontBitmap.getData().setScale(GameCore.getCappedScaleX() * 0.45f, 0.48f * GameCore.getCappedScaleY());
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 0.95f, 0.7f);
                            GameCore.batch.setColor(1.0f, 0.0f, 0.0f, 0.95f);
                            markerPos.x = 360.0f;
                            markerPos.y = 255.0f;
                            // The ring half-size follows the same folded phase times 45, so 0.7
                            // gives 31.5.
                            float iconPhase = elapsedTime * 0.5f % 1.2f + 0.4f;
                            // The ring is centred on (360, 255) and grows and shrinks.
                            float ringSize = 45.0f * (iconPhase > 1.0f ? 1.0f - (iconPhase - 1.0f) : iconPhase);
                            GameCore.batch.draw(Assets.targetRingRegion, 360.0f - ringSize, 255.0f - ringSize,
                                    ringSize * 2.0f, ringSize * 2.0f);
                            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(85),
                                    xPos + 30.0f, 240.0f, 0.0f, Align.left, false);
                        } else if (level == 2) {
                            // Level 2 shows the enemy arrow at 1.5 scale with no rotation.
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 0.5f, 0.7f);
                            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(83),
                                    0.0f + xPos, 270.0f);
                            Assets.fontBitmap.getData().setScale(GameCore.getCappedScaleX() * 0.45f, 0.48f * GameCore.getCappedScaleY());
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 0.95f, 0.7f);
                            markerPos.x = 360.0f;
                            markerPos.y = 255.0f;
                            // On odd whole seconds the larger half-alpha arrow is added, matching
                            // the mode 5 blink in combat.
                            if ((int) elapsedTime % 2 == 1) {
                                GameCore.batch.setColor(1.0f, 1.0f, 1.0f, 0.5f);
                                GameCore.batch.draw(Assets.targetArrowRegion, markerPos.x - 9.0f,
                                        markerPos.y - 9.0f, 9.0f, 9.0f, 18.0f, 18.0f, 1.5f, 1.5f, 0.0f);
                            }
                            // The red arrow is always drawn over it.
                            GameCore.batch.setColor(1.0f, 0.0f, 0.0f, 0.65f);
                            GameCore.batch.draw(Assets.targetArrowRegion, markerPos.x - 7.0f,
                                    markerPos.y - 7.0f, 7.0f, 7.0f, 14.0f, 14.0f, 1.5f, 1.5f, 0.0f);
                            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(86),
                                    xPos + 30.0f, 240.0f, 0.0f, Align.left, false);
                        } else if (level == 3) {
                            // Level 3 puts its heading lower and shows the heat meter.
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 0.5f, 0.7f);
                            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(83),
                                    0.0f + xPos, 240.0f);
                            Assets.fontBitmap.getData().setScale(GameCore.getCappedScaleX() * 0.45f, 0.48f * GameCore.getCappedScaleY());
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 0.95f, 0.7f);
                            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(87),
                                    xPos + 30.0f, 200.0f, 0.0f, Align.left, false);
                            // barFrac is a triangle wave from 0 to 1 and back over 4 s, standing
                            // in for weapon heat.
                            float barFrac = elapsedTime * 0.5f % 2.0f;
                            // A value above 1 is folded, so 1.4 becomes 0.6.
                            if (barFrac > 1.0f) {
                                barFrac = 1.0f - (barFrac - 1.0f);
                            }
                            // barBright follows the same formula as heatG in the combat HUD.
                            float barBright = barFrac < 0.5f ? 1.0f : 1.0f - (barFrac - 0.5f) * 2.0f;
                            // The thresholds and tints match the combat heat cells, with 10-unit
                            // cells here.
                            if (barFrac < 0.5f) {
                                GameCore.batch.setColor(0.0f, barFrac + 0.5f, 1.0f - barFrac * 2.0f, 0.5f);
                                GameCore.batch.draw(Assets.hudDotLower, 374.0f + 0.0f, 224.0f, 10.0f, 10.0f);
                                GameCore.batch.draw(Assets.hudDotLower, 374.0f + 10.0f, 224.0f, 10.0f, 10.0f);
                                GameCore.batch.draw(Assets.hudDotLower, 374.0f + 20.0f, 224.0f, 10.0f, 10.0f);
                                GameCore.batch.draw(Assets.hudDotLower, 374.0f + 30.0f, 224.0f, 10.0f, 10.0f);
                                GameCore.batch.draw(Assets.hudDotLower, 374.0f + 40.0f, 224.0f, 10.0f, 10.0f);
                            } else {
                                // Above 0.5 the cells fill from the right at 0.6, 0.7, 0.8 and
                                // 0.9, like the combat HUD.
                                GameCore.batch.setColor(1.0f, barBright, 0.0f, 0.8f);
                                if (barFrac > 0.9f) {
                                    GameCore.batch.draw(Assets.hudDotUpper, 374.0f + 0.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudDotUpper, 374.0f + 10.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudDotUpper, 374.0f + 20.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudDotUpper, 374.0f + 30.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudDotUpper, 374.0f + 40.0f, 224.0f, 10.0f, 10.0f);
                                } else if (barFrac > 0.8f) {
                                    GameCore.batch.draw(Assets.hudDotLower, 374.0f + 0.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudDotUpper, 374.0f + 10.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudDotUpper, 374.0f + 20.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudDotUpper, 374.0f + 30.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudDotUpper, 374.0f + 40.0f, 224.0f, 10.0f, 10.0f);
                                } else if (barFrac > 0.7f) {
                                    GameCore.batch.draw(Assets.hudDotLower, 374.0f + 0.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudDotLower, 374.0f + 10.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudDotUpper, 374.0f + 20.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudDotUpper, 374.0f + 30.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudDotUpper, 374.0f + 40.0f, 224.0f, 10.0f, 10.0f);
                                } else if (barFrac > 0.6f) {
                                    GameCore.batch.draw(Assets.hudDotLower, 374.0f + 0.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudDotLower, 374.0f + 10.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudDotLower, 374.0f + 20.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudDotUpper, 374.0f + 30.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudDotUpper, 374.0f + 40.0f, 224.0f, 10.0f, 10.0f);
                                } else {
                                    GameCore.batch.draw(Assets.hudDotLower, 374.0f + 0.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudDotLower, 374.0f + 10.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudDotLower, 374.0f + 20.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudDotLower, 374.0f + 30.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudDotUpper, 374.0f + 40.0f, 224.0f, 10.0f, 10.0f);
                                }
                            }
                        } else if (level == 13) {
                            // Level 13 shows heading 83 and hint string 88 only.
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 0.5f, 0.7f);
                            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(83),
                                    0.0f + xPos, 270.0f);
                            Assets.fontBitmap.getData().setScale(GameCore.getCappedScaleX() * 0.45f, 0.48f * GameCore.getCappedScaleY());
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 0.95f, 0.7f);
                            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(88),
                                    xPos + 30.0f, 240.0f, 0.0f, Align.left, false);
                        }
                        // The tap prompt, string 7, appears after 1 s, matching the 1 s gate in
                        // update state 2.
                        if (elapsedTime > 1.0f) {
                            Assets.fontBitmap.getData().setScale(GameCore.getCappedScaleX() * 0.4f, 0.4f * GameCore.getCappedScaleY());
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.7f);
                            glyphLayout.setText(Assets.fontBitmap, Strings.getString(7));
                            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(7), 400.0f - glyphLayout.width / 2.0f, 70.0f);
                        }
                    } else if (screen == 7) {
                        // The final completion screen. Alt mode shows store and exit buttons, and
                        // other modes show a mode-dependent title and a delayed tap prompt.
                        Assets.fontBitmap.setColor(1.0f, 1.0f, 0.0f, 1.0f);
                        // useAltUrls decides which layout is drawn and which buttons update state
                        // 7 tests.
                        if (GameCore.useAltUrls) {
                            glyphLayout.setText(Assets.fontBitmap, Strings.getString(65));
                            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(65), 400.0f - glyphLayout.width / 2.0f, 430.0f);
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.7f);
                            Assets.fontBitmap.getData().setScale(0.5f, 0.52f * GameCore.scaleY);
                            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(66),
                                    50.0f, 370.0f, 0.0f, Align.left, false);
                            // The exit button is red with an icon inset from the game texture.
                            GameCore.batch.setColor(1.0f, 0.0f, 0.0f, 0.65f);
                            GameCore.batch.draw(Assets.buttonRegion, exitRect.x, exitRect.y,
                                    exitRect.width, exitRect.height);
                            GameCore.batch.setColor(0.8f, 0.8f, 0.8f, 1.0f);
                            GameCore.batch.draw(Assets.gameTexture, exitRect.x + 14.0f, exitRect.y + 15.0f,
                                    exitRect.width - 28.0f, exitRect.height - 26.0f, 432, 260, 50, 58,
                                    false, false);
                            GameCore.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                            // The store panel is labelled with string 64, centred horizontally and
                            // placed at 72 % of the panel height.
                            GameCore.batch.draw(Assets.panelSmallRegion, storeRect.x, storeRect.y,
                                    storeRect.width, storeRect.height);
                            Assets.fontBitmap.getData().setScale(0.59f, 0.65f * GameCore.scaleY);
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                            glyphLayout.setText(Assets.fontBitmap, Strings.getString(64));
                            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(64),
                                    storeRect.width / 2.0f + storeRect.x - glyphLayout.width / 2.0f,
                                    storeRect.y + (int) (storeRect.height * 0.722f));
                        } else {
                            // Campaign shows title 67, and other modes show 68.
                            if (GameCore.gameMode == 0) {
                                glyphLayout.setText(Assets.fontBitmap, Strings.getString(67));
                                Assets.fontBitmap.draw(GameCore.batch, Strings.getString(67), 400.0f - glyphLayout.width / 2.0f, 430.0f);
                            } else {
                                glyphLayout.setText(Assets.fontBitmap, Strings.getString(68));
                                Assets.fontBitmap.draw(GameCore.batch, Strings.getString(68), 400.0f - glyphLayout.width / 2.0f, 430.0f);
                            }
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.7f);
                            Assets.fontBitmap.getData().setScale(0.5f, 0.52f * GameCore.scaleY);
                            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(69),
                                    150.0f, 370.0f, 0.0f, Align.left, false);
                            // The prompt appears after 2.5 s, matching the 2.5 s gate in update.
                            if (elapsedTime > 2.5f) {
                                Assets.fontBitmap.getData().setScale(0.4f, 0.4f * GameCore.scaleY);
                                Assets.fontBitmap.setColor(0.9f, 0.9f, 0.9f, 0.5f);
                                glyphLayout.setText(Assets.fontBitmap, Strings.getString(7));
                                Assets.fontBitmap.draw(GameCore.batch, Strings.getString(7), 400.0f - glyphLayout.width / 2.0f, 70.0f);
                            }
                        }
                        // The share caption and button are shared by the end screens and drawn
                        // faintly.
                        Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.2f);
                        Assets.fontBitmap.getData().setScale(0.3f, 0.32f * GameCore.scaleY);
                        // String 119 is centred a little to the right of the facebookRect button.
                        glyphLayout.setText(Assets.fontBitmap, Strings.getString(119));
                        Assets.fontBitmap.draw(GameCore.batch, Strings.getString(119),
                                facebookRect.x + facebookRect.width + 12.0f - glyphLayout.width / 2.0f, facebookRect.y);
                        glyphLayout.setText(Assets.fontBitmap, Strings.getString(75));
                        Assets.fontBitmap.draw(GameCore.batch, Strings.getString(75),
                                shareRect.width / 2.0f + shareRect.x - glyphLayout.width / 2.0f,
                                shareRect.y);
                        // The social icons come from fixed 68×68 regions of the game texture.
                        GameCore.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                        GameCore.batch.draw(Assets.gameTexture, facebookRect.x, facebookRect.y,
                                facebookRect.width, facebookRect.height, 286, 0, 68, 68, false, false);
                        GameCore.batch.draw(Assets.gameTexture, twitterRect.x, twitterRect.y,
                                twitterRect.width, twitterRect.height, 356, 0, 68, 68, false, false);
                        // uiMode 1 uses a wider share graphic to fill the wider rectangle.
                        if (GameSettings.uiMode != 1) {
                            GameCore.batch.draw(Assets.gameTexture, shareRect.x, shareRect.y,
                                    shareRect.width, shareRect.height, 32, 70, 196, 68, false, false);
                        } else {
                            GameCore.batch.draw(Assets.gameTexture, shareRect.x, shareRect.y,
                                    shareRect.width, shareRect.height, 230, 70, 255, 68, false, false);
                        }
                    } else if (screen != 8 && screen != 9) {
                        // Only states 4 and 5 reach here. A fail (5) shows a red heading, and a
                        // win (4) shows a yellow heading plus the share buttons.
                        if (screen == 5) {
                            // String 6 is the fail heading.
                            Assets.fontBitmap.setColor(1.0f, 0.1f, 0.1f, 1.0f);
                            glyphLayout.setText(Assets.fontBitmap, Strings.getString(6));
                            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(6), 400.0f - glyphLayout.width / 2.0f, 430.0f);
                        } else {
                            // String 5 is the win heading, drawn with the same share caption and
                            // buttons as the other end screens.
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 0.0f, 1.0f);
                            glyphLayout.setText(Assets.fontBitmap, Strings.getString(5));
                            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(5), 400.0f - glyphLayout.width / 2.0f, 430.0f);
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.2f);
                            Assets.fontBitmap.getData().setScale(0.3f, 0.32f * GameCore.scaleY);
                            glyphLayout.setText(Assets.fontBitmap, Strings.getString(119));
                            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(119),
                                    facebookRect.x + facebookRect.width + 12.0f - glyphLayout.width / 2.0f, facebookRect.y);
                            glyphLayout.setText(Assets.fontBitmap, Strings.getString(75));
                            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(75),
                                    shareRect.width / 2.0f + shareRect.x - glyphLayout.width / 2.0f,
                                    shareRect.y);
                            GameCore.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                            GameCore.batch.draw(Assets.gameTexture, facebookRect.x, facebookRect.y, facebookRect.width,
                                    facebookRect.height, 286, 0, 68, 68, false, false);
                            GameCore.batch.draw(Assets.gameTexture, twitterRect.x, twitterRect.y, twitterRect.width,
                                    twitterRect.height, 356, 0, 68, 68, false, false);
                            if (GameSettings.uiMode != 1) {
                                GameCore.batch.draw(Assets.gameTexture, shareRect.x, shareRect.y,
                                        shareRect.width, shareRect.height, 32, 70, 196, 68, false, false);
                            } else {
                                GameCore.batch.draw(Assets.gameTexture, shareRect.x, shareRect.y,
                                        shareRect.width, shareRect.height, 230, 70, 255, 68, false, false);
                            }
                        }
                        // Result statistics
                        Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.7f);
                        // The statistics rows are 35 units apart with labels at x 50 and values at
                        // x 535.
                        Assets.fontBitmap.getData().setScale(0.5f, 0.52f * GameCore.scaleY);
                        // Destroyed out of listed enemies.
                        Assets.fontBitmap.draw(GameCore.batch, Strings.getString(28), 50.0f, 370.0f);
                        Assets.fontBitmap.draw(GameCore.batch,
                                new StringBuilder(": ").append(enemiesDestroyed).append(" / ")
                                        .append(enemyTotal).toString(),
                                535.0f, 370.0f);
                        Assets.fontBitmap.draw(GameCore.batch, Strings.getString(29), 50.0f, 335.0f);
                        // Surviving friendlies out of the level's total.
                        Assets.fontBitmap.draw(GameCore.batch,
                                new StringBuilder(": ").append(friendlyCount - friendliesLost).append(" / ")
                                        .append(friendlyCount).toString(),
                                535.0f, 335.0f);
                        Assets.fontBitmap.draw(GameCore.batch, Strings.getString(30), 50.0f, 300.0f);
                        // This row shows shots fired first, then hits.
                        Assets.fontBitmap.draw(GameCore.batch,
                                new StringBuilder(": ").append(shotsFired).append(" / ")
                                        .append(shotsHit).toString(),
                                535.0f, 300.0f);
                        // yPos tracks the last row drawn, so the total row is placed directly
                        // under it.
                        float yPos = 265.0f;
                        Assets.fontBitmap.draw(GameCore.batch, Strings.getString(31), 50.0f, 265.0f);
                        Assets.fontBitmap.draw(GameCore.batch,
                                new StringBuilder(": ").append((int) accuracy).append("%").toString(),
                                535.0f, 265.0f);
                        // The extra row appears only when accuracyBonus is not 0, and the last row
                        // moves up to fill its place.
                        if (accuracyBonus != 0) {
                            // The bonus row is shown only on a win with accuracy of 40 % or more.
                            yPos = 230.0f;
                            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(32), 50.0f, 230.0f);
                            Assets.fontBitmap.draw(GameCore.batch,
                                    new StringBuilder(": ").append(accuracyBonus).toString(),
                                    535.0f, 230.0f);
                        }
                        // The total row sits 35 units under the last row shown.
                        float lastRowY = yPos - 35.0f;
                        Assets.fontBitmap.draw(GameCore.batch, Strings.getString(34), 50.0f, lastRowY);
                        // totalScore is written here as otherLevelsScore plus score, so the field changes
                        // whenever this screen is drawn.
                        int score = levelScore + accuracyBonus;
                        // The level score plus bonus, then the running total with all other
                        // cleared levels.
                        int total = totalScore = GameCore.otherLevelsScore + score;
                        Assets.fontBitmap.draw(GameCore.batch,
                                ": " + score + " / " + total,
                                535.0f, lastRowY);
                        // The tap prompt waits 2.5 s, like the continue gate in update.
                        if (elapsedTime > 2.5f) {
                            Assets.fontBitmap.getData().setScale(0.4f, 0.4f * GameCore.scaleY);
                            Assets.fontBitmap.setColor(0.9f, 0.9f, 0.9f, 0.5f);
                            glyphLayout.setText(Assets.fontBitmap, Strings.getString(7));
                            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(7), 400.0f - glyphLayout.width / 2.0f, 70.0f);
                        }
                    } else {
                        // States 8 and 9 show the unlocked weapon. colWidth is the left edge of
                        // the text.
                        float colWidth = 50.0f;
                        Assets.fontBitmap.setColor(1.0f, 1.0f, 0.0f, 1.0f);
                        glyphLayout.setText(Assets.fontBitmap, Strings.getString(70));
                        Assets.fontBitmap.draw(GameCore.batch, Strings.getString(70), 400.0f - glyphLayout.width / 2.0f, 430.0f);
                        Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.7f);
                        Assets.fontBitmap.getData().setScale(0.5f, 0.52f * GameCore.scaleY);
                        float textY;
                        // The primary unlock text takes the top line. The secondary text then goes
                        // below it at y 285.
                        if (state == 8) {
                            // The upgrade value is 1-based, so 0 would index -1. unlockedWeaponName is
                            // set here every frame this state is drawn.
                            unlockedWeaponName = GameSettings.primaryWeapons[GameSettings.primaryUpgrades[GameSettings.difficulties[gameMode]] - 1].name;
                            // uiMode 1 moves the text right to x 115.
                            if (GameSettings.uiMode == 1) {
                                colWidth = 115.0f;
                            }
                            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(71)
                                            + GameSettings.primaryWeapons[GameSettings.primaryUpgrades[GameSettings.difficulties[gameMode]] - 1].name
                                            + Strings.getString(72),
                                    colWidth, 370.0f, 0.0f, Align.left, false);
                            // Secondary text is placed below the primary text when both appear.
                            textY = 285.0f;
                        } else {
                            textY = 370.0f;
                        }
                        // State 9 shows the secondary weapon's name between strings 73 and 74.
                        if (state == 9) {
                            // This is the latest secondary upgrade for the difficulty, also
                            // 1-based.
                            unlockedWeaponName = GameSettings.secondaryWeapons[GameSettings.secondaryUpgrades[GameSettings.difficulties[gameMode]] - 1].name;
                            // uiMode 1 moves this text a further 65 units right.
                            float textX = GameSettings.uiMode == 1 ? colWidth + 65.0f : colWidth;
                            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(73)
                                            + GameSettings.secondaryWeapons[GameSettings.secondaryUpgrades[GameSettings.difficulties[gameMode]] - 1].name
                                            + Strings.getString(74),
                                    textX, textY, 0.0f, Align.left, false);
                        }
                        // The same faint share caption, icons and delayed prompt as the other end
                        // screens.
                        Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.2f);
                        Assets.fontBitmap.getData().setScale(0.3f, 0.32f * GameCore.scaleY);
                        glyphLayout.setText(Assets.fontBitmap, Strings.getString(119));
                        Assets.fontBitmap.draw(GameCore.batch, Strings.getString(119),
                                facebookRect.x + facebookRect.width + 12.0f - glyphLayout.width / 2.0f, facebookRect.y);
                        glyphLayout.setText(Assets.fontBitmap, Strings.getString(75));
                        Assets.fontBitmap.draw(GameCore.batch, Strings.getString(75),
                                shareRect.width / 2.0f + shareRect.x - glyphLayout.width / 2.0f,
                                shareRect.y);
                        GameCore.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                        GameCore.batch.draw(Assets.gameTexture, facebookRect.x, facebookRect.y,
                                facebookRect.width, facebookRect.height, 286, 0, 68, 68, false, false);
                        GameCore.batch.draw(Assets.gameTexture, twitterRect.x, twitterRect.y,
                                twitterRect.width, twitterRect.height, 356, 0, 68, 68, false, false);
                        if (GameSettings.uiMode != 1) {
                            GameCore.batch.draw(Assets.gameTexture, shareRect.x, shareRect.y,
                                    shareRect.width, shareRect.height, 32, 70, 196, 68, false, false);
                        } else {
                            GameCore.batch.draw(Assets.gameTexture, shareRect.x, shareRect.y,
                                    shareRect.width, shareRect.height, 230, 70, 255, 68, false, false);
                        }
                        // The prompt appears after 2.5 s, which is when update starts accepting
                        // the tap.
                        if (elapsedTime > 2.5f) {
                            Assets.fontBitmap.getData().setScale(0.4f, 0.4f * GameCore.scaleY);
                            Assets.fontBitmap.setColor(0.9f, 0.9f, 0.9f, 0.5f);
                            glyphLayout.setText(Assets.fontBitmap, Strings.getString(7));
                            Assets.fontBitmap.draw(GameCore.batch, Strings.getString(7), 400.0f - glyphLayout.width / 2.0f, 70.0f);
                        }
                    }
                }

                // Version and frame rate
                Assets.fontBitmap.setColor(0.8f, 0.8f, 0.8f, 0.25f);
                // The batch tint is reset to white before the build label.
                GameCore.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                // The build label and frame rate appear in every state from 2 to 9, at the bottom
                // of the screen.
                Assets.fontBitmap.getData().setScale(GameCore.getCappedScaleX() * 0.35f, 0.38f * GameCore.getCappedScaleY());
                textBuilder.append("v1.7.");
                glyphLayout.setText(Assets.fontBitmap, textBuilder.toString());
                // The first piece is measured so the second piece starts 4 units after it.
                float prevWidth = glyphLayout.width;
                Assets.fontBitmap.draw(GameCore.batch, textBuilder.toString(), 2.0f, 20.0f);
                textBuilder.setLength(0);
                textBuilder.append("11 build:");
                textBuilder.append(199);
                // The second piece of the label.
                Assets.fontBitmap.draw(GameCore.batch, textBuilder.toString(), prevWidth + 2.0f + 2.0f, 20.0f);
                textBuilder.setLength(0);
                Assets.fontBitmap.getData().setScale(GameCore.getCappedScaleX() * 0.35f, 0.4f * GameCore.getCappedScaleY());
                // The frame rate is centred near the bottom at x 370.
                textBuilder.append("fps : ");
                textBuilder.append(Gdx.graphics.getFramesPerSecond());
                Assets.fontBitmap.draw(GameCore.batch, textBuilder.toString(), 370.0f, 15.0f);
                textBuilder.setLength(0);
                // The sprite batch ends here, after every 2D draw for states 2 to 9.
                GameCore.batch.end();
                break;
            }
            // Any other state draws only the cleared frame.
            default:
                break;
        }
    }

    /**
     * Advances the current state by one frame. Combat (state 3) does the most: input to knob, knob
     * to camera, lock-on, firing, updates of every list, and the objective test. The other states
     * mostly wait for a tap or a timer and then move on or change screen. States 4 and 5 exit
     * through the shared code after the switch.
     */
    @Override
    public final void update(float delta) {
        // delta is capped at 0.1 s, so a long frame (for example the one after loading) cannot
        // push timers, shots and the camera forward in one big jump.
        if (delta > 0.1F) {
            delta = 0.1F;
        }

        // playTime advances in every state, and the friendly blink in render reads it.
        GameSettings.playTime += delta;
        // tempVector is shared scratch. Every touch test below unprojects into it and reads it
        // straight away.
        Vector3 tempVector = GameCore.tempVector;
        tempVector.x = 0.0F;
        tempVector.y = 0.0F;
        // The knob starts each frame at the stick centre, so frames without tilt, touch or key
        // input aim with zero offset.
        this.knobX = this.centerX;
        // The stick's y centre is always 100 in reference units.
        this.knobY = 100;
        // A copy of the state, since several cases change this.state before returning.
        int currentState = this.state;

        switch (currentState) {
            // State 0 only switches to 1, so one loading frame is drawn before loadLevel blocks
            // the thread.
            case 0:
                // loaded is cleared so state 1 calls loadLevel.
                this.state = 1;
                this.loaded = false;
                this.dotPhase = 0.0F;
                return;
            // Loading runs here, synchronously, on the first frame of state 1.
            case 1:
                // loadLevel sets loaded when it returns, so it runs once per load.
                if (!this.loaded) {
                    loadStartMillis = System.currentTimeMillis();
                    this.loadLevel();
                }

                // How much of the 6-second minimum loading display remains.
                long remaining = 6000L - (System.currentTimeMillis() - loadStartMillis);
                // In alt mode the loading screen stays for at least 6 s, sleeping 65 ms per frame,
                // so a 2 s load waits about 4 s more.
                if (GameCore.useAltUrls && remaining > 0L) {
                    try {
                        // An interrupt is restored on the thread rather than swallowed.
                        Thread.sleep(65L);
                    } catch (InterruptedException ex) {
                        Thread.currentThread().interrupt();
                    }
                    return;
                }

                // The banner shown at construction is hidden as play starts.
                IntentHelper.showBanner(false);
                // Loading ends and the briefing starts.
                this.state = 2;
                return;
            // The briefing waits over 1 s and then a touch. That touch also calibrates tilt, so
            // the way the device is held at the tap becomes neutral.
            case 2:
                // elapsedTime counts up only in this state, starting from 0.
                if ((this.elapsedTime += delta) > 1.0F && Gdx.input.isTouched()) {
                    IntentHelper.sendEmptyMessage(131);
                    // Accelerometer, rotation, gravity direction, pitch and roll references are
                    // all captured here, and again on Resume in state 6.
                    this.accelX = Gdx.input.getAccelerometerX();
                    this.accelY = Gdx.input.getAccelerometerY();
                    this.accelZ = Gdx.input.getAccelerometerZ();
                    // The rotation is captured so tilt type 2 can detect a later change.
                    lastRotation = Gdx.input.getRotation();
                    // X and Z form the reference direction, and Y is kept separately as accelY.
                    gravityDirection.set(this.accelX, this.accelZ);
                    gravityDirection.nor();
                    // These bases are subtracted by tilt type 1.
                    this.pitchBase = Gdx.input.getPitch();
                    this.rollBase = Gdx.input.getRoll();
                    Gdx.input.getAzimuth();
                    // Combat starts.
                    this.state = 3;
                }

                return;
            // One combat frame, in order: weapon timers, buttons, tilt or touch or keys into the
            // knob, knob into the camera, lock-on, firing, list updates, and objectives.
            case 3: {
                // The weapon's timers (heat, shot and missile ages) advance before the fire checks
                // read them.
                playerWeapon.update(delta);
                float mean;
                // Sound and pause are tested on the first frame of a touch, and a pending back
                // press pauses.
                if (Gdx.input.justTouched() || this.backPressed) {
                    // A touch on the sound button toggles sound, and a touch on pause pauses.
                    // Other touches here fall through to the controls.
                    if (!this.backPressed) {
                        // Touch coordinates go from window pixels into the reference space of the
                        // rectangles.
                        GameCore.orthoCamera.unproject(GameCore.tempVector.set(Gdx.input.getX(), Gdx.input.getY(), 0.0F));
                        Rectangle soundHit = this.soundRect;
                        Vector3 touch = GameCore.tempVector;
                        // Sound takes priority when the two rectangles overlap.
                        if (GeometryUtils.containsPoint(soundHit, touch.x, touch.y)) {
                            GameSettings.soundEnabled = !GameSettings.soundEnabled;
                        } else {
                            Rectangle pauseHit = this.pauseRect;
                            Vector3 touch2 = GameCore.tempVector;
                            // Pausing sets state 6 but the rest of this frame still runs,
                            // including firing and the objective checks.
                            if (GeometryUtils.containsPoint(pauseHit, touch2.x, touch2.y)) {
                                this.state = 6;
                            }
                        }
                    } else {
                        // The back flag is consumed so it cannot also abort on the next frame.
                        this.backPressed = false;
                        this.state = 6;
                    }
                }

                // tiltType 2 uses the accelerometer angle, 1 uses pitch and roll, and 0 uses no
                // tilt, leaving touch and keys.
                int tilt = GameSettings.tiltType;
                // Tilt type 2 measures the angle between the calibrated and current gravity
                // directions in the X-Z plane.
                if (tilt == 2) {
                    int rotation = Gdx.input.getRotation();
                    float rotationValue = (float) rotation;
                    float stability;
                    // When the display rotation changes, the reference x is mirrored and the new
                    // rotation recorded.
                    if (rotationValue != lastRotation) {
                        lastRotation = rotationValue;
                        // Only x is negated, matching the screen's flip.
                        gravityDirection.x = -gravityDirection.x;
                    }

                    // The live X-Z gravity is normalised for the dot and cross products below.
                    accelDirection.set(Gdx.input.getAccelerometerX(), Gdx.input.getAccelerometerZ());
                    accelDirection.nor();
                    // 1 - cos(angle) is 0 when level and grows with tilt. A 20° tilt gives about
                    // 0.06.
                    this.tiltY = 1.0F - gravityDirection.dot(accelDirection);
                    // The sign of the 2D cross product tells which way the device tipped.
                    if (gravityDirection.crs(accelDirection) < 0.0F) {
                        this.tiltY = -this.tiltY;
                    }

                    // The gain is 50, so 20° gives about 3.0.
                    stability = this.tiltY * 50.0F;
                    this.tiltY = stability;
                    // The result is clamped to ±6, which is 1 - cos ≈ 0.12, about 28°.
                    if (stability > 6.0F) {
                        this.tiltY = 6.0F;
                    } else if (stability < -6.0F) {
                        this.tiltY = -6.0F;
                    }

                    // The other axis is simply the change in accelerometer Y since calibration.
                    this.tiltX = Gdx.input.getAccelerometerY() - this.accelY;
                    // Landscape-native devices at rotation 0 and portrait-native devices at
                    // rotation 90 keep the sign, and all other combinations negate both inputs.
                    if (Gdx.input.getNativeOrientation() == Input.Orientation.Landscape && rotation == 0 || Gdx.input.getNativeOrientation() == Input.Orientation.Portrait && rotation == 90) {
                        tiltXMean.addValue(this.tiltX);
                        tiltYMean.addValue(this.tiltY);
                    } else {
                        tiltXMean.addValue(-this.tiltX);
                        tiltYMean.addValue(-this.tiltY);
                    }

                    // The knob follows the 10-frame means, not the raw values.
                    mean = tiltXMean.getMean();
                    float meanY = tiltYMean.getMean();
                    // The gain grows with tilt: sin(|mean| × 20°) × 25 + 10. A mean of 2 gives sin
                    // 40° ≈ 0.64, a gain of 26.1, and a knob 52 right of centre.
                    stability = MathUtils.sinDeg(Math.abs(mean) * 20.0F) * 25.0F + 10.0F;
                    // Tilt can move the knob past the pad edge. The panning below does not clamp
                    // it.
                    this.knobX = this.centerX + (int) (mean * stability);
                    // The vertical gain uses 28 instead of 25. A mean of 3 gives sin 60° × 28 + 10
                    // ≈ 34.2, so the knob sits about 103 above centre.
                    this.knobY = (int) ((MathUtils.sinDeg(Math.abs(meanY) * 20.0F) * 28.0F + 10.0F) * meanY) + 100;
                } else if (tilt == 1) {
                    // Offsets are in degrees, as the platform reports pitch and roll.
                    this.pitchOffset = Gdx.input.getPitch() - this.pitchBase;
                    this.rollOffset = Gdx.input.getRoll() - this.rollBase;
                    Gdx.input.getAzimuth();
                    // 5-sample means, shorter than the 10 of type 2.
                    pitchMean.addValue(this.pitchOffset);
                    rollMean.addValue(this.rollOffset);
                    mean = pitchMean.getMean();
                    float meanRoll = rollMean.getMean();
                    // Here the sine takes the angle in degrees plus 6 directly. Example: a pitch
                    // offset of 10° gives sin 16° × 7.5 + 2 ≈ 4.07, so the knob moves about 40 left
                    // of centre.
                    float scale = MathUtils.sinDeg(Math.abs(mean) + 6.0F) * 7.5F + 2.0F;
                    // Pitch moves the knob the opposite way, so a positive pitch offset moves it
                    // left.
                    this.knobX = this.centerX - (int) (mean * scale);
                    // Roll moves it vertically. Roll 10° gives (sin 12° × 6.5 + 2) × 10 ≈ 33.5, so
                    // the knob sits about 33 above centre.
                    this.knobY = (int) ((MathUtils.sinDeg(Math.abs(meanRoll) + 2.0F) * 6.5F + 2.0F) * meanRoll) + 100;
                }

                // Set to 1 by any button touch or key below and read once after all input.
                int missileHeld = 0;
                int fireHeld = 0;

                // Up to three pointers are checked. A pointer inside the stick area only steers
                // and skips the fire checks. Otherwise fire takes precedence over the missile button
                // for that pointer.
                for (int touchIndex = 0; touchIndex < 3; ++touchIndex) {
                    // Pointers 0 to 2 are tested, so a fourth finger is ignored.
                    if (Gdx.input.isTouched(touchIndex)) {
                        // Each pointer is unprojected into the shared vector and tested at once.
                        GameCore.orthoCamera.unproject(GameCore.tempVector.set(Gdx.input.getX(touchIndex), Gdx.input.getY(touchIndex), 0.0F));
                        // The touch stick works only with tiltType 0. With tilt on, a touch in the
                        // stick area falls through to the button tests.
                        if (GameSettings.tiltType == 0) {
                            Rectangle sliderBounds = this.stickRect;
                            Vector3 touch = GameCore.tempVector;
                            // The knob jumps to the touch point and is then clamped to the circle.
                            if (GeometryUtils.containsPoint(sliderBounds, touch.x, touch.y)) {
                                // The touch position is cast to whole reference units.
                                int touchX = this.knobX = (int) touch.x;
                                int touchY = this.knobY = (int) touch.y;
                                // The offset from the stick centre, whose y is always 100.
                                int offsetX = touchX - this.centerX;
                                int offsetY = touchY - 100;
                                int distSq = offsetY * offsetY + offsetX * offsetX;
                                // keep the stick inside its circle of radius 84
                                if (distSq > 7056) {
                                    // 7056 is 84². An offset of (120, 90) has length 150, so the
                                    // scale is 0.56 and the knob lands at (67, 50) from centre.
                                    float scale = 84.0F / (float) Math.sqrt(distSq);
                                    this.knobX = this.centerX + (int) (offsetX * scale);
                                    this.knobY = (int) (offsetY * scale) + 100;
                                }
                                // A pointer on the stick is not also tested against fire and
                                // missile.
                                continue;
                            }
                        }

                        // Fire is tested before missile, so a pointer inside both counts only as
                        // fire.
                        Rectangle fireHit = this.fireRect;
                        Vector3 touch = GameCore.tempVector;
                        // Any pointer on fire sets fireHeld, so fire and missile can be held
                        // together with two fingers.
                        if (GeometryUtils.containsPoint(fireHit, touch.x, touch.y)) {
                            fireHeld = 1;
                        } else {
                            // The missile button is tested only when fire was not hit.
                            Rectangle missileHit = this.missileRect;
                            Vector3 touch2 = GameCore.tempVector;
                            if (GeometryUtils.containsPoint(missileHit, touch2.x, touch2.y)) {
                                missileHeld = 1;
                            }
                        }
                    }
                }

                // The D-pad and the X and Y buttons are read only when a hardware keyboard is
                // reported.
                if (Gdx.input.isPeripheralAvailable(Input.Peripheral.HardwareKeyboard)) {
                    int step;
                    // Each held direction moves the knob by its step and then grows the step.
                    // Opposite keys on one axis leave the later one in charge.
                    if (Gdx.input.isKeyPressed(Input.Keys.DPAD_LEFT)) {
                        step = this.leftKeyStep;
                        this.knobX = this.centerX - step;
                        // The step grows by 3 per frame while below 100. Held 5 frames it goes 10,
                        // 13, 16, 19, 22.
                        this.leftKeyStep += step < 100 ? 3 : 0;
                    } else {
                        this.leftKeyStep = 10;
                    }

                    // Right is applied after left, so it wins when both are held.
                    if (Gdx.input.isKeyPressed(Input.Keys.DPAD_RIGHT)) {
                        step = this.rightKeyStep;
                        this.knobX = this.centerX + step;
                        this.rightKeyStep += step < 100 ? 3 : 0;
                    } else {
                        this.rightKeyStep = 10;
                    }

                    // Up raises knobY, which pans the same way as pushing the stick up.
                    if (Gdx.input.isKeyPressed(Input.Keys.DPAD_UP)) {
                        step = this.upKeyStep;
                        // Down is applied after up on the same axis.
                        this.knobY = 100 + step;
                        this.upKeyStep += step < 100 ? 3 : 0;
                    } else {
                        this.upKeyStep = 10;
                    }

                    // Down lowers knobY by its own step.
                    if (Gdx.input.isKeyPressed(Input.Keys.DPAD_DOWN)) {
                        step = this.downKeyStep;
                        this.knobY = 100 - step;
                        this.downKeyStep += step < 100 ? 3 : 0;
                    } else {
                        this.downKeyStep = 10;
                    }

                    // BUTTON_X fires and BUTTON_Y launches missiles, like the on-screen buttons.
                    if (Gdx.input.isKeyPressed(Input.Keys.BUTTON_X)) {
                        fireHeld = 1;
                    }

                    if (Gdx.input.isKeyPressed(Input.Keys.BUTTON_Y)) {
                        missileHeld = 1;
                    }
                }

                // Space and either shift key work with or without the peripheral check.
                if (Gdx.input.isKeyPressed(Input.Keys.SPACE)) {
                    fireHeld = 1;
                }

                // Left and right shift both launch missiles.
                if (Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT)) {
                    missileHeld = 1;
                }

                if (Gdx.input.isKeyPressed(Input.Keys.SHIFT_RIGHT)) {
                    missileHeld = 1;
                }

                // The knob offset in reference units, from whichever input set it last.
                float dxKnob = (float) (this.knobX - this.centerX);
                float dyKnob = (float) (this.knobY - 100);
                // This maps the knob offset to about −1..1 at the stick edge. X always divides by
                // 84, and Y divides by radius, which starts at 84.
                float panX = dxKnob / 84.0F;
                float panY = dyKnob / (float) this.radius;

                // Pitch turns at up to 50° per second at full deflection, so panY 1 over a 0.016 s
                // frame turns 0.8°. The sign is negated, and invertedY flips it again.
                float pitch = -(GameSettings.invertedY ? -panY : panY) * 50.0F * delta + this.cameraPitch;
                this.cameraPitch = pitch;
                // Pitch is wrapped into (-360, 360). Yaw is never wrapped and grows without limit.
                if (pitch >= 360.0F) {
                    this.cameraPitch = pitch - 360.0F;
                } else if (pitch <= -360.0F) {
                    this.cameraPitch = pitch + 360.0F;
                }

                // The up vector is rewritten each frame, and only its y changes sign.
                Vector3 up = GameCore.perspectiveCamera.up;
                up.x = 0.0F;
                up.z = 0.0F;
                // The upside-down test below uses the wrapped pitch.
                float currentPitch = this.cameraPitch;
                // upside down: flip the up vector and the yaw direction
                if (currentPitch > 90.0F && currentPitch < 270.0F || currentPitch < -90.0F && currentPitch > -270.0F) {
                    // Past vertical the view is upside down, so up points down.
                    up.y = -1.0F;
                    // Upside down, the same knob offset turns yaw the opposite way, at the same
                    // 50° per second.
                    this.cameraYaw = panX * 50.0F * delta + this.cameraYaw;
                } else {
                    up.y = 1.0F;
                    this.cameraYaw = -panX * 50.0F * delta + this.cameraYaw;
                }

                // View rotation = yaw about Y, then pitch about X. viewRotation is reused below to
                // carry every barrel offset into world space, so it must be built before any
                // firing.
                viewRotation.idt();
                // Yaw rotates about world Y and is copied to the weapon, so the gun follows the
                // view.
                viewRotation.rotate(0.0F, 1.0F, 0.0F, this.cameraYaw);
                // The weapon takes the same yaw and pitch as the camera.
                playerWeapon.yaw = this.cameraYaw;
                pitchRotation.idt();
                pitchRotation.rotate(1.0F, 0.0F, 0.0F, this.cameraPitch);
                playerWeapon.pitch = this.cameraPitch;
                // viewRotation now holds yaw × pitch.
                viewRotation.mul(pitchRotation);
                // Forward is +z rotated by the view, a unit vector.
                cameraDirection.set(0.0F, 0.0F, 1.0F);
                // Aiming, projectiles and lock-on all read this direction.
                cameraDirection.mul(viewRotation);
                Camera camera = GameCore.perspectiveCamera;
                // The camera stays at the origin and looks along cameraDirection.
                camera.lookAt(cameraDirection.x, cameraDirection.y, cameraDirection.z);
                // The camera matrices are updated so render's projections use this frame's view.
                GameCore.perspectiveCamera.update();

                // missile lock-on: pick the enemy closest to the aiming direction within range
                int lockIndex = Weapon.missileIndex;
                // Lock-on runs only with a locking secondary weapon selected.
                if (lockIndex >= 0 && GameSettings.secondaryWeapons[lockIndex].locked) {
                    Weapon weapon = playerWeapon;
                    // The countdown runs only while such a weapon is selected.
                    if ((weapon.lockOnTimer -= delta) < 0.0F) {
                        // The timer restarts at 1 s, so a search runs once per second.
                        weapon.lockOnTimer = 1.0F;
                        // Cleared before the search. If nothing qualifies, missiles launched
                        // before the next search have no target.
                        weapon.lockedTargetId = -1;
                        // Lock-on runs once per second, since lockOnTimer counts down from 1.0.
                        // Each run clears lockedTargetId, so with no candidate in range the launcher
                        // fires unguided.
                        float bestDot = 0.9F;
                        // bestDot starts at 0.9, about 25.8° off the aim. bestLen starts far
                        // beyond any range.
                        float bestLen = 1E16F;
                        int entityCount = ships.size();
                        Entity bestEntity = null;
                        Entity currentTarget = null;

                        // Only state 3 entities are considered.
                        for (int idx = 0; idx < entityCount; ++idx) {
                            Entity entity = (Entity) ships.get(idx);
                            // Ships in other states cannot be picked or keep a mark.
                            if (entity.state == 3) {
                                // The entity currently marked is remembered, so the mark can move.
                                if (entity.targeted) {
                                    currentTarget = entity;
                                }

                                Vector3 pos = entity.position;
                                float x = pos.x;
                                float y = pos.y;
                                float z = pos.z;
                                // This is the squared distance from the camera, since the camera
                                // is at the origin.
                                float distSq = z * z + (y * y + x * x);
                                int rangeIndex = Weapon.missileIndex;
                                float range;
                                if (rangeIndex >= 0) {
                                    range = GameSettings.secondaryWeapons[rangeIndex].range;
                                } else {
                                    range = -1.0F;
                                }

                                // Only entities inside missile range qualify.
                                if (distSq < range * range) {
                                    // A copy is normalised, so the dot product gives the cosine of
                                    // the angle off the aim.
                                    scratchPos.set(entity.position);
                                    float len2 = scratchPos.len2();
                                    scratchPos.nor();
                                    // 1 means dead ahead.
                                    float dot = cameraDirection.dot(scratchPos);
                                    // A candidate must beat the best dot by more than 0.05 and
                                    // also be nearer than the best so far. So a better aligned but
                                    // farther ship is rejected after a nearer one was taken.
                                    if (dot > bestDot && len2 < bestLen && dot - bestDot > 0.05F) {
                                        // The lock goes by ownerId, which missiles pass to
                                        // acquireTarget.
                                        playerWeapon.lockedTargetId = entity.ownerId;
                                        bestEntity = entity;
                                        bestLen = len2;
                                        bestDot = dot;
                                    }
                                }
                            }
                        }

                        // Only one entity keeps the targeted mark. delayTimer restarts only
                        // when the target changes, not when the same one is kept.
                        if (bestEntity != null) {
                            // The mark moves only when the best entity differs from the one
                            // already marked.
                            if (currentTarget != null) {
                                // Entities are compared by ownerId.
                                if (currentTarget.ownerId != bestEntity.ownerId) {
                                    currentTarget.targeted = false;
                                    bestEntity.targeted = true;
                                    // The new target starts its 0.45 s spin-in ring in the HUD.
                                    bestEntity.delayTimer = 0.45F;
                                }
                            } else {
                                bestEntity.targeted = true;
                                bestEntity.delayTimer = 0.45F;
                            }
                        } else if (currentTarget != null) {
                            // With no candidate, the old mark is removed.
                            currentTarget.targeted = false;
                        }
                    }
                }

                // A shot jumps out of this block with break, which skips the beam follow code at
                // the end.
                fireBlock:
                {
                    // Fire only acts when the weapon is ready: shotPhase 0 and shotAge at or above
                    // shotRate.
                    if (fireHeld == 1) {
                        // updateShot below resets these for the next interval.
                        if (Weapon.shotPhase == 0 && Weapon.shotAge >= Weapon.shotRate) {
                            System.nanoTime();
                            // The weapon's type value picks the projectile list. 14 and up are
                            // beams.
                            int weaponIndex = Weapon.weaponIndex;
                            int shotType;
                            if (weaponIndex >= 0) {
                                shotType = GameSettings.primaryWeapons[weaponIndex].type;
                            } else {
                                shotType = -1;
                            }

                            // Types below 14 spawn new projectiles, one per barrel.
                            if (shotType < 14) {
                                // One projectile per barrel offset, moved into world space by
                                // viewRotation and queued by weapon kind 1–10.
                                for (int idx = 0; idx < GameSettings.primaryWeapons[Weapon.weaponIndex].count; ++idx) {
                                    int shooter = Weapon.weaponIndex;
                                    // Each projectile starts at its barrel offset, in view space.
                                    Missile missile = new Missile(true, shooter, GameSettings.primaryWeapons[shooter].offsets[idx], cameraDirection, this.cameraYaw, this.cameraPitch);
                                    // Rotating by viewRotation moves the barrel offset into world
                                    // space.
                                    missile.position.mul(viewRotation);
                                    Vector3 muzzle = missile.position;
                                    // A muzzle effect is spawned at each barrel position along the
                                    // aim.
                                    Weapon.spawnExhaust(idx, muzzle.x, muzzle.y, muzzle.z, cameraDirection);
                                    // Type values 1 to 10 pick a list. Any other value creates the
                                    // projectile but stores it nowhere.
                                    switch (shotType) {
                                        case 1:
                                            shotsType1.add(missile);
                                            break;
                                        case 2:
                                            shotsType2.add(missile);
                                            break;
                                        case 3:
                                            shotsType3.add(missile);
                                            break;
                                        case 4:
                                            shotsType4.add(missile);
                                            break;
                                        case 5:
                                            shotsType5.add(missile);
                                            break;
                                        case 6:
                                            shotsType6.add(missile);
                                            break;
                                        case 7:
                                            shotsType7.add(missile);
                                            break;
                                        case 8:
                                            shotsType8.add(missile);
                                            break;
                                        case 9:
                                            shotsType9.add(missile);
                                            break;
                                        case 10:
                                            shotsType10.add(missile);
                                            break;
                                        default:
                                            break;
                                    }

                                    // shotsFired counts every projectile spawned, one per barrel, and
                                    // later serves as the shot total for accuracy.
                                    ++this.shotsFired;
                                    // Each projectile lowers levelScore by one, but only while
                                    // otherLevelsScore + levelScore > 0. With otherLevelsScore unchanged, it
                                    // stops at -otherLevelsScore.
                                    if (GameCore.otherLevelsScore + levelScore > 0) {
                                        --levelScore;
                                    }
                                }
                            } else {
                                // continuous weapons reuse their beams from the previous shot
                                List list;
                                // Kind 14 uses beamsType14, 15 uses beamsType15 and any higher
                                // kind uses beamsType16, with one entry per barrel index.
                                if (shotType == 14) {
                                    list = beamsType14;
                                } else if (shotType == 15) {
                                    list = beamsType15;
                                } else {
                                    list = beamsType16;
                                }

                                // A refreshed or new beam is set up for each barrel.
                                for (int idx = 0; idx < GameSettings.primaryWeapons[Weapon.weaponIndex].count; ++idx) {
                                    Missile missile;
                                    // The beam for barrel idx is reused if one exists at that
                                    // index.
                                    if (idx < list.size()) {
                                        missile = (Missile) list.get(idx);
                                    } else {
                                        missile = null;
                                    }

                                    // A reused beam gets its barrel position, direction and
                                    // orientation reset, so it follows the aim.
                                    if (missile != null) {
                                        // Starts from the barrel offset in view space.
                                        missile.position.set(GameSettings.primaryWeapons[Weapon.weaponIndex].offsets[idx]);
                                        missile.direction.set(cameraDirection);
                                        missile.transform.setFromEulerAngles(this.cameraYaw, this.cameraPitch, 0.0F);
                                        // Moved into world space like a new shot.
                                        missile.position.mul(viewRotation);
                                        // timeLeft is set to 0.1 on each refresh.
                                        missile.timeLeft = 0.1F;
                                    } else {
                                        // A new beam is made the same way as a projectile and also
                                        // gets its barrel angle.
                                        int shooter = Weapon.weaponIndex;
                                        missile = new Missile(true, shooter, GameSettings.primaryWeapons[shooter].offsets[idx], cameraDirection, this.cameraYaw, this.cameraPitch);
                                        // The angle comes from the weapon's per-barrel angles.
                                        missile.angle = GameSettings.primaryWeapons[Weapon.weaponIndex].angles[idx];
                                        missile.position.mul(viewRotation);
                                        // Barrels are filled in order, and this branch runs only
                                        // when idx equals the list size, so the insert lands at
                                        // the end.
                                        list.add(idx, missile);
                                    }

                                    Vector3 exhaustPos = missile.position;
                                    float exX = exhaustPos.x;
                                    float exY = exhaustPos.y;
                                    float exZ = exhaustPos.z;
                                    Vector3 exDir = cameraDirection;
                                    // Each beam barrel spawns a muzzle effect each refresh.
                                    Weapon.spawnExhaust(idx, exX, exY, exZ, exDir);
                                    ++this.shotsFired;
                                    if (GameCore.otherLevelsScore + levelScore > 0) {
                                        --levelScore;
                                    }
                                }
                            }

                            // Resets the shot timing after all barrels have fired.
                            playerWeapon.updateShot();
                            // Jumps past the type 14 follow code.
                            break fireBlock;
                        }
                    }

                    // Without a shot this frame, type 14 beams still follow the aim. Types 15 and
                    // 16 are not moved here.
                    int weaponIndex = Weapon.weaponIndex;
                    // -1 stands for no primary weapon, which skips the follow.
                    if ((weaponIndex >= 0 ? GameSettings.primaryWeapons[weaponIndex].type : -1) == 14 && !beamsType14.isEmpty()) {
                        // Each existing beam is realigned to its barrel. Missing indexes are
                        // skipped.
                        for (int idx = 0; idx < GameSettings.primaryWeapons[Weapon.weaponIndex].count; ++idx) {
                            Missile missile;
                            if (idx < beamsType14.size()) {
                                missile = (Missile) beamsType14.get(idx);
                            } else {
                                missile = null;
                            }

                            // Only position, direction and orientation are reset here. timeLeft is
                            // left as it was.
                            if (missile != null) {
                                missile.position.set(GameSettings.primaryWeapons[Weapon.weaponIndex].offsets[idx]);
                                missile.direction.set(cameraDirection);
                                missile.transform.setFromEulerAngles(this.cameraYaw, this.cameraPitch, 0.0F);
                                missile.position.mul(viewRotation);
                            }
                        }
                    }
                }

                // The missile button needs a secondary weapon, and the same ready test as the HUD.
                if (Weapon.missileIndex >= 0 && missileHeld == 1) {
                    // Ready means missileState 0 and missileAge at least missileRate.
                    if (Weapon.missileState == 0 && Weapon.missileAge >= Weapon.missileRate) {
                        // The missile type picks list 11, 12 or 13. Types 12 and 13 home on the
                        // lock-on target when there is one.
                        int missileType = Weapon.getMissileType();

                        // One missile per launcher offset.
                        for (int idx = 0; idx < GameSettings.secondaryWeapons[Weapon.missileIndex].count; ++idx) {
                            int launcher = Weapon.missileIndex;
                            // false marks a secondary projectile.
                            Missile missile = new Missile(false, launcher, GameSettings.secondaryWeapons[launcher].offsets[idx], cameraDirection, this.cameraYaw, this.cameraPitch);
                            // Rotated into world space, like primary shots.
                            missile.position.mul(viewRotation);
                            // Type values other than 11 to 13 create the missile but store it
                            // nowhere.
                            switch (missileType) {
                                case 11: {
                                    shotsType11.add(missile);
                                    break;
                                }
                                // Types 12 and 13 take the current lock. An id of -1 leaves them
                                // unguided.
                                case 12: {
                                    int target = playerWeapon.lockedTargetId;
                                    if (target != -1) {
                                        // The target is identified by ownerId.
                                        missile.acquireTarget(target);
                                    }
                                    shotsType12.add(missile);
                                    break;
                                }
                                case 13: {
                                    int target = playerWeapon.lockedTargetId;
                                    if (target != -1) {
                                        missile.acquireTarget(target);
                                    }
                                    shotsType13.add(missile);
                                    break;
                                }
                                default:
                                    break;
                            }

                            // Missiles count toward shotsFired and cost score like primary shots.
                            ++this.shotsFired;
                            if (GameCore.otherLevelsScore + levelScore > 0) {
                                --levelScore;
                            }
                        }

                        // Resets missile timing after the volley.
                        playerWeapon.updateMissile();
                    }
                }

                // Each list is advanced, and entries whose update returns false are removed in
                // place. After a removal the count and index both drop, so the element that
                // shifted into the freed slot is processed next.
                int shotsType1Count = shotsType1.size();
                // Removing at index 2 of 5 leaves 4 entries. idx goes back to 1 and then forward
                // to 2, where the old index 3 now sits.
                for (int idx = 0; idx < shotsType1Count; ++idx) {
                    if (!((Missile) shotsType1.get(idx)).update(delta)) {
                        shotsType1.remove(idx);
                        --shotsType1Count;
                        --idx;
                    }
                }

                int shotsType2Count = shotsType2.size();
                for (int idx = 0; idx < shotsType2Count; ++idx) {
                    if (!((Missile) shotsType2.get(idx)).update(delta)) {
                        shotsType2.remove(idx);
                        --shotsType2Count;
                        --idx;
                    }
                }

                int shotsType3Count = shotsType3.size();
                for (int idx = 0; idx < shotsType3Count; ++idx) {
                    if (!((Missile) shotsType3.get(idx)).update(delta)) {
                        shotsType3.remove(idx);
                        --shotsType3Count;
                        --idx;
                    }
                }

                int shotsType4Count = shotsType4.size();
                for (int idx = 0; idx < shotsType4Count; ++idx) {
                    if (!((Missile) shotsType4.get(idx)).update(delta)) {
                        shotsType4.remove(idx);
                        --shotsType4Count;
                        --idx;
                    }
                }

                int shotsType5Count = shotsType5.size();
                for (int idx = 0; idx < shotsType5Count; ++idx) {
                    if (!((Missile) shotsType5.get(idx)).update(delta)) {
                        shotsType5.remove(idx);
                        --shotsType5Count;
                        --idx;
                    }
                }

                int shotsType6Count = shotsType6.size();
                for (int idx = 0; idx < shotsType6Count; ++idx) {
                    if (!((Missile) shotsType6.get(idx)).update(delta)) {
                        shotsType6.remove(idx);
                        --shotsType6Count;
                        --idx;
                    }
                }

                int shotsType7Count = shotsType7.size();
                for (int idx = 0; idx < shotsType7Count; ++idx) {
                    if (!((Missile) shotsType7.get(idx)).update(delta)) {
                        shotsType7.remove(idx);
                        --shotsType7Count;
                        --idx;
                    }
                }

                int shotsType8Count = shotsType8.size();
                for (int idx = 0; idx < shotsType8Count; ++idx) {
                    if (!((Missile) shotsType8.get(idx)).update(delta)) {
                        shotsType8.remove(idx);
                        --shotsType8Count;
                        --idx;
                    }
                }

                int shotsType9Count = shotsType9.size();
                for (int idx = 0; idx < shotsType9Count; ++idx) {
                    if (!((Missile) shotsType9.get(idx)).update(delta)) {
                        shotsType9.remove(idx);
                        --shotsType9Count;
                        --idx;
                    }
                }

                int shotsType10Count = shotsType10.size();
                for (int idx = 0; idx < shotsType10Count; ++idx) {
                    if (!((Missile) shotsType10.get(idx)).update(delta)) {
                        shotsType10.remove(idx);
                        --shotsType10Count;
                        --idx;
                    }
                }

                int shotsType11Count = shotsType11.size();
                for (int idx = 0; idx < shotsType11Count; ++idx) {
                    if (!((Missile) shotsType11.get(idx)).update(delta)) {
                        shotsType11.remove(idx);
                        --shotsType11Count;
                        --idx;
                    }
                }

                int shotsType12Count = shotsType12.size();
                for (int idx = 0; idx < shotsType12Count; ++idx) {
                    if (!((Missile) shotsType12.get(idx)).update(delta)) {
                        shotsType12.remove(idx);
                        --shotsType12Count;
                        --idx;
                    }
                }

                int shotsType13Count = shotsType13.size();
                for (int idx = 0; idx < shotsType13Count; ++idx) {
                    if (!((Missile) shotsType13.get(idx)).update(delta)) {
                        shotsType13.remove(idx);
                        --shotsType13Count;
                        --idx;
                    }
                }

                // A beam is removed here once its update returns false, and the next beam shot
                // then creates a new one at that barrel index.
                int beamsType14Count = beamsType14.size();
                for (int idx = 0; idx < beamsType14Count; ++idx) {
                    if (!((Missile) beamsType14.get(idx)).update(delta)) {
                        beamsType14.remove(idx);
                        --beamsType14Count;
                        --idx;
                    }
                }

                int beamsType15Count = beamsType15.size();
                for (int idx = 0; idx < beamsType15Count; ++idx) {
                    if (!((Missile) beamsType15.get(idx)).update(delta)) {
                        beamsType15.remove(idx);
                        --beamsType15Count;
                        --idx;
                    }
                }

                int beamsType16Count = beamsType16.size();
                for (int idx = 0; idx < beamsType16Count; ++idx) {
                    if (!((Missile) beamsType16.get(idx)).update(delta)) {
                        beamsType16.remove(idx);
                        --beamsType16Count;
                        --idx;
                    }
                }

                // Entities are updated but never removed here. Removal is tracked by the finished
                // flag instead.
                int shipCount = ships.size();
                for (int idx = 0; idx < shipCount; ++idx) {
                    ((Entity) ships.get(idx)).update(delta);
                }

                // Effects use the same pattern.
                int particleCount = particles.size();
                for (int idx = 0; idx < particleCount; ++idx) {
                    if (!((DecalEffect) particles.get(idx)).update(delta)) {
                        particles.remove(idx);
                        --particleCount;
                        --idx;
                    }
                }

                // The message log fades and reveals its text here.
                messageLog.update(delta);

                // check each block's win/fail conditions
                for (int blockIdx = 0; blockIdx < this.objectiveCount; ++blockIdx) {
                    // Each block keeps its own timer and reached bits.
                    Objective block = this.objectives[blockIdx];
                    // Objective flags: bit 1 is a countdown on timeLeft, bit 2 is a friendly-loss limit
                    // (friendlyLimit), and bit 4 is an enemy-count goal (enemyCount). reachedRules collects
                    // the bits already reached and is only ever OR-ed, so a reached condition
                    // stays reached.
                    if ((block.flags & 1) != 0 && (block.timeLeft -= delta) < 0.0F) {
                        // An expired timer sets bit 1 once, and later frames keep it set.
                        block.reachedRules |= 1;
                    }

                    // Living enemies are counted once per block: entities with the 0x2000 bit that
                    // are not finished.
                    int entityCount = ships.size();
                    int enemiesLeft = 0;
                    for (int eid = 0; eid < entityCount; ++eid) {
                        Entity entity = (Entity) ships.get(eid);
                        // Only entities flagged 0x2000 and not marked finished count. Entities stay
                        // in ships after removal, so the finished check is what excludes them.
                        if ((entity.type & 0x2000) != 0 && !entity.finished) {
                            ++enemiesLeft;
                        }
                    }

                    // The same block, under another name.
                    Objective current = this.objectives[blockIdx];
                    int flags = current.flags;
                    int failMask;
                    int winMask;
                    // The masks depend on the enemy rule. With it, killing down to enemyCount wins
                    // (bit 4), and an expired timer or lost friendlies fail (bits 1 and 2).
                    // Without it, surviving the timer wins (bit 1) and losing friendlies fails
                    // (bit 2).
                    if ((flags & 4) != 0) {
                        // The enemy goal is reached when the living enemies are at or below the
                        // threshold.
                        if (enemiesLeft <= current.enemyCount) {
                            current.reachedRules |= 4;
                        }
                        // A timed kill goal fails when time runs out first.
                        failMask = 3;
                        winMask = 4;
                    } else {
                        // Without an enemy rule an expired timer means the level is survived.
                        failMask = 2;
                        winMask = 1;
                    }

                    // The friendly rule counts the living friendlies of this block.
                    if ((flags & 2) != 0) {
                        int count = ships.size();
                        // A local that hides the static friendlyCount within this block.
                        int friendlyCount = 0;
                        for (int eid = 0; eid < count; ++eid) {
                            Entity entity = (Entity) ships.get(eid);
                            // Only friendlies (0x4000) that are not finished are counted.
                            if ((entity.type & 0x4000) != 0 && !entity.finished) {
                                int[] friendlyIds = this.objectives[blockIdx].friendlyIds;
                                // With an id list, only friendlies whose ownerId is in the list
                                // count. Without one, all count.
                                if (friendlyIds != null) {
                                    for (int fi = 0; fi < friendlyIds.length; ++fi) {
                                        if (friendlyIds[fi] == entity.ownerId) {
                                            ++friendlyCount;
                                            break;
                                        }
                                    }
                                } else {
                                    // No list means every living friendly counts.
                                    ++friendlyCount;
                                }
                            }
                        }

                        Objective b = this.objectives[blockIdx];
                        // With a limit of 1 and two tracked friendlies, losing one leaves 1, which
                        // is not above 1, so the fail bit is set.
                        if (friendlyCount <= b.friendlyLimit) {
                            b.reachedRules |= 2;
                        }
                    }

                    Objective status = this.objectives[blockIdx];
                    // Only reached bits that this block actually uses are tested.
                    int reached = status.reachedRules & status.flags;
                    // A win needs either a reached win bit or no enemies left, whatever the fail
                    // bits say. So clearing every enemy in the same frame the timer expires still
                    // wins.
                    if ((winMask & reached) == 0 && enemiesLeft != 0) {
                        // A fail is checked only when neither win condition holds.
                        if ((failMask & reached) != 0) {
                            // The looping fire sound is stopped when the level ends.
                            if (Assets.shotSound1 != null)
                                Assets.shotSound1.stop();
                            // elapsedTime restarts so the result screen's 2.5 s gate counts from
                            // now.
                            this.elapsedTime = 0.0F;
                            this.state = 5;
                            // levelWon is false for a fail and true for a win.
                            GameCore.levelWon = false;
                            String prefix = GameSettings.levelPrefixes[gameMode];
                            String difficultyName = GameSettings.difficultyNames[GameSettings.difficulties[gameMode]];
                            // The fail is logged with the 1-based level number.
                            GameCore.services.logLevelEvent(this.currentLevel + 1, "fail", prefix + difficultyName);
                        }
                    } else {
                        // The same ending steps for a win.
                        if (Assets.shotSound1 != null)
                            Assets.shotSound1.stop();
                        this.elapsedTime = 0.0F;
                        // State 4 is the win screen.
                        this.state = 4;
                        // The win is recorded before progress is updated.
                        GameCore.levelWon = true;
                        int level = this.currentLevel;
                        int[] progress = GameSettings.progress[gameMode];
                        int difficulty = GameSettings.difficulties[gameMode];
                        int reachedLevel = progress[difficulty];
                        // Progress moves on only when this is the furthest level reached and not
                        // the last slot. Replaying an earlier level does not change it.
                        if (level == reachedLevel && reachedLevel < GameSettings.levelStats[gameMode][difficulty].length - 1) {
                            // The next level becomes reachable.
                            progress[difficulty] = reachedLevel + 1;
                        }

                        String prefix = GameSettings.levelPrefixes[gameMode];
                        String difficultyName = GameSettings.difficultyNames[GameSettings.difficulties[gameMode]];
                        // The success is logged like the fail.
                        GameCore.services.logLevelEvent(this.currentLevel + 1, "success", prefix + difficultyName);
                    }

                    // Level-end bookkeeping runs once, in the frame the state became 4 or 5.
                    int result = this.state;
                    // This covers both endings.
                    if (result == 5 || result == 4) {
                        // The bonus is reset and only set again on a win.
                        this.accuracyBonus = 0;
                        int shots = this.shotsFired;
                        // Hits are capped at shots, so accuracy stays at or below 100 %.
                        if (shotsHit > shots) {
                            shotsHit = shots;
                        }

                        float accuracy;
                        // No shots means 0 % rather than a division by zero.
                        if (shots > 0) {
                            accuracy = (float) shotsHit * 100.0F / (float) shots;
                        } else {
                            accuracy = 0.0F;
                        }

                        this.accuracy = accuracy;
                        // The bonus applies only on a win.
                        if (result == 4) {
                            // 45 hits from 100 shots is 45 %, which earns 4000, or 2000 at
                            // difficulty 3. From 50 % it is 7500 or 3500, and from 60 % it is
                            // 10000 or 5000.
                            if (accuracy >= 60.0F) {
                                this.accuracyBonus = GameSettings.difficulties[gameMode] != 3 ? 10000 : 5000;
                            } else if (accuracy >= 50.0F) {
                                this.accuracyBonus = GameSettings.difficulties[gameMode] != 3 ? 7500 : 3500;
                            } else if (accuracy >= 40.0F) {
                                this.accuracyBonus = GameSettings.difficulties[gameMode] != 3 ? 4000 : 2000;
                            }
                        }

                        // The stats slot for this mode, difficulty and level is overwritten on
                        // every ending, win or fail.
                        Counters stats = GameSettings.levelStats[gameMode][GameSettings.difficulties[gameMode]][this.currentLevel];
                        // The stored slots are score = levelScore plus extra, shots = projectiles
                        // fired, and hits = the capped shotsHit.
                        stats.score = levelScore + this.accuracyBonus;
                        stats.shots = shots;
                        stats.hits = shotsHit;
                        // The first block that ends the level decides it; later objectives are not checked.
                        break;
                    }
                }

                // Ambient particles advance after the objective test, also in the frame the level
                // ends.
                this.ambientParticles.advance(delta);
                return;
            }
            // The win screen: each tap is tested against the share and social buttons, then the
            // game moves on to the completion screen, an unlock screen, or the shared continue
            // code below the switch.
            case 4:
                // Nothing happens without a new touch. The shared code below also waits for a
                // touch after 2.5 s.
                if (Gdx.input.justTouched()) {
                    GameCore.orthoCamera.unproject(GameCore.tempVector.set(Gdx.input.getX(), Gdx.input.getY(), 0.0F));
                    Rectangle buttonHit = this.shareRect;
                    Vector3 touch = GameCore.tempVector;
                    if (GeometryUtils.containsPoint(buttonHit, touch.x, touch.y)) {
                        Assets.playSound(Assets.clickSound);
                        // The share text is formatted from string 116 with the 1-based level, a
                        // mode name (string 0 or 1) and the total score. The buffer is cleared
                        // after.
                        String shareText = formatter.format(Strings.getString(116), this.currentLevel + 1, GameCore.gameMode == 0 ? Strings.getString(0) : Strings.getString(1), this.totalScore).toString();
                        // The text is handed to the share call before the buffer is emptied.
                        GameCore.shareScore(shareText);
                        // Cleared so the next format starts empty.
                        formatBuffer.setLength(0);
                    }

                    buttonHit = this.facebookRect;
                    Vector3 touch1 = GameCore.tempVector;
                    if (GeometryUtils.containsPoint(buttonHit, touch1.x, touch1.y)) {
                        Assets.playSound(Assets.clickSound);
                        GameCore.openFacebook();
                    }

                    buttonHit = this.twitterRect;
                    touch1 = GameCore.tempVector;
                    if (GeometryUtils.containsPoint(buttonHit, touch1.x, touch1.y)) {
                        Assets.playSound(Assets.clickSound);
                        GameCore.openTwitter();
                    }

                    // The last level has 0-based index 9 in alt mode and 31 otherwise. Winning it
                    // goes to the completion screen, state 7.
                    int lastLevel = GameCore.useAltUrls ? 9 : 31;
                    // The check is at or above, so any index past the last also ends the game.
                    if (this.currentLevel >= lastLevel) {
                        if (GameCore.useAltUrls) {
                            GameCore.trackTrialComplete();
                        } else {
                            GameCore.trackGameComplete();
                        }

                        // pendingFlag is set when the final screen starts.
                        GameSettings.pendingFlag = true;
                        this.elapsedTime = 0.0F;
                        // State 7 shows the final screen, and its timer restarts from 0.
                        this.state = 7;
                        return;
                    }

                    // Weapon unlocks apply only in Campaign (GameCore.gameMode 0).
                    if (GameCore.gameMode == 0) {
                        // Difficulty 3 reports the first mission as complete.
                        if (GameSettings.difficulties[gameMode] == 3 && this.currentLevel == 0) {
                            GameCore.trackMissionComplete();
                        }

                        // a new weapon unlocked by the next level shows its own screen
                        if (GameSettings.primaryUnlocksByLevel[this.currentLevel + 1] != 0 && GameSettings.primaryUnlocksByLevel[this.currentLevel + 1] > GameSettings.primaryUpgrades[GameSettings.difficulties[gameMode]]) {
                            // The primary upgrade for this difficulty is raised to the next
                            // level's unlock value before state 8 shows its name.
                            this.elapsedTime = 0.0F;
                            int difficulty = GameSettings.difficulties[gameMode];
                            int[] upgrades = GameSettings.primaryUpgrades;
                            int level = this.currentLevel;
                            // The stored value is 1-based, which render reads as index value - 1.
                            upgrades[difficulty] = GameSettings.primaryUnlocksByLevel[level + 1];
                            // Primary is checked first and returns. The secondary check runs only
                            // when no primary unlock applies.
                            this.state = 8;
                            return;
                        }

                        // A secondary unlock follows the same pattern and leads to state 9.
                        if (GameSettings.secondaryUnlocksByLevel[this.currentLevel + 1] != 0 && GameSettings.secondaryUnlocksByLevel[this.currentLevel + 1] > GameSettings.secondaryUpgrades[GameSettings.difficulties[gameMode]]) {
                            this.elapsedTime = 0.0F;
                            GameSettings.secondaryUpgrades[GameSettings.difficulties[gameMode]] = GameSettings.secondaryUnlocksByLevel[this.currentLevel + 1];
                            this.state = 9;
                            return;
                        }
                    }
                }

                // Falls through to the shared continue code after the switch: after 2.5 s a held
                // touch leaves the level.
                break;
            // A failed level has no buttons and uses only the shared continue code.
            case 5:
                break;
            // The pause menu, or the settings dialog on top of it.
            case 6: {
                // While a dialog is open it receives the back flag and all input.
                HudState openDialog = this.dialog;
                if (openDialog != null) {
                    // once the settings dialog closes, rebuild the control layout
                    if (openDialog.process(this.backPressed)) {
                        // When the dialog reports it has closed, the options are saved and the
                        // controls rebuilt, since ctrlSide or uiMode may have changed.
                        GameSettings.saveOptions();
                        int missileOffset;
                        // Control side 1 mirrors the layout: the stick goes right, the buttons go
                        // left, and the missile button's offset changes to −25.
                        if (GameSettings.ctrlSide == 1) {
                            this.centerX = 700;
                            this.baseX = 100;
                            missileOffset = -25;
                        } else {
                            this.centerX = 100;
                            this.baseX = 700;
                            missileOffset = 50;
                        }

                        // The same 420-unit stick area and button sizes as the constructor, scaled
                        // the same way.
                        int halfSize = (int) (84 * 2.5F);
                        float stickSize = halfSize * 2;
                        // New rectangles replace the old ones, so earlier scaling does not build
                        // up.
                        this.stickRect = new Rectangle(this.centerX - halfSize, 100 - halfSize, stickSize, stickSize);
                        float fireSize = 100;
                        this.fireRect = new Rectangle(this.baseX - 50, 50, fireSize, fireSize);
                        float missileSize = 70;
                        this.missileRect = new Rectangle(this.baseX + missileOffset - 50, 170, missileSize, missileSize);
                        GameCore.scaleCenteredY(this.stickRect);
                        GameCore.scaleCenteredY(this.fireRect);
                        GameCore.scaleCenteredY(this.missileRect);
                        // The share button is rebuilt for the current uiMode.
                        this.shareRect = null;
                        if (GameSettings.uiMode != 1) {
                            this.shareRect = new Rectangle(610.0F, 60.0F, 162.0F, 56.0F);
                        } else {
                            this.shareRect = new Rectangle(580.0F, 60.0F, 200.0F, 56.0F);
                        }
                        GameCore.scaleHeight(this.shareRect);

                        // Clearing dialog returns the pause menu to normal input.
                        this.dialog = null;
                    }

                    // Cleared every frame the dialog is open, so a back press then does not
                    // reach the abort path below.
                    this.backPressed = false;
                    // No other pause input is handled while the dialog is open.
                    return;
                }

                // Nothing to do until a new touch or a back press.
                if (!Gdx.input.justTouched() && !this.backPressed) {
                    return;
                }

                // A touch is tested against the three menu buttons. A back press skips to the
                // abort code.
                if (!this.backPressed) {
                    GameCore.orthoCamera.unproject(GameCore.tempVector.set(Gdx.input.getX(), Gdx.input.getY(), 0.0F));
                    Rectangle resumeHit = this.resumeRect;
                    Vector3 touch = GameCore.tempVector;
                    if (GeometryUtils.containsPoint(resumeHit, touch.x, touch.y)) {
                        // resume and recalibrate the tilt reference
                        IntentHelper.sendEmptyMessage(131);
                        // Resume recalibrates tilt exactly like the briefing tap, so holding the
                        // device differently after a pause does not turn the view.
                        this.accelX = Gdx.input.getAccelerometerX();
                        this.accelY = Gdx.input.getAccelerometerY();
                        this.accelZ = Gdx.input.getAccelerometerZ();
                        lastRotation = Gdx.input.getRotation();
                        gravityDirection.set(this.accelX, this.accelZ);
                        gravityDirection.nor();
                        this.pitchBase = Gdx.input.getPitch();
                        this.rollBase = Gdx.input.getRoll();
                        Gdx.input.getAzimuth();
                        Assets.playSound(Assets.clickSound);
                        // Play resumes with all lists, counters and timers as they were.
                        this.state = 3;
                        return;
                    }

                    Rectangle settingsHit = this.settingsRect;
                    Vector3 touch1 = GameCore.tempVector;
                    if (GeometryUtils.containsPoint(settingsHit, touch1.x, touch1.y)) {
                        Assets.playSound(Assets.clickSound);
                        // A new dialog per open. The next frame hands it input.
                        this.dialog = new HudState();
                        return;
                    }

                    Rectangle abortHit = this.abortRect;
                    Vector3 touch2 = GameCore.tempVector;
                    // Abort logs the event and returns to the level screen.
                    if (GeometryUtils.containsPoint(abortHit, touch2.x, touch2.y)) {
                        String levelName = GameSettings.levelPrefixes[gameMode] + GameSettings.difficultyNames[GameSettings.difficulties[gameMode]];
                        GameCore.services.logLevelEvent(this.currentLevel + 1, "abort", levelName);
                        Assets.playSound(Assets.clickSound);
                        // The screen changes directly, and this instance's dispose is not called
                        // here.
                        this.game.setScreen(new LevelScreen(this.game, gameMode, true));
                    }

                    // A touch that hits no button does nothing.
                    return;
                }

                // A back press while already paused aborts the level back to the level screen.
                String levelName = GameSettings.levelPrefixes[gameMode] + GameSettings.difficultyNames[GameSettings.difficulties[gameMode]];
                GameCore.services.logLevelEvent(this.currentLevel + 1, "abort", levelName);
                Assets.playSound(Assets.clickSound);
                // The back flag is cleared before leaving.
                this.backPressed = false;
                // Back while paused with no dialog leaves the level.
                this.game.setScreen(new LevelScreen(this.game, gameMode, true));
                return;
            }
            // The final screen: its timer always runs, and only new touches are tested.
            case 7: {
                // Counting starts from the 0 set when this state was entered.
                this.elapsedTime += delta;
                // Only the first frame of a touch is handled.
                if (!Gdx.input.justTouched()) {
                    return;
                }

                GameCore.orthoCamera.unproject(GameCore.tempVector.set(Gdx.input.getX(), Gdx.input.getY(), 0.0F));
                Rectangle buttonHit = this.shareRect;
                Vector3 touch = GameCore.tempVector;
                // This share text from string 118 has no level number, only the mode name and
                // total score.
                if (GeometryUtils.containsPoint(buttonHit, touch.x, touch.y)) {
                    Assets.playSound(Assets.clickSound);
                    // The buffer is cleared right after the text is handed over.
                    String shareText = formatter.format(Strings.getString(118), GameCore.gameMode == 0 ? Strings.getString(0) : Strings.getString(1), this.totalScore).toString();
                    GameCore.shareScore(shareText);
                    formatBuffer.setLength(0);
                }

                buttonHit = this.facebookRect;
                Vector3 touch1 = GameCore.tempVector;
                if (GeometryUtils.containsPoint(buttonHit, touch1.x, touch1.y)) {
                    Assets.playSound(Assets.clickSound);
                    GameCore.openFacebook();
                }

                buttonHit = this.twitterRect;
                touch1 = GameCore.tempVector;
                if (GeometryUtils.containsPoint(buttonHit, touch1.x, touch1.y)) {
                    Assets.playSound(Assets.clickSound);
                    GameCore.openTwitter();
                }

                // Alt mode waits for an explicit choice: store, or back to the level screen through
                // the loading screen. Other taps do nothing.
                if (GameCore.useAltUrls) {
                    // The store button opens the store and then returns to the level screen.
                    buttonHit = this.storeRect;
                    touch1 = GameCore.tempVector;
                    if (GeometryUtils.containsPoint(buttonHit, touch1.x, touch1.y)) {
                        Assets.playSound(Assets.clickSound);
                        GameCore.openStore();
                        // The level screen follows the store.
                        this.game.setScreen(new LevelScreen(this.game, gameMode, true));
                        return;
                    }

                    buttonHit = this.exitRect;
                    touch1 = GameCore.tempVector;
                    // Exit goes through the loading screen for the current mode.
                    if (GeometryUtils.containsPoint(buttonHit, touch1.x, touch1.y)) {
                        GameCore game = this.game;
                        // In alt mode no automatic continue follows.
                        game.setScreen(new LoadingScreen(game, gameMode));
                    }

                    // In alt mode any other tap is ignored.
                    return;
                }

                // Otherwise any new touch after 2.5 s leaves, including one on the share or social
                // buttons, after that button's action.
                if (!(this.elapsedTime > 2.5F)) {
                    return;
                }

                // Back to the level screen.
                this.game.setScreen(new LevelScreen(this.game, gameMode, true));
                return;
            }
            // Unlock screens ignore touches for the first 2.5 s.
            case 8:
            case 9: {
                // elapsedTime is advanced inside the test, so it counts up on every frame in these
                // states.
                if (!((this.elapsedTime += delta) > 2.5F) || !Gdx.input.justTouched()) {
                    return;
                }

                GameCore.orthoCamera.unproject(GameCore.tempVector.set(Gdx.input.getX(), Gdx.input.getY(), 0.0F));
                Rectangle buttonHit = this.shareRect;
                Vector3 touch = GameCore.tempVector;
                // Records whether the tap missed all three buttons. Alt mode routes by it.
                boolean noButtonHit;
                if (GeometryUtils.containsPoint(buttonHit, touch.x, touch.y)) {
                    Assets.playSound(Assets.clickSound);
                    String shareText = formatter.format(Strings.getString(117), this.unlockedWeaponName).toString();
                    GameCore.shareScore(shareText);
                    formatBuffer.setLength(0);
                    noButtonHit = false;
                } else {
                    buttonHit = this.facebookRect;
                    Vector3 touch1 = GameCore.tempVector;
                    if (GeometryUtils.containsPoint(buttonHit, touch1.x, touch1.y)) {
                        Assets.playSound(Assets.clickSound);
                        GameCore.openFacebook();
                        noButtonHit = false;
                    } else {
                        buttonHit = this.twitterRect;
                        touch1 = GameCore.tempVector;
                        if (GeometryUtils.containsPoint(buttonHit, touch1.x, touch1.y)) {
                            Assets.playSound(Assets.clickSound);
                            GameCore.openTwitter();
                            noButtonHit = false;
                        } else {
                            // A tap outside every button.
                            noButtonHit = true;
                        }
                    }
                }

                // In alt mode, a tap that hits none of the buttons goes to the level screen through
                // the loading screen. A button tap returns to the level screen directly.
                if (GameCore.useAltUrls && noButtonHit) {
                    // Alt mode sends a tap that hit no button through the loading screen.
                    GameCore game = this.game;
                    game.setScreen(new LoadingScreen(game, gameMode));
                    return;
                }

                // Any other tap after 2.5 s returns to the level screen.
                this.game.setScreen(new LevelScreen(this.game, gameMode, true));
                return;
            }
            default:
                return;
        }

        // Shared continue for states 4 and 5, reached through the break statements. It uses
        // isTouched, so a finger still held from the last tap counts once 2.5 s have passed.
        if (!((this.elapsedTime += delta) > 2.5F) || !Gdx.input.isTouched()) {
            return;
        }

        // Alt mode goes through the loading screen, and other modes go straight to the level
        // screen.
        if (GameCore.useAltUrls) {
            GameCore game = this.game;
            game.setScreen(new LoadingScreen(game, gameMode));
            return;
        }

        // The level screen for the same mode.
        this.game.setScreen(new LevelScreen(this.game, gameMode, true));
    }

    /**
     * Empty: a pause moves state 3 to 6, and the player continues through the Resume button, which
     * also recalibrates tilt.
     */
    @Override
    public final void resume() {
    }
}
