/*
 * Reads each phone number from the device contacts, normalises it, stores the results in the local
 * contact table, then opens HomeActivity and finishes. onCreate loads at once when READ_CONTACTS
 * is already granted and otherwise asks for it. The permission callback then runs the same loader,
 * which checks the permission again before querying.
 */
package com.rennoto.dare.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.rennoto.dare.LocalDatabase.Contactdatabase;
import com.rennoto.dare.ModalClass.Datamodel;
import com.rennoto.dare.ModalClass.Userdetails;
import com.rennoto.dare.R;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 100);
        } else {
            Load_Contacts();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs for any request code and whatever the user chose. When permission was refused,
        // Load_Contacts skips the query, stores an empty list and still opens the home screen.
        Load_Contacts();
    }

    //////////////// Reading the phone's contacts into the local database ///////////////
    void Load_Contacts()
    {
        List<Userdetails> objContactlist = new ArrayList<Userdetails>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            // Each phone row becomes its own entry, so a person with two numbers yields two
            // entries with the same name.
            while (cursor != null && cursor.moveToNext()) {
                // Numbers are kept as country code + mobile number, as the server knows them
                String Number = cursor.getString(1).replaceAll("[^0-9]", "");
                // Only a bare ten digit number gets the country code. "(555) 123-4567" becomes
                // "5551234567" and is prefixed; "+1 555 123 4567" becomes "15551234567", eleven
                // digits, and is kept as is.
                if (Number.length() == 10) {
                    Number = Datamodel.Countrycode + Number;
                }
                Userdetails objUserdetails = new Userdetails();
                objUserdetails.setUser_name(cursor.getString(0));
                objUserdetails.setUser_number(Number);
                objContactlist.add(objUserdetails);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        new Contactdatabase(this).AddRecord(objContactlist);
        startActivity(new Intent(ContactsActivity.this, HomeActivity.class));
        overridePendingTransition(R.anim.slide_front, R.anim.slide_frontout);
        finish();
    }
}
