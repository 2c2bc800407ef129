package androidx.core.view;

import android.view.View;

/** Interface the string table implements (empty methods there). */
public interface m0_2
{
	void c();

	void b(View view);
}
