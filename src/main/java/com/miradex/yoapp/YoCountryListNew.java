/*
 * Shows the same country list in a RecyclerView, with search provided by a SearchView in the
 * toolbar. onCreate sets up the toolbar, the shadow view and the navigation icon, then loads the
 * country codes and attaches a CountryListRVAdapter with a vertical linear layout.
 * onCreateOptionsMenu inflates the search menu and registers this activity as the query listener,
 * so each keystroke reaches onQueryTextChange and from there the adapter's filter. The navigation
 * icon calls onBackPressed, while the home menu item finishes the activity with a custom reverse
 * animation.
 */
package com.miradex.yoapp;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.miradex.yoapp.adapters.CountryListRVAdapter;
import com.miradex.yoapp.utility.OnView;

import java.util.ArrayList;
import java.util.List;

public class YoCountryListNew extends AppCompatActivity implements SearchView.OnQueryTextListener {
    private View view;
    private Toolbar toolbar;
    private RecyclerView recyclerview;
    Context mContext;
    CountryCode country;
    CountryListRVAdapter countryListRVAdapter;
    /**
     * Static and reassigned in each onCreate, so it holds the list from the latest instance.
     */
    public static List<String> CountryCode = new ArrayList<String>();
    Tracker tracker;
    TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        tracker = ((OnApplication) OnContext.get(YoCountryListNew.this))
                .getTracker();
        setContentView(R.layout.activity_yo_countries);
        OnView.init().setStatusBarColor(getWindow(),this,
                getResources().getColor(R.color.colorPrimaryDark), true);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        view = findViewById(R.id.shadowView);

        // Below API 21 the shadow view is shown; from API 21 it is hidden.
        if (Build.VERSION.SDK_INT < 21) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }

        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(getResources().getString(R.string.searchCountry));

        if (Build.VERSION.SDK_INT >= 21) {
            // The getDrawable overload that takes a Theme exists only from API 21, so older
            // versions use the single-argument form.
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow_white, null));
            // This sets the status bar again, replacing the color applied earlier in onCreate;
            // both branches use the same color.
            OnView.init().setStatusBarColor(getWindow(),this,
                    Color.parseColor("#29AEB2"), true);
        } else {
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow_white));
            OnView.init().setStatusBarColor(getWindow(),this,
                    Color.parseColor("#29AEB2"), true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YoCountryListNew.this.onBackPressed();
            }
        });

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);

        emptyText=(TextView)findViewById(R.id.country_empty_text);
        country = new CountryCode();
        // CountryCode refers to the class on the line above and to the static field here.
        CountryCode=  country.getCountryCode();
        countryListRVAdapter= new CountryListRVAdapter(mContext,CountryCode);
        // LinearLayoutManager defaults to a vertical orientation, so the rows stack one per line.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(countryListRVAdapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // android.R.id.home is the toolbar's home item; calling overridePendingTransition right
        // after finish applies the back animations to this exit.
        if (item.getItemId() == android.R.id.home) {

            finish();
            overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_country_search, menu);

        MenuItem searchItem = menu.findItem(R.id.countrySearch);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        // Without this registration, typing in the search box would not filter the list.
        searchView.setOnQueryTextListener(this);

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onQueryTextChange(String s) {
        // Returning true tells the SearchView the change was handled.
        countryListRVAdapter.filter(s);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false lets the SearchView carry out its default action when the query is
        // submitted.
        return false;
    }

}
