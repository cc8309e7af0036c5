package app.config;

import app.storage.CommonSetting;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.sns.ServerUrl2;
import com.galmeto.kkcommon.util.CommonUtils;

/**
 * Every static getter here reads the platform type from CommonSetting at call time and caches
 * nothing, so a platform change takes effect on the next call. Type 2 picks the ServerUrl2 entry.
 * Type 1 and any other value fall back to the ServerUrl entry of the same name. Keep that default
 * branch in new getters so an unexpected type still yields a ServerUrl value.
 */
public class UrlConfig {
    /**
     * Read by AppReleaseConfig.switchStatistics. When true, statistics URLs skip the domain
     * rewrite, just as in debug mode.
     */
    public static boolean overrideUrls = false;  // 是否使用未经域名改写的地址

    /**
     * The holder class is loaded only on the first getInstance call, so the instance is built
     * lazily. The JVM's class-initialization locking means concurrent first calls still get the
     * one instance.
     */
    private static class InstanceHolder {
        public static UrlConfig instance = new UrlConfig();
    }

    public static UrlConfig getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * These two instance methods ignore the platform type and always read ServerUrl. They are the
     * only members reached through getInstance.
     */
    public String getHttpServerUrl() {
        return ServerUrl.e();
    }

    public String getCommonUrl() {
        return ServerUrl.g();
    }

    /**
     * AppReleaseConfig.switchStatistics sends this together with getStatisticsUploadDataUrl. Both
     * switch on the same platform type, so keep the two mappings in step or the pair can point at
     * different servers.
     */
    public static String getStatisticsIsUploadUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                // ServerUrl entries are read with i() and ServerUrl2 entries with e() throughout
                // this class; keep that pairing when adding a getter.
                return ServerUrl.KK_STATISTICS_IS_UPLOAD_URL.i();
            case 2:
                return ServerUrl2.KK_STATISTICS_IS_UPLOAD_URL.e();

            // Same as case 1, so an unknown type behaves as type 1.
            default:
                return ServerUrl.KK_STATISTICS_IS_UPLOAD_URL.i();
        }
    }

    /**
     * Paired with getStatisticsIsUploadUrl in switchStatistics. Outside debug and override mode,
     * both results pass through rewriteUrlDomain before use.
     */
    public static String getStatisticsUploadDataUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.KK_STATISTICS_UPLOAD_DATA_URL.i();
            case 2:
                return ServerUrl2.KK_STATISTICS_UPLOAD_DATA_URL.e();
            default:
                return ServerUrl.KK_STATISTICS_UPLOAD_DATA_URL.i();
        }
    }

    public static String getKkAnalyticsUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.KK_ANALYTICS_URL.i();
            case 2:
                return ServerUrl2.KK_ANALYTICS_URL.e();
            default:
                return ServerUrl.KK_ANALYTICS_URL.i();
        }
    }
    public static String getHttpServerWebShareUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.HTTP_SERVER_WEB_SHARE.i();
            case 2:
                return ServerUrl2.HTTP_SERVER_WEB_SHARE.e();

            default:
                return ServerUrl.HTTP_SERVER_WEB_SHARE.i();
        }
    }

    public static String getHttpChargeApiOldUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.HTTP_CHARGE_API_OLD.i();
            case 2:
                return ServerUrl2.HTTP_CHARGE_API_OLD.e();

            default:
                return ServerUrl.HTTP_CHARGE_API_OLD.i();
        }
    }

    public static String getHttpChargeApiUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.HTTP_CHARGE_API.i();
            case 2:
                return ServerUrl2.HTTP_CHARGE_API.e();

            default:
                return ServerUrl.HTTP_CHARGE_API.i();
        }
    }

    public static String getHowToReportUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.HOW_TO_REPORT_URL.i();
            case 2:
                return ServerUrl2.HOW_TO_REPORT_URL.e();

            default:
                return ServerUrl.HOW_TO_REPORT_URL.i();
        }
    }

    public static String getHourRankRulesUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.HOUR_RANK_RULES_URL.i();
            case 2:
                return ServerUrl2.HOUR_RANK_RULES_URL.e();

            default:
                return ServerUrl.HOUR_RANK_RULES_URL.i();
        }
    }

    public static String getGroupTopRankRuleUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.GROUP_TOP_RANK_RULE_URL.i();
            case 2:
                return ServerUrl2.GROUP_TOP_RANK_RULE_URL.e();

            default:
                return ServerUrl.GROUP_TOP_RANK_RULE_URL.i();
        }
    }

    public static String getGoldTaskLotteryUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.GOLD_TASK_LOTTER.i();
            case 2:
                return ServerUrl2.GOLD_TASK_LOTTER.e();

            default:
                return ServerUrl.GOLD_TASK_LOTTER.i();
        }
    }

    public static String getEngGooglePlayShareUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.ENG_GOOGLE_PLAY_SHARE_URL.i();
            case 2:
                return ServerUrl2.ENG_GOOGLE_PLAY_SHARE_URL.e();

            default:
                return ServerUrl.ENG_GOOGLE_PLAY_SHARE_URL.i();
        }
    }

    public static String getFeedbackFaqUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.FEEDBACK_FAQ.i();
            case 2:
                return ServerUrl2.FEEDBACK_FAQ.e();

            default:
                return ServerUrl.FEEDBACK_FAQ.i();
        }
    }

    /**
     * Returns a page id rather than a URL, chosen by the same platform switch.
     */
    public static String getFacebookPageId() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.FACKBOOK_PAGE_ID.i();
            case 2:
                return ServerUrl2.FACKBOOK_PAGE_ID.e();

            default:
                return ServerUrl.FACKBOOK_PAGE_ID.i();
        }
    }

    public static String getFeedbackFacebookLinkUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.FEEDBACK_FACKBOOK_LINK.i();
            case 2:
                return ServerUrl2.FEEDBACK_FACKBOOK_LINK.e();

            default:
                return ServerUrl.FEEDBACK_FACKBOOK_LINK.i();
        }
    }

    public static String getEasypaisaUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.EASYPAISA_URL.i();
            case 2:
                return ServerUrl2.EASYPAISA_URL.e();

            default:
                return ServerUrl.EASYPAISA_URL.i();
        }
    }

    public static String getEarningsH5Url() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.EARNINGS_H5_URL.i();
            case 2:
                return ServerUrl2.EARNINGS_H5_URL.e();

            default:
                return ServerUrl.EARNINGS_H5_URL.i();
        }
    }

    public static String getDeleteAccountTermsUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.DELETE_ACCOUNT_TERMS.i();
            case 2:
                return ServerUrl2.DELETE_ACCOUNT_TERMS.e();

            default:
                return ServerUrl.DELETE_ACCOUNT_TERMS.i();
        }
    }

    public static String getOauthLicensingUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.OAUTH_LICENSING.i();
            case 2:
                return ServerUrl2.OAUTH_LICENSING.e();

            default:
                return ServerUrl.OAUTH_LICENSING.i();
        }
    }

    /**
     * Returns a number rather than a URL, chosen by the same platform switch.
     */
    public static String getLoginWhatsappNum() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.LOGIN_WHATSAPP_NUM.i();
            case 2:
                return ServerUrl2.LOGIN_WHATSAPP_NUM.e();

            default:
                return ServerUrl.LOGIN_WHATSAPP_NUM.i();
        }
    }

    public static String getActorDailyTaskDesUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.ACTOR_DAILY_TASK_DES_URL.i();
            case 2:
                return ServerUrl2.ACTOR_DAILY_TASK_DES_URL.e();

            default:
                return ServerUrl.ACTOR_DAILY_TASK_DES_URL.i();
        }
    }

    public static String getUserWealthLevelUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.USER_WEALTH_LEVEL_URL.i();
            case 2:
                return ServerUrl2.USER_WEALTH_LEVEL_URL.e();

            default:
                return ServerUrl.USER_WEALTH_LEVEL_URL.i();
        }
    }

    public static String getCountryCodeUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.COUNTRY_CODE_URL.i();
            case 2:
                return ServerUrl2.COUNTRY_CODE_URL.e();

            default:
                return ServerUrl.COUNTRY_CODE_URL.i();
        }
    }

    public static String getUserLoginAgreementUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.USER_LOGIN_AGREEMENT.i();
            case 2:
                return ServerUrl2.USER_LOGIN_AGREEMENT.e();

            default:
                return ServerUrl.USER_LOGIN_AGREEMENT.i();
        }
    }

    public static String getConnectUsUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.CONNECT_US.i();
            case 2:
                return ServerUrl2.CONNECT_US.e();

            default:
                return ServerUrl.CONNECT_US.i();
        }
    }

    public static String getRoomBrabeZaRuleUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.ROOM_TEAM_PK_RULE_URL.i();
            case 2:
                return ServerUrl2.ROOM_TEAM_PK_RULE_URL.e();

            default:
                return ServerUrl.ROOM_TEAM_PK_RULE_URL.i();
        }
    }

    public static String getAppStoreUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.APP_STORE.i();
            case 2:
                return ServerUrl2.APP_STORE.e();

            default:
                return ServerUrl.APP_STORE.i();
        }
    }

    public static String getZendenexRulesUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.ZENDENEX_RULES_URL.i();
            case 2:
                return ServerUrl2.ZENDENEX_RULES_URL.e();

            default:
                return ServerUrl.ZENDENEX_RULES_URL.i();
        }
    }

    public static String getTalentLevelExpUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.Talent_level_Exp_URL.i();
            case 2:
                return ServerUrl2.Talent_level_Exp_URL.e();

            default:
                return ServerUrl.Talent_level_Exp_URL.i();
        }
    }

    public static String getSudGameRuleLudoUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.SUD_GAME_RULE_LUDO.i();
            case 2:
                return ServerUrl2.SUD_GAME_RULE_LUDO.e();

            default:
                return ServerUrl.SUD_GAME_RULE_LUDO.i();
        }
    }

    /**
     * No platform switch here. Type 2 also gets the ServerUrl value, so this getter never consults
     * ServerUrl2.
     */
    public static String getStripeUrl() {
            return ServerUrl.STRIPE_URL.i();
    }

    public static String getSignTalentAgreeUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.SIGN_TALENT_AGREE_URL.i();
            case 2:
                return ServerUrl2.SIGN_TALENT_AGREE_URL.e();

            default:
                return ServerUrl.SIGN_TALENT_AGREE_URL.i();
        }
    }

    public static String getKkShopPrettyUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.KK_SHOP_PRETTY_URL.i();
            case 2:
                return ServerUrl2.KK_SHOP_PRETTY_URL.e();

            default:
                return ServerUrl.KK_SHOP_PRETTY_URL.i();
        }
    }

    public static String getTopSingingRankUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.TOP_SHINGING_RANK_URL.i();
            case 2:
                return ServerUrl2.TOP_SHINGING_RANK_URL.e();

            default:
                return ServerUrl.TOP_SHINGING_RANK_URL.i();
        }
    }

    public static String getTopSingingRankDescUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.TOP_SHINGING_RANK_DESC_URL.i();
            case 2:
                return ServerUrl2.TOP_SHINGING_RANK_DESC_URL.e();

            default:
                return ServerUrl.TOP_SHINGING_RANK_DESC_URL.i();
        }
    }

    public static String getShareDynamicUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.SHARE_DYNAMIC_URL.i();
            case 2:
                return ServerUrl2.SHARE_DYNAMIC_URL.e();

            default:
                return ServerUrl.SHARE_DYNAMIC_URL.i();
        }
    }

    public static String getRoomShareUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.ROOM_SHARE_URL.i();
            case 2:
                return ServerUrl2.ROOM_SHARE_URL.e();

            default:
                return ServerUrl.ROOM_SHARE_URL.i();
        }
    }

    /**
     * These are literal hosts rather than ServerUrl entries, so changing them needs no change in
     * ServerUrl or ServerUrl2. The default branch returns the same host as getImageCdnHost's
     * default, not the case 1 host, so an unknown type here does not behave like type 1.
     */
    public static String getResourceCdnHost() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return "https://rescdn.alpha.example";
            case 2:
                return "https://rescdn.beta.example";

            default:
                return "https://images.alpha.example";
        }
    }

    public static String getProfilePortalUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.PROFILE_PORTAL_URL.i();
            case 2:
                return ServerUrl2.PROFILE_PORTAL_URL.e();

            default:
                return ServerUrl.PROFILE_PORTAL_URL.i();
        }
    }

    /**
     * Only type 2 differs. Type 1 and every other value share the default host, which is also
     * getResourceCdnHost's default.
     */
    public static String getImageCdnHost() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 2:
                return "https://images.beta.example";

            default:
                return "https://images.alpha.example";
        }
    }

    public static String getPkSeasonRulesUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.PK_SEASON_RULES_URL.i();
            case 2:
                return ServerUrl2.PK_SEASON_RULES_URL.e();

            default:
                return ServerUrl.PK_SEASON_RULES_URL.i();
        }
    }

    public static String getPaypalReturnUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.PAYPAL_RETURN_URL.i();
            case 2:
                return ServerUrl2.PAYPAL_RETURN_URL.e();

            default:
                return ServerUrl.PAYPAL_RETURN_URL.i();
        }
    }

    public static String getPaypalCancelUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.PAYPAL_CANCEL_URL.i();
            case 2:
                return ServerUrl2.PAYPAL_CANCEL_URL.e();

            default:
                return ServerUrl.PAYPAL_CANCEL_URL.i();
        }
    }

    /**
     * Depends only on CommonUtils.isSpecialCode(), not on the platform type, so both platforms get
     * the same value and the result changes only when that check does.
     */
    public static int getTargetVersion() {
        if (CommonUtils.isSpecialCode()) {
            return 132;
        } else {
            return 129;
        }
    }

    public static String getPayH5Url() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.PAY_H5.i();
            case 2:
                return ServerUrl2.PAY_H5.e();

            default:
                return ServerUrl.PAY_H5.i();
        }
    }

    public static String getOfficialAccountUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.Official_Account_URL.i();
            case 2:
                return ServerUrl2.Official_Account_URL.e();

            default:
                return ServerUrl.Official_Account_URL.i();
        }
    }



    /**
     * Like getStripeUrl, this ignores the platform type and only reads ServerUrl.
     */
    public static String getNimbblUrl(){
            return ServerUrl.NIMBBL_URL.i();
    }


    public static String getKkMyInvitesUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.KK_MY_INVITES_URL.i();
            case 2:
                return ServerUrl2.KK_MY_INVITES_URL.e();

            default:
                return ServerUrl.KK_MY_INVITES_URL.i();
        }
    }

    public static String getMpesaUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.MPESA_URL.i();
            case 2:
                return ServerUrl2.MPESA_URL.e();

            default:
                return ServerUrl.MPESA_URL.i();
        }
    }

    public static String getBriviToRulesUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.MAGIC_LAMP_RULES_URL.i();
            case 2:
                return ServerUrl2.MAGIC_LAMP_RULES_URL.e();

            default:
                return ServerUrl.MAGIC_LAMP_RULES_URL.i();
        }
    }

    public static String getLuckyShovelRulesUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.LUKCY_SHOVEL_RULES_URL.i();
            case 2:
                return ServerUrl2.LUKCY_SHOVEL_RULES_URL.e();

            default:
                return ServerUrl.LUKCY_SHOVEL_RULES_URL.i();
        }
    }

    public static String getLuckPaisaUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.LUCK_PAISA_URL.i();
            case 2:
                return ServerUrl2.LUCK_PAISA_URL.e();

            default:
                return ServerUrl.LUCK_PAISA_URL.i();
        }
    }

    public static String getLiveAgreeUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.LIVE_AGREE_URL.i();
            case 2:
                return ServerUrl2.LIVE_AGREE_URL.e();

            default:
                return ServerUrl.LIVE_AGREE_URL.i();
        }
    }

    public static String getJazzcashUrl() {
        switch (CommonSetting.getInstance().getPlatformType()) {
            case 1:
                return ServerUrl.JAZZCASH_URL.i();
            case 2:
                return ServerUrl2.JAZZCASH_URL.e();

            default:
                return ServerUrl.JAZZCASH_URL.i();
        }
    }
}
