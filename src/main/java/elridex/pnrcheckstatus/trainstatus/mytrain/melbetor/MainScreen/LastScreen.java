/*
 * Shows an exit prompt with two buttons and keeps no state of its own.
 */
package elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

/**
 * Exit screen, opened by Back on the start screen: Exit closes the app, Stay goes back.
 */
public class LastScreen extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.last_screen);
        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finishAffinity finishes this activity and the ones below it in the task that
                // share its affinity, which closes the app's open screens.
                finishAffinity();
            }
        });
        findViewById(R.id.btn_stay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing only this screen returns to the one that opened it.
                finish();
            }
        });
    }
}
