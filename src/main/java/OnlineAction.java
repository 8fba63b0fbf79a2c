/**
 * Sends a presence with no show and the message field text when switched on; switching off does
 * nothing.
 */
class OnlineAction implements ButtonAction
{
	E4 p;

	OnlineAction(E4 p)
	{
		this.p = p;
	}

	public void setOn()
	{
		// toggle on
		p.jabcon.sendPresence("",p.statusField.getText(),"");
	}
	
	public void setOff()
	{

	}
}
