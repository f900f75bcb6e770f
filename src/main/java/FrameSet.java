import javax.microedition.lcdui.Image;

/*
 * The images of one or more animations: each animation is a row of images
 * shown one after another, every delay milliseconds (0 keeps it still).
 */
public final class FrameSet
{
	private Image[][] animations;
	private int[] delays;
	private int count = 0;

	public FrameSet(int capacity)
	{
		animations = new Image[capacity][];
		delays = new int[capacity];
	}

	public void addFrame(Image[] images, int delayMs)
	{
		if (count == animations.length)
		{
			animations = TextScrambler.expandImageArray(animations, images.length);
			delays = TextScrambler.expandIntArray(delays, delayMs);
		}
		animations[count] = images;
		delays[count] = delayMs;
		count++;
	}

	public Image[] getImages(int animation)
	{
		return animations[animation];
	}

	public int getDelay(int animation)
	{
		return delays[animation];
	}

	// cuts cols x rows tiles of w x h from (x, y), row by row
	public static Image[] splitImage(Image src, int x, int y, int cols, int rows, int w, int h)
	{
		Image[] tiles = new Image[cols * rows];
		for (int row = 0; row < rows; row++)
		{
			for (int col = 0; col < cols; col++)
			{
				tiles[row * cols + col] = Image.createImage(src, x + col * w, y + row * h, w, h, 0);
			}
		}
		return tiles;
	}
}
