/*
 * Reads a raw resource into a single string, line by line, such as the GLSL source that the shader
 * programs load by resource id.
 */
package com.renrevo.haipa.activitys.util;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TextResourceReader {


	/**
	 * 读取xxxx.glsl文本文件内容，返回String
     */
	public static String readTextFileFromResource(Context context,
			int resourceId) {
		StringBuilder body = new StringBuilder();
		try {
			InputStream inputStream = context.getResources().openRawResource(
					resourceId);
			InputStreamReader inputStreamReader = new InputStreamReader(
					inputStream);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

			String nextLine;

			// readLine strips each line terminator, so the '\n' appended below restores one per
			// line and keeps GLSL lines and // comments from running together. The result always
			// ends with a newline, and CRLF endings become LF.
			while ((nextLine = bufferedReader.readLine()) != null) {
				body.append(nextLine);
				body.append('\n');
			}
		} catch (IOException e) {
			// Both read failures and a missing id are rethrown unchecked, with the resource id in
			// the message.
			throw new RuntimeException("Could not open resource: " + resourceId, e);
		} catch (Resources.NotFoundException nfe) {
			throw new RuntimeException("Resource not found: " + resourceId, nfe);
		}
		return body.toString();
	}


}
