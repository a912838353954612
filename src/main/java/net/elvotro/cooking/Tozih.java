/*
 * Shows one recipe, looked up by the integer "item_id" extra, with its text, picture, a share
 * button and a favorite toggle. It also fetches up to two promotional banners from a remote
 * endpoint. onCreate wires the views and opens a Realm instance; the favorite toggle writes
 * through that instance and onDestroy closes it. The banner request runs asynchronously on the
 * application's Volley queue, and its callback checks isDestroyed before touching any view.
 * Favorite changes call setResult(RESULT_OK) so the launching screen can tell that something
 * changed.
 */
package net.elvotro.cooking;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.elvotro.cooking.model.FoodItem;
import net.elvotro.cooking.objects.FoodRepository;

import org.json.JSONException;
import org.json.JSONObject;

public class Tozih extends AppCompatActivity {

    /**
     * Set to this activity in onCreate; the Glide calls and the banner callback use it.
     */
    Context context;
    /**
     * Raised in onDestroy; the banner response listener returns early when it is true, because the
     * request can finish after the activity is gone.
     */
    boolean isDestroyed = false;
    /**
     * Banner slots filled by loadBanners; both are assigned in onCreate before loadBanners runs.
     */
    ImageView banner2View;
    ImageView banner3View;
    /**
     * Loaded from assets in onCreate before setupToolbar, which applies titleTypeface to the
     * toolbar text.
     */
    Typeface bodyTypeface, titleTypeface;

    FoodRepository repository;
    /**
     * Default Realm instance, opened in onCreate and closed in onDestroy; the favorite toggle
     * writes inside its transactions.
     */
    Realm realm;
    /**
     * Recipe found by post id in onCreate; its downloaded flag serves as the favorite state.
     */
    FoodItem currentRecipe;

    private TextView title, description;
    private ImageView favIcon;

    /**
     * Picks fav_on when the recipe's downloaded flag is set and fav_off otherwise; called once
     * after favIcon is found and again after each toggle commit.
     */
    private void updateFavoriteIcon() {
        if (currentRecipe.isDownloaded()) {
            Glide.with(this)
                    .load(R.drawable.fav_on)
                    .into(favIcon);
        } else {
            Glide.with(this)
                    .load(R.drawable.fav_off)
                    .into(favIcon);
        }
    }

    private void loadBanners() {
        Random random = new Random();
        // Four random ints in [0, 999999999) are concatenated as decimal text, e.g. 12, 345, 6789
        // and 10 give rnd=12345678910, so the query string varies between requests.
        String bannerUrl = "http://www.recipes-app.example/ashpazkhune_ads.php?rnd=" + random.nextInt(999999999) + random.nextInt(999999999) + random.nextInt(999999999) + random.nextInt(999999999);

        Messenger.logDebug("banner url is :" + bannerUrl);
        // POST request; Volley delivers both the success and the error callback on the main
        // thread, so they may touch views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, bannerUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Once the activity is destroyed, all view and Glide work is skipped,
                        // since those views belong to a finished activity.
                        if (isDestroyed)
                            return;

                        try {

                            JSONObject jsonObject = new JSONObject(response);

                            // A state1 of 1 reveals banner2View, loads image1 into it and opens
                            // url1 on tap; any other value leaves that view's visibility and click
                            // handler as they were. A missing key throws JSONException.
                            if (jsonObject.getInt("state1") == 1) {

                                banner2View.setVisibility(View.VISIBLE);
                                final String image1 = jsonObject.getString("image1");
                                final String url1 = jsonObject.getString("url1");

                                Glide.with(context)
                                        .load(image1)
                                        .into(banner2View);

                                //set url
                                banner2View.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
                                        startActivity(myIntent);
                                    }
                                });
                            }

                            // The second slot works the same way, with state2, image2 and url2
                            // driving banner3View; if a key here is missing, banner2View may
                            // already be set up when the exception is caught.
                            if (jsonObject.getInt("state2") == 1) {

                                banner3View.setVisibility(View.VISIBLE);
                                final String image2 = jsonObject.getString("image2");
                                final String url2 = jsonObject.getString("url2");

                                Glide.with(context)
                                        .load(image2)
                                        .into(banner3View);

                                //set url
                                banner3View.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url2));
                                        startActivity(myIntent);
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            // Malformed or incomplete JSON is only logged.
                            Messenger.logDebug("error in json: " + e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures that remain after the retries run out are only logged, and the
                        // banners stay as they were.
                        Messenger.logDebug("error: " + error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // The POST body carries its own rnd value, built from two random ints in the same
                // way as the URL's.
                Map<String, String> params = new HashMap<>();

                Random random = new Random();
                params.put("rnd", "" + random.nextInt(999999999) + random.nextInt(999999999));

                return params;
            }
        };

        // 25 s initial timeout and up to 4 retries, with each retry lengthening the timeout by
        // Volley's default backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                4,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        ((MyApplication) getApplication()).getRequestQueue().add(stringRequest);
    }


    /**
     * Loads the back arrow, routes its tap to onBackPressed and sets the toolbar title font;
     * titleTypeface must already be loaded.
     */
    private void setupToolbar() {
        ImageView backView = (ImageView) findViewById(R.id.toolbar_back);

        Glide.with(this)
                .load(R.drawable.back)
                .into(backView);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_text);
        toolbarTitle.setTypeface(titleTypeface);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setLayoutDirection exists only from API 17, so older devices keep their default
        // direction; newer ones force the layout left-to-right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        setContentView(R.layout.activity_tozih);

        context = this;

        realm = Realm.getDefaultInstance();

        repository = new FoodRepository();

        // Falls back to id 1 when the launching intent carries no item_id extra.
        final int itemId = getIntent().getIntExtra("item_id", 1);

        Messenger.logDebug("item id is : " + itemId);

        currentRecipe = repository.findByPostId(itemId);

        // Both fonts must exist before setupToolbar and the text views below use them.
        bodyTypeface = Typeface.createFromAsset(getAssets(), "byekan.ttf");
        titleTypeface = Typeface.createFromAsset(getAssets(), "Far_DastNevis.ttf");

        setupToolbar();

        // The heading shows getDescription() and the body shows getImage(); the picture below is
        // the drawable whose resource name is getTitle().
        String titlee = currentRecipe.getDescription();
        String descriptionn = currentRecipe.getImage();

        title = (TextView) findViewById(R.id.tozihTitle);
        title.setText(titlee);
        title.setTypeface(bodyTypeface);

        description = (TextView) findViewById(R.id.textTozih);
        description.setText(descriptionn);
        description.setTypeface(bodyTypeface);

        ImageView imageView = (ImageView) findViewById(R.id.imagetozih);

        // getIdentifier returns 0 when no drawable has that name.
        int resourceId = context.getResources().getIdentifier(currentRecipe.getTitle(), "drawable", context.getPackageName());

        Glide.with(context)
                .load(resourceId)
                .into(imageView);

        ImageView shareView = (ImageView) findViewById(R.id.sharee);

        Glide.with(this)
                .load(R.drawable.sharee)
                .into(shareView);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The shared text joins the same two fields shown on screen with a fixed
                // attribution line and a link.
                String shareBody = currentRecipe.getDescription() + " : " + currentRecipe.getImage() +
                        " \n برگرفته از اپلیکیشن آندروید آشپزخونه  " +
                        "http://recipes-app.example/cooking/ ";
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // The chooser asks the user to pick a target app.
                startActivity(Intent.createChooser(sharingIntent, "اشتراک گذاری بوسیله:"));
            }
        });

        favIcon = (ImageView) findViewById(R.id.img_fav);
        updateFavoriteIcon();
        favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both branches flip the flag inside one Realm transaction, show a toast, report
                // RESULT_OK and redraw the icon; the icon is refreshed only after the commit, so
                // it matches the stored value.
                if (currentRecipe.isDownloaded()) {
                    realm.beginTransaction();
                    currentRecipe.setDownloaded(false);
                    realm.copyToRealm(currentRecipe);
                    realm.commitTransaction();
                    Messenger.showToast(context, "این غذا از فهرست علاقه مندی ها حذف شد.");
                    setResult(RESULT_OK);
                    updateFavoriteIcon();
                } else {
                    realm.beginTransaction();
                    currentRecipe.setDownloaded(true);
                    realm.copyToRealm(currentRecipe);
                    realm.commitTransaction();
                    Messenger.showToast(context, "این غذا به فهرست علاقه مندی ها اضافه شد.");
                    setResult(RESULT_OK);
                    updateFavoriteIcon();
                }
            }
        });

        //This part for retrieving banners :

        banner2View = (ImageView) findViewById(R.id.banner2);

        banner3View = (ImageView) findViewById(R.id.banner3);

        context = this;

        // Called last, after both banner views are assigned, because the callback writes to them.
        loadBanners();
    }

    @Override
    protected void onDestroy() {
        // Set before Realm is closed, so a banner reply that arrives later does nothing.
        isDestroyed = true;
        realm.close();

        super.onDestroy();
    }
}
