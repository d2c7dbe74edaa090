/*
 * Holds the signed-in user's details in the user table. AddRecord clears the table before
 * inserting, so afterwards the table holds exactly that one user. Updatepasscode changes only the
 * passcode of a stored row with a matching user_id. Logout empties the table, and GetRecords
 * returns whatever rows are there as a list.
 */
package com.rennoto.dare.LocalDatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rennoto.dare.ModalClass.Userdetails;

import java.util.ArrayList;
import java.util.List;

public class Userdatabase
{
    Databasehelper objDatabasehelper;

    public Userdatabase(Context context)
    {
        objDatabasehelper = new Databasehelper(context);
    }

    //////// Save the signed-in user ////////
    public void AddRecord(Userdetails objUserdetails)
    {
        SQLiteDatabase db = objDatabasehelper.getWritableDatabase();
        // Deleting first keeps the table to a single user: signing in as someone else replaces the
        // previous account instead of adding a second row.
        db.delete("user", null, null);
        ContentValues values = new ContentValues();
        values.put("user_id", objUserdetails.getUser_id());
        values.put("user_name", objUserdetails.getUser_name());
        values.put("user_number", objUserdetails.getUser_number());
        values.put("user_email", objUserdetails.getUser_email());
        values.put("user_passcode", objUserdetails.getUser_passcode());
        values.put("user_otp", objUserdetails.getUser_otp());
        values.put("user_token", objUserdetails.getUser_token());
        values.put("user_status", objUserdetails.getUser_status());
        values.put("user_contacts", objUserdetails.getUser_contacts());
        db.insert("user", null, values);
        db.close();
    }

    //////// Update passcode ////////
    public void Updatepasscode(Userdetails objUserdetails)
    {
        SQLiteDatabase db = objDatabasehelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user_passcode", objUserdetails.getUser_passcode());
        // Matches on user_id. When the given id differs from the stored one, no row changes and no
        // error is raised.
        db.update("user", values, "user_id=?", new String[]{objUserdetails.getUser_id()});
        db.close();
    }

    //////// Logout ////////
    public void Logout()
    {
        SQLiteDatabase db = objDatabasehelper.getWritableDatabase();
        // Removes every row, so GetRecords afterwards returns an empty list.
        db.delete("user", null, null);
        db.close();
    }

    //////// Saved user ////////
    public List<Userdetails> GetRecords()
    {
        List<Userdetails> objList = new ArrayList<Userdetails>();
        SQLiteDatabase db = objDatabasehelper.getReadableDatabase();
        // No ordering is needed because AddRecord leaves at most one row. The list is empty before
        // any AddRecord and after Logout.
        Cursor cursor = db.query("user", null, null, null, null, null, null);
        while (cursor.moveToNext())
        {
            Userdetails objUserdetails = new Userdetails();
            // Each stored field, including passcode, otp and token, is copied back onto the
            // result.
            objUserdetails.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
            objUserdetails.setUser_name(cursor.getString(cursor.getColumnIndex("user_name")));
            objUserdetails.setUser_number(cursor.getString(cursor.getColumnIndex("user_number")));
            objUserdetails.setUser_email(cursor.getString(cursor.getColumnIndex("user_email")));
            objUserdetails.setUser_passcode(cursor.getString(cursor.getColumnIndex("user_passcode")));
            objUserdetails.setUser_otp(cursor.getString(cursor.getColumnIndex("user_otp")));
            objUserdetails.setUser_token(cursor.getString(cursor.getColumnIndex("user_token")));
            objUserdetails.setUser_status(cursor.getString(cursor.getColumnIndex("user_status")));
            objUserdetails.setUser_contacts(cursor.getString(cursor.getColumnIndex("user_contacts")));
            objList.add(objUserdetails);
        }
        cursor.close();
        db.close();
        return objList;
    }
}
