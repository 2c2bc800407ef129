package game.level;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

/**
 * Base of every ship in GalaxyLevel.ships. ownerId is the load slot, type the asset id (0x2000
 * enemy, 0x4000 friendly, low bits the mesh), state runs 0 new .. 7 gone. The shield is up while
 * life > maxLife * shieldFraction; weaponLeadPoint and missileLeadPoint are the primary and missile lead points.
 */
public abstract class Entity
{
	int ownerId, type, state, groupIndex, order;
	boolean visible, hyperspaceEntry, finished, configured, targeted;
	float scale, sizeMultiplier, shieldFraction, life, maxLife;
	float weaponLockProgress, missileLockProgress, delayTimer, stateTimer, groupTimer;
	float yaw, pitch, roll, yawSpeed, rollSpeed, specularPower;
	final Vector3 position = new Vector3(), weaponLeadPoint = new Vector3(), missileLeadPoint = new Vector3();
	final Vector3 tint = new Vector3(1.0F, 1.0F, 1.0F);
	final Vector3 ambientColor = new Vector3(), diffuseColor = new Vector3(), specularColor = new Vector3();
	final Matrix4 orientation = new Matrix4(), transform = new Matrix4();

	public abstract void update(float delta);

	public void onDamaged(float x, float y, float z, float value, int cause, boolean shieldHit)
	{
	}

	public void onImpactAt(float x, float y, float z, float value, int cause, float normalX, float normalY, float normalZ)
	{
	}

	public void renderHull()
	{
	}
}
