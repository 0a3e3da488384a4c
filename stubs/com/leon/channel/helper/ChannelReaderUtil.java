// Stand-in for the channel reader library (ChannelReaderUtil): the channel is the zip comment of
// the installed package.
package com.leon.channel.helper;

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipFile;

public class ChannelReaderUtil {
	/**
	 * @return the installed APK's zip comment, or null when it is empty or the APK cannot be read
	 */
	public static String getChannel(Context context) {
		String apkPath = context.getApplicationInfo().sourceDir;
		if (apkPath == null) {
			return null;
		}
		try (ZipFile apk = new ZipFile(apkPath)) {
			String comment = apk.getComment();
			return (comment == null || comment.length() == 0) ? null : comment;
		} catch (IOException e) {
			return null;
		}
	}
}
