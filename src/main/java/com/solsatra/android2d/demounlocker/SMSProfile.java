/*
 * Stores a profile as a fixed array of numbered string slots. Slot 0 holds the id given to the
 * constructor, and slots 14 and 2 hold keys into two maps of fuller records. setProperty with an
 * array of two or more elements builds a record from positional fields, files it in the map under
 * its first field and updates the slot; with one element it writes the slot directly. getProperty
 * with index 14 or 2 looks up the record named by that slot and returns the field chosen by
 * subindex. getKeys lists the stored keys of either map.
 */
package com.solsatra.android2d.demounlocker;

import java.util.HashMap;

public class SMSProfile
{
	/**
	 * Sets the array length once at construction; both accessors reject any index at or above it.
	 */
	public static int PROFILE_MAX = 20;

	private String[] properties = new String[PROFILE_MAX];
	/**
	 * Records built through index 14, keyed by their first positional field.
	 */
	private HashMap<String, SmsProfile> languageEntries = new HashMap<String, SmsProfile>();
	/**
	 * Records built through index 2, keyed by their code.
	 */
	private HashMap<String, SmsEntry> smsEntries = new HashMap<String, SmsEntry>();

	public SMSProfile(String profileId)
	{
		this.properties[0] = profileId;
	}

	/**
	 * Returns the entry whose code is in slot 2, or null when no entry has that key.
	 */
	public SmsEntry getCurrentSmsEntry()
	{
		return smsEntries.get(this.properties[2]);
		
	}
	
	public String getProperty(int index)
	{
		// Subindex 0 yields the first positional field for index 14 and the code for index 2.
		return this.getProperty(index, 0);
	}

	public String getProperty(int index, int subindex)
	{
		if (index >= PROFILE_MAX)
		{
			SMSUtils.log("SMSProfile: property " + index + " exceeds PROFILE_MAX");
			return null;
		}
		// Starts empty rather than null, so an unmatched subindex for index 14 or 2 returns "".
		String property = "";
		if (index == 14)
		{
			// Subindex n returns the field stored from property[n], e.g. subindex 3 gives what
			// setProperty took from property[3].
			SmsProfile lnh = languageEntries.get(this.properties[14]);

			if (subindex == 0)
			{
				property = lnh.getApnName();
			} else if (subindex == 1)
			{
				property = lnh.getApnProxy();
			} else if (subindex == 2)
			{
				property = lnh.getApnPort();
			} else if (subindex == 3)
			{
				property = lnh.getMmsUrl();
			} else if (subindex == 4)
			{
				property = lnh.getMmsProxy();
			} else if (subindex == 5)
			{
				property = lnh.getMmsPort();
			} else if (subindex == 6)
			{
				property = lnh.getUsername();
			} else if (subindex == 8)
			{
				property = lnh.getMcc();
			}else if (subindex == 9)
			{
				property = lnh.getMnc();
			}else if(subindex == 10)
			{
				property = lnh.getSmsCenter();
			} else if (subindex == 11)
			{
				property = lnh.getSendPort();
			}else if (subindex == 12)
			{
				property = lnh.getRecvPort();
			} else if(subindex == 13)
			{
				property = lnh.getCarrierName();
			} else if(subindex == 7)
			{
				property = lnh.getPassword();
			}
			
		} else if (index == 2)
		{
			// Subindex 0 gives the code and 1 the title; the other stored fields are not read
			// here.
			SmsEntry sh = smsEntries.get(this.properties[2]);

			if (subindex == 0)
			{
				property = sh.getCode();
			} else if (subindex == 1)
			{
				property = sh.getTitle();
			}
		} else if (index == 4)
		{
			property = this.properties[index];
		} else
		{
			property = this.properties[index];
		}

		// Maps char 0x80 to the euro sign and 0x92 to a grave accent; a null slot passes through
		// as null.
		return (property != null) ? property.replace((char)0x80, (char)0x20AC).replace((char)0x92, (char)0x60) : property;
	}

	public void setProperty(int index, String property)
	{
		// A single value always takes the plain-slot path below.
		this.setProperty(index, new String[] { property });
	}

	public void setProperty(int index, String[] property)
	{
		if (index >= PROFILE_MAX)
		{
			SMSUtils.log("SMSProfile: property " + index + " exceeds PROFILE_MAX");
			return;
		}

		// A one-element array is stored straight into the slot whatever the index; a longer array
		// with an index other than 14 or 2 changes nothing.
		if (property.length > 1)
		{
			if (index == 14)
			{
				// A later array with the same first element replaces the earlier record.
				String lang = property[0];
				String apnname = property[1];
				SmsProfile lnh = new SmsProfile();
				lnh.setApnName(lang);
				lnh.setApnProxy(apnname);

				// Each field is copied only if the array reaches it, so a two-element array leaves
				// fields 2 to 13 unset.
				if(property.length > 2)
				{
					lnh.setApnPort(property[2]);
				}
				
				if(property.length > 3)
				{
					lnh.setMmsUrl(property[3]);
				}
				
				if(property.length > 4)
				{
					lnh.setMmsProxy(property[4]);
				}
				
				if(property.length > 5)
				{
					lnh.setMmsPort(property[5]);
				}

				if(property.length > 6)
				{
					lnh.setUsername(property[6]);
				}

				if(property.length > 8)
				{
					lnh.setMcc(property[8]);
				}
				
				if(property.length > 9)
				{
					lnh.setMnc(property[9]);
				}
				
				if(property.length > 10)
				{
					lnh.setSmsCenter(property[10]);
				}
				
				if(property.length > 11)
				{
					lnh.setSendPort(property[11]);
				}
				
				if(property.length > 12)
				{
					lnh.setRecvPort(property[12]);
				}
				
				if(property.length > 13)
				{
					lnh.setCarrierName(property[13]);
				}
				
				if(property.length > 7)
				{
					lnh.setPassword(property[7]);
				}
				
				languageEntries.put(lang, lnh);
				
				String oldId= this.properties[14];
				
				
				// Selects the new record for getProperty(14, ...); index 2 instead keeps its first
				// selection.
				this.properties[14] = lang;
				
				
			} else if (index == 2)
			{
				// Needs at least five elements; reusing a code replaces its entry.
				String code = property[0];
				String title = property[1];
				String key = property[2];
				String reference = property[3];
				String description = property[4];

				SmsEntry sh = new SmsEntry();
				sh.setCode(code);
				sh.setTitle(title);
				sh.setKey(key);
				sh.setReference(reference);
				sh.setDescription(description);

				smsEntries.put(code, sh);

				// Only the first stored code becomes current; later codes join the map without
				// changing slot 2.
				if (this.properties[2] == null)
				{
					this.properties[2] = code;
				}
			}
		} else
		{
			this.properties[index] = property[0];
		}
	}

	/**
	 * Returns the map's keys for index 14 or 2, in HashMap order, or null for any other index.
	 */
	public String[] getKeys(int hashIndex)
	{
		if (hashIndex == 14)
		{
			try
			{
				return SMSUtils.objectArrayToStringArray(languageEntries.keySet().toArray());
			} catch (Exception e)
			{
				SMSUtils.log(e);
				return null;
			}
		} else if (hashIndex == 2)
		{
			return SMSUtils.objectArrayToStringArray(smsEntries.keySet().toArray());
		}

		return null;
	}
}
