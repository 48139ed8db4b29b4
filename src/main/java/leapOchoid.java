/*
 * Turns Leap Motion fingertips into swept 3D shapes drawn with Processing. Holding Ctrl with one
 * to three fingers visible creates an Element with one Point per finger. While Ctrl stays down,
 * draw() moves each Point's end to its finger, and each Point caches a ring of positions between
 * its start and end. Element.draw() joins those cached rings into points, lines, quads or
 * triangles. Per-element controlP5 sliders reach controlEvent(), which writes the element's fields
 * and calls recalculate(). Export keys only set flags; the next draw() wraps element rendering in
 * a recorder and then clears the flag.
 */
import com.leapmotion.leap.Finger;
import com.leapmotion.leap.Hand;
import com.onformative.leap.LeapMotionP5;

import controlP5.ColorPicker;
import controlP5.ControlEvent;
import controlP5.ControlP5;
import controlP5.DropdownList;
import controlP5.Group;
import controlP5.Slider;

import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PVector;

public class leapOchoid extends PApplet {

	/*
	 * documentation :
	 * 
	 * Points / start and end vectors are processed on draw, this processings can
	 * be refresh with recalculate() to do the script doesn't calculate on every
	 * frame and run much faster
	 */

	// Global var to execute stuff
	ArrayList<Element> elements;
	/**
	 * Flags set by the key handlers and read by draw() on the next frame; this is how input and
	 * rendering talk to each other.
	 */
	Boolean isCtrlDown = false, updateCenter = false, updateAddedPoint = false, exportOBJ = false, exportDXF = false,
			exportPDF = false, showInfo = true;
	Element currElement;
	PVector start, curVert;

	/**
	 * Both angles accumulate hand velocity in draw(), but only camRotY is applied as a rotation
	 * there; each new Element copies camRotY into orCamY.
	 */
	float camRotX = 0, camRotY = 0, camRotZ = 0;

	/**
	 * Used both as the window size and to shift Leap tip coordinates so that their origin sits at
	 * the sketch centre.
	 */
	int WIDTH, HEIGHT;

	// LEAP P5

	LeapMotionP5 leap;
	/**
	 * fingerList is refreshed at the start of each non-export draw(); keyPressed() reads whatever
	 * the last frame stored.
	 */
	int prevFingerCount = 0;
	ArrayList<Finger> fingerList;
	ArrayList<Hand> handList;
	ArrayList<PVector> tempStarts;
	PVector tempStartAdd;
	/**
	 * Finger count captured when Ctrl was pressed; draw() only moves point ends while the count
	 * still matches, so finger i keeps driving point i.
	 */
	int tempNumFinger = 0;
	/**
	 * Last hand velocity, kept between frames so the camera keeps turning and slowing down after
	 * the hand leaves.
	 */
	PVector vel;

	// Settings
	ControlP5 cp5;

	public void setup() {
		WIDTH = 1280;
		HEIGHT = 700;
		size(WIDTH, HEIGHT, OPENGL);
		background(0);
		smooth(8);

		elements = new ArrayList<Element>();

		leap = new LeapMotionP5(this);

		cp5 = new ControlP5(this);
		// Auto drawing is off so that cp5.draw() can be called by hand after the 3D pass, with
		// depth testing disabled.
		cp5.setAutoDraw(false);

	}

	/**
	 * Every slider gets its element's index in the list as its id, so getId() selects the element
	 * to update; controllers whose id is -1 are skipped. Rotation values go through parseInt and
	 * are truncated to whole numbers, while the elemX/Y/Z values stay fractional.
	 */
	public void controlEvent(ControlEvent event) {

		if (event.getController().getId() != -1) {
			if (event.getController().getName().indexOf("elemRotStep") != -1) {
				elements.get(event.getController().getId()).elemRotStep = parseInt(event.getController().getValue());
				elements.get(event.getController().getId()).recalculate();
			}

			if (event.getController().getName().indexOf("elemRotX") != -1) {
				elements.get(event.getController().getId()).elemRotX = parseInt(event.getController().getValue());
				elements.get(event.getController().getId()).recalculate();
			}

			if (event.getController().getName().indexOf("elemRotZ") != -1) {
				elements.get(event.getController().getId()).elemRotZ = parseInt(event.getController().getValue());
				elements.get(event.getController().getId()).recalculate();
			}

			if (event.getController().getName().indexOf("elemX") != -1) {
				elements.get(event.getController().getId()).elemX = event.getController().getValue();
				elements.get(event.getController().getId()).recalculate();
			}

			if (event.getController().getName().indexOf("elemY") != -1) {
				elements.get(event.getController().getId()).elemY = event.getController().getValue();
				elements.get(event.getController().getId()).recalculate();
			}

			if (event.getController().getName().indexOf("elemZ") != -1) {
				elements.get(event.getController().getId()).elemZ = event.getController().getValue();
				elements.get(event.getController().getId()).recalculate();
			}
		}

	}

	public void draw() {

		background(0);

		// Leap input is skipped on an export frame, so the recorder captures only element geometry
		// and not the fingertip spheres.
		if (!exportPDF && !exportDXF && !exportOBJ) {

			fingerList = leap.getFingerList();

			for (Finger finger : fingerList) {

				PVector tip = leap.getTip(finger);

				pushMatrix();
				noStroke();
				fill(255, 255, 255, 150);
				translate(tip.x, tip.y, tip.z);
				sphere(10);
				popMatrix();

			}

			// On getting the velocity and updating the camera, and when there
			// are enough fingers
			if (fingerList.size() >= 4) {
				// With four or more fingers the first hand's velocity steers the camera: a vel.x
				// of 1000 adds 0.1 rad to camRotY on each frame.
				handList = leap.getHandList();
				Hand hand = handList.get(0);

				vel = leap.getVelocity(hand);

			}
			// On a decay
			else {
				if (vel != null) {
					// Without enough fingers the speed decays by 10% per frame: 1000 falls to
					// about 349 after 10 frames.
					vel.mult(0.90f);
				}
			}

			if (vel != null) {
				camRotX = camRotX - vel.y * 0.0001f;
				camRotY = camRotY + vel.x * 0.0001f;
			}

			// On updating the last element to match the fingers
			// Check if it's still the same number of fingers (need a better way
			// to track the fingers)
			if (isCtrlDown && fingerList.size() == tempNumFinger) {

				for (int i = 0; i < fingerList.size(); i++) {

					PVector tip = leap.getTip(fingerList.get(i));

					elements.get(elements.size() - 1).points.get(i).end = new PVector(tip.x - WIDTH / 2,
							tip.y - HEIGHT / 2, tip.z);

					elements.get(elements.size() - 1).recalculate();

				}

			}

			if (updateAddedPoint) {

				// The 'a' gesture only works with exactly one finger, which drives the end of the
				// element's last point.
				if (fingerList.size() == 1) {

					PVector tip = leap.getTip(fingerList.get(0));

					Element element = elements.get(elements.size() - 1);

					element.points.get(element.points.size() - 1).end = new PVector(tip.x - WIDTH / 2,
							tip.y - HEIGHT / 2, tip.z);

					element.recalculate();

				}

			}

		}

		// Recording starts before the elements are drawn and stops right after them, so each
		// export holds a single frame of geometry.
		if (exportOBJ) {
			beginRecord("nervoussystem.obj.OBJExport", "export.obj");
		}

		if (exportDXF) {
			beginRaw("processing.dxf.RawDXF", "export.dxf");
		}

		if (exportPDF) {
			beginRaw("processing.pdf.PGraphicsPDF", "export.pdf");
		}

		pushMatrix();

		// Points are stored relative to the centre, so this translation puts them back in the
		// middle of the window.
		translate(WIDTH / 2, HEIGHT / 2);

		rotateY(camRotY);

		for (int i = 0; i < elements.size(); i++) {
			elements.get(i).draw();
		}

		popMatrix();

		if (exportPDF) {
			endRaw();
			exportPDF = false; // Oops, do not keep exporting...
		}

		if (exportDXF) {
			endRaw();
			exportDXF = false; // Oops, do not keep exporting...
		}

		if (exportOBJ) {
			endRecord();
			exportOBJ = false; // Oops, do not keep exporting...
		}

		// Depth testing is disabled so the GUI and the help text draw over the 3D scene instead of
		// being hidden by it.
		hint(DISABLE_DEPTH_TEST);
		cp5.draw();

		if (showInfo) {
			fill(255);
			text("1/ Show 1, 2 or 3 fingers in front of the leap.", 20, 30);
			text("2/ Hold down the CTRL key, Move your fingers, Release the CTRL key.", 20, 50);
			text("3/ Use 4+ fingers to rotate the camera", 20, 70);
			text("4/ Play with the settings", 20, 90);
			text("5/ Do it all over again!", 20, 110);

			text("KEYS :", 20, 150);

			text("ctrl - Hold down and move 1,2 or 3 fingers to create a new shape", 20, 170);
			text("a - Hold down and move one finger to add a new point to the shape (up to 3 points)", 20, 190);
			text("o - Export to OBJ (doesn't export lines)", 20, 210);
			text("d - Export to DXF (exports lines and points but not well filled shapes)", 20, 230);
			text("p - Export to PDF (flatten 3d view into 2d flat vector, WORKS ONLY FOR WIRE!)", 20, 250);
			text("Export can be found in your user directory (output.dxf, ouput.obj, ouput.pdf)", 20, 270);
			text("h - Toggle instructions", 20, 290);
		}

		hint(ENABLE_DEPTH_TEST);
	}

	public void stop() {
		leap.stop();
	}

	public void keyPressed() {
		if (key == CODED) {
			if (keyCode == CONTROL) {
				isCtrlDown = true;

				// A new element is made only for one to three fingers, the only point counts that
				// Element.draw() renders. Start and end are the same tip, so the shape begins with
				// no sweep.
				if (fingerList.size() > 0 && fingerList.size() <= 3) {
					Element element = new Element();
					elements.add(element);

					PVector startVec;
					PVector endVec;

					for (int i = 0; i < fingerList.size(); i++) {

						PVector tip = leap.getTip(fingerList.get(i));

						startVec = new PVector(tip.x, tip.y, tip.z);
						endVec = new PVector(tip.x, tip.y, tip.z);
						
						element.addPoint(startVec, endVec);

					}

					tempNumFinger = fingerList.size();

				}

			}

		}

		// 65 is the key code of 'a'. The cap of three points matches what Element.draw() can
		// render. If more than one finger is visible no point is added, but the flag still lets
		// draw() move the end of the existing last point.
		if (keyCode == 65 && !elements.isEmpty()) {

			if (elements.get(elements.size() - 1).points.size() < 3) {
				updateAddedPoint = true;

				// add a point stuff

				if (fingerList.size() == 1) {

					PVector tip = leap.getTip(fingerList.get(0));

					PVector startVec = new PVector(tip.x, tip.y, tip.z);
					PVector endVec = new PVector(tip.x, tip.y, tip.z);

					elements.get(elements.size() - 1).addPoint(startVec, endVec);

				}

			}

		}

		if (keyCode == 80) { // p = pdf
			exportPDF = true;
		}

		if (keyCode == 68) { // d = dxf
			exportDXF = true;
		}

		if (keyCode == 79) {// o = obj
			exportOBJ = true;
		}

		if (keyCode == 72) {// h = help/info
			
			// Toggles the help text that draw() prints when showInfo is true.
			if(showInfo){
				showInfo = false;
			}
			else{
				showInfo = true;
			}
			
		}

		// Prints each key code to the console.
		println(keyCode);

	}

	/**
	 * Releasing the keys only stops the live updates; each point keeps the last end it was given.
	 */
	public void keyReleased() {

		if (key == CODED) {
			if (keyCode == CONTROL) {
				isCtrlDown = false;

				if (fingerList.size() > 0) {
				}
			}

		}

		if (keyCode == 65) {

			updateAddedPoint = false;

		}

	}

	/**
	 * Rotates (x, y) by angle radians around (cx, cy). For example, (1, 0) turned by HALF_PI about
	 * the origin gives (0, 1).
	 */
	public PVector rotatePoint(float x, float y, float cx, float cy, float angle) {

		PVector result = new PVector();

		result.x = (cos(angle)) * (x - cx) - (sin(angle)) * (y - cy) + cx;
		result.y = (cos(angle)) * (y - cy) + (sin(angle)) * (x - cx) + cy;

		return result;
	}

	// Element object

	class Element {

		/**
		 * c holds the colour and is read back from the colour picker on every frame.
		 */
		ArrayList<Point> points;
		int c;
		float orCamY; // saves the origin camera angle to invert it to have the
						// object upright

		int elemRotStep;
		float elemRotX, elemRotZ, elemX, elemY, elemZ;

		String drawMethod; // wire or fill

		ColorPicker cp;
		DropdownList ddl;

		Point prevPoint;
		PVector center;

		/**
		 * elements.size() is read before the caller adds this element, so it equals the element's
		 * future index; it becomes the controller ids and a 180-pixel vertical offset for the
		 * group.
		 */
		Element() {

			c = color(floor(random(255)), floor(random(255)), floor(random(255)));

			// These defaults match the initial slider values, so the GUI and the fields agree
			// before the first event.
			elemRotStep = 500;
			elemRotX = 0;
			elemRotZ = 1;

			elemX = 1;
			elemY = 1;
			elemZ = 1;

			drawMethod = "wire";

			points = new ArrayList<Point>();

			orCamY = camRotY;

			Group g1;

			g1 = cp5.addGroup("element" + elements.size()).setPosition(1000, 10 + 180 * elements.size()).setWidth(275)
					.setBackgroundHeight(180).setBackgroundColor(color(255, 50));

			cp5.addSlider("elemRotStep" + elements.size()).setPosition(10, 10).setSize(170, 10).setRange(0, 10000)
					.setValue(500).setDecimalPrecision(0).setGroup(g1).setId(elements.size());

			cp5.addSlider("elemRotX" + elements.size()).setPosition(10, 20).setSize(170, 10).setRange(0, 5).setValue(0)
					.setDecimalPrecision(0).setGroup(g1).setId(elements.size());

			cp5.addSlider("elemRotZ" + elements.size()).setPosition(10, 30).setSize(170, 10).setRange(0, 5).setValue(1)
					.setDecimalPrecision(0).setGroup(g1).setId(elements.size());

			cp5.addSlider("elemX" + elements.size()).setPosition(10, 40).setSize(170, 10).setRange(0, 50).setValue(1)
					.setDecimalPrecision(1).setGroup(g1).setId(elements.size());

			cp5.addSlider("elemY" + elements.size()).setPosition(10, 50).setSize(170, 10).setRange(0, 50).setValue(1)
					.setDecimalPrecision(1).setGroup(g1).setId(elements.size());

			cp5.addSlider("elemZ" + elements.size()).setPosition(10, 60).setSize(170, 10).setRange(0, 50).setValue(1)
					.setDecimalPrecision(1).setGroup(g1).setId(elements.size());

			cp = cp5.addColorPicker("color" + elements.size()).setPosition(10, 70).setColorValue(c).setGroup(g1)
					.setId(elements.size()).activateEvent(false);

			ddl = cp5.addDropdownList("dMethod" + elements.size()).setPosition(10, 140).setGroup(g1)
					.setId(elements.size()).activateEvent(false);

			// The item values 0 and 1 are what draw() tests through ddl.getValue() to choose wire
			// or fill.
			ddl.captionLabel().set("dropdown");
			ddl.addItem("wire", 0);
			ddl.addItem("fill", 1);
			ddl.setValue(0);

		}

		public void addPoint(PVector startVec, PVector endVec) {

			points.add(new Point(startVec, endVec, this));

		}

		/**
		 * Each point's steps list holds elemRotStep entries once recalculate() has run, and the
		 * loop reads index i and i + 1. At the last step the index wraps to 0, which closes the
		 * ring.
		 */
		public void draw() {

			c = cp.getColorValue();

			// Check the dropdown value
			if (ddl.getValue() == 0) {
				drawMethod = "wire";
			} else {
				drawMethod = "fill";
			}

			for (int i = 0; i < elemRotStep; i++) {

				if (points.size() == 1) {

					/*
					 * Single vertex
					 */

					Point firstPoint = points.get(0);

					PVector current = firstPoint.steps.get(i);

					pushMatrix();
					// Combined with the global rotateY(camRotY), this shows the element at camRotY
					// - orCamY, so it keeps the orientation it had when it was created.
					rotateY(-orCamY);

					noFill();
					stroke(c);
					strokeWeight(1);

					if (drawMethod == "wire") {

						point(current.x, current.y, current.z);

					} else if (drawMethod == "fill") {

						PVector next;

						if (i < elemRotStep - 1) {
							next = firstPoint.steps.get(i + 1);
						} else {
							next = firstPoint.steps.get(0);
						}

						line(current.x, current.y, current.z, next.x, next.y, next.z);

					}

					popMatrix();

				} else if (points.size() == 2) {

					/*
					 * Two points
					 */

					Point firstPoint = points.get(0);
					Point secondPoint = points.get(1);

					PVector first = firstPoint.steps.get(i);
					PVector second = secondPoint.steps.get(i);

					pushMatrix();
					rotateY(-orCamY);

					PVector fa; // first A;
					PVector fb;

					if (i < elemRotStep - 1) {

						fa = secondPoint.steps.get(i + 1);
						fb = firstPoint.steps.get(i + 1);

					} else {
						fa = secondPoint.steps.get(0);
						fb = firstPoint.steps.get(0);
					}

					if (drawMethod == "wire") {

						stroke(c);
						strokeWeight(1);
						beginShape(LINES);

					} else if (drawMethod == "fill") {

						stroke(255, 100);
						strokeWeight(1);
						fill(c);
						beginShape(QUADS);

					}

					vertex(first.x, first.y, first.z);
					vertex(second.x, second.y, second.z);

					vertex(fa.x, fa.y, fa.z);
					vertex(fb.x, fb.y, fb.z);

					endShape();

					popMatrix();

				} else if (points.size() == 3) {

					// Three points: "wire" fills the triangle at each step without a stroke, while
					// "fill" draws three quads, each joining one side of triangle i to the same
					// side at step i + 1.
					Point firstPoint = points.get(0);
					Point secondPoint = points.get(1);
					Point thirdPoint = points.get(2);

					PVector first = firstPoint.steps.get(i);
					PVector second = secondPoint.steps.get(i);
					PVector third = thirdPoint.steps.get(i);

					pushMatrix();

					rotateY(-orCamY);

					PVector fa; // first A;
					PVector fb;
					PVector sa; // second A;
					PVector sb;

					PVector ta; // third A
					PVector tb;

					if (i < elemRotStep - 1) {
						fa = firstPoint.steps.get(i + 1);
						fb = secondPoint.steps.get(i + 1);

						sa = secondPoint.steps.get(i + 1);
						sb = thirdPoint.steps.get(i + 1);

						ta = thirdPoint.steps.get(i + 1);
						tb = firstPoint.steps.get(i + 1);

					} else {
						fa = firstPoint.steps.get(0);
						fb = secondPoint.steps.get(0);

						sa = secondPoint.steps.get(0);
						sb = thirdPoint.steps.get(0);

						ta = thirdPoint.steps.get(0);
						tb = firstPoint.steps.get(0);
					}

					if (drawMethod == "wire") {

						noStroke();
						fill(c);

						beginShape(TRIANGLES);

						vertex(first.x, first.y, first.z);
						vertex(second.x, second.y, second.z);
						vertex(third.x, third.y, third.z);

						endShape();

					} else if (drawMethod == "fill") {

						stroke(255, 100);
						strokeWeight(1);

						fill(c);
						beginShape(QUADS);

						vertex(first.x, first.y, first.z);
						vertex(fa.x, fa.y, fa.z);
						vertex(fb.x, fb.y, fb.z);
						vertex(second.x, second.y, second.z);

						vertex(second.x, second.y, second.z);
						vertex(sa.x, sa.y, sa.z);
						vertex(sb.x, sb.y, sb.z);
						vertex(third.x, third.y, third.z);

						vertex(third.x, third.y, third.z);
						vertex(ta.x, ta.y, ta.z);
						vertex(tb.x, tb.y, tb.z);
						vertex(first.x, first.y, first.z);

						endShape();

					}

					popMatrix();

				}

			}

			// The elemRotStep > 0 check keeps get(elemRotStep - 1) from reading index -1 when the
			// step count is 0.
			if (points.size() == 1 && drawMethod == "fill" && elemRotStep > 0) {
				Point point = points.get(0);
				PVector last = point.steps.get(elemRotStep - 1);
				PVector first = point.steps.get(0);
				line(last.x, last.y, last.z, first.x, first.y, first.z);
			}

		}

		/**
		 * draw() only reads cached steps, so this must run after any change to the sliders or to a
		 * point's end, or the change will not show.
		 */
		public void recalculate() {

			println("recalc elem");

			// Calculate for all points

			for (int i = 0; i < points.size(); i++) {

				points.get(i).recalculate();

			}

		}

	}

	// Point class

	class Point {

		PVector start;
		PVector end;
		PVector pos;
		Element ctx;
		ArrayList<PVector> steps;

		/**
		 * start and end are moved by half the window size, while ctx supplies the element's sweep
		 * settings.
		 */
		Point(PVector startVec, PVector endVec, Element ctx) {

			this.ctx = ctx;

			// Shift the leap coordinates so the origin is at the sketch centre
			start = new PVector(startVec.x - WIDTH / 2, startVec.y - HEIGHT / 2, startVec.z);
			pos = new PVector(startVec.x - WIDTH / 2, startVec.y - HEIGHT / 2, startVec.z);
			end = new PVector(endVec.x - WIDTH / 2, endVec.y - HEIGHT / 2, endVec.z);

			steps = new ArrayList<PVector>();

			// The loop walks j over one full turn in steps of TWO_PI / elemRotStep, so steps holds
			// elemRotStep entries, and draw() reads steps.get(i) for every i below
			// elemRotStep.
			for (float j = 0; steps.size() < this.ctx.elemRotStep; j = j + TWO_PI / this.ctx.elemRotStep) {
				// cos(j * elemX) / 2 + 0.5 maps into [0, 1] and equals 1 at j = 0, so step 0 sits
				// at end. With elemX = 1 and j = PI the ratio is 0, which gives start; with elemX
				// = 2 the point travels back and forth twice per turn.
				float ratioX = cos(j * this.ctx.elemX) / 2 + 0.5f;
				float ratioY = cos(j * this.ctx.elemY) / 2 + 0.5f;
				float ratioZ = cos(j * this.ctx.elemZ) / 2 + 0.5f;

				// Get interpolated position
				float interX = lerp(start.x, end.x, ratioX);
				float interY = lerp(start.y, end.y, ratioY);
				float interZ = lerp(start.z, end.z, ratioZ);
				// First (x, y) turns about the origin by j * elemRotZ. Then (z, y) turns by j *
				// elemRotX, and the second result's x becomes the stored z. With elemRotX = 0 the
				// second turn does nothing.
				PVector inter2d = rotatePoint(interX, interY, 0, 0, j * this.ctx.elemRotZ);
				PVector interX2d = rotatePoint(interZ, inter2d.y, 0, 0, j * this.ctx.elemRotX);

				steps.add(new PVector(inter2d.x, interX2d.y, interX2d.x));
			}

		}

		/**
		 * Uses the same formula as the constructor, so the two must be changed together. The loop
		 * condition counts entries rather than comparing j, so float drift cannot add or drop a
		 * step, and elemRotStep = 0 gives an empty list.
		 */
		public void recalculate() {

			// Rebuild the steps from scratch
			steps = new ArrayList<PVector>();

			for (float j = 0; steps.size() < this.ctx.elemRotStep; j = j + TWO_PI / this.ctx.elemRotStep) {
				float ratioX = cos(j * this.ctx.elemX) / 2 + 0.5f;
				float ratioY = cos(j * this.ctx.elemY) / 2 + 0.5f;
				float ratioZ = cos(j * this.ctx.elemZ) / 2 + 0.5f;

				// Get interpolated position
				float interX = lerp(start.x, end.x, ratioX);
				float interY = lerp(start.y, end.y, ratioY);
				float interZ = lerp(start.z, end.z, ratioZ);
				PVector inter2d = rotatePoint(interX, interY, 0, 0, j * this.ctx.elemRotZ);
				PVector interX2d = rotatePoint(interZ, inter2d.y, 0, 0, j * this.ctx.elemRotX);

				steps.add(new PVector(inter2d.x, interX2d.y, interX2d.x));
			}

		}

	}

	/**
	 * Starts the sketch by its class name and passes on any command-line arguments.
	 */
	static public void main(String[] passedArgs) {
		String[] appletArgs = new String[] { "leapOchoid" };
		if (passedArgs != null) {
			PApplet.main(concat(appletArgs, passedArgs));
		} else {
			PApplet.main(appletArgs);
		}
	}

}
