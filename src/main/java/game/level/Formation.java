package game.level;

/**
 * One of the shared wave effects (Assets.waveGroups) a dying ship borrows: inUse is 1 while a ship
 * holds it, the emitters burst first and the leader follows.
 */
public final class Formation {
	int inUse;
	ParticleEmitter[] emitters;
	ParticleEmitter leader;
}
