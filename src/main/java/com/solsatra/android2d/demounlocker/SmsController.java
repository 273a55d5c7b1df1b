/*
 * Holds the state of one SIM slot for SMS purchases: the device, its profile manager, a primary
 * and a secondary SMSXPlayer, and status flags. setCurrentDevice must run first, since it stores
 * the device that the players and network check use and derives the MCC and MNC from the SIM
 * operator code. isNetworkUsable then combines the operator's service state with the carrier
 * profile to report whether the network can be used.
 */
package com.solsatra.android2d.demounlocker;

public class SmsController
{

    private String mcc = null;
    private String mnc = null;
    private SMSXPlayer secondaryPlayer = null;
    private SMSXPlayer player = null;
    public Thread primaryThread = null;
    public Thread secondaryThread = null;
    public boolean ready = false;
    public boolean paused = false;
    public boolean started = false;
    /**
     * Starts true, so the balance counts as sufficient until setBalanceOk(false) is called.
     */
    public boolean balanceOk = true;

    public boolean errorGeneric = false;

    /**
     * True while this slot's TnB (primaryThread) or DIGP (secondaryThread) profiles are loaded.
     */
    public boolean isinitProfileListForTnB = false;
    public boolean isinitProfileListForDIGP = false;

    private SMSProfileManager profileManager = null;
    private SMSDevice device = null;

    public SmsController()
    {
        profileManager = new SMSProfileManager();
        secondaryPlayer = null;
        player = null;
        primaryThread = null;
    }

    /**
     * Needs setCurrentDevice first, because the log line reads the device's SIM operator.
     */
    public void createPlayer()
    {
        SMSUtils.log("set mDevice with simoperator = " + device.getSimOperator());
        player = new SMSXPlayer(device);
    }

    public void setCurrentDevice(final SMSDevice device)
    {
        this.device = device;

        profileManager.setDevice(this.device);

        SMSUtils.log("setCurrentDevice simoperator = " + this.device.getSimOperator() + " s_operator " + this.device.getSimOperatorName() + " simoperator name  " + this.device.getSimOperatorName() + " lineNum " + this.device.getLine1Number());

        final String simOperator = this.device.getSimOperator();

        // The MCC is the first three characters and the MNC is the rest, so "310260" gives 310 and
        // 260. A null or blank operator leaves both unset, which makes isNetworkUsable return
        // false. A non-blank operator needs at least three characters for the split.
        if (simOperator != null && simOperator.trim().length() != 0)
        {
            this.mcc = simOperator.substring(0, 3);
            mnc = simOperator.substring(3, this.device.getSimOperator().length());
        }
    }

    public void setBalanceOk(final boolean balance)
    {
        balanceOk = balance;
    }

    public SMSXPlayer getPlayer()
    {
        return player;
    }

    public void setErrorGeneric(final boolean hasError)
    {
        errorGeneric = hasError;
    }

    public void createSecondaryPlayer()
    {
        secondaryPlayer = new SMSXPlayer(device);
    }

    public SMSXPlayer getSecondaryPlayer()
    {
        return secondaryPlayer;
    }

    public SMSProfileManager getProfileManager()
    {
        return profileManager;
    }

    public SMSDevice getDevice()
    {
        return device;
    }

    // true when the network operator has service and the carrier profile is not a WAP profile
    public boolean isNetworkUsable()
    {
        String msg;

        if (null != device)
        {
            SMSUtils.log(" mDevice.getNetworkOperator(): " + device.getOperator());
            msg = " m_MCC= " + mcc + " m_MNC " + mnc;
        } else
        {
            msg = " mDevice is null";
        }

        SMSUtils.log(msg);

        // && binds tighter than ||, so "No service" is accepted only when airplane mode is on.
        // Operator text containing "Emergency calls only" or SIM_ERROR_UNKNOWN always fails.
        boolean networkUsable = (mcc != null && mnc != null && device != null && (!device.getOperator().contains("No service") || device.getOperator().contains("No service") && SMSModel.isAirplaneModeOn(Start.instance.getApplicationContext())) && !device.getOperator().contains("Emergency calls only") && !device.getOperator().contains("SIM_ERROR_UNKNOWN"));

        boolean isWapProfile;

        if (getProfileManager() != null)
        {
            SMSProfile carrierProfile;

            // With the TnB promo on, the DIGP profile is the one tested for WAP instead of the
            // current profile.
            if (SMSModel.useTnbPromo)
            {
                carrierProfile = getProfileManager().getDIGPProfile();
            } else
            {
                carrierProfile = getProfileManager().getCurrentProfile();
            }

            isWapProfile = SMSModel.checkWapProfile(carrierProfile);

            SMSUtils.log(isWapProfile ? "****** Profile of sim  is wap profile" : "****** Profile of sim  detectable");
        } else
        {
            isWapProfile = false;
        }

        SMSUtils.log(" isWapProfile= " + isWapProfile);

        // True only when the network check passes and the chosen profile is not a WAP profile.
        return !networkUsable || isWapProfile ? false : true;
    }

    /**
     * Both status getters log the value on every read.
     */
    public boolean getBalanceOk()
    {
        SMSUtils.log(" Balance Status= " + balanceOk);
        return balanceOk;
    }

    public boolean getErrorGeneric()
    {
        SMSUtils.log(" getErrorGeneric " + errorGeneric);
        return errorGeneric;
    }
}
