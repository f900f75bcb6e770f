/*
 * Draws text by copying fixed-width cells out of one glyph sheet loaded in the constructor.
 * drawChar returns the next x, so drawString chains it across a string, and the number and
 * right-aligned variants build on drawString and measureString. Widths are character count times
 * cellWidth, so measuring needs no image access. If the sheet fails to load, glyphs stays null and
 * nothing is drawn.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * A font drawn from a glyph sheet: the printable ASCII characters, space to
 * '~', in one row of equal cells; a character advances by the cell width.
 */
public final class BitmapFont
{
	public int baseline;
	public int lineHeight;
	private Image glyphs;
	private int cellWidth;

	public BitmapFont(String resource, int baseline, int lineHeight)
	{
		this.baseline = baseline;
		this.lineHeight = lineHeight;
		try
		{
			glyphs = Image.createImage(resource);
			// Space (32) through '~' (126) is 95 cells; a 570-pixel-wide sheet gives cellWidth 6.
			cellWidth = glyphs.getWidth() / 95;
		}
		catch (IOException ioe)
		{
			System.out.println("unable to load image");
		}
	}

	public int drawChar(Graphics g, char c, int x, int y)
	{
		if (glyphs != null && c >= ' ' && c <= '~')
		{
			// The cell's left edge is the character's offset from space times cellWidth: 'A' (65)
			// at cellWidth 6 starts at 33 * 6 = 198.
			g.drawRegion(glyphs, (c - ' ') * cellWidth, 0, cellWidth, glyphs.getHeight(), 0, x, y,
					Graphics.TOP | Graphics.LEFT);
		}
		// Advances even for characters that were not drawn, so they leave a blank cell.
		return x + cellWidth;
	}

	public void drawString(Graphics g, String text, int x, int y)
	{
		for (int i = 0; i < text.length(); i++)
		{
			x = drawChar(g, text.charAt(i), x, y);
		}
	}

	public void drawStringRightAligned(Graphics g, String text, int right, int y)
	{
		drawString(g, text, right - measureString(text), y);
	}

	public void drawNumber(Graphics g, int number, int x, int y)
	{
		drawString(g, Integer.toString(number), x, y);
	}

	public void drawNumberRightAligned(Graphics g, int number, int right, int y)
	{
		drawStringRightAligned(g, Integer.toString(number), right, y);
	}

	// breaks the text at spaces so that each line fits width, one lineHeight a line
	public void drawWrappedString(Graphics g, String text, int x, int y, int width)
	{
		int lineStart = 0;
		while (lineStart < text.length())
		{
			int lineEnd = text.length();
			if (measureString(text.substring(lineStart)) > width)
			{
				// width / cellWidth is how many characters fit (60 / 6 = 10); the search looks
				// back from that index for a space to break at.
				lineEnd = text.lastIndexOf(' ', lineStart + width / cellWidth);
				if (lineEnd <= lineStart)
				{
					// With no usable space, the line is cut after as many characters as fit, at
					// least one so the loop always moves on.
					lineEnd = lineStart + Math.max(1, width / cellWidth);
				}
			}
			drawString(g, text.substring(lineStart, lineEnd), x, y);
			y += lineHeight;
			lineStart = lineEnd;
			// Skips the spaces at the break so the next line does not start with them.
			while (lineStart < text.length() && text.charAt(lineStart) == ' ')
			{
				lineStart++;
			}
		}
	}

	public int measureString(String text)
	{
		return text.length() * cellWidth;
	}
}
