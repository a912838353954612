/*
 * Lists the items the repository marks as favorites in a vertical RecyclerView and opens Tozih for
 * a tapped item. When Tozih returns RESULT_OK, the list is queried again. onCreate sets up the
 * repository, font, toolbar and adapter, then requests a banner with a Volley POST. The response
 * listener changes the banner only while the destroyed flag, set in onDestroy, is still false.
 */
package net.elvotro.cooking;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;

import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.elvotro.cooking.adapter.RealmItemAdapter;
import net.elvotro.cooking.model.FoodItem;
import net.elvotro.cooking.objects.FoodRepository;

import org.json.JSONException;
import org.json.JSONObject;

public class Fav_acitivity extends AppCompatActivity implements OnItemClickListener {
    Context context;
    ImageView banner;
    /**
     * Set in onDestroy and read by the banner response listener, so a late response does not touch
     * the views of a finished activity.
     */
    boolean destroyed = false;
    /**
     * Adapter positions index into these results, so the adapter must always be built from this
     * same object.
     */
    RealmResults<FoodItem> favorites;
    FoodRepository repository;
    LinearLayoutManager layoutManager;
    RealmItemAdapter mainRecyclerAdapter;
    RecyclerView recyclerView;
    Typeface typeface;

    private void setupToolbar() {
        ImageView btn = (ImageView) findViewById(R.id.toolbar_back);
        Glide.with(this).load(R.drawable.back).into(btn);
        TextView tx = (TextView) findViewById(R.id.toolbar_text);
        tx.setTypeface(this.typeface);
        tx.setText("فهرست علاقه مندی ها");
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // Passes the tapped favorite's post id under the key item_id; the result comes back
        // through onActivityResult.
        Intent intent = new Intent(this, Tozih.class);
        intent.putExtra("item_id", this.favorites.get(position).getPostid());
        startActivityForResult(intent, 100);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked. Favorites are re-queried and a fresh
        // adapter is set, so changes made in Tozih appear.
        if (resultCode == RESULT_OK) {
            this.favorites = this.repository.findFavorites();
            // Uses the context field, which onCreate has assigned by the time any result can
            // arrive.
            this.mainRecyclerAdapter = new RealmItemAdapter(this.context, this.favorites);
            this.recyclerView.setAdapter(this.mainRecyclerAdapter);
            this.mainRecyclerAdapter.setOnItemClickListener(this);
            this.mainRecyclerAdapter.notifyDataSetChanged();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is forced left-to-right, even under a right-to-left locale. The call exists
        // from API level 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        setContentView(R.layout.activity_fav);
        this.repository = new FoodRepository();
        this.typeface = Typeface.createFromAsset(getAssets(), "Far_DastNevis.ttf");
        setupToolbar();
        this.favorites = this.repository.findFavorites();
        this.recyclerView = (RecyclerView) findViewById(R.id.s_mRecycler);
        this.layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // Passes this directly, because the context field is assigned only later, in onCreate.
        this.mainRecyclerAdapter = new RealmItemAdapter(this, this.favorites);
        this.recyclerView.setAdapter(this.mainRecyclerAdapter);
        this.mainRecyclerAdapter.setOnItemClickListener(this);
        this.mainRecyclerAdapter.notifyDataSetChanged();
        this.banner = (ImageView) findViewById(R.id.banner1);
        // This must come before loadBanner, because the response listener passes context to Glide.
        this.context = this;
        loadBanner();
    }

    private void loadBanner() {
        Random rnd = new Random();
        // Each int is appended as text, not added, because the left operand is already a String.
        // For example, 12 followed by 345 gives rnd=12345, so each request URL is different.
        String urlString = "https://banner.example/ads.php?rnd=" + rnd.nextInt(999999999) + rnd.nextInt(999999999) + rnd.nextInt(999999999) + rnd.nextInt(999999999) + rnd.nextInt(999999999);
        Messenger.logDebug("banner url is :" + urlString);
        StringRequest request = new StringRequest(Request.Method.POST, urlString, new Response.Listener<String>() {
            public void onResponse(String response) {
                if (!destroyed) {
                    try {
                        JSONObject reader = new JSONObject(response);
                        // A missing key or non-integer value makes getInt throw JSONException,
                        // which is caught below. Any value other than 1 leaves the banner as the
                        // layout defines it.
                        if (reader.getInt("state1") == 1) {
                            banner.setVisibility(View.VISIBLE);
                            final String image1 = reader.getString("image1");
                            final String url1 = reader.getString("url1");
                            Glide.with(context).load(image1).into(banner);
                            banner.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Opens url1 with ACTION_VIEW, letting the system choose a
                                    // handler for the link.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url1)));
                                }
                            });
                        }
                    } catch (JSONException error) {
                        Messenger.logDebug("error in json: " + error);
                    }
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged and leaves the banner unchanged.
                Messenger.logDebug("error: " + error);
            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Random random = new Random();
                // The empty string first makes both random ints join as text; without it they
                // would be added as numbers.
                params.put("rnd", "" + random.nextInt(999999999) + random.nextInt(999999999));
                return params;
            }
        };
        // Sets a 25000 ms initial timeout, up to 4 retries, and the default backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(25000, 4, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ((MyApplication) getApplication()).getRequestQueue().add(request);
    }

    protected void onDestroy() {
        // The flag is set before super.onDestroy, so any response arriving afterwards skips its
        // view updates.
        this.destroyed = true;
        super.onDestroy();
    }
}
