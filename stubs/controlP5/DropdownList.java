// Small working replacement of ControlP5's DropdownList: a bar showing its caption, which a click
// opens or closes; a click on an item of the open list selects it.
package controlP5;

import java.util.ArrayList;

import processing.core.PApplet;

public class DropdownList extends Controller<DropdownList> {

	ArrayList<String> itemNames = new ArrayList<String>();
	ArrayList<Integer> itemValues = new ArrayList<Integer>();
	boolean open;

	DropdownList(ControlP5 cp5, String name) {
		super(cp5, name);
		height = 15;
	}

	public DropdownList addItem(String name, int value) {
		itemNames.add(name);
		itemValues.add(value);
		return this;
	}

	// Selects the item with that value and shows its name in the bar.
	public DropdownList setValue(float value) {
		int item = itemValues.indexOf((int) value);
		if (item != -1) {
			caption.set(itemNames.get(item));
		}
		return super.setValue(value);
	}

	int areaHeight() {
		return open ? height * (itemNames.size() + 1) : height;
	}

	void mouse(float mx, float my, boolean press) {
		int item = (int) (my - absY()) / height - 1;
		if (press && item >= 0) {
			setValue(itemValues.get(item));
		}
		open = press ? !open : open;
	}

	void draw(PApplet p) {
		p.noStroke();
		p.fill(0, 45, 90);
		p.rect(absX(), absY(), width, areaHeight());
		p.fill(255);
		p.text(caption.text, absX() + 3, absY() + height - 3);
		for (int item = 0; open && item < itemNames.size(); item++) {
			p.text(itemNames.get(item), absX() + 8, absY() + height * (item + 2) - 3);
		}
	}
}
