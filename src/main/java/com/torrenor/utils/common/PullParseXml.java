/*
 * Stores and reads strings as files in an app-private directory, and turns message XML into a
 * MyMessage. SaveFile and getStringFromSd use the same directory, and getStringFromSd hands its
 * stream to getStreamString, which builds the text. PullParseXML walks pull-parser events, filling
 * a message from the message tag's attributes, then from body and payload child tags. isExistFile
 * checks a path under Constants.SD, not the private directory.
 */
package com.torrenor.utils.common;

import android.content.Context;

import com.torrenor.application.Constants;
import com.torrenor.model.MessageStatus;
import com.torrenor.model.MyMessage;
import com.torrenor.utils.FileUtils;
import com.torrenor.utils.json.JsonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

import org.jivesoftware.smack.packet.Message;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PullParseXml {
	
	/**
	 * @param name 文件名称
	 * @return boolean 文件是否存在
	 */
	public static boolean isExistFile(String name){
		File file = new File(Constants.SD + name);
		return file.exists();
	}
	
	/**
	 * 保存String到应用私有目录
	 * info 需要存的数据 
	 * fileName 文件名称
	 * append true 追加，false 覆盖
	 */

	public static String SaveFile(Context context, String info, String fileName, boolean append) {
		// Returns the absolute path written, or null if the directory is missing or writing,
		// closing or renaming fails. getStringFromSd reads the same directory name, so both must
		// change together.
		String newFilePath = null;
		FileOutputStream fos = null;
		File path = context.getDir("gemeChating", Context.MODE_PRIVATE);
		if (path == null) {
			return null;
		}
		newFilePath = path.getAbsolutePath() + File.separator + fileName;
		// A whole file is written beside the old one and renamed over it, so a reader on another
		// thread sees the old content or the new, never a part.
		File written = new File(append ? newFilePath : newFilePath + "." + Thread.currentThread().getId());
		FileUtils.createNewFile(written.getPath());
		try {
			fos = new FileOutputStream(written, append);
			fos.write(info.getBytes("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally{
			if(fos != null){
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					// A failed flush or close nulls the path. In overwrite mode, the step below
					// then deletes the temporary file and returns null; in append mode, null is
					// returned and the file is kept.
					newFilePath = null;
				}
			}
			
		}
		if (!append && (newFilePath == null || !written.renameTo(new File(newFilePath)))) {
			written.delete();
			return null;
		}
		return newFilePath;
	}
	
	/**
	 * 获取应用私有目录中的String
	 * fileName 文件名称 
	 * return 返回文件中的String
	 */

	public static String getStringFromSd(Context context,String fileName) {
		FileInputStream in = null;
		// getDir creates the directory when it is missing, so a first read finds no file and
		// returns null rather than failing.
		String filePath = context.getDir("gemeChating", Context.MODE_PRIVATE).getAbsolutePath();
		String readResult = null;
		File path = new File(filePath + File.separator + fileName );
		
		if (!FileUtils.exists(path.getAbsolutePath()))
			return null;
		
		try {
			in = new FileInputStream(path);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		// A null result means the stream was null or the read failed, while an empty file gives
		// "".
		readResult = getStreamString(in);
		
		if(in != null){
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return  readResult;
	}
	/**
	 * 把InputStream变成String
	 * inputStream To be read InputStream 
	 * return 返回读出的String
	 */

	public static String getStreamString(FileInputStream inputStream) {
		// readLine drops line endings, so lines are joined with nothing between them: "a\nb" reads
		// back as "ab". Text is decoded with the platform default charset, while SaveFile writes
		// UTF-8.
		if (inputStream != null) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer text = new StringBuffer();
				String line = new String("");
				while (( line = reader.readLine()) != null) {
					text.append(line);
				}
				return text.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(reader != null){
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	/**
	* 解析xml信息
	* @param xml
	* @return MyMessage 
	*/

	public static MyMessage PullParseXML(InputStream xml) {
		MyMessage msg = null;
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
			xmlPullParser.setInput(xml, "UTF-8");
			// Each loop turn handles the current event, then next() advances. For body and
			// payload, nextText() consumes the text and stops on the end tag, which next() then
			// passes.
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = xmlPullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// Each message start tag builds a new MyMessage, so if several appear only the
					// last is returned. The id attribute fills both id and server id, and a
					// missing or empty msgTime becomes the current time in epoch milliseconds.
					if ("message".equals(nodeName)) {
						msg = new MyMessage();
						String id = xmlPullParser.getAttributeValue("", "id");
						msg.setId(id);
						msg.setFrom(xmlPullParser.getAttributeValue("", "from"));
						msg.setMsgtype(xmlPullParser.getAttributeValue("", "msgtype"));
						msg.setType(Message.Type.fromString(xmlPullParser.getAttributeValue("", "type")));
						String msgTime = xmlPullParser.getAttributeValue("", "msgTime");
						if(!StringUtils.isNotEmty(msgTime)){
							msgTime = String.valueOf(new Date().getTime());
						}
						msg.setMsgTime(msgTime);
						msg.setToWho(xmlPullParser.getAttributeValue("", "to"));
						msg.setGroupId(xmlPullParser.getAttributeValue("", "groupid"));
						msg.setServerId(id);
						msg.setStatus(MessageStatus.UserReceived);
					} else if ("body".equals(nodeName)) {
						String body = xmlPullParser.nextText();
						// A body shaped like a JSON object, starting with { and ending with }, is
						// replaced by its "content" field; any other text is kept as it is.
						if (StringUtils.isNotEmty(body) &&  body.startsWith("{") && body.endsWith("}")) {
							body = JsonUtils.readjsonString("content", body);
						}
						msg.setBody(body);
				        
					} else if ("payload".equals(nodeName)) {
						String payLoad = xmlPullParser.nextText();
						msg.setPayLoad(payLoad);
						
					} else if ("thread".equals(nodeName)) {
						
					}
					break;

				case XmlPullParser.END_TAG:
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Parser, number and I/O errors are only printed, and the method returns whatever message
		// was built so far, or null if no message tag was reached.
		return msg;
	}	
}
