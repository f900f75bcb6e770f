/*
 * One option of a Menu.
 */
public final class MenuItem
{
	public byte key;
	public String label;
	public boolean enabled = true;
	// the label's measured width, 0 until measured
	public int labelWidth = 0;

	public MenuItem(byte key, String label)
	{
		this.key = key;
		this.label = label;
	}
}
