/*
 * Stores and reads chat messages in the chat table, one row per message, tagged with the chatid of
 * their room. The table has no primary key, so AddRecord does its own replace by id. GetRecords
 * returns a room's messages in the order their rows were first inserted. Each call opens and
 * closes its own database handle.
 */
package com.rennoto.dare.LocalDatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rennoto.dare.ModalClass.Chatmsgmodel;

import java.util.ArrayList;
import java.util.List;

public class Chatdatabase
{
    Databasehelper objDatabasehelper;

    public Chatdatabase(Context context)
    {
        objDatabasehelper = new Databasehelper(context);
    }

    //////// Add a message, replace it when its id is stored ////////
    public void AddRecord(Chatmsgmodel objChatmsgmodel)
    {
        SQLiteDatabase db = objDatabasehelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", objChatmsgmodel.getId());
        values.put("from_id", objChatmsgmodel.getFrom_id());
        values.put("to_id", objChatmsgmodel.getTo_id());
        values.put("chatid", objChatmsgmodel.getChatid());
        values.put("message", objChatmsgmodel.getMessage());
        values.put("messagetime", objChatmsgmodel.getMessagetime());
        values.put("messagetype", objChatmsgmodel.getMessagetype());
        // A message with an empty id is inserted as a new row. Otherwise the update runs first,
        // and the message is inserted only when the update touched no row. Re-saving a message
        // with a known id therefore rewrites it in place and keeps its position. The update
        // rewrites every row that has that id.
        if (objChatmsgmodel.getId().equals("") || db.update("chat", values, "id=?", new String[]{objChatmsgmodel.getId()}) == 0)
        {
            db.insert("chat", null, values);
        }
        db.close();
    }

    //////// Messages of a chatroom ////////
    public List<Chatmsgmodel> GetRecords(String chatid)
    {
        List<Chatmsgmodel> objList = new ArrayList<Chatmsgmodel>();
        SQLiteDatabase db = objDatabasehelper.getReadableDatabase();
        // Ordering by rowid keeps insertion order rather than messagetime order.
        Cursor cursor = db.query("chat", null, "chatid=?", new String[]{chatid}, null, null, "rowid");
        while (cursor.moveToNext())
        {
            Chatmsgmodel objChatmsgmodel = new Chatmsgmodel();
            objChatmsgmodel.setId(cursor.getString(cursor.getColumnIndex("id")));
            objChatmsgmodel.setFrom_id(cursor.getString(cursor.getColumnIndex("from_id")));
            objChatmsgmodel.setTo_id(cursor.getString(cursor.getColumnIndex("to_id")));
            objChatmsgmodel.setChatid(cursor.getString(cursor.getColumnIndex("chatid")));
            objChatmsgmodel.setMessage(cursor.getString(cursor.getColumnIndex("message")));
            objChatmsgmodel.setMessagetime(cursor.getString(cursor.getColumnIndex("messagetime")));
            objChatmsgmodel.setMessagetype(cursor.getString(cursor.getColumnIndex("messagetype")));
            objList.add(objChatmsgmodel);
        }
        cursor.close();
        db.close();
        return objList;
    }
}
