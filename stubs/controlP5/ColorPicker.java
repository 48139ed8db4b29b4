// Small working replacement of ControlP5's ColorPicker: bars for red, green, blue and alpha, which
// a press or a drag sets, over a swatch of the ARGB colour.
package controlP5;

import processing.core.PApplet;

public class ColorPicker extends Controller<ColorPicker> {

	static final int[] SHIFTS = { 16, 8, 0, 24 };
	int color;

	ColorPicker(ControlP5 cp5, String name) {
		super(cp5, name);
		width = 255;
		height = 60;
	}

	public ColorPicker setColorValue(int color) {
		if (color != this.color) {
			this.color = color;
			changed();
		}
		return this;
	}

	public int getColorValue() {
		return color;
	}

	void mouse(float mx, float my, boolean press) {
		int bar = (int) (my - absY()) / 10;
		if (bar < 4) {
			int shift = SHIFTS[bar];
			int channel = (int) PApplet.constrain(PApplet.map(mx, absX(), absX() + width - 1, 0, 255), 0, 255);
			setColorValue(color & ~(0xff << shift) | channel << shift);
		}
	}

	void draw(PApplet p) {
		p.noStroke();
		for (int bar = 0; bar < 4; bar++) {
			p.fill(0, 45, 90);
			p.rect(absX(), absY() + bar * 10, width, 9);
			p.fill(bar == 0 ? 255 : 0, bar == 1 ? 255 : 0, bar == 2 ? 255 : 0, bar == 3 ? 128 : 255);
			p.rect(absX(), absY() + bar * 10, (color >>> SHIFTS[bar] & 0xff) * width / 255f, 9);
		}
		p.fill(color);
		p.rect(absX(), absY() + 40, width, 20);
	}
}
