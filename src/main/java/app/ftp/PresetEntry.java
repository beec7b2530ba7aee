/*
 * Pairs a loaded preset with its folder's absolute path.
 */
package app.ftp;

public final class PresetEntry
{

	public final SendPreset preset;
	public final String path;

	public PresetEntry(SendPreset sendpreset, String s)
	{
		preset = sendpreset;
		path = s;
	}
}
