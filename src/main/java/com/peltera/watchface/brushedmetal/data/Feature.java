/*
 * Holds one feature entry as a mutable bean: name, title, description, banner, a list of package
 * strings, a sale flag, an expiry string, a list of deal strings and an integer id. The all-text
 * constructor turns raw text into typed fields. It drops empty entries from both lists through
 * setupPackages and setupDealSkus, and falls back to id 0 when the id text is not a number. The
 * list getters and setters hand over the list objects themselves, so a caller's later changes to
 * them show up in the feature.
 */
package com.peltera.watchface.brushedmetal.data;

import java.util.ArrayList;

public class Feature {

    private static final long serialVersionUID = 1L;

    private String featureName;
    private String featureTitle;
    private String featureDescription;
    private String featureBanner;
    private ArrayList<String> featurePackages;
    private boolean featureIsSale;
    private String featureExpiry;
    private ArrayList<String> featureDeals;
    private int featureId;

    /**
     * Empty defaults are blank strings, empty lists, not on sale and id 0. Only featureExpiry
     * starts as null.
     */
    public Feature() {
        featureName = "";
        featureTitle = "";
        featureDescription = "";
        featureBanner = "";
        featurePackages = new ArrayList<>();
        featureIsSale = false;
        featureExpiry = null;
        featureDeals = new ArrayList<>();
        featureId = 0;
    }

    /**
     * Keeps references to the given lists without copying, so later changes the caller makes to
     * them are seen here.
     */
    public Feature(String featureName, String featureTitle, String featureDescription, String featureBanner, ArrayList<String> featurePackages, boolean featureIsSale, String featureExpiry, ArrayList<String> featureDeals, int featureId) {
        this.featureName = featureName;
        this.featureTitle = featureTitle;
        this.featureDescription = featureDescription;
        this.featureBanner = featureBanner;
        this.featurePackages = featurePackages;
        this.featureIsSale = featureIsSale;
        this.featureExpiry = featureExpiry;
        this.featureDeals = featureDeals;
        this.featureId = featureId;
    }

    /**
     * Builds a feature from all-text input. Boolean.parseBoolean gives true only for "true" in any
     * letter case, so "yes", "1" or null give false. Both arrays must be non-null, since the setup
     * methods iterate them.
     */
    public Feature(String featureName, String featureTitle, String featureDescription, String featureBanner, String[] featurePackages, String featureIsSale, String featureExpiry, String[] featureDeals, String featureId) {
        this.featureName = featureName;
        this.featureTitle = featureTitle;
        this.featureDescription = featureDescription;
        this.featureBanner = featureBanner;
        setupPackages(featurePackages);
        this.featureIsSale = Boolean.parseBoolean(featureIsSale);
        this.featureExpiry = featureExpiry;
        setupDealSkus(featureDeals);
        // Integer.parseInt turns "42" into 42, while "", "4.2" or null throw
        // NumberFormatException. That exception is printed and leaves the id at 0.
        try {
            this.featureId = Integer.parseInt(featureId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            this.featureId = 0;
        } catch (Exception e) {
            e.printStackTrace();
            this.featureId = 0;
        }
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public String getFeatureTitle() {
        return featureTitle;
    }

    public void setFeatureTitle(String featureTitle) {
        this.featureTitle = featureTitle;
    }

    public String getFeatureDescription() {
        return featureDescription;
    }

    public void setFeatureDescription(String featureDescription) {
        this.featureDescription = featureDescription;
    }

    public String getFeatureBanner() {
        return featureBanner;
    }

    public void setFeatureBanner(String featureBanner) {
        this.featureBanner = featureBanner;
    }

    public ArrayList<String> getFeaturePackages() {
        return featurePackages;
    }

    public void setFeaturePackages(ArrayList<String> featurePackages) {
        this.featurePackages = featurePackages;
    }

    /**
     * Assigns a new list rather than clearing the old one, so a list handed out earlier by
     * getFeaturePackages keeps its old contents. Only non-empty strings are kept, so ["a", "",
     * "b"] gives [a, b]. A null element or null array throws NullPointerException.
     */
    public void setupPackages(String[] packagesArray) {
        featurePackages = new ArrayList<>();
        for(String packages: packagesArray) {
            if(packages != "" && packages.length() > 0) {
                featurePackages.add(packages);
            }
        }
    }

    public boolean isFeatureIsSale() {
        return featureIsSale;
    }

    public void setFeatureIsSale(boolean featureIsSale) {
        this.featureIsSale = featureIsSale;
    }

    public String getFeatureExpiry() {
        return featureExpiry;
    }

    public void setFeatureExpiry(String featureExpiry) {
        this.featureExpiry = featureExpiry;
    }

    public ArrayList<String> getFeatureDeals() {
        return featureDeals;
    }

    public void setFeatureDeals(ArrayList<String> featureDeals) {
        this.featureDeals = featureDeals;
    }

    /**
     * Applies the same filtering and fresh-list replacement as setupPackages, but to the deal
     * strings.
     */
    public void setupDealSkus(String[] dealSkusArray) {
        featureDeals = new ArrayList<>();
        for(String deals: dealSkusArray) {
            if(deals != "" && deals.length() > 0) {
                featureDeals.add(deals);
            }
        }
    }

    public int getFeatureId() {
        return featureId;
    }

    public void setFeatureId(int featureId) {
        this.featureId = featureId;
    }
}
