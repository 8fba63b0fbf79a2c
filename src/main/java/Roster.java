/*
 * The roster screen: E4's contacts under the name of each of their groups, those without a group
 * under one heading, and a button to add a contact. Clicking a contact goes through
 * Contact.mouseClicked to displayContact, which shows its details and the ways to reach it.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class Roster extends Panel
{
	E4 p;

	/**
	 * Builds the list at once, so E4's contacts must already exist when a Roster is made.
	 */
	public Roster(E4 p)
	{
		this.p = p;
		setLayout(new BorderLayout());
		refresh();
	}

	/**
	 * Rebuilds the list from E4's contacts.
	 */
	public void refresh()
	{
		Panel list = new Panel();
		list.setLayout(new GridLayout(0,1));
		// Group names are gathered in the order contacts first mention them, which fixes the
		// heading order; a contact in two groups is listed under both.
		Vector groups = new Vector();
		for(int x=0;x<p.contacts.size();x++)
		{
			Contact c = (Contact)p.contacts.elementAt(x);
			for(int y=0;y<c.cgs.size();y++)
			{
				String g = ((ContactGroup)c.cgs.elementAt(y)).name;
				if(!groups.contains(g)) { groups.addElement(g); }
			}
		}
		for(int y=0;y<groups.size();y++)
		{
			list.add(new Label((String)groups.elementAt(y)+":"));
			for(int x=0;x<p.contacts.size();x++)
			{
				Contact c = (Contact)p.contacts.elementAt(x);
				// isInGroup decides who goes under a heading, while the headings come from the cgs
				// names.
				if(c.isInGroup((String)groups.elementAt(y))) { list.add(entry(c)); }
			}
		}
		// The heading is added even when every contact has a group.
		list.add(new Label("no group:"));
		for(int x=0;x<p.contacts.size();x++)
		{
			Contact c = (Contact)p.contacts.elementAt(x);
			if(c.cgs.size() == 0) { list.add(entry(c)); }
		}
		Button add = new Button("Add contact");
		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				p.displayAddContact(1,0);
			}
		});
		show(list,add);
	}

	Label entry(Contact c)
	{
		String n = c.jid;
		// A non-empty name wins over the address, giving entries such as "   Bob (dnd)".
		if((c.name != null) && !c.name.equals("")) { n = c.name; }
		Label l = new Label("   "+n+" ("+c.show+")");
		// The Contact itself listens, and its click leads to displayContact.
		l.addMouseListener(c);
		return l;
	}

	void show(Component center,Component south)
	{
		// refresh and displayContact both replace the whole content through here.
		removeAll();
		ScrollPane scroller = new ScrollPane();
		scroller.add(center);
		add(scroller,BorderLayout.CENTER);
		add(south,BorderLayout.SOUTH);
		// Needed so the layout takes in the new children of a panel that is already shown.
		validate();
	}

	public void displayContact(final Contact c)
	{
		Panel info = new Panel();
		info.setLayout(new GridLayout(0,1));
		info.add(new Label("Jabber ID: "+c.jid));
		info.add(new Label("Name: "+c.name));
		info.add(new Label("Subscription: "+c.subscription));
		info.add(new Label("Show: "+c.show));
		String groups = "";
		for(int x=0;x<c.cgs.size();x++) { groups += ((ContactGroup)c.cgs.elementAt(x)).name+" "; }
		info.add(new Label("Groups: "+groups));
		Panel buttons = new Panel();
		buttons.setLayout(new GridLayout(1,3));
		Button message = new Button("Message");
		message.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				p.displayNewPrivateMessage(c.jid,"","","");
			}
		});
		Button chat = new Button("Chat");
		chat.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// Creates the chat, with no thread yet, before switching to it.
				p.getPrivateChat(c.jid,true,null);
				p.displayPrivateChat(c.jid);
			}
		});
		Button back = new Button("Back");
		back.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// Back rebuilds from the current contacts, so changes made in the meantime show.
				refresh();
			}
		});
		buttons.add(message);
		buttons.add(chat);
		buttons.add(back);
		show(info,buttons);
	}
}
