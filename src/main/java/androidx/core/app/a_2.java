package androidx.core.app;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import game.level.GameCore;

import java.util.Properties;
import java.util.Random;

/**
 * Small helpers the build outlined from several call sites; the names are the ones the callers use.
 */
public final class a_2 {
	public static void o(float sy, BitmapFont.BitmapFontData data, float sx) {
		data.setScale(sx, sy * GameCore.scaleY);
	}

	public static int h(String prefix, int i, String suffix, Properties properties) {
		return Integer.parseInt(properties.getProperty(prefix + i + suffix));
	}

	public static float g(Random random, float range, float min) {
		return random.nextFloat() * range + min;
	}

	public static String k(StringBuilder sb, int n, String s) {
		return sb.append(n).append(s).toString();
	}

	public static float t(float a, float b, float c, float d) {
		return (a - b) * c + d;
	}
}
