/*
 * Saves a list of entries to the social table and reads them back in insertion order. Only
 * user_id, user_name and user_contacts of each entry are kept. Deleteallrecords empties the table.
 */
package com.rennoto.dare.LocalDatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rennoto.dare.ModalClass.Userdetails;

import java.util.ArrayList;
import java.util.List;

//////// Social categories, held as Userdetails ////////
public class Socialdatabase
{
    Databasehelper objDatabasehelper;

    public Socialdatabase(Context context)
    {
        objDatabasehelper = new Databasehelper(context);
    }

    public void AddRecord(List<Userdetails> objList)
    {
        SQLiteDatabase db = objDatabasehelper.getWritableDatabase();
        for (Userdetails objUserdetails : objList)
        {
            ContentValues values = new ContentValues();
            values.put("user_id", objUserdetails.getUser_id());
            values.put("user_name", objUserdetails.getUser_name());
            values.put("user_contacts", objUserdetails.getUser_contacts());
            // This is a plain insert into a table without a key. Saving the same list twice stores
            // each entry twice, so a full refresh needs Deleteallrecords first.
            db.insert("social", null, values);
        }
        db.close();
    }

    public List<Userdetails> GetRecords()
    {
        List<Userdetails> objList = new ArrayList<Userdetails>();
        SQLiteDatabase db = objDatabasehelper.getReadableDatabase();
        // rowid order returns entries in the order AddRecord wrote them.
        Cursor cursor = db.query("social", null, null, null, null, null, "rowid");
        while (cursor.moveToNext())
        {
            Userdetails objUserdetails = new Userdetails();
            objUserdetails.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
            objUserdetails.setUser_name(cursor.getString(cursor.getColumnIndex("user_name")));
            objUserdetails.setUser_contacts(cursor.getString(cursor.getColumnIndex("user_contacts")));
            objList.add(objUserdetails);
        }
        cursor.close();
        db.close();
        return objList;
    }

    public void Deleteallrecords()
    {
        SQLiteDatabase db = objDatabasehelper.getWritableDatabase();
        // Null where arguments delete every row.
        db.delete("social", null, null);
        db.close();
    }
}
