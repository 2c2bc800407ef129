/*
 * Holds the game's shared textures, meshes, sounds, fonts and shader state as static fields, and
 * tracks which shader, mesh and texture are currently marked as bound. loadAssets fills most
 * fields at startup and has to run before the other methods, because it sizes the flag and slot
 * arrays and sets the type-to-slot maps they index with. Enemy and friendly ship textures are
 * instead loaded on demand by loadEnemyTexture and loadFriendlyTexture, and freed by the matching
 * unload methods, with several types sharing one texture slot. useShader switches the active
 * program in shaderPrograms and records it in currentShaderIndex and shaderBoundFlags, and
 * resetRenderState clears the mesh, texture and shader state that drawing leaves behind.
 */
package game.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Rectangle;

import java.io.InputStream;
import java.util.Formatter;

/**
 * Has only static members, so all state here is global, and each field stays null, false or zero
 * until one of the methods below assigns it.
 */
public final class Assets {
	/**
	 * Indexed by texture slot from enemyTextureIndex, not by enemy type, even though it is sized
	 * to the type count; resetRenderState reads and clears it through that slot.
	 */
	public static boolean[] enemyTextureBound;
	/**
	 * Indexed by enemy type; true means that type's mesh is bound and resetRenderState has to
	 * unbind it.
	 */
	public static boolean[] enemyMeshBound;
	/**
	 * Maps an enemy type to its slot in enemyTextures and enemyNormalTextures; loadAssets sets
	 * types 0 to 2 to slot 0 and types 3 to 6 to slots 1 to 4.
	 */
	public static int[] enemyTextureIndex;

	/**
	 * Indexed by texture slot; an entry is null until loadEnemyTexture creates it and again after
	 * unloadEnemyTextures disposes it.
	 */
	public static Texture[] enemyTextures;
	/**
	 * Same slots as enemyTextures; entries stay null while GameSettings.gfxDetails is 0.
	 */
	public static Texture[] enemyNormalTextures;
	public static Mesh[] enemyMeshes;
	public static Mesh[] enemyEnergyCollisionMeshes;
	public static Mesh[] enemyCollisionMeshes;
	/**
	 * Indexed by enemy type; unloadEnemyTextures reads entries 0 to 2 to decide whether the shared
	 * slot 0 may be freed.
	 */
	public static boolean[] enemyInUseFlags;
	public static int enemyTypeCount;
	
	public static boolean[] friendlyTextureBound;
	public static boolean[] friendlyMeshBound;
	/**
	 * Maps a friendly type to its texture slot; loadAssets sets type 0 to slot 0, types 1 to 3 to
	 * slot 1, and types 4 and 5 to slots 2 and 3.
	 */
	public static int[] friendlyTextureIndex;
	public static Texture[] friendlyTextures;
	public static Texture[] friendlyNormalTextures;
	public static Mesh[] friendlyMeshes;
	public static Mesh[] friendlyCollisionMeshes;
	public static Mesh[] friendlyEnergyCollisionMeshes;
	/**
	 * Indexed by friendly type; unloadFriendlyTextures reads entries 1 to 3 before freeing the
	 * shared slot 1.
	 */
	public static boolean[] friendlyInUseFlags;
	public static int friendlyCount;
	/**
	 * Chooses whether resetRenderState treats boundMeshType as a friendly type or an enemy
	 * type.
	 */
	public static boolean friendlyActiveFlag = false;
	
	/**
	 * One entry per shader program, six after loadAssets; useShader and resetRenderState keep the
	 * entry for currentShaderIndex true and clear the one they switch away from.
	 */
	public static boolean[] shaderBoundFlags;
	public static Texture flareTexture;
	public static TextureRegion flareRegion1;
	public static TextureRegion flareRegion2;
	public static TextureRegion flareRegion3;
	public static TextureRegion flareRegion4;
	public static Texture explodeTexture;
	public static TextureRegion explodeRegion1;
	public static TextureRegion explodeRegion2;
	public static TextureRegion explodeRegion3;
	public static TextureRegion explodeRegion4;
	public static Texture gameTexture;
	public static TextureRegion panelLargeRegion;
	public static TextureRegion barRegion;
	public static TextureRegion panelSmallRegion;
	public static TextureRegion buttonRegion;
	public static TextureRegion pixelDotRegion;
	public static TextureRegion pixelDotRegion2;
	public static TextureRegion iconRegion;
	/**
	 * Number of entries in backgroundTextures and backgroundRegions, set to 2 by loadAssets.
	 */
	public static int backgroundCount;
	public static Texture[] backgroundTextures;
	public static TextureRegion[] backgroundRegions;
	public static BitmapFont fontBitmap;
	public static TextureRegion bigCircleRegion;
	public static TextureRegion mediumCircleRegion;
	public static TextureRegion largeCircleRegion;
	public static TextureRegion tinyDotRegion;
	public static TextureRegion stickPadRegion;
	public static TextureRegion stickKnobRegion;
	public static TextureRegion fireButtonRegion;
	public static TextureRegion missileButtonRegion;
	public static Texture visualSfxTexture;
	public static Texture hyperSpaceTexture;
	public static Texture stealthTexture;
	public static TextureRegion hyperSpaceRegion;
	public static TextureRegion visualSfxRegion1;
	public static TextureRegion visualSfxRegion2;
	public static TextureRegion visualSfxRegion3;
	public static TextureRegion visualSfxRegion4;
	public static TextureRegion visualSfxRegion5;
	public static TextureRegion smallIconRegion1;
	public static TextureRegion smallIconRegion2;
	public static TextureRegion smallIconRegion3;
	public static TextureRegion targetOutlineRegion;
	public static TextureRegion targetRingRegion;
	public static TextureRegion lockReticleRegion;
	public static TextureRegion targetArrowRegion;
	public static TextureRegion weaponBoxRegion;
	public static TextureRegion hudDotLower;
	public static TextureRegion hudDotUpper;
	public static Texture googlePlusTexture;
	public static Texture warningIconTexture;
	public static TextureRegion roundButtonRegion;
	public static Texture hudTexture;
	public static TextureRegion hudIconTopLeft;
	public static TextureRegion hudIconTopRight;
	public static TextureRegion hudIconBottomLeft;
	public static TextureRegion hudIconBottomRight;
	public static TextureRegion hudBackgroundRegion;
	/**
	 * Five particle groups built by loadAssets, each with its emitters created up front.
	 */
	public static Formation[] waveGroups;
	public static Sound clickSound;
	public static Sound tickSound;
	public static Sound explodeSound1;
	public static Sound explodeSound2;
	public static Sound explodeSound3;
	public static Sound explodeSound4;
	public static Sound explodeSoundAlt;
	/**
	 * Set from the length of GameSettings.primaryWeapons, so there is one weapon image per
	 * configured weapon.
	 */
	public static int primaryWeaponCount;
	public static Texture[] primaryWeaponTextures;
	public static TextureRegion[] primaryWeaponRegions;
	public static int secondaryWeaponCount;
	public static Texture[] secondaryWeaponTextures;
	public static TextureRegion[] secondaryWeaponRegions;
	/**
	 * Enemy or friendly type whose mesh was last bound, or -1 for none; friendlyActiveFlag decides
	 * which family's arrays it indexes.
	 */
	public static int boundMeshType = -1;
	/**
	 * Texture slot last bound, or -1 for none; resetRenderState resets it when it clears a texture
	 * flag.
	 */
	public static int boundTextureSlot = -1;
	/**
	 * Index into shaderPrograms of the program now begun, or -1 when none is active.
	 */
	public static int currentShaderIndex = -1;
	public static Texture bulletTexture;
	public static Mesh bulletMesh;
	public static Texture laserTexture1;
	public static Texture[] planetTextures;
	public static TextureRegion[] planetRegions;
	public static int planetCount;
	public static Mesh laserShotMesh1;
	public static Texture laserTexture2;
	public static Mesh laserShotMesh2;
	public static Texture missileTexture;
	public static Mesh missileMesh;
	public static Texture laserRayTexture;
	public static Mesh laserRayMesh;
	/**
	 * resetRenderState unbinds enemy meshes from entry 3 and friendly meshes from entry 4, so
	 * those entries have to be the programs the meshes were bound with.
	 */
	public static ShaderProgram[] shaderPrograms;
	public static Sound shotSound1;
	public static Sound shotTailSound;
	public static Sound missileSound;
	public static Texture weaponTexture;
	public static Texture skyTexture;
	public static Texture skyGlowTexture;
	public static Mesh weaponMesh;
	public static Mesh skysphereMesh1;
	public static Mesh skysphereMesh2;

	/**
	 * Begins the given program only if it is not already marked bound, so calling this before
	 * every draw costs no GL calls once the program is active. For example, with program 2 active,
	 * useShader(4) clears flag 2, ends program 2, sets flag 4, begins program 4 and makes 4
	 * current. The id has to lie in 0 to 5, the size of shaderBoundFlags.
	 */
	public static void useShader(int shaderId) {
        if (!shaderBoundFlags[shaderId]) {
            int prevShader = currentShaderIndex;
            // -1 means no program is active yet, so there is nothing to end.
            if (prevShader != -1) {
                shaderBoundFlags[prevShader] = false;
                shaderPrograms[prevShader].end();
            }
            
            // Setting the flag is what makes the next call with the same id return early.
            shaderBoundFlags[shaderId] = true;
            shaderPrograms[shaderId].begin();
            currentShaderIndex = shaderId;
        }
    }

	/**
	 * Frees the texture slot used by the given enemy type, plus its normal map. Types 0 to 2 share
	 * slot 0, so that slot is freed only once enemyInUseFlags[0..2] are all false. The caller
	 * must clear its own flag first, or the shared texture stays loaded. The type must be 0 to 6.
	 */
	public static void unloadEnemyTextures(int type) {
        // A type outside 0 to 6 throws on this lookup; every valid type has a real slot, so
        // texIndex is never -1 here once loadAssets has run.
        int texIndex = enemyTextureIndex[type];
        Texture tex = enemyTextures[texIndex];
        
        // A null slot was never loaded or has already been freed, so calling this twice for the
        // same type does nothing the second time.
        if (tex != null) {
            if (type > 2) {
                // Types above 2: just unload the selected one
                tex.dispose();
                // Nulling the slot lets loadEnemyTexture, which tests for null, load the texture
                // again the next time this type is needed.
                enemyTextures[texIndex] = null;
                Texture normalTex = enemyNormalTextures[texIndex];
                if (normalTex != null) {
                    normalTex.dispose();
                    enemyNormalTextures[texIndex] = null;
                }
            } else {
                // Types 0-2 share one texture: unload only when none of them is flagged
                boolean[] inUseFlags = enemyInUseFlags;
                // For example, with types 0 and 1 both flagged, clearing flag 1 and calling this
                // for type 1 keeps slot 0 loaded because flag 0 is still true.
                boolean anyInUse = inUseFlags[0] || inUseFlags[1] || inUseFlags[2];
                if (!anyInUse) {
                    tex.dispose();
                    enemyTextures[texIndex] = null;
                    Texture normalTex = enemyNormalTextures[texIndex];
                    if (normalTex != null) {
                        normalTex.dispose();
                        enemyNormalTextures[texIndex] = null;
                    }
                }
            }
        }
    }

	/**
	 * Frees the texture slot used by the given friendly type, plus its normal map. Types 1 to 3 share
	 * slot 1, so that slot is freed only once friendlyInUseFlags[1..3] are all false. Types 0, 4
	 * and 5 each own a slot and are freed at once. The type must be 0 to 5.
	 */
	public static void unloadFriendlyTextures(int type) {
        int texIndex = friendlyTextureIndex[type];
        Texture tex = friendlyTextures[texIndex];
        
        if (tex != null) {
            // For example, unloading type 2 while type 3 is still flagged leaves slot 1 loaded,
            // while unloading type 4 frees slot 2 straight away.
            if (type >= 1 && type <= 3) {
                // Types 1-3 share one texture: unload only when none of them is flagged
                boolean[] flags = friendlyInUseFlags;
                boolean anyInUse = flags[1] || flags[2] || flags[3];
                if (!anyInUse) {
                    tex.dispose();
                    friendlyTextures[texIndex] = null;
                    Texture normalTex = friendlyNormalTextures[texIndex];
                    if (normalTex != null) {
                        normalTex.dispose();
                        friendlyNormalTextures[texIndex] = null;
                    }
                }
            } else {
                // Other types: just unload the selected one
                tex.dispose();
                // The nulled slot is reloaded by loadFriendlyTexture on the next use of this type.
                friendlyTextures[texIndex] = null;
                Texture normalTex = friendlyNormalTextures[texIndex];
                if (normalTex != null) {
                    normalTex.dispose();
                    friendlyNormalTextures[texIndex] = null;
                }
            }
        }
    }

	/**
	 * Creates the startup assets in a fixed order and builds the enemy and friendly tables in
	 * their empty state. libGDX Texture and Mesh objects need a current GL context, so this has to
	 * run on the rendering thread. An exception inside the large try block is printed, and the
	 * rest of that block is skipped, so later fields in it stay unset while loading carries on
	 * from gameTexture onward.
	 */
	public static void loadAssets() {
		backgroundCount = 2;
        backgroundTextures = new Texture[2];
        backgroundTextures[0] = loadTexture("data/main-background-02.png");
        backgroundTextures[1] = loadTexture("data/smoke-for-menu.png");
        backgroundRegions = new TextureRegion[backgroundCount];
        // Repeat wrap makes texture coordinates outside 0 to 1 tile this image instead of
        // stretching its edge pixels.
        backgroundTextures[1].setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        backgroundRegions[0] = new TextureRegion(backgroundTextures[0], 0, 0, 512, 512);
        backgroundRegions[1] = new TextureRegion(backgroundTextures[1], 0, 0, 180, 180);
        try {
            InputStream stream = Gdx.files.internal("data/skysphere-01.obj").read();
            skysphereMesh1 = MeshLoader.loadMesh(stream, false, false);
            stream.close();
            
            stream = Gdx.files.internal("data/skysphere-02.obj").read();
            skysphereMesh2 = MeshLoader.loadMesh(stream, false, false);
            stream.close();
            // Weapon textures are RGB565 with no mipmaps, so they carry no alpha channel and are
            // sampled with plain linear filtering.
            primaryWeaponCount = GameSettings.primaryWeapons.length;
            primaryWeaponTextures = new Texture[primaryWeaponCount];
            primaryWeaponRegions = new TextureRegion[primaryWeaponCount];
            for(int i = 0;  i < primaryWeaponCount; ++i){
	            try {
					// Image numbers start at 1, so i = 0 reads "Image1.png" and i = 2 reads
					// "Image3.png".
					String formattedNum = new Formatter().format("%d", i + 1).toString();
	                primaryWeaponTextures[i] = new Texture(Gdx.files.internal("data/Primary Weapons/Image" + formattedNum + ".png"), Pixmap.Format.RGB565, false);
	                primaryWeaponTextures[i].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	                primaryWeaponRegions[i] = new TextureRegion(primaryWeaponTextures[i]);
	            } catch (Exception ex) {
	            	ex.printStackTrace();
	            	primaryWeaponTextures[i] = new Texture(Gdx.files.internal("data/Primary Weapons/Image1.png"), Pixmap.Format.RGB565, false);
	                primaryWeaponTextures[i].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	                primaryWeaponRegions[i] = new TextureRegion(primaryWeaponTextures[i]);
	            }
	        }
	        // Same numbering and fallback as the primary weapons, read from the secondary weapons
	        // folder.
	        secondaryWeaponCount = GameSettings.secondaryWeapons.length;
	        secondaryWeaponTextures = new Texture[secondaryWeaponCount];
	        secondaryWeaponRegions = new TextureRegion[secondaryWeaponCount];
	        for(int i = 0;  i < secondaryWeaponCount; ++i){
	            try {
					String formattedNum = new Formatter().format("%d", i + 1).toString();
	                secondaryWeaponTextures[i] = new Texture(Gdx.files.internal("data/Secondary Weapons/Image" + formattedNum + ".png"), Pixmap.Format.RGB565, false);
	                secondaryWeaponTextures[i].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	                secondaryWeaponRegions[i] = new TextureRegion(secondaryWeaponTextures[i]);
	            } catch (Exception ex) {
	            	ex.printStackTrace();
	            	secondaryWeaponTextures[i] = new Texture(Gdx.files.internal("data/Secondary Weapons/Image1.png"), Pixmap.Format.RGB565, false);
	                secondaryWeaponTextures[i].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	                secondaryWeaponRegions[i] = new TextureRegion(secondaryWeaponTextures[i]);
	            }
	        }
	        // The true argument builds mipmaps, which the MipMap minification filter on the next
	        // line needs.
	        bulletTexture = new Texture(Gdx.files.internal("data/bullet-01.png"), Pixmap.Format.RGB565, true);
	        bulletTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
	        stream = Gdx.files.internal("data/bullet-01.obj").read();
	        bulletMesh = MeshLoader.loadMesh(stream, true, false);
	        // With auto bind off, rendering this mesh does not bind and unbind it each time, so
	        // the drawing code has to bind it explicitly before use.
	        bulletMesh.setAutoBind(false);
	        stream.close();
	        laserTexture1 = new Texture(Gdx.files.internal("data/laser-01.png"), Pixmap.Format.RGB565, true);
	        laserTexture1.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
	        stream = Gdx.files.internal("data/lasershot-01.obj").read();
	        laserShotMesh1 = MeshLoader.loadMesh(stream, true, false);
	        laserShotMesh1.setAutoBind(false);
	        stream.close();
	        laserTexture2 = new Texture(Gdx.files.internal("data/laser-02.png"), Pixmap.Format.RGB565, true);
	        laserTexture2.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
	        stream = Gdx.files.internal("data/lasershot-02.obj").read();
	        laserShotMesh2 = MeshLoader.loadMesh(stream, true, false);
	        laserShotMesh2.setAutoBind(false);
	        stream.close();
	        missileTexture = new Texture(Gdx.files.internal("data/missile-01.png"), Pixmap.Format.RGB565, true);
	        missileTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
	        stream = Gdx.files.internal("data/missile-01.obj").read();
	        missileMesh = MeshLoader.loadMesh(stream, true, false);
	        missileMesh.setAutoBind(false);
	        stream.close();
	        // Six flags, so useShader accepts shader ids 0 to 5.
	        shaderBoundFlags = new boolean[6];
	        for(int i = 0; i < shaderBoundFlags.length; ++i){
	            shaderBoundFlags[i] = false;
	        }

	        enemyTypeCount = 7;
	        enemyTextureBound = new boolean[enemyTypeCount];
	        enemyMeshBound = new boolean[enemyTypeCount];
	        enemyTextureIndex = new int[enemyTypeCount];
	        enemyTextures = new Texture[enemyTypeCount];
	        enemyNormalTextures = new Texture[enemyTypeCount];
	        enemyMeshes = new Mesh[enemyTypeCount];
	        enemyEnergyCollisionMeshes = new Mesh[enemyTypeCount];
	        enemyCollisionMeshes = new Mesh[enemyTypeCount];
	        enemyInUseFlags = new boolean[enemyTypeCount];

	        for(int i = 0; i < enemyTypeCount; ++i){
	            enemyTextureBound[i] = false;
	            enemyMeshBound[i] = false;
	            // The -1 placeholder is overwritten below for all seven types.
	            enemyTextureIndex[i] = -1;
	            enemyTextures[i] = null;
	            enemyNormalTextures[i] = null;
	            enemyMeshes[i] = null;
	            enemyCollisionMeshes[i] = null;
	            enemyEnergyCollisionMeshes[i] = null;
	            enemyInUseFlags[i] = false;
	        }

	        // Types 0 to 2 share slot 0; with the remaining types on slots 1 to 4, slots 5 and 6
	        // of the texture arrays are left unused.
	        enemyTextureIndex[0] = 0;
	        enemyTextureIndex[1] = 0;
	        enemyTextureIndex[2] = 0;
	        enemyTextureIndex[3] = 1;
	        enemyTextureIndex[4] = 2;
	        enemyTextureIndex[5] = 3;
	        enemyTextureIndex[6] = 4;

	        friendlyCount = 6;
	        friendlyTextureBound = new boolean[friendlyCount];
	        friendlyMeshBound = new boolean[friendlyCount];
	        friendlyTextureIndex = new int[friendlyCount];
	        friendlyTextures = new Texture[friendlyCount];
	        friendlyNormalTextures = new Texture[friendlyCount];
	        friendlyMeshes = new Mesh[friendlyCount];
	        friendlyEnergyCollisionMeshes = new Mesh[friendlyCount];
	        friendlyCollisionMeshes = new Mesh[friendlyCount];
	        friendlyInUseFlags = new boolean[friendlyCount];

	        for(int i = 0; i < friendlyCount; ++i){
	            friendlyTextureBound[i] = false;
	            friendlyMeshBound[i] = false;
	            friendlyTextureIndex[i] = -1;
	            friendlyTextures[i] = null;
	            friendlyNormalTextures[i] = null;
	            friendlyMeshes[i] = null;
	            friendlyCollisionMeshes[i] = null;
	            friendlyEnergyCollisionMeshes[i] = null;
	            friendlyInUseFlags[i] = false;
	        }

	        // Types 1 to 3 share slot 1, leaving slots 4 and 5 of the friendly texture arrays
	        // unused.
	        friendlyTextureIndex[0] = 0;
	        friendlyTextureIndex[1] = 1;
	        friendlyTextureIndex[2] = 1;
	        friendlyTextureIndex[3] = 1;
	        friendlyTextureIndex[4] = 2;
	        friendlyTextureIndex[5] = 3;

	        // These effect textures are RGBA8888 with mipmaps, keeping the alpha channel that
	        // RGB565 would drop.
	        visualSfxTexture = new Texture(Gdx.files.internal("data/visual-sfx-01.png"), Pixmap.Format.RGBA8888, true);
	        hyperSpaceTexture = new Texture(Gdx.files.internal("data/hyper_space.png"), Pixmap.Format.RGBA8888, true);
	        stealthTexture = new Texture(Gdx.files.internal("data/stealth-256.png"), Pixmap.Format.RGBA8888, true);
	        explodeTexture = new Texture(Gdx.files.internal("data/explode-02.png"), Pixmap.Format.RGBA8888, true);
	        flareTexture = new Texture(Gdx.files.internal("data/flare-02.png"), Pixmap.Format.RGBA8888, true);
	        visualSfxTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
	        hyperSpaceTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
	        stealthTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
	        explodeTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
	        // Regions are cut in pixels from the top-left; the visual effects sheet holds
	        // 128-pixel cells in its upper part and 64- and 32-pixel cells near its bottom edge.
	        hyperSpaceRegion = new TextureRegion(hyperSpaceTexture, 0, 0, 128, 128);
	        visualSfxRegion1 = new TextureRegion(visualSfxTexture, 0, 0, 128, 128);
	        visualSfxRegion2 = new TextureRegion(visualSfxTexture, 128, 0, 128, 128);
	        visualSfxRegion3 = new TextureRegion(visualSfxTexture, 0, 128, 128, 128);
	        new TextureRegion(visualSfxTexture, 128, 128, 128, 128);
	        visualSfxRegion4 = new TextureRegion(visualSfxTexture, 256, 448, 64, 64);
	        visualSfxRegion5 = new TextureRegion(visualSfxTexture, 320, 448, 64, 64);
	        smallIconRegion1 = new TextureRegion(visualSfxTexture, 478, 479, 32, 32);
	        new TextureRegion(visualSfxTexture, 384, 479, 32, 32);
	        smallIconRegion2 = new TextureRegion(visualSfxTexture, 416, 479, 32, 32);
	        smallIconRegion3 = new TextureRegion(visualSfxTexture, 448, 479, 32, 32);
	        new TextureRegion(visualSfxTexture, 478, 479, 32, 32);
	        // The explosion sheet is read as a two-by-two grid of 64-pixel frames.
	        explodeRegion1 = new TextureRegion(explodeTexture, 0, 0, 64, 64);
	        explodeRegion2 = new TextureRegion(explodeTexture, 64, 0, 64, 64);
	        explodeRegion3 = new TextureRegion(explodeTexture, 0, 64, 64, 64);
	        explodeRegion4 = new TextureRegion(explodeTexture, 64, 64, 64, 64);
	        // Each flare region is a square with side half the texture width, one per quarter; a
	        // 256-pixel-wide texture gives 128-pixel squares at (0,0), (128,0), (0,128) and
	        // (128,128).
	        flareRegion1 = new TextureRegion(flareTexture, 0, 0, flareTexture.getWidth() / 2, flareTexture.getWidth() / 2);
	        flareRegion2 = new TextureRegion(flareTexture, flareTexture.getWidth() / 2, 0, flareTexture.getWidth() / 2, flareTexture.getWidth() / 2);
	        flareRegion3 = new TextureRegion(flareTexture, 0, flareTexture.getWidth() / 2, flareTexture.getWidth() / 2, flareTexture.getWidth() / 2);
	        flareRegion4 = new TextureRegion(flareTexture, flareTexture.getWidth() / 2, flareTexture.getWidth() / 2, flareTexture.getWidth() / 2, flareTexture.getWidth() / 2);
	        laserRayTexture = new Texture(Gdx.files.internal("data/laser-ray-01.png"), Pixmap.Format.RGB565, true);
	        laserRayTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
	        // Built in code rather than loaded: 4 vertices and no indices, each with a 3-float
	        // position and a 2-float texture coordinate.
	        laserRayMesh = new Mesh(false, 4, 0, new VertexAttribute(VertexAttributes.Usage.Position, 3, ShaderProgram.POSITION_ATTRIBUTE), new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE + "0"));
	        // Twenty floats, five per vertex in the attribute order declared above.
	        laserRayMesh.setVertices(new float[]{0.0F, 0.1F, 1.0F, 0.0F, 0.0F, 0.0F, 0.1F, -0.0F, 0.0F, 0.0F, 0.0F, -0.1F, -0.0F, 0.0F, 1.0F, 0.0F, -0.1F, 1.0F, 1.0F, 1.0F});
	        laserRayMesh.setAutoBind(false);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        // Everything from here runs even if the try block above failed part way.
        gameTexture = loadTexture("data/game-texture.png");
        gameTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // UI regions are given as x, y, width and height in pixels inside the game texture.
        panelLargeRegion = new TextureRegion(gameTexture, 0, 400, 500, 112);
        barRegion = new TextureRegion(gameTexture, 0, 362, 386, 38);
        panelSmallRegion = new TextureRegion(gameTexture, 0, 0, 284, 70);
        buttonRegion = new TextureRegion(gameTexture, 432, 320, 80, 80);
        pixelDotRegion = new TextureRegion(gameTexture, 503, 503, 8, 8);
        pixelDotRegion2 = new TextureRegion(gameTexture, 503, 492, 8, 8);
        iconRegion = new TextureRegion(gameTexture, 430, 200, 80, 58);
        googlePlusTexture = loadTexture("data/game-google-plus-texture.png");
        warningIconTexture = loadTexture("data/warning-icon.png");
        googlePlusTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        warningIconTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        hudTexture = loadTexture("data/hud-01.png");
        hudTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // All HUD regions are cut from the single hud texture, so they can be drawn from one
        // texture binding.
        hudBackgroundRegion = new TextureRegion(hudTexture, 0, 0, 256, 256);
        targetOutlineRegion = new TextureRegion(hudTexture, 454, 0, 58, 58);
        targetRingRegion = new TextureRegion(hudTexture, 318, 0, 65, 65);
        lockReticleRegion = new TextureRegion(hudTexture, 424, 0, 31, 31);
        targetArrowRegion = new TextureRegion(hudTexture, 394, 1, 30, 31);
        new TextureRegion(hudTexture, 384, 0, 8, 58);
        weaponBoxRegion = new TextureRegion(hudTexture, 452, 59, 60, 28);
        hudDotLower = new TextureRegion(hudTexture, 500, 100, 11, 11);
        hudDotUpper = new TextureRegion(hudTexture, 500, 88, 11, 11);
        roundButtonRegion = new TextureRegion(hudTexture, 260, 70, 66, 66);
        hudIconTopLeft = new TextureRegion(hudTexture, 370, 81, 18, 18);
        hudIconTopRight = new TextureRegion(hudTexture, 398, 81, 18, 18);
        hudIconBottomLeft = new TextureRegion(hudTexture, 370, 108, 18, 18);
        hudIconBottomRight = new TextureRegion(hudTexture, 398, 108, 18, 18);
        bigCircleRegion = new TextureRegion(hudTexture, 0, 309, 203, 203);
        mediumCircleRegion = new TextureRegion(hudTexture, 271, 136, 128, 128);
        largeCircleRegion = new TextureRegion(hudTexture, 398, 142, 114, 114);
        tinyDotRegion = new TextureRegion(hudTexture, 203, 309, 20, 20);
        stickPadRegion = new TextureRegion(hudTexture, 332, 332, 180, 180);
        stickKnobRegion = new TextureRegion(hudTexture, 442, 266, 70, 70);
        fireButtonRegion = new TextureRegion(hudTexture, 204, 387, 126, 126);
        missileButtonRegion = new TextureRegion(hudTexture, 232, 290, 98, 98);
        // The five groups are created once here and reused rather than allocated during play.
        waveGroups = new Formation[5];

        for(int i = 0; i < waveGroups.length; ++i){
            waveGroups[i] = new Formation();
            // Each group starts with no emitters in use.
            waveGroups[i].inUse = 0;
            // The size grows by 7 for each step of gfxDetails, plus a small random term. For
            // example, gfxDetails 2 gives 24 plus that term. Every emitter and the leader are
            // created up front, and inUse starts at 0.
            int waveSize = GameSettings.gfxDetails * 7 + 10 + GameCore.random.nextInt(2);
            waveGroups[i].emitters = new ParticleEmitter[waveSize];
            for(int j = 0; j < waveGroups[i].emitters.length; ++j){
                waveGroups[i].emitters[j] = new ParticleEmitter();
            }
            // The leader is a separate emitter and is not counted in the emitters array.
            waveGroups[i].leader = new ParticleEmitter();
        }

        // The false argument leaves the glyphs unflipped, which suits a y-up camera.
        fontBitmap = new BitmapFont(Gdx.files.internal("data/arch-512.fnt"), Gdx.files.internal("data/arch-512_0.png"), false);
        fontBitmap.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Black text at 0.99 alpha.
        fontBitmap.setColor(0.0F, 0.0F, 0.0F, 0.99F);
        // libGDX Sound objects are decoded into memory, suited to short effects played often.
        clickSound = Gdx.audio.newSound(Gdx.files.internal("data/onclick1.wav"));
        tickSound = Gdx.audio.newSound(Gdx.files.internal("data/tick-02.wav"));
        explodeSound1 = Gdx.audio.newSound(Gdx.files.internal("data/explode-01.wav"));
        explodeSound2 = Gdx.audio.newSound(Gdx.files.internal("data/explode-02.wav"));
        explodeSound3 = Gdx.audio.newSound(Gdx.files.internal("data/explode-03.wav"));
        explodeSound4 = Gdx.audio.newSound(Gdx.files.internal("data/explode-04.wav"));
        // Reads the same file as explodeSound1 but as a separate Sound object.
        explodeSoundAlt = Gdx.audio.newSound(Gdx.files.internal("data/explode-01.wav"));

	    new Rectangle(40.0F, -150.0F, 720.0F, 48.0F);
	    new Rectangle(40.0F, -52.0F, 720.0F, 48.0F);
	    new Rectangle(320.0F, 340.0F, 72.0F, 72.0F);
	    new Rectangle(425.0F, 340.0F, 72.0F, 72.0F);
    }

	/**
	 * Loads the texture for the given enemy type on first use only, so types that share a slot reuse
	 * one Texture. When gfxDetails is 0, the normal slot is set to null instead of being loaded. A
	 * type outside 0 to 6 throws on the index lookup.
	 */
	public static void loadEnemyTexture(int type) {
        // A type outside 0 to 6 throws on this lookup before any texture is created.
        int texIndex = enemyTextureIndex[type];
        Texture[] textures = enemyTextures;
        
        // Only the first type to need a slot loads it, so after type 0 has loaded slot 0, types 1
        // and 2 reuse that Texture.
        if (textures[texIndex] == null) {
            switch(type) {
                case 0:
                case 1:
                case 2:
                    // The true argument builds mipmaps for the MipMap filter set below.
                    textures[texIndex] = new Texture(Gdx.files.internal("data/enemy-01.png"), true);
                    break;
                case 3:
                    textures[texIndex] = new Texture(Gdx.files.internal("data/enemy-04.png"), true);
                    break;
                case 4:
                    textures[texIndex] = new Texture(Gdx.files.internal("data/enemy-05.png"), true);
                    break;
                case 5:
                    textures[texIndex] = new Texture(Gdx.files.internal("data/enemy-06.png"), true);
                    break;
                case 6:
                    textures[texIndex] = new Texture(Gdx.files.internal("data/enemy-07.png"), true);
                    break;
            }
            // This is reached only for types 0 to 6. Any other type has already failed on the
            // enemyTextureIndex lookup.
            enemyTextures[texIndex].setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
        }
        
        // The normal map is checked on every call, so if gfxDetails rises above 0 later, the next
        // call for this type loads the missing normal map.
        if (GameSettings.gfxDetails != 0) {
            loadEnemyNormalTexture(type, texIndex);
        } else {
            enemyNormalTextures[texIndex] = null;
        }
    }

	/**
	 * The type picks the file and index picks the slot. The index has to be
	 * enemyTextureIndex[type], or the normal map lands in a slot that does not match its colour
	 * texture.
	 */
	public static void loadEnemyNormalTexture(int type, int index) {
        Texture[] normalTextures = enemyNormalTextures;
	    
        // Already loaded normal maps are kept, so shared slots load their file only once.
        if (normalTextures[index] == null) {
	        switch(type) {
	            case 0:
	            case 1:
	            case 2:
	                normalTextures[index] = new Texture(Gdx.files.internal("data/enemy-01-normal.png"), true);
	                break;
	            case 3:
	                normalTextures[index] = new Texture(Gdx.files.internal("data/enemy-04-normal.png"), true);
	                break;
	            case 4:
	                normalTextures[index] = new Texture(Gdx.files.internal("data/enemy-05-normal.png"), true);
	                break;
	            case 5:
	                normalTextures[index] = new Texture(Gdx.files.internal("data/enemy-06-normal.png"), true);
	                break;
	            case 6:
	                normalTextures[index] = new Texture(Gdx.files.internal("data/enemy-07-normal.png"), true);
	                break;
	        }
	        // Reached only for types 0 to 6; any other type leaves the slot null and throws here.
	        normalTextures[index].setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
	    }
    }

	/**
	 * Loads the texture for the given friendly type on first use only; types 1 to 3 share one Texture.
	 * When gfxDetails is 0, the normal slot is cleared rather than loaded.
	 */
	public static void loadFriendlyTexture(int type) {
        // A type outside 0 to 5 throws on this lookup.
        int index = friendlyTextureIndex[type];
        Texture[] textures = friendlyTextures;
        // The null check lets types 1 to 3 share the Texture loaded by whichever of them comes
        // first.
        if (textures[index] == null) {
            switch(type) {
                case 0:
                    textures[index] = new Texture(Gdx.files.internal("data/friendly-01.png"), true);
                    break;
                case 1:
                case 2:
                case 3:
                    textures[index] = new Texture(Gdx.files.internal("data/friendly-02.png"), true);
                    break;
                case 4:
                    textures[index] = new Texture(Gdx.files.internal("data/friendly-05.png"), true);
                    break;
                case 5:
                    textures[index] = new Texture(Gdx.files.internal("data/friendly-06.png"), true);
                    break;
            }

            // Every valid type has a case above, so the slot is filled before its filter is set.
            friendlyTextures[index].setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
        }

        // As with enemies, a later call with gfxDetails above 0 fills a normal slot that was left
        // null.
        if (GameSettings.gfxDetails != 0) {
	        loadFriendlyNormalTexture(type, index);
	    } else {
            friendlyNormalTextures[index] = null;
        }
    }

	/**
	 * The type picks the file and index picks the slot, which has to be
	 * friendlyTextureIndex[type].
	 */
	public static void loadFriendlyNormalTexture(int type, int index) {
        Texture[] normalTextures = friendlyNormalTextures;
        // Only an empty slot is loaded, so a shared slot holds one normal Texture for types 1 to
        // 3.
        if (normalTextures[index] == null) {
	        switch(type) {
	            case 0:
	                normalTextures[index] = new Texture(Gdx.files.internal("data/friendly-01-normal.png"), true);
	                break;
	            case 1:
	            case 2:
	            case 3:
	                normalTextures[index] = new Texture(Gdx.files.internal("data/friendly-02-normal.png"), true);
	                break;
	            case 4:
	                normalTextures[index] = new Texture(Gdx.files.internal("data/friendly-05-normal.png"), true);
	                break;
	            case 5:
	                normalTextures[index] = new Texture(Gdx.files.internal("data/friendly-06-normal.png"), true);
	                break;
	        }
            // Reached with a null slot, and so throws, only for a type outside 0 to 5.
            normalTextures[index].setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
        }
    }

	/**
	 * Uses the default format and builds no mipmaps, so callers that need smoothing set a filter
	 * themselves.
	 */
	public static Texture loadTexture(String filename) {
	    return new Texture(Gdx.files.internal(filename));
	}

	/**
	 * Does nothing when sound is switched off or the Sound is still null, for example before
	 * loadAssets has run.
	 */
	public static void playSound(Sound sound) {
	    if (GameSettings.soundEnabled && sound != null) {
	        sound.play(1.0F);
	    }
	}

	/**
	 * The volume is passed straight to Sound.play, which in libGDX expects a value from 0 to 1.
	 */
	public static void playSoundWithVolume(Sound sound, float volume) {
	    if (GameSettings.soundEnabled && sound != null) {
	        sound.play(volume);
	    }
	}

	/**
	 * Clears the bound state left by the last drawn enemy or friendly type, then ends the current
	 * shader. friendlyActiveFlag decides which family boundMeshType points into, so the index
	 * has to be valid for that family's arrays.
	 */
	public static void resetRenderState() {
        // Keep the index locally: the field may be cleared before the texture flags are reset
        int boundType = boundMeshType;
        // -1 means no type is bound, so the family branches are skipped and only the shader is
        // reset.
        if (boundType != -1) {
            if (friendlyActiveFlag) {
                // The mesh flags are indexed by type, but the texture flags below are indexed by
                // texture slot. For example, friendly types 1 to 3 all test friendlyTextureBound[1].
                if (friendlyMeshBound[boundType]) {
                    // The mesh is unbound from the friendly program, entry 4, because these meshes
                    // do not bind themselves.
                    friendlyMeshes[boundType].unbind(shaderPrograms[4]);
                    friendlyMeshBound[boundType] = false;
                    boundMeshType = -1;
                }
                // Unlike the mesh flag, the texture flag is looked up through the type's texture
                // slot.
                int slot = friendlyTextureIndex[boundType];
                if (friendlyTextureBound[slot]) {
                    friendlyTextureBound[slot] = false;
                    boundTextureSlot = -1;
                }
            } else {
                if (enemyMeshBound[boundType]) {
                    // Enemy meshes are unbound from program 3, the enemy counterpart of entry 4
                    // above.
                    enemyMeshes[boundType].unbind(shaderPrograms[3]);
                    enemyMeshBound[boundType] = false;
                    boundMeshType = -1;
                }
                int slot = enemyTextureIndex[boundType];
                if (enemyTextureBound[slot]) {
                    enemyTextureBound[slot] = false;
                    boundTextureSlot = -1;
                }
            }
            // Cleared even when no mesh flag was set, so the next draw starts with no current
            // type.
            boundMeshType = -1;
        }
        
        // Ending the program here means the next useShader call, whatever its id, begins its
        // program again.
        if (currentShaderIndex != -1) {
            shaderBoundFlags[currentShaderIndex] = false;
            shaderPrograms[currentShaderIndex].end();
            currentShaderIndex = -1;
        }
    }

}
