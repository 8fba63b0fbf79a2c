/*
 * Holds one roster entry: its JID, nickname, presence show value, subscription and the groups it
 * belongs to. A mouse click asks the UI's roster to display this contact, and other mouse events
 * are ignored.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

public class Contact implements MouseListener
{
	public Vector cgs = new Vector();
	public String jid = "";
	public String nick = "";
	public String name;
	public String show = "";	
	public String subscription = "";

	UI p;

	public Contact(String jid,UI p)
	{
		this.p = p;
		this.jid = jid;
	}

	public boolean isInGroup(String group)
	{
		for(int x=0;x<cgs.size();x++)
		{
			ContactGroup cg = (ContactGroup)cgs.elementAt(x);
			// Compares by group name only.
			if(cg.name.equals(group))
			{
				return true;
			}
		}
		return false;
	}	

	public void mouseClicked(MouseEvent e)
	{
		p.getRoster().displayContact(this);
	}

	public void mousePressed(java.awt.event.MouseEvent e)
	{

	}

	public void mouseReleased(java.awt.event.MouseEvent e)
	{

	}

	public void mouseExited(java.awt.event.MouseEvent e)
	{

	}

	public void mouseEntered(java.awt.event.MouseEvent e)
	{

	}
}
