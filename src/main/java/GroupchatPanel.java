/*
 * Shows one conference room, or a private chat when type is "chat", with a read-only transcript,
 * an input field and shortcut buttons. Pressing Enter runs processOutgoing, which handles slash
 * commands locally, then escapes, hex-encodes and sends any remaining text. processIncoming
 * unescapes received text and hands it to print. The layout copied from E4 sets where new text
 * goes: 0 puts it on top, 1 at the bottom.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

class GroupchatPanel extends Panel implements KeyListener,IQListener,QuickChoosable
{
	/**
	 * processOutgoing sends only when this is "groupchat" or "chat", and selected also branches on
	 * it.
	 */
	public String type = "groupchat";
	public String thread = "";

	/**
	 * Room members, read by /list for the member count and each member's show value.
	 */
	public Vector contacts = new Vector();

	public TextArea incoming;
	public TextField outgoing;

	Button b;
	Panel main = new Panel();
	/**
	 * 0 puts the input above the transcript with the newest text first; 1 puts the input below
	 * with the newest text last.
	 */
	int layout = 0;

	E4 p;
	String name = "";

	public GroupchatPanel(E4 p,String JID)
	{
		// layout
		this.layout = p.layout;
		this.p = p; 
		this.name = JID;
		incoming = new TextArea(JID,30,30,TextArea.SCROLLBARS_VERTICAL_ONLY);
		outgoing = new TextField(30);
		incoming.setBackground(new Color(250,255,255));
		outgoing.addKeyListener(this);
		outgoing.setColumns(10);
		setLayout(new BorderLayout());

Panel buttons = new Panel();
buttons.setLayout(new GridLayout(1,3));
Button b = new Button("/list");
b.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
outgoing.setText("/list");
processOutgoing("/list");
outgoing.setText("");
}
 });
Button b1 = new Button("/msg ");
b1.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
outgoing.setText("/msg nick text");
}
 });
Button b2 = new Button("/quit");
b2.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
outgoing.setText("/quit");
}
 });
buttons.add(b);
buttons.add(b1);
buttons.add(b2);

		if(layout == 0)
		{
			// flip the order (normal)
Panel towPanel = new Panel();
towPanel.setLayout(new GridLayout(2,1));
towPanel.add(buttons);
towPanel.add(outgoing);
			this.add(towPanel,BorderLayout.NORTH);
			this.add(incoming,BorderLayout.CENTER);
		}
		if(layout == 1)
		{
			// keep users order
Panel towPanel = new Panel();
towPanel.setLayout(new BorderLayout());
towPanel.add(buttons,BorderLayout.NORTH);
towPanel.add(incoming,BorderLayout.CENTER);
towPanel.add(outgoing,BorderLayout.SOUTH);
			this.add(towPanel,BorderLayout.CENTER);
		}
// The chooser label is the part of the JID before '@', e.g. "room@host" gives "room"; a JID
// without '@' makes substring throw.
p.addQuickChooser(this,JID.substring(0,JID.indexOf("@")));
		incoming.setEditable(false);
		print("\nType /help to get helped.");
		invalidate();
		validate();
		// scroll to the bottom
		try { this.incoming.setCaretPosition(incoming.getText().length()); } catch (Exception e) {}

processOutgoing("GreenThumb user enters this chat room.");

	}

	public void processOutgoing(String x)
	{
		// X is text

// look for commands
if(x.startsWith("/nick"))
{
// For example, "/nick bob" sends presence to name+"/bob" and no chat text; "/nick" alone has no
// space and goes out as plain text.
int space = x.indexOf(" ");
	// check if nick is valid. if so, send the nick change to the server.
	if (space != -1)
	{		
		String nick = x.substring(space+1);
		p.jabcon.sendPresence(name+"/"+nick);
		x = "";
	}
}

		if(x.equals("/quit"))
		{
			// leave room
			p.jabcon.rawSend("<presence to='"+name+"' type='unavailable'/>");
			x = "";
		}

		if(x.equals("/list"))
		{
			// list members in room
			print("******");		
			String names = "";
			// loop through room members
			print(""+contacts.size()+" members in channel.");
			for(int x1=0;x1<contacts.size();x1++)
			{	
				Contact c = (Contact)contacts.elementAt(x1);
				String js = " " + p.jabcon.exN(c.jid) + " is " + c.show;

				// Entries are comma-separated and the last one ends with a period, e.g. " a is
				// away, b is chat." for two members.
				if(x1 == contacts.size() - 1) { names = names + js + "."; }
				else { names = names + js + ","; }
			}
			print(names);
			// With layout 0 each print lands on top, so this header shows above the list and
			// "******" shows below it.
			print("* PARTICIPIANTS *");
			x = "";
		}
		
		if(x.equals("/help"))
		{
			// display help
			displayHelp();
			x = "";	
		}

		// For example, "/msg bob hi" sends " hi" (leading space kept, not escaped or hex-encoded)
		// privately to name+"/bob". With no space after the nick nothing is sent, but the command
		// is still consumed.
		if(x.startsWith("/msg "))
		{
			// parse out the nick name
			String m = x.substring("/msg ".length());	
			int firstSpace = m.indexOf(" ");		
			if(firstSpace != -1)			
			{
				String nick = m.substring(0,firstSpace);
				String body = m.substring(firstSpace);				
				p.jabcon.sendPrivateChat(name+"/"+nick,body,"INITFROM"+name);	
			}
			x = "";
		}
	

		x = replaceSubString(x,"&","&amp;");
		x = replaceSubString(x,"'","&apos;");
		x = replaceSubString(x,"\"","&quot;");
		x = replaceSubString(x,"<","&lt;");
		x = replaceSubString(x,">","&gt;");

		if(!x.equals(""))
		{
String hex = UnicodeFormatter.stringToHex(x);
			if(type.equals("groupchat"))
			{		
				p.jabcon.sendGroupChat(name,hex);
			}
			// A private chat also echoes the sent text into its own transcript under nick1.
			if(type.equals("chat"))
			{
				p.jabcon.sendPrivateChat(name,hex,thread);
				// print our sent message to the screen
				processIncoming(p.nick1,x);
			}
		}
	}

public void displayHelp()
{
	String h = "";
	h+="1) /help displays this\n";
	h+="2) /list displays all members in this channel\n";
	print(h);	
}

	public void processIncoming(String j,String b)
	{
		// process incoming content
		b = replaceSubString(b,"&amp;","&");
		b = replaceSubString(b,"&apos;","'");
		b = replaceSubString(b,"&quot;","\"");
		b = replaceSubString(b,"&lt;","<");
		b = replaceSubString(b,"&gt;",">");

		// In a room the sender goes through jabcon.exN, while in a private chat it is printed as
		// given.
		if(b.startsWith("/me "))
		{	
			String m1 = "";
			if(type.equals("chat")) { m1 = "* "+j+" "+b.substring(4); }
			else { m1 = "* "+p.jabcon.exN(j)+" "+b.substring(4); }
			print(m1);
		}		
		else
		{
			print(j,b);
		}	
	}

	public void print(String j,String b)
	{
		// If this panel is not in the centre, E4 is asked to highlight it so the new text is
		// noticed.
		if(!p.isCenterPanel(this)) { p.hilite(this); }
		if(layout == 0)
		{	
			// Inserting at offset 0 puts the newest entry first, and moving the caret to 1 keeps
			// the view at the top.
			incoming.insertText("["+j+"] "+b+"\n\n",0);
			// scroll to the top
			try
			{
				this.incoming.setCaretPosition(1);
			} catch (Exception e) {}
		}
		if(layout == 1)
		{
			incoming.insertText("["+j+"] "+b+"\n\n",incoming.getText().length());
			// scroll to the bottom		
			try
			{
				this.incoming.setCaretPosition(incoming.getText().length()); 
			} catch (Exception e) {}
		}		
	}

	/**
	 * Uses the same placement and highlighting as print(j,b), but without the "[sender] " prefix.
	 */
	public void print(String b)
	{
		if(!p.isCenterPanel(this)) { p.hilite(this); }
		if(layout == 0)
		{		
			incoming.insertText(b+"\n\n",0);
			// scroll to the top
			try 
			{
				this.incoming.setCaretPosition(1);
			} catch (Exception e) {}
		}
		if(layout == 1)
		{		
			incoming.insertText(b+"\n\n",incoming.getText().length());
			// scroll to the bottom
			try 
			{
				this.incoming.setCaretPosition(incoming.getText().length()); 
			} catch (Exception e) {}
		}
				
	}


	public void keyPressed(KeyEvent ke)
	{

	}

	public void keyReleased(KeyEvent ke)
	{
		switch(ke.getKeyCode())
		{
			case KeyEvent.VK_ENTER: 
				{
					// send outgoing data to the server.
					processOutgoing(outgoing.getText());
					// clear out 
					outgoing.setText(" ");
					outgoing.setText("");
					break;
				}
		}
	}

	public void keyTyped(KeyEvent ke)
	{
	}

/**
 * Sends the room a jabber:iq:conference enter IQ tagged JOINROOM, and registers this panel so that
 * replies reach handle.
 */
public void joinRoom()
{
// join room 
String u = "";
u+="<iq type='get' to='"+name+"' id='JOINROOM'";
u+="><enter xmlns='jabber:iq:conference'/></iq>";
p.jabcon.rawSend(u);
p.jabcon.addIQL(this);
}

public void handle(Element x)
{
// Only a result from this room with id JOINROOM is matched, and no action follows.
if(x.getAttr("type").equals("result"))
{
	if(x.getAttr("from").equals(name))
	{
		if(x.getAttr("id").equals("JOINROOM"))
		{
		}
	}
}
}

/**
 * Asks E4 to display this room, or the private chat when type is not "groupchat".
 */
public void selected()
{
	// display this tab.
	if(type.equals("groupchat"))
	{
		p.displayGroupChat(name);
	}
	else
	{
		p.displayPrivateChat(name);
	}
}

	public void displayStatus(Contact c)
	{
		print("*** "+p.jabcon.exN(c.jid)+" is "+c.show);
	}

		/**
		 * Returns source unchanged if any argument is null or oldString is absent; otherwise it
		 * replaces the first match and calls itself on the text after it.
		 */
		public String replaceSubString(String source,String oldString,String newString)
		{
			if (source == null) { return source; }
			if (oldString == null) { return source; }
			if (newString == null) { return source; }
			int oldPosition = source.indexOf(oldString);		
			if (oldPosition == -1) { return source; }
			String before = source.substring(0,oldPosition);
			String after = source.substring(oldPosition+oldString.length());
			return before+newString+replaceSubString(after,oldString,newString);
		}

}
