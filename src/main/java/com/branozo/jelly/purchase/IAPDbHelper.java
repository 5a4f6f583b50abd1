/*
 * Persists in-app purchase records in a SQLite database with two tables: one of pending orders
 * (order id, reserved, platform) and one of per-transaction event rows, each with three phase
 * counters for start, purchasing and result. Callers add and remove pending orders with insertIap
 * and deleteIap and read them back with getIaps. updateBI merges each new event into the row for
 * its transaction. getBIs first rewrites rows left mid-purchase as errors through updateBI, then
 * turns the stored rows into the events whose phase counter is still zero.
 */
package com.branozo.jelly.purchase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IAPDbHelper extends SQLiteOpenHelper {

    //数据库版本
    public static final int DATABASE_VERSION = 2;

    //数据库名
    public static final String DATABASE_NAME = "Branozo.db";

    //数据表名
    private static final String TABLE_WALLE = "walle";

    //Column names
    private static final String KEY_ORDER = "orderId";
    private static final String KEY_RESERVED = "reserved";
    private static final String KEY_PLATFORM = "platform";

    /**
     * orderId has no unique constraint, so inserting the same order twice yields two rows, and
     * deleteIap removes both of them.
     */
    private static final String CREATE_TABLE_WALLE = "CREATE TABLE " + TABLE_WALLE
            + "(_id integer primary key autoincrement," + KEY_ORDER + " TEXT," + KEY_RESERVED + " TEXT,"
            + KEY_PLATFORM + " TEXT"
            + ")";


    private static final String TAG = "IAPDbHelper";
    private static final String TABLE_BI = "a_iap";

    /**
     * Event column names are single letters; updateBI and getBIs read and write them only through
     * these constants.
     */
    private static final String KEY_TAG = "a";
    private static final String KEY_STATUS = "b";
    private static final String KEY_CODE = "c";
    private static final String KEY_MESSAGE = "d";
    private static final String KEY_PRODUCT = "e";
    /**
     * This column holds the order id; updateBI and getBIs use it as the key of an event row.
     */
    private static final String KEY_TRANSACTION = "f";
    private static final String KEY_START = "g";
    private static final String KEY_PURCHASING = "h";
    private static final String KEY_RESULT = "i";

    private static final String CREATE_TABLE_BI = "CREATE TABLE " + TABLE_BI
            + "(_id integer primary key autoincrement," + KEY_TAG + " TEXT,"
            + KEY_STATUS + " TEXT,"
            + KEY_CODE + " integer,"
            + KEY_MESSAGE + " TEXT,"
            + KEY_PRODUCT + " TEXT,"
            + KEY_TRANSACTION + " TEXT,"
            + KEY_START + " integer,"
            + KEY_PURCHASING + " integer,"
            + KEY_RESULT + " integer"
            + ")";


    /**
     * These are the status strings stored in the event table. updateBI and getBIs also compare
     * statuses against the literals "start" and "purchasing", which match Start and Puchasing, so
     * changing those two values would break that merge.
     */
    public interface PayResultEmum {
        String Start = "start";
        String Puchasing = "purchasing";
        String Payed = "payed";
        String Verify = "verify";
        String Success = "success";
        String Cancel = "cancel";
        String Failed = "fail";
        String Error = "error";
        String InitError = "initError";
    }

    public IAPDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A failed statement is only logged, which leaves that table absent for all later queries.
        try {
            db.execSQL(CREATE_TABLE_WALLE);
            db.execSQL(CREATE_TABLE_BI);
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * There is no migration. Any change of DATABASE_VERSION drops both tables and recreates them
     * empty, so every pending order and event row is lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_WALLE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_BI);
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage());
        }
        onCreate(db);
    }


    public void insertIap(String orderId, String reserved, String platform) {
        ContentValues values = new ContentValues();
        values.put(KEY_ORDER, orderId);
        values.put(KEY_RESERVED, reserved);
        values.put(KEY_PLATFORM, platform);

        // Errors are logged and swallowed, so callers get no signal when the order was not stored.
        try {
            // 获取数据库Writer, 插入数据库，调用Writer中的Insert方法，如果成功数据则tabID（表行数）,否则-1.
            this.getWritableDatabase().insert(TABLE_WALLE, null, values);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
    }


    /**
     * Removes every row whose orderId matches, including duplicates; an unknown id deletes
     * nothing.
     */
    public void deleteIap(String orderId) {
        try {
            this.getWritableDatabase().delete(TABLE_WALLE, KEY_ORDER + " = ?",
                    new String[]{orderId});
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
    }


    /**
     * This is a non-static inner class, so each instance needs an enclosing IAPDbHelper. Its
     * setters are private, yet getIaps can call them because the outer class can reach them.
     */
    public class IapModel {
        private String order;
        private String platform;
        private String reserved;

        public IapModel() {

        }

        public IapModel(String orderId, String reserved, String platform) {
            this.order = orderId;
            this.reserved = reserved;
            this.platform = platform;
        }

        private void setOrder(String order) {
            this.order = order;
        }

        private void setPlatform(String platform) {
            this.platform = platform;
        }

        private void setReserved(String reserved) {
            this.reserved = reserved;
        }

        public String getOrder() {
            return order;
        }

        public String getPlatform() {
            return platform;
        }

        public String getReserved() {
            return reserved;
        }
    }

    /**
     * Reads the model's fields directly, so a model made with the no-argument constructor inserts
     * null into all three columns.
     */
    public void insertIap(IapModel model) {
        insertIap(model.order, model.reserved, model.platform);
    }

    /**
     * Returns every pending order in table order. An empty table gives an empty list. A
     * SQLException is logged and yields only the rows read so far, with no exception thrown.
     */
    public List<IapModel> getIaps() {
        List<IapModel> arrayList = new ArrayList<>();
        try {
            //获取数据库读操作类， 定义Cursor类的对象， 通过SQL语句获得数据
            SQLiteDatabase db = this.getReadableDatabase();
            String selectQuery = "SELECT  * FROM " + TABLE_WALLE;
            Cursor c = db.rawQuery(selectQuery, null);
            if (c.moveToFirst()) {
                do {
                    IapModel iapModel = new IapModel();
                    iapModel.setOrder(c.getString(c.getColumnIndex(KEY_ORDER)));
                    iapModel.setReserved(c.getString(c.getColumnIndex(KEY_RESERVED)));
                    iapModel.setPlatform(c.getString(c.getColumnIndex(KEY_PLATFORM)));

                    arrayList.add(iapModel);
                } while (c.moveToNext());
            }
        } catch (SQLException ex) {
            Log.e(TAG, ex.getMessage());
        }
        return arrayList;
    }

    /**
     * Merges one event into the row keyed by its order id. A new transaction is inserted as given.
     * For an existing row, the stored phase counters are added into the model and the status is
     * merged; then the row is either updated or, once every summed counter is nonzero, deleted.
     * The model passed in is changed in place.
     */
    public void updateBI(IAPBIModel model) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            String selectQuery = "SELECT  * FROM " + TABLE_BI + " WHERE " + KEY_TRANSACTION + " = ?";
            Cursor c = db.rawQuery(selectQuery, new String[]{model.get_order()});

            ContentValues values = new ContentValues();
            values.put(KEY_TAG, model.get_tag());
            values.put(KEY_STATUS, model.get_status());
            values.put(KEY_CODE, model.get_code());
            values.put(KEY_MESSAGE, model.get_message());

            values.put(KEY_PRODUCT, model.get_product());
            values.put(KEY_TRANSACTION, model.get_order());

            values.put(KEY_START, model.get_startSync());
            values.put(KEY_PURCHASING, model.get_purchasingSync());
            values.put(KEY_RESULT, model.get_resultSync());

            // No row exists yet for this order, so the event is stored unchanged.
            if (c.getCount() == 0) {
                db.insert(TABLE_BI, null, values);
            } else {
                c.moveToFirst();

                // Stored counters are added into the model; for example, stored 1,1,0 plus
                // incoming 0,0,1 gives 1,1,1.
                model.set_startSync(model.get_startSync() + c.getInt(c.getColumnIndex(KEY_START)));
                model.set_purchasingSync(model.get_purchasingSync() + c.getInt(c.getColumnIndex(KEY_PURCHASING)));
                model.set_resultSync(model.get_resultSync() + c.getInt(c.getColumnIndex(KEY_RESULT)));

                // Status never moves backwards. A stored purchasing beats an incoming start, and
                // any stored status other than start or purchasing, such as success, beats
                // whatever arrives. Otherwise the incoming status is kept; for example, stored
                // start with incoming error gives error.
                String status = c.getString(c.getColumnIndex(KEY_STATUS));
                if (status.equals("purchasing") && model.get_status().equals("start")) {
                    model.set_status(status);
                } else if (!status.equals("start") && !status.equals("purchasing")) {
                    model.set_status(status);
                }

                // The summed counters decide what happens to the row. With 1,1,1, as in the
                // example above, all three phases are counted and the row is deleted. Any zero
                // keeps the row, which is rewritten with the merged status.
                if (model.get_startSync() == 0 || model.get_purchasingSync() == 0 || model.get_resultSync() == 0) {
                    values.put(KEY_STATUS, model.get_status());

                    db.update(TABLE_BI, values, KEY_TRANSACTION + " = ?", new String[]{model.get_order()});
                } else {
                    db.delete(TABLE_BI, KEY_TRANSACTION + " = ?", new String[]{model.get_order()});
                }
            }
        } catch (SQLException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }


    /**
     * Builds the list of events still to report. Each stored row yields one entry per phase whose
     * counter is zero, so one row can produce between zero and three entries.
     */
    public List<IAPBIModel> getBIs() {
        List<IAPBIModel> arrayList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String selectQuery = "SELECT  * FROM " + TABLE_BI;
            Cursor c = db.rawQuery(selectQuery, null);
            if (c.moveToFirst()) {
                do {
                    IAPBIModel model = new IAPBIModel();
                    model.set_code(c.getInt(c.getColumnIndex(KEY_CODE)));
                    model.set_status(c.getString(c.getColumnIndex(KEY_STATUS)));
                    model.set_message(c.getString(c.getColumnIndex(KEY_MESSAGE)));
                    model.set_tag(c.getString(c.getColumnIndex(KEY_TAG)));
                    model.set_order(c.getString(c.getColumnIndex(KEY_TRANSACTION)));
                    model.set_product(c.getString(c.getColumnIndex(KEY_PRODUCT)));

                    model.set_startSync(c.getInt(c.getColumnIndex(KEY_START)));
                    model.set_purchasingSync(c.getInt(c.getColumnIndex(KEY_PURCHASING)));
                    model.set_resultSync(c.getInt(c.getColumnIndex(KEY_RESULT)));

                    // A row still at start or purchasing when it is read means the purchase never
                    // finished, so it is recorded through updateBI as an error with code -99; in
                    // that merge, a stored start or purchasing loses to the incoming error.
                    // updateBI also adds the stored counters into this model, which doubles
                    // nonzero counters but keeps zeros at zero, so the checks below are
                    // unaffected.
                    if ("start".equals(model.get_status()) || "purchasing".equals(model.get_status())) {
                        model.set_status(IAPDbHelper.PayResultEmum.Error);
                        model.set_code(-99);
                        model.set_message("app crash or user kill app.");
                        updateBI(model);
                    }

                    // Each unsent phase is emitted as a new model built from this row, with code
                    // 0, an empty message and that phase's status. For example, counters 1,0,0
                    // yield a purchasing entry plus the row's own model for the result.
                    if (model.get_startSync() == 0) {
                        IAPBIModel biModel = new IAPBIModel(model);
                        biModel.set_code(0);
                        biModel.set_message("");
                        biModel.set_status(IAPDbHelper.PayResultEmum.Start);
                        arrayList.add(biModel);
                    }
                    if (model.get_purchasingSync() == 0) {
                        IAPBIModel biModel = new IAPBIModel(model);
                        biModel.set_code(0);
                        biModel.set_message("");
                        biModel.set_status(IAPDbHelper.PayResultEmum.Puchasing);
                        arrayList.add(biModel);
                    }
                    // The result phase uses the row's own model, so it carries the row's stored
                    // status, code and message, or the error values just written for an unfinished
                    // purchase.
                    if (model.get_resultSync() == 0) {
                        arrayList.add(model);
                    }

                } while (c.moveToNext());
            }
        } catch (SQLException ex) {
            Log.e(TAG, ex.getMessage());
        }
        return arrayList;
    }
}
