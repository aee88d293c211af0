/*
 * Parses and checks a single-line license string, then answers questions about its type, dates,
 * feature grants and version. The constructor runs processLicenseText at once. The text must split
 * on ';' into at least six fields whose MD5 check value matches. Only then are the key, customer
 * and instance stored, along with the Base64-packed type and timestamps and the underscore-packed
 * feature data. The other methods compare those fields with the current clock, adding a fixed
 * 30-day grace of 2592000000 ms to the AMC and subscription dates. Callers must check
 * isValidLicenseText first, because the type and date methods dereference fields that stay null
 * when parsing fails.
 */
package com.jallelia.tasks.vlm;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.codec.binary.Base64;

public class LInf {
    private String licenseKey;
    private String customerId;
    private String instanceId;
    private String licenseType;
    private Date expiryDate;
    private Date amcExpiryDate;
    /**
     * Set true only when the second timestamp in the validation entity is a positive epoch value.
     * getRealAMCExpiryDate needs this true, because amcExpiryDate is otherwise null.
     */
    private boolean hasAMC;
    private int numUsers;
    /**
     * Read from the first underscore-separated part of field 4. JalleliaLMT treats -1, 0 and 1 as
     * grants for every visualization and 2 as a list of grants.
     */
    private int featuresType;
    private String[] features;
    private String[] extraFeatures;
    private String productVersion;
    /**
     * Holds the parse result from the constructor. When false, the other fields may be unset or
     * only partly set.
     */
    private boolean isValidLicenseText;
    
    /**
     * Parsing happens once here. Setters can change fields afterwards without re-checking the
     * hash.
     */
    public LInf(String strLicense){
    	setValidLicenseText(processLicenseText(strLicense));
    }
    
	public String getLicenseKey() {
		return licenseKey;
	}
	public void setLicenseKey(String licenseKey) {
		this.licenseKey = licenseKey;
	}
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public String getInstanceId() {
		return instanceId;
	}
	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}
	public String getLicenseType() {
		return licenseType;
	}
	public void setLicenseType(String licenseType) {
		this.licenseType = licenseType;
	}
	public Date getExpiryDate() {
		return expiryDate;
	}
	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}
	public Date getAmcExpiryDate() {
		return amcExpiryDate;
	}
	public void setAmcExpiryDate(Date amcExpiryDate) {
		this.amcExpiryDate = amcExpiryDate;
	}

	public int getNumUsers() {
		return numUsers;
	}
	public void setNumUsers(int numUsers) {
		this.numUsers = numUsers;
	}
	public int getFeaturesType() {
		return featuresType;
	}
	public void setFeaturesType(int featuresType) {
		this.featuresType = featuresType;
	}
	public String[] getFeatures() {
		return features;
	}
	public void setFeatures(String[] features) {
		this.features = features;
	}
	public String[] getExtraFeatures() {
		return extraFeatures;
	}
	
	public void setExtraFeatures(String[] extraFeatures) {
		this.extraFeatures = extraFeatures;
	}

	public String getProductVersion() {
		return productVersion;
	}
	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}

	public boolean hasAMC() {
		return hasAMC;
	}
	public void setHasAMC(boolean hasAMC) {
		this.hasAMC = hasAMC;
	}

	public boolean isValidLicenseText() {
		return isValidLicenseText;
	}
	public void setValidLicenseText(boolean isValidLicenseText) {
		this.isValidLicenseText = isValidLicenseText;
	}

	private boolean processLicenseText(String licText){
		try{
			if(licText == null|| licText.isEmpty()){
				return false;
			}
			// The fields are, in order: key, customer, instance, Base64 validation entity,
			// underscore-joined feature data and check value. Fields past the sixth are ignored,
			// and fewer than six fail.
			String[] licContents = licText.split(";");
			if(licContents.length<6){
				return false;
			}
			String sep = ";";
			// The check value is the lowercase hex MD5 of the first five fields joined by ';',
			// with the first field appended once more at the end. It is compared here without
			// regard to case.
			String licHash = getMd5(licContents[0] + sep + licContents[1] + sep + licContents[2] +  sep + licContents[3] + sep + licContents[4] + sep + licContents[0]);
			if(!licHash.equalsIgnoreCase(licContents[5])){
				return false;
			}
			else{
				setLicenseKey(licContents[0]);
				setCustomerId(licContents[1]);
				setInstanceId(licContents[2]);
				String validationEntity = new String(Base64.decodeBase64(licContents[3].getBytes()));
				// The decoded entity is one type character followed by the expiry and AMC
				// epoch-millisecond timestamps, separated by ':'.
				setLicenseType(validationEntity.substring(0, 1));
				String[] timeStamps = validationEntity.substring(1,validationEntity.length()).split(":");
				
				// A non-numeric or non-positive expiry rejects the license. A missing second
				// timestamp throws ArrayIndexOutOfBoundsException, which the catch turns into
				// false.
				if(!isValidTimeStamp(timeStamps[0])){
					return false;
				}
				setExpiryDate(new Date(Long.parseLong(timeStamps[0])));
				
				// An invalid AMC timestamp is allowed and simply means no AMC, so hasValidAMC
				// falls back to version matching.
				if(!isValidTimeStamp(timeStamps[1])){
					setHasAMC(false);
				}
				else{
					setHasAMC(true);
					setAmcExpiryDate(new Date(Long.parseLong(timeStamps[1])));
				}
				//set feature type,num Users,features,versionnum
				setFeaturesType(Integer.parseInt(licContents[4].split("_")[0]));
				// Field 4 splits on '_' into features type, user count, Base64 feature list and
				// product version. A non-numeric part or fewer than four parts throws and fails
				// the whole parse.
				setNumUsers(Integer.parseInt(licContents[4].split("_")[1]));
				// The decoded feature list may hold two '_'-separated parts: visualization grants
				// and extra features, each separated by ';'.
				String[] featureParts = new String(Base64.decodeBase64(licContents[4].split("_")[2].getBytes())).split("_");
				setFeatures(featureParts[0].split(";"));
				if(featureParts.length > 1){
					setExtraFeatures(featureParts[1].split(";"));
				}
				setProductVersion(licContents[4].split("_")[3]);
				
				//done processing the text
				return true;
			}
		}		
		catch (Exception ex) {
			// Any failure, including a Base64 or number error, marks the license invalid. Fields
			// set before the failure keep their values.
			System.out.print(ex.getMessage());
			return false;
		}
		
	}
	
	/**
	 * Throws if the expiry date was never set, so this works only on a validly parsed license.
	 */
	public boolean isExpired(){
		Date expiryDate = getExpiryDate();
		return new Date().after(expiryDate);
	}
	
	public boolean isAMCExpired(){
		Date now = new Date();
		if(now.after(getAmcExpiryDate())){
			//if amc expired, check if within 30 days grace period
			if(now.getTime() - getAmcExpiryDate().getTime() <= Long.parseLong("2592000000")){
				return true;
			}
			else{
				return false;
			}
		}
		return now.after(getAmcExpiryDate());
	}
	
	public Date getRealAMCExpiryDate(){
		// Example: an AMC expiry at time t gives t plus 30 days. Requires hasAMC, since
		// amcExpiryDate is otherwise null.
		return new Date(getAmcExpiryDate().getTime() + Long.parseLong("2592000000"));
	}
	
	
	
	public boolean isTrial(){
        // Type letters compare without case, so "p" also counts as production.
        return getLicenseType().equalsIgnoreCase("T");
    }
	
	public boolean isProduction(){
        return getLicenseType().equalsIgnoreCase("P");
    }
	
	public boolean isSubscription(){
        return getLicenseType().equalsIgnoreCase("S");
    }
	
	public boolean isSubscriptionExpired(){
		Date now = new Date();
		// Returns true only once more than 30 days have passed since expiry: 10 days past gives
		// false, and 31 days past gives true.
		if(now.after(getExpiryDate())){
			//if subscription expired, check if within 30 days grace period
			if(now.getTime() - getExpiryDate().getTime() <= Long.parseLong("2592000000")){
				return false;
			}
			else{
				return true;
			}
		}
		// Reached only when now is not after the expiry date, so this yields false.
		return now.after(getExpiryDate());
	}
	
	public Date getRealSubscriptionExpiryDate(){
		return new Date(getExpiryDate().getTime() + Long.parseLong("2592000000"));
	}
	
	/**
	 * True from the expiry date onward, because getRealSubscriptionExpiryDate lies 30 days past
	 * expiry and the gap to it is then at most 30 days. Example: 5 days past expiry leaves 25
	 * days, giving true, while 5 days before expiry leaves 35, giving false. Subscriptions past
	 * the grace window also return true through the first test; processLicenseValidation checks
	 * isSubscriptionExpired first to block them.
	 */
	public boolean isSubscriptionInGracePeriod(){
		if(isSubscriptionExpired()){
			return true;
		}
		else if((getRealSubscriptionExpiryDate().getTime() - new Date().getTime()) <= Long.parseLong("2592000000")){
			//within 30 days of the end of the grace period
			return true;
		}
		return false;
	}

	public String getStrSubscriptionExpiry(){
		// Uses the JVM default locale for the full month name.
		return new SimpleDateFormat("MMMM dd, yyyy").format(getExpiryDate());
	}
	
	
	/**
	 * Reads the first three characters as a number, so "4.15" and "4.1" both give 4.1. Strings
	 * shorter than three characters give 3.9, and non-numeric text throws NumberFormatException.
	 */
	public double getMajorVersionNum(String ver){
		if(ver.length() == 3){
			return Double.parseDouble(ver);
		}
		else if(ver.length() > 3){
			return Double.parseDouble(ver.substring(0, 3));
		}
		return 3.9;
	}

	public boolean equalsVersion(String verNum){
		// Both sides come from the same prefix parsing, so equal three-character prefixes give
		// exactly equal doubles.
		if(getMajorVersionNum(getProductVersion()) == getMajorVersionNum(verNum)){
			return true;
		}
		return false;
	}
	
	public boolean hasVersion(){
		// An AMC date is stored only when the AMC timestamp parsed as valid, so this mirrors
		// hasAMC after parsing.
		if(getAmcExpiryDate() != null){
			return true;
		}
		return false;
	}
	
	
    private boolean isValidTimeStamp(String strTime){
		try{
			Date date  = new Date(Long.parseLong(strTime));
			// Only values after the epoch start count as valid, so 0, negative numbers and
			// non-numbers all give false.
			return date.after(new Date(0));
		}
		catch(Exception ex){
			return false;
		}
	}
	
	
	public static String getMd5(String input)
	{
	    // input.getBytes() uses the platform default charset, so non-ASCII license fields are
	    // hashed in that encoding.
	    try {
	 
	        // Static getInstance method is called with hashing MD5
	        MessageDigest md = MessageDigest.getInstance("MD5");
	 
	        // digest() method is called to calculate message digest
	        //  of an input digest() return array of byte
	        byte[] messageDigest = md.digest(input.getBytes());
	 
	        // Convert byte array into signum representation
	        BigInteger no = new BigInteger(1, messageDigest);
	 
	        // Convert message digest into hex value
	        String hashtext = no.toString(16);
	        // BigInteger with signum 1 reads the digest as positive, and toString(16) drops
	        // leading zero digits, so this loop pads back to 32 hex characters. For example, a
	        // digest starting with byte 0x0a gives 31 digits and gets one '0' added.
	        while (hashtext.length() < 32) {
	            hashtext = "0" + hashtext;
	        }
	        return hashtext;
	    }
	 
	    // For specifying wrong message digest algorithms
	    catch (NoSuchAlgorithmException e) {
	        // Every Java platform must support MD5, so this wrapper is not expected to be reached.
	        throw new RuntimeException(e);
	    }
	}

}
