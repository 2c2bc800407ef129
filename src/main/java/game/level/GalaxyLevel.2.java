package game.level;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.WindowedMean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;
import java.util.Properties;

public final class GalaxyLevel extends BaseScreen {
    static int levelIndex;
    static WindowedMean fpsMean = new WindowedMean(10);
    static WindowedMean frameTimeMean = new WindowedMean(10);
    static float lastRotation = 0.0F;
    static Vector2 gravityDirection;
    static Vector2 accelDirection;
    static float[] starPoints;
    static int galaxyId;
    static Weapon cameraState;
    static final ArrayList particles;
    static final ArrayList enemyDecals;
    static final ArrayList blueEffects;
    static final ArrayList explosionDecals;
    static final ArrayList hitDecals;
    static int pathCount;
    static Vector3[] cameraTargets;
    static int friendlyCount;
    static int enemyLimit;
    static int cursorFrame;
    private static StringBuilder dotsBuilder;
    static int[] laneOrder;
    private static Vector3 scratchPos;
    private static Vector3 cameraDirection;
    private static Matrix4 savedProjection;
    static Vector3 cursorPos;
    static StringBuilder countBuilder;
    static Formatter formatter;
    Decal[] decals;
    int blockCount;
    int barX;
    int sectorRow = 0;
    int currentLevel = 0;
    float progress = 0.0F;
    int baseX = 0;
    int centerX = 0;
    String label = null;
    int ammo = 100;
    int colCount = 10;
    float accuracy = 0.0F;
    float rollBase = 0.0F;
    float pan = 0.0F;
    float accelX = 0.0F;
    float accelY = 0.0F;
    float accelZ = 0.0F;
    float damage = 0.0F;
    int duration = 700;
    Overlay overlay = null;
    int flareLimit = 0;
    float fadeIn = 0.0F;
    float flareAlpha = 0.0F;
    float flareRed = 0.0F;
    float flareGreen = 0.0F;
    float drift = 0.0F;
    ParticleEmitter bounds = null;
    int enemyTotal = 0;
    Block[] blocks = null;
    Rectangle enemyBounds = null;
    volatile boolean loaded = false;
    int state = 0;
    Rectangle fireRect;
    Rectangle galaxyBounds;
    Rectangle backRect;
    Rectangle nextRect;
    Tagged camera;
    Rectangle buttonF;
    Rectangle buttonH;

    private void loadLevel() {
        Properties levelFile = new Properties();
        // The level code is the 1-based sector and level, zero-padded. For example, sectorRow 0
        // and currentLevel 4 give "01-005".
        String levelCode = (formatter.format("%02d-%03d", new Object[]{sectorRow + 1, currentLevel + 1})).toString();
        // A lastScore of 0 selects the Campaign folder. Any other value selects Survival, and the
        // later lastScore == 1 checks read extra keys only those files carry.
        FileHandle propertiesFile = (GameCore.lastScore == 0)
                ? androidx.activity.i_2.e.internal("data/Campaign/level-" + levelCode + ".properties")
                : androidx.activity.i_2.e.internal("data/Survival/level-" + levelCode + ".properties");

        countBuilder.setLength(0);

        InputStream istream = propertiesFile.read();
        // If the read fails, the stream is closed and loading goes on with an empty Properties.
        // The first parseInt then gets null, throws NumberFormatException and lands in the outer
        // catch.
        try {
            levelFile.load(istream);
            istream.close();
        } catch (IOException iOException) {
            if (istream != null)
                try {
                    istream.close();
                } catch (IOException closeException) {
                }
        }
        // This records which level was last played, per mode and difficulty.
        GameSettings.lastPlayed[levelIndex][GameSettings.difficulties[levelIndex]] = currentLevel;

        // frameCount sums every cleared level except the current one, so replaying a level does
        // not count its old frames twice. For example, with progress 3 and currentLevel 1, levels
        // 0 and 2 are added.
        GameCore.frameCount = 0;
        for (int i = 0; i < GameSettings.progress[levelIndex][GameSettings.difficulties[levelIndex]]; i++) {
            if (i != currentLevel)
                GameCore.frameCount += GameSettings.levelStats[levelIndex][GameSettings.difficulties[levelIndex]][i].frameCount;
        }

        try {
            // A missing Objective.count throws here, which skips everything else in the try,
            // including all asset loading.
            this.blocks = new Block[this.blockCount = Integer.parseInt(levelFile.getProperty("Objective.count"))];

            for (int i = 0; i < this.blockCount; i++) {
                this.blocks[i] = new Block();
                String str = (formatter.format("Objective.%d", new Object[]{i + 1})).toString();
                countBuilder.setLength(0);
                // The objective type is read only in Survival. In Campaign it stays at -1.
                if (GameCore.lastScore == 1)
                    this.blocks[i].index = Integer.parseInt(levelFile.getProperty(str + ".type"));
                // Rule names may be separated by one or more commas. Each name is trimmed before
                // comparing, and unknown names are ignored.
                String[] arrayOfString = levelFile.getProperty(str + ".rule").split("[,]+");

                for (int b1 = 0; b1 < arrayOfString.length; b1++) {
                    if (arrayOfString[b1].trim().equals("TIME")) {
                        this.blocks[i].flags |= 1;
                        this.blocks[i].delay = Integer.parseInt(levelFile.getProperty(str + ".rule.time"));
                    } else if (arrayOfString[b1].trim().equals("FRIENDLY_COUNT")) {
                        this.blocks[i].flags |= 2;
                        this.blocks[i].friendlyCount = Integer.parseInt(levelFile.getProperty(str + ".rule.friendly.count"));
                        // A missing or malformed id list leaves friendlyIds null but keeps the
                        // FRIENDLY_COUNT bit and count.
                        try {
                            String[] idList = levelFile.getProperty(str + ".rule.friendly.idlist").split("[,]+");
                            this.blocks[i].friendlyIds = new int[idList.length];
                            for (int b3 = 0; b3 < idList.length; b3++)
                                this.blocks[i].friendlyIds[b3] = Integer.parseInt(idList[b3]);
                        } catch (Exception exception) {
                            this.blocks[i].friendlyIds = null;
                        }
                    } else if (arrayOfString[b1].trim().equals("ENEMY_COUNT")) {
                        this.blocks[i].flags |= 4;
                        this.blocks[i].enemyCount = Integer.parseInt(levelFile.getProperty(str + ".rule.enemy.count"));
                    }
                }
            }
            if (GameCore.lastScore == 1) {
                // a broken weapon entry keeps the current weapons
                try {
                    GameSettings.primaryWeapon[1] = Integer.parseInt(levelFile.getProperty("Weapon.Primary.id"));
                    GameSettings.secondaryWeapon[1] = Integer.parseInt(levelFile.getProperty("Weapon.Secondary.id"));
                    if (GameSettings.primaryWeapon[1] > GameSettings.primaryWeapons.length - 1) {
                        GameSettings.primaryWeapon[1] = 0;
                    }
                    if (GameSettings.secondaryWeapon[1] > GameSettings.secondaryWeapons.length - 1) {
                        GameSettings.secondaryWeapon[1] = 0;
                    }
                    Weapon.loadWeapon(GameSettings.primaryWeapon[1]);
                    Weapon.loadMissile(GameSettings.secondaryWeapon[1]);
                } catch (Exception e) {
                }
            }
            InputStream gunStream;
            try {
                // Both assets are cleared first so a failure below never leaves last level's gun
                // in place.
                Assets.gunTexture = null;
                Assets.gunMesh = null;
                String idStr = formatter.format("%02d", new Object[]{Integer.valueOf(Weapon.weaponIndex + 1)}).toString();
                countBuilder.setLength(0);
                // Weapons 0 to 2 share texture 01 but each loads its own mesh. For example,
                // weaponIndex 4 uses "05" for both files.
                if (Weapon.weaponIndex < 3) {
                    Assets.gunTexture = new Texture(androidx.activity.i_2.e.internal("data/player-gun-01.png"), Pixmap.Format.RGB565, true);
                } else {
                    Assets.gunTexture = new Texture(androidx.activity.i_2.e.internal("data/player-gun-" + idStr + ".png"), Pixmap.Format.RGB565, true);
                }
                Assets.gunTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
                gunStream = androidx.activity.i_2.e.internal("data/player-gun-" + idStr + ".obj").read();
                Assets.gunMesh = MeshLoader.loadMesh(gunStream);
                gunStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                Assets.gunTexture = new Texture(androidx.activity.i_2.e.internal("data/player-gun-01.png"), Pixmap.Format.RGB565, true);
                Assets.gunTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
                gunStream = androidx.activity.i_2.e.internal("data/player-gun-01.obj").read();
                Assets.gunMesh = MeshLoader.loadMesh(gunStream);
                gunStream.close();
            }
            galaxyId = Integer.parseInt(levelFile.getProperty("Galaxy.ID"));
            Assets.planetCount = galaxyId;
            Weapon.setPalette(galaxyId);
            // The base sky is opaque RGB565. The overlay needs alpha, so it uses RGBA8888. Both
            // repeat in both directions so they can tile.
            Assets.skyTexture = new Texture(androidx.activity.i_2.e.internal(levelFile.getProperty("Sky.texture.01")), Pixmap.Format.RGB565, true);
            Assets.skyTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
            Assets.skyTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
            Assets.skyOverlayTexture = new Texture(androidx.activity.i_2.e.internal(levelFile.getProperty("Sky.texture.02")), Pixmap.Format.RGBA8888, true);
            Assets.skyOverlayTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
            Assets.skyOverlayTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
            Assets.planetCount = Integer.parseInt(levelFile.getProperty("Planet.count"));
            if (Assets.planetCount > 0) {
                this.decals = new Decal[Assets.planetCount];
                Assets.planetTextures = new Texture[Assets.planetCount];
                Assets.planetRegions = new TextureRegion[Assets.planetCount];
            }
            for (int i = 0; i < Assets.planetCount; i++) {
                String str = (formatter.format("Planet.%d", new Object[]{i + 1})).toString();
                countBuilder.setLength(0);
                String str2 = levelFile.getProperty(str + ".texture");
                Assets.planetTextures[i] = new Texture(androidx.activity.i_2.e.internal(str2), Pixmap.Format.RGBA8888, false);
                Assets.planetTextures[i].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                Assets.planetTextures[i].setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
                // The region is square, using the texture width for both sides, so only the top
                // width-by-width part of the image is drawn.
                int j = Assets.planetTextures[i].getWidth();
                Assets.planetRegions[i] = new TextureRegion(Assets.planetTextures[i], 0, 0, j, j);
                this.decals[i] = Decal.newDecal(Assets.planetRegions[i]);

                int k = Integer.parseInt(levelFile.getProperty(str + ".pos.x"));
                int m = Integer.parseInt(levelFile.getProperty(str + ".pos.y"));
                int n = Integer.parseInt(levelFile.getProperty(str + ".pos.z"));
                this.decals[i].setPosition(k, m, n);

                int i1 = Integer.parseInt(levelFile.getProperty(str + ".size"));
                this.decals[i].setHeight(i1);
                this.decals[i].setWidth(i1);

                // is_blend 1 gives additive blending (source alpha, GL_ONE). Otherwise it is
                // GL_ONE, GL_ZERO, which overwrites the target.
                if (Integer.parseInt(levelFile.getProperty(str + ".is_blend")) == 1) {
                    this.decals[i].setBlending(GL20.GL_SRC_ALPHA, 1);
                } else {
                    this.decals[i].setBlending(1, 0);
                }

                // turn the planet towards the camera
                Vector3 vector3 = new Vector3();
                // The facing is computed once, from the camera position at load time, and is not
                // updated here when the camera moves.
                vector3.x = GameCore.pspCamera.position.x - this.decals[i].getX();
                vector3.y = GameCore.pspCamera.position.y - this.decals[i].getY();
                vector3.z = GameCore.pspCamera.position.z - this.decals[i].getZ();
                vector3.nor();
                this.decals[i].setRotation(vector3, GameCore.pspCamera.up);

                // The sun's position goes into starPoints for the lens flare. This is written once
                // per sun, so with several suns the last one wins.
                if (Integer.parseInt(levelFile.getProperty(str + ".is_sun")) == 1) {
                    starPoints[0] = k;
                    starPoints[1] = m;
                    starPoints[2] = n;
                    this.flareLimit = 10;

                    this.fadeIn = Integer.parseInt(levelFile.getProperty(str + ".Flare.scale.base"));
                    Integer.parseInt(levelFile.getProperty(str + ".Flare.scale.step"));

                    this.flareAlpha = Integer.parseInt(levelFile.getProperty(str + ".Flare.A"));
                    this.flareRed = Integer.parseInt(levelFile.getProperty(str + ".Flare.R"));
                    this.flareGreen = Integer.parseInt(levelFile.getProperty(str + ".Flare.G"));
                    this.drift = Integer.parseInt(levelFile.getProperty(str + ".Flare.B"));

                    // Flare values are stored as percentages. For example, a scale base of 150
                    // becomes 1.5 and an alpha of 80 becomes 0.8.
                    this.fadeIn *= 0.01F;
                    this.flareAlpha *= 0.01F;
                    this.flareRed *= 0.01F;
                    this.flareGreen *= 0.01F;
                    this.drift *= 0.01F;
                }
            }

            // Camera path points use whole-number coordinates. Every Path.N.x/y/z key up to
            // Path.Count must exist.
            pathCount = Integer.parseInt(levelFile.getProperty("Path.Count"));
            cameraTargets = new Vector3[pathCount];

            for (int i = 0; i < pathCount; i++) {
                String str = (formatter.format("Path.%d", new Object[]{i + 1})).toString();
                countBuilder.setLength(0);
                cameraTargets[i] = new Vector3();
                cameraTargets[i].x = Integer.parseInt(levelFile.getProperty(str + ".x"));
                cameraTargets[i].y = Integer.parseInt(levelFile.getProperty(str + ".y"));
                cameraTargets[i].z = Integer.parseInt(levelFile.getProperty(str + ".z"));
            }
            // These flags mark which enemy types this level uses. Types left unmarked are unloaded
            // after the enemy loop.
            for (int j = 0; j < Assets.enemyTypeCount; j++) {
                Assets.enemyPrimaryFlags[j] = false;
            }
            enemyLimit = Integer.parseInt(levelFile.getProperty("Enemies.Sametime.Limit"));
            cursorFrame = 0;
            // The difficulty here is indexed by lastScore. Difficulty 3 always allows one fewer
            // enemy at once. Difficulty 0 allows one fewer half the time, difficulty 2 allows one
            // more half the time, and other values keep the file's limit.
            if (GameSettings.difficulties[GameCore.lastScore] == 3) {
                enemyLimit--;
            } else if (GameSettings.difficulties[GameCore.lastScore] == 0) {
                enemyLimit -= GameCore.random.nextBoolean() ? 1 : 0;
            } else if (GameSettings.difficulties[GameCore.lastScore] == 2) {
                enemyLimit += GameCore.random.nextBoolean() ? 1 : 0;
            }

            int enemyCount = Integer.parseInt(levelFile.getProperty("Enemies.Count"));
            for (int i = 0, g = 0; i < enemyCount; i++, g++) {
                String str = (formatter.format("Enemy.%d", new Object[]{i + 1})).toString();
                countBuilder.setLength(0);
                // Types in the file are 1-based, so type 1 uses slot 0, and a type of 0 throws on
                // index -1.
                int base = Integer.parseInt(levelFile.getProperty(str + ".type"));
                if (!Assets.enemyPrimaryFlags[base - 1]) {
                    Assets.enemyPrimaryFlags[base - 1] = true;
                    // A mesh kept from an earlier level is reused, and only its texture is
                    // reloaded.
                    if (Assets.enemyMeshes[base - 1] == null) {
                        String str2 = (formatter.format("%02d", new Object[]{base})).toString();
                        countBuilder.setLength(0);
                        Assets.loadEnemyTexture(base - 1);
                        InputStream stream = androidx.activity.i_2.e.internal("data/enemy-" + str2 + ".obj").read();
                        Assets.enemyMeshes[base - 1] = MeshLoader.loadMesh(stream);
                        Assets.enemyMeshes[base - 1].setAutoBind(false);
                        stream.close();
                        // The energy collision mesh is optional and stays null if its file is
                        // missing. The plain collision mesh below is required.
                        try {
                            stream = androidx.activity.i_2.e.internal("data/enemy-" + str2 + "-energy-collision.obj").read();
                            Assets.enemyMeshesB[base - 1] = MeshLoader.loadCollisionMesh(stream, true, true);
                            stream.close();
                        } catch (Exception exception) {
                            Assets.enemyMeshesB[base - 1] = null;
                        }
                        stream = androidx.activity.i_2.e.internal("data/enemy-" + str2 + "-collision.obj").read();
                        Assets.enemyMeshesC[base - 1] = MeshLoader.loadCollisionMesh(stream, true, true);
                        stream.close();
                    } else {
                        Assets.loadEnemyTexture(base - 1);
                    }
                }
                // 8192 marks the ship as an enemy, with its type in the low bits. Enemies take
                // slots 0 to enemyCount-1.
                this.loadShip(levelFile, str, 8192 | base, g);
            }

            this.enemyTotal = enemyCount;
            // Types this level does not use are disposed and nulled so they are reloaded from disk
            // when a later level needs them.
            for (int k = 0; k < Assets.enemyTypeCount; k++) {
                if (!Assets.enemyPrimaryFlags[k]) {
                    Assets.unloadEnemyTextures(k);

                    if (Assets.enemyMeshes[k] != null) {
                        (Assets.enemyMeshes[k]).dispose();
                        Assets.enemyMeshes[k] = null;
                    }
                    if (Assets.enemyMeshesC[k] != null) {
                        (Assets.enemyMeshesC[k]).dispose();
                        Assets.enemyMeshesC[k] = null;
                    }
                    if (Assets.enemyMeshesB[k] != null) {
                        (Assets.enemyMeshesB[k]).dispose();
                        Assets.enemyMeshesB[k] = null;
                    }
                }
            }
            for (int i1 = 0; i1 < Assets.friendlyCount; i1++) {
                Assets.friendlyFlagsB[i1] = false;
            }
            int friendlyTotal = Integer.parseInt(levelFile.getProperty("Friendly.Count"));
            for (int i = 0, g = 0; i < friendlyTotal; i++, g++) {
                String str = (formatter.format("Friend.%d", new Object[]{i + 1})).toString();
                countBuilder.setLength(0);

                int base = Integer.parseInt(levelFile.getProperty(str + ".type"));

                // For friendlies, friendlyMeshesB holds the render mesh, friendlyMeshesC the
                // optional energy collision mesh and friendlyMeshesA the required collision mesh.
                if (!Assets.friendlyFlagsB[base - 1]) {
                    Assets.friendlyFlagsB[base - 1] = true;
                    if (Assets.friendlyMeshesB[base - 1] == null) {
                        String str2 = (formatter.format("%02d", new Object[]{base})).toString();
                        countBuilder.setLength(0);

                        Assets.loadFriendlyTexture(base - 1);

                        InputStream stream = androidx.activity.i_2.e.internal("data/friendly-" + str2 + ".obj").read();
                        Assets.friendlyMeshesB[base - 1] = MeshLoader.loadMesh(stream);
                        Assets.friendlyMeshesB[base - 1].setAutoBind(false);
                        stream.close();
                        try {
                            stream = androidx.activity.i_2.e.internal("data/friendly-" + str2 + "-energy-collision.obj").read();
                            Assets.friendlyMeshesC[base - 1] = MeshLoader.loadCollisionMesh(stream, true, true);
                            stream.close();
                        } catch (Exception exception) {
                            Assets.friendlyMeshesC[base - 1] = null;
                        }
                        stream = androidx.activity.i_2.e.internal("data/friendly-" + str2 + "-collision.obj").read();
                        Assets.friendlyMeshesA[base - 1] = MeshLoader.loadCollisionMesh(stream, true, true);
                        stream.close();
                    } else {
                        Assets.loadFriendlyTexture(base - 1);
                    }
                }
                // 16384 marks a friendly ship. Friendlies take the slots right after the enemies,
                // starting at enemyCount.
                this.loadShip(levelFile, str, 16384 | base, enemyCount + g);
            }

            friendlyCount = friendlyTotal;

            for (int i2 = 0; i2 < Assets.friendlyCount; i2++) {
                if (!Assets.friendlyFlagsB[i2]) {
                    Assets.unloadFriendlyTextures(i2);
                    if (Assets.friendlyMeshesB[i2] != null) {
                        (Assets.friendlyMeshesB[i2]).dispose();
                        Assets.friendlyMeshesB[i2] = null;
                    }
                    if (Assets.friendlyMeshesA[i2] != null) {
                        (Assets.friendlyMeshesA[i2]).dispose();
                        Assets.friendlyMeshesA[i2] = null;
                    }
                    if (Assets.friendlyMeshesC[i2] != null) {
                        (Assets.friendlyMeshesC[i2]).dispose();
                        Assets.friendlyMeshesC[i2] = null;
                    }
                }
            }


            Collections.sort(hitDecals, new ObjectOrderComparator());

            // friendly ids in the objectives are shifted past the enemies
            for (int i3 = 0; i3 < this.blockCount; i3++) {
                if (this.blocks[i3].friendlyIds != null) {
                    // Ids in the file are 1-based. For example, with 5 enemies, friendly id 1
                    // becomes slot 5, which is the first friendly.
                    for (int j = 0; j < this.blocks[i3].friendlyIds.length; j++)
                        this.blocks[i3].friendlyIds[j] = enemyCount - 1 + this.blocks[i3].friendlyIds[j];
                }
            }

            // Every wave group is reset: sub-emitters get type 1, the main emitter type 2, and the
            // index returns to 0.
            for (int k = 0; k < Assets.waveGroups.length; k++) {
                for (int j = 0; j < (Assets.waveGroups[k]).emitters.length; j++) {
                    (Assets.waveGroups[k]).emitters[j].setType(1);
                }

                (Assets.waveGroups[k]).mainEmitter.setType(2);
                (Assets.waveGroups[k]).index = 0;
            }


            this.bounds = new ParticleEmitter();
            this.bounds.setType(3);
            this.bounds.createParticles();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // loaded is set even after a failure. Because it is volatile, a thread that reads true
        // also sees every assignment made above it.
        this.loaded = true;
    }

    /**
     * One level objective, read from the Objective.N keys.
     */
    final class Block {
        int[] friendlyIds = null;
        int friendlyCount;
        /**
         * -1 means no type was read, which is the Campaign case.
         */
        int index = -1;
        int capacity = 0;
        int enemyCount;
        float delay;
        // rule bits: 1 time, 2 friendly count, 4 enemy count
        int flags = 0;
    }
}
