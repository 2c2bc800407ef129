/*
 * Sorts decals farthest first by their distance from the camera position, which is read fresh on
 * every comparison.
 */
package game.level;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.decals.Decal;

import java.util.Comparator;

final class DepthComparator implements Comparator<Decal> {
   final Camera camera;

   DepthComparator(PerspectiveCamera camera) {
      this.camera = camera;
   }

   @Override
   public final int compare(Decal d1, Decal d2) {
      float d1dist = this.camera.position.dst(d1.getPosition());
      float d2dist = this.camera.position.dst(d2.getPosition());
      // With d1 at 3 and d2 at 7 the result is 1, so d2 comes first.
      return (int)Math.signum(d2dist - d1dist);
   }
}
