/**
 * The window that a JabberConnection reports to: the E4 methods the connection calls back.
 */
public interface Parent extends UI
{
	/**
	 * Read each time credentials are built, for registration and again for auth.
	 */
	public String getUsername();
	public String getPassword();
	public void disableNewAccount();
	public void setInfo(String s);
	public void displayLoginError(String msg);
	/**
	 * Called once the private settings reply arrives after login.
	 */
	public void displayMain();

	/**
	 * These seven feed savePrivateParameters; the setters below are what loadPrivateParameters
	 * calls, the layout last.
	 */
	public String getNick1();
	public String getNick2();
	public String getNick3();
	public String getRoom1();
	public String getRoom2();
	public String getRoom3();
	public int getLayoutStyle();
	public void setNick1(String n);
	public void setNick2(String n);
	public void setNick3(String n);
	public void setRoom1(String r);
	public void setRoom2(String r);
	public void setRoom3(String r);
	public void setLayoutStyle(int l);

	public GroupchatPanel getGroupChat(String name);
	/**
	 * Given a null thread when the incoming chat has none.
	 */
	public GroupchatPanel getPrivateChat(String jid,boolean chat,String thr);
	/**
	 * A non-null result makes a presence count as a room member's.
	 */
	public GroupchatPanel getChannelFor(String jid);
	public Contact getContact(String jid);
	public void removeContact(Contact c);
	public void displayMessage(Message inM);
	public void displayHeadline(Message inM);
	public void displaySubReq(Element s);
}
