/**
 * Sends a presence with show "xa" and the message field text when switched on; switching off does
 * nothing.
 */
class XAwayAction implements ButtonAction
{
	E4 p = null;

	public XAwayAction(E4 p)
	{
		this.p = p;
	}

	public void setOn()
	{
		// toggle on
		p.jabcon.sendPresence("",p.statusField.getText(),"xa");
	}
	
	public void setOff()
	{

	}
}
