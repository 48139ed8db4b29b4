// Stand-in for the Leap Motion SDK's Finger (the device is not rebuilt): one fingertip position
// in Leap millimetres, x right, y up from the device, z toward the user.
package com.leapmotion.leap;

import processing.core.PVector;

public class Finger extends PVector {

	public Finger(float x, float y, float z) {
		super(x, y, z);
	}
}
