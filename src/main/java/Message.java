/*
 * An incoming message as E4's message and headline screens read it: the sender and the subject,
 * body and x children, each null when absent.
 */
public class Message
{
	public String from = "";
	public Element subject;
	public Element body;
	public Element x;

	public Message(Element e)
	{
		from = e.getAttr("from");
		subject = e.getElement("subject");
		body = e.getElement("body");
		x = e.getElement("x");
	}
}
