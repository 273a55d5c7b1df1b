/*
 * Decides when to offer a discounted price for a still-locked game, and sends a local push
 * notification announcing it. Each broadcast to onReceive takes one promo window off a stored
 * full-price countdown kept in preferences. A first negative result arms a flag, and a later
 * broadcast during hour 20 resolves the SIM's MCC/MNC to carrier SMS profiles. That lookup runs
 * through ensureCarrierProfiles and loadCarrierProfiles, which use parseXmlProfile on cached XML
 * or loadEmbeddedProfile on bundled text. The found profiles sit in the standardProfile and
 * promoProfile fields that sendPromoNotification reads for prices, so they must be loaded first.
 * Country and age rules can block the promo at two points.
 */
package com.solsatra.android.GloftROLP;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Time;

import com.solsatra.android.GloftROLP.PushNotification.SimplifiedAndroidUtils;
import com.solsatra.android2d.demounlocker.DemoUnlock;
import com.solsatra.android2d.demounlocker.SMS;
import com.solsatra.android2d.demounlocker.SMSDevice;
import com.solsatra.android2d.demounlocker.SMSModel;
import com.solsatra.android2d.demounlocker.SMSUtils;
import com.solsatra.android2d.demounlocker.Start;
import com.solsatra.android2d.demounlocker.SMSProfile;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DemoUnlockReceiver extends BroadcastReceiver {

	/**
	 * Standard-price profile for the current carrier; loadCarrierProfiles or ensureCarrierProfiles
	 * must set it before sendPromoNotification reads its field 4.
	 */
	SMSProfile standardProfile = null;
	/**
	 * Discounted profile for the current carrier; a non-null value is what makes
	 * loadCarrierProfiles and ensureCarrierProfiles report success.
	 */
	SMSProfile promoProfile = null;

	public static boolean CheckRuleforPromo(Context context) {

		// Delegates entirely to isPushAvailable, so both apply the same country and age rules.
		return isPushAvailable(context);

	}

	public static boolean isPushAvailable(Context context) {

		// A negative age fails every "userAge >= 0" test, so no age branch can block and the
		// method returns true; for example, age -1 in an EU kids game yields true.
		int userAge = DemoUnlock.getUserAge();
		SMSUtils.log(" User age =" + userAge);

		String message = "";

		if (SMSUtils.isAdultGame()) {
			message = " Adult game ";

		} else {

			// An empty country from getUserCountryInfo matches no branch and ends as "ROW", which
			// returns true.
			String country = getUserCountryInfo(context).toUpperCase();
			SMSUtils.log(" country = " + country);

			// Australia and New Zealand use an under-13 cut-off: a kids or mixed game with age 12
			// returns false, while age 13 returns true.
			if (country.equalsIgnoreCase("AU")
					|| country.equalsIgnoreCase("NZ")) {

				if (SMSUtils.isKidsGame()) {

					if (userAge >= 0 && userAge < 13) {
						message = country + " - KIDS game - under 13";
						SMSUtils.log(message);
						return false;
					} else {
						message = country + " - KIDS game - 13+";
					}

				} else {

					// isMixedGame returns an int, and only the value 1 selects the mixed rules;
					// any other value is treated like an adult game here.
					if ((SMSUtils.isMixedGame()) == 1) {

						if (userAge >= 0 && userAge < 13) {
							message = country + " - MIXT_PLUS game - under 13";
							SMSUtils.log(message);
							return false;
						} else {
							message = country + " - MIXT_PLUS game - 13+";
						}

					} else {

						message = country + " - Adult game";
					}

				}

			} else if (SMSUtils.checkEURegion(country)) {

				if (SMSUtils.isKidsGame()) {

					SMSUtils.log("OFT - KIDS game");

					if (userAge >= 0 && userAge < 16) {
						message = country + " EU region - KIDS game - under 16";
						SMSUtils.log(message);
						return false;
					} else {
						message = country + " EU region - KIDS game - 16+";
					}

				} else {

					if ((SMSUtils.isMixedGame()) == 1) {

						if (userAge >= 0 && userAge < 16) {
							message = country
									+ " EU region - MIXT_PLUS game - under 16";
							SMSUtils.log(message);
							return false;
						} else {
							message = country
									+ " EU region - MIXT_PLUS game - 16+";
						}

					} else {

						message = "ROW";
					}
				}

			} else if (country.equalsIgnoreCase("IT")) {
				if (SMSUtils.isKidsGame()) {
					message = "Italy - KIDS game";
					SMSUtils.log(message);
					return false;

				} else {
					if ((SMSUtils.isMixedGame()) == 1) {

						if (userAge >= 0 && userAge < 16) {
							message = "Italy - MIXT_PLUS game - under 16";
							SMSUtils.log(message);
							return false;
						} else {
							message = "Italy - MIXT_PLUS game - 16+";
						}

					} else {
						message = "Italy - Other case";

					}
				}

			} else {
				message = "ROW";
			}
		}
		SMSUtils.log(message);

		// Reached by every path that did not return false; message is used only for logging.
		return true;
	}

	/**
	 * Holds the same rule set as isPushAvailable line for line, so a change to one must be copied
	 * to the other. onReceive calls this method before arming the promo, and sendPromoNotification
	 * calls isPushAvailable before sending.
	 */
	public static boolean isTnBPromoAvailableFollowLegalRule(Context context) {

		SMSUtils.log(" Check TnB Promo available follow Legal Rule ");

		int userAge = DemoUnlock.getUserAge();

		SMSUtils.log(" User age =" + userAge);

		String message = "";

		if (SMSUtils.isAdultGame()) {
			message = " Adult game ";

		} else {

			String country = getUserCountryInfo(context).toUpperCase();
			SMSUtils.log(" country = " + country);

			if (country.equalsIgnoreCase("AU")
					|| country.equalsIgnoreCase("NZ")) {

				if (SMSUtils.isKidsGame()) {

					if (userAge >= 0 && userAge < 13) {
						message = country + " - KIDS game - under 13";
						SMSUtils.log(message);
						return false;
					} else {
						message = country + " - KIDS game - 13+";
					}

				} else {

					if ((SMSUtils.isMixedGame()) == 1) {

						if (userAge >= 0 && userAge < 13) {
							message = country + " - MIXT_PLUS game - under 13";
							SMSUtils.log(message);
							return false;
						} else {
							message = country + " - MIXT_PLUS game - 13+";
						}

					} else {

						message = country + " - Adult game";
					}

				}

			} else if (SMSUtils.checkEURegion(country)) {

				if (SMSUtils.isKidsGame()) {

					SMSUtils.log("OFT - KIDS game");

					if (userAge >= 0 && userAge < 16) {
						message = country + " EU region - KIDS game - under 16";
						SMSUtils.log(message);
						return false;
					} else {
						message = country + " EU region - KIDS game - 16+";
					}

				} else {

					if ((SMSUtils.isMixedGame()) == 1) {

						if (userAge >= 0 && userAge < 16) {
							message = country
									+ " EU region - MIXT_PLUS game - under 16";
							SMSUtils.log(message);
							return false;
						} else {
							message = country
									+ " EU region - MIXT_PLUS game - 16+";
						}

					} else {

						message = "ROW";
					}
				}

			} else if (country.equalsIgnoreCase("IT")) {
				if (SMSUtils.isKidsGame()) {
					message = "Italy - KIDS game";
					SMSUtils.log(message);
					return false;

				} else {
					if ((SMSUtils.isMixedGame()) == 1) {

						if (userAge >= 0 && userAge < 16) {
							message = "Italy - MIXT_PLUS game - under 16";
							SMSUtils.log(message);
							return false;
						} else {
							message = "Italy - MIXT_PLUS game - 16+";
						}

					} else {
						message = "Italy - Other case";

					}
				}

			} else {
				message = "ROW";
			}
		}

		SMSUtils.log(message);

		return true;
	}

	public static boolean CheckingSpecificTime(Context context) {

		// Uses the device's current timezone, so true means local time between 20:00 and 20:59.
		Time now = new Time(Time.getCurrentTimezone());
		now.setToNow();
		if (now.hour == 20) {
			return true;

		} else {
			return false;

		}

	}

	/**
	 * Returns false at once when the game is unlocked. It loads profiles only when the model has
	 * none for this MCC/MNC. Its result tells onReceive whether a promo profile exists for the
	 * carrier.
	 */
	private boolean ensureCarrierProfiles(Context context,
			String simCountryMccCode, String simCountryMNcCode) {

		SMSDevice device = new SMSDevice();

		// No promo once the game is unlocked
		if (device.getUnlockStatus() == 1
				|| SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED")) {
			return false;
		}

		// Falls back to loadCarrierProfiles when there is no model, no profile manager for the
		// current slot, or no profiles for this carrier.
		if ((Start.model == null)
				|| (Start.model.getSMSProfileManagerFormCurrentSlot() == null)
				|| !Start.model.getSMSProfileManagerFormCurrentSlot().isProfileAvailable(
						simCountryMccCode, simCountryMNcCode)) {
			// load profiles from persistant storage
			if (!loadCarrierProfiles(context, simCountryMccCode,
					simCountryMNcCode)) {

				return false;
			}
		}

		// When the slot's manager has a promo profile, its pair replaces whatever the load step
		// put in the fields.
		if ((Start.model != null) && (Start.model.getSMSProfileManagerFormCurrentSlot() != null)
				&& Start.model.getSMSProfileManagerFormCurrentSlot()
						.getPromoProfile() != null) {

			promoProfile = Start.model.getSMSProfileManagerFormCurrentSlot()
					.getPromoProfile();

			standardProfile = Start.model.getSMSProfileManagerFormCurrentSlot()
					.getStandardProfile();

			return (promoProfile != null);
		}

		// Reached when the manager has no promo profile; success then rests on what
		// loadCarrierProfiles stored, since it already returned true for that case.
		return true;
	}

	/**
	 * typeOfProfile selects which profile element is kept. Type 1 skips "standard" and "sub"
	 * elements, type 0 skips "promo" and "sub", and type 2 skips "promo" and "standard". Returns
	 * null for null input, or when no element survives the filter.
	 */
	public static SMSProfile parseXmlProfile(String xxml, int typeOfProfile) {

		SMSUtils.log("Utils.parseXmlProfile typeProfile: " + typeOfProfile
				+ " input: " + xxml);
		SMSProfile profile = null;
		if (xxml == null) {
			return null;
		}
		// getBytes with no charset encodes using the platform default charset before parsing.
		ByteArrayInputStream bis = new ByteArrayInputStream(xxml.getBytes());

		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			// Do not expand entity references found in the profile data
			docBuilderFactory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(bis);

			doc.getDocumentElement().normalize();

			doc.getElementsByTagName(SMSUtils.profilesTag);

			NodeList nListProfile = doc
					.getElementsByTagName(SMSUtils.profileTag);

			NodeList demoTime = doc.getElementsByTagName(SMSUtils.demoTimeTag);

			if (demoTime.item(0) != null) {
				Integer.parseInt(demoTime.item(0).getFirstChild().getNodeValue());
			}

			// The last matching profile wins
			for (int i = 0; i < nListProfile.getLength(); i++) {

				// node and profileNode are the same item, read once as a Node for the type check
				// and once as an Element for attributes.
				Node node = nListProfile.item(i);
				Element profileNode = (Element) nListProfile.item(i);

				SMSUtils.log(" Parse profile id = "
						+ profileNode.getAttribute("id") + " profile type = "
						+ profileNode.getAttribute("type"));

				// Skip the types excluded for the requested profile type
				if (!((typeOfProfile == 1 && (profileNode.getAttribute("type")
						.equalsIgnoreCase("standard") || profileNode
						.getAttribute("type").equalsIgnoreCase("sub")))
						|| (typeOfProfile == 0 && (profileNode.getAttribute(
								"type").equalsIgnoreCase("promo") || profileNode
								.getAttribute("type").equalsIgnoreCase("sub")))
						|| (typeOfProfile == 2 && (profileNode.getAttribute(
								"type").equalsIgnoreCase("promo") || profileNode
								.getAttribute("type").equalsIgnoreCase(
										"standard"))))) {

					// create SMSProfile named by the profile id
					profile = new SMSProfile(
							profileNode.getAttribute("id"));
					// Elements whose type is none of the three known values still pass the filter
					// and become a profile, but with isTargetProfile false.
					boolean isTargetProfile = false;

					if (node.getNodeType() == Node.ELEMENT_NODE) {
						if (profileNode.getAttribute("type").equalsIgnoreCase(
								"promo")
								|| profileNode.getAttribute("type")
										.equalsIgnoreCase("standard")
								|| profileNode.getAttribute("type")
										.equalsIgnoreCase("sub")) {
							isTargetProfile = true;
						}
						SMSUtils.generateProfile(profile, node,
								isTargetProfile);
					}

				}
				else {
					continue;
				}

			}// END FOR PROFILE

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// With elements promo "A" then promo "B" and type 1, each iteration overwrites profile, so
		// "B" is returned.
		return profile;
	}

	/**
	 * Scans the bundled "profilesPromo" lines, each made of ';'-terminated fields starting with
	 * the profile id. For the first line whose id equals profileId (ignoring case), it fills an
	 * SMSProfile with SMSProfile.PROFILE_MAX fields. It returns null when the file is missing or
	 * no id matches.
	 */
	public SMSProfile loadEmbeddedProfile(String profileId) {
		SMSUtils.log("********* SMSProfileManager: load profile follow MCC & MNC from Embeed List *********");

		SMSProfile profile = null;

		String[] profilesPromo = SMSUtils.readTextFile("profilesPromo",
				"UTF-8", "\n");
		if (profilesPromo == null) {
			SMSUtils.log("profilesPromois null");
			return null;
		}

		// lastIndex stays 0 until a match, so every line's id is read from its start; each line
		// must contain a ';'.
		int lastIndex = 0;
		int nextIndex = 0;

		for (int i = 0; i < profilesPromo.length; i++)
		{

			// Get profile ID
			nextIndex = profilesPromo[i].indexOf(";", lastIndex);
			String profileID = profilesPromo[i].substring(lastIndex, nextIndex);

			if (profileID.equalsIgnoreCase(profileId)) {
				// Restarts at the line's start so that field 0, the id, is read again as the
				// profile's name.
				lastIndex = 0;

				for (int j = 0; j < SMSProfile.PROFILE_MAX; j++) {

					nextIndex = profilesPromo[i].indexOf(";", lastIndex);
					String str = profilesPromo[i]
							.substring(lastIndex, nextIndex);

					// Field 0 names the profile, so it must come before any other field is set on
					// profile.
					if (j == 0) {
						profile = new SMSProfile(str);

					} else if (j == 2) {
						// Field 2 is either a bare condition or "condition(lang:TT:buy:store)".
						// For example, "c(en:30:Buy:7)" gives condition "c", lang "en", timeout
						// "30", buy text "Buy" and store id "7".
						int textTypeIndex = str.indexOf('(');
						String conditionStr = null;
						String textLang = null;
						String timeoutStr = null;
						String buyText = null;
						String storeID = null;

						if (textTypeIndex != -1) {
							int timeoutIndex = str.indexOf(':', textTypeIndex);
							conditionStr = str.substring(0, textTypeIndex);
							textLang = str.substring(textTypeIndex + 1,
									timeoutIndex);
							// The timeout is always exactly the two characters after the first ':'
							// inside the parentheses.
							timeoutStr = str.substring(timeoutIndex + 1,
									timeoutIndex + 3);
							int buyTextIndex = str.indexOf(':',
									timeoutIndex + 1);
							buyTextIndex++;
							int storeIDIndex = str.indexOf(':', buyTextIndex);
							// Without a third ':' both the buy text and the store id stay null,
							// even if text follows the timeout.
							if (storeIDIndex != -1) {
								buyText = str.substring(buyTextIndex,
										storeIDIndex);
								storeID = str.substring(storeIDIndex + 1,
										str.indexOf(')', storeIDIndex + 1));
							} else {
								buyText = null;
								storeID = null;
							}
						} else {
							conditionStr = str;
							textLang = null;
							timeoutStr = null;
							buyText = null;
							storeID = null;
						}
						String param[] = { conditionStr, textLang, timeoutStr,
								buyText, storeID };
						profile.setProperty(2, param);

						if (str.equals("s_isTurkey(90:TR)"))
							SMSModel.profileSlotIndex += 1;
						if (str.equals("s_isSFR(33:FR)"))
							SMS.optionCode += 1;
					} else if (j == 6)// Profile type
					{
						if (str.equals("WAP"))
							SMSModel.attemptCount += 1;
						profile.setProperty(6, str);
					} else if (j == 14) {
						// The same text as str; the field is parsed as
						// "[code]legal||buy||club||clubLegal||clubMore||last" groups.
						String unparsedLanguages = profilesPromo[i].substring(
								lastIndex, nextIndex);
						SMSUtils.log("*** unparsedLanguages:"
								+ unparsedLanguages);
						// Seven slots: language code, legal text, buy text, club buy text, club
						// legal text, club more-legal text and one last field; slots a group lacks
						// keep "".
						String[] strLanguages = { "", "", "", "", "", "", "" };
						int nextLanguageIndex = 0;
						while ((unparsedLanguages.indexOf(";",
								nextLanguageIndex) != -1)
								|| (nextLanguageIndex < unparsedLanguages
										.length())) {

							// fetch every lang in unparsedLanguages
							int separatorIndex = unparsedLanguages.indexOf("||",
									nextLanguageIndex);
							String strLang;
							if (separatorIndex >= 0)
								strLang = unparsedLanguages.substring(
										nextLanguageIndex, separatorIndex);
							else
								strLang = unparsedLanguages
										.substring(nextLanguageIndex);
							// For "[en]Legal", slot 0 becomes "en" and slot 1 becomes "Legal"; a
							// group without '[' leaves slots 0 and 1 unchanged.
							int languageCodeIndex = strLang.indexOf('[');
							if (languageCodeIndex != -1) {
								int textIndex = strLang.indexOf(']',
										languageCodeIndex);
								strLanguages[0] = strLang.substring(
										languageCodeIndex + 1, textIndex);
								strLanguages[1] = strLang.substring(textIndex
										+ 1, strLang.length());
							}

							// A single group without any "||" ends parsing after the language code
							// and legal text.
							if (separatorIndex == -1)
								break;

							// fetch Buy Screen Text in unparsedLanguages
							int startSymbol = separatorIndex + 2;
							int nextSymbol = unparsedLanguages.indexOf("||",
									startSymbol);
							// Each fetch below stops the loop when no further "||" exists. The
							// last available text goes into the current slot, so
							// "[en]L||B||C||CL||ML" ends with "ML" in slot 5.
							if (nextSymbol < 0) {
								strLanguages[2] = unparsedLanguages
										.substring(startSymbol);
								break;
							}

							strLanguages[2] = unparsedLanguages.substring(
									startSymbol, nextSymbol);

							// fetch Club Text in unparsedLanguages
							startSymbol = nextSymbol + 2;
							nextSymbol = unparsedLanguages.indexOf("||",
									startSymbol);
							if (nextSymbol < 0) {
								strLanguages[3] = unparsedLanguages
										.substring(startSymbol);
								break;
							}

							strLanguages[3] = unparsedLanguages.substring(
									startSymbol, nextSymbol);

							// fetch Club LegalText in unparsedLanguages
							startSymbol = nextSymbol + 2;
							nextSymbol = unparsedLanguages.indexOf("||",
									startSymbol);
							if (nextSymbol < 0) {
								strLanguages[4] = unparsedLanguages
										.substring(startSymbol);
								break;
							}

							strLanguages[4] = unparsedLanguages.substring(
									startSymbol, nextSymbol);
							// fetch Club MoreLegalText in unparsedLanguages
							startSymbol = nextSymbol + 2;
							nextSymbol = unparsedLanguages.indexOf("||",
									startSymbol);
							if (nextSymbol < 0) {
								strLanguages[5] = unparsedLanguages
										.substring(startSymbol);
								break;
							}

							strLanguages[5] = unparsedLanguages.substring(
									startSymbol, nextSymbol);

							// fetch the last field; the next pass starts at it
							startSymbol = nextSymbol + 2;
							// The loop resumes at the last field, so a later pass re-reads it as
							// the next group and overwrites slots 0 to 6; only the final group's
							// values reach the profile.
							nextLanguageIndex = startSymbol;
							nextSymbol = unparsedLanguages.indexOf("||",
									startSymbol);
							if (nextSymbol < 0) {
								strLanguages[6] = unparsedLanguages
										.substring(startSymbol);
								break;
							}

							strLanguages[6] = unparsedLanguages.substring(
									startSymbol, nextSymbol);
						}

						SMSUtils.log("*** SMSProfile.PROFILE_LANGUAGES Lang Code:"
								+ strLanguages[0]);
						SMSUtils.log("*** SMSProfile.PROFILE_LANGUAGES Legal Text:"
								+ strLanguages[1]);
						SMSUtils.log("*** SMSProfile.PROFILE_LANGUAGES Buy Screen Text:"
								+ strLanguages[2]);
						SMSUtils.log("*** SMSProfile.PROFILE_LANGUAGES GLCLub Buy Screen Text:"
								+ strLanguages[3]);
						SMSUtils.log("*** SMSProfile.PROFILE_LANGUAGES GLCLub Legal Text:"
								+ strLanguages[4]);
						SMSUtils.log("*** SMSProfile.PROFILE_LANGUAGES GLCLub More Legal Text:"
								+ strLanguages[5]);
						// All seven slots are stored, although the log lines above show only the
						// first six.
						profile.setProperty(14,
								strLanguages);

					} else
						profile.setProperty(j, str);
					// Steps past the ';' so the next field starts right after it.
					lastIndex = nextIndex + 1;
				}

				return profile;
			}
		}
		return null;
	}// End load Profile

	/**
	 * Tries the cached XML for the MCC+MNC key first, then the bundled "profilesMap" lines. It
	 * sets both profile fields and returns true once a promo id is found for the carrier.
	 */
	public boolean loadCarrierProfiles(Context context,
			String simCountryMccCode, String simCountryMncCode) {

		SMSUtils.log("********* DemoUnlockReceiver: load profile from cache ********* MCC= "
				+ simCountryMccCode + " MNC= " + simCountryMncCode);

		// The key is the plain concatenation, so MCC "208" and MNC "01" give "20801"; two null
		// codes give "nullnull".
		if (SMSModel.isProfileCached(simCountryMccCode + simCountryMncCode)) {

			// The same cached XML is parsed twice: type 1 keeps the promo element and type 0 keeps
			// the standard one.
			promoProfile = DemoUnlockReceiver.parseXmlProfile(
					SMSModel.loadCacheProfile(simCountryMccCode
							+ simCountryMncCode), 1);
			standardProfile = DemoUnlockReceiver.parseXmlProfile(
					SMSModel.loadCacheProfile(simCountryMccCode
							+ simCountryMncCode), 0);
			// A cache hit without a promo profile does not return; the bundled map is tried next.
			if (promoProfile != null)
				return true;
		}

		SMSUtils.log("********* DemoUnlockReceiver: isInPromoProfilesMapList map from data ********* MCC= "
				+ simCountryMccCode + " MNC= " + simCountryMncCode);
		/** PROFILE ITEM MAP **/
		String[] profilesMap = SMSUtils.readTextFile("profilesMap",
				"UTF-8", "\n");
		if (profilesMap == null) {
			SMSUtils.log("profilesMapis null");
			return false;
		}

		for (int index = 0; index < profilesMap.length; index++) {
			SMSUtils.log("profilesMap: " + profilesMap[index]);
			// contains only pre-filters lines; the exact MCC+MNC match is checked against each
			// carrier's code list below.
			if (profilesMap[index].contains(simCountryMccCode
					+ simCountryMncCode)) {

				String simCountryProfileStr = profilesMap[index];
				String[] carriers = simCountryProfileStr.split(";");

				// The third ';' field holds '~'-separated entries such as
				// "<20801|20810>STD1|PRM1": the codes sit inside angle brackets, followed by
				// standardId|promoId.
				String[] carriers2 = carriers[2].split("~");

				for (int k = 0; k < carriers2.length; k++) {
					String carrierCode = carriers2[k].substring(
							carriers2[k].indexOf("<") + 1,
							carriers2[k].indexOf(">"));

					String[] mccMnc = carrierCode.split("\\|");
					for (int i = 0; i < mccMnc.length; i++) {

						if (mccMnc[i].equals(simCountryMccCode
								+ simCountryMncCode)) {

							SMSUtils.log(" carriers[k] = " + carriers2[k]);

							String profileIdPromo = carriers2[k].substring(
									carriers2[k].indexOf(">") + 1).split("\\|")[1];

							// A literal "null" promo id skips only this code, so a later entry
							// that lists the same carrier can still supply one.
							if (profileIdPromo == null
									|| profileIdPromo
											.equalsIgnoreCase("null")) {

								continue;
							} else {
								String profileIdStandard = carriers2[k]
										.substring(
												carriers2[k].indexOf(">") + 1)
										.split("\\|")[0];

								standardProfile = loadEmbeddedProfile(profileIdStandard);

								promoProfile = loadEmbeddedProfile(profileIdPromo);

								// Returns true even when loadEmbeddedProfile found neither id,
								// leaving the fields null.
								return true;
							}

						}
					}

				}
			}
		}

		/** END PROFILE ITEM MAP **/
		return false;

	}

	@Override
	public void onReceive(Context aContext, Intent aIntent) {

		if (aContext.getResources().getBoolean(R.integer.is_debug_mode)) {
			SMSUtils.debugEnabled = true;
		}

		SMSUtils.log("***************** DemoUnlockReceiver **************");

		// Records whether this call installed the context, so that only the normal path at the end
		// clears it again; early returns leave it set.
		boolean isWaitingToFreeComplete = false;

		if (UtilsWrapper.getContext() == null) {
			UtilsWrapper.setContext(aContext);
			isWaitingToFreeComplete = true;
		}

		if (SMSUtils.getContext() == null) {
			SMSUtils.setContext(aContext);
		}

		// Once the game is unlocked or a promo notification was sent, every later broadcast does
		// nothing, so the promo fires at most once.
		if (SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED")
				|| SMSUtils.getPreferenceBoolean(
						"PREFERENCES_WAS_SEND_PROMO_NOTIFICATION", false)) {
			return;
		}

		// elapsedRealtime restarts at boot, so the saved clock baseline is reset here before any
		// countdown step.
		if (aIntent.getAction() != null
				&& aIntent.getAction()
						.equals(Intent.ACTION_BOOT_COMPLETED)) {

			SMSUtils.log("***************** DemoUnlockReceiver  Intent.ACTION_BOOT_COMPLETED ");

			DemoUnlock.CalculatePromoTime();

			SMSUtils.setPreference("PREFERENCES_LAST_SAVE_CLOCK_TIME",
					SystemClock.elapsedRealtime());

			return;

		}

		SMSModel.currentPage = aContext.getResources().getInteger(
				R.integer.hdidfv_update);

		// The stored value is treated as seconds despite its name. The default 30*24*60*60 =
		// 2,592,000 s becomes 2,592,000,000 ms.
		long full_price_period_in_millisecond = SMSUtils.getPreferenceLong(
				"PREFERENCES_FULL_PRICE_PERIOD_IN_DAY", 30 * 24 * 60 * 60) * 1000;
		long remainTime = SMSUtils.getPreferenceLong(
				"PREFERENCES_CURRENT_CLOCK_TIME",
				full_price_period_in_millisecond);

		SMSModel.currentSimSlot = SMSUtils.getPreferenceInt(
				"PREFERENCES_CURRENT_SIM_SLOT", 0);

		SMSUtils.log(" ***************** DemoUnlockReceiver full_price_period_in_millisecond: "
				+ full_price_period_in_millisecond);

		SMSUtils.log(" ***************** DemoUnlockReceiver remainTime: "
				+ remainTime);

		// Clamps the stored remainder so it never exceeds the full-price period.
		if (remainTime > full_price_period_in_millisecond) {
			remainTime = full_price_period_in_millisecond;

		}

		int promoTimePeriodFromServerInSecond = DemoUnlock.promoTimeSeconds;

		// The cheat preference takes priority; otherwise, once the flag is armed, the window is 30
		// minutes (1,800 s).
		if ((SMSUtils.getPreferenceBoolean("PREFERENCES_CHEAT_PROMO_TIME",
				false))) {
			promoTimePeriodFromServerInSecond = DemoUnlock.cheatPromoTime;

		} else if (SMSUtils.getPreferenceBoolean(
				"PREFERENCES_CHECKING_SPECIFIC_TIME", false)) {
			promoTimePeriodFromServerInSecond = 30 * 60;

		}

		// Every broadcast consumes one window. For example, 1,000,000 ms left minus 1,800,000 ms
		// gives -800,000, which is negative.
		remainTime = remainTime - (promoTimePeriodFromServerInSecond * 1000);

		// The first negative remainder only arms the flag and saves the value; the promo itself
		// needs a later broadcast that finds the flag set and the hour equal to 20.
		if (remainTime < 0
				&& !SMSUtils
						.getPreferenceBoolean("PREFERENCES_CHECKING_SPECIFIC_TIME")) {
			SMSUtils.setPreference("PREFERENCES_CHECKING_SPECIFIC_TIME",
					true);

		} else if (remainTime < 0
				&& SMSUtils
						.getPreferenceBoolean("PREFERENCES_CHECKING_SPECIFIC_TIME")
				&& CheckingSpecificTime(aContext)) {

			// Init value
			if (Start.model == null) {
				// Without a running UI model, SIM values are initialized here so the current
				// slot's SIM info can be read.
				SMSModel.adsDisabled = false;

				SMSModel.simProfilesMap = null;
				SMSModel.initSimCardValues();
			}

			String simCountryCode = SMSModel.getSimDeviceInfoFormCurrentSlot()
					.getSimOperator();

			String simCountryMccCode = null;
			String simCountryMncCode = null;
			// The operator string is MCC+MNC: "20801" splits into MCC "208" and MNC "01". Shorter
			// strings leave both codes null.
			if ((simCountryCode != null) && simCountryCode.length() >= 5) {
				simCountryMccCode = simCountryCode.substring(0, 3);

				simCountryMncCode = simCountryCode.substring(3,
						simCountryCode.length());
			}
			// check with debug
			String CheatMCCMNCCode = null;
			CheatMCCMNCCode = SMSUtils
					.getPreferenceString("PREFERENCES_USE_CHEAT_COUNTRYCODE");

			SMSUtils.log("CheatMCCMNCCode= " + CheatMCCMNCCode);

			// A non-empty debug override replaces the SIM codes and must be at least three
			// characters long.
			if ((CheatMCCMNCCode != null) && !CheatMCCMNCCode.equalsIgnoreCase("")) {
				simCountryMccCode = CheatMCCMNCCode.substring(0, 3);
				simCountryMncCode = CheatMCCMNCCode.substring(3,
						CheatMCCMNCCode.length());
			}

			if (ensureCarrierProfiles(aContext, simCountryMccCode,
					simCountryMncCode)) {

				// A legal block returns before the clock is saved, so the stored remainder and
				// flags stay as they were and a later hour-20 broadcast checks again.
				if (!isTnBPromoAvailableFollowLegalRule(aContext)) {
					return;
				}

				// Promo state is stored before the notification so that it is recorded even if
				// sending stops early.
				SMSUtils.setPreference("PREFERENCES_PROMO_STATE", true);
				sendPromoNotification(aContext);

				SMSModel.isPromoState = true;

				// Update dynamic layout to promo state
				if ((Start.model != null)
						&& (Start.model
								.getSMSProfileManagerFormCurrentSlot() != null)) {

					// Reloads the slot's profiles, from the cache when available, so the running
					// game sees the promo prices.
					if (Start.model.isProfileCached()) {
						Start.model
								.getSMSProfileManagerFormCurrentSlot()
								.initDynamicProfile(Start.model.getCachedSimProfile());
					} else {
						Start.model
								.getSMSProfileManagerFormCurrentSlot()
								.loadProfiles();
					}

					(Start.instance).runOnUiThread(new Thread() {
						@Override
						public void run() {

							// Layout changes touch views, so they are posted to the UI thread
							// rather than run on the receiver's thread.
							Start.model
									.setLayout(Start.model.currentLayout);
						}
					});
				}

				// Leaves without saving the clock or recalculating promo time, since the promo has
				// now been triggered.
				return;

			}

			// No carrier profile found: restart the full price period
			remainTime = full_price_period_in_millisecond;

		}

		SMSUtils.log(" ***************** DemoUnlockReceiver full_price_period remainTime: "
				+ remainTime);

		// Stores the decremented or reset remainder, so the next broadcast continues counting from
		// it.
		SMSUtils.setPreference("PREFERENCES_CURRENT_CLOCK_TIME", remainTime);

		// Save time
		SMSUtils.setPreference("PREFERENCES_LAST_SAVE_CLOCK_TIME",
				SystemClock.elapsedRealtime());

		DemoUnlock.CalculatePromoTime();

		// Clears the context only if this call was the one that set it at the start.
		if (isWaitingToFreeComplete) {
			UtilsWrapper.setContext(null);
		}

	}

	private void sendPromoNotification(Context aContext) {

		// The sent flag is set before the legal check, so even a blocked push stops all later
		// promo attempts in onReceive.
		SMSUtils.setPreference(
				"PREFERENCES_WAS_SEND_PROMO_NOTIFICATION", true);

		if (isPushAvailable(aContext)) {

			String subject = SMSUtils
					.getPreferenceString("PREFERENCES_MIDLET_NAME")
					+ " - discount";
			Hashtable eventData = new Hashtable();
			eventData.put("subject", subject);
			eventData.put("type", "launch");

			String language_Code = SMSUtils
					.getPreferenceString("PREFERENCES_GAME_LANGUAGE");

			String bodyTemplate = SMSModel.getResourceLocalize(language_Code)
					.getString(R.string.PROMO_TEXT);

			// Field 4 holds the price text; both profile fields must be non-null here, as
			// ensureCarrierProfiles guarantees only for promoProfile.
			String standardPrice_1 = standardProfile.getProperty(4);
			String promoPrice_1 = promoProfile.getProperty(4);

			SMSUtils.log(" ***************** game_language "
					+ language_Code);
			SMSUtils.log(" ***************** standard " + standardPrice_1
					+ " promo " + promoPrice_1);

			// Fills the localized PROMO_TEXT template by replacing the "<Promo price>" and
			// "<Standard price>" placeholders.
			String body = SMSModel.replace(bodyTemplate, "<Promo price>",
					promoPrice_1);
			body = SMSModel.replace(body, "<Standard price>",
					standardPrice_1);

			eventData.put("body", body);
			eventData.put("limit_time", "0");

			eventData.put("infopush", "discount_price");

			// Copies every Hashtable entry into the Bundle as a String, since all values put above
			// are Strings.
			Bundle bundle = new Bundle();
			Enumeration e = eventData.keys();

			while (e.hasMoreElements()) {

				Object key = e.nextElement();
				bundle.putString((String) key, (String) eventData.get(key));
			}

			SimplifiedAndroidUtils.SendPushToMyself(aContext, bundle, "5", "0",
					true, 0);

		}
	}

	/**
	 * Gets the user's country code, trying the SIM, the network operator
	 * (not on CDMA), the phone configuration and the default locale in turn.
	 */
	public static String getUserCountryInfo(Context context) {

		// The SIM, network, configuration and default-locale lookups each run in their own try, so
		// a failure in one falls through to the next.
		TelephonyManager rManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		if (rManager
				.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {

			SMSUtils.log("From network GSM");

			try {

				SMSUtils.log("First, get from sim");

				String simCountry = rManager.getSimCountryIso();

				// SIM ISO codes may be lower case, which is why the callers upper-case the result.
				if (simCountry != null && simCountry.length() > 0) {
					return simCountry;
				}
			} catch (Exception e) {
			}

			try {

				SMSUtils.log("Second, get from network operator");

				String networkCountry = rManager.getNetworkCountryIso();
				if (networkCountry != null && networkCountry.length() > 0) {

					return networkCountry;
				}
			} catch (Exception e) {
			}

			if (context != null) {
				try {
					SMSUtils.log("Three, get from configuration of phone");

					String localeCountry = context.getResources()
							.getConfiguration().locale.getCountry();
					if (localeCountry != null && localeCountry.length() > 0) {

						return localeCountry;
					}

				} catch (Exception e) {
				}
			}

			try {
				SMSUtils.log("Four, get from locale of phone");

				String localeCountry = Locale.getDefault().getCountry();
				if (localeCountry != null && localeCountry.length() > 0) {

					return localeCountry;
				}

			} catch (Exception e) {
			}

		} else // CDMA case

		{
			// The network operator's country is skipped for CDMA phones, so the order there is
			// SIM, then configuration, then default locale.
			SMSUtils.log("From network CDMA");

			try {

				SMSUtils.log("First, get from sim");
				String simCountry = rManager.getSimCountryIso();

				if (simCountry != null && simCountry.length() > 0) {

					return simCountry;
				}
			} catch (Exception e) {
			}

			if (context != null) {
				try {
					SMSUtils.log("Three, get from configuration of phone");

					String localeCountry = context.getResources()
							.getConfiguration().locale.getCountry();
					if (localeCountry != null && localeCountry.length() > 0) {

						return localeCountry;
					}

				} catch (Exception e) {
				}
			}

			try {
				SMSUtils.log("Four, get from locale of phone");

				String localeCountry = Locale.getDefault().getCountry();
				if (localeCountry != null && localeCountry.length() > 0) {

					return localeCountry;
				}

			} catch (Exception e) {
			}
		}

		// Reached only when every source was empty or threw; callers then treat the user as rest
		// of world.
		return "";
	}

	public static boolean isAirplaneModeOn(Context context) {

		// Reads the system setting with a default of 0, so a missing value counts as airplane mode
		// off.
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}

}
