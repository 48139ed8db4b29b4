// Small working replacement of the ControlP5 GUI library (not served by any registry reached
// here): the base of every controller, with the setters the sketch chains, each returning the
// controller's own type.
package controlP5;

import processing.core.PApplet;

public abstract class Controller<T extends Controller<T>> {

	ControlP5 cp5;
	String name;
	Group group;
	float x, y, value;
	int width = 100, height = 10, id = -1;
	boolean events = true;
	Label caption;

	Controller(ControlP5 cp5, String name) {
		this.cp5 = cp5;
		this.name = name;
		caption = new Label(name);
		cp5.controllers.add(this);
	}

	@SuppressWarnings("unchecked")
	T self() {
		return (T) this;
	}

	public T setPosition(float x, float y) {
		this.x = x;
		this.y = y;
		return self();
	}

	public T setSize(int width, int height) {
		this.width = width;
		this.height = height;
		return self();
	}

	public T setGroup(Group group) {
		this.group = group;
		return self();
	}

	public T setId(int id) {
		this.id = id;
		return self();
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public float getValue() {
		return value;
	}

	public T activateEvent(boolean on) {
		events = on;
		return self();
	}

	// While its events are on, a change of value calls the sketch's controlEvent.
	public T setValue(float value) {
		if (value != this.value) {
			this.value = value;
			changed();
		}
		return self();
	}

	public Label captionLabel() {
		return caption;
	}

	void changed() {
		if (events) {
			cp5.broadcast(new ControlEvent(this));
		}
	}

	float absX() {
		return x + (group == null ? 0 : group.absX());
	}

	float absY() {
		return y + (group == null ? 0 : group.absY());
	}

	int areaHeight() {
		return height;
	}

	boolean inside(float mx, float my) {
		return mx >= absX() && mx < absX() + width && my >= absY() && my < absY() + areaHeight();
	}

	// A press, or a drag when press is false, at window pixels (mx, my) inside the controller.
	void mouse(float mx, float my, boolean press) {
	}

	abstract void draw(PApplet p);

	public static class Label {

		String text;

		Label(String text) {
			this.text = text;
		}

		public Label set(String text) {
			this.text = text;
			return this;
		}
	}
}
