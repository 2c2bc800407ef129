package game.level;

import com.badlogic.gdx.math.Vector3;

/**
 * Stats of one primary or secondary weapon. type is the Missile type it fires, count the number of
 * mounts (one shot each), shotRate the seconds between shots, reloadTime the seconds to refill a
 * burst of burstSize (0 or less: no reload). locked marks the weapons that lock on to a target.
 */
public final class MissileSpec {
	public String name;
	public int type, count, burstSize;
	public float speed, range, damage, shotRate, reloadTime, heatPerShot, coolingRate;
	public Vector3[] offsets;
	public float[] angles;
	public boolean locked;

	public MissileSpec(String name) {
		this.name = name;
	}

	public void configure(int type, int count, float speed, float range, float damage, float shotRate, float reloadTime, int burstSize, float heatPerShot, float coolingRate) {
		this.type = type;
		this.count = count;
		this.speed = speed;
		this.range = range;
		this.damage = damage;
		this.shotRate = shotRate;
		this.reloadTime = reloadTime;
		this.burstSize = burstSize;
		this.heatPerShot = heatPerShot;
		this.coolingRate = coolingRate;
		offsets = new Vector3[count];
		angles = new float[count];
	}

	public void addMount(int i, float x, float y, float z) {
		offsets[i] = new Vector3(x, y, z);
	}
}
