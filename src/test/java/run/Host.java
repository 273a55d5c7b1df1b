package run;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/**
 * Makes the host's telephony answer as a real phone with one ready SIM of the given MCC+MNC does
 * (Robolectric's answers null where a device answers ""). The operators are those of the bundled
 * profile data.
 */
public final class Host
{
    public static void sim(String mccmnc)
    {
        String name = mccmnc.startsWith("505") ? "Telstra" : mccmnc.equals("20820") ? "Bouygues Telecom" : "Orange";
        String iso = mccmnc.startsWith("505") ? "au" : "fr";
        Context app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator(mccmnc);
        shadowOf(tm).setSimOperatorName(name);
        shadowOf(tm).setNetworkOperator(mccmnc);
        shadowOf(tm).setNetworkOperatorName(name);
        shadowOf(tm).setSimCountryIso(iso);
        shadowOf(tm).setNetworkCountryIso(iso);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(SubscriptionInfoBuilder
                .newBuilder().setId(1).setSimSlotIndex(0).setCarrierName(name).setDisplayName(name).setCountryIso(iso)
                .setMcc(mccmnc.substring(0, 3)).setMnc(mccmnc.substring(3)).buildSubscriptionInfo());
        ShadowSubscriptionManager.setDefaultSmsSubscriptionId(1);
    }
}
