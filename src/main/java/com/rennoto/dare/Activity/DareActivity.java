/*
 * Runs the screen where the user picks or writes a dare for one contact and posts it to the
 * server. The list of dares comes from the local database; `Local_Dares` either shows it or first
 * asks `Server_Dares` for newer entries, stores them and reloads. The filter tabs and the search
 * box narrow the list in memory, always starting from the full list in `objDarelistdata`. Tapping
 * a list item, the edit control or an image result calls `Visibledare`, which switches to the
 * compose panel and sets the shared fields `Dare_type`, `Dare_url` and `Dare_urltype` that
 * `Post_Dare_Live` sends. `CloseDare` and `Backbutton_click` bring the screen back to list mode.
 */
package com.rennoto.dare.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.rennoto.dare.Adapter.Dare_Adapter;
import com.rennoto.dare.LocalDatabase.Daredatabase;
import com.rennoto.dare.ModalClass.Common;
import com.rennoto.dare.ModalClass.Daremodel;
import com.rennoto.dare.ModalClass.Datamodel;
import com.rennoto.dare.ModalClass.GetContact;
import com.rennoto.dare.ModalClass.Server_Url;
import com.rennoto.dare.R;
import com.rennoto.dare.Widgets.AppFont;
import com.rennoto.dare.Widgets.AppPreferences;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GetContact so that other helpers can call back into this screen; the `Callback` below
 * ignores its arguments and only runs the back-button logic.
 */
public class DareActivity extends AppCompatActivity implements GetContact
{

    RelativeLayout ContactLayout,SearchLayout;
    LinearLayout Darelayout,DareEditlayout,Toolslayout,FilterLayout,TextEditlayout;
    ListView DareListview;
    ImageView Dareimage,Searchimg,Fontimg,EmojiButton,EmojiButton2;
    TextView contact_name,Filter_all,Filter_images,Filter_quotes,Filter_question;
    EmojiconEditText Daretext,DareEdit;
    EditText EditSearch;
    /**
     * `objDarelistvalues` holds only the dares parsed from the latest server reply.
     * `objDarelistdata` is the full list read from the database, and filter and search always read
     * from it.
     */
    List<Daremodel> objDarelistvalues,objDarelistdata;
    String Contact_Name,Contact_mobile;
    AppPreferences objAppPreferences;
    Daredatabase objDaredatabase;
    Alert_popup objAlert_popup;
    AddActivity objAddActivity;
    Bitmap Bgimage ;
    /**
     * These are the dare fields `Post_Dare_Live` sends. `Dare_urltype` is "URL" when `Dare_url` is
     * a server path picked from the list, "IMAGE" when `Dare_url` holds Base64 JPEG bytes from the
     * camera or gallery, and empty for text dares.
     */
    String Dare_type="",Dare_url="",Dare_urltype="";
    ByteArrayOutputStream bao;
    /**
     * `Font_value` is the index into `AppFont.GetFontList()` that `Font_button` applies next.
     * `Font_name` is the last font applied and is posted as "font"; `CloseDare` resets neither, so
     * the cycle continues across drafts.
     */
    int Font_value = 0;
    /**
     * `Daretype` records the last filter value applied, so tapping the tab that is already active
     * does nothing. It starts empty, so the first tap on any tab, including "ALL", takes effect.
     */
    String Font_name="",Daretype = "";
    byte[] Bgimagebyte = null;
    /**
     * This is the Uri handed to the camera as EXTRA_OUTPUT and read back when request 200 returns.
     * Being static, it is held on the class rather than on one activity instance.
     */
    public static Uri Camerapath ;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dare);

        AdView mAdView  =  (AdView) findViewById(R.id.adView);
        // The ad banner is loaded through the shared helper as soon as the layout exists.
        Common.LoadAddview(this,mAdView);

        // The helpers below are all built with this activity as their context, so they must be
        // created after `super.onCreate`.
        objDaredatabase = new Daredatabase(this);
        objAlert_popup=new Alert_popup(this);
        objAppPreferences = new AppPreferences(this);
        objAddActivity=new AddActivity(this);

        DareListview=(ListView) findViewById(R.id.DareListview);
        Dareimage=(ImageView) findViewById(R.id.Dareimage);
        Searchimg=(ImageView) findViewById(R.id.Searchimg);

        Darelayout=(LinearLayout) findViewById(R.id.Darelayout);
        Toolslayout=(LinearLayout) findViewById(R.id.Toolslayout);
        FilterLayout=(LinearLayout) findViewById(R.id.FilterLayout);
        DareEditlayout=(LinearLayout) findViewById(R.id.DareEditlayout);
        TextEditlayout=(LinearLayout) findViewById(R.id.TextEditlayout);

        contact_name=(TextView) findViewById(R.id.contact_name);
        Filter_all=(TextView) findViewById(R.id.Filter_all);
        Filter_quotes=(TextView) findViewById(R.id.Filter_quotes);
        Filter_images=(TextView) findViewById(R.id.Filter_images);
        Filter_question=(TextView) findViewById(R.id.Filter_question);

        Daretext=(EmojiconEditText) findViewById(R.id.Daretext);
        DareEdit=(EmojiconEditText) findViewById(R.id.DareEdit);
        EditSearch=(EditText) findViewById(R.id.EditSearch);

        // All three text inputs start with the app's content font; `Font_Button` later changes
        // only `Daretext`.
        Daretext.setTypeface(AppFont.GetFontContent(this));
        DareEdit.setTypeface(AppFont.GetFontContent(this));
        EditSearch.setTypeface(AppFont.GetFontContent(this));

        // Dare types: "1" = quotes, "2" = questions, "3" = images
        Filter_all.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)    {Filter("ALL");}});
        Filter_quotes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v){Filter("1");}});
        Filter_question.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {Filter("2");}});
        Filter_images.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {Filter("3");}});

        // The launching Intent must carry "name" and "mobile" extras: `getExtras()` returns null
        // when there are none, and this line would then throw. `Contact_mobile` and `Contact_Name`
        // are later posted as the recipient.
        Contact_Name= getIntent().getExtras().getString("name");
        Contact_mobile= getIntent().getExtras().getString("mobile");
        contact_name.setText(Contact_Name);

        ImageView Galleryimg=(ImageView) findViewById(R.id.Galleryimg);
        Galleryimg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Gallery_Button();
            }
        });

        ImageView Cameraimg=(ImageView) findViewById(R.id.Cameraimg);
        Cameraimg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Camera_Button();
            }
        });

        ImageView Sendimg=(ImageView) findViewById(R.id.Sendimg);
        Sendimg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Post_Dare_Live();
            }
        });

        ImageView Editimg=(ImageView) findViewById(R.id.Editimg);
        Editimg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // `Daretext` is re-enabled because picking a text dare from the list disables it.
                // `Visibledare(true, "")` then opens a blank text draft.
                Daretext.setEnabled(true);
                Visibledare(true,"");
            }
        });

        TextView Edittext=(TextView) findViewById(R.id.Edittext);
        Edittext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Daretext.setEnabled(true);
                Visibledare(true,"");
            }
        });

        RelativeLayout Editlayout =(RelativeLayout) findViewById(R.id.Editlayout);
        Editlayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Daretext.setEnabled(true);
                Visibledare(true,"");
            }
        });


        TextView Gallerytext=(TextView) findViewById(R.id.Gallerytext);
        Gallerytext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Gallery_Button();
            }
        });

        TextView Cameratext=(TextView) findViewById(R.id.Cameratext);
        Cameratext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Camera_Button();
            }
        });

        RelativeLayout Gallerylayout =(RelativeLayout) findViewById(R.id.Gallerylayout);
        Gallerylayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Gallery_Button();
            }
        });

        RelativeLayout Cameralayout =(RelativeLayout) findViewById(R.id.Cameralayout);
        Fontimg=(ImageView) findViewById(R.id.Fontimg);
        Fontimg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Font_Button();
            }
        });

        ContactLayout =(RelativeLayout) findViewById(R.id.ContactLayout);
        SearchLayout =(RelativeLayout) findViewById(R.id.SearchLayout);

        ImageView BackButton=(ImageView) findViewById(R.id.BackButton);
        // This local variable hides the field of the same name. Both look up R.id.Searchimg, so
        // the listener set here is on the same view that the field shows and hides.
        ImageView Searchimg=(ImageView) findViewById(R.id.Searchimg);
        ImageView Closeimg=(ImageView) findViewById(R.id.Closeimg);

        Cameralayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Camera_Button();
            }
        });
        Searchimg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Opensearch();
            }
        });
        Closeimg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                CloseSearch();
            }
        });
        BackButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The interstitial is requested before the back logic runs, so it comes up whether
                // the tap leaves the screen or only closes the compose panel.
                objAddActivity.ShowInterstitial();
                Backbutton_click();
            }
        });

        // `CloseDare` first puts the views into list mode, so that when `Local_Dares` fills the
        // list, the list is what is visible.
        CloseDare();
        Local_Dares();

        final LinearLayout rootview = (LinearLayout) findViewById(R.id.rootview);
        EmojiButton=(ImageView)findViewById(R.id.EmojiButton);
        EmojiButton2=(ImageView)findViewById(R.id.EmojiButton2);

        // Each emoji popup is bound to one input and one button: this one to `DareEdit` (the
        // description box) and `EmojiButton`, the next to `Daretext` and `EmojiButton2`.
        // `Visibledare` shows only the button that fits the current mode.
        final EmojIconActions emojIcon = new EmojIconActions(this, rootview, DareEdit, EmojiButton,"#495C66","#DCE1E2", "#E6EBEF");
        final EmojIconActions emojIcon2 = new EmojIconActions(this, rootview, Daretext, EmojiButton2,"#495C66","#DCE1E2", "#E6EBEF");

        EmojiButton.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) { emojIcon.ShowEmojIcon(); }
        });
        EmojiButton2.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) { emojIcon2.ShowEmojIcon(); }
        });

        EditSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            // Each keystroke searches the full list again, so an active filter tab is not combined
            // with the search text.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {Search_Datas(EditSearch.getText().toString());}
            @Override
            public void afterTextChanged(Editable s) {}
        });
        EditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                Search_Datas(EditSearch.getText().toString());
                // Returning false leaves the editor action unconsumed, so the keyboard's default
                // handling still runs after the search.
                return false;
            }
        });

        // On API 23 and above, all three permissions are requested together at startup with
        // request code 100 when either camera or read access is missing. Gallery and camera taps
        // check again before they start an intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, 100);
            }
        }
    }

    @Override
    public void Callback(int Screenid,String Name,String Number)
    {
        Backbutton_click();
    }

    /**
     * Cycles `Daretext` through the font list one step per tap. The wrap check runs before the
     * lookup, so the index never reaches the list size. With three fonts, taps apply fonts 0, 1
     * and 2; the fourth tap sees `Font_value` == 3, resets it to 0 and applies font 0 again.
     */
    void Font_Button()
    {
        if(AppFont.GetFontList().size() ==Font_value){Font_value = 0;}
        Font_name = AppFont.GetFontList().get(Font_value);
        Daretext.setTypeface(AppFont.GetFont(this,Font_name));
        Font_value++;
    }

    /**
     * Hides the search bar and restores the contact header. It does not clear `EditSearch` or
     * reload the list, so a narrowed list stays on screen.
     */
    void CloseSearch()
    {
        SearchLayout.setVisibility(View.GONE);
        ContactLayout.setVisibility(View.VISIBLE);
        Common.Closekeyboard(this, getCurrentFocus());
    }

    /**
     * Shows the search bar in place of the contact header and focuses the input, so typing goes
     * straight to `Search_Datas`.
     */
    void Opensearch()
    {
        SearchLayout.setVisibility(View.VISIBLE);
        ContactLayout.setVisibility(View.GONE);
        EditSearch.requestFocus();
    }

    /**
     * Returns the screen to list mode: it drops the image buffers, clears both inputs, restores
     * `Daretext`'s default font, colour and background, and hides the compose panel and font tool.
     * `Dare_type`, `Dare_url` and `Dare_urltype` are left as they are.
     */
    void CloseDare()
    {
        bao = null;
        Bgimage = null;
        Bgimagebyte = null;
        Daretext.setText("");
        DareEdit.setText("");
        Toolslayout.setVisibility(View.VISIBLE);
        DareEditlayout.setVisibility(View.GONE);
        Darelayout.setVisibility(View.GONE);
        DareListview.setVisibility(View.VISIBLE);
        Searchimg.setVisibility(View.VISIBLE);
        TextEditlayout.setVisibility(View.GONE);
        Fontimg.setVisibility(View.GONE);
        FilterLayout.setVisibility(View.VISIBLE);
        Daretext.setTypeface(AppFont.GetFontContent(this));
        Daretext.setTextColor(getResources().getColor(R.color.colorPrimary));
        Daretext.setBackgroundColor(getResources().getColor(R.color.Transparent));
        Common.Closekeyboard(this, getCurrentFocus());
    }

    /**
     * Applies a filter tab only when it differs from the last one. The chosen tab is shown in
     * white and the others in white50. "ALL" reloads the unfiltered list, and "1", "2" and "3" go
     * through `Filter_Datas`. For example, tapping Quotes twice sends "1" twice: the first tap
     * filters and stores "1", and the second matches `Daretype` and does nothing.
     */
    void Filter(String value)
    {
        if(!Daretype.equals(value))
        {
            if(value.equals("ALL"))
            {
                Filter_all.setTextColor(getResources().getColor(R.color.white));
                Filter_quotes.setTextColor(getResources().getColor(R.color.white50));
                Filter_question.setTextColor(getResources().getColor(R.color.white50));
                Filter_images.setTextColor(getResources().getColor(R.color.white50));
                LoadDares(objDarelistdata);
            }
            else if(value.equals("2"))
            {
                Filter_all.setTextColor(getResources().getColor(R.color.white50));
                Filter_quotes.setTextColor(getResources().getColor(R.color.white50));
                Filter_question.setTextColor(getResources().getColor(R.color.white));
                Filter_images.setTextColor(getResources().getColor(R.color.white50));
                Filter_Datas(value);
            }
            else if(value.equals("1"))
            {
                Filter_all.setTextColor(getResources().getColor(R.color.white50));
                Filter_quotes.setTextColor(getResources().getColor(R.color.white));
                Filter_question.setTextColor(getResources().getColor(R.color.white50));
                Filter_images.setTextColor(getResources().getColor(R.color.white50));
                Filter_Datas(value);
            }
            else if(value.equals("3"))
            {
                Filter_all.setTextColor(getResources().getColor(R.color.white50));
                Filter_quotes.setTextColor(getResources().getColor(R.color.white50));
                Filter_question.setTextColor(getResources().getColor(R.color.white50));
                Filter_images.setTextColor(getResources().getColor(R.color.white));
                Filter_Datas(value);
            }
            // `Daretype` is stored even for a value that matched no branch, which would then be
            // treated as already applied.
            Daretype = value;
        }
    }

    /**
     * Makes a linear pass over the full list and keeps, in their original order, the dares whose
     * type equals `value`. When nothing matches, an empty list is shown.
     */
    void Filter_Datas(String value)
    {
        List<Daremodel> objFilterdata = new ArrayList<>();
        for (int i=0;i<objDarelistdata.size();i++)
        {
            if(objDarelistdata.get(i).getType().equals(value))
            {
                objFilterdata.add(objDarelistdata.get(i));
            }
        }

        LoadDares(objFilterdata);
    }

    /**
     * Matches case-insensitively as a substring of each dare's content. Empty search text matches
     * every dare, because any string contains "", so clearing the box brings back the full list.
     */
    void Search_Datas(String Searchtext )
    {
        List<Daremodel> objFilterdata = new ArrayList<>();
        for (int i=0;i<objDarelistdata.size();i++)
        {
            if(objDarelistdata.get(i).getContent().toLowerCase().contains(Searchtext.toLowerCase()))
            {
                objFilterdata.add(objDarelistdata.get(i));
            }
        }
        LoadDares(objFilterdata);
    }

    /**
     * Chooses the data source. If stored dares exist and the update flag is false, only dares
     * after the last stored id are fetched. If the flag is true, the stored list is shown
     * directly. If the database is empty, `Server_Dares("")` requests the whole list.
     */
    void Local_Dares()
    {
        objDarelistdata = new ArrayList<>();
        objDarelistdata = objDaredatabase.GetRecords();
        try
        {
            int totalrecords = objDarelistdata.size();
            if(totalrecords>0)
            {
                // Fetch only newer dares from the server unless the local copy is up to date
                if(!objAppPreferences.Get_Dareupdatetime())
                {
                    Server_Dares(objDaredatabase.GetLastRecord_id());
                }
                else
                {
                    LoadDares(objDarelistdata);
                }
            }
            else
            {
                Server_Dares("");
            }
        }
        catch (NullPointerException e){

        }

    }

    /**
     * Posts `dare_id` to the dare-list endpoint, parses the returned dares, stores them and shows
     * the refreshed list. On every failure it still shows whatever is in `objDarelistdata`. Volley
     * delivers both listeners on the main thread, so they can update views directly.
     */
    void Server_Dares( final String Dare_id)
    {
        // This is reset on every call, so it never carries dares over from an earlier response.
        objDarelistvalues = new ArrayList<>();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("dare_id", Dare_id);

        // Every branch of both listeners below calls `Dismiss`, so the progress dialog is closed
        // on success, service error, parse error and network error alike.
        objAlert_popup.ProgressShow();

        StringRequest jsObjRequest = new StringRequest(Request.Method.POST,Server_Url.Darelist,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {
                        Log.e("Response", response.toString());
                        try
                        {
                            JSONObject jsonResponse = new JSONObject(response);
                            // Only status "1" counts as success; any other status shows the
                            // service error over the local list.
                            if(jsonResponse.getString("status").equals("1"))
                            {
                                JSONArray jsonResarray = jsonResponse.getJSONArray("daresdatas");
                                for(int i=0;i<jsonResarray.length();i++)
                                {
                                    JSONObject jsonvalues = (JSONObject) jsonResarray.get(i);
                                    Daremodel objDaremodel = new Daremodel();
                                    objDaremodel.setId(jsonvalues.getString("dare_id"));
                                    objDaremodel.setContent(jsonvalues.getString("dare_content"));
                                    // Priority is read as an int. A non-numeric value throws
                                    // `JSONException`, which skips storing the whole batch and
                                    // falls into the error branch below.
                                    objDaremodel.setPriorty(jsonvalues.getInt("dare_priorty"));
                                    objDaremodel.setStatus(jsonvalues.getString("dare_status"));
                                    objDaremodel.setUrl(jsonvalues.getString("dare_url"));
                                    objDaremodel.setType(jsonvalues.getString("dare_type"));
                                    objDaremodel.setColor(jsonvalues.getString("dare_color"));
                                    objDaremodel.setFont(jsonvalues.getString("dare_font"));
                                    objDarelistvalues.add(objDaremodel);
                                }

                                // The new dares are stored, the full list is read back from the
                                // database, and the update flag is set only when at least one dare
                                // arrived. After an empty reply the flag stays unset, so the next
                                // `Local_Dares` asks the server again.
                                if(objDarelistvalues.size()>0)
                                {
                                    objDaredatabase.AddRecord(objDarelistvalues);
                                    objDarelistdata=objDaredatabase.GetRecords();
                                    objAppPreferences.Set_Dareupdatetime();
                                }
                                LoadDares(objDarelistdata);
                                objAlert_popup.Dismiss();
                            }
                            else
                            {
                                objAlert_popup.Dismiss();
                                objAlert_popup.ShowServiceerror();
                                LoadDares(objDarelistdata);
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            objAlert_popup.Dismiss();
                            objAlert_popup.ShowServiceerror();
                            LoadDares(objDarelistdata);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            objAlert_popup.Dismiss();
                            objAlert_popup.ShowServiceerror();
                            LoadDares(objDarelistdata);
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        objAlert_popup.Dismiss();
                        objAlert_popup.ShowNetworkerror();
                        LoadDares(objDarelistdata);
                        Log.e("Error", error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        RequestQueue requestQueue = Common.Requestqueue(this);
        requestQueue.add(jsObjRequest);
    }


    /**
     * Builds a new adapter for the given list on every call. The click listener captures that same
     * list, so a tap's position indexes the filtered or searched list on screen, not
     * `objDarelistdata`.
     */
    void LoadDares( final List<Daremodel> objDarelist)
    {
        Dare_Adapter objDare_Adapter=new Dare_Adapter(this,objDarelist);
        DareListview.setAdapter(objDare_Adapter);
        DareListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Daremodel objDaremodel = new Daremodel();
                objDaremodel = objDarelist.get(position);
                // Type "3" is an image dare. `Dare_url` keeps the relative server path with
                // `Dare_urltype` "URL", and Glide loads DOMAIN plus that path, sized to the screen
                // width and 200 pixels high, bypassing the memory cache.
                if(objDaremodel.getType().equals("3"))
                {
                    Dare_type =objDaremodel.getType();
                    Dare_urltype = "URL";
                    Dare_url =objDaremodel.getUrl();
                    Glide.with(DareActivity.this).load(Server_Url.DOMAIN+objDaremodel.getUrl()).placeholder(R.drawable.dareoval).skipMemoryCache(true).override(getResources().getDisplayMetrics().widthPixels,200).into(Dareimage);
                    Visibledare(false,objDaremodel.getType());
                }
                else
                {
                    // Text dares fill `Daretext` and disable it, so the chosen content cannot be
                    // edited; `Visibledare` then clears `Dare_url` and `Dare_urltype` for them.
                    Dare_urltype ="";
                    Dare_type =objDaremodel.getType();
                    Daretext.setText(objDaremodel.getContent());
                    Daretext.setEnabled(false);
                    Visibledare(false,objDaremodel.getType());
                }
            }
        });
    }

    /**
     * On API 23 and above without read permission, this only requests permissions; the user must
     * tap again after granting. Otherwise it opens the image picker with request code 250, which
     * `onActivityResult` handles.
     */
    void Gallery_Button()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED )
            {
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},100);
            }
            else
            {
                Intent objIntent= new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(objIntent,250);
            }
        }
        else
        {
            Intent objIntent= new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(objIntent,250);
        }
    }

    /**
     * Requires both camera and read permission before `CreateDirectoryForPictures`, which also
     * checks write permission and then starts the capture.
     */
    void Camera_Button()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED)
            {
                CreateDirectoryForPictures();
            }
            else
            {
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA},100);
            }
        }
        else
        {
            CreateDirectoryForPictures();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result)
    {
        // Only RESULT_OK is handled, so a cancelled capture or pick leaves the current draft and
        // image as they were.
        if(resultCode== RESULT_OK)
        {
            if(requestCode == 100)
            {
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED)
                {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    CreateDirectoryForPictures();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,Camerapath);
                    startActivityForResult(intent,200);
                }
            }
            else if(requestCode==200)
            {
                // The picture's file: a FileProvider Uri's path is not the file's path
                String Camerafile = new File(Environment.getExternalStorageDirectory(), "Dare/images/" + Camerapath.getLastPathSegment()).getPath();
                // The photo is decoded at full size in ARGB_8888, which takes four bytes per
                // pixel: a 4000×3000 photo needs 4000 × 3000 × 4 = 48,000,000 bytes.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bgimage = BitmapFactory.decodeFile( Camerafile, options );
                // `ImageOrientation` reads `Bgimage`, so the decode above must come first. It also
                // writes the rotated bitmap back into `Bgimage`, so the JPEG bytes below come from
                // the upright image.
                Dareimage.setImageBitmap(ImageOrientation(Camerafile));
                if(Bgimage!=null)
                {
                    bao = new ByteArrayOutputStream();
                    // The image is recompressed as JPEG at quality 50, and NO_WRAP gives one
                    // Base64 line of 4 × ceil(n/3) characters: 30,000 bytes become 40,000
                    // characters posted as "dare_url".
                    Bgimage.compress(Bitmap.CompressFormat.JPEG, 50, bao);
                    Bgimagebyte = bao.toByteArray();
                    Dare_url = Base64.encodeToString(Bgimagebyte, Base64.NO_WRAP);
                    // The "3" branch of `Visibledare` does not clear `Dare_url`, so the encoded
                    // image survives; `Dare_urltype` is then marked "IMAGE".
                    Visibledare(false,"3");
                    Dare_urltype ="IMAGE";
                }
            }
            else if (requestCode==250)
            {
                // The content Uri is resolved to a file path through the MediaStore DATA column.
                // When that column is absent, `picturePath` is null, and the `Bgimage` null check
                // below skips encoding if decoding yields nothing.
                Uri selectedImage = result.getData();
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
                cursor.close();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bgimage = BitmapFactory.decodeFile( picturePath, options );
                // Unlike the camera branch, this one applies no EXIF rotation before showing or
                // encoding the image.
                Dareimage.setImageBitmap(Bgimage);
                if(Bgimage!=null)
                {
                    bao = new ByteArrayOutputStream();
                    Bgimage.compress(Bitmap.CompressFormat.JPEG, 50, bao);
                    Bgimagebyte = bao.toByteArray();
                    Dare_url = Base64.encodeToString(Bgimagebyte, Base64.NO_WRAP);
                    Visibledare(false,"3");
                    Dare_urltype ="IMAGE";
                }
            }
        }
    }

    /**
     * Switches to the compose panel in one of three modes. With `editstatus` it opens a blank text
     * dare (type "1", URLs cleared) with the emoji button for `Daretext` and the font tool. With
     * type "3" it shows an image dare with a `DareEdit` description and keeps `Dare_url`.
     * Otherwise it shows a picked text dare with `DareEdit` for a description. Each mode ends by
     * closing search.
     */
    void Visibledare(boolean editstatus,String type)
    {
        Darelayout.setVisibility(View.VISIBLE);
        DareListview.setVisibility(View.GONE);
        Searchimg.setVisibility(View.GONE);
        Toolslayout.setVisibility(View.GONE);
        FilterLayout.setVisibility(View.GONE);
        // Both emoji buttons are hidden first, and each branch then shows the one that matches its
        // visible input.
        EmojiButton.setVisibility(View.GONE);
        EmojiButton2.setVisibility(View.GONE);
        DareEditlayout.setVisibility(View.VISIBLE);

        if (editstatus)
        {
            // A newly written dare is always posted as type "1", whatever filter tab is active.
            Dare_type = "1";
            Dare_url = "";
            Dare_urltype = "";
            EmojiButton.setVisibility(View.GONE);
            EmojiButton2.setVisibility(View.VISIBLE);
            DareEdit.setVisibility(View.GONE);
            Dareimage.setVisibility(View.GONE);
            Daretext.setVisibility(View.VISIBLE);
            TextEditlayout.setVisibility(View.VISIBLE);
            Fontimg.setVisibility(View.VISIBLE);
            Daretext.requestFocus();
        }
        else if(type.equals("3"))
        {
            Dare_type = "3";
            EmojiButton.setVisibility(View.VISIBLE);
            EmojiButton2.setVisibility(View.GONE);
            DareEdit.setVisibility(View.VISIBLE);
            Dareimage.setVisibility(View.VISIBLE);
            Daretext.setVisibility(View.GONE);
            TextEditlayout.setVisibility(View.GONE);
        }
        else
        {
            Dare_url = "";
            Dare_urltype = "";
            EmojiButton.setVisibility(View.VISIBLE);
            EmojiButton2.setVisibility(View.GONE);
            DareEdit.setVisibility(View.VISIBLE);
            Daretext.setVisibility(View.VISIBLE);
            Dareimage.setVisibility(View.GONE);
            TextEditlayout.setVisibility(View.GONE);
            DareEdit.requestFocus();
        }
        CloseSearch();
    }

    /**
     * Reads the EXIF orientation from the file and rotates `Bgimage` for 90, 180 or 270. Other
     * values, such as normal, flips or undefined, and any `IOException`, leave `Bgimage`
     * unchanged. It updates the field as a side effect and also returns it.
     */
    private Bitmap ImageOrientation(String path)
    {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    Bgimage = rotateImage(Bgimage, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    Bgimage = rotateImage(Bgimage, 270);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    Bgimage = rotateImage(Bgimage, 90);
                    break;
            }
        } catch (IOException e) {e.printStackTrace();}
        return Bgimage;
    }

    /**
     * Returns a rotated copy with filtering on; a 90-degree turn of a 4000×3000 bitmap yields
     * 3000×4000. If memory runs out, the source is returned unrotated rather than failing.
     */
    private Bitmap rotateImage(Bitmap source, float angle)
    {
        Bitmap bitmap=source;
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        try
        {
            bitmap=Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        catch(OutOfMemoryError err)
        {
            err.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Besides ensuring the external "Dare/images" folder exists, this starts the camera with
     * request code 200, writing to a new file whose random UUID name keeps earlier photos from
     * being overwritten. On API 23 and above it first needs write and read permission, or it only
     * requests them.
     */
    private void CreateDirectoryForPictures()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},100);
            }
            else
            {
                File _dir = new File(Environment.getExternalStorageDirectory(), "Dare/images");
                if (!_dir.exists()) { _dir.mkdirs();}

                File _file = new File(_dir, "File_"+ UUID.randomUUID().toString() +".jpg");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Camerapath = FileProvider.getUriForFile(this, "com.rennoto.dare.fileprovider", _file);
                } else {
                    Camerapath = Uri.fromFile(_file);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT,Camerapath);
                startActivityForResult(intent,200);
            }
        }
        else
        {
            // Below API 23 permissions are granted at install time, so the folder and capture
            // intent are prepared without runtime checks.
            File _dir = new File(Environment.getExternalStorageDirectory(), "Dare/images");
            if (!_dir.exists()) { _dir.mkdirs();}

            File _file = new File(_dir, "File_"+ UUID.randomUUID().toString() +".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Camerapath = FileProvider.getUriForFile(this, "com.rennoto.dare.fileprovider", _file);
            } else {
                Camerapath = Uri.fromFile(_file);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT,Camerapath);
            startActivityForResult(intent,200);
        }
    }

    /**
     * `Toolslayout` is visible only in list mode (`CloseDare` shows it and `Visibledare` hides
     * it), so it serves as the mode test. From the list, the screen finishes with a slide
     * animation; from compose, it returns to the list.
     */
    void Backbutton_click()
    {
        if(Toolslayout.getVisibility()==View.VISIBLE)
        {
            finish();
            overridePendingTransition(R.anim.slide_back, R.anim.slide_backout);
        }
        else
        {
            CloseDare();
        }
    }

    @Override
    public void onBackPressed()
    {
        Backbutton_click();
    }

    /**
     * Sends the current draft to the post endpoint. Non-image dares need non-empty `Daretext`;
     * image dares (type "3") may be posted with empty text, since the picture travels in
     * `Dare_url`.
     */
    void Post_Dare_Live()
    {
        if(!Dare_type.equals("3")&&(Daretext.getText().toString()==null||Daretext.getText().toString().equals("")))
        {
            objAlert_popup.Show("Please Enter a dare to post","OK");
        }
        else
        {
            final Map<String, String> params = new HashMap<String, String>();
            params.put("dare_content", Daretext.getText().toString());
            params.put("dare_url", Dare_url);
            params.put("dare_urltype", Dare_urltype);
            params.put("dare_type", Dare_type);
            params.put("dare_status", "ON");
            // The sender's id and mobile come from static fields on `Datamodel`, so they must be
            // set before this screen posts.
            params.put("from_id", Datamodel.User_id);
            params.put("from_number", Datamodel.User_mobile);
            params.put("to_number", Contact_mobile);
            params.put("to_name", Contact_Name);
            // The description box `DareEdit` is sent separately from the dare text; "color" is
            // always sent empty.
            params.put("descriptions", DareEdit.getText().toString());
            params.put("font", Font_name);
            params.put("color", "");
            // The saved privacy preference is sent as "1" when true and "0" otherwise.
            if(objAppPreferences.Get_DarePrivacy()){params.put("privacy_status", "1");}else{params.put("privacy_status", "0");}

            objAlert_popup.ProgressShow();

            StringRequest jsObjRequest = new StringRequest(Request.Method.POST, Server_Url.PostNewDare,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("Response", response.toString());
                            try
                            {
                                JSONObject jsonResponse = new JSONObject(response);
                                // On success the draft is cleared with `CloseDare` before the
                                // interstitial and success popup appear. The popup receives this
                                // activity, which implements GetContact.
                                if(jsonResponse.getString("status").equals("1"))
                                {
                                    objAlert_popup.Dismiss();
                                    CloseDare();
                                    objAddActivity.ShowInterstitial();
                                    objAlert_popup.Show_SuccessResponse("Posted Dare Successfully", "OK",DareActivity.this);
                                }
                                else
                                {
                                    objAlert_popup.Dismiss();
                                    objAlert_popup.ShowServiceerror();
                                }
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                                objAlert_popup.Dismiss();
                                objAlert_popup.ShowServiceerror();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                objAlert_popup.Dismiss();
                                objAlert_popup.ShowServiceerror();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network failure only reports the error; the draft, image and type
                            // fields stay in place, so the user can send again.
                            objAlert_popup.Dismiss();
                            objAlert_popup.ShowNetworkerror();
                            Log.e("Error", error.toString());
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }
            };

            RequestQueue requestQueue = Common.Requestqueue(this);
            requestQueue.add(jsObjRequest);

        }
    }

}
