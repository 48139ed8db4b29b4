// Small working replacement of ControlP5's ControlEvent: names the controller whose value changed.
package controlP5;

public class ControlEvent {

	Controller<?> controller;

	ControlEvent(Controller<?> controller) {
		this.controller = controller;
	}

	public Controller<?> getController() {
		return controller;
	}
}
