/*
 * Loads settings from lines shaped {key}[value] into a key/value table, answers lookups and
 * rewrites the whole file after each change. The constructor reads the file only when E4.applet is
 * false, then calls init to parse the lines. In applet mode the table starts empty and changes
 * stay in memory. Keys not present read as the empty string.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

public class ConfigurationManager
{
	private String filename;
	private Vector lines = new Vector();
	E4 e4;	

	private PHashtable params;

	public ConfigurationManager(E4 e4,String f)
	{
		filename = f;
		this.e4 = e4;

// A missing or unreadable file is only logged, leaving lines empty, so init builds an empty table.
if(!E4.applet)
{ // get file

		// get the file off the disk
		try
		{
			File file = new File(f);
			FileInputStream input = new FileInputStream(file);
			BufferedReader br = new BufferedReader(new InputStreamReader(input));
			boolean go = true;
			String line = "";

			while(go)
			{
				line = br.readLine();
				if(line != null) { lines.addElement(line); }
				else { go = false; }
			}
			br.close();
		}
		catch (IOException ioe)
		{
			System.err.println(ioe);
		}
}
		init();		
	}

	public void init()
	{
		// parse config file
		params = new PHashtable();

		System.out.println("constructing");

		for(int x=0;x<lines.size();x++)
		{ // for each line in lines
			String key = "";
			String content = "";
			System.out.println("Parsing line");
			String line = (String)lines.elementAt(x);
			// grab {} and [] to end up with {param}[value] elements in our properties hashtable
			int startOfParam = line.indexOf("{");
			int endOfParam = line.indexOf("}");
			int startOfValue = line.indexOf("[");
			int endOfValue = line.indexOf("]");
			// Only the first of each bracket counts; e.g. "{nick}[bob]" stores nick=bob, and a
			// line lacking any of the four is skipped.
			boolean validLine = (startOfParam != -1) & (endOfParam != -1) & (startOfValue != -1) & (endOfValue != -1);
			if(validLine)
			{
				key = String.copyValueOf(line.toCharArray(),startOfParam+1,endOfParam-startOfParam-1);
				content = String.copyValueOf(line.toCharArray(),startOfValue+1,endOfValue-startOfValue-1);		
				params.put(key,content);
			}
		}
	}

	public String getParameter(String param)
	{
		String res = (String)params.get(param);
		if (res == null) { res = ""; }
		return res;
	}

	public void setParameter(String param,String value)
	{
		// set in our in-memory list
		params.put(param,value);
if(!E4.applet)
{
		// save back to disk
		try
		{
			FileOutputStream output = new FileOutputStream(filename);
			// Each call writes every entry in getKey index order, replacing the previous file
			// content.
			for(int x=0;x<params.size();x++)
			{
				String key = (String)params.getKey(x);
				String cur = (String)params.get(key);
				output.write(("{"+key+"}["+cur+"]\n").getBytes());
			}
			output.close();
		}
		catch (Exception e)
			{ System.err.println(e); }
}
	}

	public int getInt(String v)
	{
		// Parses decimal text and throws NumberFormatException for anything else, including the ""
		// that getParameter returns for a missing key.
		return (new Integer(v)).intValue();
	}

}
