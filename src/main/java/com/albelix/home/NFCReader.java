package com.albelix.home;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;

import com.albelix.config.Config;
import com.albelix.module.Module;
import com.albelix.myfitapplib.R;
import com.albelix.qrcodescanner.GateLicence;
import com.albelix.splash.DeepLinkInfo;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.EventSourceType;
import com.albelix.utils.LogManager;
import com.albelix.utils.ServerLogRequest;
import com.albelix.utils.SourceInfo;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reads a gate's NFC tag. While the screen is in front, tags are delivered to it (foreground
 * dispatch); the text of a tag's first record is opened like a scanned QR code, through
 * openDeepLink, with the scan type "NFC", and behind the gate's licence (GateLicence). Extra
 * "moduleName": the title.
 */
public class NFCReader extends BaseActivity {
    public static final String SCAN_TYPE_NFC = "NFC";

    NfcAdapter nfcAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nfc_reader_activity);
        setTitle(getIntent().getStringExtra("moduleName"));
        try {
            nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        handleTag(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            try {
                Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
                nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            try {
                nfcAdapter.disableForegroundDispatch(this);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleTag(intent);
    }

    /** A tag intent opens the tag's text; other intents (the start) are left alone. */
    private void handleTag(Intent intent) {
        String action = intent.getAction();
        if (!NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) && !NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                && !NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
            return;
        }
        String text = readTagText(intent);
        if (text == null || text.isEmpty()) {
            showDialog(null, getString(R.string.nfc_reader_unreadable));
            return;
        }
        Config.getInstance().setScanTypeOnScannerSuccess(SCAN_TYPE_NFC);
        openDeepLink(text);
        SourceInfo sourceInfo = new SourceInfo(EventSourceType.CODE_SCAN.getValue(), text);
        LogManager.logEvent(sourceInfo, ServerLogRequest.EventType.CODE_SCAN, getModule());
    }

    @Override
    public void openAppLink(final Module module, final DeepLinkInfo info, final SourceInfo linkSource, final boolean licenceChecked) {
        if (info == null || info.isLicenceCheck) {
            super.openAppLink(module, info, linkSource, licenceChecked);
            return;
        }
        GateLicence.check(this, () -> super.openAppLink(module, info, linkSource, licenceChecked), () -> { });
    }

    /**
     * The text of the first record of the tag's first NDEF message: a Text record's text, a URI
     * record's URI, else the payload as UTF-8. Null when the tag holds no NDEF message.
     */
    static String readTagText(Intent intent) {
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (messages == null || messages.length == 0 || !(messages[0] instanceof NdefMessage)) {
            return null;
        }
        NdefRecord[] records = ((NdefMessage) messages[0]).getRecords();
        if (records.length == 0) {
            return null;
        }
        NdefRecord record = records[0];
        byte[] payload = record.getPayload();
        if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
            if (payload.length == 0) {
                return null;
            }
            // Status byte: bit 7 = UTF-16, bits 0-5 = length of the language code that follows.
            int languageLength = payload[0] & 0x3F;
            int start = 1 + languageLength;
            return new String(payload, start, payload.length - start,
                    (payload[0] & 0x80) == 0 ? StandardCharsets.UTF_8 : StandardCharsets.UTF_16);
        }
        if (record.toUri() != null) {
            return record.toUri().toString();
        }
        return new String(payload, StandardCharsets.UTF_8);
    }
}
