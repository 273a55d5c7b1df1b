/*
 * Holds the parameters of one tracking event and turns them into JSON strings for three event
 * kinds: purchases, trial counts and IGP screens. Callers fill the public fields directly and then
 * call the matching serializer. Each serializer builds a fresh JSONObject and returns its text, or
 * an empty string if org.json rejects a value. The IGP serializer also reads static settings from
 * SMS, so its output depends on that shared state at the time of the call.
 */
package com.solsatra.android2d.demounlocker;

import org.json.JSONException;
import org.json.JSONObject;

class TrackingEvent
{

    // Event ID
    public int eventId;

    // Buy Events Params
    public int billingType;
    /**
     * String fields start as empty strings so the JSON carries "" for them when a caller never
     * sets them.
     */
    public String countryCode = "";
    public String currencyCode = "";
    public int iapAction;
    public float pricePaid;
    /**
     * storeCertificate and transactionId have no default; if left null, JSONObject.put drops their
     * keys from the buy event JSON.
     */
    public String storeCertificate;
    public String transactionId;
    public String packName = "";
    public int purchaseLocation;
    public int pricePromoPercentage;
    public int quantityPromoPercentage;

    // Trials Events Params
    public int trialsNumber;

    // IGP Events Params
    public int screenFrom;
    public int screenTo;

    // Tracking Params
    public int age;
    public int gender;
    public String contentId = "";
    public String contentTitle = "";
    /**
     * Defaults to "N/A" so buy events report a placeholder when no promoted game is set.
     */
    public String promotedGame = "N/A";
    public int launchType;
    public int pnType;
    public int profileType;

    /**
     * Logs every field first, then maps fields to snake_case keys. Several keys (hard_currency_*,
     * progress_index, purchase_count, redirection) are always 0, currencyCode feeds both currency
     * keys, and packName feeds both pack_name and original_content_id.
     */
    String toBuyEventJson()
    {
        SMSUtils.log("Buy Event Params: " + toString());

        JSONObject buyEventData = new JSONObject();
        String buyEventDataString = "";
        try
        {
            buyEventData.put("billing_type", this.billingType);
            buyEventData.put("country_code", this.countryCode);
            buyEventData.put("currency_code", this.currencyCode);
            buyEventData.put("content_currency_code", this.currencyCode);
            buyEventData.put("content_id", this.contentId);
            buyEventData.put("hard_currency_balance", 0);
            buyEventData.put("hard_currency_earned", 0);
            buyEventData.put("iap_action", this.iapAction);
            buyEventData.put("pack_name", this.packName);
            buyEventData.put("original_content_id", this.packName);
            // pricePaid is widened to double; a NaN or infinite price makes put throw
            // JSONException, so the method returns "" instead of a partial object.
            buyEventData.put("price_paid", this.pricePaid);
            buyEventData.put("price_promo_percentage", this.pricePromoPercentage);
            buyEventData.put("purchase_location", this.purchaseLocation);
            buyEventData.put("progress_index", 0);
            buyEventData.put("purchase_count", 0);
            buyEventData.put("redirection", 0);
            buyEventData.put("quantity_promo_percentage", this.quantityPromoPercentage);
            buyEventData.put("store_certificate", this.storeCertificate);
            buyEventData.put("transaction_id", this.transactionId);
            // The offline_profile key carries profileType.
            buyEventData.put("offline_profile", this.profileType);
            buyEventData.put("promoted_game", this.promotedGame);
            buyEventDataString = buyEventData.toString();
        } catch (JSONException ex)
        {
            // DO NOTHING
        };

        return buyEventDataString;
    }

    /**
     * Produces a one-key object; for example, trialsNumber 3 gives {"trials_number":3}.
     */
    String toTrialsJson()
    {
        JSONObject trialsjson = new JSONObject();
        String trialsDataString = "";
        try
        {
            trialsjson.put("trials_number", this.trialsNumber);
            trialsDataString = trialsjson.toString();
        } catch (JSONException ex)
        {
            // DO NOTHING
        };

        return trialsDataString;
    }

    /**
     * The screen numbers come from this event, while the type, game and list values come from
     * static SMS fields.
     */
    String toIgpEventJson()
    {
        JSONObject igpJson = new JSONObject();
        String igpDataString = "";
        try
        {
            // Null static values are replaced by "N/A" before insertion.
            igpJson.put("igp_type", SMS.digpType != null ? SMS.digpType : "N/A");
            igpJson.put("promoted_game", SMS.gameCode != null ? SMS.gameCode : "N/A");
            igpJson.put("screen_from", this.screenFrom);
            igpJson.put("screen_to", this.screenTo);
            // With igp25Enabled off, the three list fields become 0 and the earlier igp_type and
            // promoted_game entries are overwritten with "N/A", so only screen_from and screen_to
            // vary.
            if (SMS.igp25Enabled)
            {
                igpJson.put("feed_type", SMS.buyParamX);
                igpJson.put("promoted_list", SMS.buyParamW);
                igpJson.put("promoted_position", SMS.buyParamN);
            } else
            {
                igpJson.put("feed_type", 0);
                igpJson.put("promoted_list", 0);
                igpJson.put("promoted_position", 0);
                igpJson.put("promoted_game", "N/A");
                igpJson.put("igp_type", "N/A");
            }
            igpDataString = igpJson.toString();
        } catch (JSONException ex)
        {
           // DO NOTHING
        };

        return igpDataString;
    }

    @Override
    public String toString()
    {
        // Used by the buy event log line; it also includes trial, screen and demographic fields
        // that the buy JSON does not carry.
        return "EventID:" + this.eventId + "; BillingType:" + this.billingType + "; CountryCode:"
                + this.countryCode + "; CurrencyCode:" + this.currencyCode + "; IAP_Action:"
                + this.iapAction + "; Price_paid:" + this.pricePaid + "; Store_Certificate:"
                + this.storeCertificate + "; Transaction_id:" + this.transactionId + "; Pack_name:"
                + this.packName + "; Purchase_location:" + this.purchaseLocation
                + "; Price_Promo_Percentage:" + this.pricePromoPercentage
                + "; Quantity_Promo_Percentage:" + this.quantityPromoPercentage + "; Trials_number:"
                + this.trialsNumber + "; Screen_from:" + this.screenFrom + "; Screen_to:"
                + this.screenTo + "; Age:" + this.age + "; Gender:" + this.gender + "; Promoted_game:"
                + this.promotedGame + "; launch_type:" + this.launchType + "; pn_type:"
                + this.pnType + "; profile_type:" + this.profileType + "; ";
    }
}
