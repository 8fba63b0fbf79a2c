/*
 * The services screen that E4.displayServices shows; no screen reaches it, so it stays empty.
 */
import java.awt.Panel;

public class ServicePanel extends Panel
{
	E4 p;

	public ServicePanel(E4 p)
	{
		this.p = p;
	}
}
