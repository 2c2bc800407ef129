/*
 * Shows the settings panel over the menu background and returns to the main menu once the panel
 * closes. The back key only sets a flag, and update passes that flag to the panel. When the panel
 * closes, update stores the settings with GameSettings.save before switching screens. render draws
 * an opaque background, a tinted overlay and a dimming layer, then the panel in the same batch.
 */
package game.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

/**
 * The Settings screen of the main menu: the menu background under the HudState panel. Back, or
 * the back key, saves the settings and returns to the main menu.
 */
public final class CreditsScreen extends BaseScreen {
    HudState panel;
    boolean backPressed;

    public CreditsScreen(GameCore game) {
        super(game);
        panel = new HudState();
    }

    @Override
    public final void update(float delta) {
        if (panel.process(backPressed)) {
            GameSettings.save();
            game.setScreen(new MainMenuScreen(game, false));
        }
        // The flag is cleared every frame, so one press of the back key is seen by only one
        // update.
        backPressed = false;
    }

    @Override
    public final void render(float delta) {
        Gdx.gl20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        GameCore.orthoCamera.update();
        GameCore.batch.setProjectionMatrix(GameCore.orthoCamera.combined);
        // The base layer is drawn with blending off, and blending is turned back on for the
        // translucent layers drawn above it.
        GameCore.batch.disableBlending();
        GameCore.batch.begin();
        GameCore.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        GameCore.batch.draw(Assets.backgroundRegions[0], 0.0F, 0.0F, 800.0F, 480.0F);
        GameCore.batch.enableBlending();
        GameCore.batch.setColor(0.7F, 0.6F, 0.6F, 0.3F);
        GameCore.batch.draw(Assets.backgroundRegions[1], 0.0F, 0.0F, 800.0F, 480.0F);
        GameCore.batch.setColor(1.0F, 1.0F, 1.0F, 0.6F);
        GameCore.batch.draw(Assets.pixelDotRegion, 0.0F, 0.0F, 800.0F, 480.0F);
        panel.draw();
        GameCore.batch.end();
    }

    @Override
    public final void onBackPressed() {
        // the back key
        backPressed = true;
    }

    @Override
    public final void dispose() {
        panel = null;
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void resume() {
    }
}
