/*
 * A named group whose member entries are held in the elements vector.
 */
import java.util.Vector;

public class ContactGroup
{
	public String name = "";

	ContactGroup(String name)
	{
		this.name = name;
	}

	Vector elements = new Vector();
}
