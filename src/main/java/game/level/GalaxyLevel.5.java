package game.level;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.WindowedMean;
import com.vellelia.game4.lite.IntentHelper;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

// In-game 3D screen: tilt/touch aiming, weapon and missile fire, and the level's win/fail handling.
public final class GalaxyLevel extends BaseScreen {
    static int levelIndex;
    static int bonusCount;

    /**
     * Per-level end condition. flags selects the checks and capacity records which ones have been
     * reached.
     */
    final class Block {
        int index = -1;
        int flags = 0;
        int capacity = 0;
        int endIndex;
        int enemyCount;
        int[] friendlyIds = null;
        float delay;
    }

    /**
     * These smooth the tilt type 2 horizontal and vertical inputs over the last 10 frames, not
     * frame rate or time.
     */
    static WindowedMean fpsMean = new WindowedMean(10);
    static WindowedMean frameTimeMean = new WindowedMean(10);
    static float lastRotation = 0.0F;
    static Vector2 accelDirection;
    static Vector2 gravityDirection;
    /**
     * These smooth the tilt type 1 pitch and roll offsets.
     */
    static WindowedMean pitchMean;
    static WindowedMean delayMean;
    static Weapon cameraState;
    /**
     * Raw lists: projectile lists hold Missile, hitDecals holds Entity and particles holds
     * DecalEffect. Each is cast on read.
     */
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
    static MessageLog effectManager;
    static int bestCombo;
    static int cursorFrame;
    static int[] laneOrder;
    static int[] colorsB;
    private static Vector3 cameraDirection;
    private static Vector3 scratchPos;
    private static Matrix4 savedProjection;
    private static Matrix4 savedView;
    static Vector3 cursorPos;
    static StringBuilder textBuilder;
    static StringBuilder countBuilder;
    static Formatter formatter;
    /**
     * Holds System.currentTimeMillis() at load start, in milliseconds.
     */
    long lastTickNanos;
    int counter = 0;
    int currentLevel = 0;
    float accuracy = 0.0F;
    int extraCount = 0;
    int ammo = 0;
    String hoveredName = null;
    float accelX = 0.0F;
    float accelY = 0.0F;
    float accelZ = 0.0F;
    float accuracy2 = 0.0F;
    float accelX2 = 0.0F;
    float accelY2 = 0.0F;
    float rollBase = 0.0F;
    float damage = 0.0F;
    float pan = 0.0F;
    int barX;
    int barY;
    /**
     * centerX is the stick centre and baseX the fire button column. The two swap with the control
     * side.
     */
    int centerX = 100;
    int baseX = 700;
    int radius = 84;
    int dialRadius = 35;
    int paddingTop = 10;
    int colCount = 10;
    int gridSize = 10;
    int cellSize = 10;
    int blockCount;
    int lives = 0;
    float elapsedTime = 0.0F;
    Rectangle bounds2;
    Rectangle fireRect;
    Rectangle rightRect;
    Rectangle backRect;
    Rectangle nextRect;
    Rectangle buttonE;
    Rectangle buttonF;
    Rectangle buttonG;
    Rectangle buttonH;
    Rectangle abortRect;
    ControlPanel controlPanel;
    Block[] blocks = null;
    Rectangle galaxyBounds;
    Rectangle leftButton = null;
    Rectangle enemyBounds = null;
    HudState dialog = null;
    float fadeX = 0.0F;
    float fadeY = 0.0F;
    /**
     * State 1 keeps calling loadLevel until this reads true, and state 0 clears it.
     */
    volatile boolean loaded = false;
    private float dotPhase = 0.0F;
    int state = 0;
    boolean isPaused = false;
    ParticleEmitter bounds = null;


    @Override
    public final void update(float delta) {
        // Caps one step at 0.1 s, so a 0.5 s stall advances projectiles, timers and smoothing by
        // only 0.1 s.
        if (delta > 0.1F) {
            delta = 0.1F;
        }

        GameSettings.playTime += delta;
        Vector3 tempVector = GameCore.tempVector;
        tempVector.x = 0.0F;
        tempVector.y = 0.0F;
        // The bar starts each frame at the stick centre, so frames without tilt, touch or key
        // input aim with zero offset.
        this.barX = this.centerX;
        this.barY = 100;
        int currentState = this.state;

        // States: 0 init, 1 loading, 2 wait for start touch, 3 playing, 4 won, 5 failed, 6 paused
        // or settings, 7 final level done, and 8/9 weapon unlock screens. States 4 and 5 fall
        // through to the exit code after the switch.
        switch (currentState) {
            case 0:
                this.state = 1;
                this.loaded = false;
                this.dotPhase = 0.0F;
                return;
            case 1:
                if (!this.loaded) {
                    lastTickNanos = System.currentTimeMillis();
                    this.loadLevel();
                }

                // In milliseconds, so 6000 means six seconds. With useAltUrls the loading state is
                // held that long, polled every 65 ms by sleeping this thread. Example: loaded 2000
                // ms ago leaves 4000, so it sleeps and returns. The start time is reset on every
                // frame where loaded is still false.
                long remaining = 6000L - (System.currentTimeMillis() - lastTickNanos);
                if (GameCore.useAltUrls && remaining > 0L) {
                    try {
                        Thread.sleep(65L);
                    } catch (InterruptedException ex) {
                        Thread.currentThread().interrupt();
                    }
                    return;
                }

                IntentHelper intentHelper = GameCore.services;
                Boolean flag = Boolean.FALSE;
                // getClass() throws here if services is null. The static call that follows does
                // not use the instance.
                intentHelper.getClass();
                IntentHelper.sendBooleanMessage(flag);
                this.state = 2;
                return;
            case 2:
                // Play starts only after one second and a touch. The current accelerometer,
                // rotation, pitch and roll become the neutral reference that later tilt is
                // measured against.
                if ((this.elapsedTime += delta) > 1.0F && androidx.activity.i_2.d.isTouched()) {
                    GameCore.services.getClass();
                    IntentHelper.sendEmptyMessage(131);
                    this.accelX = androidx.activity.i_2.d.getAccelerometerX();
                    this.accelY = androidx.activity.i_2.d.getAccelerometerY();
                    this.accelZ = androidx.activity.i_2.d.getAccelerometerZ();
                    lastRotation = androidx.activity.i_2.d.getRotation();
                    // The reference gravity lies in the X–Z plane and is normalised, so later dot
                    // and cross products give the signed tilt angle.
                    gravityDirection.set(this.accelX, this.accelZ);
                    gravityDirection.nor();
                    this.accelY2 = androidx.activity.i_2.d.getPitch();
                    this.rollBase = androidx.activity.i_2.d.getRoll();
                    androidx.activity.i_2.d.getAzimuth();
                    this.state = 3;
                }

                return;
            case 3: {
                cameraState.update(delta);
                float mean;
                if (androidx.activity.i_2.d.justTouched() || this.isPaused) {
                    if (!this.isPaused) {
                        GameCore.orthoCamera.unproject(GameCore.tempVector.set(androidx.activity.i_2.d.getX(), androidx.activity.i_2.d.getY(), 0.0F));
                        Rectangle buttonFHit = this.buttonF;
                        Vector3 touch = GameCore.tempVector;
                        if (GeometryUtils.containsPoint(buttonFHit, touch.x, touch.y)) {
                            GameSettings.soundEnabled = !GameSettings.soundEnabled;
                        } else {
                            Rectangle buttonEHit = this.buttonE;
                            Vector3 touch2 = GameCore.tempVector;
                            if (GeometryUtils.containsPoint(buttonEHit, touch2.x, touch2.y)) {
                                this.state = 6;
                            }
                        }
                    } else {
                        this.isPaused = false;
                        this.state = 6;
                    }
                }

                int tilt = GameSettings.tiltType;
                if (tilt == 2) {
                    int rotation = androidx.activity.i_2.d.getRotation();
                    float rotationValue = (float) rotation;
                    float stability;
                    // When the rotation changes, the screen has flipped between orientations, so
                    // mirroring the reference X keeps the tilt sign matching the screen.
                    if (rotationValue != lastRotation) {
                        lastRotation = rotationValue;
                        gravityDirection.x = -gravityDirection.x;
                    }

                    accelDirection.set(androidx.activity.i_2.d.getAccelerometerX(), androidx.activity.i_2.d.getAccelerometerZ());
                    accelDirection.nor();
                    // 1 − cos(angle), signed by the cross product and scaled by 50, then clamped
                    // to ±6. Example: 10° gives 0.0152 × 50 ≈ 0.76. The clamp is reached near 28°.
                    this.accuracy2 = 1.0F - gravityDirection.dot(accelDirection);
                    if (gravityDirection.crs(accelDirection) < 0.0F) {
                        this.accuracy2 = -this.accuracy2;
                    }

                    stability = this.accuracy2 * 50.0F;
                    this.accuracy2 = stability;
                    if (stability > 6.0F) {
                        this.accuracy2 = 6.0F;
                    } else if (stability < -6.0F) {
                        this.accuracy2 = -6.0F;
                    }

                    this.accelX2 = androidx.activity.i_2.d.getAccelerometerY() - this.accelY;
                    // Only a landscape-native device at rotation 0, or a portrait-native one at
                    // 90, keeps the raw signs. All other cases negate both, so the same physical
                    // tilt steers the same way.
                    if (androidx.activity.i_2.d.getNativeOrientation() == Input.Orientation.Landscape && rotation == 0 || androidx.activity.i_2.d.getNativeOrientation() == Input.Orientation.Portrait && rotation == 90) {
                        fpsMean.addValue(this.accelX2);
                        frameTimeMean.addValue(this.accuracy2);
                    } else {
                        fpsMean.addValue(-this.accelX2);
                        frameTimeMean.addValue(-this.accuracy2);
                    }

                    mean = fpsMean.getMean();
                    float frameMean = frameTimeMean.getMean();
                    // Gain grows with tilt as sin(|mean| × 20°) × 25 + 10. Example: mean 2 gives
                    // sin 40° ≈ 0.643, a gain of about 26.1, and an offset of about 52. Gain peaks
                    // at 35 when |mean| = 4.5 and falls beyond that.
                    stability = MathUtils.sinDeg(Math.abs(mean) * 20.0F) * 25.0F + 10.0F;
                    this.barX = this.centerX + (int) (mean * stability);
                    this.barY = (int) ((MathUtils.sinDeg(Math.abs(frameMean) * 20.0F) * 28.0F + 10.0F) * frameMean) + 100;
                } else if (tilt == 1) {
                    this.damage = androidx.activity.i_2.d.getPitch() - this.accelY2;
                    this.pan = androidx.activity.i_2.d.getRoll() - this.rollBase;
                    androidx.activity.i_2.d.getAzimuth();
                    pitchMean.addValue(this.damage);
                    delayMean.addValue(this.pan);
                    mean = pitchMean.getMean();
                    float meanDelay = delayMean.getMean();
                    // Here the sine takes the angle in degrees plus 6 directly. Example: a pitch
                    // offset of 10° gives sin 16° × 7.5 + 2 ≈ 4.07, so the bar moves about 40 left
                    // of centre.
                    float scale = MathUtils.sinDeg(Math.abs(mean) + 6.0F) * 7.5F + 2.0F;
                    this.barX = this.centerX - (int) (mean * scale);
                    this.barY = (int) ((MathUtils.sinDeg(Math.abs(meanDelay) + 2.0F) * 6.5F + 2.0F) * meanDelay) + 100;
                }

                int rightHeld = 0;
                int fireHeld = 0;

                // Up to three pointers are checked. A pointer inside the stick area only steers
                // and skips the fire checks. Otherwise fire takes precedence over the right button
                // for that pointer.
                for (int touchIndex = 0; touchIndex < 3; ++touchIndex) {
                    if (androidx.activity.i_2.d.isTouched(touchIndex)) {
                        GameCore.orthoCamera.unproject(GameCore.tempVector.set(androidx.activity.i_2.d.getX(touchIndex), androidx.activity.i_2.d.getY(touchIndex), 0.0F));
                        if (GameSettings.tiltType == 0) {
                            Rectangle sliderBounds = this.bounds2;
                            Vector3 touch = GameCore.tempVector;
                            if (GeometryUtils.containsPoint(sliderBounds, touch.x, touch.y)) {
                                int touchX = this.barX = (int) touch.x;
                                int touchY = this.barY = (int) touch.y;
                                int offsetX = touchX - this.centerX;
                                int offsetY = touchY - (int) (GameCore.getScaleY() * 100);
                                int distSq = offsetY * offsetY + offsetX * offsetX;
                                // keep the stick inside its circle of radius 84
                                if (distSq > 7056) {
                                    // Example: an offset of (120, 0) has length 120, so the scale
                                    // is 0.7 and the stick lands 84 from centre.
                                    float scale = 84.0F / (float) Math.sqrt(distSq);
                                    this.barX = this.centerX + (int) (offsetX * scale);
                                    this.barY = (int) (offsetY * scale) + 100;
                                }
                                continue;
                            }
                        }

                        Rectangle fireHit = this.fireRect;
                        Vector3 touch = GameCore.tempVector;
                        if (GeometryUtils.containsPoint(fireHit, touch.x, touch.y)) {
                            fireHeld = 1;
                        } else {
                            Rectangle rightHit = this.rightRect;
                            Vector3 touch2 = GameCore.tempVector;
                            if (GeometryUtils.containsPoint(rightHit, touch2.x, touch2.y)) {
                                rightHeld = 1;
                            }
                        }
                    }
                }

                if (androidx.activity.i_2.d.isPeripheralAvailable(Input.Peripheral.HardwareKeyboard)) {
                    int step;
                    if (androidx.activity.i_2.d.isKeyPressed(21)) {
                        // While the key is held, the step grows by 3 each frame from 10 until it
                        // reaches 100 (10 + 3 × 30). Releasing the key resets it to 10. The same
                        // holds for the next three keys.
                        step = this.paddingTop;
                        this.barX = this.centerX - step;
                        this.paddingTop += step < 100 ? 3 : 0;
                    } else {
                        this.paddingTop = 10;
                    }

                    if (androidx.activity.i_2.d.isKeyPressed(22)) {
                        step = this.colCount;
                        this.barX = this.centerX + step;
                        this.colCount += step < 100 ? 3 : 0;
                    } else {
                        this.colCount = 10;
                    }

                    if (androidx.activity.i_2.d.isKeyPressed(19)) {
                        step = this.gridSize;
                        this.barY = 100 + step;
                        this.gridSize += step < 100 ? 3 : 0;
                    } else {
                        this.gridSize = 10;
                    }

                    if (androidx.activity.i_2.d.isKeyPressed(20)) {
                        step = this.cellSize;
                        this.barY = 100 - step;
                        this.cellSize += step < 100 ? 3 : 0;
                    } else {
                        this.cellSize = 10;
                    }

                    if (androidx.activity.i_2.d.isKeyPressed(99)) {
                        fireHeld = 1;
                    }

                    if (androidx.activity.i_2.d.isKeyPressed(100)) {
                        rightHeld = 1;
                    }
                }

                // These three keys are read even when no hardware keyboard is reported.
                if (androidx.activity.i_2.d.isKeyPressed(62)) {
                    fireHeld = 1;
                }

                if (androidx.activity.i_2.d.isKeyPressed(59)) {
                    rightHeld = 1;
                }

                if (androidx.activity.i_2.d.isKeyPressed(60)) {
                    rightHeld = 1;
                }

                float dxBar = (float) (this.barX - this.centerX);
                float dyBar = (float) (this.barY - 100);
                // This maps the bar offset to about −1..1 at the stick edge. X always divides by
                // 84, and Y divides by radius, which starts at 84.
                float panX = dxBar / 84.0F;
                float panY = dyBar / (float) this.radius;

                float pitch = androidx.appcompat.view.g_2.a(-(GameSettings.invertedY ? -panY : panY), 50.0F, delta, this.fadeY);
                this.fadeY = pitch;
                // Keeps the pitch within ±360. Example: 365 becomes 5.
                if (pitch >= 360.0F) {
                    this.fadeY = pitch - 360.0F;
                } else if (pitch <= -360.0F) {
                    this.fadeY = pitch + 360.0F;
                }

                // Only up.y is set below. X and Z are zeroed so the camera keeps no roll.
                Vector3 up = GameCore.perspectiveCamera.up;
                up.x = 0.0F;
                up.z = 0.0F;
                float currentPitch = this.fadeY;
                // upside down: flip the up vector and the yaw direction
                if (currentPitch > 90.0F && currentPitch < 270.0F || currentPitch < -90.0F && currentPitch > -270.0F) {
                    up.y = -1.0F;
                    this.fadeX = androidx.appcompat.view.g_2.a(panX, 50.0F, delta, this.fadeX);
                } else {
                    up.y = 1.0F;
                    this.fadeX = androidx.appcompat.view.g_2.a(-panX, 50.0F, delta, this.fadeX);
                }

                // View rotation = yaw about Y, then pitch about X. savedView is reused below to
                // carry every barrel offset into world space, so it must be built before any
                // firing.
                savedView.idt();
                savedView.rotate(0.0F, 1.0F, 0.0F, this.fadeX);
                cameraState.yaw = this.fadeX;
                savedProjection.idt();
                savedProjection.rotate(1.0F, 0.0F, 0.0F, this.fadeY);
                cameraState.pitch = this.fadeY;
                savedView.mul(savedProjection);
                cameraDirection.set(0.0F, 0.0F, 1.0F);
                // The forward axis (0, 0, 1) rotated by the view is the aim direction used for
                // lookAt, lock-on, shots and beams.
                cameraDirection.mul(savedView);
                Camera camera = GameCore.perspectiveCamera;
                camera.lookAt(cameraDirection.x, cameraDirection.y, cameraDirection.z);
                GameCore.perspectiveCamera.update();

                // missile lock-on: pick the enemy closest to the aiming direction within range
                int lockIndex = Weapon.missileIndex;
                if (lockIndex >= 0 && GameSettings.secondaryWeapons[lockIndex].enabled) {
                    Weapon weapon = cameraState;
                    if ((weapon.trailLevel -= delta) < 0.0F) {
                        weapon.trailLevel = 1.0F;
                        weapon.targetIndex = -1;
                        // Lock-on runs once per second, since trailLevel counts down from 1.0.
                        // Each run clears targetIndex, so with no candidate in range the launcher
                        // fires unguided.
                        float bestDot = 0.9F;
                        float bestLen = 1E16F;
                        int entityCount = hitDecals.size();
                        Entity bestEntity = null;
                        Entity currentTarget = null;

                        for (int idx = 0; idx < entityCount; ++idx) {
                            Entity entity = (Entity) hitDecals.get(idx);
                            if (entity.kind == 3) {
                                if (entity.targeted) {
                                    currentTarget = entity;
                                }

                                Vector3 pos = entity.position;
                                float x = pos.x;
                                float y = pos.y;
                                float z = pos.z;
                                float distSq = z * z + (y * y + x * x);
                                int rangeIndex = Weapon.missileIndex;
                                float range;
                                if (rangeIndex >= 0) {
                                    range = GameSettings.secondaryWeapons[rangeIndex].range;
                                } else {
                                    range = -1.0F;
                                }

                                if (distSq < range * range) {
                                    scratchPos.set(entity.position);
                                    float len2 = scratchPos.len2();
                                    scratchPos.nor();
                                    float dot = cameraDirection.dot(scratchPos);
                                    // A candidate must beat the best dot by more than 0.05 and
                                    // also be nearer, so the first pick needs dot > 0.95 (within
                                    // about 18° of the aim), not just the 0.9 floor.
                                    if (dot > bestDot && len2 < bestLen && dot - bestDot > 0.05F) {
                                        cameraState.targetIndex = entity.id;
                                        bestEntity = entity;
                                        bestLen = len2;
                                        bestDot = dot;
                                    }
                                }
                            }
                        }

                        // Only one entity keeps the targeted mark. highlightTime restarts only
                        // when the target changes, not when the same one is kept.
                        if (bestEntity != null) {
                            if (currentTarget != null) {
                                if (currentTarget.id != bestEntity.id) {
                                    currentTarget.targeted = false;
                                    bestEntity.targeted = true;
                                    bestEntity.highlightTime = 0.45F;
                                }
                            } else {
                                bestEntity.targeted = true;
                                bestEntity.highlightTime = 0.45F;
                            }
                        } else if (currentTarget != null) {
                            currentTarget.targeted = false;
                        }
                    }
                }

                fireBlock:
                {
                    if (fireHeld == 1) {
                        // Fires only when the shot cycle is idle and shotAge has reached shotRate.
                        // Holding fire otherwise falls through to the beam-follow code below.
                        if (Weapon.shotPhase == 0 && Weapon.shotAge >= Weapon.shotRate) {
                            System.nanoTime();
                            int weaponIndex = Weapon.weaponIndex;
                            int shotType;
                            if (weaponIndex >= 0) {
                                shotType = GameSettings.primaryWeapons[weaponIndex].kind;
                            } else {
                                shotType = -1;
                            }

                            if (shotType < 14) {
                                // One projectile per barrel offset, moved into world space by
                                // savedView and queued by weapon kind 1–10.
                                for (int idx = 0; idx < GameSettings.primaryWeapons[Weapon.weaponIndex].count; ++idx) {
                                    int shooter = Weapon.weaponIndex;
                                    Missile missile = new Missile(true, shooter, GameSettings.primaryWeapons[shooter].offsets[idx], cameraDirection, this.fadeX, this.fadeY);
                                    missile.position.mul(savedView);
                                    Vector3 muzzle = missile.position;
                                    Weapon.spawnMuzzleFlash(idx, muzzle.x, muzzle.y, muzzle.z, cameraDirection);
                                    switch (shotType) {
                                        case 1:
                                            enemyDecals.add(missile);
                                            break;
                                        case 2:
                                            blueEffects.add(missile);
                                            break;
                                        case 3:
                                            explosionDecals.add(missile);
                                            break;
                                        case 4:
                                            effectDecals.add(missile);
                                            break;
                                        case 5:
                                            purpleEffects.add(missile);
                                            break;
                                        case 6:
                                            limeEffects.add(missile);
                                            break;
                                        case 7:
                                            debrisDecals.add(missile);
                                            break;
                                        case 8:
                                            shieldDecals.add(missile);
                                            break;
                                        case 9:
                                            flashDecals.add(missile);
                                            break;
                                        case 10:
                                            flashEffects.add(missile);
                                            break;
                                        default:
                                            break;
                                    }

                                    // lives counts every projectile spawned, one per barrel, and
                                    // later serves as the shot total for accuracy.
                                    ++this.lives;
                                    // Each projectile lowers bonusCount by one, but only while
                                    // frameCount + bonusCount > 0. With frameCount unchanged, it
                                    // stops at -frameCount.
                                    if (GameCore.frameCount + bonusCount > 0) {
                                        --bonusCount;
                                    }
                                }
                            } else {
                                // continuous weapons reuse their beams from the previous shot
                                List list;
                                // Kind 14 uses beamEffects, 15 uses laserEffects and any higher
                                // kind uses bloodEffects, with one entry per barrel index.
                                if (shotType == 14) {
                                    list = beamEffects;
                                } else if (shotType == 15) {
                                    list = laserEffects;
                                } else {
                                    list = bloodEffects;
                                }

                                for (int idx = 0; idx < GameSettings.primaryWeapons[Weapon.weaponIndex].count; ++idx) {
                                    Missile missile;
                                    // Barrels fill in ascending order, so a missing entry is
                                    // always at idx == size and add(idx, …) appends.
                                    if (idx < list.size()) {
                                        missile = (Missile) list.get(idx);
                                    } else {
                                        missile = null;
                                    }

                                    if (missile != null) {
                                        missile.position.set(GameSettings.primaryWeapons[Weapon.weaponIndex].offsets[idx]);
                                        missile.direction.set(cameraDirection);
                                        missile.transform.setFromEulerAngles(this.fadeX, this.fadeY, 0.0F);
                                        missile.position.mul(savedView);
                                        // Each shot resets timeLeft to 0.1 for an existing beam
                                        // instead of spawning a new one.
                                        missile.timeLeft = 0.1F;
                                    } else {
                                        int shooter = Weapon.weaponIndex;
                                        missile = new Missile(true, shooter, GameSettings.primaryWeapons[shooter].offsets[idx], cameraDirection, this.fadeX, this.fadeY);
                                        missile.angle = GameSettings.primaryWeapons[Weapon.weaponIndex].angles[idx];
                                        missile.position.mul(savedView);
                                        list.add(idx, missile);
                                    }

                                    Vector3 exhaustPos = missile.position;
                                    float exX = exhaustPos.x;
                                    float exY = exhaustPos.y;
                                    float exZ = exhaustPos.z;
                                    Vector3 exDir = cameraDirection;
                                    Weapon.spawnMuzzleFlash(idx, exX, exY, exZ, exDir);
                                    ++this.lives;
                                    if (GameCore.frameCount + bonusCount > 0) {
                                        --bonusCount;
                                    }
                                }
                            }

                            cameraState.updateShot();
                            // Skips the follow-only update below, since beams were just placed
                            // this frame.
                            break fireBlock;
                        }
                    }

                    int weaponIndex = Weapon.weaponIndex;
                    // Between shots, kind-14 beams still track the aim but timeLeft is left
                    // unchanged.
                    if ((weaponIndex >= 0 ? GameSettings.primaryWeapons[weaponIndex].kind : -1) == 14 && !beamEffects.isEmpty()) {
                        for (int idx = 0; idx < GameSettings.primaryWeapons[Weapon.weaponIndex].count; ++idx) {
                            Missile missile;
                            if (idx < beamEffects.size()) {
                                missile = (Missile) beamEffects.get(idx);
                            } else {
                                missile = null;
                            }

                            if (missile != null) {
                                missile.position.set(GameSettings.primaryWeapons[Weapon.weaponIndex].offsets[idx]);
                                missile.direction.set(cameraDirection);
                                missile.transform.setFromEulerAngles(this.fadeX, this.fadeY, 0.0F);
                                missile.position.mul(savedView);
                            }
                        }
                    }
                }

                if (Weapon.missileIndex >= 0 && rightHeld == 1) {
                    // Same gating as the primary: idle missile cycle and missileAge at least
                    // missileRate. Kinds 12 and 13 home on the locked target when one exists,
                    // while 11 flies straight.
                    if (Weapon.missileState == 0 && Weapon.missileAge >= Weapon.missileRate) {
                        int switchTarget = Weapon.getMissileType();

                        for (int idx = 0; idx < GameSettings.secondaryWeapons[Weapon.missileIndex].count; ++idx) {
                            int launcher = Weapon.missileIndex;
                            Missile missile = new Missile(false, launcher, GameSettings.secondaryWeapons[launcher].offsets[idx], cameraDirection, this.fadeX, this.fadeY);
                            missile.position.mul(savedView);
                            switch (switchTarget) {
                                case 11: {
                                    shotsType11.add(missile);
                                    break;
                                }
                                case 12: {
                                    int target = cameraState.targetIndex;
                                    if (target != -1) {
                                        missile.acquireTarget(target);
                                    }
                                    bubbleDecals.add(missile);
                                    break;
                                }
                                case 13: {
                                    int target = cameraState.targetIndex;
                                    if (target != -1) {
                                        missile.acquireTarget(target);
                                    }
                                    dropDecals.add(missile);
                                    break;
                                }
                                default:
                                    break;
                            }

                            ++this.lives;
                            if (GameCore.frameCount + bonusCount > 0) {
                                --bonusCount;
                            }
                        }

                        cameraState.updateMissile();
                    }
                }

                // On removal, the cached count and idx step back so the element shifted into idx
                // is still updated this frame. Every list below follows the same pattern.
                int enemyDecalsCount = enemyDecals.size();
                for (int idx = 0; idx < enemyDecalsCount; ++idx) {
                    if (!((Missile) enemyDecals.get(idx)).update(delta)) {
                        enemyDecals.remove(idx);
                        --enemyDecalsCount;
                        --idx;
                    }
                }

                int blueEffectCount = blueEffects.size();
                for (int idx = 0; idx < blueEffectCount; ++idx) {
                    if (!((Missile) blueEffects.get(idx)).update(delta)) {
                        blueEffects.remove(idx);
                        --blueEffectCount;
                        --idx;
                    }
                }

                int explosionDecalCount = explosionDecals.size();
                for (int idx = 0; idx < explosionDecalCount; ++idx) {
                    if (!((Missile) explosionDecals.get(idx)).update(delta)) {
                        explosionDecals.remove(idx);
                        --explosionDecalCount;
                        --idx;
                    }
                }

                int effectDecalCount = effectDecals.size();
                for (int idx = 0; idx < effectDecalCount; ++idx) {
                    if (!((Missile) effectDecals.get(idx)).update(delta)) {
                        effectDecals.remove(idx);
                        --effectDecalCount;
                        --idx;
                    }
                }

                int purpleEffectCount = purpleEffects.size();
                for (int idx = 0; idx < purpleEffectCount; ++idx) {
                    if (!((Missile) purpleEffects.get(idx)).update(delta)) {
                        purpleEffects.remove(idx);
                        --purpleEffectCount;
                        --idx;
                    }
                }

                int limeEffectCount = limeEffects.size();
                for (int idx = 0; idx < limeEffectCount; ++idx) {
                    if (!((Missile) limeEffects.get(idx)).update(delta)) {
                        limeEffects.remove(idx);
                        --limeEffectCount;
                        --idx;
                    }
                }

                int debrisDecalCount = debrisDecals.size();
                for (int idx = 0; idx < debrisDecalCount; ++idx) {
                    if (!((Missile) debrisDecals.get(idx)).update(delta)) {
                        debrisDecals.remove(idx);
                        --debrisDecalCount;
                        --idx;
                    }
                }

                int shieldDecalCount = shieldDecals.size();
                for (int idx = 0; idx < shieldDecalCount; ++idx) {
                    if (!((Missile) shieldDecals.get(idx)).update(delta)) {
                        shieldDecals.remove(idx);
                        --shieldDecalCount;
                        --idx;
                    }
                }

                int flashDecalCount = flashDecals.size();
                for (int idx = 0; idx < flashDecalCount; ++idx) {
                    if (!((Missile) flashDecals.get(idx)).update(delta)) {
                        flashDecals.remove(idx);
                        --flashDecalCount;
                        --idx;
                    }
                }

                int flashEffectCount = flashEffects.size();
                for (int idx = 0; idx < flashEffectCount; ++idx) {
                    if (!((Missile) flashEffects.get(idx)).update(delta)) {
                        flashEffects.remove(idx);
                        --flashEffectCount;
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

                int bubbleDecalCount = bubbleDecals.size();
                for (int idx = 0; idx < bubbleDecalCount; ++idx) {
                    if (!((Missile) bubbleDecals.get(idx)).update(delta)) {
                        bubbleDecals.remove(idx);
                        --bubbleDecalCount;
                        --idx;
                    }
                }

                int dropDecalCount = dropDecals.size();
                for (int idx = 0; idx < dropDecalCount; ++idx) {
                    if (!((Missile) dropDecals.get(idx)).update(delta)) {
                        dropDecals.remove(idx);
                        --dropDecalCount;
                        --idx;
                    }
                }

                int beamEffectCount = beamEffects.size();
                for (int idx = 0; idx < beamEffectCount; ++idx) {
                    if (!((Missile) beamEffects.get(idx)).update(delta)) {
                        beamEffects.remove(idx);
                        --beamEffectCount;
                        --idx;
                    }
                }

                int laserEffectCount = laserEffects.size();
                for (int idx = 0; idx < laserEffectCount; ++idx) {
                    if (!((Missile) laserEffects.get(idx)).update(delta)) {
                        laserEffects.remove(idx);
                        --laserEffectCount;
                        --idx;
                    }
                }

                int bloodEffectCount = bloodEffects.size();
                for (int idx = 0; idx < bloodEffectCount; ++idx) {
                    if (!((Missile) bloodEffects.get(idx)).update(delta)) {
                        bloodEffects.remove(idx);
                        --bloodEffectCount;
                        --idx;
                    }
                }

                // Entities are updated but never removed here. Removal is tracked by the removed
                // flag instead.
                int hitDecalCount = hitDecals.size();
                for (int idx = 0; idx < hitDecalCount; ++idx) {
                    ((Entity) hitDecals.get(idx)).update(delta);
                }

                int particleCount = particles.size();
                for (int idx = 0; idx < particleCount; ++idx) {
                    if (!((DecalEffect) particles.get(idx)).update(delta)) {
                        particles.remove(idx);
                        --particleCount;
                        --idx;
                    }
                }

                effectManager.update(delta);

                // check each block's win/fail conditions
                for (int blockIdx = 0; blockIdx < this.blockCount; ++blockIdx) {
                    Block block = this.blocks[blockIdx];
                    // Block flags: bit 1 is a countdown on delay, bit 2 is a friendly-loss limit
                    // (endIndex), and bit 4 is an enemy-count goal (enemyCount). capacity collects
                    // the bits already reached and is only ever OR-ed, so a reached condition
                    // stays reached.
                    if ((block.flags & 1) != 0 && (block.delay -= delta) < 0.0F) {
                        block.capacity |= 1;
                    }

                    int entityCount = hitDecals.size();
                    int enemiesLeft = 0;
                    for (int eid = 0; eid < entityCount; ++eid) {
                        Entity entity = (Entity) hitDecals.get(eid);
                        // Only entities flagged 0x2000 and not marked removed count. Entities stay
                        // in hitDecals after removal, so the removed check is what excludes them.
                        if ((entity.flags & 0x2000) != 0 && !entity.removed) {
                            ++enemiesLeft;
                        }
                    }

                    Block current = this.blocks[blockIdx];
                    int flags = current.flags;
                    int failMask;
                    int winMask;
                    // With the enemy goal set, the win is bit 4 and a fail is either the timer or
                    // the friendly limit (mask 3). Without it, surviving the timer (bit 1) wins
                    // and only the friendly limit (bit 2) fails.
                    if ((flags & 4) != 0) {
                        if (enemiesLeft <= current.enemyCount) {
                            current.capacity |= 4;
                        }
                        failMask = 3;
                        winMask = 4;
                    } else {
                        failMask = 2;
                        winMask = 1;
                    }

                    if ((flags & 2) != 0) {
                        int count = hitDecals.size();
                        int friendlyCount = 0;
                        for (int eid = 0; eid < count; ++eid) {
                            Entity entity = (Entity) hitDecals.get(eid);
                            if ((entity.flags & 0x4000) != 0 && !entity.removed) {
                                int[] friendlyIds = this.blocks[blockIdx].friendlyIds;
                                // A null friendlyIds counts every live 0x4000 entity. Otherwise
                                // only entities whose id is in the array count, and each is
                                // counted once at most.
                                if (friendlyIds != null) {
                                    for (int fi = 0; fi < friendlyIds.length; ++fi) {
                                        if (friendlyIds[fi] == entity.id) {
                                            ++friendlyCount;
                                            break;
                                        }
                                    }
                                } else {
                                    ++friendlyCount;
                                }
                            }
                        }

                        Block b = this.blocks[blockIdx];
                        if (friendlyCount <= b.endIndex) {
                            b.capacity |= 2;
                        }
                    }

                    Block status = this.blocks[blockIdx];
                    int reached = status.capacity & status.flags;
                    // Running out of enemies wins even if fail bits are set. Example: flags 5,
                    // enemyCount 3, 5 enemies left and the timer expired gives reached 1, which
                    // does not match winMask 4 but does match failMask 3, so the level fails.
                    if ((winMask & reached) == 0 && enemiesLeft != 0) {
                        if ((failMask & reached) != 0) {
                            Assets.unusedSoundH.stop();
                            this.elapsedTime = 0.0F;
                            this.state = 5;
                            GameCore.initialized = false;
                            String prefix = GameSettings.levelPrefixes[levelIndex];
                            String difficultyName = GameSettings.difficultyNames[GameSettings.difficulties[levelIndex]];
                            GameCore.services.notifyLauncher(this.currentLevel + 1, "fail", prefix + difficultyName);
                        }
                    } else {
                        Assets.unusedSoundH.stop();
                        this.elapsedTime = 0.0F;
                        this.state = 4;
                        GameCore.initialized = true;
                        int level = this.currentLevel;
                        int[] progress = GameSettings.progress[levelIndex];
                        int difficulty = GameSettings.difficulties[levelIndex];
                        int reachedLevel = progress[difficulty];
                        // Progress advances only when replaying the furthest level reached, and
                        // never past the last entry. Example: with a length of 32, a reached value
                        // of 31 stays at 31.
                        if (level == reachedLevel && reachedLevel < GameSettings.levelStats[levelIndex][difficulty].length - 1) {
                            progress[difficulty] = reachedLevel + 1;
                        }

                        String prefix = GameSettings.levelPrefixes[levelIndex];
                        String difficultyName = GameSettings.difficultyNames[GameSettings.difficulties[levelIndex]];
                        GameCore.services.notifyLauncher(this.currentLevel + 1, "success", prefix + difficultyName);
                    }

                    int result = this.state;
                    if (result == 5 || result == 4) {
                        this.extraCount = 0;
                        int shots = this.lives;
                        // Hits are capped at shots so accuracy stays within 0–100. Example: 45 of
                        // 80 gives 56.25%, which earns 7500, or 3500 at difficulty 3. Zero shots
                        // gives 0 instead of dividing by zero.
                        if (bestCombo > shots) {
                            bestCombo = shots;
                        }

                        float accuracy;
                        if (shots > 0) {
                            accuracy = (float) bestCombo * 100.0F / (float) shots;
                        } else {
                            accuracy = 0.0F;
                        }

                        this.accuracy = accuracy;
                        if (result == 4) {
                            // The bonus applies only to a win. Below 40% the extra stays at 0.
                            if (accuracy >= 60.0F) {
                                this.extraCount = GameSettings.difficulties[levelIndex] != 3 ? 10000 : 5000;
                            } else if (accuracy >= 50.0F) {
                                this.extraCount = GameSettings.difficulties[levelIndex] != 3 ? 7500 : 3500;
                            } else if (accuracy >= 40.0F) {
                                this.extraCount = GameSettings.difficulties[levelIndex] != 3 ? 4000 : 2000;
                            }
                        }

                        Counters stats = GameSettings.levelStats[levelIndex][GameSettings.difficulties[levelIndex]][this.currentLevel];
                        // The stored slots are hits = bonusCount plus extra, misses = projectiles
                        // fired, and errors = the capped bestCombo.
                        stats.hits = bonusCount + this.extraCount + 0;
                        stats.misses = shots;
                        stats.errors = bestCombo;
                    }
                }

                this.bounds.advance(delta);
                return;
            }
            case 4:
                // Any touch after 2.5 s also leaves through the code after the switch, even one
                // that hit a button here.
                if (androidx.activity.i_2.d.justTouched()) {
                    GameCore.orthoCamera.unproject(GameCore.tempVector.set(androidx.activity.i_2.d.getX(), androidx.activity.i_2.d.getY(), 0.0F));
                    Rectangle galaxyHit = this.galaxyBounds;
                    Vector3 touch = GameCore.tempVector;
                    if (GeometryUtils.containsPoint(galaxyHit, touch.x, touch.y)) {
                        Assets.playSound(Assets.clickSound);
                        String shareText = formatter.format(androidx.browser.customtabs.a_2.g(116), this.currentLevel + 1, GameCore.lastScore == 0 ? androidx.browser.customtabs.a_2.g(0) : androidx.browser.customtabs.a_2.g(1), this.ammo).toString();
                        this.game.getClass();
                        GameCore.shareScore(shareText);
                        countBuilder.setLength(0);
                    }

                    galaxyHit = this.backRect;
                    Vector3 touch1 = GameCore.tempVector;
                    if (GeometryUtils.containsPoint(galaxyHit, touch1.x, touch1.y)) {
                        Assets.playSound(Assets.clickSound);
                        this.game.getClass();
                        GameCore.showAds();
                    }

                    galaxyHit = this.nextRect;
                    touch1 = GameCore.tempVector;
                    if (GeometryUtils.containsPoint(galaxyHit, touch1.x, touch1.y)) {
                        Assets.playSound(Assets.clickSound);
                        this.game.getClass();
                        GameCore.openTwitter();
                    }

                    // currentLevel is zero-based, so 9 and 31 are the tenth and the thirty-second
                    // level, the last ones. Finishing the last level goes to state 7 instead of
                    // the unlock checks.
                    int lastLevel = GameCore.useAltUrls ? 9 : 31;
                    if (this.currentLevel >= lastLevel) {
                        if (GameCore.useAltUrls) {
                            this.game.getClass();
                            GameCore.trackPromo();
                        } else {
                            this.game.getClass();
                            GameCore.trackQuit();
                        }

                        GameSettings.pendingFlag = true;
                        this.elapsedTime = 0.0F;
                        this.state = 7;
                        return;
                    }

                    if (GameCore.lastScore == 0) {
                        if (GameSettings.difficulties[levelIndex] == 3 && this.currentLevel == 0) {
                            this.game.getClass();
                            GameCore.trackMoreGames();
                        }

                        // a new weapon unlocked by the next level shows its own screen
                        if (GameSettings.weaponIndexA[this.currentLevel + 1] != 0 && GameSettings.weaponIndexA[this.currentLevel + 1] > GameSettings.primaryUpgrades[GameSettings.difficulties[levelIndex]]) {
                            this.elapsedTime = 0.0F;
                            int difficulty = GameSettings.difficulties[levelIndex];
                            int[] upgrades = GameSettings.primaryUpgrades;
                            int level = this.currentLevel;
                            upgrades[difficulty] = GameSettings.weaponIndexA[level + 1];
                            this.state = 8;
                            return;
                        }

                        if (GameSettings.weaponIndexB[this.currentLevel + 1] != 0 && GameSettings.weaponIndexB[this.currentLevel + 1] > GameSettings.secondaryUpgrades[GameSettings.difficulties[levelIndex]]) {
                            this.elapsedTime = 0.0F;
                            GameSettings.secondaryUpgrades[GameSettings.difficulties[levelIndex]] = GameSettings.weaponIndexB[this.currentLevel + 1];
                            this.state = 9;
                            return;
                        }
                    }
                }

                break;
            case 5:
                break;
            case 6: {
                HudState openDialog = this.dialog;
                if (openDialog != null) {
                    // once the settings dialog closes, rebuild the control layout
                    if (openDialog.process(this.isPaused)) {
                        GameSettings.reloadControls();
                        int rightOffset;
                        // Control side 1 mirrors the layout: the stick goes right, the buttons go
                        // left, and the right button's offset changes to −25.
                        if (GameSettings.controlSide == 1) {
                            this.centerX = 700;
                            this.baseX = 100;
                            rightOffset = -25;
                        } else {
                            this.centerX = 100;
                            this.baseX = 700;
                            rightOffset = 50;
                        }

                        // The stick area is 2.5 × 84 = 210 on each side of the centre. Example:
                        // side 0 gives stick (−110, −110, 420, 420), fire at (650, 50) and right
                        // at (700, 170). Rects are built in base coordinates and then scaled.
                        int halfSize = (int) (84 * 2.5F);
                        float stickSize = halfSize * 2;
                        this.bounds2 = new Rectangle(this.centerX - halfSize, 100 - halfSize, stickSize, stickSize);
                        float fireSize = 100;
                        this.fireRect = new Rectangle(this.baseX - 50, 50, fireSize, fireSize);
                        float rightSize = 70;
                        this.rightRect = new Rectangle(this.baseX + rightOffset - 50, 170, rightSize, rightSize);
                        GameCore.scaleRect(this.bounds2);
                        GameCore.scaleRect(this.fireRect);
                        GameCore.scaleRect(this.rightRect);
                        this.galaxyBounds = null;
                        if (GameSettings.languageIndex != 1) {
                            this.galaxyBounds = new Rectangle(610.0F, 60.0F, 162.0F, 56.0F);
                        } else {
                            this.galaxyBounds = new Rectangle(580.0F, 60.0F, 200.0F, 56.0F);
                        }

                        this.dialog = null;
                    }

                    // Cleared every frame the dialog is open, so a pause request then does not
                    // reach the abort path below.
                    this.isPaused = false;
                    return;
                }

                if (!androidx.activity.i_2.d.justTouched() && !this.isPaused) {
                    return;
                }

                if (!this.isPaused) {
                    GameCore.orthoCamera.unproject(GameCore.tempVector.set(androidx.activity.i_2.d.getX(), androidx.activity.i_2.d.getY(), 0.0F));
                    Rectangle resumeHit = this.buttonG;
                    Vector3 touch = GameCore.tempVector;
                    if (GeometryUtils.containsPoint(resumeHit, touch.x, touch.y)) {
                        // resume and recalibrate the tilt reference
                        GameCore.services.getClass();
                        IntentHelper.sendEmptyMessage(131);
                        this.accelX = androidx.activity.i_2.d.getAccelerometerX();
                        this.accelY = androidx.activity.i_2.d.getAccelerometerY();
                        this.accelZ = androidx.activity.i_2.d.getAccelerometerZ();
                        lastRotation = androidx.activity.i_2.d.getRotation();
                        gravityDirection.set(this.accelX, this.accelZ);
                        gravityDirection.nor();
                        this.accelY2 = androidx.activity.i_2.d.getPitch();
                        this.rollBase = androidx.activity.i_2.d.getRoll();
                        androidx.activity.i_2.d.getAzimuth();
                        Assets.playSound(Assets.clickSound);
                        this.state = 3;
                        return;
                    }

                    Rectangle settingsHit = this.buttonH;
                    Vector3 touch1 = GameCore.tempVector;
                    if (GeometryUtils.containsPoint(settingsHit, touch1.x, touch1.y)) {
                        Assets.playSound(Assets.clickSound);
                        this.dialog = new HudState();
                        return;
                    }

                    Rectangle abortHit = this.abortRect;
                    Vector3 touch2 = GameCore.tempVector;
                    if (GeometryUtils.containsPoint(abortHit, touch2.x, touch2.y)) {
                        String levelName = GameSettings.levelPrefixes[levelIndex] + GameSettings.difficultyNames[GameSettings.difficulties[levelIndex]];
                        GameCore.services.notifyLauncher(this.currentLevel + 1, "abort", levelName);
                        Assets.playSound(Assets.clickSound);
                        this.game.changeScreen(new LevelScreen(this.game, levelIndex, true));
                    }

                    return;
                }

                // A pause request while already paused aborts the level back to the level screen.
                String levelName = GameSettings.levelPrefixes[levelIndex] + GameSettings.difficultyNames[GameSettings.difficulties[levelIndex]];
                GameCore.services.notifyLauncher(this.currentLevel + 1, "abort", levelName);
                Assets.playSound(Assets.clickSound);
                this.isPaused = false;
                this.game.changeScreen(new LevelScreen(this.game, levelIndex, true));
                return;
            }
            case 7: {
                this.elapsedTime += delta;
                if (!androidx.activity.i_2.d.justTouched()) {
                    return;
                }

                GameCore.orthoCamera.unproject(GameCore.tempVector.set(androidx.activity.i_2.d.getX(), androidx.activity.i_2.d.getY(), 0.0F));
                Rectangle galaxyHit = this.galaxyBounds;
                Vector3 touch = GameCore.tempVector;
                if (GeometryUtils.containsPoint(galaxyHit, touch.x, touch.y)) {
                    Assets.playSound(Assets.clickSound);
                    String shareText = formatter.format(androidx.browser.customtabs.a_2.g(118), GameCore.lastScore == 0 ? androidx.browser.customtabs.a_2.g(0) : androidx.browser.customtabs.a_2.g(1), this.ammo).toString();
                    this.game.getClass();
                    GameCore.shareScore(shareText);
                    countBuilder.setLength(0);
                }

                galaxyHit = this.backRect;
                Vector3 touch1 = GameCore.tempVector;
                if (GeometryUtils.containsPoint(galaxyHit, touch1.x, touch1.y)) {
                    Assets.playSound(Assets.clickSound);
                    this.game.getClass();
                    GameCore.showAds();
                }

                galaxyHit = this.nextRect;
                touch1 = GameCore.tempVector;
                if (GeometryUtils.containsPoint(galaxyHit, touch1.x, touch1.y)) {
                    Assets.playSound(Assets.clickSound);
                    this.game.getClass();
                    GameCore.openTwitter();
                }

                // Alt mode waits for an explicit choice: store, or retry through the loading
                // screen. Other taps do nothing.
                if (GameCore.useAltUrls) {
                    galaxyHit = this.leftButton;
                    touch1 = GameCore.tempVector;
                    if (GeometryUtils.containsPoint(galaxyHit, touch1.x, touch1.y)) {
                        Assets.playSound(Assets.clickSound);
                        this.game.getClass();
                        GameCore.openStore();
                        this.game.changeScreen(new LevelScreen(this.game, levelIndex, true));
                        return;
                    }

                    galaxyHit = this.enemyBounds;
                    touch1 = GameCore.tempVector;
                    if (GeometryUtils.containsPoint(galaxyHit, touch1.x, touch1.y)) {
                        GameCore game = this.game;
                        game.changeScreen(new LoadingScreen(game, levelIndex));
                    }

                    return;
                }

                // Without alt mode, any touch after 2.5 s returns to the level screen.
                if (!(this.elapsedTime > 2.5F)) {
                    return;
                }

                this.game.changeScreen(new LevelScreen(this.game, levelIndex, true));
                return;
            }
            case 8:
            case 9: {
                if (!((this.elapsedTime += delta) > 2.5F) || !androidx.activity.i_2.d.justTouched()) {
                    return;
                }

                GameCore.orthoCamera.unproject(GameCore.tempVector.set(androidx.activity.i_2.d.getX(), androidx.activity.i_2.d.getY(), 0.0F));
                Rectangle galaxyHit = this.galaxyBounds;
                Vector3 touch = GameCore.tempVector;
                boolean noButtonHit;
                if (GeometryUtils.containsPoint(galaxyHit, touch.x, touch.y)) {
                    Assets.playSound(Assets.clickSound);
                    String shareText = formatter.format(androidx.browser.customtabs.a_2.g(117), this.hoveredName).toString();
                    this.game.getClass();
                    GameCore.shareScore(shareText);
                    countBuilder.setLength(0);
                    noButtonHit = false;
                } else {
                    galaxyHit = this.backRect;
                    Vector3 touch1 = GameCore.tempVector;
                    if (GeometryUtils.containsPoint(galaxyHit, touch1.x, touch1.y)) {
                        Assets.playSound(Assets.clickSound);
                        this.game.getClass();
                        GameCore.showAds();
                        noButtonHit = false;
                    } else {
                        galaxyHit = this.nextRect;
                        touch1 = GameCore.tempVector;
                        if (GeometryUtils.containsPoint(galaxyHit, touch1.x, touch1.y)) {
                            Assets.playSound(Assets.clickSound);
                            this.game.getClass();
                            GameCore.openTwitter();
                            noButtonHit = false;
                        } else {
                            noButtonHit = true;
                        }
                    }
                }

                // In alt mode, a tap that hits none of the buttons reloads the level. A button tap
                // returns to the level screen instead.
                if (GameCore.useAltUrls && noButtonHit) {
                    GameCore game = this.game;
                    game.changeScreen(new LoadingScreen(game, levelIndex));
                    return;
                }

                this.game.changeScreen(new LevelScreen(this.game, levelIndex, true));
                return;
            }
            default:
                return;
        }

        // Reached from states 4 and 5 only. It needs 2.5 s on the result screen and any touch.
        if (!((this.elapsedTime += delta) > 2.5F) || !androidx.activity.i_2.d.isTouched()) {
            return;
        }

        if (GameCore.useAltUrls) {
            GameCore game = this.game;
            game.changeScreen(new LoadingScreen(game, levelIndex));
            return;
        }

        this.game.changeScreen(new LevelScreen(this.game, levelIndex, true));
    }

    @Override
    public final void resume() {
    }
}
