package game.level;

/** The launcher as GameCore's constructor takes it; GameCore keeps it as AndroidLauncher4 (GameCore.platform). */
public interface GameListener
{
}
