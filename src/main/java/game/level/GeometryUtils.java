package game.level;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

public final class GeometryUtils {
   private static Vector3 temp = new Vector3();

   /**
    * The int cast truncates toward zero, so 3.75 gives [3.0, 0.75] and -2.5 gives [-2.0, -0.5];
    * both parts share the sign of the input.
    */
   public static double[] splitFraction(double number) {
      return new double[]{(double)((int)number), number - (double)((int)number)};
   }

   public static boolean containsPoint(Rectangle rectangle, float x, float y) {
      // Edges count as inside on all four sides.
      return x >= rectangle.x && x <= rectangle.x + rectangle.width && y >= rectangle.y && y <= rectangle.y + rectangle.height;
   }

   /**
    * Sets the quaternion from the rotation part of the matrix, calculated in double precision.
    */
   public static void setQuaternionFromMatrix(Quaternion quaternion, Matrix4 matrix) {
      // val is column-major, so row 0, column 1 is at index 4, not 1.
      float[] val = matrix.val;
      float m00 = val[0], m01 = val[4], m02 = val[8];
      float m10 = val[1], m11 = val[5], m12 = val[9];
      float m20 = val[2], m21 = val[6], m22 = val[10];

      float tr = m00 + m11 + m22;
      double qw, qx, qy, qz;
      // Each branch divides by the largest of trace+1 and the diagonal terms, which keeps the
      // square root well away from zero.
      if (tr >= 0) {
         double s = Math.sqrt(tr + 1);
         qw = s * 0.5;
         s = 0.5 / s;

         qx = (m21 - m12) * s;
         qy = (m02 - m20) * s;
         qz = (m10 - m01) * s;
      }
      else if (m00 > m11 && m00 > m22) {
         double root = Math.sqrt(1.0 + (double)m00 - (double)m11 - (double)m22);

         double k = 0.5 / root;
         qx = root * 0.5;
         qy = (m01 + m10) * k;
         qz = (m02 + m20) * k;
         qw = (m21 - m12) * k;
      } else if (m11 > m22) {
         double root = Math.sqrt(1.0 + (double)m11 - (double)m00 - (double)m22);

         double k = 0.5 / root;
         qx = (m01 + m10) * k;
         qy = root * 0.5;
         qz = (m21 + m12) * k;
         qw = (m02 - m20) * k;
      } else {
         double root = Math.sqrt(1.0 + (double)m22 - (double)m00 - (double)m11);

         double k = 0.5 / root;
         qx = (m02 + m20) * k;
         qy = (m21 + m12) * k;
         qz = root * 0.5;
         qw = (m10 - m01) * k;
      }

      quaternion.set((float)qx, (float)qy, (float)qz, (float)qw);
   }

   /**
    * Найти кватернион, при помощи которого можно повернуть один вектор до другого.
    */
   public static void setRotationFromVectors(Vector3 from, Quaternion quaternion, Vector3 to) {
      // Assumes both vectors are unit length. Then the cross product is sin(angle)·axis and dot+1
      // is 1+cos(angle), which normalizes to the half-angle rotation. Opposite vectors have no
      // cross product: they take a half turn about an axis at right angles to from.
      temp.set(from);
      temp.crs(to);

      float dot = from.dot(to);
      if (dot + 1 < 1e-6f) {
         temp.set(Math.abs(from.x) < 0.9f ? Vector3.X : Vector3.Y).crs(from);
         dot = -1;
      }
      quaternion.x = temp.x;
      quaternion.y = temp.y;
      quaternion.z = temp.z;
      quaternion.w = dot + 1;
      quaternion.nor();
   }
}
