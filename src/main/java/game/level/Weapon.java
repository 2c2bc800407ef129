/*
 * Holds the player's primary and secondary weapon state and draws the primary weapon meshes from
 * the camera's view. loadWeapon and loadMissile copy shot rate and burst size from the
 * GameSettings specs into mostly static fields, allocate the exhaust particles and swap sound
 * assets; they must run before update or render, which index those arrays with weaponIndex and
 * missileIndex and walk particles. updateShot and updateMissile run once per fired round,
 * resetting age, adding heat and using up the burst, while update(dt) cools heat, refills bursts,
 * advances particles and spin, and counts down the sound timer. Phase and state values are 0 after
 * loading or recovery, 1 once heat passes 1, 2 while reloading, and 3 when a burst ends with no
 * reload time.
 */
package game.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

/**
 * Encapsulates weapon state and weapon rendering
 *
 */
public final class Weapon {

	public float spin = 0;
	public float spinRate = 0;
	/**
	 * Replaced by the spec's shotRate on each loadWeapon.
	 */
	public static float shotRate = 1 / 4.0f;
	public float shotAccumulator = 0;
	/**
	 * Set to -0.05 for weapons 3 and 4 and added to each barrel's y offset in render.
	 */
	public static float shotOffsetY = 0;

	public float lockOnTimer = 0;
	/**
	 * Angles in degrees, applied in render as a rotation about Y followed by one about X.
	 */
	public float yaw, pitch;

	/**
	 * Index into GameSettings.primaryWeapons; render, updateShot and update use it without a
	 * bounds check, so it must be valid once they run.
	 */
	public static int weaponIndex;
	public static int missileIndex;

	// primary weapon
	public static int shotPhase;
	/**
	 * Seconds since the last shot; starting at 10 keeps the 0.06 s flash in render off until the
	 * first shot.
	 */
	public static float shotAge = 10.0F;
	public static int burstLeft;
	/**
	 * Kept in 0..1; updateShot clamps it at 1 and update clamps it at 0.
	 */
	public static float heat;
	static Vector3 shotColor = new Vector3();
	/**
	 * Three effects per barrel, so barrel idx owns slots idx*3 to idx*3+2.
	 */
	public static DecalEffect particles[] = null;

	public int lockedTargetId = -1;

	// secondary
	public static int missileState = 0;
	public static float missileRate = 1 / 4.0f;
	public float missileAccumulator = 0;
	public static float missileAge = 10.0F;
	public static int missileBurstLeft = 0;
	public static float missileHeat = 0;

	// rendering
	static Vector3 ambientColor = new Vector3();
	static Vector3 diffuseColor = new Vector3();
	static Vector3 specularColor = new Vector3();
	static float specularPower = 0;

	/**
	 * Scratch matrices reused on every render call; inverseModel's starting value is overwritten
	 * before use.
	 */
	private static Matrix4 mvpMatrix = new Matrix4();
	private static Matrix4 modelMatrix = new Matrix4();
	private static Matrix4 inverseModel = new Matrix4(modelMatrix);

	private static Vector3 lightDir = new Vector3();
	private static Vector3 viewPos = new Vector3();

	/**
	 * Counts update calls, not seconds: five calls after the last shot, the looped shot sound
	 * stops and the tail sound plays.
	 */
	int soundTimer = 0;
	boolean tailSoundPlaying = false;

	/**
	 * Returns -1 when weaponIndex is negative.
	 */
	public static float getWeaponRange() {
		if (weaponIndex >= 0) {
			return GameSettings.primaryWeapons[weaponIndex].range;
		} else {
			return -1;
		}
	}

	public static int getMissileType() {
		if (missileIndex >= 0) {
			return GameSettings.secondaryWeapons[missileIndex].type;
		} else {
			return -1;
		}
	}

	/**
	 * Restarts the three effects of barrel idx at (x, y, z). For example, idx 1 uses slots 3, 4
	 * and 5. Nothing happens when idx*3 is past the buffer, but a buffer whose length is not a
	 * multiple of three would fail on p+1 or p+2.
	 */
	public static void spawnExhaust(int idx, float x, float y, float z, Vector3 spawnDir) {
		int p;

		p = idx * 3;

		if (p < particles.length) {
			particles[p].setPosition(x, y, z);
			particles[p].orient(-x, -y, -z);
			particles[p].time = 0;
			particles[p].size = 0.6f;
			particles[p].alpha = 1;
			particles[p].update(0);

			float minDist = 0.08f;
			float maxDist = 0.18f;
			// The two trailing puffs sit a random distance along spawnDir, between minDist and
			// maxDist, so repeated shots do not stack exactly.
			float dist = minDist + GameCore.random.nextFloat() * (maxDist - minDist);
			float offsetX = spawnDir.x * dist;
			float offsetY = spawnDir.y * dist;
			float offsetZ = spawnDir.z * dist;
			particles[p + 1].setPosition(offsetX + x, offsetY + y, offsetZ + z);
			particles[p + 1].orient(-x, -y, -z);
			particles[p + 1].time = 0;
			particles[p + 1].size = 0.3f;
			particles[p + 1].growRate = 2.2f;
			particles[p + 1].shrinkRate = 1.3f;
			particles[p + 1].alpha = 1;
			particles[p + 1].update(0);

			// The third puff uses a wider spread and a smaller starting size than the second.
			minDist = 0.05f;
			maxDist = 0.3f;
			dist = minDist + GameCore.random.nextFloat() * (maxDist - minDist);
			offsetX = spawnDir.x * dist;
			offsetY = spawnDir.y * dist;
			offsetZ = spawnDir.z * dist;
			particles[p + 2].setPosition(x + offsetX, y + offsetY, z + offsetZ);
			particles[p + 2].orient(-x, -y, -z);
			particles[p + 2].time = 0;
			particles[p + 2].size = 0.1f;
			particles[p + 2].growRate = 1.2f;
			particles[p + 2].shrinkRate = 1.0f;
			particles[p + 2].alpha = 1;
			particles[p + 2].update(0);
		}
	}

	/**
	 * Sets the lighting colours that render passes to shader 5 for the given galaxy. An id outside
	 * 0 to 7 leaves the previous colours in place.
	 */
	public static void setPalette(int galaxyId) {
		float r, g, b;

		switch (galaxyId) {
		case 0:
			ambientColor.set(0.3F, 0.28F, 0.31F);
			diffuseColor.set(0.3F, 0.28F, 0.31F);
			specularColor.set(0.5F, 0.34F, 0.32F);
			specularPower = 22.0F;
			break;
		case 1:
			ambientColor.set(0.09019608F, 0.20784314F, 0.21568628F);
			diffuseColor.set(0.47058824F, 0.47058824F, 0.39215687F);
			diffuseColor.scl(1.25F);
			specularColor.set(0.50980395F, 0.50980395F, 0.39215687F);
			specularPower = 18.0F;
			break;
		case 2:
			ambientColor.set(0.39F, 0.4F, 0.25F);
			diffuseColor.set(0.39F, 0.4F, 0.25F);
			specularColor.set(0.4F, 0.4F, 0.05F);
			specularPower = 18.0F;
			break;
		case 3:
			// Base colours are scaled per channel; for example, ambient red becomes 0.047058824 ×
			// 1.6 ≈ 0.0753.
			r = 0.047058824F;
			g = 0.07450981F;
			b = 0.047058824F;
			r *= 1.6f;
			g *= 1.6f;
			b *= 1.6f;
			ambientColor.set(r, g, b);

			r = 0.12156863F;
			g = 0.22352941F;
			b = 0.17254902F;
			r *= 1.85f;
			g *= 1.85f;
			b *= 1.85f;
			diffuseColor.set(r, g, b);

			r = 0.654902F;
			g = 0.62352943F;
			b = 0.4117647F;
			r *= 0.45f;
			g *= 0.45f;
			b *= 0.45f;
			specularColor.set(r, g, b);

			specularPower = 18.0F;
			break;
		case 4:
			ambientColor.set(0.23137255F, 0.1254902F, 0.09803922F);
			diffuseColor.set(0.23137255F, 0.1254902F, 0.09803922F);
			diffuseColor.scl(1.25F);
			specularColor.set(0.5254902F, 0.34901962F, 0.18039216F);
			specularPower = 18.0F;
			break;
		case 5:
			ambientColor.set(0.36862746F, 0.41960785F, 0.45490196F);
			diffuseColor.set(0.6627451F, 0.7294118F, 0.73333335F);
			diffuseColor.scl(1.0F);
			specularColor.set(0.6627451F, 0.7294118F, 0.73333335F);
			specularColor.scl(0.25F);
			specularPower = 18.0F;
			break;
		case 6:
			ambientColor.set(0.29411766F, 0.20392157F, 0.10980392F);
			diffuseColor.set(0.54901963F, 0.5568628F, 0.64705884F);
			diffuseColor.scl(1.0F);
			specularColor.set(0.54901963F, 0.5568628F, 0.64705884F);
			specularColor.scl(0.25F);
			specularPower = 18.0F;
			break;
		case 7:
			ambientColor.set(0.14509805F, 0.3019608F, 0.38431373F);
			diffuseColor.set(1.0F, 1.0F, 0.78431374F);
			diffuseColor.scl(0.75F);
			specularColor.set(1.0F, 1.0F, 0.78431374F);
			specularColor.scl(0.25F);
			specularPower = 18.0F;
			break;
		}
	}

	/**
	 * Resets phase, heat and burst from the spec, rebuilds the particle buffer and reloads the
	 * sounds. It does not touch the per-instance spin or shotAccumulator.
	 */
	public static void loadWeapon(int newWeaponIndex) {
		weaponIndex = newWeaponIndex;

		if (newWeaponIndex == 3 || newWeaponIndex == 4) {
			shotOffsetY = -0.05F;
		} else {
			shotOffsetY = 0;
		}

		shotPhase = 0;
		MissileSpec spec = GameSettings.primaryWeapons[newWeaponIndex];
		shotRate = spec.shotRate;
		burstLeft = spec.burstSize;
		heat = 0;
		// Three effects per barrel, matching the slot layout spawnExhaust expects.
		int particleBufferSize = spec.count * 3;
		particles = new DecalEffect[particleBufferSize];
		for (int i = 0; i < particles.length; i++) {
			particles[i] = new DecalEffect();
			int effectType = GameSettings.primaryWeapons[weaponIndex].type;
			// Maps spec type to effect type: 0–1 → 10, 5 → 12, 6 → 13, other types below 14 → 14,
			// and 14 or above → type + 1 (for example, 14 → 15).
			if (effectType < 2) {
				particles[i].setType(10);
			} else if (effectType == 5) {
				particles[i].setType(12);
			} else if (effectType == 6) {
				particles[i].setType(13);
			} else if (effectType < 14) {
				particles[i].setType(14);
			} else {
				particles[i].setType(effectType + 15 - 14);
			}
			// Starts each effect with a large time; spawnExhaust resets it to 0 when its barrel
			// fires.
			particles[i].time = 10000;
		}

		// The old sounds are disposed before new ones load. Weapons outside the 3, 4 and 9–11
		// cases keep shotTailSound null, and indices outside 0–11 keep shotSound1 null.
		if (Assets.shotSound1 != null) Assets.shotSound1.dispose();
		if (Assets.shotTailSound != null) Assets.shotTailSound.dispose();
		Assets.shotSound1 = null;
		Assets.shotTailSound = null;
		switch (weaponIndex) {
		case 0:
		case 1:
		case 5:
			Assets.shotSound1 = Gdx.audio.newSound(Gdx.files.internal("data/shot-00.wav"));
			break;
		case 2:
			Assets.shotSound1 = Gdx.audio.newSound(Gdx.files.internal("data/shot-04.wav"));
			break;
		case 6:
		case 7:
		case 8:
			Assets.shotSound1 = Gdx.audio.newSound(Gdx.files.internal("data/laser.wav"));
			break;
		case 3:
			Assets.shotSound1 = Gdx.audio.newSound(Gdx.files.internal("data/mg_sml1.wav"));
			Assets.shotTailSound = Gdx.audio.newSound(Gdx.files.internal("data/mg_sml2.wav"));
			break;
		case 4:
			Assets.shotSound1 = Gdx.audio.newSound(Gdx.files.internal("data/mg_med1.wav"));
			Assets.shotTailSound = Gdx.audio.newSound(Gdx.files.internal("data/mg_med2.wav"));
			break;
		case 9:
		case 10:
		case 11:
			Assets.shotSound1 = Gdx.audio.newSound(Gdx.files.internal("data/laser-ray-01.wav"));
			Assets.shotTailSound = Gdx.audio.newSound(Gdx.files.internal("data/laser-ray-01-2.wav"));
			break;
		}

		// Tint that render sends as u_shot_color during the 0.06 s after a shot.
		switch (weaponIndex) {
		case 0:
		case 1:
		case 2:
			shotColor.set(1, 0.5f, 0.12f);
			break;
		case 3:
			shotColor.set(1, 0.5f, 0.12f);
			break;
		case 4:
			shotColor.set(1, 0.5f, 0.12f);
			break;
		case 5:
			shotColor.set(1, 0.5f, 0.12f);
			break;
		case 6:
			shotColor.set(0.6f, 0.61f, 1);
			break;
		case 7:
			shotColor.set(0, 1, 0);
			break;
		case 8:
			shotColor.set(1, 0, 0);
			break;
		case 9:
			shotColor.set(0, 0.5f, 0.1f);
			break;
		case 10:
			shotColor.set(0, 0, 1);
			break;
		case 11:
			shotColor.set(1.5f, 0.2f, 0.2f);
			break;
		}
	}

	/**
	 * A negative index means no missile: state 3, with zero rate and burst. The default sound
	 * branch still runs for a negative index, so missileSound is always loaded.
	 */
	public static void loadMissile(int newMissileIndex) {
		missileIndex = newMissileIndex;
		if (missileIndex >= 0) {
			missileState = 0;
			MissileSpec spec = GameSettings.secondaryWeapons[newMissileIndex];
			missileRate = spec.shotRate;
			missileBurstLeft = spec.burstSize;
		} else {
			missileState = 3;
			missileRate = 0;
			missileBurstLeft = 0;
		}
		missileHeat = 0;

		if (Assets.missileSound != null) Assets.missileSound.dispose();
		Assets.missileSound = null;
		switch (newMissileIndex) {
		case 0:
		case 1:
		case 2:
			Assets.missileSound = Gdx.audio.newSound(Gdx.files.internal("data/missile03.wav"));
			break;
		case 3:
		case 4:
		case 5:
			Assets.missileSound = Gdx.audio.newSound(Gdx.files.internal("data/missile02.wav"));
			break;
		default:
			Assets.missileSound = Gdx.audio.newSound(Gdx.files.internal("data/missile01.wav"));
			break;
		}
	}

	/**
	 * Draws one weapon mesh per barrel. mvpMatrix is the camera matrix with yaw, pitch, the barrel
	 * offset and spin applied. modelMatrix holds only the rotations, so it has no translation, and
	 * its inverse carries the sun direction into model space.
	 */
	public final void render() {
		Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
		Gdx.gl.glEnable(GL20.GL_CULL_FACE);

		Gdx.gl.glDepthMask(true);
		Gdx.gl.glDepthFunc(GL20.GL_LESS);

		Assets.useShader(5);

		Assets.weaponTexture.bind();
		Assets.shaderPrograms[5].setUniformi("u_texture", 0);
		Assets.shaderPrograms[5].setUniformf("u_ambient", ambientColor.x, ambientColor.y, ambientColor.z, 1.0f);
		Assets.shaderPrograms[5].setUniformf("u_specular", specularColor.x, specularColor.y, specularColor.z, 1.0f);
		Assets.shaderPrograms[5].setUniformf("u_diffuse", diffuseColor.x, diffuseColor.y, diffuseColor.z, 1.0f);
		Assets.shaderPrograms[5].setUniformf("u_specularPower", specularPower);

		for (int i = 0; i < GameSettings.primaryWeapons[weaponIndex].count; i++) {
			mvpMatrix.set(GameCore.perspectiveCamera.combined);
			mvpMatrix.rotate(0, 1, 0, yaw);
			mvpMatrix.rotate(1, 0, 0, pitch);

			modelMatrix.idt();
			modelMatrix.rotate(0, 1, 0, yaw);
			modelMatrix.rotate(1, 0, 0, pitch);

			// Within 0.06 s of a shot, the mesh is moved 0.01 along z and lit with shotColor;
			// otherwise the tint is zero.
			if (shotAge <= 0.06f) {
				Assets.shaderPrograms[5].setUniformf("u_shot_color", shotColor.x, shotColor.y, shotColor.z, 1.0f);
				mvpMatrix.translate(GameSettings.primaryWeapons[weaponIndex].offsets[i].x,
						GameSettings.primaryWeapons[weaponIndex].offsets[i].y + shotOffsetY, 0.01f);
			} else {
				Assets.shaderPrograms[5].setUniformf("u_shot_color", 0, 0, 0, 0);
				mvpMatrix.translate(GameSettings.primaryWeapons[weaponIndex].offsets[i].x,
						GameSettings.primaryWeapons[weaponIndex].offsets[i].y + shotOffsetY, 0.00f);
			}
			mvpMatrix.rotate(0, 0, 1, spin);

			modelMatrix.rotate(0, 0, 1, spin);

			Assets.shaderPrograms[5].setUniformMatrix("u_mvpMatrix", mvpMatrix);

			// setup lighting model-space
			lightDir.set(GalaxyLevel.sunPosition[0], GalaxyLevel.sunPosition[1], GalaxyLevel.sunPosition[2]);
			viewPos.set(GameSettings.primaryWeapons[weaponIndex].offsets[i].x,
					GameSettings.primaryWeapons[weaponIndex].offsets[i].y,
					GameSettings.primaryWeapons[weaponIndex].offsets[i].z);
			// Because modelMatrix is rotation only, multiplying the sun vector by its inverse
			// rotates it without shifting it; the result is then normalised.
			inverseModel.set(modelMatrix).inv();
			lightDir.mul(inverseModel);
			lightDir.nor();

			Assets.shaderPrograms[5].setUniformf("u_shotPosModel",
					GameSettings.primaryWeapons[weaponIndex].offsets[i].x,
					GameSettings.primaryWeapons[weaponIndex].offsets[i].y,
					GameSettings.primaryWeapons[weaponIndex].offsets[i].z);

			Assets.shaderPrograms[5].setUniformf("u_lightDirModel", lightDir.x, lightDir.y, lightDir.z);
			Assets.shaderPrograms[5].setUniformf("u_viewPosModel", viewPos.x, viewPos.y, viewPos.z);

			Assets.weaponMesh.render(Assets.shaderPrograms[5], GL20.GL_TRIANGLES);
		}

		// Ends shader 5 only if it is flagged bound, clearing the flag and currentShaderIndex
		// together.
		if (Assets.shaderBoundFlags[5]) {
			Assets.shaderBoundFlags[5] = false;
			Assets.shaderPrograms[5].end();
			Assets.currentShaderIndex = -1;
		}
	}

	/**
	 * Called once per fired primary round.
	 */
	public final void updateShot() {
		shotAge = 0;

		// difficulty 3 builds up heat more slowly
		if (GameSettings.difficulties[GameCore.gameMode] != 3) {
			heat += GameSettings.primaryWeapons[weaponIndex].heatPerShot;
		} else {
			heat += 0.9f * GameSettings.primaryWeapons[weaponIndex].heatPerShot;
		}

		// Overheating clamps heat to 1 and sets phase 1; update clears it once heat drops below
		// 0.8.
		if (heat > 1.0F) {
			heat = 1.0F;
			shotPhase = 1;
		}

		// An empty burst moves to phase 2, which overrides phase 1 from the same shot. With no
		// reload time it moves to phase 3, which update never leaves; only loadWeapon resets it.
		burstLeft--;
		if (burstLeft <= 0) {
			if (GameSettings.primaryWeapons[weaponIndex].reloadTime > 0) {
				shotPhase = 2;
				shotAccumulator = 0;
			} else {
				shotPhase = 3;
			}
		}

		// Restarts barrel spin at 120 / shotRate degrees per second; for example, a shotRate of
		// 0.25 gives 480°/s.
		if (weaponIndex == 3 || weaponIndex == 4) {
			spin = 0;
			spinRate = 120.0F / GameSettings.primaryWeapons[weaponIndex].shotRate;
		}

		// While the timer is still running from a recent shot, it is only refreshed, so a looped
		// sound keeps playing. Weapons 3, 4 and 9 and up loop their sound, and the others play it
		// once.
		if (soundTimer <= 0) {
			if (tailSoundPlaying) {
				if (Assets.shotTailSound != null) {
					Assets.shotTailSound.stop();
					tailSoundPlaying = false;
				}
			}

			if (weaponIndex == 3 || weaponIndex == 4 || weaponIndex >= 9) {
				Assets.shotSound1.stop();
				if (GameSettings.soundEnabled && Assets.shotSound1 != null) {
					Assets.shotSound1.loop(1.0F);
				}
				soundTimer = 5;
			} else {
				Assets.shotSound1.stop();
				Assets.playSound(Assets.shotSound1);
			}
		} else {
			soundTimer = 5;
		}
	}

	/**
	 * Mirrors updateShot for the secondary weapon, without difficulty scaling, spin or a sound
	 * timer.
	 */
	public final void updateMissile() {
		missileAge = 0;

		missileHeat += GameSettings.secondaryWeapons[missileIndex].heatPerShot;
		if (missileHeat > 1.0F) {
			missileHeat = 1.0F;
			missileState = 1;
		}

		missileBurstLeft--;
		if (missileBurstLeft <= 0) {
			if (GameSettings.secondaryWeapons[missileIndex].reloadTime > 0) {
				missileState = 2;
				missileAccumulator = 0;
			} else {
				missileState = 3;
			}
		}

		Assets.playSound(Assets.missileSound);
	}

	/**
	 * Advances weapon state by dt seconds; call it once per frame.
	 */
	public final void update(float dt) {
		shotAge += dt;
		missileAge += dt;

		if (heat > 0) {
			heat -= dt * GameSettings.primaryWeapons[weaponIndex].coolingRate;
			if (shotPhase == 1 && heat < 0.8f) {
				shotPhase = 0;
			}
			if (heat < 0) {
				heat = 0;
			}
		}

		if (missileHeat > 0) {
			missileHeat -= dt * GameSettings.secondaryWeapons[missileIndex].coolingRate;
			if (missileState == 1 && missileHeat < 0.8f) {
				missileState = 0;
			}
			if (missileHeat < 0) {
				missileHeat = 0;
			}
		}

		// During reload, the accumulator grows by burstSize / reloadTime per second, and burstLeft
		// is its whole part. For example, burstSize 10 and reloadTime 2 gives 5 rounds per second,
		// so after 0.5 s the accumulator is 2.5 and burstLeft is 2.
		if (shotPhase == 2) {
			int lastBurstLeft = burstLeft;
			shotAccumulator += dt * GameSettings.primaryWeapons[weaponIndex].burstSize
					/ GameSettings.primaryWeapons[weaponIndex].reloadTime;
			burstLeft = (int) shotAccumulator;

			int roundsRestored = burstLeft - lastBurstLeft;
			if (roundsRestored > 0) {
				if (GameSettings.soundEnabled && Assets.tickSound != null) {
					// The tick pitch equals the number of rounds restored this frame, so it rises
					// when several come back at once.
					Assets.tickSound.play(0.25F, roundsRestored, 0);
				}
			}

			if (burstLeft >= GameSettings.primaryWeapons[weaponIndex].burstSize) {
				burstLeft = GameSettings.primaryWeapons[weaponIndex].burstSize;
				shotAccumulator = 0;
				shotPhase = 0;
			}
		}

		if (missileState == 2) {
			missileAccumulator += dt * GameSettings.secondaryWeapons[missileIndex].burstSize
					/ GameSettings.secondaryWeapons[missileIndex].reloadTime;
			missileBurstLeft = (int) missileAccumulator;
			if (missileBurstLeft >= GameSettings.secondaryWeapons[missileIndex].burstSize) {
				missileBurstLeft = GameSettings.secondaryWeapons[missileIndex].burstSize;
				missileAccumulator = 0;
				missileState = 0;
			}
		}

		for (int i = 0; i < particles.length; i++) {
			particles[i].update(dt);
		}

		// Spin advances at spinRate. Past 120° the rate decays 5% per call, and spin stops at 720°
		// or when the rate falls below 1. At 480°/s and dt of 1/60, it turns 8° per frame and
		// passes 120° on frame 15.
		if (spinRate != 0) {
			spin += spinRate * dt;
			if (spin >= 360 / 3) {
				spinRate *= 0.95F;
				if (spin >= 360 * 2 || spinRate < 1) {
					spin = 0;
					spinRate = 0;
				}
			}
		}

		if (soundTimer > 0) {
			soundTimer--;

			// When the countdown ends, the looped shot stops and looping weapons play their tail
			// sound.
			if (soundTimer <= 0) {
				Assets.shotSound1.stop();

				if (weaponIndex == 3 || weaponIndex == 4 || weaponIndex >= 9) {
					Assets.playSound(Assets.shotTailSound);
					tailSoundPlaying = true;
				}
			}
		}
	}

}
