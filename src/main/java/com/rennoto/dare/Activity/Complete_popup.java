/*
 * Shows a full-screen dialog for one dare held in a Timelinemodel. The dare's recipient can
 * complete it with text or a picture, other users can verify it, and the recipient can delete a
 * completion. LoadwithSatus picks which layouts appear from two things: whether the current user
 * is the dare's recipient, and whether the dare is already completed. It runs at construction, on
 * every Show and after each successful server reply. Gallery and camera buttons start activities
 * on the host Activity, so their results go to that Activity. Complete_Dare_Live, Accept_Dare_Live
 * and Delete_Dare_Live post form parameters with Volley and act only on a JSON "status" of "1".
 */
package com.rennoto.dare.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.rennoto.dare.ModalClass.Common;
import com.rennoto.dare.ModalClass.Datamodel;
import com.rennoto.dare.ModalClass.GetContact;
import com.rennoto.dare.ModalClass.Server_Url;
import com.rennoto.dare.ModalClass.Timelinemodel;
import com.rennoto.dare.R;
import com.rennoto.dare.Widgets.AppFont;
import com.rennoto.dare.Widgets.AppPreferences;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Complete_popup {

    Activity objActivity;
    GetContact objGetRequest;
    /**
     * Holds the file URI the camera app is told to write to, set just before the capture intent
     * starts. It is public and static, so code outside this instance can read the capture target
     * without a reference to the popup.
     */
    public static Uri Camerapath;

    Dialog Popup_Layout;
    Alert_popup objAlert_popup;
    /**
     * The same Timelinemodel reference the caller passed in. The completion and delete callbacks
     * change its status, type and content in place, so anyone holding that object sees the new
     * state.
     */
    Timelinemodel objdata;
    LinearLayout Toolslayout, DareEditlayout, TextEditlayout,Verify_Layout,EmptyLayout;
    TextView  VerifyButton,DeleteButton;
    AppPreferences objAppPreferences;
    ImageView Dareimage;
    /**
     * Dare_type is sent to the server as "dare_type": Visibledare sets it to "1" for a text
     * completion and to "3" for an image. A type of "3" also lets Complete_Dare_Live send without
     * any text.
     */
    String Dare_type = "", Dare_url = "", Dare_urltype = "";
    /**
     * Bgimage is both the input and the output of ImageOrientation. It, bao and Bgimagebyte are
     * reset to null by CloseDare.
     */
    public Bitmap Bgimage;
    public ByteArrayOutputStream bao;
    byte[] Bgimagebyte = null;
    EmojiconEditText Daretext, DareEdit;
    ImageView EmojiButton,EmojiButton2;

    /**
     * Every view is looked up before CloseDare, Visibledare or LoadwithSatus can run, because
     * those methods touch the fields without null checks. CloseDare runs before the emoji buttons
     * are found, which is fine because it never uses them.
     */
    public Complete_popup(Activity activity, GetContact getContact, Timelinemodel objdata) {
        this.objdata = objdata;
        this.objActivity = activity;
        this.objGetRequest = getContact;
        Popup_Layout = new Dialog(this.objActivity, R.style.MaterialDialogSheet);
        Popup_Layout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Popup_Layout.setContentView(R.layout.complete_popup);
        Popup_Layout.setCancelable(true);
        // Keeps the soft keyboard hidden when the dialog opens, and makes the window fill the
        // screen in both directions.
        Popup_Layout.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Popup_Layout.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ImageView closebutton = (ImageView) Popup_Layout.findViewById(R.id.BackButton);
        closebutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Popup_Layout.dismiss();
            }
        });
        AdView mAdView = (AdView) Popup_Layout.findViewById(R.id.adView);
        Common.LoadAddview(objActivity, mAdView);
        objAlert_popup = new Alert_popup(objActivity);
        objAppPreferences = new AppPreferences(objActivity);
        Dareimage = (ImageView) Popup_Layout.findViewById(R.id.Dareimage);
        VerifyButton = (TextView) Popup_Layout.findViewById(R.id.VerifyButton);
        DeleteButton= (TextView) Popup_Layout.findViewById(R.id.DeleteButton);




        Toolslayout = (LinearLayout) Popup_Layout.findViewById(R.id.Toolslayout);
        DareEditlayout = (LinearLayout) Popup_Layout.findViewById(R.id.DareEditlayout);
        TextEditlayout = (LinearLayout) Popup_Layout.findViewById(R.id.TextEditlayout);
        Verify_Layout= (LinearLayout) Popup_Layout.findViewById(R.id.Verify_Layout);
        EmptyLayout= (LinearLayout) Popup_Layout.findViewById(R.id.EmptyLayout);
        Daretext = (EmojiconEditText) Popup_Layout.findViewById(R.id.Daretext);
        DareEdit = (EmojiconEditText) Popup_Layout.findViewById(R.id.DareEdit);
        Daretext.setTypeface(AppFont.GetFontContent(objActivity));
        DareEdit.setTypeface(AppFont.GetFontContent(objActivity));
        ImageView Galleryimg = (ImageView) Popup_Layout.findViewById(R.id.Galleryimg);
        Galleryimg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Gallery_Button();
            }
        });
        ImageView Cameraimg = (ImageView) Popup_Layout.findViewById(R.id.Cameraimg);
        Cameraimg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Camera_Button();

            }
        });

        ImageView Sendimg = (ImageView) Popup_Layout.findViewById(R.id.Sendimg);
        Sendimg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Complete_Dare_Live();
            }
        });
        ImageView Editimg = (ImageView) Popup_Layout.findViewById(R.id.Editimg);
        Editimg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // LoadwithSatus disables Daretext, so the edit controls enable it again before
                // switching to text mode.
                Daretext.setEnabled(true);
                Visibledare(true, "");
            }
        });
        TextView Edittext = (TextView) Popup_Layout.findViewById(R.id.Edittext);
        Edittext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Daretext.setEnabled(true);
                Visibledare(true, "");
            }
        });
        RelativeLayout Editlayout = (RelativeLayout) Popup_Layout.findViewById(R.id.Editlayout);
        Editlayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Daretext.setEnabled(true);
                Visibledare(true, "");
            }
        });
        TextView Gallerytext = (TextView) Popup_Layout.findViewById(R.id.Gallerytext);
        Gallerytext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Gallery_Button();
            }
        });
        TextView Cameratext = (TextView) Popup_Layout.findViewById(R.id.Cameratext);
        Cameratext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Camera_Button();
            }
        });

        RelativeLayout Gallerylayout = (RelativeLayout) Popup_Layout.findViewById(R.id.Gallerylayout);
        Gallerylayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Gallery_Button();
            }
        });
        RelativeLayout Cameralayout = (RelativeLayout) Popup_Layout.findViewById(R.id.Cameralayout);
        // BackButton uses the same view id as closebutton. Setting its listener further down
        // replaces the earlier one, so a tap goes through Backbutton_click, which also just
        // dismisses.
        ImageView  BackButton= (ImageView) Popup_Layout.findViewById(R.id.BackButton);
        Cameralayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Camera_Button();
            }
        });

        BackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Backbutton_click();
            }
        });
        // Clears any pending image and text and shows the tools row. LoadwithSatus, called below,
        // then hides that row again unless the current user is the recipient of an uncompleted
        // dare.
        CloseDare();

        LinearLayout rootview = (LinearLayout) Popup_Layout.findViewById(R.id.rootview);
        EmojiButton = (ImageView) Popup_Layout.findViewById(R.id.EmojiButton);
        EmojiButton2 = (ImageView) Popup_Layout.findViewById(R.id.EmojiButton2);
        // Each EmojIconActions ties an emoji panel to one text field and its toggle icon inside
        // rootview: DareEdit uses EmojiButton, and Daretext uses EmojiButton2.
        final EmojIconActions emojIcon = new EmojIconActions(objActivity, rootview, DareEdit, EmojiButton, "#495C66", "#DCE1E2", "#E6EBEF");
        final EmojIconActions emojIcon2 = new EmojIconActions(objActivity, rootview, Daretext, EmojiButton2, "#495C66", "#DCE1E2", "#E6EBEF");

        EmojiButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                emojIcon.ShowEmojIcon();
            }
        });

        EmojiButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                emojIcon2.ShowEmojIcon();
            }
        });


        // Sets the first visible state here. Show calls it again each time the dialog opens.
        LoadwithSatus();

        VerifyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Verification is sent only if this dare id is not yet in the stored completed
                // list, or if that list is empty. After a successful verify, later taps do
                // nothing.
                if(objAppPreferences.Get_completed()!=""){
                    if (!AppPreferences.Has_id(objAppPreferences.Get_completed(), objdata.getId())) {
                        Accept_Dare_Live();
                    }
                }else{
                    Accept_Dare_Live();
                }
            }
        });
        DeleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Delete_Dare_Live();
            }
        });

        // Asks up front for camera and storage access with request code 100, the same code the
        // gallery and camera buttons use. The result goes to the host Activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int PermissionCheck = ContextCompat.checkSelfPermission(objActivity, Manifest.permission.CAMERA);
            int PermissionCheck2 = ContextCompat.checkSelfPermission(objActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (PermissionCheck != PackageManager.PERMISSION_GRANTED || PermissionCheck2 != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(objActivity, new String[]
                        {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 100);
            }
            }
    }

    /**
     * Starts by hiding every optional section and disabling Daretext, so each branch below only
     * has to switch on what it needs. Nothing is left over from the previous state.
     */
    void LoadwithSatus() {

        Daretext.setEnabled(false);
        DareEditlayout.setVisibility(View.GONE);
        Verify_Layout.setVisibility(View.GONE);
        Toolslayout.setVisibility(View.GONE);
        EmptyLayout.setVisibility(View.GONE);
        DeleteButton.setVisibility(View.GONE);
        VerifyButton.setVisibility(View.GONE);
        // The recipient branch: the current user is the one the dare was sent to.
        if (objdata.getToid().equals(Datamodel.User_id)) {
            if (objdata.getCompletestatus()) {
                // Completion type "3" is an image whose path is stored in the completion content.
                // Any other type is shown as read-only text.
                if(objdata.getCompletetype().equals("3")) {
                    Dareimage.setVisibility(View.VISIBLE);
                    Daretext.setVisibility(View.GONE);
                    // The image URL is Server_Url.DOMAIN followed by the stored path.
                    // skipMemoryCache makes Glide load from its disk cache or the network instead
                    // of reusing a bitmap held in memory.
                    Glide.with(objActivity).load(Server_Url.DOMAIN + objdata.getCompletecontent())
                            .skipMemoryCache(true)
                            .into(Dareimage);
                }else{
                    Dareimage.setVisibility(View.GONE);
                    Daretext.setVisibility(View.VISIBLE);
                    Daretext.setText(objdata.getCompletecontent());
                    Daretext.setEnabled(false);
                }
                Verify_Layout.setVisibility(View.VISIBLE);
                DeleteButton.setVisibility(View.VISIBLE);
            } else {
                // If the recipient has not completed the dare yet, they see the empty placeholder
                // and the gallery, camera and edit tools, with Daretext enabled for input.
                Daretext.setEnabled(true);
                Dareimage.setVisibility(View.GONE);
                Daretext.setVisibility(View.GONE);
                EmptyLayout.setVisibility(View.VISIBLE);
                Toolslayout.setVisibility(View.VISIBLE);
            }
        } else {

            if(objdata.getCompletetype().equals("3")){
                Dareimage.setVisibility(View.VISIBLE);
            Daretext.setVisibility(View.GONE);
            Glide.with(objActivity).load(Server_Url.DOMAIN+objdata.getCompletecontent())
                    .skipMemoryCache(true)
                    .into(Dareimage);
            }else{
                Dareimage.setVisibility(View.GONE);
                Daretext.setVisibility(View.VISIBLE);
                Daretext.setText(objdata.getCompletecontent());
            }
            // Non-recipients see the completion plus a verify button. Its label and colour depend
            // on whether AppPreferences.Has_id finds this dare id in the "&&"-joined string that
            // Accept_Dare_Live builds.
            if(objAppPreferences.Get_completed()!=""){
                if (AppPreferences.Has_id(objAppPreferences.Get_completed(), objdata.getId())) {
                VerifyButton.setText("Dare Verified");
                    VerifyButton.setBackgroundColor(objActivity.getResources().getColor(R.color.appbackground));
                } else {
                    VerifyButton.setText("Verify Dare");
                    VerifyButton.setBackgroundColor(objActivity.getResources().getColor(R.color.green));
                }
            }else{
                VerifyButton.setText("Verify Dare");
                VerifyButton.setBackgroundColor(objActivity.getResources().getColor(R.color.green));
            }

            Verify_Layout.setVisibility(View.VISIBLE);
            VerifyButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the completion draft: it drops any held bitmap and bytes, empties both text fields,
     * shows the tools row and hides both edit layouts.
     */
    void CloseDare() {

        bao = null;
        Bgimage = null;
        Bgimagebyte = null;
        Daretext.setText("");
        DareEdit.setText("");
        Toolslayout.setVisibility(View.VISIBLE);
        DareEditlayout.setVisibility(View.GONE);
        TextEditlayout.setVisibility(View.GONE);

        // Hides the keyboard for whatever view in the host Activity currently has focus.
        Common.Closekeyboard(objActivity, objActivity.getCurrentFocus());
    }

    /**
     * On API 23 and above, the gallery opens only when read access is already granted. Otherwise
     * the user is asked for permission, and has to tap again after granting it.
     */
    void Gallery_Button() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int PermissionCheck2 = ContextCompat.checkSelfPermission(objActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (PermissionCheck2 != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(objActivity, new String[]
                        {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
            } else {
                // Picks an image from shared storage. The chosen image comes back to the host
                // Activity's result handling with request code 250.
                Intent objIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                objActivity.startActivityForResult(objIntent, 250);
            }
        } else {
            Intent objIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            objActivity.startActivityForResult(objIntent, 250);
        }
    }

    /**
     * Needs both camera and read permission before going on. The capture itself is started by
     * CreateDirectoryForPictures, which also checks write permission.
     */
    void Camera_Button() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int PermissionCheck = ContextCompat.checkSelfPermission(objActivity, Manifest.permission.CAMERA);
            int PermissionCheck2 = ContextCompat.checkSelfPermission(objActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (PermissionCheck != PackageManager.PERMISSION_GRANTED || PermissionCheck2 != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(objActivity, new String[]
                    {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 100);
            } else {
                CreateDirectoryForPictures();
            }
        } else {
            CreateDirectoryForPictures();
        }
    }


    /**
     * Switches from the tools row to the edit area. editstatus true means text entry with type
     * "1". Otherwise a type of "3" shows the chosen image. Any other type shows the text field but
     * leaves Dare_type as it was.
     */
    public void Visibledare(boolean editstatus, String type) {

        Toolslayout.setVisibility(View.GONE);
        EmojiButton.setVisibility(View.GONE);
        EmojiButton2.setVisibility(View.GONE);
        DareEditlayout.setVisibility(View.VISIBLE);


        if (editstatus) {
            // Switching to text clears any image URL chosen earlier, so a later send does not post
            // a stale "dare_url".
            Dare_type = "1";
            Dare_url = "";
            Dare_urltype = "";
            EmojiButton.setVisibility(View.GONE);
            EmojiButton2.setVisibility(View.VISIBLE);
            DareEdit.setVisibility(View.GONE);
            Dareimage.setVisibility(View.GONE);
            Daretext.setVisibility(View.VISIBLE);
            TextEditlayout.setVisibility(View.VISIBLE);
            Daretext.requestFocus();
        } else if (type.equals("3")) {
            Dare_type = "3";
            EmojiButton2.setVisibility(View.GONE);

            DareEdit.setVisibility(View.GONE);
            Dareimage.setVisibility(View.VISIBLE);
            Daretext.setVisibility(View.GONE);
            TextEditlayout.setVisibility(View.GONE);
        } else {
            Dare_url = "";
            Dare_urltype = "";
            EmojiButton2.setVisibility(View.GONE);

            DareEdit.setVisibility(View.GONE);
            Daretext.setVisibility(View.VISIBLE);
            Dareimage.setVisibility(View.GONE);
            TextEditlayout.setVisibility(View.GONE);
        }
    }


    /**
     * Reads the EXIF orientation tag of the file at imagepath and rotates Bgimage to match.
     * Bgimage must already hold the decoded bitmap. For example, ORIENTATION_ROTATE_90 yields a
     * copy rotated by 90 degrees. Normal or unknown orientations, or an unreadable file
     * (IOException), return Bgimage unchanged.
     */
    public Bitmap ImageOrientation(String imagepath) {

        try {
            ExifInterface exif = new ExifInterface(imagepath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    Bgimage = rotateImage(Bgimage, 90);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    Bgimage = rotateImage(Bgimage, 180);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    Bgimage = rotateImage(Bgimage, 270);
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Bgimage;
    }

    /**
     * Returns a rotated copy that uses bilinear filtering, because the last argument is true. If
     * memory runs out, the original bitmap is returned unrotated instead.
     */
    private Bitmap rotateImage(Bitmap bitmap, float angle) {

        Bitmap backgroundImage = bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        try {
            backgroundImage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
        }

        return backgroundImage;
    }

    /**
     * Creates a uniquely named JPEG path under "Dare/images" on external storage, and starts the
     * camera app with request code 200 to write the photo there. Nothing is saved here; the camera
     * app writes the file.
     */
    public void CreateDirectoryForPictures() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int PermissionCheck = ContextCompat.checkSelfPermission(objActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int PermissionCheck2 = ContextCompat.checkSelfPermission(objActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (PermissionCheck != PackageManager.PERMISSION_GRANTED || PermissionCheck2 != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(objActivity, new String[]
                        {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
            } else {


                // mkdirs creates any missing parent folders as well. Its boolean result is
                // ignored.
                File _dir = new File(Environment.getExternalStorageDirectory(), "Dare/images");

                if (!_dir.exists()) {
                    _dir.mkdirs();

                }
                // A random UUID in the name keeps each capture from overwriting an earlier photo.
                File _file = new File(_dir, "File_" + UUID.randomUUID().toString() + ".jpg");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Camerapath = FileProvider.getUriForFile(objActivity, "com.rennoto.dare.fileprovider", _file);
                } else {
                    Camerapath = Uri.fromFile(_file);
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Camerapath);
                objActivity.startActivityForResult(intent, 200);
            }
        } else {
            File _dir = new File(Environment.getExternalStorageDirectory(), "Dare/images");

            if (!_dir.exists()) {
                _dir.mkdirs();

            }
            File _file = new File(_dir, "File_" + UUID.randomUUID().toString() + ".jpg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Camerapath = FileProvider.getUriForFile(objActivity, "com.rennoto.dare.fileprovider", _file);
            } else {
                Camerapath = Uri.fromFile(_file);
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Camerapath);
            objActivity.startActivityForResult(intent, 200);
        }
    }


    /**
     * Posts the completion to Server_Url.CompleteDare. It sends the image URL, the type, the
     * sender, dare and recipient ids, the Daretext content and the DareEdit description.
     */
    void Complete_Dare_Live() {

        // An image completion (type "3") is sent even with empty text. For example, type "1" with
        // empty Daretext shows the prompt in the else branch instead of sending.
        if (Dare_type.equals("3")||(Daretext.getText().toString()!=null&&!Daretext.getText().toString().equals(""))) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("dare_url", Dare_url);
            params.put("dare_type", Dare_type);
            params.put("from_id", objdata.getFromid());
            params.put("dare_id", objdata.getId());
            params.put("to_id", objdata.getToid());
            params.put("dare_content",Daretext.getText().toString());
            params.put("dare_description", DareEdit.getText().toString());
            // The progress dialog stays up until a success, service error or network error
            // callback dismisses it.
            objAlert_popup.ProgressShow();

            StringRequest jsObjRequest = new StringRequest(Request.Method.POST, Server_Url.CompleteDare, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("Response", response.toString());
                    try {

                        JSONObject jsonResponse = new JSONObject(response);
                        if (jsonResponse.getString("status").equals("1")) {
                            objdata.setCompletestatus(true);
                            objdata.setCompletetype(Dare_type);
                            // After success the local model takes the type sent and the "dare_url"
                            // the server returned as its content. That value becomes the image
                            // path or the text shown next time.
                            objdata.setCompletecontent(jsonResponse.getString("dare_url"));
                            objAlert_popup.Dismiss();
                            Dismiss();
                            // Runs after Dismiss, so that the next Show finds the views already in
                            // the completed layout.
                            LoadwithSatus();
                            objAlert_popup.ShowSuccess("Completed Dare Successfully...", "OK");
                        } else {
                            objAlert_popup.Dismiss();
                            objAlert_popup.ShowServiceerror();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        objAlert_popup.Dismiss();
                        objAlert_popup.ShowServiceerror();
                    } catch (Exception e) {
                        e.printStackTrace();
                        objAlert_popup.Dismiss();
                        objAlert_popup.ShowServiceerror();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError errors) {
                    objAlert_popup.Dismiss();
                    objAlert_popup.ShowNetworkerror();
                    Log.e("Error", errors.toString());
                }
            }) {
                // Volley calls getParams to build the form-encoded POST body, which is why the map
                // is returned here.
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }

            };
            RequestQueue requestQueue = Common.Requestqueue(objActivity);
            requestQueue.add(jsObjRequest);
        } else {
            objAlert_popup.Show("Please Enter a content to Complete", "OK");
        }


    }


    void Backbutton_click(){
        Dismiss();
    }


    /**
     * Rebuilds the layout from objdata before showing, so changes made by earlier callbacks
     * appear. Then it plays the slide_front animation on the dialog's content view.
     */
    public void Show() {
        LoadwithSatus();
        Popup_Layout.show();
        ((ViewGroup) Popup_Layout.getWindow().getDecorView()).getChildAt(0).startAnimation(AnimationUtils.loadAnimation(objActivity, R.anim.slide_front));
    }

    public void Dismiss() {
        Popup_Layout.dismiss();
    }

    /**
     * Posts only the dare id to Server_Url.VerifyDare and shows no progress dialog. On status "1"
     * it records the id locally and relabels the button.
     */
    void Accept_Dare_Live() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("dare_id", objdata.getId());
        StringRequest jsObjRequest = new StringRequest(Request.Method.POST, Server_Url.VerifyDare, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response.toString());
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    if (jsonResponse.getString("status").equals("1")) {

                        // Appends "&&" plus the id to the stored string. Starting empty, verifying
                        // ids 12 and then 40 gives "&&12&&40". Has_id is later given this string.
                        objAppPreferences.Set_completed(objAppPreferences.Get_completed()+"&&"+objdata.getId());
                        VerifyButton.setText("Dare Verified");
                        VerifyButton.setBackgroundColor(objActivity.getResources().getColor(R.color.appbackground));
                        // LoadwithSatus sets the button text and colour again from the updated
                        // preference, so the result matches the two lines above.
                        LoadwithSatus();
                    } else {
                        objAlert_popup.ShowServiceerror();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    objAlert_popup.ShowServiceerror();
                } catch (Exception e) {
                    e.printStackTrace();
                    objAlert_popup.ShowServiceerror();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError errors) {
                objAlert_popup.ShowNetworkerror();
                Log.e("Error", errors.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

        };

        RequestQueue requestQueue = Common.Requestqueue(objActivity);
        requestQueue.add(jsObjRequest);
    }


    /**
     * Posts the dare id to Server_Url.DeletecompletedDare. On status "1" it marks the local model
     * as not completed and redraws the layout.
     */
    void Delete_Dare_Live() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("dare_id", objdata.getId());
        StringRequest jsObjRequest = new StringRequest(Request.Method.POST, Server_Url.DeletecompletedDare, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response.toString());
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    if (jsonResponse.getString("status").equals("1")) {
                        // LoadwithSatus below hides DareEditlayout and Verify_Layout again but
                        // never touches TextEditlayout. So TextEditlayout stays visible after a
                        // delete.
                        TextEditlayout.setVisibility(View.VISIBLE);
                        DareEditlayout.setVisibility(View.GONE);
                        Verify_Layout.setVisibility(View.GONE);
                        objdata.setCompletestatus(false);
                        // With completestatus false, a recipient gets the empty placeholder and
                        // the tools again, so they can submit a new completion.
                        LoadwithSatus();
                    } else {
                        objAlert_popup.ShowServiceerror();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    objAlert_popup.ShowServiceerror();
                } catch (Exception e) {
                    e.printStackTrace();
                    objAlert_popup.ShowServiceerror();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError errors) {
                objAlert_popup.ShowNetworkerror();
                Log.e("Error", errors.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

        };
        RequestQueue requestQueue = Common.Requestqueue(objActivity);
        requestQueue.add(jsObjRequest);
    }
}
