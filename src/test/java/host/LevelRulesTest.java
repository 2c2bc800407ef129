// The rules the level jobs rest on: level files, birth rules, objectives, scoring, hits, and the geometry they use.
package host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import game.level.Entity;
import game.level.GalaxyLevel;
import game.level.GameCore;
import game.level.GameSettings;
import game.level.GeometryUtils;
import game.level.Missile;
import game.level.Weapon;
import java.lang.reflect.Method;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Host.Runner.class)
public class LevelRulesTest extends Play {
    /** A level of the mode on Fun, loaded as the game loads it (weapon 1 chosen, no missile). */
    private GalaxyLevel load(int mode, int level) throws Exception {
        return load(mode, level, 3);
    }

    private GalaxyLevel load(int mode, int level, int difficulty) throws Exception {
        launch();
        GameSettings.difficulties[mode] = difficulty;
        GameCore.gameMode = mode;
        GameCore.selectedLevel = level;
        Weapon.loadWeapon(0);
        Weapon.loadMissile(-1);
        GalaxyLevel lv = new GalaxyLevel(game(h), mode);
        Method m = GalaxyLevel.class.getDeclaredMethod("loadLevel");
        m.setAccessible(true);
        m.invoke(lv);
        return lv;
    }

    private static List<?> ships() {
        return (List<?>) get(GalaxyLevel.class, "ships");
    }

    private static Object ship(int slot) {
        return ships().get(slot);
    }

    private static Object objective(GalaxyLevel lv) {
        return ((Object[]) get(lv, "objectives"))[0];
    }

    /** Steps the level in play until the ship in the slot reaches the state. */
    private static void stepUntil(GalaxyLevel lv, int slot, int state) {
        for (int i = 0; i < 50 && num(ship(slot), "state") < state; i++) {
            set(lv, "state", 3);
            lv.update(0.01f);
        }
        assertEquals(state, num(ship(slot), "state"));
    }

    @Test
    public void levelFilesGiveObjectivesShipSlotsAndWeapons() throws Exception {
        GalaxyLevel lv = load(0, 2);
        Object o = objective(lv);
        assertEquals("TIME and FRIENDLY_COUNT", 3, num(o, "flags"));
        assertEquals(150, num(o, "timeLeft"));
        assertEquals(0, num(o, "friendlyLimit"));
        assertArrayEquals("friend 1 is the slot after 5 enemies", new int[] {5}, (int[]) get(o, "friendlyIds"));
        assertEquals(7, ships().size());
        for (int i = 0; i < 7; i++) {
            assertEquals(i, num(ship(i), "ownerId"));
            assertEquals(i < 5 ? 0x2000 : 0x4000, num(ship(i), "type") & 0x6000);
        }
        assertEquals("3 at once, one fewer on Fun", 2, num(GalaxyLevel.class, "enemyLimit"));

        lv = load(1, 3);
        assertEquals("survival weapon from the level", 1, Weapon.weaponIndex);
        assertEquals("objective type", 5, num(objective(lv), "type"));
        assertArrayEquals("friend 2 after 4 enemies", new int[] {5}, (int[]) get(objective(lv), "friendlyIds"));
    }

    /** STARTUP, TIME m:s, WHEN slots, and their OR / AND forms, as level 3 of the campaign and 4 of survival use them. */
    @Test
    public void birthRulesReleaseShips() throws Exception {
        load(0, 2);
        for (Object s : ships()) step(s, 0.01f);
        assertEquals("STARTUP", 2, num(ship(0), "state"));
        assertEquals("STARTUP", 2, num(ship(1), "state"));
        assertEquals("two enemies deployed", 2, num(GalaxyLevel.class, "activeEnemyCount"));
        set(GalaxyLevel.class, "enemyLimit", 10);
        // WHEN 0,1
        set(ship(0), "state", 7);
        step(ship(2), 0.01f);
        assertEquals("WHEN waits for all its slots", 1, num(ship(2), "state"));
        set(ship(1), "state", 7);
        step(ship(2), 0.01f);
        assertEquals(2, num(ship(2), "state"));
        // WHEN 2 OR TIME 1:00
        step(ship(3), 59.9f);
        assertEquals(1, num(ship(3), "state"));
        step(ship(3), 0.2f);
        assertEquals("OR: the time alone", 2, num(ship(3), "state"));
        // TIME 0:45 AND WHEN 3
        step(ship(4), 50f);
        assertEquals("AND: the time alone is not enough", 1, num(ship(4), "state"));
        set(ship(3), "state", 7);
        step(ship(4), 0.01f);
        assertEquals(2, num(ship(4), "state"));

        load(1, 3);
        // TIME 1:00 AND WHEN 0
        set(ship(0), "state", 7);
        step(ship(3), 59f);
        assertEquals("AND: the slot alone is not enough", 1, num(ship(3), "state"));
        step(ship(3), 1.1f);
        assertEquals(2, num(ship(3), "state"));
    }

    private static void step(Object ship, float delta) {
        ((Entity) ship).update(delta);
    }

    /** Win and fail by the objective's rules: TIME, FRIENDLY_COUNT (all, or listed), ENEMY_COUNT; no enemies left always wins. */
    @Test
    public void objectivesDecideWinAndFail() throws Exception {
        GalaxyLevel lv = load(0, 0); // enemies in slots 0-2, friendlies 3-4
        stepUntil(lv, 4, 3);
        assertEquals("time left", 3, judge(lv, 1, 5, 0, 0, null));
        assertEquals("time over: won", 4, judge(lv, 1, 0.005f, 0, 0, null));
        assertEquals("a friendly of two lost", 3, judge(lv, 3, 5, 0, 0, null, 3));
        assertEquals("all friendlies lost: failed", 5, judge(lv, 3, 5, 0, 0, null, 3, 4));
        assertEquals("one enemy of three left", 3, judge(lv, 6, 0, 0, 0, null, 0, 1));
        assertEquals("enemies down to the count: won", 4, judge(lv, 6, 0, 1, 0, null, 0, 1));
        assertEquals("time over before the enemies: failed", 5, judge(lv, 5, 0.005f, 0, 0, null));
        assertEquals("an unlisted friendly lost", 3, judge(lv, 2, 0, 0, 0, new int[] {4}, 3));
        assertEquals("the listed friendly lost: failed", 5, judge(lv, 2, 0, 0, 0, new int[] {4}, 4));
        assertEquals("no enemies left: won", 4, judge(lv, 3, 5, 0, 0, null, 0, 1, 2, 3, 4));
    }

    /** Sets the objective and the ships that are gone, plays one step and returns the level's state. */
    private static int judge(GalaxyLevel lv, int rules, float time, int enemies, int friends, int[] ids, int... gone) {
        Object o = objective(lv);
        set(o, "flags", rules);
        set(o, "timeLeft", time);
        set(o, "enemyCount", enemies);
        set(o, "friendlyLimit", friends);
        set(o, "friendlyIds", ids);
        set(o, "reachedRules", 0);
        for (Object s : ships()) set(s, "finished", false);
        for (int slot : gone) set(ship(slot), "finished", true);
        set(lv, "state", 3);
        lv.update(0.01f);
        return num(lv, "state");
    }

    /** Kills score by type and difficulty, with bonuses for quick kills; a lost friendly costs; the result adds the accuracy bonus and is stored. */
    @Test
    public void scoringOfKillsLossesAndResult() throws Exception {
        GalaxyLevel lv = load(0, 0, 1); // Normal
        GameSettings.playTime = 1000; // long since the last kill
        set(ship(2), "spawnTimer", 0f);
        stepUntil(lv, 2, 3);
        int[] expected = {105, 105 + 650, 105 + 650 + 1000};
        int total = 0;
        for (int slot = 0; slot < 3; slot++) {
            set(ship(slot), "life", 0f);
            stepUntil(lv, slot, 6);
            total += expected[slot];
            assertEquals("after kill " + (slot + 1), total, num(GalaxyLevel.class, "levelScore"));
        }
        set(ship(3), "life", 0f);
        stepUntil(lv, 3, 6);
        assertEquals("friendly lost", total - 300, num(GalaxyLevel.class, "levelScore"));

        set(lv, "shotsFired", 10);
        set(GalaxyLevel.class, "shotsHit", 6);
        set(objective(lv), "timeLeft", 0f);
        set(lv, "state", 3);
        lv.update(0.01f);
        assertEquals("won", 4, num(lv, "state"));
        Object stats = GameSettings.levelStats[0][1][0];
        assertEquals("score with the 60% accuracy bonus", total - 300 + 10000, num(stats, "score"));
        assertEquals("shots", 10, num(stats, "shots"));
        assertEquals("hits", 6, num(stats, "hits"));
        assertEquals(1, GameSettings.progress[0][1]);
    }

    /** A player's bolt: on the shield it takes its damage, on the hull 1.2 times; a friendly hit costs points; a miss flies on. */
    @Test
    public void boltsHitShieldHullAndFriendlies() throws Exception {
        GalaxyLevel lv = load(0, 0, 1);
        stepUntil(lv, 3, 3);
        assertEquals("shield hit", 60 - 2.5f, fire(0, 0), 0.001f);
        set(ship(0), "life", 40f);
        assertEquals("hull hit", 40 - 3f, fire(0, 0), 0.001f);
        assertEquals(2, num(GalaxyLevel.class, "shotsHit"));
        set(GalaxyLevel.class, "levelScore", 100);
        float life = (Float) get(ship(3), "life");
        assertEquals("friendly hit", life - 2.5f, fire(3, 0), 0.001f);
        assertEquals("friendly fire costs 25 on Normal", 75, num(GalaxyLevel.class, "levelScore"));
        assertEquals("miss", 37f, fire(0, 0.2f), 0.001f);
    }

    /** Fires weapon 1 from 100 units off the ship's centre, turned off aim by 'off' radians; returns the ship's life after the shot ends. */
    private static float fire(int slot, float off) {
        Vector3 at = (Vector3) get(ship(slot), "position");
        Vector3 dir = new Vector3(0.3f, 0.2f, 1).nor();
        Missile m = new Missile(true, 0, at.cpy().mulAdd(dir, -100), dir.rotateRad(Vector3.Y, off), 0, 0);
        int steps = 0;
        while (m.update(0.05f)) steps++;
        assertTrue(off == 0 ? steps < 10 : steps > 50);
        return (Float) get(ship(slot), "life");
    }

    @Test
    public void geometryOfButtonsAndTurns() {
        Rectangle r = new Rectangle(10, 20, 30, 40);
        assertTrue(GeometryUtils.containsPoint(r, 10, 20));
        assertTrue(GeometryUtils.containsPoint(r, 40, 60));
        assertFalse(GeometryUtils.containsPoint(r, 9.9f, 30));
        assertFalse(GeometryUtils.containsPoint(r, 20, 60.1f));
        // every branch of the matrix-to-quaternion: small turns, and half turns about X, Y, Z
        Vector3 v = new Vector3(0.2f, -0.5f, 0.8f);
        for (float[] axisAngle : new float[][] {{1, 2, 3, 40}, {1, 0.1f, 0, 170}, {0.1f, 1, 0, 170}, {0, 0.1f, 1, 170}}) {
            Matrix4 m = new Matrix4().setToRotation(new Vector3(axisAngle[0], axisAngle[1], axisAngle[2]).nor(), axisAngle[3]);
            Quaternion q = new Quaternion();
            GeometryUtils.setQuaternionFromMatrix(q, m);
            assertTrue(v.cpy().mul(m).epsilonEquals(q.transform(v.cpy()), 1e-4f));
        }
        Vector3 from = new Vector3(0, 0, 1), to = new Vector3(1, 2, -0.5f).nor();
        Quaternion q = new Quaternion();
        GeometryUtils.setRotationFromVectors(from, q, to);
        assertTrue(to.epsilonEquals(q.transform(from.cpy()), 1e-4f));
        to.set(from).scl(-1); // a target straight behind: a half turn
        GeometryUtils.setRotationFromVectors(from, q, to);
        assertTrue(to.epsilonEquals(q.transform(from.cpy()), 1e-4f));
    }
}
