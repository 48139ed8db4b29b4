// Small working replacement of Processing's DXF library (not served by any registry reached
// here): takes the 3D triangles, lines and points that the OPENGL renderer hands a raw recorder
// and writes them to a DXF file at its path, as one ENTITIES section on layer 0.
package processing.dxf;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PGraphics;

public class RawDXF extends PGraphics {

	ArrayList<float[]> corners = new ArrayList<float[]>();
	StringBuilder entities = new StringBuilder();

	public boolean is3D() {
		return true;
	}

	public void beginShape(int kind) {
		shape = kind;
		corners.clear();
	}

	public void vertex(float x, float y, float z) {
		corners.add(new float[] { x, y, z });
	}

	// A 3DFACE for each triangle (its fourth corner repeats the third), a LINE for each pair, a
	// POINT each.
	public void endShape(int mode) {
		int count = shape == TRIANGLES ? 3 : shape == LINES ? 2 : shape == POINTS ? 1 : 0;
		String entity = count == 3 ? "3DFACE" : count == 2 ? "LINE" : "POINT";
		for (int i = 0; count > 0 && i + count <= corners.size(); i += count) {
			entities.append("0\n" + entity + "\n8\n0\n");
			for (int corner = 0; corner < (count == 3 ? 4 : count); corner++) {
				float[] v = corners.get(i + Math.min(corner, count - 1));
				entities.append((10 + corner) + "\n" + v[0] + "\n" + (20 + corner) + "\n" + v[1] + "\n" + (30 + corner)
						+ "\n" + v[2] + "\n");
			}
		}
	}

	public void endDraw() {
		PrintWriter out = PApplet.createWriter(new File(path));
		out.print("0\nSECTION\n2\nENTITIES\n" + entities + "0\nENDSEC\n0\nEOF\n");
		out.close();
	}
}
