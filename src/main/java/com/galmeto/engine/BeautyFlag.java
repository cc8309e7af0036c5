package com.galmeto.engine;

/**
 * 美颜开关, 用于指定开启哪家的美颜库
 *
 */
public class BeautyFlag {
    /**开启自家美颜*/
    public static int KK_ENGINE;
    /**开启商汤*/
    public static int SENSEME_ENGINE = 2;
}
