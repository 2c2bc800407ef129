package game.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Rectangle;

/**
 * The settings panel: graphic details, control side, tilt control, Y axis and language, plus a
 * Back button. GalaxyLevel opens it from the pause menu and CreditsScreen shows it from the main
 * menu. Choices go straight into GameSettings; the caller stores them once process returns true.
 */
public final class HudState {
    private static final GlyphLayout glyphLayout = new GlyphLayout();
    // Per row: the title string and the string of value 0 (value v is labelled firstLabel + v).
    private static final int[] titles = {11, 15, 101, 106, 19};
    private static final int[] firstLabels = {12, 17, 103, 107, 20};
    int[][] values;
    Rectangle[][] options;
    Rectangle backButton;

    public HudState() {
        // Tilt offers only the sensors present, in the order of the first-launch choice: Off,
        // Accelerometer (2), Magnetic Sensor (1).
        boolean compass = Gdx.input.isPeripheralAvailable(Input.Peripheral.Compass);
        boolean accelerometer = Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer);
        int[] tilt = compass && accelerometer ? new int[]{0, 2, 1} : accelerometer ? new int[]{0, 2} : compass ? new int[]{0, 1} : new int[]{0};
        values = new int[][]{{0, 1, 2}, {0, 1}, tilt, {0, 1}, {0, 1}};
        // Rows 62 apart from y 348 down to 100; the options share x 320 to 780 with 8 between.
        options = new Rectangle[values.length][];
        for (int row = 0; row < values.length; row++) {
            int count = values[row].length;
            float width = (460.0F - 8.0F * (count - 1)) / count;
            options[row] = new Rectangle[count];
            for (int i = 0; i < count; i++) {
                options[row][i] = new Rectangle(320.0F + i * (width + 8.0F), 348.0F - 62.0F * row, width, 50.0F);
            }
        }
        backButton = new Rectangle(300.0F, 22.0F, 200.0F, 60.0F);
        GameCore.scaleCenteredY(backButton);
    }

    private static int get(int row) {
        switch (row) {
            case 0: return GameSettings.gfxDetails;
            case 1: return GameSettings.ctrlSide;
            case 2: return GameSettings.tiltType;
            case 3: return GameSettings.invertedY ? 1 : 0;
            default: return GameSettings.uiMode;
        }
    }

    private static void set(int row, int value) {
        switch (row) {
            case 0: GameSettings.gfxDetails = value; break;
            case 1: GameSettings.ctrlSide = value; break;
            case 2: GameSettings.tiltType = value; break;
            case 3: GameSettings.invertedY = value == 1; break;
            default: GameSettings.uiMode = value;
        }
    }

    /**
     * Handles this frame's touch. Returns true when the panel closes: Back tapped, or
     * backPressed (the back key).
     */
    public boolean process(boolean backPressed) {
        if (backPressed) {
            Assets.playSound(Assets.clickSound);
            return true;
        }
        if (!Gdx.input.justTouched()) return false;
        GameCore.orthoCamera.unproject(GameCore.tempVector.set(Gdx.input.getX(), Gdx.input.getY(), 0.0F));
        float x = GameCore.tempVector.x, y = GameCore.tempVector.y;
        if (GeometryUtils.containsPoint(backButton, x, y)) {
            Assets.playSound(Assets.clickSound);
            return true;
        }
        for (int row = 0; row < options.length; row++) {
            for (int i = 0; i < options[row].length; i++) {
                if (GeometryUtils.containsPoint(options[row][i], x, y)) {
                    Assets.playSound(Assets.clickSound);
                    set(row, values[row][i]);
                }
            }
        }
        return false;
    }

    // Measures s into glyphLayout, shrinking the font first if s is wider than width.
    private static void fit(BitmapFont font, String s, float width) {
        glyphLayout.setText(font, s);
        if (glyphLayout.width > width) {
            float k = width / glyphLayout.width;
            font.getData().setScale(font.getData().scaleX * k, font.getData().scaleY * k);
            glyphLayout.setText(font, s);
        }
    }

    /**
     * Draws the panel; GameCore.batch must be open with the 800x480 projection.
     */
    public void draw() {
        BitmapFont font = Assets.fontBitmap;
        font.setColor(1.0F, 1.0F, 0.4F, 1.0F);
        font.getData().setScale(0.59F, 0.65F * GameCore.scaleY);
        glyphLayout.setText(font, Strings.getString(2));
        font.draw(GameCore.batch, Strings.getString(2), 400.0F - glyphLayout.width / 2.0F, 462.0F);
        for (int row = 0; row < options.length; row++) {
            Rectangle r = options[row][0];
            font.getData().setScale(0.45F, 0.5F * GameCore.scaleY);
            font.setColor(0.8F, 0.8F, 0.8F, 1.0F);
            fit(font, Strings.getString(titles[row]), 270.0F);
            font.draw(GameCore.batch, Strings.getString(titles[row]), 40.0F, r.y + r.height / 2.0F + glyphLayout.height / 2.0F);
            for (int i = 0; i < options[row].length; i++) {
                r = options[row][i];
                // As the first-launch choices: the chosen option has a white ring and yellow text.
                if (values[row][i] == get(row)) {
                    font.setColor(1.0F, 1.0F, 0.4F, 1.0F);
                    GameCore.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                    GameCore.batch.draw(Assets.pixelDotRegion2, r.x, r.y, r.width, r.height);
                    GameCore.batch.setColor(0.1F, 0.1F, 0.2F, 1.0F);
                } else {
                    font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                    GameCore.batch.setColor(0.4F, 0.484F, 0.592F, 1.0F);
                    GameCore.batch.draw(Assets.pixelDotRegion2, r.x, r.y, r.width, r.height);
                    GameCore.batch.setColor(0.05F, 0.05F, 0.05F, 1.0F);
                }
                GameCore.batch.draw(Assets.pixelDotRegion2, r.x + 2.0F, r.y + 2.0F, r.width - 4.0F, r.height - 4.0F);
                String label = Strings.getString(firstLabels[row] + values[row][i]);
                font.getData().setScale(0.38F, 0.42F * GameCore.scaleY);
                fit(font, label, r.width - 10.0F);
                font.draw(GameCore.batch, label, r.x + r.width / 2.0F - glyphLayout.width / 2.0F, r.y + r.height / 2.0F + glyphLayout.height / 2.0F);
            }
        }
        GameCore.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        GameCore.batch.draw(Assets.panelSmallRegion, backButton.x, backButton.y, backButton.width, backButton.height);
        font.getData().setScale(0.59F, 0.65F * GameCore.scaleY);
        font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        glyphLayout.setText(font, Strings.getString(10));
        font.draw(GameCore.batch, Strings.getString(10), backButton.x + backButton.width / 2.0F - glyphLayout.width / 2.0F, backButton.y + (float) ((int) (backButton.height * 0.75F)));
    }
}
