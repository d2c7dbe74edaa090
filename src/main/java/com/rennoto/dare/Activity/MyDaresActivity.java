/*
 * Fetches a list of entries for Datamodel.User_id from the server and shows it in a RecyclerView.
 * onCreate wires the back button and calls Get_Daredatas. That method posts the user id, turns
 * each element of the response's datas array into a Timelinemodel and hands the finished list to
 * Load_FormeListview. Recipient names are resolved from the local contact database first, then
 * from the user's own profile, then from the server's value. A parse failure or any status other
 * than "1" shows Alert_popup's service error instead of a list.
 */
package com.rennoto.dare.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdView;
import com.rennoto.dare.Adapter.Timeline_Adapter;
import com.rennoto.dare.LocalDatabase.Contactdatabase;
import com.rennoto.dare.ModalClass.Common;
import com.rennoto.dare.ModalClass.Datamodel;
import com.rennoto.dare.ModalClass.Server_Url;
import com.rennoto.dare.ModalClass.Timelinemodel;
import com.rennoto.dare.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDaresActivity extends AppCompatActivity {

    RecyclerView FormeListview;
    LinearLayout ChatEmptyLayout;
    Contactdatabase objContactdatabase;
    /**
     * Rebuilt from scratch on each Get_Daredatas call, so entries never accumulate across fetches.
     */
    List<Timelinemodel> objTimelinelist;
    Alert_popup objAlert_popup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dares);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        Common.LoadAddview(this,mAdView);
        objAlert_popup=new Alert_popup(MyDaresActivity.this);
        objContactdatabase =new Contactdatabase(MyDaresActivity.this);

        ChatEmptyLayout=(LinearLayout)findViewById(R.id.ChatEmptyLayout);
        FormeListview=(RecyclerView)findViewById(R.id.FormeListview);
        ImageView BackButton=(ImageView)findViewById(R.id.BackButton);
        BackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BackButton_click();
            }
        });
        Get_Daredatas();
    }

    /**
     * Builds a new adapter and layout manager each time it runs. The empty-state layout follows
     * the list size: zero entries shows ChatEmptyLayout, one or more hides it.
     */
    void Load_FormeListview(List<Timelinemodel> objlist) {
        Timeline_Adapter mAdapter = new Timeline_Adapter(MyDaresActivity.this,objlist);
        // Declares that the RecyclerView's own size does not depend on adapter contents, so
        // content changes need not remeasure it.
        FormeListview.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(MyDaresActivity.this);
        FormeListview.setLayoutManager(mLayoutManager);
        FormeListview.setAdapter(mAdapter);

        if(objlist.size()>0){
            ChatEmptyLayout.setVisibility(View.GONE);
        }else{
            ChatEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called once from onCreate with no progress popup; the list appears only when the
     * asynchronous response arrives.
     */
    void Get_Daredatas(){
        objTimelinelist=new ArrayList<Timelinemodel>();
        Map<String, String> params = new HashMap<String, String>();
        // Sends the static user id held in Datamodel at the time the request is built.
        params.put("user_id",Datamodel.User_id);
        StringRequest jsObjRequest = new StringRequest(Request.Method.POST,Server_Url.Getposteddarelist,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", response.toString());
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            // Only status "1" counts as success; any other value shows the service
                            // error and the list is never loaded.
                            if(jsonResponse.getString("status").equals("1")){
                                JSONArray jsonResarray=jsonResponse.getJSONArray("datas");
                                // An exception on any element ends the whole loop, so
                                // Load_FormeListview is never called and earlier parsed entries
                                // are not shown.
                                for (int i = 0;i<jsonResarray.length();i++){
                                    JSONObject jsonvalues = (JSONObject)jsonResarray.get(i);

                                    Timelinemodel objTimelinemodel=new Timelinemodel();
                                    objTimelinemodel.setId(jsonvalues.getString("id"));
                                    objTimelinemodel.setContent(jsonvalues.getString("content"));
                                    objTimelinemodel.setUrl(jsonvalues.getString("url"));
                                    objTimelinemodel.setType(jsonvalues.getString("type"));
                                    objTimelinemodel.setStatus(jsonvalues.getString("status"));
                                    objTimelinemodel.setFromid(jsonvalues.getString("from_id"));
                                    objTimelinemodel.setFromnumber(jsonvalues.getString("from_number"));
                                    objTimelinemodel.setToid(jsonvalues.getString("to_id"));
                                    objTimelinemodel.setTonumber(jsonvalues.getString("to_number"));

                                    // likes_count, complete_status, acceptcount, commentscount and
                                    // privacy_status are read with getInt, which throws
                                    // JSONException when a value is not numeric and takes the same
                                    // path.
                                    objTimelinemodel.setLikescount(jsonvalues.getInt("likes_count"));
                                    objTimelinemodel.setDescriptions(jsonvalues.getString("descriptions"));

                                    // A non-empty name from the local contact database wins. An
                                    // empty result falls back to User_name when to_number equals
                                    // User_mobile (which LoginActivity sets from the country code
                                    // plus entered digits), and otherwise to the server's to_name.
                                    // So a number missing from the contacts but equal to
                                    // User_mobile shows the user's own name.
                                    String Username=objContactdatabase.GetName(objTimelinemodel.getTonumber());
                                    if(!Username.equals("")){
                                        objTimelinemodel.setToname(Username);
                                    }else{
                                        if(objTimelinemodel.getTonumber().equals(Datamodel.User_mobile)){
                                            objTimelinemodel.setToname(Datamodel.User_name);
                                        }
                                        else{
                                            objTimelinemodel.setToname(jsonvalues.getString("to_name"));
                                        }
                                    }
                                    // Exactly 1 maps to true; 0 or any other integer maps to
                                    // false. privacy_status below follows the same rule.
                                    objTimelinemodel.setCompletestatus(jsonvalues.getInt("complete_status")==1);
                                    objTimelinemodel.setCompletecontent(jsonvalues.getString("complete_content"));
                                    objTimelinemodel.setCompletedescription(jsonvalues.getString("complete_description"));
                                    objTimelinemodel.setCompletetype(jsonvalues.getString("complete_type"));
                                    objTimelinemodel.setAcceptcount(jsonvalues.getInt("acceptcount"));
                                    // The model stores the string returned by
                                    // Common.Changetimeformattoindia, not the raw server value.
                                    objTimelinemodel.setDatetime(Common.Changetimeformattoindia(jsonvalues.getString("datetime")));
                                    objTimelinemodel.setFont(jsonvalues.getString("font"));
                                    objTimelinemodel.setColor(jsonvalues.getString("color"));
                                    objTimelinemodel.setCommentscount(jsonvalues.getInt("commentscount"));
                                    objTimelinemodel.setPrivacystatus(jsonvalues.getInt("privacy_status")==1);
                                    objTimelinelist.add(objTimelinemodel);
                                }
                                Load_FormeListview(objTimelinelist);
                            }else{
                                objAlert_popup.ShowServiceerror();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            objAlert_popup.ShowServiceerror();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            objAlert_popup.ShowServiceerror();
                        }

                    }

                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // A network failure shows only the network error; the list and empty layout keep
                // whatever state they had.
                Log.e("Error", error.toString());
                objAlert_popup.ShowNetworkerror();
            }
        }
        ){
            @Override
            protected Map<String, String> getParams()
            {
                return params;
            }
        };
        RequestQueue requestQueue = Common.Requestqueue(MyDaresActivity.this);
        requestQueue.add(jsObjRequest);
    }



    /**
     * overridePendingTransition follows finish so the back slide animation applies to this exit.
     */
    void BackButton_click(){
        finish();
        overridePendingTransition(R.anim.slide_back, R.anim.slide_backout);
    }

    @Override
    public void onBackPressed() {
        // Hardware back takes the same path as the on-screen button, so both play the back
        // animation.
        BackButton_click();
    }
}
