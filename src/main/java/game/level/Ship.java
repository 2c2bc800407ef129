/*
 * Runs one ship of the galaxy battle from spawn to removal: its flying, its attacks, the hits it
 * takes, its explosion and how its hull is drawn. Each frame, update steps a state machine: wait
 * to spawn (1), deploy (2), fly (3), then the three death stages (4 to 6), ending at 7. While
 * flying, updateAi runs a second machine of AI modes that steers, picks targets and fires missiles
 * into GalaxyLevel's shot lists. setShipType must run first, because it fills in the stats, fire
 * points, engine emitters and lighting that the later steps read. Ships share GalaxyLevel's lists,
 * counters and score, Assets' single-slot mesh and texture cache, and this class's static scratch
 * vectors.
 */
package game.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;

/**
 * The type field carries the side in its high bits and an index in its low bits. Types 8193 to
 * 8199 are 0x2001 to 0x2007 and are drawn from the enemy mesh set. Types 16385 to 16390 are 0x4001
 * to 0x4006 and use the friendly set. The low bits minus one index the meshes, so 8193 and 16385
 * both use slot 0.
 */
public final class Ship extends Entity
{
	/**
	 * The AI mode that updateAi switches on. 0 picks a starting mode from the type, 1 does
	 * nothing, 2 spins in place, 3 follows the path, 5 attacks the chosen target and 6 breaks away
	 * from it. No code sets mode 4.
	 */
	int mode;
	/**
	 * A unit vector along the model's +Z axis, rotated by orientation. steerTowardTarget rebuilds
	 * it, and modes that do not steer leave it as it was. Motion, missile direction, effect
	 * velocity and engine trail direction all read it.
	 */
	Vector3 forward;
	/**
	 * speed is in world units per second and moves toward targetSpeed through updateSpeed, at
	 * accelRate going up and decelRate going down. minSpeed and maxSpeed are the bounds that
	 * updateTargetSpeed maps its fraction onto.
	 */
	float speed, targetSpeed, maxSpeed, minSpeed, accelRate, decelRate;
	/**
	 * An index into GalaxyLevel.ships, recorded when mode 3 picks a target and read back in mode
	 * 5.
	 */
	int targetIndex;
	/**
	 * attackDelay counts down the seconds until mode 3 searches for a target, and is redrawn as
	 * attackDelayMin plus a whole number below attackDelayRange. minFireDistSq and breakOffDistSq
	 * are squared distances, so they compare with len2 without a square root.
	 */
	float attackDelay, attackDelayMin, attackDelayRange, minFireDistSq, breakOffDistSq;
	/**
	 * Each timer counts up by delta and fires its volley once it reaches its interval. The timer
	 * is then reset to 0.
	 */
	float fireInterval, fireTimer, secondaryInterval, secondaryTimer;
	/**
	 * lastLife is the life at the previous damage check. damageThreshold is the fraction of
	 * maxLife that must be lost between checks to trigger a reaction. The Min/Max pairs bound the
	 * random draws for the threshold and for the check interval.
	 */
	float damageThresholdMin, damageThresholdMax, damageCheckMin, damageCheckMax, damageCheckTimer, lastLife, damageThreshold, holdCourseChance;
	/**
	 * A negative value means the ship is not wandering. Positive values are the seconds left to
	 * head for wanderTarget instead of the path.
	 */
	float wanderTimer;
	/**
	 * A world point picked in reactToDamage at random around the ship's position of that moment.
	 */
	Vector3 wanderTarget;
	/**
	 * Only types 8197, 8198 and 8199 set this. It lets reactToDamage start a cloak cycle.
	 */
	boolean canCloak;
	/**
	 * 0 means off; otherwise the cloak cycle runs 1, 2, 4. renderHull fades the hull out in phase 1
	 * and in again in phase 4; in phase 2 GalaxyLevel neither draws nor marks the ship.
	 */
	int cloakPhase;
	/**
	 * A phase lasts cloakDuration seconds. Phases 1 and 4 draw it as cloakFadeMin plus up to
	 * cloakFadeRange, and phase 2 as cloakHiddenMin plus up to cloakHiddenRange. cloakTimer counts
	 * it down.
	 */
	float cloakTimer, cloakDuration, cloakFadeMin, cloakHiddenMin, cloakFadeRange, cloakHiddenRange;
	/**
	 * Bit 1 waits for the owner ids in ids to finish, and bit 2 waits for spawnTimer. Zero deploys
	 * as soon as update runs in state 1.
	 */
	int spawnTriggers;
	/**
	 * 0 combines the two spawn conditions with OR, and any other value combines them with AND.
	 */
	int spawnTriggerMode;
	int idCount;
	/**
	 * Owner ids filled by setIds. The bit-1 spawn test compares them with Entity.ownerId.
	 */
	int[] ids;
	/**
	 * An index into GalaxyLevel.pathPoints. It is -1 until mode 0 sets it to 1, and it wraps
	 * modulo GalaxyLevel.pathCount.
	 */
	int waypointIndex;
	/**
	 * The world point that modes 5 and 6 steer toward. In mode 5 it is the target ship's position
	 * when that ship was chosen, and it is not updated as the target moves.
	 */
	Vector3 target;
	/**
	 * targetRadius is the chosen ship's scale, squared once the scan ends. spawnTimer is in
	 * seconds and is set by setSpawnTime.
	 */
	float targetRadius, spawnTimer;
	/**
	 * hasSecondary is fixed by the type. useSecondary is drawn at random each time a target is
	 * chosen, so only some attacks use the second weapon.
	 */
	boolean useSecondary, hasSecondary;
	/**
	 * missileType picks which of GalaxyLevel.shotsType1 to shotsType13 receives the primary
	 * missiles.
	 */
	int firePointCount, missileType;
	/**
	 * Muzzle offsets in model space. Each volley rotates them by orientation and adds position.
	 */
	Vector3[] firePoints;
	int secondaryCount, secondaryType;
	/**
	 * Model-space muzzles for the secondary volley, used the same way as firePoints.
	 */
	Vector3[] secondaryPoints;
	int partCount;
	/**
	 * Model-space engine positions, one per entry in parts. transform maps them to world space in
	 * updateParts.
	 */
	Vector3[] partOffsets;
	ParticleEmitter[] parts;
	/**
	 * Holds 2 × partCount decals. Entries 0 to partCount−1 face the camera, and entries partCount
	 * to 2·partCount−1 face away from the steering direction. Both sit on the same engine point.
	 */
	public Decal[] decals;
	/**
	 * The two shield flash decals. They are made once in the constructor and put back into
	 * GalaxyLevel.particles by flashShield whenever they have expired.
	 */
	public DecalEffect[] shieldEffects;
	
	/**
	 * Static scratch objects shared by every Ship. A value in them lasts only until the next call,
	 * from any ship, writes over it.
	 */
	private static Matrix4 tmpMatrix = new Matrix4();
	private static Quaternion tmpQuatA = new Quaternion();
	private static Quaternion tmpQuatB = new Quaternion();
	private static Quaternion tmpQuatC = new Quaternion();
	private static Vector3 tmpTargetDir = new Vector3();
	private static Vector3 tmpVec = new Vector3();
	private static Matrix4 tmpCombined = new Matrix4();
	private static Vector3 lightDirLocal = new Vector3();
	private static Vector3 viewDirLocal = new Vector3();
	private static Matrix4 tmpInvRotation = new Matrix4();
	
	/**
	 * Sets defaults only. setShipType later overwrites most stats and builds the arrays, which
	 * stay null or empty until then.
	 */
	public Ship()
	{
		mode = 0;
		waypointIndex = -1;
		target = null;
		targetRadius = 0.0F;
		fireTimer = 0.0F;
		secondaryInterval = 0.0F;
		secondaryTimer = 0.0F;
		damageThresholdMin = 0.0F;
		damageThresholdMax = 0.0F;
		damageCheckMin = 0.0F;
		damageCheckMax = 0.0F;
		damageCheckTimer = 1.0F;
		lastLife = 0.0F;
		damageThreshold = 0.0F;
		holdCourseChance = 0.0F;
		wanderTimer = -1.0F;
		wanderTarget = null;
		canCloak = false;
		cloakPhase = 0;
		cloakTimer = 0.0F;
		cloakDuration = 0.0F;
		cloakFadeMin = 1.5F;
		cloakHiddenMin = 3.0F;
		cloakFadeRange = 2.0F;
		cloakHiddenRange = 2.0F;
		spawnTriggers = 0;
		spawnTriggerMode = 0;
		idCount = 0;
		ids = null;
		spawnTimer = 0.0F;
		useSecondary = false;
		hasSecondary = false;
		firePointCount = 0;
		missileType = 0;
		firePoints = null;
		secondaryCount = 0;
		secondaryType = 0;
		secondaryPoints = null;
		partCount = 0;
		partOffsets = null;
		parts = null;
		decals = null;
		shieldEffects = null;
		// update has no case for state 0, so a new ship does nothing until another part of the
		// program moves it into state 1.
		type = 0;
		state = 0;
		position.x = 20.0F;
		position.y = 10.0F;
		position.z = 50.0F;
		scale = 10.0F;
		sizeMultiplier = 1.0F;
		yaw = 0.0F;
		pitch = 0.0F;
		roll = 0.0F;
		// These vectors are allocated once here and then changed in place, and the AI keeps
		// references to them.
		forward = new Vector3();
		target = new Vector3();
		wanderTarget = new Vector3();
		// Two shield decals spinning in opposite directions, invisible at alpha 0 until flashShield
		// runs.
		shieldEffects = new DecalEffect[2];
		shieldEffects[0] = new DecalEffect();
		shieldEffects[1] = new DecalEffect();
		shieldEffects[0].setType(6);
		shieldEffects[0].time = 1000.0F;
		shieldEffects[0].spinSpeed = 11.0F;
		shieldEffects[0].red = 0.25F;
		shieldEffects[0].green = 0.25F;
		shieldEffects[0].blue = 0.85F;
		shieldEffects[0].alpha = 0.0F;
		shieldEffects[0].decal.setColor(shieldEffects[0].red, shieldEffects[0].green, shieldEffects[0].blue, shieldEffects[0].alpha);
		shieldEffects[1].setType(6);
		shieldEffects[1].time = 1000.0F;
		shieldEffects[1].spinSpeed = -11.0F;
		shieldEffects[1].red = 0.25F;
		shieldEffects[1].green = 0.25F;
		shieldEffects[1].blue = 0.65F;
		shieldEffects[1].alpha = 0.0F;
		shieldEffects[1].decal.setColor(shieldEffects[1].red, shieldEffects[1].green, shieldEffects[1].blue, shieldEffects[1].alpha);
	}
	
	/**
	 * Sets visible by projecting the ship's centre and testing it against a margin that grows with
	 * size and closeness. renderHull does not read visible; other code does.
	 */
	private void updateVisibility()
	{
		tmpVec.set(position);
		// Projects into a fixed 800 × 480 viewport, whatever the real screen size, so 400 and 240
		// below are its centre.
		GameCore.perspectiveCamera.project(tmpVec, 0.0F, 0.0F, 800.0F, 480.0F);
		
		// A projected depth of 1 or more counts as not visible, whatever the x and y.
		if (tmpVec.z < 1.0F)
		{
			float x = tmpVec.x - 400.0F;
			float y = tmpVec.y - 240.0F;
			float screenDistSq = x * x + y * y;
			float distSq = position.x * position.x + position.y * position.y + position.z * position.z;
			// distSq is the squared distance from the origin, so the margin widens as the ship comes
			// closer. Scale 40 at distance 500 (distSq 250000) gives factor 1.1, margins 440×264 and
			// a radius of about 513 pixels from the screen centre.
			float factor = scale / 40.0F * ((250000.0F / distSq) * 0.1F) + 1.0F;
			float marginX = 400.0F * factor;
			float marginY = 240.0F * factor;
			float bound = marginX * marginX + marginY * marginY;
			
			// The test is a circle around the screen centre with a radius of sqrt(marginX² +
			// marginY²). At factor 1 that is about 466 pixels, enough to reach just past the
			// corners of the 800 × 480 view.
			if (screenDistSq > bound)
			{
				visible = false;
			}
			else
			{
				visible = true;
			}
		}
		else
		{
			visible = false;
		}
	}
	
	/**
	 * Each time damageCheckTimer runs out, the damage taken since the last check, as a fraction of
	 * maxLife, is compared with damageThreshold. A large enough hit may send a 0x2000-bit ship into a
	 * wander; other ships post an "under attack" message instead.
	 */
	private void reactToDamage(float delta)
	{
		// Runs only from modes 2, 3 and 5. Frames between checks only count down the timer.
		damageCheckTimer -= delta;
		
		if (damageCheckTimer < 0.0F)
		{
			// The next interval is drawn uniformly between damageCheckMin and damageCheckMax, for
			// example 1 to 2 seconds for type 8193.
			damageCheckTimer = GameCore.random.nextFloat() * (damageCheckMax - damageCheckMin) + damageCheckMin;
			
			// The life lost since the last check. If life went up, the result is negative and
			// never passes the threshold.
			float damage = lastLife - life;
			
			// Example: type 8193 has maxLife 60 and draws its threshold from 0.1 to 0.15. Losing 9
			// life in one interval gives 0.15, which passes any threshold drawn below 0.15.
			if (damage / maxLife > damageThreshold)
			{
				// A new threshold is drawn only after a reaction, so a ship keeps its current
				// sensitivity until it reacts.
				damageThreshold = GameCore.random.nextFloat() * (damageThresholdMax - damageThresholdMin) + damageThresholdMin;
				
				if ((type & 0x2000) != 0)
				{
					// holdCourseChance is the chance to hold course. The ship breaks away only when
					// the draw exceeds it.
					if (holdCourseChance < GameCore.random.nextFloat())
					{
						// The wander lasts 1 to 3 seconds. Mode 3 counts it down and steers to
						// wanderTarget until it goes negative.
						wanderTimer = GameCore.random.nextFloat() * 2.0F + 1.0F;
						
						// The wander point lies within ±1000 on x and z and ±500 on y of where the
						// ship is now.
						wanderTarget.x = position.x + (1000.0F - GameCore.random.nextFloat() * 2000.0F);
						wanderTarget.y = position.y + (500.0F - GameCore.random.nextFloat() * 1000.0F);
						wanderTarget.z = position.z + (1000.0F - GameCore.random.nextFloat() * 2000.0F);
						
						// The next attack is pushed back 1 to 2 seconds.
						attackDelay += GameCore.random.nextFloat() + 1.0F;
						// Setting mode 3 also drops an attack in progress when this runs from mode
						// 5, so a hit ship gives up its target.
						mode = 3;
						
						// Ships with canCloak may also start a cloak cycle at phase 1.
						if (canCloak && GameCore.random.nextBoolean())
						{
							cloakPhase = 1;
							// cloakDuration is kept so renderHull can turn the remaining
							// cloakTimer into a fade fraction. For type 8197 the fade lasts 2 to 4
							// seconds.
							cloakTimer = (cloakDuration = GameCore.random.nextFloat() * cloakFadeRange + cloakFadeMin);
						}
					}
				}
				else if ((type == 16385) || (life / maxLife > 0.6F))
				{
					GalaxyLevel.messageLog.add(7, -1, -1);
				}
				else
				{
					GalaxyLevel.messageLog.add(8, -1, -1);
				}
			}
			
			// lastLife is updated at every check, whether or not the ship reacted.
			lastLife = life;
		}
	}
	
	/**
	 * Precondition: tmpTargetDir must hold the world point to head for, and is left as the unit
	 * direction to it. The method turns orientation part way toward that direction, sets
	 * targetSpeed from how well the ship is aligned, and moves the ship along forward by speed ×
	 * delta.
	 */
	private void steerTowardTarget(float delta)
	{
		// Turns the target point into the offset from the ship. That is why callers refill
		// tmpTargetDir with the point before each call.
		tmpTargetDir.sub(position);
		forward.set(0.0F, 0.0F, 1.0F);
		forward.mul(orientation);
		forward.nor();
		tmpTargetDir.nor();
		
		// Exact vector equality. Only a perfectly aligned ship skips the turn, and it still moves
		// below.
		if (!forward.equals(tmpTargetDir))
		{
			// qA is the current rotation. qC rotates forward onto the target direction, and qB is
			// qC applied after the current rotation, the orientation that faces the target
			// exactly.
			GeometryUtils.setQuaternionFromMatrix(tmpQuatA, orientation);
			tmpQuatA.nor();
			GeometryUtils.setRotationFromVectors(forward, tmpQuatC, tmpTargetDir);
			tmpMatrix.set(tmpQuatC);
			tmpMatrix.mul(orientation);
			GeometryUtils.setQuaternionFromMatrix(tmpQuatB, tmpMatrix);
			tmpQuatB.nor();
			// f is the cosine of the angle to the target: 1 straight ahead, 0 side on, −1 straight
			// behind.
			float f = forward.dot(tmpTargetDir);
			float blend;
			
			// In normal flight both the turn rate and the cruise speed depend on where the target
			// lies.
			if (wanderTimer < 0.0F)
			{
				if (f > 0.0F)
				{
					// blend is the slerp fraction for this frame. At 60 frames per second 0.5 ×
					// delta is about 0.0083, so each frame closes under 1% of the remaining angle.
					blend = 0.5F * delta;
					
					if (f > 0.75D)
					{
						// Within about 41 degrees of the target, the ship turns twice as fast and
						// runs at maxSpeed.
						blend *= 2.0F;
						targetSpeed = maxSpeed;
					}
					else if (f > 0.5D)
					{
						// Example for type 8193 at f = 0.6: 10 + (95 − 10) × 0.8 gives a
						// targetSpeed of 78.
						updateTargetSpeed(0.8F);
					}
					else if (f > 0.25D)
					{
						updateTargetSpeed(0.6F);
					}
					else
					{
						updateTargetSpeed(0.5F);
					}
				}
				else
				{
					// A target behind the ship gets a slow turn, 0.09 × delta, and a speed that
					// falls as the target moves further behind, down to minSpeed past f = −0.75.
					blend = 0.09F * delta;
					
					if (f < -0.75D)
					{
						targetSpeed = minSpeed;
					}
					else if (f < -0.5D)
					{
						updateTargetSpeed(0.2F);
					}
					else if (f < -0.25D)
					{
						updateTargetSpeed(0.3F);
					}
					else
					{
						updateTargetSpeed(0.5F);
					}
				}
			}
			else
			{
				// While wandering the ship always runs at maxSpeed, and it turns faster the more
				// the wander point is already ahead, from 0.25 to 0.65 × delta.
				if (f < -0.5F)
				{
					blend = 0.25F * delta;
				}
				else if (f < 0.0F)
				{
					blend = 0.4F * delta;
				}
				else if (f < 0.5F)
				{
					blend = 0.5F * delta;
				}
				else
				{
					blend = 0.65F * delta;
				}
				
				targetSpeed = maxSpeed;
			}
			
			// tmpQuatA becomes the blend of the current and the fully aligned rotations. forward
			// is then rebuilt so the move below and later callers use the new heading.
			tmpQuatA.slerp(tmpQuatB, blend);
			orientation.set(tmpQuatA);
			forward.set(0.0F, 0.0F, 1.0F);
			forward.mul(orientation);
		}
		
		// Example: speed 95 and delta 0.02 move the ship 1.9 units along forward.
		float offset = speed * delta;
		position.x += forward.x * offset;
		position.y += forward.y * offset;
		position.z += forward.z * offset;
	}
	
	/**
	 * Brings a waiting ship into play. A 0x2000-bit ship is admitted only while
	 * GalaxyLevel.activeEnemyCount is below enemyLimit, and it gives that slot back when it explodes. A
	 * ship turned away stays in state 1 and tries again next frame.
	 */
	private void tryDeploy(float delta)
	{
		if ((type & 0x2000) != 0)
		{
			if (GalaxyLevel.activeEnemyCount >= GalaxyLevel.enemyLimit)
			{
				return;
			}
			
			GalaxyLevel.activeEnemyCount++;
		}
		
		// Restarts every engine emitter before the first trail update.
		for (int i = 0; i < partCount; i++)
		{
			parts[i].setType(0);
		}
		
		state = 2;
		// Only a translation at this point, because updateAi sets orientation later, in mode 0.
		transform.idt();
		transform.translate(position);
		// One parts update places the engine decals and emitters at the spawn point before burst
		// mode is turned off.
		updateParts(delta);
		
		for (int i = 0; i < partCount; i++)
		{
			parts[i].burstMode = false;
		}
		
		if (hyperspaceEntry)
		{
			DecalEffect de = new DecalEffect();
			de.setPosition(position.x, position.y, position.z);
			de.setType(9);
			GalaxyLevel.particles.add(de);
			// stateTimer restarts for state 2's 4.5-second wait, which runs while the arrival
			// effect plays.
			stateTimer = 0.0F;
		}
	}
	
	/**
	 * Runs the AI mode machine described at mode. update calls it each frame in state 3, and for
	 * 0x4000 ships also during the delay in state 5. Modes 3, 5 and 6 change position and
	 * orientation through steerTowardTarget, and mode 2 changes only orientation.
	 */
	private void updateAi(float delta)
	{
		float alignment;
		
		switch (mode)
		{
			case 0:
			{
				// Chooses the starting behaviour from the type. The types listed here spin with
				// their own random rates, the 0x2000 types fly the path, and any other type stays
				// idle in mode 1.
				switch (type)
				{
					case 16385:
					{
						// Spin rates in radians or degrees per second, whichever
						// setFromEulerAngles expects, drawn through GameCore.randomSignedRange
						// with bounds set for each type.
						yawSpeed = GameCore.randomSignedRange(1.85F, 2.5F);
						rollSpeed = GameCore.randomSignedRange(0.75F, 1.2F);
						mode = 2;
						break;
					}
					case 16386:
					case 16387:
					case 16388:
					case 16389:
					{
						yawSpeed = GameCore.randomSignedRange(3.85F, 5.5F);
						rollSpeed = GameCore.randomSignedRange(2.45F, 4.05F);
						mode = 2;
						break;
					}
					case 16390:
					{
						yawSpeed = GameCore.randomSignedRange(0.25F, 0.55F);
						rollSpeed = GameCore.randomSignedRange(0.15F, 0.35F);
						mode = 2;
						break;
					}
					case 8193:
					case 8194:
					case 8195:
					case 8196:
					case 8197:
					case 8198:
					case 8199:
					{
						mode = 3;
						break;
					}
					default:
					{
						mode = 1;
						break;
					}
				}
				
				// Path following starts at index 1, so pathPoints needs at least two entries.
				waypointIndex = 1;
				orientation.idt();
				// Builds the starting orientation from the stored Euler angles. For a new Ship
				// these are all 0, which faces +Z.
				orientation.setFromEulerAngles(yaw, pitch, roll);
				break;
			}
			case 1:
			{
				break;
			}
			case 2:
			{
				// Spinning only adds to yaw and roll and rebuilds the matrix from scratch each
				// frame. pitch stays fixed and forward is not updated.
				yaw += (yawSpeed * delta);
				roll += (rollSpeed * delta);
				orientation.idt();
				orientation.setFromEulerAngles(yaw, pitch, roll);
				reactToDamage(delta);
				break;
			}
			case 3:
			{
				// Speed eases toward the targetSpeed that the previous frame's steering chose.
				updateSpeed(delta);
				tmpTargetDir.set(GalaxyLevel.pathPoints[waypointIndex]);
				tmpTargetDir.sub(position);
				float distSq = tmpTargetDir.len2();
				
				// A waypoint counts as reached within 100 units, since 10000 is 100².
				if (distSq < 10000.0F)
				{
					// Advances one or two waypoints at random. Example with pathCount 8: index 7 +
					// 2 = 9 wraps to 1.
					waypointIndex += (1 + GameCore.random.nextInt(2));
					
					if (waypointIndex >= GalaxyLevel.pathCount)
					{
						waypointIndex -= GalaxyLevel.pathCount;
					}
				}
				
				reactToDamage(delta);
				
				// While wanderTimer runs, the ship heads for wanderTarget instead of the path.
				if (wanderTimer < 0.0F)
				{
					tmpTargetDir.set(GalaxyLevel.pathPoints[waypointIndex]);
				}
				else
				{
					wanderTimer -= delta;
					tmpTargetDir.set(wanderTarget);
				}
				
				steerTowardTarget(delta);
				// The target search below runs only once this delay has passed. Until a target is
				// found, it repeats every frame.
				attackDelay -= delta;
				
				if (attackDelay < 0.0F)
				{
					// Starting at −1 admits candidates in any direction except exactly behind,
					// because alignment must be strictly greater.
					float bestAlignment = -1.0F;
					
					for (int i = 0, hitSize = GalaxyLevel.ships.size(); i < hitSize; i++)
					{
						Entity current = (Entity)GalaxyLevel.ships.get(i);
						
						// Only 0x4000 ships with life left can be chosen.
						if (((current.type & 0x4000) != 0) && (current.life > 0.0F))
						{
							tmpVec.set(current.position);
							tmpVec.sub(position);
							// distSq is reused here for the candidate's distance. It is not read
							// again in this mode after the scan.
							distSq = tmpVec.len2();
							tmpVec.nor();
							alignment = tmpVec.dot(forward);
							
							// Candidates must be at least minFireDistSq + 435600 squared away (435600
							// is 660²). The one most in front wins. The first candidate already
							// switches to mode 5, and later, better-aligned ones overwrite the
							// choice.
							if ((alignment > bestAlignment) && (distSq >= (minFireDistSq + 435600.0F)))
							{
								targetIndex = i;
								target.x = current.position.x;
								target.y = current.position.y;
								target.z = current.position.z;
								targetRadius = current.scale;
								bestAlignment = alignment;
								// useSecondary is redrawn for every better candidate, so the final
								// draw belongs to the ship that was finally chosen.
								useSecondary = GameCore.random.nextBoolean();
								wanderTimer = -1.0F;
								mode = 5;
								stateTimer = 0.0F;
							}
						}
					}
					
					// Example: choosing a type 16385 ship of scale 23 leaves targetRadius at 529,
					// a squared radius that mode 5 adds to its squared distance limits. For type
					// 8193, candidates must also lie at least √(129600 + 435600) ≈ 752 units away.
					targetRadius *= targetRadius;
				}
				
				break;
			}
			case 5:
			{
				// Reset to 0 when the target was chosen. It counts the time spent attacking.
				stateTimer += delta;
				reactToDamage(delta);
				// distSq is taken before steering moves the ship this frame. Both the fire test
				// and the break-off test use it.
				tmpTargetDir.set(target);
				tmpTargetDir.sub(position);
				float distSq = tmpTargetDir.len2();
				updateSpeed(delta);
				// steerTowardTarget needs the target point, not the offset computed just above, so
				// tmpTargetDir is refilled.
				tmpTargetDir.set(target);
				steerTowardTarget(delta);
				// Both timers keep running while the ship is out of position. A ship that turns
				// onto its target after a long wait therefore fires at once.
				fireTimer += delta;
				secondaryTimer += delta;
				
				// Fires only while farther than minFireDistSq plus the squared radius. After steering,
				// tmpTargetDir is a unit vector, so dot is the cosine of the aim error.
				if ((minFireDistSq + targetRadius) < distSq)
				{
					float dot = tmpTargetDir.dot(forward);
					
					// 0.983 is about 10.6 degrees of aim error.
					if (dot > 0.983F)
					{
						if (fireTimer >= fireInterval)
						{
							for (int i = 0; i < firePointCount; i++)
							{
								// The missile starts from the muzzle offset in model space, and
								// the next two lines rotate it by orientation and then move it to
								// the ship's world position.
								Missile missile = new Missile(ownerId, firePoints[i], forward, missileType);
								missile.position.mul(orientation);
								missile.position.add(position);
								missile.transform.set(orientation);
								// Shots inherit the ship's current speed on top of their own.
								missile.speed += speed;
								
								// Lists exist only for types 1 to 13. A missile of any other type
								// is built but added nowhere.
								switch (missileType)
								{
									case 1:
									{
										GalaxyLevel.shotsType1.add(missile);
										break;
									}
									case 2:
									{
										GalaxyLevel.shotsType2.add(missile);
										break;
									}
									case 3:
									{
										GalaxyLevel.shotsType3.add(missile);
										break;
									}
									case 4:
									{
										GalaxyLevel.shotsType4.add(missile);
										break;
									}
									case 5:
									{
										GalaxyLevel.shotsType5.add(missile);
										break;
									}
									case 6:
									{
										GalaxyLevel.shotsType6.add(missile);
										break;
									}
									case 7:
									{
										GalaxyLevel.shotsType7.add(missile);
										break;
									}
									case 8:
									{
										GalaxyLevel.shotsType8.add(missile);
										break;
									}
									case 9:
									{
										GalaxyLevel.shotsType9.add(missile);
										break;
									}
									case 10:
									{
										GalaxyLevel.shotsType10.add(missile);
										break;
									}
									case 11:
									{
										GalaxyLevel.shotsType11.add(missile);
										break;
									}
									case 12:
									{
										GalaxyLevel.shotsType12.add(missile);
										break;
									}
									case 13:
									{
										GalaxyLevel.shotsType13.add(missile);
										break;
									}
								}
							}
							
							// One reset per volley, so every fire point shoots in the same frame.
							// Example: type 8193 sends 2 shots every 0.2 seconds while aligned.
							fireTimer = 0.0F;
						}
						
						// Secondary volleys need a tighter aim, 0.99 or about 8.1 degrees, plus
						// hasSecondary from the type and useSecondary from this run.
						if (hasSecondary && useSecondary && (dot >= 0.99F) && (secondaryTimer >= secondaryInterval))
						{
							for (int i = 0; i < secondaryCount; i++)
							{
								Missile missile = new Missile(ownerId, secondaryPoints[i], forward, secondaryType);
								missile.position.mul(orientation);
								missile.position.add(position);
								missile.transform.set(orientation);
								missile.speed += speed;
								
								switch (secondaryType)
								{
									case 1:
									{
										GalaxyLevel.shotsType1.add(missile);
										break;
									}
									case 2:
									{
										GalaxyLevel.shotsType2.add(missile);
										break;
									}
									case 3:
									{
										GalaxyLevel.shotsType3.add(missile);
										break;
									}
									case 4:
									{
										GalaxyLevel.shotsType4.add(missile);
										break;
									}
									case 5:
									{
										GalaxyLevel.shotsType5.add(missile);
										break;
									}
									case 6:
									{
										GalaxyLevel.shotsType6.add(missile);
										break;
									}
									case 7:
									{
										GalaxyLevel.shotsType7.add(missile);
										break;
									}
									case 8:
									{
										GalaxyLevel.shotsType8.add(missile);
										break;
									}
									case 9:
									{
										GalaxyLevel.shotsType9.add(missile);
										break;
									}
									case 10:
									{
										GalaxyLevel.shotsType10.add(missile);
										break;
									}
									case 11:
									{
										GalaxyLevel.shotsType11.add(missile);
										break;
									}
									case 12:
									{
										GalaxyLevel.shotsType12.add(missile);
										break;
									}
									case 13:
									{
										GalaxyLevel.shotsType13.add(missile);
										break;
									}
								}
							}
							
							secondaryTimer = 0.0F;
						}
					}
				}
				
				// targetIndex refers to GalaxyLevel.ships as it was when the target was
				// chosen.
				Entity check = (Entity)GalaxyLevel.ships.get(targetIndex);
				
				// Breaks off inside breakOffDistSq plus the squared radius, or when the target's life
				// drops below 10.
				if (((breakOffDistSq + targetRadius) >= distSq) || (check.life < 10.0F))
				{
					// The new break-off point starts at the ship and is pushed 2000 units along a
					// heading turned away from forward.
					target.x = position.x;
					target.y = position.y;
					target.z = position.z;
					// Each Euler angle is drawn from 25 to 55, so the escape heading is always
					// well off the current one.
					tmpMatrix.setFromEulerAngles(GameCore.random.nextFloat() * 30.0F + 25.0F, GameCore.random.nextFloat() * 30.0F + 25.0F, GameCore.random.nextFloat() * 30.0F + 25.0F);
					tmpVec.set(forward);
					tmpVec.mul(tmpMatrix);
					target.x += (2000.0F * tmpVec.x);
					target.y += (2000.0F * tmpVec.y);
					target.z += (2000.0F * tmpVec.z);
					// The break-off lasts 3 to 7 whole seconds, since nextInt(5) gives 0 to 4.
					stateTimer = 3.0F + GameCore.random.nextInt(5);
					mode = 6;
				}
				
				break;
			}
			case 6:
			{
				// Mode 6 steers toward the escape point without calling updateSpeed, so speed
				// keeps the value it had when the mode began.
				stateTimer -= delta;
				
				if (stateTimer > 0.0F)
				{
					tmpTargetDir.set(target);
					steerTowardTarget(delta);
				}
				else
				{
					// Example for type 8193 before difficulty changes: 20 + nextInt(30) gives 20
					// to 49 seconds before the next search.
					attackDelay = (attackDelayMin + GameCore.random.nextInt((int)attackDelayRange));
					// The ship rejoins the path at a random waypoint, not at the one it left.
					waypointIndex = GameCore.random.nextInt(GalaxyLevel.pathCount);
					mode = 3;
				}
				
				break;
			}
		}
	}
	
	/**
	 * Updates the effects that belong to the current state. It returns false only in state 6, once
	 * the explosion group has fully finished, and update uses that to retire the ship. States 2
	 * and 3 always return true.
	 */
	private boolean updateParts(float delta)
	{
		boolean result = true;
		
		switch (state)
		{
			case 2:
			case 3:
			{
				if (partCount != 0)
				{
					// Only the first emitter is turned toward the camera here.
					parts[0].orientToCamera();
				}
				
				for (int i = 0; i < partCount; i++)
				{
					// Turns each engine offset into a world point with the current transform. Both
					// decals and the emitter origin use that point.
					tmpVec.set(partOffsets[i]);
					tmpVec.mul(transform);
					decals[i].setPosition(tmpVec.x, tmpVec.y, tmpVec.z);
					decals[partCount + i].setPosition(tmpVec.x, tmpVec.y, tmpVec.z);
					parts[i].origin.set(tmpVec);
					// Trails are emitted opposite to forward with length 20, since forward is a
					// unit vector, and the wind pulls the particles along the same line at 5% of
					// that, length 1.
					parts[i].direction.set(forward).scl(20.0F);
					parts[i].direction.x = -parts[i].direction.x;
					parts[i].direction.y = -parts[i].direction.y;
					parts[i].direction.z = -parts[i].direction.z;
					parts[i].wind.x = parts[i].direction.x * 0.05F;
					parts[i].wind.y = parts[i].direction.y * 0.05F;
					parts[i].wind.z = parts[i].direction.z * 0.05F;
					parts[i].update(delta, false);
					// The vector from the engine point to the camera. The first decal is turned to
					// face it, as a glow seen from the camera.
					tmpVec.x = GameCore.perspectiveCamera.position.x - tmpVec.x;
					tmpVec.y = GameCore.perspectiveCamera.position.y - tmpVec.y;
					tmpVec.z = GameCore.perspectiveCamera.position.z - tmpVec.z;
					tmpVec.nor();
					decals[i].setRotation(tmpVec, GameCore.perspectiveCamera.up);
					// The second decal faces along the negated tmpTargetDir, the shared static
					// vector that steering last wrote.
					tmpVec.set(tmpTargetDir);
					tmpVec.x = -tmpVec.x;
					tmpVec.y = -tmpVec.y;
					tmpVec.z = -tmpVec.z;
					decals[partCount + i].setRotation(tmpVec, GameCore.perspectiveCamera.up);
				}
				
				break;
			}
			case 6:
			{
				// groupIndex was claimed in state 5. The group's emitters are shared assets, not
				// owned by this ship.
				ParticleEmitter[] emitters = Assets.waveGroups[groupIndex].emitters;
				
				if (emitters.length != 0)
				{
					emitters[0].orientToCamera();
				}
				
				boolean emittersRunning = false;
				
				for (int i = 0; i < Assets.waveGroups[groupIndex].emitters.length; i++)
				{
					// The non-short-circuit |= makes every emitter update each frame, even after
					// one has reported it is still running.
					emittersRunning |= Assets.waveGroups[groupIndex].emitters[i].update(delta, false);
				}
				
				groupTimer -= delta;
				
				// Until the group timer runs out the effect counts as still running
				if (groupTimer < 0.0F)
				{
					// The group's leader is not updated until groupTimer runs out, one second
					// after the explosion starts. After that the result is true while any emitter
					// or the leader is still running.
					result = emittersRunning | Assets.waveGroups[groupIndex].leader.update(delta, true);
				}
				
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * On a shield hit the full value is taken and two directional flashes are spawned. On a hull
	 * hit, damage is raised 20% and a burst is spawned. A cause of 14 or more only takes life, and from
	 * 11 up the explosion variant and sound are used.
	 */
	@Override
	public final void onDamaged(float x, float y, float z, float value, int cause, boolean shieldHit)
	{
		if (shieldHit)
		{
			life -= value;
		}
		else
		{
			life -= (value * 1.2F);
		}
		
		if (cause < 14)
		{
			if (shieldHit)
			{
				flashShield();
				DecalEffect de = new DecalEffect();
				de.setPosition(x, y, z);
				// Both flashes get the ship's velocity, so they travel with the hull.
				de.setVelocity(forward.x * speed, forward.y * speed, forward.z * speed);
				de.size = 50.0F;
				de.setType(7);
				// The flashes are oriented along the line from the ship's centre to the hit point,
				// so they face outward from the hull at that spot.
				de.orient(x - position.x, y - position.y, z - position.z);
				// A random spin of 0 to 179 degrees stops repeated hits from looking the same.
				de.decal.rotateZ(GameCore.random.nextInt(180));
				GalaxyLevel.particles.add(de);
				de = new DecalEffect();
				de.setPosition(x, y, z);
				de.setVelocity(forward.x * speed, forward.y * speed, forward.z * speed);
				de.size = 1.0F;
				de.growRate = 25.0F;
				de.setType(8);
				de.orient(x - position.x, y - position.y, z - position.z);
				de.decal.rotateZ(GameCore.random.nextInt(180));
				GalaxyLevel.particles.add(de);
			}
			else
			{
				DecalEffect de = new DecalEffect();
				de.setPosition(x, y, z);
				
				// Below cause 11 a hull hit shows one small effect of size 10. From 11 to 13 it
				// spawns three layered effects.
				if (cause < 11)
				{
					de.size = 10.0F;
					de.setType(0);
				}
				else
				{
					de.setType(3);
					DecalEffect de2 = new DecalEffect();
					de2.setPosition(x, y, z);
					de2.setType(4);
					GalaxyLevel.particles.add(de2);
					de2 = new DecalEffect();
					de2.setPosition(x, y, z);
					de2.size = 100.0F;
					de2.setType(5);
					GalaxyLevel.particles.add(de2);
				}
				
				GalaxyLevel.particles.add(de);
			}
			
			if (cause >= 11)
			{
				// Volume falls with squared distance from the world origin and reaches zero at
				// 1560 units (1560² is 2433600). Example: at 780 units it is 1 − 0.25 = 0.75.
				// Anything farther plays at 0.01.
				float volume = 1.0F - (position.len2() / 2433600.0F);
				
				if (volume <= 0.0F)
				{
					volume = 0.01F;
				}
				
				Assets.playSoundWithVolume(Assets.explodeSound4, volume);
			}
		}
	}
	
	/**
	 * Same as a shield hit in onDamaged, except the flashes follow the given surface normal and damage is
	 * never scaled.
	 */
	@Override
	public final void onImpactAt(float posX, float posY, float posZ, float value, int cause, float normalX, float normalY, float normalZ)
	{
		life -= value;
		
		if (cause < 14)
		{
			flashShield();
			DecalEffect de = new DecalEffect();
			de.setPosition(posX, posY, posZ);
			de.setVelocity(forward.x * speed, forward.y * speed, forward.z * speed);
			de.size = 50.0F;
			de.setType(7);
			// The flashes face along the given surface normal instead of the line from the centre
			// to the hit point.
			de.orient(normalX, normalY, normalZ);
			de.decal.rotateZ(GameCore.random.nextInt(180));
			GalaxyLevel.particles.add(de);
			de = new DecalEffect();
			de.setPosition(posX, posY, posZ);
			de.setVelocity(forward.x * speed, forward.y * speed, forward.z * speed);
			de.growRate = 25.0F;
			de.size = 1.0F;
			de.setType(8);
			de.orient(normalX, normalY, normalZ);
			de.decal.rotateZ(GameCore.random.nextInt(180));
			GalaxyLevel.particles.add(de);
			
			if (cause >= 11)
			{
				float volume = 1.0F - (position.len2() / 2433600.0F);
				
				if (volume <= 0.0F)
				{
					volume = 0.01F;
				}
				
				Assets.playSoundWithVolume(Assets.explodeSound4, volume);
			}
		}
	}
	
	/**
	 * Draws the hull only in states 3 to 5, so a ship waiting, deploying or already in state 6 or
	 * 7 shows no hull. The lighting vectors are moved into model space so the shader can work with
	 * untransformed normals. The shared mesh and texture cache in Assets is rebound only when this
	 * ship needs a different slot.
	 */
	@Override
	public final void renderHull()
	{
		if ((state == 3) || (state == 4) || (state == 5))
		{
			// The model-view-projection matrix: the camera's combined matrix times this ship's
			// transform.
			tmpCombined.set(GameCore.perspectiveCamera.combined).mul(transform);
			lightDirLocal.set(GalaxyLevel.sunPosition[0], GalaxyLevel.sunPosition[1], GalaxyLevel.sunPosition[2]);
			viewDirLocal.set(GameCore.perspectiveCamera.direction);
			// Inverting the rotation alone carries the world-space sun and view directions into
			// model space. The translation is left out because directions ignore it.
			tmpInvRotation.set(orientation).inv();
			// The sun's position is used as a direction, as if it were a point infinitely far
			// away.
			lightDirLocal.mul(tmpInvRotation);
			viewDirLocal.mul(tmpInvRotation);
			lightDirLocal.nor();
			viewDirLocal.nor();
			
			if ((type & 0x2000) != 0)
			{
				// Example: type 8197 (0x2005) XOR 0x2000 is 5, minus 1 gives mesh slot 4.
				int index = ((type ^ 0x2000) - 1);
				Assets.useShader(3);
				float fade = 1.0F;
				
				// fade reduces to 0.6·cloakTimer/cloakDuration in phase 1, falling from 0.6 to 0 as
				// the timer runs down. Phase 4 uses 0.6 minus that, rising from 0 to 0.6. Every
				// other phase draws with 1.
				if (cloakPhase == 1)
				{
					fade = 0.6F - (0.6F - (0.6F * cloakTimer) / cloakDuration);
					Gdx.gl20.glEnable(GL20.GL_BLEND);
				}
				else if (cloakPhase == 4)
				{
					fade = 0.0F + (0.6F - (0.6F * cloakTimer) / cloakDuration);
					Gdx.gl20.glEnable(GL20.GL_BLEND);
				}
				
				Assets.shaderPrograms[3].setUniformMatrix("u_mvpMatrix", tmpCombined);
				Assets.shaderPrograms[3].setUniformf("u_lightDirModel", lightDirLocal.x, lightDirLocal.y, lightDirLocal.z);
				// fade goes into the alpha of every colour uniform, so the cloak fade affects
				// ambient, diffuse and specular alike.
				Assets.shaderPrograms[3].setUniformf("u_ambient", ambientColor.x, ambientColor.y, ambientColor.z, fade);
				Assets.shaderPrograms[3].setUniformf("u_diffuse", diffuseColor.x, diffuseColor.y, diffuseColor.z, fade);
				
				// The view direction and specular terms are set only at higher detail. At detail 0
				// the shader gets no values for them from here.
				if (GameSettings.gfxDetails != 0)
				{
					Assets.shaderPrograms[3].setUniformf("u_viewDirModel", viewDirLocal.x, viewDirLocal.y, viewDirLocal.z);
					Assets.shaderPrograms[3].setUniformf("u_specular", specularColor.x, specularColor.y, specularColor.z, fade);
					Assets.shaderPrograms[3].setUniformf("u_specularPower", specularPower);
				}
				
				// Only one mesh is bound at a time across both mesh sets. boundMeshType holds
				// its slot and friendlyActiveFlag tells which set and shader it came from, so each
				// unbind uses the matching pair.
				if (!Assets.enemyMeshBound[index])
				{
					if (Assets.boundMeshType != -1)
					{
						if (!Assets.friendlyActiveFlag)
						{
							Assets.enemyMeshes[Assets.boundMeshType].unbind(Assets.shaderPrograms[3]);
							Assets.enemyMeshBound[Assets.boundMeshType] = false;
						}
						else
						{
							Assets.friendlyMeshes[Assets.boundMeshType].unbind(Assets.shaderPrograms[4]);
							Assets.friendlyMeshBound[Assets.boundMeshType] = false;
						}
					}
					
					Assets.enemyMeshes[index].bind(Assets.shaderPrograms[3]);
					Assets.enemyMeshBound[index] = true;
					Assets.boundMeshType = index;
				}
				
				// Textures use the same single-slot cache through boundTextureSlot. When detail
				// is on, unit 1 takes the bump map and unit 0 is made active again afterwards.
				if (!Assets.enemyTextureBound[Assets.enemyTextureIndex[index]])
				{
					if (Assets.boundTextureSlot != -1)
					{
						if (!Assets.friendlyActiveFlag)
						{
							Assets.enemyTextureBound[Assets.boundTextureSlot] = false;
						}
						else
						{
							Assets.friendlyTextureBound[Assets.boundTextureSlot] = false;
						}
					}
					
					Gdx.graphics.getGL20().glActiveTexture(GL20.GL_TEXTURE0);
					Assets.enemyTextures[Assets.enemyTextureIndex[index]].bind();
					Assets.shaderPrograms[3].setUniformi("u_texture", 0);
					
					if (GameSettings.gfxDetails != 0)
					{
						Gdx.graphics.getGL20().glActiveTexture(GL20.GL_TEXTURE1);
						Assets.enemyNormalTextures[Assets.enemyTextureIndex[index]].bind();
						Assets.shaderPrograms[3].setUniformi("u_bumpMap", 1);
						Gdx.graphics.getGL20().glActiveTexture(GL20.GL_TEXTURE0);
					}
					
					Assets.enemyTextureBound[Assets.enemyTextureIndex[index]] = true;
					Assets.boundTextureSlot = Assets.enemyTextureIndex[index];
				}
				
				// The flag is set after any rebinding, so the next draw, by any ship, knows the
				// bound mesh and texture slots belong to the enemy set.
				Assets.friendlyActiveFlag = false;
				Assets.enemyMeshes[index].render(Assets.shaderPrograms[3], GL20.GL_TRIANGLES);
				
				// Blending is turned off again after the draw for any cloak phase other than 0.
				if (cloakPhase != 0)
				{
					Gdx.gl20.glDisable(GL20.GL_BLEND);
				}
			}
			else
			{
				// Example: type 16390 (0x4006) gives slot 5.
				int index = ((type ^ 0x4000) - 1);
				Assets.useShader(4);
				Assets.shaderPrograms[4].setUniformMatrix("u_mvpMatrix", tmpCombined);
				Assets.shaderPrograms[4].setUniformf("u_lightDirModel", lightDirLocal.x, lightDirLocal.y, lightDirLocal.z);
				// Friendly hulls never cloak, so every colour uniform gets alpha 1.
				Assets.shaderPrograms[4].setUniformf("u_ambient", ambientColor.x, ambientColor.y, ambientColor.z, 1.0F);
				Assets.shaderPrograms[4].setUniformf("u_diffuse", diffuseColor.x, diffuseColor.y, diffuseColor.z, 1.0F);
				
				if (GameSettings.gfxDetails != 0)
				{
					Assets.shaderPrograms[4].setUniformf("u_viewDirModel", viewDirLocal.x, viewDirLocal.y, viewDirLocal.z);
					Assets.shaderPrograms[4].setUniformf("u_specular", specularColor.x, specularColor.y, specularColor.z, 1.0F);
					Assets.shaderPrograms[4].setUniformf("u_specularPower", specularPower);
				}
				
				if (!Assets.friendlyMeshBound[index])
				{
					if (Assets.boundMeshType != -1)
					{
						if (!Assets.friendlyActiveFlag)
						{
							Assets.enemyMeshes[Assets.boundMeshType].unbind(Assets.shaderPrograms[3]);
							Assets.enemyMeshBound[Assets.boundMeshType] = false;
						}
						else
						{
							Assets.friendlyMeshes[Assets.boundMeshType].unbind(Assets.shaderPrograms[4]);
							Assets.friendlyMeshBound[Assets.boundMeshType] = false;
						}
					}
					
					Assets.friendlyMeshes[index].bind(Assets.shaderPrograms[4]);
					Assets.friendlyMeshBound[index] = true;
					Assets.boundMeshType = index;
				}
				
				if (!Assets.friendlyTextureBound[Assets.friendlyTextureIndex[index]])
				{
					if (Assets.boundTextureSlot != -1)
					{
						if (!Assets.friendlyActiveFlag)
						{
							Assets.enemyTextureBound[Assets.boundTextureSlot] = false;
						}
						else
						{
							Assets.friendlyTextureBound[Assets.boundTextureSlot] = false;
						}
					}
					
					Gdx.graphics.getGL20().glActiveTexture(GL20.GL_TEXTURE0);
					Assets.friendlyTextures[Assets.friendlyTextureIndex[index]].bind();
					Assets.shaderPrograms[4].setUniformi("u_texture", 0);
					
					if (GameSettings.gfxDetails != 0)
					{
						Gdx.graphics.getGL20().glActiveTexture(GL20.GL_TEXTURE1);
						Assets.friendlyNormalTextures[Assets.friendlyTextureIndex[index]].bind();
						Assets.shaderPrograms[4].setUniformi("u_bumpMap", 1);
						Gdx.graphics.getGL20().glActiveTexture(GL20.GL_TEXTURE0);
					}
					
					Assets.friendlyTextureBound[Assets.friendlyTextureIndex[index]] = true;
					Assets.boundTextureSlot = Assets.friendlyTextureIndex[index];
				}
				
				// Marks the bound slots as belonging to the friendly set, for the next draw's
				// unbind choice.
				Assets.friendlyActiveFlag = true;
				Assets.friendlyMeshes[index].render(Assets.shaderPrograms[4], GL20.GL_TRIANGLES);
			}
		}
	}
	
	/**
	 * Advances the ship state by state: 1 waits for its spawn triggers, 2 waits out the arrival, 3
	 * flies and computes lead points, 4 spawns the dying blasts, 5 waits and then scores the kill
	 * and starts the explosion group, and 6 runs that group until it ends and moves to 7. Only one
	 * state's branch runs per call.
	 */
	@Override
	public final void update(float delta)
	{
		switch (state)
		{
			case 1:
			{
				if (spawnTriggers == 0)
				{
					// With no triggers the ship tries to deploy every frame until tryDeploy lets
					// it through.
					tryDeploy(delta);
				}
				else
				{
					boolean released = false;
					boolean timeToSpawn = false;
					
					// spawnTriggers bit 1 releases the ship once every listed owner id is matched by an
					// entity in state 7 in ships.
					if ((spawnTriggers & 1) != 0)
					{
						for (int i = 0, hitSize = GalaxyLevel.ships.size(), matched = 0; i < hitSize; i++)
						{
							Entity e = (Entity)GalaxyLevel.ships.get(i);
							
							for (int j = 0; j < idCount; j++)
							{
								// Setting j to idCount ends the inner loop at the first match,
								// so each entity counts once.
								if ((ids[j] == e.ownerId) && (e.state == 7))
								{
									// matched counts entities, not distinct ids. Two finished
									// entities with the same listed id add 2. With idCount 0 the
									// test below passes at the first entity.
									matched++;
									j = idCount;
								}
							}
							
							if (matched == idCount)
							{
								released = true;
								// Setting i to hitSize ends the scan as soon as enough matches are
								// found.
								i = hitSize;
							}
						}
					}
					
					// spawnTriggers bit 2 uses spawnTimer, which setSpawnTime fills. It counts down only
					// while this bit is set, because the decrement sits inside the condition.
					if (((spawnTriggers & 2) != 0) && ((spawnTimer -= delta) <= 0.0F))
					{
						timeToSpawn = true;
					}
					
					// spawnTriggerMode 0 deploys on either condition; every other mode needs both.
					if (spawnTriggerMode == 0)
					{
						if ((!released) && (!timeToSpawn))
						{
							return;
						}
						
						tryDeploy(delta);
					}
					else
					{
						if ((!released) || (!timeToSpawn))
						{
							return;
						}
						
						tryDeploy(delta);
					}
				}
				
				break;
			}
			case 2:
			{
				// stateTimer was set to 0 by tryDeploy only for hyperspaceEntry ships. The others
				// pass through here on their first state-2 frame.
				stateTimer += delta;
				
				// A ship flagged hyperspaceEntry waits 4.5 after deploying. Any other ship goes active
				// on the next frame.
				if (hyperspaceEntry && !(stateTimer >= 4.5F))
				{
					break;
				}
				
				if ((type & 0x2000) != 0)
				{
					// Message 0 is posted when a 0x2000 ship becomes active.
					GalaxyLevel.messageLog.add(0, -1, -1);
				}
				
				state = 3;
				break;
			}
			case 3:
			{
				// The AI moves the ship first, so the lead points below use this frame's position
				// and heading.
				updateAi(delta);
				tmpVec.set(forward);
				tmpVec.scl(speed);
				// With no weapon selected the index is negative and the speed stays 0.
				float weaponSpeed = 0.0F;
				
				if (Weapon.weaponIndex >= 0)
				{
					weaponSpeed = GameSettings.primaryWeapons[Weapon.weaponIndex].speed;
				}
				
				float missileSpeed = 0.0F;
				
				if (Weapon.missileIndex >= 0)
				{
					missileSpeed = GameSettings.secondaryWeapons[Weapon.missileIndex].speed;
				}
				
				// Lead points where shots of each weapon would meet the ship
				float a = (tmpVec.x * tmpVec.x) + (tmpVec.y * tmpVec.y) + (tmpVec.z * tmpVec.z);
				// For a shooter at the world origin firing at speed s, the meeting time t solves
				// (|v|² − s²)t² + 2(v·p)t + |p|² = 0, where v is the ship's velocity and p its
				// position. b1 and b2 are that leading coefficient for the primary and the
				// secondary weapon.
				float b1 = a - (weaponSpeed * weaponSpeed);
				float b2 = a - (missileSpeed * missileSpeed);
				float b = 2.0F * ((tmpVec.x * position.x) + (tmpVec.y * position.y) + (tmpVec.z * position.z));
				float c = (position.x * position.x) + (position.y * position.y) + (position.z * position.z);
				// Both lead points start at the ship's position, which stays the answer when there
				// is no real root or when the equation is not quadratic.
				weaponLeadPoint.x = position.x;
				weaponLeadPoint.y = position.y;
				weaponLeadPoint.z = position.z;
				missileLeadPoint.x = position.x;
				missileLeadPoint.y = position.y;
				missileLeadPoint.z = position.z;
				
				if ((b * b) - (4.0F * c * b1) >= 0.0F)  // If p1 has real roots
				{
					if (b1 != 0.0F)  // If p1 is a second degree polynomial
					{
						float s1 = b1 < 0.0F ? -1.0F : 1.0F;
						// Choosing the root sign from b1 picks the meeting time after firing.
						// Example: p = (0, 0, 1000), v = (100, 0, 0), s = 500 gives a = 10000, b1
						// = −240000, b = 0, c = 10⁶, so t = −979796 / −480000 ≈ 2.04 and the lead
						// point is (204, 0, 1000).
						float t = (float)((s1 * Math.sqrt(((b * b) - (4.0F * c * b1))) - b) / (2.0F * b1));
						
						// Times beyond ±3600 seconds leave the lead point at the ship's position.
						if ((t > -3600.0F) && (t < 3600.0F))
						{
							weaponLeadPoint.x += (tmpVec.x * t);
							weaponLeadPoint.y += (tmpVec.y * t);
							weaponLeadPoint.z += (tmpVec.z * t);
						}
					}
				}
				
				if ((b * b) - (4.0F * c * b2) >= 0.0F) // If p2 has real roots
				{
					if (b2 != 0.0F) // If p2 is a second degree polynomial
					{
						float s2 = b2 < 0.0F ? -1.0F : 1.0F;
						float t = (float)((s2 * Math.sqrt(((b * b) - (4.0F * c * b2))) - b) / (2.0F * b2));
						
						if ((t > -3600.0F) && (t < 3600.0F))
						{
							missileLeadPoint.x += (tmpVec.x * t);
							missileLeadPoint.y += (tmpVec.y * t);
							missileLeadPoint.z += (tmpVec.z * t);
						}
					}
				}
				
				// Each step of the cloak cycle 1 → 2 → 4 → 0 draws a fresh cloakDuration.
				if (cloakPhase != 0)
				{
					cloakTimer -= delta;
					
					if (cloakTimer <= 0.0F)
					{
						if (cloakPhase == 1)
						{
							cloakPhase = 2;
							// Example for type 8198: phase 1 lasts 1.5 to 2.75 seconds, then phase
							// 2 lasts 3.75 to 5.1 seconds.
							cloakTimer = (cloakDuration = GameCore.random.nextFloat() * cloakHiddenRange + cloakHiddenMin);
						}
						else if (cloakPhase == 2)
						{
							cloakPhase = 4;
							cloakTimer = (cloakDuration = GameCore.random.nextFloat() * cloakFadeRange + cloakFadeMin);
						}
						else
						{
							cloakPhase = 0;
							cloakDuration = 0.0F;
							cloakTimer = 0.0F;
						}
					}
				}
				
				// translate before mul means the model is rotated first and then placed at
				// position.
				transform.idt();
				transform.translate(position);
				transform.mul(orientation);
				updateParts(delta);
				updateVisibility();
				
				// Lock progress climbs at 0.5 per second and is capped at 1, so a full lock takes
				// two seconds from 0.
				if (weaponLockProgress < 1.0F)
				{
					weaponLockProgress += (delta * 0.5F);
				}
				else
				{
					weaponLockProgress = 1.0F;
				}
				
				if (missileLockProgress < 1.0F)
				{
					missileLockProgress += (delta * 0.5F);
				}
				else
				{
					missileLockProgress = 1.0F;
				}
				
				if (delayTimer > 0.0F)
				{
					delayTimer -= delta;
				}
				
				if (life <= 0.0F)
				{
					// Death is handled from the next frame on, and this frame still finishes its
					// updates.
					state = 4;
				}
				
				break;
			}
			case 4:
			{
				// Type 16390 gets 40 blasts and a 3-second delay. Types 16386 and up get 20 blasts
				// and 1.65 seconds. Every other type, including the 0x2000 ships and 16385, goes
				// straight to state 5 with no delay.
				if (type == 16390)
				{
					int id = (type & 0xFFF) - 1;
					// Vertex size is in bytes, and dividing by 4 bytes per float gives floats per
					// vertex. For example, 32 bytes give a step of 8.
					int step = Assets.friendlyCollisionMeshes[id].getVertexSize() / 4;
					int vertexCount = Assets.friendlyCollisionMeshes[id].getNumVertices();
					int indexCount = Assets.friendlyCollisionMeshes[id].getNumIndices();
					float[] vertices = new float[vertexCount * step];
					short[] indices = new short[indexCount];
					Assets.friendlyCollisionMeshes[id].getVertices(vertices);
					Assets.friendlyCollisionMeshes[id].getIndices(indices);
					// Each blast position comes from casting a ray from the model origin in a
					// random direction onto the collision mesh's triangles.
					Ray ray = new Ray(new Vector3(0.0F, 0.0F, 0.0F), new Vector3(1.0F, 0.0F, 0.0F));
					
					for (int i = 0; i < 40; i++)
					{
						DecalEffect effect = new DecalEffect();
						// Each component lies in [−0.5, 0.5), so the direction is random but not
						// uniform over the sphere.
						tmpVec.set((GameCore.random.nextFloat() - 0.5F), (GameCore.random.nextFloat() - 0.5F), (GameCore.random.nextFloat() - 0.5F));
						ray.set(0.0F, 0.0F, 0.0F, tmpVec.x, tmpVec.y, tmpVec.z);
						// On a hit tmpVec becomes the surface point in model space. On a miss it
						// keeps the random direction, a point within about 0.87 units of the model
						// origin.
						Intersector.intersectRayTriangles(ray, vertices, indices, step, tmpVec);
						// The model-space point is carried into world space by the ship's current
						// transform.
						tmpVec.mul(transform);
						effect.setPosition(tmpVec.x, tmpVec.y, tmpVec.z);
						effect.size = GameCore.random.nextFloat() * 40.0F + 50.0F;
						effect.setType(0);
						// Random delays of up to 2.5 seconds spread the blasts over time instead
						// of firing them all in one frame.
						effect.delay = GameCore.random.nextFloat() * 2.5F;
						effect.hasSound = true;
						GalaxyLevel.particles.add(effect);
					}
					
					stateTimer = 3.0F;
					state = 5;
				}
				else if (type >= 16386)
				{
					int id = (type & 0xFFF) - 1;
					int step = Assets.friendlyCollisionMeshes[id].getVertexSize() / 4;
					int vertexCount = Assets.friendlyCollisionMeshes[id].getNumVertices();
					int indexCount = Assets.friendlyCollisionMeshes[id].getNumIndices();
					float[] vertices = new float[vertexCount * step];
					short[] indices = new short[indexCount];
					Assets.friendlyCollisionMeshes[id].getVertices(vertices);
					Assets.friendlyCollisionMeshes[id].getIndices(indices);
					Ray ray = new Ray(new Vector3(0.0F, 0.0F, 0.0F), new Vector3(1.0F, 0.0F, 0.0F));
					
					for (int i = 0; i < 20; i++)
					{
						DecalEffect effect = new DecalEffect();
						tmpVec.set((GameCore.random.nextFloat() - 0.5F), (GameCore.random.nextFloat() - 0.5F), (GameCore.random.nextFloat() - 0.5F));
						ray.set(0.0F, 0.0F, 0.0F, tmpVec.x, tmpVec.y, tmpVec.z);
						Intersector.intersectRayTriangles(ray, vertices, indices, step, tmpVec);
						tmpVec.mul(transform);
						effect.setPosition(tmpVec.x, tmpVec.y, tmpVec.z);
						effect.size = GameCore.random.nextFloat() * 20.0F + 30.0F;
						effect.setType(0);
						effect.delay = GameCore.random.nextFloat() * 2.0F;
						effect.hasSound = true;
						GalaxyLevel.particles.add(effect);
					}
					
					stateTimer = 1.65F;
					state = 5;
				}
				else
				{
					stateTimer = 0.0F;
					state = 5;
				}
				
				break;
			}
			case 5:
			{
				// Waits out the delay set in state 4. A zero delay moves on in the very first
				// frame.
				if ((stateTimer -= delta) < 0.0F)
				{
					// 3240000 is 1800², so the volume reaches zero at 1800 units from the origin.
					// Example: at 900 units it is 0.75. A negative result is raised to 0.01.
					float volume = 1.0F - (position.len2() / 3240000.0F);
					
					if (volume < 0.0F)
					{
						volume = 0.01F;
					}
					
					switch (type)
					{
						case 8193:
						case 8194:
						case 8195:
						case 16385:
						{
							Assets.playSoundWithVolume(Assets.explodeSound1, volume);
							break;
						}
						case 8196:
						case 8197:
						case 16386:
						case 16387:
						case 16388:
						case 16389:
						{
							Assets.playSoundWithVolume(Assets.explodeSound2, volume);
							break;
						}
						case 8198:
						case 8199:
						case 16390:
						{
							Assets.playSoundWithVolume(Assets.explodeSound3, volume);
							break;
						}
					}
					
					if ((type & 0x2000) != 0)
					{
						// Gives back the slot that tryDeploy took.
						if (GalaxyLevel.activeEnemyCount > 0)
						{
							GalaxyLevel.activeEnemyCount--;
						}
					}
					
					DecalEffect de = new DecalEffect();
					de.setPosition(position.x, position.y, position.z);
					de.setType(2);
					GalaxyLevel.particles.add(de);
					DecalEffect de2 = new DecalEffect();
					de2.setPosition(position.x, position.y, position.z);
					de2.setType(1);
					GalaxyLevel.particles.add(de2);
					
					// Example for type 8194, sizeMultiplier 1.2: debris size 48, the emitter
					// lifetimes scaled by 1.2 and their velocity by 1.08.
					float debrisSize = 40.0F * sizeMultiplier;
					float lifeScale = sizeMultiplier;
					float velocityScale = 0.9F * sizeMultiplier;
					// Example for type 8193, scale 13: the 0x2000 factors give 27.3 and 9.75, and
					// a 0x4000 ship of the same scale would get 3.25 and 1.56.
					de2.size = de.size = scale;
					
					if ((type & 0x2000) != 0)
					{
						de.size *= 2.1F;
						de2.size *= 0.75F;
					}
					else
					{
						de.size *= 0.25F;
						de2.size *= 0.12F;
					}
					
					de2.growRate = sizeMultiplier * 0.8F * de2.growRate;
					
					// 3 + gfxDetails debris blasts, each placed within half the scale of the
					// centre on every axis and started within 0.2 seconds.
					for (int i = 0, max = 3 + GameSettings.gfxDetails; i < max; i++)
					{
						de = new DecalEffect();
						float vx = (GameCore.random.nextFloat() - 0.5F) * scale * 0.5F + position.x;
						float vy = (GameCore.random.nextFloat() - 0.5F) * scale * 0.5F + position.y;
						float vz = (GameCore.random.nextFloat() - 0.5F) * scale * 0.5F + position.z;
						de.setPosition(vx, vy, vz);
						de.size = GameCore.random.nextFloat() * 16.0F + debrisSize;
						de.setType(0);
						de.delay = GameCore.random.nextFloat() * 0.2F;
						GalaxyLevel.particles.add(de);
					}
					
					groupIndex = -1;
					
					// Claims the first free explosion group.
					for (int i = 0; i < Assets.waveGroups.length; i++)
					{
						if (Assets.waveGroups[i].inUse == 0)
						{
							Assets.waveGroups[i].inUse = 1;
							groupIndex = i;
							// Setting i past the end ends the loop once a free group is taken.
							i = Assets.waveGroups.length + 1;
						}
					}
					
					if (groupIndex == -1)
					{
						// If every group is busy, group 0 is taken over even though another ship
						// is using it.
						Assets.waveGroups[0].inUse = 1;
						groupIndex = 0;
					}
					
					for (int i = 0; i < Assets.waveGroups[groupIndex].emitters.length; i++)
					{
						ParticleEmitter emitter = Assets.waveGroups[groupIndex].emitters[i];
						// These scales change the shared group's emitter settings themselves. They
						// are not per-ship copies.
						emitter.maxLife *= lifeScale;
						emitter.startSize *= sizeMultiplier;
						emitter.velocity.scl(velocityScale);
						emitter.burstMode = false;
						emitter.origin.set(position);
					}
					
					// Delays the group leader for one second, matching the groupTimer check in
					// updateParts.
					groupTimer = 1.0F;
					Assets.waveGroups[groupIndex].leader.burstMode = false;
					Assets.waveGroups[groupIndex].leader.origin.set(position);
					Assets.waveGroups[groupIndex].leader.spawnSpread.scl(sizeMultiplier);
					
					if ((type & 0x2000) != 0)
					{
						// Only 0x2000 kills earn points. The base award depends on type and on
						// rewardByDifficulty, and the chain bonuses below are added on top.
						GalaxyLevel.enemiesDestroyed++;
						// now is the play clock in seconds. GalaxyLevel.lastKillTime and prevKillTime keep
						// the times of the last two kills: reward looks at the gap to the last
						// one, and multiReward at the gap to the one before it.
						float now = GameSettings.playTime;
						float dt = now - GalaxyLevel.lastKillTime;
						int reward = 0;
						
						if (dt <= 10.0F)
						{
							reward += 500;
							// For example, if rewardByDifficulty gives 2 and the gap is within 10, reward
							// is 500 + 150·2 = 800.
							reward += (150 * GalaxyLevel.rewardByDifficulty[GameSettings.difficulties[GalaxyLevel.gameMode]]);
						}
						else if (dt <= 15.0F)
						{
							reward += 300;
							reward += (125 * GalaxyLevel.rewardByDifficulty[GameSettings.difficulties[GalaxyLevel.gameMode]]);
						}
						else if (dt <= 20.0F)
						{
							reward += 150;
							reward += (100 * GalaxyLevel.rewardByDifficulty[GameSettings.difficulties[GalaxyLevel.gameMode]]);
						}
						
						dt = now - GalaxyLevel.prevKillTime;
						int multiReward = 0;
						
						if (dt <= 10.0F)
						{
							multiReward += 750;
							multiReward += (250 * GalaxyLevel.rewardByDifficulty[GameSettings.difficulties[GalaxyLevel.gameMode]]);
						}
						else if (dt <= 15.0F)
						{
							multiReward += 500;
							multiReward += (185 * GalaxyLevel.rewardByDifficulty[GameSettings.difficulties[GalaxyLevel.gameMode]]);
						}
						else if (dt <= 20.0F)
						{
							multiReward += 350;
							multiReward += (150 * GalaxyLevel.rewardByDifficulty[GameSettings.difficulties[GalaxyLevel.gameMode]]);
						}
					
						switch (type)
						{
							case 8193:
							{
								// Example: with rewardByDifficulty 2, a type 8193 kill adds 80 +
								// 50 = 130, and the default case gives 100 + 100 = 200.
								GalaxyLevel.levelScore += (80 + (25 * GalaxyLevel.rewardByDifficulty[GameSettings.difficulties[GalaxyLevel.gameMode]]));
								break;
							}
							case 8194:
							{
								GalaxyLevel.levelScore += (100 + (25 * GalaxyLevel.rewardByDifficulty[GameSettings.difficulties[GalaxyLevel.gameMode]]));
								break;
							}
							case 8195:
							{
								GalaxyLevel.levelScore += (120 + (25 * GalaxyLevel.rewardByDifficulty[GameSettings.difficulties[GalaxyLevel.gameMode]]));
								break;
							}
							case 8196:
							{
								GalaxyLevel.levelScore += (150 + (30 * GalaxyLevel.rewardByDifficulty[GameSettings.difficulties[GalaxyLevel.gameMode]]));
								break;
							}
							case 8197:
							{
								GalaxyLevel.levelScore += (185 + (25 * GalaxyLevel.rewardByDifficulty[GameSettings.difficulties[GalaxyLevel.gameMode]]));
								break;
							}
							case 8198:
							{
								GalaxyLevel.levelScore += (200 + (30 * GalaxyLevel.rewardByDifficulty[GameSettings.difficulties[GalaxyLevel.gameMode]]));
								break;
							}
							case 8199:
							{
								GalaxyLevel.levelScore += (220 + (35 * GalaxyLevel.rewardByDifficulty[GameSettings.difficulties[GalaxyLevel.gameMode]]));
								break;
							}
							default:
							{
								GalaxyLevel.levelScore += (100 + (50 * GalaxyLevel.rewardByDifficulty[GameSettings.difficulties[GalaxyLevel.gameMode]]));
								break;
							}
						}
						
						// Message 1 means no chain bonus, 2 only a quick follow-up on the last
						// kill, and 3 any multi-kill bonus.
						if ((reward == 0) && (multiReward == 0))
						{
							GalaxyLevel.messageLog.add(1, -1, -1);
						}
						else if ((reward != 0) && (multiReward == 0))
						{
							GalaxyLevel.messageLog.add(2, -1, -1);
						}
						else
						{
							GalaxyLevel.messageLog.add(3, -1, -1);
						}
	
						GalaxyLevel.levelScore += reward + multiReward;
						// prevKillTime must take the old lastKillTime before lastKillTime is overwritten with this
						// kill's time.
						GalaxyLevel.prevKillTime = GalaxyLevel.lastKillTime;
						GalaxyLevel.lastKillTime = now;
					}
					else
					{
						// Destroying a non-0x2000 ship costs points and raises friendliesLost, the count
						// of friendlies lost, which the message shows against friendlyCount.
						GalaxyLevel.friendliesLost++;
						// Saves the updated count for the message posted at the end.
						int lost = GalaxyLevel.friendliesLost;
						
						switch (type)
						{
							case 16385:
							{
								// Example: with penaltyByDifficulty 1, losing a type 16385 ship
								// costs 300 points and losing a 16390 costs 900.
								GalaxyLevel.levelScore -= (250 + (50 * GalaxyLevel.penaltyByDifficulty[GameSettings.difficulties[GalaxyLevel.gameMode]]));
								break;
							}
							case 16386:
							{
								GalaxyLevel.levelScore -= (325 + (50 * GalaxyLevel.penaltyByDifficulty[GameSettings.difficulties[GalaxyLevel.gameMode]]));
								break;
							}
							case 16387:
							{
								GalaxyLevel.levelScore -= (425 + (55 * GalaxyLevel.penaltyByDifficulty[GameSettings.difficulties[GalaxyLevel.gameMode]]));
								break;
							}
							case 16388:
							{
								GalaxyLevel.levelScore -= (550 + (50 * GalaxyLevel.penaltyByDifficulty[GameSettings.difficulties[GalaxyLevel.gameMode]]));
								break;
							}
							case 16389:
							{
								GalaxyLevel.levelScore -= (450 + (50 * GalaxyLevel.penaltyByDifficulty[GameSettings.difficulties[GalaxyLevel.gameMode]]));
								break;
							}
							case 16390:
							{
								GalaxyLevel.levelScore -= (850 + (50 * GalaxyLevel.penaltyByDifficulty[GameSettings.difficulties[GalaxyLevel.gameMode]]));
								break;
							}
							default:
							{
								GalaxyLevel.levelScore -= (250 + (50 * GalaxyLevel.penaltyByDifficulty[GameSettings.difficulties[GalaxyLevel.gameMode]]));
								break;
							}
						}
	
						// levelScore is never allowed to drop below −otherLevelsScore.
						if  (((GalaxyLevel.levelScore + GameCore.otherLevelsScore) < 0))
						{
							GalaxyLevel.levelScore = -(GameCore.otherLevelsScore);
						}
						
						GalaxyLevel.messageLog.add(6, lost, GalaxyLevel.friendlyCount);
					}
	
					// State 6 first waits 1.65 seconds before marking the ship finished, while
					// updateParts keeps the explosion running.
					stateTimer = 1.65F;
					state = 6;
				}
				else if ((type & 0x4000) != 0)
				{
					// 0x4000 ships keep flying and spinning during the delay, so their blasts stay
					// on a moving hull.
					updateAi(delta);
					transform.idt();
					transform.translate(position);
					transform.mul(orientation);
				}
				
				break;
			}
			case 6:
			{
				// finished is set once, after the delay, even if the explosion is still playing.
				if ((!finished) && ((stateTimer -= delta) < 0.0F))
				{
					finished = true;
				}
				
				updateVisibility();
				boolean result = updateParts(delta);
				
				// When the group ends, its emitters and leader are reset through setType, the
				// group is freed for other ships, the engine emitters are dropped and the ship
				// reaches state 7, which update no longer handles.
				if (!result)
				{
					for (int i = 0; i < Assets.waveGroups[groupIndex].emitters.length; i++)
					{
						Assets.waveGroups[groupIndex].emitters[i].setType(1);
					}
					
					Assets.waveGroups[groupIndex].leader.setType(2);
					Assets.waveGroups[groupIndex].inUse = 0;
					groupIndex = -1;
					
					for (int i = 0; i < partCount; i++)
					{
						parts[i] = null;
					}
					
					state = 7;
				}
				
				break;
			}
		}
	}
	
	/**
	 * Parses a spawn time written as minutes and seconds. For example, "2:30" gives a spawnTimer
	 * of 150. Runs of colons count as one, so "2::30" also gives 150. A string without exactly two
	 * parts throws IllegalArgumentException, and a part that is not a number, including an empty
	 * one, throws NumberFormatException.
	 */
	public final void setSpawnTime(String string)
	{
		String[] array = string.split("[:]+");
		
		if (array.length != 2)
		{
			throw new IllegalArgumentException("Ship born param: Time is illegal");
		}
		
		spawnTimer = 60 * Integer.parseInt(array[0]) + Integer.parseInt(array[1]);
	}
	
	/**
	 * Parses a comma-separated id list. For example, "3,5,9" gives idCount 3. Runs of commas count
	 * as one and trailing commas are dropped. An empty string yields one empty part, which
	 * Integer.parseInt rejects with NumberFormatException.
	 */
	public final void setIds(String string)
	{
		String[] array = string.split("[,]+");
		idCount = array.length;
		ids = new int[idCount];
		
		for (int i = 0; i < idCount; i++)
		{
			ids[i] = Integer.parseInt(array[i]);
		}
	}
	
	/**
	 * Restarts both shield decals at the ship with its velocity and a size from scale, and resets
	 * their time to 0. The constructor starts them at time 1000, so the first call finds them
	 * expired whenever duration is below that.
	 */
	public final void flashShield()
	{
		boolean expired = false;
		// Read before the updates below, so a running flash keeps its brightness when it is
		// restarted.
		float alpha = shieldEffects[0].alpha;
		
		if (shieldEffects[0].time >= shieldEffects[0].duration)
		{
			expired = true;
			alpha = 0.0F;
		}
		
		float x = position.x;
		float y = position.y;
		float z = position.z;
		shieldEffects[0].position.x = x;
		shieldEffects[0].position.y = y;
		shieldEffects[0].position.z = z;
		shieldEffects[0].decal.setPosition(x, y, z);
		shieldEffects[0].setVelocity(forward.x * speed, forward.y * speed, forward.z * speed);
		// The outer flash is three times the ship's scale, centred on the ship.
		shieldEffects[0].size = scale * 3.0F;
		shieldEffects[0].decal.setHeight(shieldEffects[0].size);
		shieldEffects[0].decal.setWidth(shieldEffects[0].size);
		shieldEffects[0].time = 0.0F;
		// Both decals are turned toward the world origin.
		shieldEffects[0].orient(-position.x, -position.y, -position.z);
		
		// An expired effect is no longer in the particle list and is added again
		if (expired)
		{
			GalaxyLevel.particles.add(shieldEffects[0]);
		}
		else
		{
			shieldEffects[0].alpha = alpha;
		}
		
		expired = false;
		alpha = shieldEffects[1].alpha;
		
		if (shieldEffects[1].time >= shieldEffects[1].duration)
		{
			expired = true;
			alpha = 0.0F;
		}
		
		tmpVec.set(position);
		tmpVec.nor();
		// The inner flash sits 0.6 × scale closer to the origin. Example: a ship at (0, 0, 1000)
		// with scale 20 puts it at (0, 0, 988), with a size of 50.
		tmpVec.scl(scale * 0.6F);
		x = position.x - tmpVec.x;
		y = position.y - tmpVec.y;
		z = position.z - tmpVec.z;
		shieldEffects[1].position.x = x;
		shieldEffects[1].position.y = y;
		shieldEffects[1].position.z = z;
		shieldEffects[1].decal.setPosition(x, y, z);
		shieldEffects[1].setVelocity(forward.x * speed, forward.y * speed, forward.z * speed);
		shieldEffects[1].size = scale * 2.5F;
		shieldEffects[1].decal.setHeight(shieldEffects[1].size);
		shieldEffects[1].decal.setWidth(shieldEffects[1].size);
		shieldEffects[1].time = 0.0F;
		shieldEffects[1].orient(-position.x, -position.y, -position.z);
		
		if (expired)
		{
			GalaxyLevel.particles.add(shieldEffects[1]);
		}
		else
		{
			shieldEffects[1].alpha = alpha;
		}
	}
	
	/**
	 * Configures a ship for the given type code: hull stats, flight and combat values, muzzles and
	 * engine effects. It then applies difficulty, picks lighting by galaxy and tint, and resets
	 * life and the damage-check state. Types outside the listed cases keep the constructor
	 * defaults but still pass through the difficulty and lighting steps.
	 */
	public final void setShipType(int value)
	{
		type = value;
		// configured is only set here. No code in this class reads it.
		configured = true;
		
		switch (value)
		{
			case 8193:
			{
				scale = 13.0F;
				waypointIndex = -1;
				tint.set(0.9607843F, 1.0F, 1.0431373F);
				shieldFraction = 0.7F;
				maxLife = 60.0F;
				speed = 0.0F;
				targetSpeed = 0.0F;
				maxSpeed = 95.0F;
				minSpeed = 10.0F;
				accelRate = 30.0F;
				decelRate = 30.0F;
				attackDelayMin = 20.0F;
				attackDelayRange = 30.0F;
				// The first attack delay is drawn now, from the base values. Example: 20 +
				// nextInt(30) gives 20 to 49 seconds.
				attackDelay = attackDelayMin + GameCore.random.nextInt((int)attackDelayRange);
				// Stored squared. 360² is 129600 and 180² is 32400.
				minFireDistSq = 360.0F * 360.0F;
				breakOffDistSq = 180.0F * 180.0F;
				fireInterval = 0.2F;
				fireTimer = 0.0F;
				damageThresholdMin = 0.1F;
				damageThresholdMax = 0.15F;
				damageCheckMin = 1.0F;
				damageCheckMax = 2.0F;
				// The chance to hold course when hit is 0.2 to 0.8, drawn once per ship.
				holdCourseChance = GameCore.random.nextFloat() * 0.6F + 0.2F;
				hasSecondary = false;
				firePointCount = 2;
				missileType = 2;
				// Two muzzles placed symmetrically left and right, ahead of the centre on +Z.
				firePoints = new Vector3[firePointCount];
				firePoints[0] = new Vector3(7.6F, 0.0F, 11.3F);
				firePoints[1] = new Vector3(-7.6F, 0.0F, 11.3F);
				partCount = 2;
				partOffsets = new Vector3[partCount];
				partOffsets[0] = new Vector3(8.3F, 0.0F, -5.8F);
				partOffsets[1] = new Vector3(-8.3F, 0.0F, -5.8F);
				parts = new ParticleEmitter[partCount];
				
				for (int i = 0; i < partCount; i++)
				{
					parts[i] = new ParticleEmitter();
					parts[i].origin.set(partOffsets[i]);
					parts[i].startSize = 4.0F;
					parts[i].maxLife = 0.35F;
				}
				
				// For each engine, one camera-facing glow and one steering-facing glow, both
				// additive (SRC_ALPHA, ONE) with a reddish tint.
				decals = new Decal[partCount * 2];
				
				for (int i = 0; i < partCount; i++)
				{
					decals[i] = Decal.newDecal(Assets.smallIconRegion1);
					decals[i].setPosition(partOffsets[i].x, partOffsets[i].y, partOffsets[i].z);
					decals[i].setHeight(4.0F);
					decals[i].setWidth(4.0F);
					decals[i].setColor(1.0F, 0.7F, 0.7F, 1.0F);
					decals[i].setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
					decals[partCount + i] = Decal.newDecal(Assets.smallIconRegion1);
					decals[partCount + i].setPosition(partOffsets[i].x, partOffsets[i].y, partOffsets[i].z);
					decals[partCount + i].setHeight(4.0F);
					decals[partCount + i].setWidth(4.0F);
					decals[partCount + i].setColor(1.0F, 0.7F, 0.7F, 1.0F);
					decals[partCount + i].setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				}
				
				break;
			}
			case 8194:
			{
				scale = 18.0F;
				sizeMultiplier = 1.2F;
				waypointIndex = -1;
				tint.set(1.0F, 1.0F, 1.0392157F);
				shieldFraction = 0.6F;
				maxLife = 80.0F;
				speed = 0.0F;
				targetSpeed = 0.0F;
				maxSpeed = 100.0F;
				minSpeed = 10.0F;
				accelRate = 30.0F;
				decelRate = 30.0F;
				attackDelayMin = 20.0F;
				attackDelayRange = 30.0F;
				attackDelay = attackDelayMin + GameCore.random.nextInt((int)attackDelayRange);
				minFireDistSq = 360.0F * 360.0F;
				breakOffDistSq = 170.0F * 170.0F;
				fireInterval = 0.2F;
				fireTimer = 0.0F;
				secondaryInterval = 0.3F;
				secondaryTimer = 0.0F;
				damageThresholdMin = 0.1F;
				damageThresholdMax = 0.15F;
				damageCheckMin = 1.0F;
				damageCheckMax = 2.0F;
				holdCourseChance = GameCore.random.nextFloat() * 0.5F + 0.2F;
				hasSecondary = true;
				missileType = 2;
				firePointCount = 2;
				firePoints = new Vector3[firePointCount];
				firePoints[0] = new Vector3(9.9F, -2.2F, 14.4F);
				firePoints[1] = new Vector3(-9.9F, -2.2F, 14.4F);
				secondaryType = 3;
				secondaryCount = 2;
				secondaryPoints = new Vector3[secondaryCount];
				secondaryPoints[0] = new Vector3(9.7F, 1.6F, 9.6F);
				secondaryPoints[1] = new Vector3(-9.7F, 1.6F, 9.6F);
				partCount = 4;
				partOffsets = new Vector3[partCount];
				partOffsets[0] = new Vector3(10.8F, -2.2F, -7.5F);
				partOffsets[1] = new Vector3(-10.8F, -2.2F, -7.5F);
				partOffsets[2] = new Vector3(10.3F, 1.6F, -7.5F);
				partOffsets[3] = new Vector3(-10.3F, 1.6F, -7.5F);
				parts = new ParticleEmitter[partCount];
				
				for (int i = 0; i < partCount; i++)
				{
					parts[i] = new ParticleEmitter();
					parts[i].origin.set(partOffsets[i]);
					// The outer two engines are smaller and shorter-lived than the inner two.
					parts[i].startSize = (i > 1) ? 2.5F : 3.5F;
					parts[i].maxLife = (i > 1) ? 0.3F : 0.5F;
				}
				
				decals = new Decal[partCount * 2];
				
				for (int i = 0; i < partCount; i++)
				{
					decals[i] = Decal.newDecal(Assets.smallIconRegion1);
					decals[i].setPosition(partOffsets[i].x, partOffsets[i].y, partOffsets[i].z);
					decals[i].setHeight((i > 1) ? 3.0F : 4.0F);
					decals[i].setWidth((i > 1) ? 3.0F : 4.0F);
					decals[i].setColor(1.0F, 0.7F, 0.7F, 1.0F);
					decals[i].setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
					decals[partCount + i] = Decal.newDecal(Assets.smallIconRegion1);
					decals[partCount + i].setPosition(partOffsets[i].x, partOffsets[i].y, partOffsets[i].z);
					decals[partCount + i].setHeight((i > 1) ? 3.0F : 4.0F);
					decals[partCount + i].setWidth((i > 1) ? 3.0F : 4.0F);
					decals[partCount + i].setColor(1.0F, 0.7F, 0.7F, 1.0F);
					decals[partCount + i].setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				}
				
				break;
			}
			case 8195:
			{
				scale = 20.0F;
				sizeMultiplier = 1.35F;
				waypointIndex = -1;
				tint.set(1.0392157F, 0.98039216F, 0.9607843F);
				shieldFraction = 0.6F;
				maxLife = 100.0F;
				speed = 0.0F;
				targetSpeed = 0.0F;
				maxSpeed = 65.0F;
				minSpeed = 10.0F;
				accelRate = 20.0F;
				decelRate = 20.0F;
				attackDelayMin = 30.0F;
				attackDelayRange = 40.0F;
				attackDelay = attackDelayMin + GameCore.random.nextInt((int)attackDelayRange);
				minFireDistSq = 400.0F * 400.0F;
				breakOffDistSq = 170.0F * 170.0F;
				fireInterval = 1.25F;
				fireTimer = 0.0F;
				damageThresholdMin = 0.05F;
				damageThresholdMax = 0.1F;
				damageCheckMin = 1.0F;
				damageCheckMax = 2.0F;
				holdCourseChance = GameCore.random.nextFloat() * 0.3F + 0.1F;
				hasSecondary = false;
				missileType = 11;
				// Six muzzles in three pairs, all firing type 11 shots together every 1.25
				// seconds.
				firePointCount = 6;
				firePoints = new Vector3[firePointCount];
				firePoints[0] = new Vector3(12.3F, 3.2F, 7.3F);
				firePoints[1] = new Vector3(-12.3F, 3.2F, 7.3F);
				firePoints[2] = new Vector3(12.3F, 0.0F, 9.5F);
				firePoints[3] = new Vector3(-12.3F, 0.0F, 9.5F);
				firePoints[4] = new Vector3(12.3F, -3.2F, 11.5F);
				firePoints[5] = new Vector3(-12.3F, -3.2F, 11.5F);
				partCount = 4;
				partOffsets = new Vector3[partCount];
				partOffsets[0] = new Vector3(12.3F, 2.8F, -12.5F);
				partOffsets[1] = new Vector3(-12.3F, 2.8F, -12.5F);
				partOffsets[2] = new Vector3(12.3F, -2.8F, -12.5F);
				partOffsets[3] = new Vector3(-12.3F, -2.8F, -12.5F);
				parts = new ParticleEmitter[partCount];
				
				for (int i = 0; i < partCount; i++)
				{
					parts[i] = new ParticleEmitter();
					parts[i].origin.set(partOffsets[i]);
					parts[i].startSize = 4.0F;
					parts[i].maxLife = 0.4F;
				}
				
				decals = new Decal[partCount * 2];
				
				for (int i = 0; i < partCount; i++)
				{
					decals[i] = Decal.newDecal(Assets.smallIconRegion1);
					decals[i].setPosition(partOffsets[i].x, partOffsets[i].y, partOffsets[i].z);
					decals[i].setHeight(6.0F);
					decals[i].setWidth(6.0F);
					decals[i].setColor(1.0F, 0.7F, 0.7F, 1.0F);
					decals[i].setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
					decals[partCount + i] = Decal.newDecal(Assets.smallIconRegion1);
					decals[partCount + i].setPosition(partOffsets[i].x, partOffsets[i].y, partOffsets[i].z);
					decals[partCount + i].setHeight(6.0F);
					decals[partCount + i].setWidth(6.0F);
					decals[partCount + i].setColor(1.0F, 0.7F, 0.7F, 1.0F);
					decals[partCount + i].setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				}
				
				break;
			}
			case 8196:
			{
				scale = 21.0F;
				sizeMultiplier = 1.25F;
				waypointIndex = -1;
				tint.set(1.1333333F, 1.1215687F, 1.0F);
				shieldFraction = 0.5F;
				maxLife = 120.0F;
				speed = 0.0F;
				targetSpeed = 0.0F;
				maxSpeed = 185.0F;
				minSpeed = 10.0F;
				accelRate = 40.0F;
				decelRate = 25.0F;
				attackDelayMin = 15.0F;
				attackDelayRange = 45.0F;
				attackDelay = attackDelayMin + GameCore.random.nextInt((int)attackDelayRange);
				minFireDistSq = 420.0F * 420.0F;
				breakOffDistSq = 180.0F * 180.0F;
				fireInterval = 0.15F;
				fireTimer = 0.0F;
				damageThresholdMin = 0.07F;
				damageThresholdMax = 0.15F;
				damageCheckMin = 0.8F;
				damageCheckMax = 1.5F;
				holdCourseChance = GameCore.random.nextFloat() * 0.2F + 0.2F;
				hasSecondary = false;
				missileType = 3;
				firePointCount = 2;
				firePoints = new Vector3[firePointCount];
				firePoints[0] = new Vector3(5.5F, -1.0F, 5.0F);
				firePoints[1] = new Vector3(-5.5F, -1.0F, 5.0F);
				// One centre engine and two side engines. Only the centre one gets the larger size
				// and longer trail.
				partCount = 3;
				partOffsets = new Vector3[partCount];
				partOffsets[0] = new Vector3(0.0F, -0.5F, -5.8F);
				partOffsets[1] = new Vector3(4.8F, -0.9F, -5.8F);
				partOffsets[2] = new Vector3(-4.8F, -0.9F, -5.8F);
				parts = new ParticleEmitter[partCount];
				
				for (int i = 0; i < partCount; i++)
				{
					parts[i] = new ParticleEmitter();
					parts[i].origin.set(partOffsets[i]);
					parts[i].startSize = (i > 0) ? 2.5F : 4.0F;
					parts[i].maxLife = (i > 0) ? 0.3F : 0.5F;
				}
				
				decals = new Decal[partCount * 2];
				
				for (int i = 0; i < partCount; i++)
				{
					decals[i] = Decal.newDecal(Assets.smallIconRegion1);
					decals[i].setPosition(partOffsets[i].x, partOffsets[i].y, partOffsets[i].z);
					decals[i].setHeight((i > 0) ? 3.0F : 6.0F);
					decals[i].setWidth((i > 0) ? 3.0F : 6.0F);
					decals[i].setColor(1.0F, 0.7F, 0.7F, 1.0F);
					decals[i].setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
					decals[partCount + i] = Decal.newDecal(Assets.smallIconRegion1);
					decals[partCount + i].setPosition(partOffsets[i].x, partOffsets[i].y, partOffsets[i].z);
					decals[partCount + i].setHeight((i > 0) ? 3.0F : 6.0F);
					decals[partCount + i].setWidth((i > 0) ? 3.0F : 6.0F);
					decals[partCount + i].setColor(1.0F, 0.7F, 0.7F, 1.0F);
					decals[partCount + i].setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				}
				
				break;
			}
			case 8197:
			{
				scale = 45.0F;
				sizeMultiplier = 1.75F;
				waypointIndex = -1;
				shieldFraction = 0.4F;
				maxLife = 380.0F;
				speed = 0.0F;
				targetSpeed = 0.0F;
				maxSpeed = 150.0F;
				minSpeed = 10.0F;
				accelRate = 30.0F;
				decelRate = 10.0F;
				attackDelayMin = 20.0F;
				attackDelayRange = 70.0F;
				attackDelay = attackDelayMin + GameCore.random.nextInt((int)attackDelayRange);
				minFireDistSq = 450.0F * 450.0F;
				breakOffDistSq = 220.0F * 220.0F;
				fireInterval = 0.15F;
				fireTimer = 0.0F;
				secondaryInterval = 1.25F;
				secondaryTimer = 0.0F;
				damageThresholdMin = 0.05F;
				damageThresholdMax = 0.1F;
				damageCheckMin = 1.0F;
				damageCheckMax = 1.2F;
				holdCourseChance = GameCore.random.nextFloat() * 0.1F + 0.05F;
				// A cloak cycle for this type fades for 2 to 4 seconds, stays hidden for 3 to 5
				// and fades back for 2 to 4.
				canCloak = true;
				cloakFadeMin = 2.0F;
				cloakHiddenMin = 3.0F;
				cloakFadeRange = 2.0F;
				cloakHiddenRange = 2.0F;
				hasSecondary = true;
				missileType = 3;
				firePointCount = 4;
				firePoints = new Vector3[firePointCount];
				firePoints[0] = new Vector3(1.5F, 1.4F, 7.1F);
				firePoints[1] = new Vector3(-1.5F, 1.4F, 7.1F);
				firePoints[2] = new Vector3(1.5F, -2.1F, 8.7F);
				firePoints[3] = new Vector3(-1.5F, -2.1F, 8.7F);
				secondaryType = 11;
				secondaryCount = 2;
				secondaryPoints = new Vector3[secondaryCount];
				secondaryPoints[0] = new Vector3(2.4F, 7.7F, 2.7F);
				secondaryPoints[1] = new Vector3(-2.4F, 7.7F, 2.7F);
				partCount = 4;
				partOffsets = new Vector3[partCount];
				partOffsets[0] = new Vector3(3.1F, -0.6F, -18.8F);
				partOffsets[1] = new Vector3(-3.1F, -0.6F, -18.8F);
				partOffsets[2] = new Vector3(9.1F, -0.88F, -18.2F);
				partOffsets[3] = new Vector3(-9.1F, -0.88F, -18.2F);
				parts = new ParticleEmitter[partCount];
				
				for (int i = 0; i < partCount; i++)
				{
					parts[i] = new ParticleEmitter();
					parts[i].origin.set(partOffsets[i]);
					parts[i].startSize = (i > 1) ? 3.0F : 4.0F;
					parts[i].maxLife = (i > 1) ? 0.3F : 0.5F;
				}
				
				decals = new Decal[partCount * 2];
				
				for (int i = 0; i < partCount; i++)
				{
					decals[i] = Decal.newDecal(Assets.smallIconRegion1);
					decals[i].setPosition(partOffsets[i].x, partOffsets[i].y, partOffsets[i].z);
					decals[i].setHeight((i > 1) ? 3.0F : 6.0F);
					decals[i].setWidth((i > 1) ? 3.0F : 6.0F);
					decals[i].setColor(1.0F, 0.7F, 0.7F, 1.0F);
					decals[i].setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
					decals[partCount + i] = Decal.newDecal(Assets.smallIconRegion1);
					decals[partCount + i].setPosition(partOffsets[i].x, partOffsets[i].y, partOffsets[i].z);
					decals[partCount + i].setHeight((i > 1) ? 3.0F : 6.0F);
					decals[partCount + i].setWidth((i > 1) ? 3.0F : 6.0F);
					decals[partCount + i].setColor(1.0F, 0.7F, 0.7F, 1.0F);
					decals[partCount + i].setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				}
				
				break;
			}
			case 8198:
			{
				scale = 38.0F;
				sizeMultiplier = 1.75F;
				waypointIndex = -1;
				tint.set(0.92156863F, 0.92156863F, 1.0392157F);
				shieldFraction = 0.4F;
				maxLife = 470.0F;
				speed = 0.0F;
				targetSpeed = 0.0F;
				maxSpeed = 140.0F;
				minSpeed = 10.0F;
				accelRate = 40.0F;
				decelRate = 15.0F;
				attackDelayMin = 20.0F;
				attackDelayRange = 50.0F;
				attackDelay = attackDelayMin + GameCore.random.nextInt((int)attackDelayRange);
				minFireDistSq = 500.0F * 500.0F;
				breakOffDistSq = 250.0F * 250.0F;
				fireInterval = 0.2F;
				fireTimer = 0.0F;
				secondaryInterval = 1.25F;
				secondaryTimer = 0.0F;
				damageThresholdMin = 0.03F;
				damageThresholdMax = 0.04F;
				damageCheckMin = 0.8F;
				damageCheckMax = 1.0F;
				holdCourseChance = GameCore.random.nextFloat() * 0.1F + 0.0F;
				canCloak = true;
				cloakFadeMin = 1.5F;
				cloakHiddenMin = 3.75F;
				cloakFadeRange = 1.25F;
				cloakHiddenRange = 1.35F;
				hasSecondary = true;
				missileType = 2;
				// Ten muzzles, five per side along the hull, give one volley of 10 type-2 shots.
				firePointCount = 10;
				firePoints = new Vector3[firePointCount];
				firePoints[0] = new Vector3(7.8F, -0.7F, 29.2F);
				firePoints[1] = new Vector3(8.1F, 0.7F, 18.6F);
				firePoints[2] = new Vector3(8.5F, 2.2F, 8.0F);
				firePoints[3] = new Vector3(13.5F, 0.8F, 1.8F);
				firePoints[4] = new Vector3(17.1F, -0.15F, -2.8F);
				firePoints[5] = new Vector3(-7.8F, -0.7F, 29.2F);
				firePoints[6] = new Vector3(-8.1F, 0.7F, 18.6F);
				firePoints[7] = new Vector3(-8.5F, 2.2F, 8.0F);
				firePoints[8] = new Vector3(-13.5F, 0.8F, 1.8F);
				firePoints[9] = new Vector3(-17.1F, -0.15F, -2.8F);
				secondaryType = 11;
				secondaryCount = 2;
				secondaryPoints = new Vector3[secondaryCount];
				secondaryPoints[0] = new Vector3(1.7F, 14.1F, 1.5F);
				secondaryPoints[1] = new Vector3(-1.7F, 14.1F, 1.5F);
				partCount = 5;
				partOffsets = new Vector3[partCount];
				partOffsets[0] = new Vector3(0.0F, 9.3F, -13.0F);
				partOffsets[1] = new Vector3(-14.2F, -2.9F, -14.8F);
				partOffsets[2] = new Vector3(-18.5F, -3.65F, -12.2F);
				partOffsets[3] = new Vector3(14.2F, -2.9F, -14.8F);
				partOffsets[4] = new Vector3(18.5F, -3.65F, -12.2F);
				parts = new ParticleEmitter[partCount];
				
				for (int i = 0; i < partCount; i++)
				{
					parts[i] = new ParticleEmitter();
					parts[i].origin.set(partOffsets[i]);
					// Only engine 0 is large. In the decal loop below the cutoff is i > 1, so
					// engine 1 also gets the larger 6-unit decal.
					parts[i].startSize = (i > 0) ? 2.5F : 4.5F;
					parts[i].maxLife = (i > 0) ? 0.2F : 0.5F;
				}
				
				decals = new Decal[partCount * 2];
				
				for (int i = 0; i < partCount; i++)
				{
					decals[i] = Decal.newDecal(Assets.smallIconRegion1);
					decals[i].setPosition(partOffsets[i].x, partOffsets[i].y, partOffsets[i].z);
					decals[i].setHeight((i > 1) ? 3.0F : 6.0F);
					decals[i].setWidth((i > 1) ? 3.0F : 6.0F);
					decals[i].setColor(1.0F, 0.7F, 0.7F, 1.0F);
					decals[i].setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
					decals[partCount + i] = Decal.newDecal(Assets.smallIconRegion1);
					decals[partCount + i].setPosition(partOffsets[i].x, partOffsets[i].y, partOffsets[i].z);
					decals[partCount + i].setHeight((i > 1) ? 3.0F : 6.0F);
					decals[partCount + i].setWidth((i > 1) ? 3.0F : 6.0F);
					decals[partCount + i].setColor(1.0F, 0.7F, 0.7F, 1.0F);
					decals[partCount + i].setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				}
				
				break;
			}
			case 8199:
			{
				scale = 55.0F;
				sizeMultiplier = 1.95F;
				waypointIndex = -1;
				tint.set(0.88235295F, 0.92156863F, 1.0392157F);
				shieldFraction = 0.3F;
				maxLife = 550.0F;
				speed = 0.0F;
				targetSpeed = 0.0F;
				maxSpeed = 155.0F;
				minSpeed = 10.0F;
				accelRate = 55.0F;
				decelRate = 10.0F;
				attackDelayMin = 16.0F;
				attackDelayRange = 51.0F;
				attackDelay = attackDelayMin + GameCore.random.nextInt((int)attackDelayRange);
				minFireDistSq = 520.0F * 520.0F;
				breakOffDistSq = 260.0F * 260.0F;
				fireInterval = 0.15F;
				fireTimer = 0.0F;
				secondaryInterval = 0.5F;
				secondaryTimer = 0.0F;
				damageThresholdMin = 0.01F;
				damageThresholdMax = 0.05F;
				damageCheckMin = 0.5F;
				damageCheckMax = 0.7F;
				holdCourseChance = GameCore.random.nextFloat() * 0.1F + 0.05F;
				canCloak = true;
				cloakFadeMin = 0.75F;
				cloakHiddenMin = 4.5F;
				cloakFadeRange = 0.75F;
				cloakHiddenRange = 3.0F;
				hasSecondary = true;
				firePointCount = 4;
				missileType = 4;
				firePoints = new Vector3[firePointCount];
				firePoints[0] = new Vector3(-4.0F, 0.0F, 12.0F);
				firePoints[1] = new Vector3(4.0F, 0.0F, 12.0F);
				firePoints[2] = new Vector3(0.0F, -4.0F, 12.0F);
				firePoints[3] = new Vector3(0.0F, 4.0F, 12.0F);
				secondaryType = 12;
				secondaryCount = 4;
				secondaryPoints = new Vector3[secondaryCount];
				// The secondary muzzles sit far forward at z 50.5, in front of the primary ones.
				secondaryPoints[0] = new Vector3(11.0F, 11.0F, 50.5F);
				secondaryPoints[1] = new Vector3(-11.0F, 11.0F, 50.5F);
				secondaryPoints[2] = new Vector3(11.0F, -11.0F, 50.5F);
				secondaryPoints[3] = new Vector3(-11.0F, -11.0F, 50.5F);
				partCount = 4;
				partOffsets = new Vector3[partCount];
				partOffsets[0] = new Vector3(5.9F, 5.9F, -15.5F);
				partOffsets[1] = new Vector3(5.9F, -5.9F, -15.5F);
				partOffsets[2] = new Vector3(-5.9F, 5.9F, -15.5F);
				partOffsets[3] = new Vector3(-5.9F, -5.9F, -15.5F);
				parts = new ParticleEmitter[partCount];
				
				for (int i = 0; i < partCount; i++)
				{
					parts[i] = new ParticleEmitter();
					parts[i].origin.set(partOffsets[i]);
					parts[i].startSize = 4.5F;
					parts[i].maxLife = 0.5F;
				}
				
				decals = new Decal[partCount * 2];
				
				for (int i = 0; i < partCount; i++)
				{
					decals[i] = Decal.newDecal(Assets.smallIconRegion1);
					decals[i].setPosition(partOffsets[i].x, partOffsets[i].y, partOffsets[i].z);
					decals[i].setHeight((i > 1) ? 3.0F : 6.0F);
					decals[i].setWidth((i > 1) ? 3.0F : 6.0F);
					decals[i].setColor(1.0F, 0.7F, 0.7F, 1.0F);
					decals[i].setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
					decals[partCount + i] = Decal.newDecal(Assets.smallIconRegion1);
					decals[partCount + i].setPosition(partOffsets[i].x, partOffsets[i].y, partOffsets[i].z);
					decals[partCount + i].setHeight((i > 1) ? 3.0F : 6.0F);
					decals[partCount + i].setWidth((i > 1) ? 3.0F : 6.0F);
					decals[partCount + i].setColor(1.0F, 0.7F, 0.7F, 1.0F);
					decals[partCount + i].setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				}
				
				break;
			}
			// These types set only size, shield fraction, life and tint. They keep partCount 0 and
			// no muzzles, so they never fire. Only 16385 sets damage-check bounds. For 16386 to
			// 16390 the bounds stay 0, so the check runs every frame and any life lost since the
			// previous frame posts a message.
			case 16385:
			{
				scale = 23.0F;
				sizeMultiplier = 1.1F;
				shieldFraction = 0.1F;
				maxLife = 300.0F;
				damageThresholdMin = 0.1F;
				damageThresholdMax = 0.15F;
				damageCheckMin = 3.0F;
				damageCheckMax = 5.0F;
				break;
			}
			case 16386:
			{
				scale = 85.0F;
				sizeMultiplier = 2.5F;
				shieldFraction = 0.25F;
				maxLife = 500.0F;
				break;
			}
			case 16387:
			{
				scale = 120.0F;
				sizeMultiplier = 3.5F;
				shieldFraction = 0.25F;
				maxLife = 550.0F;
				break;
			}
			case 16388:
			{
				scale = 121.0F;
				sizeMultiplier = 3.6F;
				shieldFraction = 0.25F;
				maxLife = 650.0F;
				break;
			}
			case 16389:
			{
				scale = 55.0F;
				sizeMultiplier = 2.6F;
				shieldFraction = 0.25F;
				maxLife = 750.0F;
				tint.set(1.345098F, 1.3333334F, 1.254902F);
				break;
			}
			case 16390:
			{
				scale = 220.0F;
				sizeMultiplier = 4.6F;
				shieldFraction = 0.35F;
				maxLife = 1600.0F;
				tint.set(1.3411765F, 1.4117647F, 1.4901961F);
				break;
			}
		}
		
		// Difficulty comes from GameSettings.difficulties at GameCore.gameMode. Levels 0, 2 and 3
		// change stats, and any other value keeps them. attackDelay was drawn above, so the delay
		// changes apply from the second attack on.
		if (GameSettings.difficulties[GameCore.gameMode] == 3)
		{
			if ((type & 0x2000) != 0)
			{
				// Example for type 8193 at difficulty 3: scale 15.6, maxLife 30 and maxSpeed
				// 61.75.
				scale *= 1.2F;
				maxLife *= 0.5F;
				maxSpeed *= 0.65F;
				minFireDistSq *= 0.8F;
				// A double factor in a compound assignment is converted back to float.
				breakOffDistSq *= 1.1D;
				fireInterval *= 1.15F;
				secondaryInterval *= 1.21F;
				attackDelayMin *= 1.1F;
				attackDelayRange *= 1.1F;
			}
			else
			{
				maxLife *= 1.05F;
			}
		}
		else if (GameSettings.difficulties[GameCore.gameMode] == 0)
		{
			if ((type & 0x2000) != 0)
			{
				scale *= 1.1F;
				maxLife *= 0.8F;
				maxSpeed *= 0.85F;
				minFireDistSq *= 0.9F;
				breakOffDistSq *= 1.05D;
				fireInterval *= 1.05F;
				secondaryInterval *= 1.1F;
				attackDelayMin *= 1.1F;
				attackDelayRange *= 1.1F;
			}
		}
		else if (GameSettings.difficulties[GameCore.gameMode] == 2)
		{
			if ((type & 0x2000) != 0)
			{
				maxLife *= 1.2F;
				maxSpeed *= 1.21F;
				minFireDistSq *= 1.15F;
				breakOffDistSq *= 0.95D;
				attackDelayMin *= 0.9F;
				attackDelayRange *= 0.85F;
				damageThresholdMin *= 0.75F;
				damageThresholdMax *= 0.9F;
				damageCheckMin *= 0.8F;
				damageCheckMax *= 0.9F;
			}
			else
			{
				// This case reads GameCore.gameMode directly: mode 0 adds 1% to life, and other
				// modes add 5%.
				if (GameCore.gameMode == 0)
				{
					maxLife *= 1.01F;
				}
				else
				{
					maxLife *= 1.05F;
				}
			}
		}
		
		// Lighting depends on the galaxy, with separate tables for the two sides. A galaxyId
		// outside 0 to 7 leaves the colours as they were.
		if ((type & 0x2000) != 0)
		{
			switch (GalaxyLevel.galaxyId)
			{
				case 0:
				{
					ambientColor.set(0.2F, 0.18F, 0.21F);
					ambientColor.scl(0.11F);
					diffuseColor.set(0.7F, 0.68F, 0.71F);
					diffuseColor.scl(0.8F);
					specularColor.set(0.5F, 0.34F, 0.32F);
					specularColor.scl(0.5F);
					specularPower = 4.0F;
					break;
				}
				case 1:
				{
					ambientColor.set(0.09019608F, 0.20784314F, 0.21568628F);
					ambientColor.scl(0.65F);
					diffuseColor.set(0.43137255F, 0.43137255F, 0.39215687F);
					diffuseColor.scl(1.4F);
					specularColor.set(0.3137255F, 0.3137255F, 0.27450982F);
					specularColor.scl(0.78F);
					specularPower = 32.0F;
					break;
				}
				case 2:
				{
					ambientColor.set(0.29F, 0.3F, 0.2F);
					ambientColor.scl(0.75F);
					diffuseColor.set(0.49F, 0.5F, 0.4F);
					diffuseColor.scl(1.35F);
					specularColor.set(0.4F, 0.4F, 0.05F);
					specularColor.scl(0.8F);
					specularPower = 32.0F;
					break;
				}
				case 3:
				{
					ambientColor.set(0.047058824F, 0.07450981F, 0.047058824F);
					ambientColor.scl(1.6F);
					diffuseColor.set(0.12156863F, 0.22352941F, 0.17254902F);
					diffuseColor.scl(2.0F);
					specularColor.set(0.654902F, 0.62352943F, 0.4117647F);
					specularColor.scl(0.5F);
					specularPower = 18.0F;
					break;
				}
				case 4:
				{
					ambientColor.set(0.19607843F, 0.15686275F, 0.13725491F);
					diffuseColor.set(0.30980393F, 0.20392157F, 0.1764706F);
					diffuseColor.scl(1.75F);
					specularColor.set(0.47058824F, 0.43137255F, 0.39215687F);
					specularColor.scl(0.45F);
					specularPower = 14.0F;
					break;
				}
				case 5:
				{
					ambientColor.set(0.09803922F, 0.5058824F, 0.2F);
					ambientColor.scl(0.35F);
					diffuseColor.set(0.6627451F, 0.7294118F, 0.73333335F);
					diffuseColor.scl(0.72F);
					specularColor.set(0.6627451F, 0.7294118F, 0.73333335F);
					specularColor.scl(0.1F);
					specularPower = 4.0F;
					break;
				}
				case 6:
				{
					ambientColor.set(0.29411766F, 0.20392157F, 0.10980392F);
					ambientColor.scl(1.25F);
					diffuseColor.set(0.54901963F, 0.5568628F, 0.64705884F);
					diffuseColor.scl(1.1F);
					specularColor.set(0.54901963F, 0.5568628F, 0.64705884F);
					specularColor.scl(0.15F);
					specularPower = 4.0F;
					break;
				}
				case 7:
				{
					ambientColor.set(0.18431373F, 0.3019608F, 0.38431373F);
					ambientColor.scl(0.7F);
					diffuseColor.set(1.0F, 1.0F, 0.78431374F);
					diffuseColor.scl(0.75F);
					specularColor.set(1.0F, 1.0F, 0.78431374F);
					specularColor.scl(0.16F);
					specularPower = 4.0F;
					break;
				}
			}
			
			// At detail 0 the diffuse and specular colours of 0x2000 ships are brightened by 25%.
			if (GameSettings.gfxDetails == 0)
			{
				diffuseColor.scl(1.25F);
				specularColor.scl(1.25F);
			}
		}
		else
		{
			switch (GalaxyLevel.galaxyId)
			{
				case 0:
				{
					ambientColor.set(0.2F, 0.18F, 0.21F);
					ambientColor.scl(0.85F);
					diffuseColor.set(0.7F, 0.68F, 0.71F);
					diffuseColor.scl(0.99F);
					specularColor.set(0.5F, 0.44F, 0.42F);
					specularColor.scl(0.45F);
					specularPower = 36.0F;
					break;
				}
				case 1:
				{
					ambientColor.set(0.09019608F, 0.20784314F, 0.21568628F);
					diffuseColor.set(0.43137255F, 0.43137255F, 0.39215687F);
					diffuseColor.scl(1.45F);
					specularColor.set(0.3137255F, 0.3137255F, 0.27450982F);
					specularColor.scl(0.95F);
					specularPower = 32.0F;
					break;
				}
				case 2:
				{
					ambientColor.set(0.29F, 0.3F, 0.2F);
					ambientColor.scl(0.75F);
					diffuseColor.set(0.49F, 0.5F, 0.4F);
					diffuseColor.scl(1.35F);
					specularColor.set(0.4F, 0.4F, 0.05F);
					specularColor.scl(0.95F);
					specularPower = 32.0F;
					break;
				}
				case 3:
				{
					ambientColor.set(0.047058824F, 0.07450981F, 0.047058824F);
					ambientColor.scl(1.6F);
					diffuseColor.set(0.12156863F, 0.22352941F, 0.17254902F);
					diffuseColor.scl(2.2F);
					specularColor.set(0.654902F, 0.62352943F, 0.4117647F);
					specularColor.scl(0.45F);
					specularPower = 18.0F;
					break;
				}
				case 4:
				{
					ambientColor.set(0.19607843F, 0.15686275F, 0.13725491F);
					diffuseColor.set(0.30980393F, 0.20392157F, 0.1764706F);
					diffuseColor.scl(1.65F);
					specularColor.set(0.47058824F, 0.43137255F, 0.39215687F);
					specularColor.scl(0.5F);
					specularPower = 14.0F;
					break;
				}
				case 5:
				{
					ambientColor.set(0.09803922F, 0.5058824F, 0.2F);
					ambientColor.scl(0.4F);
					diffuseColor.set(0.6627451F, 0.7294118F, 0.73333335F);
					diffuseColor.scl(0.8F);
					specularColor.set(0.6627451F, 0.7294118F, 0.73333335F);
					specularColor.scl(0.35F);
					specularPower = 18.0F;
					break;
				}
				case 6:
				{
					ambientColor.set(0.29411766F, 0.20392157F, 0.10980392F);
					ambientColor.scl(1.25F);
					diffuseColor.set(0.54901963F, 0.5568628F, 0.64705884F);
					diffuseColor.scl(1.1F);
					specularColor.set(0.54901963F, 0.5568628F, 0.64705884F);
					specularColor.scl(0.45F);
					specularPower = 21.0F;
					break;
				}
				case 7:
				{
					ambientColor.set(0.18431373F, 0.3019608F, 0.38431373F);
					ambientColor.scl(0.7F);
					diffuseColor.set(1.0F, 1.0F, 0.78431374F);
					diffuseColor.scl(0.75F);
					specularColor.set(1.0F, 1.0F, 0.78431374F);
					specularColor.scl(0.31F);
					specularPower = 16.0F;
					break;
				}
			}
		}
		
		// tint scales ambient and diffuse per channel. Specular is left unscaled.
		ambientColor.scl(tint);
		diffuseColor.scl(tint);
		// life and lastLife start equal, so the first damage check sees no damage.
		lastLife = (life = maxLife);
		// The first check interval and threshold are drawn now, after difficulty has changed their
		// bounds.
		damageCheckTimer = GameCore.random.nextFloat() * (damageCheckMax - damageCheckMin) + damageCheckMin;
		damageThreshold = GameCore.random.nextFloat() * (damageThresholdMax - damageThresholdMin) + damageThresholdMin;
	}
	
	/**
	 * Maps a fraction onto the range from minSpeed to maxSpeed and clamps the result. Example for
	 * type 8193: 0.5 gives 10 + 85 × 0.5 = 52.5. Fractions below 0 or above 1 give minSpeed or
	 * maxSpeed.
	 */
	public final void updateTargetSpeed(float fraction)
	{
		float speedTmp = (maxSpeed - minSpeed) * fraction + minSpeed;
		
		if (speedTmp > maxSpeed)
		{
			targetSpeed = maxSpeed;
		}
		else if (speedTmp < minSpeed)
		{
			targetSpeed = minSpeed;
		}
		else
		{
			targetSpeed = speedTmp;
		}
	}
	
	/**
	 * Moves speed toward targetSpeed without overshoot: up at accelRate, down at decelRate. For
	 * example, speed 90, target 95, accelRate 30 and delta 0.5 give 105, which is
	 * clamped to 95.
	 */
	public final void updateSpeed(float delta)
	{
		if (speed < targetSpeed)
		{
			speed += (accelRate * delta);
			
			if (speed >= targetSpeed)
			{
				speed = targetSpeed;
			}
		}
		else if (speed > targetSpeed)
		{
			// Example for type 8197: decelRate 10 and delta 0.5 take 0.5 × 10 = 5 off per step, so
			// slowing from 150 to 10 takes 14 seconds.
			speed -= (decelRate * delta);
			
			if (speed <= targetSpeed)
			{
				speed = targetSpeed;
			}
		}
	}
}
