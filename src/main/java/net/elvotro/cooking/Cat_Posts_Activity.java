/*
 * Shows one category's posts as a list that grows page by page from a web API, with a banner ad
 * above it. loadPosts asks buildPostsUrl for the next page, parses the JSON reply into Post
 * objects and appends them to posts. The adapter shows that same posts list. Two flags gate
 * paging: loading allows one request at a time, and reachedEnd stops requests after a short page.
 * A scroll listener calls loadPosts near the bottom of the list, and onRefresh empties the list
 * and starts again. Tapping a post opens a video screen or a post screen, depending on the post's
 * type.
 */
package net.elvotro.cooking;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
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
import java.util.Random;

import net.elvotro.cooking.adapter.PostAdapter;
import net.elvotro.cooking.model.Post;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cat_Posts_Activity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {
    RecyclerView recyclerView;
    PostAdapter adapter;
    LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Taken from the "cat_id" extra, or -1 when the extra is absent; every page URL embeds it.
     */
    int catId;
    Typeface typeface;
    private AlertDialog.Builder alertBuilder;
    Context context;
    ImageView bannerView;
    RelativeLayout loadingBar;
    /**
     * Set in onDestroy; the banner reply checks it, so a late reply does not load an image into a
     * finished activity's view.
     */
    boolean destroyed = false;
    /**
     * The same list object the adapter displays, so appending or clearing here and then calling
     * notifyDataSetChanged updates the screen; the id of its last element is the paging cursor.
     */
    ArrayList<Post> posts = new ArrayList<>();
    String title = "";
    /**
     * Set while a page request is in flight, so scroll events cannot start a second request at the
     * same time; a refresh cancels that request first.
     */
    private boolean loading = false;
    /**
     * Set when a page brings back fewer than two posts; loadPosts then does nothing until
     * onRefresh clears it.
     */
    private boolean reachedEnd = false;

    private void loadPosts() {
        // Both guards must pass: no second request while one is pending, and none once the end has
        // been seen.
        if (!loading && !reachedEnd) {
            loading = true;
            loadingBar.setVisibility(View.VISIBLE);
            // The success listener parses the reply and the error listener only resets the
            // spinner, flag and bar, so a network failure shows no dialog and a later scroll can
            // try the same page again.
            StringRequest request = new StringRequest(Request.Method.GET, buildPostsUrl(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Messenger.logDebug("respons is :" + response);
                    try {
                        if (response.length() > 1) {
                            // response is a list of posts, so we put it in jsonArray
                            JSONArray jsonArray = new JSONArray(response);
                            Messenger.logDebug("there is " + jsonArray.length() + " items in this array");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                int post_id = obj.getInt("post_id");
                                int type = obj.getInt("type");
                                int comments = obj.getInt("total_comments");
                                int state = obj.getInt("status");
                                int premium = obj.getInt("premium");
                                // This local catId shadows the field; it only goes into the Post
                                // and does not change which category is paged.
                                int catId = obj.getInt("catId");
                                String name = obj.getString("title");
                                String thumb_src = obj.getString("thumb_src");
                                // Strips every backslash from the thumbnail address before it is
                                // stored.
                                thumb_src = thumb_src.replace("\\", "");
                                Post newpost = new Post();
                                newpost.setId(post_id);
                                newpost.setType(type);
                                newpost.setTotalComments(comments);
                                newpost.setStatus(state);
                                newpost.setPremium(premium);
                                newpost.setTitle(name);
                                newpost.setThumbSrc(thumb_src);
                                newpost.setCatId(catId);
                                posts.add(newpost);
                            }
                            // Example: a page with one post, or an empty "[]" page with zero, sets
                            // the end flag and no further page is asked for; a page of two or more
                            // keeps paging from its last id.
                            if (jsonArray.length() < 2) {
                                reachedEnd = true;
                            }
                            // One notify covers the whole page of appended posts.
                            adapter.notifyDataSetChanged();
                        } else {
                            // "[]" has length 2, so an empty array is parsed above and ends the
                            // list there; this check never matches.
                            if (response.equalsIgnoreCase("[]")) {
                                reachedEnd = true;
                            }else {
                                alertBuilder.setMessage("خطایی رخ داده است، لطفا با پشتیبانی تماس بگیرید و یا بعدا دوباره تست کنید.");
                                alertBuilder.show();
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed item stops the loop; posts added before it stay in the list,
                        // so the adapter is refreshed for them and the error dialog shows.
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
            // Tagged so that onRefresh can cancel a page that is still on its way.
            request.setTag(this);
            ((MyApplication) getApplication()).getRequestQueue().add(request);
        }
    }

    /**
     * Uses from/0 while the list is empty, and otherwise the id of the last post held. For
     * example, if the last post has id 57, the path ends in /from/57. The rnd query then joins
     * four random numbers, each from 0 to 999999998, so each call builds a different URL string.
     */
    private String buildPostsUrl() {
        Random rnd = new Random();
        int addn1 = rnd.nextInt(999999999);
        int addn2 = rnd.nextInt(999999999);
        int addn3 = rnd.nextInt(999999999);
        int addn4 = rnd.nextInt(999999999);
        String url = "";
        if (posts.size() < 1) {
            url = "http://recipes.example/API/getPosts/cat/" + catId + "/from/0";
        } else {
            url = "http://recipes.example/API/getPosts/cat/" + catId + "/from/" + posts.get(posts.size() - 1).getId();
        }
        url += "?rnd=" + addn1 + "" + addn2 + "" + addn3 + "" + addn4;

        return url;
    }

    /**
     * Makes one POST, whose URL and body both carry random numbers. If the reply object's state1
     * is 1, the banner is shown with image1 and a tap on it opens url1 in a browser. Any other
     * state leaves the banner untouched. JSON and network errors are only logged.
     */
    private void loadBanner() {
        Random rnd = new Random();
        String url = "http://ads.example/banner_ads.php?rnd=" + rnd.nextInt(999999999) + "" + rnd.nextInt(999999999) + "" + rnd.nextInt(999999999) + "" + rnd.nextInt(999999999) + "" + rnd.nextInt(999999999);
        Messenger.logDebug("banner url is :" + url);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!destroyed) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.getInt("state1") == 1) {
                            bannerView.setVisibility(View.VISIBLE);
                            String bannerurl = obj.getString("image1");
                            final String link = obj.getString("url1");
                            // The image loads through the activity context kept in the context
                            // field.
                            Glide.with(context).load(bannerurl).into(bannerView);
                            bannerView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                    startActivity(browserIntent);
                                }
                            });
                        }
                    } catch (JSONException ignored) {
                        Messenger.logDebug("error in json: " + ignored);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Messenger.logDebug("error: " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                Random rnd = new Random();
                // The body carries its own rnd value of two joined random numbers.
                params.put("rnd", "" + rnd.nextInt(999999999) + "" + rnd.nextInt(999999999));

                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(25000, 4, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ((MyApplication) getApplication()).getRequestQueue().add(request);
    }

    /**
     * Reads title and typeface from the fields, so onCreate fills both before calling this; the
     * back icon behaves like the system back key.
     */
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
     * Cancels a page still on its way, which would otherwise land in the emptied list.
     * Clears the list and the end flag first, so buildPostsUrl starts from 0 and the list empties
     * at once; the request follows after a 600 ms delay.
     */
    @Override
    public void onRefresh() {
        ((MyApplication) getApplication()).getRequestQueue().cancelAll(this);
        loading = false;
        posts.clear();
        reachedEnd = false;
        adapter.notifyDataSetChanged();
        // The Handler is created on the main thread inside the refresh callback, so the delayed
        // loadPosts also runs there, where the views may be touched.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // refreshing the posts
                loadPosts();
            }
        }, 600);
    }

    /**
     * Posts of type 2 open the video screen and all others the post screen; both get the post id
     * and the Post object, while the title goes under "post_name" or "name" depending on the
     * target.
     */
    @Override
    public void onItemClick(int position) {
        // start new activity for food
        Intent intent;
        String sharedElementName;
        if (posts.get(position).getType() == 2) {
            intent = new Intent(this, Show_video_acitivity.class);
            intent.putExtra("post_id", posts.get(position).getId());
            intent.putExtra("post", posts.get(position));
            sharedElementName = "post_name";
        } else {
            intent = new Intent(this, Show_Post_Activity.class);
            intent.putExtra("post_id", posts.get(position).getId());
            intent.putExtra("post", posts.get(position));
            sharedElementName = "name";
        }
        intent.putExtra(sharedElementName, posts.get(position).getTitle());
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setLayoutDirection exists only from API 17, so older devices skip this and keep their
        // default direction; newer ones are forced to left-to-right.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        setContentView(R.layout.activity_cat_posts);
        context = this;
        // get the typeface
        typeface = Typeface.createFromAsset(getAssets(), "Far_DastNevis.ttf");
        // getting the category from the intent
        Intent intent = getIntent();
        catId = intent.getIntExtra("cat_id", -1);
        Messenger.logDebug("getting foods of catagory number :" + catId);
        // Must be read before setupToolbar, which displays it.
        title = intent.getStringExtra("name");
        // setting up toolbar
        setupToolbar();

        // create alertbox for errors
        alertBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        alertBuilder.setTitle("");
        alertBuilder.setPositiveButton("فهمیدم", null);

        loadingBar = (RelativeLayout) findViewById(R.id.loading_bar);
        TextView loadingText = (TextView) findViewById(R.id.loading_text);
        loadingText.setTypeface(typeface);
        // Hidden until loadPosts makes it visible for a request.
        loadingBar.setVisibility(View.GONE);
        // retrieve SwipeRefreshLayout instance
        swipeRefreshLayout =
                (SwipeRefreshLayout) findViewById(R.id.swipeview);
        // setup refresh listener. This activity
        // implements SwipeRefreshLayout.OnRefreshListener
        swipeRefreshLayout.setOnRefreshListener(this);
        Messenger.logDebug("this cat foods are : " + posts.size());
        recyclerView = (RecyclerView) findViewById(R.id.s_mRecycler);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PostAdapter(this, posts);
        recyclerView.setAdapter(adapter);
        // Without this, taps on list items would not reach onItemClick.
        adapter.setListener(this);
        adapter.notifyDataSetChanged();

        bannerView = (ImageView) findViewById(R.id.banner1);
        // load more posts when scrolling near the end of the list
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 20 items, the first visible at 12 and 8 on screen, 20 - 12 = 8 ≤
                // 8, so the last item is showing and the next page is requested.
                int index = layoutManager.findFirstVisibleItemPosition();
                int total = layoutManager.getItemCount();
                int visibleCount = layoutManager.getChildCount();
                if (!loading) {
                    if (total - index <= visibleCount) {
                        loadPosts();
                    }
                }
            }
        });
        // The banner and the first page are requested together, with no ordering between their
        // replies.
        loadBanner();
        loadPosts();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before super.onDestroy, so it is already true by the time the activity
        // is torn down.
        destroyed = true;
        super.onDestroy();
    }
}
