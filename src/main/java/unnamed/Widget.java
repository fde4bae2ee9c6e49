package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Base UI element: maps keys 99, 98 and 8 (FIRE) to left, right and fire actions and can delay an
 * action by two ticks.
 */
public class Widget {
	public Font font;
	public int x;
	public int y;
	public int width;
	public int height;
	/** Whether the widget has the focus. */
	public boolean active;
	/** Whether a list draws a border round this widget while it is selected. */
	public boolean focusable;
	public boolean visible = true;
	private boolean delayEnabled = true;
	private int pendingAction = -1;
	private byte pendingTicks;
	public int upAction = 1;
	public int downAction = 2;
	public int leftAction = -2;
	public int rightAction = -3;
	private int fireAction = -2;
	public boolean keysEnabled = true;
	public ActionListener listener;
	
	public void applyFont(Graphics g)
	{
		if (font != null) {
			g.setFont(font);
		}
	}

	public void paint(Graphics g)
	{
	}

	/** Per-frame keys while the widget has them. */
	public void handleInput()
	{
	}

	public void paintBorder(Graphics g, int color)
	{
		g.setColor(color);
		g.drawRect(x, y, width - 1, height - 1);
	}

	public void update()
	{
		tickPending();
		dispatchKey();
	}

	/**
	 * With delay on, a delayed action is only stored and fires from tickPending; action -1
	 * never reaches the listener.
	 */
	public void fire(boolean delayed, int action)
	{
		if (delayEnabled && delayed) {
			pendingAction = action;
		} else if (listener != null && action != -1) {
			listener.onSelected(this, action);
		}
	}

	public final void dispatchKey()
	{
		// When keys are disabled, the last key is used instead of the waiting one.
		int key = CommunityCanvas.pressAction;
		if (!keysEnabled) {
			key = CommunityCanvas.translatedKey;
		}
		switch (key) {
		case 99:
			fire(false, leftAction);
			break;

		case 98:
			fire(false, rightAction);
			break;

		case Canvas.FIRE:
			fire(false, fireAction);
			break;

		default:
			break;
		}
	}

	/**
	 * Disables the four direction actions; fireAction is left as it is.
	 */
	public final void resetKeys()
	{
		downAction = -1;
		upAction = -1;
		rightAction = -1;
		leftAction = -1;
	}

	public final void tickPending()
	{
		if (!delayEnabled) {
			return;
		}
		// Fires the stored action on the second tick, then clears it.
		if (pendingAction != -1 && (++pendingTicks) >= 2) {
			pendingTicks = 0;
			fire(false, pendingAction);
			pendingAction = -1;
		}
	}
}
