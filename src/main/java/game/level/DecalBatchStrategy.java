/*
 * Renders decal batches with one shader across two groups: opaque decals go to group 0 and all
 * others to group 1. beforeGroups turns on depth testing and binds the shader with the camera's
 * combined matrix, and afterGroups ends the shader and disables that state again. Group 0 is
 * reordered so decals sharing a material sit together, using pooled scratch arrays that are all
 * returned before the call ends. Group 1 gets blending and a far-to-near sort by camera distance.
 */
package game.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.graphics.g3d.decals.DecalMaterial;
import com.badlogic.gdx.graphics.g3d.decals.GroupStrategy;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;

import java.util.Comparator;
import java.util.Iterator;

public final class DecalBatchStrategy implements GroupStrategy, Disposable {
   /**
    * Supplies the per-material scratch arrays that beforeGroup borrows.
    */
   Pool<Array<Decal>> arrayPool = new ArrayPool();
   /**
    * Records every array obtained during one beforeGroup call so they can all go back to the pool
    * together.
    */
   Array<Array<Decal>> groups = new Array();
   /**
    * Maps each material to its bucket within one beforeGroup call and is emptied at the end of it.
    */
   ObjectMap<DecalMaterial, Array<Decal>> materialGroups = new ObjectMap();
   Camera camera;
   private final Comparator<Decal> depthComparator;
   ShaderProgram shader;

   public DecalBatchStrategy(PerspectiveCamera camera) {
      this.camera = camera;
      this.depthComparator = new DepthComparator(camera);
      // The fragment stage discards any pixel whose alpha is at or below 0.45, so cut-out texels
      // neither draw nor write depth.
      this.shader = new ShaderProgram("attribute vec4 a_position;\nattribute vec4 a_color;\nattribute vec2 a_texCoord0;\nuniform mat4 u_projectionViewMatrix;\nvarying vec4 v_color;\nvarying vec2 v_texCoords;\n\nvoid main()\n{\n   v_color = a_color;\n   v_texCoords = a_texCoord0;\n   gl_Position =  u_projectionViewMatrix * a_position;\n}\n", "#ifdef GL_ES\nprecision mediump float;\n#endif\nvarying vec4 v_color;\nvarying vec2 v_texCoords;\nuniform sampler2D u_texture;\nvoid main()\n{\n  vec4 res_color = v_color * texture2D(u_texture, v_texCoords);\n  if(res_color.a <= 0.45) { \n     discard;\n  }\n  gl_FragColor = res_color;\n}");
      // A compile failure stops construction, and the shader log is put in the exception message.
      if(!this.shader.isCompiled()) {
         throw new IllegalArgumentException(new StringBuilder("couldn't compile shader: ").append(this.shader.getLog()).toString());
      }
   }

   @Override
   public void afterGroup(int group) {
      // Blending is on only while the non-opaque group draws.
      if(group == 1) {
         Gdx.gl20.glDisable(GL20.GL_BLEND);
      }

   }

   @Override
   public void afterGroups() {
      // Undoes what beforeGroups set up, so it must run after every group has drawn.
      this.shader.end();
      Gdx.gl20.glDisable(GL20.GL_TEXTURE_2D);
      Gdx.gl20.glDisable(GL20.GL_DEPTH_TEST);
   }

   @Override
   public void beforeGroup(int group, Array<Decal> contents) {
      if(group == 1) {
         Gdx.gl20.glEnable(GL20.GL_BLEND);
         // Sorting far to near lets nearer translucent decals blend over the ones behind them.
         contents.sort(this.depthComparator);
      } else {
         int index = 0;

         // Buckets decals by material, keeping their original order within each bucket.
         for(int size = contents.size; index < size; ++index) {
            Decal decal = contents.get(index);
            Array<Decal> materialGroup = this.materialGroups.get(decal.getMaterial());
            if(materialGroup == null) {
               materialGroup = this.arrayPool.obtain();
               // An array taken from the pool may still hold decals from an earlier call, so it is
               // emptied before use.
               materialGroup.clear();
               this.groups.add(materialGroup);
               this.materialGroups.put(decal.getMaterial(), materialGroup);
            }

            materialGroup.add(decal);
         }

         contents.clear();
         // Contents are rebuilt from the buckets, so materials A, B, A become two A decals
         // together plus one B; bucket order follows the map's iteration order, not first
         // appearance.
         Iterator<Array<Decal>> groupIterator = this.materialGroups.values().iterator();

         while(groupIterator.hasNext()) {
            contents.addAll(groupIterator.next());
         }

         // Map, pooled arrays and tracking list are all reset so the next call starts with no
         // buckets.
         this.materialGroups.clear();
         this.arrayPool.freeAll(this.groups);
         this.groups.clear();

      }
   }

   @Override
   public void beforeGroups() {
      Gdx.gl20.glEnable(GL20.GL_DEPTH_TEST);
      this.shader.begin();
      // Uses whatever the camera's combined matrix holds at this moment, once for all groups.
      this.shader.setUniformMatrix("u_projectionViewMatrix", this.camera.combined);
      // The sampler reads texture unit 0.
      this.shader.setUniformi("u_texture", 0);
   }

   @Override
   public int decideGroup(Decal decal) {
      // Any material that is not opaque, including blended ones, goes to group 1.
      return !decal.getMaterial().isOpaque()?1:0;
   }

   @Override
   public void dispose() {
      if(this.shader != null) {
         this.shader.dispose();
      }

   }

   @Override
   public ShaderProgram getGroupShader(int group) {
      // Both groups share the single shader built in the constructor.
      return this.shader;
   }
}
