// Small working replacement of the ControlP5 GUI library: holds the controllers, draws them in
// window pixels, hands them the sketch's mouse presses and drags, and calls the sketch's public
// controlEvent(ControlEvent) when a value changes.
package controlP5;

import java.util.ArrayList;

import processing.core.PApplet;
import processing.event.MouseEvent;

public class ControlP5 {

	PApplet papplet;
	ArrayList<Controller<?>> controllers = new ArrayList<Controller<?>>();

	public ControlP5(PApplet papplet) {
		this.papplet = papplet;
		papplet.registerMethod("mouseEvent", this);
		setAutoDraw(true);
	}

	// On, the controllers are drawn after the sketch's draw(); off, the sketch calls draw().
	public void setAutoDraw(boolean on) {
		if (on) {
			papplet.registerMethod("draw", this);
		} else {
			papplet.unregisterMethod("draw", this);
		}
	}

	public void draw() {
		papplet.pushStyle();
		for (Controller<?> controller : controllers) {
			controller.draw(papplet);
		}
		papplet.popStyle();
	}

	public void mouseEvent(MouseEvent event) {
		boolean press = event.getAction() == MouseEvent.PRESS;
		if (press || event.getAction() == MouseEvent.DRAG) {
			for (Controller<?> controller : controllers) {
				if (controller.inside(event.getX(), event.getY())) {
					controller.mouse(event.getX(), event.getY(), press);
				}
			}
		}
	}

	public Group addGroup(String name) {
		return new Group(this, name);
	}

	public Slider addSlider(String name) {
		return new Slider(this, name);
	}

	public ColorPicker addColorPicker(String name) {
		return new ColorPicker(this, name);
	}

	public DropdownList addDropdownList(String name) {
		return new DropdownList(this, name);
	}

	void broadcast(ControlEvent event) {
		try {
			papplet.getClass().getMethod("controlEvent", ControlEvent.class).invoke(papplet, event);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
