/*
 * Abstract base for game screens that keeps the GameCore reference and declares update, render,
 * back-press, pause, resume and dispose hooks.
 */
package game.level;

public abstract class BaseScreen {
	/**
	 * Package-private so subclasses can switch screens, as LoadingScreen does through
	 * game.setScreen.
	 */
	GameCore game;
	
	public BaseScreen (GameCore game) {
		this.game = game;
	}
	
	public abstract void dispose ();

	public abstract void update (float delta);
	
	public abstract void render (float delta);

	public abstract void onBackPressed ();

	public abstract void pause ();

	public abstract void resume ();
}
