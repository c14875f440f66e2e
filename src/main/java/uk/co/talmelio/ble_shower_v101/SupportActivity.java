/*
 * Support screen with a toolbar and six buttons. One opens the in-app contact screen, and the
 * other five open web pages for the FAQ and social media profiles in whatever app handles the
 * link. All clicks go to a single onClick that switches on the view id. Pressing Back returns
 * RESULT_OK with a "viewName" extra of "Support", so the activity that started this one can tell
 * which screen closed.
 */
package uk.co.talmelio.ble_shower_v101;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;

public class SupportActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String PREFERENCE_FILE_NAME = "connectionSettings";
    private static final int FILE_MODE_PRIVATE = 0x0000; // for the preferences file

    private SharedPreferences preferenceSettings;
    private SharedPreferences.Editor preferenceEditor;

    private Toolbar toolbar;
    Intent i;
    ImageView fb, twitter, yt, lin;
    Button support_cus, support_fq;
    /**
     * Played on the tapped view as press feedback, and one instance is shared by every button.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1.0F, 0.8F);


    @Override
    public void onBackPressed() {
        // The result reaches the caller only if it started this activity with
        // startActivityForResult.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("viewName","Support");
        setResult(RESULT_OK,returnIntent);
        finish();// calls onDestroy()
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Support");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        support_cus = findViewById(R.id.support_contactus);
        support_fq = findViewById(R.id.support_faq);
        fb = findViewById(R.id.support_fb);
        twitter = findViewById(R.id.support_twitter);
        yt = findViewById(R.id.support_youtube);
        lin = findViewById(R.id.support_lin);

        // The activity is the listener for all six views, so each view needs a matching case in
        // onClick; an id without a case does nothing.
        support_cus.setOnClickListener(this);
        support_fq.setOnClickListener(this);
        fb.setOnClickListener(this);
        twitter.setOnClickListener(this);
        yt.setOnClickListener(this);
        lin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.support_contactus:
                v.startAnimation(buttonClick);

                // Unlike the link buttons, this closes the support screen without calling
                // setResult. The caller then receives the default RESULT_CANCELED rather than the
                // "viewName" extra.
                i = new Intent(SupportActivity.this, ContactUsActivity.class);
                startActivity(i);
                finish();
                break;

            case R.id.support_faq:
                v.startAnimation(buttonClick);

                // ACTION_VIEW hands the address to whichever installed app handles it. If no app
                // can, startActivity throws ActivityNotFoundException.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://www.shower-maker.example/"));
                        startActivity(intent);
                break;

            case R.id.support_fb:
                v.startAnimation(buttonClick);
                // The link buttons leave this activity open underneath, so Back from the opened
                // app returns here.
                Intent intentfb = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("https://m.facebook.com/ExampleMaker/"));
                startActivity(intentfb);

                break;

            case R.id.support_twitter:
                v.startAnimation(buttonClick);
                Intent intentttwitter = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("https://mobile.twitter.com/examplemaker"));
                startActivity(intentttwitter);

                break;

            case R.id.support_youtube:
                v.startAnimation(buttonClick);
                Intent intentyt = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("https://m.youtube.com/user/ExampleMaker"));
                startActivity(intentyt);

                break;

            case R.id.support_lin:
                v.startAnimation(buttonClick);
                Intent intentlin = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("https://www.linkedin.com/company/example-maker"));
                startActivity(intentlin);
                break;


        }

    }

}
