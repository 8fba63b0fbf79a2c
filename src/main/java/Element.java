/*
 * One parsed XML element: its name, attributes, child elements and character data. JabberConnection
 * builds these from the stream; absent attributes read as "".
 */
import java.util.Hashtable;
import java.util.Vector;

public class Element
{
	public String name = "";
	public String text = "";
	Hashtable attrs = new Hashtable();
	Vector children = new Vector();

	public Element(String name)
	{
		this.name = name;
	}

	public String getAttr(String a)
	{
		String v = (String)attrs.get(a);
		if (v == null) { v = ""; }
		return v;
	}

	/**
	 * Returns the first child with this name, or null when there is none.
	 */
	public Element getElement(String n)
	{
		for(int x=0;x<children.size();x++)
		{
			Element c = (Element)children.elementAt(x);
			if(c.name.equals(n)) { return c; }
		}
		return null;
	}

	public String getText()
	{
		return text;
	}

	public String toString()
	{
		String s = "<"+name;
		java.util.Enumeration e = attrs.keys();
		while(e.hasMoreElements())
		{
			String a = (String)e.nextElement();
			s += " "+a+"='"+JabberConnection.escape(getAttr(a))+"'";
		}
		s += ">"+JabberConnection.escape(text);
		for(int x=0;x<children.size();x++) { s += children.elementAt(x).toString(); }
		return s+"</"+name+">";
	}
}
