/*
 * Shows one ICD code beside the codes it converts to and lets the user mark each pair as a
 * favorite. setConversionResults supplies the list, the direction flag and the original item, then
 * redraws. getView lays the rows out as the original item, a header naming the code system of the
 * results, and one row per result. Tapping a result's star flips its flag, rewrites the
 * "favorites" JSON list in the default SharedPreferences, then sends the same add or remove to the
 * server through saveFavToServer. When isICD10 is true the results fill the ICD-10 side of a saved
 * pair and originalItem the ICD-9 side; otherwise the sides swap.
 */
package icd.nthtechnologies.com.icd;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nthtechnologies.ICD.R;

import icd.nthtechnologies.com.icd.Model.FavoriteModel;
import icd.nthtechnologies.com.icd.Model.ICDItem;
import icd.nthtechnologies.com.icd.Network.NetworkEngineResponseListener;
import icd.nthtechnologies.com.icd.Network.NetworkHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class SimilarCodesAdapter extends ArrayAdapter<String> {
	Context context;
	ArrayList<ICDItem> conversionResults;
	String headerText;
	private int headerColorID;
	private int headerTxtColorID;
	/**
	 * Rows taken by the original item and the header before the first result; a result row at
	 * position p maps to conversionResults index p - 2.
	 */
	private final int FIRST_HEADER = 2;
	private LayoutInflater inflater;
	MainActivity.HomeFragment parentFragment;
	boolean isICD10;
	private int whiteColor;
	public enum RowType {
		LIST_ITEM, HEADER_ITEM
	}
	/**
	 * originalItem is the code being converted; it fills row 0 and one side of every favorite
	 * pair.
	 */
	ICDItem item,originalItem;
	public SimilarCodesAdapter(Context context,int layoutResourceId) {
		super(context, layoutResourceId);
		inflater = LayoutInflater.from(context);
		headerColorID = context.getResources().getColor(R.color.app_gray);
		headerTxtColorID = context.getResources().getColor(R.color.gray);
		this.context = context;
		conversionResults = new ArrayList<ICDItem>();
		whiteColor = context.getResources().getColor(R.color.white);
		
	}
	
	public ArrayList<ICDItem> getConversionResults() {
		return conversionResults;
	}

	public String getHeaderText() {
		return headerText;
	}

	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}

	/**
	 * Replaces the list as a whole and redraws. originalItem must be non-null whenever the list is
	 * non-empty, because row 0 reads it with no check.
	 */
	public void setConversionResults(
			ArrayList<ICDItem> conversionResults,boolean isICD10,ICDItem item,ICDItem originalItem) {
		this.conversionResults = conversionResults;
		this.item = item;
		this.originalItem = originalItem;
		this.isICD10 = isICD10;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// An empty list yields 0 rows, so neither the original item nor the header shows;
		// otherwise two fixed rows come before the results, e.g. 3 results give 5 rows.
		int results = conversionResults.size();
		if(results != 0)
			results += FIRST_HEADER;
		return results;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			final ViewGroup parent) {
		// Each call inflates a fresh layout and sets tags and click listeners anew; convertView is
		// not reused.
		View v = null;
		if (position == 0) {
				v = inflater.inflate(R.layout.conversion_result_item, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.code = (TextView) v.findViewById(R.id.icd_code);
				viewHolder.description = (TextView) v
						.findViewById(R.id.icd_description);
				viewHolder.longname = (TextView) v
						.findViewById(R.id.icd_longname);
				viewHolder.similarCodes = (TextView) v.findViewById(R.id.icd_show_similar);
				viewHolder.favIcon = (ImageView) v.findViewById(R.id.fav_icon);
				// Row 0 is for display only: its star and its similar-codes link are hidden.
				viewHolder.favIcon.setVisibility(View.GONE);
				viewHolder.similarCodes.setVisibility(View.GONE);
				v.setTag(viewHolder);
				v.setBackgroundColor(whiteColor);
				viewHolder.code.setText(originalItem.getIcd());
				// The original item takes the opposite color from the result rows below, which use
				// light_orange when isICD10 is true.
				if(isICD10)
					viewHolder.code.setTextColor(context.getResources().getColor(R.color.app_color));
				else
					viewHolder.code.setTextColor(context.getResources().getColor(R.color.light_orange));
				viewHolder.description.setText(originalItem.getName());
				viewHolder.longname.setText(originalItem.getLongname());
		} else if (position == 1) {
			v = inflater.inflate(R.layout.sticky_list_header_item, null);
			TextView code = (TextView) v.findViewById(R.id.code);
			code.setTextColor(headerTxtColorID);
			TextView description = (TextView) v.findViewById(R.id.desc);
			View separator = v.findViewById(R.id.separator);
			separator.setVisibility(View.GONE);
			// This header labels the result rows, so its text follows isICD10 directly.
			if(isICD10)
				code.setText("ICD 10 Code");
			else
				code.setText("ICD 9 Code");
			description.setText("");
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
					viewHolder.similarCodes.setVisibility(View.GONE);
					v.setTag(viewHolder);
					v.setBackgroundColor(whiteColor);
				    // Worked example: position 4 becomes index 2, the third result; finalIndex
				    // keeps that value for the click listener.
				    position = position-FIRST_HEADER;
				    final int finalIndex = position;
				    final ICDItem item = conversionResults.get(position);
					viewHolder.code.setText(item.getIcd());
					if(isICD10)
						viewHolder.code.setTextColor(context.getResources().getColor(R.color.light_orange));
					else
						viewHolder.code.setTextColor(context.getResources().getColor(R.color.app_color));
					viewHolder.description.setText(item.getName());
					viewHolder.longname.setText(item.getLongname());
					if (item.isFavoriteMarked())
						viewHolder.favIcon
								.setImageResource(R.drawable.favorite_marked);
					else
						viewHolder.favIcon
								.setImageResource(R.drawable.mark_favorite);
					// The tag carries the result index into the listener, which reads it back from
					// the clicked view.
					viewHolder.favIcon.setTag(position);
					
					viewHolder.favIcon.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The icon and the item's flag change at once; nothing below reverts
							// them, whatever the server answers.
							int index = (Integer) v.getTag();
							ICDItem item = conversionResults.get(index);
							if (item.isFavoriteMarked()) {
								((ImageView) v)
										.setImageResource(R.drawable.mark_favorite);
								item.setIsFavoriteMarked(false);
								SharedPreferences sharedPrefs = PreferenceManager
										.getDefaultSharedPreferences(context);
								Gson gson = new Gson();
								// Gson returns null for the empty default string, and the null
								// check below turns that into an empty list.
								String favoritesJSON = sharedPrefs.getString(
										"favorites",
										"");
								Type type = new TypeToken<ArrayList<FavoriteModel>>() {
								}.getType();
								ArrayList<FavoriteModel> favoritesItems = gson
										.fromJson(favoritesJSON, type);
								if (favoritesItems == null)
									favoritesItems = new ArrayList<FavoriteModel>();

								// The pair is built from the two items the same way as when it was
								// added, so that FavoriteModel's equality can match the stored
								// entry.
								FavoriteModel newItem = new FavoriteModel();
								ICDItem requestItem = conversionResults.get(finalIndex);
								if(isICD10)
								{
									newItem.setIcd10(requestItem.getIcd());
									newItem.setIcd9(originalItem.getIcd());
									newItem.setLongName10(requestItem.getLongname());
									newItem.setLongName9(originalItem.getLongname());
									newItem.setName10(requestItem.getName());
									newItem.setName9(originalItem.getName());
								}
								else
								{
									newItem.setIcd10(originalItem.getIcd());
									newItem.setIcd9(requestItem.getIcd());
									newItem.setLongName10(originalItem.getLongname());
									newItem.setLongName9(requestItem.getLongname());
									newItem.setName10(originalItem.getName());
									newItem.setName9(requestItem.getName());
								}


								// ArrayList.remove drops only the first matching entry, so one tap
								// removes at most one copy.
								if (favoritesItems.contains(newItem))
									favoritesItems.remove(newItem);
								SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
								String json = gson.toJson(favoritesItems);
								prefsEditor.putString("favorites", json);
								// commit writes synchronously, so the list is saved before the
								// server request is started.
								prefsEditor.commit();
								// saveFavToServer takes the ICD-9 code first and the ICD-10 code
								// second. In both branches, one argument comes from originalItem
								// and the other from newItem.
								if(isICD10)
									saveFavToServer(originalItem.getIcd(),newItem.getIcd10(),true);
								else
									saveFavToServer(newItem.getIcd9(),originalItem.getIcd(),true);
							} else {
								((ImageView) v)
										.setImageResource(R.drawable.favorite_marked);
								item.setIsFavoriteMarked(true);
								SharedPreferences sharedPrefs = PreferenceManager
										.getDefaultSharedPreferences(context);
								Gson gson = new Gson();
								String favoritesJSON = sharedPrefs.getString(
										"favorites",
										"");
								Type type = new TypeToken<ArrayList<HashMap<String,String>>>() {
								}.getType();
								ArrayList<FavoriteModel> favoritesItems = gson
										.fromJson(favoritesJSON, type);
								if (favoritesItems == null)
									favoritesItems = new ArrayList<FavoriteModel>();
								FavoriteModel newItem = new FavoriteModel();
								ICDItem requestItem = conversionResults.get(finalIndex);
								if(isICD10)
								{
									newItem.setIcd10(requestItem.getIcd());
									newItem.setIcd9(originalItem.getIcd());
									newItem.setLongName10(requestItem.getLongname());
									newItem.setLongName9(originalItem.getLongname());
									newItem.setName10(requestItem.getName());
									newItem.setName9(originalItem.getName());
								}
								else
								{
									newItem.setIcd10(originalItem.getIcd());
									newItem.setIcd9(requestItem.getIcd());
									newItem.setLongName10(originalItem.getLongname());
									newItem.setLongName9(requestItem.getLongname());
									newItem.setName10(originalItem.getName());
									newItem.setName9(requestItem.getName());
								}
								// Adds the pair at the end of the stored list.
								favoritesItems.add(newItem);
								SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
								String json = gson.toJson(favoritesItems);
								prefsEditor.putString("favorites", json);
								prefsEditor.commit();
								if(isICD10)
									saveFavToServer(originalItem.getIcd(),newItem.getIcd10(),false);
								else
									saveFavToServer(newItem.getIcd9(),originalItem.getIcd(),false);

							}
						}
					});

		}
		return v;
	}

	/**
	 * Sends the pair through the NetworkHandler singleton; shouldRemove picks removeFavorite over
	 * addFavorite. The response is only logged and errors or cancellation are ignored, so the
	 * stored list is not rolled back when the request fails.
	 */
	private void saveFavToServer(String icd9,String icd10,boolean shouldRemove)
	{
		NetworkEngineResponseListener favListener = new NetworkEngineResponseListener() {
			@Override
			public void onSuccess(String response) {
				Log.e("TAG","Response :"+response);
			}

			@Override
			public void onError(VolleyError error) {
			}

			@Override
			public void onCancel(VolleyError error) {
			}
		};
		if(shouldRemove)
			NetworkHandler.getInstance().removeFavorite(context,favListener,icd9,icd10);
		else
			NetworkHandler.getInstance().addFavorite(context, favListener, icd9, icd10);
	}

	/**
	 * Holds a row's child views and is attached to the row as its tag.
	 */
	static class ViewHolder {
		TextView code, description, longname,similarCodes;
		ImageView favIcon;
	}
	
	public void setParentFragment(MainActivity.HomeFragment parentFragment)
	{
		this.parentFragment = parentFragment;
	}


}
