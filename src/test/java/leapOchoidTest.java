/*
 * Covers the sketch's key and finger behaviour, through frames and key events. Holding CTRL makes
 * a shape that follows the fingers, 'a' adds points up to three, and four moving fingers turn the
 * camera. The tests also cover the help toggle, the PDF export and rotatePoint.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import processing.core.PConstants;
import processing.core.PVector;
import processing.event.KeyEvent;

public class leapOchoidTest extends SketchTest {

	@Test
	public void ctrlWithTwoFingersMakesAShapeThatFollowsThemWhileHeld() throws Exception {
		leapOchoid.Element element = ctrlDown("-50,200,0 50,250,0");
		assertEquals(2, element.points.size());
		// The new point has not moved yet.
		assertEquals(element.points.get(1).start, element.points.get(1).end);

		show("-80,220,40 60,260,-20");
		leapOchoid.Point point = element.points.get(0);
		// This is getTip's result less half of a 1280 by 700 window. x is 384 − 640 = −256, y is
		// 402.5 − 350 = 52.5, and z is 40 · 1280 / 400 = 128.
		assertEquals(new PVector(-80 * 1280 / 400f, 350 - 170 * 700 / 400f, 128), point.end);
		assertEquals(point.end, point.steps.get(0));

		ctrlUp();
		PVector end = point.end;
		show("-10,300,10 10,300,10");
		// Once CTRL is released, the shape no longer follows the fingers.
		assertEquals(end, point.end);
	}

	@Test
	public void aAddsAPointThatFollowsOneFingerUpToThreePoints() throws Exception {
		leapOchoid.Element element = newShape("-50,200,0 50,250,0");
		show("0,300,0");
		key(KeyEvent.PRESS, 'a', 65);
		waitFor(() -> element.points.size() == 3);
		show("20,320,40");
		// A depth of 40 mm gives 128, as above.
		assertEquals(128, element.points.get(2).end.z, 0.001f);
		key(KeyEvent.RELEASE, 'a', 65);
		// A second press adds no fourth point.
		key(KeyEvent.PRESS, 'a', 65);
		key(KeyEvent.RELEASE, 'a', 65);
		nextFrames();
		assertEquals(3, element.points.size());
	}

	@Test
	public void fourMovingFingersTurnTheCameraAndFewerLetTheTurnDecay() throws Exception {
		// The first frame sets a previous mean, so later frames have a velocity.
		show("-100,200,0 -80,200,0 -60,200,0 -40,200,0");
		float camRotY = sketch.camRotY;
		// Moves all four fingers 10 mm right in each of five frames.
		for (int x = -90; x <= -50; x += 10) {
			show(x + ",200,0 " + (x + 20) + ",200,0 " + (x + 40) + ",200,0 " + (x + 60) + ",200,0");
		}
		assertTrue(sketch.camRotY > camRotY);
		float speed = sketch.vel.mag();
		show("0,200,0");
		// With one finger left, the turn speed must fall below half.
		waitFor(() -> sketch.vel.mag() < speed / 2);
	}

	@Test
	public void hTogglesTheInstructions() throws Exception {
		boolean shown = sketch.showInfo;
		key(KeyEvent.PRESS, 'h', 72);
		waitFor(() -> sketch.showInfo != shown);
		key(KeyEvent.PRESS, 'h', 72);
		waitFor(() -> sketch.showInfo == shown);
	}

	@Test
	public void pWritesOnePdfFrame() throws Exception {
		newShape("-30,200,0 30,250,0");
		File pdf = export('p');
		// ISO-8859-1 maps each byte to one character, so the PDF markers can be matched as text.
		String text = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
		assertTrue(text.startsWith("%PDF") && text.contains("%%EOF") && pdf.length() > 5000);
	}

	@Test
	public void rotatePointTurnsAboutTheCentre() {
		// A quarter turn of the unit x vector must give the unit y vector.
		PVector turned = sketch.rotatePoint(1, 0, 0, 0, PConstants.HALF_PI);
		assertEquals(0, turned.x, 1e-6);
		assertEquals(1, turned.y, 1e-6);
	}
}
