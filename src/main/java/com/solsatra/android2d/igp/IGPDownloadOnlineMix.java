/*
 * Downloads a product mix as XML from a server, saves it to local storage and fetches the images
 * it lists into a folder named after IGP.igpCode. run() calls downloadIGPMix first, which stores
 * the response as IGPMixTemp.xml. checkForDownloadIGPData then loads the old and new mixes into
 * two static lists and reports whether any image file is absent, and downloadIGPData fetches the
 * images from those lists. The static flags dataDownloading and mixDownloading are public state
 * readable by other classes. Separately, loadOfflineFeed builds product names and descriptions
 * from a bundled JSON raw resource through ReadIGPGameProfile.
 */
package com.solsatra.android2d.igp;

import android.os.Process;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each run performs one mix download, followed by at most one image download pass.
 */
public class IGPDownloadOnlineMix implements Runnable {

	/**
	 * True while downloadIGPData is running; run skips the image pass when this is already true.
	 */
	public static boolean				dataDownloading = false;
	/**
	 * Set at the start of downloadIGPMix and cleared on every path out of it.
	 */
	public static boolean				mixDownloading = false;
	/**
	 * Data-asset language name last matched by IGP.getIGPLangIndex.
	 */
	public static String				languageCode = "";

	/**
	 * Filled by checkForDownloadIGPData and read by downloadIGPData, so the check has to run
	 * before the download.
	 */
	private static ArrayList<GameProduct>	newMixList;
	private static ArrayList<GameProduct>	oldMixList;

	/**
	 * Creating an instance resets both flags, even if another run is still in progress.
	 */
	public IGPDownloadOnlineMix() {
		dataDownloading = false;
		mixDownloading = false;
	}

	/**
	 * Returns true when the number of list-type-0 entries equals the combined length of the three
	 * name arrays and each such entry's product id appears in at least one of those arrays.
	 */
	public static boolean Compare2DefaultIGPMix(ArrayList<GameProduct> mixList) {
		if (mixList == null)
			return false;
		if (IGP.promoNames == null && IGP.freemiumNames == null)
			return false;

		int IDCount = 0;

		if (IGP.html5Names != null) {
			IDCount += IGP.html5Names.length;
		}
		if (IGP.promoNames != null) {
			IDCount += IGP.promoNames.length;
		}
		if (IGP.freemiumNames != null) {
			IDCount += IGP.freemiumNames.length;
		}

		int defaultIDCount = 0;
		for (int i = 0; i < mixList.size(); i++) {
			GameProduct profile = mixList.get(i);
			if (profile == null) {
				continue;
			}
			if (profile.getListType() == 0) {
				defaultIDCount++;
			}
		}
		// The counts must match first, e.g. 5 default entries against 3 promo + 2 freemium + 1
		// html5 names = 6 gives false.
		if (defaultIDCount != IDCount) {
			return false;
		}
		for (int i = 0; i < mixList.size(); i++) {
			GameProduct profile = mixList.get(i);
			if (profile == null) {
				continue;
			}
			if (profile.getListType() != 0) {
				continue;
			}
			// Each loop adds the index of a match, or the whole array length when there is none.
			// With 3/2/1 names and an id at promo index 1 only, count = 1+2+1 = 4 < 6, so the
			// entry passes; an id found nowhere reaches 6 and fails.
			int count = 0;
			for (int p = 0; IGP.promoNames != null && p < IGP.promoNames.length; p++) {
				if (profile.getProductId().equals(IGP.promoNames[p])) {
					break;
				}
				count++;
			}

			for (int f = 0; IGP.freemiumNames != null && f < IGP.freemiumNames.length; f++) {
				if (profile.getProductId().equals(IGP.freemiumNames[f])) {
					break;
				}
				count++;
			}
			for (int h5 = 0; IGP.html5Names != null && h5 < IGP.html5Names.length; h5++) {
				if (profile.getProductId().equals(IGP.html5Names[h5])) {
					break;
				}
				count++;
			}
			if (count >= defaultIDCount) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A missing file gives null content, which is handed on to the parser.
	 */
	public static ArrayList<GameProduct> ConvertIGPMix2ProfileArray(String filename) {
		String mixContent = ReadIGPMix(filename);
		ArrayList<GameProduct> pProfiles = ParseIGPMix(mixContent);
		return pProfiles;
	}

	/**
	 * Saves the URL's last path segment under the store path and igpCode folder. An existing file
	 * counts as success unless isUpdate is true, in which case it is deleted and fetched again.
	 */
	private static synchronized boolean DownLoadImageToFile(String url, boolean isUpdate) {
		String mFilename = url.substring(url.lastIndexOf("/") + 1);
		// Every logo shares one file name, so the four characters before the fixed suffix become a
		// prefix: ".../abcd/default/wap/android/logo/logo.png" is saved as "abcd_logo.png".
		if (mFilename.equals("logo.png")) {
			int pos = url.lastIndexOf("/default/wap/android/logo/logo.png") - 4;
			String temp = url.substring(pos, pos + 4);
			mFilename = temp + "_" + mFilename;
		}
		
		try {
			File file = new File(IGPUtils.GetStorePath() + "/" + IGP.igpCode + "/" + mFilename);
			if (file.exists() && !isUpdate) {
				return true;
			} else if (file.exists()) {
				file.delete();
			}
			
		    URL u = new URL(url);
		    URLConnection c = u.openConnection();
		    c.setRequestProperty("Connection", "keep-alive");
		    InputStream in = c.getInputStream();
		    FileOutputStream out = null;
		    long size = 0;
		    try {
		    out = new FileOutputStream(IGPUtils.GetStorePath() + "/" + IGP.igpCode + "/" + mFilename);
		    BufferedInputStream binPut = new BufferedInputStream(in);
		    byte[] buffer = new byte[16 * 1024];
		    int status;
		    // The loop runs until read returns -1, writing only positive byte counts.
		    do {
		      status = binPut.read(buffer, 0, buffer.length);
		      size += status;
		      if (status > 0) {
		        out.write(buffer, 0, status);
		      }
		    } while (status >= 0);

		    out.flush();
		    } finally {
		    	// The nested finally still closes the input stream when closing the output stream
		    	// throws.
		    	try {
		    		if (out != null) {
		    			out.close();
		    		}
		    	} finally {
		    		in.close();
		    	}
		    }
			
		    // A body that yields no bytes leaves no file on disk.
		    if (size <= 0) {
		    	File file_temp = new File(IGPUtils.GetStorePath() + "/" + IGP.igpCode + "/" + mFilename);
		    	if(file_temp.exists()) {
		    		file_temp.delete();
		    	}
		    }
		    
		} catch (Exception e) {
			// Any failure returns false, and downloadIGPData stops its current pass on false.
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private static ArrayList<GameProduct> ParseIGPMix(String pContent) {
		return IGPXmlParser.ReadIGPMix(pContent);
	}

	/**
	 * Parses the "games" array of the JSON into products and rebuilds IGP.descriptionTable,
	 * indexed by game and language. It returns an empty list for null content, and only the
	 * products parsed before an exception.
	 */
	private static ArrayList<GameProduct> ReadIGPGameProfile(String pContent) {
		ArrayList<GameProduct> arrayProfiles = new ArrayList<GameProduct>();

		if (pContent == null) {
			return arrayProfiles;
		}
		try {
			JSONObject jsonData = new JSONObject(pContent);

			JSONArray jGameProfiles = jsonData.getJSONArray("games");
			
			// Rows are sized by IGP.totalGameCount, not by the length of the JSON array.
			IGP.descriptionTable = new String[IGP.totalGameCount][IGP.languageCodes.length];
			for (int i = 0; i < jGameProfiles.length(); i++) {
				GameProduct pGame = new GameProduct();
				JSONObject p = jGameProfiles.getJSONObject(i);
				pGame.setGameCode(p.getString("id"));
				pGame.setGameName(p.getString("name"));

				if (p.getString("type").equals("premium")) {
					pGame.setType(1);
				} else {
					pGame.setType(0);
				}
				// Language codes are mapped to JSON keys: BZ to "br", the SP_LATAM name to "latam"
				// and ID to "indo". A missing key falls back to "en", then to "wap_keypoints".
				for (int j = 0; j < IGP.languageCodes.length; j++) {
					String languageFormat = IGP.languageCodes[j];
					
					if(languageFormat.equalsIgnoreCase("BZ")) {//support for Brazil
						languageFormat="BR";
					}
					if(IGP.languageNames[j].equalsIgnoreCase("SP_LATAM")) { 
						languageFormat="LATAM";
					}
					if(languageFormat.equalsIgnoreCase("ID")) {
						languageFormat="INDO";
					}
					if(p.has(languageFormat.toLowerCase())){
						IGP.descriptionTable[i][j] = p.getString(languageFormat.toLowerCase());
					} else if(p.has("en")){
						IGP.descriptionTable[i][j] = p.getString("en");
					} else { //use the default feature description
						IGP.descriptionTable[i][j] = p.getString("wap_keypoints");
					}
					
					// Only the text for IGP.languageIndex is set on the product; the other
					// languages stay in the table.
					if(IGP.languageIndex == j){//then the selected lang
						pGame.setDescription(IGP.descriptionTable[i][j]);
					}
				}
				pGame.setExpiryDate(p.getString("expiry_date"));
				arrayProfiles.add(pGame);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayProfiles;
	}

	/**
	 * The whole file is read in one call, using available() as its size, and decoded as UTF-8. A
	 * missing file or any exception returns null.
	 */
	public static String ReadIGPMix(String filename) {
		String mStr = null;
		try {
			File file = new File(IGPUtils.GetStorePath() + "/" + filename);
			if (!file.exists())
				return null;
			FileInputStream in = new FileInputStream(file);
			try {
			int size = in.available();
			byte[] buffer = new byte[size];
			in.read(buffer, 0, size);
			mStr = new String(buffer, "UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
		}
		return mStr;
	}

	/**
	 * Looks up the raw resource by name through IGPLoading.createdActivity, so that activity must
	 * be set before this is called.
	 */
	public static String ReadIGPMixFromRaw(String rawFilename) {
		String mStr = null;
		try {
			InputStream in = IGPLoading.createdActivity.getResources().openRawResource(IGPLoading.createdActivity.getResources().getIdentifier(rawFilename, "raw", IGPLoading.createdActivity.getPackageName()));
			int size = in.available();
			byte[] buffer = new byte[size];
			in.read(buffer, 0, size);
			mStr = new String(buffer, "UTF-8");
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mStr;
	}

	/**
	 * Any existing file is replaced. Null content leaves the old file untouched, and errors are
	 * ignored.
	 */
	private static void SaveIGPMix(String filename, String content) {
		if (content == null) {
			return;
		}
		try {
			File file = new File(IGPUtils.GetStorePath() + "/" + filename);
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream fos = new FileOutputStream(file);
			int len = content.getBytes("UTF-8").length;
			fos.write(content.getBytes(), 0, len);
			fos.flush();
			fos.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Prefers IGPMixTemp.xml and falls back to IGPNewMix.xml when the temp file yields no
	 * products. Returns true when no new mix can be parsed, or when any product lacks its logo,
	 * splash or, for types other than 2, its screenshot on disk. Icons are not checked.
	 */
	private static boolean checkForDownloadIGPData() {
		oldMixList = ConvertIGPMix2ProfileArray("IGPOldMix.xml");
		newMixList = ConvertIGPMix2ProfileArray("IGPMixTemp.xml");
		
		if (newMixList.size() == 0)
			newMixList = ConvertIGPMix2ProfileArray("IGPNewMix.xml");

		if ((newMixList == null) || (newMixList.size() <= 0))
			return true;

		for (int i = 0; i < newMixList.size(); i++) {
			GameProduct pProfile = newMixList.get(i);
			boolean haveScreenshot = true;
			if (pProfile.getType() != 2) {
				haveScreenshot = IGPUtils.IsFileExisted(pProfile.getScreenshotUrl());
			}
			if (!IGPUtils.IsFileExisted(pProfile.getLogoUrl()) || !IGPUtils.IsFileExisted(pProfile.getSplashUrl()) || !haveScreenshot)
				return true;
		}
		return false;
	}

	/**
	 * Fetches every image of the new mix in order and stops at the first failure. If any image
	 * failed, it fetches the old mix's images in the same way. Files already on disk are kept, and
	 * IGP state is saved either way.
	 */
	private static void downloadIGPData() {
		dataDownloading = true;

		try {
			// Lowers the priority of the calling thread for the rest of its work.
			int nPriority = Process.THREAD_PRIORITY_BACKGROUND;
			Process.setThreadPriority(nPriority);
			ArrayList<String> arrayImages = new ArrayList<String>();
			
			//Collect new array images
			for (int i = 0; i < newMixList.size(); i++) {
				arrayImages.add(newMixList.get(i).getLogoUrl());
				arrayImages.add(newMixList.get(i).getSplashUrl());
				arrayImages.add(newMixList.get(i).getIconUrl());
				
				if (newMixList.get(i).getType() != 2) {
					arrayImages.add(newMixList.get(i).getScreenshotUrl());
				}
			}

            //Collect old array images, used as a fallback when the new ones fail to download
            ArrayList<String> arrayImagesOld = new ArrayList<String>();
            for (int i = 0; i < oldMixList.size(); i++) {
                arrayImagesOld.add(oldMixList.get(i).getLogoUrl());
                arrayImagesOld.add(oldMixList.get(i).getSplashUrl());
                arrayImagesOld.add(oldMixList.get(i).getIconUrl());

                if (oldMixList.get(i).getType() != 2) {
                    arrayImagesOld.add(oldMixList.get(i).getScreenshotUrl());
                }
            }
			
			// downloading logo_splash images
			int counter = 0;
			int arraySize = arrayImages.size();
			for (int i = 0; i < arraySize; i++) {
				if (DownLoadImageToFile(arrayImages.get(i), false)) {
					counter++;
				} else {
					break;
				}
			}

            //a download failed, so fetch the images of the old list instead
            if (counter < arraySize) {
                int arrayOldSize = arrayImagesOld.size();
                for(int i = 0; i < arrayOldSize; i++) {
                    if (!DownLoadImageToFile(arrayImagesOld.get(i), false)) {
                        break;
                    }
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
			dataDownloading = false;
		}
		IGP.saveStateIGP();
		dataDownloading = false;
	}

	private static void downloadIGPMix() {
		mixDownloading = true;

		// The request URL is the base URL, then igpCode, "/" and resolutionString.
		String IGPURLFormat = GameConfig.mixBaseUrl + IGP.igpCode + "/" + IGP.resolutionString;

		String file_temp_name = "IGPMixTemp.xml";
		String strXMLList = "";

		try {
			
			URL url = new URL(IGPURLFormat);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setConnectTimeout(10 * 1000); // milliseconds
			urlConnection.setReadTimeout(10 * 1000); // milliseconds
			urlConnection.setDoInput(true);
			urlConnection.setUseCaches(false);
			urlConnection.setRequestProperty("Charset", "UTF-8");
			urlConnection.setRequestProperty("Content-Type", "application/xml");
			urlConnection.setRequestProperty("User-Agent", IGP.pendingPrefix);
			// Set language
			String selected_language = IGP.languageCodes[IGP.languageIndex];


		    // BZ is sent as "br", matching the mapping used for JSON keys.
		    selected_language=(selected_language.equals("BZ"))?"BR":selected_language;
			
			urlConnection.setRequestProperty("Accept-Language", selected_language.toLowerCase());
			urlConnection.setRequestProperty("Accept", "application/vnd.example.digp-v1.1.0+xml");
			
			// Try to get HTTP response
			int resCode = urlConnection.getResponseCode();
			if (resCode == 200) { // OK
				InputStream xmlin = urlConnection.getInputStream();
				
				// Read the xml response
				strXMLList = IGPUtils.convertStreamToString(xmlin);
				SaveIGPMix(file_temp_name, strXMLList);
			} else {
				throw new Exception();
			}
		}catch(Exception ex) {
			strXMLList = "";
			mixDownloading = false;
		}
		
		// The parsed response decides the rename: IGPMixTemp.xml becomes IGPNewMix.xml only when
		// the parse gives no products.
		ArrayList<GameProduct> test = ParseIGPMix(strXMLList);
		if (test.size() == 0) {
			IGPUtils.RenameFile(file_temp_name, "IGPNewMix.xml");
		}

		mixDownloading = false;
	}

	public static String[] getWelcomeDisplayIGPMix(String pContent) {
		return IGPXmlParser.ReadWelcomeDisplayInIGPMix(pContent);
	}

	/**
	 * Replaces IGP.gameItems with products that take their name, description, expiry date and code
	 * from the bundled JSON. Type 2 products get IGP strings 37 and 38 as name and description
	 * instead. Entry i of gameItems is paired with entry i of pageEntries, so gameItems needs at
	 * least as many entries.
	 */
	public static void loadOfflineFeed(){
		{//load embedded feed
			IGP.pageEntries = ReadIGPGameProfile(ReadIGPMixFromRaw("data_igp"));
			ArrayList<GameProduct> revisedList = new ArrayList<GameProduct>();
	
			for (int i = 0; i < IGP.pageEntries.size(); i++) {
				GameProduct pProfile = IGP.gameItems.get(i);
				if (pProfile.getType() == 2) {
					String comingName = IGP.getIGPString(IGP.stringIndex37);
					String comingDesc = IGP.getIGPString(IGP.stringIndex38);
	
					pProfile.setGameName(comingName);
					pProfile.setDescription(comingDesc);
				} else {
					pProfile.setDescription(IGP.pageEntries.get(i).getDescription());
					pProfile.setGameName(IGP.pageEntries.get(i).getGameName());
				}
				pProfile.setExpiryDate(IGP.pageEntries.get(i).getExpiryDate());
				pProfile.setGameCode(IGP.pageEntries.get(i).getGameCode());
				revisedList.add(pProfile);
			}
			IGP.gameItems = revisedList;
		}
	}

	@Override
	public void run() {
		downloadIGPMix();
		if (checkForDownloadIGPData() && !dataDownloading)
			downloadIGPData();
	}

}
