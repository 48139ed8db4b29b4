/*
 * Checks how one two-point shape is exported in each of its draw methods. The shape is made once
 * for the class, and each test first sets its draw method through the dropdown, so the tests do
 * not depend on each other's order. For OBJ, fill must give one four-corner face per rotation step
 * and wire must give none. For DXF, wire must give LINE entities and fill must give 3DFACE
 * entities.
 */
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import processing.event.MouseEvent;

/** OBJ and DXF export of one 2-point shape, drawn as wire (lines) or fill (quads). */
public class ExportTest extends SketchTest {

	static leapOchoid.Element element;

	@BeforeClass
	public static void makeShape() throws Exception {
		element = newShape("-50,200,0 50,250,0");
	}

	/**
	 * Opens the shape's dropdown, then picks an item. With this shape's panel at 10, 157 and 187
	 * are the top(element)+147 and +177 that SettingsTest uses; 172 is one 15-pixel row above the
	 * fill item.
	 */
	static void drawMethod(String method) throws Exception {
		mouse(MouseEvent.PRESS, 1015, 157);
		mouse(MouseEvent.PRESS, 1015, method.equals("wire") ? 172 : 187);
		waitFor(() -> method.equals(element.drawMethod));
	}

	@Test
	public void oWritesTheFilledShapeAsObjFaces() throws Exception {
		drawMethod("fill");
		List<String> lines = Files.readAllLines(export('o').toPath());
		long vertices = lines.stream().filter(line -> line.startsWith("v ")).count();
		List<String> faces = lines.stream().filter(line -> line.startsWith("f ")).collect(toList());
		// The fill sweep gives one quad per rotation step of the two-point shape.
		assertEquals(element.elemRotStep, faces.size());
		for (String face : faces) {
			String[] corners = face.split(" ");
			// Each face line is "f" plus four indices, so it splits into five tokens.
			assertEquals(5, corners.length);
			for (int i = 1; i < 5; i++) {
				// OBJ indices start at 1, so each one must lie between 1 and the number of "v "
				// lines.
				assertTrue(Integer.parseInt(corners[i]) >= 1 && Integer.parseInt(corners[i]) <= vertices);
			}
		}
		drawMethod("wire");
		// Wire is drawn as lines, and the OBJ recorder writes nothing for lines.
		assertTrue(Files.readAllLines(export('o').toPath()).stream().noneMatch(line -> line.startsWith("f")));
	}

	@Test
	public void dWritesWireAsDxfLinesAndFillAsFaces() throws Exception {
		drawMethod("wire");
		String dxf = new String(Files.readAllBytes(export('d').toPath()));
		// The first entity after the ENTITIES header is a LINE on layer 0, starting at group code
		// 10.
		assertTrue(dxf.startsWith("0\nSECTION\n2\nENTITIES\n0\nLINE\n8\n0\n10\n") && !dxf.contains("3DFACE"));
		assertTrue(dxf.endsWith("0\nENDSEC\n0\nEOF\n"));
		drawMethod("fill");
		assertTrue(new String(Files.readAllBytes(export('d').toPath())).contains("\n3DFACE\n8\n0\n10\n"));
	}
}
