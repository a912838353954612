/*
 * Plays a video in an ExoPlayer view, either straight from an intent URL or after fetching a
 * post's attributes. onCreate reads the extras and sets up the toolbar, the error dialog and a
 * player set to repeat one item. It then branches on post_id: -1 plays video_url at once, and any
 * other value hides the player, creates a Volley queue and calls loadPosts. loadPosts parses the
 * JSON array into items and hands over to playFirstItem, which shows the view and plays the first
 * video row. onPause, onResume and onDestroy pause, resume and release the single player.
 */
package net.elvotro.cooking.magazine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.PlayerView;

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

/**
 * Video screen with two modes. With no "post_id" (-1), it plays "video_url" directly. With an id,
 * it fetches that post's attributes and plays the first video among them.
 */
public class Show_video_acitivity extends AppCompatActivity {

    /**
     * From the "post_name" extra, and shown as the toolbar title.
     */
    public String postName = "";
    /**
     * From the "video_url" extra, and played only when post_id is -1.
     */
    public String videoUrl = "";

    public ExoPlayer player;
    public PlayerView playerView;
    public Typeface typeface;
    public Context context;

    /**
     * isLoading blocks a second load while one is pending. noMoreItems is set by a reply with
     * fewer than two attributes and is never reset.
     */
    public boolean isLoading = false;
    public boolean noMoreItems = false;

    public int postId;
    public ArrayList<PostAttribute> items = new ArrayList<PostAttribute>();
    /**
     * Read from the "post" extra only when postId is above -1.
     */
    public PostItem post;

    public AlertDialog.Builder dialogBuilder;
    public RelativeLayout loadingBar;

    /**
     * The screen's one request queue, made in onCreate when a post is fetched and stopped in
     * onDestroy.
     */
    public RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set Left to Right for this activity
        getWindow().getDecorView().setLayoutDirection(0);

        setContentView(R.layout.activity_show_video);

        Intent intent = getIntent();

        videoUrl = intent.getStringExtra("video_url");

        postName = intent.getStringExtra("post_name");

        // -1 when the extra is absent, as for taps from the post list, which pass no post_id.
        postId = intent.getIntExtra("post_id", -1);

        if (postId > -1) {
            post = (PostItem) intent.getSerializableExtra("post");
        }

        context = this;

        // Created before setupToolbar, which applies it to the title.
        typeface = Typeface.createFromAsset(getAssets(), "Far_DastNevis.ttf");

        setupToolbar();

        dialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        dialogBuilder.setTitle("");
        dialogBuilder.setNeutralButton("فهمیدم", null); //set neutral button
        loadingBar = (RelativeLayout) findViewById(R.id.loading_bar);
        TextView tv = (TextView) findViewById(R.id.loading_text);
        tv.setTypeface(typeface);
        loadingBar.setVisibility(View.GONE);

        ExoPlayer.Builder builder = new ExoPlayer.Builder(context);
        player = builder.build();
        playerView = (PlayerView) findViewById(R.id.player);
        // 1 is ExoPlayer's REPEAT_MODE_ONE, so the current item loops.
        player.setRepeatMode(1);
        // The player is built and attached in both modes, so the lifecycle methods below always
        // find a player.
        playerView.setPlayer(player);

        // Direct mode: the URL from the extra is set, prepared and started at once, and no request
        // queue is created.
        if (postId == -1) {
            player.setMediaItem(MediaItem.fromUri(videoUrl));
            player.prepare();
            player.play();
        } else {
            // The view is hidden in fetch mode until playFirstItem has a video to show.
            playerView.setVisibility(View.GONE);
            // Made only in fetch mode, which is why onDestroy checks it for null.
            requestQueue = Volley.newRequestQueue(this, new HurlStack());
            loadPosts();
        }
    }

    public final void setupToolbar() {
        ImageView back = (ImageView) findViewById(R.id.toolbar_back);
        Glide.with(this).load(R.drawable.back).into(back);

        TextView name = (TextView) findViewById(R.id.toolbar_text);
        name.setTypeface(typeface);
        // The title is copied once here, so this must follow the extra reads in onCreate.
        name.setText(postName);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public final void loadPosts() {
        // The reply handlers clear isLoading, and nothing here resets noMoreItems.
        if (isLoading || noMoreItems) return;
        isLoading = true;
        loadingBar.setVisibility(View.VISIBLE);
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
                            // Same parsing as the post screen, but without the synthetic header
                            // rows. Index 0 is therefore the first server attribute, whatever its
                            // type, and playFirstItem looks for the first video.
                            if (response.length() > 1) {
                                JSONArray array = new JSONArray(response);

                                Logger.log("there is " + array.length() + " address for this user");

                                // Each element must hold id, mag_post_id, type, value and value2.
                                // A missing key throws, and rows added before it stay in items.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject exp = array.getJSONObject(i);

                                    int id = exp.getInt("id");
                                    int mag_post_id = exp.getInt("mag_post_id");
                                    String type = exp.getString("type");
                                    String value = exp.getString("value");
                                    String value2 = exp.getString("value2");

                                    PostAttribute ii = new PostAttribute();
                                    ii.setPostId(mag_post_id);
                                    ii.setId(id);
                                    ii.setType(type);
                                    // Backslashes are stripped from the same fields, type by type,
                                    // as on the post screen.
                                    if ("img".equals(ii.getType())) {
                                        value = value.replace("\\", "");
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

                                // Example: a reply with a single video row sets noMoreItems and
                                // then plays that video.
                                if (array.length() < 2) {
                                    noMoreItems = true;
                                }

                                // Plays the first video after each successful parse. Since
                                // nothing clears items, that is always the same row.
                                if (!items.isEmpty()) {
                                    playFirstItem();
                                }

                            } else {
                                // A body of length 0 or 1 lands here. "[]" is two characters, so
                                // it is parsed above as an empty array, which sets noMoreItems and
                                // plays nothing.
                                if (response.equalsIgnoreCase("[]")) {
                                    noMoreItems = true;
                                } else {
                                    dialogBuilder.setMessage("خطایی رخ داده است، لطفا با پشتیبانی تماس بگیرید و یا بعدا دوباره تست کنید.");
                                    dialogBuilder.show();
                                }
                            }

                        } catch (JSONException e) {
                            // playFirstItem is skipped on a parse error, so the player stays
                            // hidden even if rows were added before the error.
                            Logger.log("error on parsing login json: " + e);
                            dialogBuilder.setMessage("خطایی رخ داده است، لطفا با پشتیبانی تماس بگیرید و یا بعدا دوباره تست کنید.");
                            dialogBuilder.show();
                        }

                        // Runs after success and after both failure paths, so the loading bar
                        // hides in each case.
                        isLoading = false;
                        loadingBar.setVisibility(View.GONE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.log("error : " + error.getMessage());

                        // Network errors only hide the loading bar, and the player view stays
                        // hidden.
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
        // The timeout doubles on each retry: 25, 50, 100, 200 and 400 s over five attempts.
        r.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                4,
                1
        ));
        requestQueue.add(r);
    }

    /**
     * Called only after a parse that leaves items non-empty.
     */
    public final void playFirstItem() {
        // Only a video row's value is a media URI: the first one is played, and with none the
        // view stays hidden.
        PostAttribute video = null;
        for (PostAttribute item : items) {
            if (video == null && "video".equals(item.getType())) {
                video = item;
            }
        }
        if (video == null) {
            return;
        }
        // Made visible only once a video row exists.
        playerView.setVisibility(View.VISIBLE);
        // setMediaItem replaces whatever the player held, before prepare and play start it.
        MediaItem rees = MediaItem.fromUri(Uri.parse(video.getValue()));
        player.setMediaItem(rees);
        player.prepare();
        player.play();
    }

    /**
     * Example: postId 7 with draws 12, 345, 6, 78 gives a rnd value of "12345678".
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
    public void onPause() {
        Logger.log("player puase");
        // The player is only paused here, so returning to this activity plays on; it is released
        // in onDestroy.
        if (player != null) player.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so play is called again then. After onPause,
        // playback continues from the point where it was paused.
        player.play();
    }

    @Override
    public void onDestroy() {
        // The player is released here and must not be used afterwards.
        player.release();
        // requestQueue is null in direct mode.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }
}
