/*
 * Gathers static helpers for the transfer log: finding and creating the log folder, deleting
 * folder trees, and turning result codes into status codes and status codes into localized
 * messages. It also formats and parses key=value log lines. mapCode and mapNegativeCode turn codes
 * from different sources into the same status values, and getStatusMessage turns those into text
 * that depends on the kind of entry. Every method is static.
 */
package app.transfer;

import java.io.File;
import java.util.concurrent.ScheduledExecutorService;

import app.ftp.FtpSession;
import app.storage.AppPaths;
import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.ctp.R;

public final class TransferHelper {
    public static final TransferHelper INSTANCE = new TransferHelper();

    public ScheduledExecutorService executorService = null;

    /**
     * Creates TransferHistory under AppPaths.getBaseDir(), and TransferLog inside it, when
     * missing. It returns the log folder even if mkdirs failed, which is why callers still check
     * exists().
     */
    public static File getTransferLogDir() {
        File historyDir = new File(AppPaths.getBaseDir(), "TransferHistory");
        if (!historyDir.exists()) {
            historyDir.mkdirs();
        }
        File logDir = new File(historyDir, "TransferLog");
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        return logDir;
    }

    // Maps a transfer result code to a status code; -1 when the code is not known.
    public static int mapCode(int code) {
        // 0 and -14 both count as success and give 0. Example: -202, which FileCopyTask sets when
        // the source is missing, gives 16777217; -10 and -11 share 33554433, and -12 and -13 share
        // 33554434.
        if (code != 0 && code != -14) {
            if (code < 0) {
                if (code == -300) {
                    return 3;
                }
                if (code == -202) {
                    return 16777217;
                }
                if (code == -201) {
                    return 16777218;
                }
                // -18 is known only here; mapNegativeCode gives the same 33554441 for -16 instead.
                // -203 and -16 have no entry here, so they give -1.
                if (code == -18) {
                    return 33554441;
                }
                if (code == -17) {
                    return 33554448;
                }
                switch (code) {
                    case -23: {
                        return 2;
                    }
                    case -22: {
                        return 33554440;
                    }
                    case -21: {
                        return 33554439;
                    }
                    case -20: {
                        return 33554438;
                    }
                    case -13: 
                    case -12: {
                        return 33554434;
                    }
                    case -11: 
                    case -10: {
                        return 33554433;
                    }
                    case -102: {
                        return 4;
                    }
                    case -101: {
                        return 33554436;
                    }
                    case -100: {
                        return 1;
                    }
                    default: {
                        return -1;
                    }
                }
            }
            else {
                // Only 3 and 4 are known among positive codes; 4 gives the same 16777218 as -201.
                if (code == 3) {
                    return 33554435;
                }
                if (code == 4) {
                    return 16777218;
                }
            }
            return -1;
        }
        return 0;
    }

    // Maps a server result code (negative internal codes or positive reply codes) to a status code.
    public static int mapNegativeCode(int code) {
        // A code that FtpSession.isFatalReply rejects gives 0 before any table is consulted, so
        // the tables below see only codes it treats as fatal.
        if (!FtpSession.isFatalReply(code)) {
            return 0;
        }
        if (code < 0) {
            if (code == -300) {
                return 3;
            }
            if (code == -17) {
                return 33554448;
            }
            if (code == -16) {
                return 33554441;
            }
            switch (code) {
                // -203, which FileCopyTask sets when a copy fails, is known only in this table and
                // gives the same 16777221 as reply 550.
                case -203: {
                    return 16777221;
                }
                case -202: {
                    return 16777217;
                }
                case -201: {
                    return 16777218;
                }
                case -102: {
                    return 4;
                }
                case -101: {
                    return 33554436;
                }
                case -100: {
                    return 1;
                }
                case -23: {
                    return 2;
                }
                case -22: {
                    return 33554440;
                }
                case -21: {
                    return 33554439;
                }
                case -20: {
                    return 33554438;
                }
                case -13: 
                case -12: {
                    return 33554434;
                }
                case -11: 
                case -10: {
                    return 33554433;
                }
                default: {
                    return -1;
                }
            }
        }
        else {
            // 125 and 226 give the same 16777218 as -201, 530 shares 33554434 with -12 and -13,
            // and any other positive code falls through to -1.
            if (code == 125 || code == 226) {
                return 16777218;
            }
            if (code == 530) {
                return 33554434;
            }
            if (code == 550) {
                return 16777221;
            }
        }

        return -1;
    }

    /**
     * Example: key size with value 10 gives a tab followed by size=10, the form parseIntValue and
     * extractValue read back after the tab is stripped.
     */
    public static String formatLine(TransferHelper helper, String key, String value) {
        return "\t" + key + "=" + value;
    }

    /**
     * Depth-first: children go before their folder, because File.delete removes only empty
     * folders. A null from listFiles, as for an unreadable folder, skips the children, and only
     * the folder's own delete is tried.
     */
    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                int count = children.length;
                int index;
                for (index = 0; index < count; ++index) {
                    TransferHelper.deleteRecursively(children[index]);
                }
            }

            file.delete();
        }
        else {
            file.delete();
        }
    }

    public static String getStringRes(int resId) {
        return MIXApp.getInstance().getString(resId);
    }

    /**
     * Skips the key and one separator character and parses the rest. Example: line count=12 with
     * key count gives 12, and a non-numeric remainder gives 0. The line must be longer than the
     * key, or substring throws.
     */
    public static int parseIntValue(String line, String key) {
        try {
            return Integer.parseInt(line.substring(key.length() + 1));
        }
        catch(NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Same parsing as parseIntValue but into a long, so values beyond the int range keep their
     * value.
     */
    public static long parseLongValue(String line, String key) {
        try {
            return Long.parseLong(line.substring(key.length() + 1));
        }
        catch(NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Code 0 gives null for every kind. Kinds 17 and 18 use the first table, falling back to
     * str_transfer_error_sent_unknown; kinds 1, 2 and 20 use the second table, falling back to
     * str_transfer_error_received_unknown; any other kind gives null. Example: 16777218 gives the
     * disconnected message for kind 17 but the camera retry message for kind 1.
     */
    public static String getStatusMessage(int kind, int code) {
        if (code == 0) {
            return null;
        }

        if (kind != 1 && kind != 2 && kind != 20) {
            if (kind != 17 && kind != 18) {
                return null;
            }

            switch (code) {
                case 1: {
                    return getStringRes(R.string.str_network_log_sub_status_send_cancel);
                }
                case 2: {
                    return getStringRes(R.string.str_network_log_same_file_exist);
                }
                case 16777217: {
                    return getStringRes(R.string.str_network_log_sub_status_source_file_not_found);
                }
                case 16777218: {
                    return getStringRes(R.string.str_network_log_sub_status_disconnected);
                }
                case 16777221: {
                    return getStringRes(R.string.str_network_log_status_action_not_taken);
                }
                case 16777233: {
                    return getStringRes(R.string.str_network_log_fail_newsmeta_write_failed);
                }
                default: {
                    // The nested switch just continues the same table; codes found in neither get
                    // the sent-unknown text.
                    switch (code) {
                        case 33554433: {
                            return getStringRes(R.string.str_network_log_sub_status_server_not_found);
                        }
                        case 33554434: {
                            return getStringRes(R.string.str_network_log_sub_status_error_login_failed);
                        }
                        case 33554435: {
                            return getStringRes(R.string.str_network_log_sub_status_error_permission_denied);
                        }
                        case 33554436: {
                            return getStringRes(R.string.str_network_log_sub_status_time_out);
                        }
                        case 33554438: {
                            return getStringRes(R.string.str_network_log_sub_status_error_path_create_faild);
                        }
                        case 33554439: {
                            return getStringRes(R.string.str_network_log_sub_status_error_path_move_faild);
                        }
                        case 33554440: {
                            return getStringRes(R.string.str_network_log_sub_status_error_server_path_read_faild);
                        }
                        case 33554441: {
                            return getStringRes(R.string.str_login_retry_cancel);
                        }
                        // 33554448 shares the time-out message with 33554436.
                        case 33554448: {
                            return getStringRes(R.string.str_network_log_sub_status_time_out);
                        }
                        default: {
                            return getStringRes(R.string.str_transfer_error_sent_unknown);
                        }
                    }
                }
            }
        }

        switch (code) {
            case 1: {
                return getStringRes(R.string.str_network_log_sub_status_send_cancel);
            }
            case 2: {
                return getStringRes(R.string.str_network_log_same_file_exist);
            }
            case 16777217: {
                return getStringRes(R.string.str_transfer_error_sent_unknown);
            }
            case 16777218: {
                return getStringRes(R.string.str_connect_fail_connect_camera_retry);
            }
            case 16777219: {
                return getStringRes(R.string.str_transfer_fail_save_low_storage);
            }
            case 16777222: {
                return getStringRes(R.string.str_transfer_warn_invalid_handle);
            }
            case 16777223: {
                return getStringRes(R.string.str_image_unsupport_image);
            }
            case 16777224: {
                return getStringRes(R.string.str_voice_text_fail_write_iptc);
            }
            case 16777232: {
                return getStringRes(R.string.str_file_compress_resize_error);
            }
            case 16777233: {
                return getStringRes(R.string.str_network_log_fail_newsmeta_write_failed);
            }
            default: {
                return getStringRes(R.string.str_transfer_error_received_unknown);
            }
        }
    }

    /**
     * Unlike parseIntValue, the key and the = are checked here. Example: key path on line path=/x
     * gives /x, and a line starting otherwise gives null.
     */
    public static String extractValue(String line, String key) {
        String prefix = key.concat("=");
        if (line.startsWith(prefix)) {
            return line.substring(prefix.length());
        }

        return null;
    }
}
