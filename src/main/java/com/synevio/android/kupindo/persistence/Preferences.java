/*
 * Wraps one private SharedPreferences file with typed getters and setters, one pair per key
 * constant. Each setter commits synchronously, so a value is readable by the next getter at once.
 * Missing keys fall back to per-key defaults: null for most strings, false for most flags, true
 * for inbox display and the notification settings, and zero for counters and display modes.
 * cleanUserPreferences and cleanAccessPreferences group the resets used when access is revoked.
 */
package com.synevio.android.kupindo.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.synevio.android.kupindo.Kupindo;

public class Preferences {

	//KUPINDO
	public static final String PREFS_NAME = "kupindoPrefs";
	public static final String KEY_USERNAME = "username";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_WISHLIST_URL = "publicWishlistUrl";
	public static final String KEY_TERMS_OF_USE_ACCEPTED = "termsOfUse";
	public static final String KEY_LOGGED_IN = "loggedIn";
	public static final String KEY_ACCESS_TOKEN = "accessToken";
	public static final String KEY_NEW_MESSAGE = "newMessageFromUserSend";
	public static final String KEY_IS_PURCHASED_CLICKED = "isPurchasedClicked";
	public static final String KEY_IS_NOTIFICATION_SOUND_ON="isNotificationSoundOn";
	public static final String KEY_IS_NOTIFICATION_VIBRATING="isNotificationVibrating";
	public static final String KEY_DISPLAY_RESULTS_AS = "displayResultsAs";
	public static final String KEY_DISPLAY_WISHLIST = "shouldDisplayWishlist";
	public static final String KEY_DISPLAY_INBOX = "shouldDisplayInbox";
	public static final String KEY_ARE_NOTIFICATIONS_ENABLED = "areNotificationsEnabled";
	public static final String KEY_MESSAGE_NOTIFICATION_COUNT = "messageNotificationCount";
	public static final String KEY_MESSAGE_NOTIFICATION_ID = "messageNotificationId";
	public static final String KEY_WISHLIST_NOTIFICATION_COUNT = "wishlistNotificationCount";
	public static final String IS_APP_UPDATE_NEEDED = "IS_APP_UPDATE_NEEDED";

	
	/**
	 * The file is looked up on every call rather than cached, so Kupindo.getContext() must be
	 * non-null whenever any accessor here runs.
	 */
	private static SharedPreferences getPreferences() {
		return Kupindo.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getUsername() {
		return getPreferences().getString(Preferences.KEY_USERNAME, null);
	}
	
	public static void putUsername(String username) {
		getPreferences().edit().putString(Preferences.KEY_USERNAME, username).commit();
	}
	
	public static String getPassword() {
		return getPreferences().getString(Preferences.KEY_PASSWORD, null);
	}
	
	public static void putPassword(String password) {
		getPreferences().edit().putString(Preferences.KEY_PASSWORD, password).commit();
	}
	
	public static String getPublicWishlistUrl() {
		return getPreferences().getString(Preferences.KEY_WISHLIST_URL, null);
	}
	
	public static void putPublicWishlistUrl(String publicWishlistUrl) {
		getPreferences().edit().putString(Preferences.KEY_WISHLIST_URL, publicWishlistUrl).commit();
	}
	
	/**
	 * Defaults to false, so a fresh install reports the terms as not accepted until
	 * putTermsOfUseAccepted(true) is committed.
	 */
	public static boolean getTermsOfUseAccepted() {
		return getPreferences().getBoolean(Preferences.KEY_TERMS_OF_USE_ACCEPTED, Boolean.FALSE);
	}

	public static void putTermsOfUseAccepted(boolean termsOfUseAccepted) {
		getPreferences().edit().putBoolean(Preferences.KEY_TERMS_OF_USE_ACCEPTED, termsOfUseAccepted).commit();
	}

	public static boolean getLoggedIn() {
		return getPreferences().getBoolean(Preferences.KEY_LOGGED_IN, Boolean.FALSE);
	}
	
	public static void putLoggedIn(boolean loggedIn) {
		getPreferences().edit().putBoolean(Preferences.KEY_LOGGED_IN, loggedIn).commit();
	}
	
	public static String getAccessToken() {
		return getPreferences().getString(KEY_ACCESS_TOKEN, null);
	}
	
	public static void putAccessToken(String accessToken) {
		getPreferences().edit().putString(KEY_ACCESS_TOKEN, accessToken).commit();
	}
	/**
	 * The int is stored unchanged and read back with default 0, so an unset value and an explicit
	 * 0 look the same.
	 */
	public static void putDisplayResultsAs(int resultsAs) {
		getPreferences().edit().putInt(KEY_DISPLAY_RESULTS_AS, resultsAs).commit();
	}

	public static int getDisplayResultsAs() {
		return getPreferences().getInt(KEY_DISPLAY_RESULTS_AS, 0);
	}

	public static boolean getIsPurchasedClicked() {
		return getPreferences().getBoolean(KEY_IS_PURCHASED_CLICKED, Boolean.FALSE);
	}
	
	public static void putIsPurchasedClicked(boolean isPurchasedClicked) {
		getPreferences().edit().putBoolean(KEY_IS_PURCHASED_CLICKED, isPurchasedClicked).commit();
	}
	/**
	 * Reads and writes the flag under KEY_NEW_MESSAGE, default false.
	 */
	public static boolean getIsOnlySend() {
		return getPreferences().getBoolean(KEY_NEW_MESSAGE, Boolean.FALSE);
	}
	
	public static void putIsOnlySend(boolean isOnlySend) {
		getPreferences().edit().putBoolean(KEY_NEW_MESSAGE, isOnlySend).commit();
	}
	
	/**
	 * Passing null to putString removes the key in SharedPreferences, so getUsername and
	 * getPassword then return their null defaults. The logged-in flag is set to false explicitly
	 * instead.
	 */
	public static void cleanUserPreferences(){
		Preferences.putLoggedIn(Boolean.FALSE);
		Preferences.putUsername(null);
		Preferences.putPassword(null);
	}
	
	/**
	 * Adds removal of the access token to the user reset. GcmServiceUtil calls this after a
	 * successful unregistration response, before opening the terms screen.
	 */
	public static void cleanAccessPreferences(){
		cleanUserPreferences();
		putAccessToken(null);
	}

	/**
	 * Both sides use a boxed Integer. putDisplayWishList needs a non-null argument because it is
	 * unboxed for putInt, and the getter returns 0 when unset.
	 */
	public static Integer getDisplayWishList() {
		return getPreferences().getInt(KEY_DISPLAY_WISHLIST, 0);
	}

	public static void putDisplayWishList(Integer displayWishList) {
		getPreferences().edit().putInt(KEY_DISPLAY_WISHLIST, displayWishList).commit();
	}

	/**
	 * Defaults to true, unlike most flags here, so the inbox is displayed until explicitly turned
	 * off.
	 */
	public static boolean getDisplayInbox() {
		return getPreferences().getBoolean(Preferences.KEY_DISPLAY_INBOX, Boolean.TRUE);
	}
	
	public static void putDisplayInbox(boolean displayInbox) {
		getPreferences().edit().putBoolean(Preferences.KEY_DISPLAY_INBOX, displayInbox).commit();
	}
	// NOTIFICATIONS
	
	public static void putNotificationVibration(boolean shouldVibrate){
		getPreferences().edit().putBoolean(Preferences.KEY_IS_NOTIFICATION_VIBRATING, shouldVibrate).commit();
	}
	
	/**
	 * Vibration, sound and notifications-enabled all default to true, so a fresh install has
	 * notifications on with sound and vibration.
	 */
	public static boolean getNotificationVibration(){
		return getPreferences().getBoolean(Preferences.KEY_IS_NOTIFICATION_VIBRATING, Boolean.TRUE);
	}
	public static void putNotificationSound(boolean shouldPlaySound){
		getPreferences().edit().putBoolean(Preferences.KEY_IS_NOTIFICATION_SOUND_ON, shouldPlaySound).commit();
	}
	
	public static boolean getNotificationSound(){
		return getPreferences().getBoolean(Preferences.KEY_IS_NOTIFICATION_SOUND_ON, Boolean.TRUE);
	}
	
	public static void putNotificationOnOff(boolean enabled){
		getPreferences().edit().putBoolean(Preferences.KEY_ARE_NOTIFICATIONS_ENABLED, enabled).commit();
	}
	
	public static boolean getNotificationOnOff(){
		return getPreferences().getBoolean(Preferences.KEY_ARE_NOTIFICATIONS_ENABLED, Boolean.TRUE);
	}

	public static int getNotificationMessageCount() {
		return getPreferences().getInt(KEY_MESSAGE_NOTIFICATION_COUNT, 0);
	}
	
	/**
	 * Reads the current count, with 0 when unset, and commits it plus one. For example, 2 becomes
	 * 3, and a never-set counter becomes 1.
	 */
	public static void incrementNotificationMessagesCount() {
		int previousCount = getPreferences().getInt(KEY_MESSAGE_NOTIFICATION_COUNT, 0);
		
		getPreferences().edit().putInt(KEY_MESSAGE_NOTIFICATION_COUNT, previousCount + 1).commit();
	}
	
	/**
	 * Unlike the other string keys, the getter defaults to an empty string rather than null, so
	 * callers never receive null from it.
	 */
	public static void putNotificationMessageId(String id) {
		getPreferences().edit().putString(KEY_MESSAGE_NOTIFICATION_ID, id).commit();
	}
	
	public static String getNotificationMessageId() {
		return getPreferences().getString(KEY_MESSAGE_NOTIFICATION_ID, "");
	}
	
	/**
	 * Writes 0 rather than removing the key, which reads the same as an absent key because the
	 * default is also 0.
	 */
	public static void clearNotificationMessagesCount() {
		getPreferences().edit().putInt(KEY_MESSAGE_NOTIFICATION_COUNT, 0).commit();
	}
	
	public static int getNotificationWishlistCount() {
		return getPreferences().getInt(KEY_WISHLIST_NOTIFICATION_COUNT, 0);
	}

	public static void incrementNotificationWishlistCount() {
		int previousCount = getPreferences().getInt(KEY_WISHLIST_NOTIFICATION_COUNT, 0);
		
		// The pre-increment stores previousCount + 1, the same step as the message counter.
		getPreferences().edit().putInt(KEY_WISHLIST_NOTIFICATION_COUNT, ++previousCount).commit();
	}
	
	public static void clearNotificationWishlistCount() {
		getPreferences().edit().putInt(KEY_WISHLIST_NOTIFICATION_COUNT, 0).commit();
	}
	
	/**
	 * Stored under IS_APP_UPDATE_NEEDED with default false. cleanAccessPreferences does not touch
	 * it, so it keeps its value across that reset.
	 */
	public static void putAppUpdateNeeded(boolean isUpdate) {
		getPreferences().edit().putBoolean(IS_APP_UPDATE_NEEDED, isUpdate).commit();
	}
	
	public static boolean isAppUpdateNeeded() {
		return getPreferences().getBoolean(IS_APP_UPDATE_NEEDED, Boolean.FALSE);
	}
	
}
