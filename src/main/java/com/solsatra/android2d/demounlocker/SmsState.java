/*
 * Exposes an enabled flag, a label and a count for an SMS state. As written, they keep their
 * initial values of false, an empty string and zero.
 */
package com.solsatra.android2d.demounlocker;

import java.util.ArrayList;

public class SmsState
{

    private String token = null;
    private ArrayList<String> numbers = new ArrayList<String>();
    private boolean enabled = false;
    private String label = "";
    private int count = 0;

    public boolean getEnabled()
    {
        return enabled;
    }

    public String getLabel()
    {
        return label;
    }

    public int getCount()
    {
        return count;
    }
}
