/*
 * Implements an Android form for editing one transfer preset that sends files over FTP, FTPS or
 * SFTP. The constructor inflates the layout, finds the widgets and attaches focus, click and text
 * listeners. It then loads either the given preset or a default SendPreset through applySettings,
 * and only after that attaches the radio and switch listeners. applySettings pushes a SendPreset
 * into the widgets and shows or hides the rows for each protocol. collectSettings reads the
 * widgets back into a new SendPreset, and testLogin hands that preset to TransferManager on a
 * background thread. The chosen key and certificate files, lastProtocol and useSavedCert are kept
 * as fields so they survive between applySettings, collectSettings and the two file setters.
 */
package app.ftp;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.callback.TransferItemUpdater;
import app.camera.AlertDialogHelper;
import app.camera.ProgressDialogFragment;
import app.database.LogFileWriter;
import app.metadata.preset.KeyboardVisibilityListener;
import app.task.TaskRunnable;
import app.transfer.TransferHelper;
import app.tasks.CallbackTask;

import importer.ImportStateUiUpdater;

import androidx.core.content.ContextCompat;

import collection.RatingIconMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import jp.co.fenrovex.ic.cameraconnect.common.MIXSelectionLayoutItem;
import jp.co.fenrovex.ic.cameraconnect.common.MIXSelectionOnlyTextLayoutItem;
import jp.co.fenrovex.ic.ctp.R;

public final class FtpSettingView extends RelativeLayout {
    public final PresetStore settingsUtil = new PresetStore();
    /**
     * Preset entry passed to the constructor; null when a new preset is being created, in which
     * case a default SendPreset is loaded.
     */
    public PresetEntry settingsHolder = null;
    public boolean editable = false;
    /**
     * Replaced in the constructor by a new list built from existHosts, so later changes to the
     * caller's list do not reach this one.
     */
    public ArrayList hostList = new ArrayList<>();
    public final TransferItemUpdater strings;
    public AlertDialogHelper listener;
    public ProgressDialogFragment callback;
    public Activity activity;
    public final EditText presetNameEdit;
    public final RadioGroup protocolGroup;
    public final RadioButton ftpRadio;
    public final RadioButton ftpsRadio;
    public final RadioButton sftpRadio;
    public final EditText serverEdit;
    public final EditText portEdit;
    public final EditText savePathEdit;
    public final EditText userEdit;
    public final EditText passwordEdit;
    public final SwitchCompat defaultPortSwitch;
    public final SwitchCompat savePathCreateSwitch;
    public final SwitchCompat anonymousSwitch;
    public final SwitchCompat implicitSwitch;
    public final SwitchCompat pasvSwitch;
    public final SwitchCompat retrySwitch;
    public final SwitchCompat privateKeySwitch;
    public final TextView privateKeyText;
    public final TextView rootCertCaption;
    public final SwitchCompat rootCertSwitch;
    public final TextView retryCaption;
    public final MIXSelectionOnlyTextLayoutItem defaultPortBase;
    public final MIXSelectionOnlyTextLayoutItem savePathCreateBase;
    public final MIXSelectionOnlyTextLayoutItem anonymousBase;
    public final MIXSelectionOnlyTextLayoutItem userBase;
    public final MIXSelectionOnlyTextLayoutItem implicitBase;
    public final MIXSelectionOnlyTextLayoutItem pasvBase;
    public final MIXSelectionOnlyTextLayoutItem retryBase;
    public final MIXSelectionOnlyTextLayoutItem privateKeyBase;
    public final MIXSelectionOnlyTextLayoutItem rootCertBase;
    public final MIXSelectionLayoutItem selectPrivateKey;
    public final MIXSelectionLayoutItem selectRootCert;
    public final TextView loginCheck;
    public final View settingView;
    public final ImageView overwriteSkipCheck;
    public final ImageView overwriteOverwriteCheck;
    public final ImageView overwriteOtherNameCheck;
    public final MIXSelectionOnlyTextLayoutItem overwriteSkipBase;
    public final MIXSelectionOnlyTextLayoutItem overwriteOverwriteBase;
    public final MIXSelectionOnlyTextLayoutItem overwriteOtherNameBase;
    public final TextView overwriteOtherNameNotice;
    public boolean loading = false;
    /**
     * Key file picked for SFTP. It is seeded from the preset in the constructor and cleared by
     * applySettings when the protocol is not SFTP or the key switch is off. collectSettings turns
     * it into an absolute path.
     */
    public File privateKeyFile;
    /**
     * Root certificate picked for FTPS. It follows the same life cycle as privateKeyFile, but is
     * kept only while the protocol is FTPS and the certificate switch is on.
     */
    public File rootCertFile;
    /**
     * Protocol of the last preset that applySettings finished. It starts as UNKNOWN, so the first
     * FTPS load with isProtocolChange true counts as a switch into FTPS.
     */
    public Protocol lastProtocol = Protocol.UNKNOWN;
    public final TextView hostKeyAuthStatusText;
    public final MIXSelectionOnlyTextLayoutItem hostKeyAuthStatus;
    public KeyboardVisibilityListener layoutListener;
    /**
     * Maps the view id of each overwrite check image to its OverwriteOption. Reading the selection
     * and drawing it both go through this one map.
     */
    public final RatingIconMap overwriteOptions = new RatingIconMap();
    public String baseText = "";
    /**
     * Copied from the preset's trustServerForTest in applySettings and written back by
     * collectSettings. Picking a new root certificate file resets it to false.
     */
    public boolean useSavedCert = false;
    public boolean pendingChange = false;

    {
        // The instance initializer runs before the constructor body, so the map is already filled
        // when the initial applySettings calls updateOverwriteSelection.
        overwriteOptions.put(R.id.setting_ftp_overwrite_skip_check, OverwriteOption.SKIP);
        overwriteOptions.put(R.id.setting_ftp_overwrite_overwrite_check, OverwriteOption.OVERWRITE);
        overwriteOptions.put(R.id.setting_ftp_overwrite_other_name_check, OverwriteOption.OTHER_NAME);
    }

    /**
     * Every final widget field must be assigned here before applySettings runs, because
     * applySettings touches nearly all of them.
     */
    public FtpSettingView(Activity context, PresetEntry settings, boolean isEdit, ArrayList existHosts, TransferItemUpdater strings) {
        super(context, null, 0);
        this.activity = context;
        this.settingsHolder = settings;
        this.editable = isEdit;
        this.strings = strings;
        // Holds its own copy of the host list rather than the caller's list object.
        this.hostList = new ArrayList<>(existHosts);
        // The inflate call attaches the layout to this view, and it must come before every
        // findViewById below or they would find nothing.
        LayoutInflater.from(context).inflate(R.layout.setting_ftp_function_view, this);
        presetNameEdit = findViewById(R.id.setting_preset_name);
        // Sets the starting colour as unfocused, which gives the normal colour while the field is
        // enabled and the disabled colour otherwise.
        updateEditTextColor(presetNameEdit, false);
        presetNameEdit.setOnFocusChangeListener(new SettingsFocusListener(this, 0));
        protocolGroup = findViewById(R.id.setting_ftp_server_protocol);
        ftpRadio = findViewById(R.id.setting_ftp_server_protocol_ftp);
        ftpsRadio = findViewById(R.id.setting_ftp_server_protocol_ftps);
        sftpRadio = findViewById(R.id.setting_ftp_server_protocol_sftp);
        serverEdit = findViewById(R.id.setting_ftp_server);
        updateEditTextColor(serverEdit, false);
        serverEdit.setOnFocusChangeListener(new SettingsFocusListener(this, 1));
        defaultPortSwitch = findViewById(R.id.setting_ftp_server_default_port);
        defaultPortBase = findViewById(R.id.setting_ftp_server_default_port_base);
        portEdit = findViewById(R.id.setting_ftp_server_port);
        updateEditTextColor(portEdit, false);
        portEdit.setOnFocusChangeListener(new SettingsFocusListener(this, 2));
        savePathEdit = findViewById(R.id.setting_ftp_save_path);
        updateEditTextColor(savePathEdit, false);
        savePathEdit.setOnFocusChangeListener(new SettingsFocusListener(this, 3));
        savePathCreateSwitch = findViewById(R.id.setting_ftp_save_path_create);
        savePathCreateBase = findViewById(R.id.setting_ftp_save_path_create_base);
        anonymousSwitch = findViewById(R.id.setting_ftp_user_anonymous);
        anonymousBase = findViewById(R.id.setting_ftp_user_anonymous_base);
        userEdit = findViewById(R.id.setting_ftp_user);
        updateEditTextColor(userEdit, false);
        userEdit.setOnFocusChangeListener(new SettingsFocusListener(this, 4));
        userBase = findViewById(R.id.setting_ftp_user_base);
        passwordEdit = findViewById(R.id.setting_ftp_password);
        updateEditTextColor(passwordEdit, false);
        passwordEdit.setOnFocusChangeListener(new SettingsFocusListener(this, 5));

        overwriteSkipBase = findViewById(R.id.setting_ftp_overwrite_skip);
        overwriteSkipCheck = findViewById(R.id.setting_ftp_overwrite_skip_check);
        overwriteOverwriteBase = findViewById(R.id.setting_ftp_overwrite_overwrite);
        overwriteOverwriteCheck = findViewById(R.id.setting_ftp_overwrite_overwrite_check);
        overwriteOtherNameBase = findViewById(R.id.setting_ftp_overwrite_other_name);
        overwriteOtherNameCheck = findViewById(R.id.setting_ftp_overwrite_other_name_check);
        overwriteOtherNameNotice = findViewById(R.id.setting_ftp_overwrite_other_name_notice);
        // The notice for the other-name option joins its explanation and its caution with a line
        // break.
        overwriteOtherNameNotice.setText(getResources().getString(R.string.str_send_setting_save_different_name_explanation)
                        + "\n" + getResources().getString(R.string.str_send_setting_save_different_name_caution));

        implicitSwitch = findViewById(R.id.setting_ftp_implicit);
        implicitBase = findViewById(R.id.setting_ftp_implicit_base);
        pasvSwitch = findViewById(R.id.setting_ftp_pasv);
        pasvBase = findViewById(R.id.setting_ftp_pasv_base);
        retryCaption = findViewById(R.id.setting_ftp_retry_caption);
        retrySwitch = findViewById(R.id.setting_ftp_retry);
        retryBase = findViewById(R.id.setting_ftp_retry_base);
        hostKeyAuthStatusText = findViewById(R.id.setting_ftp_enable_host_key_auth_status_text);
        hostKeyAuthStatus = findViewById(R.id.setting_ftp_enable_host_key_auth_status);
        privateKeySwitch = findViewById(R.id.setting_ftp_enable_private_key);
        privateKeyText = findViewById(R.id.setting_ftp_private_key_text);
        privateKeyBase = findViewById(R.id.setting_ftp_enable_private_key_base);
        selectPrivateKey = findViewById(R.id.setting_ftp_select_private_key);
        rootCertSwitch = findViewById(R.id.setting_ftp_enable_root_certificate);
        rootCertBase = findViewById(R.id.setting_ftp_enable_root_certificate_base);
        selectRootCert = findViewById(R.id.setting_ftp_select_root_certificate);
        rootCertCaption = findViewById(R.id.setting_ftp_root_certificate_caption);
        loginCheck = findViewById(R.id.setting_ftp_login_check);
        loginCheck.setOnClickListener(new SettingsClickListener(this, 11));
        findViewById(R.id.ftp_setting_back_btn).setOnClickListener(new SettingsClickListener(this, 12));
        findViewById(R.id.ftp_setting_save_btn).setOnClickListener(new SettingsClickListener(this, 0));
        settingView = this.findViewById(R.id.ftp_setting_view);
        // The global layout listener registered here is removed again in onDetachedFromWindow.
        layoutListener = new KeyboardVisibilityListener(this, 2);
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // These text watchers are added before the initial applySettings, so the setText calls
        // made while loading reach them too.
        serverEdit.addTextChangedListener(new SettingsTextWatcher(this, 0));
        portEdit.addTextChangedListener(new SettingsTextWatcher(this, 1));

        SendPreset presetToApply;
        // When editing, the key and certificate files are rebuilt from the stored paths before
        // applySettings runs, so it can show their file names. A path is used only when its flag
        // is on and it is non-empty.
        if (settings != null) {
            presetToApply = settings.preset;
            if (presetToApply.userCertificateEnabled && !presetToApply.userCertificatePath.isEmpty()) {
                privateKeyFile = new File(presetToApply.userCertificatePath);
            }
            if (presetToApply.rootCertificateEnabled && !presetToApply.rootCertificatePath.isEmpty()) {
                rootCertFile = new File(presetToApply.rootCertificatePath);
            }
        } else {
            presetToApply = new SendPreset();
        }
        // isProtocolChange is false here, so loading a stored FTPS preset does not force its root
        // certificate on.
        applySettings(presetToApply, false);

        // The protocol, switch and row listeners are attached only after the initial load, so the
        // setChecked calls in applySettings do not trigger them.
        ftpRadio.setOnClickListener(new SettingsSelectListener(this, 1));
        ftpsRadio.setOnClickListener(new SettingsSelectListener(this, 2));
        sftpRadio.setOnClickListener(new SettingsSelectListener(this, 3));
        defaultPortSwitch.setOnCheckedChangeListener(new SettingsCheckListener(this, 0));
        defaultPortBase.setOnClickListener(new SettingsClickListener(this, 6));
        savePathCreateSwitch.setOnCheckedChangeListener(new SettingsCheckListener(this, 4));
        savePathCreateBase.setOnClickListener(new SettingsClickListener(this, 7));
        anonymousSwitch.setOnCheckedChangeListener(new SettingsCheckListener(this, 5));
        anonymousBase.setOnClickListener(new SettingsClickListener(this, 8));
        // All three overwrite rows share the same kind of select listener with the same code.
        overwriteSkipBase.setOnClickListener(new SettingsSelectListener(this, 0));
        overwriteOverwriteBase.setOnClickListener(new SettingsSelectListener(this, 0));
        overwriteOtherNameBase.setOnClickListener(new SettingsSelectListener(this, 0));
        pasvSwitch.setOnCheckedChangeListener(new SettingsCheckListener(this, 6));
        pasvBase.setOnClickListener(new SettingsClickListener(this, 9));
        retrySwitch.setOnCheckedChangeListener(new SettingsCheckListener(this, 7));
        retryBase.setOnClickListener(new SettingsClickListener(this, 10));
        implicitSwitch.setOnCheckedChangeListener(new SettingsCheckListener(this, 1));
        implicitBase.setOnClickListener(new SettingsClickListener(this, 1));
        selectPrivateKey.setOnClickListener(new SettingsClickListener(this, 2));
        privateKeySwitch.setOnCheckedChangeListener(new SettingsCheckListener(this, 2));
        privateKeyBase.setOnClickListener(new SettingsClickListener(this, 3));
        selectRootCert.setOnClickListener(new SettingsClickListener(this, 4));
        rootCertSwitch.setOnCheckedChangeListener(new SettingsCheckListener(this, 3));
        rootCertBase.setOnClickListener(new SettingsClickListener(this, 5));
    }

    /**
     * Builds the login-test error text as the localized error label, then "(" + senderToken + ")",
     * then a new line and the status text from TransferHelper.getStatusMessage(18, timeoutMs) when
     * that text is non-empty. For example, token 7 with a null or empty status gives just
     * "<label>(7)".
     */
    public static String loginErrorMessage(FtpSettingView view, int timeoutMs, int senderToken) {
        TransferHelper helper = TransferHelper.INSTANCE;
        String serverReply = TransferHelper.getStatusMessage(18, timeoutMs);
        String prefix = view.activity.getString(R.string.str_send_setting_login_test_error) + "(" + senderToken + ")";
        if (serverReply == null || serverReply.isEmpty()) return prefix;
        return prefix + "\n" + serverReply;
    }

    /**
     * Maps the checked radio button to a Protocol. When nothing is checked,
     * getCheckedRadioButtonId returns -1, no branch matches, and UNKNOWN is returned.
     */
    private Protocol getProtocol() {
        if (protocolGroup.getCheckedRadioButtonId() == R.id.setting_ftp_server_protocol_ftp) {
            return Protocol.FTP;
        }
        if (protocolGroup.getCheckedRadioButtonId() == R.id.setting_ftp_server_protocol_sftp) {
            return Protocol.SFTP;
        }
        if (protocolGroup.getCheckedRadioButtonId() == R.id.setting_ftp_server_protocol_ftps) {
            return Protocol.FTPS;
        }
        return Protocol.UNKNOWN;
    }

    /**
     * Returns the option of the first check image in map order that is in the selected state. When
     * no image is selected, it falls back to SKIP.
     */
    private OverwriteOption getSelectedOverwriteOption() {
        for (Map.Entry entry : (Set<Map.Entry>) overwriteOptions.entrySet()) {
            ImageView view = findViewById((Integer) entry.getKey());
            if (view.isSelected()) {
                return (OverwriteOption) entry.getValue();
            }
        }
        return OverwriteOption.SKIP;
    }

    /**
     * Reports the save path as invalid only when the path field is empty while the create-folder
     * switch is on; every other combination passes.
     */
    public final boolean isSavePathValid() {
        if (savePathEdit.getText().toString().length() == 0 && savePathCreateSwitch.isChecked()) {
            savePathEdit.getText().toString();
            return false;
        }
        savePathEdit.getText().toString();
        return true;
    }

    /**
     * Builds a fresh SendPreset from the widgets, or returns null when no protocol is chosen.
     * Fields a protocol does not use are forced to fixed values, so values left in hidden widgets
     * are not carried into the result.
     */
    public final SendPreset collectSettings() {
        SendPreset result = new SendPreset();
        result.presetName = presetNameEdit.getText().toString();
        result.protocol = getProtocol();
        if (result.protocol == Protocol.UNKNOWN) {
            return null;
        }
        result.serverName = serverEdit.getText().toString();
        // Implicit TLS is taken from its switch only for FTPS. For other protocols the switch is
        // hidden and the value is false.
        if (result.protocol == Protocol.FTPS) {
            result.implicitTls = implicitSwitch.isChecked();
        } else {
            result.implicitTls = false;
        }

        result.serverPortIsDefault = defaultPortSwitch.isChecked();
        // PresetStore.getDefaultPort is given result only after its protocol and implicitTls have
        // been filled in.
        if (result.serverPortIsDefault) {
            result.serverPort = PresetStore.getDefaultPort(result);
        } else {
            String portInput = portEdit.getText().toString();
            try {
                result.serverPort = Integer.parseInt(portInput);
            } catch (NumberFormatException e) {
                // A port field that is empty or not a number becomes -1. For example, "abc" gives
                // -1, and a later applySettings shows -1 as an empty port field.
                result.serverPort = -1;
            }
        }
        result.serverPath = savePathEdit.getText().toString();
        result.createPath = savePathCreateSwitch.isChecked();
        if (result.protocol == Protocol.FTP) {
            result.anonymous = anonymousSwitch.isChecked();
            // Anonymous FTP stores the fixed user "anonymous" and an empty password, ignoring
            // whatever is typed in the user and password fields.
            if (result.anonymous) {
                result.userName = "anonymous";
                result.password = "";
            } else {
                result.userName = userEdit.getText().toString();
                result.password = passwordEdit.getText().toString();
            }
        } else {
            // The placeholder user name left by the anonymous FTP mode is not carried over
            if ("anonymous".equals(userEdit.getText().toString()) && anonymousSwitch.isChecked()) {
                result.userName = "";
            } else {
                result.userName = userEdit.getText().toString();
            }
            // The anonymous flag is dropped for FTPS and SFTP, and the password field is used as
            // typed.
            result.anonymous = false;
            result.password = passwordEdit.getText().toString();
        }
        result.overwriteOption = getSelectedOverwriteOption();
        // SFTP has no passive mode, so the value is false whatever the hidden switch holds.
        if (result.protocol == Protocol.SFTP) {
            result.passiveMode = false;
        } else {
            result.passiveMode = pasvSwitch.isChecked();
        }
        // Retry is read straight from its switch, even though applySettings keeps the retry row
        // hidden for every protocol.
        result.retryEnabled = retrySwitch.isChecked();
        // Only SFTP keeps a private key. If the switch is on but no file was picked, the path is
        // empty while userCertificateEnabled stays true.
        switch (result.protocol) {
            case SFTP:
                result.userCertificateEnabled = privateKeySwitch.isChecked();
                if (result.userCertificateEnabled) {
                    if (privateKeyFile != null) {
                        result.userCertificatePath = privateKeyFile.getAbsolutePath();
                    } else {
                        result.userCertificatePath = "";
                    }
                } else {
                    result.userCertificatePath = "";
                }
                break;
            case FTPS:
                result.userCertificateEnabled = false;
                result.userCertificatePath = "";
                break;
            case FTP:
                result.userCertificateEnabled = false;
                result.userCertificatePath = "";
                break;
        }
        // Only FTPS keeps a root certificate, using the same empty-path rule as the private key
        // above.
        switch (result.protocol) {
            case SFTP:
                result.rootCertificateEnabled = false;
                result.rootCertificatePath = "";
                break;
            case FTPS:
                result.rootCertificateEnabled = rootCertSwitch.isChecked();
                if (result.rootCertificateEnabled) {
                    if (rootCertFile != null) {
                        result.rootCertificatePath = rootCertFile.getAbsolutePath();
                    } else {
                        result.rootCertificatePath = "";
                    }
                } else {
                    result.rootCertificatePath = "";
                }
                break;
            case FTP:
                result.rootCertificateEnabled = false;
                result.rootCertificatePath = "";
                break;
        }
        result.trustServerForTest = useSavedCert;
        return result;
    }

    /**
     * Writes a preset into the widgets and updates the file fields and lastProtocol to match. The
     * passed preset is itself changed: rootCertificateEnabled may be turned on, and serverPort is
     * recomputed when the default port is used.
     */
    public final void applySettings(SendPreset settings, boolean isProtocolChange) {
        loading = true;
        try {
            // A null preset is replaced with a default SendPreset before any field is read.
            if (settings == null) {
                settings = new SendPreset();
            }
        } finally {
            loading = false;
        }
        Protocol previousProtocol = lastProtocol;
        // Switching into FTPS from another protocol turns the root certificate on. For example,
        // FTP to FTPS with isProtocolChange true enables it, while FTPS to FTPS or the initial
        // load leaves the stored value alone.
        if (isProtocolChange && settings.protocol == Protocol.FTPS && previousProtocol != Protocol.FTPS) {
            settings.rootCertificateEnabled = true;
        }
        presetNameEdit.setText(settings.presetName);
        switch (settings.protocol) {
            // An UNKNOWN protocol returns after only the preset name is set, leaving the other
            // widgets and lastProtocol unchanged.
            case UNKNOWN:
                return;
            case FTP:
                ftpRadio.setChecked(true);
                break;
            case SFTP:
                sftpRadio.setChecked(true);
                break;
            case FTPS:
                ftpsRadio.setChecked(true);
                break;
        }
        serverEdit.setText(settings.serverName);
        defaultPortSwitch.setChecked(settings.serverPortIsDefault);
        // The port field is editable only when the default-port switch is off.
        portEdit.setEnabled(!settings.serverPortIsDefault);
        // The default port is recomputed and written back into settings, so the port field and the
        // later checkKnownHost call see the same number.
        if (settings.serverPortIsDefault) {
            settings.serverPort = PresetStore.getDefaultPort(settings);
        }
        // A negative port, such as the -1 stored for an unreadable entry, is shown as an empty
        // field.
        if (settings.serverPort >= 0) {
            portEdit.setText(String.valueOf(settings.serverPort));
        } else {
            portEdit.setText("");
        }
        updateEditTextColor(portEdit, portEdit.hasFocus());
        // An empty path with create-folder on shows a message and turns the switch off without
        // writing the path field, so that field keeps its earlier text.
        if (settings.serverPath.isEmpty() && settings.createPath) {
            showMessage(getResources().getString(R.string.str_send_setting_server_path_not_entered_message));
            savePathCreateSwitch.setChecked(false);
        } else {
            savePathEdit.setText(settings.serverPath);
            savePathCreateSwitch.setChecked(settings.createPath);
        }
        // The user row's background changes between bottom-rounded, when the FTP anonymous row is
        // shown, and fully rounded otherwise.
        if (settings.protocol == Protocol.FTP) {
            anonymousSwitch.setVisibility(View.VISIBLE);
            anonymousSwitch.setChecked(settings.anonymous);
            anonymousBase.setVisibility(View.VISIBLE);
            userBase.setBackground(R.drawable.selector_list_item_selection_background_bottom_radius);
            userEdit.setEnabled(!settings.anonymous);
            userBase.setEnabled(!settings.anonymous);
            passwordEdit.setEnabled(!settings.anonymous);
            // Anonymous mode shows the fixed user name in the disabled user field. collectSettings
            // relies on this same placeholder when it drops the name for other protocols.
            if (settings.anonymous) {
                userEdit.setText("anonymous");
                passwordEdit.setText("");
            } else {
                userEdit.setText(settings.userName);
                passwordEdit.setText(settings.password);
            }
        } else {
            anonymousSwitch.setVisibility(View.GONE);
            anonymousSwitch.setChecked(false);
            anonymousBase.setVisibility(View.GONE);
            userBase.setBackground(R.drawable.selector_list_item_selection_background_radius);
            userEdit.setText(settings.userName);
            userEdit.setEnabled(true);
            userBase.setEnabled(true);
            passwordEdit.setText(settings.password);
            passwordEdit.setEnabled(true);
        }
        // Colours are refreshed after the enabled states change, because updateEditTextColor
        // chooses the disabled colour from isEnabled.
        updateEditTextColor(userEdit, userEdit.hasFocus());
        updateEditTextColor(passwordEdit, passwordEdit.hasFocus());
        updateOverwriteSelection(settings.overwriteOption);
        // The implicit-TLS row exists only for FTPS. The passive row's background switches to
        // top-rounded when the implicit row is shown.
        if (settings.protocol == Protocol.FTPS) {
            implicitSwitch.setVisibility(View.VISIBLE);
            implicitSwitch.setChecked(settings.implicitTls);
            implicitBase.setVisibility(View.VISIBLE);
            pasvBase.setBackground(R.drawable.selector_list_item_selection_background_top_radius);
        } else {
            implicitSwitch.setVisibility(View.GONE);
            implicitSwitch.setChecked(false);
            implicitBase.setVisibility(View.GONE);
            pasvBase.setBackground(R.drawable.selector_list_item_selection_background_radius);
        }
        // SFTP hides the passive-mode row and clears its switch.
        if (settings.protocol == Protocol.SFTP) {
            pasvSwitch.setVisibility(View.GONE);
            pasvSwitch.setChecked(false);
            pasvBase.setVisibility(View.GONE);
        } else {
            pasvSwitch.setVisibility(View.VISIBLE);
            pasvSwitch.setChecked(settings.passiveMode);
            pasvBase.setVisibility(View.VISIBLE);
        }
        // The retry caption, switch and row are hidden for every protocol.
        retryCaption.setVisibility(View.GONE);
        retrySwitch.setVisibility(View.GONE);
        retryBase.setVisibility(View.GONE);
        switch (settings.protocol) {
            case SFTP:
                selectPrivateKey.setVisibility(View.VISIBLE);
                privateKeySwitch.setVisibility(View.VISIBLE);
                privateKeyText.setVisibility(View.VISIBLE);
                privateKeyBase.setVisibility(View.VISIBLE);
                hostKeyAuthStatusText.setVisibility(View.VISIBLE);
                hostKeyAuthStatus.setVisibility(View.VISIBLE);
                // Runs the known-hosts lookup with the port filled in above, so a default-port
                // preset is checked against its computed port.
                checkKnownHost(settings);
                privateKeySwitch.setChecked(settings.userCertificateEnabled);
                selectPrivateKey.setEnabled(settings.userCertificateEnabled);
                // With the key switch on, the chosen file is kept and its name is shown. With the
                // switch off, the file is dropped, so turning the switch back on starts with no
                // file.
                if (settings.userCertificateEnabled) {
                    if (privateKeyFile != null) {
                        selectPrivateKey.setContentText(privateKeyFile.getName());
                    } else {
                        selectPrivateKey.setContentText("");
                    }
                    break;
                } else {
                    privateKeyFile = null;
                    selectPrivateKey.setContentText("");
                }
                break;
            // FTP and FTPS hide every key and host-key widget and drop any chosen key file.
            case FTP:
                selectPrivateKey.setVisibility(View.GONE);
                privateKeySwitch.setChecked(false);
                privateKeySwitch.setVisibility(View.GONE);
                privateKeyText.setVisibility(View.GONE);
                privateKeyBase.setVisibility(View.GONE);
                hostKeyAuthStatusText.setVisibility(View.GONE);
                hostKeyAuthStatus.setVisibility(View.GONE);
                selectPrivateKey.setContentText("");
                privateKeyFile = null;
                break;
            case FTPS:
                selectPrivateKey.setVisibility(View.GONE);
                privateKeySwitch.setVisibility(View.GONE);
                privateKeyText.setVisibility(View.GONE);
                privateKeyBase.setVisibility(View.GONE);
                privateKeySwitch.setChecked(false);
                hostKeyAuthStatusText.setVisibility(View.GONE);
                hostKeyAuthStatus.setVisibility(View.GONE);
                selectPrivateKey.setContentText("");
                privateKeyFile = null;
                break;
        }
        // The root certificate widgets are visible only for FTPS.
        selectRootCert.setVisibility((settings.protocol == Protocol.FTPS) ? View.VISIBLE : View.GONE);
        rootCertSwitch.setVisibility((settings.protocol == Protocol.FTPS) ? View.VISIBLE : View.GONE);
        rootCertBase.setVisibility((settings.protocol == Protocol.FTPS) ? View.VISIBLE : View.GONE);
        rootCertCaption.setVisibility((settings.protocol == Protocol.FTPS) ? View.VISIBLE : View.GONE);
        rootCertSwitch.setChecked(settings.rootCertificateEnabled);
        useSavedCert = settings.trustServerForTest;
        selectRootCert.setEnabled(settings.rootCertificateEnabled);
        // rootCertFile survives only for FTPS with the certificate switch on. In every other case
        // it is cleared and the "not set" text is shown.
        if (settings.protocol != Protocol.FTPS) {
            rootCertFile = null;
            selectRootCert.setContentText(getResources().getString(R.string.str_sftp_not_set));
        } else if (settings.rootCertificateEnabled) {
            if (rootCertFile != null) {
                selectRootCert.setContentText(rootCertFile.getName());
            } else {
                selectRootCert.setContentText(getResources().getString(R.string.str_sftp_not_set));
            }
        } else {
            rootCertFile = null;
            selectRootCert.setContentText(getResources().getString(R.string.str_sftp_not_set));
        }
        // Recorded last, so the next call can tell whether it is a switch into FTPS.
        lastProtocol = settings.protocol;
    }

    /**
     * Posts the message to the UI thread, so it can be called from a worker thread.
     */
    public final void showMessage(String text) {
        activity.runOnUiThread(new TaskRunnable(this, text, 0x15, false));
    }

    /**
     * Starts a login test for the given preset. It posts a progress task, makes sure
     * TransferManager holds a session object for the preset name in the map that matches the
     * protocol, and then starts a ConnectTask thread that reports to a LogFileWriter callback.
     */
    public final void testLogin(SendPreset config) {
        activity.runOnUiThread(new ProgressDialogTask(this, 0));
        TransferManager gateway = TransferManager.INSTANCE;
        LogFileWriter callback = new LogFileWriter(this, config, 14, false);
        HashMap ftpMap = gateway.sessions;
        HashMap sftpMap = gateway.secureSessions;
        boolean started = false;
        if (config.protocol == Protocol.FTP || config.protocol == Protocol.FTPS) {
            // An existing session under the same preset name is reused rather than replaced. A new
            // one gets the manager added to its list before it is stored.
            if (ftpMap.get(config.presetName) == null) {
                FtpSession session = new FtpSession();
                session.uploadedFiles.add(gateway);
                ftpMap.put(config.presetName, session);
            }
        } else if (config.protocol == Protocol.SFTP && sftpMap.get(config.presetName) == null) {
            SftpClient client = new SftpClient();
            client.tasks.add(gateway);
            sftpMap.put(config.presetName, client);
        }
        // The connection thread starts only if configure accepts the preset. FTP and FTPS share
        // one ConnectTask mode, and SFTP uses another.
        if (gateway.configure(config)) {
            switch (config.protocol) {
                case FTP:
                case FTPS: {
                    Thread t = new Thread(new ConnectTask(gateway, callback, config, 0));
                    t.start();
                    started = true;
                    break;
                }
                case SFTP: {
                    Thread t = new Thread(new ConnectTask(gateway, callback, config, 1));
                    t.start();
                    started = true;
                    break;
                }
                case UNKNOWN:
                    break;
            }
        }
        // Reached when configure rejects the preset or the protocol is UNKNOWN. It posts the
        // progress task with code 1 and shows the parameter error message.
        if (!started) {
            activity.runOnUiThread(new ProgressDialogTask(this, 1));
            showMessage(activity.getString(R.string.str_send_setting_login_test_error) + "(" + activity.getString(R.string.str_send_setting_param_error) + ")");
        }
    }

    /**
     * Picks the text colour by priority: focused first, then enabled, then disabled. It also makes
     * the field's background tint transparent.
     */
    public final void updateEditTextColor(EditText input, boolean hasFocus) {
        if (hasFocus) {
            input.setTextColor(ContextCompat.getColor(getContext(), R.color.base_controlparts_editable_text_selected_text));
        } else if (input.isEnabled()) {
            input.setTextColor(ContextCompat.getColor(getContext(), R.color.base_controlparts_editable_text_normal_text));
        } else {
            input.setTextColor(ContextCompat.getColor(getContext(), R.color.base_controlparts_editable_text_disabled_text));
        }
        input.setBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
    }

    /**
     * Selects only the image whose option equals the argument. A null argument selects none, and
     * getSelectedOverwriteOption then reads the choice as SKIP.
     */
    public final void updateOverwriteSelection(OverwriteOption selected) {
        for (Map.Entry pair : (Set<Map.Entry>) overwriteOptions.entrySet()) {
            ImageView view = findViewById((Integer) pair.getKey());
            view.setSelected(selected == pair.getValue());
        }
    }

    /**
     * Looks up the preset's host in the known-hosts file in the app's files directory and posts
     * the result to the UI thread. Non-SFTP presets return without posting anything. An empty host
     * or a port of zero or less posts a CallbackTask instead of a lookup result.
     */
    public final void checkKnownHost(SendPreset cfg) {
        if (cfg.protocol != Protocol.SFTP) {
            return;
        }
        boolean found = false;
        // The server name is trimmed, so leading or trailing spaces do not prevent a match.
        String targetHost = cfg.serverName != null ? cfg.serverName.trim() : "";
        int port = cfg.serverPort;

        if (!targetHost.isEmpty() && port > 0) {
            File knownFile = new File(getContext().getFilesDir(), "sftp_known_hosts");
            if (knownFile.exists() && knownFile.isFile()) {
                try (FileInputStream fis = new FileInputStream(knownFile);
                     InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
                     BufferedReader br = new BufferedReader(isr)) {
                    // known_hosts keeps hosts on a non-default port as "[host]:port"
                    String entry = port == 22 ? targetHost : "[" + targetHost + "]:" + port;
                    // For example, host "srv" on port 22 is searched as "srv", while on port 2222
                    // it is searched as "[srv]:2222".
                    String line;
                    while ((line = br.readLine()) != null) {
                        // Blank lines and lines starting with "#" are skipped. Only the text
                        // before the first space is compared, ignoring case, so key types and key
                        // data play no part in the match.
                        line = line.trim();
                        if (line.isEmpty() || line.startsWith("#")) {
                            continue;
                        }
                        int space = line.indexOf(' ');
                        if (space >= 0) {
                            line = line.substring(0, space);
                        }
                        if (line.equalsIgnoreCase(entry)) {
                            found = true;
                            break;
                        }
                    }
                } catch (Exception e) {
                    // A read error leaves found false, so the host is reported as not known.
                    e.toString();
                }
            }
        } else {
            // Uses the activity's UI thread when an activity is set, and falls back to posting on
            // this view otherwise.
            CallbackTask task = new CallbackTask(14, this);
            if (activity != null) {
                activity.runOnUiThread(task);
                return;
            }
            post(task);
            return;
        }

        // Passes the lookup result to the UI updater on the same thread choice as above. A missing
        // file also ends up here with found false.
        ImportStateUiUpdater updater = new ImportStateUiUpdater(2, found, this);
        if (activity != null) {
            activity.runOnUiThread(updater);
        } else {
            post(updater);
        }
    }

    /**
     * Removes the layout listener added in the constructor and clears the field, so a second
     * detach does not try to remove it again.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (layoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }

    /**
     * Stores a newly picked key file and shows its name. The file must not be null, and the key
     * switch is not changed here.
     */
    public void setPrivateKeyFile(File file) {
        file.getPath();
        privateKeyFile = file;
        selectPrivateKey.setContentText(file.getName());
    }

    /**
     * Stores a newly picked root certificate and shows its name. useSavedCert is reset, so the
     * next collectSettings writes trustServerForTest as false.
     */
    public void setRootCertificateFile(File file) {
        file.getPath();
        rootCertFile = file;
        selectRootCert.setContentText(file.getName());
        useSavedCert = false;
    }
}
