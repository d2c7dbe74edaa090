/*
 * Keeps the chatroom list in the chatroom table, keyed by room id, and reads it back either whole
 * or by the other party's number. Both AddRecord forms go through Insert, the list form on a
 * single open handle. Each read goes through Select, which maps each column back onto a Chatmodel.
 * The online flag is stored as 1 or 0 and read back as true only for 1.
 */
package com.rennoto.dare.LocalDatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rennoto.dare.ModalClass.Chatmodel;

import java.util.ArrayList;
import java.util.List;

public class Chatroomdatabase
{
    Databasehelper objDatabasehelper;

    public Chatroomdatabase(Context context)
    {
        objDatabasehelper = new Databasehelper(context);
    }

    //////// Add or replace chatrooms by id ////////
    public void AddRecord(Chatmodel objChatmodel)
    {
        SQLiteDatabase db = objDatabasehelper.getWritableDatabase();
        Insert(db, objChatmodel);
        db.close();
    }

    /**
     * One database handle serves the whole list instead of reopening it for each room.
     */
    public void AddRecord(List<Chatmodel> objList)
    {
        SQLiteDatabase db = objDatabasehelper.getWritableDatabase();
        for (Chatmodel objChatmodel : objList)
        {
            Insert(db, objChatmodel);
        }
        db.close();
    }

    void Insert(SQLiteDatabase db, Chatmodel objChatmodel)
    {
        ContentValues values = new ContentValues();
        values.put("id", objChatmodel.getId());
        values.put("from_id", objChatmodel.getFrom_id());
        values.put("from_number", objChatmodel.getFrom_number());
        values.put("to_id", objChatmodel.getTo_id());
        values.put("to_number", objChatmodel.getTo_number());
        values.put("from_status", objChatmodel.getFrom_status());
        values.put("from_token", objChatmodel.getFrom_token());
        values.put("to_nickname", objChatmodel.getTo_nickname());
        values.put("to_status", objChatmodel.getTo_status());
        values.put("to_token", objChatmodel.getTo_token());
        values.put("recenttime", objChatmodel.getRecenttime());
        values.put("recentmsg", objChatmodel.getRecentmsg());
        values.put("recentcount", objChatmodel.getRecentcount());
        values.put("online", objChatmodel.getOnline() ? 1 : 0);
        // Replacing on the id key means a room saved again overwrites its old row. The replacement
        // is a new row, so in rowid order the room moves behind the rooms already stored.
        db.insertWithOnConflict("chatroom", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<Chatmodel> GetRecords()
    {
        // Null selection and arguments select every room, in rowid order.
        return Select(null, null);
    }

    public void Deleteallrecords()
    {
        SQLiteDatabase db = objDatabasehelper.getWritableDatabase();
        // Deletes every row, since both where arguments are null.
        db.delete("chatroom", null, null);
        db.close();
    }

    //////// Chatroom with a number ////////
    public boolean Check_number(String number)
    {
        // True when at least one room has this to_number.
        return Get_number(number) != null;
    }

    public Chatmodel Get_number(String number)
    {
        // The number must match the stored to_number exactly. With several matches, the one
        // earliest in rowid order is returned; with none, the result is null.
        List<Chatmodel> objList = Select("to_number=?", new String[]{number});
        return objList.size() > 0 ? objList.get(0) : null;
    }

    List<Chatmodel> Select(String selection, String[] selectionArgs)
    {
        List<Chatmodel> objList = new ArrayList<Chatmodel>();
        SQLiteDatabase db = objDatabasehelper.getReadableDatabase();
        // Null columns return every column, which the getColumnIndex lookups below rely on.
        Cursor cursor = db.query("chatroom", null, selection, selectionArgs, null, null, "rowid");
        while (cursor.moveToNext())
        {
            Chatmodel objChatmodel = new Chatmodel();
            objChatmodel.setId(cursor.getString(cursor.getColumnIndex("id")));
            objChatmodel.setFrom_id(cursor.getString(cursor.getColumnIndex("from_id")));
            objChatmodel.setFrom_number(cursor.getString(cursor.getColumnIndex("from_number")));
            objChatmodel.setTo_id(cursor.getString(cursor.getColumnIndex("to_id")));
            objChatmodel.setTo_number(cursor.getString(cursor.getColumnIndex("to_number")));
            objChatmodel.setFrom_status(cursor.getString(cursor.getColumnIndex("from_status")));
            objChatmodel.setFrom_token(cursor.getString(cursor.getColumnIndex("from_token")));
            objChatmodel.setTo_nickname(cursor.getString(cursor.getColumnIndex("to_nickname")));
            objChatmodel.setTo_status(cursor.getString(cursor.getColumnIndex("to_status")));
            objChatmodel.setTo_token(cursor.getString(cursor.getColumnIndex("to_token")));
            objChatmodel.setRecenttime(cursor.getString(cursor.getColumnIndex("recenttime")));
            objChatmodel.setRecentmsg(cursor.getString(cursor.getColumnIndex("recentmsg")));
            objChatmodel.setRecentcount(cursor.getInt(cursor.getColumnIndex("recentcount")));
            // Any stored value other than 1 reads back as offline.
            objChatmodel.setOnline(cursor.getInt(cursor.getColumnIndex("online")) == 1);
            objList.add(objChatmodel);
        }
        cursor.close();
        db.close();
        return objList;
    }
}
