/*
 * The client's connection to a Jabber server. start() connects, opens the old stream (no version
 * attribute), registers a new account when asked, logs in with plain jabber:iq:auth, fetches the
 * roster and the settings kept in private storage, then reads stanzas until the stream ends and
 * closes the socket.
 * Each stanza is parsed into an Element and handed on, in arrival order, on the AWT event thread.
 */
import java.awt.EventQueue;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.Vector;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Runs as its own thread: run connects and parses the whole session there, while each finished
 * stanza is handed to handle on the AWT event thread.
 */
public class JabberConnection extends Thread
{
	/**
	 * The socket's host, the to attribute of the stream header and the domain in the "Logged in
	 * as" line; set it before the thread starts.
	 */
	public String server = "";
	/**
	 * Stays 5222 unless setPort replaces it before the thread starts.
	 */
	int port = 5222;
	/**
	 * Read once, when the server's header arrives: true sends jabber:iq:register and waits for its
	 * "reg" result before authenticating; false authenticates at once.
	 */
	boolean newAccount = false;
	Parent p;
	/**
	 * Each IQListener is handed every iq stanza after the handling in handleIQ, and every message
	 * whose x child holds an items element.
	 */
	Vector iqls = new Vector();
	/**
	 * Assigned in run once the socket is open; a send before that fails inside rawSend's catch and
	 * is only printed.
	 */
	Writer out;

	/**
	 * The elements being parsed, outermost first; one that closes with nothing around it is a
	 * whole stanza.
	 */
	Vector open = new Vector();
	/**
	 * The first element the parser reports is the server's stream header, which stays open for the
	 * whole session; this flag makes opened treat it as the signal to log in rather than as the
	 * root of a stanza.
	 */
	boolean streamOpen = false;

	public JabberConnection(Parent p)
	{
		this.p = p;
	}

	public void setServer(String s)
	{
		server = s;
	}

	public void setPort(Integer i)
	{
		port = i.intValue();
	}

	public void setNew(boolean b)
	{
		newAccount = b;
	}

	public void addIQL(IQListener l)
	{
		iqls.addElement(l);
	}

	/**
	 * parse blocks on this thread for the whole session, and the handlers below run here, not on
	 * the event thread. The socket is closed only when parse returns; a failed connect, a parse
	 * error or an I/O error goes to displayLoginError instead.
	 */
	public void run()
	{
		try
		{
			Socket socket = new Socket(server,port);
			out = new OutputStreamWriter(socket.getOutputStream(),"UTF-8");
			// The header goes out before parsing starts, because the server's reply header is what
			// makes opened send the login.
			rawSend("<?xml version='1.0'?><stream:stream to='"+escape(server)+"' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'>");
			SAXParserFactory.newInstance().newSAXParser().parse(socket.getInputStream(),new DefaultHandler() {
				public void startElement(String uri,String local,String name,Attributes a)
				{
					opened(name,a);
				}
				public void characters(char[] ch,int start,int length)
				{
					// Text inside a stanza is appended to its innermost open element, so text
					// delivered over several calls joins up; text between stanzas, with nothing
					// open, is dropped.
					if(open.size() > 0) { ((Element)open.lastElement()).text += new String(ch,start,length); }
				}
				public void endElement(String uri,String local,String name)
				{
					// When the server closes its stream header, open is empty and closed ignores
					// it.
					closed();
				}
			});
			socket.close();
		}
		catch(Exception e)
		{
			// Copied into a final local so the Runnable can read it on the event thread.
			final String msg = e.toString();
			EventQueue.invokeLater(new Runnable() { public void run() { p.displayLoginError(msg); } });
		}
	}

	void opened(String name,Attributes a)
	{
		if(!streamOpen)
		{
			// the server's stream header: log in
			streamOpen = true;
			// Registration sends the same username and password as auth, but without a resource.
			if(newAccount) { rawSend("<iq type='set' id='reg'><query xmlns='jabber:iq:register'>"+credentials()+"</query></iq>"); }
			else { sendAuth(); }
			return;
		}
		Element e = new Element(name);
		// Attributes are keyed by qualified name, so a prefixed attribute keeps its prefix in the
		// key.
		for(int x=0;x<a.getLength();x++) { e.attrs.put(a.getQName(x),a.getValue(x)); }
		// The child is linked to its parent before it is pushed, so the tree is whole when the
		// outermost element closes. Example: <iq><query><item/></query></iq> pushes iq, query,
		// item; closing item leaves [iq, query], closing query leaves [iq], and closing iq empties
		// the stack and hands iq on.
		if(open.size() > 0) { ((Element)open.lastElement()).children.addElement(e); }
		open.addElement(e);
	}

	void closed()
	{
		if(open.size() == 0) { return; }
		final Element e = (Element)open.lastElement();
		// Element does not override equals, so this removes that exact object, the last one.
		open.removeElement(e);
		if(open.size() == 0)
		{
			// invokeLater runs its tasks in the order queued, so stanzas are handled in arrival
			// order and handle never runs on the reader thread.
			EventQueue.invokeLater(new Runnable() { public void run() { handle(e); } });
		}
	}

	String credentials()
	{
		return "<username>"+escape(p.getUsername())+"</username><password>"+escape(p.getPassword())+"</password>";
	}

	void sendAuth()
	{
		rawSend("<iq type='set' id='auth'><query xmlns='jabber:iq:auth'>"+credentials()+"<resource>E4</resource></query></iq>");
	}

	/**
	 * Runs on the AWT event thread for each stanza.
	 */
	void handle(Element e)
	{
		// Names are matched exactly; a stanza with any other name is ignored.
		if(e.name.equals("iq")) { handleIQ(e); }
		if(e.name.equals("message")) { handleMessage(e); }
		if(e.name.equals("presence")) { handlePresence(e); }
	}

	void handleIQ(Element e)
	{
		String id = e.getAttr("id");
		String type = e.getAttr("type");
		Element query = e.getElement("query");
		// A failed register or auth reports the name of the first child of error, e.g.
		// <error><conflict/></error> gives "reg failed: conflict".
		if(type.equals("error") && (id.equals("reg") || id.equals("auth")))
		{
			Element why = (Element)e.getElement("error").children.elementAt(0);
			p.displayLoginError(id+" failed: "+why.name);
		}
		else if(id.equals("reg"))
		{
			p.disableNewAccount();
			// Authentication follows registration on the same stream.
			sendAuth();
		}
		else if(id.equals("auth"))
		{
			p.setInfo("Logged in as "+p.getUsername()+"@"+server);
			// Both requests go out at once after login; the main screen waits for the "priv"
			// reply.
			rawSend("<iq type='get' id='roster'><query xmlns='jabber:iq:roster'/></iq>");
			rawSend("<iq type='get' id='priv'><query xmlns='jabber:iq:private'><prefs xmlns='e4:prefs'/></query></iq>");
		}
		else if(id.equals("priv"))
		{
			if(query != null) { loadPrivateParameters(query.getElement("prefs")); }
			// Runs for every reply with id "priv", an error reply included; settings are loaded
			// only when it has a query.
			p.displayMain();
		}
		else if((query != null) && query.getAttr("xmlns").equals("jabber:iq:roster"))
		{
			updateRoster(query);
			if(type.equals("set")) { rawSend("<iq type='result' id='"+escape(id)+"'/>"); }
		}
		// Listeners see every iq, including the ones handled above.
		for(int x=0;x<iqls.size();x++) { ((IQListener)iqls.elementAt(x)).handle(e); }
	}

	void updateRoster(Element query)
	{
		// For each item the contact's name and subscription are overwritten and its groups rebuilt
		// from its group children, so an item with none ends up under "no group"; an absent
		// attribute gives "".
		for(int x=0;x<query.children.size();x++)
		{
			Element item = (Element)query.children.elementAt(x);
			Contact c = p.getContact(item.getAttr("jid"));
			c.name = item.getAttr("name");
			c.subscription = item.getAttr("subscription");
			c.cgs = new Vector();
			for(int y=0;y<item.children.size();y++)
			{
				Element g = (Element)item.children.elementAt(y);
				if(g.name.equals("group")) { c.cgs.addElement(new ContactGroup(g.getText())); }
			}
		}
		// Refreshed once, after all items.
		p.getRoster().refresh();
	}

	void handleMessage(Element e)
	{
		String type = e.getAttr("type");
		String from = e.getAttr("from");
		Element body = e.getElement("body");
		Element x = e.getElement("x");
		// Such a message goes only to the listeners, even when it also has a body.
		if((x != null) && (x.getElement("items") != null))
		{
			// data of the stock service
			for(int i=0;i<iqls.size();i++) { ((IQListener)iqls.elementAt(i)).handle(e); }
		}
		else if(type.equals("groupchat"))
		{
			// From "room@host/nick" the room is "room@host" and the nick "nick".
			if(body != null) { p.getGroupChat(exCN(from)).processIncoming(exN(from),body.getText()); }
		}
		else if(type.equals("chat"))
		{
			// Stays null when the message has no thread child.
			String thread = null;
			if(e.getElement("thread") != null) { thread = e.getElement("thread").getText(); }
			if(body != null) { p.getPrivateChat(from,true,thread).processIncoming(from,body.getText()); }
		}
		else if(type.equals("headline")) { p.displayHeadline(new Message(e)); }
		else if(type.equals("error")) { System.out.println("error: "+e); }
		else if((body != null) || (e.getElement("subject") != null)) { p.displayMessage(new Message(e)); }
	}

	void handlePresence(Element e)
	{
		String from = e.getAttr("from");
		String type = e.getAttr("type");
		// A subscribe request is shown here and then stops at the next test, because its type is
		// not empty.
		if(type.equals("subscribe")) { p.displaySubReq(e); }
		// Only plain presences, with no type, and unavailable ones change a status.
		if(!type.equals("") && !type.equals("unavailable")) { return; }
		String show = "online";
		if(e.getElement("show") != null) { show = e.getElement("show").getText(); }
		// Unavailable overrides any show child.
		if(type.equals("unavailable")) { show = "offline"; }
		// A non-null channel marks the sender as a room member, tracked under its full address;
		// anyone else is tracked under the bare address, so all resources of one account share one
		// entry.
		GroupchatPanel channel = p.getChannelFor(from);
		if(channel != null)
		{
			// a room member
			Contact c = p.getContact(from);
			c.show = show;
			channel.displayStatus(c);
			// A member who leaves is removed after its last status is shown.
			if(type.equals("unavailable")) { p.removeContact(c); }
		}
		else
		{
			p.getContact(exCN(from)).show = show;
			p.getRoster().refresh();
		}
	}

	/**
	 * The nick part of a room member's address: what follows the "/".
	 */
	public String exN(String jid)
	{
		// With no "/", indexOf gives -1 and the whole string comes back.
		return jid.substring(jid.indexOf("/")+1);
	}

	/**
	 * The bare address: what comes before the "/".
	 */
	public String exCN(String jid)
	{
		int i = jid.indexOf("/");
		if(i == -1) { return jid; }
		// "bob@localhost/E4" gives "bob@localhost".
		return jid.substring(0,i);
	}

	/**
	 * Enters a room as the nick at the end of the address.
	 */
	public void sendPresence(String to)
	{
		rawSend("<presence to='"+escape(to)+"'><x xmlns='http://jabber.org/protocol/muc'/></presence>");
	}

	/**
	 * An empty to broadcasts the presence; an empty show is left out.
	 */
	public void sendPresence(String to,String status,String show)
	{
		String s = "<presence";
		// Example: sendPresence("", "at lunch", "dnd") sends <presence><status>at
		// lunch</status><show>dnd</show></presence>.
		if(!to.equals("")) { s += " to='"+escape(to)+"'"; }
		s += "><status>"+escape(status)+"</status>";
		if(!show.equals("")) { s += "<show>"+show+"</show>"; }
		rawSend(s+"</presence>");
	}

	/**
	 * The text comes escaped already.
	 */
	public void sendGroupChat(String room,String text)
	{
		rawSend("<message to='"+escape(room)+"' type='groupchat'><body>"+text+"</body></message>");
	}

	/**
	 * The body comes escaped already.
	 */
	public void sendPrivateChat(String to,String body,String thread)
	{
		rawSend("<message to='"+escape(to)+"' type='chat'><body>"+body+"</body><thread>"+escape(thread)+"</thread></message>");
	}

	public void sendPrivateMessage(String to,String subject,String body,String thread)
	{
		rawSend("<message to='"+escape(to)+"'><subject>"+escape(subject)+"</subject><body>"+escape(body)+"</body><thread>"+escape(thread)+"</thread></message>");
	}

	/**
	 * Puts the contact in the roster, then asks it for a subscription with the reason as status.
	 */
	public void sendSubscriptionRequest(String jid,String nick,String group,String reason)
	{
		String g = "";
		if(!group.equals("")) { g = "<group>"+escape(group)+"</group>"; }
		// The roster set goes first; the server's push of the new item comes back through
		// handleIQ's roster branch.
		rawSend("<iq type='set' id='additem'><query xmlns='jabber:iq:roster'><item jid='"+escape(jid)+"' name='"+escape(nick)+"'>"+g+"</item></query></iq>");
		rawSend("<presence to='"+escape(jid)+"' type='subscribe'><status>"+escape(reason)+"</status></presence>");
	}

	public void acceptS(String from)
	{
		rawSend("<presence to='"+escape(from)+"' type='subscribed'/>");
	}

	public void savePrivateParameters()
	{
		// Each value passes through tag, which escapes it; the layout is written as its decimal
		// digits.
		rawSend("<iq type='set' id='savepriv'><query xmlns='jabber:iq:private'><prefs xmlns='e4:prefs'>"
			+tag("nick1",p.getNick1())+tag("nick2",p.getNick2())+tag("nick3",p.getNick3())
			+tag("room1",p.getRoom1())+tag("room2",p.getRoom2())+tag("room3",p.getRoom3())
			+tag("layout",""+p.getLayoutStyle())+"</prefs></query></iq>");
	}

	/**
	 * Reads back what savePrivateParameters stored; nothing stored leaves E4's values.
	 */
	void loadPrivateParameters(Element s)
	{
		// A set stored by savePrivateParameters has a layout element, so its absence means nothing
		// was saved.
		if((s == null) || (s.getElement("layout") == null)) { return; }
		p.setNick1(s.getElement("nick1").getText());
		p.setNick2(s.getElement("nick2").getText());
		p.setNick3(s.getElement("nick3").getText());
		p.setRoom1(s.getElement("room1").getText());
		p.setRoom2(s.getElement("room2").getText());
		p.setRoom3(s.getElement("room3").getText());
		// Reads back the decimal digits savePrivateParameters wrote.
		p.setLayoutStyle(Integer.parseInt(s.getElement("layout").getText()));
	}

	String tag(String name,String value)
	{
		return "<"+name+">"+escape(value)+"</"+name+">";
	}

	public static String escape(String s)
	{
		// The ampersand is replaced first so the entities made by the later replaces are not
		// escaped again: "<" becomes "&lt;", not "&amp;lt;".
		return s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("'","&apos;").replace("\"","&quot;");
	}

	/**
	 * Synchronized because the reader thread sends during login and the event thread sends
	 * afterwards, so stanzas do not interleave; the flush sends each at once.
	 */
	public synchronized void rawSend(String xml)
	{
		try
		{
			out.write(xml);
			out.flush();
		}
		catch(Exception e)
		{
			// A failed write is only printed; the caller is not told.
			System.err.println(e);
		}
	}
}
