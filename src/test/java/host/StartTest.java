// The start: runs the launcher under the host with -Dplay="..." (a script, or @FILE), by default a few frames and a shot.
package host;

import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Host.Runner.class)
public class StartTest {
    @Test
    public void start() throws Exception {
        String play = System.getProperty("play", "frames 60; shot start");
        if (play.startsWith("@")) play = new String(Files.readAllBytes(Paths.get(play.substring(1))));
        Host host = new Host(Host.launcher());
        host.play(play);
        host.close();
    }
}
