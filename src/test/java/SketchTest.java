/*
 * Starts one sketch for each test class and feeds it Leap frames through a pipe installed as
 * System.in. Exports go to a temporary sketch folder. The sketch runs on its own thread, so the
 * helpers post key and mouse events to it and then poll with waitFor until its fields show the
 * result. show sends a frame and waits until it is drawn; ctrlDown and ctrlUp build on show to
 * make a shape; export deletes any old file, presses the key and waits until the new file exists.
 */
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Assume;
import org.junit.BeforeClass;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

/** Runs the sketch as its main does, fed Leap frames through System.in; one sketch a test class. */
public abstract class SketchTest {

	static leapOchoid sketch;
	static PipedOutputStream frames;
	static File folder;

	@BeforeClass
	public static void start() throws Exception {
		// On aarch64 the assumption fails, so the class's tests are skipped rather than failed.
		Assume.assumeFalse("JOGL 2.1.5-01 has no aarch64 natives", System.getProperty("os.arch").equals("aarch64"));
		folder = Files.createTempDirectory("leapOchoid").toFile();
		frames = new PipedOutputStream();
		// Set before the sketch starts, so the frame reader reads this pipe.
		System.setIn(new PipedInputStream(frames));
		sketch = new leapOchoid();
		// The sketch path makes the export files land in folder, where export looks for them.
		PApplet.runSketch(new String[] { "--sketch-path=" + folder, "leapOchoid" }, sketch);
		// Both fields are set only once setup has run.
		waitFor(() -> sketch.cp5 != null && sketch.fingerList != null);
	}

	/**
	 * Polls every 20 ms and fails with "timed out" after 30 seconds.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!call(condition)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static boolean call(Callable<Boolean> condition) {
		try {
			return condition.call();
		} catch (Exception e) { // read while the sketch changes it: try again
			return false;
		}
	}

	/** Sends one frame of "x,y,z" fingers and waits until the sketch has drawn it once. */
	static void show(String line) throws Exception {
		frames.write((line + "\n").getBytes());
		frames.flush();
		// The wait matches both the finger count and the raw Leap x of the first finger, so an
		// earlier frame does not satisfy it.
		float x = Float.parseFloat(line.split(",")[0]);
		int fingers = line.split(" ").length;
		waitFor(() -> sketch.fingerList.size() == fingers && sketch.fingerList.get(0).x == x);
		nextFrames();
	}

	static void nextFrames() throws Exception {
		int frame = sketch.frameCount;
		// From frame 10 this waits until frame 12, so a whole frame drawn after the call has
		// finished.
		waitFor(() -> sketch.frameCount > frame + 1);
	}

	static void key(int action, int key, int keyCode) {
		// postEvent queues the event, which the sketch handles on its own thread.
		sketch.postEvent(new KeyEvent(null, 0, action, 0, (char) key, keyCode));
	}

	static void mouse(int action, int x, int y) {
		sketch.postEvent(new MouseEvent(null, 0, action, 0, x, y, PConstants.LEFT, 1));
	}

	/** Holds CTRL down over the fingers of the frame: the new shape. */
	static leapOchoid.Element ctrlDown(String line) throws Exception {
		// The new shape is appended at index before.
		int before = sketch.elements.size();
		show(line);
		key(KeyEvent.PRESS, PConstants.CODED, PConstants.CONTROL);
		// The shape is ready once it has one point for each finger.
		waitFor(() -> sketch.elements.get(before).points.size() == line.split(" ").length);
		return sketch.elements.get(before);
	}

	static void ctrlUp() throws Exception {
		key(KeyEvent.RELEASE, PConstants.CODED, PConstants.CONTROL);
		waitFor(() -> !sketch.isCtrlDown);
	}

	static leapOchoid.Element newShape(String line) throws Exception {
		leapOchoid.Element element = ctrlDown(line);
		ctrlUp();
		return element;
	}

	static File export(char key) throws Exception {
		// 'o' gives obj, 'd' gives dxf, and any other key gives pdf.
		File file = new File(folder, "export." + (key == 'o' ? "obj" : key == 'd' ? "dxf" : "pdf"));
		// Deleting first means exists() only sees the file from this export.
		file.delete();
		// The key code is the upper-case letter, so 'o' gives 79.
		key(KeyEvent.PRESS, key, Character.toUpperCase(key));
		// The export flags are cleared only when recording has ended.
		waitFor(() -> file.exists() && !sketch.exportOBJ && !sketch.exportDXF && !sketch.exportPDF);
		return file;
	}
}
