package com.galmeto.kkcommon.util;

/**
 * 占位类
 */
public final class SpareHolder {

}
