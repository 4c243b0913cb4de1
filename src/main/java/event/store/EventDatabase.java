/*
 * Stores tracking events as JSON text in one SQLite table, events, keyed by an autoincrement _id.
 * One shared instance is created lazily; save, load and delete are synchronized on it, and each
 * opens the database through the helper, then returns early when isDatabaseReady() is false.
 * Records with a positive id are updated in place and others inserted; loaded rows carry their _id
 * back into EventRecord so later deletes can match by id. Failures are logged and swallowed, so
 * callers get an empty list or no change instead of an exception.
 */
package event.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import lib.net.http.util.common.UrlUtil;

import ad.util.AdLog;

import sdk.ads.core.impl.db.DatabaseHelper;

import tracking.core.event.model.record.EventRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public class EventDatabase extends DatabaseHelper {

    public static EventDatabase instance;

    public EventDatabase(Context context, String name, int version) {
        super(context, name, version);
    }

    /**
     * 获取SQLite实例
     */
    public synchronized static  EventDatabase getInstance(Context context, String name, int version) {
        if (instance == null) {
            instance = new EventDatabase(context, name, version);
        }
        return instance;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table before recreating it, so stored events are lost on
        // upgrade.
        db.execSQL("DROP TABLE IF EXISTS events");
        onCreate(db);
    }

    public synchronized void saveEvent(EventRecord event) {
        if (event != null) {
            try {
                // The returned handle is ignored; the statements below use the database field,
                // checked by isDatabaseReady().
                getWritableDatabase();
                if (!isDatabaseReady()) {
                    return;
                }

                ContentValues values = new ContentValues(4);
                values.put("event", event.toJsonString());
                // An id of 0 or less means the record has no stored row yet, so a new row is
                // inserted.
                if (event.id > 0) {
                    // 存在的event直接更新
                    database.update("events", values,
                            "_id=?", new String[]{String.valueOf(event.id)});
                } else {
                    // insert
                    database.insert("events", null, values);
                }
            } catch (Throwable e) {
                AdLog.logError("[event] Exception while saving events: ", e.getMessage());
            }
        }
    }

    public synchronized List<EventRecord> loadEvents() {
        // 创建一个存放多个json事件的集合
        List<EventRecord> events = new ArrayList<>();

        Cursor cursor = null;
        try {
            getReadableDatabase();// 打开数据库
            if (!isDatabaseReady()) {
                return events;
            }

            // 存放数据
            cursor = database.query("events", null, null,
                    null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();// 将光标移动到first
                // 添加
                while (!cursor.isAfterLast()) {
                    // 按照id 和event，取出相应的值
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    // Each row is parsed back into a JSONObject; one unparsable row throws, ends
                    // the loop, and the method returns only the events read before it.
                    String json = cursor.getString(cursor.getColumnIndex("event"));
                    /**
                     * 根据取出来的每一个事件，来创建一个事件类、
                     * 存入到集合events
                     * */
                    events.add(new EventRecord(id, new JSONObject(json)));

                    cursor.moveToNext();// 指向下一个
                }
                // The finally block checks isClosed, so this early close does not lead to a second
                // close.
                cursor.close();
            }
        } catch (Throwable e) {
            AdLog.logError("[event] Exception while loading events: ", e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        AdLog.logError(UrlUtil.newBuilder("[event] loading events: ").append(events.size()).toString());
        return events;
    }

    public synchronized void deleteEvents(ConcurrentLinkedQueue<EventRecord> events) {
        try {
            getWritableDatabase();// 打开数据库
            if (!isDatabaseReady()) {
                return;
            }

            // If any delete throws, setTransactionSuccessful is skipped and endTransaction in
            // finally rolls the whole batch back.
            database.beginTransaction();// 使用事务，保证原子性。
            for (EventRecord event : events) {
                // Records without a positive id are matched by exact JSON text, which removes
                // every row with that text, e.g. two stored copies of the same event.
                if (event.id > 0) {
                    // 按照传入事件的id进行删除
                    database.delete("events", "_id=?", new String[]{String.valueOf(event.id)});
                } else {
                    // 按照传入事件的json来删除数据
                    database.delete("events", "event=?", new String[]{event.toJsonString()});
                }
            }
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            AdLog.logError("[event] Exception while clearing events: ", e.getMessage());
        } finally {
            try {
                // Ending only when a transaction is open covers the case where beginTransaction
                // itself failed.
                if (database != null && database.inTransaction()) {
                    database.endTransaction();
                }
            } catch (Exception e) {
                // failures while ending the transaction are ignored
            }
        }
    }

    /**
     * 创建数据库
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            /**
             * 创建数据库events表
             * 列为id，event
             * */
            db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "%s" +
                    ")", "events", "event"));
        } catch (Exception e) {
            // A failed CREATE is reported as error 20013, and the handle is still stored below.
            AdReporter.report("", 5, 20013, e.getMessage(), 0);
        }

        // Keeps the handle the helper passes in so the methods above can use database right after
        // creation.
        database = db;
    }

}
