/*
 * Simulates one shot in the galaxy level, either a projectile or a beam. The constructors take
 * speed, range and damage from the per-type tables or from the player's weapon specs. setupDecal
 * gives some types a camera-facing sprite, and update moves the shot each frame, steers homing
 * types 12 and 13, tests it against the entities in GalaxyLevel.ships, and applies damage and
 * score changes. Types below 14 die on their first hit, while types 14 and up deal damage times
 * delta and are resized through stretch. Hit tests go from a bounding sphere to the nearest
 * triangle of a shield or hull collision mesh in the entity's local space, and every Missile
 * shares the static scratch objects, so their contents hold only within a single call.
 */
package game.level;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;

/**
 * One shot in flight; update returns whether it should be kept.
 */
public final class Missile
{
    /**
     * Per-type tables indexed by type, so the enemy constructor accepts only types 0 to 14; for
     * example type 1 moves at 380 units per second over 1250 units, giving a lifetime of about
     * 3.29 s, and deals 3 damage per hit.
     */
    static final float[] speeds = {0.0f, 380.0f, 250.0f, 250.0f, 300.0f, 150.0f, 150.0f, 150.0f, 150.0f, 150.0f, 150.0f, 100.0f, 150.0f, 150.0f, 150.0f};
    static final float[] ranges = {0.0f, 1250.0f, 1200.0f, 1200.0f, 1200.0f, 1700.0f, 1900.0f, 1900.0f, 1700.0f, 1900.0f, 1700.0f, 1900.0f, 1900.0f, 1700.0f, 1900.0f};
    static final float[] damages = {0.0f, 3.0f, 5.0f, 6.5f, 8.0f, 6.0f, 6.0f, 6.0f, 6.0f, 6.0f, 6.0f, 20.0f, 25.0f, 30.0f, 6.0f};
    /**
     * Scratch objects shared by every Missile; each call overwrites them, so a value left in one
     * is valid only until the next Missile method runs. In update, tmpToTarget is reused as the
     * per-frame step vector.
     */
    private static Vector3 tmpToTarget = new Vector3();
    private static Vector3 tmpAim = new Vector3();
    /**
     * update resets this ray from lastPosition and direction for each entity, because the mesh
     * tests transform it in place into the entity's local space.
     */
    private static Ray tmpRay = new Ray(new Vector3(0.0f, 0.0f, 0.0f), new Vector3(1.0f, 0.0f, 0.0f));
    private static Vector3 tmpHit = new Vector3();
    private static Vector3 tmpOffset = new Vector3();
    private static Vector3 tmpAxis = new Vector3();
    private static Matrix4 tmpInverse = new Matrix4();
    private static Vector3 tmpContact = new Vector3();
    private static Vector3 tmpNearest = new Vector3();
    private static Vector3 tmpVertex0 = new Vector3();
    private static Vector3 tmpVertex1 = new Vector3();
    private static Vector3 tmpVertex2 = new Vector3();
    private static Vector3 tmpNormal = new Vector3();
    private static Vector3 tmpOrigin = new Vector3();
    private static Matrix4 tmpTransform = new Matrix4();
    private static Quaternion tmpRotCurrent = new Quaternion();
    private static Quaternion tmpRotTarget = new Quaternion();
    private static Quaternion tmpRotStep = new Quaternion();
    /**
     * An entity whose ownerId equals this value is skipped in hit tests and in the target search;
     * the player constructor uses -1.
     */
    public int ownerId;
    /**
     * Holds an entity's ownerId, not a list index; only homing types 12 and 13 read it in update.
     */
    public int targetId;
    public int type;
    /**
     * Seconds until the shot expires; update subtracts delta before testing it.
     */
    public float timeLeft;
    public boolean facingLeft;
    /**
     * stretch plus one is the z scale applied to types 14 and up when drawn; update sets it to
     * 1000 each frame and overwrites it on a hit.
     */
    public float stretch;
    /**
     * angle and facingLeft set the roll about z for types 14 and up; facingLeft comes from the
     * sign of the starting x.
     */
    public float angle;
    /**
     * Grows only for types 14 and up and spins the impact decals by 10 times elapsed degrees.
     */
    public float elapsed;
    public Decal decal;
    /**
     * Created only when a beam hits a shield, where it spins opposite to decal.
     */
    public Decal secondDecal;
    public final Vector3 position;
    public final Vector3 direction;
    /**
     * Start of the segment travelled in the latest update, used as the ray origin for hit tests.
     */
    public final Vector3 lastPosition;
    /**
     * Holds orientation only; position is added by translate when drawing, and the local +z axis
     * of transform is the flight direction for homing shots.
     */
    public Matrix4 transform;
    /**
     * Enables the hit counting and friendly-fire penalty at the end of update.
     */
    public boolean playerOwned;
    public float speed;
    public float range;
    public float damage;
    
    /**
     * Default shot with no type, owner or decal; range and damage stay 0 and speed is 200.
     */
    public Missile() {
        this.ownerId = -1;
        this.targetId = -1;
        this.type = 0;
        this.timeLeft = 3.5f;
        this.facingLeft = false;
        this.stretch = 1.0f;
        this.angle = 0.0f;
        this.elapsed = 0.0f;
        this.decal = null;
        this.secondDecal = null;
        this.position = new Vector3(0.0f, 0.0f, 0.0f);
        this.direction = new Vector3(0.0f, 0.0f, 0.0f);
        this.lastPosition = new Vector3(0.0f, 0.0f, 0.0f);
        this.transform = new Matrix4();
        this.playerOwned = false;
        this.speed = 200.0f;
    }
    
    /**
     * Gives types 8 to 13 a small sprite with additive blending: 8 to 10 are 2 units and blue, 11
     * is 4 units and blue, 12 and 13 are 4 units and red, and any other type keeps decal null. It
     * must run after position is set, since the sprite is placed there.
     */
    private final void setupDecal() {
        switch (this.type) {
            case 8: {
                (this.decal = Decal.newDecal(Assets.smallIconRegion1)).setPosition(this.position.x, this.position.y, this.position.z);
                this.decal.setHeight(2.0f);
                this.decal.setWidth(2.0f);
                this.decal.setColor(0.2f, 0.2f, 1.0f, 1.0f);
                this.decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                break;
            }
            case 9: {
                (this.decal = Decal.newDecal(Assets.smallIconRegion1)).setPosition(this.position.x, this.position.y, this.position.z);
                this.decal.setHeight(2.0f);
                this.decal.setWidth(2.0f);
                this.decal.setColor(0.2f, 0.2f, 1.0f, 1.0f);
                this.decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                break;
            }
            case 10: {
                (this.decal = Decal.newDecal(Assets.smallIconRegion1)).setPosition(this.position.x, this.position.y, this.position.z);
                this.decal.setHeight(2.0f);
                this.decal.setWidth(2.0f);
                this.decal.setColor(0.2f, 0.2f, 1.0f, 1.0f);
                this.decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                break;
            }
            case 11: {
                (this.decal = Decal.newDecal(Assets.smallIconRegion1)).setPosition(this.position.x, this.position.y, this.position.z);
                this.decal.setHeight(4.0f);
                this.decal.setWidth(4.0f);
                this.decal.setColor(0.2f, 0.2f, 1.0f, 1.0f);
                this.decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                break;
            }
            case 12:
            case 13: {
                (this.decal = Decal.newDecal(Assets.smallIconRegion1)).setPosition(this.position.x, this.position.y, this.position.z);
                this.decal.setHeight(4.0f);
                this.decal.setWidth(4.0f);
                this.decal.setColor(1.0f, 0.2f, 0.2f, 1.0f);
                this.decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                break;
            }
        }
    }
    
    // Places the impact decal(s) at the given point, facing the camera.
    private final void placeImpactDecals(final float x, final float y, final boolean shieldHit, final float z) {
        // The view vector points from the hit point toward the camera, so the decals face the
        // viewer.
        Missile.tmpAim.x = GameCore.perspectiveCamera.position.x - x;
        Missile.tmpAim.y = GameCore.perspectiveCamera.position.y - y;
        Missile.tmpAim.z = GameCore.perspectiveCamera.position.z - z;
        Missile.tmpAim.nor();
        if (shieldHit) {
            // Decals are created on first need and then reused, so repeated beam hits over several
            // frames only reposition and recolour them.
            if (this.decal == null) {
                this.decal = Decal.newDecal(Assets.visualSfxRegion1, true);
            }
            if (this.secondDecal == null) {
                this.secondDecal = Decal.newDecal(Assets.visualSfxRegion2, true);
            }
            this.decal.setPosition(x, y, z);
            this.decal.setHeight(35.0f);
            this.decal.setWidth(35.0f);
            this.decal.setColor(1.0f, 1.0f, 1.0f, 0.65f);
            this.secondDecal.setPosition(x, y, z);
            this.secondDecal.setHeight(35.0f);
            this.secondDecal.setWidth(35.0f);
            this.secondDecal.setColor(1.0f, 1.0f, 1.0f, 0.65f);
            this.decal.setRotation(Missile.tmpAim, GameCore.perspectiveCamera.up);
            // Opposite spin rates driven by elapsed make the two shield decals turn against each
            // other while the beam stays on.
            this.decal.rotateZ(this.elapsed * 10.0f);
            this.secondDecal.setRotation(Missile.tmpAim, GameCore.perspectiveCamera.up);
            this.secondDecal.rotateZ(this.elapsed * -10.0f);
            this.decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
            this.secondDecal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
        }
        else {
            // Hull hits use one flare, so any shield decal from an earlier frame is dropped.
            if (this.secondDecal != null) {
                this.secondDecal = null;
            }
            if (this.decal == null) {
                this.decal = Decal.newDecal(Assets.flareRegion2, true);
            }
            else {
                // A decal left from setupDecal or from a shield hit is retextured rather than
                // replaced.
                this.decal.setTextureRegion(Assets.flareRegion2);
            }
            this.decal.setPosition(x, y, z);
            this.decal.setHeight(10.0f);
            this.decal.setWidth(10.0f);
            // Flare colour by type: 14 green, 15 blue, any other red.
            if (this.type == 14) {
                this.decal.setColor(0.2f, 1.0f, 0.2f, 0.8f);
            }
            else if (this.type == 15) {
                this.decal.setColor(0.2f, 0.2f, 1.0f, 0.8f);
            }
            else {
                this.decal.setColor(1.0f, 0.1f, 0.1f, 0.8f);
            }
            this.decal.setRotation(Missile.tmpAim, GameCore.perspectiveCamera.up);
            this.decal.rotateZ(this.elapsed * 10.0f);
            this.decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
        }
    }
    
    /**
     * Builds camera.combined times translate(position) times transform and uploads it as
     * u_mvpMatrix to shader program 1, which must be the bound program. For types 14 and up it
     * also rolls about z and scales y by type minus 13 (type 14 gives 1, type 15 gives 2) and z by
     * stretch plus 1, so the reset stretch of 1000 gives 1001.
     */
    public final void uploadTransform() {
        Missile.tmpTransform.set(GameCore.perspectiveCamera.combined);
        Missile.tmpTransform.translate(this.position);
        Missile.tmpTransform.mul(this.transform);
        if (this.type >= 14) {
            // Shots that started at negative x roll by angle plus 180 degrees and the others by
            // minus angle, so the two sides mirror each other.
            if (this.facingLeft) {
                Missile.tmpTransform.rotate(0.0f, 0.0f, 1.0f, this.angle + 180.0f);
            }
            else {
                Missile.tmpTransform.rotate(0.0f, 0.0f, 1.0f, -this.angle);
            }
            Missile.tmpTransform.scale(1.0f, this.type + 1.0f - 14.0f, this.stretch + 1.0f);
        }
        Assets.shaderPrograms[1].setUniformMatrix("u_mvpMatrix", Missile.tmpTransform);
    }
    
    /**
     * Same matrix as uploadTransform, but with a fixed scale of 1.46, 1.46, 2.1 applied before the
     * beam roll and stretch, so it draws an enlarged version of the same shot.
     */
    public final void uploadScaledTransform() {
        Missile.tmpTransform.set(GameCore.perspectiveCamera.combined);
        Missile.tmpTransform.translate(this.position);
        Missile.tmpTransform.mul(this.transform);
        Missile.tmpTransform.scale(1.46f, 1.46f, 2.1f);
        if (this.type >= 14) {
            if (this.facingLeft) {
                Missile.tmpTransform.rotate(0.0f, 0.0f, 1.0f, this.angle + 180.0f);
            }
            else {
                Missile.tmpTransform.rotate(0.0f, 0.0f, 1.0f, -this.angle);
            }
            Missile.tmpTransform.scale(1.0f, this.type + 1.0f - 14.0f, this.stretch + 1.0f);
        }
        Assets.shaderPrograms[1].setUniformMatrix("u_mvpMatrix", Missile.tmpTransform);
    }
    
    // Uses the given target, or picks the nearest state-3 entity roughly ahead of the missile.
    public final void acquireTarget(final int targetId) {
        // An explicit id wins; with -1 a search runs, and if no entity qualifies targetId keeps
        // its previous value.
        if (targetId != -1) {
            this.targetId = targetId;
        }
        else {
            // 1.0E16 acts as an unbounded starting distance.
            float bestDistSq = 1.0E16f;
            float bestDot = 0.75f;
            final int count = GalaxyLevel.ships.size();
            for (int i = 0; i < count; ++i) {
                final Entity entity = (Entity) GalaxyLevel.ships.get(i);
                // Only entities in state 3 that do not share the shot's ownerId are candidates.
                if (this.ownerId != entity.ownerId && entity.state == 3) {
                    Missile.tmpToTarget.set(entity.position);
                    Missile.tmpToTarget.sub(this.position);
                    final float distSq = Missile.tmpToTarget.len2();
                    Missile.tmpToTarget.nor();
                    // The dot is the cosine of the angle off the nose when direction is a unit
                    // vector.
                    final float dot = this.direction.dot(Missile.tmpToTarget);
                    // A candidate must be closer than the current best and beat its dot by more
                    // than 0.05, so the first pick needs a dot above 0.80; after taking one at
                    // 0.85 the next needs above 0.90. A later entity that is closer but only
                    // slightly better aligned is therefore skipped.
                    if (dot > bestDot && distSq < bestDistSq && dot - bestDot > 0.05f) {
                        bestDot = dot;
                        bestDistSq = distSq;
                        this.targetId = entity.ownerId;
                    }
                }
            }
        }
    }
    
    // Advances the missile; returns false once it has expired or hit something.
    public final boolean update(final float delta) {
        boolean alive;
        // Lifetime runs down first; the enemy constructor gives type 0 a lifetime of 0/0, which is
        // NaN, so this test fails and that shot ends on its first update.
        if ((this.timeLeft -= delta) > 0.0f) {
            // Homing missiles steer toward their target along a curved path.
            if (this.type == 12 || this.type == 13) {
                final int count = GalaxyLevel.ships.size();
                for (int i = 0; i < count; ++i) {
                    final Entity entity = (Entity) GalaxyLevel.ships.get(i);
                    // The target is looked up by ownerId every frame; if no entity matches, the
                    // shot flies straight.
                    if (this.targetId == entity.ownerId) {
                        Missile.tmpToTarget.set(entity.position);
                        // targetLenSq is the squared distance of the target from the world origin,
                        // not from the launch point. For example, a target at (0,0,100) and a shot
                        // at (0,0,50) give progress 2500 / 10000 = 0.25.
                        final float targetLenSq = Missile.tmpToTarget.len2();
                        Missile.tmpToTarget.sub(this.position);
                        final float remainingLenSq = Missile.tmpToTarget.len2();
                        // tmpOffset becomes the vector from the entity's position to its
                        // missileLeadPoint.
                        Missile.tmpOffset.set(entity.missileLeadPoint);
                        Missile.tmpOffset.sub(entity.position);
                        final float progress = remainingLenSq / targetLenSq;
                        // Weight (2 - p) * p bends the aim toward the entity's missile lead point
                        // (missileLeadPoint) and fades it to nothing on arrival. For example, p = 1
                        // gives 1, p = 0.5 gives 0.75, and p = 0 gives 0.
                        Missile.tmpOffset.scl((1.0f - progress + 1.0f) * progress);
                        Missile.tmpToTarget.add(Missile.tmpOffset);
                        Missile.tmpToTarget.nor();
                        // transform is set here only from Euler angles or quaternions, so it holds
                        // no translation and carrying +z through it yields the current nose
                        // direction.
                        Missile.tmpAxis.set(0.0f, 0.0f, 1.0f);
                        Missile.tmpAxis.mul(this.transform);
                        Missile.tmpAxis.nor();
                        // Exact equality skips the turn only when already perfectly aligned.
                        if (!Missile.tmpAxis.equals(Missile.tmpToTarget)) {
                            // Current and goal orientations are read as quaternions so slerp can
                            // blend part of the way between them.
                            GeometryUtils.setQuaternionFromMatrix(Missile.tmpRotCurrent, this.transform);
                            Missile.tmpRotCurrent.nor();
                            GeometryUtils.setRotationFromVectors(Missile.tmpAxis, Missile.tmpRotStep, Missile.tmpToTarget);
                            // The rotation in tmpRotStep is placed ahead of transform, giving the
                            // orientation whose nose would point along tmpToTarget.
                            Missile.tmpTransform.set(Missile.tmpRotStep);
                            Missile.tmpTransform.mul(this.transform);
                            GeometryUtils.setQuaternionFromMatrix(Missile.tmpRotTarget, Missile.tmpTransform);
                            Missile.tmpRotTarget.nor();
                            // 0 for type 12 and 1 for type 13, so type 13 turns faster.
                            final float turnBonus = this.type - 12;
                            final float dot = Missile.tmpAxis.dot(Missile.tmpToTarget);
                            float turnStep;
                            // Turn fraction per frame: delta times 0.5, multiplied by 8 plus the
                            // bonus above dot 0.75, by 4 plus the bonus above 0.5, unmultiplied up
                            // to 0.5, and zero at or below 0. For example, at delta 0.02 a type 12
                            // shot at dot 0.8 slerps 0.01 times 8, which is 0.08 of the way; a
                            // target behind the nose is not chased.
                            if (dot > 0.0f) {
                                turnStep = delta * 0.5f;
                                if (dot > 0.75f) {
                                    turnStep *= turnBonus + 8.0f;
                                }
                                else if (dot > 0.5f) {
                                    turnStep *= turnBonus + 4.0f;
                                }
                            }
                            else {
                                turnStep = 0.0f;
                            }
                            Missile.tmpRotCurrent.slerp(Missile.tmpRotTarget, turnStep);
                            this.transform.set(Missile.tmpRotCurrent);
                            // direction is rebuilt from the new orientation so movement and hit
                            // rays follow the turn.
                            this.direction.set(0.0f, 0.0f, 1.0f);
                            this.direction.mul(this.transform);
                        }
                    }
                }
            }
            // Beams start each frame at full length; a hit later in this call overwrites stretch.
            this.stretch = 1000.0f;
            // Keeps the pre-move point as the segment start for this frame's hit tests.
            this.lastPosition.set(this.position);
            // tmpToTarget now holds the step vector, speed times delta along direction; for
            // example, speed 250 and delta 0.02 move 5 units. Later steps read and modify this
            // vector.
            Missile.tmpToTarget.x = this.direction.x * this.speed * delta;
            Missile.tmpToTarget.y = this.direction.y * this.speed * delta;
            Missile.tmpToTarget.z = this.direction.z * this.speed * delta;
            this.position.x += Missile.tmpToTarget.x;
            this.position.y += Missile.tmpToTarget.y;
            this.position.z += Missile.tmpToTarget.z;
            if (this.decal != null) {
                // Shots below type 14 carry their sprite along and turn it toward the camera.
                if (this.type < 14) {
                    this.decal.setPosition(this.position.x, this.position.y, this.position.z);
                    Missile.tmpAim.x = GameCore.perspectiveCamera.position.x - this.position.x;
                    Missile.tmpAim.y = GameCore.perspectiveCamera.position.y - this.position.y;
                    Missile.tmpAim.z = GameCore.perspectiveCamera.position.z - this.position.z;
                    Missile.tmpAim.nor();
                    this.decal.setRotation(Missile.tmpAim, GameCore.perspectiveCamera.up);
                }
                else {
                    // Beam decals shrink to zero size each frame, so they show only when a hit
                    // later in this call resizes them.
                    this.decal.setWidth(0.0f);
                    this.decal.setHeight(0.0f);
                    if (this.secondDecal != null) {
                        this.secondDecal.setWidth(0.0f);
                        this.secondDecal.setHeight(0.0f);
                    }
                    this.elapsed += delta;
                }
            }
            // Distance moved this frame, used to size the sampling below.
            final float stepLength = Missile.tmpToTarget.len();
            final int count = GalaxyLevel.ships.size();
            // hit marks that an entity took the shot; enemyHit ends at 1 only when that entity had
            // the 0x2000 flag.
            int hit = 0;
            int enemyHit = 0;
            // Cleared only by a projectile hit or by the heavy-shot fallback; beams survive their
            // hits.
            alive = true;
            for (int j = 0; j < count; ++j) {
                final Entity entity = (Entity) GalaxyLevel.ships.get(j);
                if (this.ownerId != entity.ownerId && entity.state == 3) {
                    Missile.tmpRay.set(this.lastPosition.x, this.lastPosition.y, this.lastPosition.z, this.direction.x, this.direction.y, this.direction.z);
                    // The sphere of radius entity.scale is a coarse first test on an unbounded
                    // forward ray, so projectiles confirm it by sampling and beams accept it
                    // directly.
                    if (Intersector.intersectRaySphere(Missile.tmpRay, entity.position, entity.scale, Missile.tmpHit)) {
                        int contact;
                        if (this.type < 14) {
                            // Sample the travelled segment to check whether it actually enters the sphere.
                            int steps = (int)(stepLength / entity.scale);
                            if (steps == 0) {
                                steps = 1;
                            }
                            Missile.tmpAim.set(Missile.tmpToTarget);
                            if (stepLength > entity.scale) {
                                final float scale = entity.scale / stepLength;
                                Missile.tmpAim.x *= scale;
                                Missile.tmpAim.y *= scale;
                                Missile.tmpAim.z *= scale;
                            }
                            Missile.tmpOffset.set(this.lastPosition);
                            final float radiusSq = entity.scale * entity.scale;
                            contact = 0;
                            // The post-decrement runs the body steps plus one times, and setting
                            // steps to -1 on contact ends it at the next check.
                            while (steps-- >= 0) {
                                Missile.tmpOffset.add(Missile.tmpAim);
                                Missile.tmpAxis.set(Missile.tmpOffset).sub(entity.position);
                                // Compares squared distance to the centre with radiusSq, so no
                                // square root is needed.
                                if (Missile.tmpAxis.x * Missile.tmpAxis.x + Missile.tmpAxis.y * Missile.tmpAxis.y + Missile.tmpAxis.z * Missile.tmpAxis.z - radiusSq < 0.0f) {
                                    steps = -1;
                                    contact = 1;
                                }
                            }
                        }
                        else {
                            // For beams the sphere test is the contact. stretch becomes the length
                            // of the step vector minus the hit point, and sub changes tmpToTarget
                            // in place for later reads in this call.
                            this.stretch = Missile.tmpToTarget.sub(Missile.tmpHit).len();
                            contact = 1;
                        }
                        if (contact == 1) {
                            // Nearest-triangle distance for this entity; only one of the shield or
                            // hull branches runs, so the two never share it.
                            float bestDistSq = Float.MAX_VALUE;
                            // break handled leaves the shield branch after a sphere-only hit and
                            // falls through to the code that ends the entity loop with hit set.
                            handled: {
                                // The shield branch is taken while life exceeds maxLife *
                                // shieldFraction. meshIndex comes from the low 12 bits of type
                                // minus 1, so those bits must be at least 1.
                                if (entity.configured && entity.life > entity.maxLife * entity.shieldFraction) {
                                    // Shield is up: hit the shield mesh, or its bounding sphere if there is no mesh.
                                    final int meshIndex = (entity.type & 0xfff) - 1;
                                    // Types with 0x2000 use enemy meshes, and types with 0x4000
                                    // use friendly meshes. With no shield mesh, the
                                    // bounding-sphere hit point is used directly.
                                    if ((entity.type & 0x2000) == 0 || Assets.enemyEnergyCollisionMeshes[meshIndex] == null) {
                                        // Reached when the mesh that matches the entity's flag is
                                        // null or the entity has neither flag; the sphere point
                                        // tmpHit is then the hit.
                                        if ((entity.type & 0x4000) == 0 || Assets.friendlyEnergyCollisionMeshes[meshIndex] == null) {
                                            if ((entity.type & 0x2000) != 0) {
                                                enemyHit = 1;
                                            }
                                            else if ((entity.type & 0x4000) != 0) {
                                                enemyHit = 0;
                                            }
                                            float hitDamage;
                                            // Projectiles deal their full damage once and die,
                                            // while beams deal damage times delta per frame; for
                                            // example, 6 times 0.02 is 0.12.
                                            if (this.type < 14) {
                                                hitDamage = this.damage;
                                                alive = false;
                                            }
                                            else {
                                                hitDamage = this.damage * delta;
                                                this.placeImpactDecals(Missile.tmpHit.x, Missile.tmpHit.y, true, Missile.tmpHit.z);
                                                ((Ship) entity).flashShield();
                                                this.stretch = Missile.tmpToTarget.sub(Missile.tmpHit).len();
                                            }
                                            // The final true marks a shield hit; hull hits pass
                                            // false.
                                            entity.onDamaged(Missile.tmpHit.x, Missile.tmpHit.y, Missile.tmpHit.z, hitDamage, this.type, true);
                                            break handled;
                                        }
                                    }
                                    // Intersect the ray with the mesh in the entity's local space.
                                    Missile.tmpInverse.set(entity.transform);
                                    Missile.tmpInverse.inv();
                                    Missile.tmpRay.mul(Missile.tmpInverse);
                                    float[] vertices;
                                    int stride;
                                    short[] indices;
                                    if ((entity.type & 0x2000) != 0) {
                                        // getVertexSize is in bytes, so dividing by 4 gives floats
                                        // per vertex, and the first three floats of each vertex
                                        // are read as its position; a 32-byte vertex gives stride
                                        // 8.
                                        stride = Assets.enemyEnergyCollisionMeshes[meshIndex].getVertexSize() / 4;
                                        // Vertex and index arrays are allocated and filled from
                                        // the mesh on every such hit.
                                        vertices = new float[Assets.enemyEnergyCollisionMeshes[meshIndex].getNumVertices() * stride];
                                        indices = new short[Assets.enemyEnergyCollisionMeshes[meshIndex].getNumIndices()];
                                        Assets.enemyEnergyCollisionMeshes[meshIndex].getVertices(vertices);
                                        Assets.enemyEnergyCollisionMeshes[meshIndex].getIndices(indices);
                                    }
                                    else {
                                        stride = Assets.friendlyEnergyCollisionMeshes[meshIndex].getVertexSize() / 4;
                                        vertices = new float[Assets.friendlyEnergyCollisionMeshes[meshIndex].getNumVertices() * stride];
                                        indices = new short[Assets.friendlyEnergyCollisionMeshes[meshIndex].getNumIndices()];
                                        Assets.friendlyEnergyCollisionMeshes[meshIndex].getVertices(vertices);
                                        Assets.friendlyEnergyCollisionMeshes[meshIndex].getIndices(indices);
                                    }
                                    // Indices are read as a triangle list, and any other count
                                    // stops with an exception.
                                    if (indices.length % 3 != 0) {
                                        throw new RuntimeException("triangle list size is not a multiple of 3");
                                    }
                                    boolean found = false;
                                    // Every triangle is tested, and the one nearest the local ray
                                    // origin is kept with its edge cross product as the face
                                    // normal, which is not normalized.
                                    for (int k = 0; k < indices.length; k += 3) {
                                        final int index0 = indices[k + 0] * stride;
                                        final int index1 = indices[k + 1] * stride;
                                        final int index2 = indices[k + 2] * stride;
                                        if (Intersector.intersectRayTriangle(Missile.tmpRay, Missile.tmpVertex0.set(vertices[index0], vertices[index0 + 1], vertices[index0 + 2]), Missile.tmpVertex1.set(vertices[index1], vertices[index1 + 1], vertices[index1 + 2]), Missile.tmpVertex2.set(vertices[index2], vertices[index2 + 1], vertices[index2 + 2]), Missile.tmpContact)) {
                                            Missile.tmpOrigin.set(Missile.tmpRay.origin);
                                            final float distSq = Missile.tmpOrigin.sub(Missile.tmpContact).len2();
                                            if (distSq < bestDistSq) {
                                                bestDistSq = distSq;
                                                Missile.tmpNormal.set(Missile.tmpVertex1);
                                                Missile.tmpNormal.sub(Missile.tmpVertex0);
                                                Missile.tmpVertex2.sub(Missile.tmpVertex0);
                                                Missile.tmpNormal.crs(Missile.tmpVertex2);
                                                Missile.tmpNearest.set(Missile.tmpContact);
                                                found = true;
                                            }
                                        }
                                    }
                                    // A missed mesh moves on to the next entity without setting
                                    // hit, so the shot can still strike a later entity this frame.
                                    if (!found) {
                                        continue;
                                    }
                                    if ((entity.type & 0x2000) != 0) {
                                        enemyHit = 1;
                                    }
                                    else if ((entity.type & 0x4000) != 0) {
                                        enemyHit = 0;
                                    }
                                    // Move the contact point and the normal's tip back to world space.
                                    Missile.tmpHit.set(Missile.tmpNearest);
                                    // The normal becomes a point (contact plus normal) before the
                                    // transform, so after both points move to world space their
                                    // difference is the world-space normal.
                                    Missile.tmpNormal.add(Missile.tmpHit);
                                    Missile.tmpNormal.mul(entity.transform);
                                    Missile.tmpHit.mul(entity.transform);
                                    float hitDamage;
                                    if (this.type < 14) {
                                        hitDamage = this.damage;
                                        alive = false;
                                    }
                                    else {
                                        hitDamage = this.damage * delta;
                                        // Here the shield decals face along the surface normal,
                                        // unlike placeImpactDecals, which turns them toward the
                                        // camera.
                                        Missile.tmpAim.set(Missile.tmpNormal.x - Missile.tmpHit.x, Missile.tmpNormal.y - Missile.tmpHit.y, Missile.tmpNormal.z - Missile.tmpHit.z);
                                        Missile.tmpAim.nor();
                                        if (this.decal == null) {
                                            this.decal = Decal.newDecal(Assets.visualSfxRegion1, true);
                                        }
                                        if (this.secondDecal == null) {
                                            this.secondDecal = Decal.newDecal(Assets.visualSfxRegion2, true);
                                        }
                                        this.decal.setPosition(Missile.tmpHit.x, Missile.tmpHit.y, Missile.tmpHit.z);
                                        this.decal.setHeight(35.0f);
                                        this.decal.setWidth(35.0f);
                                        this.decal.setColor(1.0f, 1.0f, 1.0f, 0.65f);
                                        this.secondDecal.setPosition(Missile.tmpHit.x, Missile.tmpHit.y, Missile.tmpHit.z);
                                        this.secondDecal.setHeight(35.0f);
                                        this.secondDecal.setWidth(35.0f);
                                        this.secondDecal.setColor(1.0f, 1.0f, 1.0f, 0.65f);
                                        this.decal.setRotation(Missile.tmpAim, GameCore.perspectiveCamera.up);
                                        this.decal.rotateZ(this.elapsed * 10.0f);
                                        this.secondDecal.setRotation(Missile.tmpAim, GameCore.perspectiveCamera.up);
                                        this.secondDecal.rotateZ(this.elapsed * -10.0f);
                                        this.decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                                        this.secondDecal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                                        ((Ship) entity).flashShield();
                                        this.stretch = Missile.tmpToTarget.sub(Missile.tmpHit).len();
                                    }
                                    // onImpactAt gets the world-space normal as the difference
                                    // between the tip and the hit point, along with the point and
                                    // the damage.
                                    entity.onImpactAt(Missile.tmpHit.x, Missile.tmpHit.y, Missile.tmpHit.z, hitDamage, this.type, Missile.tmpNormal.x - Missile.tmpHit.x, Missile.tmpNormal.y - Missile.tmpHit.y, Missile.tmpNormal.z - Missile.tmpHit.z);
                                }
                                else {
                                    // Intersect the ray with the hull mesh in the entity's local space.
                                    Missile.tmpInverse.set(entity.transform);
                                    Missile.tmpInverse.inv();
                                    Missile.tmpRay.mul(Missile.tmpInverse);
                                    float[] vertices;
                                    int stride;
                                    short[] indices;
                                    if ((entity.type & 0x2000) != 0) {
                                        // The flag bit is cleared by XOR before taking the index,
                                        // so this path uses the whole remaining type value.
                                        final int meshIndex = (entity.type ^ 0x2000) - 1;
                                        stride = Assets.enemyCollisionMeshes[meshIndex].getVertexSize() / 4;
                                        vertices = new float[Assets.enemyCollisionMeshes[meshIndex].getNumVertices() * stride];
                                        indices = new short[Assets.enemyCollisionMeshes[meshIndex].getNumIndices()];
                                        Assets.enemyCollisionMeshes[meshIndex].getVertices(vertices);
                                        Assets.enemyCollisionMeshes[meshIndex].getIndices(indices);
                                        enemyHit = 1;
                                    }
                                    else {
                                        // Friendly path: for example, a type of 0x4002 gives index
                                        // 1.
                                        final int meshIndex = (entity.type ^ 0x4000) - 1;
                                        stride = Assets.friendlyCollisionMeshes[meshIndex].getVertexSize() / 4;
                                        vertices = new float[Assets.friendlyCollisionMeshes[meshIndex].getNumVertices() * stride];
                                        indices = new short[Assets.friendlyCollisionMeshes[meshIndex].getNumIndices()];
                                        Assets.friendlyCollisionMeshes[meshIndex].getVertices(vertices);
                                        Assets.friendlyCollisionMeshes[meshIndex].getIndices(indices);
                                        enemyHit = 0;
                                    }
                                    if (indices.length % 3 != 0) {
                                        throw new RuntimeException("triangle list size is not a multiple of 3");
                                    }
                                    boolean found = false;
                                    for (int k = 0; k < indices.length; k += 3) {
                                        final int index0 = indices[k + 0] * stride;
                                        final int index1 = indices[k + 1] * stride;
                                        final int index2 = indices[k + 2] * stride;
                                        if (Intersector.intersectRayTriangle(Missile.tmpRay, Missile.tmpVertex0.set(vertices[index0], vertices[index0 + 1], vertices[index0 + 2]), Missile.tmpVertex1.set(vertices[index1], vertices[index1 + 1], vertices[index1 + 2]), Missile.tmpVertex2.set(vertices[index2], vertices[index2 + 1], vertices[index2 + 2]), Missile.tmpContact)) {
                                            Missile.tmpOrigin.set(Missile.tmpRay.origin);
                                            final float distSq = Missile.tmpOrigin.sub(Missile.tmpContact).len2();
                                            if (distSq < bestDistSq) {
                                                bestDistSq = distSq;
                                                Missile.tmpNormal.set(Missile.tmpVertex1);
                                                Missile.tmpNormal.sub(Missile.tmpVertex0);
                                                Missile.tmpVertex2.sub(Missile.tmpVertex1);
                                                Missile.tmpNormal.crs(Missile.tmpVertex2);
                                                Missile.tmpNearest.set(Missile.tmpContact);
                                                found = true;
                                            }
                                        }
                                    }
                                    if (!found) {
                                        // Heavy missiles still hit a shrunken bounding sphere when the mesh is missed.
                                        if (this.type >= 11 && this.type <= 13) {
                                            // Radius factor from the whole entity type: below 8196
                                            // it stays at full size, 8196 to 8199 gives 0.85 and
                                            // higher gives 0.61; for example, 8198 shrinks a
                                            // radius of 20 to 17.
                                            final float radiusScale = entity.type < 8196 ? 1.0f : entity.type <= 8199 ? 0.85f : 0.61f;
                                            // The ray is rebuilt in world space because the mesh
                                            // test left it in local space.
                                            Missile.tmpRay.set(this.lastPosition.x, this.lastPosition.y, this.lastPosition.z, this.direction.x, this.direction.y, this.direction.z);
                                            if (Intersector.intersectRaySphere(Missile.tmpRay, entity.position, entity.scale * radiusScale, Missile.tmpHit)) {
                                                // This fallback deals half damage, and j = count
                                                // ends the entity loop after the continue below.
                                                entity.onDamaged(Missile.tmpHit.x, Missile.tmpHit.y, Missile.tmpHit.z, this.damage * 0.5f, this.type, false);
                                                j = count;
                                                hit = 1;
                                                alive = false;
                                            }
                                        }
                                        continue;
                                    }
                                    // Push the contact point slightly out along the normal, then back to world space.
                                    Missile.tmpHit.set(Missile.tmpNearest);
                                    // Normalizing makes the push half a local unit, which
                                    // entity.transform then scales with the point.
                                    Missile.tmpNormal.nor();
                                    Missile.tmpHit.x += Missile.tmpNormal.x * 0.5f;
                                    Missile.tmpHit.y += Missile.tmpNormal.y * 0.5f;
                                    Missile.tmpHit.z += Missile.tmpNormal.z * 0.5f;
                                    Missile.tmpHit.mul(entity.transform);
                                    float hitDamage;
                                    if (this.type < 14) {
                                        hitDamage = this.damage;
                                        alive = false;
                                    }
                                    else {
                                        hitDamage = this.damage * delta;
                                        // Beams use the single flare at the hull hit point.
                                        this.placeImpactDecals(Missile.tmpHit.x, Missile.tmpHit.y, false, Missile.tmpHit.z);
                                        this.stretch = Missile.tmpToTarget.sub(Missile.tmpHit).len();
                                    }
                                    // The hull path reports a non-shield hit through onDamaged;
                                    // only shield-mesh hits use onImpactAt.
                                    entity.onDamaged(Missile.tmpHit.x, Missile.tmpHit.y, Missile.tmpHit.z, hitDamage, this.type, false);
                                }
                            }
                            // A confirmed contact stops the loop, so a shot damages at most one
                            // entity per update.
                            j = count;
                            hit = 1;
                        }
                    }
                }
            }
            // Player hits on enemies raise shotsHit; hits on friendlies cost points.
            if (this.playerOwned && hit == 1) {
                if (enemyHit == 1) {
                    final int weaponIndex = Weapon.weaponIndex;
                    // A negative Weapon.weaponIndex counts as type -1 and is treated like a
                    // projectile weapon. For beams a hit is counted only on frames where shotPhase
                    // is 0 and shotAge has reached shotRate, not on every frame the beam touches.
                    if ((weaponIndex >= 0 ? GameSettings.primaryWeapons[weaponIndex].type : -1) < 14) {
                        ++GalaxyLevel.shotsHit;
                    }
                    else if (Weapon.shotPhase == 0 && Weapon.shotAge >= Weapon.shotRate) {
                        ++GalaxyLevel.shotsHit;
                    }
                }
                else {
                    // The penalty is penaltyByDifficulty at the level's difficulty times 5, plus 20. The clamp
                    // keeps levelScore + otherLevelsScore from going below 0.
                    GalaxyLevel.levelScore -= GalaxyLevel.penaltyByDifficulty[GameSettings.difficulties[GalaxyLevel.gameMode]] * 5 + 20;
                    // For example, with otherLevelsScore 20, levelScore 10 and a penalty of 35,
                    // levelScore becomes -25 and the sum -5 is below 0, so levelScore is set to
                    // -20, giving a total of 0.
                    if (GalaxyLevel.levelScore + GameCore.otherLevelsScore < 0) {
                        GalaxyLevel.levelScore = -GameCore.otherLevelsScore;
                    }
                    GalaxyLevel.messageLog.add(5, -1, -1);
                }
            }
        }
        else {
            alive = false;
        }
        return alive;
    }
    
    /**
     * Builds a non-player shot from the per-type tables, so type must be 0 to 14. Lifetime is
     * range divided by speed; type 5 lasts 1700 / 150, about 11.3 s. transform starts as identity,
     * so homing types begin turning from local +z whatever direction is passed.
     */
    public Missile(final int ownerId, final Vector3 position, final Vector3 direction, final int type) {
        this.targetId = -1;
        this.timeLeft = 3.5f;
        this.facingLeft = false;
        this.stretch = 1.0f;
        this.angle = 0.0f;
        this.elapsed = 0.0f;
        this.decal = null;
        this.secondDecal = null;
        this.ownerId = ownerId;
        this.type = type;
        this.playerOwned = false;
        this.position = new Vector3(position);
        this.direction = new Vector3(direction);
        this.lastPosition = new Vector3(0.0f, 0.0f, 0.0f);
        this.transform = new Matrix4();
        // A start at negative x mirrors the beam roll in uploadTransform.
        if (this.position.x < 0.0f) {
            this.facingLeft = true;
        }
        else {
            this.facingLeft = false;
        }
        this.transform.setFromEulerAngles(0.0f, 0.0f, 0.0f);
        this.speed = Missile.speeds[type];
        this.range = Missile.ranges[type];
        this.damage = Missile.damages[type];
        this.timeLeft = this.range / this.speed;
        this.setupDecal();
    }
    
    /**
     * Builds a player shot from GameSettings.primaryWeapons or secondaryWeapons at weaponIndex;
     * that spec supplies type, speed, range and damage, while yaw and pitch set transform.
     */
    public Missile(final boolean primary, final int weaponIndex, final Vector3 position, final Vector3 direction, final float yaw, final float pitch) {
        this.targetId = -1;
        this.type = 0;
        this.timeLeft = 3.5f;
        this.facingLeft = false;
        this.stretch = 1.0f;
        this.angle = 0.0f;
        this.elapsed = 0.0f;
        this.decal = null;
        this.secondDecal = null;
        this.ownerId = -1;
        this.playerOwned = true;
        if (primary) {
            final MissileSpec missileSpec = GameSettings.primaryWeapons[weaponIndex];
            this.type = missileSpec.type;
            this.speed = missileSpec.speed;
            this.range = missileSpec.range;
            this.damage = missileSpec.damage;
        }
        else {
            final MissileSpec missileSpec = GameSettings.secondaryWeapons[weaponIndex];
            this.type = missileSpec.type;
            this.speed = missileSpec.speed;
            this.range = missileSpec.range;
            this.damage = missileSpec.damage;
        }
        this.position = new Vector3(position);
        if (this.position.x < 0.0f) {
            this.facingLeft = true;
        }
        else {
            this.facingLeft = false;
        }
        this.direction = new Vector3(direction);
        this.lastPosition = new Vector3(0.0f, 0.0f, 0.0f);
        (this.transform = new Matrix4()).setFromEulerAngles(yaw, pitch, 0.0f);
        // Projectiles live range divided by speed seconds, while types 14 and up live 0.1 s.
        if (this.type < 14) {
            this.timeLeft = this.range / this.speed;
        }
        else {
            this.timeLeft = 0.1f;
        }
        this.setupDecal();
    }
}
