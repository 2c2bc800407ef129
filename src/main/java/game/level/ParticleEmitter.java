package game.level;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

/**
 * Pool of camera-facing decal particles. setType fixes the pool size, and dead slots (life <= 0)
 * are reused instead of reallocated.
 */
public final class ParticleEmitter {
	// Class specific static vectors
	private static Vector3 toCamera = new Vector3();
	private static Vector3 rightAxis = new Vector3(), upAxis = new Vector3();
	/**
	 * Every emitter shares these scratch objects. orientation keeps its last value between calls,
	 * so update() without orientToCamera applies whatever any emitter set last.
	 */
	private static Quaternion orientation = new Quaternion();
	
	// Single particle of the pool
	final class Particle {
		public Animation animation = null;
		public Decal decal = null;
		/**
		 * life counts down in seconds. A slot whose life is at or below zero is free for respawn.
		 */
		float life = 0, age, size, sizeRate;
		Vector3 position = new Vector3(), lastPosition = new Vector3(), velocity = new Vector3();
		Color color = new Color(), colorRate = new Color();
		float angle = 0, phase, spin = 0;
	};
	
	// Particle data type
	public int type = -1;
	
	/**
	 * stopWithEmitter freezes particle size once the emission timer runs out. burstMode stops
	 * createParticles from starting slot 0 live.
	 */
	boolean stopWithEmitter = false, burstMode = false;
	
	// Data for balancing particle rate with framerate changes
	private float spawnAccumulator = 0;
	
	// Particle spawning data
	float spreadScale = 0, minSpeed = 0, speedRange = 0, emitRate = 1, emitTimeLeft = -1000, maxLife = 1, startSize = 1, endSize = 1;
	float baseSpin = 0, spinRange = 0, frameDuration = 0;
	int capacity = 0;
	public Particle[] particles = null;
	int frameCounter = 0;
	
    // Particle organization vectors			
	Vector3 origin = new Vector3(0, 0, 0), spawnSpread = new Vector3(0, 0, 0), wind = new Vector3(0, 0, 0), velocity = new Vector3(0, 0, 0), direction = new Vector3(0, 0, 0), directionSpread = new Vector3(0, 0, 0);
	Color startColor, endColor, colorVariance;	
	
    /**
     * particles stays null until setType runs, so setType must come before update or advance.
     */
    ParticleEmitter() {
		 // Particle color scheme
	     startColor = new Color(1,0,0,1);
	     endColor = new Color(0,0,1,1);
		 colorVariance = new Color(0,0,0,0);
    }
    
	/**
	 * Builds a billboard rotation whose z axis points from origin to the camera. If camera up is
	 * parallel to that direction, the cross product is zero and the axes degenerate.
	 */
	final void orientToCamera() {
		toCamera.set(GameCore.perspectiveCamera.position).sub(origin).nor();
		rightAxis.set(GameCore.perspectiveCamera.up).crs(toCamera).nor();
		upAxis.set(toCamera).crs(rightAxis).nor();
			
		orientation.setFromAxes(rightAxis.x, upAxis.x, toCamera.x, 
								rightAxis.y, upAxis.y, toCamera.y,
								rightAxis.z, upAxis.z, toCamera.z); 
	}
	
	/**
	 * A case only sets some fields. Anything it leaves out keeps its value from the constructor or
	 * from an earlier setType call. Every call rebuilds all particles and decals.
	 */
	public final void setType(int type) {
		this.type = type;
		
		//Particle data types
		switch(type) {
			case 0: 
				// Rate grows with gfxDetails, and so does capacity. With gfxDetails 2 this gives
				// 25 + 30 = 55 particles per second.
				emitRate = 25.0f + GameSettings.gfxDetails * 15;
				spawnSpread.set(0, 0, 0);
				direction.z = -1;
				minSpeed = 0;
				startColor.set(1.0f, 1.0f, 1.0f, 1.0f);
				endColor.set(1.0f, 0, 0, 0.5f);
			
				endSize = 0.1f;
				burstMode = true;			
				break;	
			
			// Animated sprite particles with a moving emitter
			case 1: 
				emitTimeLeft = 0.8f;
				maxLife = 2.5f;
				emitRate = 16 + GameSettings.gfxDetails * 15;
				// The 16 frames span the full maxLife: 2.5 / 16 = 0.15625 s per frame.
				frameDuration = maxLife / 16.0f;
				
				// Set random velocity for it to move around
				velocity.set(GameCore.random.nextFloat() - 0.5f, GameCore.random.nextFloat() - 0.5f, GameCore.random.nextFloat() - 0.5f);
				velocity.nor();
				velocity.scl(85);
				
				direction.set(0, 0, 0);
				minSpeed = 0;
				
				startColor.set(1.0f, 1.0f, 1.0f, 1.0f);
				endColor.set(0.5f, 0.5f, 0.5f, 0.1f);
				startSize = 5.0f;
				endSize = 100.0f;
				baseSpin = 1.0f;
				spinRange = 2;			
				
				stopWithEmitter = true;
				burstMode = true;			
				break;	

			case 2: 
				emitTimeLeft = 1.0f;
				maxLife = 5.0f;
				emitRate = 20 + GameSettings.gfxDetails * 15;
				// Spawn box size is chosen once per setType call, 0 to 60 on each axis.
				spawnSpread.set(GameCore.random.nextFloat() * 60.0f, GameCore.random.nextFloat() * 60.0f, GameCore.random.nextFloat() * 60.0f);
				
				direction.set(0, 0, 0);
				directionSpread.set(1, 1, 1);
				minSpeed = 20.0f;
				
				startColor.set(0.7529412f, 0.7529412f, 1.0f, 1.0f);
				endColor.set(0.0f, 0.0f, 0.10f, 0.10f);
			
				startSize = 2.5f;
				endSize = 1.0f;
				burstMode = true;			
				break;	
			
			// Endless emission
			case 3: 
				// -1000 is the endless-emission marker. The timer code tests for exactly this
				// value.
				emitTimeLeft = -1000.0f;
				maxLife = 5;
				emitRate = 21 + GameSettings.gfxDetails * 10;
				origin.set(0, 0, 0);
				spawnSpread.set(80, 80, 80);
				spreadScale = 1.5f;
				direction.set(0, 0, -1);
				directionSpread.set(1, 1, 1);
				minSpeed = 6;
				speedRange = 8;
			
				startColor.set(0.7529412f, 0.7529412f, 1.0f, 1.0f);
				endColor.set(0.0f, 0.0f, 0.10f, 0.10f);
			
				startSize = 0.15f;
				endSize = 0.05f;
				burstMode = true;			
				break;	
			
			// Defaults. Red particles fading to blue
			default: 
				// directionSpread.x = -1 selects the inward, converge-to-origin velocity in
				// resetParticle.
				origin.z = 20;
				spawnSpread.set(3, 3, 3);
				direction.y = 1;
				directionSpread.x = -1;
				startColor.set(1,0,0,1);
				endColor.set(0,0,1,1);
				break;
		}
		
		// Enough slots for maxLife seconds of emission, plus one so the pool is never empty. Type
		// 3 at gfxDetails 1: (int)(5 * 31) + 1 = 156.
		capacity = (int)(maxLife * emitRate) + 1;
		
		particles = null; // Delete
		particles = new Particle[capacity]; // Reallocate
		
		createParticles();
	}
	
	// Allocates and prepares initial particles
	final void createParticles() {
		// Every slot gets its own decal. For type 1, every slot also gets its own 16-frame
		// animation.
		// Calculate direction to the camera
		toCamera.set(GameCore.perspectiveCamera.position).sub(origin).nor();
				
		for(int i = 0; i < capacity; i++) {
			particles[i] = new Particle();
			
			switch(type) {
				case 1: 
					// Build animation frame region list
					TextureRegion[] frameArray = new TextureRegion[4*4];
					for(int j = 0; j < 4; j++) {
						int iy = j * 64; 
						TextureRegion frameRegion1 = new TextureRegion(Assets.visualSfxTexture, 0 + 256, 0 + iy, 64, 64);
						TextureRegion frameRegion2 = new TextureRegion(Assets.visualSfxTexture, 64 + 256, 0 + iy, 64, 64);
						TextureRegion frameRegion3 = new TextureRegion(Assets.visualSfxTexture, 128 + 256, 0 + iy, 64, 64);
						TextureRegion frameRegion4 = new TextureRegion(Assets.visualSfxTexture, 192 + 256, 0 + iy, 64, 64);
						frameArray[(j * 4) + 0] = frameRegion1;
						frameArray[(j * 4) + 1] = frameRegion2;
						frameArray[(j * 4) + 2] = frameRegion3;
						frameArray[(j * 4) + 3] = frameRegion4;
					}
				
					particles[i].age = 0;
				
					// Create animation from frame list
					particles[i].animation = new Animation(frameDuration, frameArray);
					
					// Create initial Decal using first frame
					particles[i].decal = Decal.newDecal((TextureRegion) particles[i].animation.getKeyFrame(0, false), true);
					break;
				
				case 3: 
					particles[i].decal = Decal.newDecal(Assets.smallIconRegion2);
					break;	
				
				default: 
					particles[i].decal = Decal.newDecal(Assets.smallIconRegion3);
					break;	
			}
			
			// Additive blending, so overlapping particles brighten regardless of draw order.
			particles[i].decal.setBlending(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			particles[i].decal.setRotation(toCamera, GameCore.perspectiveCamera.up);
		}
		
		// Allocate first particle
		if((capacity > 0) && !burstMode) {
			// Without burst mode, slot 0 starts live so the emitter shows a particle before its
			// first spawn pass.
			resetParticle(0);
		}
	}
	
	/**
	 * Rates are per second over this particle's own life. Color moves by endColor - startColor by
	 * the time life reaches zero. Example: alpha 1 to 0.5 over a life of 2 s gives -0.25 per
	 * second.
	 */
	final void resetParticle(int i) {
		// Set particle life and cache initial values
		particles[i].life = GameCore.random.nextFloat() * 0 + maxLife;
		float oneOverLife = 1.0f / particles[i].life;
		
		// Particle color information
		particles[i].color.a = startColor.a + GameCore.random.nextFloat() * colorVariance.a;
		particles[i].color.r = startColor.r + GameCore.random.nextFloat() * colorVariance.r;
		particles[i].color.g = startColor.g + GameCore.random.nextFloat() * colorVariance.g;
		particles[i].color.b = startColor.b + GameCore.random.nextFloat() * colorVariance.b;
		// Keeps each channel within 0..1 after the variance is added.
		particles[i].color.clamp();
		
		particles[i].colorRate.a = (endColor.a - startColor.a) * oneOverLife;
		particles[i].colorRate.r = (endColor.r - startColor.r) * oneOverLife;
		particles[i].colorRate.g = (endColor.g - startColor.g) * oneOverLife;
		particles[i].colorRate.b = (endColor.b - startColor.b) * oneOverLife;
		
		// Particle size information
		particles[i].size = GameCore.random.nextFloat() * 0 + startSize;
		particles[i].sizeRate = (endSize - startSize) * oneOverLife;
		
		// Phase
		particles[i].phase = GameCore.random.nextFloat() * 0 + 0;
	
		particles[i].position.set(origin);
		// spreadScale scales the spawn box. Type 3: 80 * 1.5 gives offsets within ±60 on each axis.
		if(spreadScale == 0) {
			particles[i].position.x += spawnSpread.x * (0.5f - GameCore.random.nextFloat());
			particles[i].position.y += spawnSpread.y * (0.5f - GameCore.random.nextFloat());
			particles[i].position.z += spawnSpread.z * (0.5f - GameCore.random.nextFloat());
		}
		else {
			particles[i].position.x += spawnSpread.x * (0.5f - GameCore.random.nextFloat()) * spreadScale;
			particles[i].position.y += spawnSpread.y * (0.5f - GameCore.random.nextFloat()) * spreadScale;
			particles[i].position.z += spawnSpread.z * (0.5f - GameCore.random.nextFloat()) * spreadScale;
		}
		
		// Add wind variations
		float windStrength = 0.5f - GameCore.random.nextFloat();
		// One random factor is shared by all three axes, so the offset lies along the wind vector,
		// at most half its length either way.
		particles[i].position.x += wind.x * windStrength;
		particles[i].position.y += wind.y * windStrength;
		particles[i].position.z += wind.z * windStrength;
		
		// Otherwise the velocity is the offset back to origin divided by life, so the particle
		// reaches the spawn-time origin just as it dies.
		if(directionSpread.x != -1) {
			particles[i].velocity.set(direction);
			particles[i].velocity.x += directionSpread.x * (0.5f - GameCore.random.nextFloat());
			particles[i].velocity.y += directionSpread.y * (0.5f - GameCore.random.nextFloat());
			particles[i].velocity.z += directionSpread.z * (0.5f - GameCore.random.nextFloat());
			// Normalising first makes the speed independent of the jitter, within [minSpeed,
			// minSpeed + speedRange).
			particles[i].velocity.nor();
			particles[i].velocity.scl(minSpeed + GameCore.random.nextFloat() * speedRange);
		}
		else {
			particles[i].velocity.x = (origin.x - particles[i].position.x);	
			particles[i].velocity.y = (origin.y - particles[i].position.y);
			particles[i].velocity.z = (origin.z - particles[i].position.z);
			particles[i].velocity.x *= oneOverLife;
			particles[i].velocity.y *= oneOverLife;
			particles[i].velocity.z *= oneOverLife;
		}
		
		particles[i].angle = 0.0f + (GameCore.random.nextFloat() - 0.5f) * 0.0f;
		// spin is added to angle once per update call, in degrees, not scaled by delta.
		particles[i].spin = baseSpin + (GameCore.random.nextFloat() - 0.5f) * spinRange;
	}
	
	/**
	 * Returns false only after a finite emission timer has expired and no particle is left alive.
	 * Endless emitters always return true.
	 */
	public final boolean update(float delta, boolean orientToCamera) {
		// Move emitter
		origin.x += velocity.x * delta;
		origin.y += velocity.y * delta;
		origin.z += velocity.z * delta;
		
		// Orient to camera only on request
		if(orientToCamera) {
			toCamera.set(GameCore.perspectiveCamera.position).sub(origin).nor();	
			
			rightAxis.set(GameCore.perspectiveCamera.up).crs(toCamera).nor();
			upAxis.set(toCamera).crs(rightAxis).nor();
		
			orientation.setFromAxes(rightAxis.x, upAxis.x, toCamera.x, 
									rightAxis.y, upAxis.y, toCamera.y,
									rightAxis.z, upAxis.z, toCamera.z);
		}
		
		// Update particle offsets
		boolean stillAlive = true;
		int active = 0;
		// Stays 0 once a stopWithEmitter emitter's timer has run out, which freezes particle size.
		float sizeDelta = 0.0f; 
		
		// If stop emit on death, remove sizegrowth
		if((!stopWithEmitter) || ((stopWithEmitter) && (emitTimeLeft > 0)))
			sizeDelta = delta;
		
		// Move and fade old particles
		for(int i = 0; i < capacity; i++) {
			// Decrement and test in one step. Free slots keep going negative and stay reusable.
			if ((particles[i].life -= delta) > 0) {
				active++;
				
				// Update sprite animation if it is animated
				if(type == 1) {
					particles[i].age += delta;
					particles[i].decal.setTextureRegion((TextureRegion) particles[i].animation.getKeyFrame(particles[i].age, false));
				}
				
				// Update decal information
				particles[i].lastPosition.set(particles[i].position);
				particles[i].position.x += particles[i].velocity.x * delta;				
				particles[i].position.y += particles[i].velocity.y * delta;				
				particles[i].position.z += particles[i].velocity.z * delta;				
				particles[i].color.a += particles[i].colorRate.a * delta;
				particles[i].color.r += particles[i].colorRate.r * delta;
				particles[i].color.g += particles[i].colorRate.g * delta;
				particles[i].color.b += particles[i].colorRate.b * delta;
				particles[i].size += particles[i].sizeRate * sizeDelta;
				particles[i].angle += particles[i].spin;
				particles[i].decal.setPosition(particles[i].position.x, particles[i].position.y, particles[i].position.z);
				particles[i].decal.setHeight(particles[i].size);
				particles[i].decal.setWidth(particles[i].size);
				particles[i].decal.setColor(particles[i].color.r, particles[i].color.g, particles[i].color.b, particles[i].color.a);
				// Resets to the shared orientation, then applies this particle's own roll.
				particles[i].decal.getRotation().set(orientation);
				particles[i].decal.rotateZ(particles[i].angle);
			}
		}
		
		// Calculate how many particles to emit
		float newParticles = (emitRate * delta) + spawnAccumulator;
		
		// Continue emitting (and advance death timer) if not yet expired, or set to loop
		if((emitTimeLeft != -1000) && ((emitTimeLeft -= delta) < 0)){
			stillAlive = (active != 0);
			newParticles = 0;
		}
					
		// The fractional part carries over in spawnAccumulator. At 31 per second and delta 0.016
		// this gives 0.496, 0.992, then 1.488, which spawns one and keeps 0.488.
		int roundNew = (int)newParticles;
		spawnAccumulator = newParticles - roundNew;
		
		// Move on, just as long as we have particles to spare!
		if(roundNew > 0) {
			
			// look for available particles
			for(int i = 0; i < capacity; i++) {
				// If fewer slots are free than roundNew, the surplus is dropped rather than
				// queued.
				if(particles[i].life <= 0) {
					particles[i].age = 0;
					
					// Set up particle
					resetParticle(i);
					
					// If particle budget exceeded, terminate allocation and ignore further calls
					if(--roundNew == 0) {
						// Ends the search loop.
						i = capacity;
					}
				}
			}
		}
				
		return stillAlive;
	}
	
	// Update without rotating particles each frame
	public final void advance(float delta) {
		// Move emitter
		origin.x += velocity.x * delta;
		origin.y += velocity.y * delta;
		origin.z += velocity.z * delta;
		
		// Update particle offsets
		float sizeDelta = 0.0f; 
		
		// If stop emit on death, remove sizegrowth
		if((!stopWithEmitter) || ((stopWithEmitter) && (emitTimeLeft > 0)))
			sizeDelta = delta;
		
		// Reorient particles to the camera only every 21 calls
		frameCounter++;
		// Reorientation happens on every 21st call only. Each particle faces the camera from its
		// own position, not from origin. Between those calls decals keep their last rotation and
		// angle is not advanced.
		if(frameCounter >= 21)
			frameCounter = 0;
		
		// Move and fade old particles
		for(int i = 0; i < capacity; i++) {
			if ((particles[i].life -= delta) > 0) {
				
				// Update sprite animation if it is animated
				if(type == 1) {
					particles[i].age += delta;
					particles[i].decal.setTextureRegion((TextureRegion) particles[i].animation.getKeyFrame(particles[i].age, false));
				}
				
				// Update decal information
				particles[i].lastPosition.set(particles[i].position);
				particles[i].position.x += particles[i].velocity.x * delta;				
				particles[i].position.y += particles[i].velocity.y * delta;				
				particles[i].position.z += particles[i].velocity.z * delta;				
				particles[i].color.a += particles[i].colorRate.a * delta;
				particles[i].color.r += particles[i].colorRate.r * delta;
				particles[i].color.g += particles[i].colorRate.g * delta;
				particles[i].color.b += particles[i].colorRate.b * delta;
				particles[i].size += particles[i].sizeRate * sizeDelta;
				particles[i].decal.setPosition(particles[i].position.x, particles[i].position.y, particles[i].position.z);
				particles[i].decal.setHeight(particles[i].size);
				particles[i].decal.setWidth(particles[i].size);
				particles[i].decal.setColor(particles[i].color.r, particles[i].color.g, particles[i].color.b, particles[i].color.a);
				
				if(frameCounter == 0) {
					toCamera.set(GameCore.perspectiveCamera.position).sub(particles[i].position).nor();
					
					rightAxis.set(GameCore.perspectiveCamera.up).crs(toCamera).nor();
					upAxis.set(toCamera).crs(rightAxis).nor();
				
					orientation.setFromAxes(rightAxis.x, upAxis.x, toCamera.x, 
											rightAxis.y, upAxis.y, toCamera.y,
											rightAxis.z, upAxis.z, toCamera.z);
					
					particles[i].decal.getRotation().set(orientation);
					particles[i].decal.rotateZ(particles[i].angle);
				}
			}
		}
		
		// Calculate how many particles to emit
		float newParticles = emitRate * delta + spawnAccumulator;
		
		// Continue emitting (and advance death timer) if not yet expired, or set to loop
		if((emitTimeLeft != -1000) && ((emitTimeLeft -= delta) < 0)){
			// Unlike update, expiry here reports nothing back to the caller.
			newParticles = 0;
		}
					
		int roundNew = (int)newParticles;
		spawnAccumulator = newParticles - roundNew;
		
		// Move on, just as long as we have particles to spare!
		if(roundNew > 0) {
			
			// look for available particles
			for(int i = 0; i < capacity; i++) {
				if(particles[i].life <= 0) {
					particles[i].age = 0;
					
					// Set up particle
					resetParticle(i);
					
					// If particle budget exceeded, terminate allocation and ignore further calls
					if(--roundNew == 0) {
						i = capacity;
					}
				}
			}
		}
	}
}
