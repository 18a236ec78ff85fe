/*
 * Maps StatisticsBean2 objects to and from rows of the STATISTICS_BEAN SQLite table, keyed by the
 * text UUID column. The constructor builds ten Property descriptors whose order is shared by
 * getAllColumns, both readEntity methods, createTable and bindValues. A query projected with
 * getAllColumns can therefore be read back by position. Beans come in from a Cursor and go out as
 * an Object array indexed by ordinal.
 */
package com.common.common.statistic2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class StatisticsDao2 {

    public static final String TABLENAME = "STATISTICS_BEAN";
    /**
     * Column descriptors in ordinal order; each entry's index equals its ordinal and the cursor
     * offset readEntity uses for it.
     */
    private ArrayList<Property> propertis = new ArrayList<>();

    /**
     * A single scratch array, sized once in the constructor to the ten properties; bindValues
     * fills and returns this same array on every call.
     */
    private Object[] beanValues;

    public StatisticsDao2() {
        propertis.add(new Property(0,String.class,"uuid",true,"UUID"));
        propertis.add(new Property(1,String.class,"event",false,"EVENT"));
        propertis.add(new Property(2,String.class,"label",false,"LABEL"));
        propertis.add(new Property(3,Integer.class,"times",false,"TIMES"));
        propertis.add(new Property(4,Long.class,"du",false,"DU"));
        propertis.add(new Property(5,String.class,"date",false,"DATE"));
        propertis.add(new Property(6,Long.class,"tstamp",false,"TSTAMP"));
        propertis.add(new Property(7,Integer.class,"status",false,"STATUS"));
        propertis.add(new Property(8,String.class,"upid",false,"UPID"));
        propertis.add(new Property(9,String.class,"ver",false,"VER"));
        beanValues = new Object[propertis.size()];
    }

    /**
     * Returns column names in ordinal order, e.g. index 0 is UUID and index 9 is VER, so a cursor
     * built from this projection matches readEntity's offsets.
     */
    public String[] getAllColumns() {
        String[] result = new String[propertis.size()];
        for (int index = 0;index < propertis.size();index ++) {
            result[index] = propertis.get(index).columnName;
        }
        return result;
    }

    /**
     * Returns the internal list itself rather than a copy, so a caller that changes it also
     * changes what getAllColumns returns.
     */
    public ArrayList<Property> getPropertis() {
        return propertis;
    }

    public String getKey(StatisticsBean2 entity) {
        if(entity != null) {
            return entity.getUuid();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences entity directly, so it needs a non-null bean; a bean counts
     * as keyed only when its uuid is set.
     */
    public boolean hasKey(StatisticsBean2 entity) {
        return entity.getUuid() != null;
    }

    public String getKeyCloumName() {
        return "UUID";
    }

    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Builds a new bean from ten consecutive columns starting at offset. Each SQL NULL becomes a
     * null field, so times, du, tstamp and status come back as null boxed values rather than zero.
     * With offset 2, uuid is read from column 2 and ver from column 11.
     */
    public StatisticsBean2 readEntity(Cursor cursor, int offset) {
        StatisticsBean2 entity = new StatisticsBean2(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uuid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // event
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // label
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // times
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // du
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // date
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // tstamp
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // status
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // upid
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // ver
        );
        return entity;
    }

    /**
     * Uses the same mapping as the other overload but overwrites every field of an existing bean,
     * setting a field to null where its column is NULL.
     */
    public void readEntity(Cursor cursor, StatisticsBean2 entity, int offset) {
        entity.setUuid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEvent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLabel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimes(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setDu(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTstamp(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setUpid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVer(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * The column order here must match the Property ordinals. With ifNotExists true, an existing
     * table is left as it is instead of the statement failing.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"STATISTICS_BEAN\" (" +
            "\"UUID\" TEXT PRIMARY KEY NOT NULL ," + // 0: uuid
            "\"EVENT\" TEXT," + // 1: event
            "\"LABEL\" TEXT," + // 2: label
            "\"TIMES\" INTEGER," + // 3: times
            "\"DU\" INTEGER," + // 4: du
            "\"DATE\" TEXT," + // 5: date
            "\"TSTAMP\" INTEGER," + // 6: tstamp
            "\"STATUS\" INTEGER," + // 7: status
            "\"UPID\" TEXT," + // 8: upid
            "\"VER\" TEXT);"); // 9: ver
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STATISTICS_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Copies the ten bean fields into beanValues by ordinal, keeping nulls as nulls. The next call
     * overwrites the returned array, so callers must use its contents before binding another bean.
     */
    protected Object[] bindValues(StatisticsBean2 aBean) {
        Object value = null;

        value = aBean.getUuid();
        beanValues[0]=value;

        value = aBean.getEvent();
        beanValues[1]=value;

        value = aBean.getLabel();
        beanValues[2]=value;

        value = aBean.getTimes();
        beanValues[3]=value;

        value = aBean.getDu();
        beanValues[4]=value;

        value = aBean.getDate();
        beanValues[5]=value;

        value = aBean.getTstamp();
        beanValues[6]=value;

        value = aBean.getStatus();
        beanValues[7]=value;

        value = aBean.getUpid();
        beanValues[8]=value;

        value = aBean.getVer();
        beanValues[9]=value;

        return beanValues;
    }

    /**
     * rowId is ignored because a row is identified by its uuid, not by the SQLite row id.
     */
    protected final String updateKeyAfterInsert(StatisticsBean2 entity, long rowId) {
        return entity.getUuid();
    }
}
