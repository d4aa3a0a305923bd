package com.melvobex;

/**
 * 配置信息常量类，用于SettingsStore工具类的key使用
 */
public class PrefKeys {
    // 隐私政策同意标记
    public static final String HAS_AGREE_PRIVACY = "HAS_AGREE_PRIVACY";
    // 身份证验证完成标记
    public static final String IS_ID_CARD_FINISH = "IS_ID_CARD_FINISH";
    // 是否通过真实身份证验证
    public static final String ID_CARD_AUTH_BY_REAL_ID_CARD = "ID_CARD_AUTH_BY_REAL_ID_CARD";
    // 用户是否达到应用年龄要求
    public static final String IS_AGE_OK = "IS_AGE_OK";
    // 设备标识（OAID）
    public static final String OAID = "OAID";
    // 是否进入过游戏页面
    public static final String HAD_ENTER_GAME_PAGE = "HAD_ENTER_GAME_PAGE";
    // 是否需要进行身份验证和游戏时间限制
    public static final String NEED_AUTH_AND_GAME_TIME = "NEED_AUTH_AND_GAME_TIME";
    // 游戏时间超限时是否需要强制踢出
    public static final String NEED_GAME_TIME_FORCE_KICK_OUT = "NEED_GAME_TIME_FORCE_KICK_OUT";
    // 实名认证完成相关标记
    public static final String NEED_AUTH_REAL_FINISH = "NEED_AUTH_REAL_FINISH";
    // 当前插屏广告已显示次数
    public static final String CURRENT_INTER_HAD_SHOW_TIMES = "CURRENT_INTER_HAD_SHOW_TIMES";
    // 配置数据获取是否完成
    public static final String GET_CONFIG_DATA_FINISH = "GET_CONFIG_DATA_FINISH";
    // 上次插屏广告显示时间
    public static final String LAST_TIME_INTER_AD_SHOW = "LAST_TIME_INTER_AD_SHOW";
    // 上次调用激励广告的时间
    public static final String LAST_TIME_INVOKE_REWARD_AD_SHOW = "LAST_TIME_INVOKE_REWARD_AD_SHOW";
    // 首次进入主页面
    public static final String FIRST_TIME_ENTER_MAIN_ACTIVITY = "FIRST_TIME_ENTER_MAIN_ACTIVITY";
    // 上次插屏后台时间
    public static final String LAST_TIME_INTER_BACKGROUND = "LAST_TIME_INTER_BACKGROUND";
    // 开屏广告超时或失败标记
    public static final String SPLASH_TIMEOUT_OR_FAIL = "SPLASH_TIMEOUT_OR_FAIL";
}
