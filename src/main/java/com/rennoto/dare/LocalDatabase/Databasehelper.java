/*
 * Opens the single Dare.db file shared by the Chat, Chatroom, Contact, Dare, Social and User
 * database classes. It creates the six tables the first time the file is made.
 */
package com.rennoto.dare.LocalDatabase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//////// One database holding the app's tables ////////
public class Databasehelper extends SQLiteOpenHelper
{
    public Databasehelper(Context context)
    {
        // Version 1 with an empty onUpgrade. onCreate runs only when the file does not yet exist,
        // so editing the CREATE statements leaves the tables of an existing install unchanged.
        super(context, "Dare.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE user (user_id TEXT, user_name TEXT, user_number TEXT, user_email TEXT, user_passcode TEXT, user_otp TEXT, user_token TEXT, user_status TEXT, user_contacts TEXT)");
        db.execSQL("CREATE TABLE contact (user_name TEXT, user_number TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE chatroom (id TEXT PRIMARY KEY, from_id TEXT, from_number TEXT, to_id TEXT, to_number TEXT, from_status TEXT, from_token TEXT, to_nickname TEXT, to_status TEXT, to_token TEXT, recenttime TEXT, recentmsg TEXT, recentcount INTEGER, online INTEGER)");
        // chat, user and social have no primary key, so a plain insert of the same data adds
        // another row.
        db.execSQL("CREATE TABLE chat (id TEXT, from_id TEXT, to_id TEXT, chatid TEXT, message TEXT, messagetime TEXT, messagetype TEXT)");
        db.execSQL("CREATE TABLE dare (id INTEGER PRIMARY KEY, content TEXT, priorty INTEGER, status TEXT, url TEXT, type TEXT, color TEXT, font TEXT)");
        db.execSQL("CREATE TABLE social (user_id TEXT, user_name TEXT, user_contacts TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
