/*
 * Lays out a conversion screen as one list: a header, the original code, a second header, one row
 * per group of converted codes, and a final ad row. Each element of conversionResults is a group;
 * its first item fills the main row, and any further items are appended beneath it as child rows.
 * Element 0 is the original code. Favorite taps pass the whole group to the parent fragment, and
 * similar-code taps start SimilarCodesActivity with the tapped item and the original item.
 * originalItem is set only as a side effect of binding row 1, so a similar-codes tap relies on
 * that row having been drawn.
 */
package icd.nthtechnologies.com.icd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nthtechnologies.ICD.R;

import icd.nthtechnologies.com.icd.Model.ICDItem;
import icd.nthtechnologies.com.icd.Utils.UserPreferences;

import java.util.ArrayList;

public class StickyListViewAdapter extends ArrayAdapter<String> {
    Context context;
    ArrayList<ArrayList<ICDItem>> conversionResults;
    String headerText;
    private int headerColorID;
    private int headerTxtColorID;
    private final int FIRST_HEADER = 2;
    private LayoutInflater inflater;
    MainActivity.HomeFragment parentFragment;
    boolean isICD10;
    private int whiteColor;
    ICDItem originalItem;
    /**
     * Ad image options: no placeholder images, images cached in memory and on disk, and RGB_565
     * decoding, which uses two bytes per pixel.
     */
    DisplayImageOptions options;
    ImageLoader imageLoader;

    public enum RowType {
        LIST_ITEM, HEADER_ITEM
    }

    public StickyListViewAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
        inflater = LayoutInflater.from(context);
        headerColorID = context.getResources().getColor(R.color.app_gray);
        headerTxtColorID = context.getResources().getColor(R.color.gray);
        this.context = context;
        conversionResults = new ArrayList<ArrayList<ICDItem>>();
        whiteColor = context.getResources().getColor(R.color.white);

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null)
                .showImageForEmptyUri(null)
                .showImageOnFail(null)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The ad image is loaded through the ImageLoader singleton, configured here with default
        // settings.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);

    }

    public ArrayList<ArrayList<ICDItem>> getConversionResults() {
        return conversionResults;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public void setConversionResults(
            ArrayList<ArrayList<ICDItem>> conversionResults, boolean isICD10) {
        this.conversionResults = conversionResults;
        this.isICD10 = isICD10;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // A non-empty list gets three extra rows: two headers and the ad. Example: 3 groups give 6
        // rows with row 5 as the ad; 1 group gives 4 rows. An empty list gives 0 rows, ad
        // included.
        int results = conversionResults.size();
        if (results != 0)
            results += FIRST_HEADER + 1;

        return results;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        View v = null;
        // Row 0 labels the original code and row 2 labels the results, so their texts follow
        // isICD10 in opposite ways.
        if (position == 2 || position == 0) {
            v = inflater.inflate(R.layout.sticky_list_header_item, null);
            TextView code = (TextView) v.findViewById(R.id.code);
            code.setTextColor(headerTxtColorID);
            TextView description = (TextView) v.findViewById(R.id.desc);
            View separator = v.findViewById(R.id.separator);
            separator.setVisibility(View.GONE);
            if (position == 0) {
                if (!isICD10) {
                    code.setText("ICD 10 Code");
                    code.setTextSize(20);
                } else {
                    code.setText("ICD 9 Code");
                    code.setTextSize(20);
                }
            } else {
                if (isICD10) {
                    code.setText("ICD 10 Code");
                    code.setTextSize(20);
                } else {
                    code.setText("ICD 9 Code");
                    code.setTextSize(20);
                }

                // With only the original group there are no results, so a no-result message is
                // appended under the second header.
                if (conversionResults.size() == 1) {
                    View v2 = inflater.inflate(R.layout.no_result_item, null);
                    ((LinearLayout) v).addView(v2);
                }
            }
            description.setText("");
        } else if (position == getCount() - 1) {

            // The last row is the ad, filled from static UserPreferences fields; with an empty
            // AD_URL the row is hidden but still counted by getCount.
            v = inflater.inflate(R.layout.our_ads_item, null);
            TextView icon = (TextView) v.findViewById(R.id.icon);
            TextView title = (TextView) v.findViewById(R.id.title);
            TextView description = (TextView) v.findViewById(R.id.description);
            ImageView image = (ImageView) v.findViewById(R.id.image);
            icon.setTypeface(Typeface.createFromAsset(context.getAssets(), "FontAwesome.ttf"));
            title.setText(UserPreferences.AD_TITLE);
            description.setText(UserPreferences.AD_DESCRIPTION);
            imageLoader.displayImage(UserPreferences.AD_IMAGE,image,options);
            if (UserPreferences.AD_URL.equalsIgnoreCase("")) {
                v.setVisibility(View.GONE);
            }

            // Opens AD_URL with ACTION_VIEW, leaving the choice of app to the system.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(UserPreferences.AD_URL);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
            });

        } else {
            v = inflater.inflate(R.layout.conversion_result_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.code = (TextView) v.findViewById(R.id.icd_code);
            viewHolder.description = (TextView) v
                    .findViewById(R.id.icd_description);
            viewHolder.longname = (TextView) v
                    .findViewById(R.id.icd_longname);
            viewHolder.similarCodes = (TextView) v.findViewById(R.id.icd_show_similar);
            viewHolder.favIcon = (ImageView) v.findViewById(R.id.fav_icon);
            viewHolder.separator = v.findViewById(R.id.separator);
            v.setTag(viewHolder);
            v.setBackgroundColor(whiteColor);
            // rows 0 and 2 are headers, so skip them when mapping to a result index
            int index = position > 2 ? position - 2 : position - 1;
            // Worked example: row 1 maps to group 0, the original; row 3 to group 1; row 4 to
            // group 2. Each group must hold at least one item, since get(0) is read.
            final ICDItem item = conversionResults.get(index).get(0);
            viewHolder.code.setText(item.getIcd());
            if (isICD10) {
                if (position < 2) {
                    viewHolder.separator.setVisibility(View.GONE);
                    viewHolder.similarCodes.setVisibility(View.GONE);
                    viewHolder.code.setTextColor(context.getResources().getColor(R.color.app_color));
                    // Binding row 1 records the original item, which openSimilarCodes later sends
                    // as an extra; setConversionResults does not clear it.
                    originalItem = item;
                } else {
                    viewHolder.code.setTextColor(context.getResources().getColor(R.color.light_orange));
                }
            } else {
                if (position < 2) {
                    viewHolder.separator.setVisibility(View.GONE);
                    viewHolder.similarCodes.setVisibility(View.GONE);
                    viewHolder.code.setTextColor(context.getResources().getColor(R.color.light_orange));
                    originalItem = item;
                } else {
                    viewHolder.code.setTextColor(context.getResources().getColor(R.color.app_color));
                }
            }
            // The "similar" link is shown only when getNosimilar() returns 0, and never on row 1,
            // the original item.
            if(position > 1 && item.getNosimilar() == 0)
                viewHolder.similarCodes.setVisibility(View.VISIBLE);
            else
                viewHolder.similarCodes.setVisibility(View.GONE);
            viewHolder.longname.setText(item.getLongname());
            if (item.isFavoriteMarked())
                viewHolder.favIcon
                        .setImageResource(R.drawable.favorite_marked);
            else
                viewHolder.favIcon
                        .setImageResource(R.drawable.mark_favorite);
            // The tags carry the group index, not the row position, into the click listeners.
            viewHolder.favIcon.setTag(index);
            viewHolder.similarCodes.setTag(index);
            viewHolder.favIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    ICDItem item = conversionResults.get(index).get(0);
                    if (item.isFavoriteMarked()) {
                        ((ImageView) v)
                                .setImageResource(R.drawable.mark_favorite);
                        item.setIsFavoriteMarked(false);
                        // Only the first item's flag is toggled, but the whole group goes to the
                        // fragment; parentFragment must be set through setParentFragment before
                        // any tap.
                        parentFragment.removeFavoriteItem(conversionResults.get(index), context);

                    } else {
                        ((ImageView) v)
                                .setImageResource(R.drawable.favorite_marked);
                        item.setIsFavoriteMarked(true);
                        parentFragment.updateFavoritesItem(conversionResults.get(index), context);

                    }
                }
            });

            viewHolder.similarCodes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    int index = (Integer) v.getTag();
                    ICDItem item = conversionResults.get(index).get(0);
                    openSimilarCodes(item);
                }
            });
            // The original row shows its star only when there are no converted groups; every other
            // row always shows it.
            if (position < 2 & conversionResults.size() > 1) {

                viewHolder.favIcon.setVisibility(View.GONE);
            } else if (position < 2 & conversionResults.size() == 1) {
                viewHolder.favIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.favIcon.setVisibility(View.VISIBLE);
            }
            // A single-item group shows the main row's separator unless it is the last group. This
            // runs after the position < 2 branches and can turn row 1's separator back on. Groups
            // with child rows put the separator on their last child instead.
            if (conversionResults.get(index).size() == 1 && index < conversionResults.size() - 1)
                viewHolder.separator.setVisibility(View.VISIBLE);
            // Each further item of the group becomes a child row appended to the main row, which
            // must therefore be a LinearLayout; child rows get no favorite listener.
            for (int i = 1; i < conversionResults.get(index).size(); i++) {
                View childView = inflater.inflate(R.layout.multiple_conversion_result_item, null);
                TextView code1 = (TextView) childView.findViewById(R.id.icd_code);
                TextView description1 = (TextView) childView.findViewById(R.id.icd_description);
                TextView longname1 = (TextView) childView.findViewById(R.id.icd_longname);
                TextView similarCodes1 = (TextView) childView.findViewById(R.id.icd_show_similar);
                ImageView favIcon1 = (ImageView) childView.findViewById(R.id.fav_icon);
                View separator1 = childView.findViewById(R.id.separator);
                code1.setText(conversionResults.get(index).get(i).getIcd());
                longname1.setText(conversionResults.get(index).get(i).getLongname());
                // Child codes always take the result-row color for the current isICD10, even in
                // group 0.
                if (isICD10) {
                    code1.setTextColor(context.getResources().getColor(R.color.light_orange));
                } else {
                    code1.setTextColor(context.getResources().getColor(R.color.app_color));
                }

                // Example: in a group of 3, children i = 1 and i = 2 are added, and only i = 2
                // shows its separator.
                if (i == (conversionResults.get(index).size() - 1))
                    separator1.setVisibility(View.VISIBLE);
                else
                    separator1.setVisibility(View.GONE);

                if(conversionResults.get(index).get(i).getNosimilar() == 0)
                    similarCodes1.setVisibility(View.VISIBLE);
                else
                    similarCodes1.setVisibility(View.GONE);
                // A child row's link opens the similar codes of its own code.
                final ICDItem childItem = conversionResults.get(index).get(i);
                similarCodes1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSimilarCodes(childItem);
                    }
                });
                ((LinearLayout) v).addView(childView);
            }


        }
        return v;
    }




    /**
     * Opens the similar codes of the given code, converted from the original item.
     */
    private void openSimilarCodes(ICDItem item) {
        // ICDItem must be Serializable or Parcelable for these putExtra calls; the "icd" extra
        // passes the isICD10 value at tap time as "similar10" or "similar9".
        Intent i = new Intent(context, SimilarCodesActivity.class);
        i.putExtra("item", item);
        i.putExtra("originalItem", originalItem);
        if (isICD10)
            i.putExtra("icd", "similar10");
        else
            i.putExtra("icd", "similar9");

        context.startActivity(i);
    }

    /**
     * Holds the main row's child views; the separator is kept so that group rows can show or hide
     * it.
     */
    static class ViewHolder {
        TextView code, description, longname, similarCodes;
        ImageView favIcon;
        View separator;


    }

    public void setParentFragment(MainActivity.HomeFragment parentFragment) {
        this.parentFragment = parentFragment;
    }



}
