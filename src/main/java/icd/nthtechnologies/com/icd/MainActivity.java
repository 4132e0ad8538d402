/*
 * Runs a four-page tabbed screen (home search, favourites, about, feedback) and, on start, walks
 * the user through a terms popup, then a specialty picker, then an ad fetch, and later redirects
 * once to the feedback page. Action bar tabs and the ViewPager are kept in step both ways: swiping
 * selects a tab, and selecting a tab moves the pager. The nested home fragment searches codes over
 * the network, keeps per-mode search history and favourites as Gson JSON in default
 * SharedPreferences, and converts a chosen code to the other code set. Progress, agreement,
 * specialty and launch data live in SharedPreferences keys, while results are also pushed into
 * static fields of Constants and UserPreferences. Terms must be agreed before specialties are
 * fetched, and a specialty is fetched again on any launch where none was stored.
 */
package icd.nthtechnologies.com.icd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melnykov.fab.FloatingActionButton;
import com.nthtechnologies.ICD.R;

import icd.nthtechnologies.com.icd.Model.FavoriteModel;
import icd.nthtechnologies.com.icd.Model.ICDItem;
import icd.nthtechnologies.com.icd.Network.NetworkEngineResponseListener;
import icd.nthtechnologies.com.icd.Network.NetworkHandler;
import icd.nthtechnologies.com.icd.Utils.Constants;
import icd.nthtechnologies.com.icd.Utils.PickerAction;
import icd.nthtechnologies.com.icd.Utils.SoftKeyboardHandledLinearLayout;
import icd.nthtechnologies.com.icd.Utils.UserPreferences;
import icd.nthtechnologies.com.icd.Utils.Utility;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends ActionBarActivity implements
        ActionBar.TabListener {

    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;
    /**
     * Assigned in onCreate; being static, it holds the bar of the most recently created instance
     * of this activity.
     */
    public static ActionBar actionBar;
    /**
     * Starts as the instance made in onCreate and is replaced by the pager's page 0 in
     * instantiateItem; the keyboard listener, back handling and tab listener all call into it.
     */
    private HomeFragment homeFragment;
    private FeedbackFragment feedBackFragment;
    /**
     * Set to true on every onCreate and cleared by HomeFragment once a search of three or more
     * characters starts; HomeFragment reads it in onCreateView to choose between the tutorial
     * image and the results list.
     */
    static boolean shouldShowHelp;
    ArrayList<ICDItem> searchResults;
    /**
     * Set only by checkToShowFeedBack and read once near the end of onCreate.
     */
    boolean shouldTakeToFeedBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On tablets the requested orientation is cleared to unspecified so the device decides; on
        // other devices the request is left as it was.
        boolean tabletSize = getResources().getBoolean(R.bool.isTablet);
        if (tabletSize) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        SoftKeyboardHandledLinearLayout mainView=(SoftKeyboardHandledLinearLayout)findViewById(R.id.frameLayout);
        // Lets the activity react to the soft keyboard opening and closing, which it uses to hide
        // and restore the home page's floating search button.
        mainView.setOnSoftKeyboardVisibilityChangeListener(new SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener() {
            @Override
            public void onSoftKeyboardShow() {
                // The button is hidden only when the home page is current, but the show path below
                // runs on any page.
                if (mViewPager.getCurrentItem() == 0) {
                    homeFragment.hideSearchButton();
                }
            }

            @Override
            public void onSoftKeyboardHide() {
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        homeFragment.showSearchButton();
                    }
                };
                // The search button comes back 500 ms after the keyboard hides, through a new
                // Handler on the main thread.
                handler.postDelayed(r, 500);
            }
        });

        shouldShowHelp=true;
        changeStatusBarColor();
        searchResults=new ArrayList<>();
        // This instance is a placeholder: once the pager builds or restores page 0,
        // instantiateItem overwrites the field with the real page.
        homeFragment=new HomeFragment();
        actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.app_color)));
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        mViewPager = (ViewPager) findViewById(R.id.pager);
        // A limit of 4 with only four pages keeps every page alive, so homeFragment and
        // feedBackFragment keep their views when the user changes tabs.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Swipes select the matching tab; that calls onTabSelected, which sets the pager to the
        // page it already shows, so the two do not loop.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
            }

        });
        // One icon-only tab per page; the first tab added becomes selected, which runs
        // onTabSelected for position 0 and leaves the home fragment untouched.
        for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
            actionBar.addTab(actionBar.newTab()
                    .setTabListener(this)
                    .setIcon(getIconIdAtIndex(i)));
        }

        // Terms come first: the specialty request is only made from the Agree button on the first
        // run, and on later runs only when no non-empty specialty was stored.
        if (!isAgreedToTerms()) {
            showTermsAndConditions();
        } else {
            // An empty stored string counts as no selection, so the picker is shown again.
            if (isSpecialtySelected() && !getSpecialtySelected().equalsIgnoreCase("")) {
                Constants.SPECIALTY = getSpecialtySelected();
            } else {
                fetchSpecialties();
            }
        }

        // The ad request goes out on every creation, whether or not terms are agreed yet.
        getOurAds();


        // On the very first launch the launch time and flag are recorded; on later launches the
        // elapsed days are checked, and a redirect to the feedback page happens once, after which
        // the visited flag stops all further checks.
        if (!isFeedbackVisited()) {
                if (isFirstTimeLaunched()) {
                    setFirstLaunchedTime();
                    setLaunchedFirstTime();
                } else {
                    checkToShowFeedBack();
                }

                if (shouldTakeToFeedBack) {
                    // Page 3 is the feedback page; the page-change listener then selects tab 3.
                    mViewPager.setCurrentItem(3);
                    setFeedbackVisited();
                }
        }
    }

    /**
     * Whole days since the first launch come from integer division of milliseconds by 86,400,000;
     * for example 4 days 23 hours gives 4 and no redirect, while 5 days gives 5 and sets the flag.
     * Were no time stored, the default of 0 would give a very large day count and set it too.
     */
    private void checkToShowFeedBack() {
        Calendar launchDate = getFirstLaunchedTime();
        Calendar today = Calendar.getInstance();
        long difference = today.getTimeInMillis() - launchDate.getTimeInMillis();
        long days = difference / (24 * 60 * 60 * 1000);
        if (days >= 5) {
            shouldTakeToFeedBack = true;
        }
    }

    /**
     * While page 0 is showing and its search panel exists, back only toggles that panel's
     * visibility, so the activity is left through back only from the other pages.
     */
    public void onBackPressed() {
        if (mViewPager!=null && mViewPager.getCurrentItem()==0 && homeFragment.searchView!=null) {
            if (homeFragment.searchView.getVisibility() == View.VISIBLE) {
                homeFragment.searchView.setVisibility(View.GONE);
            } else {
                homeFragment.searchView.setVisibility(View.VISIBLE);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Expects a body whose status is 0 and whose data array's first object holds title, desc, img
     * and url; those four strings are copied into UserPreferences static fields. Any parse error
     * is swallowed, leaving the previous values in place.
     */
    NetworkEngineResponseListener ourAdsListener=new NetworkEngineResponseListener() {
        @Override
        public void onSuccess(String response) {
            try {
                Log.e("MainActivity","Response"+response);
                JSONObject json = new JSONObject(response);
                int status = json.getInt("status");
                if (status == 0) {
                    JSONObject dataObj = json.getJSONArray("data").getJSONObject(0);
                    String title = dataObj.getString("title");
                    String description = dataObj.getString("desc");
                    String image = dataObj.getString("img");
                    String url = dataObj.getString("url");
                    UserPreferences.AD_TITLE = title;
                    UserPreferences.AD_DESCRIPTION = description;
                    UserPreferences.AD_IMAGE = image;
                    UserPreferences.AD_URL = url;
                }
            } catch (Exception exc) {

            }
        }

        @Override
        public void onCancel(VolleyError volleyError) {
            // Cancelled and failed requests both show the same generic network alert.
            Utility.showAlertDialog(MainActivity.this, "Error", "There is some network problem");
        }

        @Override
        public void onError(VolleyError volleyError) {
            Utility.showAlertDialog(MainActivity.this, "Error", "There is some network problem");
        }
    };

    private void getOurAds() {
        NetworkHandler handler = NetworkHandler.getInstance();
        handler.getOurAds(this, ourAdsListener);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
        }
    }

    /**
     * Shows a progress dialog, fetches the terms, and opens the popup on success; a cancelled or
     * failed request hides the progress and offers a retry that repeats this same request.
     */
    private void showTermsAndConditions() {
        Utility.showProgressDialog(this);
        NetworkHandler.getInstance().fetchTermsAndConditions(this, new NetworkEngineResponseListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Hiding the progress first means a body missing text or url still clears the
                    // spinner, though the exception is only logged and no popup appears.
                    Utility.hideProgressDialog();
                    JSONObject json = new JSONObject(response);
                    String text = json.getString("text");
                    String url = json.getString("url");
                    showTermsPopUp(text, url);
                } catch (Exception exec) {
                    Log.e("", "Response Listener : Exception:" + exec.getMessage());
                }
            }

            @Override
            public void onCancel(VolleyError volleyError) {
                Utility.hideProgressDialog();
                showRetry(true);
            }

            @Override
            public void onError(VolleyError volleyError) {
                Utility.hideProgressDialog();
                showRetry(true);
            }
        });
    }

    /**
     * Buttons are built with null listeners and get their real click handlers only after show(),
     * because AlertDialog.getButton returns the buttons once the dialog is shown. Setting the View
     * listener directly replaces the dialog's own handler, so neither button closes the dialog by
     * itself.
     */
    private void showTermsPopUp(String text, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Terms and Conditions");
        builder.setPositiveButton("Agree", null);
        builder.setMessage(text);
        builder.setNegativeButton("Open in Browser", null);
        final AlertDialog dialog = builder.create();

		/*
		 * Make dialog non-cancelable
		 */
        dialog.show();
        // With both cancel paths off, Agree is the only way to close the popup.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Agreement is stored before specialties are requested, so a retry after a failed
                // specialty fetch does not bring the terms back.
                setAgreed();
                fetchSpecialties();
            }
        });

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the terms link in a browser while the popup stays open behind it, so the
                // user can come back and agree.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }
        });
    }


    /**
     * isTerms picks which request Retry repeats: true repeats the terms fetch, false the specialty
     * fetch. The Retry button uses the dialog's normal listener, so the dialog closes when tapped.
     */
    private void showRetry(final boolean isTerms) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("There is some network Problem");
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isTerms) {
                    showTermsAndConditions();
                } else {
                    fetchSpecialties();
                }
            }
        });

	    final AlertDialog dialog = builder.create();

		/*
		 * Make dialog non-cancelable
		 */
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    private void changeStatusBarColor() {
        // Window.setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.app_status));
        }
    }

    /**
     * Maps pages 0 to 3 to tab icon selectors in the same order as SectionsPagerAdapter; any other
     * index returns 0.
     */
    private int getIconIdAtIndex(int index) {
        int imgId = 0;
        switch (index) {
            case 0:
                imgId=R.drawable.home_selector;
                break;
            case 1:
                imgId=R.drawable.fav_selector;
                break;
            case 2:
                imgId=R.drawable.about_us_selector;
                break;
            case 3:
                imgId=R.drawable.feedback_selector;
                break;

        }
        return imgId;
    }

    /**
     * Page order here (0 home, 1 favourites, 2 about, 3 feedback) is relied on by the tab icons,
     * the feedback redirect to page 3, the back handling for page 0 and the tab listeners.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * getItem runs only when the pager first builds a page. The last branch covers index 3, so
         * this must stay in step with getCount.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0) {
                homeFragment=new HomeFragment();
                fragment = homeFragment;
            }
            else if(position==1){
                fragment = new FavouriteFragment();
            }
            else if(position==2) {
                fragment = new AboutFragment();
            } else {
                feedBackFragment=new FeedbackFragment();
                fragment = feedBackFragment;
            }

            return fragment;
        }

        /**
         * Sets the homeFragment and feedBackFragment fields to the pages the pager shows, which a
         * recreated activity gets back from the fragment manager without calling getItem.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                homeFragment = (HomeFragment) fragment;
            } else if (position == 3) {
                feedBackFragment = (FeedbackFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The tab loop in onCreate and the offscreen limit of 4 both rely on this count.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tabs are built with icons only, so onCreate's tab setup does not use these
            // titles.
            Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    return getString(R.string.title_section1).toUpperCase(l);
                case 1:
                    return getString(R.string.title_section2).toUpperCase(l);
                case 2:
                    return getString(R.string.title_section3).toUpperCase(l);
                case 3:
                    return getString(R.string.title_section4).toUpperCase(l);
            }
            return null;
        }
    }

    private boolean isSpecialtySelected() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isSelected = sharedPrefs.getBoolean("specialty_selected", false);
        return isSelected;
    }

    /**
     * Writes both the flag and the key in one commit, which writes to disk before returning.
     */
    private void setSpecialtySelected(String specialty) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Editor editor = sharedPrefs.edit();
        editor.putBoolean("specialty_selected", true);
        editor.putString("specialty_selected_string", specialty);
        editor.commit();
    }

    private String getSpecialtySelected() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Returns the empty string when nothing was stored, which onCreate treats as no specialty.
        return sharedPrefs.getString("specialty_selected_string", "");
    }


    private boolean isAgreedToTerms() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isAgreed = sharedPrefs.getBoolean("is_agreed", false);
        return isAgreed;
    }


    /**
     * Records the current time in milliseconds under the key time, which checkToShowFeedBack later
     * measures from.
     */
    private void setFirstLaunchedTime() {
        Calendar date = Calendar.getInstance();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Editor editor = sharedPrefs.edit();
        editor.putLong("time", date.getTimeInMillis());
        editor.commit();
    }


    private Calendar getFirstLaunchedTime() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Calendar cal = new GregorianCalendar();
        // Falls back to 0 milliseconds since the epoch when time was never written.
        cal.setTimeInMillis(sharedPrefs.getLong("time", 0));
        return cal;
    }

    /**
     * Returns true until setLaunchedFirstTime has stored its flag, so it inverts the stored value.
     */
    private boolean isFirstTimeLaunched() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isLaunched = sharedPrefs.getBoolean("is_launched_first_time", false);
        return !isLaunched;
    }

    private void setLaunchedFirstTime() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Editor editor = sharedPrefs.edit();
        editor.putBoolean("is_launched_first_time", true);
        editor.commit();
    }

    private boolean isFeedbackVisited() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isVisited = sharedPrefs.getBoolean("is_feedback_visited", false);
        return isVisited;
    }

    private void setFeedbackVisited() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Editor editor = sharedPrefs.edit();
        editor.putBoolean("is_feedback_visited", true);
        editor.commit();
    }

    private void setAgreed() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Editor editor = sharedPrefs.edit();
        editor.putBoolean("is_agreed", true);
        editor.commit();
    }

    /**
     * Shows a progress dialog and requests the specialties; a status of 0 leads to the picker, any
     * other status to an alert with the server's reason, and a cancelled or failed request to a
     * retry offer that repeats this fetch.
     */
    private void fetchSpecialties() {
        NetworkHandler specialtyHandler = NetworkHandler.getInstance();
        Utility.showProgressDialog(this);
        specialtyHandler.searchSpecialty(MainActivity.this, new NetworkEngineResponseListener() {
            @Override
            public void onSuccess(String response) {
                Log.i("Specialty", response);
                try {
                    Utility.hideProgressDialog();
                    JSONObject json = new JSONObject(response);
                    int status = json.getInt("status");
                    if (status == 0) {
                        JSONObject data = json.getJSONObject("data");
                        // For example a data object {"a":"Alpha","b":"Beta"} yields keys [a, b]
                        // and values [Alpha, Beta] at matching indexes, so a picked display value
                        // maps back to its key. If data has no names, names() returns null and the
                        // resulting exception is only logged, so no picker appears.
                        JSONArray keys = data.names();
                        int keySize = keys.length();
                        String[] keysName = new String[keySize];
                        String[] values = new String[keySize];
                        for (int i = 0; i < keySize; i++) {
                            String name = keys.get(i).toString();
                            keysName[i] = name;
                            values[i] = data.getString(name);
                        }
                        showSpecialtyPopup(keysName, values);
                    } else {
                        Utility.showAlertDialog(MainActivity.this, "Error!", json.getString("reason"));
                    }

                } catch (Exception exec) {
                    Log.e("", "Response Listener : Exception:" + exec.getMessage());
                }
            }

            @Override
            public void onCancel(VolleyError volleyError) {
                Utility.hideProgressDialog();
                showRetry(false);
            }

            @Override
            public void onError(VolleyError volleyError) {
                Utility.hideProgressDialog();
                showRetry(false);
            }
        });
    }

    /**
     * The picker shows the values, but the key at the same index is what gets stored in
     * Constants.SPECIALTY and in preferences, so keys and values must stay parallel.
     */
    private void showSpecialtyPopup(final String[] keys, String[] values) {
        final PickerAction specialtyPicker = new PickerAction(this, values, "Select Specialty");
        specialtyPicker.show();

        // The listener is attached after show() and reads the choice only when the picker closes.
        specialtyPicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                int index = specialtyPicker.getSelectedIndex();

                // An index of -1 is treated as no choice: nothing is stored, so
                // isSpecialtySelected stays false and the picker comes back on the next launch.
                if (index != -1) {
                    String key = keys[index];
                    Constants.SPECIALTY = key;
                    setSpecialtySelected(key);
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.search) {
            // The search menu item is reported as handled here with no further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaving the home tab closes its keyboard before the pager moves to the chosen page.
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        if (tab.getPosition() != 0) {
            homeFragment.hideKeyboard();
        }
        mViewPager.setCurrentItem(tab.getPosition());
    }

    /**
     * Closes the keyboard of the page being left; only the home and feedback pages have one, and
     * both are null-checked because tabs can change before the pager has built them.
     */
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        if (tab.getPosition() == 0) {
            if(homeFragment!=null)
            homeFragment.hideKeyboard();
        } else if(tab.getPosition() == 3) {
            if (feedBackFragment != null) {
                feedBackFragment.hideKeyboard();
            }
        }
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    /**
     * Static, so the pager can recreate it without an activity reference. The activity reaches it
     * through the homeFragment field, which instantiateItem sets to the pager's page 0.
     */
    public static class HomeFragment extends Fragment {
        /**
         * Caches the two text views of a row in its tag, so a recycled row skips findViewById.
         */
        static class ViewHolder {
            TextView code;

            TextView description;
        }

        /**
         * Reads its count and rows from the enclosing fragment's searchResults field each time,
         * not from ArrayAdapter's own list, so assigning a new list to that field and calling
         * notifyDataSetChanged is enough to refresh it.
         */
        private class ConversionAdapter extends ArrayAdapter<String> {

            public ConversionAdapter(Context context, int textViewResourceId) {
                super(context, textViewResourceId);
            }

            @Override
            public int getCount() {
                return searchResults.size();
            }

            /**
             * Reuses convertView when given, otherwise inflates a row and attaches a fresh holder;
             * each row shows the item's code and long name.
             */
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;

                ViewHolder viewHolder;
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.conversion_item, null);
                    viewHolder = new ViewHolder();
                    viewHolder.code = (TextView) v.findViewById(R.id.code);
                    viewHolder.description = (TextView) v.findViewById(R.id.desc);
                    v.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder)convertView.getTag();
                }
                ICDItem result = searchResults.get(position);
                viewHolder.code.setText(result.getIcd());
                viewHolder.description.setText(result.getLongname());
                return v;
            }
        }

        private static final String ARG_SECTION_NUMBER = "section_number";
        /**
         * Adapter for the conversion list; a new one is made in each onCreateView and handed
         * conversionResults when they already exist.
         */
        StickyListViewAdapter adapter;
        /**
         * Direction of the last conversion: true when the results are ICD-10 codes. It decides
         * which JSON field gives each result's code, the header text, and how favourites are built
         * from the results.
         */
        boolean find10;
        /**
         * Index 0 holds a one-item list with the code that was converted; each later index holds
         * one group of result codes. Kept on the fragment instance, so a recreated view can show
         * it again.
         */
        ArrayList<ArrayList<ICDItem>> conversionResults;
        /**
         * The list the search panel shows: either saved history (newest first) or the latest
         * search results.
         */
        ArrayList<ICDItem> searchResults;
        TextView noResultsView, noConversionView;
        View searchView, moreDetailsView, helpImg;
        TextView title;
        /**
         * True when the user is searching ICD-10 codes; it picks the history key, the search mode
         * sent to the server, and the conversion direction. Starts false.
         */
        boolean isSearchMode10;
        EditText searchBar;
        FloatingActionButton fab;
        private Context context;
        ConversionAdapter searchAdapter;
        ListView stickyList;
        ProgressBar searchCodeProgress;
        ArrayList<FavoriteModel> favorites = new ArrayList<>();

        public HomeFragment() {
            isSearchMode10=false;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main, container,
                    false);
            // Replaced a few steps later by the saved history, before the adapter is attached.
            searchResults=new ArrayList<>();
            context=getActivity();
            searchView = rootView.findViewById(R.id.search_results);
            searchBar = (EditText) rootView.findViewById(R.id.search_field);
            moreDetailsView = rootView.findViewById(R.id.more_detail);

            title = (TextView) rootView.findViewById(R.id.history_txt);
            // Clears window focus so the search field does not start focused with the keyboard
            // open.
            getActivity().getWindow().getDecorView().clearFocus();
            searchBar.setOnClickListener(showSearchClickListener);
            ImageView searchIcon =(ImageView)rootView.findViewById(R.id.search_button);
            searchIcon.setOnClickListener(showSearchClickListener);
            fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
            fab.setOnClickListener(showSearchClickListener);
            Button clearButton=(Button)rootView.findViewById(R.id.clear_button);
            // Emptying the field fires the text watcher, which loads the history; the panel and
            // keyboard are then shown.
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    searchBar.setText("");
                    searchView.setVisibility(View.VISIBLE);
                    showKeyboard();
                }
            });
            noResultsView = (TextView) rootView.findViewById(R.id.no_result_text);
            noConversionView = (TextView) rootView.findViewById(R.id.no_conversion_text);
            searchBar.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    searchView.setVisibility(View.VISIBLE);
                    searchBar.requestFocus();
                    String searchStr = s.toString();

                    // Fewer than three characters, such as "ab", change nothing; "abc" empties the
                    // list and sends a search; an empty field brings back the history for the
                    // current mode. Each keystroke at three or more characters sends a new
                    // request.
                    if (searchStr.length() >= 3) {
                        // Assigning a new empty list clears the rows while the request is pending;
                        // searchListener later fills this same list in place.
                        searchResults=new ArrayList<>();
                        searchAdapter.notifyDataSetChanged();
                        // Once the user searches, later view rebuilds skip the tutorial image.
                        shouldShowHelp=false;
                        searchWithCode(searchStr);
                    } else if(searchStr.length()==0) {
                        searchResults = getSavedHistory();
                        searchAdapter.notifyDataSetChanged();
                        title.setText("History");
                    }
                }
            });
            SegmentedGroup segmentedGroup = (SegmentedGroup) rootView.findViewById(R.id.segmented_group);
            searchCodeProgress=(ProgressBar)rootView.findViewById(R.id.progress_bar);
            ListView listView=(ListView)rootView.findViewById(R.id.list_view);
            // The layout id passed here is not used for rows, because getView inflates its own row
            // layout.
            searchAdapter=new ConversionAdapter(getActivity(),android.R.layout.simple_list_item_1);
            // Must come after noResultsView is found, since getSavedHistory hides that view when
            // history is present.
            searchResults=getSavedHistory();
            listView.setAdapter(searchAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Adds the tapped code to local history only if the current mode's history
                    // lacks it, but always reports it to the server. It then closes the panel and
                    // keyboard and converts the code to the other set: an ICD-9 search converts to
                    // ICD-10, because find10 is the inverse of isSearchMode10.
                    ICDItem result=searchResults.get(position);
                    if (!isItemExist(result)) {
                        addItemToHistory(result);
                    }
                    addItemToServer(result);
                    searchView.setVisibility(View.GONE);
                    hideKeyboard();
                    convertCode(result.getIcd(), !isSearchMode10);
                }
            });

            // Any change of scroll state closes the keyboard.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });


            segmentedGroup.setTintColor(getResources().getColor(R.color.app_color), getResources().getColor(R.color.white));
            segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Clearing the field fires the watcher first, which loads history while the
                    // old mode is still set; the mode then flips and the history for the new mode
                    // is loaded in its place.
                    searchBar.setText("");
                    if (checkedId == R.id.icd9to10) {
                        isSearchMode10 = false;
                        searchBar.setHint(getResources().getString(R.string.icd9_hint));
                        searchResults=getSavedHistory();
                        searchAdapter.notifyDataSetChanged();
                    } else {
                        isSearchMode10 = true;
                        searchBar.setHint(getResources().getString(R.string.icd10_hint));
                        searchResults=getSavedHistory();
                        searchAdapter.notifyDataSetChanged();
                    }
                }
            });

            stickyList = (ListView) rootView.findViewById(R.id.list);

            helpImg = rootView.findViewById(R.id.tutorial);
            // Shows the tutorial image instead of the conversion list until a search has been
            // made.
            if (shouldShowHelp) {
                stickyList.setVisibility(View.GONE);
                helpImg.setVisibility(View.VISIBLE);
            }

                adapter = new StickyListViewAdapter(getActivity(), android.R.layout.simple_list_item_1);
                adapter.setParentFragment(this);
                stickyList.setAdapter(adapter);

            // On first creation the list is allocated empty; on later view rebuilds the previous
            // conversion is handed to the new adapter so it stays visible.
            if (conversionResults == null) {
                conversionResults = new ArrayList<>();
            } else {
                adapter.setConversionResults(conversionResults, find10);
            }

            return rootView;
        }

        /**
         * Reports the chosen code and its mode (icd10 or icd9, from isSearchMode10) to the server;
         * every response is ignored.
         */
        private void addItemToServer(ICDItem result) {
            final String mode = isSearchMode10 ? "icd10" : "icd9";

            NetworkHandler.getInstance().addHistory(getActivity(), new NetworkEngineResponseListener() {
                @Override
                public void onSuccess(String response) {

                }

                @Override
                public void onCancel(VolleyError volleyError) {

                }

                @Override
                public void onError(VolleyError volleyError) {

                }
            }, result.getIcd(), mode);

        }

        /**
         * Stores the conversion groups as Gson JSON under converted_result, together with find10
         * under find_mode, in one commit.
         */
        private void saveLocalData(ArrayList<ArrayList<ICDItem>> list) {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            Editor editor = sharedPrefs.edit();
            Gson gson = new Gson();
            String json = gson.toJson(list);
            editor.putString("converted_result", json);
            editor.putBoolean("find_mode", find10);
            editor.commit();
        }

        private ArrayList<ArrayList<ICDItem>> getSavedData() {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            Gson gson = new Gson();
            String json = sharedPrefs.getString("converted_result", null);

            java.lang.reflect.Type type = new TypeToken<ArrayList<ICDItem>>() {
            }.getType();
            ArrayList<ArrayList<ICDItem>> result = gson.fromJson(json, type);
            // Restores find10 from find_mode, which defaults to true when never saved.
            find10 = sharedPrefs.getBoolean("find_mode", true);

            return result;
        }

        /**
         * Loads the current mode's history and checks membership with ArrayList.contains, which
         * goes by ICDItem.equals; no stored history gives false.
         */
        private boolean isItemExist(ICDItem result) {
            String historyKey;
            if (isSearchMode10) {
                historyKey = "search_history_10";
            } else {
                historyKey = "search_history_9";
            }

            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            Gson gson = new Gson();
            String json = sharedPrefs.getString(historyKey, null);

            java.lang.reflect.Type type = new TypeToken<ArrayList<ICDItem>>() {
            }.getType();
            ArrayList<ICDItem> history = gson.fromJson(json, type);
            return history != null && history.contains(result);
        }

        /**
         * History is stored oldest first by addItemToHistory and reversed here on a freshly parsed
         * copy, so stored [A, B, C] is shown as [C, B, A] while the stored order stays the same. A
         * missing key gives an empty list.
         */
        private ArrayList<ICDItem> getSavedHistory() {
            String historyKey;
            if (isSearchMode10) {
                historyKey = "search_history_10";
            } else {
                historyKey = "search_history_9";
            }

            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            Gson gson = new Gson();
            String json = sharedPrefs.getString(historyKey, null);

            java.lang.reflect.Type type = new TypeToken<ArrayList<ICDItem>>() {
            }.getType();
            ArrayList<ICDItem> result = gson.fromJson(json, type);
            if (result == null) {
                result = new ArrayList<>();
            }
            Collections.reverse(result);
            // Hides the no-results text when there is history; an empty history leaves its
            // visibility as it was.
            if (result.size() > 0) {
                noResultsView.setVisibility(View.GONE);
            }
            return result;
        }

        /**
         * Parses the current mode's history, appends the item at the end so it is newest, and
         * writes the whole list back under the same key.
         */
        private void addItemToHistory(ICDItem result) {
            String historyKey;
            if (isSearchMode10) {
                historyKey = "search_history_10";
            } else {
                historyKey = "search_history_9";
            }
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            Gson gson = new Gson();
            String json = sharedPrefs.getString(historyKey, null);

            java.lang.reflect.Type type = new TypeToken<ArrayList<ICDItem>>() {
            }.getType();
            ArrayList<ICDItem> history = gson.fromJson(json, type);

            if (history == null) {
                history = new ArrayList<>();
            }
            history.add(result);
            Editor editor = sharedPrefs.edit();
            String updatedString = gson.toJson(history);
            editor.putString(historyKey, updatedString);
            editor.commit();
        }

        /**
         * Expects conversionResults to hold the converted code at index 0 and items to be
         * non-empty, otherwise a get(0) call throws. It rebuilds the favourite that matches these
         * items, removes an equal entry from the stored list (by FavoriteModel.equals), saves the
         * list and asks the server to remove the pair.
         */
        public void removeFavoriteItem(ArrayList<ICDItem> items, Context context) {

            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            Gson gson = new Gson();
            String json = sharedPrefs.getString("favorites", "");

            java.lang.reflect.Type type = new TypeToken<ArrayList<FavoriteModel>>() {
            }.getType();
            ArrayList<FavoriteModel> favorites = gson.fromJson(json, type);

            if (favorites == null) {
                favorites = new ArrayList<>();
            }

            FavoriteModel newItem = new FavoriteModel();

            ICDItem item = items.get(0);
            ICDItem requestItem = conversionResults.get(0).get(0);

            int i = 0;
            String codes = "";
            String names = "";
            String longNames = "";
            // Codes are joined with "," and names and long names with ",;"; for example codes A1
            // and B2 with names X and Y give "A1,B2" and "X,;Y".
            for (ICDItem tempItem : items) {
                if (i == 0) {
                    codes += tempItem.getIcd();
                    names += tempItem.getName();
                    longNames += tempItem.getLongname();
                } else {
                    codes += "," + tempItem.getIcd();
                    names += ",;" + tempItem.getName();
                    longNames += ",;"+tempItem.getLongname();
                }
                i++;
            }

            // When find10 is set the joined results fill the ICD-10 fields and the converted code
            // fills the ICD-9 fields; otherwise the sides swap.
            if (find10) {
                newItem.setIcd10(codes);
                newItem.setIcd9(requestItem.getIcd());

                newItem.setLongName10(longNames);
                newItem.setLongName9(requestItem.getLongname());

                newItem.setName10(names);
                newItem.setName9(requestItem.getName());
            } else {
                newItem.setIcd10(requestItem.getIcd());
                newItem.setIcd9(codes);

                newItem.setLongName10(requestItem.getLongname());
                newItem.setLongName9(longNames);

                newItem.setName10(requestItem.getName());
                newItem.setName9(names);
            }
            // When the first result has the same code as the converted one, only the code on the
            // result side is replaced with "None"; names and long names keep the joined values.
            if (item.getIcd().equals(requestItem.getIcd()) && find10) {
                newItem.setIcd10("None");
            } else if (item.getIcd().equals(requestItem.getIcd())) {
                newItem.setIcd9("None");
            }


            if (favorites.contains(newItem)) {
                favorites.remove(newItem);
            }

            Editor editor = sharedPrefs.edit();
            String updatedString = gson.toJson(favorites);
            editor.putString("favorites", updatedString);
            editor.commit();
            saveFavToServer(newItem.getIcd9(), newItem.getIcd10(), true);

        }

        /**
         * Builds a favourite the same way as removeFavoriteItem, appends it to the stored list,
         * saves it, and sends the pair to the server. It has the same precondition:
         * conversionResults must hold the converted code at index 0 and items must be non-empty.
         */
        public void updateFavoritesItem(ArrayList<ICDItem> items, Context context) {

            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            Gson gson = new Gson();
            String json = sharedPrefs.getString("favorites", "");

            java.lang.reflect.Type type = new TypeToken<ArrayList<HashMap<String, String>>>() {
            }.getType();
            ArrayList<FavoriteModel> favorites = gson.fromJson(json, type);

            if (favorites == null) {
                favorites = new ArrayList<>();
            }

            ICDItem requestItem = conversionResults.get(0).get(0);
            ICDItem item = items.get(0);

            FavoriteModel newItem = new FavoriteModel();

            int i = 0;
            String codes = "";
            String names = "";
            String longNames = "";

            for (ICDItem tempItem : items) {
                if (i == 0) {
                    codes += tempItem.getIcd();
                    names += tempItem.getName();
                    longNames += tempItem.getLongname();
                } else {
                    codes += "," + tempItem.getIcd();
                    names += ",;" + tempItem.getName();
                    longNames += ",;"+tempItem.getLongname();
                }
                i++;
            }


            // When the first result equals the converted code, every field on the result side
            // becomes "None"; for example with find10 set and both codes equal to 250.00, icd10 is
            // "None" and icd9 is 250.00.
            if (find10) {
                if (item.getIcd().equals(requestItem.getIcd())) {
                    newItem.setIcd10("None");
                    newItem.setIcd9(requestItem.getIcd());

                    newItem.setLongName10("None");
                    newItem.setLongName9(requestItem.getLongname());

                    newItem.setName10("None");
                    newItem.setName9(requestItem.getName());
                } else {
                    newItem.setIcd10(codes);
                    newItem.setIcd9(requestItem.getIcd());

                    newItem.setLongName10(longNames);
                    newItem.setLongName9(requestItem.getLongname());

                    newItem.setName10(names);
                    newItem.setName9(requestItem.getName());
                }
            } else {
                if (item.getIcd().equals(requestItem.getIcd())) {
                    newItem.setIcd10(requestItem.getIcd());
                    newItem.setIcd9("None");

                    newItem.setLongName10(requestItem.getLongname());
                    newItem.setLongName9("None");

                    newItem.setName10(requestItem.getName());
                    newItem.setName9("None");
                } else {
                    newItem.setIcd10(requestItem.getIcd());
                    newItem.setIcd9(codes);

                    newItem.setLongName10(requestItem.getLongname());
                    newItem.setLongName9(longNames);

                    newItem.setName10(requestItem.getName());
                    newItem.setName9(names);
                }
            }
            favorites.add(newItem);

            Editor editor = sharedPrefs.edit();
            String updatedString = gson.toJson(favorites);
            editor.putString("favorites", updatedString);
            editor.commit();

            // The server receives "None" for the result side when the first result matches the
            // converted code, mirroring the stored entry.
            if (item.getIcd().equals(requestItem.getIcd()) && find10) {
                saveFavToServer(newItem.getIcd9(), "None", false);
            } else if (item.getIcd().equals(requestItem.getIcd())) {
                saveFavToServer("None", newItem.getIcd10(), false);
            } else {
                saveFavToServer(newItem.getIcd9(), newItem.getIcd10(),false);
            }
        }

        /**
         * shouldRemove picks the remove or add endpoint; only a successful response is logged, and
         * failures are ignored.
         */
        private void saveFavToServer(String icd9, String icd10,boolean shouldRemove) {
            NetworkEngineResponseListener favListener = new NetworkEngineResponseListener() {
                @Override
                public void onSuccess(String response) {
                    Log.e("TAG", "Response :" + response);
                }

                @Override
                public void onCancel(VolleyError volleyError) {

                }

                @Override
                public void onError(VolleyError volleyError) {

                }
            };
            if(shouldRemove) {
                NetworkHandler.getInstance().removeFavorite(getActivity(), favListener, icd9, icd10);
            } else {
                NetworkHandler.getInstance().addFavorite(getActivity(), favListener, icd9, icd10);
            }
        }

        /**
         * Sends the query with the current mode and shows the inline spinner; searchListener hides
         * it and fills searchResults.
         */
        private void searchWithCode(String searchQuery) {
            NetworkHandler handler = NetworkHandler.getInstance();
            handler.searchCode(getActivity(), searchListener, searchQuery, isSearchMode10);
            searchCodeProgress.setVisibility(View.VISIBLE);
        }

        /**
         * find10 is set before the request goes out because convertListener reads it to choose
         * each result's code field and the header text; the progress dialog opened here is hidden
         * by that listener.
         */
        public void convertCode(String icd, boolean isFind10) {
            Utility.showProgressDialog(getActivity());
            find10 = isFind10;
            NetworkHandler.getInstance().convertCode(getActivity(), convertListener, icd, find10);
        }




        NetworkEngineResponseListener searchListener = new NetworkEngineResponseListener() {
            @Override
            public void onSuccess(String response) {

                try {

                    Log.e("MainActivity", "Response");
                    // Switches the panel title from History to Search once any reply arrives.
                    title.setText("Search");
                    searchCodeProgress.setVisibility(View.GONE);
                    JSONObject json = new JSONObject(response);
                    int status = json.getInt("status");
                    if (status == 0) {

                        JsonParser jsonParser = new JsonParser();
                        // getString returns the data array as JSON text, which Gson's parser reads
                        // back into an array of items.
                        JsonElement element = jsonParser.parse(json.getString("data"));
                        JsonArray results = element.getAsJsonArray();

                        // Fills the list in place, so the adapter keeps reading the same object
                        // that the watcher just assigned.
                        searchResults.clear();
                        Gson gson=new Gson();
                        for (JsonElement item : results) {
                            ICDItem result=gson.fromJson(item,ICDItem.class);
                            searchResults.add(result);
                        }

                        if (searchResults.size() == 0) {
                            noResultsView.setVisibility(View.VISIBLE);
                        } else {
                            noResultsView.setVisibility(View.GONE);
                        }
                        searchAdapter.notifyDataSetChanged();
                    } else {
                        // A non-zero status or an unreadable body both leave an empty list with
                        // the no-results text shown.
                        noResultsView.setVisibility(View.VISIBLE);
                        searchResults.clear();
                        searchAdapter.notifyDataSetChanged();
                    }

                } catch (Exception exc) {
                    noResultsView.setVisibility(View.VISIBLE);
                    searchResults.clear();
                    searchAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancel(VolleyError volleyError) {
                searchCodeProgress.setVisibility(View.GONE);
                Utility.showAlertDialog(getActivity(), "Error", "There is some network problem");
            }

            @Override
            public void onError(VolleyError volleyError) {
                searchCodeProgress.setVisibility(View.GONE);
                Utility.showAlertDialog(getActivity(), "Error", "There is some network problem");
            }
        };

        /**
         * Rebuilds conversionResults from the reply: group 0 holds the converted code from
         * request, and each inner array of data becomes one more group. It then marks favourites
         * and refreshes the list. A non-zero status still shows the converted code on its own
         * group.
         */
        NetworkEngineResponseListener convertListener = new NetworkEngineResponseListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Hiding the progress first means the exception path below also clears it.
                    Utility.hideProgressDialog();
                    JSONObject json = new JSONObject(response);
                    int status = json.getInt("status");
                    if (status == 0) {
                        JsonParser jsonParser = new JsonParser();
                        Gson gson=new Gson();
                        ArrayList<ICDItem> requests = new ArrayList<>();
                        JsonElement requestElement = jsonParser.parse(json.getString("request"));
                        ICDItem convertRequestItem = gson.fromJson(requestElement, ICDItem.class);
                        requests.add(convertRequestItem);
                        JsonArray dataArray = (JsonArray) jsonParser.parse(json.getString("data"));
                        conversionResults.clear();
                        conversionResults.add(requests);
                        // Each result's code is taken from the icd10 or icd9 field, depending on
                        // find10, and overwrites whatever Gson mapped; for example with find10
                        // set, {"icd10":"E11.9",...} yields a code of E11.9.
                        String key="icd9";
                        int count=dataArray.size();
                        if(find10){
                            key="icd10";
                        }
                        for (int i = 0; i < count; i++) {
                            ArrayList<ICDItem> results = new ArrayList<>();
                            for(int j=0;j<dataArray.get(i).getAsJsonArray().size();j++) {
                                JsonElement item= dataArray.get(i).getAsJsonArray().get(j);
                                ICDItem result = gson.fromJson(item, ICDItem.class);
                                String code=item.getAsJsonObject().get(key).getAsString();
                                result.setIcd(code);
                                results.add(result);
                            }
                            conversionResults.add(results);
                        }
                        favorites = fetchFavoritesData();

                        // A code in any group, including the converted code, is marked when it
                        // equals any comma-split part of a favourite's ICD-9 or ICD-10 field; for
                        // example a favourite ICD-10 field "E11.9,E11.8" marks both E11.9 and
                        // E11.8, and a "None" field splits to just "None".
                        for (int k = 0; k < favorites.size(); k++) {
                            for (int i = 0; i < conversionResults.size(); i++) {
                                ArrayList<ICDItem> subItems = conversionResults.get(i);
                                for (int j = 0; j < subItems.size(); j++) {
                                    String code = subItems.get(j).getIcd();
                                    String[] favCodes9 = favorites.get(k).getIcd9().split(",");
                                    String[] favCodes10 = favorites.get(k).getIcd10().split(",");
                                    for (int m = 0; m < favCodes9.length; m++) {
                                        if (code.equals(favCodes9[m])) {
                                            subItems.get(j).setIsFavoriteMarked(true);
                                        }
                                    }
                                    for (int n = 0; n < favCodes10.length; n++) {
                                        if (code.equals(favCodes10[n])) {
                                            subItems.get(j).setIsFavoriteMarked(true);
                                        }
                                    }
                                }
                            }
                        }

                        // The header must be set before the adapter gets the results; showing the
                        // list also hides the tutorial image for good in this view.
                        setListHeader();
                        adapter.setConversionResults(conversionResults, find10);
                        stickyList.setVisibility(View.VISIBLE);
                        helpImg.setVisibility(View.GONE);
                    } else {
                        // With a non-zero status only the request group is built, and it gets the
                        // same favourite marking, header and display.
                        JsonParser jsonParser = new JsonParser();
                        Gson gson=new Gson();
                        ArrayList<ICDItem> requests = new ArrayList<>();
                        JsonElement requestElement = jsonParser.parse(json.getString("request"));
                        ICDItem convertRequestItem = gson.fromJson(requestElement,ICDItem.class);
                        requests.add(convertRequestItem);
                        conversionResults.clear();
                        conversionResults.add(requests);
                        favorites = fetchFavoritesData();

                        for (int k = 0; k < favorites.size(); k++) {
                            for (int i = 0; i < conversionResults.size(); i++) {
                                ArrayList<ICDItem> subItems = conversionResults.get(i);
                                for (int j = 0; j < subItems.size(); j++) {
                                    String code = subItems.get(j).getIcd();
                                    String[] favCodes9 = favorites.get(k).getIcd9().split(",");
                                    String[] favCodes10 = favorites.get(k).getIcd10().split(",");
                                    for (int m = 0; m < favCodes9.length; m++) {
                                        if (code.equals(favCodes9[m])) {
                                            subItems.get(j).setIsFavoriteMarked(true);
                                        }
                                    }
                                    for (int n = 0; n < favCodes10.length; n++) {
                                        if (code.equals(favCodes10[n])) {
                                            subItems.get(j).setIsFavoriteMarked(true);
                                        }
                                    }
                                }
                            }
                        }

                        setListHeader();
                        adapter.setConversionResults(conversionResults, find10);
                        stickyList.setVisibility(View.VISIBLE);
                        helpImg.setVisibility(View.GONE);
                    }

                } catch (Exception exec) {
                    Log.e("", "Response Listener : Exception:" + exec.getMessage());
                    // An unreadable reply empties the results and refreshes the list.
                    conversionResults.clear();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancel(VolleyError volleyError) {
                // The alert is shown before the progress dialog is hidden; both cancel and error
                // do the same.
                Utility.showAlertDialog(getActivity(), "Error", "There is some network problem");
                Utility.hideProgressDialog();
            }

            @Override
            public void onError(VolleyError volleyError) {
                Utility.showAlertDialog(getActivity(), "Error", "There is some network problem");
                Utility.hideProgressDialog();
            }
        };


        /**
         * Called from the activity's tab listeners, possibly before this page has its views, so
         * both views are null-checked. It also brings the floating button back.
         */
        public void hideKeyboard() {
            if (fab != null) {
                fab.setVisibility(View.VISIBLE);
            }
            if (searchBar != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
            }
        }

        /**
         * Shared by the search field, search icon and floating button: each opens the panel,
         * focuses the field, shows history when the field is empty, and opens the keyboard.
         */
        private View.OnClickListener showSearchClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setVisibility(View.VISIBLE);
                searchBar.requestFocus();
                if(searchBar.getText().toString().length()==0) {
                    title.setText("History");
                    searchResults = getSavedHistory();
                    searchAdapter.notifyDataSetChanged();
                }
                showKeyboard();
            }
        };

        /**
         * Hides any keyboard for the field's window first, then asks for it on the search field,
         * and hides the floating button while typing.
         */
        private void showKeyboard() {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
            imm.showSoftInput(searchBar, 0);
            if (fab != null) {
                fab.setVisibility(View.GONE);
            }
        }

        public void showSearchButton() {
            if (fab != null) {
                fab.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Called by the activity when the keyboard opens on page 0; it also makes sure the search
         * panel is open.
         */
        public void hideSearchButton() {
            if (fab != null) {
                fab.setVisibility(View.GONE);
            }
            searchView.setVisibility(View.VISIBLE);
        }

        public void hideSearchView() {
            searchView.setVisibility(View.GONE);
        }

        /**
         * Assigns the parsed list to the favorites field as well as returning it; a missing key
         * gives an empty list.
         */
        private ArrayList<FavoriteModel> fetchFavoritesData() {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            Gson gson = new Gson();
            String json = sharedPrefs.getString("favorites", null);

            java.lang.reflect.Type type = new TypeToken<ArrayList<FavoriteModel>>() {
            }.getType();
            favorites = gson.fromJson(json, type);


            if (favorites == null) {
                favorites = new ArrayList<>();
            }


            return favorites;
        }

        /**
         * Header text follows find10: ICD 10 Codes when results are ICD-10, otherwise ICD 9 Codes.
         */
        private void setListHeader() {
            String headerTxt;
            if (find10) {
                headerTxt = "ICD 10 Codes";
            } else {
                headerTxt = "ICD 9 Codes";
            }
            adapter.setHeaderText(headerTxt);
        }

        @Override
        public void onPause() {
            super.onPause();

        }


    }

}
