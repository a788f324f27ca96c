/*
 * Adds bold to whatever typeface the view has at the end of construction, including one set from
 * XML attributes.
 */
package elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that always draws its text bold.
 */
public class BoldTextView extends AppCompatTextView {

    public BoldTextView(Context context) {
        super(context);
        // Passing the current typeface keeps its family and changes only the style.
        setTypeface(getTypeface(), Typeface.BOLD);
    }

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
