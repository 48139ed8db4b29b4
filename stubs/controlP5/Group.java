// Small working replacement of ControlP5's Group: a background panel, with its name, that its
// controllers are placed in.
package controlP5;

import processing.core.PApplet;

public class Group extends Controller<Group> {

	int backgroundColor;

	Group(ControlP5 cp5, String name) {
		super(cp5, name);
	}

	public Group setWidth(int width) {
		this.width = width;
		return this;
	}

	public Group setBackgroundHeight(int height) {
		this.height = height;
		return this;
	}

	public Group setBackgroundColor(int color) {
		backgroundColor = color;
		return this;
	}

	void draw(PApplet p) {
		p.noStroke();
		p.fill(backgroundColor);
		p.rect(absX(), absY(), width, height);
		p.fill(255);
		p.text(name, absX() + 200, absY() + height - 8);
	}
}
