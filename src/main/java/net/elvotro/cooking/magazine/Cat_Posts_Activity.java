/*
 * Shows the posts of one category as a list that loads more pages as the user scrolls. onCreate
 * reads the category id and name from the starting intent, builds the views, creates the request
 * queue and then calls loadBanner and loadPosts. loadPosts fetches one page from a URL whose
 * "from" segment is the id of the last post held, appends the parsed items to posts, which the
 * adapter shares, and notifies the adapter; the scroll listener calls it again when the last row
 * comes into view. The loading and endReached flags gate every fetch, and onRefresh cancels the
 * tagged request, resets both flags and clears the list before reloading from zero. Tapping a row
 * opens a video screen or a post screen, depending on the post's type.
 */
package net.elvotro.cooking.magazine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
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

import ads.AdManager;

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
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import utils.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cat_Posts_Activity extends AppCompatActivity implements AdapterListener, SwipeRefreshLayout.OnRefreshListener {


    /**
     * Built in onCreate over the posts list object itself, so each add or clear on posts needs a
     * notify call before the rows change.
     */
    public adapters.PostAdapter adapter;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public int categoryId;
    /**
     * Grows one page at a time; the id of its last element is the cursor that buildPostsUrl sends
     * as "from", so the order of insertion matters.
     */
    public ArrayList<models.PostItem> posts = new ArrayList<models.PostItem>();
    public FirebaseAuth auth;
    public RelativeLayout loadingBar;
    public SwipeRefreshLayout swipeRefresh;
    public Typeface typeface;
    public AdManager adManager;
    public ImageView bannerView;
    /**
     * Set in onDestroy; the banner response checks it before it touches views or loads images.
     */
    public boolean destroyed = false;
    public Context context;
    public AlertDialog.Builder alertBuilder;
    public String categoryName = "";
    public boolean loading = false; // if we are in the middle of loading a batch there is no reason to try again for requesting more posts
    /**
     * Set once a page comes back with fewer than two items; only onRefresh clears it, so after
     * that, scrolling requests nothing more.
     */
    public boolean endReached = false;
    /**
     * The screen's one request queue, made in onCreate and stopped in onDestroy.
     */
    public RequestQueue requestQueue;


    /**
     * Needs typeface and categoryName to be set first, which onCreate does before calling it; the
     * back arrow acts like the system back button.
     */
    public final void setupToolbar() {
        ImageView imageView = (ImageView) findViewById(R.id.toolbar_back);
        Glide.with(this).load(R.drawable.back).into(imageView);
        TextView textView = (TextView) findViewById(R.id.toolbar_text);
        textView.setTypeface(this.typeface);
        textView.setText(this.categoryName);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        Intent intent;

            // Type 2 opens the video screen with the title under "post_name"; every other type
            // opens the post screen with it under "name". Both screens get the id and the whole
            // item, and the cast requires PostItem to be Serializable.
            if(posts.get(position).getType() == 2){
                // open video player activity
                intent = new Intent(Cat_Posts_Activity.this, Show_video_acitivity.class);
                intent.putExtra("post_id", this.posts.get(position).getId());
                intent.putExtra("post", (Serializable)posts.get(position));
                intent.putExtra("post_name", posts.get(position).getName());

            } else {
                // open post activity
                intent = new Intent(Cat_Posts_Activity.this, Show_Post_Activity.class);
                intent.putExtra("post_id", this.posts.get(position).getId());
                intent.putExtra("post", (Serializable)posts.get(position));
                intent.putExtra("name", posts.get(position).getName());

            }
            startActivity(intent);

    }

    /**
     * Returns at once while a page is in flight or the end has been reached, so repeated scroll
     * events start at most one request. loading is cleared on every outcome (success, parse
     * failure or network error), which opens the gate again.
     */
    public final void loadPosts() {
        if(loading || endReached){
            return;
        }
        loading = true;
        loadingBar.setVisibility(View.VISIBLE);

        // Built now, so the cursor is the last post held at call time; for example, if the last
        // post's id is 57, the path ends in /from/57.
        final String url = buildPostsUrl();

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {handleResponse(response);}

            public void handleResponse(String response) {
                Logger.log("respons is :" + response);
                try {
                    // An empty page "[]" has length 2, so it takes this branch: nothing is added,
                    // and with zero items endReached is set.
                    if (response.length() > 1) {
                        JSONArray data_array = new JSONArray(response);
                        Logger.log("there is " + data_array.length() + " items in this array");
                        for (int i = 0; i < data_array.length(); i++) {
                            JSONObject post = data_array.getJSONObject(i);
                            // Any missing field throws JSONException. That drops the remaining
                            // items of the page, but posts added before the failure stay in the
                            // list, and the catch below notifies them.
                            int post_id = post.getInt("post_id");
                            int type = post.getInt("type");
                            int total_comments = post.getInt("total_comments");
                            int status = post.getInt("status");
                            int premium = post.getInt("premium");
                            int catId = post.getInt("catId");
                            String title = post.getString("title");
                            // Any backslash left after JSON decoding is removed from the thumbnail
                            // URL.
                            String thumb_src = post.getString("thumb_src").replace("\\", "");

                            models.PostItem new_post = new models.PostItem();
                            new_post.setId(post_id);
                            new_post.setType(type);
                            new_post.setTotalComments(total_comments);
                            new_post.setStatus(status);
                            new_post.setPremium(premium);
                            new_post.setTitle(title);
                            new_post.setThumb(thumb_src);
                            new_post.setCatId(catId);

                            posts.add(new_post);
                        }

                        // Fewer than two items counts as the last page, so a page of exactly one
                        // post also stops further loading; for example, 10 items keeps paging,
                        // while 1 or 0 does not.
                        if(data_array.length() < 2){
                            // the end of the list reached
                            // no need to try loading more
                            endReached = true;
                        }

                        adapter.notifyDataSetChanged();

                    } else if(response.equalsIgnoreCase("[]")){
                        // end of the list is reached
                        endReached = true;
                    } else {
                        // Reached for a response of one character or none; the same builder is
                        // reused, so only the message changes between shows.
                        alertBuilder.setMessage("خطایی رخ داده است، لطفا با پشتیبانی تماس بگیرید و یا بعدا دوباره تست کنید.");
                        alertBuilder.show();
                    }
                } catch (JSONException e) {
                    Logger.log("error on parsing login json: " + e);
                    adapter.notifyDataSetChanged();
                    alertBuilder.setMessage("خطایی رخ داده است، لطفا با پشتیبانی تماس بگیرید و یا بعدا دوباره تست کنید.");
                    alertBuilder.show();
                }
                // Runs after both success and parse failure; it ends the pull-to-refresh spinner
                // and opens the guard in loadPosts again.
                swipeRefresh.setRefreshing(false);
                loading = false;
                loadingBar.setVisibility(View.GONE);

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request shows no alert; it only resets the spinner, the flag and the
                // bar, so the next scroll near the bottom asks for the same page again.
                Logger.log("error : " + error.getMessage());
                swipeRefresh.setRefreshing(false);
                loading = false;
                loadingBar.setVisibility(View.GONE);
            }
        };

        // getParams returns an empty map, so the request carries no form fields and all input
        // travels in the URL.
        StringRequest getMaterialRequest = new StringRequest(Request.Method.GET, url, listener, errorListener) {
            @Override
            public Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // 25 s first timeout and up to 4 retries; with multiplier 1.0 each retry adds the current
        // timeout again, so it doubles: 25, 50, 100, 200, 400 s.
        getMaterialRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 4, 1.0f));
        // Tagged so that onRefresh can cancel a page that is still on its way.
        getMaterialRequest.setTag(this);
        requestQueue.add(getMaterialRequest);
    }

    /**
     * The rnd value joins four random ints as decimal text, so 12, 345, 6 and 78 give
     * rnd=12345678; successive URLs therefore almost always differ.
     */
    public final String buildPostsUrl(){
        Random r = new Random();
        int rn1 = r.nextInt(999999999);
        int rn2 = r.nextInt(999999999);
        int rn3 = r.nextInt(999999999);
        int rn4 = r.nextInt(999999999);

        String url;
        // "from" is the id of the last loaded post, or 0 for the first batch
        if(posts.size() < 1){
            url = "https://api.example/API/getPosts/cat/" + categoryId + "/from/" + 0 + "?rnd=" + rn1 + rn2 + rn3 +rn4 ;
        } else {
            url = "https://api.example/API/getPosts/cat/" + categoryId + "/from/" + posts.get(posts.size()-1).getId()  + "?rnd=" + rn1 + rn2 + rn3 +rn4 ;
        }
        return url;
    }

    // this method will be called when user pulls down and refresh the list
    @Override
    public void onRefresh() {
        // cancel a page still on its way, fetched with the old cursor, so it is not added to the
        // cleared list and the reload below is not dropped by the loading guard
        requestQueue.cancelAll(this);
        // Reset by hand because a cancelled request delivers to neither listener, so its handlers
        // never clear the flag.
        loading = false;
        // clear the current list
        posts.clear();
        // Cleared along with the list so that the reload starts from id 0, even if the last page
        // had ended paging.
        endReached = false;
        adapter.notifyDataSetChanged();
        // Created on the UI thread, so the delayed loadPosts runs there too; the spinner stays
        // until that load's handlers stop it.
        final Handler handler = new Handler();
        // The reload waits 600 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPosts();
            }
        }, 600);
    }

    /**
     * Fetches banner settings by POST with a random rnd field. When state1 equals 1, it shows
     * image1 in bannerView and opens url1 in a browser on tap; any other state leaves the banner's
     * visibility unchanged.
     */
    public final void loadBanner() {

        String urlt = "https://ads.example/banner.php";
        Random r = new Random();
        int rn1 = r.nextInt(999999999);
        int rn2 = r.nextInt(999999999);
        int rn3 = r.nextInt(999999999);
        int rn4 = r.nextInt(999999999);
        int rn5 = r.nextInt(999999999);
        String url;
        url = urlt + "?rnd=" + rn1 + rn2 + rn3 + rn4 + rn5;
        Logger.log("banner url is :" + url);
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {handleResponse(response);}

            public void handleResponse(String response) {
                // Skipped once onDestroy has run, since the views and context then belong to a
                // finished activity.
                if (!destroyed) {
                    try {
                        JSONObject top = new JSONObject(response);
                        int state1 = top.getInt("state1");
                        if (state1 == 1) {
                            bannerView.setVisibility(View.VISIBLE);
                            String clickUrl;
                            String image1 = top.getString("image1");
                            clickUrl = top.getString("url1");
                            Glide.with(context).load(image1).into(bannerView);
                            bannerView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                                    startActivity(browserIntent);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A malformed or incomplete banner reply is only logged; the post list is
                        // not affected.
                        Logger.log("error in json: " + e);
                    }
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.log("error: " + error);
            }
        };

        // Unlike the post request, this one is not tagged, so onRefresh does not cancel it.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Random r = new Random();
                int rn1 = r.nextInt(999999999);
                int rn2 = r.nextInt(999999999);
                String unc = "" + rn1 + rn2;
                params.put("rnd", unc);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 4, 1.0f));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results for request code 2020 are handled; any other code does nothing beyond the
        // super call.
        if (requestCode == 2020) {
            IdpResponse.fromResultIntent(intent);

            // Both outcomes are only logged; the screen's state and list do not change.
            if (resultCode == RESULT_OK) {
                Logger.log("signed in successfully !");
                // Get the user we just signed in

                FirebaseAuth auth = FirebaseAuth.getInstance();
                FirebaseUser user = auth.getCurrentUser();
                Logger.log("user information are : " + user.toString());
                Logger.log("## " + user.c0());
                Logger.log("## " + user.U());
                Logger.log("## " + user.Y());
                Logger.log("## " + user.g0());
                Logger.log("## " + user.d0());
                Logger.log("## " + user.Z());
                Logger.log("## " + user.Z().toString());

            } else {
                Logger.log("sign in failed !");
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Forces a left-to-right layout for the whole window, whatever the device locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        setContentView(R.layout.activity_cat_posts);
        context = this;
        adManager = new AdManager(this);
        this.typeface = Typeface.createFromAsset(getAssets(), "Far_DastNevis.ttf");
        Intent intent = getIntent();
        // Defaults to -1 when the starting intent has no cat_id, and that value is then sent as
        // the category in the posts URL.
        this.categoryId = intent.getIntExtra("cat_id", -1);
        Logger.log("getting foods of catagory number :" + this.categoryId);
        // Read before setupToolbar, which shows it as the title.
        categoryName = intent.getStringExtra("name");
        setupToolbar();

        this.auth = FirebaseAuth.getInstance();
        auth.setLanguageCode("fa");


        // One builder serves every error alert: handlers set its message and show it, and its only
        // button just dismisses the dialog.
        alertBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        alertBuilder.setTitle("");
        alertBuilder.setPositiveButton("فهمیدم", null);


        this.loadingBar = (RelativeLayout) findViewById(R.id.loading_bar);
        ((TextView) findViewById(R.id.loading_text)).setTypeface(this.typeface);
        this.loadingBar.setVisibility(View.GONE);

        this.swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeview);
        this.swipeRefresh.setOnRefreshListener(this);

        Logger.log("this cat foods are : " + posts.size());

        this.recyclerView = (RecyclerView) findViewById(R.id.s_mRecycler);
        this.layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // The adapter receives the same posts list object, so items appended in loadPosts appear
        // once the adapter is notified.
        this.adapter = new adapters.PostAdapter(this, posts);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setListener(this);
        this.adapter.notifyDataSetChanged();
        this.bannerView = (ImageView) findViewById(R.id.banner1);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Loads the next page when the last row is on screen: remaining = total - visible,
                // and first >= remaining means first + visible >= total. For example, 20 rows, 5
                // visible and first 15 gives 15 <= 15, so it loads.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int remainingCount = totalItemCount - visibleItemCount;

                if(!loading) {
                    if (remainingCount <= firstVisibleItem) {
                        loadPosts();
                    }
                }
            }
        });
        // Must exist before loadBanner and loadPosts below, because both add their requests to it.
        requestQueue = Volley.newRequestQueue(this, new HurlStack());
        loadBanner();
        loadPosts();

    }

    @Override
    public void onDestroy() {
        // Set before the queue stops, so a banner reply that still arrives skips its view work.
        this.destroyed = true;
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        this.auth.getCurrentUser();
    }
}
