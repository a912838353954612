/*
 * Shows one magazine post as a list of attribute rows, with a banner ad above it and
 * pull-to-refresh. onCreate wires the views, gives the items list to PostAdapter and starts two
 * independent Volley requests on one queue. loadBanner fills bannerImage from a JSON object.
 * loadPosts fetches the post's attributes, adds two header rows built from the intent extras and
 * then the server rows, and notifies the adapter. The isLoading and noMoreItems flags gate
 * loadPosts, and onRefresh cancels pending work and resets them before loading again. Taps on
 * video rows open Show_video_acitivity, and taps on ad rows open their link.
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

import adapters.PostAdapter;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import listeners.AdapterListener;

import models.PostAttribute;
import models.PostItem;

import net.elvotro.cooking.R;

import utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Show_Post_Activity extends AppCompatActivity implements AdapterListener, SwipeRefreshLayout.OnRefreshListener {

    public Context context;
    /**
     * Set only in onDestroy. The banner response handler checks it so that a late reply does not
     * touch the views of a destroyed screen.
     */
    public boolean destroyed = false;

    public ImageView bannerImage;
    public ImageView zoomInButton;
    public ImageView zoomOutButton;
    public ImageView favButton;

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public PostAdapter adapter;

    /**
     * Read from the "post_id" extra, with -1 when it is absent. It is the path segment of the
     * attribute URL and the post id of the two header rows.
     */
    public int postId;

    /**
     * Supplies the header image through getImage in handleResponse, and is also given to the
     * adapter with setPost.
     */
    public PostItem post;

    /**
     * Rows in display order: on each successful parse, two header rows (image, then title)
     * followed by the server's attributes. onItemClick indexes it with adapter positions.
     */
    public ArrayList<PostAttribute> items = new ArrayList<PostAttribute>();

    public Typeface typeface;

    /**
     * Title from the "name" extra, used for the h1 header row and passed on to the video screen.
     */
    public String postName = "";

    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True from the start of loadPosts until its success or error handler runs. While it is true,
     * further loadPosts calls return at once.
     */
    public boolean isLoading = false;
    /**
     * Set when a reply holds fewer than two attributes. loadPosts then does nothing until
     * onRefresh resets it.
     */
    public boolean noMoreItems = false;

    /**
     * One builder is reused for every error dialog: each use sets the message and calls show,
     * which builds and shows a new dialog.
     */
    public AlertDialog.Builder dialogBuilder;

    public RelativeLayout loadingBar;

    /**
     * The screen's one request queue, made in onCreate and stopped in onDestroy.
     */
    public RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set Left to Right for this activity
        getWindow().getDecorView().setLayoutDirection(0);

        setContentView(R.layout.activity_show_post);

        context = this;

        typeface = Typeface.createFromAsset(getAssets(), "Far_DastNevis.ttf");

        Intent intent = getIntent();

        postId = intent.getIntExtra("post_id", -1);

        post = (PostItem) intent.getSerializableExtra("post");

        Logger.log("getting foods of catagory number :" + postId);

        postName = intent.getStringExtra("name");

        Logger.log("name is :" + postName);

        setupToolbar();

        zoomInButton = (ImageView) findViewById(R.id.toolbar_zoomin);
        zoomOutButton = (ImageView) findViewById(R.id.toolbar_zoomout);
        favButton = (ImageView) findViewById(R.id.toolbar_isfav);

        Glide.with(this).load(R.drawable.zoom_in).into(zoomInButton);
        Glide.with(this).load(R.drawable.zoom_out).into(zoomOutButton);
        Glide.with(this).load(R.drawable.no_fav).into(favButton);

        // Empty title and one neutral button with no listener, so pressing the button just
        // dismisses the dialog.
        dialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        dialogBuilder.setTitle("");
        dialogBuilder.setNeutralButton("فهمیدم", null); //set neutral button
        loadingBar = (RelativeLayout) findViewById(R.id.loading_bar);
        TextView tv = (TextView) findViewById(R.id.loading_text);
        tv.setTypeface(typeface);
        // Hidden at start. loadPosts shows it, and each exit of both of its response handlers
        // hides it again.
        loadingBar.setVisibility(View.GONE);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeview);

        swipeRefreshLayout.setOnRefreshListener(this);


        Logger.log("this cat foods are : " + items.size());

        recyclerView = (RecyclerView) findViewById(R.id.s_mRecycler);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets the list while it is still empty. Rows appear as loadPosts adds them
        // and calls notifyDataSetChanged.
        adapter = new PostAdapter(this, items);
        adapter.setPost(post);
        recyclerView.setAdapter(adapter);
        // Taps on rows come back through onItemClick.
        adapter.setListener(this);
        adapter.notifyDataSetChanged();

        bannerImage = (ImageView) findViewById(R.id.banner1);

        // The queue must exist before loadBanner and loadPosts run, since both add their requests
        // to it.
        requestQueue = Volley.newRequestQueue(this, new HurlStack());
        // The banner and post requests run in parallel on the screen's queue, and neither waits
        // for the other.
        loadBanner();

        loadPosts();
    }

    public final void loadPosts() {
        // Returns without a request while one is pending, or after a short reply has set
        // noMoreItems.
        if (isLoading || noMoreItems) return;
        isLoading = true;
        loadingBar.setVisibility(View.VISIBLE);
        // GET to the URL from buildPostUrl. Volley delivers the reply to the listener on the main
        // thread, so the handler may touch views.
        Request<String> r = new StringRequest(Request.Method.GET,
                buildPostUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    public void handleResponse(String response) {
                        Logger.log("respons for getting addresses is :" + response);


                        try {
                            // A body of length 0 or 1 goes to the else branch. "[]" has length 2,
                            // so it is parsed here as an empty array: the two header rows are
                            // still added, the loop adds nothing and noMoreItems is set.
                            if (response.length() > 1) {
                                JSONArray array = new JSONArray(response);

                                Logger.log("there is " + array.length() + " address for this user");

                                // Header row one is the post's image, with id -1 because it does
                                // not come from the server.
                                PostAttribute ii = new PostAttribute();
                                ii.setPostId(postId);
                                ii.setId(-1);
                                ii.setType("img");
                                ii.setValue(post.getImage());
                                ii.setValue2("");

                                items.add(ii);

                                // Header row two is the title from the intent, with type h1.
                                ii = new PostAttribute();
                                ii.setPostId(postId);
                                ii.setId(-1);
                                ii.setType("h1");
                                ii.setValue(postName);
                                ii.setValue2("");

                                items.add(ii);

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject exp = array.getJSONObject(i);

                                    // getInt and getString throw JSONException when a key is
                                    // missing, which ends in the catch below. Rows added before
                                    // the failure stay in items.
                                    int id = exp.getInt("id");
                                    int mag_post_id = exp.getInt("mag_post_id");
                                    String type = exp.getString("type");
                                    String value = exp.getString("value");
                                    String value2 = exp.getString("value2");

                                    ii = new PostAttribute();
                                    ii.setPostId(mag_post_id);
                                    ii.setId(id);
                                    ii.setType(type);
                                    // Every backslash is removed from the fields of these types,
                                    // e.g. "a\/b.jpg" becomes "a/b.jpg". img cleans value, video
                                    // and image_ads clean both fields, text_ads cleans only
                                    // value2, and other types are stored unchanged.
                                    if ("img".equals(ii.getType())) {
                                        value = value.replace("\\", "");
                                        Logger.log("image value is : " + value);
                                    } else if ("video".equals(ii.getType())) {
                                        value = value.replace("\\", "");
                                        value2 = value2.replace("\\", "");
                                    } else if ("text_ads".equals(ii.getType())) {
                                        value2 = value2.replace("\\", "");
                                    } else if ("image_ads".equals(ii.getType())) {
                                        value = value.replace("\\", "");
                                        value2 = value2.replace("\\", "");
                                    }
                                    ii.setValue(value);
                                    ii.setValue2(value2);

                                    items.add(ii);

                                }

                                // Fewer than two attributes marks the end. Example: a reply with
                                // one attribute leaves three rows in items and sets noMoreItems,
                                // so later loadPosts calls return until onRefresh.
                                if (array.length() < 2) {
                                    noMoreItems = true;
                                }

                                // One notify after the loop redraws the whole list, header rows
                                // included.
                                adapter.notifyDataSetChanged();

                            } else {
                                if (response.equalsIgnoreCase("[]")) {
                                    noMoreItems = true;
                                } else {
                                    // Only reached for a non-empty body of one character or less
                                    // that is not "[]". Malformed longer bodies end in the
                                    // JSONException catch below, which shows it too.
                                    dialogBuilder.setMessage("خطایی رخ داده است، لطفا با پشتیبانی تماس بگیرید و یا بعدا دوباره تست کنید.");
                                    dialogBuilder.show();
                                }
                            }

                        } catch (JSONException e) {
                            Logger.log("error on parsing login json: " + e);
                            // Notified here too so that rows added before the parse error are
                            // shown.
                            adapter.notifyDataSetChanged();
                            dialogBuilder.setMessage("خطایی رخ داده است، لطفا با پشتیبانی تماس بگیرید و یا بعدا دوباره تست کنید.");
                            dialogBuilder.show();
                        }
                        // Reached after success, after the error dialog and after a parse error
                        // alike, so the spinner and loading bar stop and isLoading is cleared in
                        // each case.
                        swipeRefreshLayout.setRefreshing(false);
                        isLoading = false;
                        loadingBar.setVisibility(View.GONE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.log("error : " + error.getMessage());
                        // Network and HTTP errors only end the loading state. items is left as it
                        // was and no dialog is shown.
                        swipeRefreshLayout.setRefreshing(false);
                        isLoading = false;
                        loadingBar.setVisibility(View.GONE);
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }


        };
        // 25 s initial timeout and up to 4 retries. With a backoff multiplier of 1, Volley doubles
        // the timeout on each retry, so the attempts wait 25, 50, 100, 200 and 400 s.
        r.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                4,
                1
        ));
        // Tagged so that onRefresh can cancel attributes that are still on their way.
        r.setTag(this);
        requestQueue.add(r);
    }

    /**
     * Builds the attribute URL for postId with a rnd query of four random numbers written one
     * after another. Example: postId 7 and draws 12, 345, 6, 78 give
     * "/getPost/7/attrs?rnd=12345678".
     */
    public final String buildPostUrl() {
        String uri = "https://cooking-api.example/API/getPost/" + postId + "/attrs";

        // random query value so the response is not served from a cache
        Random r = new Random();
        int i1 = r.nextInt(999999999);
        int i2 = r.nextInt(999999999);
        int i3 = r.nextInt(999999999);
        int i4 = r.nextInt(999999999);

        StringBuilder builder = new StringBuilder(uri);
        builder.append("?");
        builder.append("rnd=");
        builder.append(i1);
        builder.append(i2);
        builder.append(i3);
        builder.append(i4);

        return builder.toString();
    }

    @Override
    public void onItemClick(int position) {

        Intent intent;

        if (items.get(position).getType().equalsIgnoreCase("video")) {
            // Only video_url and post_name are passed, with no post_id, so the video screen reads
            // -1 and plays the URL directly.
            intent = new Intent(this, Show_video_acitivity.class);
            intent.putExtra("video_url", items.get(position).getValue());
            intent.putExtra("post_name", postName);
        } else if (items.get(position).getType().equalsIgnoreCase("text_ads") || items.get(position).getType().equalsIgnoreCase("image_ads")) {
            // Ad rows open value2 in whatever app handles ACTION_VIEW for that URI.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(position).getValue2()));
        } else {
            return;
        }
        startActivity(intent);
    }

    public final void setupToolbar() {
        ImageView back = (ImageView) findViewById(R.id.toolbar_back);
        // The back icon is loaded with Glide, and a tap on it behaves like the system back button.
        Glide.with(this).load(R.drawable.back).into(back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onRefresh() {
        // The list is cleared and noMoreItems reset before reloading, otherwise the loadPosts
        // guard would skip the reload. A load still in flight is cancelled and isLoading reset,
        // so its rows are not added to the cleared list and the reload is not skipped.
        requestQueue.cancelAll(this);
        isLoading = false;
        items.clear();
        noMoreItems = false;
        adapter.notifyDataSetChanged();
        // A Handler made here uses the main thread's looper, so loadPosts runs on the UI thread
        // 600 ms after the list empties. The refresh spinner stays until a response handler stops
        // it.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                loadPosts();
            }
        };

        handler.postDelayed(r, 600);
    }

    /**
     * Requests the banner ad by POST to a URL with a rnd query of five random numbers, and shows
     * the banner only if the reply says so. It runs once from onCreate and does not depend on
     * loadPosts.
     */
    public final void loadBanner() {
        Random r = new Random();
        StringBuilder builder = new StringBuilder("https://ads.example/");
        builder.append("banner_ads.php");
        builder.append("?");
        builder.append("rnd=");
        builder.append(r.nextInt(999999999));
        builder.append(r.nextInt(999999999));
        builder.append(r.nextInt(999999999));
        builder.append(r.nextInt(999999999));
        builder.append(r.nextInt(999999999));
        String url = builder.toString();

        Logger.log("banner url is :" + url);

        Request<String> r3 = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    public void handleResponse(String response) {
                        // Skips all view work once onDestroy has set destroyed.
                        if (!destroyed) {
                            try {
                                JSONObject object = new JSONObject(response);
                                int state1 = object.getInt("state1");
                                // Only state1 equal to 1 shows the banner; any other value leaves
                                // bannerImage as the layout set it. A missing key throws and is
                                // only logged.
                                if (state1 == 1) {
                                    bannerImage.setVisibility(View.VISIBLE);
                                    String imrul = object.getString("image1");
                                    final String url1 = object.getString("url1");
                                    Glide.with(context).load(imrul).into(bannerImage);
                                    // url1 is final so that the click listener can capture it. A
                                    // tap opens it with ACTION_VIEW.
                                    bannerImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
                                            startActivity(intent);
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                Logger.log("error in json: " + e);
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Banner errors are only logged, and the post list does not depend on the
                        // banner.
                        Logger.log("error: " + error);
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Random r = new Random();
                // A second random value, made of two draws joined together, is sent as a form
                // field in the POST body.
                params.put("rnd", "" + r.nextInt(999999999) + r.nextInt(999999999));
                return params;
            }


        };

        // Same timeout and retry settings as loadPosts. No tag is set, so the cancelAll in
        // onRefresh leaves the banner request alone.
        r3.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                4,
                1
        ));
        requestQueue.add(r3);
    }

    @Override
    public void onDestroy() {
        // destroyed is set first, for the banner handler to check, and stop halts the queue's
        // dispatchers so that no further queued requests run.
        destroyed = true;
        requestQueue.stop();
        super.onDestroy();
    }
}
