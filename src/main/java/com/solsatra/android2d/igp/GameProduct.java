/*
 * Plain data holder for one catalogue product, filled field by field by IGPXmlParser and read by
 * screens such as IGPVideo. IGPVideo uses its trailer URL, list type, product id and sort order.
 * Both constructors leave the URL and code strings empty and create an empty package-name list, so
 * those getters return "" or an empty list rather than null.
 */
package com.solsatra.android2d.igp;

import java.util.ArrayList;

public class GameProduct {
    /**
     * Set by IGPXmlParser from the type tag: 0 for "freemium", 2 for "html5", 1 for anything else.
     */
    private int type = 0;
    private String productId = "";
    /**
     * IGPVideo reports this value plus one in its tracking events.
     */
    private int sortOrder = 0;
    private String subtitle = "";
    private String trailerUrl = "";
    private boolean compatible = false;
    private String storeUrl = "";
    private String logoUrl = "";
    private String splashUrl = "";
    private String screenshotUrl = "";
    private String gameCode = "";
    private String gameName = "";
    /**
     * 0 when the list tag is exactly "normal", otherwise 1; IGPVideo picks its tracking list id
     * from this.
     */
    private int listType = 0;
    private ArrayList<String> packageNameList;
    private String expiryDate = "";
    private String description = "";
    private String iconUrl = "";

	public GameProduct(){
		
        type = 0;
        productId = "";
        sortOrder = 0;
        storeUrl = "";
        logoUrl = "";
        splashUrl = "";
        screenshotUrl = "";
        gameCode = "";
        compatible = false;
        listType = 0;
        packageNameList = new ArrayList<String>();
        trailerUrl = "";
	}
	
    /**
     * Takes the product id, sort order, type and store URL from the arguments; every other field
     * starts empty, as in the no-argument constructor.
     */
    public GameProduct(String productId, 
                       int sortOrder,  
                       int type, 
                       String storeUrl) {
		
        this.type = type;
        this.productId = productId;
        this.sortOrder = sortOrder;
        this.storeUrl = storeUrl;
        logoUrl = "";
        splashUrl = "";
        screenshotUrl = "";
        gameCode = "";
        compatible = false;
        listType = 0;
        packageNameList = new ArrayList<String>();
        trailerUrl = "";
    }
	
    public void setSortOrder(int sortOrder){
    	this.sortOrder = sortOrder;
    }
	
    public void setListType(int type){
    	listType = type;
    }
	
    public void setLogoUrl(String url){
    	logoUrl = url;
    }
	
    public void setGameCode(String url){
    	gameCode = url;
    }
	
    public void setScreenshotUrl(String url){
    	screenshotUrl = url;
    }
	
    public void setSplashUrl(String url){
    	splashUrl = url;
    }
	
    public void setGameName(String url){
    	gameName = url;
    }
	
    public void setType(int gameType){
    	type = gameType;
    }
	
    public void setSubtitle(String newSubtitle){
    	subtitle = newSubtitle;
    }
	
    public void setTrailerUrl(String url){
    	trailerUrl = url;
    }
	
    public void addPackageName(String packageName){
    	packageNameList.add(packageName);
    }
	
    public String getDescription(){
    	return description;
    }
	
    public String getExpiryDate(){
    	return expiryDate;
    }
	
    public String getIconUrl(){
    	return iconUrl;
    }
	
    public String getStoreUrl(){
    	return storeUrl;
    }
	
    public String getProductId(){
    	return productId;
    }
	
    public boolean getCompatible(){
    	return compatible;
    }
	
    public int getSortOrder() {
    	return sortOrder;
    }
	
    public int getListType() {
    	return listType;
    }
	
    public String getLogoUrl() {
    	return logoUrl;
    }
	
    /**
     * Returns "" for an index at or past the end; a negative index goes to ArrayList.get, which
     * throws IndexOutOfBoundsException.
     */
    public String getPackageNameAt(int index){
    	if(index < packageNameList.size())
    		return packageNameList.get(index);
    	return "";
    }
	
    /**
     * Returns the internal list itself, so callers that modify it change this product's package
     * names.
     */
    public ArrayList<String> getPackageNames() {
    	return packageNameList;
    }
	
    public String getGameCode() {
    	return gameCode;
    }
	
    public String getScreenshotUrl() {
    	return screenshotUrl;
    }
	
    public String getSplashUrl() {
    	return splashUrl;
    }
	
    public String getGameName() {
    	return gameName;
    }
	
    public int getType() {
    	return type;
    }
	
    public String getSubtitle() {
    	return subtitle;
    }
    public String getTrailerUrl() {
    	return trailerUrl;
    }
	
	
    public void setDescription(String text){
    	description = text;
    }
	
    public void setExpiryDate(String text){
    	expiryDate = text;
    }
	
    public void setIconUrl(String url){
    	iconUrl = url;
    }
	
    public void setCompatibleFlag(boolean flag){
    }
	
    public void setStoreUrl(String url){
    	storeUrl = url;
    }
	
    public void setProductId(String id){
    	productId = id;
    }
	
    public void setCompatible(boolean compatType){
    	compatible = compatType;
    }
	
}
