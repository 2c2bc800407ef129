package game.level;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g3d.decals.CameraGroupStrategy;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.WindowedMean;
import com.vellelia.game4.lite.IntentHelper;
import java.util.ArrayList;
import java.util.Formatter;

/**
 * Much of this screen's state is static. The effect and decal lists, counters and scratch objects
 * are shared by every instance and persist between levels until resetPools runs.
 */
public final class GalaxyLevel extends BaseScreen {
	static int levelIndex;
	static int bonusCount;
	static WindowedMean fpsMean = new WindowedMean(10);
	static WindowedMean frameTimeMean = new WindowedMean(10);

	static float lastRotation = 0.0F;
	static Vector2 accelDirection;
	static Vector2 gravityDirection;
	static WindowedMean pitchMean;
	static WindowedMean delayMean;
	static float[] scaleTable;
	static int galaxyId;
	static Weapon cameraState;
	static final ArrayList particles;
	static final ArrayList enemyDecals;
	static final ArrayList blueEffects;
	static final ArrayList explosionDecals;
	static final ArrayList effectDecals;
	static final ArrayList purpleEffects;
	static final ArrayList limeEffects;
	static final ArrayList debrisDecals;
	static final ArrayList shieldDecals;
	static final ArrayList flashDecals;
	static final ArrayList flashEffects;
	static final ArrayList shotsType11;
	static final ArrayList bubbleDecals;
	static final ArrayList dropDecals;
	static final ArrayList beamEffects;
	static final ArrayList laserEffects;
	static final ArrayList bloodEffects;
	static final ArrayList hitDecals;
	static int pathCount;
	static Vector3[] cameraTargets;
	static MessageLog effectManager;
	static int comboCount;
	static int friendlyCount;
	static int hitCount;
	static int bestCombo;
	static float swayX;
	static float glowScale;
	static int enemyLimit;
	static int cursorFrame;
	private static StringBuilder dotsBuilder;
	static int[] laneOrder;
	static int[] colorsB;
	private static Vector3 scratchPos;
	private static Vector3 scratchOffset;
	private static Matrix4 savedProjection;
	private static Matrix4 savedView;
	static Vector3 workPosition;
	static Vector3 workTarget;
	private static final GlyphLayout glyphLayout;
	static StringBuilder textBuilder;
	static StringBuilder countBuilder;
	static Formatter formatter;
	private float dotPhase;


	DecalBatch groupBatch;

	int state;
	long lastTickNanos;

	int sectorRow;
	int currentLevel;

	int blockCount;

	Block[] blocks;
	float accuracy;
	int extraCount;
	int ammo;

	String hoveredName;

	int centerX;
	int radius;
	int dialRadius;
	int paddingTop;
	int colCount;
	int gridSize;
	int cellSize;
	int barX;
	int barY;
	float accelX;
	float accelY;
	float accelZ;

	float accuracy2;
	float accelX2;
	float accelY2;
	float rollBase;
	float damage;
	float pan;
	int baseX;

	HudState dialog;

	int flareLimit;
	float fadeIn;
	float flareBlue;
	float flareRed;
	float flareGreen;
	float drift;
	ParticleEmitter bounds;
	float fadeX;
	float fadeY;

	int enemyTotal;
	int lives;
	boolean isPaused;

	float gravity;
	float elapsedTime;

	Rectangle bounds2;
	Rectangle fireRect;
	Rectangle rightRect;
	Rectangle leftButton;
	Rectangle galaxyBounds;
	Rectangle backRect;
	Rectangle nextRect;
	Tagged camera;
	DecalBatch decalBatch;
	Rectangle buttonE;
	Rectangle buttonF;
	Rectangle buttonG;
	Rectangle buttonH;
	Rectangle abortRect;
	Rectangle enemyBounds;
	/**
	 * This is volatile so that a write on one thread is visible to reads on another.
	 */
	volatile boolean loaded;
	Decal[] decals;

	/**
	 * Lays out the controls in reference units, resets shared state, compiles any missing shaders,
	 * then scales the layout. levelIndex is stored in the static field and must be a valid index
	 * into levelPrefixes and difficulties, or the descriptor lookup at the end throws.
	 */
	public GalaxyLevel(final GameCore game, final int levelIndex) {
		super(game);
		this.loaded = false;
		this.fadeX = 0.0F;
		this.fadeY = 0.0F;
		this.sectorRow = 0;
		this.currentLevel = 0;
		this.accuracy = 0.0F;
		this.extraCount = 0;
		this.ammo = 0;
		this.hoveredName = null;
		this.centerX = 100;
		this.radius = 84;
		this.dialRadius = 35;
		this.paddingTop = 10;
		this.colCount = 10;
		this.gridSize = 10;
		this.cellSize = 10;
		this.accelX = 0.0F;
		this.accelY = 0.0F;
		this.accelZ = 0.0F;
		this.accuracy2 = 0.0F;
		this.accelX2 = 0.0F;
		this.accelY2 = 0.0F;
		this.rollBase = 0.0F;
		this.damage = 0.0F;
		this.pan = 0.0F;
		this.baseX = 700;
		this.dialog = null;
		this.flareLimit = 0;
		this.fadeIn = 0.0F;
		this.flareBlue = 0.0F;
		this.flareRed = 0.0F;
		this.flareGreen = 0.0F;
		this.drift = 0.0F;
		this.bounds = null;
		this.fadeX = 0.0F;
		this.fadeY = 0.0F;
		this.enemyTotal = 0;
		this.lives = 0;
		this.isPaused = false;
		this.gravity = 0.0F;
		this.elapsedTime = 0.0F;
		this.blocks = null;
		this.leftButton = null;
		this.enemyBounds = null;
		this.loaded = false;
		this.dotPhase = 0.0F;
		this.state = 0;
		int buttonWidth;
		float fireSize;
		int halfSize;
		GalaxyLevel.levelIndex = levelIndex;
		this.leftButton = new Rectangle(260.0F, 80.0F, 280.0F, 74.0F);
		this.enemyBounds = new Rectangle(730.0F, 388.0F, 50.0F, 50.0F);
		// Horizontal offset of the small button relative to the fire button; mirrored when controls are on the other side
		int elapsed;
		// With ctrlSide 1 the dial and the fire button swap sides: the dial centre moves to 700
		// and the fire button centre to 100.
		if (GameSettings.ctrlSide == 1) {
			this.centerX = 700;
			this.baseX = 100;
			elapsed = -25;
		} else {
			elapsed = 50;
		}

		// 84 * 2.5 gives 210, so the dial touch area is a 420 square centred on (centerX, 100).
		// With centerX 100 its left edge is at -110, past the screen edge.
		halfSize = (int) (84 * 2.5f);
		float size = (float) (halfSize * 2);
		this.bounds2 = new Rectangle((float) (this.centerX - halfSize), 100 - halfSize, size, size);
		fireSize = 100;
		// Centres the 100-wide button on baseX, so baseX 700 gives x 650.
		this.fireRect = new Rectangle(this.baseX - 50, 50, fireSize, fireSize);
		buttonWidth = 70;
		// By default x is 700 + 50 - 50 = 700. When mirrored it is 100 - 25 - 50 = 25.
		this.rightRect = new Rectangle(this.baseX + elapsed - 50, 170, (float) buttonWidth, (float) buttonWidth);
		if (GameSettings.uiMode != 1) {
			this.galaxyBounds = new Rectangle(610.0F, 60.0F, 162.0F, 56.0F);
		} else {
			this.galaxyBounds = new Rectangle(580.0F, 60.0F, 200.0F, 56.0F);
		}

		this.backRect = new Rectangle(30.0F, 60.0F, 54.0F, 56.0F);
		this.nextRect = new Rectangle(110.0F, 60.0F, 54.0F, 56.0F);
		this.camera = new Tagged();
		// The camera sits at the origin, looking down +z with y up. update() must follow these
		// changes so both decal batches created below start from the new matrices.
		GameCore.perspectiveCamera.position.set(0.0F, 0.0F, 0.0F);
		GameCore.perspectiveCamera.lookAt(0.0F, 0.0F, 1.0F);
		PerspectiveCamera sceneCamera = GameCore.perspectiveCamera;
		Vector3 up = sceneCamera.up;
		up.x = 0.0F;
		up.y = 1.0F;
		up.z = 0.0F;
		sceneCamera.update();
		this.decalBatch = new DecalBatch(new SceneGroupStrategy(GameCore.perspectiveCamera));
		this.groupBatch = new DecalBatch(new CameraGroupStrategy(GameCore.perspectiveCamera));
		// This must come before the Weapon assignment below, because resetPools sets cameraState
		// to null.
		resetPools();
		cameraState = new Weapon();
		this.fadeX = 0.0F;
		this.fadeY = 0.0F;
		this.sectorRow = 0;
		this.currentLevel = GameCore.lastLevel;
		effectManager = new MessageLog();
		this.buttonE = new Rectangle(745.0F, 425.0F, 50.0F, 50.0F);
		this.buttonF = new Rectangle(5.0F, 425.0F, 50.0F, 50.0F);
		this.buttonG = new Rectangle(270.0F, 290.0F, 260.0F, 64.0F);
		this.buttonH = new Rectangle(270.0F, 190.0F, 260.0F, 64.0F);
		this.abortRect = new Rectangle(270.0F, 90.0F, 260.0F, 64.0F);
		this.dialog = null;
		this.isPaused = false;
		IntentHelper.sendBooleanMessage(Boolean.TRUE);
		// Shader programs are cached in Assets and built only for empty slots, so later levels
		// reuse them. A change to gfxDetails only affects slots that are still null.
		if (Assets.shaderPrograms == null) {
			Assets.shaderPrograms = new ShaderProgram[6];
		}

		if (Assets.shaderPrograms[0] == null) {
			Assets.shaderPrograms[0] = new ShaderProgram(
                    (androidx.activity.i_2.e.internal("data/Shaders/skysphere-01.vert")).readString(),
                    (androidx.activity.i_2.e.internal("data/Shaders/skysphere-01.frag")).readString());
			if (Assets.shaderPrograms[0].getLog().length() != 0) {
				Assets.shaderPrograms[0].getLog();
			}
		}

		if (Assets.shaderPrograms[1] == null) {
			Assets.shaderPrograms[1] = new ShaderProgram(
                    (androidx.activity.i_2.e.internal("data/Shaders/Transform-Color-01.vert")).readString(),
                    (androidx.activity.i_2.e.internal("data/Shaders/Transform-Color-01.frag")).readString());
			if (Assets.shaderPrograms[1].getLog().length() != 0) {
				Assets.shaderPrograms[1].getLog();
			}
		}

		if (Assets.shaderPrograms[2] == null) {
			Assets.shaderPrograms[2] = new ShaderProgram(
                    (androidx.activity.i_2.e.internal("data/Shaders/TnL-01.vert")).readString(),
                    (androidx.activity.i_2.e.internal("data/Shaders/TnL-01.frag")).readString());
			if (Assets.shaderPrograms[2].getLog().length() != 0) {
				Assets.shaderPrograms[2].getLog();
			}
		}

		if (Assets.shaderPrograms[3] == null) {
			if (GameSettings.gfxDetails != 0) {
				Assets.shaderPrograms[3] = new ShaderProgram(
                        (androidx.activity.i_2.e.internal("data/Shaders/enemy-high-01.vert")).readString(),
                        (androidx.activity.i_2.e.internal("data/Shaders/enemy-high-01.frag")).readString());
			} else {
				Assets.shaderPrograms[3] = new ShaderProgram(
                        (androidx.activity.i_2.e.internal("data/Shaders/enemy-low-01.vert")).readString(),
                        (androidx.activity.i_2.e.internal("data/Shaders/enemy-low-01.frag")).readString());
			}

			if (Assets.shaderPrograms[3].getLog().length() != 0) {
				Assets.shaderPrograms[3].getLog();
			}
		}

		if (Assets.shaderPrograms[4] == null) {
			if (GameSettings.gfxDetails != 0) {
				Assets.shaderPrograms[4] = new ShaderProgram(
                        (androidx.activity.i_2.e.internal("data/Shaders/friend-mid-01.vert")).readString(),
                        (androidx.activity.i_2.e.internal("data/Shaders/friend-mid-01.frag")).readString());
			} else {
				// Low detail reuses the slot 2 TnL sources but compiles them into a separate
				// program.
				Assets.shaderPrograms[4] = new ShaderProgram(
                        (androidx.activity.i_2.e.internal("data/Shaders/TnL-01.vert")).readString(),
                        (androidx.activity.i_2.e.internal("data/Shaders/TnL-01.frag")).readString());
			}

			if (Assets.shaderPrograms[4].getLog().length() != 0) {
				Assets.shaderPrograms[4].getLog();
			}
		}

		if (Assets.shaderPrograms[5] == null) {
			Assets.shaderPrograms[5] = new ShaderProgram(
                    (androidx.activity.i_2.e.internal("data/Shaders/player-ppl-01.vert")).readString(),
                    (androidx.activity.i_2.e.internal("data/Shaders/player-ppl-01.frag")).readString());
			if (Assets.shaderPrograms[5].getLog().length() != 0) {
				Assets.shaderPrograms[5].getLog();
			}
		}

		GameCore.lastSelection = GameCore.frameCount;
		GameSettings.pendingUpload = true;
		// Scaling runs only after all the rectangles above are built in reference units.
		GameCore.scaleCenteredY(this.bounds2);
		GameCore.scaleCenteredY(this.fireRect);
		GameCore.scaleCenteredY(this.rightRect);
		// The radii are scaled by scaleY alone.
		this.radius = (int) ((float) this.radius * GameCore.scaleY);
		this.dialRadius = (int) ((float) this.dialRadius * GameCore.scaleY);
		GameCore.scaleRectTop(this.buttonE);
		GameCore.scaleRectTop(this.buttonF);
		GameCore.scaleHeight(this.galaxyBounds);
		GameCore.scaleHeight(this.backRect);
		GameCore.scaleHeight(this.nextRect);

		final String descriptor = GameSettings.levelPrefixes[GalaxyLevel.levelIndex] + GameSettings.difficultyNames[GameSettings.difficulties[GalaxyLevel.levelIndex]];
		// The launcher receives a one-based level number, so currentLevel 0 is sent as 1.
		GameCore.services.notifyLauncher(this.currentLevel + 1, "start", descriptor);
	}

	/**
	 * Clears the shared counters and lists so a new level starts empty. It also nulls cameraState,
	 * which the caller must set again afterwards. friendlyCount, pathCount and cameraTargets are
	 * left unchanged.
	 */
	private static void resetPools() {
		comboCount = 0;
		hitCount = 0;
		bestCombo = 0;
		swayX = 0.0F;
		glowScale = 0.0F;
		bonusCount = 0;
		cameraState = null;
		particles.clear();
		enemyDecals.clear();
		blueEffects.clear();
		explosionDecals.clear();
		effectDecals.clear();
		purpleEffects.clear();
		limeEffects.clear();
		debrisDecals.clear();
		shieldDecals.clear();
		flashDecals.clear();
		flashEffects.clear();
		shotsType11.clear();
		bubbleDecals.clear();
		dropDecals.clear();
		beamEffects.clear();
		laserEffects.clear();
		bloodEffects.clear();
		hitDecals.clear();
	}

	static {
		new Vector2(0.0F, 0.0F);
		new Vector2(0.0F, 0.0F);
		accelDirection = new Vector2(0.0F, 0.0F);
		gravityDirection = new Vector2(0.0F, 0.0F);
		pitchMean = new WindowedMean(5);
		delayMean = new WindowedMean(5);
		scaleTable = new float[]{0.5F, 1.5F, 3.0F, 0.0F};
		galaxyId = 0;
		cameraState = null;
		particles = new ArrayList();
		enemyDecals = new ArrayList();
		blueEffects = new ArrayList();
		explosionDecals = new ArrayList();
		effectDecals = new ArrayList();
		purpleEffects = new ArrayList();
		limeEffects = new ArrayList();
		debrisDecals = new ArrayList();
		shieldDecals = new ArrayList();
		flashDecals = new ArrayList();
		flashEffects = new ArrayList();
		shotsType11 = new ArrayList();
		bubbleDecals = new ArrayList();
		dropDecals = new ArrayList();
		beamEffects = new ArrayList();
		laserEffects = new ArrayList();
		bloodEffects = new ArrayList();
		hitDecals = new ArrayList();
		pathCount = 0;
		cameraTargets = null;
		effectManager = null;
		comboCount = 0;
		friendlyCount = 0;
		hitCount = 0;
		bestCombo = 0;
		swayX = 0.0F;
		glowScale = 0.0F;
		enemyLimit = -1;
		cursorFrame = -1;
		dotsBuilder = new StringBuilder();
		laneOrder = new int[]{0, 1, 2, -2};
		colorsB = new int[]{0, 1, 2, -1};
		scratchPos = new Vector3();
		scratchOffset = new Vector3();
		new Vector3();
		savedProjection = new Matrix4();
		savedView = new Matrix4();
		workPosition = new Vector3();
		workTarget = new Vector3();
		glyphLayout = new GlyphLayout();
		textBuilder = new StringBuilder();
		countBuilder = new StringBuilder();
		// The formatter appends into countBuilder, so clearing countBuilder also discards earlier
		// formatted output.
		formatter = new Formatter(countBuilder);
	}

	final class Block {
		float delay;
		int enemyCount;
		int endIndex;
		/**
		 * -1 marks a block whose index has not been set yet.
		 */
		int index = -1;
		int flags = 0;
		int capacity = 0;
		int[] friendlyIds = null;
	}
}
