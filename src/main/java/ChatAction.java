/**
 * Sends a presence with show "chat" and the message field text when switched on; switching off
 * does nothing.
 */
class ChatAction implements ButtonAction
{
	E4 p;

	ChatAction(E4 p)
	{
		this.p = p;
	}

	public void setOn()
	{
		// toggle on
		p.jabcon.sendPresence("",p.statusField.getText(),"chat");
	}
	
	public void setOff()
	{

	}
}
