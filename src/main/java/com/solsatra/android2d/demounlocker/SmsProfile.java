/*
 * Carries one carrier's data-connection, MMS and SMS settings as plain strings, with a getter and
 * setter for each field. Nothing is parsed or checked here: port numbers stay text, and a field
 * that was never set reads back as null, so callers must handle absent values themselves.
 */
package com.solsatra.android2d.demounlocker;

public class SmsProfile
{

    private String apnName = null;
    private String apnProxy = null;
    private String apnPort = null;
    /**
     * The MMS server URL has its own proxy and port, kept apart from the APN proxy and port.
     */
    private String mmsUrl = null;
    private String mmsProxy = null;
    private String mmsPort = null;
    /**
     * Login credentials are stored exactly as given.
     */
    private String username = null;
    private String password = null;
    /**
     * The mobile country and network codes identify the carrier. They are kept as strings so that
     * leading zeros in a code such as 01 survive.
     */
    private String mcc = null;
    private String mnc = null;
    /**
     * The SMS center address and the send and receive ports are all unparsed text.
     */
    private String smsCenter = null;
    private String sendPort = null;
    private String recvPort = null;
    /**
     * Display name of the carrier. Equals is not overridden, so two profiles holding the same
     * values are still different objects under equals.
     */
    private String carrierName = null;

    public String getApnName()
    {
        return apnName;
    }

    public void setApnName(final String apnName)
    {
        this.apnName = apnName;
    }

    public String getApnProxy()
    {
        return apnProxy;
    }

    public void setApnProxy(final String apnProxy)
    {
        this.apnProxy = apnProxy;
    }

    public String getApnPort()
    {
        return apnPort;
    }

    public void setApnPort(final String apnPort)
    {
        this.apnPort = apnPort;
    }

    public String getMmsUrl()
    {
        return mmsUrl;
    }

    public void setMmsUrl(final String mmsUrl)
    {
        this.mmsUrl = mmsUrl;
    }

    public String getMmsProxy()
    {
        return mmsProxy;
    }

    public void setMmsProxy(final String mmsProxy)
    {
        this.mmsProxy = mmsProxy;
    }

    public String getMmsPort()
    {
        return mmsPort;
    }

    public void setMmsPort(final String mmsPort)
    {
        this.mmsPort = mmsPort;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(final String username)
    {
        this.username = username;
    }

    public String getMcc()
    {
        return mcc;
    }

    public void setMcc(final String mcc)
    {
        this.mcc = mcc;
    }

    public String getMnc()
    {
        return mnc;
    }

    public void setMnc(final String mnc)
    {
        this.mnc = mnc;
    }

    public String getSmsCenter()
    {
        return smsCenter;
    }

    public void setSmsCenter(final String smsCenter)
    {
        this.smsCenter = smsCenter;
    }

    public String getSendPort()
    {
        return sendPort;
    }

    public void setSendPort(final String sendPort)
    {
        this.sendPort = sendPort;
    }

    public String getRecvPort()
    {
        return recvPort;
    }

    public void setRecvPort(final String recvPort)
    {
        this.recvPort = recvPort;
    }

    public String getCarrierName()
    {
        return carrierName;
    }

    public void setCarrierName(final String carrierName)
    {
        this.carrierName = carrierName;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(final String password)
    {
        this.password = password;
    }
}
