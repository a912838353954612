/*
 * Lists the online categories and opens the posts of one when it is tapped. onCreate reads the
 * title from the starting intent and builds the toolbar, the dialog, the loading bar and the list.
 * It then creates the request queue and calls loadCategories, which fetches the whole list in one
 * request, appends each parsed item to categories (the list the adapter shares) and notifies the
 * adapter. The loading flag keeps a second fetch from starting while one is in flight, and
 * onRefresh cancels the tagged request, clears that flag and the list, and reloads after a short
 * delay. There is no paging: each load returns the full list.
 */
package net.elvotro.cooking.magazine;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapters.CategoryAdapter;

import listeners.AdapterListener;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Online_cats_Activity extends AppCompatActivity implements AdapterListener, SwipeRefreshLayout.OnRefreshListener {


    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public CategoryAdapter adapter;
    /**
     * Passed to CategoryAdapter in onCreate as the same object, so changes here appear after a
     * notify call.
     */
    public ArrayList<models.CategoryItem> categories = new ArrayList<models.CategoryItem>();
    public String title = "";
    public Typeface typeface;
    public SwipeRefreshLayout swipeRefresh;
    public AlertDialog.Builder alertBuilder;
    public RelativeLayout loadingBar;
    /**
     * True from the start of loadCategories until one of its listeners finishes; onRefresh also
     * clears it after cancelling.
     */
    public boolean loading = false;
    /**
     * The screen's one request queue, made in onCreate and stopped in onDestroy.
     */
    public RequestQueue requestQueue;

    /**
     * Needs typeface and title to be set first, which onCreate does just before calling it.
     */
    public final void setupToolbar() {
        ImageView imageView = (ImageView) findViewById(R.id.toolbar_back);
        Glide.with(this).load(R.drawable.back).into(imageView);
        TextView textView = (TextView) findViewById(R.id.toolbar_text);
        textView.setTypeface(this.typeface);
        textView.setText(this.title);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // Passes the category's id as cat_id and its name as name, the two extras
        // Cat_Posts_Activity reads for its URL and its toolbar title.
        Intent intent = new Intent(Online_cats_Activity.this, Cat_Posts_Activity.class);
        intent.putExtra("cat_id", categories.get(position).getId());
        intent.putExtra("name", categories.get(position).getName());
        startActivity(intent);
    }

    /**
     * Each call appends the full server list to categories, so both callers start from an empty
     * list: onCreate on first load, and onRefresh after clearing.
     */
    public final void loadCategories() {
        Logger.log("getting cats");
        // show loading thingy

        if(loading){
            return;
        }
        loading = true;
        loadingBar.setVisibility(View.VISIBLE);


        final String url = "https://api.example/API/categories";

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {handleResponse(response);}

            public void handleResponse(String response) {
                Logger.log("respons for getting addresses is :" + response);
                try {
                    // Responses of three characters or fewer, such as "[]" or an empty body, add
                    // nothing and show no alert; they only reach the cleanup below.
                    if (response.length() > 3) {
                        // A body that contains errornum anywhere is treated as a server error and
                        // shown as the alert instead of being parsed.
                        if (!response.contains("errornum")) {
                            JSONArray data_array = new JSONArray(response);
                            Logger.log("there is " + data_array.length() + " address for this user");
                            for (int i = 0; i < data_array.length(); i++) {
                                // A missing field throws and stops the loop. Items added before it
                                // stay in the list, and the catch below notifies them.
                                JSONObject address = data_array.getJSONObject(i);
                                int id = address.getInt("id");
                                int rel = address.getInt("rel");
                                String title = address.getString("title");
                                String description = address.getString("description");
                                // Backslashes left after JSON decoding are removed from the image
                                // URL.
                                String image = address.getString("image").replace("\\", "");

                                models.CategoryItem new_cat = new models.CategoryItem();
                                new_cat.setId(id);
                                new_cat.setImage(image);
                                new_cat.setDescription(description);
                                new_cat.setTitle(title);
                                new_cat.setRel(rel);


                                categories.add(new_cat);


                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            alertBuilder.setMessage("خطایی رخ داده است، لطفا با پشتیبانی تماس بگیرید و یا بعدا دوباره تست کنید.");
                            alertBuilder.show();
                        }
                    }
                } catch (JSONException e) {
                    Logger.log("error on parsing login json: " + e);
                    // Notifies first, so rows parsed before the failure appear, and then shows the
                    // error.
                    adapter.notifyDataSetChanged();
                    alertBuilder.setMessage("خطایی رخ داده است، لطفا با پشتیبانی تماس بگیرید و یا بعدا دوباره تست کنید.");
                    alertBuilder.show();
                }
                // Runs after every success or parse failure; it stops the refresh spinner and
                // clears the guard.
                swipeRefresh.setRefreshing(false);
                loading = false;
                loadingBar.setVisibility(View.GONE);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure shows no alert; the list stays as it was, and a new pull to
                // refresh tries again.
                Logger.log("error : " + error.getMessage());
                swipeRefresh.setRefreshing(false);
                loading = false;
                loadingBar.setVisibility(View.GONE);
            }
        };

        StringRequest getMaterialRequest = new StringRequest(Request.Method.GET, url, listener, errorListener) {
            @Override
            public Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // 25 s first timeout and up to 4 retries, with the timeout doubling on each retry.
        getMaterialRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 4, 1.0f));
        // Tagged so that onRefresh can cancel a list that is still on its way.
        getMaterialRequest.setTag(this);
        requestQueue.add(getMaterialRequest);
    }

    // this method will be called when user pulls down and refresh the list
    @Override
    public void onRefresh() {
        // cancel a list still on its way, which would be added to the cleared list too
        requestQueue.cancelAll(this);
        // Reset by hand because a cancelled request delivers to neither listener, so nothing else
        // would clear the flag.
        loading = false;
        // clear the current list
        categories.clear();
        adapter.notifyDataSetChanged();
        // The bar is shown here, before the 600 ms delay, so the screen does not look idle while
        // it waits; loadCategories shows it again and hides it when done.
        loadingBar.setVisibility(View.VISIBLE);
        // Made on the UI thread, so loadCategories runs there after the delay.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCategories();
            }
        }, 600);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        setContentView(R.layout.activity_online_cats);
        // Read before setupToolbar, which shows it as the title.
        title = getIntent().getStringExtra("name");
        this.typeface = Typeface.createFromAsset(getAssets(), "Far_DastNevis.ttf");
        setupToolbar();

        alertBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        alertBuilder.setTitle("");
        alertBuilder.setPositiveButton("فهمیدم", null);


        this.loadingBar = (RelativeLayout) findViewById(R.id.loading_bar);
        ((TextView) findViewById(R.id.loading_text)).setTypeface(this.typeface);
        this.loadingBar.setVisibility(View.GONE);

        this.swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeview);
        this.swipeRefresh.setOnRefreshListener(this);


        this.recyclerView = (RecyclerView) findViewById(R.id.s_mRecycler);
        this.layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new CategoryAdapter(this, categories);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setListener(this);

        // Must exist before loadCategories, which adds its request to it.
        requestQueue = Volley.newRequestQueue(this, new HurlStack());
        loadCategories();
    }

    @Override
    public void onDestroy() {
        // Stops the queue's dispatchers when the screen is destroyed.
        requestQueue.stop();
        super.onDestroy();
    }
}
