/*
 * Runs the app's main screen as five panes: a social feed, a timeline, chat rooms, settings and a
 * contact list. LoadBottombar switches between them by toggling view visibility and records the
 * current pane in Bottomtaben. The timeline and social feeds are paged from the server with Volley
 * POST requests whose "count" parameter comes from Timelinecount and Socialcount. Parsed rows are
 * appended to shared lists, which the RecyclerView loaders then redraw. Chat rooms and contacts
 * are read first from local databases; when empty, chats are fetched from the server and contacts
 * are handed off to ContactsActivity. Popups report back through Callback with a numeric screen
 * id, and onCreate must wire every view and list before the first fetches and the initial tab load
 * run.
 */
package com.rennoto.dare.Activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.rennoto.dare.Adapter.Chat_Adapter;
import com.rennoto.dare.Adapter.Contact_Adapter;
import com.rennoto.dare.Adapter.Social_Adapter;
import com.rennoto.dare.Adapter.Timeline_Adapter;
import com.rennoto.dare.LocalDatabase.Chatroomdatabase;
import com.rennoto.dare.LocalDatabase.Contactdatabase;
import com.rennoto.dare.LocalDatabase.Userdatabase;
import com.rennoto.dare.ModalClass.Chatmodel;
import com.rennoto.dare.ModalClass.Common;
import com.rennoto.dare.ModalClass.Datamodel;
import com.rennoto.dare.ModalClass.GetContact;
import com.rennoto.dare.ModalClass.Server_Url;
import com.rennoto.dare.ModalClass.Socialmodel;
import com.rennoto.dare.ModalClass.Timelinemodel;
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

/**
 * The activity implements GetContact so that each popup built with this activity as its second
 * constructor argument can report a selection through Callback.
 */
@SuppressWarnings("Convert2Diamond")
public class HomeActivity extends Activity implements GetContact
{

	////////////////////  Class Initialization ///////////////////
	Alert_popup objAlert_popup;
	Download_popup objDownload_popup;
	Nickname_popup objNickname;
	Socialcategory_popup objSocialcategory_popup;
	Contacts_popup objContacts_popup;
	CreateContact_popup objCreateContact_popup;
	/**
	 * Holds the contacts last read from Contactdatabase; Search_Datas filters this list on the
	 * contacts tab, so Load_Contacts must have run before searching there.
	 */
	private List<Userdetails> objContactModel;
	Timeline_Adapter objTimeline_Adapter;
	Social_Adapter objSocial_Adapter;
	Contactdatabase objContactdatabase;
	Chatroomdatabase objChatroomdatabase;
	AppPreferences objAppPreferences;
	AddActivity objAddActivity;

	//////////// Integer Declaration ///////////

	int backpress;

	////////////////  String Declaration ///////////

	String Chatmobilenumber="",Chatname="",Chatnickname="";
	/**
	 * Category id for the social feed; Callback screen 9 sets it, and GetSocial_Daredatas uses it
	 * to choose between a filtered request and the ALL category.
	 */
	String Socialid = "";

	/**
	 * View references are assigned in onCreate; every loader and listener below dereferences them,
	 * so none may run before setContentView and the findViewById calls.
	 */
	TextView DownloadButton,Timelinetext,Contactstext,Darebutton,Metext,Settingstext,SocialButton,Showmore_Social,Showmore_Timeline;
	Switch Privacyswitch;
	ImageView AddContact,Meimg,Contactsimg,Timelineimg,Settingsimg,Newchat,Refreshbutton;
	LinearLayout layoutContent,SocialLayout,ContactLayout,TimelineLayout,SettingsLayout,ChatLayout;
	LinearLayout SocialEmptyLayout,TimelineEmptyLayout,ChatEmptyLayout;
	RelativeLayout SearchLayout;
	EditText EditSearch;
	TextView Privacycontent;

	////////////////////// Contacts Listview ////////////////////////////////
	ListView ContactsListView;

	////////////////////// Chats Listview ////////////////////////////////
	ListView ChatListview;

	//////////////// Led to Dare Next Activity  ///////////////////////
	private void Darebutton_Click(String Username,String Usermobile)
	{
		// Opens the dare screen for one contact, passing its name and number as the "name" and
		// "mobile" string extras.
		Intent objIntent = new Intent(HomeActivity.this, DareActivity.class);
		objIntent.putExtra("name", Username);
		objIntent.putExtra("mobile", Usermobile);
		startActivity(objIntent);
		overridePendingTransition(R.anim.slide_front, R.anim.slide_frontout);
	}

	//////////////// Reload all lists onResume Function ///////////////

	@Override
	protected void onResume()
	{
		// Redraws every pane when the screen comes back into view; the social and timeline lists
		// are drawn from memory, while chats and contacts are re-read from their local databases.
		Load_SocialListview(objSociallist);
		Load_TimelineListview(objTimelinelist);
		Load_Chats();
		Load_Contacts();
		super.onResume();
	}
	////////////////// Exit on second back press, otherwise show interstitial ////////////////////////////
	@Override
	public void onBackPressed()
	{
		// The counter is raised before the check, so the first press makes it 1 and the second
		// makes it 2, which closes the app.
		backpress++;
		Toast.makeText(getApplicationContext(), "Click again to exit", Toast.LENGTH_SHORT).show();
		if(backpress>1)
		{
			Common.Closeapp(this);
		}
		else
		{
			// On the first press the screen does not close; an interstitial is shown instead, and
			// the delayed reset below clears the count.
			objAddActivity.ShowInterstitial();
			// The count starts over if no second press follows
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run()
				{
					backpress = 0;
				}
			}, 400000);
		}
	}

	////////////////// Launching Contacts Popup ///////////////////
	void Contacts_popup()
	{
		// Clears the pending chat target so that values left over from an earlier chat creation
		// are not sent by Create_NewChat.
		Chatmobilenumber = "";
		Chatname = "";
		Chatnickname = "";
		objContacts_popup.Show();
	}

	////////////////// Loading Contacts from local database /////////////////////////
	void Load_Contacts()
	{
		// The fresh list is replaced at once by the database result; GetRecords must return a
		// non-null list, or size() below throws.
		objContactModel = new ArrayList<Userdetails>();
		objContactModel = objContactdatabase.GetRecords();
		// With no stored contacts, the app opens ContactsActivity instead of drawing an empty
		// list; when the user returns, onResume calls Load_Contacts again and picks up what was
		// stored.
		if(objContactModel.size()==0)
		{
			Refresh_Contacts();
		}
		else
		{
			LoadListview(objContactModel);
		}
	}

	/////////////////// Loading Chatroom from local database, else from server /////////////////////////
	void Load_Chats()
	{
		// Chats come from the local chatroom table when it has rows; only an empty table triggers
		// a server fetch, and that fetch refills the table.
		objChatmodellist = new ArrayList<Chatmodel>();
		objChatmodellist = objChatroomdatabase.GetRecords();
		if(objChatmodellist.size()>0)
		{
			Load_ChatListview(objChatmodellist);
		}
		else
		{
			GetChat_datas();
		}
	}

	//////////////// Searching Datas for Contacts and Chats ///////////////
	void Search_Datas(String Searchtext)
	{
		// Each row matches when the lowercased query appears anywhere in its name and number
		// joined together. For example, name "Ann" and number "9198" give "ann9198", so the query
		// "n91" matches across the join. Any exception, such as one from a list that is not loaded
		// yet, is swallowed, and the list on screen stays as it was.
		try {
			// Only the contacts tab (5) and the chats tab (3) are searchable; on other tabs the
			// query does nothing.
			if (Bottomtaben == 5) {
				List<Userdetails> objFilterdata = new ArrayList<Userdetails>();
				for (int i = 0; i < objContactModel.size(); i++) {
					String Contentvalue = objContactModel.get(i).getUser_name() + objContactModel.get(i).getUser_number();
					if (Contentvalue.toLowerCase().contains(Searchtext.toLowerCase())) {
						objFilterdata.add(objContactModel.get(i));
					}
				}
				LoadListview(objFilterdata);
			} else if (Bottomtaben == 3) {
				List<Chatmodel> objFilterdata = new ArrayList<Chatmodel>();
				for (int i = 0; i < objChatmodellist.size(); i++) {
					String Contentvalue = objChatmodellist.get(i).getTo_nickname() + objChatmodellist.get(i).getTo_number();
					if (Contentvalue.toLowerCase().contains(Searchtext.toLowerCase())) {
						objFilterdata.add(objChatmodellist.get(i));
					}
				}
				Load_ChatListview(objFilterdata);
			}
		}
		catch(NullPointerException e)
		{
		}
		catch(Exception E)
		{
		}
	}

	//////////// Loading Contacts Listview on Contact Tab //////////
	void LoadListview(final List<Userdetails> objContactlist)
    {
		// A new adapter is built on every call, and the click listener captures the list it was
		// given. After a search, taps therefore index into the filtered list rather than the full
		// one.
		ContactsListView.setAdapter(new Contact_Adapter(HomeActivity.this,objContactlist));
		ContactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Darebutton_Click(objContactlist.get(position).getUser_name(), objContactlist.get(position).getUser_number());
		}
    	});
	}

	//////////// Loading Timeline Listview on Timeline Tab //////////
	void Load_TimelineListview(List<Timelinemodel> objlist)
	{
		// The show-more button is hidden on every redraw; the scroll listener shows it again once
		// the last item comes into view.
		Showmore_Timeline.setVisibility(View.GONE);
		// The adapter is built from the objTimelinelist field; the objlist argument is used only
		// for the empty-state check at the end.
		objTimeline_Adapter = new Timeline_Adapter(HomeActivity.this,objTimelinelist);
		TimelineListview.setHasFixedSize(true);

		// use a linear layout manager
		final LinearLayoutManager mLayoutManager = new LinearLayoutManager(HomeActivity.this);
		TimelineListview.setLayoutManager(mLayoutManager);
		TimelineListview.setAdapter(objTimeline_Adapter);
		TimelineListview.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				// Example: the first visible position is 7 and 5 rows are on screen, so 7 + 5 =
				// 12; with 12 items in total, 12 >= 12 and the show-more button appears.
				int visibleItemCount = mLayoutManager.getChildCount();
				int totalItemCount = mLayoutManager.getItemCount();
				int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
				if ((pastVisibleItems + visibleItemCount) >= totalItemCount) {
					Showmore_Timeline.setVisibility(View.VISIBLE);
					Lastpositiontimeline = visibleItemCount;
				}
			}
		});
		if(objlist.size()>0)
		{
			TimelineEmptyLayout.setVisibility(View.GONE);
		}
		else
		{
			TimelineEmptyLayout.setVisibility(View.VISIBLE);
		}
	}

	//////////// Loading Social Listview on Social Tab //////////
	void Load_SocialListview(List<Socialmodel> objlist)
	{
		// Same pattern as the timeline loader: hide show-more, rebuild the adapter from the given
		// list, and reattach the scroll listener.
		Showmore_Social.setVisibility(View.GONE);
		objSocial_Adapter = new Social_Adapter(HomeActivity.this,objlist);
		SocialListview.setHasFixedSize(true);

		// use a linear layout manager
		final LinearLayoutManager mLayoutManager = new LinearLayoutManager(HomeActivity.this);
		SocialListview.setLayoutManager(mLayoutManager);
		SocialListview.setAdapter(objSocial_Adapter);
		SocialListview.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				int visibleItemCount = mLayoutManager.getChildCount();
				int totalItemCount = mLayoutManager.getItemCount();
				int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
				if ((pastVisibleItems + visibleItemCount) >= totalItemCount) {
					Showmore_Social.setVisibility(View.VISIBLE);
					// Stores the first visible position at the bottom of the list, so that the
					// next redraw can return there.
					Lastposition = pastVisibleItems;
				}
			}
		});
		// After a page is appended and the adapter is rebuilt, the view jumps back to the saved
		// position instead of starting at the top.
		mLayoutManager.scrollToPosition(Lastposition);
		if(objlist.size()>0)
		{
			SocialEmptyLayout.setVisibility(View.GONE);
		}
		else
		{
			SocialEmptyLayout.setVisibility(View.VISIBLE);
		}
	}

	//////////// Loading Chatroom Listview on Chat Tab //////////
	void Load_ChatListview(final List<Chatmodel> objlist)
	{
		// The chosen room is handed over through the static ChatActivity.objdata field rather than
		// an Intent extra, so it must be assigned before startActivity is called.
		ChatListview.setAdapter(new Chat_Adapter(this,objlist));
		ChatListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				ChatActivity.objdata = objlist.get(position);
				startActivity(new Intent(HomeActivity.this,ChatActivity.class));
				overridePendingTransition(R.anim.slide_front, R.anim.slide_frontout);
			}
		});
		if(objlist.size()>0)
		{
			ChatEmptyLayout.setVisibility(View.GONE);
		}
		else
		{
			ChatEmptyLayout.setVisibility(View.VISIBLE);
		}
	}

	void Refresh_Contacts()
	{
		// Opens ContactsActivity; the refresh icon on the contacts tab uses this, and so does
		// Load_Contacts when the table is empty.
		startActivity(new Intent(HomeActivity.this,ContactsActivity.class));
	}

	@Override
	public void Callback(int Screenid, String Name, String Number)
	{
		// Screen 1 means a contact was picked for a new chat. If the number has no room yet, the
		// number and name are kept in Chatmobilenumber and Chatname and a nickname is requested.
		// Otherwise the existing room is opened.
		if (Screenid == 1)
		{
			objContacts_popup.Load_Contacts();
			if (!objChatroomdatabase.Check_number(Number))
			{
				// The static Nickname_popup.Name is set before Show so that the popup can display
				// the contact's name.
				Nickname_popup.Name = Name;
				Chatmobilenumber = Number;
				Chatname = Name;
				objNickname.Show();
			}
			else
			{
				// Get_number may return null even after Check_number reported a match; in that
				// case the alert is shown instead of opening the chat.
				ChatActivity.objdata = objChatroomdatabase.Get_number(Number);
				if(ChatActivity.objdata!=null)
				{
					startActivity(new Intent(HomeActivity.this,ChatActivity.class));
					overridePendingTransition(R.anim.slide_front, R.anim.slide_frontout);
				}
				else
				{
					objAlert_popup.Show("Contact Already Exits", "Ok");
				}
			}
		}
		else if(Screenid==10)
		{
			// Screen 10 opens the create-contact popup with id 1.
			objCreateContact_popup.Show(1);
		}
		else if(Screenid==12) // Selected from Contact Tab
		{
			// Screen 12 comes from the create-contact popup that AddContact opens on the contacts
			// tab. The popup is closed, the list is reloaded so the new contact appears, and the
			// dare screen opens for that contact.
			objCreateContact_popup.Dismiss();
			objAddActivity.ShowInterstitial();
			Load_Contacts();
			Darebutton_Click(Name,Number);
		}
		else if(Screenid==13) // Selected from Chat Creation
		{
			// Screen 13 comes from the create-contact popup opened on the chats tab; it reuses the
			// screen 1 path, so the new contact goes straight into chat creation.
			Callback(1,Name,Number);
		}
		else if(Screenid==14) // Open Download screen with the entered text
		{
			// Screen 14 passes the entered text, carried in Name, to DownloadActivity as a
			// text/plain EXTRA_TEXT; Number is not used here.
			objDownload_popup.Dismiss();
			Intent objIntent = new Intent(HomeActivity.this,DownloadActivity.class);
			objIntent.setType("text/plain");
			objIntent.putExtra(android.content.Intent.EXTRA_TEXT, Name);
			startActivity(objIntent);
		}
		else if(Screenid==2) // Nickname Submit Screen
		{
			// Screen 2 carries the submitted nickname in Name. Chatmobilenumber and Chatname must
			// already have been set by screen 1. The progress popup stays open until the
			// Create_NewChat response dismisses it.
			objCreateContact_popup.Dismiss();
			objAlert_popup.ProgressShow();
			Chatnickname = Name;
			Create_NewChat();
		}
		else if(Screenid==3)
		{
			// Screen 3 asks for logout confirmation through the alert popup, passing this activity
			// along with the question.
			objAlert_popup.Show_Response("Are you sure you want to Logout?\n If No Touch outside cancel", "Yes", HomeActivity.this);
		}
		else if(Screenid==5)
		{
			startActivity(new Intent(this,MyDaresActivity.class));
			overridePendingTransition(R.anim.slide_front, R.anim.slide_frontout);
		}
		else if(Screenid==11)
		{
			// Screen 11 clears the stored user through Userdatabase.Logout and the in-memory
			// Datamodel, then opens LoginActivity with the backward slide animation.
			Userdatabase objUserdatabase = new Userdatabase(this);
			objUserdatabase.Logout();
			Datamodel.Clear();
			startActivity(new Intent(this, LoginActivity.class));
			overridePendingTransition(R.anim.slide_back, R.anim.slide_backout);
		}
		else if(Screenid==9)
		{
			// Screen 9 carries the category id in Name and its label in Number. The social list is
			// emptied before the first page of that category is requested.
			Socialid = Name;
			SocialButton.setText(Number);
			objSociallist = new ArrayList<Socialmodel>();
			GetSocial_Daredatas(true);
		}
	}

	////////////////// All Click listener for BottomTabs /////////////////

	void LoadBottombar(int value)
	{
		// Reselecting the current tab does nothing, so no reload happens. Tabs are 1 social, 2
		// timeline, 3 chats, 4 settings and 5 contacts. Bottomtaben is updated after the switch,
		// even for values that fall to the default case.
		if(Bottomtaben!=value)
		{
			// The search bar is hidden first, and only the chats and contacts cases show it again.
			SearchLayout.setVisibility(View.GONE);
			switch (value)
			{
			case 1:
				Meimg.setImageResource(R.drawable.world_en);
				Timelineimg.setImageResource(R.drawable.timeline_dis);
				Contactsimg.setImageResource(R.drawable.chat_dis);
				Settingsimg.setImageResource(R.drawable.settings_dis);
				Metext.setTextColor(getResources().getColor(R.color.colorPrimary));
				Timelinetext.setTextColor(getResources().getColor(R.color.darkgrey));
				Contactstext.setTextColor(getResources().getColor(R.color.darkgrey));
				Settingstext.setTextColor(getResources().getColor(R.color.darkgrey));
				SocialLayout.setVisibility(View.VISIBLE);
				TimelineLayout.setVisibility(View.GONE);
				ContactLayout.setVisibility(View.GONE);
				SettingsLayout.setVisibility(View.GONE);
				ChatLayout.setVisibility(View.GONE);
				Newchat.setVisibility(View.GONE);
				SocialLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
				// Redraws from the cached social list without a network request.
				Load_SocialListview(objSociallist);

				break;
			case 2:
				Meimg.setImageResource(R.drawable.world_dis);
				Timelineimg.setImageResource(R.drawable.timeline_en);
				Contactsimg.setImageResource(R.drawable.chat_dis);
				Settingsimg.setImageResource(R.drawable.settings_dis);
				Metext.setTextColor(getResources().getColor(R.color.darkgrey));
				Timelinetext.setTextColor(getResources().getColor(R.color.colorPrimary));
				Contactstext.setTextColor(getResources().getColor(R.color.darkgrey));
				Settingstext.setTextColor(getResources().getColor(R.color.darkgrey));
				SocialLayout.setVisibility(View.GONE);
				TimelineLayout.setVisibility(View.VISIBLE);
				ContactLayout.setVisibility(View.GONE);
				SettingsLayout.setVisibility(View.GONE);
				ChatLayout.setVisibility(View.GONE);
				SearchLayout.setVisibility(View.GONE);
				// The refresh icon is shown only on the contacts tab; the timeline and chats cases
				// hide it.
				Refreshbutton.setVisibility(View.GONE);
				Newchat.setVisibility(View.GONE);
				TimelineLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
				Load_TimelineListview(objTimelinelist);
				break;
			case 3:
				Meimg.setImageResource(R.drawable.world_dis);
				Timelineimg.setImageResource(R.drawable.timeline_dis);
				Contactsimg.setImageResource(R.drawable.chat_en);
				Settingsimg.setImageResource(R.drawable.settings_dis);
				Metext.setTextColor(getResources().getColor(R.color.darkgrey));
				Timelinetext.setTextColor(getResources().getColor(R.color.darkgrey));
				Contactstext.setTextColor(getResources().getColor(R.color.colorPrimary));
				Settingstext.setTextColor(getResources().getColor(R.color.darkgrey));

				SocialLayout.setVisibility(View.GONE);
				TimelineLayout.setVisibility(View.GONE);
				ContactLayout.setVisibility(View.GONE);
				SettingsLayout.setVisibility(View.GONE);
				ChatLayout.setVisibility(View.VISIBLE);
				SearchLayout.setVisibility(View.VISIBLE);
				Refreshbutton.setVisibility(View.GONE);
				Newchat.setVisibility(View.VISIBLE);

				// Clearing the text fires the TextWatcher, which runs Search_Datas against the
				// previous tab, because Bottomtaben changes only after the switch. An empty query
				// matches every row, and Load_Chats below then redraws the full chat list anyway.
				EditSearch.setText("");
				ChatLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
				Load_Chats();
				break;
			case 4:
				Meimg.setImageResource(R.drawable.world_dis);
				Timelineimg.setImageResource(R.drawable.timeline_dis);
				Contactsimg.setImageResource(R.drawable.chat_dis);
				Settingsimg.setImageResource(R.drawable.settings_en);
				Metext.setTextColor(getResources().getColor(R.color.darkgrey));
				Timelinetext.setTextColor(getResources().getColor(R.color.darkgrey));
				Contactstext.setTextColor(getResources().getColor(R.color.darkgrey));
				Settingstext.setTextColor(getResources().getColor(R.color.colorPrimary));

				SocialLayout.setVisibility(View.GONE);
				TimelineLayout.setVisibility(View.GONE);
				ContactLayout.setVisibility(View.GONE);
				ChatLayout.setVisibility(View.GONE);
				Newchat.setVisibility(View.GONE);
				SettingsLayout.setVisibility(View.VISIBLE);
				SettingsLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
				break;

			case 5:
				Meimg.setImageResource(R.drawable.world_dis);
				Timelineimg.setImageResource(R.drawable.timeline_dis);
				Contactsimg.setImageResource(R.drawable.chat_dis);
				Settingsimg.setImageResource(R.drawable.settings_dis);
				Metext.setTextColor(getResources().getColor(R.color.darkgrey));
				Timelinetext.setTextColor(getResources().getColor(R.color.darkgrey));
				Contactstext.setTextColor(getResources().getColor(R.color.darkgrey));
				Settingstext.setTextColor(getResources().getColor(R.color.darkgrey));

				SocialLayout.setVisibility(View.GONE);
				TimelineLayout.setVisibility(View.GONE);
				ContactLayout.setVisibility(View.VISIBLE);
				SettingsLayout.setVisibility(View.GONE);
				ChatLayout.setVisibility(View.GONE);
				Newchat.setVisibility(View.GONE);
				SearchLayout.setVisibility(View.VISIBLE);
				Refreshbutton.setVisibility(View.VISIBLE);
				// Clearing the search here likewise triggers a search against the previous tab
				// before Load_Contacts redraws the full contact list.
				EditSearch.setText("");
				ContactLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
				Load_Contacts();
				break;

			default:
				break;
			}
			Bottomtaben = value;
		}
	}
	/**
	 * Page indices sent as "count" to the timeline and social services; a refresh resets them to 0
	 * and each show-more request raises them by one.
	 */
	int Timelinecount =0,Socialcount=0;
	/**
	 * Starts at 0, which matches no tab, so the first LoadBottombar call in onCreate always runs.
	 */
	int Bottomtaben = 0;
	int Lastpositiontimeline = 0,Lastposition=0;
	/**
	 * Accumulates every timeline page fetched so far; a top pull-to-refresh replaces it with a new
	 * list before fetching page 0.
	 */
	List<Timelinemodel> objTimelinelist;
	List<Chatmodel> objChatmodellist;
	SwipyRefreshLayout SwipyRefreshTimeline;
	SwipyRefreshLayout Socialrefreshlayout;
	////////////////// RecyclerView ///////////////////////
	RecyclerView TimelineListview,SocialListview;
	/**
	 * Static and public, so every instance of this activity shares this social list; a refresh or
	 * a category change replaces it with an empty list.
	 */
	public static List<Socialmodel> objSociallist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		// The banner ad view is loaded through Common.LoadAddview as soon as the layout is set.
		AdView mAdView = (AdView) findViewById(R.id.adView);
		Common.LoadAddview(HomeActivity.this, mAdView);

		// Popups receive this activity twice: once as their context and once as the GetContact
		// target for Callback.
		objContacts_popup = new Contacts_popup(this, this);
		objCreateContact_popup = new CreateContact_popup(this, this);
		objAlert_popup = new Alert_popup(this);
		objSocialcategory_popup = new Socialcategory_popup(this, this);
		objChatroomdatabase = new Chatroomdatabase(this);
		objAppPreferences = new AppPreferences(this);
		objNickname = new Nickname_popup(this,this);
		objDownload_popup = new Download_popup(this,this);
		// objAddActivity shows the interstitials used on back press, paging, passcode popups and
		// the delayed ad.
		objAddActivity = new AddActivity(HomeActivity.this);

		Meimg = (ImageView) findViewById(R.id.Meimg);
		ContactsListView = (ListView) findViewById(R.id.ContactsListView);
		TimelineListview = (RecyclerView) findViewById(R.id.TimelineListview);
		ChatListview = (ListView) findViewById(R.id.ChatListview);
		SocialListview = (RecyclerView) findViewById(R.id.SocialListview);
		Privacyswitch = (Switch)findViewById(R.id.Privacyswitch);
		layoutContent = (LinearLayout) findViewById(R.id.layoutContent);
		ChatEmptyLayout = (LinearLayout) findViewById(R.id.ChatEmptyLayout);
		SocialEmptyLayout = (LinearLayout)findViewById(R.id.SocialEmptyLayout);
		TimelineEmptyLayout = (LinearLayout)findViewById(R.id.TimelineEmptyLayout);

		SearchLayout = (RelativeLayout)findViewById(R.id.SearchLayout);
		Darebutton = (TextView)findViewById(R.id.Darebutton);
		Showmore_Social = (TextView)findViewById(R.id.Showmore_Social);
		Showmore_Timeline = (TextView)findViewById(R.id.Showmore_Timeline);
		Timelineimg = (ImageView)findViewById(R.id.Timelineimg);
		Refreshbutton = (ImageView)findViewById(R.id.Refreshbutton);
		Contactsimg = (ImageView)findViewById(R.id.Contactsimg);
		Settingsimg = (ImageView)findViewById(R.id.Settingsimg);
		Timelinetext = (TextView)findViewById(R.id.Timelinetext);
		Contactstext = (TextView)findViewById(R.id.Contactstext);
		Settingstext = (TextView)findViewById(R.id.Settingstext);
		Privacycontent = (TextView)findViewById(R.id.Privacycontent);
		Metext = (TextView)findViewById(R.id.Metext);
		Newchat = (ImageView)findViewById(R.id.Newchat);

		SocialLayout = (LinearLayout)findViewById(R.id.SocialLayout);
		ContactLayout = (LinearLayout)findViewById(R.id.ContactLayout);
		TimelineLayout = (LinearLayout)findViewById(R.id.TimelineLayout);
		SettingsLayout = (LinearLayout)findViewById(R.id.SettingsLayout);
		ChatLayout = (LinearLayout)findViewById(R.id.ChatLayout);

		// Each bottom icon and its label call LoadBottombar with the same tab number, so either
		// one switches the pane.
		Meimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadBottombar(1);
			}
		});

		Timelineimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadBottombar(2);
			}
		});

		Contactsimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadBottombar(3);
			}
		});

		Settingsimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadBottombar(4);
			}
		});

		Metext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadBottombar(1);
			}
		});

		Timelinetext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadBottombar(2);
			}
		});

		Contactstext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadBottombar(3);
			}
		});

		Settingstext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadBottombar(4);
			}
		});

		// The dare button opens tab 5, the contact list, which has no icon of its own in the
		// bottom bar.
		Darebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadBottombar(5);
			}
		});

		Refreshbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Refresh_Contacts();
			}
		});

		Newchat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Contacts_popup();
			}
		});

		////////////////// Timeline List Initialization //////////////////////////////////////
		objTimelinelist = new ArrayList<Timelinemodel>();
		// Both feed lists must exist before LoadBottombar(2) and the first fetches below, because
		// the loaders read them and the response handlers append to them.
		objSociallist = new ArrayList<Socialmodel>();

		//////////////// Settings Screen ///////////////
		TextView UserName = (TextView) findViewById(R.id.UserName);
		TextView UserMobile = (TextView) findViewById(R.id.UserMobile);
		UserName.setText(Datamodel.User_name);
		// The stored mobile number is shown with a "+" prefix added here.
		UserMobile.setText("+" + Datamodel.User_mobile);

		TextView AboutButton = (TextView) findViewById(R.id.AboutButton);
		AboutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingsOption(1);
			}
		});

		TextView MyDareButton = (TextView) findViewById(R.id.MyDareButton);
		MyDareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingsOption(2);
			}
		});


		TextView PasscodeButton = (TextView) findViewById(R.id.PasscodeButton);
		PasscodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingsOption(3);
			}
		});

		TextView ShareButton = (TextView) findViewById(R.id.ShareButton);
		ShareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingsOption(4);
			}
		});

		TextView RatingsButton = (TextView) findViewById(R.id.RatingsButton);
		RatingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingsOption(5);
			}
		});
		TextView LogoutButton = (TextView) findViewById(R.id.LogoutButton);
		LogoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingsOption(6);
			}
		});

		TextView PublishDareButton = (TextView) findViewById(R.id.PublishDareButton);
		PublishDareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingsOption(7);
			}
		});

		TextView PublishStoryButton = (TextView) findViewById(R.id.PublishStoryButton);
		PublishStoryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingsOption(8);
			}
		});

		TextView FormeButton = (TextView) findViewById(R.id.FormeButton);
		// PostedButton reuses SettingsOption(2), the same passcode popup that MyDareButton opens.
		TextView PostedButton = (TextView) findViewById(R.id.PostedButton);
		
		AddContact = (ImageView) findViewById(R.id.AddContact);
		AddContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The add icon creates a contact with id 12 on the contacts tab and id 13 on the
				// chats tab; Callback handles those ids, and on any other tab the tap is ignored.
				if (Bottomtaben == 5) {
					objCreateContact_popup.Show(12);
				} else if (Bottomtaben == 3) {
					objCreateContact_popup.Show(13);
				}
			}
		});

		// Schedules the one delayed interstitial for this onCreate.
		Show_Adddelay();

		DownloadButton = (TextView) findViewById(R.id.DownloadButton);
		DownloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				objDownload_popup.Show();
			}
		});  
		
		SocialButton = (TextView) findViewById(R.id.SocialButton);
		SocialButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				objSocialcategory_popup.Show();
			}
		});

		FormeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    Click_FormeButton();
			}
		});
		
		PostedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingsOption(2);
			}
			});

		Showmore_Social.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is hidden before the request, so a second tap cannot ask for the same
				// page twice; the scroll listener shows it again later.
				Showmore_Social.setVisibility(View.GONE);
				GetSocial_Daredatas(false);
			}
		});

		Showmore_Timeline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Showmore_Timeline.setVisibility(View.GONE);
				GetTimeline_Daredatas(false);
			}
		});

		EditSearch = (EditText) findViewById(R.id.EditSearch);
		EditSearch.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence cs, int arg1, int arg2,
							int arg3) {

					}

					@Override
					public void onTextChanged(CharSequence cs, int arg1, int arg2,
							int arg3) {
					// The search runs on every keystroke, using the full current text.
					Search_Datas(EditSearch.getText().toString());
					}

					@Override
					public void afterTextChanged(Editable arg0) {
 
					}
				});
		EditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						Search_Datas(EditSearch.getText().toString());
						// Returning false leaves the keyboard action to its default handling after
						// searching.
						return false;
					}
				});

        // The contact database must be open before LoadBottombar and the first fetches, because
        // Load_Contacts and the timeline and chat response handlers call it.
        objContactdatabase = new Contactdatabase(HomeActivity.this);
        objContactModel = new ArrayList<Userdetails>();
		// Starts on the timeline tab; this always runs because Bottomtaben is still 0.
		LoadBottombar(2);

		// The switch is set from the saved preference before its listener is attached, so this
		// initial setChecked does not write the preference back.
		if(objAppPreferences.Get_DarePrivacy())
		{
			Privacycontent.setText("Visible Dare to the person");
			Privacyswitch.setChecked(true);
		}
		else
		{
			Privacycontent.setText("Visible Dare to all their contacts");
			Privacyswitch.setChecked(false);
		}

        Privacyswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked stores true, shown as visible to the person only; unchecked stores
                // false, shown as visible to all their contacts.
                if(b)
                {
                	Privacycontent.setText("Visible Dare to the person");
                	objAppPreferences.Set_DarePrivacy(true);
                }
                else
                {
                    Privacycontent.setText("Visible Dare to all their contacts");

                    objAppPreferences.Set_DarePrivacy(false);
                }
            }
        });

		////////////////// TimeLine Recycler View ///////////////////////
		SwipyRefreshTimeline = (SwipyRefreshLayout) findViewById(R.id.swipyrefreshlayout);
		Socialrefreshlayout = (SwipyRefreshLayout) findViewById(R.id.Socialrefreshlayout);
		SwipyRefreshTimeline.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction)
			{
				// A pull from the top replaces the list and fetches page 0; a pull from the bottom
				// fetches the next page and appends it.
				if(direction == SwipyRefreshLayoutDirection.TOP)
				{
					objTimelinelist = new ArrayList<Timelinemodel>();
					GetTimeline_Daredatas(true);
				}
				else
				{
					GetTimeline_Daredatas(false);
				}
			}
		});
		Socialrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction)
			{
				if(direction == SwipyRefreshLayoutDirection.TOP)
				{
					objSociallist = new ArrayList<Socialmodel>();
					GetSocial_Daredatas(true);
				}
				else
				{
					GetSocial_Daredatas(false);
				}
			}
		});
		// First page of each feed, plus a server fetch of chat rooms that overwrites the local
		// chatroom table even when it already has rows.
		GetTimeline_Daredatas(true);
		GetSocial_Daredatas(true);
		GetChat_datas();
		try {
			// An optional "tabid" extra selects the starting tab. A missing extras bundle throws
			// on getString, and a non-numeric value throws in Integer.valueOf; both are swallowed,
			// leaving the timeline tab open.
			String Screentype = getIntent().getExtras().getString("tabid", "null");
			if (!Screentype.equals("null")) {
				LoadBottombar(Integer.valueOf(Screentype));
			}
		} catch (Exception E) {

		}
	}
	//////////////////////////////////// Settings Screen Click Functions /////////////////////////////////////////
	void Click_FormeButton()
	{
		// Opens FormedaresActivity with the forward slide animation.
		startActivity(new Intent(HomeActivity.this,FormedaresActivity.class));
		overridePendingTransition(R.anim.slide_front, R.anim.slide_frontout);
	}
	/**
	 * Settings actions: 1 About with screenid "3"; 2 passcode popup with id 5, the id Callback
	 * maps to MyDaresActivity; 3 change passcode; 4 share the store link; 5 rate; 6 passcode popup
	 * with id 3, the id Callback maps to the logout prompt; 7 and 8 About with screenid "1" and
	 * "2".
	 */
	void SettingsOption(int value)
	{
		switch (value)
		{
		case 1:
			Intent objIntent = new Intent(HomeActivity.this,AboutActivity.class);
			objIntent.putExtra("screenid", "3");
			startActivity(objIntent);
			overridePendingTransition(R.anim.slide_front, R.anim.slide_frontout);
			break;
		case 2:
			Passcode_popup objPasscode_popup = new Passcode_popup(HomeActivity.this,HomeActivity.this,5);
			objPasscode_popup.Show();
			objAddActivity.ShowInterstitial();
			break;
		case 3:
			startActivity(new Intent(HomeActivity.this,ChangePasscodeActivity.class));
			overridePendingTransition(R.anim.slide_front, R.anim.slide_frontout);
			break;
		case 4:
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.rennoto.dare&hl=en");
			// Adds the read-URI permission flag to the plain-text share intent before it is
			// wrapped in the chooser.
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try
			{
				// The chooser lets the user pick the share target; if no activity can handle it,
				// ActivityNotFoundException is caught and nothing happens.
				Intent Intentchooser = Intent.createChooser(shareIntent, "Share with...");
				startActivity(Intentchooser);
			} catch (android.content.ActivityNotFoundException ex)
			{
			}
			break;
		case 5:
			try
			{
				// Tries the market: scheme first; if no app can handle it, the catch retries with
				// the web store address.
				Intent rateIntent = rateIntentForUrl("market://details");
				startActivity(rateIntent);
			}
			catch (ActivityNotFoundException e)
			{
				Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details");
				startActivity(rateIntent);
			}
			break;
		case 6:
			Passcode_popup objPasscode_popup1 = new Passcode_popup(HomeActivity.this,HomeActivity.this,3);
			objPasscode_popup1.Show();
			objAddActivity.ShowInterstitial();
			break;
		case 7:
			Intent objIntent1 = new Intent(HomeActivity.this,AboutActivity.class);
			objIntent1.putExtra("screenid", "1");
			startActivity(objIntent1);
			overridePendingTransition(R.anim.slide_front, R.anim.slide_frontout);
			break;
		case 8:
			Intent objIntent2 = new Intent(HomeActivity.this,AboutActivity.class);
			objIntent2.putExtra("screenid", "2");
			startActivity(objIntent2);
			overridePendingTransition(R.anim.slide_front, R.anim.slide_frontout);
			break;
		default:
			break;
		}
	}

	private Intent rateIntentForUrl(String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
		// NO_HISTORY keeps the store page out of this app's back stack, and MULTIPLE_TASK with
		// NEW_DOCUMENT opens it as a separate task on Lollipop and later; older releases use
		// CLEAR_WHEN_TASK_RESET instead.
		int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
		} else
		{
			//noinspection deprecation
			flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
		}
		intent.addFlags(flags);
		return intent;
	}
	//////////////// To get Timeline Dare datas ///////////////////
    void GetTimeline_Daredatas(boolean refresh)
	{
		// The map is captured by getParams below, which Volley calls to build the POST body when
		// the request is sent.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", Datamodel.User_id);
		// A refresh sends page 0; any other call shows an interstitial and sends the next index.
		// For example, after two show-more loads, Timelinecount is 2.
		if(refresh)
		{
			Timelinecount = 0;
			params.put("count", String.valueOf(0));
		}
		else
		{
			objAddActivity.ShowInterstitial();
			Timelinecount ++;
			params.put("count", String.valueOf(Timelinecount));
		}
		Log.e("Timeline Params : ", params.toString());
        // Volley delivers this listener on the main thread, so the list and view updates inside it
        // run on the UI thread.
        StringRequest jsObjRequest = new StringRequest(Request.Method.POST, Server_Url.Gettimelinelist, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response.toString());
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // Only a "status" of "1" counts as success; any other value shows the service
                    // error and leaves the list unchanged.
                    if (jsonResponse.getString("status").equals("1"))
                    {
                        JSONArray jsonResarray = jsonResponse.getJSONArray("datas");
                        for (int i = 0; i < jsonResarray.length(); i++) {
                            JSONObject jsonvalues = (JSONObject) jsonResarray.get(i);
                            Timelinemodel objTimelinemodel = new Timelinemodel();
                            objTimelinemodel.setId(jsonvalues.getString("id"));
                            objTimelinemodel.setContent(jsonvalues.getString("content"));
                            objTimelinemodel.setUrl(jsonvalues.getString("url"));
                            objTimelinemodel.setType(jsonvalues.getString("type"));
                            objTimelinemodel.setStatus(jsonvalues.getString("status"));
                            objTimelinemodel.setFromid(jsonvalues.getString("from_id"));
							objTimelinemodel.setFromnumber(jsonvalues.getString("from_number"));
                            objTimelinemodel.setToid(jsonvalues.getString("to_id"));
                            objTimelinemodel.setTonumber(jsonvalues.getString("to_number"));
							// The recipient's display name is chosen in order: the local contact
							// name for to_number, then the user's own name when the number is
							// theirs, then the server's to_name. GetName returning "" means no
							// local contact matched.
							String Username = objContactdatabase.GetName(objTimelinemodel.getTonumber());
							if(!Username.equals(""))
							{
								objTimelinemodel.setToname(Username);
							}
							else
							{
								if(objTimelinemodel.getTonumber().equals(Datamodel.User_mobile))
								{
									objTimelinemodel.setToname(Datamodel.User_name);
								}
								else
								{
									objTimelinemodel.setToname(jsonvalues.getString("to_name"));
								}
							}
                            // Each field is required; a missing key throws JSONException and stops
                            // the page partway through. Rows added before the failure stay in
                            // objTimelinelist, but the list is not redrawn.
                            objTimelinemodel.setLikescount(jsonvalues.getInt("likes_count"));
                            objTimelinemodel.setDescriptions(jsonvalues.getString("descriptions"));
                            objTimelinemodel.setCompletestatus(jsonvalues.getInt("complete_status") == 1);
                            objTimelinemodel.setCompletecontent(jsonvalues.getString("complete_content"));
                            objTimelinemodel.setCompletedescription(jsonvalues.getString("complete_description"));
                            objTimelinemodel.setCompletetype(jsonvalues.getString("complete_type"));
                            objTimelinemodel.setAcceptcount(jsonvalues.getInt("acceptcount"));
                            objTimelinemodel.setDatetime(jsonvalues.getString("datetime"));
                            objTimelinemodel.setFont(jsonvalues.getString("font"));
                            objTimelinemodel.setColor(jsonvalues.getString("color"));
                            objTimelinemodel.setCommentscount(jsonvalues.getInt("commentscount"));
							objTimelinemodel.setPrivacystatus(jsonvalues.getInt("privacy_status") == 1);
                            // New rows are appended; this method never clears the list itself,
                            // even on refresh, so callers that want a fresh page 0 replace
                            // objTimelinelist first.
                            objTimelinelist.add(objTimelinemodel);
                        }
						if(jsonResarray.length()==0)
						{
							// An empty page steps the index back, so the next show-more asks for
							// the same page again. For example, count 3 comes back empty, drops to
							// 2, and the next request sends 3 again.
							Timelinecount--;
						}
						// Stops the pull-to-refresh spinner before redrawing; every error path
						// below stops it as well.
						SwipyRefreshTimeline.setRefreshing(false);
                        Load_TimelineListview(objTimelinelist);
                    }
                    else
                    {
						SwipyRefreshTimeline.setRefreshing(false);
						objAlert_popup.ShowServiceerror();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    SwipyRefreshTimeline.setRefreshing(false);
                    objAlert_popup.ShowServiceerror();
                }
				catch (Exception E)
				{
					E.printStackTrace();
					SwipyRefreshTimeline.setRefreshing(false);
					objAlert_popup.ShowServiceerror();
				}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
				SwipyRefreshTimeline.setRefreshing(false);
                Log.e("Error", error.toString());
				objAlert_popup.ShowServiceerror();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Common.Requestqueue supplies the queue that all requests here are added to.
        RequestQueue requestQueue = Common.Requestqueue(this);
        requestQueue.add(jsObjRequest);
    }

	////////////// Get Chatroom datas from server /////////////

	void GetChat_datas()
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", Datamodel.User_id);
		StringRequest jsObjRequest = new StringRequest(Request.Method.POST, Server_Url.Getchatroomlist, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("Response", response.toString());
				try {
					JSONObject jsonResponse = new JSONObject(response);
					if (jsonResponse.getString("status").equals("1"))
					{
						// A fresh list is built on each successful response, so rows from earlier
						// fetches are not kept.
						objChatmodellist = new ArrayList<Chatmodel>();
						JSONArray jsonResarray = jsonResponse.getJSONArray("datas");
						for (int i = 0; i < jsonResarray.length(); i++) {
							JSONObject jsonvalues = (JSONObject) jsonResarray.get(i);
							Chatmodel objChatmodel = new Chatmodel();
							objChatmodel.setId(jsonvalues.getString("id"));
							objChatmodel.setFrom_id(jsonvalues.getString("from_id"));
							objChatmodel.setFrom_number(jsonvalues.getString("from_number"));
							objChatmodel.setTo_id(jsonvalues.getString("to_id"));
							objChatmodel.setTo_number(jsonvalues.getString("to_number"));
							objChatmodel.setFrom_status(jsonvalues.getString("from_status"));
							objChatmodel.setFrom_token(jsonvalues.getString("from_token"));
							// When the user sent the room, the label is the local contact name, or
							// "+" followed by the number, with the nickname in parentheses. For
							// example, nickname "Boss" gives "Ann (Boss)" or "+447 (Boss)". When
							// the user received the room, the raw to_nickname is used.
							if(objChatmodel.getFrom_number().equals(Datamodel.User_mobile))
							{
								String username = objContactdatabase.GetName(jsonvalues.getString("to_number"));
								if(!username.equals(""))
								{
									objChatmodel.setTo_nickname(username+" ("+jsonvalues.getString("to_nickname")+")");
								}
								else
								{
									objChatmodel.setTo_nickname("+"+jsonvalues.getString("to_number")+" ("+jsonvalues.getString("to_nickname")+")");
								}
							}
							else
							{
								objChatmodel.setTo_nickname(jsonvalues.getString("to_nickname"));
							}
							objChatmodel.setTo_status(jsonvalues.getString("to_status"));
							objChatmodel.setTo_token(jsonvalues.getString("to_token"));
							objChatmodel.setRecenttime(jsonvalues.getString("recenttime"));
							objChatmodel.setRecentmsg(jsonvalues.getString("recentmsg"));
							objChatmodel.setRecentcount(jsonvalues.getInt("recentcount"));
							objChatmodel.setOnline(jsonvalues.getInt("online") == 1);
							objChatmodellist.add(objChatmodel);
						}
						// The whole chatroom table is replaced by the server rows, and the list is
						// redrawn from what the database returns.
						objChatroomdatabase.Deleteallrecords();
						objChatroomdatabase.AddRecord(objChatmodellist);
						Load_ChatListview(objChatroomdatabase.GetRecords());
					}
					else
					{
						objAlert_popup.ShowServiceerror();
						// On failure, whatever chat list is already held is redrawn unchanged.
						Load_ChatListview(objChatmodellist);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					objAlert_popup.ShowServiceerror();
					Load_ChatListview(objChatmodellist);
				}
				catch (Exception E)
				{
					E.printStackTrace();
					objAlert_popup.ShowServiceerror();
					Load_ChatListview(objChatmodellist);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error here is only logged; no popup is shown, unlike the feed
				// requests.
				Load_ChatListview(objChatmodellist);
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

	///////////////// New Chat Creation /////////////
	void Create_NewChat()
	{
		// Uses the pending chat target set by Callback screens 1 and 2; both sides are sent with
		// status ACCEPT.
		Map<String, String> params = new HashMap<String, String>();
		params.put("from_id", Datamodel.User_id);
		params.put("from_number", Datamodel.User_mobile);
		params.put("to_number", Chatmobilenumber);
		params.put("to_name", Chatname);
		params.put("to_nickname", Chatnickname);
		params.put("from_status", "ACCEPT");
		params.put("to_status", "ACCEPT");
		StringRequest jsObjRequest = new StringRequest(Request.Method.POST, Server_Url.Insertchatroom, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("Response", response.toString());
				try {
					JSONObject jsonResponse = new JSONObject(response);
					if (jsonResponse.getString("status").equals("1"))
					{
						// The local room combines the request values with the id, to_id, tokens
						// and recent fields returned by the server.
						Chatmodel objChatmodel = new Chatmodel();
						objChatmodel.setId(jsonResponse.getString("id"));
						objChatmodel.setFrom_id(Datamodel.User_id);
						objChatmodel.setFrom_number(Datamodel.User_mobile);
						objChatmodel.setTo_id(jsonResponse.getString("to_id"));
						objChatmodel.setTo_number(Chatmobilenumber);
						objChatmodel.setFrom_status("ACCEPT");
						objChatmodel.setFrom_token("");
						// The label follows the same "name (nickname)" form that GetChat_datas
						// builds for rooms the user sent.
						objChatmodel.setTo_nickname(Chatname+" ("+Chatnickname+")");
						objChatmodel.setTo_status("ACCEPT");
						objChatmodel.setTo_token(jsonResponse.getString("to_token"));
						objChatmodel.setFrom_token(jsonResponse.getString("from_token"));
						// recenttime from the server is converted through Common.Todaytime before
						// it is stored.
						objChatmodel.setRecenttime(Common.Todaytime(jsonResponse.getString("recenttime")));
						objChatmodel.setRecentmsg(jsonResponse.getString("recentmsg"));
						objChatmodel.setRecentcount(jsonResponse.getInt("recentcount"));
						objChatmodel.setOnline(jsonResponse.getInt("online") == 1);

						// Every popup involved in choosing the contact and nickname is closed
						// before the room is saved.
						objContacts_popup.Dismiss();
						objNickname.Dismiss();
						objCreateContact_popup.Dismiss();

						// The new room is added to the local table, and the list is re-read from
						// it so the new room appears alongside the stored ones.
						objChatroomdatabase.AddRecord(objChatmodel);
						objChatmodellist = objChatroomdatabase.GetRecords();
						Load_ChatListview(objChatmodellist);

						// Closes the progress popup opened by Callback screen 2 once the list has
						// been redrawn.
						objAlert_popup.Dismiss();
					}
					else
					{
						objAlert_popup.Dismiss();
						objAlert_popup.ShowServiceerror();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					objAlert_popup.Dismiss();
					objAlert_popup.ShowServiceerror();
				}
				catch (Exception E)
				{
					E.printStackTrace();
					objAlert_popup.Dismiss();
					objAlert_popup.ShowServiceerror();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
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

	/////////////////// Get Social Datas ////////////////////////

	void GetSocial_Daredatas(boolean refresh)
	{
		Map<String, String> params = new HashMap<String, String>();
		// While Socialid still holds its initial value, the request asks for category ALL with
		// filter 0; once Callback 9 assigns a category id, that id is sent with filter 1.
		if(Socialid!="")
		{
			params.put("category", Socialid);
			params.put("filter", "1");
		}
		else
		{
			params.put("category", "ALL");
			params.put("filter", "0");
		}
		// Paging works as in the timeline request: a refresh resets to page 0, and otherwise an
		// interstitial is shown and Socialcount is raised by one.
		if(refresh)
		{
			Socialcount = 0;
			params.put("count", String.valueOf(0));
		}
		else
		{
			objAddActivity.ShowInterstitial();
			Socialcount ++;
			params.put("count", String.valueOf(Socialcount));
		}
        Log.e("Social Params : ", params.toString());
		StringRequest jsObjRequest = new StringRequest(Request.Method.POST, Server_Url.Getsociallist, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("Response", response.toString());
				try {
					JSONObject jsonResponse = new JSONObject(response);
					if (jsonResponse.getString("status").equals("1"))
					{
						JSONArray jsonResarray = jsonResponse.getJSONArray("datas");
						for (int i = 0; i < jsonResarray.length(); i++) {
							JSONObject jsonvalues = (JSONObject) jsonResarray.get(i);
							Socialmodel objSocialmodel = new Socialmodel();
							objSocialmodel.setId(jsonvalues.getString("id"));
							objSocialmodel.setName(jsonvalues.getString("name"));
							objSocialmodel.setUrl(jsonvalues.getString("url"));
							objSocialmodel.setType(jsonvalues.getString("type"));
							objSocialmodel.setDescription(jsonvalues.getString("description"));
							objSocialmodel.setCategory(jsonvalues.getString("category"));
							objSocialmodel.setPriorty(jsonvalues.getString("priorty"));
							objSocialmodel.setDatetime(jsonvalues.getString("datetime"));

							// Rows are appended to the shared static list; a refresh or category
							// change empties it beforehand.
							objSociallist.add(objSocialmodel);
						}

						if(jsonResarray.length()==0)
						{
							// An empty page steps Socialcount back so the next show-more retries
							// the same index.
							Socialcount--;
						}

						Socialrefreshlayout.setRefreshing(false);
						// Redraws the feed, which scrolls back to the position saved by the scroll
						// listener.
						Load_SocialListview(objSociallist);
					}
					else
					{
						Socialrefreshlayout.setRefreshing(false);
						objAlert_popup.ShowServiceerror();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Socialrefreshlayout.setRefreshing(false);
					objAlert_popup.ShowServiceerror();
				}
				catch (Exception E)
				{
					E.printStackTrace();
					Socialrefreshlayout.setRefreshing(false);
					objAlert_popup.ShowServiceerror();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error stops the spinner and shows the service error, leaving the list
				// unchanged.
				Socialrefreshlayout.setRefreshing(false);
				Log.e("Error", error.toString());
				objAlert_popup.ShowServiceerror();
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

	// Resets the back press counter and shows an interstitial after a delay
	void Show_Adddelay()
	{
		try
		{
			// Posted once per onCreate with a delay of 400000 milliseconds; nothing here removes
			// the posted callback.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run()
				{
					// Clears any pending first back press before the interstitial is shown.
					backpress = 0;
					objAddActivity.ShowInterstitial();
				}
			}, 400000);
		}
		catch(NullPointerException e)
		{
		}
		catch(Exception e)
		{
		}
	}

}
