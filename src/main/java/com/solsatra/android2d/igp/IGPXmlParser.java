/*
 * Turns an XML catalogue string into a DOM and reads its igp_list elements: ReadIGPMix builds one
 * GameProduct per product element, and ReadWelcomeDisplayInIGPMix reads three display attributes.
 * Both share the static parsing flag, so a call made while another parse is running returns an
 * empty result instead of waiting. getValue and getElementValue return trimmed element text, or ""
 * when the element or its text is missing, so missing tags give empty strings rather than null.
 */
package com.solsatra.android2d.igp;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class IGPXmlParser {

    private static boolean parsing = false;

    /**
     * Returns an empty list for null input, unparseable XML or a concurrent call; otherwise
     * products from every igp_list are appended in document order.
     */
    public static ArrayList<GameProduct> ReadIGPMix(String str) {
        ArrayList<GameProduct> games = new ArrayList<GameProduct>();
        if (parsing) return games;

        parsing = true;
        if (str == null) {
            parsing = false;
            return games;
        }
        Document doc = getDomElement(str);
        if (doc == null) {
            parsing = false;
            return games;
        }

        NodeList igpList = doc.getElementsByTagName("igp_list");
        if (igpList == null) {
            parsing = false;
            return games;
        }
        int igpListLen = igpList.getLength();
        for (int i = 0; i < igpListLen; i++) {
            Element igp = (Element) igpList.item(i);
            NodeList products = igp.getElementsByTagName("product");
            if (products == null) continue;
            int products_len = products.getLength();

            for (int i2 = 0; i2 < products_len; i2++) {
                Element ioneproduct = (Element) products.item(i2);
                if (ioneproduct == null) continue;
                GameProduct gameProduct = new GameProduct();
                gameProduct.setGameCode(ioneproduct.getAttribute("id"));
                String compat = ioneproduct.getAttribute("compatible");
                if (compat == null) gameProduct.setCompatibleFlag(false);
                else if (compat.equals("1")) {
                    gameProduct.setCompatibleFlag(true);
                } else {
                    gameProduct.setCompatibleFlag(false);
                }
                gameProduct.setGameName(getValue(ioneproduct, "name"));
                gameProduct.setProductId(getValue(ioneproduct, "igp"));
                String type = getValue(ioneproduct, "type");
                if (type == null) type = "";
                // "html5" maps to type 2 and "freemium" to 0; anything else, including a missing
                // tag, maps to 1.
                if (type.equals("html5")) gameProduct.setType(2);
                else if (type.equals("freemium")) gameProduct.setType(0);
                else gameProduct.setType(1);

                String listType = getValue(ioneproduct, "list");
                if (listType == null) listType = "";
                // Only the exact, case-sensitive value "normal" gives list type 0; "Normal",
                // "featured" or an empty value give 1.
                if (!listType.equals("normal"))
                    gameProduct.setListType(1);
                else gameProduct.setListType(0);

                String trailerUrl = getValue(ioneproduct, "trailerUrl");
                if (trailerUrl == null)
                    trailerUrl = "";
                gameProduct.setTrailerUrl(trailerUrl);
                // Each package_name found anywhere under the product is added in document order,
                // fetched again by index through getValue; an empty tag adds "".
                NodeList packageNames = ioneproduct.getElementsByTagName("package_name");
                if (packageNames != null) {
                    int packageNameLen = packageNames.getLength();
                    for (int i3 = 0; i3 < packageNameLen; i3++) {
                        gameProduct.addPackageName(getValue(ioneproduct, "package_name", i3));
                    }
                }
                gameProduct.setLogoUrl(getValue(ioneproduct, "logo"));
                gameProduct.setSplashUrl(getValue(ioneproduct, "splash"));
                gameProduct.setScreenshotUrl(getValue(ioneproduct, "screenshot"));
                gameProduct.setExpiryDate(getValue(ioneproduct, "expiry_date"));
                gameProduct.setDescription(getValue(ioneproduct, "description"));
                gameProduct.setIconUrl(getValue(ioneproduct, "icon"));
				
                games.add(gameProduct);
            }
        }
        parsing = false;
        return games;
    }

    /**
     * Returns welcome_display, ads_interstitial_display and blank_display in that order, each ""
     * by default; with several igp_list elements, the last one's attributes win.
     */
    public static String[] ReadWelcomeDisplayInIGPMix(String xml) {
        String[] ret = new String[3];
        ret[0] = "";
        ret[1] = "";
        ret[2] = "";
        if (parsing) return ret;

        parsing = true;
        if (xml == null) {
            parsing = false;
            return ret;
        }
        Document doc = getDomElement(xml);
        if (doc == null) {
            parsing = false;
            return ret;
        }

        NodeList igpList = doc.getElementsByTagName("igp_list");
        if (igpList == null) {
            parsing = false;
            return ret;
        }
        int welcomeDisplayLen = igpList.getLength();
        for (int i = 0; i < welcomeDisplayLen; i++) {
            Element ioneproduct = (Element) igpList.item(i);
            ret[0] = ioneproduct.getAttribute("welcome_display");
            ret[1] = ioneproduct.getAttribute("ads_interstitial_display");
            ret[2] = ioneproduct.getAttribute("blank_display");
        }

        parsing = false;
        return ret;
    }

    /**
     * Returns null on any configuration, parse or read failure, which both readers turn into an
     * empty result. Disabling external entities is tried first; if the parser rejects those
     * features, parsing still goes ahead with default settings.
     */
    private static Document getDomElement(String xml) {
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // do not resolve external entities
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // the parser does not support these features
        }
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            doc = db.parse(is);
        } catch (ParserConfigurationException e) {
            return null;
        } catch (SAXException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
        return doc;
    }


    /**
     * Returns the trimmed value of the first text or CDATA child only. For
     * <name>\n<![CDATA[Game]]></name> the first child is the whitespace text node, so the result
     * is "" rather than "Game". A null node, or one without such a child, also gives "".
     */
    public static String getElementValue(Node elem) {
        Node child;
        try {
            if (elem != null) {
                if (elem.hasChildNodes()) {
                    for (child = elem.getFirstChild();
                         child != null;
                         child = child.getNextSibling()) {
                        if (child.getNodeType() == Node.CDATA_SECTION_NODE
                                || child.getNodeType() == Node.TEXT_NODE) {
                            return child.getNodeValue().trim();
                        }
                    }
                }
            }
        } catch (DOMException ex) {
        }
        return "";
    }


    /**
     * Matches descendants at any depth and takes the first, so a same-named tag nested deeper
     * inside the item can be read; no match passes null through and yields "".
     */
    public static String getValue(Element item, String str) {
        NodeList n = item.getElementsByTagName(str);
        return getElementValue(n.item(0)).trim();
    }

    /**
     * Takes the i-th matching descendant, returning "" when i is past the end.
     */
    public static String getValue(Element item, String str, int i) {
        NodeList n = item.getElementsByTagName(str);
        if (i < n.getLength())
            return getElementValue(n.item(i)).trim();
        return "";
    }
}
