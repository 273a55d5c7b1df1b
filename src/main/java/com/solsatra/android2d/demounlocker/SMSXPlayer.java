/*
 * Sends unlock-purchase and profile HTTP requests through a PurchaseRequestSender built in the
 * constructor, and reads back its pipe-delimited response text. Sending sets the static
 * lastErrorCode to -100. Once the sender stops being pending, handlePurchaseResponse replaces it
 * with 0 for SUCCESS, the number after FAILURE, or 40 for anything else. Error codes map to
 * message ids through the static errorTable, which starts empty. The error code, extraData and
 * lastRequestTime are static, so every instance shares them. Callers send, poll
 * handlePurchaseResponse until it returns true, then read the code or the response fields.
 */
package com.solsatra.android2d.demounlocker;

import java.net.URLEncoder;
import java.util.Locale;

public final class SMSXPlayer {
    /**
     * Created once in the constructor; every send and every response read goes through this
     * sender.
     */
    protected PurchaseRequestSender purchaseRequest;
    SMSDevice device;
    private String sessionText;

    public static long lastRequestTime;
    public static String extraData;

    /**
     * Pairs a server error code with a message id; getLastErrorMessageId searches errorTable for
     * the entry whose code matches lastErrorCode.
     */
    public static class Error {
        private int errorCode;
        private int messageId;
    }

    private static int lastErrorCode;
    public static String lastErrorCodeText;
    public static Error[] errorTable;

    static {
        // Starts empty, so getLastErrorMessageId returns -1 for any code until entries are added.
        SMSXPlayer.errorTable = new Error[] {};
    }

    public SMSXPlayer(final SMSDevice device) {
        this.device = device;
        this.initState();
        this.purchaseRequest = new PurchaseRequestSender(this.device);
        // initState has just set extraData to null, so this always stores the empty string.
        SMSXPlayer.extraData = (SMSXPlayer.extraData != null) ? SMSXPlayer.extraData.trim() : "";
    }

    /**
     * URL-encodes as UTF-8 for query values; if encoding throws, the input comes back unchanged,
     * so a null input returns null.
     */
    public static String encodeString(final String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        }
        catch (Exception ex) {
            return s;
        }
    }

    // Returns the field at the given position of a separator-delimited string, or null if there is none.
    private String extractField(final String s, final int index, final char separator) {
        int start = 0;
        // Field 0 ends at the first separator found from position 1, so a separator at position 0
        // stays inside field 0.
        int end = s.indexOf(separator, 1);
        int remaining = index;
        // Each pass moves start to the previous field's end; for "SUCCESS|0|12" with index 2,
        // start goes 0, 7, 9 while end goes 7, 9, -1.
        while (remaining > 0 && start != -1) {
            start = end;
            end = s.indexOf(separator, end + 1);
            --remaining;
        }
        // Running out of separators before reaching the index leaves start at -1; for example
        // "A|B" with index 2 gives null.
        if (start == -1) {
            return null;
        }
        // The last field runs to the end of the string, so the example above returns "12".
        if (end == -1) {
            end = s.length();
        }
        int from = start;
        // Fields after the first begin one past their separator; field 0 starts at position 0.
        if (index > 0) {
            from = start + 1;
        }
        // Two adjacent separators, as in "A||B" with index 1, yield an empty field rather than
        // null.
        if (from == end) {
            return "";
        }
        if (from > end) {
            return null;
        }
        try {
            final char[] array = new char[end - from];
            s.getChars(from, end, array, 0);
            return new String(array);
        }
        catch (IndexOutOfBoundsException ex) {
            return null;
        }
    }

    public static int getLastErrorCode() {
        return SMSXPlayer.lastErrorCode;
    }

    /**
     * Falls back to the literal "ERROR" while no text has been set.
     */
    public static String getLastErrorCodeString() {
        if (SMSXPlayer.lastErrorCodeText != null) {
            return SMSXPlayer.lastErrorCodeText;
        }
        return "ERROR";
    }

    public static int getLastErrorMessageId() {
        // Linear search in which the first matching entry wins; -1 means no entry has this code.
        for (int i = 0; i < SMSXPlayer.errorTable.length; ++i) {
            if (SMSXPlayer.lastErrorCode == SMSXPlayer.errorTable[i].errorCode) {
                return SMSXPlayer.errorTable[i].messageId;
            }
        }
        return -1;
    }

    /**
     * Overwrites the shared error code directly, whatever its current value.
     */
    public static void setLastErrorMessage(final int lastErrorCode) {
        SMSXPlayer.lastErrorCode = lastErrorCode;
    }

    public void reset() {
        // Zeroing lastRequestTime discards the timestamp that sendProfileRequest records; the
        // sender's own state is cleared too.
        SMSXPlayer.lastRequestTime = 0L;
        this.purchaseRequest.clear();
    }

    void initState() {
        SMSXPlayer.extraData = null;
        if (this.sessionText != null && this.sessionText.length() != 0) {
            this.sessionText = this.sessionText.trim();
        }
    }

    public SMSDevice getDevice() {
        return this.device;
    }

    public String getResponse() {
        return this.purchaseRequest.response;
    }

    public String getResponseCode() {
        final String response = this.getResponse();
        if (response != null && !response.equals("")) {
            // The code is the third pipe-delimited field (index 2). "0" stands for no response
            // yet, and a response with fewer than three fields gives null.
            return this.getSegment(response, 2);
        }
        return "0";
    }

    protected String getSegment(final String s, final int index) {
        return this.extractField(s, index, '|');
    }

    public PurchaseRequestSender getRequest() {
        return this.purchaseRequest;
    }

    public boolean handlePurchaseResponse() {
        SMSUtils.log("handleHTTPPurchaseRequest");
        // false means the request is still waiting; every other path returns true and, except
        // after an abort, sets lastErrorCode.
        if (this.purchaseRequest.isPending()) {
            return false;
        }
        // An aborted request finishes without touching lastErrorCode, so it keeps the -100 set
        // when sending.
        if (this.purchaseRequest.aborted) {
            return true;
        }
        final String response = this.getResponse();
        if (response != null && !response.equals("")) {
            final String segment = this.getSegment(response, 0);
            try {
                if (segment.equals("FAILURE")) {
                    // Example: "FAILURE|12" sets the code to 12, while a non-numeric second field
                    // throws into the handler below.
                    SMSXPlayer.lastErrorCode = Integer.parseInt(this.getSegment(this.getResponse(), 1));
                    return true;
                }
            }
            catch (NumberFormatException ex) {
                // The code defaults to 40. A field such as "PB7" then has its first two characters
                // dropped and 7 parsed; if that parse fails, 40 stays.
                SMSXPlayer.lastErrorCode = 40;
                final String errorSegment = this.getSegment(this.getResponse(), 1);
                if (errorSegment.indexOf("PB") != -1) {
                    try {
                        SMSXPlayer.lastErrorCode = Integer.parseInt(errorSegment.substring(2, errorSegment.length()));
                    }
                    catch (NumberFormatException ex2) {}
                }
                return true;
            }
            // Reached only when the first field is not FAILURE.
            if (segment.equals("SUCCESS")) {
                SMSXPlayer.lastErrorCode = 0;
                return true;
            }
        }
        // Empty or missing responses, and any first field other than FAILURE or SUCCESS, all end
        // as code 40.
        SMSXPlayer.lastErrorCode = 40;
        return true;
    }

    public boolean isRequestPending() {
        return this.purchaseRequest.isPending();
    }

    public boolean isRequestComplete() {
        return this.purchaseRequest.complete;
    }

    public void sendPurchaseRequest(final String url, final String field1, final String field2, final String field3, final String field4, final String offlineProfile, final String data) {
        SMSUtils.log("sendHTTPPurchaseRequest");
        this.purchaseRequest.prepare();
        // The four fields are joined with pipes as given, without encodeString; fields A, B, C, D
        // with profile P give "b=unlockpurchase|A|B|C|D&offline_profile=P".
        String query = "b=unlockpurchase|" + field1 + "|";
        final String fields = String.valueOf(query + field2 + "|") + field3 + "|";
        final String allFields = fields + field4;
        final String withProfile = allFields + "&offline_profile=" + offlineProfile;
        // The d parameter is added only for non-empty data.
        if (data != null && !data.equals("")) {
            query = withProfile + "&d=" + data;
        }
        else {
            query = withProfile;
        }
        SMSUtils.log("HTTP: url = " + url + " query= " + query);
        // -100 marks a request in flight until handlePurchaseResponse replaces it.
        SMSXPlayer.lastErrorCode = -100;
        this.purchaseRequest.send(url, query);
    }

    public void sendProfileUnlock(final String url) {
        this.sendProfileRequest(url, false);
    }

    public void sendProfileRequest(final String url, final boolean digpRequest) {
        this.purchaseRequest.prepare();
        Locale locale = Locale.getDefault();
        String query = "game=" + SMSModel.getIGPCode();
        final String simOperator = this.device.getSimOperator();
        // Device and operator values are URL-encoded. The suffix is "&version=1.1" only when the
        // demo has started, the promo flag is on and the URL contains "android_2d_pp"; otherwise
        // it is "&v=1.7" for country code TR and "&v=1.4" for the rest.
        String params = String.valueOf(query + "&network_country_ISO=" + encodeString(this.device.getNetworkCountryIso()) + "&network_operator=" + encodeString(this.device.getOperator()) + "&network_operator_name=" + encodeString(this.device.getOperatorName()) + "&sim_country_iso=" + encodeString(this.device.getSimCountryIso()) + "&sim_operator=" + encodeString(simOperator) + "&sim_operator_name=" + encodeString(this.device.getSimOperatorName()) + "&is_network_roaming=" + this.device.isRoaming() + "&android_build_device=" + encodeString(this.device.getDeviceName()) + "&android_build_model=" + encodeString(this.device.getDeviceModel())) + (SMSModel.demoStarted && SMSModel.useTnbPromo && url.contains("android_2d_pp") ? "&version=1.1" : (SMSModel.countryCode.equals("TR") ? "&v=1.7" : "&v=1.4"));
        // With fallback enabled, both supports_wallet=1 and supports_paytm=1 are appended.
        if (SMSModel.fallbackEnabled) {
            final String withWallet = params + "&supports_wallet=1";
            params = withWallet + "&supports_paytm=1";
        }
        final int currentPage = SMSModel.currentPage;
        simOperator.substring(0, 3);
        // Prefers a non-empty game language, else the default locale's language, always
        // lowercased.
        String language = ((SMSModel.currentGameLanguage != null && (SMSModel.currentGameLanguage == null || !SMSModel.currentGameLanguage.equalsIgnoreCase(""))) ? SMSModel.currentGameLanguage : locale.getLanguage().toLowerCase()).toLowerCase();
        // The code "ec" is sent as "le", and "in" goes out as "id" in the next step.
        if (language.equalsIgnoreCase("ec")) {
            language = "le";
        }
        String withLanguage = String.valueOf(params) + "&lang=" + encodeString(language.equalsIgnoreCase("in") ? "id" : language);
        // ptype is digp when requested and unlock otherwise; sendProfileUnlock always passes
        // false.
        if (digpRequest) {
            query = withLanguage + "&ptype=digp";
        }
        else {
            query = withLanguage + "&ptype=unlock";
        }
        SMSXPlayer.lastErrorCode = -100;
        // Records the send time in the shared lastRequestTime, which reset clears.
        SMSXPlayer.lastRequestTime = System.currentTimeMillis();
        SMSUtils.log("ProfileManager", query);
        this.purchaseRequest.send(url, query);
    }
}
