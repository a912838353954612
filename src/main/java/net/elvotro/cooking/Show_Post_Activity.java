/*
 * Shows one post as a scrollable list of typed items (image, video, text and ad entries) fetched
 * as a JSON array from the recipes API. onCreate reads the post id, name and Post object from the
 * launching Intent, then builds the toolbar, error dialog, loading bar and RecyclerView. It then
 * calls loadItems, which queues a Volley GET to the address from buildUrl and appends the parsed
 * PostItems to the list the adapter displays. The loading and noMoreItems flags are shared by
 * loadItems and onRefresh: a swipe cancels pending requests, clears the list and reloads after a
 * short delay. Taps reach onItemClick, which opens the video screen or an ad link.
 */
package net.elvotro.cooking;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.elvotro.cooking.adapter.ItemAdapter;
import net.elvotro.cooking.model.Post;
import net.elvotro.cooking.model.PostItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in onCreate both as the swipe listener and as the adapter's item-click listener, so
 * both callbacks land in this activity.
 */
public class Show_Post_Activity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener,OnItemClickListener {
    Context context;
    ImageView banner;

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ItemAdapter adapter;
    /**
     * Taken from the "post_id" extra, or -1 when absent. It is the only variable part of the path
     * in buildUrl; for example, 42 gives /API/getPost/42/attrs.
     */
    int postId;
    /**
     * Only handed to the adapter in onCreate; the list itself is built from the network response,
     * not from this object.
     */
    Post post;
    Typeface typeface;
    RelativeLayout loadingBar;
    private AlertDialog.Builder alertBuilder;
    private SwipeRefreshLayout swipeRefresh;

    boolean destroyed=false;

    /**
     * Grows with each loadItems response and is emptied only by onRefresh. The adapter is given
     * this list, and each change here is followed by notifyDataSetChanged.
     */
    ArrayList<PostItem> items = new ArrayList<>();
    String postName = "";

    /**
     * True while a request is in flight, so that a second loadItems call does nothing instead of
     * queueing a duplicate request.
     */
    private boolean loading = false;
    /**
     * Set once a response is short or empty, which stops further loads until onRefresh clears it.
     */
    private  boolean noMoreItems = false;



    /**
     * Does nothing unless both flags are false. Otherwise it shows the loading bar and queues the
     * request; the list, flags and indicators are updated later in the Volley callbacks, not
     * before this method returns.
     */
    private void loadItems(){
        if (!loading && !noMoreItems) {
            loading = true;
            loadingBar.setVisibility(View.VISIBLE);
            StringRequest stringReq = new StringRequest(StringRequest.Method.GET, buildUrl(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Messenger.logDebug("respons for getting addresses is :" + response);
                            try {
                                // An empty array "[]" has two characters, so it is parsed here.
                                // Its zero elements then set noMoreItems at the length check
                                // below.
                                if (response.length() > 1){
                                    JSONArray jResults = new JSONArray(response);
                                    Messenger.logDebug("there is "+jResults.length()+" address for this user");

                                    // Every element must carry id, mag_post_id, type, value and
                                    // value2. A missing key throws JSONException, and items added
                                    // before the failing element stay in the list.
                                    for (int i = 0; i < jResults.length(); i++) {
                                        JSONObject json = jResults.getJSONObject(i);
                                        int id = json.getInt("id");
                                        int postID = json.getInt("mag_post_id");
                                        String type = json.getString("type");
                                        String value1 = json.getString("value");
                                        String value2 = json.getString("value2");
                                        PostItem item = new PostItem();
                                        item.setPostId(postID);
                                        item.setId(id);
                                        item.setType(type);
                                        // strip backslashes from the URL values of each item type
                                        if ("image".equals(item.getType())){
                                            value1 = value1.replace("\\","");
                                        }else if ("video".equals(item.getType())){
                                            value1 = value1.replace("\\","");
                                            value2 = value2.replace("\\","");
                                        }else if ("text_ads".equals(item.getType())){
                                            value2 = value2.replace("\\","");
                                        }else if ("image_ads".equals(item.getType())){
                                            value1 = value1.replace("\\","");
                                            value2 = value2.replace("\\","");
                                        }
                                        item.setValue(value1);
                                        item.setValue2(value2);
                                        items.add(item);
                                    }

                                    // A page of zero or one item marks the end. For example, a
                                    // response of 5 items leaves noMoreItems false.
                                    if (jResults.length() < 2) {
                                        noMoreItems = true;
                                    }

                                    adapter.notifyDataSetChanged();


                                }else if (response.equalsIgnoreCase("[]")) {
                                    noMoreItems = true;
                                } else {
                                    // Reached for a response of zero or one character; the list is
                                    // left as it was and the error message dialog is shown.
                                    alertBuilder.setMessage("خطایی رخ داده است، لطفا با پشتیبانی تماس بگیرید و یا بعدا دوباره تست کنید.").show();
                                }
                            } catch (JSONException e) {
                                Messenger.logDebug("error on parsing login json: " + e);
                                // Redraws any items that were added before the parse failure.
                                adapter.notifyDataSetChanged();
                                alertBuilder.setMessage("خطایی رخ داده است، لطفا با پشتیبانی تماس بگیرید و یا بعدا دوباره تست کنید.").show();
                            }

                            // Runs after both a successful parse and a parse failure, so the swipe
                            // spinner, the flag and the loading bar are always reset.
                            swipeRefresh.setRefreshing(false);
                            loading = false;
                            loadingBar.setVisibility(View.GONE);
                        }

                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Messenger.logDebug("error : " + error.getMessage());
                    // On a network or HTTP error the list is left untouched. Only the indicators
                    // and the loading flag are reset, so a later swipe can try again.
                    swipeRefresh.setRefreshing(false);
                    loading = false;
                    loadingBar.setVisibility(View.GONE);
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    // Returns an empty map. For a GET request Volley sends no body, so the URL
                    // carries all of the input.
                    Map<String, String> params = new HashMap<String, String>();


                    return params;
                }

            };
            // Allows a 25-second first timeout and up to four retries after the first attempt,
            // using Volley's default backoff multiplier.
            stringReq.setRetryPolicy(new DefaultRetryPolicy(25000, 4, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Tagged so that onRefresh can cancel items that are still on their way.
            stringReq.setTag(this);
            ((MyApplication) getApplication()).getRequestQueue().add(stringReq);
        }

    }
    /**
     * The four numbers each lie in 0 to 999999998. They are joined as text, not summed, because
     * the left operand is already a String. For example, 12, 345, 6 and 7890 give rnd=1234567890.
     */
    private String buildUrl() {
        Random random = new Random();
        int random1 = random.nextInt(999999999);
        int random2 = random.nextInt(999999999);
        int random3 = random.nextInt(999999999);
        int random4 = random.nextInt(999999999);
        // random query parameter appended to every request
        String randomUrl = "http://recipes-api.example" + "/API/getPost" + "/" + postId+"/attrs?rnd=" + random1+random2+random3+random4;
        return randomUrl;
    }

    /**
     * Must run after typeface is created in onCreate, because it applies that typeface to the
     * title that shows postName.
     */
    private void setupToolbar() {
        ImageView back = (ImageView) findViewById(R.id.toolbar_back);
        Glide.with(this).load(R.drawable.back).into(back);


        TextView backText = (TextView) findViewById(R.id.toolbar_text);
        backText.setTypeface(typeface);
        backText.setText(postName);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onRefresh() {
        ((MyApplication) getApplication()).getRequestQueue().cancelAll(this);
        // Volley does not deliver callbacks for cancelled requests, so loading must be cleared
        // here. Otherwise the delayed loadItems would return at once.
        loading = false;
        items.clear();
        noMoreItems = false;
        adapter.notifyDataSetChanged();
        // The spinner keeps turning through this 600 ms wait and is stopped only by the new
        // request's callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                loadItems();

            }
        }, 600);

    }

    @Override
    public void onItemClick(int pos) {

        Intent intent = null;
        if (items.get(pos).getType().equalsIgnoreCase("video")){
            // No "post_id" extra is sent, so the video screen takes its direct-URL path and plays
            // value right away.
            intent = new Intent(this,Show_video_acitivity.class);
            intent.putExtra("video_url",items.get(pos).getValue());
            intent.putExtra("post_name",postName);
        }else if (items.get(pos).getType().equalsIgnoreCase("text_ads") || items.get(pos).getType().equalsIgnoreCase("image_ads")){
            // For ad items, value2 is opened as a link by whatever app handles ACTION_VIEW for
            // that URI.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(pos).getValue2()));
        }

        if (intent != null) {
            startActivity(intent);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setLayoutDirection exists only from API 17, so older devices keep their default
        // direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        setContentView(R.layout.activity_show_post);
        context=this;

        typeface = Typeface.createFromAsset(getAssets(), "Far_DastNevis.ttf");
        Intent intent=getIntent();

        // A missing extra leaves postId at -1, and the request then asks for post -1.
        postId = intent.getIntExtra("post_id",-1);
        post = (Post) intent.getSerializableExtra("post");

        Messenger.logDebug("getting foods of catagory number :" + postId);


        postName = intent.getStringExtra("name");
        Messenger.logDebug("name is :" + postName);


        setupToolbar();

        // A single builder is reused. Each error sets a new message and show() creates a fresh
        // dialog with the same title and button.
        alertBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        alertBuilder.setTitle("");
        alertBuilder.setPositiveButton("فهمیدم", null);
        loadingBar = (RelativeLayout) findViewById(R.id.loading_bar);
        TextView loadingText = (TextView) findViewById(R.id.loading_text);
        loadingText.setTypeface(typeface);
        loadingBar.setVisibility(View.GONE);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeview);
        swipeRefresh.setOnRefreshListener(this);

        Messenger.logDebug("this cat foods are : "+items.size());

        recyclerView =(RecyclerView)findViewById(R.id.s_mRecycler);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The same items list is filled in place by loadItems and cleared by onRefresh. Because of
        // that, redraws depend only on notifyDataSetChanged calls.
        adapter = new ItemAdapter(this,items);
        adapter.setPost(post);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        adapter.notifyDataSetChanged();

        banner = (ImageView) findViewById(R.id.banner1);

        // Comes last because the response handling uses adapter, swipeRefresh, loadingBar and
        // alertBuilder, all of which are assigned above.
        loadItems();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

}
