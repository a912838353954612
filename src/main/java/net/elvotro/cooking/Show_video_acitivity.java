/*
 * Plays a recipe video with EasyVideoPlayer in one of two modes, chosen from the launching Intent.
 * Without a "post_id" extra, as sent by Show_Post_Activity, the "video_url" extra is played at
 * once. With a post id, the player is hidden and loadItems fetches that post's items from the same
 * API the post screen uses. playVideo then shows the player with the first video item found.
 * onPrepared starts playback after a short delay and onPause pauses it; the other player callbacks
 * only log or do nothing.
 */
package net.elvotro.cooking;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.elvotro.cooking.model.Post;
import net.elvotro.cooking.model.PostItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own EasyVideoCallback, registered through setCallback in both the direct-URL path
 * and the fetched-item path.
 */
public class Show_video_acitivity extends AppCompatActivity implements EasyVideoCallback {
    Typeface typeface;
    private AlertDialog.Builder dialogBuilder;
    /**
     * videoUrl is used only when postId is -1. In the other path the URL comes from the fetched
     * video item instead.
     */
    String postName = "",videoUrl = "";
    private EasyVideoPlayer player;
    /**
     * Stays null unless a non-negative post id was passed.
     */
    Post post = null;
    Context context;
    int postId;
    ArrayList<PostItem> items = new ArrayList<>();
    private boolean loading = false;
    private  boolean noMoreItems = false;
    RelativeLayout loadingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        setContentView(R.layout.activity_show_video);

        Intent intent = getIntent();
        videoUrl=intent.getStringExtra("video_url");
        postName = intent.getStringExtra("post_name");
        postId = intent.getIntExtra("post_id",-1);
        // Only ids of 0 or more read the Post extra. An id such as -2 leaves post null, yet still
        // takes the fetch path below, because it is not equal to -1.
        if (postId > -1){
            post = (Post) intent.getSerializableExtra("post");
        }

        context = this;

        typeface = Typeface.createFromAsset(getAssets(), "Far_DastNevis.ttf");

        setupToolbar();

        dialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        dialogBuilder.setTitle("");
        dialogBuilder.setPositiveButton("فهمیدم", null);
        loadingBar = (RelativeLayout) findViewById(R.id.loading_bar);
        TextView loadingText = (TextView) findViewById(R.id.loading_text);
        loadingText.setTypeface(typeface);
        loadingBar.setVisibility(View.GONE);

        player = (EasyVideoPlayer) findViewById(R.id.player);
        // -1 is the default used for a missing "post_id" extra, so its absence selects direct
        // playback of the passed URL.
        if (postId == -1){
            player.setVisibility(View.VISIBLE);
            player.setCallback(this);
            player.setSource(Uri.parse(videoUrl));
        }else{
            player.setVisibility(View.GONE);
            loadItems();
        }




    }




    /**
     * Called once, from onCreate, in the post-id path. Unlike the post screen, this request has no
     * tag and there is no swipe refresh to repeat it.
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
                                    // "[]" is parsed here as an empty array. The loop adds
                                    // nothing, noMoreItems becomes true and playVideo then finds
                                    // no video.
                                    if (response.length() > 1){
                                        JSONArray jResults = new JSONArray(response);
                                        Messenger.logDebug("there is "+jResults.length()+" address for this user");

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

                                        // A response with zero or one element sets noMoreItems,
                                        // which would block any further loadItems call.
                                        if (jResults.length() < 2) {
                                            noMoreItems = true;
                                        }

                                        // Runs after every successful parse, including an empty
                                        // one, and scans all items collected so far.
                                        playVideo();


                                    }else if (response.equalsIgnoreCase("[]")) {
                                        noMoreItems = true;
                                    } else {
                                        dialogBuilder.setMessage("خطایی رخ داده است، لطفا با پشتیبانی تماس بگیرید و یا بعدا دوباره تست کنید.").show();
                                    }
                                } catch (JSONException e) {
                                    Messenger.logDebug("error on parsing login json: " + e);
                                    // The player stays hidden, because playVideo is not reached
                                    // when parsing fails.
                                    dialogBuilder.setMessage("خطایی رخ داده است، لطفا با پشتیبانی تماس بگیرید و یا بعدا دوباره تست کنید.").show();
                                }


                                // Reset on both the success path and the parse-failure path. The
                                // player visibility is left as playVideo or onCreate set it.
                                loading = false;
                                loadingBar.setVisibility(View.GONE);
                            }

                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Messenger.logDebug("error : " + error.getMessage());

                        // On a request error only the flag and the loading bar are reset. The
                        // player remains hidden, since no video was chosen.
                        loading = false;
                        loadingBar.setVisibility(View.GONE);
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();


                        return params;
                    }

                };
                // Allows a 25-second first timeout and up to four retries after the first attempt,
                // using Volley's default backoff multiplier.
                stringReq.setRetryPolicy(new DefaultRetryPolicy(25000, 4, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                ((MyApplication) getApplication()).getRequestQueue().add(stringReq);
            }

    }


    /**
     * Uses value, which already has its backslashes removed by the parsing loop, as the video
     * address.
     */
    private void playVideo(){
        // the post's first video item, whatever items come before it
        PostItem video = null;
        for (PostItem item : items) {
            if (video == null && "video".equals(item.getType())) {
                video = item;
            }
        }
        // With no video item the method returns early, and the player keeps the GONE visibility
        // set in onCreate.
        if (video == null) {
            return;
        }
        player.setVisibility(View.VISIBLE);
        player.setCallback(this);
        player.setSource(Uri.parse(video.getValue()));
    }
    /**
     * The four random numbers are appended as text. For example, 1, 22, 333 and 4 give
     * rnd=1223334, so repeated requests get different query strings.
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
     * Must run after typeface and postName are set in onCreate, because it applies both to the
     * toolbar title.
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
    public void onStarted(EasyVideoPlayer player) {
        Messenger.logDebug("video started");
    }

    /**
     * This callback and the other empty player callbacks below take no action in this activity.
     */
    @Override
    public void onPaused(EasyVideoPlayer player) {

    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {

    }

    @Override
    public void onPrepared(final EasyVideoPlayer player) {
        Messenger.logDebug("prepared");
        // start playback shortly after the player is prepared
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                player.start();
            }
        },400);

    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {
        Messenger.logDebug("video completed");
    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {

    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onBuffering(int position) {
    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // player is assigned in onCreate on both paths, so it is paused here even when it is
        // hidden and was never given a source.
        player.pause();
    }
}
