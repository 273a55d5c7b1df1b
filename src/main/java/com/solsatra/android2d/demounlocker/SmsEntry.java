/*
 * Holds one SMS item's code, title, key, reference and description. Equality is based only on the
 * key, ignoring case.
 */
package com.solsatra.android2d.demounlocker;

/**
 * this class is a data class
 */
public class SmsEntry
{
    private String code = null;
    private String title = null;
    private String key = null;
    private String reference = null;
    private String description = null;

    public String getCode()
    {
        return code;
    }

    public void setCode(final String code)
    {
        this.code = code;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(final String title)
    {
        this.title = title;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(final String key)
    {
        this.key = key;
    }

    public String getDescription()
    {
        return description;
    }

    public void setReference(final String reference)
    {
        this.reference = reference;
    }

    public void setDescription(final String description)
    {
        this.description = description;
    }

    @Override
    public boolean equals(final Object o)
    {
        // An entry with a null key equals nothing, not even itself.
        if (o != null && key != null)
        {
            if (!(o instanceof SmsEntry))
            {
                return false;
            }

            final String key2 = ((SmsEntry) o).getKey();

            return key.equalsIgnoreCase(key2);
        } else
        {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        if (key == null)
        {
            return 0;
        }
        // Each character is folded through upper case and then lower case, so keys that differ
        // only in case hash alike. For example, "Ab" and "aB" both give 31*97+98 = 3105.
        int h = 0;
        for (int i = 0; i < key.length(); i++)
        {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(key.charAt(i)));
        }
        return h;
    }
}
