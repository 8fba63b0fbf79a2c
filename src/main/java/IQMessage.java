/**
 * Empty class whose only member is a package-private no-argument constructor.
 */
public class IQMessage
{
	IQMessage()
	{

	}
}
