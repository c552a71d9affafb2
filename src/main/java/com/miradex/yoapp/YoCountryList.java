/*
 * Shows a searchable list of country codes. onCreate loads the list from a CountryCode object into
 * a shared static field, passes it to a CountryAdapter, and wires up a search box whose text goes
 * to the adapter's filter after every edit. While the box holds text, its right-hand drawable
 * becomes a close icon. Tapping that icon clears the query, and the same text watcher then resets
 * the filter. Errors after super.onCreate are logged rather than rethrown, so the activity stays
 * open with whatever setup had finished.
 */
package com.miradex.yoapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.miradex.yoapp.adapters.CountryAdapter;
import com.miradex.yoapp.utility.OnView;

import java.util.ArrayList;
import java.util.List;

public class YoCountryList extends Activity {
    private ListView lv1;
    CountryAdapter cntryAdapter;
    Button backButton;
    /**
     * This list is static and replaced on each onCreate, so it holds the list from the most
     * recently created instance.
     */
    public static List<String> CountryCode = new ArrayList<String>();
    CountryCode country;
    Tracker tracker;
    View view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = ((OnApplication) OnContext.get(YoCountryList.this))
                .getTracker();
        try {
            setContentView(R.layout.e_b_activity_yo_countries);
            OnView.init().setStatusBarColor(getWindow(),this,
                    getResources().getColor(R.color.colorPrimaryDark), true);
            // Here CountryCode names the class; on the next line the same name refers to the
            // static field, and Java tells the two apart by context.
            country = new CountryCode();
            CountryCode=  country.getCountryCode();

            cntryAdapter = new CountryAdapter(this, CountryCode);

            final EditText tv = (EditText) findViewById(R.id.inputSearch);
            tv.setTextColor(Color.WHITE);
            lv1 = (ListView) findViewById(R.id.listView1 );
            cntryAdapter.notifyDataSetChanged();
            lv1.setAdapter(cntryAdapter);
            lv1.setItemsCanFocus(true);
            TextView contactmane_num = (TextView) findViewById(R.id.country_empty_text);
            // The empty view is shown whenever the adapter reports no items, for example when the
            // filter matches no country.
            lv1.setEmptyView(contactmane_num);
            backButton = (Button) findViewById(R.id.back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

          tv.setOnTouchListener(new View.OnTouchListener() {
                // getCompoundDrawables returns the drawables in the order left, top, right,
                // bottom, so index 2 is the right-hand icon.
                final int DRAWABLE_RIGHT = 2;

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The touch counts as a tap on the icon when its x is within one icon
                        // width of the box's right edge; with right 1080 and an icon 60 wide, any
                        // x of 1020 or more qualifies.
                        if (event.getRawX() >= (tv.getRight() - tv
                                .getCompoundDrawables()[DRAWABLE_RIGHT]
                                .getBounds().width())) {
                            // Clearing the text fires afterTextChanged with an empty query, which
                            // restores the full list and the search icon.
                            tv.setText("");
                            tv.clearFocus();
                            // Returning true consumes the touch so the box does not handle it as a
                            // normal tap; other touches return false and reach the EditText as
                            // usual.
                            return true;
                        }
                    }
                    return false;
                }
            });

            tv.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String query = tv.getText().toString();
                    // Each edit filters the adapter again with the full current text, not just the
                    // changed characters.
                    cntryAdapter.filter(query);

                    // A non-empty query shows the close icon that the touch listener treats as a
                    // clear button; an empty query shows the search icon.
                    if (query.length() > 0)
                        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.close_search, 0);
                    else
                        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.cursor_color_search_view, 0);

                }
            });
        } catch (Exception e) {
            // Only the exception's text is logged, and the activity is left in its partly built
            // state.
            Log.e("EXCEPTION", e.toString());
        }

        ((OnApplication) OnContext.get(YoCountryList.this))
                .getTracker();
    }


}
