/*
 * Shows the favourite ICD codes saved as a Gson JSON array under the "favorites" preference key.
 * The user can sort them by ICD-10 or ICD-9 code, filter them by text, remove them and open them
 * in PdfViewerActivity. fetchFavoritesData is the central reload: it parses the saved list, sorts
 * it by the current tab, re-applies any search text and rebuilds FavAdapter. It runs when the
 * fragment becomes visible, when the clear button is pressed and after each removal. The listeners
 * share the fields favorites, searchedFavorites, tab10Selected and adapter, and FavAdapter reads
 * tab10Selected while drawing each row. A removal is saved to preferences first and then sent to
 * the server through NetworkHandler.
 */
package icd.nthtechnologies.com.icd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nthtechnologies.ICD.R;

import icd.nthtechnologies.com.icd.Model.FavoriteModel;
import icd.nthtechnologies.com.icd.Network.NetworkEngineResponseListener;
import icd.nthtechnologies.com.icd.Network.NetworkHandler;
import icd.nthtechnologies.com.icd.Utils.PdfViewerActivity;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Acts as the click listener only for the PDF link; the clear button, the rows and their icons get
 * their own anonymous listeners.
 */
public class FavouriteFragment extends Fragment implements View.OnClickListener {


    /**
     * True while the ICD-10 segment is chosen; it picks the sort key and which code family heads
     * each row. It starts false, so the first load is ordered by ICD-9 code.
     */
    private boolean tab10Selected = false;
    TextView noCode;
    ListView stickyList;
    FavAdapter adapter;
    TextView view_pdf;
    ImageView ivHelp;
    EditText etSearch;
    LinearLayout more_detail;
    Button bClear;



    /**
     * Full list parsed from preferences. fetchFavoritesData swaps in a new instance on each call
     * and always rebuilds the adapter right after, so the adapter never points at a stale instance
     * once a reload ends.
     */
    ArrayList<FavoriteModel> favorites = new ArrayList<>();
    /**
     * Reset on each reload and each search, so it holds only the current matches, which the PDF
     * export picks over the full list.
     */
    ArrayList<FavoriteModel> searchedFavorites = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with attachToRoot false, since a fragment's view is added to the container by
        // the fragment manager, not here.
        View rootView = inflater.inflate(
                R.layout.fragment_favourite, container, false);

        stickyList = (ListView) rootView.findViewById(R.id.list);
        noCode = (TextView) rootView.findViewById(R.id.no_code_text);
        view_pdf = (TextView) rootView.findViewById(R.id.view_pdf);
        ivHelp = (ImageView) rootView.findViewById(R.id.ivHelp);
        etSearch = (EditText) rootView.findViewById(R.id.etSearch);
        more_detail = (LinearLayout) rootView.findViewById(R.id.more_detail);
        bClear = (Button) rootView.findViewById(R.id.clear_button);

        view_pdf.setOnClickListener(this);

        bClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which filters the current list with an
                // empty string. fetchFavoritesData then reloads from preferences, and because the
                // box is now empty it leaves searchedFavorites empty, so a later PDF export uses
                // the full list.
                etSearch.setText("");
                fetchFavoritesData();
                hideKeyboard();

            }
        });
        // Reset on every new view, so sorting starts by ICD-9 code each time the view is created.
        tab10Selected = false;
        SegmentedGroup segmentedGroup = (SegmentedGroup) rootView.findViewById(R.id.segmented_group);
        segmentedGroup.setTintColor(getResources().getColor(R.color.app_color), getResources().getColor(R.color.white));

        // Sorts both lists in place rather than rebuilding the adapter: FavAdapter keeps a
        // reference to whichever list it was given, so the new order shows once
        // notifyDataSetChanged runs.
        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Copies the flag into FavoriteModel's static field before the branches below
                // update it, so that field receives the selection as it stood before this change.
                FavoriteModel.isTab10Selected = tab10Selected;
                if (checkedId == R.id.icd10) {
                    tab10Selected = true;
                    // Sorts the list the adapter was built on in fetchFavoritesData. The matches
                    // of a search are sorted below in the same way.
                    Collections.sort(favorites, new Comparator<FavoriteModel>() {
                        public int compare(FavoriteModel m1, FavoriteModel m2) {
                            // Ordering is by character and ignores case, not by number: "a10.1"
                            // comes before "A2.0" because '1' is below '2'.
                            return m1.getIcd10().compareToIgnoreCase(m2.getIcd10());
                        }
                    });
                } else {
                    tab10Selected = false;
                    Collections.sort(favorites, new Comparator<FavoriteModel>() {
                        public int compare(FavoriteModel m1, FavoriteModel m2) {
                            return m1.getIcd9().compareToIgnoreCase(m2.getIcd9());
                        }
                    });
                }
                // Sorted too because, while a search is active, the adapter holds this list rather
                // than favorites; when no search has run it is empty and sorting does nothing.
                Collections.sort(searchedFavorites, new Comparator<FavoriteModel>() {
                    public int compare(FavoriteModel m1, FavoriteModel m2) {
                        return tab10Selected ? m1.getIcd10().compareToIgnoreCase(m2.getIcd10())
                                : m1.getIcd9().compareToIgnoreCase(m2.getIcd9());
                    }
                });

                // Redraws the rows as well as reordering them, since getView reads tab10Selected
                // to decide which code family heads each row.
                adapter.notifyDataSetChanged();
            }
        });


        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String searchString = s.toString();

                // Runs after every edit, including the setText("") from the clear button. An empty
                // string is contained in every string, so an empty box matches all favourites and
                // this list becomes a full copy.
                searchedFavorites = new ArrayList<>();
                for (FavoriteModel favoriteModel : favorites) {
                    // A favourite matches when the text occurs, ignoring case, in any of its six
                    // code and name fields; for example "250" matches an ICD-9 code "250.00" even
                    // if no name contains it.
                    if (favoriteModel.getIcd9().toLowerCase().contains(searchString.toLowerCase())||
                            favoriteModel.getIcd10().toLowerCase().contains(searchString.toLowerCase())||
                            favoriteModel.getName9().toLowerCase().contains(searchString.toLowerCase())||
                            favoriteModel.getName10().toLowerCase().contains(searchString.toLowerCase())||
                            favoriteModel.getLongName9().toLowerCase().contains(searchString.toLowerCase())||
                            favoriteModel.getLongName10().toLowerCase().contains(searchString.toLowerCase())){
                        searchedFavorites.add(favoriteModel);
                    }
                }
                // A new adapter over the matches replaces the old one; matches keep the order of
                // favorites, which is already sorted for the current tab.
                adapter = new FavAdapter(getActivity(), searchedFavorites);
                stickyList.setAdapter(adapter);
                // Three outcomes: matches show the list with the PDF link and details; typed text
                // with no matches shows the no-code message; an empty box with no favourites at
                // all shows the help image.
                if (searchedFavorites.size()>0){
                    noCode.setVisibility(View.GONE);
                    view_pdf.setVisibility(View.VISIBLE);
                    more_detail.setVisibility(View.VISIBLE);
                }else{
                    if (searchString.length()>0){
                        ivHelp.setVisibility(View.GONE);
                        view_pdf.setVisibility(View.GONE);
                        more_detail.setVisibility(View.GONE);
                        noCode.setVisibility(View.VISIBLE);
                    }
                    else {
                        noCode.setVisibility(View.GONE);
                        view_pdf.setVisibility(View.GONE);
                        more_detail.setVisibility(View.GONE);
                        ivHelp.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The framework calls this as the fragment's visibility hint changes; each time it becomes
        // visible the list is reloaded, so it matches what is saved under "favorites" at that
        // moment.
        super.setUserVisibleHint(isVisibleToUser);

        // Writes the inverse of the current tab flag into FavoriteModel's static field on every
        // call, whether the fragment is being shown or hidden.
        FavoriteModel.isTab10Selected = !tab10Selected;
        if (isVisibleToUser) {
            fetchFavoritesData();
        }
    }

    /**
     * Later steps override earlier ones: when search text is present, the full-list adapter bound
     * in the first part is replaced by one over the matches, along with the visibility of the help
     * image, message, PDF link and details.
     */
    private void fetchFavoritesData(){
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Gson gson = new Gson();
        // With no saved key json is null, and Gson returns null for null input, so the check below
        // swaps in an empty list.
        String json = sharedPrefs.getString("favorites", null);
        Type type = new TypeToken<ArrayList<FavoriteModel>>() {}.getType();
        favorites = gson.fromJson(json, type);

        if (favorites == null) {
            favorites = new ArrayList<>();
        }

        // With no favourites the empty adapter replaces the previous one beside the help image.
        if (favorites.size() == 0) {
            ivHelp.setVisibility(View.VISIBLE);
            noCode.setVisibility(View.GONE);
            view_pdf.setVisibility(View.GONE);
            more_detail.setVisibility(View.GONE);
            adapter = new FavAdapter(getActivity(), favorites);
            stickyList.setAdapter(adapter);

        }else{
            ivHelp.setVisibility(View.GONE);
            noCode.setVisibility(View.GONE);
            view_pdf.setVisibility(View.VISIBLE);
            more_detail.setVisibility(View.VISIBLE);
            // Same ordering as the segment listener applies, so a reload keeps the order the user
            // chose.
            if (tab10Selected) {
                Collections.sort(favorites, new Comparator<FavoriteModel>() {
                    public int compare(FavoriteModel m1, FavoriteModel m2) {
                        return m1.getIcd10().compareToIgnoreCase(m2.getIcd10());
                    }
                });
            } else if (!tab10Selected) {
                Collections.sort(favorites, new Comparator<FavoriteModel>() {
                    public int compare(FavoriteModel m1, FavoriteModel m2) {
                        return m1.getIcd9().compareToIgnoreCase(m2.getIcd9());
                    }
                });
            }
            adapter = new FavAdapter(getActivity(), favorites);
            stickyList.setAdapter(adapter);
        }

        // Emptied first, so with no search text it stays empty and the PDF export falls back to
        // the full list.
        searchedFavorites = new ArrayList<>();
        // etSearch is checked for null before its text is read; an empty box skips filtering and
        // leaves the full-list adapter bound above.
        if (etSearch != null && !etSearch.getText().toString().equalsIgnoreCase("")){
            String searchString = etSearch.getText().toString();

            for (FavoriteModel favoriteModel : favorites) {
                if (favoriteModel.getIcd9().toLowerCase().contains(searchString.toLowerCase())||
                        favoriteModel.getIcd10().toLowerCase().contains(searchString.toLowerCase())||
                        favoriteModel.getName9().toLowerCase().contains(searchString.toLowerCase())||
                        favoriteModel.getName10().toLowerCase().contains(searchString.toLowerCase())||
                        favoriteModel.getLongName9().toLowerCase().contains(searchString.toLowerCase())||
                        favoriteModel.getLongName10().toLowerCase().contains(searchString.toLowerCase())){
                    searchedFavorites.add(favoriteModel);
                }
            }
            adapter = new FavAdapter(getActivity(), searchedFavorites);
            stickyList.setAdapter(adapter);
            if (searchedFavorites.size()>0){
                noCode.setVisibility(View.GONE);
                view_pdf.setVisibility(View.VISIBLE);
                more_detail.setVisibility(View.VISIBLE);
            }else{
                if (searchString.length()>0){
                    ivHelp.setVisibility(View.GONE);
                    view_pdf.setVisibility(View.GONE);
                    more_detail.setVisibility(View.GONE);
                    noCode.setVisibility(View.VISIBLE);
                }
                else {
                    noCode.setVisibility(View.GONE);
                    view_pdf.setVisibility(View.GONE);
                    more_detail.setVisibility(View.GONE);
                    ivHelp.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Hides the soft keyboard using the search box's window token; nothing happens if the box was
     * never bound.
     */
    public void  hideKeyboard(){
        if (etSearch!=null){
            InputMethodManager imm = (InputMethodManager)getActivity().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        }
    };



    /**
     * Adapter over one list of favourites, either the full list or the search matches. Each row
     * shows one code family as the main code and the other as its equivalent, and when one side
     * holds several comma-separated codes the extra ones are added as sub-rows.
     */
    private class FavAdapter extends BaseAdapter {


        private LayoutInflater inflater;
        private ArrayList<FavoriteModel> adapterFavorites = new ArrayList<>();
        private int whiteColor;

        public FavAdapter(Context context, ArrayList<FavoriteModel> favorites){
            // Keeps a reference to the given list, not a copy, so in-place sorting by the segment
            // listener shows through after notifyDataSetChanged.
            this.adapterFavorites = favorites;
            inflater = LayoutInflater.from(context);
            whiteColor = context.getResources().getColor(R.color.white);

        }

        @Override
        public int getCount() {
            return adapterFavorites.size();
        }

        @Override
        public Object getItem(int position) {
            return adapterFavorites.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so an id does not follow a favourite when the list
            // is re-sorted.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, so the sub-rows
            // added to header and contents below start from the layout's own children each time.
            final View v = inflater.inflate(R.layout.favorite_item, null);

            final ViewHolder viewHolder = new ViewHolder();

            viewHolder.code = (TextView) v.findViewById(R.id.icd_code);
            viewHolder.description = (TextView) v.findViewById(R.id.icd_description);
            viewHolder.longname = (TextView) v.findViewById(R.id.icd_longname);
            viewHolder.headerText = (TextView) v.findViewById(R.id.next_heading);
            viewHolder.favIcon = (ImageView) v.findViewById(R.id.fav_icon);
            viewHolder.contents = v.findViewById(R.id.contents);
            viewHolder.header = v.findViewById(R.id.header);
            viewHolder.codeOther=(TextView)v.findViewById(R.id.icd_code_other);
            viewHolder.descriptionOther = (TextView) v.findViewById(R.id.icd_description_other);
            viewHolder.longnameOther = (TextView) v.findViewById(R.id.icd_longname_other);


            v.setTag(viewHolder);
            v.setBackgroundColor(whiteColor);

            // Indexes the adapter's own list, which may be the search matches rather than the full
            // list.
            FavoriteModel favoriteModel = adapterFavorites.get(position);

            String[] codes;
            String[] names;
            String[] longNames;

            boolean isICD10;


            // Several ICD-9 codes mean the ICD-9 side holds the list; otherwise the ICD-10 side does
            if (favoriteModel.getIcd9().split(",").length > 1) {
                codes = favoriteModel.getIcd9().split(",");
                // Names and long names split on the two-character sequence ",;", not on single
                // commas, so "X,;Y" yields two entries while a name with plain commas stays whole.
                // Each code at index i is paired with longNames[i], so the long-name split must
                // give at least as many entries as the codes.
                names = favoriteModel.getName9().split(",;");
                longNames = favoriteModel.getLongName9().split(",;");

                isICD10 = false;

            } else {
                codes = favoriteModel.getIcd10().split(",");
                names = favoriteModel.getName10().split(",;");
                longNames = favoriteModel.getLongName10().split(",;");
                isICD10 = true;
            }

            // In the ICD-10 tab the main line shows ICD-10 and the equivalent line ICD-9; the
            // ICD-9 tab below swaps them. Extra codes of the side holding the list go under header
            // when that side is the main code, and under contents when it is the equivalent.
            if (tab10Selected) {

                if (isICD10){

                   // A code spelled "None" in any case hides its line; the text is still set below
                   // on the hidden view.
                   if (codes[0].equalsIgnoreCase("None")){
                       viewHolder.code.setVisibility(View.GONE);
                   }
                    if (favoriteModel.getIcd9().equalsIgnoreCase("None")){
                        viewHolder.codeOther.setVisibility(View.GONE);
                    }

                    viewHolder.code.setText(codes[0]);
                    viewHolder.description.setText(longNames[0]);
                    viewHolder.codeOther.setText(favoriteModel.getIcd9());
                    viewHolder.descriptionOther.setText(favoriteModel.getLongName9());
                    // Starts at 1 because codes[0] is already on the main line. With ICD-10
                    // "E11.9,E11.8" the second code becomes one sub-row; a single code adds none.
                    for (int i = 1; i < codes.length; i++) {
                        View view = inflater.inflate(R.layout.multiple_favorite_item, null);
                        TextView tvCode = (TextView) view.findViewById(R.id.icd_code);
                        TextView tvDescription = (TextView) view.findViewById(R.id.icd_description);
                        TextView tvLongname = (TextView) view.findViewById(R.id.icd_longname);
                        TextView showSimilarTv = (TextView) view.findViewById(R.id.icd_show_similar);
                        ImageView favIv = (ImageView) view.findViewById(R.id.fav_icon);
                        View sepView = view.findViewById(R.id.separator);

                        tvCode.setText(codes[i]);
                        tvLongname.setText(longNames[i]);
                        tvCode.setTextColor(getActivity().getResources().getColor(R.color.light_orange));
                        ((LinearLayout) viewHolder.header).addView(view);
                    }
                }else {
                    if (favoriteModel.getIcd10().equalsIgnoreCase("None")){
                        viewHolder.code.setVisibility(View.GONE);
                    }
                    if (codes[0].equalsIgnoreCase("None")){
                        viewHolder.codeOther.setVisibility(View.GONE);
                    }
                    // Here the ICD-9 side holds the list, so the single ICD-10 string heads the
                    // row and the first ICD-9 code is the equivalent; its extra codes go under
                    // contents.
                    viewHolder.code.setText(favoriteModel.getIcd10());
                    viewHolder.description.setText(favoriteModel.getLongName10());
                    viewHolder.codeOther.setText(codes[0]);
                    viewHolder.descriptionOther.setText(longNames[0]);
                    for (int i = 1; i < codes.length; i++) {
                        View view = inflater.inflate(R.layout.multiple_favorite_item, null);
                        TextView tvCode = (TextView) view.findViewById(R.id.icd_code);
                        TextView tvDescription = (TextView) view.findViewById(R.id.icd_description);
                        TextView tvLongname = (TextView) view.findViewById(R.id.icd_longname);
                        TextView showSimilarTv = (TextView) view.findViewById(R.id.icd_show_similar);
                        ImageView favIv = (ImageView) view.findViewById(R.id.fav_icon);
                        View sepView = view.findViewById(R.id.separator);

                        tvCode.setText(codes[i]);
                        tvLongname.setText(longNames[i]);
                        tvCode.setTextColor(getActivity().getResources().getColor(R.color.app_color));
                        ((LinearLayout) viewHolder.contents).addView(view);
                    }
                }

                // Colours follow the code family in both tabs: ICD-10 codes, whether main,
                // equivalent or sub-row, use light_orange, and ICD-9 codes use app_color.
                viewHolder.code.setTextColor(getActivity().getResources().getColor(R.color.light_orange));
                viewHolder.codeOther.setTextColor(getActivity().getResources().getColor(R.color.app_color));
                viewHolder.headerText.setText("ICD 9 Equivalent:");
            } else {

                // ICD-9 tab with the ICD-10 side holding the list: the single ICD-9 code heads the
                // row and the ICD-10 codes become the equivalent, with extras under contents.
                if (isICD10){
                    if(favoriteModel.getIcd9().equalsIgnoreCase("None")){

                        viewHolder.code.setVisibility(View.GONE);
                    }
                    if (codes[0].equalsIgnoreCase("None")){
                        viewHolder.codeOther.setVisibility(View.GONE);
                    }

                    viewHolder.code.setText(favoriteModel.getIcd9());
                    viewHolder.description.setText(favoriteModel.getLongName9());

                    viewHolder.codeOther.setText(codes[0]);
                    viewHolder.descriptionOther.setText(longNames[0]);
                    for (int i = 1; i < codes.length; i++) {
                        View view = inflater.inflate(R.layout.multiple_favorite_item, null);
                        TextView tvCode = (TextView) view.findViewById(R.id.icd_code);
                        TextView tvDescription = (TextView) view.findViewById(R.id.icd_description);
                        TextView tvLongname = (TextView) view.findViewById(R.id.icd_longname);
                        TextView showSimilarTv = (TextView) view.findViewById(R.id.icd_show_similar);
                        ImageView favIv = (ImageView) view.findViewById(R.id.fav_icon);
                        View sepView = view.findViewById(R.id.separator);

                        tvCode.setText(codes[i]);
                        tvLongname.setText(longNames[i]);
                        tvCode.setTextColor(getActivity().getResources().getColor(R.color.light_orange));
                        ((LinearLayout) viewHolder.contents).addView(view);
                    }
                }else {
                    // ICD-9 tab with the ICD-9 side holding the list: its first code heads the
                    // row, the rest become sub-rows under header, and the whole ICD-10 string is
                    // the equivalent.
                    if (codes[0].equalsIgnoreCase("None")){
                        viewHolder.code.setVisibility(View.GONE);
                    }

                    if (favoriteModel.getIcd10().equalsIgnoreCase("None")){
                        viewHolder.codeOther.setVisibility(View.GONE);
                    }

                    viewHolder.code.setText(codes[0]);
                    viewHolder.description.setText(longNames[0]);

                    viewHolder.codeOther.setText(favoriteModel.getIcd10());
                    viewHolder.descriptionOther.setText(favoriteModel.getLongName10());
                    for (int i = 1; i < codes.length; i++) {
                        View view = inflater.inflate(R.layout.multiple_favorite_item, null);
                        TextView tvCode = (TextView) view.findViewById(R.id.icd_code);
                        TextView tvDescription = (TextView) view.findViewById(R.id.icd_description);
                        TextView tvLongname = (TextView) view.findViewById(R.id.icd_longname);
                        TextView showSimilarTv = (TextView) view.findViewById(R.id.icd_show_similar);
                        ImageView favIv = (ImageView) view.findViewById(R.id.fav_icon);
                        View sepView = view.findViewById(R.id.separator);

                        tvCode.setText(codes[i]);
                        tvLongname.setText(longNames[i]);
                        tvCode.setTextColor(getActivity().getResources().getColor(R.color.app_color));
                        ((LinearLayout) viewHolder.header).addView(view);
                    }
                }

                viewHolder.code.setTextColor(getActivity().getResources().getColor(R.color.app_color));
                viewHolder.codeOther.setTextColor(getActivity().getResources().getColor(R.color.light_orange));
                viewHolder.headerText.setText("ICD 10 Equivalent:");
            }

            // Every row here is a favourite, so the icon is always the marked one.
            viewHolder.favIcon.setImageResource(R.drawable.favorite_marked);

            // The row's position in this adapter's list is stored on the icon and read back when
            // it is tapped.
            viewHolder.favIcon.setTag(position);
            viewHolder.favIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final int tag = (int) v.getTag();

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Remove code from Favorites?");
                    // Null listeners here, with handlers attached to the buttons after show():
                    // getButton only returns the buttons once the dialog is shown, and replacing
                    // their click handling keeps the dialog open until a handler calls dismiss.
                    builder.setPositiveButton("Remove", null);
                    builder.setNegativeButton("Cancel", null);

                    final AlertDialog dialog = builder.create();

                    dialog.show();
                    // Outside touches and the back key cannot close it, so it closes only through
                    // the two buttons.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);

                    Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // tag indexes adapterFavorites, the list this adapter was built on,
                            // which is the search matches during a search.
                            FavoriteModel favModel = adapterFavorites.get(tag);

                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                            Gson gson = new Gson();
                            String json = sharedPreferences.getString("favorites", "");
                            Type type = new TypeToken<ArrayList<FavoriteModel>>() {}.getType();

                            // The removal works on a fresh parse of the saved JSON, not on the
                            // list in memory. contains and remove match by FavoriteModel.equals,
                            // and remove drops only the first equal entry, so a favourite saved
                            // twice leaves one copy.
                            ArrayList<FavoriteModel> favList = gson.fromJson(json, type);

                            if (favList.contains(favModel)) {
                                favList.remove(favModel);
                            }

                            SharedPreferences.Editor editor = sharedPreferences.edit();

                            String favListStr = gson.toJson(favList);

                            editor.putString("favorites", favListStr);
                            // commit writes synchronously, so the fetchFavoritesData call below
                            // already reads the list without the removed favourite.
                            editor.commit();

                            // The local removal is already saved whatever the server returns.
                            // Failure callbacks are empty, so the two copies can drift apart.
                            // The reload sets the list, the filter and what shows beside them.
                            fetchFavoritesData();
                            dialog.dismiss();

                            // Sent after the dialog closes, with both codes of the removed
                            // favourite; only a success response is logged.
                            NetworkHandler.getInstance().removeFavorite(getActivity(), new NetworkEngineResponseListener() {

                                @Override
                                public void onSuccess(String response) {
                                    Log.e("TAG","Response :" +response);
                                }

                                @Override
                                public void onCancel(VolleyError errorResponse) {

                                }

                                @Override
                                public void onError(VolleyError exception) {

                                }
                            }, favModel.getIcd9(), favModel.getIcd10());
                        }
                    });
                    Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    cancelButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            });
            viewHolder.favIcon.setVisibility(View.VISIBLE);

            // Tapping a row shows or hides its contents section, which holds the equivalent code
            // and any sub-rows placed there. The state lives only in this row view, so a row
            // rebuilt by getView starts from the layout's default visibility.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (viewHolder.contents.getVisibility()==View.VISIBLE){
                        viewHolder.contents.setVisibility(View.GONE);
                    }else{
                        viewHolder.contents.setVisibility(View.VISIBLE);
                    }
                }
            });


            return v;
        }

         /**
          * Bundles the row's views so the click listeners can reach them; header and contents are
          * cast to LinearLayout when sub-rows are added, so the layout must declare them as
          * LinearLayouts.
          */
         class ViewHolder {
            TextView code;
            TextView description;
            TextView longname;
            TextView headerText;
            ImageView favIcon;
            TextView codeOther;
             TextView descriptionOther;
             TextView longnameOther;
            View header;
            View contents;
        }

    }

    @Override
    public void onClick(View v) {
        // Only the PDF link is routed here; other ids fall through and do nothing.
        switch (v.getId()){
            case R.id.view_pdf:
                Intent intent = new Intent(getActivity(), PdfViewerActivity.class);
                Gson gson = new Gson();
                String json = "";
                // Exports the current matches when a search has any, otherwise the full list, as a
                // JSON array in the "key" extra that PdfViewerActivity receives.
                if (searchedFavorites.size()>0){
                    json = gson.toJson(searchedFavorites);

                }else{
                    json = gson.toJson(favorites);
                }
                intent.putExtra("key", json);
                startActivity(intent);
                break;
        }
    }
}
