package game.level;

/** The launcher as GameCore holds it (GameCore.platform); callers cast it to AndroidLauncher4. */
public interface GameListener
{
}
