package androidx.activity.result;

/**
 * A helper the build outlined from several call sites; the name is the one the callers use.
 */
public final class a_2 {
	public static StringBuilder c(String s) {
		return new StringBuilder(s);
	}
}
