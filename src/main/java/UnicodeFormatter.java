/*
 * Turns every character above 0x7F into an XML character reference such as &#x00E9;, so text
 * goes out in plain ASCII; ASCII characters stay as they are.
 */
public class UnicodeFormatter
{
	public UnicodeFormatter()
	{

	}

	public static String stringToHex(String s)
	{
		String out = "";
		for(int x=0;x<s.length();x++)
		{
			char c = s.charAt(x);
			if(c > 0x7F)
			{
				String hex = Integer.toHexString(c).toUpperCase();
				while(hex.length() < 4) { hex = "0"+hex; }
				out += "&#x"+hex+";";
			}
			else { out += c; }
		}
		return out;
	}
}
