/*
 * Draws strings on an LCDUI Graphics in one of two ways: plain, in small black system font, or
 * with a one-pixel outline made of four offset copies under the coloured text. drawStyledText
 * swaps in a font of another style for one call and then puts the caller's font back.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class TextDrawer {

	static final int outlineColor = 0xFFFFFF;
	static final int defaultStyle = Font.STYLE_BOLD;

	static void drawText(Graphics g, String s, int x, int y, int anchor) {
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.setColor(0x000000);
		draw(g, s, x, y, anchor);
	}

	/**
	 * The outline colour goes down one pixel left, right, up and down first; the coloured copy
	 * drawn last covers the centre.
	 */
	static void drawText(Graphics g, String s, int x, int y, int anchor, int color, int outline) {
		g.setColor(outline);
		draw(g, s, x - 1, y, anchor);
		draw(g, s, x + 1, y, anchor);
		draw(g, s, x, y - 1, anchor);
		draw(g, s, x, y + 1, anchor);
		g.setColor(color);
		draw(g, s, x, y, anchor);
	}

	static void drawStyledText(Graphics g, String s, int x, int y, int anchor, int color, int style) {
		Font font = g.getFont();
		// Keeps the current face and size and changes only the style.
		g.setFont(Font.getFont(font.getFace(), style, font.getSize()));
		drawText(g, s, x, y, anchor, color, outlineColor);
		g.setFont(font);
	}

	// anchor 0 draws from x, any other centres the text on x
	private static void draw(Graphics g, String s, int x, int y, int anchor) {
		g.drawString(s, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : Graphics.TOP | Graphics.HCENTER);
	}
}
