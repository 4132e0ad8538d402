package icd.nthtechnologies.com.icd.Utils;

import android.content.Context;

/**
 * The divider line between the rows of a RecyclerView, drawn by recyclerview-v7's own decoration.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    /**
     * Adds nothing to the base class. orientation takes the base class's HORIZONTAL or VERTICAL.
     */
    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
