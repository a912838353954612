/*
 * Fetches the full category list from a web API in a single request and shows it in a refreshable
 * RecyclerView, with no paging. loadCategories appends the parsed Category objects to categories,
 * the list the adapter displays. A loading flag allows one request at a time, and onRefresh
 * cancels any pending request, empties the list and loads again after a short delay. Tapping a
 * category opens Cat_Posts_Activity for that category.
 */
package net.elvotro.cooking;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.elvotro.cooking.adapter.CategoryAdapter;
import net.elvotro.cooking.model.Category;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Online_cats_Activity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {
    RecyclerView recyclerView;
    CategoryAdapter adapter;
    LinearLayoutManager layoutManager;
    ArrayList<Category> categories = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set by loadCategories and cleared by both reply listeners and by onRefresh, so only one
     * categories request runs at a time.
     */
    private boolean loading = false;
    String title = "";
    Typeface typeface;
    RelativeLayout loadingBar;
    private AlertDialog.Builder alertBuilder;

    private void setupToolbar() {
        ImageView back = (ImageView) findViewById(R.id.toolbar_back);
        Glide.with(this).load(R.drawable.back).into(back);
        TextView name = (TextView) findViewById(R.id.toolbar_text);
        name.setTypeface(typeface);
        name.setText(title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Appends to categories rather than replacing it, so callers that want a fresh list clear it
     * first, as onRefresh does.
     */
    private void loadCategories() {
        if (!loading) {
            loading = true;
            loadingBar.setVisibility(View.VISIBLE);
            StringRequest request = new StringRequest(Request.Method.GET, "http://recipes.example/API/categories", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Messenger.logDebug("respons for getting addresses is :" + response);
                    try {
                        // Replies of three characters or fewer, such as "[]", skip both parsing
                        // and the dialog and leave the list as it was; a longer reply that
                        // contains "errornum" anywhere shows the error dialog instead of being
                        // parsed.
                        if (response.length() > 3) {
                            if (!response.contains("errornum")) {
                                // response is a list of categories, so we put it in jsonArray
                                JSONArray jsonArray = new JSONArray(response);
                                Messenger.logDebug("there is " + jsonArray.length() + " address for this user");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    int master_id = obj.getInt("id");
                                    int rel = obj.getInt("rel");
                                    String name = obj.getString("title");
                                    String description = obj.getString("description");
                                    String image_src = obj.getString("image");
                                    // Strips every backslash from the image address before it is
                                    // stored.
                                    image_src = image_src.replace("\\", "");
                                    Category newcat = new Category();
                                    newcat.setId(master_id);
                                    newcat.setImage(image_src);
                                    newcat.setDescription(description);
                                    newcat.setTitle(name);
                                    newcat.setRel(rel);
                                    categories.add(newcat);
                                }
                                // One notify covers the whole appended list.
                                adapter.notifyDataSetChanged();
                            } else {
                                alertBuilder.setMessage("خطایی رخ داده است، لطفا با پشتیبانی تماس بگیرید و یا بعدا دوباره تست کنید.");
                                alertBuilder.show();
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed item stops the loop; categories added before it stay in the
                        // list, so the adapter is refreshed for them and the error dialog shows.
                        Messenger.logDebug("error on parsing login json: " + e);
                        adapter.notifyDataSetChanged();
                        alertBuilder.setMessage("خطایی رخ داده است، لطفا با پشتیبانی تماس بگیرید و یا بعدا دوباره تست کنید.");
                        alertBuilder.show();
                    }
                    // finished refreshing
                    swipeRefreshLayout.setRefreshing(false);
                    loading = false;
                    loadingBar.setVisibility(View.GONE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Messenger.logDebug("error : " + error.getMessage());
                    swipeRefreshLayout.setRefreshing(false);
                    loading = false;
                    loadingBar.setVisibility(View.GONE);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    return params;
                }
            };
            // 25-second timeout, up to four retries, with Volley's default backoff multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(25000, 4, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Tagged so that onRefresh can cancel a list that is still on its way.
            request.setTag(this);
            ((MyApplication) getApplication()).getRequestQueue().add(request);
        }
    }

    @Override
    public void onRefresh() {
        // The list must be emptied before reloading, and a list still on its way cancelled, or
        // the same categories are appended twice.
        ((MyApplication) getApplication()).getRequestQueue().cancelAll(this);
        loading = false;
        categories.clear();
        adapter.notifyDataSetChanged();
        // Shows the loading bar at once, so it covers the 600 ms wait before loadCategories shows
        // it again itself.
        loadingBar.setVisibility(View.VISIBLE);
        // This Handler belongs to the main thread running onRefresh, so the delayed load runs
        // there too.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCategories();
            }
        }, 600);
    }

    @Override
    public void onItemClick(int position) {
        // starting cat_posts_activity
        Intent intent = new Intent(this, Cat_Posts_Activity.class);
        // "cat_id" and "name" are the keys Cat_Posts_Activity reads in onCreate; there a missing
        // id becomes -1.
        intent.putExtra("cat_id", categories.get(position).getId());
        intent.putExtra("name", categories.get(position).getTitle());
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        setContentView(R.layout.activity_online_cats);
        Intent intent = getIntent();
        // Must be read before setupToolbar, which displays it as the toolbar text.
        title = intent.getStringExtra("name");
        // get the typeface
        typeface = Typeface.createFromAsset(getAssets(), "Far_DastNevis.ttf");
        setupToolbar();

        // create alertbox for errors
        alertBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        alertBuilder.setTitle("");
        // The positive button has no listener, so it only dismisses; the same builder is reused
        // for every error message.
        alertBuilder.setPositiveButton("فهمیدم", null);

        loadingBar = (RelativeLayout) findViewById(R.id.loading_bar);
        TextView loadingText = (TextView) findViewById(R.id.loading_text);
        loadingText.setTypeface(typeface);
        loadingBar.setVisibility(View.GONE);
        // retrieve SwipeRefreshLayout instance
        swipeRefreshLayout =
                (SwipeRefreshLayout) findViewById(R.id.swipeview);
        // setup refresh listener. This activity
        // implements SwipeRefreshLayout.OnRefreshListener
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.s_mRecycler);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CategoryAdapter(this, categories);
        recyclerView.setAdapter(adapter);
        // Without this, taps on categories would not reach onItemClick.
        adapter.setListener(this);

        // The one automatic load; later loads come only from pulling to refresh.
        loadCategories();
    }
}
