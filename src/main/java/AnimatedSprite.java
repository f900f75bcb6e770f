import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * Draws one animation of a FrameSet; update() steps to its next image once
 * the animation's delay has passed.
 */
public final class AnimatedSprite
{
	private Image[] images;
	private int delay;
	private int frame;
	private long lastStepMs;

	public AnimatedSprite(FrameSet frameSet, int animation, int frame)
	{
		images = frameSet.getImages(animation);
		delay = frameSet.getDelay(animation);
		this.frame = frame;
		lastStepMs = System.currentTimeMillis();
	}

	public void setFrame(int frame)
	{
		this.frame = frame;
	}

	public void update()
	{
		if (delay > 0 && System.currentTimeMillis() - lastStepMs >= delay)
		{
			frame = (frame + 1) % images.length;
			lastStepMs = System.currentTimeMillis();
		}
	}

	public void draw(Graphics g, int x, int y)
	{
		if (images != null)
		{
			g.drawImage(images[frame], x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	public void release()
	{
		images = null;
	}
}
