/*
 * Builds the home screen of a recipe app: a toolbar, a navigation drawer and a list of six fixed
 * food categories. Tapping a category opens the category screen with that category's index and
 * title. On creation it asks a server for a popup ad, parses the JSON reply, fetches or reuses a
 * cached image and shows a full-screen popup; the day the user acted on that popup is kept in the
 * activity's preferences. The back key feeds a rating flow: a counter in a separate preferences
 * file decides when the rating dialog appears, and the dialog calls back here, where the choice is
 * recorded and the activity may finish. A share dialog calls back to share a text link or the
 * installed package file.
 */
package net.elvotro.cooking;

import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.elvotro.cooking.adapter.MainAdapter;
import net.elvotro.cooking.objects.Category2;
import net.elvotro.cooking.objects.CustomTypefaceSpan;
import net.elvotro.cooking.objects.MyDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback target for the drawer menu, the rating dialog, the category list and the
 * share dialog, so each of them reaches back into this one instance.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,Rating_dialog.RatingListener,OnItemClickListener,MyDialog.ActionListener {
    Toolbar toolbar ;
    RecyclerView recycler;
    LinearLayoutManager layoutManager;
    MainAdapter adapter;
    Typeface typeface;
    Rating_dialog ratingDialog;
    public SharedPreferences ratingPrefs;
    SharedPreferences textSizePrefs;
    SharedPreferences.Editor editor;
    public SharedPreferences defaultPrefs;
    PopupWindow popupWindow;
    Button closeAdsButton;
    Button installAppButton;
    ImageView popupImage;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private Context appContext;
    private RequestQueue requestQueue;
    private LruCache<String,Bitmap> imageCache;
    ArrayList<Category2> categories = new ArrayList<>();

    /**
     * Count of back-key exits since the rating dialog was last offered; read from the "ratenum"
     * file in onCreate and written back in onBackPressed.
     */
    public int rateNum = 0;
    /**
     * 0 until the user picks the awesome or bad rating choice, then 1; while it is 0 the back key
     * runs the rating counter instead of the normal back behaviour.
     */
    public int rateMode = 0;
    /**
     * Set only when the back key opens the rating dialog, so that the bad and later choices close
     * the activity the user was trying to leave.
     */
    public boolean shouldFinish=false;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * Fixed once, when the activity object is created, as eight digits of year, month and day; a
     * session that crosses midnight keeps the earlier day for the once-a-day popup check.
     */
    public  String today = dateFormat.format(new Date());
    private String adImageUrl;
    private String adButtonText;
    /**
     * Guards showAdPopup so that only one popup is open at a time; it is set before the popup is
     * built and cleared only by the close button.
     */
    private boolean popupShown = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setLayoutDirection exists only from API 17, so older devices keep their default
        // direction; forcing LTR keeps the layout fixed whatever the device locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Window window = getWindow();
            View view = window.getDecorView();
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }


        setContentView(R.layout.activity_main);

        textSizePrefs = this.getSharedPreferences("texsize", Context.MODE_PRIVATE);

        ratingPrefs = this.getSharedPreferences("ratenum", Context.MODE_PRIVATE);
        // Both rating values default to 0 on first run, so a new install starts with no back exits
        // counted and no rating given.
        rateNum = ratingPrefs.getInt("ratenum", 0);
        rateMode = ratingPrefs.getInt("ratemode", 0);
        appContext = this;

        // Loaded before setupToolbar, which applies this typeface to the toolbar title.
        typeface = Typeface.createFromAsset(getAssets(), "Far_DastNevis.ttf");
        setupToolbar();
        // Must follow setupToolbar, since the drawer toggle is attached to the toolbar field that
        // setupToolbar assigns.
        setupDrawer();


        recycler = (RecyclerView) findViewById(R.id.mRecycler);

        layoutManager = new LinearLayoutManager(MainActivity.this);
        recycler.setLayoutManager(layoutManager);
        // The adapter holds the categories list itself, which is still empty here; the items added
        // below become visible only through the notifyDataSetChanged call after them.
        adapter = new MainAdapter(this, categories);
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // The order of these six additions is the position passed to onItemClick, which maps
        // positions 0 to 5 to the same categories, so adding or reordering entries must be matched
        // there.
        Category2 categ0 = new Category2("پیش غذا", "سوپ، سالاد، کوکو، کوفته، دلمه و...", R.drawable.icon_pishghaza);
        categ0.setCount(R.color.main_red);
        categories.add(categ0);

        Category2 categ1 = new Category2("غذای اصلی", "پلو و چلو، خورشت\u200cها، ماکارونی و ...", R.drawable.icon_ghaza);
        categ1.setCount(R.color.main_blue);
        categories.add(categ1);

        Category2 categ2 = new Category2("دسر", "انواع ژله، تیرامیسو، بستنی و ...", R.drawable.icon_deser_main);
        categ2.setCount(R.color.main_brown);
        categories.add(categ2);

        Category2 categ3 = new Category2("فست فود", "پیتزا، ساندویچ و ...", R.drawable.icon_fastfood);
        categ3.setCount(R.color.main_orange);
        categories.add(categ3);

        Category2 categ4 = new Category2("شیرینی", "انواع کیک و شیرینی\u200cهای سنتی و ...", R.drawable.icon_cake);
        categ4.setCount(R.color.main_brown_dark);
        categories.add(categ4);

        Category2 categ5 = new Category2("نوشیدنی", "نوشیدنی های سرد و گرم و...", R.drawable.icon_noshidani);
        categ5.setCount(R.color.main_yellow);
        categories.add(categ5);

        adapter.notifyDataSetChanged();


        // Uses the application-wide queue, so the popup and image requests share its dispatcher
        // threads.
        requestQueue = ((MyApplication) getApplication()).getRequestQueue();
        // The cap is the maximum heap in kilobytes divided by six; for a 192 MiB heap that is
        // 196608 / 6 = 32768.
        final int maxMemory=(int)(Runtime.getRuntime().maxMemory()/1024);
        final int cacheSize=maxMemory/6;
        imageCache = new LruCache<>(cacheSize);
        // Activity-private preferences holding "lastdateads", the day the popup was last acted on.
        defaultPrefs = getPreferences(Context.MODE_PRIVATE);

        ImageView showSearch = (ImageView)findViewById(R.id.img_show_search);
        Glide.with(this).load(R.drawable.search_white).into(showSearch);
        showSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,Search_activity.class);
                startActivity(intent);
            }
        });

        ImageView showFav = (ImageView)findViewById(R.id.img_show_fav);
        Glide.with(this).load(R.drawable.fav_white).into(showFav);
        showFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,Fav_acitivity.class);
                startActivity(intent);
            }
        });



        Random rand4 = new Random();
        // Four random integers from 0 to 999999998 are joined as decimal text, so each launch
        // requests a different URL and an HTTP cache keyed on the URL cannot return an earlier
        // reply.
        String random4 = "" + rand4.nextInt(999999999)+ rand4.nextInt(999999999)+ rand4.nextInt(999999999)+ rand4.nextInt(999999999);
        String bannerUrl ="http://recipes-app.example/ashpazkhune_pop_ads.php?rnd="+random4;


        Messenger.logDebug("banner url is :"+bannerUrl);
        StringRequest getBannerRequest = new StringRequest(Request.Method.GET,
                bannerUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Messenger.logDebug("respons for popup is :"+response);
                try {
                    JSONObject json = new JSONObject(response);
                    String status = json.getString("status");
                    // "noads" shows nothing, "showmine" shows at most once per day, and
                    // "showalways" shows on every launch. Any other status is ignored, and a
                    // missing key in the chosen branch throws the JSONException caught below.
                    if (status.equalsIgnoreCase("noads")) {

                    } else if(status.equalsIgnoreCase("showmine")){
                            final String adUrl = json.getString("adsurl");
                            adImageUrl = json.getString("imgurl");
                            String adType = json.getString("adstype");
                            // The label starts as a general view label; "app" and "buy" replace it
                            // with fixed labels, and "mine" uses the reply's URL-encoded
                            // "adstitle" after decoding.
                            adButtonText="مشاهده";
                            if(adType.equalsIgnoreCase("app")){
                                adButtonText="نصب برنامه";
                            }
                            else if(adType.equalsIgnoreCase("buy")){
                                adButtonText="خرید محصول";
                            }
                            else if(adType.equalsIgnoreCase("mine")){
                                String adTitle = json.getString("adstitle");
                                adButtonText= URLDecoder.decode(adTitle);
                            }



                           defaultPrefs = getPreferences(Context.MODE_PRIVATE);
                        // Before any save, the default "not set" can never equal today's date, so
                        // this popup is shown until a button press records the day.
                        String lastShownDate = defaultPrefs.getString("lastdateads","not set");

                            // this kind of popup is shown at most once a day
                            if(!lastShownDate.equalsIgnoreCase(today)) {
                                Messenger.logDebug("getting the image to show popup");
                                // A bitmap from an earlier request in this activity instance is
                                // reused; the cache belongs to the activity, so each new activity
                                // starts with it empty.
                                Bitmap cahcedImage = imageCache.get(adImageUrl);
                                if (cahcedImage != null) {
                                    showAdPopup(cahcedImage, adUrl, adButtonText);
                                } else {
                                    // A max width and height of 0 leave the image at its decoded
                                    // size, and ARGB_8888 keeps full colour; on error only a log
                                    // line is written and no popup appears.
                                    ImageRequest imageRequest = new ImageRequest(
                                            adImageUrl,
                                            new Response.Listener<Bitmap>() {
                                                @Override
                                                public void onResponse(Bitmap response) {
                                                    showAdPopup(response, adUrl, adButtonText);
                                                    // Cached after showing, keyed by the image URL, so a
                                                    // later reply with the same URL skips the download.
                                                    imageCache.put(adImageUrl,response);
                                                }
                                            }, 0, 0,
                                            Bitmap.Config.ARGB_8888,
                                            new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    Messenger.logDebug("" + error);
                                                }
                                            });
                                    requestQueue.add(imageRequest);
                                }
                            }

                    } else if(status.equalsIgnoreCase("showalways")){
                            final String adUrl = json.getString("adsurl");
                            adImageUrl = json.getString("imgurl");
                            String adType = json.getString("adstype");
                            adButtonText="مشاهده";
                            if(adType.equalsIgnoreCase("app")){
                                adButtonText="نصب برنامه";
                            }
                            else if(adType.equalsIgnoreCase("buy")){
                                adButtonText="خرید محصول";
                            }
                            else if(adType.equalsIgnoreCase("mine")){
                                String adTitle = json.getString("adstitle");
                                adButtonText= URLDecoder.decode(adTitle);
                            }
                                Messenger.logDebug("getting the image to show popup");
                                Bitmap cahcedImage = imageCache.get(adImageUrl);
                                if (cahcedImage != null) {
                                    showAdPopup(cahcedImage, adUrl, adButtonText);
                                } else {
                                    ImageRequest imageRequest = new ImageRequest(
                                            adImageUrl,
                                            new Response.Listener<Bitmap>() {
                                                @Override
                                                public void onResponse(Bitmap response) {
                                                    showAdPopup(response, adUrl, adButtonText);
                                                    imageCache.put(adImageUrl, response);
                                                }
                                            }, 0, 0,
                                            Bitmap.Config.ARGB_8888,
                                            new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    Messenger.logDebug("" + error);
                                                }
                                            });
                                    requestQueue.add(imageRequest);
                                }
                        }

                } catch (JSONException e) {
                    Messenger.logDebug("error on parsing login json: " + e);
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
                Map<String, String> params = new HashMap<String, String>();
                Random rand3 = new Random();
                String random1 = "" + rand3.nextInt(999999999) + rand3.nextInt(999999999);

                params.put("rnd", random1);
                return params;
            }

        };
        // Each attempt waits up to 25 seconds and is retried up to four more times with the
        // default backoff multiplier.
        getBannerRequest.setRetryPolicy(new DefaultRetryPolicy(25000,4,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(getBannerRequest);



        // Subscribes this device to a messaging topic so that messages sent to that topic reach
        // it.
        FirebaseMessaging.getInstance().subscribeToTopic("ashpazkhune");
        FirebaseInstanceId.getInstance().getToken();
    }

    /**
     * Shows the ad image full screen with a close button and an action button labelled with
     * adsTitle; does nothing while popupShown is set.
     */
    private void showAdPopup(Bitmap imageToShow, final String adsUrl, String adsTitle){
        if(!popupShown) {
            try {
                // Set first, so that any later call while this popup is open returns at once.
                popupShown = true;
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;
                LayoutInflater layoutInfater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInfater.inflate(R.layout.my_popup, (ViewGroup) findViewById(R.id.pop_section));
                // Sized to the full display and focusable, so it takes touch and key input until
                // dismissed.
                popupWindow = new PopupWindow(popupView, width, height, true);
                popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
                Typeface curtypeface = Typeface.createFromAsset(getAssets(), "byekan.ttf");
                closeAdsButton = (Button) popupView.findViewById(R.id.pop_closeads);
                installAppButton = (Button) popupView.findViewById(R.id.pop_installapp);
                popupImage = (ImageView) popupView.findViewById(R.id.pop_image);
                popupImage.setImageBitmap(imageToShow);
                closeAdsButton.setTypeface(curtypeface);
                installAppButton.setTypeface(curtypeface);
                installAppButton.setText(adsTitle);

                installAppButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the ad URL in whatever app handles it and records today, but
                        // leaves the popup open and popupShown set.
                        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(adsUrl));
                        startActivity(browser);
                        saveAdShownDate();
                    }
                });

                closeAdsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the flag lets a later reply in this activity show a popup
                        // again; recording today stops the "showmine" kind for the rest of that
                        // day.
                        popupWindow.dismiss();
                        popupShown=false;
                        saveAdShownDate();
                    }
                });
            } catch (Exception e) {
                Messenger.logDebug("" + e);
            }
        }
    }

    /**
     * Wraps the whole title in a span carrying the asset font; the font is loaded from assets on
     * each call.
     */
    private void applyTypefaceToMenuItem(MenuItem item){
        Typeface fontt = Typeface.createFromAsset(getAssets(), "byekan.ttf");
        CustomTypefaceSpan curFont = new CustomTypefaceSpan("", fontt);
        SpannableString mNewTitle = new SpannableString(item.getTitle());
        mNewTitle.setSpan(curFont, 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(mNewTitle);
    }

    /**
     * Stores today under "lastdateads"; apply writes in the background and commit writes at once,
     * and any exception is only logged.
     */
    private void saveAdShownDate(){
        try {
            SharedPreferences.Editor editor = defaultPrefs.edit();
            editor.putString("lastdateads", today);
            editor.apply();
            editor.commit();
        }
        catch (Exception ex){
            Messenger.logDebug("application error is"+ex);
        }
    }


    /**
     * Wires the drawer to the toolbar toggle and routes menu picks to onNavigationItemSelected. It
     * then restyles every top-level item, and every item of its submenu, with the asset font.
     */
    private void setupDrawer(){
        navigationView = (NavigationView) findViewById(R.id.mainDrawer);
        navigationView.setNavigationItemSelectedListener(this);
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        drawerToggle = new
                ActionBarDrawerToggle(this, drawerLayout, toolbar,R.string.drawer_open,R.string.drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        // Brings the toggle icon in line with the drawer's current open or closed state.
        drawerToggle.syncState();
        Menu menu = navigationView.getMenu();
        // Only one level of submenus is visited; deeper nesting would keep the default font.
        for(int i = 0; i<menu.size(); i++){
            MenuItem itemz = menu.getItem(i);
            SubMenu subMenuz = itemz.getSubMenu();
            if(subMenuz != null && subMenuz.size() >0 ){
                for (int j =0; j < subMenuz.size(); j++){
                    MenuItem subItemz = subMenuz.getItem(j);
                    applyTypefaceToMenuItem(subItemz);
                }
            }
            applyTypefaceToMenuItem(itemz);
        }
       }

    /**
     * Sets the toolbar as the action bar, with a logo and a title text in the typeface field,
     * which must already be loaded.
     */
    private void setupToolbar(){
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        ImageView toolbarImage = (ImageView) findViewById(R.id.toolbar_image);
        Glide.with(this).load(R.drawable.toolbar_logo).into(toolbarImage);
        TextView toolbarText = (TextView)findViewById(R.id.toolbar_text);
        toolbarText.setText("آشپزخونه");
        toolbarText.setTypeface(typeface);
        // An empty activity title keeps the action bar from drawing its own title beside the
        // custom text view.
        setTitle("");
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // No item is handled here; every choice goes to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Position i comes from the adapter and matches the order of the categories list. Positions 0
     * to 5 open the category screen with "cat" set to i and "name" set to its title; any other
     * position does nothing.
     */
    @Override
    public void onItemClick(int i) {
        if (i==0){
            Intent intent = new Intent(MainActivity.this,SubMainActivity.class);
            intent.putExtra("cat",0);
            intent.putExtra("name" , "پیش غذا");
            startActivity(intent);
        }

        else if(i==1){
            Intent intent = new Intent(MainActivity.this,SubMainActivity.class);
            intent.putExtra("cat",1);
            intent.putExtra("name" , "غذا اصلی");
            startActivity(intent);
        }

        else if(i==2){
            Intent intent = new Intent(MainActivity.this,SubMainActivity.class);
            intent.putExtra("cat",2);
            intent.putExtra("name","دسر");
            startActivity(intent);
        }

        else if(i==3){
            Intent intent = new Intent(MainActivity.this,SubMainActivity.class);
            intent.putExtra("cat",3);
            intent.putExtra("name" , "فست فود");
            startActivity(intent);
        }

        else if(i==4){
            Intent intent = new Intent(MainActivity.this,SubMainActivity.class);
            intent.putExtra("cat",4);
            intent.putExtra("name" , "شیرینی");
            startActivity(intent);
        }

        else if(i==5){
            Intent intent = new Intent(MainActivity.this,SubMainActivity.class);
            intent.putExtra("cat",5);
            intent.putExtra("name" , "نوشیدنی");
            startActivity(intent);
        }


        }

    /**
     * Returns false only for an item id not listed, which tells the drawer the pick was not
     * handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        boolean result = true;
        if(menuItem.getItemId()==R.id.action_aboutus){
            Intent intent = new Intent(MainActivity.this,About.class);
            startActivity(intent);
        }

        else if(menuItem.getItemId()==R.id.action_search){
            Intent intent = new Intent(MainActivity.this,Search_activity.class);
            startActivity(intent);
        }

        else if(menuItem.getItemId()==R.id.action_fav){
            Intent intent = new Intent(MainActivity.this,Fav_acitivity.class);
            startActivity(intent);
        }

        else if(menuItem.getItemId()==R.id.action_rateus){
            showRatingDialog();
        }

        else if(menuItem.getItemId()==R.id.action_share){
            showShareDialog();
        }

        else {
            result=false;
        }
        return result;
    }

    /**
     * The two share methods below are this activity's side of MyDialog.ActionListener.
     */
    public void showShareDialog(){
        FragmentManager fragmentManager = getFragmentManager();
        MyDialog myDialog = new MyDialog();
        myDialog.show(fragmentManager,"mydialog");
    }

    /**
     * Offers a chooser of apps that accept plain text, sending a subject and a message with the
     * download link.
     */
    @Override
    public void onLinkSelected() {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(android.content.Intent.EXTRA_SUBJECT, "اپلیکیشن آشپزی");
        i.putExtra(android.content.Intent.EXTRA_TEXT, " سلام دوست من ," +
                " پیشنهاد میکنم اپلیکیشن آشپزی رو از لینک زیر دانلود کنی :\n http://recipes-app.example/cooking ");
        startActivity(Intent.createChooser(i, "اشتراک گذاری بوسیله:"));
    }

    /**
     * Shares the installed package file as a file URI through a chooser.
     */
    @Override
    public void onFileSelected() {
        String apkPath = "";
        try{
            apkPath = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.sourceDir;
        }
        catch (PackageManager.NameNotFoundException nnfe){

        }
        // sourceDir is tried first; if that lookup fails, apkPath keeps its starting value, and
        // any result shorter than two characters falls back to publicSourceDir.
        if(apkPath.length()<2){
            apkPath="";
            try{
                apkPath = getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA).publicSourceDir;
            }
            catch (PackageManager.NameNotFoundException e){

            }
        }
        // Unless one lookup gives a path longer than three characters, nothing is shared.
        if(apkPath.length()>3) {
            try {
                Messenger.logDebug("file path is:" + apkPath);
                ArrayList<Uri> uris = new ArrayList<Uri>();
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("application/zip");
                uris.add(Uri.parse("file://"+apkPath));

                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+apkPath));
                startActivity(Intent.createChooser(intent, null));

            } catch (Exception ex) {
                // If the zip-typed chooser throws, the same file is offered again under the
                // package-archive MIME type; an exception here is not caught.
                ArrayList<Uri> uris = new ArrayList<Uri>();
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("application/vnd.android.package-archive");
                uris.add(Uri.parse("file://"+apkPath));

                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+apkPath));
                startActivity(Intent.createChooser(intent, null));
            }
        }
        }

    
    
    /**
     * Keeps the dialog in ratingDialog so the three rating callbacks can dismiss it.
     */
    public void showRatingDialog(){
        FragmentManager fm = getFragmentManager();
        ratingDialog = new Rating_dialog();
        ratingDialog.show(fm,"rating_dialog");
    }

    /**
     * Marks the user as rated (ratemode 1), stores a count of 5 and opens the app's store page.
     * Unlike the other choices it does not check shouldFinish, so the activity stays open.
     */
    @Override
    public void onRateAwesome() {
        editor = ratingPrefs.edit();
        editor.putInt("ratemode", 1);
        rateMode = 1;
        editor.putInt("ratenum",5);
        editor.apply();
        editor.commit();
            Uri marketUri = Uri.parse("market://details?id=net.elvotro.cooking");
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            try {
                startActivity(marketIntent);
            } catch (ActivityNotFoundException e) {
                // Used when no installed app handles the market scheme, opening the store's web
                // page for this package instead.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
            ratingDialog.dismiss();
    }

    /**
     * Records ratemode 1 so the back key stops counting, leaves the stored count as it is, and
     * closes the activity when the dialog was opened by the back key.
     */
    @Override
    public void onRateBad() {
        editor = ratingPrefs.edit();
        editor.putInt("ratemode", 1);
        rateMode = 1;
        editor.apply();
        editor.commit();
        ratingDialog.dismiss();
        if(shouldFinish) {
            finish();
        }
    }

    /**
     * Changes nothing stored; since onBackPressed had reset the count to 0, the dialog is offered
     * again on the third back exit after this one.
     */
    @Override
    public void onRateLater() {
        ratingDialog.dismiss();
        if(shouldFinish) {
            finish();
        }
    }

    /**
     * Closes an open drawer first. While rateMode is 0, the back key counts the exit and finishes
     * the activity itself; once the user has rated, the normal back behaviour runs.
     */
    @Override
    public void onBackPressed() {
        if(drawerLayout.isDrawerOpen(Gravity.START)){
            drawerLayout.closeDrawer(Gravity.START);
        }
        else if (rateMode == 0) {
            editor = ratingPrefs.edit();
            // From a fresh install, the first and second exits store 1 and 2 and finish. On the
            // next launch rateNum is 2, so the stored count goes back to 0 and the rating dialog
            // opens instead of leaving; shouldFinish tells its callbacks to finish.
            if(rateMode==0&&rateNum==2) {
                editor.putInt("ratenum", 0);
                editor.apply();
                shouldFinish=true;
                showRatingDialog();
            }
            else{
                // The count is saved with apply and commit before finish; if an exception occurs
                // it is logged and the activity stays open.
                rateNum = rateNum + 1;
                Messenger.logDebug("ratenumber is:" + rateNum);
                    try {
                        editor.putInt("ratenum", rateNum);
                        editor.apply();
                        editor.commit();
                        finish();
                    }
                    catch (Exception ex){
                        Messenger.logDebug("khata is "+ex);
                    }
            }
        }
        else {
            // Reached only after a rating choice has set rateMode to 1.
            super.onBackPressed();
        }
    }
}
