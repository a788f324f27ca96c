/*
 * Shows a grid of coach types built from two parallel arrays and opens a seat-map screen for the
 * type that is tapped. A tap passes the grid position and the matching name as extras.
 */
package elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import adapters.SeatMapAdapter;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

/**
 * The coach types with a seat map. A tap opens SeatLocationPhotoScreen with the type's position,
 * in the order that screen picks its images by, and its name as the title.
 */
public class SeatLocationScreen extends AppCompatActivity {

    /**
     * The order matters: the position sent as "pos" is an index into this array, so reordering,
     * adding or removing an entry changes the seat map shown for every later type.
     */
    public String[] names = {"Sleeper", "AC 3 Tier", "AC 2 Tier", "AC First Class",
            "Garib Rath AC 3 Economy", "AC 3 Economy", "First Class", "AC First Class + AC 2 Tier",
            "AC First Class + AC 3 Tier", "AC 2 Tier + AC 3 Tier", "AC Chair Car",
            "Shatabdi AC Chair Car", "Second Sitting", "Jan Shatabdi Second Sitting",
            "Executive Chair Car", "Double Decker AC Chair Car"};
    /**
     * Parallel to names, with sixteen entries each; some types share an initial, such as 3E for
     * both economy types and CC for both AC chair cars.
     */
    public String[] initials = {"SL", "3A", "2A", "1A", "3E", "3E", "FC", "1A+2A", "1A+3A",
            "2A+3A", "CC", "CC", "2S", "2S", "EC", "DD"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seat_location_screen);

        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back button only finishes this screen.
                finish();
            }
        });

        GridView grid = (GridView) findViewById(R.id.grid_coaches);
        grid.setAdapter(new SeatMapAdapter(this, names, initials));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SeatLocationScreen.this, SeatLocationPhotoScreen.class);
                // The grid position is used directly as an array index; a tap on position 4 sends
                // pos 4 and the name "Garib Rath AC 3 Economy".
                intent.putExtra("pos", position);
                intent.putExtra("coach_name", names[position]);
                startActivity(intent);
            }
        });
    }
}
