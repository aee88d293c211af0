/*
 * Decides whether a chart may render by checking the license text read from the plugin's license
 * file against the requested package, visualization name, release date and version. processRequest
 * reads the four required request parameters and the first line of the license resource. It passes
 * them to processLicenseValidation, which parses the text with LInf and runs an ordered chain of
 * checks. The verdict is written as a Results tag with render flag, extra-feature tokens,
 * watermark, message and alert children. A load failure, or any exception while reading the
 * request, gives a blocked render with the load-failure message.
 */
package com.jallelia.tasks.vlm;

import com.jallelia.tasks.vlh.UnicodeReader;
import com.microstrategy.web.beans.MarkupOutput;
import com.microstrategy.web.tags.Tag;
import com.microstrategy.web.tags.TagsFactory;
import com.microstrategy.web.tasks.AbstractBaseTask;
import com.microstrategy.web.tasks.TaskParameterMetadata;
import com.microstrategy.web.tasks.TaskRequestContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;

public class JalleliaLMT extends AbstractBaseTask {

	private TaskParameterMetadata vizVersionDt;
	private TaskParameterMetadata vizVersionNum;
	private TaskParameterMetadata vizPackage = addParameterMetadata("pkg", "", true, "");
	private TaskParameterMetadata vizName = addParameterMetadata("viz", "", true, "");
	private static String INVALID_LICENSE_MSG = "Your license is not valid. Please contact sales@vendor.example for assistance.";
	private static String TRIAL_EXPIRED_MSG = "Your trial license has expired. Please contact sales@vendor.example for assistance.";
	private static String SUBSCRIPTION_EXPIRED_MSG = "Your subscription expired on %s. Please contact sales@vendor.example to update your license";
	private static String AMC_EXPIRED_MSG = "You are not eligible for an upgrade to this version. Please contact sales@vendor.example for assistance.";
	private static String VIZ_NOT_LICENSED_MSG = "Your license is not valid for this chart. Please contact sales@vendor.example for assistance.";
	private static String LICENSE_LOAD_FAIL_MSG = "Unable to load license. Please try again or contact sales@vendor.example for assistance";
	private static String WATERMARK ="https://www.vendor.example";
	private static String SUBSCRIPTION_WATERMARK = "License expired, contact sales@vendor.example";
	/**
	 * RENDER and BLOCK_RENDER are the only values processLicenseValidation ever puts into the res
	 * child.
	 */
	private static String RENDER ="1";
	private static String BLOCK_RENDER = "0";

	/**
	 * Only the first line of this resource is used as the license text.
	 */
	private static String LICENSE_FILE_PATH = "/plugins/JalleliaCharts/license.txt";

	
	public JalleliaLMT() {
		super("LMT");
		vizVersionDt = addParameterMetadata("vdt", "", true, "");
		vizVersionNum = addParameterMetadata("vnm", "", true, "");
	}

	@Override
	public void processRequest(TaskRequestContext ctx, MarkupOutput out) {
		try {
			String vizPackageName = ctx.getRequestKeys().getValue(vizPackage.getName());
	    	String visualizationName = ctx.getRequestKeys().getValue(vizName.getName());
	    	// vdt must be epoch milliseconds. A non-numeric value throws NumberFormatException,
	    	// which the catch below turns into a blocked response.
	    	Date vizVersionReleaseDate = new Date(Long.parseLong(ctx.getRequestKeys().getValue(vizVersionDt.getName())));
	    	String vizVersionNumber = ctx.getRequestKeys().getValue(vizVersionNum.getName());
			
			String strLicense = getResourceAsString(ctx,LICENSE_FILE_PATH);
			
			// A null or empty first line gives the load-failure response rather than the
			// invalid-license one.
			if(strLicense != null && !strLicense.isEmpty()){
				processLicenseValidation(strLicense,vizPackageName, visualizationName, vizVersionReleaseDate, vizVersionNumber).render(out);
			}
			else{
				getResponseTag(BLOCK_RENDER, WATERMARK, LICENSE_LOAD_FAIL_MSG, "", null).render(out);
			}
			
			

		}
		catch(Exception ex) {
	    	// Any exception, including a bad vdt value, is answered with the same blocked
	    	// load-failure response.
	    	getResponseTag(BLOCK_RENDER, WATERMARK, LICENSE_LOAD_FAIL_MSG, "", null).render(out);
			System.out.print(ex.getMessage());
		}
	}
	
	/**
	 * Watermarking is off only for a production license that is unexpired and passes hasValidAMC
	 * for this version. Every other license type gets true.
	 */
	public boolean enableWaterMark(LInf mLicense, Date verReleaseDate, String verNum){
		if(mLicense.isProduction()){
			if(mLicense.isExpired() || !hasValidAMC(mLicense, verReleaseDate, verNum)){
				return true;
			}
			return false;
		}
		return true;
	}
	
	public boolean validateLicenseForViz(LInf mLicense, String pkgName, String vizName){
		//feature types -1, 0 and 1 allow every visualization
		if(mLicense.getFeaturesType() == -1 || mLicense.getFeaturesType() == 0 || mLicense.getFeaturesType() == 1){
			return true;
		}
		else if(mLicense.getFeaturesType() == 2){
			// For type 2, the first feature entry can grant a whole package: "0" matches the
			// JalleliaCharts package name and "1" the JalleliaMaps one, both compared without
			// case. Otherwise the visualization name must appear in the feature list exactly, with
			// matching case.
			if(mLicense.getFeatures()[0].equalsIgnoreCase("0") && pkgName.equalsIgnoreCase("JalleliaCharts")){
				return true;
			}
			else if(mLicense.getFeatures()[0].equalsIgnoreCase("1") && pkgName.equalsIgnoreCase("JalleliaMaps")){
				return true;
			}
			else if(Arrays.asList(mLicense.getFeatures()).indexOf(vizName) != -1){
				return true;
			}
			else{
				return false;
			}
		}
		// Reached for any feature type outside -1 to 2, so such licenses allow no visualization.
		return false;
	}
	
	/**
	 * With an AMC date, the version qualifies when its release date is before the AMC expiry plus
	 * the 30-day grace from getRealAMCExpiryDate. Without one, both version strings are compared
	 * by their first three characters as numbers, so "4.1" matches "4.15" but not "4.2".
	 */
	public boolean hasValidAMC(LInf mLicense, Date verReleaseDate, String verNum){
		if(mLicense.hasAMC()){
			return mLicense.getRealAMCExpiryDate().after(verReleaseDate);
		}
		return mLicense.equalsVersion(verNum);
	}
	
	public Tag processLicenseValidation(String strLicense, String pkg, String viz, Date releaseDt, String verNum){
    	// The defaults describe a blocked render with the standard watermark. The branches below
    	// only move res to RENDER and change the watermark, message and alert.
    	String res = BLOCK_RENDER;
    	String wm = WATERMARK;
    	String msg = "";
    	String exFtrs="";
    	String alert = "";

		try{
			LInf mLicense = new LInf(strLicense);
			if(!mLicense.isValidLicenseText()){
				// Text that fails parsing returns at once with a null watermark and null tokens,
				// skipping the feature and date checks.
				return getResponseTag(BLOCK_RENDER, null, INVALID_LICENSE_MSG, null, null);
			}
			
			
			// Any type other than production or subscription, trial included, is handled here.
			// Only expiry and feature match are checked, and a passing license keeps the standard
			// watermark.
			if(!mLicense.isProduction() && !mLicense.isSubscription()){
				//1. trial license expired
				if(mLicense.isExpired()){
					msg = TRIAL_EXPIRED_MSG;
				}
				else if(!validateLicenseForViz(mLicense, pkg, viz)){//2. license features mismatch
					msg = VIZ_NOT_LICENSED_MSG;
				}
				else{
					res = RENDER;
				}
			}
			else{
				//1. License does not have this feature
				if(!validateLicenseForViz(mLicense, pkg, viz)){
					msg = VIZ_NOT_LICENSED_MSG;
				}
				//2. AMC not valid for this version
				else if(!hasValidAMC(mLicense, releaseDt, verNum)){
					msg = AMC_EXPIRED_MSG;
				}
				//3. subscription license Expired
				else if(mLicense.isSubscription() && mLicense.isSubscriptionExpired()){
					// Order matters here. A subscription past its 30-day grace is blocked in this
					// branch before the grace-period branch, which would also return true for it.
					msg = String.format(SUBSCRIPTION_EXPIRED_MSG,mLicense.getStrSubscriptionExpiry());
				}
				//4. subscription license expired, but in grace period (30 days).
				else if(mLicense.isSubscription() && mLicense.isSubscriptionInGracePeriod()){
					// Inside the grace window the chart renders, but it carries the expiry notice
					// as an alert and the expired-license watermark instead of a blocking message.
					res = RENDER;
					alert = String.format(SUBSCRIPTION_EXPIRED_MSG,mLicense.getStrSubscriptionExpiry());
					wm = SUBSCRIPTION_WATERMARK;					
				}				
				else{
					res = RENDER;
					// This is the only path that clears the watermark: a production or
					// subscription license that passed every check above.
					wm = "";
					msg = "";
				}
				
			}
			
			if(mLicense.getExtraFeatures() != null){
				// Extra features are joined with ';' into the tkns child. A license without extra
				// features sends an empty string.
				exFtrs = String.join(";", mLicense.getExtraFeatures());
			}
			
		}
		catch(Exception ex){
			// A runtime failure during the checks reports an invalid license, but res and wm keep
			// whatever values they held before the exception.
			msg = INVALID_LICENSE_MSG;
			System.out.print(ex.getMessage());
		}	
		
		return getResponseTag(res, wm, msg, exFtrs, alert);
	}
	
	public Tag getResponseTag(String res, String wm, String msg, String tkns, String alert){
		Tag aclTag = TagsFactory.getInstance().newTag("Results");
		// Each value except wm goes through String.valueOf, so a null argument is written as the
		// text "null".
		aclTag.addChild("res").addTextChild(String.valueOf(res));
		aclTag.addChild("tkns").addTextChild(String.valueOf(tkns));
		aclTag.addChild("wm").addTextChild(wm);
		aclTag.addChild("msg").addTextChild(String.valueOf(msg));
		aclTag.addChild("alt").addTextChild(String.valueOf(alert));
		return aclTag;
	}
	
	
	private String getResourceAsString(TaskRequestContext ctx,
			String fPath) {

		// The stream comes from the container's resource lookup for the given path.
		InputStream mInputStream = ctx.getContainerServices().getResourceAsStream(
				fPath);

		UnicodeReader mUnicodeReader = null;
		BufferedReader mReader = null;
		String mContent = "";
		try {
			mUnicodeReader = new UnicodeReader(mInputStream, StandardCharsets.UTF_8.name());
			mReader = new BufferedReader(mUnicodeReader);
			// Only the first line is read, and an empty resource yields null from readLine.
			mContent = mReader.readLine();
		} catch (Exception ex) {
			System.out.print(ex.getMessage());
		} finally {
			// The wrappers are closed from the outermost in, ending with the raw stream.
			try {
				mReader.close();
				mUnicodeReader.close();
				mInputStream.close();
			} catch (IOException ex) {
				System.out.print(ex.getMessage());
			}
		}
		// Stays the empty initial value when reading throws before readLine assigns it.
		return mContent;
	}

}
