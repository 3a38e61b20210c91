package ir.elritix.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The row of sentiment buttons in the post idea dialog.
 */
public class SegmentedRadioGroup extends RadioGroup {

    public SegmentedRadioGroup(Context context) {
        super(context);
    }

    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
