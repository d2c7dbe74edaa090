/*
 * Shows a full-screen, cancelable dialog listing categories, each held in a Userdetails with the
 * category's id, name and description stored in the id, name and contacts fields. The list comes
 * from Socialdatabase and is reused when it is non-empty and AppPreferences reports it as current.
 * Otherwise it is fetched from the category endpoint, saved back to the database, and the update
 * time is recorded. Each fetched list is headed by an "ALL" row with an empty id. A search box
 * filters the in-memory list as the user types, and choosing a row reports it through
 * GetContact.Callback and closes the dialog.
 */
package com.rennoto.dare.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdView;
import com.rennoto.dare.Adapter.Socialcategory_Adapter;
import com.rennoto.dare.LocalDatabase.Socialdatabase;
import com.rennoto.dare.ModalClass.Common;
import com.rennoto.dare.ModalClass.GetContact;
import com.rennoto.dare.ModalClass.Server_Url;
import com.rennoto.dare.ModalClass.Userdetails;
import com.rennoto.dare.R;
import com.rennoto.dare.Widgets.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Socialcategory_popup {
    Activity objActivity;
    Dialog Popup_Layout;
    Alert_popup objAlert_popup;
    AppPreferences objAppPreferences;
    Socialdatabase objSocialdatabase;
    ListView ContactsListView;
    ImageView Refreshbutton;
    /**
     * Receives the chosen category in LoadListview's click handler.
     */
    GetContact objGetRequest;
    EditText Search_contact;
    /**
     * In-memory category list: read from the database in the constructor, replaced by
     * Refresh_Categories, and used as the source for Search_Datas.
     */
    List<Userdetails> objSociallist;
    /**
     * Builds and configures the dialog, wires the close button and search, and loads the
     * categories; Show loads them again, so a fetch can start both at construction and on each
     * show.
     */
    public Socialcategory_popup(Activity activity,GetContact getRequest)
    {
        objActivity=activity;
        objGetRequest=getRequest;
        objSocialdatabase=new Socialdatabase(objActivity);
        Popup_Layout = new Dialog(objActivity, R.style.MaterialDialogSheet);
        Popup_Layout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Popup_Layout.setContentView(R.layout.activity_contacts);
        Popup_Layout.setCancelable(true);
        objAppPreferences=new AppPreferences(objActivity);
        objAlert_popup=new Alert_popup(objActivity);
        // Read before Load_Categories runs, so that it can choose between the cached rows and a
        // server fetch.
        objSociallist=objSocialdatabase.GetRecords();
        // Keeps the keyboard hidden when the dialog opens, even though the search box is present.
        Popup_Layout.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Popup_Layout.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView closebutton = (ImageView)Popup_Layout.findViewById(R.id.BackButton);
        ContactsListView = (ListView)Popup_Layout.findViewById(R.id.ContactsListView);
        closebutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Popup_Layout.dismiss();
            }
        });
        Refreshbutton=(ImageView)Popup_Layout.findViewById(R.id.Refreshbutton);
        ImageView Addbutton=(ImageView)Popup_Layout.findViewById(R.id.Addbutton);
        // The layout's Refresh and Add buttons are hidden; this dialog attaches no action to them.
        Refreshbutton.setVisibility(View.GONE);
        Addbutton.setVisibility(View.GONE);
        AdView mAdView = (AdView) Popup_Layout.findViewById(R.id.adView);
        Common.LoadAddview(objActivity, mAdView);
        Search_contact = (EditText)Popup_Layout.findViewById(R.id.EditSearch);
        Search_contact.setHint("Search Category");
        Search_contact.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Filters on every keystroke; an empty query matches every row, since any string
                // contains the empty string.
                Search_Datas(Search_contact.getText().toString());
            }
        });
        Search_contact.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Search_Datas(Search_contact.getText().toString());
                 return false;
            }
        });
        Load_Categories();
    }

    /**
     * Case-insensitive substring match over the name followed directly by the description. For
     * example, query "spo" matches name "Sports"; because no separator is added, name "Fun" with
     * description "Games" also matches "ngam".
     */
    void Search_Datas(String Searchtext)
    {

        List<Userdetails> objFilterdata=new ArrayList<>();
        for(int i=0;i<objSociallist.size();i++)
        {
            String Contentvalue=objSociallist.get(i).getUser_name()+objSociallist.get(i).getUser_contacts();
            if (Contentvalue.toLowerCase().contains(Searchtext.toLowerCase())) {
                objFilterdata.add(objSociallist.get(i));
            }
        }
        LoadListview(objFilterdata);
    }

    /**
     * Reloads the categories before showing, then plays the slide-in animation on the dialog's
     * content view.
     */
    public void Show()
    {
        Load_Categories();
        Popup_Layout.show();
        ((ViewGroup) Popup_Layout.getWindow().getDecorView()).getChildAt(0).startAnimation(
                AnimationUtils.loadAnimation(objActivity, R.anim.slide_front));

    }
    public void Dismiss()
    {
        Popup_Layout.dismiss();
    }


    /**
     * Uses the cached list only when it is non-empty and Get_Socialupdatetime returns true, and
     * fetches otherwise. A null list makes size() throw, which is caught with nothing loaded.
     */
    void Load_Categories()
    {
        try
        {
        int totalrecords=objSociallist.size();
        if(totalrecords>0) {
            if (objAppPreferences.Get_Socialupdatetime() == false) {
                Refresh_Categories();
            } else {
                LoadListview(objSociallist);
            }
        }
        else
        {
            Refresh_Categories();
        }
        }
        catch (NullPointerException ex)
        {

        }

    }


    void LoadListview(List<Userdetails> objCategorylist)
    {
        // A new adapter is set on each call, so the shown rows are exactly the given list, whether
        // filtered or full.
        ContactsListView.setAdapter(new Socialcategory_Adapter(objActivity,objCategorylist));
        ContactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                // Position i indexes the list passed in, so clicks on a filtered view pick the
                // matching entry. A row named "ALL" passes an empty id and other rows pass their
                // own id, both with 9 as the first argument.
                if(objCategorylist.get(i).getUser_name().equals("ALL"))
                {
                    objGetRequest.Callback(9,"",objCategorylist.get(i).getUser_name());
                    Dismiss();
                }
                else {
                    objGetRequest.Callback(9,objCategorylist.get(i).getUser_id(),objCategorylist.get(i).getUser_name());
                    Dismiss();
                }
            }
        });
    }



    /**
     * Fetches the categories with an empty POST form; the in-memory list is cleared at once, so a
     * search during the request matches nothing.
     */
    void Refresh_Categories()
    {
        Map<String, String> params = new HashMap<String, String>();
        objSociallist=new ArrayList<>();
        objAlert_popup.ProgressShow();
        StringRequest jsObjRequest = new StringRequest(Request.Method.POST,
                Server_Url.Getcategorylist,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response",response.toString());
                        try
                        {
                            JSONObject jsonResponse = new JSONObject(response);
                            objSociallist=new ArrayList<>(); // each answer starts a fresh list
                            // The "ALL" row is inserted at index 0 before the status check, so a
                            // successful answer always lists it first.
                            Userdetails objSocialmodeltemp=new Userdetails();
                            objSocialmodeltemp.setUser_id("");
                            objSocialmodeltemp.setUser_name("ALL");
                            objSocialmodeltemp.setUser_contacts("View all categories.");
                            objSociallist.add(0,objSocialmodeltemp);

                            // Each "datas" entry maps its id, name and description to the user id,
                            // name and contacts fields.
                            if(jsonResponse.getString("status").equals("1"))
                            {
                                JSONArray jsonResarray = jsonResponse.getJSONArray("datas");
                                for (int i = 0; i < jsonResarray.length(); i++) {
                                    JSONObject jsonvalues = (JSONObject) jsonResarray.get(i);
                                    Userdetails objSocialmodel=new Userdetails();
                                    objSocialmodel.setUser_id(jsonvalues.getString("id"));
                                    objSocialmodel.setUser_name(jsonvalues.getString("name"));
                                    objSocialmodel.setUser_contacts(jsonvalues.getString("description"));
                                    objSociallist.add(objSocialmodel);
                                }
                                objAlert_popup.Dismiss();
                                // The whole table is replaced, "ALL" row included, so later cached
                                // loads also show it without a fetch.
                                objSocialdatabase.Deleteallrecords();
                                objSocialdatabase.AddRecord(objSociallist);
                                LoadListview(objSociallist);
                                // Marked current only after the save and list load succeed; a
                                // failed fetch leaves the update time unchanged.
                                objAppPreferences.Set_Socialupdatetime();
                            }
                            else
                            {
                                // On a status other than "1" the list holds only the "ALL" row but
                                // is not shown, and the view keeps its previous adapter.
                                objAlert_popup.Dismiss();
                                objAlert_popup.ShowServiceerror();
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            objAlert_popup.Dismiss();
                            objAlert_popup.ShowServiceerror();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            objAlert_popup.Dismiss();
                            objAlert_popup.ShowServiceerror();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures show the service error here, not a network error.
                Log.e("Error",error.toString());
                objAlert_popup.Dismiss();
                objAlert_popup.ShowServiceerror();
            }
        }) {
            // Returns the empty map, so the request carries no form fields.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        RequestQueue requestQueue = Common.Requestqueue(objActivity);
        requestQueue.add(jsObjRequest);
    }
}
