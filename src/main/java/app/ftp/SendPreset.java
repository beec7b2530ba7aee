/*
 * Holds the settings for one send destination: protocol, server, login, transfer and certificate
 * options, plus the preset's name and storage subfolder. PresetStore fills it when loading and
 * reads it when validating and saving. clone, equals and hashCode all cover the same twenty
 * fields, so two presets are equal only when every setting matches, and a clone compares equal to
 * its source.
 */
package app.ftp;

import java.util.Objects;

public final class SendPreset
{

	public Protocol protocol;
	public String serverName;
	public boolean serverPortIsDefault;
	public int serverPort;
	public String serverPath;
	public boolean createPath;
	public boolean anonymous;
	public String userName;
	public String password;
	public OverwriteOption overwriteOption;
	public boolean implicitTls;
	public boolean passiveMode;
	public boolean retryEnabled;
	public boolean rootCertificateEnabled;
	public String rootCertificatePath;
	public boolean trustServerForTest;
	public boolean userCertificateEnabled;
	public String userCertificatePath;
	public String presetName;
	public String subFolderName;

	/**
	 * Defaults describe an FTPS preset on port 21 with the default-port flag set and root
	 * certificate checking on; loadPreset starts from these but switches protocol to FTP. Every
	 * string starts empty rather than null, and overwriteOption starts as SKIP.
	 */
	public SendPreset()
	{
		protocol = Protocol.FTPS;
		serverName = "";
		serverPortIsDefault = true;
		serverPort = 21;
		serverPath = "";
		createPath = false;
		anonymous = false;
		userName = "";
		password = "";
		overwriteOption = OverwriteOption.SKIP;
		implicitTls = false;
		passiveMode = false;
		retryEnabled = true;
		rootCertificateEnabled = true;
		rootCertificatePath = "";
		trustServerForTest = false;
		userCertificateEnabled = false;
		userCertificatePath = "";
		presetName = "";
		subFolderName = "";
	}

	@Override
	public final SendPreset clone()
	{
		// Copies the fields one by one; the strings and enum values are shared rather than
		// duplicated, which is enough because none of them can be changed in place.
		SendPreset sendpreset = new SendPreset();
		sendpreset.protocol = protocol;
		sendpreset.serverName = serverName;
		sendpreset.serverPortIsDefault = serverPortIsDefault;
		sendpreset.serverPort = serverPort;
		sendpreset.serverPath = serverPath;
		sendpreset.createPath = createPath;
		sendpreset.anonymous = anonymous;
		sendpreset.userName = userName;
		sendpreset.password = password;
		sendpreset.overwriteOption = overwriteOption;
		sendpreset.implicitTls = implicitTls;
		sendpreset.passiveMode = passiveMode;
		sendpreset.retryEnabled = retryEnabled;
		sendpreset.rootCertificateEnabled = rootCertificateEnabled;
		sendpreset.rootCertificatePath = rootCertificatePath;
		sendpreset.trustServerForTest = trustServerForTest;
		sendpreset.userCertificateEnabled = userCertificateEnabled;
		sendpreset.userCertificatePath = userCertificatePath;
		sendpreset.presetName = presetName;
		sendpreset.subFolderName = subFolderName;
		return sendpreset;
	}

	@Override
	public final boolean equals(Object obj)
	{
		// The same instance returns true at once; null or an object of any other class returns
		// false.
		if (this != obj)
		{
			if (obj == null || getClass() != obj.getClass())
			{
				return false;
			}
			obj = (SendPreset)obj;
			// The strings go through Objects.equals, so two null values count as equal; every
			// other field is compared with !=, which for protocol and overwriteOption means the
			// same enum constant.
			if (protocol != ((SendPreset) (obj)).protocol || !Objects.equals(serverName, ((SendPreset) (obj)).serverName) || serverPortIsDefault != ((SendPreset) (obj)).serverPortIsDefault || serverPort != ((SendPreset) (obj)).serverPort || !Objects.equals(serverPath, ((SendPreset) (obj)).serverPath) || createPath != ((SendPreset) (obj)).createPath || anonymous != ((SendPreset) (obj)).anonymous || !Objects.equals(userName, ((SendPreset) (obj)).userName) || !Objects.equals(password, ((SendPreset) (obj)).password) || overwriteOption != ((SendPreset) (obj)).overwriteOption || implicitTls != ((SendPreset) (obj)).implicitTls || passiveMode != ((SendPreset) (obj)).passiveMode || retryEnabled != ((SendPreset) (obj)).retryEnabled || rootCertificateEnabled != ((SendPreset) (obj)).rootCertificateEnabled || !Objects.equals(rootCertificatePath, ((SendPreset) (obj)).rootCertificatePath) || trustServerForTest != ((SendPreset) (obj)).trustServerForTest || userCertificateEnabled != ((SendPreset) (obj)).userCertificateEnabled || !Objects.equals(userCertificatePath, ((SendPreset) (obj)).userCertificatePath) || !Objects.equals(presetName, ((SendPreset) (obj)).presetName) || !Objects.equals(subFolderName, ((SendPreset) (obj)).subFolderName))
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public final int hashCode()
	{
		// Hashes exactly the fields that equals compares, boxing the primitives, so equal presets
		// always get equal hash codes.
		return Objects.hash(new Object[] {
			protocol, serverName, Boolean.valueOf(serverPortIsDefault), Integer.valueOf(serverPort), serverPath, Boolean.valueOf(createPath), Boolean.valueOf(anonymous), userName, password, overwriteOption, 
			Boolean.valueOf(implicitTls), Boolean.valueOf(passiveMode), Boolean.valueOf(retryEnabled), Boolean.valueOf(rootCertificateEnabled), rootCertificatePath, Boolean.valueOf(trustServerForTest), Boolean.valueOf(userCertificateEnabled), userCertificatePath, presetName, subFolderName
		});
	}
}
