// Small working replacement of the OBJExport library (not served by any registry reached here):
// a recorder that writes the faces of one recorded frame, with the sketch's transforms applied,
// to a Wavefront OBJ file at its path. Points and lines write nothing.
package nervoussystem.obj;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayDeque;
import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PMatrix3D;
import processing.core.PVector;

public class OBJExport extends PGraphics {

	PMatrix3D matrix = new PMatrix3D();
	ArrayDeque<PMatrix3D> stack = new ArrayDeque<PMatrix3D>();
	ArrayList<PVector> corners = new ArrayList<PVector>();
	ArrayList<PVector> vertices = new ArrayList<PVector>();
	ArrayList<String> faces = new ArrayList<String>();

	public void pushMatrix() {
		stack.push(matrix.get());
	}

	public void popMatrix() {
		matrix = stack.pop();
	}

	public void translate(float x, float y) {
		matrix.translate(x, y);
	}

	public void rotateY(float angle) {
		matrix.rotateY(angle);
	}

	public void beginShape(int kind) {
		shape = kind;
		corners.clear();
	}

	public void vertex(float x, float y, float z) {
		corners.add(matrix.mult(new PVector(x, y, z), null));
	}

	// TRIANGLES make a face of each 3 vertices, QUADS one of each 4.
	public void endShape(int mode) {
		int sides = shape == TRIANGLES ? 3 : shape == QUADS ? 4 : 0;
		for (int i = 0; sides > 0 && i + sides <= corners.size(); i += sides) {
			String face = "f";
			for (int corner = 0; corner < sides; corner++) {
				vertices.add(corners.get(i + corner));
				face += " " + vertices.size();
			}
			faces.add(face);
		}
	}

	public void endDraw() {
		PrintWriter out = PApplet.createWriter(new File(path));
		for (PVector v : vertices) {
			out.println("v " + v.x + " " + v.y + " " + v.z);
		}
		for (String face : faces) {
			out.println(face);
		}
		out.close();
	}
}
