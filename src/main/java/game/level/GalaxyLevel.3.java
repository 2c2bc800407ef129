package game.level;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;
import com.badlogic.gdx.math.Vector3;
import java.util.ArrayList;
import java.util.Properties;

public final class GalaxyLevel extends BaseScreen {

    int state = 0;

    static final ArrayList hitDecals = new ArrayList();

    private static void loadShip(Properties props, String id, int shipAssetId, int shipKind) {
        int x = Integer.parseInt(props.getProperty(id + ".pos.x"));
        int y = Integer.parseInt(props.getProperty(id + ".pos.y"));
        int z = Integer.parseInt(props.getProperty(id + ".pos.z"));
        String aStr = props.getProperty(id + ".angle");
        // A "rand" value becomes nextInt(360) - 180, so -180 to 179 inclusive. A missing key
        // leaves aStr null and the equals call throws NullPointerException.
        int angle = aStr.equals("rand") ? GameCore.random.nextInt(360) - 180 : Integer.parseInt(aStr);
        String pStr = props.getProperty(id + ".pitch");
        int pitch = pStr.equals("rand") ? GameCore.random.nextInt(360) - 180 : Integer.parseInt(pStr);
        String rStr = props.getProperty(id + ".roll");
        int roll = rStr.equals("rand") ? GameCore.random.nextInt(360) - 180 : Integer.parseInt(rStr);
        Ship e = new Ship();
        e.kind = shipKind;
        e.setShipType(shipAssetId);
        e.position.set((float)x, (float)y, (float)z);
        e.prevPosition.set((float)x, (float)y, (float)z);
        e.startPosition.set((float)x, (float)y, (float)z);
        // Ship types with flag 0x4000 get a random orientation
        angle = ((shipAssetId & 0x4000) != 0) ? (int)GameCore.randomRange(0f, 145.0f) : angle;
        roll = ((shipAssetId & 0x4000) != 0) ? (int)GameCore.randomRange(0f, 95.0f) : roll;
        pitch = ((shipAssetId & 0x4000) != 0) ? (int)GameCore.randomRange(0f, 45.0f) : pitch;
        e.angle = angle;
        e.pitch = pitch;
        e.roll = roll;
        e.active = 1;
        String born = props.getProperty(id + ".birth");
        // The birth value splits on runs of spaces. The first word picks the trigger: STARTUP,
        // WHEN ids, or TIME t.
        String[] parts = born.split("[ ]+");
        if (parts[0].equals("STARTUP")) {
            e.aiFlags = 0;
        } else if (parts[0].equals("WHEN")) {
            // aiFlags bit 1 marks an id trigger and bit 2 marks a time trigger. Both set means a
            // combined condition.
            e.aiFlags = 1;
            e.setIds(parts[1]);

            // A combined form needs five words, such as "WHEN ids OR TIME t". Three or four words
            // throw ArrayIndexOutOfBoundsException. In shipStyle, OR is 0 and AND is 1.
            if (parts.length > 2) {
                int style = -1;
                if (parts[2].equals("OR")) {
                    style = 0;
                } else if (parts[2].equals("AND")) {
                    style = 1;
                } else {
                    throw new IllegalArgumentException("Ship born param illegal");
                }
                if (parts[3].equals("TIME")) {
                    e.aiFlags |= 2;
                    e.shipStyle = style;
                    e.setSpawnTime(parts[4]);
                }
            }
        } else if (parts[0].equals("TIME")) {
            e.aiFlags = 2;
            e.setSpawnTime(parts[1]);

            if (parts.length > 2) {
                int style = -1;
                if (parts[2].equals("OR")) {
                    style = 0;
                } else if (parts[2].equals("AND")) {
                    style = 1;
                } else {
                    throw new IllegalArgumentException("Ship born param illegal");
                }

                if (parts[3].equals("WHEN")) {
                    e.aiFlags |= 1;
                    e.shipStyle = style;
                    e.setIds(parts[4]);
                }
            }
        }

        boolean ap = Integer.parseInt(props.getProperty(id + ".appear")) == 1 ? true : false;
        if (ap) e.visible = true; else e.visible = false;
        // hitDecals is static, so ships accumulate across every level instance.
        hitDecals.add(e);
    }

    DecalBatch decalBatch;
    DecalBatch groupBatch;
    int sectorRow = 0;
    int ammo = 0;
    int centerX = 100;
    // Gameplay flags
    boolean isPaused = false;

    @Override
    public final void show() {
        decalBatch.dispose();
        groupBatch.dispose();
        GalaxyLevel.resetPools();
    }

    @Override
    public final void hide() {
        if (state == 3 || state == 6) {
            isPaused = true;
        }
    }

    @Override
    public final void pause() {
        // Only state 3 moves to 6. hide() treats 3 and 6 alike.
        if (state == 3) {
            state = 6;
        }
    }

}
