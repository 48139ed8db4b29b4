// Small working replacement of the LeapMotionP5 library: frames come from standard input, one line
// a frame, each finger an "x,y,z" triple in Leap millimetres, fingers separated by spaces (an empty
// line is a frame with no fingers). The latest frame holds until the next one.
package com.onformative.leap;

import com.leapmotion.leap.Finger;
import com.leapmotion.leap.Hand;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PVector;

public class LeapMotionP5 implements Runnable {

	PApplet parent;
	volatile boolean running = true;
	volatile ArrayList<Finger> fingers = new ArrayList<Finger>();
	volatile Hand hand = new Hand(new PVector());

	public LeapMotionP5(PApplet parent) {
		this.parent = parent;
		Thread reader = new Thread(this, "leap frames");
		reader.setDaemon(true);
		reader.start();
	}

	public void run() {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		PVector prevMean = null;
		long prevTime = 0;
		try {
			String line;
			while (running && (line = in.readLine()) != null) {
				long time = System.nanoTime();
				ArrayList<Finger> frame = new ArrayList<Finger>();
				PVector mean = new PVector();
				for (String triple : PApplet.splitTokens(line)) {
					float[] xyz = PApplet.parseFloat(PApplet.split(triple, ','));
					frame.add(new Finger(xyz[0], xyz[1], xyz[2]));
					mean.add(frame.get(frame.size() - 1));
				}
				mean.div(Math.max(1, frame.size()));
				PVector velocity = new PVector();
				if (prevMean != null && !frame.isEmpty()) {
					velocity = PVector.sub(mean, prevMean);
					velocity.div(Math.max(1, time - prevTime) / 1e9f);
				}
				hand = new Hand(velocity);
				fingers = frame;
				prevMean = frame.isEmpty() ? null : mean;
				prevTime = time;
			}
		} catch (IOException e) {
			running = false;
		}
	}

	public ArrayList<Finger> getFingerList() {
		return new ArrayList<Finger>(fingers);
	}

	public ArrayList<Hand> getHandList() {
		ArrayList<Hand> hands = new ArrayList<Hand>();
		if (!fingers.isEmpty()) {
			hands.add(hand);
		}
		return hands;
	}

	// The tip in window pixels: x -200..200 mm across the width, y 50..450 mm up the height.
	public PVector getTip(Finger finger) {
		return new PVector(PApplet.map(finger.x, -200, 200, 0, parent.width),
				PApplet.map(finger.y, 50, 450, parent.height, 0), finger.z * parent.width / 400);
	}

	public PVector getVelocity(Hand hand) {
		return hand.velocity.get();
	}

	public void stop() {
		running = false;
	}
}
