/*
 * Stand-in for the TextFieldBoxes library, which no registry here serves: a box that holds one
 * ExtendedEditText.
 */
package studio.carbonylgroup.textfieldboxes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TextFieldBoxes extends FrameLayout {
    public TextFieldBoxes(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
