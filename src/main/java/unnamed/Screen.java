/*
 * Methods a screen provides: setup, teardown, input, update and drawing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Screen {
	public void load();

	public void unload();

	public void handleInput();

	public void update();

	public void paint(Graphics g);
}
