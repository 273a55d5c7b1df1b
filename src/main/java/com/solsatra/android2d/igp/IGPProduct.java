/*
 * Holds the data for one entry in a promotion list: text, image references, an ordinal position, a
 * kind (FREEMIUM, LINK or HTML5), a list style (NORMAL or ADVANCED) and a growing list of package
 * names. Both constructors give every field a non-null default, empty string for text, so getters
 * return "" rather than null until a setter stores something else. The package-name list is
 * created once per instance, filled through addPackageName and read by index or as the whole list.
 */
package com.solsatra.android2d.igp;

import java.util.ArrayList;

public class IGPProduct {
	/**
	 * Values for the type field; the default constructor uses FREEMIUM (0).
	 */
	public static final int HTML5 = 2;
	public static final int LINK = 1;
	public static final int FREEMIUM = 0;
	private int type;
	private String igp;
	private int position;
	private String caption;
	private String logo;
	private String splash;
	private String screenshot;
	private String id;
	private String name = "";
	private boolean compatible;
	private int listType;
	private ArrayList<String> packageNames;
	private boolean checked;
	private String detail = "";
	private boolean enabled;
	private String expiry = "";
	private String description = "";
	private String icon = "";
	private String trailerUrl;

	/**
	 * The fields name, detail, expiry, description and icon get "" from their declarations, since
	 * neither constructor sets them.
	 */
	public IGPProduct() {
		type = 0;
		igp = "";
		position = 0;
		caption = "";
		logo = "";
		splash = "";
		screenshot = "";
		id = "";
		enabled = false;
		compatible = true;
		listType = NORMAL;
		packageNames = new ArrayList<String>();
		checked = false;
		trailerUrl="";
	}

	/**
	 * Sets the kind, position, caption and igp from the arguments; every other field gets the same
	 * default as the no-argument constructor.
	 */
	public IGPProduct(String _igp, int _pos, int _type, String _caption) {
		type = _type;
		igp = _igp;
		position = _pos;
		caption = _caption;
		logo = "";
		splash = "";
		screenshot = "";
		id = "";
		enabled = false;
		compatible = true;
		listType = NORMAL;
		packageNames = new ArrayList<String>();
		checked = false;
		trailerUrl="";
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getExpiry() {
		return expiry;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	public void setCompatible(boolean compatible) {
		this.compatible = compatible;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	/**
	 * Returns "" for an index at or past the end instead of throwing; for example, with two names
	 * added, index 2 gives "".
	 */
	public String getPackageName(int index) {
		if (index < packageNames.size())
			return packageNames.get(index);
		return "";
	}

	public int getType() {
		return type;
	}

	public void setIgp(String igp) {
		this.igp = igp;
	}

	public String getIgp() {
		return igp;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public int getPosition() {
		return position;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getDetail() {
		return detail;
	}

	public void setSplash(String splash) {
		this.splash = splash;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setScreenshot(String screenshot) {
		this.screenshot = screenshot;
	}

	public String getLogo() {
		return logo;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSplash() {
		return splash;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getScreenshot() {
		return screenshot;
	}

	/**
	 * Appends in call order; duplicates are kept, and each call adds one entry.
	 */
	public void addPackageName(String packageName) {
		packageNames.add(packageName);
	}

	public String getId() {
		return id;
	}
	

	public void setTrailerUrl(String trailerUrl) {
		this.trailerUrl = trailerUrl;
	}

	public String getName() {
		return name;
	}

	/**
	 * Values for listType; both constructors start with NORMAL.
	 */
	public static final int NORMAL = 0;
	public static final int ADVANCED = 1;

	public int getListType() {
		return listType;
	}

	/**
	 * Returns the stored list itself, so changes made by a caller change this product's package
	 * names.
	 */
	public ArrayList<String> getPackageNames() {
		return packageNames;
	}

	public String getTrailerUrl() {
		return trailerUrl;
	}
}
