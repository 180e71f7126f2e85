/*
 * Holds the app's fixed server settings as private constants and exposes them through static
 * getters. It also has two helpers that build request URLs from the shared DOMAIN prefix. Nothing
 * here can be changed at run time, so every caller sees the same values.
 */
package com.android.gaxsh;

import android.net.Uri;

public class URLContainer {

    /**
     * Returned by getDom; Shoptype sends it as the "dom" request parameter.
     */
    private static final String dom = "3500";
    private static final String quyu_id = "572";
    private static final String cates_id = "78";
    private static final String pros_id = "23";
    private static final String prom_id = "116";
    private static final String catem_id = "76";
    private static final String prot_id = "107";
    private static final String catet_id = "106";
    
    private static final String clsid = "536";
    private static final String merchantnumber = "YOUR_MERCHANT_NUMBER";
    private static final String currency = "208";
    private static final String return_url = "http://www.shop-host.example/epay/Api_return_url.php";
    
    
    private static final String DOMAIN = "http://www.shop-host.example/";
    
    /**
     * @param fileName
     * @return DOMAIN followed by fileName
     */
    public static String getUrl(String fileName) {
        // Plain concatenation with no separator added: getUrl("GetShoptype.php") yields DOMAIN
        // followed directly by that name, so fileName should not start with a slash, and it may
        // hold a subpath such as "app/VersionJson.php".
        String url = DOMAIN + fileName;
        return url;
    }
    
    public static String getDom() {
        return dom;
    }
    
    public static String getQuyu_id() {
        return quyu_id;
    }
    public static String getCates_id() {
        return cates_id;
    }
    public static String getPros_id() {
        return pros_id;
    }
    public static String getProm_id() {        
        return prom_id;
    }
    public static String getCatem_id() {    	
        return catem_id;
    }    
    public static String getProt_id() { 
        return prot_id;
    }
    public static String getCatet_id() { 
        return catet_id;
    }
    public static String get_clsid(){
    	return clsid;
    }
    public static String getMerchantnumber(){
    	return merchantnumber;
    }
    public static String getCurrency(){
    	return currency;
    } 
    public static String getReturn_url(){
    	return return_url;
    }
    /**
     * @param userName
     * @param password
     * @return login URL with the user name and the MD5 of the password
     */
    public static String getLoginUrl(String userName, String password) {
        // Only the user name is URL-encoded; the password goes into the query string as whatever
        // Util.md5 returns for it.
        String url = DOMAIN + "GetLogin.php?uname=" + Uri.encode(userName) +"&pwd=" + Util.md5(password);
        return url;
    }   
    
}
