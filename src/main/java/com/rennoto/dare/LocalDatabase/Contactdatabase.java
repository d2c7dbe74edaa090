/*
 * Keeps the phone-book contacts in the contact table, where user_number is the primary key, so the
 * table holds one name per number. Writes go through Insert. Reads return either the whole list
 * sorted by name or the name for one number. Each public call opens and closes its own handle.
 */
package com.rennoto.dare.LocalDatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rennoto.dare.ModalClass.Userdetails;

import java.util.ArrayList;
import java.util.List;

public class Contactdatabase
{
    Databasehelper objDatabasehelper;

    public Contactdatabase(Context context)
    {
        objDatabasehelper = new Databasehelper(context);
    }

    //////// Add contacts, one per number ////////
    public void AddRecord(Userdetails objUserdetails)
    {
        SQLiteDatabase db = objDatabasehelper.getWritableDatabase();
        Insert(db, objUserdetails);
        db.close();
    }

    public void AddRecord(List<Userdetails> objList)
    {
        SQLiteDatabase db = objDatabasehelper.getWritableDatabase();
        for (Userdetails objUserdetails : objList)
        {
            Insert(db, objUserdetails);
        }
        db.close();
    }

    void Insert(SQLiteDatabase db, Userdetails objUserdetails)
    {
        ContentValues values = new ContentValues();
        values.put("user_name", objUserdetails.getUser_name());
        values.put("user_number", objUserdetails.getUser_number());
        // On a duplicate number the old row is replaced, so the latest name saved for a number
        // wins. When ContactsActivity stores two phone entries with the same number, the later one
        // stays.
        db.insertWithOnConflict("contact", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    //////// Contacts sorted by name ////////
    public List<Userdetails> GetRecords()
    {
        List<Userdetails> objList = new ArrayList<Userdetails>();
        SQLiteDatabase db = objDatabasehelper.getReadableDatabase();
        // NOCASE sorts "alice" and "Bob" as a then b, rather than putting upper case first.
        Cursor cursor = db.query("contact", null, null, null, null, null, "user_name COLLATE NOCASE");
        while (cursor.moveToNext())
        {
            Userdetails objUserdetails = new Userdetails();
            objUserdetails.setUser_name(cursor.getString(cursor.getColumnIndex("user_name")));
            objUserdetails.setUser_number(cursor.getString(cursor.getColumnIndex("user_number")));
            objList.add(objUserdetails);
        }
        cursor.close();
        db.close();
        return objList;
    }

    //////// Contact name for a number, "" when unknown ////////
    public String GetName(String number)
    {
        String Name = "";
        SQLiteDatabase db = objDatabasehelper.getReadableDatabase();
        // The number must match exactly as stored, so "5551234567" does not find "15551234567".
        // The limit "1" stops at the first hit.
        Cursor cursor = db.query("contact", new String[]{"user_name"}, "user_number=?", new String[]{number}, null, null, null, "1");
        if (cursor.moveToFirst())
        {
            Name = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return Name;
    }
}
