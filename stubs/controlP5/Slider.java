// Small working replacement of ControlP5's Slider: a bar filled to its value, which a press or a
// drag sets from the mouse x across its width.
package controlP5;

import processing.core.PApplet;

public class Slider extends Controller<Slider> {

	float min = 0, max = 100;
	int precision = 2;

	Slider(ControlP5 cp5, String name) {
		super(cp5, name);
	}

	public Slider setRange(float min, float max) {
		this.min = min;
		this.max = max;
		return this;
	}

	public Slider setValue(float value) {
		return super.setValue(PApplet.constrain(value, min, max));
	}

	public Slider setDecimalPrecision(int precision) {
		this.precision = precision;
		return this;
	}

	void mouse(float mx, float my, boolean press) {
		setValue(PApplet.map(mx, absX(), absX() + width - 1, min, max));
	}

	void draw(PApplet p) {
		p.noStroke();
		p.fill(0, 45, 90);
		p.rect(absX(), absY(), width, height);
		p.fill(0, 116, 217);
		p.rect(absX(), absY(), width * (value - min) / (max - min), height);
		p.fill(255);
		p.text(String.format("%." + precision + "f", value), absX() + 3, absY() + height - 1);
		p.text(name, absX() + width + 5, absY() + height - 1);
	}
}
