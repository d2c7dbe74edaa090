/*
 * Caches dares in the dare table, whose integer id is the primary key. AddRecord replaces any
 * stored dare with the same id, using one handle for the whole list. GetRecords returns all dares
 * ordered by priorty, and GetLastRecord_id reports the highest id stored, or "" when there are
 * none.
 */
package com.rennoto.dare.LocalDatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rennoto.dare.ModalClass.Daremodel;

import java.util.ArrayList;
import java.util.List;

public class Daredatabase
{
    Databasehelper objDatabasehelper;

    public Daredatabase(Context context)
    {
        objDatabasehelper = new Databasehelper(context);
    }

    //////// Add or replace dares by id ////////
    public void AddRecord(List<Daremodel> objList)
    {
        SQLiteDatabase db = objDatabasehelper.getWritableDatabase();
        for (Daremodel objDaremodel : objList)
        {
            ContentValues values = new ContentValues();
            values.put("id", objDaremodel.getId());
            values.put("content", objDaremodel.getContent());
            values.put("priorty", objDaremodel.getPriorty());
            values.put("status", objDaremodel.getStatus());
            values.put("url", objDaremodel.getUrl());
            values.put("type", objDaremodel.getType());
            values.put("color", objDaremodel.getColor());
            values.put("font", objDaremodel.getFont());
            // Replacing on the id key makes saving the same dares again idempotent: a dare already
            // stored is overwritten, not duplicated.
            db.insertWithOnConflict("dare", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        db.close();
    }

    //////// Dares by priorty ////////
    public List<Daremodel> GetRecords()
    {
        List<Daremodel> objList = new ArrayList<Daremodel>();
        SQLiteDatabase db = objDatabasehelper.getReadableDatabase();
        // Ties in priorty fall back to id, so two dares with priorty 1 and ids 4 and 7 come out as
        // 4 then 7.
        Cursor cursor = db.query("dare", null, null, null, null, null, "priorty, id");
        while (cursor.moveToNext())
        {
            Daremodel objDaremodel = new Daremodel();
            objDaremodel.setId(cursor.getString(cursor.getColumnIndex("id")));
            objDaremodel.setContent(cursor.getString(cursor.getColumnIndex("content")));
            // priorty is read as an int while the other fields come back as strings.
            objDaremodel.setPriorty(cursor.getInt(cursor.getColumnIndex("priorty")));
            objDaremodel.setStatus(cursor.getString(cursor.getColumnIndex("status")));
            objDaremodel.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            objDaremodel.setType(cursor.getString(cursor.getColumnIndex("type")));
            objDaremodel.setColor(cursor.getString(cursor.getColumnIndex("color")));
            objDaremodel.setFont(cursor.getString(cursor.getColumnIndex("font")));
            objList.add(objDaremodel);
        }
        cursor.close();
        db.close();
        return objList;
    }

    //////// Highest stored dare id, "" when empty ////////
    public String GetLastRecord_id()
    {
        String Lastid = "";
        SQLiteDatabase db = objDatabasehelper.getReadableDatabase();
        // MAX compares the integer ids numerically, so ids 9 and 10 give 10, not 9. On an empty
        // table it yields NULL, which the isNull check turns into an empty string.
        Cursor cursor = db.rawQuery("SELECT MAX(id) FROM dare", null);
        if (cursor.moveToFirst() && !cursor.isNull(0))
        {
            Lastid = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return Lastid;
    }
}
