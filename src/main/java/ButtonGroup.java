/*
 * Keeps toggle buttons mutually exclusive: toggling a button that is not already active switches
 * every member off, then switches that button on and records it as active.
 */
import java.util.Vector;

public class ButtonGroup
{
	Vector buttons = new Vector();
	public ToggleButton active = null;

	ButtonGroup()
	{

	}

	public void add(ToggleButton b)
	{
		if (!buttons.contains(b)) { buttons.addElement(b); }
		b.bg = this;
	}

	public void remove(ToggleButton b)
	{
		buttons.removeElement(b);
	}

	public void toggle(ToggleButton b)
	{
		if (b != active)
		{
			// toggle off all the other buttons
			for(int x=0;x<buttons.size();x++)
			{
				ToggleButton button = (ToggleButton)buttons.elementAt(x);
				button.setOff();
			}
			// set this one on
			b.setOn();
			// make b the active button
			active = b;
		}
	}
}
