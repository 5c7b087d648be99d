/*
 * Turns server JSON for a help-request feed into flat lists of SeekhelpPageListDetail rows for a
 * timeline display. Entries come in three kinds, and each kind has its own parser that copies
 * fields through parseJsonBykey and sets a dataType code: 0 or 1 for help posts without or with
 * images, 2 for comments and 3 for joins. The public parsePageList overloads walk either a grouped
 * content array or a flat data array, attach a SeekhelpPageTime to each row and flag which rows
 * open a new time heading. contentToArray splits rich content around tagged image elements, and
 * contentReplace flattens those pieces back into plain text.
 */
package com.alsavo.baseui.helper;

import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.R;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.bean.SeekhelpPageInfo;
import com.alsavo.commons.bean.SeekhelpPageListDetail;
import com.alsavo.commons.bean.SeekhelpPageTime;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SeekhelpHelper {

	public static final String CONTENT_CONFIG = "content_config";
	public static final String SEEKHELP_CONFIG = "seekhelp_config";

	/**
	 * 跳转 添加 编辑返回码
	 */
	public static final int INTENT_DETAIL = 2000;
	public static final int INTENT_PUBLISH = 2001;
	public static final int INTENT_COMMENT = 2002;
	public static final int INTENT_DELETE = 2003;

	public static final String COMMENT_TYPE_MAIN = "main";
	public static final String COMMENT_TYPE_VICE = "vice";
	/**
	 * Built once, when the class is initialized, from the application's string resources.
	 * contentToArray inserts it as the placeholder chunk for each image, and contentReplace looks
	 * for it by exact equality.
	 */
	public static final String IMAGE_MARK = "[" + DDApplication.getApp().getString(R.string.alsavo_string_474) + "]";

	/**
	 * Reads the grouped feed: an optional background image, a count string, and a content array
	 * whose groups each carry one formatTime shared by all of that group's rows. Rows are appended
	 * per group in the order help posts, then comments, then joins. Any exception stops parsing,
	 * but rows added to the list before it are still returned.
	 */
	public static SeekhelpPageInfo parsePageList(String data) {
		SeekhelpPageInfo result = new SeekhelpPageInfo();
		ArrayList<SeekhelpPageListDetail> list = new ArrayList<SeekhelpPageListDetail>();
		try {
			JSONObject dataObject = new JSONObject(data);

			// The background keeps whatever value the bean was constructed with unless the key is
			// present and parses to a non-null image.
			if (dataObject.has("background")) {
				DDImage background =
						  DDJsonUtils.parseBean(dataObject.getString("background"), DDImage.class);
				if (background != null) {
					result.background = background;
				}
			}

			result.count = parseJsonBykey(dataObject, "count");
			String contentStr = DDJsonUtils.parseJsonBykey(data, "content");
			JSONArray jaContent = new JSONArray(contentStr);
			for (int i = 0; i < jaContent.length(); i++) {
				JSONObject jo = jaContent.getJSONObject(i);
				SeekhelpPageTime timeLine =
						  DDJsonUtils.parseBean(jo.getString("formatTime"), SeekhelpPageTime.class);
				// Reset for each group, so within a group only the first row, whichever section it
				// comes from, shows the heading.
				boolean isTimeShow = true;
				if (jo.has("data")) {
					JSONObject seekObject = jo.getJSONObject("data");
					if (seekObject.has("seekhelp")) {
						JSONObject obj = seekObject.getJSONObject("seekhelp");
						JSONArray array = obj.getJSONArray("data");
						for (int j = 0; j < array.length(); j++) {
							SeekhelpPageListDetail detail = parseSeekhelp(array.getJSONObject(j));
							detail.timeLine = timeLine;
							if (isTimeShow) {
								detail.isTimeShow = true;
								isTimeShow = false;
							} else {
								detail.isTimeShow = false;
							}
							list.add(detail);
						}
					}

					if (seekObject.has("comment")) {
						JSONObject objComment = seekObject.getJSONObject("comment");
						JSONArray jaComment = objComment.getJSONArray("data");
						ArrayList<SeekhelpPageListDetail> commentList =
								  new ArrayList<SeekhelpPageListDetail>();
						int commentCnt = 0;
						for (int k = 0; k < jaComment.length(); k++) {
							SeekhelpPageListDetail detail = parseSkComment(jaComment.getJSONObject(k));
							detail.timeLine = timeLine;
							if (isTimeShow) {
								detail.isTimeShow = true;
								isTimeShow = false;
							} else {
								detail.isTimeShow = false;
							}
							commentCnt++;
							commentList.add(detail);
						}
						// The total is stored only when it exceeds the number of rows delivered.
						// For example, 3 comments with more=10 put 10 on the third comment, while
						// more=3 leaves it unset.
						if (objComment.has("more")
									&& commentList != null
									&& commentList.size() > 0) {
							int more = objComment.getInt("more");
							if (more > commentCnt) {
								commentList.get(commentList.size() - 1).more = more;
							}
						}
						// Comments and joins are collected in a side list and added only after
						// their loop finishes, so a failure partway through drops that whole
						// section.
						list.addAll(commentList);
					}
					if (seekObject.has("joint")) {
						JSONObject objJoint = seekObject.getJSONObject("joint");
						JSONArray jaJoint = objJoint.getJSONArray("data");
						ArrayList<SeekhelpPageListDetail> jointList =
								  new ArrayList<SeekhelpPageListDetail>();
						int jointCnt = 0;
						for (int k = 0; k < jaJoint.length(); k++) {
							SeekhelpPageListDetail detail = parseSkJoint(jaJoint.getJSONObject(k));
							detail.timeLine = timeLine;
							if (isTimeShow) {
								detail.isTimeShow = true;
								isTimeShow = false;
							} else {
								detail.isTimeShow = false;
							}
							jointCnt++;
							jointList.add(detail);
						}
						if (objJoint.has("more")
									&& jointList != null
									&& jointList.size() > 0) {
							int more = objJoint.getInt("more");
							if (more > jointCnt) {
								jointList.get(jointList.size() - 1).more = more;
							}
						}
						list.addAll(jointList);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		result.addList(list);
		return result;
	}

	/**
	 * Parses a flat page for one module. When a non-empty timeLine is given, every row shares it
	 * and only the first row shows the heading. Modules 0 and 1 both parse as help posts, 2 as
	 * comments and 3 as joins, and any other value adds no rows.
	 */
	public static ArrayList<SeekhelpPageListDetail> parsePageList(String data,
																											  SeekhelpPageTime timeLine,
																											  int module) {

		// Without a usable time, the private overload derives each row's time from its own
		// createTime instead.
		if (timeLine == null || timeLine.isEmpty()) {
			return parsePageList(data, module);
		}

		boolean isTimeShow = true;
		ArrayList<SeekhelpPageListDetail> list = new ArrayList<SeekhelpPageListDetail>();
		try {
			String dataStr = DDJsonUtils.parseJsonBykey(data, "data");
			JSONArray array = new JSONArray(dataStr);

			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.getJSONObject(i);
				SeekhelpPageListDetail detail = new SeekhelpPageListDetail();
				switch (module) {
				case 0:
					// 求助
				case 1:
					detail = parseSeekhelp(jo);
					detail.timeLine = timeLine;
					if (isTimeShow) {
						detail.isTimeShow = true;
						isTimeShow = false;
					} else {
						detail.isTimeShow = false;
					}
					list.add(detail);
					break;
				case 2:
					// 评论
					detail = parseSkComment(jo);
					detail.timeLine = timeLine;
					if (isTimeShow) {
						detail.isTimeShow = true;
						isTimeShow = false;
					} else {
						detail.isTimeShow = false;
					}
					list.add(detail);
					break;
				case 3:
					// 参与
					detail = parseSkJoint(jo);
					detail.timeLine = timeLine;
					if (isTimeShow) {
						detail.isTimeShow = true;
						isTimeShow = false;
					} else {
						detail.isTimeShow = false;
					}
					list.add(detail);
					break;
				default:
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 按各条数据的创建时间生成时间轴，同一时间的第一条显示时间
	 * 
	 * @param data
	 * @param module
	 */
	private static ArrayList<SeekhelpPageListDetail> parsePageList(String data,
																											   int module) {
		// A missing or empty data key gives an empty list. A row shows the heading when its
		// createTime differs from the last one that showed it. For example, times A, A, B give
		// true, false, true, and A, B, A give true for all three. For a module outside 0–3, the
		// blank bean from the switch is added as it is.
		ArrayList<SeekhelpPageListDetail> list = new ArrayList<SeekhelpPageListDetail>();
		try {
			String dataStr = DDJsonUtils.parseJsonBykey(data, "data");
			if (TextUtils.isEmpty(dataStr)) {
				return list;
			}
			JSONArray array = new JSONArray(dataStr);
			String createTime = null;
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.getJSONObject(i);
				SeekhelpPageListDetail detail = new SeekhelpPageListDetail();
				switch (module) {
				case 0:
					// 求助
				case 1:
					detail = parseSeekhelp(jo);
					break;
				case 2:
					// 评论
					detail = parseSkComment(jo);
					break;
				case 3:
					// 参与
					detail = parseSkJoint(jo);
					break;
				}
				/**
				 * 时间轴线处理
				 */
				detail.timeLine = parseTime(detail.createTime);
				/**
				 * 时间轴头部时间显示处理
				 */
				if (TextUtils.equals(createTime, detail.createTime)) {
					detail.isTimeShow = false;
				} else {
					detail.isTimeShow = true;
					createTime = detail.createTime;
				}

				list.add(detail);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	// content 转换成 数据ArrayList
	public static ArrayList<String> contentToArray(String originContent) {
		ArrayList<String> list = new ArrayList<String>();
		if (TextUtils.isEmpty(originContent)) {
			return list;
		}
		// Jsoup is used only to find the elements carrying an m2o_mark attribute. The text pieces
		// are raw substrings of the original, so any other markup in them is kept.
		Document doc = Jsoup.parse(originContent);
		Elements elements = doc.getElementsByAttribute("m2o_mark");
		int startIndex = 0;
		for (Element element : elements) {
			String asString = element.toString();
			// The element's serialized form is searched for literally. If Jsoup's serialization
			// does not appear verbatim at or after startIndex, that element is skipped and adds no
			// placeholder.
			Pattern pat = Pattern.compile(Pattern.quote(asString));
			Matcher mcc = pat.matcher(originContent);
			if (mcc.find(startIndex)) {
				int startInd = mcc.start();
				// find(startIndex) never matches before startIndex, so this branch means the image
				// follows the previous cut immediately and no text piece comes before it.
				if (startInd <= startIndex) {
					list.add(IMAGE_MARK);
					startIndex = startIndex + asString.length();
					continue;
				}
				// For example, "ab<img m2o_mark…>cd" finds the tag at 2, adds "ab" and the mark,
				// moves startIndex past the tag, and the tail check below adds "cd".
				String containedString = originContent.substring(startIndex,
						startInd);
				list.add(containedString);
				startIndex = startIndex + containedString.length();
				list.add(IMAGE_MARK);
				startIndex = startIndex + asString.length();
			}
		}
		if (startIndex < originContent.length()) {
			// 针对最后一张图片后面的文字
			list.add(originContent.substring(startIndex, originContent.length()));
		}
		return list;
	}

	/**
	 * Each image placeholder becomes two spaces and the text pieces are joined unchanged. A text
	 * piece that happens to equal IMAGE_MARK exactly is also replaced.
	 */
	public static String contentReplace(String originContent) {
		if (TextUtils.isEmpty(originContent)) {
			return "";
		}
		ArrayList<String> list = contentToArray(originContent);
		StringBuilder sb = new StringBuilder();
		for (int p_index = 0; p_index < list.size(); p_index++) {
			if (TextUtils.equals(list.get(p_index), IMAGE_MARK)) {
				sb.append("  ");
			} else {
				sb.append(list.get(p_index));
			}
		}

		return sb.toString();
	}

	/**
	 * Returns an empty string when the object is null, the key is absent or getString throws, so
	 * callers never receive null from it.
	 */
	public static String parseJsonBykey(JSONObject jo, String key) {
		String jsonStr = "";
		if (jo != null && jo.has(key)) {
			try {
				jsonStr = jo.getString(key);
			} catch (JSONException e) {
				jsonStr = "";
			}
		}
		return jsonStr;
	}

	// 求助Json解析
	public static SeekhelpPageListDetail parseSeekhelp(JSONObject jo1) {
		// A missing contentImage key leaves dataType at the bean's default. Content is flattened
		// with contentReplace, so images become spaces. A JSONException from is_joint skips the
		// fields after it, such as memberAvatar.
		SeekhelpPageListDetail detail = new SeekhelpPageListDetail();
		try {
			if (jo1.has("contentImage")) {
				ArrayList<DDImage> contentImage =
						  (ArrayList<DDImage>) DDJsonUtils.parseList(jo1.getString("contentImage"),
																			  DDImage.class);
				if (contentImage != null && contentImage.size() > 0) {
					detail.dataType = 1;
					detail.contentImage = contentImage;
				} else {
					detail.dataType = 0;
				}
			}

			detail.id = parseJsonBykey(jo1, "id");
			detail.cid = parseJsonBykey(jo1, "cid");
			detail.sortId = parseJsonBykey(jo1, "sortId");
			detail.sectionId = parseJsonBykey(jo1, "sectionId");
			detail.sectionName = parseJsonBykey(jo1, "sectionName");
			detail.location = parseJsonBykey(jo1, "location");
			detail.commentNum = parseJsonBykey(jo1, "commentNum");
			detail.jointNum = parseJsonBykey(jo1, "jointNum");
			detail.shareNum = parseJsonBykey(jo1, "shareNum");
			detail.createTime = parseJsonBykey(jo1, "createTime");
			detail.memberId = parseJsonBykey(jo1, "memberId");
			detail.memberName = parseJsonBykey(jo1, "memberName");
			detail.content = contentReplace(parseJsonBykey(jo1, "content"));
			detail.seekhelpContent = parseJsonBykey(jo1, "seekhelpContent");
			// is_joint is read only when it is present and non-blank. A value that getBoolean
			// cannot read throws here.
			if (jo1.has("is_joint") && !TextUtils.isEmpty(jo1.getString("is_joint"))) {
				detail.is_joint = jo1.getBoolean("is_joint");
			}
			detail.memberAvatar = parseJsonBykey(jo1, "memberAvatar");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return detail;
	}

	// 评论Json解析
	public static SeekhelpPageListDetail parseSkComment(JSONObject jo2) {
		// Comment content is kept raw, without contentReplace. If is_joint fails to parse,
		// content, times and member fields stay unset.
		SeekhelpPageListDetail detail = new SeekhelpPageListDetail();
		try {
			detail.id = parseJsonBykey(jo2, "id");
			detail.cid = parseJsonBykey(jo2, "cid");
			detail.commentType = parseJsonBykey(jo2, "commentType");
			detail.sortId = parseJsonBykey(jo2, "sortId");
			detail.sectionId = parseJsonBykey(jo2, "sectionId");
			detail.sectionName = parseJsonBykey(jo2, "sectionName");
			detail.location = parseJsonBykey(jo2, "location");
			detail.commentNum = parseJsonBykey(jo2, "commentNum");
			detail.jointNum = parseJsonBykey(jo2, "jointNum");
			if (jo2.has("is_joint") && !TextUtils.isEmpty(jo2.getString("is_joint"))) {
				detail.is_joint = jo2.getBoolean("is_joint");
			}
			detail.content = parseJsonBykey(jo2, "content");
			detail.seekhelpContent = parseJsonBykey(jo2, "seekhelpContent");
			detail.createTime = parseJsonBykey(jo2, "createTime");
			detail.memberId = parseJsonBykey(jo2, "memberId");
			detail.memberName = parseJsonBykey(jo2, "memberName");
			detail.dataType = 2;
			detail.memberAvatar = parseJsonBykey(jo2, "memberAvatar");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return detail;
	}

	// 参与Json解析
	public static SeekhelpPageListDetail parseSkJoint(JSONObject jo3) {
		// Join rows get no id, are always flagged as joined, and have only seekhelpContent
		// flattened through contentReplace.
		SeekhelpPageListDetail detail = new SeekhelpPageListDetail();
		try {
			detail.cid = parseJsonBykey(jo3, "cid");
			detail.sectionId = parseJsonBykey(jo3, "sectionId");
			detail.sectionName = parseJsonBykey(jo3, "sectionName");
			detail.jointType = parseJsonBykey(jo3, "jointType");
			detail.memberId = parseJsonBykey(jo3, "memberId");
			detail.memberName = parseJsonBykey(jo3, "memberName");
			detail.createTime = parseJsonBykey(jo3, "createTime");
			detail.memberAvatar = parseJsonBykey(jo3, "memberAvatar");
			detail.content = parseJsonBykey(jo3, "content");
			detail.seekhelpContent = contentReplace(parseJsonBykey(jo3, "seekhelpContent"));
			detail.memberId = parseJsonBykey(jo3, "memberId");
			// 标记为已参与
			detail.is_joint = true;
			detail.dataType = 3;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detail;
	}
	
	// 时间转换 yyyy-MM-dd 或 MM-dd => 年 月 日
	public static SeekhelpPageTime parseTime(String originTime) {
		// Null or empty input returns a time with all fields left as the constructor set them.
		SeekhelpPageTime time = new SeekhelpPageTime();
		if (TextUtils.isEmpty(originTime)) {
			return time;
		}
		// Three parts fill year, month and day, and two parts fill month and day. Any other count
		// leaves every field unset. A value like yyyy-MM-dd HH:mm still splits into three parts,
		// with the clock time kept in day.
		String[] split = originTime.split("-");
		if (3 == split.length) {
			time.year = split[0];
			time.month = split[1];
			time.day = split[2];
		} else if (2 == split.length) {
			time.month = split[0];
			time.day = split[1];
		}
		return time;
	}
}
