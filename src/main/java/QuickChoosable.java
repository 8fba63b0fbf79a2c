/**
 * A screen that a quick-chooser button at the bottom of E4 brings back.
 */
public interface QuickChoosable
{
	public void selected();
}
