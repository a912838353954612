/*
 * Lets the user search foods by title and lists the matches, alongside an ad banner fetched from a
 * server. onCreate wires the views, binds the RecyclerView to a zero-size placeholder collection
 * and starts the banner request. The search button and any keyboard editor action both run
 * performSearch. performSearch hides the keyboard, stores the field text in query and calls
 * loadResults. loadResults replaces results and builds a fresh adapter over it, so onItemClick
 * reads the same collection the list was built from and opens Tozih with that item's post id. The
 * banner reply is handled after the network round trip and is dropped once onDestroy has set the
 * destroyed flag.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;

import io.realm.OrderedRealmCollection;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Random;

import net.elvotro.cooking.adapter.RealmItemAdapter;
import net.elvotro.cooking.model.FoodItem;
import net.elvotro.cooking.objects.FoodRepository;

import org.json.JSONException;
import org.json.JSONObject;

public class Search_activity extends AppCompatActivity implements OnItemClickListener {
/**
 * Created in onCreate before any listener that can trigger a search is set, so loadResults always
 * finds it assigned.
 */
FoodRepository foodRepository;
  // Empty placeholder collection shown until a search is made
  OrderedRealmCollection<FoodItem> results=  new OrderedRealmCollection<FoodItem>() {
        // Returning 0 here is what makes this collection empty; every other member returns a fixed
        // value or does nothing, and none of them stores elements.
        @Override
        public int size() {
            return 0;
        }

        @Override
        public FoodItem get(int location) {
            return null;
        }

        @Override
        public FoodItem set(int location, FoodItem object) {
            return null;
        }

        @Override
        public void add(int location, FoodItem object) {

        }

        @Override
        public FoodItem remove(int location) {
            return null;
        }

        @Override
        public int indexOf(Object object) {
            return 0;
        }

        @Override
        public int lastIndexOf(Object object) {
            return 0;
        }

        @Override
        public Iterator<FoodItem> iterator() {
            return null;
        }

        @Override
        public ListIterator<FoodItem> listIterator() {
            return null;
        }

        @Override
        public ListIterator<FoodItem> listIterator(int location) {
            return null;
        }

        @Override
        public List<FoodItem> subList(int start, int end) {
            return null;
        }

        @Override
        public boolean contains(Object object) {
            return false;
        }

        @Override
        public boolean containsAll(Collection<?> collection) {
            return false;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public Object[] toArray() {
            return new Object[0];
        }

        @Override
        public <T> T[] toArray(T[] array) {
            return null;
        }

        @Override
        public boolean add(FoodItem object) {
            return false;
        }

        @Override
        public boolean remove(Object object) {
            return false;
        }

        @Override
        public boolean addAll(Collection<? extends FoodItem> collection) {
            return false;
        }

        @Override
        public boolean addAll(int start, Collection<? extends FoodItem> collection) {
            return false;
        }

        @Override
        public boolean removeAll(Collection<?> collection) {
            return false;
        }

        @Override
        public boolean retainAll(Collection<?> collection) {
            return false;
        }

        @Override
        public void clear() {

        }
    };
    /**
     * Replaced by a new instance on every loadResults call, each time set on recyclerView and
     * given this activity as its click listener.
     */
    RealmItemAdapter adapter;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    EditText searchInput;
    TextView searchButton;
    Typeface fontDastNevis;
    Typeface fontByekan;
    ImageView bannerView;
    Context context;
    /**
     * Set in onDestroy; the banner response callback checks it so a late reply does not touch the
     * views of a destroyed activity.
     */
    boolean destroyed=false;
    private InputMethodManager inputManager;
/**
 * Holds the last text submitted from searchInput; loadResults chooses between a title search and
 * the empty list by its length.
 */
String query;

    /**
     * Shared by the button click and the keyboard action, so both paths hide the keyboard the same
     * way before the list is rebuilt from the field's current text.
     */
    private void performSearch(){
        // Hide keyboard
        searchInput.setEnabled(false);
        searchInput.setEnabled(true);
        // Flag 0 asks to hide the soft keyboard attached to the window that holds searchInput.
        inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

        //Do the search if its not empty
        query = searchInput.getText().toString();
        loadResults();

    }
    /**
     * Any non-empty query goes to findByTitle, even one of only spaces: "  " has length 2 and is
     * searched, while "" takes the empty branch.
     */
    private void loadResults() {
        if (query.length()>0) {
            // Reassigning results here keeps the positions onItemClick receives in step with the
            // collection the new adapter is built on.
            results =foodRepository.findByTitle(query);
            Messenger.logDebug("serach size is :"+results.size());
            // A new adapter is built rather than updating the old one, so it is set on
            // recyclerView and registered for clicks right after.
            adapter = new RealmItemAdapter(this, results);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
            adapter.notifyDataSetChanged();
        }else{
            // An empty query shows an empty list
            results = new OrderedRealmCollection<FoodItem>() {
                // Built the same way as the field's initial collection: size() is 0 and no member
                // keeps any element.
                @Override
                public int size() {
                    return 0;
                }

                @Override
                public FoodItem get(int location) {
                    return null;
                }

                @Override
                public FoodItem set(int location, FoodItem object) {
                    return null;
                }

                @Override
                public void add(int location, FoodItem object) {

                }

                @Override
                public FoodItem remove(int location) {
                    return null;
                }

                @Override
                public int indexOf(Object object) {
                    return 0;
                }

                @Override
                public int lastIndexOf(Object object) {
                    return 0;
                }

                @Override
                public Iterator<FoodItem> iterator() {
                    return null;
                }

                @Override
                public ListIterator<FoodItem> listIterator() {
                    return null;
                }

                @Override
                public ListIterator<FoodItem> listIterator(int location) {
                    return null;
                }

                @Override
                public List<FoodItem> subList(int start, int end) {
                    return null;
                }

                @Override
                public boolean contains(Object object) {
                    return false;
                }

                @Override
                public boolean containsAll(Collection<?> collection) {
                    return false;
                }

                @Override
                public boolean isEmpty() {
                    return false;
                }

                @Override
                public Object[] toArray() {
                    return new Object[0];
                }

                @Override
                public <T> T[] toArray(T[] array) {
                    return null;
                }

                @Override
                public boolean add(FoodItem object) {
                    return false;
                }

                @Override
                public boolean remove(Object object) {
                    return false;
                }

                @Override
                public boolean addAll(Collection<? extends FoodItem> collection) {
                    return false;
                }

                @Override
                public boolean addAll(int start, Collection<? extends FoodItem> collection) {
                    return false;
                }

                @Override
                public boolean removeAll(Collection<?> collection) {
                    return false;
                }

                @Override
                public boolean retainAll(Collection<?> collection) {
                    return false;
                }

                @Override
                public void clear() {

                }
            };
            // Same binding steps as the search branch, including registering this activity as
            // click listener on the new adapter.
            adapter = new RealmItemAdapter(this, results);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests a banner description as JSON; when its state1 field is 1, it shows image1 in
     * bannerView and makes a tap open url1 in a browser.
     */
    private void loadBanner() {
        Random rand = new Random();
        // The rnd value joins five random ints, each from 0 to 999999998, as decimal text, so its
        // length varies; draws of 12, 7, 345, 0 and 88 give rnd=127345088.
        String url = "http://banner.example/ads.php?rnd=" + rand.nextInt(999999999) + rand.nextInt(999999999) + rand.nextInt(999999999) + rand.nextInt(999999999) + rand.nextInt(999999999);
        Messenger.logDebug("banner url is :" + url);
        // Sent as a POST whose form body comes from getParams below.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // With the retry policy below, a reply can arrive long after the request. This
                // check drops any reply that lands after onDestroy.
                if (!destroyed) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // getInt throws JSONException when state1 is missing or not numeric, and
                        // the catch below logs it; any value other than 1 leaves bannerView
                        // unchanged.
                        int state = obj.getInt("state1");
                        if (state == 1) {
                            Messenger.logDebug("showing the banner is ok");
                            bannerView.setVisibility(View.VISIBLE);
                            String imageUrl = obj.getString("image1");
                            // Declared final so the click listener below can capture it.
                            final String url2 = obj.getString("url1");
                            // Uses the context field, which onCreate assigns before loadBanner
                            // runs.
                            Glide.with(context).load(imageUrl).into(bannerView);
                            bannerView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url2));
                                    startActivity(browserIntent);

                                }
                            });
                        }

                    } catch (JSONException e) {
                        Messenger.logDebug("error in json: " + e);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, and bannerView's visibility is left as it was.
                Messenger.logDebug("error: " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sends one form field, rnd, built from two random ints the same way as the URL
                // value; 42 and 9 give "429".
                Map<String, String> params = new HashMap<String, String>();
                Random rand = new Random();
                params.put("rnd", "" + rand.nextInt(999999999) + rand.nextInt(999999999));
                return params;
            }
        };
        // Allows a 25000 ms first timeout and up to 4 retries, so at most five attempts; Volley
        // lengthens the timeout on each retry by its default backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(25000, 4, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ((MyApplication) getApplication()).getRequestQueue().add(request);
    }

    /**
     * Needs fontDastNevis loaded first, as onCreate does; the back icon calls onBackPressed, so it
     * acts like the system back button.
     */
    private void setupToolbar(){
        ImageView backButton = (ImageView) findViewById(R.id.toolbar_back);
        Glide.with(this).load(R.drawable.back).into(backButton);
        TextView textView = (TextView) findViewById(R.id.toolbar_text);
        textView.setTypeface(fontDastNevis);
        textView.setText("جستجوی پیشرفته");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, Tozih.class);
        intent.putExtra("item_id" , results.get(position).getPostid());
        startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setLayoutDirection exists from API 17 (JELLY_BEAN_MR1) on, so older devices keep their
        // default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        setContentView(R.layout.activity_search_activity);
        // Both fonts must be loaded before setupToolbar and the setTypeface calls below use them.
        fontByekan = Typeface.createFromAsset(getAssets(), "byekan.ttf");
        fontDastNevis = Typeface.createFromAsset(getAssets(), "Far_DastNevis.ttf");
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        foodRepository=new FoodRepository();
        setupToolbar();
        searchButton = (TextView) findViewById(R.id.do_search);
        searchButton.setTypeface(fontByekan);
        searchInput = (EditText) findViewById(R.id.edit_search);
        searchInput.setTypeface(fontByekan);
        recyclerView = (RecyclerView) findViewById(R.id.s_mRecycler);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The first binding uses the zero-size field value, so results and the adapter agree
        // before any search runs.
        adapter = new RealmItemAdapter(this,results);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.notifyDataSetChanged();
        bannerView =(ImageView)findViewById(R.id.banner1);
       // Assigned before loadBanner so that the response callback's Glide call has a context.
       context=this;
        loadBanner();
        // Pressing search button, loads results
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               performSearch();
            }
        });

        // An editor action from the keyboard in the search field also does the search
        searchInput.setImeActionLabel("جستجو", EditorInfo.IME_ACTION_SEARCH);
        // Runs the search for every action id and key event this listener receives, not only
        // IME_ACTION_SEARCH.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Preform search
                performSearch();

                // Return true to consume the action
                return true;
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so that any banner reply handled afterwards is ignored.
        destroyed=true;
        super.onDestroy();
    }
}
