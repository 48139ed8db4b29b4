// Stand-in for the Leap Motion SDK's Hand (the device is not rebuilt): a hand of one frame, with
// its velocity in mm/s.
package com.leapmotion.leap;

import processing.core.PVector;

public class Hand {

	public final PVector velocity;

	public Hand(PVector velocity) {
		this.velocity = velocity;
	}
}
