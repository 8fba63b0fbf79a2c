/**
 * Receives IQ elements; GroupchatPanel registers itself as one through jabcon.addIQL.
 */
public interface IQListener
{
	public void handle(Element e);
}
