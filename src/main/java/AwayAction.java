/**
 * Sends a presence with show "away" and the message field text when switched on; switching off
 * does nothing.
 */
class AwayAction implements ButtonAction
{
	E4 p = null;

	public AwayAction(E4 p)
	{
		this.p = p;
	}

	public void setOn()
	{
		// toggle on
		p.jabcon.sendPresence("",p.statusField.getText(),"away");
	}
	
	public void setOff()
	{

	}
}
