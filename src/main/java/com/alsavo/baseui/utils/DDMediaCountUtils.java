/*
 * Records how long media is played per content item, stores the totals in the local SQLite table
 * for DDMediaPlayCount, and uploads unsent totals in batches. Callers pair startCount with
 * endCount. endCount measures the elapsed time and saves it to, or adds it to, the row keyed by
 * content id, GUID and member id (or a null member). uploadTask schedules uploadCache 30 seconds
 * later. uploadCache snapshots the rows with positive duration into waitForUploadList for the
 * upload service, and updateUploaded later subtracts those snapshot durations. The singleton
 * shares this list and the static start time across callers.
 */
package com.alsavo.baseui.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.db.DDSqlite;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.runnable.DDBaseCallable;
import com.alsavo.baseui.service.DDMediaCountService;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.bean.DDMediaPlayCount;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v3.utils.DDJsonUtils;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DDMediaCountUtils {
    private static DDMediaCountUtils instance;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Static, so only one timing runs at a time across the process; a startTime of 0 means no
     * timing is active.
     */
    public static long startTime, duration;
    private DDMediaPlayCount bean, waitForUploadBean;
    /**
     * Snapshot from the last uploadCache. updateUploaded reads and clears it, so it must run after
     * uploadCache and does nothing if no upload is pending.
     */
    private List<DDMediaPlayCount> waitForUploadList;
    private Future<String> future;
    private Context context;
    private DDSqlite db;

    private DDMediaCountUtils(Context context) {
        if (db == null) {
            this.context = context;
            db = DDApplication.getDb();
        }
    }

    public static DDMediaCountUtils getInstance(Context context) {

        // Double-checked creation; only the first caller's context is kept and later ones are
        // ignored.
        if (instance == null) {
            synchronized (DDMediaCountUtils.class) {
                if (instance == null) {
                    instance = new DDMediaCountUtils(context);
                }
            }
        }
        return instance;
    }

    public void startCount() {
        startTime = System.currentTimeMillis();
        DDLog.i("playCount", "-----------startCount----------");
    }

    private boolean countDuration() {
        if (startTime == 0) {
            DDLog.e("请先调用startCount");
            return false;
        }
        duration = System.currentTimeMillis() - startTime;
        // Resetting to 0 makes a second endCount without a new startCount return false instead of
        // counting again.
        startTime = 0;
        return true;
    }

    public void endCount(String contentId, String videoUrl, long position) {
        DDLog.i("playCount", "-----------endCount----------");
        if (!countDuration()) {
            return;
        }
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        // Skips clock changes that give zero or negative elapsed time.
        if (duration <= 0) {
            return;
        }
        saveOrUpdate(contentId, videoUrl, duration, position);
    }

    public void saveOrUpdate(String contentId, String videoUrl, long duration,
                             long position) {
        // 通过userId and contentId find save bean,  if bean != null => updatedb
        // bean == null => savedb
        DDMediaPlayCount bean = queryByUserContentId(contentId);
        if (bean != null) {
            DDLog.i("playCount", "-----------updatedb----------,db.duration:" + bean.getDuration() + ",new.duration:"
                    + duration + "==>" + (bean.getDuration() + duration));
            // Stored values are seconds: the duration in milliseconds is divided by 1000 and
            // added, e.g. 12.0 stored plus 2500 ms gives 14.5. The position replaces the old one.
            bean.setDuration(bean.getDuration() + duration / (double) 1000);
            bean.setPosition(position / (double) 1000);
            bean.setGuid(DDConfig.getGUID());
            update(bean);
        } else {
            DDLog.i("playCount", "-----------savedb----------,duration:" + duration);
            // With no row yet for this user and content, a new one starts with this session's
            // seconds.
            this.bean = new DDMediaPlayCount(contentId, videoUrl, duration
                    / (double) 1000, position / (double) 1000, DDMemberManager
                    .getMemberId());
            this.bean.setGuid(DDConfig.getGUID());
            save(this.bean);
        }
    }

    public DDMediaPlayCount queryByUserContentId(String contentId) {
        String userId = DDMemberManager.getMemberId();
        // A signed-out user matches rows whose user_id is null, and a signed-in one matches its
        // own id. Both are limited to the current GUID.
        if (TextUtils.isEmpty(userId)) {
            String guid = DDConfig.getGUID();
            return db.findByWhere(DDMediaPlayCount.class,
                    "content_id='" + escapeSql(contentId) + "'" + " AND guid='" + guid
                            + "' AND user_id is null");
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("content_id='").append(escapeSql(contentId)).append("'");
            builder.append(" AND guid='").append(DDConfig.getGUID())
                    .append("'");
            builder.append(" AND user_id='")
                    .append(TextUtils.isEmpty(userId) ? "" : userId)
                    .append("'");
            return db.findByWhere(DDMediaPlayCount.class, builder.toString());
        }
    }

    public double getPositionByUserUrl(String url) {
        String userId = DDMemberManager.getMemberId();
        DDMediaPlayCount bean = null;
        if (TextUtils.isEmpty(userId)) {
            bean = db.findByWhere(
                    DDMediaPlayCount.class,
                    "url='" + escapeSql(url) + "'" + " AND guid='"
                            + DDConfig.getGUID() + "'"
                            + " AND user_id is null");
        } else {
            bean = db
                    .findByWhere(
                            DDMediaPlayCount.class,
                            "url='" + escapeSql(url) + "'" + " AND guid='"
                                    + DDConfig.getGUID() + "'"
                                    + " AND user_id='"
                                    + DDMemberManager.getMemberId() + "'");
        }
        // Converts stored seconds back to milliseconds, e.g. 14.5 gives 14500; no row gives 0.
        double position = bean != null ? bean.getPosition() * 1000 : 0;
        return position;
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public void save(DDMediaPlayCount count) {
        db.save(count);
    }

    public synchronized void update(DDMediaPlayCount bean) {
        db.update(bean);
    }

    /**
     * Taking the uploaded duration off each row as it is now leaves 0 when nothing was played
     * since the upload, which keeps findNoUploadCache, which selects duration > 0, from sending
     * it again; play time added since then stays to be sent.
     */
    public synchronized void updateUploaded() {
        if (waitForUploadList != null && !waitForUploadList.isEmpty()) {
            for (int i = 0; i < waitForUploadList.size(); i++) {
                waitForUploadBean = waitForUploadList.get(i);
                // Re-reads the row by id so that play time added after the snapshot is counted.
                DDMediaPlayCount row = waitForUploadBean == null ? null : db.findById(waitForUploadBean.getId(), DDMediaPlayCount.class);
                if (row != null) {
                    // Example: the snapshot held 12.0 s and 3.0 s were added since, so the row is
                    // 15.0 and drops to 3.0, which the next upload picks up.
                    row.setDuration(row.getDuration() - waitForUploadBean.getDuration());
                    update(row);
                }
            }
            DDLog.i("playCount", "-----------list reset duration ->0 OK----------");
            waitForUploadList.clear();
            waitForUploadBean = null;
        }
    }

    public void clearTable() {
        db.clearTable(DDMediaPlayCount.class);
    }

    public void clearBean(DDMediaPlayCount bean) {
        db.delete(bean);
    }

    public List<DDMediaPlayCount> findNoUploadCache() {
        String guid = DDConfig.getGUID();
        return db.findAllByWhere(DDMediaPlayCount.class, "duration > 0 AND guid='" + guid + "'");
    }

    public void uploadCache() {
        waitForUploadList = findNoUploadCache();
        if (waitForUploadList != null && !waitForUploadList.isEmpty()) {
            // Rows are sent to the upload service as one JSON string; nothing is sent when no row
            // has a positive duration.
            DDMediaCountService.intentService(context, DDJsonUtils.toJson(waitForUploadList));
        }
    }

    public void uploadTask() {
        if (scheduledExecutorService == null) {
            scheduledExecutorService = Executors.newScheduledThreadPool(1);
        }
        DDLog.i("playCount", "-----------uploadTask----------");
        // Cancelling the pending task first means calls within 30 seconds of each other end in a
        // single upload, 30 seconds after the last call.
        cancelTask();
        future = scheduledExecutorService.schedule(
                new DDBaseCallable<String>("uploadMediaCache") {
                    @Override
                    public String callTask() {
                        // Uses the context the singleton kept from its first creation.
                        DDMediaCountUtils.getInstance(DDMediaCountUtils.this.context).uploadCache();
                        return null;
                    }
                }, 30, TimeUnit.SECONDS);
    }

    public void cancelTask() {
        if (future != null && !future.isDone()) {
            // Passes true, so an upload that is already running may be interrupted.
            future.cancel(true);
        }
    }
}
