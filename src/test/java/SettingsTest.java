/*
 * Drives the settings panel with mouse events at fixed window pixels, offset by the shape's panel
 * top. It checks that the sliders change the sweep, that the dropdown sets fill, and that the
 * colour picker sets the red channel.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import processing.core.PVector;
import processing.event.MouseEvent;

/** The shape's settings panel, used with the mouse at its controllers' window pixels. */
public class SettingsTest extends SketchTest {

	/**
	 * Panels are stacked 180 pixels apart from 10, so the shape at index 2 starts at 370.
	 */
	static int top(leapOchoid.Element element) {
		return 10 + 180 * sketch.elements.indexOf(element);
	}

	@Test
	public void slidersResweepTheShape() throws Exception {
		// Moving the fingers while CTRL is held separates the points' start and end, which leaves
		// something to sweep.
		leapOchoid.Element element = ctrlDown("-50,200,0 50,250,0");
		show("-80,220,40 60,260,-20");
		ctrlUp();
		// The slider row that sets elemRotStep.
		int y = top(element) + 15;
		mouse(MouseEvent.PRESS, 1100, y);
		mouse(MouseEvent.DRAG, 1163, y);
		// The slider maps the drag's x linearly into its range.
		waitFor(() -> element.elemRotStep == 9053);
		nextFrames();
		// After a frame, the first point has one step for each rotation step.
		assertEquals(9053, element.points.get(0).steps.size());

		mouse(MouseEvent.PRESS, 1015, y);
		waitFor(() -> element.points.get(0).steps.size() == 295);
		// Kept so it can be compared after the shape moves.
		PVector step = element.points.get(0).steps.get(1);
		// This press is in a slider 30 pixels lower, which sets elemX.
		mouse(MouseEvent.PRESS, 1179, y + 30);
		waitFor(() -> element.elemX == 50);
		nextFrames();
		assertNotEquals(step, element.points.get(0).steps.get(1));
	}

	@Test
	public void dropdownSwitchesToFill() throws Exception {
		leapOchoid.Element element = newShape("-40,200,0");
		mouse(MouseEvent.PRESS, 1015, top(element) + 147);
		mouse(MouseEvent.PRESS, 1015, top(element) + 177);
		waitFor(() -> "fill".equals(element.drawMethod));
		// No steps at the slider's left end: a one-point shape in fill still draws.
		mouse(MouseEvent.PRESS, 1010, top(element) + 15);
		waitFor(() -> element.elemRotStep == 0);
		// If the draw failed, frameCount would stop advancing, and this wait would time out.
		nextFrames();
	}

	@Test
	public void colorPickerSetsTheRedOfTheShape() throws Exception {
		leapOchoid.Element element = newShape("-60,200,0 60,250,0");
		mouse(MouseEvent.PRESS, 1020, top(element) + 75);
		mouse(MouseEvent.DRAG, 1137, top(element) + 75);
		// Red is bits 16 to 23 of the ARGB colour c.
		waitFor(() -> (element.c >> 16 & 0xff) == 127);
	}
}
