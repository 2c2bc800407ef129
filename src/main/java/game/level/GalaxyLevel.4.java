package game.level;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.WindowedMean;
import java.util.ArrayList;
import java.util.Formatter;

/**
 * Screen for one level. render clears the frame and then draws by state: loading dots, the 3D
 * scene with flares, and either the combat HUD or an overlay screen.
 */
public final class GalaxyLevel extends BaseScreen {
    static int levelIndex;
    static int bonusCount;
    static WindowedMean fpsMean = new WindowedMean(10);
    static float[] scaleTable;
    static Weapon cameraState;
    static final ArrayList particles;
    static final ArrayList enemyDecals;
    static final ArrayList blueEffects;
    static final ArrayList redEffects;
    static final ArrayList effectDecals;
    static final ArrayList purpleEffects;
    static final ArrayList limeEffects;
    static final ArrayList debrisDecals;
    static final ArrayList explosionDecals;
    static final ArrayList shieldDecals;
    static final ArrayList shotsType11;
    static final ArrayList bubbleDecals;
    static final ArrayList dropDecals;
    static final ArrayList beamEffects;
    static final ArrayList laserEffects;
    static final ArrayList bloodEffects;
    static final ArrayList hitDecals;
    static MessageLog effectManager;
    static int comboCount;
    static int friendlyCount;
    static int hitCount;
    static int bestCombo;
    static float glowScale;
    static int enemyLimit;
    static int cursorFrame;
    private static StringBuilder dotsBuilder;
    static int[] laneOrder;
    static int[] colorsB;
    private static Vector3 cameraDirection;
    private static Vector3 scratchPos;
    private static Matrix4 savedProjection;
    private static Matrix4 savedView;
    /**
     * Shared scratch vectors that are overwritten by each projection in render. Their values do
     * not last between uses.
     */
    static Vector3 cursorPos;
    static Vector3 eyeTarget;
    private static final GlyphLayout glyphLayout;
    /**
     * Shared static scratch for HUD text. Each user must empty it after reading.
     */
    static StringBuilder textBuilder;
    static StringBuilder countBuilder;
    static Formatter formatter;
    Decal[] decals;
    int blockCount;
    int dialX;
    int dialY;
    int textureIndex = 0;
    int currentLevel = 0;
    float accuracy = 0.0f;
    int extraCount = 0;
    int ammo = 0;
    String hoveredName = null;
    int centerX = 100;
    int radius = 84;
    int dialRadius = 35;
    int paddingTop = 10;
    int colCount = 10;
    int gridSize = 10;
    int cellSize = 10;
    float accelX = 0.0f;
    float accelY = 0.0f;
    float accelZ = 0.0f;
    float accuracy2 = 0.0f;
    float accelX2 = 0.0f;
    float accelY2 = 0.0f;
    float rollBase = 0.0f;
    float damage = 0.0f;
    float pan = 0.0f;
    int baseX = 700;
    HudState dialog = null;
    int flareLimit = 0;
    float fadeIn = 0.0f;
    float flareAlpha = 0.0f;
    float flareRed = 0.0f;
    float flareGreen = 0.0f;
    float drift = 0.0f;
    ParticleEmitter bounds = null;
    float fadeX = 0.0f;
    float fadeY = 0.0f;
    int enemyTotal = 0;
    int lives = 0;
    boolean isPaused = false;
    float gravity = 0.0f;
    float elapsedTime = 0.0f;
    Block[] blocks = null;
    Rectangle leftButton = null;
    Rectangle enemyBounds = null;
    private float dotPhase = 0.0f;
    int state = 0;
    Rectangle bounds2;
    Rectangle fireRect;
    Rectangle rightRect;
    Rectangle galaxyBounds;
    Rectangle backRect;
    Rectangle nextRect;
    GamesHelper camera;
    DecalBatch decalBatch;
    DecalBatch groupBatch;
    Rectangle buttonE;
    Rectangle buttonF;
    Rectangle buttonG;
    Rectangle buttonH;
    Rectangle abortRect;

    /**
     * One objective block. delay is shown as seconds, bit 1 of flags enables the countdown, index
     * picks the objective text, and friendlyIds lists entity ids to mark.
     */
    final class Block {
        float delay;
        int startIndex;
        int endIndex;
        int index = -1;
        int flags = 0;
        int counter = 0;
        int[] friendlyIds = null;
    }

    @Override
    public final void render(float delta) {
        GL20 gl = androidx.activity.i_2.b.getGL20();
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        gl.glClearStencil(0);
        // Colour, depth and stencil are all cleared every frame, before any state is drawn.
        gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT | GL20.GL_STENCIL_BUFFER_BIT);
        gl.glViewport(0, 0, androidx.activity.i_2.b.getWidth(), androidx.activity.i_2.b.getHeight());
        gl.glEnable(GL20.GL_TEXTURE_2D);
        // States 0 and 1 draw only the loading text. States 2 to 9 draw the scene and then the
        // state's overlay. Any other state leaves only the cleared screen.
        switch (state) {
            case 0:
            case 1: {
                // Loading screen
                GameCore.camera.update();
                GameCore.batch.setProjectionMatrix(GameCore.camera.combined);
                GameCore.batch.enableBlending();
                GameCore.batch.begin();
                androidx.appcompat.view.g_2.n(0.75f, Assets.fontBitmap.getData(), GameCore.getUpscaleX() * 0.75f);
                Assets.fontBitmap.setColor(0.5f, 0.5f, 1.0f, 0.85f);
                glyphLayout.setText(Assets.fontBitmap, androidx.browser.customtabs.a_2.g(9));
                Assets.fontBitmap.draw(GameCore.batch, androidx.browser.customtabs.a_2.g(9),
                        400.0f - glyphLayout.width / 2.0f,
                        glyphLayout.height + 240.0f);
                float phase = (dotPhase + delta) % 1.0f;
                // dotPhase wraps into [0, 1). Every 0.05 of phase picks the next pattern, so the
                // dots sweep out and back once per second. At phase 0.95 or more nothing is
                // appended, so the dots vanish for the last twentieth of the cycle. Example: phase
                // 0.99 plus delta 0.016 gives 1.006, which wraps to 0.006 and draws ".".
                dotPhase = phase;
                if (phase < 0.05f) dotsBuilder.append(".");
                else if (phase < 0.1f) dotsBuilder.append(". .");
                else if (phase < 0.15f) dotsBuilder.append(". . .");
                else if (phase < 0.2f) dotsBuilder.append("  . . .");
                else if (phase < 0.25f) dotsBuilder.append("    . . .");
                else if (phase < 0.3f) dotsBuilder.append("      . . .");
                else if (phase < 0.35f) dotsBuilder.append("        . . .");
                else if (phase < 0.4f) dotsBuilder.append("          . . .");
                else if (phase < 0.45f) dotsBuilder.append("            . .");
                else if (phase < 0.5f) dotsBuilder.append("              .");
                else if (phase < 0.55f) dotsBuilder.append("            . .");
                else if (phase < 0.6f) dotsBuilder.append("          . . .");
                else if (phase < 0.65f) dotsBuilder.append("        . . .");
                else if (phase < 0.7f) dotsBuilder.append("      . . .");
                else if (phase < 0.75f) dotsBuilder.append("    . . .");
                else if (phase < 0.8f) dotsBuilder.append("  . . .");
                else if (phase < 0.85f) dotsBuilder.append(". . .");
                else if (phase < 0.9f) dotsBuilder.append(". .");
                else if (phase < 0.95f) dotsBuilder.append(".");
                Assets.fontBitmap.draw(GameCore.batch, dotsBuilder.toString(),
                        265.0f, 250.0f, 0.0f, 8, false);
                // dotsBuilder is reused every frame and must be emptied after drawing. Otherwise
                // the patterns pile up frame after frame.
                dotsBuilder.setLength(0);
                GameCore.batch.end();
                break;
            }
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9: {
                GamesHelper.update();
                gl.glEnable(GL20.GL_BLEND);
                // The background decals are blended additively and drawn before the depth test is
                // enabled.
                gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                // Starts at index 1, so decals[0] is never added here. Its width is still used to
                // size the sprite at the flare source.
                for (int i = 1; i < Assets.unusedCountJ; i++) {
                    decalBatch.add(decals[i]);
                }
                decalBatch.flush();
                gl.glDisable(GL20.GL_BLEND);
                cameraState.render();
                Assets.useShader(3);
                int entityCount = hitDecals.size();
                for (int idx = 0; idx < entityCount; idx++) {
                    Entity entity = (Entity) hitDecals.get(idx);
                    if (entity.active) {
                        // The cast runs before the type test, so every active entry in hitDecals
                        // must be a Ship, whatever its type. Inactive entries are never cast.
                        Ship ship = (Ship) entity;
                        // Ships with burnPhase 2 are left out both here and in the HUD loop below.
                        if (ship.burnPhase != 2) {
                            int type = entity.type;
                            if (type >= 3 && type <= 5) {
                                entity.prepare();
                                for (int di = 0; di < ship.partCount; di++) {
                                    groupBatch.add(ship.decals[di]);
                                    // ship.decals holds 2 * partCount entries. Part di uses slot
                                    // di and slot partCount + di.
                                    groupBatch.add(ship.decals[ship.partCount + di]);
                                    for (int pj = 0; pj < ship.parts[di].capacity; pj++) {
                                        ParticleEmitter.Particle pp = ship.parts[di].particles[pj];
                                        // Only particles with positive life are queued. Spent
                                        // slots stay in the pool but are not drawn.
                                        if (pp.life > 0.0f)
                                            groupBatch.add(pp.decal);
                                    }
                                }
                            } else if (type == 6) {
                                for (int di = 0; di < Assets.waveGroups[entity.groupIndex].emitters.length; di++) {
                                    for (int pj = 0; pj < Assets.waveGroups[entity.groupIndex].emitters[di].capacity; pj++) {
                                        ParticleEmitter.Particle pp = Assets.waveGroups[entity.groupIndex].emitters[di].particles[pj];
                                        if (pp.life > 0.0f)
                                            groupBatch.add(pp.decal);
                                    }
                                }
                                for (int pj = 0; pj < Assets.waveGroups[entity.groupIndex].core.capacity; pj++) {
                                    ParticleEmitter.Particle pp = Assets.waveGroups[entity.groupIndex].core.particles[pj];
                                    if (pp.life > 0.0f)
                                        groupBatch.add(pp.decal);
                                }
                            }
                        }
                    }
                }
                // The 3D mesh passes below need texture unit 0, the depth test, back-face culling
                // and depth writes. This block sets all of these after the decal setup.
                Assets.resetRenderState();
                androidx.activity.i_2.b.getGL20().glActiveTexture(GL20.GL_TEXTURE0);
                gl.glEnable(GL20.GL_DEPTH_TEST);
                gl.glEnable(GL20.GL_CULL_FACE);
                gl.glDepthMask(true);
                gl.glDepthFunc(GL20.GL_LESS);
                gl.glEnable(GL20.GL_TEXTURE_2D);

                int count;
                // Each list is checked for emptiness first, so a shader, texture and mesh are
                // bound only when something will be drawn.
                if (enemyDecals.size() > 0) {
                    Assets.useShader(1);
                    Assets.bulletTexture.bind();
                    Assets.shaderPrograms[1].setUniformi("u_texture", 0);
                    Assets.shaderPrograms[1].setUniformf("u_color", 1.5f, 1.0f, 1.0f, 1.0f);
                    Assets.bulletMesh.bind(Assets.shaderPrograms[1]);
                    count = enemyDecals.size();
                    for (int i = 0; i < count; i++) {
                        ((Missile) enemyDecals.get(i)).uploadTransform();
                        Assets.bulletMesh.render(Assets.shaderPrograms[1], GL20.GL_TRIANGLES);
                    }
                    Assets.bulletMesh.unbind(Assets.shaderPrograms[1]);
                }
                if (debrisDecals.size() > 0) {
                    Assets.useShader(1);
                    Assets.laserTexture2.bind();
                    Assets.shaderPrograms[1].setUniformi("u_texture", 0);
                    Assets.shaderPrograms[1].setUniformf("u_color", 1.0f, 0.1f, 0.1f, 1.0f);
                    Assets.laserShotMesh2.bind(Assets.shaderPrograms[1]);
                    count = debrisDecals.size();
                    for (int i = 0; i < count; i++) {
                        ((Missile) debrisDecals.get(i)).uploadScaledTransform();
                        Assets.laserShotMesh2.render(Assets.shaderPrograms[1], GL20.GL_TRIANGLES);
                    }
                    Assets.laserShotMesh2.unbind(Assets.shaderPrograms[1]);
                }
                // Explosions are only queued here. They appear when groupBatch is flushed after
                // the particle pass.
                if (explosionDecals.size() > 0) {
                    count = explosionDecals.size();
                    for (int i = 0; i < count; i++) {
                        Missile explosion = (Missile) explosionDecals.get(i);
                        groupBatch.add(explosion.decal);
                    }
                }
                if (shotsType11.size() > 0) {
                    Assets.useShader(1);
                    Assets.shaderPrograms[1].setUniformi("u_texture", 0);
                    Assets.shaderPrograms[1].setUniformf("u_color", 1.25f, 1.25f, 1.25f, 1.0f);
                    Assets.missileTexture.bind();
                    Assets.missileMesh.bind(Assets.shaderPrograms[1]);
                    count = shotsType11.size();
                    for (int i = 0; i < count; i++) {
                        Missile missile = (Missile) shotsType11.get(i);
                        missile.uploadTransform();
                        Assets.missileMesh.render(Assets.shaderPrograms[1], GL20.GL_TRIANGLES);
                        groupBatch.add(missile.decal);
                    }
                    Assets.missileMesh.unbind(Assets.shaderPrograms[1]);
                }
                if (bubbleDecals.size() > 0) {
                    Assets.useShader(1);
                    Assets.shaderPrograms[1].setUniformi("u_texture", 0);
                    Assets.shaderPrograms[1].setUniformf("u_color", 1.25f, 1.25f, 1.25f, 1.0f);
                    Assets.missileTexture.bind();
                    Assets.missileMesh.bind(Assets.shaderPrograms[1]);
                    count = bubbleDecals.size();
                    for (int i = 0; i < count; i++) {
                        Missile bubble = (Missile) bubbleDecals.get(i);
                        bubble.uploadTransform();
                        Assets.missileMesh.render(Assets.shaderPrograms[1], GL20.GL_TRIANGLES);
                        groupBatch.add(bubble.decal);
                    }
                    Assets.missileMesh.unbind(Assets.shaderPrograms[1]);
                }
                if (dropDecals.size() > 0) {
                    Assets.useShader(1);
                    Assets.shaderPrograms[1].setUniformi("u_texture", 0);
                    Assets.shaderPrograms[1].setUniformf("u_color", 1.25f, 1.25f, 1.25f, 1.0f);
                    Assets.missileTexture.bind();
                    Assets.missileMesh.bind(Assets.shaderPrograms[1]);
                    count = dropDecals.size();
                    for (int i = 0; i < count; i++) {
                        Missile drop = (Missile) dropDecals.get(i);
                        drop.uploadTransform();
                        Assets.missileMesh.render(Assets.shaderPrograms[1], GL20.GL_TRIANGLES);
                        groupBatch.add(drop.decal);
                    }
                    Assets.missileMesh.unbind(Assets.shaderPrograms[1]);
                }
                // Additive blending starts here, with depth writes still on, for the coloured shot
                // meshes. Everything above this line was drawn opaque.
                gl.glEnable(GL20.GL_BLEND);
                gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                if (blueEffects.size() > 0) {
                    Assets.useShader(1);
                    Assets.laserTexture1.bind();
                    Assets.shaderPrograms[1].setUniformi("u_texture", 0);
                    Assets.shaderPrograms[1].setUniformf("u_color", 0.4f, 0.4f, 1.0f, 1.0f);
                    Assets.laserRayTexture.bind(Assets.shaderPrograms[1]);
                    count = blueEffects.size();
                    for (int i = 0; i < count; i++) {
                        ((Missile) blueEffects.get(i)).uploadTransform();
                        Assets.laserRayTexture.render(Assets.shaderPrograms[1], GL20.GL_TRIANGLES);
                    }
                    Assets.laserRayTexture.unbind(Assets.shaderPrograms[1]);
                }
                if (redEffects.size() > 0) {
                    Assets.useShader(1);
                    Assets.laserTexture2.bind();
                    Assets.shaderPrograms[1].setUniformi("u_texture", 0);
                    Assets.shaderPrograms[1].setUniformf("u_color", 1.0f, 0.4f, 0.4f, 1.0f);
                    Assets.laserRayTexture.bind(Assets.shaderPrograms[1]);
                    count = redEffects.size();
                    for (int i = 0; i < count; i++) {
                        ((Missile) redEffects.get(i)).uploadTransform();
                        Assets.laserRayTexture.render(Assets.shaderPrograms[1], GL20.GL_TRIANGLES);
                    }
                    Assets.laserRayTexture.unbind(Assets.shaderPrograms[1]);
                }
                if (effectDecals.size() > 0) {
                    Assets.useShader(1);
                    Assets.laserTexture2.bind();
                    Assets.shaderPrograms[1].setUniformi("u_texture", 0);
                    Assets.shaderPrograms[1].setUniformf("u_color", 0.4f, 1.0f, 0.4f, 1.0f);
                    Assets.laserRayTexture.bind(Assets.shaderPrograms[1]);
                    count = effectDecals.size();
                    for (int i = 0; i < count; i++) {
                        ((Missile) effectDecals.get(i)).uploadTransform();
                        Assets.laserRayTexture.render(Assets.shaderPrograms[1], GL20.GL_TRIANGLES);
                    }
                    Assets.laserRayTexture.unbind(Assets.shaderPrograms[1]);
                }
                if (purpleEffects.size() > 0) {
                    Assets.useShader(1);
                    Assets.laserTexture2.bind();
                    Assets.shaderPrograms[1].setUniformi("u_texture", 0);
                    Assets.shaderPrograms[1].setUniformf("u_color", 0.6f, 0.61f, 1.0f, 1.0f);
                    Assets.laserShotMesh2.bind(Assets.shaderPrograms[1]);
                    count = purpleEffects.size();
                    for (int i = 0; i < count; i++) {
                        ((Missile) purpleEffects.get(i)).uploadTransform();
                        Assets.laserShotMesh2.render(Assets.shaderPrograms[1], GL20.GL_TRIANGLES);
                    }
                    Assets.laserShotMesh2.unbind(Assets.shaderPrograms[1]);
                }
                if (limeEffects.size() > 0) {
                    Assets.useShader(1);
                    Assets.laserTexture2.bind();
                    Assets.shaderPrograms[1].setUniformi("u_texture", 0);
                    Assets.shaderPrograms[1].setUniformf("u_color", 0.0f, 1.0f, 0.25f, 1.0f);
                    Assets.laserShotMesh2.bind(Assets.shaderPrograms[1]);
                    count = limeEffects.size();
                    for (int i = 0; i < count; i++) {
                        ((Missile) limeEffects.get(i)).uploadTransform();
                        Assets.laserShotMesh2.render(Assets.shaderPrograms[1], GL20.GL_TRIANGLES);
                    }
                    Assets.laserShotMesh2.unbind(Assets.shaderPrograms[1]);
                }
                // From here on, beams, lasers and blood are still depth-tested against the meshes
                // drawn above but write no depth. Overlapping additive beams therefore do not cut
                // each other off.
                gl.glDepthMask(false);
                gl.glDepthFunc(GL20.GL_LESS);
                if (beamEffects.size() > 0) {
                    Assets.useShader(1);
                    Assets.shaderPrograms[1].setUniformi("u_texture", 0);
                    Assets.shaderPrograms[1].setUniformf("u_color", 0.1f, 1.0f, 0.1f, 1.0f);
                    Assets.beamTexture.bind();
                    Assets.laserRayMesh.bind(Assets.shaderPrograms[1]);
                    count = beamEffects.size();
                    for (int i = 0; i < count; i++) {
                        Missile beam = (Missile) beamEffects.get(i);
                        beam.uploadTransform();
                        // laserRayMesh is drawn as a triangle fan, unlike the other meshes. Each
                        // beam may also carry up to two end decals, either of which may be null.
                        Assets.laserRayMesh.render(Assets.shaderPrograms[1], GL20.GL_TRIANGLE_FAN);
                        if (beam.decal != null)
                            groupBatch.add(beam.decal);
                        if (beam.secondDecal != null)
                            groupBatch.add(beam.secondDecal);
                    }
                    Assets.laserRayMesh.unbind(Assets.shaderPrograms[1]);
                }
                if (laserEffects.size() > 0) {
                    Assets.useShader(1);
                    Assets.shaderPrograms[1].setUniformi("u_texture", 0);
                    Assets.shaderPrograms[1].setUniformf("u_color", 0.1f, 0.1f, 1.0f, 1.0f);
                    Assets.beamTexture.bind();
                    Assets.laserRayMesh.bind(Assets.shaderPrograms[1]);
                    count = laserEffects.size();
                    for (int i = 0; i < count; i++) {
                        Missile laserEffect = (Missile) laserEffects.get(i);
                        laserEffect.uploadTransform();
                        Assets.laserRayMesh.render(Assets.shaderPrograms[1], GL20.GL_TRIANGLE_FAN);
                        if (laserEffect.decal != null)
                            groupBatch.add(laserEffect.decal);
                        if (laserEffect.secondDecal != null)
                            groupBatch.add(laserEffect.secondDecal);
                    }
                    Assets.laserRayMesh.unbind(Assets.shaderPrograms[1]);
                }
                if (bloodEffects.size() > 0) {
                    Assets.useShader(1);
                    Assets.shaderPrograms[1].setUniformi("u_texture", 0);
                    Assets.shaderPrograms[1].setUniformf("u_color", 1.1f, 0.0f, 0.0f, 1.0f);
                    Assets.beamTexture.bind();
                    Assets.laserRayMesh.bind(Assets.shaderPrograms[1]);
                    count = bloodEffects.size();
                    for (int i = 0; i < count; i++) {
                        Missile blood = (Missile) bloodEffects.get(i);
                        blood.uploadTransform();
                        Assets.laserRayMesh.render(Assets.shaderPrograms[1], GL20.GL_TRIANGLE_FAN);
                        if (blood.decal != null)
                            groupBatch.add(blood.decal);
                        if (blood.secondDecal != null)
                            groupBatch.add(blood.secondDecal);
                    }
                    Assets.laserRayMesh.unbind(Assets.shaderPrograms[1]);
                }
                // Ends whatever Assets program is still running and sets the index to -1 before
                // groupBatch.flush. This way the decal flush below does not run inside a program
                // begun by the mesh passes. The flag and the index are both reset so that they
                // agree on "none active".
                int prevShader = Assets.currentShaderIndex;
                if (prevShader != -1) {
                    Assets.shaderBoundFlags[prevShader] = false;
                    Assets.shaderPrograms[prevShader].end();
                    Assets.currentShaderIndex = -1;
                }
                count = particles.size();
                for (int i = 0; i < count; i++) {
                    // Effects with delay 0 or above are still waiting and are not drawn yet.
                    if (((DecalEffect) particles.get(i)).delay < 0.0f)
                        groupBatch.add(((DecalEffect) particles.get(i)).decal);
                }
                for (int i = 0; i < bounds.capacity; i++) {
                    ParticleEmitter.Particle p = bounds.particles[i];
                    if (p.life > 0.0f) {
                        groupBatch.add(p.decal);
                    }
                }
                int particleLen = Weapon.particles.length;
                for (int i = 0; i < particleLen; i++) {
                    DecalEffect pe = Weapon.particles[i];
                    // Weapon particles stay visible while time is below duration.
                    if (pe.time < pe.duration) {
                        groupBatch.add(pe.decal);
                    }
                }
                // The single flush draws every decal queued this frame: ships, wave groups,
                // explosions, missile decals, beam end decals and particles. It must come after
                // the mesh passes and after the shader has been ended above.
                groupBatch.flush();
                gl.glDisable(GL20.GL_BLEND);
                // The 3D state is switched off before the 2D SpriteBatch pass. Otherwise the HUD
                // would be depth-tested and culled.
                gl.glDisable(GL20.GL_CULL_FACE);
                gl.glDisable(GL20.GL_DEPTH_TEST);
                GameCore.camera.update();
                GameCore.batch.setProjectionMatrix(GameCore.camera.combined);
                GameCore.batch.enableBlending();
                GameCore.batch.begin();

                // Lens flare
                if (flareLimit > 0) {
                    cursorPos.x = scaleTable[0];
                    cursorPos.y = scaleTable[1];
                    cursorPos.z = scaleTable[2];
                    // Projects into an 800x480 window. A z below 1 is inside the depth range and
                    // counts as on screen. The arrow code below treats z above 1 as behind the
                    // camera.
                    GameCore.perspectiveCamera.project(cursorPos, 0.0f, 0.0f, 800.0f, 480.0f);
                    if (cursorPos.z < 1.0f && cursorPos.x > 0.0f && cursorPos.x < 800.0f
                            && cursorPos.y > 0.0f && cursorPos.y < 480.0f) {
                        float dx = cursorPos.x - 400.0f;
                        float dy = cursorPos.y - 240.0f;
                        // 217600 is 400 squared plus 240 squared, the squared distance from the
                        // centre of the 800x480 screen to a corner. So distFactor is 0 when the
                        // source is at the centre and 1 at a corner. For a source at (700, 240):
                        // 300 squared is 90000, and 90000 / 217600 is about 0.41.
                        float distFactor = (dy * dy + dx * dx) / 217600.0f;
                        int limit = flareLimit;
                        // The ghosts step from the source through the screen centre. flareLimit -
                        // 1 steps cover twice the offset, so the ghost at i = flareLimit - 2 lands
                        // on the point mirrored through the centre. flareLimit must be above 1, or
                        // the division is by zero. Example: a source at x 700 with flareLimit 11
                        // gives dx 300 and a step of 60, so i = 9 is drawn at x 100.
                        float shimmerDx = dx * 2.0f / (limit - 1);
                        float shimmerDy = dy * 2.0f / (limit - 1);
                        GameCore.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                        float texW = Assets.bigCircleRegion.getRegionWidth();
                        float halfW = Assets.bigCircleRegion.getRegionWidth() / 2;
                        float scale = fadeIn;
                        float closeness = 1.0f - distFactor;
                        // Equal to fadeIn * (2 - distFactor). The main flare is drawn at twice
                        // fadeIn at the centre and at fadeIn at a corner. For example, fadeIn 0.5
                        // and distFactor 0.41 give about 0.80.
                        float scaleMain = closeness * scale + scale;
                        GameCore.batch.setColor(flareRed, flareGreen, drift, flareAlpha);
                        GameCore.batch.draw(Assets.bigCircleRegion,
                                cursorPos.x - halfW, cursorPos.y - halfW, halfW, halfW, texW, texW,
                                scaleMain, scaleMain, distFactor * 90.0f);
                        GameCore.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                        // decals[0] is not drawn by the decal pass. Only its width is used, to
                        // size this sprite.
                        float cursorSize = decals[0].getWidth() * 0.5f;
                        GameCore.batch.draw(Assets.unusedTexturesK[0],
                                cursorPos.x - cursorSize, cursorPos.y - cursorSize,
                                cursorSize * 2.0f, cursorSize * 2.0f);
                        // The ghost chain is drawn only when gfxDetails is above 0. The main flare
                        // and the source sprite are always drawn.
                        if (GameSettings.gfxDetails > 0) {
                            cursorPos.x -= shimmerDx;
                            cursorPos.y -= shimmerDy;
                            // Branches that set no colour (i = 3, 4, 7, 9) keep the batch colour
                            // left by the previous ghost. Reordering or inserting branches
                            // therefore changes their tints. The position moves one step before
                            // the loop and once after every ghost, so ghost i sits (i + 1) steps
                            // from the source.
                            for (int i = 0; i < flareLimit; i++) {
                                if (i == 0) {
                                    GameCore.batch.setColor(0.15f, 0.25f, 0.15f, 0.2f);
                                    // Example: closeness 1 gives sc 0.1, and closeness 0 (a
                                    // corner) gives sc 0.02.
                                    float sc = 0.08f * closeness + 0.02f;
                                    GameCore.batch.draw(Assets.tinyDotRegion,
                                            cursorPos.x - halfW * sc, cursorPos.y - halfW * sc,
                                            texW * sc, texW * sc);
                                } else if (i == 1) {
                                    GameCore.batch.setColor(0.25f, 0.15f, 0.15f, 0.2f);
                                    float sc = 0.25f * closeness + 0.15f;
                                    GameCore.batch.draw(Assets.largeCircleRegion,
                                            cursorPos.x - halfW * sc, cursorPos.y - halfW * sc,
                                            texW * sc, texW * sc);
                                } else if (i > 1 && i < 4) {
                                    if (i == 1)
                                        GameCore.batch.setColor(0.25f, 0.15f, 0.15f, 0.2f);
                                    else if (i == 2)
                                        GameCore.batch.setColor(0.15f, 0.25f, 0.15f, 0.2f);
                                    // Example: i = 2 with closeness 1 gives 0.05 + 0.125 = 0.175.
                                    float sc = i * 0.025f + (0.1f * closeness + 0.025f);
                                    GameCore.batch.draw(Assets.tinyDotRegion,
                                            cursorPos.x - halfW * sc, cursorPos.y - halfW * sc,
                                            texW * sc, texW * sc);
                                } else if (i == 4) {
                                    float sc = 0.25f * closeness + 0.3f;
                                    GameCore.batch.draw(Assets.largeCircleRegion,
                                            cursorPos.x - halfW * sc, cursorPos.y - halfW * sc,
                                            texW * sc, texW * sc);
                                } else if (i == 7) {
                                    float sc = 0.25f * closeness + 0.4f;
                                    GameCore.batch.draw(Assets.largeCircleRegion,
                                            cursorPos.x - halfW * sc, cursorPos.y - halfW * sc,
                                            texW * sc, texW * sc);
                                } else if (i == 9) {
                                    float sc = 0.25f * closeness + 0.8f;
                                    GameCore.batch.draw(Assets.mediumCircleRegion,
                                            cursorPos.x - halfW * sc, cursorPos.y - halfW * sc,
                                            texW * sc, texW * sc);
                                } else {
                                    GameCore.batch.setColor(0.15f, 0.25f, 0.15f, 0.2f);
                                    // Example: i = 5 with closeness 0.5 gives 0.05 + 0.05 + 0.01 =
                                    // 0.11.
                                    float sc = i * 0.01f + (0.1f * closeness + 0.01f);
                                    GameCore.batch.draw(Assets.tinyDotRegion,
                                            cursorPos.x - halfW * sc, cursorPos.y - halfW * sc,
                                            texW * sc, texW * sc);
                                }
                                cursorPos.x -= shimmerDx;
                                cursorPos.y -= shimmerDy;
                            }
                        }
                        // Restores normal alpha blending. All later HUD drawing assumes it.
                        GameCore.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                    }
                }

                // State 3 draws the weapon boxes, target markers, buttons and timers. State 6
                // draws the three-button panel and an optional dialog.
                if (state == 3) {
                    GameCore.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                    GameCore.batch.setColor(0.0f, 0.75f, 0.0f, 0.8f);
                    GameCore.drawRegion(Assets.hudBackgroundRegion, 272.0f, 112.0f, 256.0f, 256.0f);
                    GameCore.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                    float heat = Weapon.heat;
                    float heatB;
                    float heatG;
                    // Heat colour: below 0.5 the blue channel falls from 1 to 0 with green at 1.
                    // Above 0.5 green falls from 1 to 0 with no blue. Example: heat 0.25 gives
                    // blue 0.5, and heat 0.75 gives green 0.5.
                    if (heat < 0.5f) {
                        heatB = 1.0f - heat * 2.0f;
                        heatG = 1.0f;
                    } else {
                        heatG = 1.0f - (heat - 0.5f) * 2.0f;
                        heatB = 0.0f;
                    }
                    // The weapon box is bright when shotPhase is 0 and dimmed otherwise.
                    if (Weapon.shotPhase == 0) {
                        GameCore.batch.setColor(0.0f, 1.0f, 0.25f, 0.25f);
                        Assets.fontBitmap.setColor(1.0f, heatG, heatB, 0.9f);
                    } else {
                        GameCore.batch.setColor(0.0f, 1.0f, 0.25f, 0.15f);
                        Assets.fontBitmap.setColor(1.0f, heatG, heatB, 0.35f);
                    }
                    GameCore.drawRegion(Assets.hudRegionX, 277.0f, 234.0f, 40.0f, 17.0f);
                    androidx.core.app.a_2.o(0.25f, Assets.fontBitmap.getData(), 0.25f);
                    // textBuilder is shared static scratch. Every use appends, reads and then
                    // calls setLength(0), so the next use starts empty.
                    glyphLayout.setText(Assets.fontBitmap, textBuilder.append(Weapon.burstLeft).toString());
                    Assets.fontBitmap.draw(GameCore.batch, textBuilder.toString(),
                            312.0f - glyphLayout.width, glyphLayout.height * 0.5f + 242.5f);
                    textBuilder.setLength(0);
                    float heatNow = Weapon.heat;
                    // The five cells: below heat 0.5 all use hudRegionZ. Above that, hudRegionY
                    // fills from the right: 1 cell up to 0.6, 2 above 0.6, 3 above 0.7, 4 above
                    // 0.8 and all 5 above 0.9.
                    if (heatNow < 0.5f) {
                        GameCore.batch.setColor(0.0f, heatNow + 0.5f, 1.0f - heatNow * 2.0f, 0.5f);
                        GameCore.batch.draw(Assets.hudRegionZ, 278.0f, 225.0f, 7.0f, 7.0f);
                        GameCore.batch.draw(Assets.hudRegionZ, 285.0f, 225.0f, 7.0f, 7.0f);
                        GameCore.batch.draw(Assets.hudRegionZ, 292.0f, 225.0f, 7.0f, 7.0f);
                        GameCore.batch.draw(Assets.hudRegionZ, 299.0f, 225.0f, 7.0f, 7.0f);
                        GameCore.batch.draw(Assets.hudRegionZ, 306.0f, 225.0f, 7.0f, 7.0f);
                    } else {
                        GameCore.batch.setColor(1.0f, heatG, 0.0f, 0.8f);
                        float heatLevel = Weapon.heat;
                        if (heatLevel > 0.9f) {
                            GameCore.batch.draw(Assets.hudRegionY, 278.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudRegionY, 285.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudRegionY, 292.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudRegionY, 299.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudRegionY, 306.0f, 225.0f, 7.0f, 7.0f);
                        } else if (heatLevel > 0.8f) {
                            GameCore.batch.draw(Assets.hudRegionZ, 278.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudRegionY, 285.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudRegionY, 292.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudRegionY, 299.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudRegionY, 306.0f, 225.0f, 7.0f, 7.0f);
                        } else if (heatLevel > 0.7f) {
                            GameCore.batch.draw(Assets.hudRegionZ, 278.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudRegionZ, 285.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudRegionY, 292.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudRegionY, 299.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudRegionY, 306.0f, 225.0f, 7.0f, 7.0f);
                        } else if (heatLevel > 0.6f) {
                            GameCore.batch.draw(Assets.hudRegionZ, 278.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudRegionZ, 285.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudRegionZ, 292.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudRegionY, 299.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudRegionY, 306.0f, 225.0f, 7.0f, 7.0f);
                        } else {
                            GameCore.batch.draw(Assets.hudRegionZ, 278.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudRegionZ, 285.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudRegionZ, 292.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudRegionZ, 299.0f, 225.0f, 7.0f, 7.0f);
                            GameCore.batch.draw(Assets.hudRegionY, 306.0f, 225.0f, 7.0f, 7.0f);
                        }
                    }
                    // A missileIndex below 0 means no secondary weapon, and its box is skipped.
                    // The box is bright when missileState is 0 and missileAge has reached
                    // missileRate.
                    if (Weapon.missileIndex >= 0) {
                        if (Weapon.missileState == 0 && Weapon.missileAge >= Weapon.missileRate) {
                            GameCore.batch.setColor(0.0f, 1.0f, 0.25f, 0.25f);
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.9f);
                        } else {
                            GameCore.batch.setColor(0.0f, 1.0f, 0.25f, 0.15f);
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.35f);
                        }
                        GameCore.drawRegion(Assets.hudRegionX, 483.0f, 234.0f, 40.0f, 17.0f);
                        glyphLayout.setText(Assets.fontBitmap,
                                textBuilder.append(Weapon.missileBurstLeft).toString());
                        Assets.fontBitmap.draw(GameCore.batch, textBuilder.toString(),
                                518.0f - glyphLayout.width, glyphLayout.height * 0.5f + 242.5f);
                        textBuilder.setLength(0);
                    }
                    count = hitDecals.size();
                    for (int i2 = 0; i2 < count; i2++) {
                        Entity entity = (Entity) hitDecals.get(i2);
                        if (entity.type != 3)
                            continue;
                        Ship ship = (Ship) entity;
                        if (ship.burnPhase == 2)
                            continue;
                        cursorPos.x = entity.position.x;
                        cursorPos.y = entity.position.y;
                        cursorPos.z = entity.position.z;
                        GameCore.perspectiveCamera.project(cursorPos, 0.0f, 0.0f, 800.0f, 480.0f);
                        float wx = entity.offset.x;
                        float wy = entity.offset.y;
                        float wz = entity.offset.z;
                        // The distance is taken from offset, not position. position is used only
                        // to place the markers on screen.
                        float distSq = wz * wz + (wy * wy + wx * wx);
                        float lockRange = Weapon.getWeaponRange();
                        float lockRangeSq = lockRange * lockRange;
                        float nearness;
                        // nearness is the squared distance over the squared lock range, capped at
                        // 1. Example: offset length 50 and range 100 give 0.25. That yields a
                        // bracket spread of 15 below and an arrow scale of 1.2.
                        if (distSq < lockRangeSq) {
                            nearness = distSq / lockRangeSq;
                        } else {
                            nearness = 1.0f;
                        }
                        if (entity.active) {
                            // health / maxHealth, so maxHealth must not be 0. It is green above
                            // 0.66, yellow above 0.33 and red otherwise.
                            float hp = entity.health / entity.maxHealth;
                            if (hp > 0.66f) {
                                GameCore.batch.setColor(0.0f, 1.0f, 0.0f, 0.75f);
                            } else if (hp > 0.33f) {
                                GameCore.batch.setColor(1.0f, 1.0f, 0.0f, 0.75f);
                            } else {
                                GameCore.batch.setColor(1.0f, 0.0f, 0.0f, 0.75f);
                            }
                            // The bar is 58 px at full health. The source y starts at (1 - hp) *
                            // 58, so the bar drains from the top. Example: hp 0.5 gives height 29
                            // and source y 29.
                            float barHeight = 58.0f * hp;
                            GameCore.batch.draw(Assets.hudTexture,
                                    cursorPos.x + 28.0f,
                                    cursorPos.y - GameCore.getScaleY() * 29.0f, 8.0f,
                                    GameCore.getScaleY() * barHeight, 384,
                                    (int) ((1.0f - hp) * 58.0f), 8, (int) barHeight,
                                    false, false);
                            float outlineRed;
                            float outlineBlue;
                            // Entities with flag 0x2000 get a red outline and lock brackets. All
                            // others get a blue outline.
                            if ((entity.flags & 0x2000) != 0) {
                                if (distSq < lockRangeSq) {
                                    eyeTarget.x = entity.offset.x;
                                    eyeTarget.y = entity.offset.y;
                                    eyeTarget.z = entity.offset.z;
                                    GameCore.perspectiveCamera.project(eyeTarget, 0.0f, 0.0f, 800.0f, 480.0f);
                                    if (eyeTarget.z < 1.0f) {
                                        float lock = entity.lockProgress;
                                        // The exact comparison with 1 picks the fixed small
                                        // reticle only at full lock. Otherwise a ring of half-size
                                        // 90 - 80 * lock shrinks in and fades in: lock 0 gives 90
                                        // at alpha 0, and lock 0.5 gives 50 at alpha 0.225.
                                        if (lock == 1.0f) {
                                            GameCore.batch.setColor(1.0f, 0.0f, 0.0f, 0.7f);
                                            GameCore.drawRegion(Assets.hudRegionV,
                                                    eyeTarget.x - 10.0f, eyeTarget.y - 10.0f, 20.0f, 20.0f);
                                        } else {
                                            GameCore.batch.setColor(1.0f, 0.0f, 0.0f, lock * 0.45f);
                                            float ringSize = 80.0f - entity.lockProgress * 80.0f + 10.0f;
                                            GameCore.drawRegion(Assets.hudRegionV,
                                                    eyeTarget.x - ringSize, eyeTarget.y - ringSize,
                                                    ringSize * 2.0f, ringSize * 2.0f);
                                        }
                                        // Brackets close in as the target nears, spreading 19 px
                                        // at nearness 0 and 3 px at nearness 1. Only the vertical
                                        // spread is scaled by getScaleY.
                                        float spread = 19.0f - 16.0f * nearness;
                                        float cx = eyeTarget.x;
                                        float cy = eyeTarget.y;
                                        float spreadY = GameCore.getScaleY() * spread;
                                        float halfH = GameCore.getScaleY() * 8.0f;
                                        float leftX = cx - spread - 8.0f;
                                        float topY = cy + spreadY - halfH;
                                        float iconH = halfH * 2.0f;
                                        GameCore.batch.draw(Assets.hudIconB, leftX, topY, 16.0f, iconH);
                                        float rightX = cx + spread - 8.0f;
                                        GameCore.batch.draw(Assets.hudIconC, rightX, topY, 16.0f, iconH);
                                        float bottomY = cy - spreadY - halfH;
                                        GameCore.batch.draw(Assets.hudIconD, leftX, bottomY, 16.0f, iconH);
                                        GameCore.batch.draw(Assets.hudIconE, rightX, bottomY, 16.0f, iconH);
                                    }
                                } else {
                                    // Leaving lock range resets lock progress, so the lock starts
                                    // over on re-entry.
                                    entity.lockProgress = 0.0f;
                                }
                                outlineRed = 1.0f;
                                outlineBlue = 0.0f;
                            } else {
                                if (blocks[0].friendlyIds != null) {
                                    // Only blocks[0].friendlyIds is consulted. Setting i3 to the
                                    // length stops the scan after the first match.
                                    for (int i3 = 0; i3 < blocks[0].friendlyIds.length; i3++) {
                                        if (blocks[0].friendlyIds[i3] == entity.id) {
                                            GameCore.batch.setColor(0.0f, 1.0f, 0.0f, 0.7f);
                                            // Switches between 0 and 1 every whole second of
                                            // playTime, so the marker grows by 2 px on odd
                                            // seconds.
                                            int blinkOff = (int) GameSettings.playTime % 2;
                                            GameCore.drawRegion(Assets.hudRegionT,
                                                    cursorPos.x - 20.0f - blinkOff,
                                                    cursorPos.y - 20.0f - blinkOff,
                                                    blinkOff * 2 + 40, blinkOff * 2 + 40);
                                            i3 = blocks[0].friendlyIds.length;
                                        }
                                    }
                                }
                                outlineRed = 0.0f;
                                outlineBlue = 1.0f;
                            }
                            GameCore.batch.setColor(outlineRed, 0.0f, outlineBlue, 0.85f);
                            GameCore.drawRegion(Assets.hudRegionT,
                                    cursorPos.x - 29.0f, cursorPos.y - 29.0f, 58.0f, 58.0f);
                            if (entity.hasShield) {
                                float shieldTimer = entity.shieldTimer;
                                // A shieldTimer of 0 or less draws a still ring. A positive timer
                                // draws a ring sized by spin = timer * 10 + 1.
                                if (shieldTimer <= 0.0f) {
                                    GameCore.drawRegion(Assets.hudRegionU,
                                            cursorPos.x - 28.0f, cursorPos.y - 28.0f, 56, 56);
                                } else {
                                    float spin = shieldTimer * 10.0f + 1.0f;
                                    // gravity goes to drawRotatedRegion as its last argument. It
                                    // drops by 250 per second for each such entity drawn in a
                                    // frame.
                                    gravity -= 250.0f * delta;
                                    GameCore.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                                    GameCore.drawRotatedRegion(Assets.hudRegionU,
                                            cursorPos.x - 32.0f, cursorPos.y - 32.0f, spin, spin, gravity);
                                    GameCore.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                                }
                            } else {
                                int mi = Weapon.missileIndex;
                                // Missile lock rings appear only for flagged entities, and not
                                // when the selected secondary weapon has noLock.
                                if (!(mi >= 0 && GameSettings.secondaryWeapons[mi].noLock)
                                        && (entity.flags & 0x2000) != 0) {
                                    float ax = entity.anchor.x;
                                    float ay = entity.anchor.y;
                                    float az = entity.anchor.z;
                                    float anchorDistSq = az * az + (ay * ay + ax * ax);
                                    int mi2 = Weapon.missileIndex;
                                    float range;
                                    if (mi2 >= 0) {
                                        range = GameSettings.secondaryWeapons[mi2].range;
                                    } else {
                                        // With no secondary weapon the range is -1, whose square
                                        // is 1. Only anchors closer than 1 unit pass the test
                                        // below.
                                        range = -1.0f;
                                    }
                                    if (anchorDistSq < range * range) {
                                        eyeTarget.x = entity.anchor.x;
                                        eyeTarget.y = entity.anchor.y;
                                        eyeTarget.z = entity.anchor.z;
                                        GameCore.perspectiveCamera.project(eyeTarget, 0.0f, 0.0f, 800.0f, 480.0f);
                                        GameCore.batch.setColor(outlineRed, 0.0f, outlineBlue, 0.85f);
                                        float entityScale = entity.scale;
                                        // scale 1 draws the fixed 40 px ring. Otherwise the ring
                                        // has a half-size of 100 - 80 * scale: 100 at scale 0 and
                                        // 60 at scale 0.5.
                                        if (entityScale == 1.0f) {
                                            GameCore.drawRegion(Assets.hudRegionU,
                                                    eyeTarget.x - 20.0f, eyeTarget.y - 20.0f, 40.0f, 40.0f);
                                        } else {
                                            float ringSize = 80.0f - entityScale * 80.0f + 20.0f;
                                            GameCore.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                                            GameCore.drawRegion(Assets.hudRegionU,
                                                    eyeTarget.x - ringSize, eyeTarget.y - ringSize,
                                                    ringSize * 2.0f, ringSize * 2.0f);
                                            GameCore.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                                        }
                                    } else {
                                        // Outside missile range the scale is reset to 0, so the
                                        // ring starts large again on re-entry.
                                        entity.scale = 0.0f;
                                    }
                                }
                            }
                        }
                        // Off-screen or distant targets get an arrow on a ring around the screen center
                        float ax = cursorPos.x - 400.0f;
                        float ay = cursorPos.y - 240.0f;
                        float dist = (float) Math.sqrt(ay * ay + ax * ax);
                        if (dist > 128.0f || cursorPos.z > 1.0f) {
                            // For a point behind the camera the projection comes out mirrored, so
                            // the offset is flipped to make the arrow point toward the target.
                            if (cursorPos.z > 1.0f) {
                                ax = -ax;
                                ay = -ay;
                            }
                            // acos of ay / dist gives the angle from straight up, from 0 to 180
                            // degrees. It is negated when the target lies to the right. Example: a
                            // target 200 px straight above the centre gives 0, with the arrow
                            // drawn 128 px above the centre.
                            float bearing = (float) Math.acos(ay / dist * 1.0f + ax / dist * 0.0f) * 180.0f
                                    / 3.1415927f;
                            float ratio = 128.0f / dist;
                            float projAx = ax * ratio;
                            float projAy = ay * ratio;
                            if (projAx > 0.0f) {
                                bearing = -bearing;
                            }
                            float scaledAy = GameCore.getScaleY() * projAy;
                            float px = projAx + 400.0f;
                            float py = scaledAy + 240.0f;
                            // Arrows shrink as targets near, from 1.45 at nearness 0 down to 0.45
                            // at nearness 1.
                            float sc = 1.45f - nearness * 1.0f;
                            if ((entity.flags & 0x2000) != 0) {
                                // In mode 5, a larger half-alpha arrow is added on odd whole
                                // values of blinkPhase.
                                if (ship.mode == 5 && (int) entity.blinkPhase % 2 == 1) {
                                    GameCore.batch.setColor(1.0f, 1.0f, 1.0f, 0.5f);
                                    GameCore.batch.draw(Assets.arrowTexture, px - 9.0f, py - 9.0f, 9.0f, 9.0f,
                                            18.0f, 18.0f, sc, sc, bearing);
                                }
                                GameCore.batch.setColor(1.0f, 0.0f, 0.0f, 0.75f);
                            } else {
                                GameCore.batch.setColor(0.0f, 0.0f, 1.0f, 0.65f);
                            }
                            GameCore.batch.draw(Assets.arrowTexture, px - 7.0f, py - 7.0f, 7.0f, 7.0f,
                                    14.0f, 14.0f, sc, sc, bearing);
                        }
                    }

                    GameCore.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                    GameCore.batch.setColor(0.35f, 0.35f, 0.35f, 1.0f);
                    // Button circles are drawn in fixed grey first. The secondary button is dimmed
                    // while it is not ready.
                    GameCore.batch.draw(Assets.circleRegion180, centerX - 84, 100 - radius,
                            168, radius * 2);
                    GameCore.batch.draw(Assets.circleRegion70, dialX - 35, dialY - dialRadius,
                            70, dialRadius * 2);
                    GameCore.batch.draw(Assets.circleRegion126, fireRect.x, fireRect.y,
                            fireRect.width, fireRect.height);
                    if (Weapon.missileIndex >= 0) {
                        if (!(Weapon.missileState == 0 && Weapon.missileAge >= Weapon.missileRate)) {
                            GameCore.batch.setColor(0.75f, 0.75f, 0.75f, 0.45f);
                        }
                        GameCore.batch.draw(Assets.circleRegion98, rightRect.x, rightRect.y,
                                rightRect.width, rightRect.height);
                    }
                    GameCore.batch.setColor(0.5f, 0.5f, 0.5f, 0.35f);
                    GameCore.batch.draw(Assets.hudRadar, buttonF.x, buttonF.y,
                            buttonF.width, buttonF.height);
                    GameCore.batch.draw(Assets.hudRadar, buttonE.x, buttonE.y,
                            buttonE.width, buttonE.height);
                    GameCore.batch.setColor(0.8f, 0.8f, 0.8f, 0.75f);
                    GameCore.batch.draw(Assets.hudTexture, buttonE.x + 11.0f,
                            buttonE.y + 14.0f, buttonE.width - 25.0f,
                            buttonE.height - 25.0f, 326, 74, 38, 58, false, false);
                    // The icon for buttonF is chosen by soundEnabled.
                    if (GameSettings.soundEnabled) {
                        GameCore.batch.draw(Assets.hudTexture, buttonF.x + 10.0f,
                                buttonF.y + 10.0f, buttonF.width - 20.0f,
                                buttonF.height - 20.0f, 260, 36, 40, 36, false, false);
                    } else {
                        GameCore.batch.draw(Assets.hudTexture, buttonF.x + 10.0f,
                                buttonF.y + 10.0f, buttonF.width - 20.0f,
                                buttonF.height - 20.0f, 260, 0, 40, 36, false, false);
                    }
                    Assets.fontBitmap.setColor(0.8f, 0.8f, 0.8f, 0.75f);
                    androidx.appcompat.view.g_2.n(0.4f, Assets.fontBitmap.getData(), GameCore.getUpscaleX() * 0.4f);
                    textBuilder.append(androidx.browser.customtabs.a_2.g(35));
                    // The count shown is frameCount plus bonusCount.
                    textBuilder.append(GameCore.frameCount + bonusCount);
                    Assets.fontBitmap.draw(GameCore.batch, textBuilder.toString(), 5.0f, 420.0f);
                    textBuilder.setLength(0);
                    textBuilder.append(androidx.browser.customtabs.a_2.g(36));
                    // currentLevel is 0-based, so 1 is added for display.
                    textBuilder.append(currentLevel + 1);
                    glyphLayout.setText(Assets.fontBitmap, textBuilder.toString());
                    Assets.fontBitmap.draw(GameCore.batch, textBuilder.toString(),
                            800.0f - glyphLayout.width - 5.0f, 420.0f);
                    textBuilder.setLength(0);
                    if (effectManager.hasMessages()) {
                        androidx.appcompat.view.g_2.n(0.45f, Assets.fontBitmap.getData(), GameCore.getUpscaleX() * 0.45f);
                        float alpha = effectManager.getAlpha();
                        switch (effectManager.getKind()) {
                            case 0:
                            case 1:
                                Assets.fontBitmap.setColor(0.8f, 0.8f, 0.4f, alpha);
                                break;
                            case 2:
                            case 3:
                                Assets.fontBitmap.setColor(1.0f, 1.0f, 0.1f, alpha);
                                break;
                            case 5:
                            case 6:
                                Assets.fontBitmap.setColor(1.0f, 0.3f, 0.3f, alpha);
                                break;
                            case 7:
                            case 8:
                                Assets.fontBitmap.setColor(0.78f, 0.7f, 0.7f, alpha);
                                break;
                            default:
                                Assets.fontBitmap.setColor(0.9f, 0.9f, 0.9f, alpha);
                                break;
                        }
                        String msg = effectManager.getText();
                        glyphLayout.setText(Assets.fontBitmap, msg);
                        // Only the first getVisibleLength characters are drawn, while the width is
                        // measured on the full text. The visible length must not exceed the
                        // message length.
                        androidx.appcompat.view.g_2.m(glyphLayout.width, 2.0f, 400.0f,
                                Assets.fontBitmap, GameCore.batch,
                                msg.substring(0, effectManager.getVisibleLength()), 395.0f);
                    }
                    for (int i2 = 0; i2 < blockCount; i2++) {
                        // Only the first block with flag bit 1 shows a timer. Setting i2 to
                        // blockCount ends the loop after it.
                        if ((blocks[i2].flags & 1) != 0) {
                            Assets.fontBitmap.setColor(0.8f, 0.8f, 0.8f, 0.55f);
                            int remainSec = (int) blocks[i2].delay;
                            // At 15 seconds or less, the timer turns red on even whole seconds.
                            if (remainSec <= 15 && remainSec % 2 == 0) {
                                Assets.fontBitmap.setColor(1.0f, 0.2f, 0.2f, 0.7f);
                            }
                            double dval = blocks[i2].delay;
                            // A negative delay is shown as 00:00 in bright white instead of a
                            // negative time.
                            if (dval < 0.0) {
                                dval = 0.0;
                                Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.95f);
                            }
                            // The integer part is split into minutes and seconds. Example: 125.7
                            // becomes 125, shown as 02:05.
                            int totalSec = (int) GeometryUtils.splitFraction(dval)[0];
                            int minutes = totalSec / 60;
                            formatter.format("%02d:%02d", Integer.valueOf(minutes),
                                    Integer.valueOf(totalSec - minutes * 60));
                            androidx.appcompat.view.g_2.n(0.4f, Assets.fontBitmap.getData(), GameCore.getUpscaleX() * 0.4f);
                            textBuilder.append(androidx.browser.customtabs.a_2.g(8));
                            // The label is measured before countBuilder is appended. The text is
                            // then placed so the label ends at x 414 and the time follows it.
                            glyphLayout.setText(Assets.fontBitmap, textBuilder.toString());
                            textBuilder.append(countBuilder.toString());
                            Assets.fontBitmap.draw(GameCore.batch, textBuilder.toString(),
                                    400.0f - glyphLayout.width + 14.0f, 420.0f);
                            textBuilder.setLength(0);
                            countBuilder.setLength(0);
                            i2 = blockCount;
                        }
                    }
                } else if (state == 6) {
                    GameCore.batch.setColor(1.0f, 1.0f, 1.0f, 0.4f);
                    GameCore.batch.draw(Assets.pixelDotRegion, 220.0f, 388.0f, 360.0f, 50.0f);
                    GameCore.batch.setColor(1.0f, 1.0f, 1.0f, 0.6f);
                    GameCore.batch.draw(Assets.pixelDotRegion, 220.0f, 50.0f, 360.0f, 390.0f);
                    androidx.appcompat.view.g_2.n(0.7f, Assets.fontBitmap.getData(), GameCore.getUpscaleX() * 0.7f);
                    Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    glyphLayout.setText(Assets.fontBitmap, androidx.browser.customtabs.a_2.g(22));
                    androidx.appcompat.view.g_2.m(glyphLayout.width, 2.0f, 400.0f, Assets.fontBitmap,
                            GameCore.batch, androidx.browser.customtabs.a_2.g(22), 430.0f);
                    GameCore.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    GameCore.batch.draw(Assets.panelSmallRegion, buttonG.x, buttonG.y, buttonG.width, buttonG.height);
                    GameCore.batch.draw(Assets.panelSmallRegion, buttonH.x, buttonH.y, buttonH.width, buttonH.height);
                    GameCore.batch.draw(Assets.panelSmallRegion, abortRect.x, abortRect.y, abortRect.width, abortRect.height);
                    androidx.appcompat.view.g_2.n(0.64f, Assets.fontBitmap.getData(), GameCore.getUpscaleX() * 0.64f);
                    glyphLayout.setText(Assets.fontBitmap, androidx.browser.customtabs.a_2.g(24));
                    Assets.fontBitmap.draw(GameCore.batch, androidx.browser.customtabs.a_2.g(24),
                            400.0f - glyphLayout.width / 2.0f,
                            glyphLayout.height / 2.0f + (buttonG.height / 2.0f + buttonG.y) + 5.0f);
                    glyphLayout.setText(Assets.fontBitmap, androidx.browser.customtabs.a_2.g(2));
                    Assets.fontBitmap.draw(GameCore.batch, androidx.browser.customtabs.a_2.g(2),
                            400.0f - glyphLayout.width / 2.0f,
                            glyphLayout.height / 2.0f + (buttonH.height / 2.0f + buttonH.y) + 5.0f);
                    glyphLayout.setText(Assets.fontBitmap, androidx.browser.customtabs.a_2.g(23));
                    Assets.fontBitmap.draw(GameCore.batch, androidx.browser.customtabs.a_2.g(23),
                            400.0f - glyphLayout.width / 2.0f,
                            glyphLayout.height / 2.0f + (abortRect.height / 2.0f + abortRect.y) + 5.0f);
                    // When a dialog is open, it draws over an almost opaque full-screen layer.
                    if (dialog != null) {
                        GameCore.batch.setColor(1.0f, 1.0f, 1.0f, 0.95f);
                        GameCore.batch.draw(Assets.pixelDotRegion, 0.0f, 0.0f, 800.0f, 480.0f);
                        dialog.draw();
                    }
                } else {
                    GameCore.batch.setColor(1.0f, 1.0f, 1.0f, 0.6f);
                    GameCore.batch.draw(Assets.pixelDotRegion, 0.0f, 40.0f, 800.0f, 400.0f);
                    GameCore.batch.setColor(1.0f, 1.0f, 1.0f, 0.4f);
                    GameCore.batch.draw(Assets.pixelDotRegion, 0.0f, 388.0f, 800.0f, 50.0f);
                    androidx.appcompat.view.g_2.n(0.7f, Assets.fontBitmap.getData(), GameCore.getUpscaleX() * 0.7f);
                    Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    Assets.fontBitmap.draw(GameCore.batch,
                            androidx.activity.result.a_2.c("#").append(currentLevel + 1).toString(),
                            25.0f, 430.0f);
                    int screen = state;
                    // State 2 shows the objective and the per-level demo graphics.
                    if (screen == 2) {
                        glyphLayout.setText(Assets.fontBitmap, androidx.browser.customtabs.a_2.g(4));
                        androidx.appcompat.view.g_2.m(glyphLayout.width, 2.0f, 400.0f, Assets.fontBitmap,
                                GameCore.batch, androidx.browser.customtabs.a_2.g(4), 430.0f);
                        androidx.appcompat.view.g_2.n(0.52f, Assets.fontBitmap.getData(), GameCore.getUpscaleX() * 0.5f);
                        Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.7f);
                        float xPos = 25.0f;
                        if (GameSettings.uiMode == 0) {
                            xPos = 75.0f;
                        }
                        if (GameCore.lastScore == 0) {
                            int strId;
                            if (currentLevel != 0) {
                                // Cycles through string ids 76 to 81 by level: level 6 gives 76
                                // again, and level 7 gives 77.
                                strId = currentLevel % 6 + 76;
                                if (strId > 82) {
                                    strId -= 5;
                                }
                            } else {
                                strId = 76;
                            }
                            Assets.fontBitmap.draw(GameCore.batch, androidx.browser.customtabs.a_2.g(strId),
                                    xPos + 0.0f, 370.0f, 0.0f, 8, false);
                        } else {
                            String objMsg = null;
                            // The objective text depends on blocks[0].index, filled with the block
                            // delay as whole seconds, enemyTotal, and friendlyCount - endIndex -
                            // 1.
                            switch (blocks[0].index) {
                                case 0:
                                    objMsg = formatter.format(androidx.browser.customtabs.a_2.g(89),
                                            Integer.valueOf((int) blocks[0].delay)).toString();
                                    break;
                                case 1:
                                    objMsg = formatter.format(androidx.browser.customtabs.a_2.g(90),
                                            Integer.valueOf((int) blocks[0].delay),
                                            Integer.valueOf(enemyTotal)).toString();
                                    break;
                                case 2:
                                    objMsg = formatter.format(androidx.browser.customtabs.a_2.g(91),
                                            Integer.valueOf(friendlyCount - blocks[0].endIndex - 1),
                                            Integer.valueOf((int) blocks[0].delay)).toString();
                                    break;
                                case 3:
                                    objMsg = formatter.format(androidx.browser.customtabs.a_2.g(92),
                                            Integer.valueOf(friendlyCount - blocks[0].endIndex - 1),
                                            Integer.valueOf((int) blocks[0].delay),
                                            Integer.valueOf(enemyTotal)).toString();
                                    break;
                                case 4:
                                    objMsg = formatter.format(androidx.browser.customtabs.a_2.g(93),
                                            Integer.valueOf(enemyTotal),
                                            Integer.valueOf((int) blocks[0].delay)).toString();
                                    break;
                                case 5:
                                    objMsg = formatter.format(androidx.browser.customtabs.a_2.g(94),
                                            Integer.valueOf((int) blocks[0].delay)).toString();
                                    break;
                                case 6:
                                    objMsg = formatter.format(androidx.browser.customtabs.a_2.g(95),
                                            Integer.valueOf((int) blocks[0].delay),
                                            Integer.valueOf(enemyTotal)).toString();
                                    break;
                                default:
                                    break;
                            }
                            // countBuilder is emptied after the objective text is built, so later
                            // format calls do not append to old text.
                            countBuilder.setLength(0);
                            Assets.fontBitmap.draw(GameCore.batch, objMsg, xPos + 0.0f, 370.0f, 0.0f, 8, false);
                        }
                        int level = currentLevel;
                        if (level == 0) {
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 0.5f, 0.7f);
                            // When levelIndex is not 0, the title and info move down 20 px.
                            int titleOffset = (levelIndex == 0 ? 0 : 20) + 90;
                            Assets.fontBitmap.draw(GameCore.batch, androidx.browser.customtabs.a_2.g(83),
                                    0.0f + xPos, 370.0f - titleOffset);
                            int infoOffset = (levelIndex == 0 ? 0 : 20) + 80;
                            float infoY = 370.0f - infoOffset;
                            androidx.appcompat.view.g_2.n(0.48f, Assets.fontBitmap.getData(), GameCore.getUpscaleX() * 0.45f);
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 0.95f, 0.7f);
                            // pulse runs from 0.85 to just under 1.15 and is folded back below 1,
                            // so alpha stays between 0.85 and 1. Example: elapsedTime 0.5 gives
                            // 1.1, which becomes 0.9.
                            float pulse = elapsedTime * 0.5f % 0.3f + 0.85f;
                            float alpha = pulse > 1.0f ? 1.0f - (pulse - 1.0f) : pulse;
                            GameCore.batch.setColor(1.0f, 0.0f, 0.0f, alpha);
                            eyeTarget.x = 360.0f;
                            float markerY = eyeTarget.y = infoY - 15.0f;
                            GameCore.batch.draw(Assets.hudRegionV, 350.0f, markerY - 10.0f, 20.0f, 20.0f);
                            // A folded phase from 0.4 up to 1 and back, giving a bracket offset
                            // between 6.4 and 16 px. This echoes the live lock brackets.
                            float iconPhase = elapsedTime * 0.5f % 1.2f + 0.4f;
                            float offs = 16.0f * (iconPhase > 1.0f ? 1.0f - (iconPhase - 1.0f) : iconPhase);
                            float ey = eyeTarget.y;
                            float leftX = 360.0f - offs - 8.0f;
                            float topY = ey + offs - 8.0f;
                            GameCore.batch.draw(Assets.hudIconB, leftX, topY, 16.0f, 16.0f);
                            float rightX = 360.0f + offs - 8.0f;
                            GameCore.batch.draw(Assets.hudIconC, rightX, topY, 16.0f, 16.0f);
                            float bottomY = ey - offs - 8.0f;
                            GameCore.batch.draw(Assets.hudIconD, leftX, bottomY, 16.0f, 16.0f);
                            GameCore.batch.draw(Assets.hudIconE, rightX, bottomY, 16.0f, 16.0f);
                            Assets.fontBitmap.draw(GameCore.batch, androidx.browser.customtabs.a_2.g(84),
                                    xPos + 30.0f, infoY - 40.0f, 0.0f, 8, false);
                        } else if (level == 1) {
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 0.5f, 0.7f);
                            Assets.fontBitmap.draw(GameCore.batch, androidx.browser.customtabs.a_2.g(83),
                                    0.0f + xPos, 270.0f);
                            androidx.appcompat.view.g_2.n(0.48f, Assets.fontBitmap.getData(), GameCore.getUpscaleX() * 0.45f);
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 0.95f, 0.7f);
                            GameCore.batch.setColor(1.0f, 0.0f, 0.0f, 0.95f);
                            eyeTarget.x = 360.0f;
                            eyeTarget.y = 255.0f;
                            float iconPhase = elapsedTime * 0.5f % 1.2f + 0.4f;
                            // The same folded phase sizes the demo ring between 18 and 45 px.
                            float ringSize = 45.0f * (iconPhase > 1.0f ? 1.0f - (iconPhase - 1.0f) : iconPhase);
                            GameCore.batch.draw(Assets.hudRegionU, 360.0f - ringSize, 255.0f - ringSize,
                                    ringSize * 2.0f, ringSize * 2.0f);
                            Assets.fontBitmap.draw(GameCore.batch, androidx.browser.customtabs.a_2.g(85),
                                    xPos + 30.0f, 240.0f, 0.0f, 8, false);
                        } else if (level == 2) {
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 0.5f, 0.7f);
                            Assets.fontBitmap.draw(GameCore.batch, androidx.browser.customtabs.a_2.g(83),
                                    0.0f + xPos, 270.0f);
                            androidx.appcompat.view.g_2.n(0.48f, Assets.fontBitmap.getData(), GameCore.getUpscaleX() * 0.45f);
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 0.95f, 0.7f);
                            eyeTarget.x = 360.0f;
                            eyeTarget.y = 255.0f;
                            // Blinks on odd whole seconds, like the mode 5 arrow halo.
                            if ((int) elapsedTime % 2 == 1) {
                                GameCore.batch.setColor(1.0f, 1.0f, 1.0f, 0.5f);
                                GameCore.batch.draw(Assets.arrowTexture, eyeTarget.x - 9.0f,
                                        eyeTarget.y - 9.0f, 9.0f, 9.0f, 18.0f, 18.0f, 1.5f, 1.5f, 0.0f);
                            }
                            GameCore.batch.setColor(1.0f, 0.0f, 0.0f, 0.65f);
                            GameCore.batch.draw(Assets.arrowTexture, eyeTarget.x - 7.0f,
                                    eyeTarget.y - 7.0f, 7.0f, 7.0f, 14.0f, 14.0f, 1.5f, 1.5f, 0.0f);
                            Assets.fontBitmap.draw(GameCore.batch, androidx.browser.customtabs.a_2.g(86),
                                    xPos + 30.0f, 240.0f, 0.0f, 8, false);
                        } else if (level == 3) {
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 0.5f, 0.7f);
                            Assets.fontBitmap.draw(GameCore.batch, androidx.browser.customtabs.a_2.g(83),
                                    0.0f + xPos, 240.0f);
                            androidx.appcompat.view.g_2.n(0.48f, Assets.fontBitmap.getData(), GameCore.getUpscaleX() * 0.45f);
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 0.95f, 0.7f);
                            Assets.fontBitmap.draw(GameCore.batch, androidx.browser.customtabs.a_2.g(87),
                                    xPos + 30.0f, 200.0f, 0.0f, 8, false);
                            // barFrac goes from 0 to 1 and back every 4 seconds. It drives the
                            // same five-cell bar and thresholds as the heat display, with
                            // barBright matching heatG.
                            float barFrac = elapsedTime * 0.5f % 2.0f;
                            if (barFrac > 1.0f) {
                                barFrac = 1.0f - (barFrac - 1.0f);
                            }
                            float barBright = barFrac < 0.5f ? 1.0f : 1.0f - (barFrac - 0.5f) * 2.0f;
                            if (barFrac < 0.5f) {
                                GameCore.batch.setColor(0.0f, barFrac + 0.5f, 1.0f - barFrac * 2.0f, 0.5f);
                                GameCore.batch.draw(Assets.hudRegionZ, 374.0f + 0.0f, 224.0f, 10.0f, 10.0f);
                                GameCore.batch.draw(Assets.hudRegionZ, 374.0f + 10.0f, 224.0f, 10.0f, 10.0f);
                                GameCore.batch.draw(Assets.hudRegionZ, 374.0f + 20.0f, 224.0f, 10.0f, 10.0f);
                                GameCore.batch.draw(Assets.hudRegionZ, 374.0f + 30.0f, 224.0f, 10.0f, 10.0f);
                                GameCore.batch.draw(Assets.hudRegionZ, 374.0f + 40.0f, 224.0f, 10.0f, 10.0f);
                            } else {
                                GameCore.batch.setColor(1.0f, barBright, 0.0f, 0.8f);
                                if (barFrac > 0.9f) {
                                    GameCore.batch.draw(Assets.hudRegionY, 374.0f + 0.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudRegionY, 374.0f + 10.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudRegionY, 374.0f + 20.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudRegionY, 374.0f + 30.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudRegionY, 374.0f + 40.0f, 224.0f, 10.0f, 10.0f);
                                } else if (barFrac > 0.8f) {
                                    GameCore.batch.draw(Assets.hudRegionZ, 374.0f + 0.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudRegionY, 374.0f + 10.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudRegionY, 374.0f + 20.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudRegionY, 374.0f + 30.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudRegionY, 374.0f + 40.0f, 224.0f, 10.0f, 10.0f);
                                } else if (barFrac > 0.7f) {
                                    GameCore.batch.draw(Assets.hudRegionZ, 374.0f + 0.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudRegionZ, 374.0f + 10.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudRegionY, 374.0f + 20.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudRegionY, 374.0f + 30.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudRegionY, 374.0f + 40.0f, 224.0f, 10.0f, 10.0f);
                                } else if (barFrac > 0.6f) {
                                    GameCore.batch.draw(Assets.hudRegionZ, 374.0f + 0.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudRegionZ, 374.0f + 10.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudRegionZ, 374.0f + 20.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudRegionY, 374.0f + 30.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudRegionY, 374.0f + 40.0f, 224.0f, 10.0f, 10.0f);
                                } else {
                                    GameCore.batch.draw(Assets.hudRegionZ, 374.0f + 0.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudRegionZ, 374.0f + 10.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudRegionZ, 374.0f + 20.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudRegionZ, 374.0f + 30.0f, 224.0f, 10.0f, 10.0f);
                                    GameCore.batch.draw(Assets.hudRegionY, 374.0f + 40.0f, 224.0f, 10.0f, 10.0f);
                                }
                            }
                        } else if (level == 13) {
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 0.5f, 0.7f);
                            Assets.fontBitmap.draw(GameCore.batch, androidx.browser.customtabs.a_2.g(83),
                                    0.0f + xPos, 270.0f);
                            androidx.appcompat.view.g_2.n(0.48f, Assets.fontBitmap.getData(), GameCore.getUpscaleX() * 0.45f);
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 0.95f, 0.7f);
                            Assets.fontBitmap.draw(GameCore.batch, androidx.browser.customtabs.a_2.g(88),
                                    xPos + 30.0f, 240.0f, 0.0f, 8, false);
                        }
                        // The prompt appears only after 1 second on this screen. The later screens
                        // wait 2.5 seconds.
                        if (elapsedTime > 1.0f) {
                            androidx.appcompat.view.g_2.n(0.4f, Assets.fontBitmap.getData(), GameCore.getUpscaleX() * 0.4f);
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.7f);
                            glyphLayout.setText(Assets.fontBitmap, androidx.browser.customtabs.a_2.g(7));
                            androidx.appcompat.view.g_2.m(glyphLayout.width, 2.0f, 400.0f, Assets.fontBitmap,
                                    GameCore.batch, androidx.browser.customtabs.a_2.g(7), 70.0f);
                        }
                    } else if (screen == 7) {
                        Assets.fontBitmap.setColor(1.0f, 1.0f, 0.0f, 1.0f);
                        if (GameCore.useAltUrls) {
                            glyphLayout.setText(Assets.fontBitmap, androidx.browser.customtabs.a_2.g(65));
                            androidx.appcompat.view.g_2.m(glyphLayout.width, 2.0f, 400.0f, Assets.fontBitmap,
                                    GameCore.batch, androidx.browser.customtabs.a_2.g(65), 430.0f);
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.7f);
                            androidx.core.app.a_2.o(0.52f, Assets.fontBitmap.getData(), 0.5f);
                            Assets.fontBitmap.draw(GameCore.batch, androidx.browser.customtabs.a_2.g(66),
                                    50.0f, 370.0f, 0.0f, 8, false);
                            GameCore.batch.setColor(1.0f, 0.0f, 0.0f, 0.65f);
                            GameCore.batch.draw(Assets.buttonRegion, enemyBounds.x, enemyBounds.y,
                                    enemyBounds.width, enemyBounds.height);
                            GameCore.batch.setColor(0.8f, 0.8f, 0.8f, 1.0f);
                            GameCore.batch.draw(Assets.gameTexture, enemyBounds.x + 14.0f, enemyBounds.y + 15.0f,
                                    enemyBounds.width - 28.0f, enemyBounds.height - 26.0f, 432, 260, 50, 58,
                                    false, false);
                            GameCore.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                            GameCore.batch.draw(Assets.panelSmallRegion, leftButton.x, leftButton.y,
                                    leftButton.width, leftButton.height);
                            androidx.core.app.a_2.o(0.65f, Assets.fontBitmap.getData(), 0.59f);
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                            glyphLayout.setText(Assets.fontBitmap, androidx.browser.customtabs.a_2.g(64));
                            Assets.fontBitmap.draw(GameCore.batch, androidx.browser.customtabs.a_2.g(64),
                                    leftButton.width / 2.0f + leftButton.x - glyphLayout.width / 2.0f,
                                    leftButton.y + (int) (leftButton.height * 0.722f));
                        } else {
                            if (GameCore.lastScore == 0) {
                                glyphLayout.setText(Assets.fontBitmap, androidx.browser.customtabs.a_2.g(67));
                                androidx.appcompat.view.g_2.m(glyphLayout.width, 2.0f, 400.0f, Assets.fontBitmap,
                                        GameCore.batch, androidx.browser.customtabs.a_2.g(67), 430.0f);
                            } else {
                                glyphLayout.setText(Assets.fontBitmap, androidx.browser.customtabs.a_2.g(68));
                                androidx.appcompat.view.g_2.m(glyphLayout.width, 2.0f, 400.0f, Assets.fontBitmap,
                                        GameCore.batch, androidx.browser.customtabs.a_2.g(68), 430.0f);
                            }
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.7f);
                            androidx.core.app.a_2.o(0.52f, Assets.fontBitmap.getData(), 0.5f);
                            Assets.fontBitmap.draw(GameCore.batch, androidx.browser.customtabs.a_2.g(69),
                                    150.0f, 370.0f, 0.0f, 8, false);
                            if (elapsedTime > 2.5f) {
                                androidx.core.app.a_2.o(0.4f, Assets.fontBitmap.getData(), 0.4f);
                                Assets.fontBitmap.setColor(0.9f, 0.9f, 0.9f, 0.5f);
                                glyphLayout.setText(Assets.fontBitmap, androidx.browser.customtabs.a_2.g(7));
                                androidx.appcompat.view.g_2.m(glyphLayout.width, 2.0f, 400.0f, Assets.fontBitmap,
                                        GameCore.batch, androidx.browser.customtabs.a_2.g(7), 70.0f);
                            }
                        }
                        Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.2f);
                        androidx.core.app.a_2.o(0.32f, Assets.fontBitmap.getData(), 0.3f);
                        glyphLayout.setText(Assets.fontBitmap, androidx.browser.customtabs.a_2.g(119));
                        Assets.fontBitmap.draw(GameCore.batch, androidx.browser.customtabs.a_2.g(119),
                                backRect.x + backRect.width + 12.0f - glyphLayout.width / 2.0f, backRect.y);
                        glyphLayout.setText(Assets.fontBitmap, androidx.browser.customtabs.a_2.g(75));
                        Assets.fontBitmap.draw(GameCore.batch, androidx.browser.customtabs.a_2.g(75),
                                galaxyBounds.width / 2.0f + galaxyBounds.x - glyphLayout.width / 2.0f,
                                galaxyBounds.y);
                        GameCore.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                        GameCore.batch.draw(Assets.gameTexture, backRect.x, backRect.y,
                                backRect.width, backRect.height, 286, 0, 68, 68, false, false);
                        GameCore.batch.draw(Assets.gameTexture, nextRect.x, nextRect.y,
                                nextRect.width, nextRect.height, 356, 0, 68, 68, false, false);
                        if (GameSettings.uiMode != 1) {
                            GameCore.batch.draw(Assets.gameTexture, galaxyBounds.x, galaxyBounds.y,
                                    galaxyBounds.width, galaxyBounds.height, 32, 70, 196, 68, false, false);
                        } else {
                            GameCore.batch.draw(Assets.gameTexture, galaxyBounds.x, galaxyBounds.y,
                                    galaxyBounds.width, galaxyBounds.height, 230, 70, 255, 68, false, false);
                        }
                    } else if (screen != 8 && screen != 9) {
                        if (screen == 5) {
                            Assets.fontBitmap.setColor(1.0f, 0.1f, 0.1f, 1.0f);
                            glyphLayout.setText(Assets.fontBitmap, androidx.browser.customtabs.a_2.g(6));
                            androidx.appcompat.view.g_2.m(glyphLayout.width, 2.0f, 400.0f, Assets.fontBitmap,
                                    GameCore.batch, androidx.browser.customtabs.a_2.g(6), 430.0f);
                        } else {
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 0.0f, 1.0f);
                            glyphLayout.setText(Assets.fontBitmap, androidx.browser.customtabs.a_2.g(5));
                            androidx.appcompat.view.g_2.m(glyphLayout.width, 2.0f, 400.0f, Assets.fontBitmap,
                                    GameCore.batch, androidx.browser.customtabs.a_2.g(5), 430.0f);
                            Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.2f);
                            androidx.core.app.a_2.o(0.32f, Assets.fontBitmap.getData(), 0.3f);
                            glyphLayout.setText(Assets.fontBitmap, androidx.browser.customtabs.a_2.g(119));
                            Assets.fontBitmap.draw(GameCore.batch, androidx.browser.customtabs.a_2.g(119),
                                    backRect.x + backRect.width + 12.0f - glyphLayout.width / 2.0f, backRect.y);
                            glyphLayout.setText(Assets.fontBitmap, androidx.browser.customtabs.a_2.g(75));
                            Assets.fontBitmap.draw(GameCore.batch, androidx.browser.customtabs.a_2.g(75),
                                    galaxyBounds.width / 2.0f + galaxyBounds.x - glyphLayout.width / 2.0f,
                                    galaxyBounds.y);
                            GameCore.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                            GameCore.batch.draw(Assets.gameTexture, backRect.x, backRect.y, backRect.width,
                                    backRect.height, 286, 0, 68, 68, false, false);
                            GameCore.batch.draw(Assets.gameTexture, nextRect.x, nextRect.y, nextRect.width,
                                    nextRect.height, 356, 0, 68, 68, false, false);
                            if (GameSettings.uiMode != 1) {
                                GameCore.batch.draw(Assets.gameTexture, galaxyBounds.x, galaxyBounds.y,
                                        galaxyBounds.width, galaxyBounds.height, 32, 70, 196, 68, false, false);
                            } else {
                                GameCore.batch.draw(Assets.gameTexture, galaxyBounds.x, galaxyBounds.y,
                                        galaxyBounds.width, galaxyBounds.height, 230, 70, 255, 68, false, false);
                            }
                        }
                        // Result statistics
                        Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.7f);
                        androidx.core.app.a_2.o(0.52f, Assets.fontBitmap.getData(), 0.5f);
                        Assets.fontBitmap.draw(GameCore.batch, androidx.browser.customtabs.a_2.g(28), 50.0f, 370.0f);
                        Assets.fontBitmap.draw(GameCore.batch,
                                androidx.activity.result.a_2.c(": ").append(comboCount).append(" / ")
                                        .append(enemyTotal).toString(),
                                535.0f, 370.0f);
                        Assets.fontBitmap.draw(GameCore.batch, androidx.browser.customtabs.a_2.g(29), 50.0f, 335.0f);
                        Assets.fontBitmap.draw(GameCore.batch,
                                androidx.activity.result.a_2.c(": ").append(friendlyCount - hitCount).append(" / ")
                                        .append(friendlyCount).toString(),
                                535.0f, 335.0f);
                        Assets.fontBitmap.draw(GameCore.batch, androidx.browser.customtabs.a_2.g(30), 50.0f, 300.0f);
                        Assets.fontBitmap.draw(GameCore.batch,
                                androidx.activity.result.a_2.c(": ").append(lives).append(" / ")
                                        .append(bestCombo).toString(),
                                535.0f, 300.0f);
                        float yPos = 265.0f;
                        Assets.fontBitmap.draw(GameCore.batch, androidx.browser.customtabs.a_2.g(31), 50.0f, 265.0f);
                        Assets.fontBitmap.draw(GameCore.batch,
                                androidx.core.app.a_2.k(androidx.activity.result.a_2.c(": "), (int) accuracy, "%"),
                                535.0f, 265.0f);
                        // The extra row appears only when extraCount is not 0, and the last row
                        // moves up to fill its place.
                        if (extraCount != 0) {
                            yPos = 230.0f;
                            Assets.fontBitmap.draw(GameCore.batch, androidx.browser.customtabs.a_2.g(32), 50.0f, 230.0f);
                            Assets.fontBitmap.draw(GameCore.batch,
                                    androidx.activity.result.a_2.c(": ").append(extraCount).toString(),
                                    535.0f, 230.0f);
                        }
                        float lastRowY = yPos - 35.0f;
                        Assets.fontBitmap.draw(GameCore.batch, androidx.browser.customtabs.a_2.g(34), 50.0f, lastRowY);
                        // ammo is written here as frameCount plus totalAmmo, so the field changes
                        // whenever this screen is drawn.
                        int totalAmmo = bonusCount + extraCount + 0;
                        int maxAmmo = ammo = GameCore.frameCount + totalAmmo;
                        Assets.fontBitmap.draw(GameCore.batch,
                                androidx.appcompat.view.g_2.h(": ", totalAmmo, " / ", maxAmmo),
                                535.0f, lastRowY);
                        if (elapsedTime > 2.5f) {
                            androidx.core.app.a_2.o(0.4f, Assets.fontBitmap.getData(), 0.4f);
                            Assets.fontBitmap.setColor(0.9f, 0.9f, 0.9f, 0.5f);
                            glyphLayout.setText(Assets.fontBitmap, androidx.browser.customtabs.a_2.g(7));
                            androidx.appcompat.view.g_2.m(glyphLayout.width, 2.0f, 400.0f, Assets.fontBitmap,
                                    GameCore.batch, androidx.browser.customtabs.a_2.g(7), 70.0f);
                        }
                    } else {
                        // Reached for states 8 and 9. State 8 lists the primary weapon and state 9
                        // the secondary.
                        float colWidth = 50.0f;
                        Assets.fontBitmap.setColor(1.0f, 1.0f, 0.0f, 1.0f);
                        glyphLayout.setText(Assets.fontBitmap, androidx.browser.customtabs.a_2.g(70));
                        androidx.appcompat.view.g_2.m(glyphLayout.width, 2.0f, 400.0f, Assets.fontBitmap,
                                GameCore.batch, androidx.browser.customtabs.a_2.g(70), 430.0f);
                        Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.7f);
                        androidx.core.app.a_2.o(0.52f, Assets.fontBitmap.getData(), 0.5f);
                        float textY;
                        if (state == 8) {
                            // The upgrade value is 1-based, so 0 would index -1. hoveredName is
                            // set here every frame this state is drawn.
                            hoveredName = GameSettings.primaryWeapons[GameSettings.primaryUpgrades[GameSettings.difficulties[levelIndex]] - 1].name;
                            if (GameSettings.uiMode == 1) {
                                colWidth = 115.0f;
                            }
                            Assets.fontBitmap.draw(GameCore.batch, androidx.browser.customtabs.a_2.g(71)
                                            + GameSettings.primaryWeapons[GameSettings.primaryUpgrades[GameSettings.difficulties[levelIndex]] - 1].name
                                            + androidx.browser.customtabs.a_2.g(72),
                                    colWidth, 370.0f, 0.0f, 8, false);
                            textY = 285.0f;
                        } else {
                            textY = 370.0f;
                        }
                        if (state == 9) {
                            hoveredName = GameSettings.secondaryWeapons[GameSettings.secondaryUpgrades[GameSettings.difficulties[levelIndex]] - 1].name;
                            // In uiMode 1 the secondary text moves 65 px right of the column.
                            float textX = GameSettings.uiMode == 1 ? colWidth + 65.0f : colWidth;
                            Assets.fontBitmap.draw(GameCore.batch, androidx.browser.customtabs.a_2.g(73)
                                            + GameSettings.secondaryWeapons[GameSettings.secondaryUpgrades[GameSettings.difficulties[levelIndex]] - 1].name
                                            + androidx.browser.customtabs.a_2.g(74),
                                    textX, textY, 0.0f, 8, false);
                        }
                        Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.2f);
                        androidx.core.app.a_2.o(0.32f, Assets.fontBitmap.getData(), 0.3f);
                        glyphLayout.setText(Assets.fontBitmap, androidx.browser.customtabs.a_2.g(119));
                        Assets.fontBitmap.draw(GameCore.batch, androidx.browser.customtabs.a_2.g(119),
                                backRect.x + backRect.width + 12.0f - glyphLayout.width / 2.0f, backRect.y);
                        glyphLayout.setText(Assets.fontBitmap, androidx.browser.customtabs.a_2.g(75));
                        Assets.fontBitmap.draw(GameCore.batch, androidx.browser.customtabs.a_2.g(75),
                                galaxyBounds.width / 2.0f + galaxyBounds.x - glyphLayout.width / 2.0f,
                                galaxyBounds.y);
                        GameCore.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                        GameCore.batch.draw(Assets.gameTexture, backRect.x, backRect.y,
                                backRect.width, backRect.height, 286, 0, 68, 68, false, false);
                        GameCore.batch.draw(Assets.gameTexture, nextRect.x, nextRect.y,
                                nextRect.width, nextRect.height, 356, 0, 68, 68, false, false);
                        if (GameSettings.uiMode != 1) {
                            GameCore.batch.draw(Assets.gameTexture, galaxyBounds.x, galaxyBounds.y,
                                    galaxyBounds.width, galaxyBounds.height, 32, 70, 196, 68, false, false);
                        } else {
                            GameCore.batch.draw(Assets.gameTexture, galaxyBounds.x, galaxyBounds.y,
                                    galaxyBounds.width, galaxyBounds.height, 230, 70, 255, 68, false, false);
                        }
                        if (elapsedTime > 2.5f) {
                            androidx.core.app.a_2.o(0.4f, Assets.fontBitmap.getData(), 0.4f);
                            Assets.fontBitmap.setColor(0.9f, 0.9f, 0.9f, 0.5f);
                            glyphLayout.setText(Assets.fontBitmap, androidx.browser.customtabs.a_2.g(7));
                            androidx.appcompat.view.g_2.m(glyphLayout.width, 2.0f, 400.0f, Assets.fontBitmap,
                                    GameCore.batch, androidx.browser.customtabs.a_2.g(7), 70.0f);
                        }
                    }
                }

                // Version and frame rate
                Assets.fontBitmap.setColor(0.8f, 0.8f, 0.8f, 0.25f);
                // Resets the batch colour, which may have been left tinted by the HUD above.
                GameCore.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                androidx.appcompat.view.g_2.n(0.38f, Assets.fontBitmap.getData(), GameCore.getUpscaleX() * 0.35f);
                textBuilder.append("v1.7.");
                glyphLayout.setText(Assets.fontBitmap, textBuilder.toString());
                float prevWidth = glyphLayout.width;
                Assets.fontBitmap.draw(GameCore.batch, textBuilder.toString(), 2.0f, 20.0f);
                textBuilder.setLength(0);
                textBuilder.append("11 build:");
                textBuilder.append(199);
                // The second string starts 4 px after the measured width of the first, so the two
                // read as one line.
                Assets.fontBitmap.draw(GameCore.batch, textBuilder.toString(), prevWidth + 2.0f + 2.0f, 20.0f);
                textBuilder.setLength(0);
                androidx.appcompat.view.g_2.n(0.4f, Assets.fontBitmap.getData(), GameCore.getUpscaleX() * 0.35f);
                textBuilder.append("fps : ");
                textBuilder.append(androidx.activity.i_2.b.getFramesPerSecond());
                Assets.fontBitmap.draw(GameCore.batch, textBuilder.toString(), 370.0f, 15.0f);
                textBuilder.setLength(0);
                GameCore.batch.end();
                break;
            }
            default:
                break;
        }
    }
}
