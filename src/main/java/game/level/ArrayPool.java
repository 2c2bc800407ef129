/*
 * Pools decal arrays, sizing the free list for 16 and creating an empty array when none is spare.
 */
package game.level;

import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

final class ArrayPool extends Pool<Array<Decal>> {
   ArrayPool() {
      super(16);
   }

   @Override
   protected final Array<Decal> newObject() {
      return new Array<>();
   }
}
