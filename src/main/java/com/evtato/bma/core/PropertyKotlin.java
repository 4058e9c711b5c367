/*
 * Each method is a one-line pass-through: settings go to Preference and most URLs come from
 * Property, while the legal, help, password-reset and unsubscribe links are fixed literals
 * returned as-is. The class has no fields, so every instance reads and writes the same underlying
 * stored state and behaves the same.
 */
package com.evtato.bma.core;

public class PropertyKotlin {

    // Kotlinのコードで扱えるよう、Property, Preference のスタティックメソッドへ委譲し、
    // 各種URLを返すクラス。
    public String getRecommendationJsonUrl() {
        return Property.getRecommendationJsonUrl();
    }
    public String getMbssnKey() {
        return Preference.getMbssnKey();
    }
    public void setMbssnKey(String value) {
        Preference.setMbssnKey(value);
    }
    /**
     * Returns the boxed Boolean from Preference, which is false when the key is unset or
     * unreadable.
     */
    public Boolean getFixOrientation() {
        return Preference.getFixOrientation();
    }
    public void setFixOrientation(Boolean value){
        Preference.setFixOrientation(value);
    }
    public Boolean getDefOrientation(){
        return Preference.getDefOrientation();
    }
    public void setDefOrientation(Boolean value){
        Preference.setDefOrientation(value);
    }
    public Boolean getDefFullscreen() {
        return Preference.getDefFullscreen();
    }
    public void setDefFullscreen(Boolean value){
        Preference.setDefFullscreen(value);
    }
    /**
     * Preference.getPush returns a primitive that is autoboxed here, and setPush unboxes its
     * argument, so passing null throws NullPointerException.
     */
    public Boolean getPush(){
        return Preference.getPush();
    }
    public void setPush(Boolean value){
        Preference.setPush(value);
    }
    public String getInitial1Url(){
        return Property.getInitial1Url();
    }
    public String getInitial1yokoUrl(){
        return Property.getInitial1yokoUrl();
    }
    public String getInitial2Url(){
        return Property.getInitial2Url();
    }
    public String getInitial2yokoUrl(){
        return Property.getInitial2yokoUrl();
    }
    public String getInitial3Url(){
        return Property.getInitial3Url();
    }
    public String getInitial3yokoUrl(){
        return Property.getInitial3yokoUrl();
    }
    /**
     * These links are literals in this class rather than values from Property, so changing them
     * means editing the code here.
     */
    public String getBchPrivacyUrl(){ return "https://sp.video-app.example/app/privacy.php";}
    public String getBchTermsUrl(){ return "https://sp.video-app.example/app/kiyaku.php";}
    public String getBnidPrivacyUrl(){ return "https://www.account-id.example/info/privacyPolicy";}
    public String getBnidTermsUrl(){ return "https://www.account-id.example/info/terms";}
    public String getFqaDeviceListUrl(){ return "https://faq.video-app.example/post3740/";}
    public String getFqaUrl(){ return "https://faq.video-app.example/";}
    /**
     * The query string is already percent-encoded, with nested values encoded more than once, so
     * passing it through DataUrlEncode.encode again would change it.
     */
    public String getPasswordResetUrl(){ return "https://account.account-id.example/remind.html?client_id=YOUR_CLIENT_ID&customize_id=&backto=https%3A%2F%2Faccount.account-id.example%2Flogin.html%3Fclient_id%3DYOUR_CLIENT_ID%26redirect_uri%3Dhttps%253A%252F%252Fwww.account-id.example%252Fv2%252Foauth2%252Fauth%253Fback%253Dv3%2526client_id%253DYOUR_CLIENT_ID%2526scope%253DJpGroupAll%2526redirect_uri%253Dhttps%25253A%25252F%25252Fwww.video-app.example%25252Fmbr%25252Fauth2v3.php%25253Frefer%25253DYOUR_REFER_KEY%2526text%253D%26customize_id%3D";}
    public String getRegistration1lightUrl(){ return Property.getRegistration1lightUrl();}
    public String getRegistrationCopyRight(){return Property.getRegistrationCopyRight();}
    public String getUnsubscribeUrl(){ return "https://faq.video-app.example/post2157/";}
}
