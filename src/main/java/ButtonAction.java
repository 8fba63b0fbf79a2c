/**
 * Callback pair that a toggle button runs when it is switched on or off.
 */
public interface ButtonAction
{
	public void setOn();
	public void setOff();
}
