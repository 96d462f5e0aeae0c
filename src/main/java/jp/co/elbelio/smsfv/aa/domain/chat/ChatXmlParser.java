/*
 * Reads a chat response XML file with the Android pull parser and turns it into one flat list of
 * ChatEntity objects. parse walks the top-level events and passes each start tag to execute, which
 * checks the status value and descends into room_list. Each nested helper consumes events up to
 * and including its own closing tag: room_list holds array_item rooms, each room holds room_no and
 * chat_list, and chat_list holds array_item messages whose child text fills one entity. Every
 * message gets the room number read earlier in its room, so room_no must come before chat_list.
 */
package jp.co.elbelio.smsfv.aa.domain.chat;

import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * チャットをパースするクラス
 */
public class ChatXmlParser {

	/**
	 * XMLに定義されているタグ
	 */
	private enum TagInfo{
		STATUS("status"),
		ROOM_LIST("room_list"),
		ROOM_NO("room_no"),
		CHAT_LIST("chat_list"),
		USER_ID("owner_guid"),
		MASSAGE("message"),
		GEM_ID("gem_id"),
		GEM_URL("gem_url"),
		IMAGE("pic"),
		RAGIST_TIME("chat_datetm"),
		TRANSACTION("transaction"),
		/**
		 * array_item is used at two depths: for each room under room_list and for each message
		 * under chat_list. Which meaning applies depends on which helper's loop meets it.
		 */
		SEP("array_item");

		private String tagName = null;
		private TagInfo(String tagName){
			this.tagName = tagName;
		}

		public String getTagName(){
			return this.tagName;
		}

		/**
		 * タグの説明の取得
		 * @param key レスポンスXMLに指定されているタグ名
		 * @return TagInfo定義のタグ名
		 */
		private static TagInfo getItem(String key){
			// Linear search by exact, case-sensitive match. Text events have no name, so a null
			// key matches no constant and the method returns null, which every caller treats as
			// "skip this event".
			TagInfo rtn = null;
			for(TagInfo item : TagInfo.values()){
				if(item.getTagName().equals(key)){
					rtn = item;
					break;
				}
			}
			return rtn;
		}
	}

	/**
	 * チャットのレスポンスXMLを解析する
	 * @param file 受信したXMLファイル
	 * @return 解析した結果
	 */
	public static List<ChatEntity> parse(File file){
		// Every exception below is caught here and this list is still returned, so a later failure
		// leaves the entities collected so far, possibly none.
		List<ChatEntity> rtn = new ArrayList<ChatEntity>();
		FileInputStream inputStream = null;
		try{
			XmlPullParser xmlPullParser = Xml.newPullParser();
			inputStream = new FileInputStream(file);
			// The encoding is given as UTF-8 rather than detected from the document.
			xmlPullParser.setInput(inputStream, "UTF-8");
			xmlPullParser.getEventType();
			boolean parseFlg = true;
			while(parseFlg){
				// Each helper reached through execute advances the parser itself, so the next call
				// here resumes after the element it consumed. Only END_DOCUMENT ends the loop.
				switch(xmlPullParser.next()){
				case XmlPullParser.START_TAG:
					ChatXmlParser.execute(rtn, xmlPullParser);
					break;
				case XmlPullParser.END_DOCUMENT:
					parseFlg = false;
					break;
				default: break;
				}
			}
		}
		catch (FileNotFoundException e){
			LogUtil.log(Log.INFO, "FileNotFoundException", e);
		}
		catch (XmlPullParserException e) {
			LogUtil.log(Log.INFO, "XmlPullParserException", e);
		}
		catch (IOException e) {
			LogUtil.log(Log.INFO, "IOException"+e.getMessage());
		}
		finally{
			if(inputStream != null){
				try{
					inputStream.close();
				}
				catch(IOException e){
					LogUtil.log(Log.INFO, "IOException"+e.getMessage());
				}
			}
		}

		ChatXmlParser.debug(rtn);

		return rtn;
	}

	/**
	 * 解析を実行する
	 * @param chatList 解析する対象のチャットリスト
	 * @param xmlPullParser XML解析
	 * @throws IOException IO関連エラー
	 * @throws XmlPullParserException XML解析エラー
	 */
	private static void execute(List<ChatEntity> chatList, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException{
		String tagName = xmlPullParser.getName();
		TagInfo tagInfo = TagInfo.getItem(tagName);
		if(tagInfo != null){
			// Only status and room_list are acted on at this level; any other known tag falls to
			// default and is skipped.
			switch(tagInfo){
			case STATUS:
				ChatXmlParser.checkStatus(xmlPullParser);
				break;
			case ROOM_LIST:
				List<ChatEntity> list = ChatXmlParser.getAllRoomInfo(xmlPullParser);
				// Rooms are appended, so several room_list elements in one document add to the
				// same result.
				chatList.addAll(list);
				break;
			default: break;
			}
		}
	}

	/**
	 * ステータスチェック
	 * @param xmlPullParser XML解析
	 * @return ステータスの状態(true : success , false : error)
	 * @throws IOException IO関連エラー
	 * @throws XmlPullParserException XML解析エラー
	 */
	private static boolean checkStatus(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException{
		boolean rtn = false;
		// Moves to the event after the status start tag and accepts only the text "0". Any other
		// value, or an empty element (the next event is then the end tag, whose text is null),
		// throws IOException, which passes through execute and stops parse.
		xmlPullParser.next();
		String result = xmlPullParser.getText();
		if(!CommonUtil.isNullString(result)){
			if("0".equals(result)){
				rtn = true;
			}
		}
		if(!rtn){
			throw new IOException("checkStatus status error："+result);
		}
		return rtn;
	}

	/**
	 * ルームリストの取得
	 * @param xmlPullParser XML解析
	 * @return チャットリスト
	 * @throws IOException IO関連エラー
	 * @throws XmlPullParserException XML解析エラー
	 */
	private static List<ChatEntity> getAllRoomInfo(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException{
		List<ChatEntity> rtn = new ArrayList<ChatEntity>();
		try{
			int eventType = xmlPullParser.next();
			String tagName = xmlPullParser.getName();
			// The loop runs until the end tag named room_list. Inner array_item end tags never
			// reach this test, because getOneRoomInfo has already consumed them.
			while((eventType != XmlPullParser.END_TAG)||!TagInfo.ROOM_LIST.getTagName().equals(tagName)){
				TagInfo tagInfo = TagInfo.getItem(tagName);
				if(tagInfo != null){
					if(eventType == XmlPullParser.START_TAG){
						switch(tagInfo){
						case SEP:
							// getOneRoomInfo returns with the parser on this room's closing
							// array_item, so the next() below moves on to the following room.
							List<ChatEntity> list = ChatXmlParser.getOneRoomInfo(xmlPullParser);
							rtn.addAll(list);
							break;
						default:
							break;
						}
					}
				}
				eventType = xmlPullParser.next();
				tagName = xmlPullParser.getName();
			}
		}
		catch(XmlPullParserException e){
			if(!CommonUtil.isNullString(e.getMessage())){
				LogUtil.log(Log.INFO, "XmlPullParserException"+e.getMessage());
			}else{
				LogUtil.log(Log.INFO, "XmlPullParserException", e);
			}
		}
		catch(IOException e){
			if(!CommonUtil.isNullString(e.getMessage())){
				LogUtil.log(Log.INFO, "IOException"+e.getMessage());
			}else{
				LogUtil.log(Log.INFO, "IOException", e);
			}
		}
		return rtn;
	}

	/**
	 * 一つのチャットルームの情報を取得する
	 * @param xmlPullParser XML解析
	 * @return チャットルーム内のメッセージとユーザー
	 * @throws IOException IO関連エラー
	 * @throws XmlPullParserException XML解析エラー
	 */
	private static List<ChatEntity> getOneRoomInfo(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException{
		List<ChatEntity> rtn = new ArrayList<ChatEntity>();
		// roomId stays null until room_no is read. Messages in a chat_list that comes before
		// room_no in the same item therefore get a null room id.
		String roomId = null;
		try {
			int eventType = xmlPullParser.next();
			String tagName = xmlPullParser.getName();
			while((eventType != XmlPullParser.END_TAG) || !TagInfo.SEP.getTagName().equals(tagName)){
				TagInfo tagInfo = TagInfo.getItem(tagName);
				if(tagInfo != null){
					if(eventType == XmlPullParser.START_TAG){
						switch(tagInfo){
						case ROOM_NO:
							// Steps onto the text inside room_no. For an empty element this is the
							// end tag, and the id becomes null.
							xmlPullParser.next();
							roomId = xmlPullParser.getText();
							break;
						case CHAT_LIST:
							// getChatInfoList consumes up to its closing chat_list tag, so the
							// array_item end tags of the messages never reach this loop's exit
							// test.
							List<ChatEntity> list = ChatXmlParser.getChatInfoList(xmlPullParser, roomId);
							rtn.addAll(list);
							break;
						default: break;
						}
					}
				}
				eventType = xmlPullParser.next();
				tagName = xmlPullParser.getName();
			}
		}
		catch(XmlPullParserException e){
			if(!CommonUtil.isNullString(e.getMessage())){
				LogUtil.log(Log.INFO, "XmlPullParserException"+e.getMessage());
			}else{
				LogUtil.log(Log.INFO, "XmlPullParserException", e);
			}
		}
		catch(IOException e){
			if(!CommonUtil.isNullString(e.getMessage())){
				LogUtil.log(Log.INFO, "IOException"+e.getMessage());
			}else{
				LogUtil.log(Log.INFO, "IOException", e);
			}
		}
		return rtn;
	}

	/**
	 * チャットルーム内のメッセージとユーザーのリストの取得
	 * @param xmlPullParser XML解析
	 * @param roomId チャットルームID
	 * @return チャット情報リスト
	 * @throws XmlPullParserException XML解析エラー
	 * @throws IOException IO関連エラー
	 */
	private static List<ChatEntity> getChatInfoList(XmlPullParser xmlPullParser, String roomId) throws XmlPullParserException, IOException{
		List<ChatEntity> rtn = new ArrayList<ChatEntity>();
		int eventType = xmlPullParser.next();
		String tagName = xmlPullParser.getName();
		// Stops at the end tag named chat_list. Each array_item start inside it produces exactly
		// one entity, appended in document order.
		while((eventType != XmlPullParser.END_TAG) || !TagInfo.CHAT_LIST.getTagName().equals(tagName)){
			TagInfo tagInfo = TagInfo.getItem(tagName);
			if(tagInfo != null){
				if(eventType == XmlPullParser.START_TAG){
					switch(tagInfo){
					case SEP:
						ChatEntity entity = ChatXmlParser.getChatInfo(xmlPullParser,roomId);
						rtn.add(entity);
						break;
					default: break;
					}
				}
			}
			eventType = xmlPullParser.next();
			tagName = xmlPullParser.getName();
		}
		return rtn;
	}

	/**
	 * メッセージとユーザーの情報の取得
	 * @param xmlPullParser XML解析
	 * @param roomId チャットルームID
	 * @return チャット情報
	 * @throws XmlPullParserException XML解析エラー
	 * @throws IOException IO関連エラー
	 */
	private static ChatEntity getChatInfo(XmlPullParser xmlPullParser, String roomId) throws XmlPullParserException, IOException{
		ChatEntity rtn = new ChatEntity();
		// The room id is set before any field, so an empty message item still carries it.
		rtn.setRoomId(roomId);
		int eventType = xmlPullParser.next();
		String tagName = xmlPullParser.getName();
		while((eventType != XmlPullParser.END_TAG) || !TagInfo.SEP.getTagName().equals(tagName)){
			TagInfo tagInfo = TagInfo.getItem(tagName);
			if(tagInfo != null){
				if(eventType == XmlPullParser.START_TAG){
					// Each known start tag is followed by a next() that lands on its text. Tags
					// that have no case below are read and then dropped, and an empty element
					// yields null text.
					xmlPullParser.next();
					String text = xmlPullParser.getText();
					switch(tagInfo){
						case USER_ID:
							rtn.setUserId(text);
							break;
						case MASSAGE:
							rtn.setMessage(text);
							break;
						case GEM_ID:
							rtn.setGemId(text);
							break;
						case GEM_URL:
							rtn.setGemUrl(text);
							break;
						case IMAGE:
							rtn.setTempImageUrl(text);
							break;
						case RAGIST_TIME:
							rtn.setRegistTime(text);
							break;
						case TRANSACTION:
							rtn.setTransaction(text);
							break;
						default: break;
					}
				}
			}
			eventType = xmlPullParser.next();
			tagName = xmlPullParser.getName();
		}
		// The type is derived from the image field: a non-empty pic value gives "pic", otherwise
		// "msg". For example, an item with only message text gets "msg".
		if(rtn != null){
			if(!CommonUtil.isNullString(rtn.getTempImageUrl())){
				rtn.setMessageType("pic");
			}
			else{
				rtn.setMessageType("msg");
			}
		}
		return rtn;
	}

	/**
	 * デバッグ用
	 *
	 * 解析結果を出力する
	 * @param list チャットリスト
	 */
	private static void debug(List<ChatEntity> list){
		// Writes one block of lines for each entity, and a single line when the result is empty.
		if(list == null){
			LogUtil.log(Log.INFO, "Chat List Null");
		}
		else if(list.size() <= 0){
			LogUtil.log(1, "Chat List Zero Size");
		}
		else{
			for(ChatEntity entity : list){
				LogUtil.log(1, "----------------------------------------------");
				LogUtil.log(1, "Room Id : "+entity.getRoomId());
				LogUtil.log(1, "User Id : "+entity.getUserId());
				LogUtil.log(1, "Message Type : "+entity.getMessageType());
				LogUtil.log(1, "Message : "+entity.getMessage());
				LogUtil.log(1, "Read State : "+entity.getReadState());
				LogUtil.log(1, "Gem Id : "+entity.getGemId());
				LogUtil.log(1, "Gem URL : "+entity.getGemUrl());
				LogUtil.log(1, "Image URL : "+entity.getTempImageUrl());
				LogUtil.log(1, "Transaction : "+entity.getTransaction());
				LogUtil.log(1, "Regist Time : "+entity.getRegistTime());
			}
		}
	}
}
