/*
 * Builds the home screen. onCreate starts SetupService, loads an interstitial into a static field,
 * fills a drawer from R.array.pages that the drawer button toggles, and wires the search field; on
 * a fresh start it then opens page 0. Drawer rows route their position through
 * onNavigationDrawerItemSelected, which maps positions to four page fragments and the settings
 * screen. Search leads to a SearchMedia page built from the field's text. The static interstitial
 * is the only state other screens share with this one, through showAdmobInterstitial.
 */
package com.galrotix.hdvideoplayer;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.TextView;

import com.galrotix.hdvideoplayer.adapter.SearchCursorAdapter;
import com.galrotix.hdvideoplayer.app.SettingsActivity;
import com.galrotix.hdvideoplayer.fragment.MainCategories;
import com.galrotix.hdvideoplayer.fragment.MainFavorite;
import com.galrotix.hdvideoplayer.fragment.MainLastView;
import com.galrotix.hdvideoplayer.fragment.MainVideos;
import com.galrotix.hdvideoplayer.fragment.SearchMedia;
import com.galrotix.hdvideoplayer.inter.NavigationDrawerCallbacks;
import com.galrotix.hdvideoplayer.service.SetupService;
import com.galrotix.hdvideoplayer.utils.MyUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The launcher screen: a drawer of pages shown in R.id.container, a search field with
 * suggestions, and the interstitial ad shown after a video is started.
 */
public class HomeActivity extends BaseActivity implements NavigationDrawerCallbacks {

    /**
     * Static so the static showAdmobInterstitial can reach it without an activity reference; each
     * onCreate replaces it with a fresh ad tied to the newest HomeActivity.
     */
    private static InterstitialAd sInterstitialAd;

    private ListView mDrawer;
    private AutoCompleteTextView mSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Runs on every onCreate, recreation included, so SetupService receives a start request
        // each time the screen is built.
        startService(new Intent(this, SetupService.class));

        sInterstitialAd = new InterstitialAd(this);
        sInterstitialAd.loadAd(new AdRequest.Builder().build());

        mDrawer = findViewById(R.id.drawer);
        mDrawer.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.pages)));
        mDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hiding first leaves the chosen page uncovered once it is swapped in.
                mDrawer.setVisibility(View.GONE);
                onNavigationDrawerItemSelected(position);
            }
        });
        findViewById(R.id.drawerButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.setVisibility(mDrawer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        initSearch();

        // Only a fresh start opens the Videos page; a recreated activity skips this, so it does
        // not push a new page over the one it had.
        if (savedInstanceState == null) {
            onNavigationDrawerItemSelected(0);
        }
    }

    /**
     * Suggestions are the media store's videos whose title contains the typed text; a chosen
     * suggestion or the keyboard's search action shows the search page for the field's text.
     */
    private void initSearch() {
        mSearch = findViewById(R.id.search);
        // The adapter starts with no cursor; every cursor comes from the filter provider below as
        // the user types.
        SearchCursorAdapter adapter = new SearchCursorAdapter(this, null,
                new String[]{MediaStore.Video.Media.TITLE}, new int[]{R.id.title});
        adapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // Matches anywhere in the title: typed "ount" becomes the pattern "%ount%" and
                // matches "mountains". _ID is in the projection because CursorAdapter needs an _id
                // column.
                return getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA},
                        MediaStore.Video.Media.TITLE + " like ?", new String[]{"%" + constraint + "%"}, null);
            }
        });
        // Column 1 of the query above is the title, which a chosen suggestion puts in the field.
        adapter.setStringConversionColumn(1);
        mSearch.setAdapter(adapter);
        mSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // By now the field holds the chosen title, so the search runs on that title.
                search();
            }
        });
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                // Other editor actions are left to the default handling.
                return false;
            }
        });
    }

    private void search() {
        // Keyboard and dropdown are closed before the page change so neither covers the results.
        MyUtils.hideQwerty(this, mSearch);
        mSearch.dismissDropDown();
        changePage(SearchMedia.newInstance(mSearch.getText().toString()));
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Positions follow the order of R.array.pages; 4 opens settings as a separate screen and
        // leaves the current page, and any other position does nothing.
        switch (position) {
            case 0:
                changePage(new MainVideos());
                break;
            case 1:
                changePage(new MainCategories());
                break;
            case 2:
                changePage(new MainFavorite());
                break;
            case 3:
                changePage(new MainLastView());
                break;
            case 4:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
    }

    /**
     * Shows the interstitial only once the ad network has one loaded.
     */
    public static void showAdmobInterstitial() {
        // The null check covers calls made before any HomeActivity was created; an ad still
        // loading is skipped, not queued.
        if (sInterstitialAd != null && sInterstitialAd.isLoaded()) {
            sInterstitialAd.show();
        }
    }
}
