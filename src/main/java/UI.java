/**
 * What a Contact needs of the window: the roster that displays it.
 */
public interface UI
{
	public Roster getRoster();
}
