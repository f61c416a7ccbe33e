/*
 * Carries the settings for one live channel as plain mutable fields: advert media and size, cover,
 * cutoff, logo and wait images with their links, stream addresses, password flags, player colour
 * and identifiers. Each field has a getter and setter that just read or write it, with no checks,
 * defaults or derived values. Fields are declared in several groups between the methods, and in
 * Java that order has no effect on which accessor reads which field.
 */
package com.garravex.bean;

public class PolyvLivingModel {

	/**
	 * advertDuration, advertWidth and advertHeight start at 0 and stay there unless a setter runs,
	 * so 0 also stands for a value that was never supplied.
	 */
	private int advertDuration;
	/**
	 * String fields start as null rather than empty text, so a getter called before its setter
	 * returns null.
	 */
	private String advertFlvUrl;
	private String advertFlvVid;
	private int advertHeight;
	private String advertHref;
	private String advertImage;
	private String advertType;
	private int advertWidth;
	/**
	 * autoPlay and passwdRestrict are real booleans read through isAutoPlay and isPasswdRestrict,
	 * while isLowLatency and isOnlyAudio are Strings, so callers compare their text instead of
	 * testing a flag.
	 */
	private boolean autoPlay;
	private String channelId;
	private String coverHref;
	private String coverImage;
	/**
	 * currentTimeMillis is a long but ts further down is an int; the two are set independently and
	 * nothing here converts or compares them.
	 */
	private long currentTimeMillis;
	private String cutoffHref;
	private String cutoffImage;
	private String description;
	private String isLowLatency;
	private String isOnlyAudio;
	private String logoHref;

	public String getAdvertFlvUrl() {
		return advertFlvUrl;
	}

	public void setAdvertFlvUrl(String advertFlvUrl) {
		this.advertFlvUrl = advertFlvUrl;
	}

	public String getAdvertFlvVid() {
		return advertFlvVid;
	}

	public void setAdvertFlvVid(String advertFlvVid) {
		this.advertFlvVid = advertFlvVid;
	}

	/**
	 * logoImage, logoOpacity and logoPosition are all Strings, so opacity and position arrive as
	 * text and any numeric or layout meaning is left to the caller.
	 */
	private String logoImage;
	private String logoOpacity;
	private String logoPosition;
	/**
	 * The four m3u8 address fields are separate values; no accessor falls back from one to another
	 * when a field is null, so setting one leaves the others unchanged.
	 */
	private String m3u8Url1;
	private String m3u8Url2;
	private String m3u8Url3;
	private String m3u8Url;
	private String name;
	/**
	 * passwdEncrypted is stored and returned exactly as given; nothing here encrypts, decrypts or
	 * checks it against passwdRestrict.
	 */
	private String passwdEncrypted;
	private boolean passwdRestrict;
	private String playerColor;

	/**
	 * getSign and the pairs after it use sign, stream and ts, which are declared further down;
	 * Java resolves instance fields regardless of their textual order.
	 */
	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getStream() {
		return stream;
	}

	public void setStream(String stream) {
		this.stream = stream;
	}

	public int getTs() {
		return ts;
	}

	public void setTs(int ts) {
		this.ts = ts;
	}

	/**
	 * sign, stream and ts have their accessors above, while url, userId and the wait and warm-up
	 * fields have theirs near the end of the class.
	 */
	private String sign;
	private String stream;
	private int ts;
	private String url;
	private String userId;
	private String waitHref;
	private String waitImage;
	private String warmUpFlv;

	public int getAdvertDuration() {
		return advertDuration;
	}

	public void setAdvertDuration(int advertDuration) {
		this.advertDuration = advertDuration;
	}

	public int getAdvertHeight() {
		return advertHeight;
	}

	public void setAdvertHeight(int advertHeight) {
		this.advertHeight = advertHeight;
	}

	public String getAdvertHref() {
		return advertHref;
	}

	public void setAdvertHref(String advertHref) {
		this.advertHref = advertHref;
	}

	public String getAdvertImage() {
		return advertImage;
	}

	public void setAdvertImage(String advertImage) {
		this.advertImage = advertImage;
	}

	public String getAdvertType() {
		return advertType;
	}

	public void setAdvertType(String advertType) {
		this.advertType = advertType;
	}

	public int getAdvertWidth() {
		return advertWidth;
	}

	public void setAdvertWidth(int advertWidth) {
		this.advertWidth = advertWidth;
	}

	/**
	 * JavaBeans naming pairs this is-prefixed getter with setAutoPlay, which together form a
	 * boolean property named autoPlay.
	 */
	public boolean isAutoPlay() {
		return autoPlay;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getCoverHref() {
		return coverHref;
	}

	public void setCoverHref(String coverHref) {
		this.coverHref = coverHref;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public long getCurrentTimeMillis() {
		return currentTimeMillis;
	}

	public void setCurrentTimeMillis(long currentTimeMillis) {
		this.currentTimeMillis = currentTimeMillis;
	}

	public String getCutoffHref() {
		return cutoffHref;
	}

	public void setCutoffHref(String cutoffHref) {
		this.cutoffHref = cutoffHref;
	}

	public String getCutoffImage() {
		return cutoffImage;
	}

	public void setCutoffImage(String cutoffImage) {
		this.cutoffImage = cutoffImage;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the stored text unchanged; no parsing to a boolean happens here, so an unset field
	 * comes back as null.
	 */
	public String getIsLowLatency() {
		return isLowLatency;
	}

	public void setIsLowLatency(String isLowLatency) {
		this.isLowLatency = isLowLatency;
	}

	public String getIsOnlyAudio() {
		return isOnlyAudio;
	}

	public void setIsOnlyAudio(String isOnlyAudio) {
		this.isOnlyAudio = isOnlyAudio;
	}

	public String getLogoHref() {
		return logoHref;
	}

	public void setLogoHref(String logoHref) {
		this.logoHref = logoHref;
	}

	public String getLogoImage() {
		return logoImage;
	}

	public void setLogoImage(String logoImage) {
		this.logoImage = logoImage;
	}

	public String getLogoOpacity() {
		return logoOpacity;
	}

	public void setLogoOpacity(String logoOpacity) {
		this.logoOpacity = logoOpacity;
	}

	public String getLogoPosition() {
		return logoPosition;
	}

	public void setLogoPosition(String logoPosition) {
		this.logoPosition = logoPosition;
	}

	public String getM3u8Url1() {
		return m3u8Url1;
	}

	public void setM3u8Url1(String m3u8Url1) {
		this.m3u8Url1 = m3u8Url1;
	}

	public String getM3u8Url2() {
		return m3u8Url2;
	}

	public void setM3u8Url2(String m3u8Url2) {
		this.m3u8Url2 = m3u8Url2;
	}

	public String getM3u8Url3() {
		return m3u8Url3;
	}

	public void setM3u8Url3(String m3u8Url3) {
		this.m3u8Url3 = m3u8Url3;
	}

	public String getM3u8Url() {
		return m3u8Url;
	}

	public void setM3u8Url(String m3u8Url) {
		this.m3u8Url = m3u8Url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPasswdEncrypted() {
		return passwdEncrypted;
	}

	public void setPasswdEncrypted(String passwdEncrypted) {
		this.passwdEncrypted = passwdEncrypted;
	}

	public boolean isPasswdRestrict() {
		return passwdRestrict;
	}

	public void setPasswdRestrict(boolean passwdRestrict) {
		this.passwdRestrict = passwdRestrict;
	}

	public String getPlayerColor() {
		return playerColor;
	}

	public void setPlayerColor(String playerColor) {
		this.playerColor = playerColor;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getWaitHref() {
		return waitHref;
	}

	public void setWaitHref(String waitHref) {
		this.waitHref = waitHref;
	}

	public String getWaitImage() {
		return waitImage;
	}

	public void setWaitImage(String waitImage) {
		this.waitImage = waitImage;
	}

	/**
	 * warmUpFlv is the last field with an accessor pair, and like the others it is returned
	 * without any check.
	 */
	public String getWarmUpFlv() {
		return warmUpFlv;
	}

	public void setWarmUpFlv(String warmUpFlv) {
		this.warmUpFlv = warmUpFlv;
	}

}
