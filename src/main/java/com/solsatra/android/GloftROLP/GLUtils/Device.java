package com.solsatra.android.GloftROLP.GLUtils;

import android.content.res.Resources;

import com.solsatra.android.GloftROLP.DataSharing;
import com.solsatra.android2d.demounlocker.Federation_Demo;

public class Device
{
    // The device's id for the publisher's games: a random UUID made once and kept in DataSharing
    public static synchronized String getHDIDFV()
    {
        String hdidfv = DataSharing.getSharedValue("HDIDFV");
        if (hdidfv == null || hdidfv.length() == 0)
        {
            hdidfv = Federation_Demo.GetRandomUUID();
            DataSharing.setSharedValue("HDIDFV", hdidfv);
        }
        return hdidfv;
    }

    // The region of the device's own locale, such as "FR"
    public static String retrieveDeviceRegion()
    {
        return Resources.getSystem().getConfiguration().locale.getCountry();
    }
}
