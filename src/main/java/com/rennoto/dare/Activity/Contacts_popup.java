/*
 * Shows the stored contacts in a full-screen dialog, filters them as the user types and reports
 * the choice through the GetContact callback. The constructor builds the dialog and wires its
 * buttons, then Load_Contacts reads the contact table into objContactlist. Search_Datas filters
 * that list, and LoadListview binds whichever list it is given to the ListView. Picking a row
 * reports code 1 with the name and number, and the add button reports code 10 with empty strings.
 * Show reloads from the database each time the dialog opens.
 */
package com.rennoto.dare.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.rennoto.dare.Adapter.Contact_Adapter;
import com.rennoto.dare.LocalDatabase.Contactdatabase;
import com.rennoto.dare.ModalClass.Common;
import com.rennoto.dare.ModalClass.GetContact;
import com.rennoto.dare.ModalClass.Userdetails;
import com.rennoto.dare.R;

import java.util.ArrayList;
import java.util.List;

public class Contacts_popup {
    Activity objActivity;
    Dialog Popup_Layout;
    Contactdatabase objContactdatabase;
    ListView ContactsListView;
    GetContact objGetRequest;
    EditText Search_contact;
    /**
     * Full contact list as last read from the database; the search filter works on this list, not
     * on the filtered view.
     */
    List<Userdetails> objContactlist;
    public Contacts_popup(Activity activity,GetContact getRequest)
    {
        objActivity=activity;
        objGetRequest=getRequest;
        objContactdatabase=new Contactdatabase(objActivity);
        Popup_Layout = new Dialog(objActivity, R.style.MaterialDialogSheet);
        Popup_Layout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Popup_Layout.setContentView(R.layout.activity_contacts);
        Popup_Layout.setCancelable(true);
        Popup_Layout.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Popup_Layout.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView closebutton = (ImageView)Popup_Layout.findViewById(R.id.BackButton);
        ContactsListView = (ListView)Popup_Layout.findViewById(R.id.ContactsListView);
        closebutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Dismiss();
            }
        });
        ImageView Refreshbutton=(ImageView)Popup_Layout.findViewById(R.id.Refreshbutton);
        Refreshbutton.setVisibility(View.GONE);
        ////////// A number that is not in the contacts is added through CreateContact_popup //////////
        ImageView Addbutton=(ImageView)Popup_Layout.findViewById(R.id.Addbutton);
        Addbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                objGetRequest.Callback(10,"","");
            }
        });
        AdView mAdView = (AdView) Popup_Layout.findViewById(R.id.adView);
        Common.LoadAddview(objActivity, mAdView);
        Search_contact = (EditText)Popup_Layout.findViewById(R.id.EditSearch);
        Search_contact.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on each keystroke, reading the field's whole current text rather than
                // just the changed part.
                Search_Datas(Search_contact.getText().toString());
            }
        });
        Load_Contacts();
    }

    void Search_Datas(String Searchtext)
    {
        List<Userdetails> objFilterdata=new ArrayList<>();
        for(int i=0;i<objContactlist.size();i++)
        {
            // Name and number are joined without a separator, so a match can span both: "Anna"
            // with "15551234567" gives "anna15551234567", which matches "na155". An empty search
            // matches every contact.
            String Contentvalue=objContactlist.get(i).getUser_name()+objContactlist.get(i).getUser_number();
            if (Contentvalue.toLowerCase().contains(Searchtext.toLowerCase())) {
                objFilterdata.add(objContactlist.get(i));
            }
        }
        LoadListview(objFilterdata);
    }

    public void Show()
    {
        Search_contact.setText("");
        // Reloads after the field is cleared, so the dialog opens on the full, freshly read list
        // whatever the watcher did with the old one.
        Load_Contacts();
        Popup_Layout.show();
        ((ViewGroup) Popup_Layout.getWindow().getDecorView()).getChildAt(0).startAnimation(
                AnimationUtils.loadAnimation(objActivity, R.anim.slide_front));
    }
    public void Dismiss()
    {
        Popup_Layout.dismiss();
    }

    //////////////// Loading Contacts from local database ///////////////
    public void Load_Contacts()
    {
        objContactlist=objContactdatabase.GetRecords();
        LoadListview(objContactlist);
    }

    void LoadListview(final List<Userdetails> objContactlist)
    {
        // The listener below captures the list passed in, not the field. After a search, position
        // i therefore indexes the filtered rows and reports the contact actually tapped.
        ContactsListView.setAdapter(new Contact_Adapter(objActivity,objContactlist));
        ContactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                objGetRequest.Callback(1,objContactlist.get(i).getUser_name(),objContactlist.get(i).getUser_number());
            }
        });
    }
}
