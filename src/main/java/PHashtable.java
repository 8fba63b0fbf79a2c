/*
 * A key/value table that keeps its keys in first-insertion order, so getKey(i) walks them in the
 * order they were first put; a put to an existing key keeps its place. Null values are allowed.
 */
import java.util.Vector;

public class PHashtable
{
	Vector keys = new Vector();
	Vector values = new Vector();

	public void put(Object key,Object value)
	{
		int i = keys.indexOf(key);
		if(i == -1)
		{
			keys.addElement(key);
			values.addElement(value);
		}
		else { values.setElementAt(value,i); }
	}

	public Object get(Object key)
	{
		int i = keys.indexOf(key);
		if(i == -1) { return null; }
		return values.elementAt(i);
	}

	public int size()
	{
		return keys.size();
	}

	public Object getKey(int i)
	{
		return keys.elementAt(i);
	}
}
