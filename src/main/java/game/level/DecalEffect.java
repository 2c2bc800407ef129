/*
 * Animates one short-lived visual effect as a libGDX Decal, such as an explosion, laser, flare or
 * splash. Set the position, and size for the kinds that keep it, before calling setType. setType
 * uses them to build the decal, its texture or animation, colour, additive blending and starting
 * facing for the chosen integer kind. Each frame update counts down any delay, then advances time
 * and moves the effect by its velocity. It animates size, colour and roll by kind, and returns
 * false once time reaches duration. One static scratch vector serves every instance for direction
 * math, and each call overwrites it.
 */
package game.level;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.math.Vector3;

final public class DecalEffect {
	
	/**
	 * Kind code chosen by setType; the same value selects the branch in update. Codes 0–10 and
	 * 12–17 have branches, and any other code builds no decal.
	 */
	int type;
	/**
	 * Frame sequence used only by kinds 0 and 5; null for the rest.
	 */
	Animation animation;
	public Decal decal;
	/**
	 * Current colour components that update changes and pushes to the decal; kinds 1, 5, 8 and 10
	 * write alpha into all four channels instead of using red, green and blue.
	 */
	float alpha;
	float red;
	float green;
	float blue;
	/**
	 * Width and height in world units. Kinds 0, 5, 6 and 7 keep whatever the caller set before
	 * setType; the others overwrite it.
	 */
	float size;
	/**
	 * Growth in size per second for kinds 1, 2, 8 and 10. Kind 8 reads it without setting it, so
	 * for a fresh instance it is 0.
	 */
	float growRate;
	float shrinkRate;
	/**
	 * Alpha lost per second; only kind 1 uses it.
	 */
	float fadeRate;
	/**
	 * Roll about the facing axis in degrees. orient applies it, kind 6 accumulates it, kind 9
	 * treats it as a step per 1/60 s and kinds 15–17 reapply the running total each frame.
	 */
	float angle;
	/**
	 * Degrees per second, used only by kind 6.
	 */
	float spinSpeed;
	/**
	 * Seconds to wait before the effect starts; update keeps subtracting from it every call, so it
	 * goes negative once running.
	 */
	float delay;
	/**
	 * Seconds since the effect started, not counting the delay.
	 */
	float time;
	/**
	 * Life in seconds; kinds 2, 6 and 7 can also end early by forcing time up to it.
	 */
	float duration;
	/**
	 * Only kind 0 plays a sound; soundPlayed keeps it to a single play.
	 */
	boolean hasSound;
	boolean soundPlayed;
	
	/**
	 * Becomes true only through setVelocity; while false, update ignores velocity.
	 */
	boolean moving;
	
	Vector3 position;
	Vector3 velocity;
	
	/**
	 * Static scratch vector shared by every instance to avoid allocating per call.
	 */
	private static Vector3 scratch = new Vector3();
	
	/**
	 * Volume factor used when distance pushes the computed factor to zero or below.
	 */
	private static float minVolumeFactor = 0.01f;
	
	/**
	 * growRate and shrinkRate are left at the Java default of 0, and type at 0.
	 */
	public DecalEffect() {
		moving = false;
		animation = null;
		decal = null;
		alpha = 1.0f;
		red = 1.0f;
		green = 1.0f;
		blue = 1.0f;
		fadeRate = 1.0f;
		angle = 0;
		spinSpeed = 5.0f;
		delay = 0;
		hasSound = false;
		soundPlayed = false;
		time = 0;
		duration = 0;
		position = new Vector3(0, 0, 0);
		velocity = new Vector3(0, 0, 0);
		size = 1.0f;
	}
	
	/**
	 * Points the decal along the normalised (x, y, z), with the camera's up vector as reference,
	 * then adds the stored roll. It needs the decal that setType creates, so call it after
	 * setType.
	 */
	public final void orient(float x, float y, float z) {
		scratch.set(x, y, z).nor();
		decal.setRotation(scratch, GameCore.perspectiveCamera.up);
		decal.rotateZ(angle);
	}
	
	/**
	 * Velocity is in units per second because update multiplies it by delta.
	 */
	public final void setVelocity(float x, float y, float z) {
		moving = true;
		velocity.x = x;
		velocity.y = y;
		velocity.z = z;
	}
	
	/**
	 * Only stores the values; the decal takes them in setType, in update's moving branch and in
	 * kinds 10 and 12–17.
	 */
	public final void setPosition(float x, float y, float z) {
		position.x = x;
		position.y = y;
		position.z = z;
	}
	
	/**
	 * Builds a new decal from the current position and size, so set those first. A second call
	 * replaces the previous decal.
	 */
	public final void setType(int type) {
		this.type = type;
		int regionChoice;
		int y;
		switch (type) {
			// Big Explosion
			case 0:
				// Cuts 16 cells of 64 by 64 pixels, four rows starting at pixel row 256, filled
				// row by row. For i = 1, y is 320 and indices 4 to 7 are filled.
				TextureRegion[] explosionFrames = new TextureRegion[16];
				for (int i = 0; i < 4; i++) {
					y = 256 + (i * 64);
					TextureRegion reg00 = new TextureRegion(Assets.visualSfxTexture, 0, y, 64, 64);
					TextureRegion reg01 = new TextureRegion(Assets.visualSfxTexture, 64, y, 64, 64);
					TextureRegion reg02 = new TextureRegion(Assets.visualSfxTexture, 128, y, 64, 64);
					TextureRegion reg03 = new TextureRegion(Assets.visualSfxTexture, 192, y, 64, 64);
					explosionFrames[(i * 4) + 0] = reg00;
					explosionFrames[(i * 4) + 1] = reg01;
					explosionFrames[(i * 4) + 2] = reg02;
					explosionFrames[(i * 4) + 3] = reg03;
				}
				// At 0.1 s a frame the 16 frames span 1.6 s, while the effect lasts 1.5 s.
				animation = new Animation(0.1f, explosionFrames);
				time = 0.0f;
				duration = 1.5f;

				// The true argument marks the decal as having transparency, and the first frame is
				// shown until update swaps frames.
				decal = Decal.newDecal((TextureRegion) animation.getKeyFrame(0.0f, false), true);
				decal.setPosition(position.x, position.y, position.z);
				decal.setHeight(size);
				decal.setWidth(size);
				// Additive blending: source colour scaled by its alpha is added to the scene, so
				// lower colour and alpha both make the effect fainter.
				decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);

				// Vector from the effect to the camera, normalised, so the decal faces the viewer;
				// the random roll from 0 to 179 degrees varies each instance.
				scratch.x = GameCore.perspectiveCamera.position.x - position.x;
				scratch.y = GameCore.perspectiveCamera.position.y - position.y;
				scratch.z = GameCore.perspectiveCamera.position.z - position.z;
				scratch.nor();
				decal.setRotation(scratch, GameCore.perspectiveCamera.up);
				decal.rotateZ(GameCore.random.nextInt(180));
				break;
			// Heavy Laser
			case 1:
				// Grows 600 units a second from 15, reaching 15 + 600 × 0.4 = 255 at the end.
				time = 0.0f;
				duration = 0.4f;
				size = 15.0f;
				growRate = 600.0f;

				decal = Decal.newDecal(Assets.visualSfxRegion5, true);
				decal.setPosition(position.x, position.y, position.z);
				decal.setHeight(size);
				decal.setWidth(size);
				decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				alpha = 1.0f;
				// 1 / 0.4 = 2.5 per second, so alpha falls from 1 to 0 exactly over the duration.
				fadeRate = 1.0f / duration;
				decal.setColor(1.0f, 1.0f, 1.0f, 1.0f);

				scratch.x = GameCore.perspectiveCamera.position.x - position.x;
				scratch.y = GameCore.perspectiveCamera.position.y - position.y;
				scratch.z = GameCore.perspectiveCamera.position.z - position.z;
				scratch.nor();
				decal.setRotation(scratch, GameCore.perspectiveCamera.up);
				decal.rotateZ(GameCore.random.nextInt(180));
				break;
			// Laser Burst
			case 2:
				time = 0.0f;
				// The 10 s duration is a cap; update ends it when alpha reaches 0, at about 1 /
				// 0.21 ≈ 4.76 s.
				duration = 10.0f;
				size = 15.0f;
				growRate = 700.0f;

				decal = Decal.newDecal(Assets.visualSfxRegion4, true);
				decal.setPosition(position.x, position.y, position.z);
				decal.setHeight(size);
				decal.setWidth(size);
				decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				alpha = 1.0f;
				red = 1.0f;
				decal.setColor(1.0f, 1.0f, 1.0f, 1.0f);

				// Faces straight along the y axis toward the y = 0 plane: down when above it, up
				// otherwise.
				scratch.x = 0.0f;
				scratch.z = 0.0f;
				if (position.y > 0) {
					scratch.y = -1.0f;
				} else {
					scratch.y = 1.0f;
				}
				decal.setRotation(scratch, GameCore.perspectiveCamera.up);
				decal.rotateZ(GameCore.random.nextInt(180));
				break;
			// Small Explosion
			case 3:
				time = 0.0f;
				duration = 4.0f;
				size = 1.0f;
				// nextInt(3) yields 0, 1 or 2, so one of the three branches always assigns the
				// decal.
				regionChoice = GameCore.random.nextInt(3);
				if (regionChoice == 0) {
					decal = Decal.newDecal(Assets.explodeRegion1, true);
				} else if (regionChoice == 1) {
					decal = Decal.newDecal(Assets.explodeRegion2, true);
				} else if (regionChoice == 2){
					decal = Decal.newDecal(Assets.explodeRegion3, true);
				}
				decal.setPosition(position.x, position.y, position.z);
				decal.setHeight(size);
				decal.setWidth(size);
				decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				alpha = 1.0f;
				red = 1.0f;
				green = 1.0f;
				blue = 1.0f;
				
				decal.setColor(1.0f, 1.0f, 1.0f, 1.0f);

				scratch.x = GameCore.perspectiveCamera.position.x - position.x;
				scratch.y = GameCore.perspectiveCamera.position.y - position.y;
				scratch.z = GameCore.perspectiveCamera.position.z - position.z;
				scratch.nor();
				decal.setRotation(scratch, GameCore.perspectiveCamera.up);
				decal.rotateZ(GameCore.random.nextInt(180));
				break;
			// Black Hole (Big)
			case 4:
				time = 0.0f;
				duration = 4.0f;
				// Starts at 0.1 and grows 200 a second between 0.01 s and 0.41 s, to about 80.
				size = 0.1f;
				
				decal = Decal.newDecal(Assets.explodeRegion4, true);
				decal.setPosition(position.x, position.y, position.z);
				decal.setHeight(size);
				decal.setWidth(size);
				decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				alpha = 1.0f;
				red = 1.0f;
				green = 0.3f;
				blue = 0.3f;

				decal.setColor(1.0f, 0.3f, 0.3f, 1.0f);

				scratch.x = GameCore.perspectiveCamera.position.x - position.x;
				scratch.y = GameCore.perspectiveCamera.position.y - position.y;
				scratch.z = GameCore.perspectiveCamera.position.z - position.z;
				scratch.nor();
				decal.setRotation(scratch, GameCore.perspectiveCamera.up);
				decal.rotateZ(GameCore.random.nextInt(180));
				break;
			// Flame burst
			case 5:
				// Twelve cells from three rows of four at x 256 to 448, rows at y 256, 320 and
				// 384.
				TextureRegion[] flameFrames = new TextureRegion[12];
				for (int i = 0; i < 3; i++) {
					y = 256 + (i * 64);
					TextureRegion reg00 = new TextureRegion(Assets.visualSfxTexture, 256, y, 64, 64);
					TextureRegion reg01 = new TextureRegion(Assets.visualSfxTexture, 320, y, 64, 64);
					TextureRegion reg02 = new TextureRegion(Assets.visualSfxTexture, 384, y, 64, 64);
					TextureRegion reg03 = new TextureRegion(Assets.visualSfxTexture, 448, y, 64, 64);
					flameFrames[(i * 4) + 0] = reg00;
					flameFrames[(i * 4) + 1] = reg01;
					flameFrames[(i * 4) + 2] = reg02;
					flameFrames[(i * 4) + 3] = reg03;
				}
				// 0.05 s a frame × 12 frames = 0.6 s, matching the point where update stops
				// swapping frames.
				animation = new Animation(0.05f, flameFrames);
				time = 0.0f;
				duration = 2.5f;

				decal = Decal.newDecal((TextureRegion) animation.getKeyFrame(0.0f, false), true);
				decal.setPosition(position.x, position.y, position.z);
				decal.setHeight(size);
				decal.setWidth(size);
				alpha = 0.8f;
				decal.setColor(0.8f, 0.8f, 0.8f, 0.8f);
				decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);

				scratch.x = GameCore.perspectiveCamera.position.x - position.x;
				scratch.y = GameCore.perspectiveCamera.position.y - position.y;
				scratch.z = GameCore.perspectiveCamera.position.z - position.z;
				scratch.nor();
				decal.setRotation(scratch, GameCore.perspectiveCamera.up);
				decal.rotateZ(GameCore.random.nextInt(180));
				break;
			// Asteroid Explosion
			case 6:
				time = 0.0f;
				duration = 1.5f;
				decal = Decal.newDecal(Assets.visualSfxRegion3, true);
				decal.setPosition(position.x, position.y, position.z);
				decal.setHeight(size);
				decal.setWidth(size);
				decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				red = 0.15f;
				green = 0.15f;
				blue = 0.35f;
				// Starts fully transparent; update fades it in.
				alpha = 0.00f;
				decal.setColor(0.15f, 0.15f, 0.35f, 0.0f);

				scratch.x = GameCore.perspectiveCamera.position.x - position.x;
				scratch.y = GameCore.perspectiveCamera.position.y - position.y;
				scratch.z = GameCore.perspectiveCamera.position.z - position.z;
				scratch.nor();
				decal.setRotation(scratch, GameCore.perspectiveCamera.up);
				decal.rotateZ(GameCore.random.nextInt(180));
				break;
			// Cloud Bomb
			case 7:
				time = 0.0f;
				duration = 1.5f;
				// No facing is set here, so it keeps the decal's default orientation unless orient
				// is called.
				decal = Decal.newDecal(Assets.visualSfxRegion1, true);
				decal.setPosition(position.x, position.y, position.z);
				decal.setHeight(size);
				decal.setWidth(size);
				decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				red = 0.45f;
				green = 0.45f;
				blue = 0.45f;
				alpha = 0.00f;
				decal.setColor(0.45f, 0.45f, 0.45f, 0.0f);

				break;
			// Splash
			case 8:
				time = 0.0f;
				duration = 3.0f;
				size = 1.0f;
				// The blue tint lasts only until the first update, which sets every channel to
				// alpha.
				decal = Decal.newDecal(Assets.visualSfxRegion4, true);
				decal.setPosition(position.x, position.y, position.z);
				decal.setHeight(size);
				decal.setWidth(size);
				decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				alpha = 1.0f;

				decal.setColor(0.2f, 0.2f, 1.0f, 1.0f);
				break;
			// Hyperspace Blast
			case 9:
				time = 0.0f;
				duration = 6.0f;
				size = 1.0f;
				decal = Decal.newDecal(Assets.hyperSpaceRegion, true);
				decal.setPosition(position.x, position.y, position.z);
				decal.setHeight(size);
				decal.setWidth(size);
				decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				alpha = 1.0f;

				decal.setColor(1.0f, 1.0f, 1.0f, 1.0f);
				scratch.x = GameCore.perspectiveCamera.position.x - position.x;
				scratch.y = GameCore.perspectiveCamera.position.y - position.y;
				scratch.z = GameCore.perspectiveCamera.position.z - position.z;
				scratch.nor();
				decal.setRotation(scratch, GameCore.perspectiveCamera.up);
				// angle is the step that update adds each 1/60 s.
				angle = -2.0f;
				decal.rotateZ(-2.0f);
				break;
			// Flare White
			case 10:
				time = 0.0f;
				// Grows at 2.5 a second for 0.025 s to 0.0625, then shrinks at 1.5 a second,
				// ending near 0.0625 − 0.0375 = 0.025.
				duration = 0.05f;
				size = 0.0f;
				growRate = 2.5f;
				shrinkRate = 1.5f;

				decal = Decal.newDecal(Assets.flareRegion1, true);
				decal.setPosition(position.x, position.y, position.z);
				decal.setHeight(size);
				decal.setWidth(size);
				decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				alpha = 1.0f;

				decal.setColor(1.0f, 1.0f, 1.0f, 1.0f);
				break;
			// Flare Blue
			case 12:
				time = 0.0f;
				// These three flares share one texture and differ only in colour; update grows and
				// shrinks them with fixed rates of its own.
				duration = 0.2f;
				size = 0.0f;

				decal = Decal.newDecal(Assets.flareRegion3, true);
				decal.setPosition(position.x, position.y, position.z);
				decal.setHeight(size);
				decal.setWidth(size);
				decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				alpha = 1.0f;
				red = 0.48f;
				green = 0.52f;
				blue = 1.0f;
				decal.setColor(0.48f, 0.52f, 1.0f, 1.0f);
				break;
			// Flare Green
			case 13:
				time = 0.0f;
				duration = 0.2f;
				size = 0.0f;

				decal = Decal.newDecal(Assets.flareRegion3, true);
				decal.setPosition(position.x, position.y, position.z);
				decal.setHeight(size);
				decal.setWidth(size);
				decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				alpha = 1.0f;
				red = 0.00f;
				green = 1.00f;
				blue = 0.25f;
				decal.setColor(0.0f, 1.0f, 0.25f, 1.0f);
				break;
			// Flare Red
			case 14:
				time = 0.0f;
				duration = 0.2f;
				size = 0.0f;

				decal = Decal.newDecal(Assets.flareRegion3, true);
				decal.setPosition(position.x, position.y, position.z);
				decal.setHeight(size);
				decal.setWidth(size);
				decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				alpha = 1.0f;
				red = 1.0f;
				green = 0.1f;
				blue = 0.1f;
				decal.setColor(1.0f, 0.1f, 0.1f, 1.0f);
				break;
			// Explosion Small Green
			case 15:
				time = 0.0f;
				duration = 0.5f;
				// Kinds 15, 16 and 17 share texture and behaviour and start at sizes 0, 0.5 and 2.
				size = 0.0f;
				
				decal = Decal.newDecal(Assets.flareRegion4, true);
				decal.setPosition(position.x, position.y, position.z);
				decal.setHeight(size);
				decal.setWidth(size);
				decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				alpha = 1.0f;
				red = 0.2f;
				green = 1.0f;
				blue = 0.2f;
				decal.setColor(0.2f, 1.0f, 0.2f, 1.0f);
				break;
			// Explosion Small Blue
			case 16:
				time = 0.0f;
				duration = 0.5f;
				size = 0.5f;
				
				decal = Decal.newDecal(Assets.flareRegion4, true);
				decal.setPosition(position.x, position.y, position.z);
				decal.setHeight(size);
				decal.setWidth(size);
				decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				alpha = 1.0f;
				red = 0.2f;
				green = 0.2f;
				blue = 1.0f;
				decal.setColor(0.2f, 0.2f, 1.0f, 1.0f);
				break;
			// Explosion Small Red
			case 17:
				time = 0.0f;
				duration = 0.5f;
				size = 2.0f;
				
				decal = Decal.newDecal(Assets.flareRegion4, true);
				decal.setPosition(position.x, position.y, position.z);
				decal.setHeight(size);
				decal.setWidth(size);
				decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				alpha = 1.0f;
				red = 1.0f;
				green = 0.1f;
				blue = 0.1f;
				decal.setColor(1.0f, 0.1f, 0.1f, 1.0f);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Returns true while the effect is waiting or alive, and false once time reaches duration; the
	 * decal is left as is for the caller to drop.
	 */
	public final boolean update(float delta) {
		delay -= delta;
		////////////////////////////////////////
		// EFFECT NOT YET TIME TO PLAY
		////////////////////////////////////////
		if (delay > 0)
			return true;

		// Time only starts once delay is used up; on the crossing call the whole delta is added,
		// not just the part past zero.
		time += delta;
		////////////////////////////////////////
		// KEEP EFFECT ALIVE
		////////////////////////////////////////
		if (this.time < this.duration) {
			////////////////////////////////////////
			// MOVE EFFECT
			////////////////////////////////////////
			if (moving) {
				// Moves the decal here even for kinds whose branch never touches position.
				position.x += velocity.x * delta;
				position.y += velocity.y * delta;
				position.z += velocity.z * delta;
				decal.setPosition(position.x, position.y, position.z);
			}
			switch (type) {
				// Explosion Big
				case 0:
					if (hasSound && !soundPlayed) {
						soundPlayed = true;
						// Volume falls with the squared distance from the origin. At 800 units
						// len2 is 640000, volumeFactor is 0.75 and the sound plays at 0.1875. At 1600
						// units or more it is held at minVolumeFactor, giving 0.0025.
						float volumeFactor = (1.0f - (position.len2() / 2560000.0f));
						// At 1600 units or more len2 reaches 2,560,000 and the factor hits zero or
						// goes below.
						if (volumeFactor <= 0.0f)
							volumeFactor = minVolumeFactor;
						Assets.playSoundWithVolume(Assets.explodeSound4, 0.25f * volumeFactor);
					}
					// Non-looping lookup, so times past the last frame stay on it.
					decal.setTextureRegion((TextureRegion) animation.getKeyFrame(time, false));
					break;
				// Heavy Laser
				case 1:
					size += growRate * delta;
					alpha -= fadeRate * delta;
					decal.setColor(alpha, alpha, alpha, alpha);
					decal.setHeight(size);
					decal.setWidth(size);
					break;
				// Laser Burst
				case 2:
					// After 0.5 s the growth rate drops by 140 for each second of time: 420 at 2 s
					// and 0 at 5 s. Alpha reaches 0 first, at about 4.76 s.
					if (time <= 0.5f) {
						size += growRate * delta;
					} else {
						size += ((growRate - (time * 140)) * delta);
					}
					// red drives all three colour channels, so the burst dims to black, reaching 0
					// at about 2.86 s.
					red -= (0.35f * delta);
					alpha -= (0.21f * delta);
					if (red < 0.0f) {
						red = 0.0f;
					}
					if (alpha < 0.0f) {
						alpha = 0.0f;
						// Forcing time to duration makes the next update return false.
						time = duration;
					}
					decal.setColor(red, red, red, alpha);
					decal.setHeight(size);
					decal.setWidth(size);
					break;
				// Explosion Small
				case 3:
					// Grows 200 a second for 0.25 s, to about 51, then dims and shrinks slowly.
					// red reaches 0 at 2.25 s, and alpha at about 3.1 s.
					if (time <= 0.25f) {
						size += 200 * delta;
						decal.setHeight(size);
						decal.setWidth(size);
					} else {
						alpha -= 0.35f * delta;
						if (alpha < 0.0f) {
							alpha = 0.0f;
						}
						red -= 0.50f * delta;
						if (red < 0.0f) {
							red = 0.0f;
						}
						decal.setColor(red, red, red, alpha);
						size -= 2.0f * delta;
						decal.setHeight(size);
						decal.setWidth(size);
					}
					break;
				// Black Hole (Big)
				case 4:
					// Four phases: wait, grow, a short fade from 0.41 s to 0.5 s, then fade and
					// shrink together.
					if (time <= 0.01f) {
						// Nothing changes during the first moment
					} else if (time <= 0.41f) {
						size += 200 * delta;
						decal.setHeight(size);
						decal.setWidth(size);
					} else if (time <= 0.5f) {
						alpha -= (0.3f * delta);
						decal.setColor(red, green, blue, alpha);
					} else {
						alpha -= 0.35f * delta;
						if (alpha < 0.0f) {
							alpha = 0.0f;
						}
						// Only red falls while green and blue stay at 0.3, so the tint moves from
						// red toward a dim blue-green before alpha reaches 0.
						red -= 0.50f * delta;
						if (red < 0.0f) {
							red = 0.0f;
						}
						decal.setColor(red, green, blue, alpha);
						size -= 1.0f * delta;
						decal.setHeight(size);
						decal.setWidth(size);
					}
					break;
				// Flame Burst
				case 5:
					// Plays the 0.6 s animation, then holds the last frame while it grows 50 a
					// second and fades from 0.8, reaching 0 at 2.2 s.
					if (time <= 0.6f) {
						decal.setTextureRegion((TextureRegion) animation.getKeyFrame(time, false));
					} else {
						size += 50 * delta;
						decal.setHeight(size);
						decal.setWidth(size);
						alpha -= 0.5f * delta;
						if (alpha < 0.0f) {
							alpha = 0.0f;
						}
						decal.setColor(alpha, alpha, alpha, alpha);
					}
					break;
				// Asteroid Explosion
				case 6:
					// Fades in at 2.85 a second, reaching about 1 by 0.35 s, holds at 1 until 0.8
					// s, then fades at 1.4 a second. It is near 0.02 when the 1.5 s duration ends
					// it.
					if (time <= 0.35f) {
						alpha += (2.85f * delta);
					} else if (time > 0.80f) {
						alpha -= (1.4f * delta);
					} else {
						alpha = 1.0f;
					}
					if (alpha > 1.0f) {
						alpha = 1.0f;
					} else if (alpha < 0.0f){
						alpha = 0.0f;
						this.time = this.duration;
					}
					decal.setColor(red, green, blue, alpha);
					// rotateZ adds to the current roll, so only the step is applied; angle keeps
					// the running total.
					angle += spinSpeed * delta;
					decal.rotateZ(spinSpeed * delta);
					break;
				// Cloud bomb
				case 7:
					// Same alpha curve as kind 6, without the upper clamp or the spin.
					if (time <= 0.35f) {
						alpha += (2.85f * delta);
					} else if (time > 0.80f) {
						alpha -= (1.4f * delta);
					} else {
						alpha = 1.0f;
					}
					if (alpha < 0.0f){
						alpha = 0.0f;
						this.time = this.duration;
					}
					decal.setColor(red, green, blue, alpha);
					break;
				// Splash
				case 8:
					size += growRate * delta;
					if (time >= 0.5f) {
						alpha -= (1.02f * delta);
						if (alpha < 0.0f) {
							alpha = 0.0f;
						}
					}
					decal.setColor(alpha, alpha, alpha, alpha);
					decal.setHeight(size);
					decal.setWidth(size);
					break;
				// Hyperspace Blast
				case 9:
					// Grows 50 a second to about 101 by 2 s, holds, then shrinks 85 a second from
					// 5 s to about 16 at 6 s.
					if (time <= 2.0f) {
						size += 50 * delta;
						decal.setHeight(size);
						decal.setWidth(size);
					} else if (time >= 5.0f) {
						size -= 85 * delta;
						decal.setHeight(size);
						decal.setWidth(size);
					}

					// Turns by angle each 1/60 s, so the spin speed does not depend on the frame rate.
					decal.rotateZ(angle * 60.0f * delta);
					break;
				// Flare
				case 10:
					// Uses the rates set in setType for kind 10.
					if (time < 0.025f) {
						size += growRate * delta;
					} else {
						size -= shrinkRate * delta;
						alpha -= (1.02f * delta);
						if (alpha < 0.0f) {
							alpha = 0.0f;
						}
					}
					decal.setPosition(position.x, position.y, position.z);
					decal.setColor(alpha, alpha, alpha, alpha);
					decal.setHeight(size);
					decal.setWidth(size);
					break;
				case 12:
				case 13:
				case 14:
					if (time < 0.025f) {
						size += (2.5f * delta);
					} else {
						size -= (1.5f * delta);
						alpha -= (1.02f * delta);
						if (alpha < 0.0f) {
							alpha = 0.0f;
						}
					}
					decal.setPosition(position.x, position.y, position.z);
					decal.setColor(red, green, blue, alpha);
					decal.setHeight(size);
					decal.setWidth(size);
					break;
				// Explosion Small
				case 15:
				case 16:
				case 17:
					// The short growth phase keeps the setType facing; later phases re-aim at the
					// camera every frame.
					if (time < 0.035f) {
						size += (2.5f * delta);
						decal.setHeight(size);
						decal.setWidth(size);
					} else {
						// Keep facing the camera while spinning
						scratch.x = GameCore.perspectiveCamera.position.x - position.x;
						scratch.y = GameCore.perspectiveCamera.position.y - position.y;
						scratch.z = GameCore.perspectiveCamera.position.z - position.z;
						scratch.nor();
						// setRotation resets the roll, so rotateZ here applies the full
						// accumulated angle rather than a step.
						decal.setRotation(scratch, GameCore.perspectiveCamera.up);
						angle += 3.0f * delta;
						decal.rotateZ(angle);
						// Between 0.035 s and 0.1 s it only spins; after that it also shrinks and
						// fades at 1 a second.
						if (time > 0.1f) {
							size -= (1.0f * delta);
							decal.setHeight(size);
							decal.setWidth(size);
							alpha -= (1.0f * delta);
							if (alpha < 0.0f) {
								alpha = 0.0f;
							}
							decal.setColor(red, green, blue, alpha);
						}
					}
					// Pushed every frame so the decal follows position changes even when moving is
					// false.
					decal.setPosition(position.x, position.y, position.z);

					break;
			}
			return true;
		}

		return false;
	}
}
