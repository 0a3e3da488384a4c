package cn.com.tortevan.ott.weather.library.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shared constants.
 */
public class Const {
	/** 日期时间格式，如 "2026-12-17 14:30"；SimpleDateFormat 非线程安全，只在主线程使用 */
	public static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

	private Const() {
	}
}
