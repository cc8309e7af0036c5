package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

/**
 * Profile data on top of UserInfo. Counts and levels are plain fields, and nothing here keeps them
 * consistent with each other.
 */
public class UserProfile extends UserInfo implements Cloneable {
	private long accountId;
	private long followCount2; // 关注数
	private long fansCount; // 粉丝数
	private long guardCount2; // 守护数
	private long shareCount; // 推荐数
	private long receiveCount; // 被推荐数
	private long loginTime;	//登录毫秒数
	private long lastActiveTime;
	private String nickname; // 昵称
	private long richCoins; // 富豪值
	private long goldCoins; // 金币

	private int richLevel; // 财富等级
	/**
	 * Created once and never replaced by the shown setters; setPhotos and destroy change this same
	 * list in place.
	 */
	private ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
	private String headPortrait;
	private int vipLevel2; // vip等级
	private int starLevel2; // 主播等级
	private long charmValue; // 魅力值
	private int gender2;
	private int identity;
	private int roomRole; // 房间角色


	private String sessionToken;
	private String signature2;
	private String country2; // 主播所在地区

	public long getFansCount() {
		return fansCount;
	}

	public long getAccountId(){
		return accountId;
	}

	/**
	 * The cast relies on super.clone() returning a UserProfile instance.
	 */
	@Override
	public UserProfile clone() {
		return (UserProfile) super.clone();
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public int getVipLevel2() {
		return vipLevel2;
	}

	public long getRichCoins() {
		return richCoins;
	}

	public long getGoldCoins() {
		return goldCoins;
	}

	public long getCharmValue() {
		return charmValue;
	}

	public int getStarLevel2() {
		return starLevel2;
	}

	/**
	 * Reads country2, the field written by setCountry2.
	 */
	public String getCountry() {
		return country2;
	}

	/**
	 * Returns the live internal list, so changes made by callers change this profile.
	 */
	public ArrayList<PhotoInfo> getPhotos() {
		return photos;
	}

	public int getGender2() {
		return gender2;
	}



	public long getShareCount() {
		return shareCount;
	}

	public long getReceiveCount() {
		return receiveCount;
	}

	public long getGuardCount2() {
		return guardCount2;
	}

	public int getIdentity() {
		return identity;
	}

	public String getSignature2() {
		return signature2;
	}


	public int getRoomRole() {
		return roomRole;
	}

	/**
	 * Role 0 means owner. An unset roomRole is also 0, so such a profile reports true.
	 */
	public boolean isRoomOwner() {
		return roomRole == 0;
	}

	/**
	 * Writes followCount2, which is read back by getFollowCount2.
	 */
	public void setFollowCount(long count) {
		followCount2 = count;
	}

	public void setFansCount(long fansCount) {
		this.fansCount = fansCount;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	/**
	 * The wealth level is kept in richLevel and returned by getWealth.
	 */
	@Override
	public void setWealth(int richLevel) {
		this.richLevel = richLevel;
	}

	public void setVipLevel2(int vipLevel2) {
		this.vipLevel2 = vipLevel2;
	}

	public void setRichCoins(long richCoins) {
		this.richCoins = richCoins;
	}

	public void setGoldCoins(long goldCoins) {
		this.goldCoins = goldCoins;
	}

	public void setCharmValue(long charmValue) {
		this.charmValue = charmValue;
	}

	public void setStarLevel2(int starLevel2) {
		this.starLevel2 = starLevel2;
	}

	public void setLastActiveTime(long lastActiveTime) {
		this.lastActiveTime = lastActiveTime;
	}

	public void setCountry2(String country2) {
		this.country2 = country2;
	}

	/**
	 * Copies the elements into the existing list. A null argument leaves the current photos
	 * unchanged, and later edits to the argument do not reach this profile.
	 */
	public void setPhotos(ArrayList<PhotoInfo> photos) {
		if (photos != null && this.photos != null) {
			this.photos.clear();
			this.photos.addAll(photos);
		}
	}

	public void setGender2(int gender2) {
		this.gender2 = gender2;
	}

	public void setShareCount(long shareCount) {
		this.shareCount = shareCount;
	}

	public void setReceiveCount(long receiveCount) {
		this.receiveCount = receiveCount;
	}

	public void setGuardCount(long guardCount) {
		this.guardCount2 = guardCount;
	}

	public void setIdentity(int identity) {
		this.identity = identity;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	public void setSignature2(String signature) {
		this.signature2 = signature;
	}

	public void setRoomRole(int roomRole) {
		this.roomRole = roomRole;
	}

	/**
	 * Runs the parent cleanup first, then empties the photo list that getPhotos handed out.
	 */
	@Override
	public void destroy() {
		super.destroy();
		if (photos != null) {
			photos.clear();
		}
	}

	/**
	 * The value is stored in sessionToken.
	 */
	@Override
	public void setPhone(String phone) {
		this.sessionToken = phone;
	}

	@Override
	public int getWealth() {
		return richLevel;
	}

	public long getFollowCount2() {
		return followCount2;
	}

}
