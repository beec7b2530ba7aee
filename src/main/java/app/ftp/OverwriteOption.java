/*
 * Overwrite choices; value is the number stored in presets.
 */
package app.ftp;

public enum OverwriteOption
{

	SKIP(0),
	OVERWRITE(1),
	OTHER_NAME(2);

	public final int value;

	private OverwriteOption(int i)
	{
		value = i;
	}
}
