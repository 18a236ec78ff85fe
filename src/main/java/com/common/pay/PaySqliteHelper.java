/*
 * Keeps a one-table SQLite store of orders keyed by order id, holding the product id, price and
 * description. One lazily created instance is shared. saveOrder inserts or replaces a row.
 * queryOrder reads the rows for one id and passes them to the callback on the calling thread
 * before returning.
 */
package com.common.pay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地订单库：下单时保存商品信息，支付结果统计时按订单号查询
 */
public class PaySqliteHelper extends SQLiteOpenHelper {

    private static final String TABLE = "pay_order";

    private static volatile PaySqliteHelper instance;

    public interface QueryCallback {
        void onQuerySuccess(List<PayData> data);
    }

    private PaySqliteHelper(Context context) {
        // Database file pay_order.db at schema version 1. onUpgrade has no body, so raising the
        // version would leave the existing table untouched.
        super(context, "pay_order.db", null, 1);
    }

    public static PaySqliteHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PaySqliteHelper.class) {
                if (instance == null) {
                    // Double-checked locking on the volatile field. Only the application context
                    // is kept, so the singleton holds no Activity.
                    instance = new PaySqliteHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (order_id TEXT PRIMARY KEY, product_id TEXT, product_price REAL, product_desc TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveOrder(String orderId, String productId, float productPrice, String productDesc) {
        ContentValues values = new ContentValues();
        values.put("order_id", orderId);
        values.put("product_id", productId);
        values.put("product_price", productPrice);
        values.put("product_desc", productDesc);
        // order_id is the primary key, so CONFLICT_REPLACE makes a second save with the same id
        // overwrite the first row.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void queryOrder(String orderId, QueryCallback callback) {
        List<PayData> list = new ArrayList<>();
        // String.valueOf turns a null orderId into the text "null", which matches only a row saved
        // under that text.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, "order_id = ?", new String[]{String.valueOf(orderId)},
                null, null, null)) {
            while (cursor.moveToNext()) {
                PayData data = new PayData();
                // The column indexes follow the CREATE TABLE order because the null projection
                // selects all columns.
                data.orderId = cursor.getString(0);
                data.productId = cursor.getString(1);
                data.productPrice = cursor.getFloat(2);
                data.productDesc = cursor.getString(3);
                list.add(data);
            }
        }
        // The callback runs even when nothing matched, with an empty list. It gets at most one
        // item, since order_id is the primary key.
        callback.onQuerySuccess(list);
    }
}
