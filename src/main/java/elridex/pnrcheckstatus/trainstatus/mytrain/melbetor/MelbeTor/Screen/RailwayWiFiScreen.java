/*
 * Shows a static railway Wi-Fi image under a banner ad, with a back button that closes the screen.
 * onCreate loads the banner, reads the display width and, on narrow screens only, decodes the
 * image at reduced size into photoView.
 */
package elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen.AppStartedScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

public class RailwayWiFiScreen extends AppCompatActivity {

    public ImageView backButton;


    public FrameLayout templateLayout;
    public Activity activity = RailwayWiFiScreen.this;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.railway_wifi_screen);

        backButton             = findViewById(R.id.toolbar_back);

        templateLayout = findViewById(R.id.my_template);
        // Banner failures are swallowed, so the rest of the screen is still set up.
        try {
            AppStartedScreen.bannerAdHolder.loadBanner(activity, templateLayout);
        } catch (Exception e) {}

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();



            }
        });

        // Width of the default display in physical pixels. For example, a 720-pixel-wide screen
        // takes the downsampled path below and a 1080-pixel one does not.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int screenwidth=metrics.widthPixels;
        final ImageView photoView = findViewById(R.id.photoview);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Below 900 px the bitmap is decoded with inSampleSize 2, which halves each side, so
        // 1600x1200 becomes 800x600, a quarter of the pixels. At 900 px or more nothing is set
        // here, and photoView shows only what the layout gives it. Decode errors are printed and
        // the view is left as it was.
        if(screenwidth < 900) {

            try {

                options.inSampleSize = 2;
                photoView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.railwirehi, options));


            } catch (Exception e) {
                System.out.println("error::::::::::"+e.getMessage());
            }
        }

    }

    /**
     * The action bar home item just finishes, the same as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case android.R.id.home:
                finish(); // close this activity and return to preview activity (if there is any)
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

    }



    /**
     * Finishes directly, so the toolbar back button and system back both return to whatever screen
     * is below.
     */
    @Override
    public void onBackPressed(){

        finish();


    }
}
