package game.level;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.IntArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a Wavefront OBJ (v, vn, vt and f lines) into a static Mesh with one vertex per face corner,
 * laid out as position(3), normal(3) if the file has normals, texture coordinate(2) if it has UVs.
 * Polygons are split into a fan of triangles. Failures throw; null is never returned.
 */
public final class MeshLoader {
	public static Mesh loadMesh(InputStream in) {
		return loadMesh(in, false, false);
	}

	/**
	 * Indexed, with position in the first three floats of each vertex, so Missile and Ship can read
	 * the triangles back on the CPU.
	 */
	public static Mesh loadCollisionMesh(InputStream in, boolean flipV, boolean useIndices) {
		return loadMesh(in, flipV, useIndices);
	}

	/**
	 * flipV stores v as 1 - v. useIndices adds the short index list 0..n-1, so a mesh holds at most
	 * 32767 corners.
	 */
	public static Mesh loadMesh(InputStream in, boolean flipV, boolean useIndices) {
		FloatArray positions = new FloatArray(), normals = new FloatArray(), uvs = new FloatArray();
		// Three entries per corner: position, texture coordinate and normal numbers (1-based, 0 = none).
		IntArray corners = new IntArray();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] tokens = line.trim().split("\\s+");
				if (tokens[0].equals("v")) {
					positions.add(Float.parseFloat(tokens[1]), Float.parseFloat(tokens[2]), Float.parseFloat(tokens[3]));
				} else if (tokens[0].equals("vn")) {
					normals.add(Float.parseFloat(tokens[1]), Float.parseFloat(tokens[2]), Float.parseFloat(tokens[3]));
				} else if (tokens[0].equals("vt")) {
					float v = Float.parseFloat(tokens[2]);
					uvs.add(Float.parseFloat(tokens[1]), flipV ? 1.0f - v : v);
				} else if (tokens[0].equals("f")) {
					for (int i = 2; i + 1 < tokens.length; i++) {
						addCorner(corners, tokens[1]);
						addCorner(corners, tokens[i]);
						addCorner(corners, tokens[i + 1]);
					}
				}
			}
		} catch (IOException e) {
			throw new GdxRuntimeException("Couldn't read OBJ mesh", e);
		}

		int count = corners.size / 3;
		if (count == 0 || (useIndices && count > Short.MAX_VALUE)) {
			throw new GdxRuntimeException("OBJ mesh has " + count + " face corners");
		}
		boolean hasNormals = normals.size > 0, hasUVs = uvs.size > 0;
		Array<VertexAttribute> attributes = new Array<VertexAttribute>();
		attributes.add(new VertexAttribute(VertexAttributes.Usage.Position, 3, ShaderProgram.POSITION_ATTRIBUTE));
		if (hasNormals) {
			attributes.add(new VertexAttribute(VertexAttributes.Usage.Normal, 3, ShaderProgram.NORMAL_ATTRIBUTE));
		}
		if (hasUVs) {
			attributes.add(new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE + "0"));
		}
		int stride = 3 + (hasNormals ? 3 : 0) + (hasUVs ? 2 : 0);
		float[] vertices = new float[count * stride];
		for (int c = 0, o = 0; c < count; c++) {
			int p = corners.get(c * 3) - 1, t = corners.get(c * 3 + 1) - 1, n = corners.get(c * 3 + 2) - 1;
			vertices[o++] = positions.get(p * 3);
			vertices[o++] = positions.get(p * 3 + 1);
			vertices[o++] = positions.get(p * 3 + 2);
			if (hasNormals) {
				vertices[o++] = n < 0 ? 0 : normals.get(n * 3);
				vertices[o++] = n < 0 ? 0 : normals.get(n * 3 + 1);
				vertices[o++] = n < 0 ? 0 : normals.get(n * 3 + 2);
			}
			if (hasUVs) {
				vertices[o++] = t < 0 ? 0 : uvs.get(t * 2);
				vertices[o++] = t < 0 ? 0 : uvs.get(t * 2 + 1);
			}
		}

		Mesh mesh = new Mesh(true, count, useIndices ? count : 0, attributes.toArray(VertexAttribute.class));
		mesh.setVertices(vertices);
		if (useIndices) {
			short[] indices = new short[count];
			for (short i = 0; i < count; i++) {
				indices[i] = i;
			}
			mesh.setIndices(indices);
		}
		return mesh;
	}

	// "p", "p/t", "p//n" or "p/t/n".
	private static void addCorner(IntArray corners, String corner) {
		String[] parts = corner.split("/");
		corners.add(Integer.parseInt(parts[0]));
		corners.add(parts.length > 1 && !parts[1].isEmpty() ? Integer.parseInt(parts[1]) : 0);
		corners.add(parts.length > 2 ? Integer.parseInt(parts[2]) : 0);
	}
}
