package game.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector3;

import java.io.Serializable;

/**
 * A container for one of a few types of data that you might want to have
 * serialized. It can only contain one type of data at once.
 *
 */
public final class Tagged {

	/**
	 * Kind 0 always holds a zero Vector3 and kind 1 a String.
	 */
	public Tagged() {
		kind = 0;
		data = new Vector3(0, 0, 0);
	}

	public Tagged(String s) {
		kind = 1;
		data = s;
	}

	/**
	 * The type of data contained in this container
	 */
	public final int kind;

	/**
	 * The data contained
	 */
	public final Serializable data;

	public static void renderSky() {
		Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
		Gdx.gl.glEnable(GL20.GL_CULL_FACE);
		Gdx.gl.glCullFace(GL20.GL_BACK);

		// The sky is drawn without writing or testing depth, so it never hides geometry drawn
		// later.
		Gdx.gl.glDepthMask(false);
		Gdx.gl.glDepthFunc(GL20.GL_ALWAYS);

		Assets.useShader(0);
		Assets.shaderPrograms[0].setUniformMatrix("u_mvpMatrix", GameCore.perspectiveCamera.combined);
		Assets.shaderPrograms[0].setUniformi("u_texture1", 0);

		Gdx.graphics.getGL20().glActiveTexture(GL20.GL_TEXTURE0);
		Assets.skyTexture.bind();
		Assets.skysphereMesh1.render(Assets.shaderPrograms[0], GL20.GL_TRIANGLES);

		// Additive Glow
		Gdx.gl.glEnable(GL20.GL_BLEND);
		// The glow layer is added on top of the sky, scaled by its alpha; blending and the depth
		// mask are left in this state on return.
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE);

		Assets.skyGlowTexture.bind();
		Assets.skysphereMesh2.render(Assets.shaderPrograms[0], GL20.GL_TRIANGLES);

		if (Assets.shaderBoundFlags[0]) {
			Assets.shaderBoundFlags[0] = false;
			Assets.shaderPrograms[0].end();
			Assets.currentShaderIndex = -1;
		}

		Gdx.graphics.getGL20().glActiveTexture(GL20.GL_TEXTURE0);
	}

	@Override
	public final String toString() {
		switch (kind) {
		case 0:
			return super.toString();
		case 1:
			// For example "abc" is shown as "<abc>".
			return "<" + (String) data + ">";
		default:
			return super.toString();
		}
	}
}
