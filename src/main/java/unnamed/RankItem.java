/*
 * A list row that wraps one text block. attach makes the row as tall as the text plus a margin
 * above and below, and paint centres the text horizontally again on every frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RankItem extends Widget {
	public TextBlock itemDisplay;
	/** 与内容的间隙 */
	private int padding = 9;
	/** 与边框间隙 */
	private int gap = 4;
	/** 与选择框间隙 */
	private int margin = 3;
	
	public final void attach(TextBlock block) {
		itemDisplay = block;
		int textHeight = itemDisplay != null ? itemDisplay.textHeight : 0;
		height = textHeight + margin + margin;
		
		block.setWidth(width);
		block.setBounds(x + ((width - block.textWidth) >> 1), y + margin, width - padding - gap, height);
	}
	
	public final void paint(Graphics g) {
		super.paint(g);
		itemDisplay.textX = x + ((width - itemDisplay.textWidth) >> 1);
		itemDisplay.paint(g);
	}

}
