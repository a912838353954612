/*
 * Shows a splash image, then opens MainActivity after a fixed delay. The delay is 1000 ms when the
 * repository already has foods. Otherwise it is 12000 ms, while a background task constructs
 * Category, Recipe, Ingredient, Step and Tag objects with -1. The switch is timed by a Handler and
 * does not wait for that task to finish.
 */
package net.elvotro.cooking;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.elvotro.cooking.objects.Category;
import net.elvotro.cooking.objects.FoodRepository;
import net.elvotro.cooking.objects.Ingredient;
import net.elvotro.cooking.objects.Recipe;
import net.elvotro.cooking.objects.Step;
import net.elvotro.cooking.objects.Tag;

public class Splash_Activity extends AppCompatActivity {
    ImageView splashImage;
    FoodRepository foodRepository;
    Typeface font;
    TextView waitText;
    Handler handler;

    /**
     * Start the preloading process in the background.
     */
    private void startPreload() {
        new PreloadTask().execute();
    }

    /**
     * Runs preloadObjects off the main thread; with no onPostExecute, no UI code learns when the
     * task ends.
     */
    private class PreloadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            return preloadObjects();
        }

        /**
         * Creates the initial objects while the database has no foods.
         */
        protected Void preloadObjects(Void... params) {
            // Each constructor gets -1 and its object is not kept, so only the work the
            // constructors do themselves has any effect.
            new Category(-1);

            new Recipe(-1);

            new Ingredient(-1);

            new Step(-1);

            new Tag(-1);
            return null;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
         splashImage=(ImageView) findViewById(R.id.image_splash);
        Glide.with(this)
                .load(R.drawable.first_startup)
                .into(splashImage);
        foodRepository = new FoodRepository();
        font= Typeface.createFromAsset(this.getAssets(), "byekan.ttf");
        waitText = (TextView) findViewById(R.id.splash_wait);
        waitText.setTypeface(font);

        // hasFoods is checked once, on the main thread, and decides both the wait text and the
        // delay.
        if(foodRepository.hasFoods()==true){
            Messenger.logDebug("we have food in db");
            handler = new Handler();
            // Calling finish() after startActivity takes the splash off the back stack, so
            // pressing back in MainActivity does not return here.
            handler.postDelayed(new Runnable() {
                public void run() {

                    Intent intent = new Intent(Splash_Activity.this, MainActivity.class);
                    Splash_Activity.this.startActivity(intent);
                    finish();
                }
            }, 1000);

        }else {
            Messenger.logDebug("we dont have food in db");
            waitText.setText("لطفا کمی صبر کنید ....");
            // The task starts before the delay is posted, and with 12000 ms it may still be
            // running when MainActivity opens.
            startPreload();
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {

                    Intent intent = new Intent(Splash_Activity.this, MainActivity.class);
                    Splash_Activity.this.startActivity(intent);
                    finish();
                }
            }, 12000);

        }
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before its delay, as a back press does, leaves MainActivity closed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
