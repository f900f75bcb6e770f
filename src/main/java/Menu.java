import java.util.Vector;

/*
 * A menu of options, one shown at a time; menus are chained through their
 * parent links so that PuzzleCanvas can find each by its code.
 */
public final class Menu
{
	public byte code;
	public String title;
	// 0 centred, 1 left, 2 right
	public byte layout = 0;
	// the soft-key labels, "" when none
	public String leftLabel = "";
	public String rightLabel = "";
	private Menu parent;
	private Vector items = new Vector();
	private int cursor = 0;

	public Menu(byte code, String title)
	{
		this.code = code;
		this.title = title;
	}

	public void setParent(Menu parent)
	{
		this.parent = parent;
	}

	public Menu getParent()
	{
		return parent;
	}

	public void addItem(byte key, String label)
	{
		items.addElement(new MenuItem(key, label));
	}

	public MenuItem findItem(byte key)
	{
		for (int i = 0; i < items.size(); i++)
		{
			MenuItem item = (MenuItem) items.elementAt(i);
			if (item.key == key)
			{
				return item;
			}
		}
		return null;
	}

	public void selectItem(byte key)
	{
		MenuItem item = findItem(key);
		if (item != null)
		{
			cursor = items.indexOf(item);
		}
	}

	public void resetCursor()
	{
		cursor = items.indexOf(findFirstEnabled());
	}

	public void selectNext()
	{
		step(1);
	}

	public void selectPrevious()
	{
		step(-1);
	}

	// moves the cursor by direction, cycling and skipping disabled items
	private void step(int direction)
	{
		int size = items.size();
		for (int i = 1; i <= size; i++)
		{
			int index = (cursor + direction * i + size * size) % size;
			if (((MenuItem) items.elementAt(index)).enabled)
			{
				cursor = index;
				return;
			}
		}
	}

	public MenuItem getCursor()
	{
		if (cursor < 0 || cursor >= items.size())
		{
			return null;
		}
		return (MenuItem) items.elementAt(cursor);
	}

	public MenuItem findFirstEnabled()
	{
		for (int i = 0; i < items.size(); i++)
		{
			MenuItem item = (MenuItem) items.elementAt(i);
			if (item.enabled)
			{
				return item;
			}
		}
		return null;
	}
}
