/**
 * Sends a presence with show "dnd" and the message field text when switched on; switching off does
 * nothing.
 */
class DNDAction implements ButtonAction
{
	E4 p = null;

	public DNDAction(E4 p)
	{
		this.p = p;
	}

	public void setOn()
	{
		// toggle on
		p.jabcon.sendPresence("",p.statusField.getText(),"dnd");
	}
	
	public void setOff()
	{

	}
}
