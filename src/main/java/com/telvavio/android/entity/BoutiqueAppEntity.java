/*
 * Holds one app entry built in code from a resource id, image url, name, description and download
 * url.
 */
package com.telvavio.android.entity;

public class BoutiqueAppEntity extends BaseEntity {

	
	private static final long serialVersionUID = -3984848620972804117L;
	public int resid;
	public String imageUrl;
	public String appName;
	public String appDescription;
	public String appDownloadUrl;
	
	
	public BoutiqueAppEntity(int pResid, String pImageUrl, String pAppName,
			String pAppDescription, String pAppDownLoadUrl) {
		super();
		// Any resid of 0 or below is stored as 0, so -5 becomes 0; the string arguments are stored
		// as given, null included.
		if(pResid > 0){
			this.resid = pResid;
		}else {
			this.resid = 0;
		}
		
		if(pImageUrl != null){
			this.imageUrl = pImageUrl;
		}else {
			this.imageUrl = null;
		}
		
		if(pAppName != null){
			this.appName = pAppName;
		}else {
			this.appName = null;
		}
		
		if(pAppDescription != null){
			this.appDescription = pAppDescription;
		}else {
			this.appDescription = null;
		}
		
		if(pAppDownLoadUrl != null){
			this.appDownloadUrl = pAppDownLoadUrl;
		}else {
			this.appDownloadUrl = null;
		}
	}

}
