package icd.nthtechnologies.com.icd.Utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * A dialog that lists the values under a title. Tapping one selects it and closes the dialog;
 * closing it any other way leaves the selected index at -1.
 */
public class PickerAction extends Dialog {
    /**
     * Stays -1 until a row is tapped and is never reset, so a dialog shown again keeps the earlier
     * choice.
     */
    private int selectedIndex = -1;

    public PickerAction(Context context, String[] values, String title) {
        super(context);
        setTitle(title);
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, values));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before dismiss() so that a dismiss listener already sees the new index.
                selectedIndex = position;
                dismiss();
            }
        });
        setContentView(listView);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
