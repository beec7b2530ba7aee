/*
 * Keeps send presets on disk, one folder per preset holding a preset.properties file plus any
 * copied certificate files. loadPresets lists the folders under the cache directory and loadPreset
 * decodes each into a SendPreset; savePreset encodes a preset back and copies its certificates in.
 * Both go through the shared properties field, which they fill at the start and clear before
 * returning the result, and getProperty and the set helpers act only on it, so load and save calls
 * on one instance must not overlap. validate checks a preset before saving and returns 0 or a
 * string resource id.
 */
package app.ftp;

import com.google.android.gms.internal.measurement.f4;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Properties;

import jp.co.fenrovex.ic.ctp.R;

import app.camera.AppSettings;
import sorting.FileComparator;
import app.storage.AppPaths;

public final class PresetStore
{

	/**
	 * Properties being read or written; non-null only while loadPreset or savePreset is running.
	 */
	public Properties properties;

	public PresetStore()
	{
		properties = null;
	}

	/**
	 * Returns 0 when the preset passes, otherwise the resource id of the first failed check in
	 * this order: name, duplicate, protocol, address, port, user, path, certificates. flag true
	 * skips only the empty-name check; a null list skips the duplicate check, and any entry with
	 * the same presetName fails it.
	 */
	public static int validate(SendPreset sendpreset, ArrayList arraylist, boolean flag)
	{
		if (!flag && sendpreset.presetName.isEmpty())
		{
			return R.string.str_send_setting_error_invalid_name;
		}
		if (arraylist != null)
		{
			for (Iterator iterator = arraylist.iterator(); iterator.hasNext();)
			{
				if (sendpreset.presetName.equals(((PresetEntry)iterator.next()).preset.presetName))
				{
					return R.string.str_send_setting_error_duplicated_name;
				}
			}
		}
		if (sendpreset.protocol == Protocol.UNKNOWN)
		{
			return R.string.str_transfer_common_critical_error;
		}
		String as[];
		if (sendpreset.serverName == null || sendpreset.serverName.isEmpty())
		{
			return R.string.str_send_setting_error_invalid_address;
		}
		if (sendpreset.serverPort < 0 || sendpreset.serverPort > 65535)
		{
			return R.string.str_send_setting_error_invalid_port;
		}
		if (!sendpreset.anonymous && (sendpreset.userName == null || sendpreset.userName.isEmpty()))
		{
			return R.string.str_send_setting_error_invalid_user;
		}
		// The path must be relative with no trailing slash, and each segment must hold something
		// other than dots: "a/b" passes, while "a//b" yields an empty segment and "a/../b" yields
		// "" once dots are removed, so both fail.
		if (sendpreset.serverPath != null && !sendpreset.serverPath.isEmpty())
		{
			if (sendpreset.serverPath.startsWith("/") || sendpreset.serverPath.endsWith("/"))
			{
				return R.string.str_send_setting_error_invalid_path;
			}
			as = sendpreset.serverPath.split("/");
			int i = 0;
			while (i < as.length) 
			{
				if (as[i].replace(".", "").isEmpty())
				{
					return R.string.str_send_setting_error_invalid_path;
				}
				i++;
			}
		}
		// For FTPS an empty root certificate path passes and only a named file that is missing
		// fails; for SFTP an enabled user certificate needs a non-empty path to an existing file.
		if (sendpreset.protocol == Protocol.FTPS && sendpreset.rootCertificateEnabled && !sendpreset.rootCertificatePath.isEmpty())
		{
			File file = new File(sendpreset.rootCertificatePath);
			if (!file.exists())
			{
				return R.string.str_send_setting_error_invalid_certificate;
			}
		}
		if (sendpreset.protocol == Protocol.SFTP && sendpreset.userCertificateEnabled && (sendpreset.userCertificatePath == null || sendpreset.userCertificatePath.isEmpty() || !(new File(sendpreset.userCertificatePath)).exists()))
		{
			return R.string.str_send_setting_error_invalid_certificate;
		}
		return 0;
	}

	/**
	 * Replaces any existing target and creates its parent folders, then copies with one
	 * FileChannel.transferTo call; true only if that call moved at least one byte, so an empty
	 * source reports false. A failed copy deletes the partial target.
	 */
	public static boolean copyFile(File file, File file1)
	{
		if (!file.exists())
		{
			return false;
		}
		if (file1.exists())
		{
			file1.delete();
		}
		if (!file1.getParentFile().exists() && !file1.getParentFile().mkdirs())
		{
			return false;
		}
		try (FileInputStream fileinputstream = new FileInputStream(file); FileOutputStream fileoutputstream = new FileOutputStream(file1))
		{
			FileChannel filechannel = fileinputstream.getChannel();
			FileChannel filechannel1 = fileoutputstream.getChannel();
			return filechannel.transferTo(0L, filechannel.size(), filechannel1) > 0L;
		}
		catch (IOException ioexception)
		{
			if (file1.exists())
			{
				file1.delete();
			}
		}
		return false;
	}

	/**
	 * A null or missing file counts as success. Child results are not returned, but a directory
	 * that still has content fails its own delete, so the final result reflects them.
	 */
	public static boolean deleteRecursively(File file)
	{
		if (file == null)
		{
			return true;
		}
		if (!file.exists())
		{
			return true;
		}
		if (file.isFile())
		{
			return file.delete();
		}
		File afile[] = file.listFiles();
		for (File file1 : afile)
		{
			deleteRecursively(file1);
		}
		return file.delete();
	}

	/**
	 * Picks a port by Protocol ordinal: 2 gives 22, 3 gives 990 with implicit TLS and otherwise
	 * falls through to 21, 1 gives 21, and any other ordinal gives 0.
	 */
	public static int getDefaultPort(SendPreset sendpreset)
	{
		switch (sendpreset.protocol.ordinal())
		{
		default:
			return 0;

		case 2:
			return 22;

		case 3:
			if (sendpreset.implicitTls)
			{
				return 990;
			}
			// fall through

		case 1:
			return 21;
		}
	}

	/**
	 * Creates the folder on first use; the mkdirs result is not checked, so the folder returned
	 * may still not exist.
	 */
	public static File getPresetCacheDirectory()
	{
		File file = new File(AppPaths.getBaseDir(), "CSessionPresetCache");
		if (!file.exists())
		{
			file.mkdirs();
		}
		return file;
	}

	/**
	 * True only for direct children of the cache folder, compared by absolute path; deeper
	 * descendants return false. Calling it also creates the cache folder.
	 */
	public static boolean isInPresetCache(File file)
	{
		File file1 = file.getParentFile();
		return file1 != null && file1.getAbsolutePath().equals(getPresetCacheDirectory().getAbsolutePath());
	}

	/**
	 * Loads every subfolder of the cache in the order set by FileComparator(11); plain files are
	 * ignored.
	 */
	public final ArrayList loadPresets()
	{
		ArrayList arraylist = new ArrayList();
		File file = getPresetCacheDirectory();
		if (file.exists())
		{
			File afile[] = file.listFiles();
			if (afile != null)
			{
				Arrays.sort(afile, new FileComparator(11));
				int j = afile.length;
				for (int i = 0; i < j; i++)
				{
					file = afile[i];
					if (file.isDirectory())
					{
						SendPreset sendpreset = loadPreset(file);
						if (sendpreset != null)
						{
							arraylist.add(new PresetEntry(sendpreset, file.getAbsolutePath()));
						} else
						{
							// A folder that cannot be loaded is deleted with all its content, so
							// an unreadable preset disappears from disk on the next listing.
							deleteRecursively(file);
						}
					}
				}

			}
		}
		return arraylist;
	}

	/**
	 * Returns null when the folder or its preset.properties is missing or cannot be read or
	 * parsed; otherwise a preset with defaults for absent keys. The shared properties field is
	 * filled for getProperty and cleared before the preset is returned.
	 */
	public final SendPreset loadPreset(File file)
	{
		if (!file.exists())
		{
			return null;
		}
		if (!file.isDirectory())
		{
			return null;
		}
		File file1 = new File(file, "preset.properties");
		boolean flag;
		if (!file1.exists())
		{
			return null;
		}
		try
		{
			// Inside the cache folder, a file accepted by f4.isSealedPresetFile is read through
			// f4; any other file is treated as text for AppSettings.decrypt, and flag records that
			// the text form was used.
			if (isInPresetCache(file) && f4.isSealedPresetFile(file1))
			{
				properties = f4.readSealedPresets(file1);
				if (properties.isEmpty())
				{
					properties = null;
					return null;
				}
				flag = false;
			} else
			{
				FileInputStream fileinputstream = new FileInputStream(file1);
				// Reads the whole file with one read into an array sized to its length, then
				// decodes it with the platform default charset.
				byte abyte0[] = new byte[(int)file1.length()];
				if (-1 != fileinputstream.read(abyte0))
				{
					fileinputstream.close();
					String s = new String(abyte0);
					s = AppSettings.decrypt(s);
					if (s == null || s.isEmpty())
					{
						return null;
					}
					properties = new Properties();
					properties.load(new ByteArrayInputStream(s.getBytes()));
					flag = true;
				} else
				{
					fileinputstream.close();
					return null;
				}
			}
		}
		catch (GeneralSecurityException generalsecurityexception)
		{
			properties = null;
			return null;
		}
		catch (IOException ioexception)
		{
			properties = null;
			return null;
		}
		catch (IllegalArgumentException illegalargumentexception)
		{
			properties = null;
			return null;
		}
		// Starts from SendPreset defaults but sets protocol to FTP, which stays when the stored
		// number is missing, unparseable, 1, or anything outside 2 to 4.
		SendPreset sendpreset = new SendPreset();
		sendpreset.protocol = Protocol.FTP;
		int i;
		String s1 = getProperty("FTP_SEND_PROTOCOL");
		if (s1 != null)
		{
			try
			{
				i = Integer.parseInt(s1);
			}
			catch (NumberFormatException numberformatexception)
			{
				i = 0;
			}
		} else
		{
			i = 0;
		}
		switch (i)
		{
		case 1:
		default:
			break;

		case 2:
			sendpreset.protocol = Protocol.FTPS;
			break;

		case 3:
			sendpreset.protocol = Protocol.SFTP;
			break;

		case 4:
			sendpreset.protocol = Protocol.Smartphone;
			break;
		}
		sendpreset.serverName = getProperty("FTP_SERVER_NAME");
		sendpreset.serverPortIsDefault = getBooleanProperty("FTP_SEND_SERVER_PORT_IS_DEFAULT");
		// A missing or non-numeric port becomes 0.
		String s2 = getProperty("FTP_SEND_SERVER_PORT");
		if (s2 != null)
		{
			try
			{
				i = Integer.parseInt(s2);
			}
			catch (NumberFormatException numberformatexception)
			{
				i = 0;
			}
		} else
		{
			i = 0;
		}
		sendpreset.serverPort = i;
		sendpreset.serverPath = getProperty("FTP_SEND_SERVER_PATH");
		sendpreset.createPath = getBooleanProperty("FTP_SEND_SERVER_PATH_CREATE");
		sendpreset.userName = getProperty("FTP_SEND_USER_NAME");
		sendpreset.anonymous = getBooleanProperty("FTP_SEND_USER_ANONYMOUS");
		sendpreset.password = getProperty("FTP_SEND_USER_PASSWORD");
		// The stored number is matched against OverwriteOption.value: missing or non-numeric reads
		// as 0 and so gives SKIP, while an unmatched number such as 7 leaves overwriteOption null.
		int i1 = 0;
		String s3 = getProperty("FTP_SEND_OVERWRITE_OPTION");
		if (s3 != null)
		{
			try
			{
				i1 = Integer.parseInt(s3);
			}
			catch (NumberFormatException numberformatexception)
			{
				i1 = 0;
			}
		}
		OverwriteOption overwriteoption = null;
		for (Iterator iterator = EnumSet.allOf(OverwriteOption.class).iterator(); iterator.hasNext();)
		{
			OverwriteOption overwriteoption1 = (OverwriteOption)iterator.next();
			if (overwriteoption1.value == i1)
			{
				overwriteoption = overwriteoption1;
				break;
			}
		}
		sendpreset.overwriteOption = overwriteoption;

		sendpreset.implicitTls = getBooleanProperty("FTP_SEND_IMPLICIT");
		sendpreset.passiveMode = getBooleanProperty("FTP_SEND_PASV");
		sendpreset.retryEnabled = getBooleanProperty("FTP_SEND_RETRY");
		// Without the key, an FTPS preset defaults to the root certificate being enabled; other
		// protocols read false.
		if (getProperty("FTP_SEND_ROOT_CERTIFICATE_ENABLE") == null && sendpreset.protocol == Protocol.FTPS)
		{
			sendpreset.rootCertificateEnabled = true;
		} else
		{
			sendpreset.rootCertificateEnabled = getBooleanProperty("FTP_SEND_ROOT_CERTIFICATE_ENABLE");
		}
		// Certificate names are stored bare and resolved against the preset folder, e.g. "ca.pem"
		// in folder P becomes the absolute path of P/ca.pem.
		String s4 = getProperty("FTP_SEND_ROOT_CERTIFICATE_FILE_NAME");
		if (s4 == null || s4.isEmpty())
		{
			sendpreset.rootCertificatePath = "";
		} else
		{
			sendpreset.rootCertificatePath = (new File(file, s4)).getAbsolutePath();
		}
		sendpreset.trustServerForTest = getBooleanProperty("FTP_SEND_TRUST_SERVER_FOR_TEST");
		String s5 = getProperty("FTP_SEND_USER_CERTIFICATE_FILE_NAME");
		if (s5 != null && !s5.isEmpty())
		{
			sendpreset.userCertificatePath = (new File(file, s5)).getAbsolutePath();
		}
		sendpreset.userCertificateEnabled = getBooleanProperty("FTP_SEND_USER_CERTIFICATE_ENABLE");
		// Keeps the default empty subfolder name when the key is absent.
		String s6 = getProperty("FTP_SEND_SESSION_PRESET_CACHE_SUB_FOLDER_NAME");
		if (s6 != null)
		{
			sendpreset.subFolderName = s6;
		}
		sendpreset.presetName = getProperty("FTP_SEND_PRESET_NAME");
		// A preset read from the encrypted text form inside the cache folder is written back through f4
		if (flag && isInPresetCache(file))
		{
			// Failures of this write-back are ignored and the loaded preset is still returned.
			try
			{
				f4.writeSealedPresets(file1, properties);
			}
			catch (IOException ioexception) { }
			catch (GeneralSecurityException generalsecurityexception) { }
		}
		properties = null;
		return sendpreset;
	}

	/**
	 * Writes the preset into the given folder, creating it if needed and copying certificate files
	 * into it; returns false only when the final write throws.
	 */
	public final boolean savePreset(SendPreset sendpreset, File file)
	{
		if (!file.exists())
		{
			file.mkdirs();
		}
		File file1 = new File(file, "preset.properties");
		// Reads the stored preset first to learn which certificate paths were already copied; this
		// has to run before properties is replaced, because loadPreset itself fills and clears
		// that field.
		SendPreset sendpreset1 = loadPreset(file);
		properties = new Properties();
		boolean flag = true;
		int i;
		// Stored numbers by ordinal are 1→1, 2→3, 3→2, 4→4 and 0 otherwise; loadPreset reads 2 as
		// FTPS, 3 as SFTP and 0 as FTP.
		switch (sendpreset.protocol.ordinal())
		{
		case 0:
		default:
			i = 0;
			break;

		case 1:
			i = 1;
			break;

		case 2:
			i = 3;
			break;

		case 3:
			i = 2;
			break;

		case 4:
			i = 4;
			break;
		}
		if (properties != null)
		{
			properties.setProperty("FTP_SEND_PROTOCOL", String.valueOf(i));
		}
		setStringProperty("FTP_SERVER_NAME", sendpreset.serverName);
		setBooleanProperty("FTP_SEND_SERVER_PORT_IS_DEFAULT", sendpreset.serverPortIsDefault);
		i = sendpreset.serverPort;
		if (properties != null)
		{
			properties.setProperty("FTP_SEND_SERVER_PORT", String.valueOf(i));
		}
		setStringProperty("FTP_SEND_SERVER_PATH", sendpreset.serverPath);
		setBooleanProperty("FTP_SEND_SERVER_PATH_CREATE", sendpreset.createPath);
		// Anonymous login is kept only for FTP and implicit TLS only for FTPS, while passive mode
		// is always stored off for SFTP.
		if (sendpreset.anonymous && sendpreset.protocol == Protocol.FTP)
		{
			setBooleanProperty("FTP_SEND_USER_ANONYMOUS", true);
		} else
		{
			setBooleanProperty("FTP_SEND_USER_ANONYMOUS", false);
		}
		setStringProperty("FTP_SEND_USER_NAME", sendpreset.userName);
		setStringProperty("FTP_SEND_USER_PASSWORD", sendpreset.password);
		i = sendpreset.overwriteOption.value;
		if (properties != null)
		{
			properties.setProperty("FTP_SEND_OVERWRITE_OPTION", String.valueOf(i));
		}
		if (sendpreset.protocol == Protocol.FTPS)
		{
			setBooleanProperty("FTP_SEND_IMPLICIT", sendpreset.implicitTls);
		} else
		{
			setBooleanProperty("FTP_SEND_IMPLICIT", false);
		}
		if (sendpreset.protocol == Protocol.SFTP)
		{
			setBooleanProperty("FTP_SEND_PASV", false);
		} else
		{
			setBooleanProperty("FTP_SEND_PASV", sendpreset.passiveMode);
		}
		setBooleanProperty("FTP_SEND_RETRY", sendpreset.retryEnabled);
		boolean flag1;
		// When the new path equals the previously copied file, only its name is kept; otherwise an
		// existing file replaces the old copy (deleteRecursively on null returns true) and is
		// copied in under its own name, with an empty name stored if the source is missing or the
		// copy fails. The enable flag is still stored true in those cases.
		if (sendpreset.protocol == Protocol.FTPS && sendpreset.rootCertificateEnabled)
		{
			File file2;
			if (sendpreset1 == null || sendpreset1.rootCertificatePath == null || sendpreset1.rootCertificatePath.isEmpty())
			{
				file2 = null;
			} else
			{
				file2 = new File(sendpreset1.rootCertificatePath);
			}
			if (sendpreset.rootCertificatePath != null && !sendpreset.rootCertificatePath.isEmpty())
			{
				File file3 = new File(sendpreset.rootCertificatePath);
				if (file2 != null && sendpreset.rootCertificatePath.compareTo(file2.getAbsolutePath()) == 0)
				{
					setStringProperty("FTP_SEND_ROOT_CERTIFICATE_FILE_NAME", file2.getName());
				} else
				if (file3.exists())
				{
					deleteRecursively(file2);
					File file4 = new File(file, file3.getName());
					if (copyFile(file3, file4))
					{
						setStringProperty("FTP_SEND_ROOT_CERTIFICATE_FILE_NAME", file4.getName());
					} else
					{
						setStringProperty("FTP_SEND_ROOT_CERTIFICATE_FILE_NAME", "");
					}
				} else
				{
					setStringProperty("FTP_SEND_ROOT_CERTIFICATE_FILE_NAME", "");
				}
			} else
			{
				setStringProperty("FTP_SEND_ROOT_CERTIFICATE_FILE_NAME", "");
			}
			flag1 = true;
		} else
		{
			setStringProperty("FTP_SEND_ROOT_CERTIFICATE_FILE_NAME", "");
			flag1 = false;
		}
		setBooleanProperty("FTP_SEND_ROOT_CERTIFICATE_ENABLE", flag1);
		setBooleanProperty("FTP_SEND_TRUST_SERVER_FOR_TEST", sendpreset.trustServerForTest);
		// Defaults to the preset folder's own name; only the SFTP case outside the cache folder
		// below uses the preset's subFolderName instead.
		String s = file.getName();
		boolean flag2;
		if (sendpreset.protocol == Protocol.SFTP)
		{
			File file2;
			if (sendpreset1 == null || sendpreset1.userCertificatePath == null || sendpreset1.userCertificatePath.isEmpty())
			{
				file2 = null;
			} else
			{
				file2 = new File(sendpreset1.userCertificatePath);
			}
			if (sendpreset.userCertificateEnabled && !sendpreset.userCertificatePath.isEmpty())
			{
				// This tests only the parent folder's name. Outside a folder named
				// CSessionPresetCache the certificate is not copied: its file name is recorded and
				// enabled is stored true. Inside it, a changed path replaces the old copy and
				// enabled follows the copy result, with no name stored on failure.
				if (!Objects.equals(Paths.get(file.getParent()).getFileName().toString(), "CSessionPresetCache"))
				{
					setStringProperty("FTP_SEND_USER_CERTIFICATE_FILE_NAME", Paths.get(sendpreset.userCertificatePath).getFileName().toString());
					s = sendpreset.subFolderName;
					flag2 = true;
				} else
				if (file2 == null || sendpreset.userCertificatePath.compareTo(file2.getAbsolutePath()) != 0)
				{
					deleteRecursively(file2);
					File file3 = new File(sendpreset.userCertificatePath);
					File file4 = new File(file, file3.getName());
					flag2 = copyFile(file3, file4);
					if (flag2)
					{
						setStringProperty("FTP_SEND_USER_CERTIFICATE_FILE_NAME", file4.getName());
					}
				} else
				{
					setStringProperty("FTP_SEND_USER_CERTIFICATE_FILE_NAME", file2.getName());
					flag2 = true;
				}
			} else
			{
				flag2 = false;
			}
		} else
		{
			flag2 = false;
		}
		setBooleanProperty("FTP_SEND_USER_CERTIFICATE_ENABLE", flag2);
		// This also changes the caller's preset object.
		sendpreset.subFolderName = s;
		setStringProperty("FTP_SEND_SESSION_PRESET_CACHE_SUB_FOLDER_NAME", s);
		setStringProperty("FTP_SEND_PRESET_NAME", sendpreset.presetName);
		try
		{
			// The write form follows isInPresetCache: inside the cache it goes through
			// f4.writeSealedPresets, elsewhere the Properties text is passed through
			// AppSettings.encrypt and written as default-charset bytes.
			if (isInPresetCache(file))
			{
				f4.writeSealedPresets(file1, properties);
			} else
			{
				ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
				properties.store(bytearrayoutputstream, "");
				String s1 = bytearrayoutputstream.toString();
				bytearrayoutputstream.close();
				String s2 = AppSettings.encrypt(s1);
				FileOutputStream fileoutputstream = new FileOutputStream(file1);
				fileoutputstream.write(s2.getBytes());
				fileoutputstream.close();
			}
		}
		catch (GeneralSecurityException | IOException exception)
		{
			flag = false;
		}
		// Cleared whether or not the write succeeded.
		properties = null;
		return flag;
	}

	/**
	 * Only a value that parses to 1 is true; a missing key, non-numeric text or any other number
	 * is false.
	 */
	public final boolean getBooleanProperty(String s)
	{
		String s1 = getProperty(s);
		int i;
		if (s1 != null)
		{
			try
			{
				i = Integer.parseInt(s1);
			}
			catch (NumberFormatException numberformatexception)
			{
				i = 0;
			}
		} else
		{
			i = 0;
		}
		return i == 1;
	}

	/**
	 * Returns null for every key when no load or save is running.
	 */
	public final String getProperty(String s)
	{
		if (properties != null)
		{
			return properties.getProperty(s);
		} else
		{
			return null;
		}
	}

	/**
	 * Booleans are stored as "1" or "0"; nothing is written while properties is null.
	 */
	public final void setBooleanProperty(String s, boolean flag)
	{
		if (properties != null)
		{
			if (flag)
			{
				properties.setProperty(s, String.valueOf(1));
			} else
			{
				properties.setProperty(s, String.valueOf(0));
			}
		}
	}

	/**
	 * A null value is skipped and the key stays absent, so loadPreset later reads null for it
	 * rather than an empty string.
	 */
	public final void setStringProperty(String s, String s1)
	{
		if (s1 != null)
		{
			if (properties != null)
			{
				properties.setProperty(s, s1);
			}
		}
	}

	static 
	{
		new File(AppPaths.getBaseDir(), "CPrivateKeyCache");
	}
}
