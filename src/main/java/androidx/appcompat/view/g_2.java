package androidx.appcompat.view;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import game.level.GameCore;

/**
 * Small helpers the build outlined from several call sites; the names are the ones the callers use.
 */
public final class g_2 {
	public static void n(float sy, BitmapFont.BitmapFontData data, float sx) {
		data.setScale(sx, sy * GameCore.getUpscaleY());
	}

	/** Draws s centred on cx: callers pass the measured width and 2 as div. */
	public static void m(float width, float div, float cx, BitmapFont font, SpriteBatch batch, String s, float y) {
		font.draw(batch, s, cx - width / div, y);
	}

	public static float a(float a, float b, float c, float d) {
		return a * b * c + d;
	}

	public static String h(String a, int n1, String b, int n2) {
		return a + n1 + b + n2;
	}
}
