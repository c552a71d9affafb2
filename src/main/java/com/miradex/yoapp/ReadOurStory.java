package com.miradex.yoapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * A page of the About screen: shows R.string.our_story_text under the title R.string.our_story.
 */
public class ReadOurStory extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        setTitle(R.string.our_story);
        ((TextView) findViewById(R.id.page_text)).setText(R.string.our_story_text);
    }
}
