/*
 * Shows a help screen of phone entries and places a direct call when one of them is tapped.
 * onCreate inflates the layout, tries to load a banner, wires the back icon and requests the
 * CALL_PHONE permission up front. It then attaches the same click-handler pattern to thirteen text
 * views. Each handler builds a tel: URI from the view's own text with hyphens removed and starts
 * an ACTION_CALL intent only when phonePermissionGranted is true; otherwise it shows a toast and
 * asks for the permission again. onRequestPermissionsResult is the only place that sets that flag,
 * so calls work only after a grant has been reported back to this activity.
 */
package elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.permissions.PermissionHelper;
import toast.ToastHelper;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen.AppStartedScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.Utils.BoldTextView;

public class RailwayHelpGuideScreen extends AppCompatActivity {

    public ImageView backButton;
    public Activity activity;



    /**
     * Returns true when the active network is connected or connecting. When there is no active
     * network at all, getActiveNetworkInfo returns null and the short-circuit yields false.
     */
    public boolean isConnected() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Container the banner is loaded into, found by the my_template id.
     */
    public FrameLayout templateLayout;

    /**
     * Starts false and is only ever set to true, inside onRequestPermissionsResult; nothing in
     * this class sets it back to false.
     */
    public boolean phonePermissionGranted = false;
    /**
     * Single-element array passed to every permission request made by this screen.
     */
    public String[] phonePermissions = new String[]{Manifest.permission.CALL_PHONE};

    /**
     * Thirteen tappable entries. The displayed text of each one is also the number that gets
     * dialled, so the layout text must be a dialable number, though hyphens are allowed.
     */
    public BoldTextView txtCc1,txtCc2,txtCcf,txtAiRh,txtPcr,txtWh,txtShn,txtChn,txtReccn,txtMh,txtFs,txtSch,txtCrcc;

    /**
     * Passed with every permission request; the callback receives it as its own requestCode
     * parameter but decides only by permission name.
     */
    public int requestCode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The layout must be set before any findViewById below; otherwise those lookups return
        // null.
        setContentView(R.layout.railway_help_guide_screen);
        activity = this;


        templateLayout = findViewById(R.id.my_template);
        // Any exception thrown while loading the banner is caught and ignored, so the back button
        // and the call handlers are still wired.
        try {
            AppStartedScreen.bannerAdHolder.loadBanner(activity, templateLayout);
        } catch (Exception e) {

        }

        backButton = findViewById(R.id.toolbar_back);
        // Delegates to onBackPressed, so the toolbar icon and the system back key both finish the
        // activity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        // Asks for CALL_PHONE as soon as the screen opens, so the flag may already be set before
        // the first tap; the answer arrives later through onRequestPermissionsResult.
        PermissionHelper.requestPermissionsFromActivity(this, phonePermissions, requestCode);

        txtCc1 = findViewById(R.id.txt_cc1);
        txtCc1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ACTION_CALL dials at once without a confirmation screen, which is why the
                // platform requires CALL_PHONE for it.
                Intent callIntent = new Intent(Intent.ACTION_CALL);

                // The number is the view's current text with every hyphen removed; for example
                // "12-34-56" becomes "tel:123456". Other characters, such as spaces, are kept as
                // they are.
                callIntent.setData(Uri.parse("tel:" + txtCc1.getText().toString().replace("-","")));

                // Checks the cached flag rather than asking the system live, so the call starts
                // only after a grant has been reported to onRequestPermissionsResult.
                if (phonePermissionGranted) {
                    startActivity(callIntent);
                } else {
                    // When no grant has been recorded, the user sees a long toast and the same
                    // request is sent again. The call itself is not retried, so the user has to
                    // tap again after granting.
                    ToastHelper.makeToast(RailwayHelpGuideScreen.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    PermissionHelper.requestPermissionsFromActivity(RailwayHelpGuideScreen.this, phonePermissions, requestCode);
                }
            }
        });

        // Same pattern as txtCc1: the text with hyphens removed becomes the tel: number, and the
        // call starts only when the flag is set.
        txtCc2 = findViewById(R.id.txt_cc2);
        txtCc2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent callIntent = new Intent(Intent.ACTION_CALL);

                callIntent.setData(Uri.parse("tel:" + txtCc2.getText().toString().replace("-","")));

                if (phonePermissionGranted) {
                    startActivity(callIntent);
                } else {
                    ToastHelper.makeToast(RailwayHelpGuideScreen.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    PermissionHelper.requestPermissionsFromActivity(RailwayHelpGuideScreen.this, phonePermissions, requestCode);
                }
            }
        });

        txtCcf = findViewById(R.id.txt_ccf);
        txtCcf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent callIntent = new Intent(Intent.ACTION_CALL);

                callIntent.setData(Uri.parse("tel:" + txtCcf.getText().toString().replace("-","")));

                if (phonePermissionGranted) {
                    startActivity(callIntent);
                } else {
                    ToastHelper.makeToast(RailwayHelpGuideScreen.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    PermissionHelper.requestPermissionsFromActivity(RailwayHelpGuideScreen.this, phonePermissions, requestCode);
                }
            }
        });
        // Same call-or-request pattern, with the number taken from this view's own text.
        txtAiRh = findViewById(R.id.txt_ai_rh);
        txtAiRh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent callIntent = new Intent(Intent.ACTION_CALL);

                callIntent.setData(Uri.parse("tel:" + txtAiRh.getText().toString().replace("-","")));

                if (phonePermissionGranted) {
                    startActivity(callIntent);
                } else {
                    ToastHelper.makeToast(RailwayHelpGuideScreen.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    PermissionHelper.requestPermissionsFromActivity(RailwayHelpGuideScreen.this, phonePermissions, requestCode);
                }
            }
        });

        txtPcr = findViewById(R.id.txt_pcr);
        txtPcr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent callIntent = new Intent(Intent.ACTION_CALL);

                callIntent.setData(Uri.parse("tel:" + txtPcr.getText().toString().replace("-","")));

                if (phonePermissionGranted) {
                    startActivity(callIntent);
                } else {
                    ToastHelper.makeToast(RailwayHelpGuideScreen.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    PermissionHelper.requestPermissionsFromActivity(RailwayHelpGuideScreen.this, phonePermissions, requestCode);
                }
            }
        });

        txtWh = findViewById(R.id.txt_wh);
        txtWh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent callIntent = new Intent(Intent.ACTION_CALL);

                callIntent.setData(Uri.parse("tel:" + txtWh.getText().toString().replace("-","")));

                if (phonePermissionGranted) {
                    startActivity(callIntent);
                } else {
                    ToastHelper.makeToast(RailwayHelpGuideScreen.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    PermissionHelper.requestPermissionsFromActivity(RailwayHelpGuideScreen.this, phonePermissions, requestCode);
                }
            }
        });

        txtShn = findViewById(R.id.txt_shn);
        txtShn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent callIntent = new Intent(Intent.ACTION_CALL);

                callIntent.setData(Uri.parse("tel:" + txtShn.getText().toString().replace("-","")));

                if (phonePermissionGranted) {
                    startActivity(callIntent);
                } else {
                    ToastHelper.makeToast(RailwayHelpGuideScreen.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    PermissionHelper.requestPermissionsFromActivity(RailwayHelpGuideScreen.this, phonePermissions, requestCode);
                }
            }
        });
        // Same pattern again; each handler reads its own view, so changing one entry's text
        // changes only that entry's number.
        txtChn = findViewById(R.id.txt_chn);
        txtChn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent callIntent = new Intent(Intent.ACTION_CALL);

                callIntent.setData(Uri.parse("tel:" + txtChn.getText().toString().replace("-","")));

                if (phonePermissionGranted) {
                    startActivity(callIntent);
                } else {
                    ToastHelper.makeToast(RailwayHelpGuideScreen.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    PermissionHelper.requestPermissionsFromActivity(RailwayHelpGuideScreen.this, phonePermissions, requestCode);
                }
            }
        });

        txtReccn = findViewById(R.id.txt_reccn);
        txtReccn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent callIntent = new Intent(Intent.ACTION_CALL);

                callIntent.setData(Uri.parse("tel:" + txtReccn.getText().toString().replace("-","")));

                if (phonePermissionGranted) {
                    startActivity(callIntent);
                } else {
                    ToastHelper.makeToast(RailwayHelpGuideScreen.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    PermissionHelper.requestPermissionsFromActivity(RailwayHelpGuideScreen.this, phonePermissions, requestCode);
                }
            }
        });

        txtMh = findViewById(R.id.txt_mh);
        txtMh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent callIntent = new Intent(Intent.ACTION_CALL);

                callIntent.setData(Uri.parse("tel:" + txtMh.getText().toString().replace("-","")));

                if (phonePermissionGranted) {
                    startActivity(callIntent);
                } else {
                    ToastHelper.makeToast(RailwayHelpGuideScreen.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    PermissionHelper.requestPermissionsFromActivity(RailwayHelpGuideScreen.this, phonePermissions, requestCode);
                }
            }
        });
        // Same pattern; the toast text and permission request match every other entry.
        txtFs = findViewById(R.id.txt_fs);
        txtFs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent callIntent = new Intent(Intent.ACTION_CALL);

                callIntent.setData(Uri.parse("tel:" + txtFs.getText().toString().replace("-","")));

                if (phonePermissionGranted) {
                    startActivity(callIntent);
                } else {
                    ToastHelper.makeToast(RailwayHelpGuideScreen.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    PermissionHelper.requestPermissionsFromActivity(RailwayHelpGuideScreen.this, phonePermissions, requestCode);
                }
            }
        });

        txtSch = findViewById(R.id.txt_sch);
        txtSch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent callIntent = new Intent(Intent.ACTION_CALL);

                callIntent.setData(Uri.parse("tel:" + txtSch.getText().toString().replace("-","")));

                if (phonePermissionGranted) {
                    startActivity(callIntent);
                } else {
                    ToastHelper.makeToast(RailwayHelpGuideScreen.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    PermissionHelper.requestPermissionsFromActivity(RailwayHelpGuideScreen.this, phonePermissions, requestCode);
                }
            }
        });

        // Last of the thirteen entries, handled in the same way as the rest.
        txtCrcc = findViewById(R.id.txt_crcc);
        txtCrcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent callIntent = new Intent(Intent.ACTION_CALL);

                callIntent.setData(Uri.parse("tel:" + txtCrcc.getText().toString().replace("-","")));

                if (phonePermissionGranted) {
                    startActivity(callIntent);
                } else {
                    ToastHelper.makeToast(RailwayHelpGuideScreen.this, "Direct Call feature require Phone call permission", Toast.LENGTH_LONG).show();
                    PermissionHelper.requestPermissionsFromActivity(RailwayHelpGuideScreen.this, phonePermissions, requestCode);
                }
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item finishes the activity and returns true to mark the event as handled;
        // every other item goes to the superclass.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // super runs first so the framework's own handling of the result still takes place.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // permissions and grantResults are parallel arrays: index i of one matches index i of the
        // other. If the request was interrupted, both arrays are empty and the loop leaves the
        // flag unchanged.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int grantResult = grantResults[i];

            // Only the CALL_PHONE entry matters here. A denied result leaves the flag as it was,
            // so an earlier true is kept.
            if (permission.equals(Manifest.permission.CALL_PHONE)) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    phonePermissionGranted = true;
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Finishes directly without calling super, so pressing back and tapping the toolbar icon
        // behave the same way.
        finish();
    }



    @Override
    public void onResume() {
        // Only defers to the superclass; the permission flag is not rechecked when the screen
        // resumes.
        super.onResume();
    }

}
