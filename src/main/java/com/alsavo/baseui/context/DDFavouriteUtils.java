/*
 * Stores a member's favourite records in a local table keyed by member id, related item id and
 * type, and talks to the server to add or delete them. The local helpers build SQL where-clauses
 * from values escaped through quote and run them through DDSqlite. The HTTP helpers post to
 * member/collect/create and member/collect/delete and report through FavorResultCallback.
 * httpRemoveFavor reads the local row to get the server id, so the record must already be stored
 * locally before a removal can be sent. The HTTP helpers never write to the local table
 * themselves.
 */
package com.alsavo.baseui.context;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.alsavo.base.android.volley.RequestCallBack;
import com.alsavo.base.db.DDSqlite;
import com.alsavo.base.db.sqlite.SqlBuilder;
import com.alsavo.base.http.DDHttp;
import com.alsavo.base.http.DDUrlBuilder;
import com.alsavo.base.http.NetCode;
import com.alsavo.base.http.RequestParams;
import com.alsavo.base.http.data.ResultBean;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.dbbean.DDFavouriteBean;

import java.util.List;

public class DDFavouriteUtils {

	/**
	 * Replace semantics: any row with the same member, item and type is deleted first, so repeated
	 * adds leave one row. A missing create time is filled with the current epoch millis as text.
	 */
	public static void addFavor(DDSqlite fdb, DDFavouriteBean bean) {
		fdb.deleteByWhere(DDFavouriteBean.class, "memberId=" + quote(bean.getMemberId()) + " and relationId="
				+ quote(bean.getRelationId()) + " and type=" + quote(bean.getType()));
		if (TextUtils.isEmpty(bean.getCreateTime())) {
			bean.setCreateTime(String.valueOf(System.currentTimeMillis()));
		}
		fdb.save(bean);
	}

	/**
	 * A null or empty list does nothing, including no wipe. With needDelete, every row of the
	 * first element's member is wiped before saving, so the list is expected to belong to one
	 * member.
	 */
	public static void addFavorList(DDSqlite fdb, List<DDFavouriteBean> list, boolean needDelete) {
		if (list != null && list.size() > 0) {
			String memberId = list.get(0).getMemberId();
			if (needDelete)
				fdb.deleteByWhere(DDFavouriteBean.class, "memberId=" + quote(memberId));
			for (int i = 0; i < list.size(); i++) {
				DDFavouriteBean bean = list.get(i);
				addFavor(fdb, bean);
			}
		}
	}

	/**
	 * dataId must hold at least one id, since an empty array throws on dataId[0]. For ids
	 * {"7","9"} the clause becomes memberId='m' and (relationId='7' or relationId='9' ) and
	 * type='t'. The parentheses keep the member and type filters applied to every alternative.
	 */
	public static void removeFavor(DDSqlite fdb, String memberId, String[] dataId, String type) {
		StringBuilder sb = new StringBuilder();
		sb.append(quote(dataId[0]));
		for (int i = 1; i < dataId.length; i++) {
			sb.append(" or relationId=" + quote(dataId[i]) + " ");
		}
		fdb.deleteByWhere(DDFavouriteBean.class,
				"memberId=" + quote(memberId) + " and (relationId=" + sb.toString() + ") and type=" + quote(type));
	}

	public static boolean isFavor(DDSqlite fdb, String memberId, String dataId, String type) {
		boolean ret = false;
		try {
			// An empty member id returns false without querying, and any query exception is logged
			// and also yields false.
			if (!TextUtils.isEmpty(memberId)) {
				List<DDFavouriteBean> list = fdb.findAllByWhere(DDFavouriteBean.class, "memberId=" + quote(memberId)
						+ " and relationId=" + quote(dataId) + " and type=" + quote(type));
				if (list != null && list.size() > 0)
					ret = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static List<DDFavouriteBean> getFavorList(DDSqlite fdb, String memberId, int count) {
		String strWhere = "memberId=" + quote(memberId);
		// Newest first by descending id, capped at count rows.
		String strSQL = SqlBuilder.getSelectSQLByWhere(DDFavouriteBean.class, strWhere) + " order by id desc limit "
				+ count;
		return fdb.findAllBySql(DDFavouriteBean.class, strSQL);
	}

	private static DDFavouriteBean getFavorBean(DDSqlite fdb, String memberId, String relationId, String type) {
		DDFavouriteBean bean = fdb.findByWhere(DDFavouriteBean.class, "memberId=" + quote(memberId) + " and relationId="
				+ quote(relationId) + " and type=" + quote(type));
		return bean;
	}

	private static String quote(Object value) {
		// String.valueOf turns null into the text "null", so a null value matches the literal
		// 'null' rather than SQL NULL. sqlEscapeString wraps the text in single quotes and doubles
		// any embedded quote.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * At least one type is required. A call with exactly one String resolves to the fixed-arity
	 * overload below rather than this varargs one.
	 */
	public static List<DDFavouriteBean> getFavorListByContentType(DDSqlite fdb, String memberId, int count, String... contentTypes) {
		StringBuilder sb = new StringBuilder();
		sb.append(quote(contentTypes[0]));
		for (int i = 1; i < contentTypes.length; i++) {
			sb.append(" or type=" + quote(contentTypes[i]) + " ");
		}
		String strWhere = "memberId=" + quote(memberId) + " and (type=" + sb.toString() + ")";
		String strSQL = SqlBuilder.getSelectSQLByWhere(DDFavouriteBean.class, strWhere) + " order by id desc limit "
				+ count;
		return fdb.findAllBySql(DDFavouriteBean.class, strSQL);
	}
	
	public static List<DDFavouriteBean> getFavorListByContentType(DDSqlite fdb, String memberId, int count, String type) {
		String strWhere = "memberId=" + quote(memberId) + " and type=" + quote(type);
		String strSQL = SqlBuilder.getSelectSQLByWhere(DDFavouriteBean.class, strWhere) + " order by id desc limit "
				+ count;
		return fdb.findAllBySql(DDFavouriteBean.class, strSQL);
	}

	

	/**
	 * The member id sent is the one from DDMemberManager, not the bean's own.
	 */
	public static void httpAddFavor(DDFavouriteBean bean, final FavorResultCallback resultCallback) {
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("member/collect/create");
		RequestParams params = new RequestParams();
		params.put("memberId", DDMemberManager.getMemberId());
		params.put("type", bean.getType());
		params.put("relationId", bean.getRelationId());
		params.put("title", bean.getTitle());
		params.put("brief", bean.getBrief());
		params.put("picture", bean.getPicture());
		params.put("pictureCount", bean.getPictureCount());
		params.put("templateId", bean.getTemplateId());
		DDHttp.POST(builder.toString(), params, new RequestCallBack<ResultBean>() {
			
			@Override
			public void onResponse(String result) {
				// This local bean hides the method parameter of the same name.
				ResultBean bean;
				try {
					bean = new ResultBean(result);
					// Server code HTTP_ALREADY_ADD counts as success, so re-adding an existing
					// favourite still returns the server's record. A data payload that parses to
					// null is reported as DATA_ERROR.
					if (bean.code == NetCode.RESULT_OK.code || bean.code == HTTP_ALREADY_ADD) {
						DDFavouriteBean favorBean = DDJsonUtils.parseBean(bean.data, DDFavouriteBean.class);
						if(favorBean != null){
							resultCallback.onSuccess(favorBean);
						}else{
							onFail(NetCode.DATA_ERROR.code, NetCode.DATA_ERROR.codeStr);
						}
					} else {
						onFail(bean.code, bean.msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFail(NetCode.DATA_ERROR.code, NetCode.DATA_ERROR.codeStr);
				}
			}
			
			@Override
			protected void onFail(int status, String failMsg) {
				resultCallback.onFail(failMsg);
			}
		});
	}

	public static void httpRemoveFavor(DDSqlite db, String memberId, String dataId, String type, final FavorResultCallback resultCallback) {
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("member/collect/delete");
		// The server id comes from the local row. If there is no such row, the call fails at once
		// without any request.
		DDFavouriteBean bean = getFavorBean(db, memberId, dataId, type);
		if (bean != null) {
			RequestParams params = new RequestParams();
			params.put("id", bean.getId());
			params.put("memberId", DDMemberManager.getMemberId());
			DDHttp.POST(builder.toString(), params, new RequestCallBack<ResultBean>() {
				
				@Override
				public void onResponse(String result) {
					ResultBean bean;
					try {
						bean = new ResultBean(result);
						if (bean.code == NetCode.RESULT_OK.code) {
							// Success carries no bean. Deleting the local row is left to the
							// caller, for example through removeFavor.
							resultCallback.onSuccess(null);
						} else {
							onFail(bean.code, bean.msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						onFail(NetCode.DATA_ERROR.code, NetCode.DATA_ERROR.codeStr);
					}
				}
				
				@Override
				protected void onFail(int status, String failMsg) {
					resultCallback.onFail(failMsg);
				}
			});
		} else {
			resultCallback.onFail(NetCode.DATA_ERROR.codeStr);
		}
	}

	/**
	 * Server result code that httpAddFavor accepts as already added.
	 */
	private static final int HTTP_ALREADY_ADD = 5;

	/**
	 * Add results deliver the parsed server record, remove results deliver null. Failures receive
	 * the server message or the DATA_ERROR text.
	 */
	public interface FavorResultCallback {
		public void onSuccess(DDFavouriteBean bean);

		public void onFail(String failReason);
	}
}
